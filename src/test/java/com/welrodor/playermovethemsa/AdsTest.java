/*
 * Robolectric tests of the ad fallbacks in the video list, the private list and the player. Each
 * test writes video files with HostTest.video and opens an activity whose intent carries a list of
 * AdItem. It then drains the main looper until the ad views have reacted to their load failures. A
 * failed banner should end up hidden. A failed native ad row should show the AdItem's image,
 * copied into StoragePaths.folderPath, and a tap on that image should open the store and store a
 * send_data string. An interstitial error should leave the player running.
 */
package com.welrodor.playermovethemsa;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrodor.playermovethemsa.data.VideoItem;
import com.welrodor.playermovethemsa.model.AdItem;
import com.welrodor.playermovethemsa.playerrreclasses.AppPreferences;
import com.welrodor.playermovethemsa.videopalyeractivity.VideoPlayer_Player;
import com.welrodor.playermovethemsa.videopalyeractivity.VideoPlayer_PrivateList;
import com.welrodor.playermovethemsa.videopalyeractivity.VideoPlayer_VideoList;
import com.welrodor.playermovethemsa.videoplayerrutil.StoragePaths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Bitmap.compress and image decoding produce real pixels, which the
 * fallback image checks need.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest extends HostTest {

    /** Idles the main looper with short sleeps until the ad SDKs' callbacks make it true. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Each round drains the looper and then sleeps 50 ms of real time, so work done off the
        // main thread can post its result; 200 rounds allow about ten seconds.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The condition is checked once more, so a timeout fails the test instead of passing
        // silently.
        assertTrue(condition.call());
    }

    /**
     * The ad list is passed as a Serializable extra under "ad_data"; setup() takes the activity
     * through create, start, resume and the first layout.
     */
    private static VideoPlayer_VideoList openVideoList(ArrayList<AdItem> ads) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayer_VideoList.class)
                .putExtra("FROM", "main_page").putExtra("mName", "Movies").putExtra("ad_data", ads);
        return Robolectric.buildActivity(VideoPlayer_VideoList.class, intent).setup().get();
    }

    @Test
    public void aFailedAdMobBannerGivesWayToFacebooksWhoseErrorHidesTheBanner() throws Exception {
        video("Movies", "clip.mp4", 5000);
        final LinearLayout banner = openVideoList(new ArrayList<AdItem>()).findViewById(R.id.ll_banner_videoList);
        shadowOf(Looper.getMainLooper()).idle();
        // Straight after the first idle, the banner holds exactly one child and it is already the
        // Facebook view, so the first banner has been replaced before this point.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
        // The Facebook error comes later, so only the polling loop sees the banner become GONE.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return banner.getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void aFailedNativeAdRowShowsTheCachedCrossPromotionThatOpensTheStore() throws Exception {
        video("Movies", "clip.mp4", 5000);
        // With two videos, the tests below expect an ad row at adapter position 1.
        video("Movies", "film.mp4", 6000);
        // A 40x40 red PNG in the cache directory serves as the AdItem's image source.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "promo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<AdItem> ads = new ArrayList<>();
        ads.add(new AdItem(image.getPath(), "com.example.promoted", "base"));
        VideoPlayer_VideoList videoList = openVideoList(ads);
        RecyclerView list = videoList.findViewById(R.id.rv_videoList);
        final View adRow = row(list, 1);
        // The app is expected to copy the promotion image into StoragePaths.folderPath under the
        // same file name.
        final File cached = new File(StoragePaths.folderPath, "promo.png");
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Both must hold: the copied file is not empty, and the row's image view has a
                // drawable.
                return cached.length() > 0 && ((ImageView) adRow.findViewById(R.id.img_ad_custom_fb)).getDrawable() != null;
            }
        });
        assertEquals(View.GONE, adRow.findViewById(R.id.fb_native_ad_container).getVisibility());

        adRow.findViewById(R.id.rl_custom_ad_fb).performClick();
        // The tap should start an activity whose URI is the store details page for the AdItem's
        // package name.
        Intent store = shadowOf(videoList).getNextStartedActivity();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.promoted"), store.getData());
        assertTrue(StoragePaths.enabled);
        // The stored send_data value begins with the AdItem's third value, "base".
        assertEquals("base/promoted/2", RuntimeEnvironment.getApplication()
                .getSharedPreferences("video_player_prefs", 0).getString("send_data", null));

        // a later bind reads the image from the cache
        image.delete();
        // The source image was just deleted, so a fresh list opened with the same ads can only
        // show the image if it reads the cached copy.
        final View laterAdRow = row((RecyclerView) openVideoList(ads).findViewById(R.id.rv_videoList), 1);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) laterAdRow.findViewById(R.id.img_ad_custom_fb)).getDrawable() != null;
            }
        });
    }

    @Test
    public void twoAdRowsBoundBeforeTheirErrorsEachShowTheirOwnFallback() throws Exception {
        // 31 videos make the list long enough for ad rows at positions 14 and 29. Both rows are
        // bound before either ad error arrives, and each must still show its own fallback. Only
        // visibility is checked, so the image name here need not exist.
        for (int i = 0; i < 31; i++) {
            video("Movies", String.format("v%02d.mp4", i), 1000);
        }
        ArrayList<AdItem> ads = new ArrayList<>();
        ads.add(new AdItem("promo.png", "com.example.promoted", "base"));
        RecyclerView list = openVideoList(ads).findViewById(R.id.rv_videoList);
        // row() measures and lays the list out, which binds the row that was just scrolled to.
        list.scrollToPosition(14);
        final View first = row(list, 14).findViewById(R.id.rl_custom_ad_fb);
        list.scrollToPosition(29);
        final View second = row(list, 29).findViewById(R.id.rl_custom_ad_fb);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return first.getVisibility() == View.VISIBLE && second.getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void aFailedNativeAdRowInThePrivateListShowsTheCrossPromotion() throws Exception {
        // The private list reads its videos from AppPreferences rather than from a folder. The
        // fifteen items take indices 10 to 24 and give an ad row at position 14.
        ArrayList<VideoItem> hidden = new ArrayList<>();
        for (int i = 10; i < 25; i++) {
            VideoItem item = new VideoItem();
            item.setName(video("Movies", ".v" + i + ".mp4", 5000).getPath());
            item.setTitle(item.getName());
            hidden.add(item);
        }
        new AppPreferences(RuntimeEnvironment.getApplication()).setPrivateVideoList(hidden);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "promo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<AdItem> ads = new ArrayList<>();
        ads.add(new AdItem(image.getPath(), "com.example.promoted", "base"));
        // The private list takes its ads under "ad_list", not "ad_data".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayer_PrivateList.class).putExtra("ad_list", ads);
        RecyclerView list = Robolectric.buildActivity(VideoPlayer_PrivateList.class, intent).setup().get().findViewById(R.id.rv_PrivateVideoList);
        list.scrollToPosition(14);
        // Moving the clock 100 ms lets the scroll's layout finish before the holder at position 14
        // is looked up.
        idleFor(100);
        final ImageView adImage = list.findViewHolderForAdapterPosition(14).itemView.findViewById(R.id.img_ad_custom_fb);
        // A lambda is used because the check itself has to advance the clock on each round.
        await(() -> {
            idleFor(100); // the window lays out what the fallback shows
            return adImage.getDrawable() != null;
        });
    }

    @Test
    public void anInterstitialErrorLeavesThePlayerPlaying() throws Exception {
        File clip = video("Movies", "clip.mp4", 60000);
        VideoItem item = new VideoItem();
        item.setName(clip.getPath());
        item.setTitle(clip.getPath());
        // The player takes the one-item playlist under "video_list" and starts at "video_position"
        // 0.
        item.setPath("60000");
        item.setOrder(1);
        ArrayList<VideoItem> playlist = new ArrayList<>();
        playlist.add(item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayer_Player.class)
                .putExtra("FROM", "videoList").putExtra("video_list", playlist).putExtra("video_position", 0);
        final VideoPlayer_Player player = Robolectric.buildActivity(VideoPlayer_Player.class, intent).setup().get();
        // There is no condition to poll, so about two seconds of idling and sleeping give the
        // interstitial time to fail before the activity's state is checked.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(player.isFinishing());
        // A visible pause button shows the player is still in its playing state.
        assertEquals(View.VISIBLE, player.findViewById(R.id.imb_pause).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.rl_player_root).getVisibility());
        assertNotNull(player.findViewById(R.id.exo_player_view));
    }
}
