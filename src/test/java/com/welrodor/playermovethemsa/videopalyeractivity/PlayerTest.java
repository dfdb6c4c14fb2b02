/*
 * Exercises VideoPlayer_Player under Robolectric on a 360x640 dp xxhdpi screen, which is 1080 by
 * 1920 pixels, the size the touch coordinates rely on. start() builds and sets up the activity
 * from an intent shaped like the video list's (list), the private list's or another app's (view),
 * and keeps its controller in the static field so a test can drive that player's lifecycle
 * afterwards. Tests then move the host clock with idleFor and act through clicks, touches, the
 * popup menu and the resume dialog. They check the views, the engine taken from PlayerView,
 * AppPreferences, the VideoDatabaseHelper rows and the intents started. Preferences and database
 * rows persist across start() calls within a test, which is how positions carry from one player to
 * the next.
 */
package com.welrodor.playermovethemsa.videopalyeractivity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.af;
import com.google.android.exoplayer2.ui.PlayerView;
import com.welrodor.playermovethemsa.HostTest;
import com.welrodor.playermovethemsa.R;
import com.welrodor.playermovethemsa.data.VideoDatabaseHelper;
import com.welrodor.playermovethemsa.data.VideoItem;
import com.welrodor.playermovethemsa.playerrreclasses.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PlayerTest extends HostTest {

    /**
     * Holds only the most recent start(); when a test starts several players, lifecycle calls
     * through it reach the last one.
     */
    private static ActivityController<VideoPlayer_Player> controller;

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static AppPreferences prefs() {
        return new AppPreferences(app());
    }

    /** A row as VideoPlayer_VideoList.reloadVideoItems builds it; spacer rows have order 2 or 3. */
    private static VideoItem item(String path, int order) {
        // Name and title both hold the full path; order 1 is what clip() uses for a video row.
        VideoItem item = new VideoItem();
        item.setName(path);
        item.setTitle(path);
        item.setOrder(order);
        return item;
    }

    private static VideoItem clip(String name, long durationMs) throws Exception {
        // The path field gets the duration in milliseconds as text, for example "65000" for
        // trip.part1.mp4, while the real file path sits in name and title.
        VideoItem item = item(video("Movies", name, durationMs).getPath(), 1);
        item.setPath(String.valueOf(durationMs));
        return item;
    }

    private static Intent list(int position, VideoItem... items) {
        // Extras as the video list sends them: FROM "videoList", the rows as an ArrayList extra
        // and the index of the tapped row.
        return new Intent(app(), VideoPlayer_Player.class).putExtra("FROM", "videoList")
                .putExtra("video_list", new ArrayList<>(Arrays.asList(items))).putExtra("video_position", position);
    }

    private static Intent view(Uri uri) {
        return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*");
    }

    private static VideoPlayer_Player start(Intent intent) {
        // The zero idle lets work posted during setup run before the test looks up views or
        // fragments.
        controller = Robolectric.buildActivity(VideoPlayer_Player.class, intent).setup();
        idleFor(0);
        return controller.get();
    }

    private static af engine(Activity p) {
        return ((PlayerView) p.findViewById(R.id.exo_player_view)).getPlayer();
    }

    /** The host's clock moves a frame or two with view changes: positions are checked to 0.1 s. */
    private static void assertAt(long ms, Activity p) {
        // The engine's p() is compared to ms with a tolerance of 100 either way, so 2000 accepts
        // anything from 1900 to 2100.
        assertEquals(ms, engine(p).p(), 100);
    }

    private static float brightness(Activity p) {
        return p.getWindow().getAttributes().screenBrightness;
    }

    private static String text(Activity p, int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    private static int shown(Activity p, int id) {
        return p.findViewById(id).getVisibility();
    }

    private static void click(Activity p, int id) {
        p.findViewById(id).performClick();
        idleFor(0);
    }

    /** One finger on the player: down at the first point, moved through the others, up at the last. */
    private static void touch(Activity p, float... xy) {
        // Every event shares one down and event time, and the last point is repeated for
        // ACTION_UP; xy must hold x,y pairs, at least one pair, or the indexing runs past the
        // array.
        View view = p.findViewById(R.id.exo_player_view);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, xy[i], xy[i + 1], 0));
        }
        int n = xy.length;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xy[n - 2], xy[n - 1], 0));
    }

    private static void menu(Activity p, int itemId) {
        // Opens the overflow popup, then calls its item listener directly with the item for
        // itemId, as a tap on that item would.
        click(p, R.id.img_more_player);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idleFor(0);
    }

    private static void resumeDialog(Activity p, int... clicks) {
        // The ids are clicked in the order given, so a checkbox id must come before the button it
        // should affect; the 1000 ms idle afterwards lets playback run one second.
        View dialog = ((VideoPlayer_Player) p).getSupportFragmentManager().findFragmentByTag("dialog_resume").getView();
        for (int id : clicks) {
            dialog.findViewById(id).performClick();
        }
        idleFor(1000);
    }

    private static ArrayList<VideoItem> rows(String name) {
        // Walks backwards so remove(i) never shifts a row not yet checked; what remains are the
        // stored rows whose name equals the given path.
        ArrayList<VideoItem> rows = new VideoDatabaseHelper(app()).getAllVideos();
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (!name.equals(rows.get(i).getName())) {
                rows.remove(i);
            }
        }
        return rows;
    }

    @Test
    public void playsTheTappedVideoFromTheList() throws Exception {
        // Position 1 picks trip.part1.mp4, titled "trip" by cutting at the first dot, and the seek
        // bar max is its 65000 ms. Two seconds in, the texts read 0:02 and 1:05, minutes unpadded.
        VideoPlayer_Player p = start(list(1, clip("a.mp4", 5000), clip("trip.part1.mp4", 65000), clip("notes", 5000)));
        SeekBar seek = p.findViewById(R.id.exo_progress_seek);
        assertEquals("trip", text(p, R.id.tv_title));
        assertEquals(65000, seek.getMax());
        idleFor(2000);
        assertEquals("0:02", text(p, R.id.tv_exo_position));
        assertEquals("1:05", text(p, R.id.tv_exo_duration));

        // Pausing swaps the two buttons, and 2 more seconds of clock leave the engine at 2000.
        click(p, R.id.imb_pause);
        assertEquals(View.VISIBLE, shown(p, R.id.imb_play));
        assertEquals(View.GONE, shown(p, R.id.imb_pause));
        idleFor(2000);
        assertAt(2000, p);
        click(p, R.id.imb_play);
        assertEquals(View.GONE, shown(p, R.id.imb_play));
        assertEquals(View.VISIBLE, shown(p, R.id.imb_pause));

        // Simulates a user drag to 30000 ms; one second later the position text reads 0:31. Next
        // then moves to "notes", whose name has no dot to cut.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 30000, true);
        idleFor(1000);
        assertEquals("0:31", text(p, R.id.tv_exo_position));
        click(p, R.id.imb_next);
        assertEquals("notes", text(p, R.id.tv_title));
    }

    @Test
    public void nextAndPreviousSaveTheVideoLeftWhichResumesWhereItWasLastLeft() throws Exception {
        prefs().setDefaultSetting("resume");
        VideoItem a = clip("a.mp4", 10000);
        VideoPlayer_Player p = start(list(0, a, clip("b.mp4", 20000)));
        idleFor(3000);
        click(p, R.id.imb_next);
        idleFor(1000);
        assertEquals("0:20", text(p, R.id.tv_exo_duration));
        // Leaving a by Next after 3 s stores its row with that position, within 100 ms.
        assertEquals(3000, rows(a.getName()).get(0).getDuration(), 100);

        // Prev brings a back where it was left; after 4 more seconds, Next then Prev resume it at
        // 7000, and a still has a single row, so each save updates instead of adding.
        click(p, R.id.imb_prev);
        assertAt(3000, p);
        idleFor(4000);
        click(p, R.id.imb_next);
        click(p, R.id.imb_prev);
        assertAt(7000, p);
        assertEquals(1, rows(a.getName()).size());
    }

    @Test
    public void theResumeModeDecidesWhereAPartlyWatchedVideoStarts() throws Exception {
        // a.b.mp4 lasts 10000 ms; with a stored position of 4000 (40%), "resume" starts at 4000
        // and "start" at 0.
        VideoItem a = clip("a.b.mp4", 10000);
        // Stored by the player; the video list hands the row's position and percentage on.
        new VideoDatabaseHelper(app()).insertVideo(a.getName(), 4000, 40);
        a.setDuration(4000);
        a.setPercentage(40);
        prefs().setDefaultSetting("resume");
        assertAt(4000, start(list(0, a)));
        prefs().setDefaultSetting("start");
        assertAt(0, start(list(0, a)));

        // In "Ask" mode the dialog names the video "a", its resume label must fit within its width
        // minus padding, and the engine's e() must be false until a choice is made.
        prefs().setDefaultSetting("Ask");
        VideoPlayer_Player p = start(list(0, a));
        View dialog = p.getSupportFragmentManager().findFragmentByTag("dialog_resume").getView();
        assertEquals("a", ((TextView) dialog.findViewById(R.id.tv_title_resume_dialog)).getText().toString());
        TextView resume = dialog.findViewById(R.id.tv_res_resume_dialog);
        assertTrue(resume.getWidth() - resume.getTotalPaddingLeft() - resume.getTotalPaddingRight()
                >= resume.getPaint().measureText(resume.getText().toString()));
        assertFalse(engine(p).e());
        // Resuming starts at 4000 and, after the one-second idle, sits at 5000; the mode stays
        // "Ask" because the checkbox was left unticked.
        resumeDialog(p, R.id.tv_res_resume_dialog);
        assertAt(5000, p);
        assertEquals("Ask", prefs().getResumeMode());

        p = start(list(0, a));
        // Ticking the checkbox before Start saves "start" as the mode; playback begins at 0 and
        // reads 1000 after the idle.
        resumeDialog(p, R.id.cb_resume_dialog, R.id.tv_start_resume_dialog);
        assertAt(1000, p);
        assertEquals("start", prefs().getResumeMode());

        // Reset to "Ask" because the previous choice saved "start"; cancelling the dialog starts
        // from 0, so it reads 1000 after one second.
        prefs().setDefaultSetting("Ask");
        p = start(list(0, a));
        ((DialogFragment) p.getSupportFragmentManager().findFragmentByTag("dialog_resume")).getDialog().cancel();
        idleFor(1000);
        assertAt(1000, p);
    }

    @Test
    public void tapsLockResizeAndOrientationWorkTheControls() throws Exception {
        // A single tap at 500,900 toggles the controls: they start shown, so the first tap hides
        // them and the second shows them with the top bar. After 4 s without touch they hide; two
        // more taps show and hide them again, top bar included.
        VideoPlayer_Player p = start(list(0, clip("a.mp4", 20000)));
        touch(p, 500, 900);
        assertEquals(View.GONE, shown(p, R.id.lv_player_control));
        touch(p, 500, 900);
        assertEquals(View.VISIBLE, shown(p, R.id.lv_player_control));
        assertEquals(View.VISIBLE, shown(p, R.id.lv_top));
        idleFor(4000);
        assertEquals(View.GONE, shown(p, R.id.lv_player_control));
        touch(p, 500, 900);
        touch(p, 500, 900);
        assertEquals(View.GONE, shown(p, R.id.lv_top));

        // After lock, a tap leaves the controls hidden; unlock shows them again.
        touch(p, 500, 900);
        click(p, R.id.btn_lock);
        touch(p, 500, 900);
        assertEquals(View.GONE, shown(p, R.id.lv_player_control));
        click(p, R.id.btn_unlock);
        assertEquals(View.VISIBLE, shown(p, R.id.lv_player_control));

        // Each press steps to the next resize mode and shows its label; the fifth press is back at
        // 3 and "Fill", so the cycle has four entries. The label hides again within a second.
        int[] modes = {3, 2, 4, 1, 3};
        String[] labels = {"Fill", "Crop", "Stretch", "Fit", "Fill"};
        for (int i = 0; i < modes.length; i++) {
            click(p, R.id.imb_full);
            assertEquals(modes[i], ((PlayerView) p.findViewById(R.id.exo_player_view)).getResizeMode());
            assertEquals(labels[i], text(p, R.id.tv_player_screenScale));
        }
        idleFor(1000);
        assertEquals(View.GONE, shown(p, R.id.tv_player_screenScale));

        // From portrait the button requests landscape; the qualifier change makes the next press
        // see landscape and request portrait.
        click(p, R.id.imb_orientation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        click(p, R.id.imb_orientation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, p.getRequestedOrientation());

        // The modes change the picture only: the video still ends, which closes the player.
        idleFor(20000);
        assertTrue(p.isFinishing());
    }

    @Test
    public void swipesSetBrightnessVolumeAndSeek() throws Exception {
        // System brightness 102 of 255 is 40%. A drag on the left half at x=200, a first move of
        // 10 px then 310 px more upward, ends at 229/255, shown as " 90" with a leading space.
        // With remember on, a new player starts at that same value.
        Settings.System.putInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        prefs().setRememberBright(true);
        VideoItem a = clip("a.mp4", 60000);
        VideoPlayer_Player p = start(list(0, a));
        touch(p, 200, 1000, 200, 990, 200, 680);
        assertEquals(229 / 255f, brightness(p), 0.001);
        assertEquals(" 90", text(p, R.id.brigtness_perc_center_text));
        assertEquals(229 / 255f, brightness(start(list(0, a))), 0.001);

        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The same drag at x=900, the right half, changes media volume; the expected value is 3
        // plus the 320 px scaled by three times the maximum over the 1920 px height, so a maximum
        // of 15 gives 3 + 14400 / 1920 = 3 + 7 in integer division.
        touch(p, 900, 1000, 900, 990, 900, 680);
        assertEquals(3 + 320 * max * 3 / 1920, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        idleFor(10000);
        // At 10 s, a 161 px drag to the right seeks 7 s forward to 17000, and the same drag to the
        // left returns to 10000.
        touch(p, 300, 900, 461, 900);
        assertAt(17000, p);
        touch(p, 461, 900, 300, 900);
        assertAt(10000, p);
    }

    @Test
    public void touchThresholds() throws Exception {
        Settings.System.putInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        VideoPlayer_Player p = start(list(0, clip("a.mp4", 60000)));
        // x = 540 of 1080 is still the left half; a first move past 80 px starts nothing.
        touch(p, 540, 1000, 540, 900, 540, 680);
        // -1 is the window's no-override value, so the 100 px first move changed nothing; with a
        // 10 px first move the same end point gives 229/255.
        assertEquals(-1f, brightness(p), 0);
        touch(p, 540, 1000, 540, 990, 540, 680);
        assertEquals(229 / 255f, brightness(p), 0.001);

        // 160 px is no seek; 7 s back from under 7 s and forward past the end do nothing.
        idleFor(5000);
        // At 5000, a 7 s step back would give -2000; with the engine at 55000, a step forward
        // would give 62000, past the 60000 clip.
        touch(p, 300, 900, 460, 900);
        touch(p, 461, 900, 300, 900);
        assertAt(5000, p);
        engine(p).a(55000L);
        touch(p, 300, 900, 461, 900);
        assertAt(55000, p);
    }

    @Test
    public void menuSharesOpensTheEqualizerAndTheFloatingPlayer() throws Exception {
        VideoItem a = clip("a.mp4", 60000);
        VideoPlayer_Player p = start(list(0, a));
        // The share intent is ACTION_SEND with the file's content URI from FileProvider, using the
        // package name as authority, in EXTRA_STREAM.
        menu(p, R.id.action_share);
        Intent share = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(FileProvider.getUriForFile(app(), app().getPackageName(), new File(a.getName())),
                share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The audio item adds the equalizer fragment into rl_player_root; it must be shown and as
        // wide as that container.
        menu(p, R.id.action_audio);
        View equalizer = p.getSupportFragmentManager().findFragmentById(R.id.rl_player_root).getView();
        assertTrue(equalizer.isShown());
        assertEquals(p.findViewById(R.id.rl_player_root).getWidth(), equalizer.getWidth());

        idleFor(4000);
        menu(p, R.id.action_others);
        // left is read right after the floating item is chosen; without overlay permission the
        // player asks for it through Settings with request code 2084.
        long left = engine(p).p();
        ShadowActivity.IntentForResult ask = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(2084, ask.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        // The user grants it in Settings and comes back.
        ShadowSettings.setCanDrawOverlays(true);
        // Cycling the lifecycle after the grant is what starts the floating service: it gets the
        // file path in "video_url" and, in "video_duration", the value read as left, within 100,
        // after more than 4 s. The player then finishes.
        controller.pause().stop().restart().start().resume();
        Intent service = shadowOf(p).getNextStartedService();
        assertEquals(a.getName(), service.getStringExtra("video_url"));
        assertTrue(left > 4000);
        assertEquals(left, service.getLongExtra("video_duration", 0), 100);
        assertTrue(p.isFinishing());
    }

    @Test
    public void theEndOfAVideoPlaysTheNextOrCloses() throws Exception {
        prefs().setNextAutoSetting(true);
        // With auto-next on and clips of 3, 4 and 5 s, 4 s of clock pass the end of a: l() reads 1
        // and assertAt holds at 1000. Next gives 2 for l(), and 5 more seconds run past c's end,
        // which closes the player since nothing follows.
        VideoPlayer_Player p = start(list(0, clip("a.mp4", 3000), clip("b.mp4", 4000), clip("c.mp4", 5000)));
        idleFor(4000);
        assertEquals(1, engine(p).l());
        assertAt(1000, p);
        // Next goes on from where the player went by itself.
        click(p, R.id.imb_next);
        assertEquals(2, engine(p).l());
        assertFalse(p.isFinishing());
        idleFor(5000);
        assertTrue(p.isFinishing());

        // With auto-next off, the end of the first 3 s clip closes the player even though b
        // follows.
        prefs().setNextAutoSetting(false);
        p = start(list(0, clip("a.mp4", 3000), clip("b.mp4", 4000)));
        idleFor(3000);
        assertTrue(p.isFinishing());
    }

    @Test
    public void playsAVideoSentByAnotherAppAndResumesItWhereLastLeft() throws Exception {
        prefs().setDefaultSetting("resume");
        File holiday = video("Download", "holiday.2019.mp4", 8000);
        video("Movies", "walk.mp4", 9000);
        VideoPlayer_Player p = start(view(Uri.fromFile(holiday)));
        // holiday.2019.mp4 is titled "holiday", cut at the first dot, and the engine's o() gives
        // its 8000 ms when sent as a file URI.
        assertEquals("holiday", text(p, R.id.tv_title));
        assertEquals(8000, engine(p).o());
        // Left at 2 s, then at 5 s: each reopening resumes at the last position left.
        for (int i = 0; i < 2; i++) {
            idleFor(i == 0 ? 2000 : 3000);
            long left = engine(p).p();
            p.onBackPressed();
            p = start(view(Uri.fromFile(holiday)));
            assertAt(left, p);
        }

        // The host's media store numbers the videos in path order: walk is the second.
        p = start(view(Uri.parse("content://media/external/video/media/2")));
        assertEquals("walk", text(p, R.id.tv_title));
        assertEquals(9000, engine(p).o());
    }

    @Test
    public void reopenedWithoutExtrasRestoresTheLastPlaylistIndexAndPosition() throws Exception {
        prefs().setDefaultSetting("resume");
        // Index 1 is b. After 5 s, back and destroy, a player opened with no extras restores b and
        // a position from AppPreferences that must be at least 4000 for the 5 s played.
        VideoPlayer_Player p = start(list(1, clip("a.mp4", 10000), clip("b.mp4", 20000)));
        idleFor(5000);
        p.onBackPressed();
        controller.pause().stop().destroy();

        p = start(new Intent(app(), VideoPlayer_Player.class));
        assertEquals("b", text(p, R.id.tv_title));
        assertEquals(1, engine(p).l());
        assertTrue(prefs().getCurrentPosition() >= 4000);
        assertAt(prefs().getCurrentPosition(), p);
    }

    @Test
    public void aFileThatCannotBePlayedShowsAnErrorWhoseOkCloses() throws Exception {
        File broken = new File(Environment.getExternalStorageDirectory(), "broken.mp4");
        // A zero-byte file under an .mp4 name cannot be played; the player must show an alert and
        // close only once its OK button is pressed.
        new FileOutputStream(broken).close();
        VideoPlayer_Player p = start(list(0, item(broken.getPath(), 1)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("Can't play this video", message.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertTrue(p.isFinishing());
    }

    @Test
    public void formatDurationAndProgressPercent() {
        // formatDuration and getProgressPercent need no lifecycle, so the activity is only built.
        // 3725000 ms is 1 h 2 min 5 s, shown as "1:2:05" with minutes unpadded after the hours;
        // 999 ms drops to "0:00".
        VideoPlayer_Player p = Robolectric.buildActivity(VideoPlayer_Player.class).get();
        assertEquals("1:2:05", p.formatDuration(3725000));
        assertEquals("1:05", p.formatDuration(65000));
        assertEquals("0:00", p.formatDuration(999));
        // 45500 of 90400 is expected as 50 and equal values as 100; 500 and 900 are both under a
        // second, and with those the results are 0 and, for 5000 over 900, Integer.MAX_VALUE.
        assertEquals(50, p.getProgressPercent(45500, 90400));
        assertEquals(100, p.getProgressPercent(90000, 90000));
        assertEquals(0, p.getProgressPercent(500, 900));
        assertEquals(Integer.MAX_VALUE, p.getProgressPercent(5000, 900));
    }

    @Test
    public void rememberedBrightnessIsParsedAndKeptWithinLimits() throws Exception {
        VideoItem a = clip("a.mp4", 10000);
        prefs().setRememberBright(true);
        // Entries pair by index: "40//100.0" gives 140/255, "300//100.0" is held at 1f,
        // "-200//100.0" at 0.01f, and a non-number or a third "//" part leaves -1f, no override.
        // The saved text is the assertion message, so a failure names the entry.
        String[] saved = {"40//100.0", "300//100.0", "-200//100.0", "x//100.0", "1//2//3"};
        float[] applied = {140 / 255f, 1f, 0.01f, -1f, -1f};
        for (int i = 0; i < saved.length; i++) {
            prefs().saveBrightness(saved[i]);
            assertEquals(saved[i], applied[i], brightness(start(list(0, a))), 0.001);
        }
        // With remember off, even a valid saved value is ignored and the window keeps -1f.
        prefs().setRememberBright(false);
        prefs().saveBrightness("40//100.0");
        assertEquals(-1f, brightness(start(list(0, a))), 0);
    }

    @Test
    public void spacerRowsAreDroppedAndThePositionStillPointsAtTheTappedVideo() throws Exception {
        // Position 2 counts video rows only: once the three spacer rows, with a null path and
        // order 2 or 3, are dropped, a, b and c remain and index 2 is c. Prev then reaches b, not
        // a spacer.
        VideoPlayer_Player p = start(list(2, clip("a.mp4", 3000), item(null, 2), clip("b.mp4", 4000),
                item(null, 3), item(null, 3), clip("c.mp4", 5000)));
        assertEquals("c", text(p, R.id.tv_title));
        assertEquals(5000, engine(p).o());
        click(p, R.id.imb_prev);
        assertEquals(4000, engine(p).o());
    }

    @Test
    public void theTitleIsTheVideoChosenAndThenTheOneNextGoesTo() throws Exception {
        // In "Ask" mode with a stored position for mountain, the title already shows mountain
        // while the dialog is open; after Start, Next moves to sea, the row after the tapped one.
        prefs().setDefaultSetting("Ask");
        VideoItem mountain = clip("mountain.mp4", 10000);
        new VideoDatabaseHelper(app()).insertVideo(mountain.getName(), 4000, 40);
        VideoPlayer_Player p = start(list(1, clip("beach_day.mp4", 10000), mountain, clip("sea.mp4", 10000)));
        View dialog = p.getSupportFragmentManager().findFragmentByTag("dialog_resume").getView();
        assertEquals("mountain", ((TextView) dialog.findViewById(R.id.tv_title_resume_dialog)).getText().toString());
        assertEquals("mountain", text(p, R.id.tv_title));
        resumeDialog(p, R.id.tv_start_resume_dialog);
        click(p, R.id.imb_next);
        assertEquals("sea", text(p, R.id.tv_title));
    }

    @Test
    public void aHiddenVideoIsTitledWithoutItsLeadingDotAndSoIsTheNext() throws Exception {
        // Private-list intents use FROM "private_list" and the "video_list_private" extra with no
        // position, and the first row plays; the leading dot of a hidden name is dropped before
        // the title is cut, for the first video and the next.
        VideoPlayer_Player p = start(new Intent(app(), VideoPlayer_Player.class).putExtra("FROM", "private_list")
                .putExtra("video_list_private", new ArrayList<>(Arrays.asList(clip(".a.mp4", 5000), clip(".b.mp4", 5000)))));
        assertEquals("a", text(p, R.id.tv_title));
        click(p, R.id.imb_next);
        assertEquals("b", text(p, R.id.tv_title));
    }

    @Test
    public void theEndOfAVideoMovesTheTitleAndTheSeekBarToTheNext() throws Exception {
        prefs().setNextAutoSetting(true);
        VideoPlayer_Player p = start(list(0, clip("a.mp4", 3000), clip("b.mp4", 4000)));
        // Auto-next after the 3 s clip must move both the title and the seek bar maximum to b's
        // 4000 ms.
        idleFor(3500);
        assertEquals("b", text(p, R.id.tv_title));
        assertEquals(4000, ((SeekBar) p.findViewById(R.id.exo_progress_seek)).getMax());
    }

    @Test
    public void reopenedFromTheSameListAVideoResumesWhereItWasLeft() throws Exception {
        prefs().setDefaultSetting("resume");
        // Leaving after 20 s in "resume" mode and opening the same row again starts at 20000,
        // although clip() never sets the row's duration or percentage.
        VideoItem algebra = clip("algebra_1.mp4", 65000);
        VideoPlayer_Player p = start(list(0, algebra));
        idleFor(20000);
        p.onBackPressed();
        assertAt(20000, start(list(0, algebra)));
    }

    @Test
    public void aFileProviderUriWithoutAPathPlaysNothingAndShowsNoError() throws Exception {
        File clip = video("Download", "clip.mp4", 5000);
        // For this content URI the player starts no engine and shows no toast.
        VideoPlayer_Player p = start(view(FileProvider.getUriForFile(app(), app().getPackageName(), clip)));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(engine(p));
    }

    @Test
    public void aVideoFromAnotherAppGoesOnWhereItWasWhenTheScreenComesBackAndNextKeepsIt() throws Exception {
        VideoPlayer_Player p = start(view(Uri.fromFile(video("Download", "clip.mp4", 20000))));
        // A stop-and-restart after 5 s must leave the sent video at 5000, and Next, with only one
        // video, keeps that position.
        idleFor(5000);
        controller.pause().stop().restart().start().resume();
        assertAt(5000, p);
        click(p, R.id.imb_next);
        assertAt(5000, p);
    }

    @Test
    public void theSizeProbeIsReleasedOnceItAnswersAndTheTiltSensorWhenTheScreenCloses() throws Exception {
        // Every MediaPlayer the shadow creates is collected, and the first is taken as the size
        // probe. Firing its size listener by reflection with 320 by 240 must leave it in END, the
        // state release() leads to. After destroy, no sensor listener may remain registered.
        List<MediaPlayer> probes = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((probe, shadow) -> probes.add(probe));
        start(list(0, clip("a.mp4", 5000)));
        MediaPlayer probe = probes.get(0);
        ReflectionHelpers.<MediaPlayer.OnVideoSizeChangedListener>getField(probe, "mOnVideoSizeChangedListener")
                .onVideoSizeChanged(probe, 320, 240);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(probe).getState());
        controller.pause().stop().destroy();
        assertTrue(shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE)).getListeners().isEmpty());
    }
}
