package com.welrodor.playermovethemsa.playerrreclasses;

import android.app.Application;

import com.welrodor.playermovethemsa.R;
import com.welrodor.playermovethemsa.model.AdItem;
import com.welrodor.playermovethemsa.videoplayerrutil.StoragePaths;

import java.io.File;
import java.util.ArrayList;

/**
 * The application: ad unit ids and the cross-promotion list. The list stays empty until items
 * are added to it, since no server fills it here.
 */
public class HDMXP_MyAppClasshjjjkhfjjhjhh extends Application {

    /**
     * Activities pass this list in Intent extras, which is why AdItem is Parcelable.
     */
    private ArrayList<AdItem> adsData = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The cross-promotion images are cached in this folder.
        new File(StoragePaths.folderPath).mkdirs();
    }

    public String getNativeAdPlacementId() {
        return getString(R.string.fb_native_id);
    }

    public String getAdMobBannerId() {
        return getString(R.string.admob_banner_id);
    }

    public String getFacebookBannerId() {
        return getString(R.string.fb_banner_id);
    }

    /**
     * Returns the live list, not a copy, so every caller sees changes made through it.
     */
    public ArrayList<AdItem> getAdsData() {
        return adsData;
    }
}
