/*
 * Tests of the settings sheet and of how its choices change the player. openSettings clicks the
 * settings icon, which puts a SettingsFragment into rl_container_main. tap clicks a row of
 * lv_setting and returns the latest dialog. choose and orientation first check which option the
 * dialog preselects, so every later tap also reads back what an earlier choice stored. play starts
 * VideoPlayer_Player the way the video list does, and the checks read the window attributes, the
 * requested orientation and the player engine. Row 0 is resume, 1 orientation, 2 brightness, 3
 * auto-play and 4 the privacy policy.
 */
package com.welrodor.playermovethemsa.bottomsheet;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.welrodor.playermovethemsa.HostTest;
import com.welrodor.playermovethemsa.R;
import com.welrodor.playermovethemsa.data.VideoDatabaseHelper;
import com.welrodor.playermovethemsa.data.VideoItem;
import com.welrodor.playermovethemsa.playerrreclasses.AppPreferences;
import com.welrodor.playermovethemsa.videopalyeractivity.VideoPlayer_Player;
import com.welrodor.playermovethemsa.videopalyeractivity.Video_MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends HostTest {

    /**
     * This runs only the tasks that are due now; it does not move the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SettingsFragment openSettings() {
        Video_MainActivity main = Robolectric.buildActivity(Video_MainActivity.class).setup().get();
        main.findViewById(R.id.img_settings_main).performClick();
        idle();
        // The cast fails if some other fragment fills the container.
        return (SettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.rl_container_main);
    }

    /** Taps a row of the settings list and returns the dialog it opens. */
    private static AlertDialog tap(SettingsFragment settings, int position) {
        ListView list = settings.getView().findViewById(R.id.lv_setting);
        // populateItems makes the ListView create its rows without a real layout, so
        // getChildAt(position) is not null.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
        // This is the most recently shown dialog. Callers that open no dialog, such as the privacy
        // row, ignore the result.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks an item of a single-choice dialog after checking the one it preselects. */
    private static void choose(AlertDialog dialog, int preselected, int item) {
        ListView list = dialog.getListView();
        // Checking the preselected item is how the tests read back the stored setting.
        assertEquals(preselected, list.getCheckedItemPosition());
        list.performItemClick(list.getChildAt(item), item, item);
        idle();
        // Picking an item must also close the dialog.
        assertFalse(dialog.isShowing());
    }

    /** Picks a choice of the orientation dialog after checking the one it preselects. */
    private static void orientation(SettingsFragment settings, int preselected, int choice) {
        AlertDialog dialog = tap(settings, 1);
        // The orientation dialog uses radio buttons found by view id, so preselected and choice
        // are view ids, not positions.
        assertTrue(((RadioButton) dialog.findViewById(preselected)).isChecked());
        dialog.findViewById(choice).performClick();
        idle();
    }

    /** Starts the player as the video list does; watchedMs is the saved position of a partly watched video. */
    private static ActivityController<VideoPlayer_Player> play(long watchedMs, File... videos) {
        ArrayList<VideoItem> items = new ArrayList<>();
        for (File video : videos) {
            VideoItem item = new VideoItem();
            item.setName(video.getPath());
            item.setTitle(video.getPath());
            item.setPath("5000");
            // The saved watched position goes in through setDuration, and every item gets order 1.
            item.setDuration(watchedMs);
            item.setOrder(1);
            items.add(item);
        }
        Intent intent = new Intent().putExtra("FROM", "videoList").putExtra("video_list", items).putExtra("video_position", 0);
        // Each call creates a new activity. Earlier players stay alive unless the test destroys
        // them.
        ActivityController<VideoPlayer_Player> controller = Robolectric.buildActivity(VideoPlayer_Player.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * Returns the PlayerView's player. Tests only compare the results of its short-named methods.
     */
    private static com.google.android.exoplayer2.af engine(VideoPlayer_Player player) {
        return ((PlayerView) player.findViewById(R.id.exo_player_view)).getPlayer();
    }

    private static void touch(VideoPlayer_Player player, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // The event is sent at x 100, and its down time equals its event time.
        player.findViewById(R.id.exo_player_view).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    /** Whether a view with this text is shown in the activity. */
    private static boolean shows(View view, String text) {
        // The text must match exactly. A match that is not shown counts as absent, and the search
        // moves on to the remaining children.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void resumeChoiceResumesOrRestartsAPartlyWatchedVideo() throws Exception {
        File clip = video("Movies", "clip.mp4", 60000);
        // The history row stores the clip at 20000 ms, the same position play() passes in.
        new VideoDatabaseHelper(RuntimeEnvironment.getApplication()).insertVideo(clip.getPath(), 20000, 33);
        SettingsFragment settings = openSettings();
        // The resume row starts with item 2 checked. Choosing 0 should make the player start
        // between 20000 and 21000.
        choose(tap(settings, 0), 2, 0);
        long resumed = engine(play(20000, clip).get()).p();
        assertTrue(resumed >= 20000 && resumed < 21000);

        // The dialog now opens with 0 checked, which proves the choice was stored. Choosing 1
        // restarts the clip, so p() stays below 1000.
        choose(tap(settings, 0), 0, 1);
        assertTrue(engine(play(20000, clip).get()).p() < 1000);
    }

    @Test
    public void brightnessAndAutoPlayChoicesLeaveTheResumeChoiceAlone() throws Exception {
        SettingsFragment settings = openSettings();
        // Sets resume to item 1, brightness from 1 to 0 and auto-play from 0 to 1. The resume mode
        // read back must still be "start".
        choose(tap(settings, 0), 2, 1);
        choose(tap(settings, 2), 1, 0);
        choose(tap(settings, 3), 0, 1);
        assertEquals("start", new AppPreferences(settings.getActivity()).getResumeMode());

        // A new fragment must preselect every stored choice: resume 1, brightness 0 and auto-play
        // 1.
        SettingsFragment reopened = openSettings();
        choose(tap(reopened, 0), 1, 1);
        choose(tap(reopened, 2), 0, 0);
        choose(tap(reopened, 3), 1, 1);
    }

    @Test
    public void landscapeFollowsTheVideoShapeAndAutomaticLeavesRotationToTheDevice() throws Exception {
        File clip = video("Movies", "clip.mp4", 60000);
        final List<MediaPlayer> created = new ArrayList<>();
        // The listener collects every MediaPlayer the app creates, so portraitVideoSize can reach
        // the newest one.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> created.add(mediaPlayer));
        SettingsFragment settings = openSettings();
        // Landscape is preselected by default, and the test switches to automatic.
        orientation(settings, R.id.tv_orDialog_landscape, R.id.tv_orDialog_automatic);
        VideoPlayer_Player player = play(0, clip).get();
        // With a portrait-shaped video, automatic leaves the requested orientation UNSPECIFIED and
        // hides the orientation button.
        portraitVideoSize(created);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, player.getRequestedOrientation());
        assertEquals(View.GONE, player.findViewById(R.id.imb_orientation).getVisibility());
        // Two tap pairs leave the controls visible, and the orientation button stays hidden.
        for (int tap = 0; tap < 2; tap++) {
            touch(player, MotionEvent.ACTION_DOWN, 500);
            touch(player, MotionEvent.ACTION_UP, 500);
        }
        assertEquals(View.VISIBLE, player.findViewById(R.id.lv_player_control).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.imb_orientation).getVisibility());

        // Automatic is now preselected. After switching back to landscape, the same
        // portrait-shaped video makes the player request PORTRAIT.
        orientation(settings, R.id.tv_orDialog_automatic, R.id.tv_orDialog_landscape);
        player = play(0, clip).get();
        portraitVideoSize(created);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
    }

    /** The media framework reports a 1080x1920 video to the size listener the player set on its MediaPlayer. */
    private static void portraitVideoSize(List<MediaPlayer> created) {
        MediaPlayer mediaPlayer = created.get(created.size() - 1);
        // The listener is read from a private field by reflection. It is null if the player never
        // set one, and the next line would then throw.
        MediaPlayer.OnVideoSizeChangedListener listener = ReflectionHelpers.getField(mediaPlayer, "mOnVideoSizeChangedListener");
        listener.onVideoSizeChanged(mediaPlayer, 1080, 1920);
    }

    @Test
    public void rememberedBrightnessIsReappliedOnTheNextVideo() throws Exception {
        File clip = video("Movies", "clip.mp4", 60000);
        SettingsFragment settings = openSettings();
        // Brightness moves from 1 to 0, and the change must show a visible "Settings saved" text.
        choose(tap(settings, 2), 1, 0);
        assertTrue(shows(settings.getActivity().getWindow().getDecorView(), "Settings saved"));

        ActivityController<VideoPlayer_Player> first = play(0, clip);
        // A 50 px upward drag on the player view changes the window brightness.
        touch(first.get(), MotionEvent.ACTION_DOWN, 500);
        touch(first.get(), MotionEvent.ACTION_MOVE, 450);
        touch(first.get(), MotionEvent.ACTION_UP, 450);
        float brightness = first.get().getWindow().getAttributes().screenBrightness;
        // The first player is fully destroyed, so the second one can only get the value from what
        // was stored.
        first.pause().stop().destroy();
        // The brightness must lie strictly between 0.1 and 0.9, away from either end, so the check
        // shows the drag actually moved it.
        assertTrue(brightness > 0.1f && brightness < 0.9f);
        assertEquals(brightness, play(0, clip).get().getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void autoPlayNextPlaysTheNextVideoOrClosesThePlayer() throws Exception {
        File first = video("Movies", "a.mp4", 5000);
        File second = video("Movies", "b.mp4", 5000);
        SettingsFragment settings = openSettings();
        // Auto-play goes from 0 to 1. After 6000 ms, past the end of the 5 s first video, the
        // player must be finishing.
        choose(tap(settings, 3), 0, 1);
        VideoPlayer_Player player = play(0, first, second).get();
        idleFor(6000);
        assertTrue(player.isFinishing());

        // Auto-play is switched back to 0, so after the first video the player stays open. The
        // checks then expect l() to be 1 and e() to be true.
        choose(tap(settings, 3), 1, 0);
        player = play(0, first, second).get();
        idleFor(6000);
        assertFalse(player.isFinishing());
        assertEquals(1, engine(player).l());
        assertTrue(engine(player).e());
    }

    @Test
    public void privacyPolicyShowsTheShippedPageAndBackReturnsThroughSettings() throws Exception {
        SettingsFragment settings = openSettings();
        Video_MainActivity main = (Video_MainActivity) settings.getActivity();
        ListView list = settings.getView().findViewById(R.id.lv_setting);
        shadowOf(list).populateItems();
        // Row 4 must be the one titled "Privacy Policy".
        assertEquals("Privacy Policy", ((TextView) list.getChildAt(4)).getText().toString());
        tap(settings, 4);
        Fragment privacy = main.getSupportFragmentManager().findFragmentById(R.id.rl_container_main);
        assertTrue(privacy instanceof PrivacyPolicyFragment);
        WebView page = privacy.getView().findViewById(R.id.wv_privacy);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(page).getLastLoadedUrl());
        try (InputStream asset = main.getAssets().open("privacy_policy.html")) {
            // read() returns -1 for an empty asset, so this checks the page has content.
            assertTrue(asset.read() > 0);
        }

        // Back on the privacy page returns to settings. Back on settings then leaves the container
        // empty.
        privacy.getView().findViewById(R.id.img_back_privacy).performClick();
        idle();
        Fragment back = main.getSupportFragmentManager().findFragmentById(R.id.rl_container_main);
        assertTrue(back instanceof SettingsFragment);
        back.getView().findViewById(R.id.img_back_settings).performClick();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.rl_container_main));
    }
}
