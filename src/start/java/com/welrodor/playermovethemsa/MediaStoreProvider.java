/*
 * Each query walks the whole storage tree again, sorts the found files by path and numbers them
 * from 1 in that order, so a file's id depends on the files that sort before it. Rows are built
 * column by column for exactly the requested projection; selection, its arguments and sortOrder
 * are not applied. Writes are accepted as no-ops.
 */
package com.welrodor.playermovethemsa;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The host's media store for the start and the tests: answers MediaStore.Video.Media queries from
 * the video files under the emulated external storage, as the device's scanner would (hidden
 * files and folders left out). Durations come from MediaMetadataRetriever.
 */
public class MediaStoreProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<File> videos = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), videos);
        Collections.sort(videos);
        String lastSegment = uri.getLastPathSegment();
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < videos.size(); i++) {
            File video = videos.get(i);
            // Ids start at 1, so the third file in path order has id 3.
            long id = i + 1;
            // A Uri whose last segment is a number asks for one item, and only the file with that
            // id is returned. A collection Uri ends in a word and gets every file.
            if (lastSegment.matches("\\d+") && Long.parseLong(lastSegment) != id) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                row[c] = column(projection[c], id, video);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /**
     * Columns without a case here, such as RESOLUTION, are filled with null.
     */
    private static Object column(String name, long id, File video) {
        switch (name) {
            case MediaStore.Video.Media._ID:
                return id;
            case MediaStore.Video.Media.DISPLAY_NAME:
                return video.getName();
            case MediaStore.Video.Media.DATA:
                return video.getPath();
            case MediaStore.Video.Media.DURATION:
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(video.getPath());
                    // Gives null when no duration is known. A source that cannot be opened also
                    // gives null instead of failing the whole query.
                    return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                } catch (RuntimeException e) {
                    return null;
                }
            case MediaStore.Video.Media.SIZE:
                return video.length();
            case MediaStore.Video.Media.DATE_ADDED:
                // Seconds since the epoch, taken from the file's modification time in
                // milliseconds.
                return video.lastModified() / 1000;
            default:
                return null;
        }
    }

    private static void collect(File dir, List<File> videos) {
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable or missing directory, which then adds nothing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Dot-prefixed files and directories are skipped, along with everything below such a
            // directory.
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                collect(file, videos);
            } else if (file.getName().toLowerCase().matches(".*\\.(mp4|mkv|3gp|avi|webm|mov)")) {
                videos.add(file);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return "video/*";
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
