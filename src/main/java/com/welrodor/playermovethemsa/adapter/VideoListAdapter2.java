/*
 * Binds a list of VideoItem entries to a RecyclerView, where each item's order value chooses a
 * video list row, a Facebook native ad, a native ad with a promoted-app fallback, or a grid cell.
 * Video rows show a name, a Glide thumbnail and an mm:ss duration, and pass taps to an
 * ItemActionListener and checkbox taps to the VideoPlayer_VideoList activity. Ad rows load only
 * while static flags on that activity allow it. An ad that errors before its first impression is
 * replaced by a playlist thumbnail cached by file name in StoragePaths.folderPath. Tapping that
 * thumbnail saves a built URL and opens the item's Play Store page.
 */
package com.welrodor.playermovethemsa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.welrodor.playermovethemsa.R;
import com.welrodor.playermovethemsa.data.VideoItem;
import com.welrodor.playermovethemsa.listener.ItemActionListener;
import com.welrodor.playermovethemsa.model.AdItem;
import com.welrodor.playermovethemsa.playerrreclasses.AppPreferences;
import com.welrodor.playermovethemsa.playerrreclasses.HDMXP_MyAppClasshjjjkhfjjhjhh;
import com.welrodor.playermovethemsa.videoplayerrutil.AppUtils;
import com.welrodor.playermovethemsa.videoplayerrutil.StoragePaths;
import com.welrodor.playermovethemsa.videopalyeractivity.VideoPlayer_VideoList;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Takes the activity, the application object and the preferences from the constructor's context.
 * It also keeps two scratch lists that both thumbnail loaders refill each time they look up cached
 * images.
 */
public class VideoListAdapter2 extends RecyclerView.Adapter {

    /**
     * This is the caller's own list, not a copy, so removeItems edits it in place. Ad rows live in
     * it as well, so its size counts them too.
     */
    private ArrayList<VideoItem> videoItems;
    /**
     * Set through setOnItemActionListener. Row and more-button taps are skipped while it is null.
     */
    private ItemActionListener itemClickListener;
    private Context context;
    /**
     * Running total of loadCustomAd calls, compared against VideoPlayer_VideoList.groupCount.
     */
    private int adCounter = 0;
    /**
     * The constructor's context cast to the activity. Its actionMode, selectedItems and
     * onCheckChanged drive selection in video rows.
     */
    private VideoPlayer_VideoList videoList;
    /**
     * True means list mode and false means grid mode. When it is false, getItemViewType turns
     * order-1 items into grid cells (type 4).
     */
    private boolean showAds = true;
    /**
     * The application object, which supplies the native ad placement id that ad rows need before
     * they load anything.
     */
    private HDMXP_MyAppClasshjjjkhfjjhjhh myApp;
    /**
     * Holds the holder most recently passed to loadNativeAd. That method's ad listener reads this
     * field when its callbacks run, so they act on whichever holder it holds at that moment.
     */
    private NativeAdHolder nativeAdHolder;
    /**
     * Promoted entries shown when a native ad fails. Each one supplies an image URL, a package
     * name and a base folder.
     */
    private ArrayList<AdItem> playlistItems;
    private AppPreferences playerHelper;
    /**
     * Index into playlistItems of the next image that loadThumbnailAd shows. It goes back to 0
     * after the last item.
     */
    private int currentIndex = 0;
    /**
     * Both lists are rebuilt from the thumbnail folder at the start of each thumbnail load.
     * fileNames holds bare file names, which are matched against the last segment of an image URL.
     */
    private ArrayList<String> fileNames;
    private ArrayList<String> filePaths;

    /**
     * The context must be a VideoPlayer_VideoList whose application object is an
     * HDMXP_MyAppClasshjjjkhfjjhjhh, or the casts throw ClassCastException. isListReg sets the
     * starting mode: true gives list rows, false gives grid cells.
     */
    public VideoListAdapter2(ArrayList<VideoItem> videoItems, Context context, boolean isListReg, ArrayList<AdItem> playListItems) {
        this.videoItems = videoItems;
        this.context = context;
        videoList = (VideoPlayer_VideoList) context;
        showAds = isListReg;
        playlistItems = playListItems;
        myApp = (HDMXP_MyAppClasshjjjkhfjjhjhh) context.getApplicationContext();
        fileNames = new ArrayList<>();
        filePaths=new ArrayList<>();
        playerHelper = new AppPreferences(context);
    }

    /**
     * Returns the trimmed text after the last dot, or null for null input. For "com.sample.game"
     * it returns "game". With no dot, lastIndexOf gives -1, so the start index is 0 and the whole
     * string comes back trimmed.
     */
    private String getLastSegment(String url) {
        if (url == null)
            return null;
        try {
            return url.substring(url.lastIndexOf(".") + 1).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills a VideoHolder, which serves both list rows and grid cells. getName() is used as the
     * file path, for both the title and the thumbnail source. getPath() is used as the duration in
     * milliseconds, held as text. If that text is not an int, such as "12.5" or a value above
     * Integer.MAX_VALUE, a toast is shown and the duration, listeners and checkbox stay unbound
     * for this call.
     */
    private void bindVideoRow(final int position, RecyclerView.ViewHolder genericHolder) {
        try {
            final VideoHolder holder = (VideoHolder) genericHolder;
            // getName() on the File keeps the part after the last separator. For example,
            // "/x/Movies/clip.mp4" gives "clip.mp4", which the cut below turns into "clip".
            File videoFile = new File(videoItems.get(position).getName());
            String fileName = videoFile.getName();
            // Cuts at the first dot, so "clip.part1.mp4" is shown as "clip". A name with no dot
            // is shown whole.
            if (fileName.contains("."))
                fileName = fileName.substring(0, fileName.indexOf("."));
            holder.titleView.setText(fileName);
            String thumbPath = videoItems.get(position).getName();
            Glide.with(context).load(thumbPath)
                    .into(holder.thumbView);
            String durationText = videoItems.get(position).getPath();
            if (durationText != null) {
                // For "125000" this gives 2 minutes, and 125 - 120 = 5 seconds, so "02:05".
                // Minutes are not capped at 59, so 3,725,000 ms is shown as "62:05".
                long milliseconds = Integer.parseInt(durationText);
                // Duration is in milliseconds, shown as mm:ss
                String durationShown = String.format(Locale.getDefault(),
                        "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(milliseconds),
                        TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                                TimeUnit.MINUTES.toSeconds(
                                        (TimeUnit.MILLISECONDS.toMinutes(milliseconds))));
                holder.durationView.setText(durationShown);
            } else {
                // The text is always set, so a recycled holder never keeps the duration of the row
                // it showed before.
                holder.durationView.setText("00:00");
            }
            // Each listener reads getAdapterPosition() when tapped rather than the bound position,
            // so a tap after items are removed or moved reports the row's current index.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(v, genericHolder.getAdapterPosition());
                }
            });
            holder.rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no ordinary click follows it.
                    itemClickListener.onItemLongClick(v, genericHolder.getAdapterPosition());
                    return true;
                }
            });
            // The more button reports through onItemClick as well, passing the button itself as
            // the view.
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(v, genericHolder.getAdapterPosition());
                }
            });
            // In action mode the checkbox replaces the more button, and shows whether the row is
            // in the activity's selection.
            if (videoList.actionMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                // The box is set from the activity's list on every bind, so a recycled holder
                // never keeps another row's check state.
                holder.checkBox.setChecked(videoList.selectedItems.contains(videoItems.get(position)));
                holder.moreButton.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.moreButton.setVisibility(View.VISIBLE);
            }
        } catch (NumberFormatException e) {
            // NumberFormatException extends IllegalArgumentException, so its catch must come
            // first. The two differ only in whether the stack trace is printed.
            e.printStackTrace();
            showError();
        } catch (IllegalArgumentException ex) {
            showError();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The item's order value is the view type: 1 list row, 2 native ad, 3 native ad with
        // custom fallback, 4 grid cell. A video (order 1) is shown as a grid cell while the
        // adapter is in grid mode.
        int order = videoItems.get(position).getOrder();
        // Example: with showAds false, order 1 becomes 4, while orders 2 and 3 stay ad rows in
        // both modes.
        return order == 1 && !showAds ? 4 : order;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only types 1 to 4 have a layout, so getItemViewType must return one of them for a holder
        // to be created.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1: // video row
                View v = inflater.inflate(R.layout.hdmxplayerrow_videolist, parent, false);
                return new VideoHolder(v);
            case 2: // native ad
                // Ad rows nest the ad layout inside an outline wrapper's ad_container. The holder
                // is built on the wrapper, so findViewById reaches the nested views.
                View nativeWrapper = inflater.inflate(R.layout.hdmxplayeritem_fooknative_ad_outline, parent, false);
                ViewGroup adContainerSquare = (ViewGroup) nativeWrapper.findViewById(R.id.ad_container);
                RelativeLayout layoutSquare = (RelativeLayout) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hdmxplayeritem_fooknative_ad, parent, false);
                adContainerSquare.addView(layoutSquare);
                return new NativeAdHolder(nativeWrapper);
            // Uses the same two layouts as type 2. Only the holder class differs, and that decides
            // whether loadNativeAd or loadCustomAd runs at bind time.
            case 3: // native ad with custom fallback
                View customWrapper = LayoutInflater.from(context).inflate(R.layout.hdmxplayeritem_fooknative_ad_outline, parent, false);
                ViewGroup customAdContainer = (ViewGroup) customWrapper.findViewById(R.id.ad_container);
                RelativeLayout customInnerLayout = (RelativeLayout) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hdmxplayeritem_fooknative_ad, parent, false);
                customAdContainer.addView(customInnerLayout);
                return new CustomAdHolder(customWrapper);
            case 4: // video grid cell
                View vSquare = inflater.inflate(R.layout.hdmxplayeritem_layout_grid, parent, false);
                return new VideoHolder(vSquare);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's own view type, so type-4 grid cells and type-1 rows both bind
        // as videos. Ad rows load nothing when offline or when there is no placement id, which
        // leaves the holder's views as they were.
        switch (holder.getItemViewType()) {
            case 1:
                bindVideoRow(position, holder);
                break;
            case 2:
                if (AppUtils.isNetworkConnected(context)) {
                    if (myApp != null && myApp.getNativeAdPlacementId() != null) {
                        loadNativeAd(holder);
                    }
                }
                break;
            case 3:
                if (AppUtils.isNetworkConnected(context)) {
                    if (myApp != null && myApp.getNativeAdPlacementId() != null) {
                        loadCustomAd(holder);
                    }
                }
                break;
            case 4:
                bindVideoRow(position, holder);
                break;
        }


    }

    private void loadCustomAd(RecyclerView.ViewHolder holder) {
        try {
            // The counter rises on every call, even while the request flag is off. Example: with
            // groupCount 3 and the counter starting at 0, the third call clears both statics, so a
            // fourth call only raises the counter.
            ++adCounter;
            if (VideoPlayer_VideoList.isLoadRequested) {
                // adCounter counts every loadCustomAd call over the adapter's life and is not
                // reset here. When it equals groupCount the request flag is cleared, so this bind
                // is the last one that loads an ad until the activity sets isLoadRequested again.
                if (adCounter == VideoPlayer_VideoList.groupCount) {
                    VideoPlayer_VideoList.isLoadRequested = false;
                    VideoPlayer_VideoList.groupCount = 0;
                }
                // Each bind's listener acts on its own holder, even when later rows bind before
                // its callbacks arrive.
                final CustomAdHolder adHolder = (CustomAdHolder) holder;
                // Each bind makes a new NativeAd. The holder's ad views are filled only once
                // onMediaDownloaded fires.
                final NativeAd nativeAd = new NativeAd(context, myApp.getNativeAdPlacementId());
                nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
                nativeAd.setAdListener(new NativeAdListener() {

                    // This will get triggered after first impression event
                    @Override
                    public void onLoggingImpression(Ad ad) {
                        adHolder.impressionPending = false;
                    }

                    // On error, hide the native ad and show a custom thumbnail ad instead
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // If an impression was already logged, a later error leaves the shown ad
                        // in place.
                        if (adHolder.impressionPending) {
                            adHolder.adContainer.setVisibility(View.GONE);
                            loadThumbnailAd(adHolder);
                        }
                    }

                    // Nothing is shown when the ad loads. The views are filled in
                    // onMediaDownloaded instead.
                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        populateCustomAd(adHolder, nativeAd);
                    }
                });
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            showError();
        }
    }

    /**
     * Shows the current playlist image in the holder's custom layout, then advances currentIndex.
     * The file name is the text after the URL's last "/". If a file with that name is in
     * StoragePaths.folderPath, it is loaded from there; otherwise it is loaded from the URL and
     * written to that folder. A null or empty playlist leaves the holder unchanged.
     */
    private void loadThumbnailAd(CustomAdHolder adHolder) {

        try {
            if (playlistItems != null && !playlistItems.isEmpty()) {
                // These lists are fields shared with loadNativeThumbnail, so they are emptied
                // before each scan.
                filePaths.clear();
                fileNames.clear();

                // Collect the thumbnails already cached on disk
                File file = new File(StoragePaths.folderPath);
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    // An empty folder skips the scan and leaves fileNames empty, so the image is
                    // fetched from its URL.
                    if (files.length > 0) {

                        for (int i = 0; i < files.length; i++) {
                            filePaths.add(files[i].getAbsolutePath());
                            String name = files[i].getAbsolutePath();
                            // Example: "/x/thumbs/a.png" splits into "", "x", "thumbs" and
                            // "a.png", and only the last piece is kept.
                            String nameSplit[] = name.split(Pattern.quote("/"));

                            fileNames.add(nameSplit[nameSplit.length - 1]);
                        }
                    }
                }

                // The layout is made visible before the image arrives, so the area shows while
                // Glide loads.
                adHolder.customAdLayout.setVisibility(View.VISIBLE);


                // Example: "a/b/p1.jpg" gives "p1.jpg", which is then matched against the cached
                // names.
                String nameSplit[] = playlistItems.get(currentIndex).getImageUrl().split(Pattern.quote("/"));

                if (fileNames.contains(nameSplit[nameSplit.length - 1])) {

                    // Glide's disk and memory caches are both off, so the folder copy is the only
                    // cache and each load decodes the file again.
                    Glide.with(context)
                            .applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true))
                            .load(StoragePaths.folderPath + "/" + nameSplit[nameSplit.length - 1])
                            .listener(new RequestListener<Drawable>() {
                                // Both callbacks return false, so Glide goes on to place the
                                // result, or handle the failure, in adImage as usual.
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                    return false;
                                }
                            })
                            .into(adHolder.adImage);

                } else {

                    // The image is not cached yet, so it is loaded from the URL. The listener
                    // below saves the decoded bitmap under the same file name used for the lookup.
                    Glide.with(context)
                            .applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true))
                            .load(playlistItems.get(currentIndex).getImageUrl())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                    return false;
                                }

                                // Cache the downloaded thumbnail on disk
                                @SuppressLint("NewApi")
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    BitmapDrawable bitmapDrawable = ((BitmapDrawable) resource);
                                    Bitmap bitmap = bitmapDrawable.getBitmap();

                                    // FileOutputStream creates or truncates the cache file as soon
                                    // as it opens, before the format is checked; the file is
                                    // deleted below unless the image is written.
                                    boolean saved = false;
                                    try (FileOutputStream out = new FileOutputStream(StoragePaths.folderPath + "/" + nameSplit[nameSplit.length - 1])) {

                                        // The format is chosen by substring, not by extension. Any
                                        // name containing "jpg" or "jpeg" is written as JPEG, any
                                        // containing "png" as PNG. Other names match neither
                                        // branch, so no image data is written and no file is kept.
                                        if (nameSplit[nameSplit.length - 1].toLowerCase().contains("jpg".toLowerCase())
                                                || nameSplit[nameSplit.length - 1].toLowerCase().contains("jpeg".toLowerCase())) {
                                            // Quality 100 is the highest JPEG quality. compress
                                            // returns false if it cannot write, which also leads
                                            // to the delete below.
                                            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                        } else if (nameSplit[nameSplit.length - 1].toLowerCase().contains("png".toLowerCase())) {
                                            saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                        }
                                        // PNG is a lossless format, the compression factor (100) is ignored

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (!saved)
                                        new File(StoragePaths.folderPath + "/" + nameSplit[nameSplit.length - 1]).delete();


                                    return false;
                                }
                            })
                            .into(adHolder.adImage);
                }


                // The index is copied before it advances, so this tap opens the item whose image
                // was just shown.
                int position = currentIndex;
                adHolder.customAdLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playVideo(true, position);
                    }
                });

                // Rotate through the playlist items
                if ((playlistItems.size() - 1) == currentIndex)
                    currentIndex = 0;
                else
                    ++currentIndex;

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the scan, the playlist access or the Glide setup ends in the
            // localized error toast.
            Toast.makeText(context, context.getResources().getString(R.string.some_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the type-3 holder's views from the loaded ad and registers them for impressions and
     * clicks. unregisterView runs first so the ad is not registered twice. Only the advertiser
     * name and the call-to-action button count as clickable views; the media and icon views are
     * passed separately.
     */
    private void populateCustomAd(CustomAdHolder adHolder, NativeAd nativeAd) {
        nativeAd.unregisterView();

        // The ad layout this row shows, so impressions and clicks track the views on screen.
        RelativeLayout adInnerLayout = (RelativeLayout) adHolder.adContainer.getParent();

        // Create the AdChoices icon
        AdOptionsView adOptionsView = new AdOptionsView(adHolder.adContainer.getContext(), nativeAd, adHolder.adContainer);

        // Add the AdChoices icon
        adHolder.adChoicesContainer.removeAllViews();
        // Old AdChoices views are removed first, so a recycled holder shows just one icon.
        adHolder.adChoicesContainer.addView(adOptionsView, 0);

        // Set the Title.
        adHolder.advertiserName.setText(nativeAd.getAdvertiserName());

        // Set the Description.
        adHolder.adBody.setText(nativeAd.getAdBodyText());

        // Set the Social Context.
        adHolder.socialContext.setText(nativeAd.getAdSocialContext());

        // Set the CTA.
        adHolder.callToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        // When the ad has no call to action, the button is hidden but keeps its space.
        adHolder.callToAction.setText(nativeAd.getAdCallToAction());

        // Sponsored Label
        adHolder.sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the Title and Call-to-Action to the ad.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adHolder.advertiserName);
        clickableViews.add(adHolder.callToAction);
        // Hook up the UI elements to the AdView.
        nativeAd.registerViewForInteraction(adInnerLayout,
                adHolder.adMedia, adHolder.adIcon, clickableViews);
        // The container is made visible only here, which also undoes any GONE left by an earlier
        // error on this holder.
        adHolder.adContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Fallback for type-2 rows. It works like loadThumbnailAd but always uses playlist item 0 and
     * never moves currentIndex. The custom layout is shown even when the playlist is null or
     * empty, in which case no image is loaded and no tap handler is set. Exceptions are printed
     * but no toast is shown.
     */
    private void loadNativeThumbnail(NativeAdHolder nativeAdHolder) {
        try {

            filePaths.clear();
            fileNames.clear();

            nativeAdHolder.customAdLayout.setVisibility(View.VISIBLE);
            // Collect the thumbnails already cached on disk
            File file = new File(StoragePaths.folderPath);
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files.length > 0) {

                    for (int i = 0; i < files.length; i++) {
                        filePaths.add(files[i].getAbsolutePath());
                        String name = files[i].getAbsolutePath();
                        String nameSplit[] = name.split(Pattern.quote("/"));

                        fileNames.add(nameSplit[nameSplit.length - 1]);
                    }
                }
            }

            if (playlistItems != null && !playlistItems.isEmpty()) {

                String nameSplit[] = playlistItems.get(0).getImageUrl().split(Pattern.quote("/"));
                if (fileNames.contains(nameSplit[nameSplit.length - 1])) {

                    Glide.with(context)
                            .applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true))
                            .load(StoragePaths.folderPath + "/" + nameSplit[nameSplit.length - 1])
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(nativeAdHolder.adImage);


                } else {

                    Glide.with(context)
                            .applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true))
                            .load(playlistItems.get(0).getImageUrl())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                    return false;
                                }

                                // Cache the downloaded thumbnail on disk
                                @SuppressLint("NewApi")
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    BitmapDrawable bitmapDrawable = ((BitmapDrawable) resource);
                                    Bitmap bitmap = bitmapDrawable.getBitmap();

                                    boolean saved = false;
                                    try (FileOutputStream out = new FileOutputStream(StoragePaths.folderPath + "/" + nameSplit[nameSplit.length - 1])) {

                                        if (nameSplit[nameSplit.length - 1].toLowerCase().contains("jpg".toLowerCase())
                                                || nameSplit[nameSplit.length - 1].toLowerCase().contains("jpeg".toLowerCase())) {
                                            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                        } else if (nameSplit[nameSplit.length - 1].toLowerCase().contains("png".toLowerCase())) {
                                            saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                        }
                                        // PNG is a lossless format, the compression factor (100) is ignored
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (!saved)
                                        new File(StoragePaths.folderPath + "/" + nameSplit[nameSplit.length - 1]).delete();
                                    return false;
                                }
                            })
                            .into(nativeAdHolder.adImage);

                }


                // Opens the store page for item 0, whatever image was tapped.
                nativeAdHolder.customAdLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playVideo(false, 0);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadNativeAd(RecyclerView.ViewHolder holder) {
        try {
            // Loads only while VideoPlayer_VideoList.isListLoaded is set, and clears the flag at
            // once. So one type-2 bind per setting of the flag starts a load, and later binds
            // leave their holders as they are.
            if (VideoPlayer_VideoList.isListLoaded) {
                VideoPlayer_VideoList.isListLoaded = false;
                nativeAdHolder = (NativeAdHolder) holder;
                final NativeAd nativeAd = new NativeAd(context, myApp.getNativeAdPlacementId());
                nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
                nativeAd.setAdListener(new NativeAdListener() {

                    // This will get triggered after first impression event
                    @Override
                    public void onLoggingImpression(Ad ad) {
                        nativeAdHolder.impressionPending = false;
                    }

                    // On error, hide the native ad and show a custom thumbnail ad instead
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        if (nativeAdHolder.impressionPending) {
                            nativeAdHolder.adContainer.setVisibility(View.GONE);

                            loadNativeThumbnail(nativeAdHolder);
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        populateNativeAd(nativeAdHolder, nativeAd);
                    }
                });
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            showError();
        }
    }

    /**
     * Does the same steps as populateCustomAd, but fills a NativeAdHolder.
     */
    private void populateNativeAd(NativeAdHolder holder, NativeAd nativeAd) {

        nativeAd.unregisterView();

        // The ad layout this row shows, so impressions and clicks track the views on screen.
        RelativeLayout adInnerLayout = (RelativeLayout) holder.adContainer.getParent();

        // Create the AdChoices icon
        AdOptionsView adOptionsView = new AdOptionsView(holder.adContainer.getContext(), nativeAd, holder.adContainer);

        // Add the AdChoices icon
        holder.adChoicesContainer.removeAllViews();
        holder.adChoicesContainer.addView(adOptionsView, 0);

        // Set the Title.
        holder.advertiserName.setText(nativeAd.getAdvertiserName());

        // Set the Description.
        holder.adBody.setText(nativeAd.getAdBodyText());

        // Set the Social Context.
        holder.socialContext.setText(nativeAd.getAdSocialContext());

        // Set the CTA.
        holder.callToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        holder.callToAction.setText(nativeAd.getAdCallToAction());

        // Sponsored Label
        holder.sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the Title and Call-to-Action to the ad.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(holder.advertiserName);
        clickableViews.add(holder.callToAction);
        // Hook up the UI elements to the AdView.
        nativeAd.registerViewForInteraction(adInnerLayout,
                holder.adMedia, holder.adIcon, clickableViews);
        holder.adContainer.setVisibility(View.VISIBLE);
    }

    /**
     * When usePosition is false, item 0 is used and position is forced to 0, so the package name
     * and the base folder come from the same item.
     */
    private void playVideo(boolean usePosition, int position) {
        // Builds a URL from the chosen playlist item and passes it with the package name to
        // openAppStorePage. It does not start playback in this class. The package name's last dot
        // segment and the item's base folder feed buildVideoUrl.
        StoragePaths.enabled = true;
        String packageName = null;
        if (usePosition) {
            packageName = playlistItems.get(position).getPackageName();
        } else {
            packageName = playlistItems.get(0).getPackageName();
            position = 0;
        }

        String lastSegment = getLastSegment(packageName);
        String baseFolder = playlistItems.get(position).getBaseFolder();
        String finalAdVideoUrl = buildVideoUrl(lastSegment, baseFolder);
        openAppStorePage(finalAdVideoUrl, packageName);

    }

    private void openAppStorePage(String finalAdVideoUrl, String packageName) {

        // The built URL, which may be null, is saved through setSendData before the intent starts.
        // The context is the activity (the constructor casts it), so no new-task flag is needed
        // for startActivity.
        playerHelper.setSendData(finalAdVideoUrl);
        Intent in = new Intent(Intent.ACTION_VIEW);
        // The playlist item's package name is the app id on the store details page.
        in.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        context.startActivity(in);
    }

    private String buildVideoUrl(String lastSegment, String baseFolder) {
        // Returns null if either part is null. For example, base folder "base" and segment "game"
        // give "base/game/2".
        if (lastSegment != null && baseFolder != null) {
            return baseFolder + "/" + lastSegment + "/2";
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Ad rows are counted too, since they sit in videoItems with their own order values.
        return videoItems.size();
    }

    public void setOnItemActionListener(ItemActionListener clickListener) {
        // Can be set after binding, because the row listeners read this field at tap time.
        this.itemClickListener = clickListener;
    }

    /**
     * Used for both the list row and the grid cell layouts, so both must contain all six view ids.
     * The holder is also its checkbox's click listener.
     */
    class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleView;
        private ImageView thumbView;
        private RelativeLayout rowLayout;
        private ImageView moreButton;
        private TextView durationView;
        private CheckBox checkBox;

        VideoHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_row_videoList_name);
            thumbView = (ImageView) itemView.findViewById(R.id.img_row_videoList_thumb);
            rowLayout = (RelativeLayout) itemView.findViewById(R.id.cv_row_videoList);
            moreButton = (ImageView) itemView.findViewById(R.id.img_row_more_videoList);
            durationView = (TextView) itemView.findViewById(R.id.tv_row_videoList_duration);
            checkBox = (CheckBox) itemView.findViewById(R.id.ckb_row_videoList);
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Hands the tap to the activity, which keeps selectedItems. bindVideoRow reads that
            // list to set the box when the row binds again.
            videoList.onCheckChanged(v, getAdapterPosition());
        }
    }

    /**
     * For each selected item, removes the first equal entry from the shared list and skips items
     * that are not present. No change notification is sent to the RecyclerView here.
     */
    public void removeItems(ArrayList<VideoItem> selectedList) {
        try {
            for (VideoItem vi : selectedList) {
                videoItems.remove(vi);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    /**
     * Switches the adapter between the list (true, with the spacer rows' ads) and the grid
     * (false), and returns the mode it switched to.
     */
    public boolean enableAds() {
        // getItemViewType reads the flag on every call, so rows switch between types 1 and 4 once
        // the RecyclerView asks for their view types again.
        showAds = !showAds;
        return showAds;
    }

    /**
     * Holder for type-3 rows, with the same view ids as NativeAdHolder, found through the outline
     * wrapper. In onError, impressionPending decides whether to fall back to the rotating
     * thumbnail.
     */
    private class CustomAdHolder extends RecyclerView.ViewHolder {
        // True until the first impression of the ad is logged
        boolean impressionPending = true;
        NativeAdLayout adContainer;
        AdIconView adIcon;
        TextView advertiserName;
        MediaView adMedia;
        TextView socialContext;
        TextView adBody;
        Button callToAction;
        LinearLayout adChoicesContainer;
        TextView sponsoredLabel;
        RelativeLayout customAdLayout;
        ImageView adImage;

        CustomAdHolder(View itemView) {
            super(itemView);
            adContainer = (NativeAdLayout) itemView.findViewById(R.id.fb_native_ad_container);
            adIcon = (AdIconView) itemView.findViewById(R.id.native_ad_icon);
            advertiserName = (TextView) itemView.findViewById(R.id.native_ad_title);
            adMedia = (MediaView) itemView.findViewById(R.id.native_ad_media);
            socialContext = (TextView) itemView.findViewById(R.id.native_ad_social_context);
            adBody = (TextView) itemView.findViewById(R.id.native_ad_body);
            callToAction = (Button) itemView.findViewById(R.id.native_ad_call_to_action);
            adChoicesContainer = (LinearLayout) itemView.findViewById(R.id.ad_choices_container);
            sponsoredLabel = (TextView) itemView.findViewById(R.id.sponsored_label);
            customAdLayout = (RelativeLayout) itemView.findViewById(R.id.rl_custom_ad_fb);
            adImage = (ImageView) itemView.findViewById(R.id.img_ad_custom_fb);
        }


    }

    /**
     * Holder for type-2 rows. Its fields match CustomAdHolder's, but its fallback always shows
     * playlist item 0.
     */
    private class NativeAdHolder extends RecyclerView.ViewHolder {
        // True until the first impression of the ad is logged
        boolean impressionPending = true;
        NativeAdLayout adContainer;
        AdIconView adIcon;
        TextView advertiserName;
        MediaView adMedia;
        TextView socialContext;
        TextView adBody;
        Button callToAction;
        LinearLayout adChoicesContainer;
        TextView sponsoredLabel;
        RelativeLayout customAdLayout;
        ImageView adImage;

        NativeAdHolder(View itemView) {
            super(itemView);
            adContainer = (NativeAdLayout) itemView.findViewById(R.id.fb_native_ad_container);
            adIcon = (AdIconView) itemView.findViewById(R.id.native_ad_icon);
            advertiserName = (TextView) itemView.findViewById(R.id.native_ad_title);
            adMedia = (MediaView) itemView.findViewById(R.id.native_ad_media);
            socialContext = (TextView) itemView.findViewById(R.id.native_ad_social_context);
            adBody = (TextView) itemView.findViewById(R.id.native_ad_body);
            callToAction = (Button) itemView.findViewById(R.id.native_ad_call_to_action);
            adChoicesContainer = (LinearLayout) itemView.findViewById(R.id.ad_choices_container);
            sponsoredLabel = (TextView) itemView.findViewById(R.id.sponsored_label);
            customAdLayout = (RelativeLayout) itemView.findViewById(R.id.rl_custom_ad_fb);
            adImage = (ImageView) itemView.findViewById(R.id.img_ad_custom_fb);
        }


    }

    private void showError() {
        // Shows fixed English text through AppUtils, unlike the localized R.string.some_error used
        // in loadThumbnailAd.
        AppUtils.showToast(context, "Some error occur");
    }
}
