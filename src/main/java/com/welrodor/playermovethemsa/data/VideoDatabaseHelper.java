/*
 * Stores per-video rows of name, duration and percentage in one SQLite table, duration_table,
 * inside a database called video_duration, and turns rows into VideoItem objects. The framework
 * calls onCreate to build the table the first time the database is opened. Each read or write
 * method then opens the database through the helper. Rows are addressed by the autoincrement id
 * that insertVideo returns and that the lookup, update and delete methods take back, directly or
 * through VideoItem.getId.
 */
package com.welrodor.playermovethemsa.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class VideoDatabaseHelper extends SQLiteOpenHelper {


    public VideoDatabaseHelper(Context context) {
        // Version 1; raising this number makes the framework call onUpgrade on an existing
        // database file.
        super(context, "video_duration", null, 1);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite assigns id on insert; name has no UNIQUE constraint, so the same name can be
        // stored in several rows with different ids.
        String createTableSql = "CREATE TABLE duration_table("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name TEXT,duration INTEGER,percentage INTEGER)";
        db.execSQL(createTableSql);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS duration_table");

        // Any version change discards every stored row: the table is dropped and then rebuilt
        // empty by onCreate.
        onCreate(db);
    }

    public VideoItem getVideo(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Looks up a single row by primary key, with the id passed as a bound argument rather than
        // joined into the SQL text.
        Cursor cursor = db.query("duration_table", new String[]{"id",
                        "name", "percentage", "duration"}, "id=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        VideoItem videoItem = new VideoItem();
        // Columns are found by name with getColumnIndex, so the order of the projection array
        // above does not matter.
        videoItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
        videoItem.setName(cursor.getString(cursor.getColumnIndex("name")));
        videoItem.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
        videoItem.setPercentage(cursor.getInt(cursor.getColumnIndex("percentage")));
        cursor.close();
        return videoItem;
    }


    public ArrayList<VideoItem> getAllVideos() {
        ArrayList<VideoItem> videoItemList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM duration_table";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst returns false for an empty table, so the loop is skipped and an empty list
        // is returned.
        if (cursor.moveToFirst()) {
            do {
                VideoItem videoItem = new VideoItem();
                videoItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                videoItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                // duration is read as a long to match VideoItem's long field; an SQLite INTEGER
                // can hold 64-bit values.
                videoItem.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
                videoItem.setPercentage(cursor.getInt(cursor.getColumnIndex("percentage")));
                videoItemList.add(videoItem);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return videoItemList;
    }


    public int updateVideo(VideoItem videoItem) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("name", videoItem.getName());
        values.put("duration", videoItem.getDuration());
        values.put("percentage", videoItem.getPercentage());
        // Overwrites all three value columns and returns the number of rows changed, which is 0
        // when no row has this id.
        return db.update("duration_table", values, "id = ?",
                new String[]{String.valueOf(videoItem.getId())});
    }


    public void deleteVideo(VideoItem videoItem) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches on id alone; the item's name and other fields play no part in choosing the row.
        db.delete("duration_table", "id = ?",
                new String[]{String.valueOf(videoItem.getId())});
        db.close();
    }

    public long insertVideo(String name, long duration, int percentage) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("name", name);
        values.put("duration", duration);
        values.put("percentage", percentage);

        // Returns the new row id, or -1 if SQLite reports an error; the id is not written back
        // into any VideoItem.
        long id = db.insert("duration_table", null, values);
        db.close();
        return id;
    }

}
