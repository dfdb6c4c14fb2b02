/*
 * Shows a list or grid of video rows in a RecyclerView, mixed with ad rows, where each item's
 * getOrder value picks one of four view types. onCreateViewHolder builds a VideoHolder for types 1
 * and 4, and one of two ad holders for types 2 and 3. onBindViewHolder fills rows through
 * bindVideoItem, or starts ad work only when the network is up and the application object has ads
 * data. When a network ad fails before any impression, bindThumbnail shows the next entry of a
 * rotating list of custom ad images, caching each image in a storage folder. Clicking that image
 * records a derived path and opens the item's Play Store page.
 */
package com.welrodor.playermovethemsa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.welrodor.playermovethemsa.R;
import com.welrodor.playermovethemsa.data.VideoItem;
import com.welrodor.playermovethemsa.listener.ItemActionListener;
import com.welrodor.playermovethemsa.model.AdItem;
import com.welrodor.playermovethemsa.playerrreclasses.AppPreferences;
import com.welrodor.playermovethemsa.playerrreclasses.HDMXP_MyAppClasshjjjkhfjjhjhh;
import com.welrodor.playermovethemsa.videoplayerrutil.AppUtils;
import com.welrodor.playermovethemsa.videoplayerrutil.StoragePaths;
import com.welrodor.playermovethemsa.videopalyeractivity.VideoPlayer_PrivateList;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class VideoListAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the same list object the caller passed in, so removeItems and any outside change act
     * on one shared list.
     */
    private ArrayList<VideoItem> videos;
    //Video Items List

    //Indicates the status when ad is enabled
    private boolean adEnabled;

    //Context
    private Context context;

    //Item Action Listener to interact with ViewHolder
    private ItemActionListener listener;

    /**
     * Same object as context, cast once; the constructor throws ClassCastException if the context
     * is not a VideoPlayer_PrivateList.
     */
    private VideoPlayer_PrivateList activity;

    /**
     * The latest requested native ad; onAdLoaded compares against it to ignore results from
     * earlier requests.
     */
    private NativeAd nativeAd;
    /**
     * Counts every loadNativeAd call for the adapter's life, whether or not a request is made.
     */
    private int adCounter = 0;

    /**
     * Custom ad entries shown in rotation by bindThumbnail and read by openItem; may be null or
     * empty, in which case no custom image is shown.
     */
    private ArrayList<AdItem> mediaItems;

    /**
     * Set to the holder of the latest ad request; the ad listener reads this field when it fires,
     * so it acts on whichever holder was stored last.
     */
    private AdHolder adHolder;

    /**
     * Index into mediaItems of the next custom ad to show; bindThumbnail advances it and wraps to
     * 0.
     */
    private int currentIndex = 0;
    private ArrayList<String> cachedPaths;
    /**
     * File names found in the storage folder, rebuilt on each bindThumbnail call and used to
     * decide whether an image is already on disk.
     */
    private ArrayList<String> cachedNames;
    private AppPreferences appHelper;
    private HDMXP_MyAppClasshjjjkhfjjhjhh myApp;

    public VideoListAdapter3(ArrayList<VideoItem> videoArrayList, Context context, boolean adEnabled, ArrayList<AdItem> adsArrayList) {
        this.videos = videoArrayList;
        this.context = context;
        this.activity = (VideoPlayer_PrivateList) context;
        this.adEnabled = adEnabled;
        this.mediaItems = adsArrayList;
        this.cachedPaths = new ArrayList<>();
        this.cachedNames = new ArrayList<>();
        appHelper = new AppPreferences(context);
        // The application object must be this class, or the cast throws; its getAdsData gates all
        // ad binding.
        this.myApp = (HDMXP_MyAppClasshjjjkhfjjhjhh) context.getApplicationContext();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The value returned here is the viewType given to onCreateViewHolder, so each item's
        // order must be 1, 2, 3 or 4 to get a holder.
        return videos.get(position).getOrder();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Types 1 and 4 are video rows (list and grid); 2 and 3 are ad rows and are left untouched
        // when offline or when no ads data is loaded.
        switch (holder.getItemViewType()) {
            case 2:
                if (AppUtils.isNetworkConnected(context) && myApp != null && myApp.getAdsData() != null) {
                    clearAdFlag(holder);
                }
                break;

            case 1:
                bindVideoItem(position, holder);
                break;

            case 3:
                if (AppUtils.isNetworkConnected(context) && myApp != null && myApp.getAdsData() != null) {
                    loadNativeAd(holder);
                }
                break;

            case 4:
                bindVideoItem(position, holder);
                break;
        }
    }

    /**
     * Requests a native ad only while VideoPlayer_PrivateList.listNeedsRefresh is set; otherwise
     * it just counts the call and leaves the row as it is.
     */
    private void loadNativeAd(final RecyclerView.ViewHolder holder) {
        adCounter++;
        if (VideoPlayer_PrivateList.listNeedsRefresh) {
            // adCounter counts every call here for the adapter's whole life. Once it equals
            // sectionCount, the refresh flag is cleared, so later binds reuse what is shown
            // instead of requesting another ad.
            if (adCounter == VideoPlayer_PrivateList.sectionCount) {
                VideoPlayer_PrivateList.listNeedsRefresh = false;
                VideoPlayer_PrivateList.sectionCount = 0;
            }
            adHolder = (AdHolder) holder;
            nativeAd = new NativeAd(context, "");
            // The listener is attached after loadAd is called, on the same NativeAd object.
            nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // adRetry is still true only if no impression was logged, so a failed request
                    // falls back to a custom image from mediaItems.
                    if (adHolder.adRetry) {
                        bindThumbnail(adHolder);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // A newer request may have replaced nativeAd; results from any other ad are
                    // dropped.
                    if (nativeAd != ad) {
                        return;
                    }
                    nativeAd.downloadMedia();
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Once an impression is logged, later errors no longer trigger the custom
                    // image fallback.
                    adHolder.adRetry = false;
                }
            });
        }
    }

    private void clearAdFlag(RecyclerView.ViewHolder holder) {
        // Acts once per setup: the flag is cleared on the first type 2 bind, so later binds do
        // nothing until the activity sets it again.
        if (VideoPlayer_PrivateList.isSetupDone) {
            VideoPlayer_PrivateList.isSetupDone = false;
            NativeAdHolder nativeAdHolder = (NativeAdHolder) holder;
        }
    }

    private void bindThumbnail(final AdHolder adHolder) {
        try {
            if (mediaItems != null && !mediaItems.isEmpty()) {
                // Both lists are cleared and refilled from the folder listing on every call, so
                // files added or deleted since the last call are seen.
                cachedPaths.clear();
                cachedNames.clear();
                File file = new File(StoragePaths.folderPath);
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files.length > 0) {
                        for (int i = 0; i < files.length; i++) {
                            cachedPaths.add(files[i].getAbsolutePath());
                            // The name is the text after the last slash; for "/x/y/banner.png"
                            // that is "banner.png".
                            String[] path = files[i].getAbsolutePath().split(Pattern.quote("/"));
                            cachedNames.add(path[path.length - 1]);

                        }
                    }
                }
                adHolder.adLayout.setVisibility(View.VISIBLE);
                // The custom ad's file name is taken the same way from its image URL, and that
                // name is the cache key in the storage folder.
                final String[] imgPath = mediaItems.get(currentIndex).getImageUrl().split(Pattern.quote("/"));
                if (cachedNames.contains(imgPath[imgPath.length - 1])) {

                    // Glide's own disk and memory caches are turned off here, so the storage
                    // folder is the only cache in use.
                    Glide.with(context).applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).load(StoragePaths.folderPath + "/" + imgPath[imgPath.length - 1])
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Returning false lets Glide carry on with its default
                                    // handling, setting the image or the error state on the
                                    // target.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            }).into(adHolder.adImage);
                } else {
                    // Not in the folder yet: loads from the URL, and the listener writes a copy to
                    // the folder under the same file name.
                    Glide.with(context).applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).load(mediaItems.get(currentIndex)
                            .getImageUrl()).listener(new RequestListener<Drawable>() {
                        // Caches the downloaded image in the storage folder for later use
                        @SuppressLint("NewApi")
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Assumes Glide delivers a BitmapDrawable; any other drawable throws
                            // ClassCastException here, outside the inner try.
                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                            File cached = new File(StoragePaths.folderPath + "/" + imgPath[imgPath.length - 1]);
                            boolean saved = false;

                            try (FileOutputStream fos = new FileOutputStream(cached)) {
                                // The format is chosen by substring match on the lowercased name:
                                // "a.JPG" and "a.jpeg" are written as JPEG, "a.png" as PNG; a name
                                // like "a.gif" matches neither, so nothing is written.
                                if (imgPath[imgPath.length - 1].toLowerCase().contains("jpg".toLowerCase()) || imgPath[imgPath.length - 1].toLowerCase().contains("jpeg".toLowerCase())) {
                                    saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                } else {
                                    if (imgPath[imgPath.length - 1].toLowerCase().contains("png".toLowerCase()))
                                        saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Any other name, or a failed write, leaves no file to be taken for a
                            // cached image.
                            if (!saved) cached.delete();
                            // Returning false still lets Glide place the image into adImage after
                            // the copy is saved.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    }).into(adHolder.adImage);
                }
                // The click handler captures the index shown now, before currentIndex moves on, so
                // a click opens the item whose image is on screen.
                final int position = currentIndex;
                adHolder.adLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openItem(true, position);
                    }
                });
                // Round robin over mediaItems: with 3 entries the index goes 0, 1, 2, then back to
                // 0.
                if (mediaItems.size() - 1 == currentIndex) {
                    currentIndex = 0;
                } else {
                    currentIndex = currentIndex + 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure above, including a missing folder listing, ends in a toast and leaves
            // currentIndex as it was if the failure came before the advance.
            Toast.makeText(context, context.getResources().getString(R.string.some_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With isFromList the given index is used; otherwise the first mediaItems entry is always
     * used.
     */
    private void openItem(boolean isFromList, int position) {
        // Sets a shared static flag on StoragePaths before leaving for the store.
        StoragePaths.enabled = true;
        String packageName = null;
        if (isFromList) {
            packageName = mediaItems.get(position).getPackageName();
            // The path is built from the package name's last dot segment and the item's base
            // folder; for package "a.b.c" and base "root" it is "root/c/2".
            openPlayStore(buildPath(getExtension(packageName), mediaItems.get(position).getBaseFolder()), packageName);
        } else {
            packageName = mediaItems.get(0).getPackageName();
            openPlayStore(buildPath(getExtension(packageName), mediaItems.get(0).getBaseFolder()), packageName);
        }
    }

    private void openPlayStore(String url, String packageName) {
        // The derived path is saved through AppPreferences before the store page is launched, so
        // it is stored even if no activity handles the intent.
        appHelper.setSendData(url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        context.startActivity(intent);
    }

    private String buildPath(String ext, String base) {
        if (ext != null && base != null) {
            // Returns null if either part is null, and that null is what gets passed to
            // setSendData.
            return base + "/" + ext + "/2";
        } else {
            return null;
        }
    }

    private String getExtension(String url) {
        if (url == null) {
            return null;
        }
        try {
            // With no dot, lastIndexOf gives -1 and substring(0) returns the whole trimmed string;
            // "a.b.c" gives "c".
            int dotPos = url.lastIndexOf(".");
            return url.substring(dotPos + 1).trim();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Both ad types use the same outline layout with the inner ad layout added into its
        // ad_container; they differ only in holder class, and so in which bind path runs.
        switch (viewType) {
            case 1:
                holder = new VideoHolder(layoutInflater.inflate(R.layout.hdmxplayerrow_videolist, parent, false));
                break;
            case 2:
                View nativeAdView = layoutInflater.inflate(R.layout.hdmxplayeritem_fooknative_ad_outline, parent, false);

                ViewGroup adContainer = (ViewGroup) nativeAdView.findViewById(R.id.ad_container);

                RelativeLayout nativeAdInnerLayout = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.hdmxplayeritem_fooknative_ad, parent, false);
                adContainer.addView(nativeAdInnerLayout);

                return new NativeAdHolder(nativeAdView);

            case 3:
                // The outer view for type 3 is inflated from the adapter's context, the inner one
                // from the parent's.
                View nativeAdViewInflate = LayoutInflater.from(context).inflate(R.layout.hdmxplayeritem_fooknative_ad_outline, parent, false);

                ViewGroup adContainerAdView = (ViewGroup) nativeAdViewInflate.findViewById(R.id.ad_container);

                RelativeLayout adHolderInnerLayout = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.hdmxplayeritem_fooknative_ad, parent, false);
                adContainerAdView.addView(adHolderInnerLayout);
                return new AdHolder(nativeAdViewInflate);

            case 4:
                holder = new VideoHolder(layoutInflater.inflate(R.layout.hdmxplayeritem_layout_grid, parent, false));
                break;
        }
        // An unknown viewType leaves holder null, and null is returned.
        return holder;
    }

    /**
     * Fills a VideoHolder for list or grid rows and wires its click, long click, more button and
     * selection state.
     */
    private void bindVideoItem(int position, RecyclerView.ViewHolder genericHolder) {
        try {
            final VideoHolder holder = (VideoHolder) genericHolder;
            // getName holds a path. The first character of the file name is dropped and the title
            // stops at the first dot, if any. For example, "/v/_clip.part1.mp4" shows "clip".
            String video = new File(videos.get(position).getName()).getName().substring(1);
            int dot = video.indexOf(".");
            String original_title = dot < 0 ? video : video.substring(0, dot);
            holder.nameText.setText(original_title);

            // The thumbnail is loaded from whatever getTitle returns, passed straight to Glide.
            Glide.with(context).load(videos.get(position).getTitle()).into(holder.thumbImage);
            // getPath holds the duration as a millisecond count in text; null shows "00:00".
            String duration = videos.get(position).getPath();
            if (duration != null) {
                long millisecond = Integer.parseInt(duration);
                // Minutes are not wrapped at an hour: 125000 ms gives "02:05", and 3725000 ms
                // gives 62 minutes, 5 seconds, so "62:05".
                String time = String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisecond), TimeUnit.MILLISECONDS.toSeconds(millisecond) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisecond)));
                holder.durationText.setText(time);
            } else
                holder.durationText.setText("00:00");

            // Clicks report getAdapterPosition at click time rather than the bound position, so
            // they stay right after items are removed or moved.
            holder.rowCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onItemClick(view, holder.getAdapterPosition());
                }
            });

            holder.rowCard.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClick(view, holder.getAdapterPosition());
                    return true;
                }
            });

            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onItemClick(view, holder.getAdapterPosition());
                }
            });

            // In selection mode every rebind shows the check box unchecked and hides the more
            // button, so check state is not kept per row by the adapter.
            if (activity.selectionMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(false);
                holder.moreButton.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.moreButton.setVisibility(View.VISIBLE);
            }
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
            showError();
        }
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Removes each given item by equals from the shared list; it does not notify the RecyclerView,
     * so the caller must do that.
     */
    public void removeItems(ArrayList<VideoItem> videoItems) {
        try {
            for (VideoItem item : videoItems) {
                videos.remove(item);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            showError();
        }
    }

    /**
     * Flips the flag, which is true for the list layout and false for the grid, and returns the
     * new value.
     */
    public boolean enableAds() {
        adEnabled = !adEnabled;
        return adEnabled;
    }

    /**
     * Shows a fixed English message, unlike bindThumbnail, which uses a string resource.
     */
    public void showError() {
        AppUtils.showToast(context, "Some error occurs");
    }

    /**
     * Holds one video row; the check box click goes to the activity, while row and more button
     * clicks go through the ItemActionListener.
     */
    class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameText, durationText;
        private ImageView moreButton, thumbImage;
        private CheckBox checkBox;
        private RelativeLayout rowCard;

        VideoHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_row_videoList_name);
            thumbImage = itemView.findViewById(R.id.img_row_videoList_thumb);
            rowCard = itemView.findViewById(R.id.cv_row_videoList);
            moreButton = itemView.findViewById(R.id.img_row_more_videoList);
            durationText = itemView.findViewById(R.id.tv_row_videoList_duration);
            checkBox = itemView.findViewById(R.id.ckb_row_videoList);
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                // Passes the row's current position to the activity, which keeps the selection
                // state; any exception becomes an error toast.
                activity.onCheckChanged(view, getAdapterPosition());
            } catch (Exception exception) {
                exception.printStackTrace();
                showError();
            }
        }
    }

    /**
     * Holder for type 2 ad rows; after clearAdFlag, its views are not filled by this adapter.
     */
    private static class NativeAdHolder extends RecyclerView.ViewHolder {
        LinearLayout adChoicesContainer;
        TextView sponsoredLabel;
        RelativeLayout customAdLayout;
        ImageView adImage;

        NativeAdHolder(View itemView) {
            super(itemView);
            adChoicesContainer = (LinearLayout) itemView.findViewById(R.id.ad_choices_container);
            sponsoredLabel = (TextView) itemView.findViewById(R.id.sponsored_label);
            customAdLayout = (RelativeLayout) itemView.findViewById(R.id.rl_custom_ad_fb);
            adImage = (ImageView) itemView.findViewById(R.id.img_ad_custom_fb);
        }
    }

    /**
     * Holder for type 3 ad rows; adLayout is made visible and given the custom image and click
     * handler by bindThumbnail.
     */
    private static class AdHolder extends RecyclerView.ViewHolder {
        LinearLayout adChoicesContainer;
        TextView sponsoredLabel;
        RelativeLayout adLayout;
        ImageView adImage;
        /**
         * True until an impression clears it.
         */
        boolean adRetry = true;

        AdHolder(View itemView) {
            super(itemView);
            adChoicesContainer = (LinearLayout) itemView.findViewById(R.id.ad_choices_container);
            sponsoredLabel = (TextView) itemView.findViewById(R.id.sponsored_label);
            adLayout = (RelativeLayout) itemView.findViewById(R.id.rl_custom_ad_fb);
            adImage = (ImageView) itemView.findViewById(R.id.img_ad_custom_fb);
        }
    }
}
