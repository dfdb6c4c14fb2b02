/*
 * Queries the external video collection of the media store, newest added first, and appends one
 * VideoInfo per row to the caller's list without clearing it. Nothing is added when the query
 * returns no cursor.
 */
package com.welrodor.playermovethemsa.playerrreclasses;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.welrodor.playermovethemsa.model.VideoInfo;

import java.util.ArrayList;

/**
 * Reads the device's videos from the media store.
 */
public class VideoScanner {

    public void loadVideos(Context context, ArrayList<VideoInfo> videos) {
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.RESOLUTION};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // Columns are read by position, so indices 0 to 6 must match the order of the
            // projection above; the DATA path is passed twice.
            String path = cursor.getString(2);
            videos.add(new VideoInfo(cursor.getString(0), cursor.getString(1), path, cursor.getString(3),
                    path, cursor.getString(4), cursor.getString(5), cursor.getString(6)));
        }
        cursor.close();
    }
}
