package com.brirorex.ui.notes;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * The device's media store as the gallery and the camera leave it: every picked or captured item
 * is the file at {@link #sPath}, in its DATA column. The platform has it scan a camera's file://
 * output into a content address, which stands for the file at {@link #sScanned}.
 */
public class MediaStoreProvider extends ContentProvider {

    static String sPath;

    static String sScanned;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
        cursor.addRow(new Object[] { sPath });
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        sScanned = arg;
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
        return out;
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
