package com.belrimex.tianzheng;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * Stands in for the device's media store as far as a camera request needs it (Robolectric has
 * none): Android hands a file Uri given as a capture's output (apps below API 30) to
 * MediaStore.scanFile, which asks it here; it keeps the scanned file's path and answers SCANNED.
 */
public class MediaScanner extends ContentProvider {
    static final Uri SCANNED = Uri.parse("content://media/external/images/media/1");
    static String scanned;

    /** Registers the media store for this test, with no file scanned yet. */
    static void register() {
        scanned = null;
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        scanned = arg;
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, SCANNED);
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
