/*
 * Measures and clears on-disk cache. getCacheSize walks a file or directory tree recursively, adds
 * up the byte lengths of its regular files and turns the total into a short text with a unit.
 * cleanInternalCache deletes everything below the app's internal cache directory, depth first, and
 * leaves that directory in place.
 */
package com.belrimex.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小与清除
 */
public class DataCleanManager {

    /**
     * 目录(或文件)的总大小，如 "0B"、"12.34KB"、"1.50MB"
     */
    public static String getCacheSize(File file) {
        return getFormatSize(getFolderSize(file));
    }

    /**
     * 清除本应用内部缓存(/data/data/包名/cache)，目录本身保留
     */
    public static void cleanInternalCache(Context context) {
        // Only the entries inside the cache directory are removed, so the directory returned by
        // getCacheDir stays usable afterwards.
        deleteContents(context.getCacheDir());
    }

    private static long getFolderSize(File file) {
        // A missing path or null counts as 0 bytes, so getCacheSize on a path that does not exist
        // gives "0B".
        if (file == null || !file.exists())
            return 0;
        if (file.isFile())
            return file.length();
        long size = 0;
        // listFiles returns null when a directory cannot be read; such a directory then adds 0 to
        // the total.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files)
                size += getFolderSize(f);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        // A null or unreadable directory ends the call without deleting anything.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null)
            return;
        for (File f : files) {
            // Children are emptied first, because File.delete only removes a directory once it is
            // empty; a delete that fails is ignored and the loop goes on.
            if (f.isDirectory())
                deleteContents(f);
            f.delete();
        }
    }

    private static String getFormatSize(long size) {
        // Each unit starts at 1024 of the one below, e.g. 1536 bytes gives "1.50KB" and 1023 bytes
        // gives "1023B"; Locale.US keeps the decimal point a dot.
        if (size < 1024)
            return size + "B";
        if (size < 1024 * 1024)
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        if (size < 1024 * 1024 * 1024)
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }
}
