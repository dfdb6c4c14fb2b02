/*
 * Exercises the folder video list, VideoPlayer_VideoList, under Robolectric. Each test creates
 * video files in emulated storage, opens the list for one folder and works it through row clicks,
 * the row's bottom sheet, selection mode with its toolbar and popup menu, and the layout toggle.
 * Results are checked in the files on disk, in the private list kept by AppPreferences, in row
 * texts and view types, and in the intents the activity starts. The adapter inserts spacer rows
 * with view types 2 and 3. Tests turn row positions into video positions by skipping them, and
 * realVideos drops the matching items from the list handed to the player.
 */
package com.welrodor.playermovethemsa.videopalyeractivity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrodor.playermovethemsa.HostTest;
import com.welrodor.playermovethemsa.R;
import com.welrodor.playermovethemsa.adapter.VideoListAdapter2;
import com.welrodor.playermovethemsa.data.VideoItem;
import com.welrodor.playermovethemsa.model.AdItem;
import com.welrodor.playermovethemsa.playerrreclasses.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video list as the main screen opens it: "FROM" = "main_page", the folder's name and the ad
 * data, over video files under the emulated storage.
 */
public class VideoListTest extends HostTest {

    private static Intent openIntent(String folder) {
        return new Intent(RuntimeEnvironment.getApplication(), VideoPlayer_VideoList.class)
                .putExtra("FROM", "main_page")
                .putExtra("mName", folder)
                .putParcelableArrayListExtra("ad_data", new ArrayList<AdItem>());
    }

    /**
     * Returns the controller after setup, so a test can later pause, stop and destroy the
     * activity.
     */
    private static ActivityController<VideoPlayer_VideoList> build(String folder) {
        return Robolectric.buildActivity(VideoPlayer_VideoList.class, openIntent(folder)).setup();
    }

    private static VideoPlayer_VideoList open(String folder) {
        return build(folder).get();
    }

    private static RecyclerView list(VideoPlayer_VideoList activity) {
        return activity.findViewById(R.id.rv_videoList);
    }

    private static List<String> names(VideoPlayer_VideoList activity) {
        return rowTexts(list(activity), R.id.tv_row_videoList_name);
    }

    private static TextView text(View root, int id) {
        return root.findViewById(id);
    }

    /** Clicks an option of the row's bottom sheet, as the user does after the row's more button. */
    private static void chooseFromSheet(VideoPlayer_VideoList activity, int position, int optionId) {
        row(list(activity), position).findViewById(R.id.img_row_more_videoList).performClick();
        idleFor(0);
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("bottom_view_video_list");
        assertNotNull(sheet);
        sheet.getView().findViewById(optionId).performClick();
        idleFor(0);
    }

    private static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    private static void confirm() {
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
    }

    private static <T extends View> T first(View root, Class<T> type) {
        // Depth-first search in which root itself counts; returns the first view of the given
        // type, or null when the tree holds none.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void longPress(VideoPlayer_VideoList activity, int position) {
        // A long click on a row's card starts selection mode; idling lets the rows rebind with
        // their checkboxes.
        row(list(activity), position).findViewById(R.id.cv_row_videoList).performLongClick();
        idleFor(0);
    }

    private static void check(VideoPlayer_VideoList activity, int position) {
        row(list(activity), position).findViewById(R.id.ckb_row_videoList).performClick();
    }

    private static String selectedText(VideoPlayer_VideoList activity) {
        // Reads the selection count from the activity's content view.
        return text(activity.findViewById(android.R.id.content), R.id.tv_tbSelected).getText().toString();
    }

    /** Chooses an item of the selection bar's popup menu, as the popup reports it. */
    private static void choosePopupItem(VideoPlayer_VideoList activity, int itemId) {
        // Builds a popup over the same menu resource and hands the item straight to the activity's
        // handler without showing the popup; the handler must report the item as handled.
        PopupMenu popup = new PopupMenu(activity, activity.findViewById(R.id.img_tbVideoList_actionMore));
        popup.getMenuInflater().inflate(R.menu.hdmxplayermenu_action, popup.getMenu());
        Menu menu = popup.getMenu();
        assertTrue(activity.onMenuItemClick(menu.findItem(itemId)));
        idleFor(0);
    }

    private static List<Integer> viewTypes(VideoPlayer_VideoList activity) {
        RecyclerView.Adapter adapter = list(activity).getAdapter();
        List<Integer> types = new ArrayList<>();
        // Covers every adapter position, including rows not laid out.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types;
    }

    private static File folder(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    @Test
    public void listsTheFolderVideosWithNameThumbnailAndDuration() throws Exception {
        // The shown name is cut at the first dot, so clip.part1.mp4 appears as clip.
        video("Movies", "clip.part1.mp4", 65000);
        video("Movies", "film.mp4", 7000);
        // A video in another folder must not be listed.
        video("Camera", "other.mp4", 5000);
        VideoPlayer_VideoList activity = open("Movies");

        assertEquals("Movies", ((TextView) activity.findViewById(R.id.tv_toolbar)).getText().toString());
        RecyclerView list = list(activity);
        assertEquals(Arrays.asList("clip", "film"), rowTexts(list, R.id.tv_row_videoList_name));
        // 65000 ms shows as 01:05 and 7000 ms as 00:07.
        assertEquals(Arrays.asList("01:05", "00:07"), rowTexts(list, R.id.tv_row_videoList_duration));
        ImageView thumb = row(list, 0).findViewById(R.id.img_row_videoList_thumb);
        // The thumbnail arrives later, so this polls up to 100 times, 20 ms apart and idling the
        // main looper each time, which is about two seconds in all.
        for (int i = 0; i < 100 && thumb.getDrawable() == null; i++) {
            Thread.sleep(20);
            idleFor(0);
        }
        assertNotNull(thumb.getDrawable());
    }

    @Test
    public void aVideoNameWithoutADotShowsWhole() throws Exception {
        VideoPlayer_VideoList activity = open("Movies");
        VideoItem item = new VideoItem();
        // A single item whose path ends in a name with no dot, with order 1, a value the
        // realVideos filter keeps as a video.
        item.setName(folder("Movies/clip").getPath());
        item.setOrder(1);
        list(activity).setAdapter(new VideoListAdapter2(new ArrayList<>(Arrays.asList(item)), activity, true, new ArrayList<AdItem>()));
        // With no dot to cut at, the whole name is shown.
        assertEquals(Arrays.asList("clip"), names(activity));
    }

    @Test
    public void theToggleSwitchesToAGridThatSurvivesARestartAndBack() throws Exception {
        video("Movies", "a.mp4", 5000);
        video("Movies", "b.mp4", 6000);
        ActivityController<VideoPlayer_VideoList> controller = build("Movies");
        VideoPlayer_VideoList activity = controller.get();
        // A folder opened with no stored choice starts in list layout.
        assertFalse(list(activity).getLayoutManager() instanceof GridLayoutManager);

        activity.findViewById(R.id.img_toolbar).performClick();
        // The toggle switches to a three-column grid and stores 1 as the grid setting.
        assertEquals(3, ((GridLayoutManager) list(activity).getLayoutManager()).getSpanCount());
        assertEquals(1, new AppPreferences(activity).getGridView());
        assertEquals(Arrays.asList("a", "b"), names(activity));
        // Grid cells for the videos; the spacer row spans the three columns.
        assertEquals(Arrays.asList(4, 2, 4), viewTypes(activity));
        assertEquals(3, ((GridLayoutManager) list(activity).getLayoutManager()).getSpanSizeLookup().getSpanSize(1));

        controller.pause().stop().destroy();
        // After the first activity is destroyed, a new one reads the stored setting and opens in
        // the grid; opened straight in the grid, two videos get no spacer row.
        VideoPlayer_VideoList restarted = open("Movies");
        assertEquals(3, ((GridLayoutManager) list(restarted).getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("a", "b"), names(restarted));
        assertEquals(Arrays.asList(4, 4), viewTypes(restarted));

        restarted.findViewById(R.id.img_toolbar).performClick();
        assertFalse(list(restarted).getLayoutManager() instanceof GridLayoutManager);
        // Toggling back stores 0, and both rows become list rows of type 1.
        assertEquals(0, new AppPreferences(restarted).getGridView());
        assertEquals(Arrays.asList(1, 1), viewTypes(restarted));
    }

    @Test
    public void tappingAVideoOpensThePlayerWithTheListAndItsPosition() throws Exception {
        video("Movies", "a.mp4", 5000);
        video("Movies", "b.mp4", 6000);
        video("Movies", "c.mp4", 7000);
        VideoPlayer_VideoList activity = open("Movies");
        // Row 1 is the spacer row, so row 3 is the third video.
        row(list(activity), 3).findViewById(R.id.cv_row_videoList).performClick();

        Intent played = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayer_Player.class.getName(), played.getComponent().getClassName());
        assertEquals("videoList", played.getStringExtra("FROM"));
        // Row 3 minus the one spacer row above it gives video position 2.
        assertEquals(2, played.getIntExtra("video_position", -1));
        ArrayList<VideoItem> videos = played.getParcelableArrayListExtra("video_list");
        // The list extra may carry spacer items, so the sent position is checked against the list
        // without them.
        assertEquals(folder("Movies/c.mp4").getPath(), realVideos(videos).get(2).getName());
    }

    /** The list as the player keeps it: without the spacer rows. */
    private static List<VideoItem> realVideos(List<VideoItem> items) {
        List<VideoItem> videos = new ArrayList<>();
        for (VideoItem item : items) {
            // Items with order 2 or 3 are dropped; these are the same numbers the adapter reports
            // as view types for spacer rows.
            if (item.getOrder() != 2 && item.getOrder() != 3) {
                videos.add(item);
            }
        }
        return videos;
    }

    @Test
    public void renameFromTheSheetKeepsTheExtensionAndShowsTheNewName() throws Exception {
        video("Movies", "a.mp4", 5000);
        File clip = video("Movies", "clip.mp4", 6000);
        VideoPlayer_VideoList activity = open("Movies");
        // Rows are a, spacer, clip, so position 2 is clip.
        chooseFromSheet(activity, 2, R.id.lv_bottomSheet_rename);

        EditText name = first(latestDialog().getWindow().getDecorView(), EditText.class);
        // The rename field shows the name without its extension, and the extension is kept on the
        // new file.
        assertEquals("clip", name.getText().toString());
        name.setText("zoo");
        // The duration is registered for the new path before confirming, so the renamed row can be
        // read back with its length.
        knowDuration(folder("Movies/zoo.mp4").getPath(), 6000);
        confirm();
        idleFor(1000);

        assertFalse(clip.exists());
        assertTrue(folder("Movies/zoo.mp4").exists());
        assertEquals(Arrays.asList("a", "zoo"), names(activity));
        // Row 2 now plays zoo.mp4: the player's list, without spacer items, holds the new path at
        // the sent position.
        row(list(activity), 2).findViewById(R.id.cv_row_videoList).performClick();
        Intent played = shadowOf(activity).getNextStartedActivity();
        ArrayList<VideoItem> videos = played.getParcelableArrayListExtra("video_list");
        assertEquals(folder("Movies/zoo.mp4").getPath(),
                realVideos(videos).get(played.getIntExtra("video_position", -1)).getName());
    }

    @Test
    public void aBlankOrUnchangedNameLeavesTheFileAlone() throws Exception {
        File a = video("Movies", "a.mp4", 5000);
        video("Movies", "b.mp4", 6000);
        VideoPlayer_VideoList activity = open("Movies");
        // A blank name, the same name and a change of case alone must each leave a.mp4 in place,
        // and the progress bar must be GONE right after confirm.
        for (String newName : new String[]{"   ", "a", "A"}) {
            chooseFromSheet(activity, 0, R.id.lv_bottomSheet_rename);
            first(latestDialog().getWindow().getDecorView(), EditText.class).setText(newName);
            confirm();
            assertEquals(View.GONE, activity.findViewById(R.id.pb_videoList).getVisibility());
            idleFor(1000);
            assertTrue(a.exists());
            assertEquals(Arrays.asList("a", "b"), names(activity));
        }
    }

    @Test
    public void hideFromTheSheetDotsTheFileAndAddsItToThePrivateList() throws Exception {
        File a = video("Movies", "a.mp4", 5000);
        video("Movies", "b.mp4", 6000);
        video("Movies", "c.mp4", 7000);
        VideoPlayer_VideoList activity = open("Movies");
        // Rows are a, spacer, b, c; position 0 is a.
        chooseFromSheet(activity, 0, R.id.lv_hide_bottom_main);
        confirm();
        idleFor(1000);

        assertFalse(a.exists());
        assertTrue(folder("Movies/.a.mp4").exists());
        // Hide renames a.mp4 to .a.mp4 and stores one private list item whose title is the hidden
        // path.
        ArrayList<VideoItem> hidden = new AppPreferences(activity).getPrivateVideoList();
        assertEquals(1, hidden.size());
        assertEquals(folder("Movies/.a.mp4").getPath(), hidden.get(0).getTitle());
        assertEquals(Arrays.asList("b", "c"), names(activity));
    }

    @Test
    public void afterADeleteAndAHideTappedRowsPlayTheirOwnVideo() throws Exception {
        for (String name : new String[]{"a", "b", "c", "d", "e"}) {
            video("Movies", name + ".mp4", 5000);
        }
        VideoPlayer_VideoList activity = open("Movies");
        // A long press followed by a tick selects a, which the bar's delete then removes.
        longPress(activity, 0);
        check(activity, 0);
        activity.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        confirm();
        // Row 0 is now the spacer row, so b is row 1.
        chooseFromSheet(activity, 1, R.id.lv_hide_bottom_main);
        confirm();
        idleFor(1000);
        // With a deleted and b hidden, the rows are spacer, c, d, e, so row 3 must play e.
        row(list(activity), 3).findViewById(R.id.cv_row_videoList).performClick();
        Intent played = shadowOf(activity).getNextStartedActivity();
        ArrayList<VideoItem> videos = played.getParcelableArrayListExtra("video_list");
        assertEquals(folder("Movies/e.mp4").getPath(),
                realVideos(videos).get(played.getIntExtra("video_position", -1)).getName());
    }

    @Test
    public void shareFromTheSheetSendsAContentUri() throws Exception {
        video("Movies", "a.mp4", 5000);
        video("Movies", "b.mp4", 6000);
        VideoPlayer_VideoList activity = open("Movies");
        // Position 2 is b, after a and the spacer row.
        chooseFromSheet(activity, 2, R.id.lv_share_vList);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Even a single file is sent with ACTION_SEND_MULTIPLE, as a content URI under the app's
        // package authority.
        assertEquals(1, uris.size());
        assertEquals("content", uris.get(0).getScheme());
        assertEquals("com.welrodor.playermovethemsa", uris.get(0).getAuthority());
        assertTrue(uris.get(0).getPath().endsWith("/Movies/b.mp4"));
    }

    @Test
    public void propertiesFromTheSheetShowNameLocationDateAndSize() throws Exception {
        File a = video("Movies", "a.mp4", 5000);
        VideoPlayer_VideoList activity = open("Movies");
        chooseFromSheet(activity, 0, R.id.lv_properties_main);

        View dialog = latestDialog().getWindow().getDecorView();
        assertEquals("a.mp4", text(dialog, R.id.tv_propDialog_valueName).getText().toString());
        assertEquals(a.getAbsolutePath(), text(dialog, R.id.tv_propDialog_valueLocation).getText().toString());
        // The date is the file's last-modified time in the default date format, and the 1024-byte
        // size is formatted by the same Formatter call.
        assertEquals(java.text.DateFormat.getDateInstance().format(new java.util.Date(a.lastModified())),
                text(dialog, R.id.tv_propDialog_valueDate).getText().toString());
        assertEquals(Formatter.formatFileSize(activity, 1024), text(dialog, R.id.tv_propDialog_valueSize).getText().toString());
    }

    @Test
    public void propertiesShowSizesPastTwoGigabytes() throws Exception {
        File a = video("Movies", "a.mp4", 5000);
        video("Movies", "b.mp4", 6000);
        VideoPlayer_VideoList activity = open("Movies");
        try (RandomAccessFile big = new RandomAccessFile(a, "rw")) {
            // 3L << 30 is 3,221,225,472 bytes, past the largest int value of 2,147,483,647, so the
            // size has to be carried as a long.
            big.setLength(3L << 30);
        }
        chooseFromSheet(activity, 0, R.id.lv_properties_main);
        assertEquals(Formatter.formatFileSize(activity, 3L << 30),
                text(latestDialog().getWindow().getDecorView(), R.id.tv_propDialog_valueSize).getText().toString());

        longPress(activity, 0);
        check(activity, 0);
        check(activity, 2);
        choosePopupItem(activity, R.id.action_list_action_properties);
        // Rows 0 and 2 are a and b: 3 GiB plus b's 1024 bytes gives 3,221,226,496.
        assertEquals(Formatter.formatFileSize(activity, (3L << 30) + 1024),
                text(latestDialog().getWindow().getDecorView(), R.id.tv_propDialMultiValueSize).getText().toString());
    }

    @Test
    public void aLongPressStartsSelectionModeWithCheckboxesAndACount() throws Exception {
        video("Movies", "a.mp4", 5000);
        video("Movies", "b.mp4", 6000);
        VideoPlayer_VideoList activity = open("Movies");
        longPress(activity, 0);

        // A long press shows the selection bar and each row's checkbox, hides the more button and
        // selects nothing yet.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_toolBarVideoList_actionMode).getVisibility());
        assertEquals(View.VISIBLE, row(list(activity), 0).findViewById(R.id.ckb_row_videoList).getVisibility());
        assertEquals(View.GONE, row(list(activity), 0).findViewById(R.id.img_row_more_videoList).getVisibility());
        assertEquals(activity.getString(R.string.zero_item), selectedText(activity));
        check(activity, 0);
        check(activity, 2);
        // Ticking rows 0 and 2 gives a count of two.
        assertEquals("2  items selected", selectedText(activity));
        // Another long press rebinds the rows; they still show their selection.
        longPress(activity, 0);
        assertTrue(((CheckBox) row(list(activity), 2).findViewById(R.id.ckb_row_videoList)).isChecked());
        check(activity, 2);
        // Unticking both brings the count back to zero, so a second tap on a checkbox removes the
        // row from the selection.
        check(activity, 0);
        assertEquals(activity.getString(R.string.zero_item), selectedText(activity));
    }

    @Test
    public void deleteFromTheBarRemovesTheFilesAndTheirRows() throws Exception {
        File a = video("Movies", "a.mp4", 5000);
        File b = video("Movies", "b.mp4", 6000);
        video("Movies", "c.mp4", 7000);
        video("Movies", "d.mp4", 8000);
        VideoPlayer_VideoList activity = open("Movies");
        longPress(activity, 0);
        check(activity, 0);
        check(activity, 2);
        activity.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        confirm();

        // Rows 0 and 2 are a and b; after the delete both files are gone and the normal toolbar is
        // shown again.
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertEquals(Arrays.asList("c", "d"), names(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_toolBarVideoList).getVisibility());
    }

    @Test
    public void hideSelectedFromTheBarHidesEachFile() throws Exception {
        File a = video("Movies", "a.mp4", 5000);
        File b = video("Movies", "b.mp4", 6000);
        video("Movies", "c.mp4", 7000);
        VideoPlayer_VideoList activity = open("Movies");
        longPress(activity, 0);
        check(activity, 0);
        check(activity, 2);
        activity.findViewById(R.id.img_tbVideoList_hideMultiple).performClick();
        confirm();
        idleFor(1000);

        // Each ticked file gets a dot name, and one private list item is stored for each.
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertTrue(folder("Movies/.a.mp4").exists());
        assertTrue(folder("Movies/.b.mp4").exists());
        assertEquals(2, new AppPreferences(activity).getPrivateVideoList().size());
        assertEquals(Arrays.asList("c"), names(activity));
    }

    @Test
    public void thePopupSharesAndShowsPropertiesOfTheSelection() throws Exception {
        video("Movies", "a.mp4", 5000);
        video("Movies", "b.mp4", 6000);
        video("Movies", "c.mp4", 7000);
        VideoPlayer_VideoList activity = open("Movies");
        longPress(activity, 0);
        check(activity, 0);
        check(activity, 2);

        choosePopupItem(activity, R.id.action_list_action_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The two ticked rows send a and b, in row order.
        assertEquals(2, uris.size());
        assertTrue(uris.get(0).getPath().endsWith("/Movies/a.mp4"));
        assertTrue(uris.get(1).getPath().endsWith("/Movies/b.mp4"));

        // A second share sends both again, so sharing keeps the selection.
        choosePopupItem(activity, R.id.action_list_action_share);
        uris = shadowOf(activity).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());

        choosePopupItem(activity, R.id.action_list_action_properties);
        View dialog = latestDialog().getWindow().getDecorView();
        // Properties counts two items of 1024 bytes each, 2048 in all.
        assertEquals("2", text(dialog, R.id.tv_propDialMultiValueContain).getText().toString());
        assertEquals(Formatter.formatFileSize(activity, 2048),
                text(dialog, R.id.tv_propDialMultiValueSize).getText().toString());
    }

    @Test
    public void closeEndsSelectionModeAndClearsTheSelection() throws Exception {
        video("Movies", "a.mp4", 5000);
        video("Movies", "b.mp4", 6000);
        VideoPlayer_VideoList activity = open("Movies");
        longPress(activity, 0);
        check(activity, 0);
        activity.findViewById(R.id.img_toolBarVideoList_actionClose).performClick();

        // Close hides the selection bar and the checkboxes and shows the normal toolbar.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_toolBarVideoList_actionMode).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_toolBarVideoList).getVisibility());
        assertEquals(View.GONE, row(list(activity), 0).findViewById(R.id.ckb_row_videoList).getVisibility());
        longPress(activity, 0);
        // A new long press starts with nothing ticked.
        assertEquals(activity.getString(R.string.zero_item), selectedText(activity));
        assertFalse(((CheckBox) row(list(activity), 0).findViewById(R.id.ckb_row_videoList)).isChecked());
        choosePopupItem(activity, R.id.action_list_action_properties);
        // With nothing ticked, properties opens no dialog; none was shown earlier in this test
        // either, so the latest dialog is null.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void spacerRowsSitAtIndexOneAndEveryFifteenRowsAndPlayingMapsBackToTheVideos() throws Exception {
        for (int i = 0; i < 31; i++) {
            // 31 videos, v00 to v30 in name order, each with its own duration from 1000 to 1030.
            video("Movies", String.format("v%02d.mp4", i), 1000 + i);
        }
        VideoPlayer_VideoList activity = open("Movies");
        RecyclerView.Adapter adapter = list(activity).getAdapter();
        // 34 rows: 31 videos plus spacer rows at positions 1, 14 and 29.
        assertEquals(34, adapter.getItemCount());
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Position 1 has type 2, positions 14 and 29 have type 3, and every other row is a
            // video of type 1.
            int expected = i == 1 ? 2 : (i == 14 || i == 29) ? 3 : 1;
            assertEquals("row " + i, expected, adapter.getItemViewType(i));
        }

        // Row 30 is the video after three spacer rows: v27.
        list(activity).scrollToPosition(30);
        row(list(activity), 30).findViewById(R.id.cv_row_videoList).performClick();
        Intent played = shadowOf(activity).getNextStartedActivity();
        int position = played.getIntExtra("video_position", -1);
        assertEquals(27, position);
        ArrayList<VideoItem> videos = played.getParcelableArrayListExtra("video_list");
        // The player's list without spacer items must hold v27 at the sent position.
        assertEquals(folder("Movies/v27.mp4").getPath(), realVideos(videos).get(position).getName());
    }
}
