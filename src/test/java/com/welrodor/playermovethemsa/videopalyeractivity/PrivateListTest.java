/*
 * Drives the private list, VideoPlayer_PrivateList, under Robolectric from end to end. Each test
 * creates videos in the emulated Movies folder and hides them through the video list's own UI, so
 * the private list holds real entries. It then opens the private list and acts on rows through
 * clicks, bottom sheets and confirm dialogs. Results are read back from row texts, the
 * dot-prefixed files left in Movies, started intents and a player built from the recorded intent.
 * Row positions count the spacer rows the adapter inserts, so three hidden videos show as a,
 * spacer, b, c. The SD-card tests install a document-tree provider and a shadow that reports a
 * second external volume.
 */
package com.welrodor.playermovethemsa.videopalyeractivity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.af;
import com.google.android.exoplayer2.ui.PlayerView;
import com.welrodor.playermovethemsa.HostTest;
import com.welrodor.playermovethemsa.R;
import com.welrodor.playermovethemsa.data.VideoItem;
import com.welrodor.playermovethemsa.model.AdItem;
import com.welrodor.playermovethemsa.playerrreclasses.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrivateListTest extends HostTest {

    /** Offline, so no ad SDK thread outlives a test. */
    @Before
    public void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
    }

    /**
     * Opens the folder's video list the way the main screen does, with an empty ad list, and
     * returns it after setup has carried it through to the resumed state.
     */
    private static VideoPlayer_VideoList videoList(String folder) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayer_VideoList.class)
                .putExtra("FROM", "main_page").putExtra("mName", folder)
                .putExtra("ad_data", new ArrayList<AdItem>());
        return Robolectric.buildActivity(VideoPlayer_VideoList.class, intent).setup().get();
    }

    /** Hides every video of the folder through the video list's own hide: all rows checked. */
    private static void hideAll(String folder) {
        VideoPlayer_VideoList videoList = videoList(folder);
        RecyclerView rows = videoList.findViewById(R.id.rv_videoList);
        // A long click on the first row turns on selection mode, which shows the checkboxes but
        // selects nothing, so every row, the first included, is ticked by the loop below.
        row(rows, 0).findViewById(R.id.cv_row_videoList).performLongClick();
        // The returned texts are not used; the call is made on the list before its children are
        // walked.
        rowTexts(rows, View.NO_ID);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View box = rows.getChildAt(i).findViewById(R.id.ckb_row_videoList);
            // Only children that show a visible checkbox are ticked, which passes over the spacer
            // rows.
            if (box != null && box.getVisibility() == View.VISIBLE) {
                box.performClick();
            }
        }
        // Hide acts on the ticked rows once its confirm dialog is answered; the one-second idle
        // lets the hiding finish before a private list is opened and reads what was stored.
        videoList.findViewById(R.id.img_tbVideoList_hideMultiple).performClick();
        confirm();
        idleFor(1000);
    }

    /**
     * Each call builds a new private list activity, so tests call it again to check what was
     * persisted rather than what one activity holds in memory.
     */
    private static VideoPlayer_PrivateList open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayer_PrivateList.class)
                .putExtra("ad_list", new ArrayList<AdItem>());
        return Robolectric.buildActivity(VideoPlayer_PrivateList.class, intent).setup().get();
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rv_PrivateVideoList);
    }

    private static List<String> names(Activity activity) {
        // Idles first so rows changed by a hide, unlock or delete are rebound before their names
        // are read.
        idleFor(1000);
        return rowTexts(list(activity), R.id.tv_row_videoList_name);
    }

    private static View sheet(FragmentActivity activity) {
        // Lets the fragment transaction that shows the bottom sheet run, so the lookup by the tag
        // "bottom_view_video_list" finds it.
        idleFor(0);
        return ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("bottom_view_video_list")).getView();
    }

    private static void tap(Activity activity, int row, int view) {
        row(list(activity), row).findViewById(view).performClick();
    }

    /** Chooses an action of the row's bottom sheet, then confirms its dialog. */
    private static void choose(VideoPlayer_PrivateList activity, int row, int action) {
        // The row's more button opens the sheet; the chosen action opens a confirm dialog, which
        // confirm answers with the positive button.
        tap(activity, row, R.id.img_row_more_videoList);
        sheet(activity).findViewById(action).performClick();
        confirm();
    }

    private static void confirm() {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    private static void answer(int button) {
        // Idles before the click so the dialog is showing and after it so the click's work runs;
        // the latest dialog must be an AlertDialog for the cast to hold.
        idleFor(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idleFor(0);
    }

    private static void select(VideoPlayer_PrivateList activity, int... rows) {
        // The long click on the first given row only starts selection mode; each given row is then
        // ticked by tapping its checkbox. At least one row must be given, since rows[0] is read.
        row(list(activity), rows[0]).findViewById(R.id.cv_row_videoList).performLongClick();
        for (int row : rows) {
            tap(activity, row, R.id.ckb_row_videoList);
        }
    }

    private static List<String> hiddenFiles() {
        // Hidden videos are the dot-prefixed names in Movies; sorting makes the comparison
        // independent of the order in which the directory lists them.
        List<String> names = Arrays.asList(dir("Movies").list((d, name) -> name.startsWith(".")));
        Collections.sort(names);
        return names;
    }

    /** A video in Movies whose duration the host knows under its hidden name too. */
    private static void movie(String name, long durationMs) throws Exception {
        video("Movies", name, durationMs);
        // Hiding renames clip.mp4 to .clip.mp4, so the same duration is registered for that path
        // too; the 01:05 checks on the private list rely on it.
        knowDuration(new File(dir("Movies"), "." + name).getPath(), durationMs);
    }

    private static File dir(String folder) {
        return new File(Environment.getExternalStorageDirectory(), folder);
    }

    private static List<Integer> rowTypes(RecyclerView rows) {
        List<Integer> types = new ArrayList<>();
        // Reads every adapter position, including rows not laid out, so the list of types shows
        // where the spacer rows sit.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            types.add(rows.getAdapter().getItemViewType(i));
        }
        return types;
    }

    /** Starts the player as the private list does for a row; returns its engine. */
    private static af play(VideoPlayer_PrivateList activity, int row) {
        // Tapping the row's card asks the activity to start the player; the intent is taken from
        // the shadow, where it is recorded rather than delivered.
        tap(activity, row, R.id.cv_row_videoList);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("private_list", intent.getStringExtra("FROM"));
        // Delivered as the system does, parceled: the player gets its own copy of the list.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        // The player is built from the parceled intent and idled for two seconds so it can prepare
        // before the engine in its player view is returned.
        VideoPlayer_Player player = Robolectric.buildActivity(VideoPlayer_Player.class, intent).setup().get();
        idleFor(2000);
        return ((PlayerView) player.findViewById(R.id.exo_player_view)).getPlayer();
    }

    @Test
    public void listsHiddenVideosWithNameAndDuration() throws Exception {
        movie("clip.mp4", 65000);
        // Only Movies is hidden below, so this Camera video must not reach the private list.
        video("Camera", "film.mp4", 7000);
        hideAll("Movies");
        VideoPlayer_PrivateList activity = open();
        assertEquals(Arrays.asList("clip"), names(activity));
        // 65000 ms is 65 seconds, shown as one minute and five seconds.
        assertEquals(Arrays.asList("01:05"), rowTexts(list(activity), R.id.tv_row_videoList_duration));
    }

    @Test
    public void layoutToggleSwitchesAndIsRemembered() throws Exception {
        open().findViewById(R.id.img_toolbar).performClick(); // an empty list: no crash
        movie("clip.mp4", 65000);
        hideAll("Movies");
        VideoPlayer_PrivateList activity = open();
        activity.findViewById(R.id.img_toolbar).performClick();
        assertTrue(list(activity).getLayoutManager() instanceof GridLayoutManager);
        // A freshly opened private list reads the stored layout, so it comes up as a grid as well;
        // the same holds for list layout after the second toggle.
        assertTrue(list(open()).getLayoutManager() instanceof GridLayoutManager);
        activity.findViewById(R.id.img_toolbar).performClick();
        assertFalse(list(activity).getLayoutManager() instanceof GridLayoutManager);
        assertFalse(list(open()).getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void tappingAVideoPlaysIt() throws Exception {
        movie("clip.mp4", 65000);
        movie("film.mp4", 7000);
        hideAll("Movies");
        // The rows are clip, spacer, film, so row 2 is film; the 7000 compared below matches
        // film's duration.
        af engine = play(open(), 2);
        assertEquals(1, engine.l());
        assertEquals(7000, engine.o());
        assertTrue(engine.e());
        assertTrue(engine.p() >= 2000);
    }

    @Test
    public void unlockGivesTheFileItsNameBack() throws Exception {
        movie("clip.mp4", 65000);
        hideAll("Movies");
        VideoPlayer_PrivateList activity = open();
        choose(activity, 0, R.id.lv_unLockPrivate);
        // Unlock removes the leading dot, so no hidden file is left, the row goes, a new private
        // list is empty too, and the video list of Movies shows clip again.
        assertEquals(Arrays.asList(), hiddenFiles());
        assertEquals(Arrays.asList(), names(activity));
        assertEquals(Arrays.asList(), names(open()));
        assertEquals(Arrays.asList("clip"), rowTexts(videoList("Movies").findViewById(R.id.rv_videoList), R.id.tv_row_videoList_name));
    }

    private static String text(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static boolean choosePopupItem(VideoPlayer_PrivateList activity, int itemId) {
        // Builds a popup over the same menu resource and passes the item straight to the
        // activity's handler, so no popup is ever shown; returns whether the handler took the
        // item.
        PopupMenu popup = new PopupMenu(activity, activity.findViewById(R.id.img_tbVideoList_actionMore));
        popup.getMenuInflater().inflate(R.menu.hdmxplayermenu_action, popup.getMenu());
        return activity.onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    @Test
    public void propertiesAndShareShowAndSendTheVideos() throws Exception {
        movie("a.mp4", 5000);
        movie("b.mp4", 6000);
        hideAll("Movies");
        VideoPlayer_PrivateList activity = open();
        tap(activity, 0, R.id.img_row_more_videoList);
        sheet(activity).findViewById(R.id.lv_propertiesPrivate).performClick();
        // The single-video properties dialog shows the hidden file name with its dot, its full
        // path and its size; each test video is expected to be 1024 bytes.
        assertEquals(".a.mp4", text(R.id.tv_propDialog_valueName));
        assertEquals(new File(dir("Movies"), ".a.mp4").getAbsolutePath(), text(R.id.tv_propDialog_valueLocation));
        assertEquals(Formatter.formatFileSize(activity, 1024), text(R.id.tv_propDialog_valueSize));
        // Rows 0 and 2 are a and b, with the spacer row between them.
        select(activity, 0, 2);
        assertTrue(choosePopupItem(activity, R.id.action_list_action_share));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertTrue(uris.get(1).getPath().endsWith("/Movies/.b.mp4"));
        assertTrue(choosePopupItem(activity, R.id.action_list_action_properties));
        // The selection is still in place after sharing: two files of 1024 bytes each give a count
        // of 2 and a total of 2048.
        assertEquals("2", text(R.id.tv_propDialMultiValueContain));
        assertEquals(Formatter.formatFileSize(activity, 2048), text(R.id.tv_propDialMultiValueSize));
    }

    @Test
    public void aNameWithoutADotIsListedWhole() throws Exception {
        VideoItem item = new VideoItem();
        item.setName(new File(dir("Movies"), ".clip").getPath());
        item.setTitle(item.getName());
        // Writes the private list straight to preferences with a path whose name is .clip; the
        // expected row name is clip, with the leading dot dropped and nothing else cut off.
        new AppPreferences(RuntimeEnvironment.getApplication()).setPrivateVideoList(new ArrayList<>(Arrays.asList(item)));
        assertEquals(Arrays.asList("clip"), names(open()));
    }

    @Test
    public void closingSelectionResetsTheCount() throws Exception {
        movie("a.mp4", 5000);
        hideAll("Movies");
        VideoPlayer_PrivateList activity = open();
        select(activity, 0);
        activity.findViewById(R.id.img_toolBarVideoList_actionClose).performClick();
        // Close ends selection mode; the new long press must start counting from zero, not from
        // the row ticked before.
        row(list(activity), 0).findViewById(R.id.cv_row_videoList).performLongClick();
        assertEquals(activity.getString(R.string.zero_item),
                ((TextView) activity.findViewById(R.id.tv_tbSelected)).getText().toString());
    }

    private static int toggleIcon(Activity activity) {
        // Returns the drawable resource the toggle icon was created from.
        return shadowOf(((ImageView) activity.findViewById(R.id.img_toolbar)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bothListsReopenedInGridShowTheGridIcon() throws Exception {
        movie("a.mp4", 5000);
        hideAll("Movies");
        open().findViewById(R.id.img_toolbar).performClick();
        // One toggle in the private list is enough for a new private list and a new video list to
        // show the grid icon, so both read the same stored layout.
        assertEquals(R.drawable.ic_view_grid, toggleIcon(open()));
        assertEquals(R.drawable.ic_view_grid, toggleIcon(videoList("Movies")));
    }

    @Test
    public void deleteRemovesTheFileAndItsRow() throws Exception {
        movie("clip.mp4", 65000);
        movie("film.mp4", 7000);
        hideAll("Movies");
        VideoPlayer_PrivateList activity = open();
        choose(activity, 0, R.id.lv_deletePrivate);
        // Delete removes the file outright: only .film.mp4 is left in Movies, with no plain
        // clip.mp4 put back.
        assertEquals(Arrays.asList(".film.mp4"), Arrays.asList(dir("Movies").list()));
        assertEquals(Arrays.asList("film"), names(activity));
        assertEquals(Arrays.asList("film"), names(open()));
    }

    @Test
    @Config(shadows = RemovableVolume.class)
    public void aFailedDeleteKeepsItsRowAndALaterUnlockIsNotTakenForIt() throws Exception {
        movie("a.mp4", 5000);
        movie("b.mp4", 6000);
        movie("c.mp4", 7000);
        hideAll("Movies");
        String volume = removableVolume();
        VideoPlayer_PrivateList activity = open();
        // gone behind the app's back, so its plain delete fails and waits for SD-card access
        new File(dir("Movies"), ".b.mp4").delete();
        // Rows are a, spacer, b, c, so ticking rows 0 and 2 selects a and b; a is deleted, while
        // b's delete fails, so b and c remain listed.
        select(activity, 0, 2);
        activity.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        confirm();
        assertEquals(Arrays.asList("b", "c"), names(activity));
        // Cancelling the SD-card hint leaves b's failed delete unresolved.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sdcard_hint_cancel).performClick();
        // Row 2 is now c; its unlock also asks for the tree, and granting it must rename c, so
        // that no hidden file is left.
        choose(activity, 2, R.id.lv_unLockPrivate);
        grantTree(activity, volume);
        assertEquals(Arrays.asList(), hiddenFiles());
    }

    @Test
    public void selectionModeUnlocksAndDeletesCheckedRows() throws Exception {
        movie("a.mp4", 5000);
        movie("b.mp4", 6000);
        movie("c.mp4", 7000);
        hideAll("Movies");
        VideoPlayer_PrivateList activity = open();
        // Rows are a, spacer, b, c, so rows 0 and 3 tick a and c.
        select(activity, 0, 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_toolBarVideoList_actionMode).getVisibility());
        assertEquals(View.VISIBLE, row(list(activity), 2).findViewById(R.id.ckb_row_videoList).getVisibility());
        assertEquals("2  items selected", ((TextView) activity.findViewById(R.id.tv_tbSelected)).getText().toString());
        // In the private list the hide button unlocks the ticked rows, leaving only .b.mp4 hidden,
        // and ends selection mode.
        activity.findViewById(R.id.img_tbVideoList_hideMultiple).performClick();
        confirm();
        assertEquals(Arrays.asList(".b.mp4"), hiddenFiles());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_toolBarVideoList_actionMode).getVisibility());
        // With a and c gone, b sits at row 1 below the spacer row.
        select(activity, 1);
        activity.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        confirm();
        assertEquals(Arrays.asList(), hiddenFiles());
        assertEquals(Arrays.asList(), names(activity));
    }

    @Test
    public void laterUnlocksActOnlyOnTheRowsTheyAreGiven() throws Exception {
        movie("a.mp4", 5000);
        movie("b.mp4", 6000);
        movie("c.mp4", 7000);
        hideAll("Movies");
        VideoPlayer_PrivateList activity = open();
        // Ticks a, then closes selection mode without acting on it.
        select(activity, 0);
        activity.findViewById(R.id.img_toolBarVideoList_actionClose).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_toolBarVideoList_actionMode).getVisibility());
        // Row 2 is b; only b is unlocked, not the a ticked earlier.
        choose(activity, 2, R.id.lv_unLockPrivate);
        assertEquals(Arrays.asList(".a.mp4", ".c.mp4"), hiddenFiles());
        tap(activity, 0, R.id.img_row_more_videoList);
        sheet(activity).findViewById(R.id.lv_unLockPrivate).performClick();
        // The unlock offered for a is cancelled with the negative button, so a stays hidden.
        answer(DialogInterface.BUTTON_NEGATIVE);
        // With b gone the rows are a, spacer, c; the unlock through the bar must touch only c,
        // leaving .a.mp4.
        select(activity, 2);
        activity.findViewById(R.id.img_tbVideoList_hideMultiple).performClick();
        confirm();
        assertEquals(Arrays.asList(".a.mp4"), hiddenFiles());
    }

    @Test
    public void unlockingAndDeletingKeepTheOtherRowsRight() throws Exception {
        for (String name : new String[]{"a", "b", "c", "d"}) {
            // Durations 5000 to 5003 tell the videos apart: a is 5000, b 5001, c 5002, d 5003.
            movie(name + ".mp4", 5000 + name.charAt(0) - 'a');
        }
        hideAll("Movies");
        VideoPlayer_PrivateList activity = open();
        choose(activity, 0, R.id.lv_unLockPrivate);
        // After a is unlocked the rows are spacer, b, c, d, so row 1 plays b at 5001.
        assertEquals(5001, play(activity, 1).o());
        choose(activity, 2, R.id.lv_deletePrivate);
        // Deleting row 2, c, leaves spacer, b, d; row 2 is now d at 5003.
        assertEquals(5003, play(activity, 2).o());
        VideoPlayer_PrivateList again = open();
        assertEquals(Arrays.asList("b", "d"), names(again));
        // Both remaining durations are just over five seconds and show as 00:05.
        assertEquals(Arrays.asList("00:05", "00:05"), rowTexts(list(again), R.id.tv_row_videoList_duration));
    }

    @Test
    public void headerRowsFollowTheLayoutAndPlayedRowsMapBack() throws Exception {
        // Fifteen videos, v10 to v24, all with two digits so their names sort in number order.
        for (int i = 10; i < 25; i++) {
            movie("v" + i + ".mp4", 5000);
        }
        hideAll("Movies");
        VideoPlayer_PrivateList activity = open();
        RecyclerView rows = list(activity);
        List<Integer> listTypes = rowTypes(rows);
        // Seventeen rows: 15 videos plus spacer rows at positions 1 and 14, of types 2 and 3.
        assertEquals(Arrays.asList(1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 3, 1, 1), listTypes);
        rows.scrollToPosition(16);
        tap(activity, 16, R.id.cv_row_videoList);
        // Row 16 has two spacer rows above it, so the player is sent private position 16 - 2 = 14.
        assertEquals(14, shadowOf(activity).getNextStartedActivity().getIntExtra("video_position_private", -1));
        activity.findViewById(R.id.img_toolbar).performClick();
        // In the grid each video is type 4 and one spacer row sits at position 3, after the first
        // three cells; the span lookup gives it all three columns and a cell one.
        assertEquals(Arrays.asList(4, 4, 4, 2, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4), rowTypes(rows));
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) rows.getLayoutManager()).getSpanSizeLookup();
        assertEquals(3, spans.getSpanSize(3));
        assertEquals(1, spans.getSpanSize(4));
        activity.findViewById(R.id.img_toolbar).performClick();
        // Toggling back restores exactly the list row types seen before.
        assertEquals(listTypes, rowTypes(rows));
    }

    /** The removable volume's document tree over the files under its root; it renames them. */
    public static class Tree extends ContentProvider {
        /**
         * Static so the shadow and the helpers see the same value; it stays null until
         * removableVolume sets it, and while it is null the shadow returns the default
         * directories.
         */
        static File root;

        private static File file(Uri uri) {
            // The document id has the form volume:path; the part after the first colon is taken
            // relative to root, so y:Movies/.b.mp4 becomes root/Movies/.b.mp4.
            String id = DocumentsContract.getDocumentId(uri);
            return new File(root, id.substring(id.indexOf(':') + 1));
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            String id = DocumentsContract.getDocumentId(uri);
            // A children query lists the files in the directory; any other query describes the
            // single document.
            boolean children = uri.getPath().endsWith("/children");
            for (File f : children ? file(uri).listFiles() : new File[]{file(uri)}) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    // The display-name column gets the file name and every other column the
                    // document id, which for children is extended by the child's name: a child of
                    // y: gets y:Movies, and a child of y:Movies gets y:Movies/.b.mp4.
                    row[i] = columns[i].equals(DocumentsContract.Document.COLUMN_DISPLAY_NAME) ? f.getName()
                            : !children ? id : id + (id.endsWith(":") ? "" : "/") + f.getName();
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Renames the document given under the "uri" extra to the display name in the extras,
            // within the same directory; an empty Bundle is returned whether or not the rename
            // worked.
            File f = file((Uri) extras.getParcelable("uri"));
            f.renameTo(new File(f.getParentFile(), extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME)));
            return new Bundle();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    /** A device whose second external volume, once the tree has a root, is that root. */
    @Implements(className = "android.app.ContextImpl")
    public static class RemovableVolume extends ShadowContextImpl {
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // Once the tree has a root, the second entry is root/Android/data, which makes root
            // look like a removable volume.
            return Tree.root == null ? super.getExternalFilesDirs(type)
                    : new File[]{getExternalFilesDir(type), new File(Tree.root, "Android/data")};
        }
    }

    /** Makes the storage's top folder the removable volume, with its tree; returns its name. */
    private static String removableVolume() {
        // The path is split on slashes, so parts[0] is empty: for /x/y/z the root is /x/y and the
        // returned volume name is y.
        String[] parts = Environment.getExternalStorageDirectory().getPath().split("/");
        Tree.root = new File("/" + parts[1], parts[2]);
        // Registered under the external storage documents authority so that tree URIs built for
        // that authority reach this provider.
        Robolectric.setupContentProvider(Tree.class, "com.android.externalstorage.documents");
        return parts[2];
    }

    /** Says yes to the SD-card hint and picks the volume's tree in the picker it opens. */
    private static void grantTree(Activity activity, String volume) {
        // Saying yes on the hint must start the tree picker for a result, with request code 99.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sdcard_hint_yes).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(99, picker.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        // Answers the picker with OK and the tree URI of the volume's root, whose document id is
        // the volume name followed by a colon.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", volume + ":")));
    }

    @Test
    @Config(shadows = RemovableVolume.class)
    public void sdCardUnlockAsksForTheTreeAndRenamesThroughIt() throws Exception {
        movie("clip.mp4", 65000);
        movie("film.mp4", 7000);
        hideAll("Movies");
        String volume = removableVolume();
        VideoPlayer_PrivateList activity = open();
        // Unlocking clip shows the SD-card hint; the test expects the rename to happen once the
        // tree is granted.
        choose(activity, 0, R.id.lv_unLockPrivate);
        grantTree(activity, volume);
        // Only film stays hidden; the rows are now spacer and film, so row 1 plays film, whose
        // 7000 is the value compared.
        assertEquals(Arrays.asList(".film.mp4"), hiddenFiles());
        assertEquals(Arrays.asList("film"), names(activity));
        assertEquals(7000, play(activity, 1).o());
    }

    @Test
    @Config(shadows = RemovableVolume.class)
    public void sdCardHideKeepsTheVideoLength() throws Exception {
        movie("clip.mp4", 65000);
        String volume = removableVolume();
        VideoPlayer_VideoList videoList = videoList("Movies");
        // Hides clip from a single row's sheet in the video list, this time with the removable
        // volume installed, so the hide asks for the tree.
        row(videoList.findViewById(R.id.rv_videoList), 0).findViewById(R.id.img_row_more_videoList).performClick();
        sheet(videoList).findViewById(R.id.lv_hide_bottom_main).performClick();
        confirm();
        grantTree(videoList, volume);
        assertEquals(Arrays.asList(".clip.mp4"), hiddenFiles());
        // After a hide that went through the tree, the private list still shows clip's 01:05
        // length.
        assertEquals(Arrays.asList("01:05"), rowTexts(list(open()), R.id.tv_row_videoList_duration));
    }
}
