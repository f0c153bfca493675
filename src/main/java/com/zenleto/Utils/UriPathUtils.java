/*
 * Turns a content or file Uri into a filesystem path, or returns null when no path can be found.
 * On KitKat and later, getFilePath handles document Uris by their authority. External storage
 * documents map onto the external storage directory, download documents map onto the public
 * downloads table, and media documents map onto the MediaStore table for their type. Any other Uri
 * is read from its content provider if its scheme is content, or taken as-is if it is file. Every
 * provider lookup goes through queryDataColumn, which reads the DATA column of the first matching
 * row. Two further helpers read the same column directly, one through a CursorLoader and one
 * through the ContentResolver.
 */
package com.zenleto.Utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public final class UriPathUtils {
    /**
     * This method returns the path for a Uri.
     *
     * @param context
     *            context
     * @param uri
     *            Uri
     * @return The file path
     */
    @SuppressLint("NewApi")
    public static String getFilePath(Context context, Uri uri) {
        String filePath = null;

        // Document Uris exist only from KitKat, so older devices always take the scheme-based
        // branch below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // A document id such as "primary:DCIM/a.jpg" splits into the volume name "primary"
                // and the path "DCIM/a.jpg", which gives the external storage directory plus
                // "/DCIM/a.jpg".
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String storageType = split[0];

                // Volumes other than the primary one produce no path, so the method returns null
                // for them.
                if ("primary".equalsIgnoreCase(storageType)) {
                    filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                String id = DocumentsContract.getDocumentId(uri);
                // The downloads document id is parsed as a long and appended to the public
                // downloads Uri, which finds the row without a selection.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.valueOf(id));

                filePath = queryDataColumn(context, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // A media document id such as "image:42" gives the table type "image" and the row
                // id "42", and the row id is matched through the "_id=?" selection.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String fileType = split[0];
                Uri contentUri = null;

                if ("image".equals(fileType)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(fileType)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(fileType)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                String selection = "_id=?";
                String[] selectionArgs = new String[] {
                        split[1]
                };

                // Any other type has no table to look in, and so no path.
                if (contentUri != null)
                    filePath = queryDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else {
            // A content Uri that is not a document is queried directly, and a file Uri already
            // carries its path.
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                filePath = queryDataColumn(context, uri, null, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                filePath = uri.getPath();
            }
        }

        return filePath;
    }

    /**
     * Will return the column data to used for File Uri.
     *
     * @param context
     *            Context
     * @param uri
     *            Uri
     * @param selection
     *            Selection
     * @param selectionArgs
     *            Selection arguments
     * @return The column data.
     */
    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String path = null;
        String[] projection = {
                MediaStore.Files.FileColumns.DATA
        };

        try {
            final ContentResolver resolver = context.getContentResolver();

            cursor = resolver.query(uri, projection, selection, selectionArgs, null);

            if (cursor == null) {
                return null;
            }

            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws if the provider's cursor has no DATA column.
                int index = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                path = cursor.getString(index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return path;
    }

    /**
     * CursorLoader.loadInBackground is called directly here, so the query runs on the calling
     * thread.
     */
    @SuppressLint("NewApi")
    public static String getDataFromLoader(Context context, Uri uri) {
        String filePath = null;
        String[] projection = {
                MediaStore.Images.Media.DATA
        };

        Cursor cursor = new CursorLoader(context, uri, projection, null, null, null).loadInBackground();
        if (cursor != null) {
            try {
                int index = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                cursor.moveToFirst();
                filePath = cursor.getString(index);
            } finally {
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * Same lookup as getDataFromLoader, but queried straight through the ContentResolver.
     */
    public static String getDataFromResolver(Context context, Uri uri) {
        String filePath = null;
        String[] projection = {
                MediaStore.Images.Media.DATA
        };
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                filePath = cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        }

        return filePath;
    }
}
