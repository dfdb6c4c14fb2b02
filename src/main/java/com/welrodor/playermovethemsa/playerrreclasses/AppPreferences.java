/*
 * Wraps one private SharedPreferences file holding player settings, the saved playback position
 * and two video lists. Scalar settings are read with fixed defaults and written with apply(), so
 * later reads see a value at once while the disk write happens in the background. The playlist and
 * the private list are stored as JSON array text under their own keys. Each read rebuilds them as
 * new VideoItem objects, so changing a returned list has no effect until it is passed back to a
 * save method.
 */
package com.welrodor.playermovethemsa.playerrreclasses;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrodor.playermovethemsa.data.VideoItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The app's settings and saved player state, kept in one SharedPreferences file. Lists of
 * VideoItem are stored as JSON text.
 */
public class AppPreferences {

    /**
     * Every getter and setter goes through this one named file, so two AppPreferences instances
     * see the same values.
     */
    private SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("video_player_prefs", Context.MODE_PRIVATE);
    }

    /**
     * The resume mode: "resume", "start" or "Ask".
     */
    public String getDefaultSetting() {
        // Reads as "Ask" when no mode was ever saved.
        return preferences.getString("resume_mode", "Ask");
    }

    public void setDefaultSetting(String mode) {
        preferences.edit().putString("resume_mode", mode).apply();
    }

    /**
     * Alias of getDefaultSetting; both pairs read and write the same key, so either can be used.
     */
    public String getResumeMode() {
        return getDefaultSetting();
    }

    public void setResumeMode(String mode) {
        setDefaultSetting(mode);
    }

    public boolean isAutoPlayNext() {
        // Reads as true, so the next video plays automatically until this is turned off.
        return preferences.getBoolean("auto_play_next", true);
    }

    public void setNextAutoSetting(boolean autoPlay) {
        preferences.edit().putBoolean("auto_play_next", autoPlay).apply();
    }

    public boolean isBrightnessSaved() {
        return preferences.getBoolean("remember_brightness", false);
    }

    public void setRememberBright(boolean remember) {
        preferences.edit().putBoolean("remember_brightness", remember).apply();
    }

    /**
     * The orientation mode: "landscape" or "automatic".
     */
    public String getScreen() {
        return preferences.getString("orientation", "landscape");
    }

    public void setScreen(String orientation) {
        preferences.edit().putString("orientation", orientation).apply();
    }

    /**
     * Same value as getScreen, under a second name.
     */
    public String getOrientationMode() {
        return getScreen();
    }

    public String getBrightness() {
        return preferences.getString("brightness", "");
    }

    public void saveBrightness(String brightness) {
        preferences.edit().putString("brightness", brightness).apply();
    }

    public ArrayList<VideoItem> getPlaylist() {
        return readList("playlist");
    }

    public void savePlaylist(ArrayList<VideoItem> playlist) {
        writeList("playlist", playlist);
    }

    public ArrayList<VideoItem> getPrivateVideoList() {
        return readList("private_list");
    }

    public void setPrivateVideoList(ArrayList<VideoItem> privateList) {
        writeList("private_list", privateList);
    }

    public int getCurrentIndex() {
        return preferences.getInt("current_index", 0);
    }

    public void saveCurrentIndex(int index) {
        preferences.edit().putInt("current_index", index).apply();
    }

    public long getCurrentPosition() {
        return preferences.getLong("current_position", 0);
    }

    public void saveCurrentPosition(long position) {
        preferences.edit().putLong("current_position", position).apply();
    }

    public void saveCurrentPath(String path) {
        preferences.edit().putString("current_path", path).apply();
    }

    public void saveDurationText(String duration) {
        preferences.edit().putString("duration_text", duration).apply();
    }

    public void savePositionText(String position) {
        preferences.edit().putString("position_text", position).apply();
    }

    /**
     * The SD card tree Uri the user granted, or "" before any grant.
     */
    public String getSdCardUri() {
        return preferences.getString("sd_card_uri", "");
    }

    public void setSdCardUri(String uri) {
        preferences.edit().putString("sd_card_uri", uri).apply();
    }

    /**
     * 0 shows the videos as a list, 1 as a grid.
     */
    public int getGridView() {
        return preferences.getInt("grid_view", 0);
    }

    public void setGridView(int viewType) {
        preferences.edit().putInt("grid_view", viewType).apply();
    }

    public void setSendData(String data) {
        preferences.edit().putString("send_data", data).apply();
    }

    public void setServiceEnabled(boolean enabled) {
        preferences.edit().putBoolean("service_enabled", enabled).apply();
    }

    /**
     * Rebuilds the list stored under key; a missing key reads as "[]" and gives an empty list.
     * Absent numbers come back as 0 and absent strings as null, so {"id":3,"path":"/a.mp4"} yields
     * id 3, path /a.mp4, duration 0 and a null name. On malformed text the stack trace is printed,
     * and the items parsed before the bad one are returned.
     */
    private ArrayList<VideoItem> readList(String key) {
        ArrayList<VideoItem> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                VideoItem videoItem = new VideoItem();
                videoItem.setId(object.optInt("id"));
                videoItem.setDuration(object.optLong("duration"));
                videoItem.setName(object.optString("name", null));
                videoItem.setPercentage(object.optInt("percentage"));
                videoItem.setPath(object.optString("path", null));
                videoItem.setTitle(object.optString("title", null));
                videoItem.setOrder(object.optInt("order"));
                list.add(videoItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Replaces whatever the key held with the whole list as one JSON array. org.json leaves out a
     * key whose value is null, and readList turns the missing key back into null.
     */
    private void writeList(String key, ArrayList<VideoItem> list) {
        JSONArray array = new JSONArray();
        try {
            for (VideoItem videoItem : list) {
                array.put(new JSONObject()
                        .put("id", videoItem.getId())
                        .put("duration", videoItem.getDuration())
                        .put("name", videoItem.getName())
                        .put("percentage", videoItem.getPercentage())
                        .put("path", videoItem.getPath())
                        .put("title", videoItem.getTitle())
                        .put("order", videoItem.getOrder()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the loop even when an object failed to build, so the items added before the
        // failure are still saved.
        preferences.edit().putString(key, array.toString()).apply();
    }
}
