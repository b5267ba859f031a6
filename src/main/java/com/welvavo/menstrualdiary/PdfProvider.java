package com.welvavo.menstrualdiary;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lends an exported PDF, kept in the app's private cache, to the print or share app that the
 * export starts. Only that app can read it, through the read grant on its intent.
 */
public class PdfProvider extends ContentProvider {
    public static final String AUTHORITY = "com.welvavo.menstrualdiary.pdf";
    /**
     * The folder in the cache that the export writes to.
     */
    public static final String FOLDER = ".MMDCache";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the file's name is taken from the uri, so nothing outside the export folder is read.
        File dir = new File(getContext().getCacheDir(), FOLDER);
        File file = new File(dir, new File(uri.getPath()).getName());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "application/pdf";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
