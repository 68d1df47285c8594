/*
 * Content provider that gives read access to files in the app's assets, mapping a URI path to an
 * asset name by dropping the leading slash. openAssetFile and openTypedAssetFile return the
 * asset's file descriptor, and query returns a one-row cursor describing the file. Every file is
 * reported as image/jpeg. Insert, update and delete change nothing.
 */
package com.mivorio.dev685316.app787870;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assets;

    private static String unableToOpenMessage(Uri uri) {
        // Localized error text with the URI filled in, used for each open failure.
        return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }

    public String getType(Uri uri) {
        return "image/jpeg";
    }

    public boolean onCreate() {
        this.assets = getContext().getAssets();
        return true;
    }

    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String name = uri.getPath().substring(1);
        if (name == null) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
        try {
            // AssetManager.openFd works only for assets stored uncompressed in the package; any
            // IOException, including that case, is rethrown as FileNotFoundException.
            return this.assets.openFd(name);
        } catch (IOException e) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
    }

    /**
     * Ignores the requested MIME type and options and opens the asset the same way as
     * openAssetFile.
     */
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts) throws FileNotFoundException {
        String name = uri.getPath().substring(1);
        if (name == null) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
        try {
            return this.assets.openFd(name);
        } catch (IOException e) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A size of 0 means unknown. It stays 0 when the asset cannot be opened, and the _size
        // column is then left out of the cursor.
        long fileSize = 0;
        String name = uri.getPath().substring(1);
        if (name != null) {
            try {
                AssetFileDescriptor descriptor = this.assets.openFd(name);
                if (descriptor != null) {
                    fileSize = descriptor.getLength();
                    try {
                        descriptor.close();
                    } catch (IOException e) {
                    }
                }
            } catch (IOException e2) {
            }
        }
        // Path /img/a.jpg gives the asset name img/a.jpg, and the row holds a.jpg as both display
        // name and _data.
        MatrixCursor c = new MatrixCursor(fileSize == 0 ? new String[]{"_display_name", "mime_type", "_data"} : new String[]{"_display_name", "_size", "mime_type", "_data"});
        if (fileSize == 0) {
            c.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            c.addRow(new Object[]{uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()});
        }
        return c;
    }
}
