package com.welrodor.playermovethemsa.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cross-promotion item: its image, the store id of the promoted app and its base folder.
 */
public class AdItem implements Parcelable {

    private String imageUrl;
    private String videoUrl;
    private String baseFolder;

    public AdItem(String imageUrl, String videoUrl, String baseFolder) {
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
        this.baseFolder = baseFolder;
    }

    protected AdItem(Parcel in) {
        imageUrl = in.readString();
        videoUrl = in.readString();
        baseFolder = in.readString();
    }

    public static final Creator<AdItem> CREATOR = new Creator<AdItem>() {
        @Override
        public AdItem createFromParcel(Parcel in) {
            return new AdItem(in);
        }

        @Override
        public AdItem[] newArray(int size) {
            return new AdItem[size];
        }
    };

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getBaseFolder() {
        return baseFolder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(videoUrl);
        dest.writeString(baseFolder);
    }
}
