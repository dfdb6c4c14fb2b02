/*
 * Holds the three strings of one cross-promotion entry and carries them between components as a
 * Parcelable. writeToParcel writes the image, package and folder in that order, and the Parcel
 * constructor, reached through CREATOR, reads them back in the same order.
 */
package com.welrodor.playermovethemsa.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cross-promotion item: its image, the store id of the promoted app and its base folder.
 */
public class AdItem implements Parcelable {

    private String imageUrl;
    private String packageName;
    private String baseFolder;

    public AdItem(String imageUrl, String packageName, String baseFolder) {
        this.imageUrl = imageUrl;
        this.packageName = packageName;
        this.baseFolder = baseFolder;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other would swap the values.
     */
    protected AdItem(Parcel in) {
        imageUrl = in.readString();
        packageName = in.readString();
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

    public String getPackageName() {
        return packageName;
    }

    public String getBaseFolder() {
        return baseFolder;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(packageName);
        dest.writeString(baseFolder);
    }
}
