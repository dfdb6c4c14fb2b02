/*
 * Holds one video's id, name, duration, percentage, path, title and order, and lets it be passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor, reached
 * through CREATOR, must handle the seven fields in the same order and with the same types, or
 * values land in the wrong fields. The database helper fills only id, name, duration and
 * percentage, because path, title and order have no column in its table.
 */
package com.welrodor.playermovethemsa.data;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoItem implements Parcelable {
    private int id;
    private long duration;
    private String name,path,title;
    private int percentage;
    private int order;

    /**
     * Reads the fields in exactly the order writeToParcel writes them: int, long, String, int,
     * String, String, int.
     */
    public VideoItem(Parcel in) {
        this.id = in.readInt();
        this.duration = in.readLong();
        this.name = in.readString();
        this.percentage = in.readInt();
        this.path = in.readString();
        this.title = in.readString();
        this.order = in.readInt();
    }

    public VideoItem() {

    }

    /**
     * This static field is required; the Parcelable framework looks it up to rebuild single
     * VideoItem instances and arrays of them.
     */
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setId(int id) {
        this.id = id;
    }


    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public int getId() {
        return id;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must also be read at the same position in the Parcel constructor.
        dest.writeInt(this.id);
        dest.writeLong(this.duration);
        dest.writeString(this.name);
        dest.writeInt(this.percentage);
        dest.writeString(this.path);
        dest.writeString(this.title);
        dest.writeInt(this.order);
    }
}
