/*
 * Resolves a Uri to a filesystem path: a file Uri gives its own path, and any other Uri is looked
 * up through the ContentResolver by asking for the media "_data" column.
 */
package com.belrimex.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * Uri转文件路径：file://直接取路径，content://查询媒体库的_data列，查不到返回null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null)
            return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
            return uri.getPath();
        String path = null;
        // A provider without a "_data" column makes getColumnIndexOrThrow throw
        // IllegalArgumentException; when there are no rows, path stays null.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst())
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            cursor.close();
        }
        return path;
    }
}
