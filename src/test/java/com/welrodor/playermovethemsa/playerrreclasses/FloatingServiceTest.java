/*
 * Tests of VideoPlayer_FloatingServiceohfhghjd, which plays a video in an overlay window. startAt
 * writes a 60 s clip and starts the service with its path, start position and index. It keeps the
 * controller and clip for later steps and returns the window view taken from the shadow window
 * manager. Tests then click and touch that window and advance the looper clock so playback moves
 * on. Results are read from the seek bars, the window layout params, the "service_enabled"
 * preference, the VideoDatabaseHelper history, and the starts and stops the shadows record.
 */
package com.welrodor.playermovethemsa.playerrreclasses;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.af;
import com.google.android.exoplayer2.ui.PlayerView;
import com.welrodor.playermovethemsa.HostTest;
import com.welrodor.playermovethemsa.R;
import com.welrodor.playermovethemsa.data.VideoDatabaseHelper;
import com.welrodor.playermovethemsa.data.VideoItem;
import com.welrodor.playermovethemsa.model.AdItem;
import com.welrodor.playermovethemsa.videopalyeractivity.VideoPlayer_Player;
import com.welrodor.playermovethemsa.videopalyeractivity.VideoPlayer_VideoList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatingServiceTest extends HostTest {

    /**
     * JUnit creates a new instance for each test, so clip and controller start out null.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private File clip;
    private ServiceController<VideoPlayer_FloatingServiceohfhghjd> controller;

    /** Starts the service with the intent the player sends: the video, its position and index. */
    private View startAt(long position) throws Exception {
        clip = video("Movies", "clip.mp4", 60000);
        Intent intent = new Intent(app, VideoPlayer_FloatingServiceohfhghjd.class)
                .putExtra("video_url", clip.getPath()).putExtra("video_duration", position).putExtra("v_position", 0);
        // The start uses startId 1. idleFor(0) then runs the tasks posted while the service
        // started.
        controller = Robolectric.buildService(VideoPlayer_FloatingServiceohfhghjd.class, intent).create().startCommand(0, 1);
        idleFor(0);
        return window();
    }

    private View window() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // Returns null when no window is attached, as after the service is destroyed.
        return views.isEmpty() ? null : views.get(0);
    }

    private static void touch(View view, int action, float x, float y) {
        view.findViewById(R.id.root_container).dispatchTouchEvent(
                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static af engine(View window) {
        return ((PlayerView) window.findViewById(R.id.exo_popUp_playerView)).getPlayer();
    }

    private static SeekBar seekBar(View window) {
        return window.findViewById(R.id.seek_popUp);
    }

    private boolean serviceEnabled() {
        return app.getSharedPreferences("video_player_prefs", 0).getBoolean("service_enabled", false);
    }

    private VideoItem history() {
        ArrayList<VideoItem> rows = new VideoDatabaseHelper(app).getAllVideos();
        // Exactly one history row is expected, so repeated saves must update the row rather than
        // add another.
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    @Test
    public void playsTheVideoInAnOverlayWindowFromTheGivenPosition() throws Exception {
        View window = startAt(20000);
        // The window must be an application overlay, and its title must show only the file name.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) window.getLayoutParams()).type);
        assertEquals("clip.mp4", ((TextView) window.findViewById(R.id.tv_floating_name)).getText().toString());
        assertTrue(serviceEnabled());
        // The seek bar's maximum is the 60000 ms duration. After 3 s from 20000, progress must
        // have reached 22000.
        idleFor(3000);
        assertEquals(60000, seekBar(window).getMax());
        assertTrue(seekBar(window).getProgress() >= 22000);
    }

    @Test
    public void aSecondStartReleasesThePlayerOfTheFirst() throws Exception {
        View window = startAt(0);
        af first = engine(window);
        // A second start with startId 2 makes the first engine's s() false, while the engine the
        // window now holds reports e() as true.
        controller.startCommand(0, 2);
        assertFalse(first.s());
        assertTrue(engine(window).e());
    }

    @Test
    public void aShortTapTogglesTheControls() throws Exception {
        View window = startAt(0);
        View controls = window.findViewById(R.id.rl_control_popUp);
        assertEquals(View.GONE, controls.getVisibility());
        // Down and up at the same point with no move in between count as a tap.
        touch(window, MotionEvent.ACTION_DOWN, 20, 70);
        touch(window, MotionEvent.ACTION_UP, 20, 70);
        assertEquals(View.VISIBLE, controls.getVisibility());
        touch(window, MotionEvent.ACTION_DOWN, 20, 70);
        touch(window, MotionEvent.ACTION_UP, 20, 70);
        assertEquals(View.GONE, controls.getVisibility());
    }

    @Test
    public void pausePlaySeekAndVolumeControlThePlayback() throws Exception {
        View window = startAt(0);
        View play = window.findViewById(R.id.img_play_popUp);
        View pause = window.findViewById(R.id.img_pause_popUp);
        assertEquals(View.GONE, play.getVisibility());
        pause.performClick();
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, pause.getVisibility());
        play.performClick();
        assertEquals(View.VISIBLE, pause.getVisibility());

        idleFor(1000);
        // The listener is called directly, with fromUser true, to seek to 45000.
        shadowOf(seekBar(window)).getOnSeekBarChangeListener().onProgressChanged(seekBar(window), 45000, true);
        idleFor(1000);
        assertTrue(seekBar(window).getProgress() >= 45000);

        SeekBar volume = window.findViewById(R.id.seek_volume_popUp);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The volume bar spans the music stream's range, and moving it to 4 sets that stream to 4.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 4, true);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void theSizeButtonExpandsToFullWidthAndBack() throws Exception {
        View window = startAt(0);
        // The first click sets the width to MATCH_PARENT and shows the volume row. The second
        // click hides the row and sets the width back to the measured pixel width.
        window.findViewById(R.id.img_screenSize_popUp).performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, window.getLayoutParams().width);
        assertEquals(View.VISIBLE, window.findViewById(R.id.ll_volume_seek).getVisibility());
        window.findViewById(R.id.img_screenSize_popUp).performClick();
        assertEquals(View.GONE, window.findViewById(R.id.ll_volume_seek).getVisibility());
        assertEquals(window.getMeasuredWidth(), window.getLayoutParams().width);
    }

    @Test
    public void draggingMovesTheWindowByTheFingersTravel() throws Exception {
        View window = startAt(0);
        // Down at (100, 100) and a move to (150, 180) must leave x at 50 and y at 180.
        touch(window, MotionEvent.ACTION_DOWN, 100, 100);
        touch(window, MotionEvent.ACTION_MOVE, 150, 180);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(50, params.x);
        assertEquals(180, params.y);
    }

    @Test
    public void backToThePlayerSavesTheHistoryAndTheVideoGoesOnThere() throws Exception {
        View window = startAt(20000);
        ArrayList<VideoItem> playlist = new ArrayList<>();
        VideoItem item = new VideoItem();
        item.setName(clip.getPath());
        item.setTitle(clip.getPath());
        playlist.add(item);
        AppPreferences prefs = new AppPreferences(app);
        // The playlist and "resume" mode are stored so the player that reopens continues from the
        // saved point.
        prefs.savePlaylist(playlist);
        prefs.setResumeMode("resume");
        // Ten seconds of playback from 20000 put the position at 30000 or more when it is saved.
        idleFor(10000);
        window.findViewById(R.id.img_backToActivity_popUp).performClick();

        assertEquals(clip.getPath(), history().getName());
        assertTrue(history().getDuration() >= 30000);
        // In whole seconds, 30 of 60 gives 50.
        assertEquals(50, history().getPercentage());
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The returned intent is marked "popUp", and the service must have stopped itself.
        assertEquals("popUp", back.getStringExtra("FROM"));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());

        // Opened with that intent, the player must carry on from 30000 or later.
        VideoPlayer_Player player = Robolectric.buildActivity(VideoPlayer_Player.class, back).setup().get();
        idleFor(1000);
        SeekBar progress = player.findViewById(R.id.exo_progress_seek);
        assertTrue(progress.getProgress() >= 30000);
    }

    @Test
    public void closeSavesTheHistoryAndTheWindowGoes() throws Exception {
        View window = startAt(20000);
        idleFor(10000);
        window.findViewById(R.id.img_close_popUp).performClick();
        assertTrue(history().getDuration() >= 30000);
        // A second click must not add a second history row.
        window.findViewById(R.id.img_close_popUp).performClick();
        assertEquals(1, new VideoDatabaseHelper(app).getAllVideos().size());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // Destroying the service removes the window and clears "service_enabled".
        controller.destroy();
        assertEquals(null, window());
        assertFalse(serviceEnabled());
    }

    @Test
    public void atTheEndTheVideoStartsAgain() throws Exception {
        // Started 2 s before the end, progress below 3000 after 4 s shows the video wrapped to the
        // start.
        View window = startAt(58000);
        idleFor(4000);
        assertTrue(seekBar(window).getProgress() < 3000);
    }

    @Test
    public void percentOfCountsWholeSeconds() {
        // The service is constructed directly, with no lifecycle. 45500 of 90400 ms is 45 of 90
        // whole seconds, which gives 50. A total of 500 ms is zero whole seconds and still yields
        // 0.
        VideoPlayer_FloatingServiceohfhghjd service = new VideoPlayer_FloatingServiceohfhghjd();
        assertEquals(50, service.percentOf(45500, 90400));
        assertEquals(0, service.percentOf(0, 500));
    }

    @Test
    public void theVideoListStopsARunningFloatingPlayerBeforeItPlays() throws Exception {
        video("Movies", "clip.mp4", 60000);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, VideoPlayer_FloatingServiceohfhghjd.class);
        // The shadow ActivityManager reports the floating service as running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        Intent open = new Intent(app, VideoPlayer_VideoList.class).putExtra("FROM", "main_page")
                .putExtra("mName", "Movies").putExtra("ad_data", new ArrayList<AdItem>());
        VideoPlayer_VideoList videoList = Robolectric.buildActivity(VideoPlayer_VideoList.class, open).setup().get();
        // Tapping the first row's card must stop the running service and start the player, and the
        // two asserts read both recorded events.
        row((android.support.v7.widget.RecyclerView) videoList.findViewById(R.id.rv_videoList), 0)
                .findViewById(R.id.cv_row_videoList).performClick();

        assertEquals(VideoPlayer_FloatingServiceohfhghjd.class.getName(),
                shadowOf(videoList).getNextStoppedService().getComponent().getClassName());
        assertEquals(VideoPlayer_Player.class.getName(),
                shadowOf(videoList).getNextStartedActivity().getComponent().getClassName());
    }
}
