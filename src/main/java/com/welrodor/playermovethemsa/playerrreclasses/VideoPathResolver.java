package com.welrodor.playermovethemsa.playerrreclasses;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Finds the file path of a video handed in by another app.
 */
public class VideoPathResolver {

    /**
     * A file: Uri gives its path; a content: Uri gives the DATA column of its row, or null when
     * the provider has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Schemes are compared ignoring case, since Uri schemes are case-insensitive.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    int column = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    // The column index is -1 when the provider does not expose DATA. An empty
                    // cursor also falls through to null.
                    if (column != -1 && cursor.moveToFirst()) {
                        return cursor.getString(column);
                    }
                } finally {
                    // Closed in finally so the cursor is released even when reading it throws.
                    cursor.close();
                }
            }
        }
        return null;
    }
}
