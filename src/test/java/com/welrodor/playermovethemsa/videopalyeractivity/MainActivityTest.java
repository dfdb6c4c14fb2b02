/*
 * Drives Video_MainActivity under Robolectric against video files that video(folder, name,
 * durationMs) places on the host's external storage, then reads the folder list back through
 * rowTexts. Each test starts the activity fully with setup() and acts through real clicks on rows,
 * the folder options bottom sheet, dialogs and the toolbar. After any click whose effect is
 * posted, the main looper is idled so fragments, dialogs and reloads are done before the next
 * lookup. Assertions check the files on disk, the rows shown, the intents started and the
 * selection state together, since one action changes all of them.
 */
package com.welrodor.playermovethemsa.videopalyeractivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welrodor.playermovethemsa.HostTest;
import com.welrodor.playermovethemsa.R;
import com.welrodor.playermovethemsa.bottomsheet.SettingsFragment;
import com.welrodor.playermovethemsa.bottomsheet.VideoOptionsBottomSheet;
import com.welrodor.playermovethemsa.data.VideoItem;
import com.welrodor.playermovethemsa.playerrreclasses.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends HostTest {

    private Video_MainActivity start() {
        // setup() runs create, start and resume, so the folder list is already loaded when the
        // activity is returned.
        return Robolectric.buildActivity(Video_MainActivity.class).setup().get();
    }

    private static File storage(String path) {
        // Builds paths as folder/name under external storage, the same layout the tests create, so
        // existence checks see files the activity renamed, moved or deleted.
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    private static RecyclerView list(Video_MainActivity main) {
        return main.findViewById(R.id.rv_main);
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm() {
        // Taps the positive button of whichever dialog opened last; the idle lets the work posted
        // by that click finish, so the file and list assertions that follow see the result.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a folder row's options and taps the option with the given view id. */
    private static void chooseOption(Video_MainActivity main, int row, int optionId) {
        // The idle after the first click lets the sheet be added before it is looked up by its
        // tag; without it the lookup could find nothing. The second idle lets the chosen option's
        // work finish.
        row(list(main), row).findViewById(R.id.img_row_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VideoOptionsBottomSheet sheet = (VideoOptionsBottomSheet) main.getSupportFragmentManager().findFragmentByTag("folder_options");
        sheet.getView().findViewById(optionId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsEachFolderWithItsVideoCount() throws Exception {
        video("Camera", "a.mp4", 5000);
        video("Camera", "b.mp4", 6000);
        video("Movies", "c.mp4", 7000);
        RecyclerView list = list(start());
        assertEquals(Arrays.asList("Camera", "Movies"), rowTexts(list, R.id.tv_row_main));
        assertEquals(Arrays.asList("2", "1"), rowTexts(list, R.id.tv_row_main_videoCount));
    }

    @Test
    public void tappingAFolderOpensItsVideoList() throws Exception {
        video("Camera", "a.mp4", 5000);
        video("Movies", "clip.mp4", 65000);
        video("Movies", "film.mp4", 7000);
        Video_MainActivity main = start();
        // Row 1 is Movies. The started intent carries the folder name in "mName", and feeding that
        // same intent to VideoPlayer_VideoList must list the folder's two videos by name without
        // the extension.
        row(list(main), 1).findViewById(R.id.cv_roe_main).performClick();

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("main_page", opened.getStringExtra("FROM"));
        assertEquals("Movies", opened.getStringExtra("mName"));
        VideoPlayer_VideoList videoList = Robolectric.buildActivity(VideoPlayer_VideoList.class, opened).setup().get();
        RecyclerView videos = videoList.findViewById(R.id.rv_videoList);
        assertEquals(Arrays.asList("clip", "film"), rowTexts(videos, R.id.tv_row_videoList_name));
    }

    @Test
    public void hidingAFolderHidesEachVideoIntoThePrivateList() throws Exception {
        video("Camera", "a.mp4", 5000);
        video("Movies", "clip.mp4", 65000);
        Video_MainActivity main = start();
        // Row 1 is Movies. Hiding renames clip.mp4 to .clip.mp4 in the same folder, records that
        // path with its 65000 ms duration in the private list kept by AppPreferences, and Movies
        // is gone from the rows.
        chooseOption(main, 1, R.id.lv_hide_bottom_main);

        assertFalse(storage("Movies/clip.mp4").exists());
        assertTrue(storage("Movies/.clip.mp4").exists());
        ArrayList<VideoItem> hidden = new AppPreferences(main).getPrivateVideoList();
        assertEquals(storage("Movies/.clip.mp4").getPath(), hidden.get(0).getTitle());
        assertEquals(65000, hidden.get(0).getDuration());
        assertEquals(Collections.singletonList("Camera"), rowTexts(list(main), R.id.tv_row_main));
    }

    /** The first EditText in a view tree, such as a dialog's. */
    private static EditText editText(View view) {
        // Searches depth first in child order and returns null when no EditText exists, so the
        // caller reaches the dialog's input without knowing its id.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void rename(Video_MainActivity main, String newName) {
        // Always acts on row 0, so callers set up a single folder; the new name goes into the
        // dialog's input and the positive button applies it, with an idle so the move and the
        // reload finish.
        chooseOption(main, 0, R.id.lv_bottomSheet_rename);
        AlertDialog dialog = latestDialog();
        editText(dialog.getWindow().getDecorView()).setText(newName);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void renamingAFolderMovesItsVideos() throws Exception {
        video("Movies", "clip.mp4", 65000);
        Video_MainActivity main = start();
        // After the rename the file must exist as Films/clip.mp4 and the only row must show the
        // new folder name.
        rename(main, "Films");

        assertTrue(storage("Films/clip.mp4").exists());
        assertEquals(Collections.singletonList("Films"), rowTexts(list(main), R.id.tv_row_main));
    }

    @Test
    public void aBlankFolderNameLeavesTheFolderAsItIs() throws Exception {
        video("Movies", "clip.mp4", 65000);
        Video_MainActivity main = start();
        // A name made only of spaces counts as blank: the file stays at Movies/clip.mp4 and the
        // row keeps its name.
        rename(main, "   ");

        assertTrue(storage("Movies/clip.mp4").exists());
        assertEquals(Collections.singletonList("Movies"), rowTexts(list(main), R.id.tv_row_main));
    }

    @Test
    public void deletingAFolderAfterTheConfirmDeletesItsVideos() throws Exception {
        video("Camera", "a.mp4", 5000);
        video("Camera", "b.mp4", 5000);
        video("Movies", "clip.mp4", 65000);
        Video_MainActivity main = start();
        // On row 0 (Camera), the option with id lv_share_vList is the one that asks to delete;
        // after confirm() a.mp4 is gone from disk and only Movies, with its count of 1, remains.
        chooseOption(main, 0, R.id.lv_share_vList);
        confirm();

        assertFalse(storage("Camera/a.mp4").exists());
        assertEquals(Collections.singletonList("Movies"), rowTexts(list(main), R.id.tv_row_main));
        assertEquals(Collections.singletonList("1"), rowTexts(list(main), R.id.tv_row_main_videoCount));
    }

    @Test
    public void selectedFoldersAreCountedDeletedAndSelectionEnds() throws Exception {
        video("Camera", "a.mp4", 5000);
        video("Movies", "clip.mp4", 65000);
        video("Music", "song.mp4", 3000);
        Video_MainActivity main = start();
        // A long press on row 0 starts selection: actionModeActive turns true, the action bar
        // shows and the row's checkbox becomes visible.
        row(list(main), 0).findViewById(R.id.cv_roe_main).performLongClick();
        assertTrue(main.actionModeActive);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_actionbar_main).getVisibility());
        CheckBox camera = row(list(main), 0).findViewById(R.id.ckb_row_main);
        assertEquals(View.VISIBLE, camera.getVisibility());
        camera.performClick();
        row(list(main), 2).findViewById(R.id.ckb_row_main).performClick();
        // Two checked rows, Camera and Music, give the counter text, which has two spaces between
        // the number and "items".
        assertEquals("2  items selected", ((TextView) main.findViewById(R.id.tv_selected_main)).getText().toString());
        // Rebinding all rows must still show row 2 checked; a check kept only in the recycled view
        // would be lost here.
        list(main).getAdapter().notifyDataSetChanged();
        assertTrue(((CheckBox) row(list(main), 2).findViewById(R.id.ckb_row_main)).isChecked());

        // The delete icon removes every selected folder once confirmed; Movies remains with a
        // count of 1, and selection ends, so the row checkbox is hidden again.
        main.findViewById(R.id.img_delete_main).performClick();
        confirm();

        assertFalse(storage("Camera/a.mp4").exists());
        assertFalse(storage("Music/song.mp4").exists());
        assertEquals(Collections.singletonList("Movies"), rowTexts(list(main), R.id.tv_row_main));
        assertEquals(Collections.singletonList("1"), rowTexts(list(main), R.id.tv_row_main_videoCount));
        assertFalse(main.actionModeActive);
        assertEquals(View.GONE, row(list(main), 0).findViewById(R.id.ckb_row_main).getVisibility());
    }

    @Test
    public void closingSelectionEndsIt() throws Exception {
        video("Camera", "a.mp4", 5000);
        Video_MainActivity main = start();
        row(list(main), 0).findViewById(R.id.cv_roe_main).performLongClick();
        // The close icon ends selection without deleting anything: the toolbar and the row's more
        // icon are shown again.
        main.findViewById(R.id.img_close_main).performClick();

        assertFalse(main.actionModeActive);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_toolbar_main).getVisibility());
        assertEquals(View.VISIBLE, row(list(main), 0).findViewById(R.id.img_row_more).getVisibility());
    }

    @Test
    public void searchFindsVideosByNameAndPlaysTheTappedOne() throws Exception {
        video("Camera", "Holiday.mp4", 5000);
        video("Movies", "holiday2.mp4", 6000);
        video("Movies", "film.mp4", 7000);
        Video_MainActivity main = start();
        EditText search = main.findViewById(R.id.et_search_main);
        // "HOLI" matches Holiday.mp4 and holiday2.mp4 regardless of case and across folders,
        // leaves film.mp4 out, and the list switches to video rows named with their extension.
        search.setText("HOLI");
        assertEquals(Arrays.asList("Holiday.mp4", "holiday2.mp4"), rowTexts(list(main), R.id.tv_row_videoList_name));

        // Row 1 is holiday2.mp4; the player intent carries FROM "main_search" and the file's full
        // path in "video_url_search".
        row(list(main), 1).findViewById(R.id.cv_row_videoList).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayer_Player.class.getName(), play.getComponent().getClassName());
        assertEquals("main_search", play.getStringExtra("FROM"));
        assertEquals(storage("Movies/holiday2.mp4").getPath(), play.getStringExtra("video_url_search"));

        // Clearing the query brings the folder rows back.
        search.setText("");
        assertEquals(Arrays.asList("Camera", "Movies"), rowTexts(list(main), R.id.tv_row_main));
    }

    @Test
    public void searchRowsShowTheDurationNotTheSize() throws Exception {
        video("Movies", "short1.mp4", 4000);
        video("Movies", "short2.mp4", 9000);
        Video_MainActivity main = start();
        ((EditText) main.findViewById(R.id.et_search_main)).setText("short");
        // Durations of 4000 and 9000 ms show as zero-padded minutes and seconds, 00:04 and 00:09,
        // in the duration view rather than a file size.
        assertEquals(Arrays.asList("00:04", "00:09"), rowTexts(list(main), R.id.tv_row_videoList_duration));
    }

    @Test
    public void privateButtonOpensThePrivateListWithTheAds() throws Exception {
        Video_MainActivity main = start();
        // The private list gets the ad list as a parcelable ArrayList extra, present even though
        // no video exists here.
        main.findViewById(R.id.img_private_main).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayer_PrivateList.class.getName(), opened.getComponent().getClassName());
        assertNotNull(opened.getParcelableArrayListExtra("ad_list"));
    }

    @Test
    public void settingsOpenOverTheFoldersAndTheirBackButtonReturns() throws Exception {
        Video_MainActivity main = start();
        main.findViewById(R.id.img_settings_main).performClick();
        // The idle lets the settings fragment be placed into rl_container_main; its back icon must
        // remove it again, leaving the container empty.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment settings = main.getSupportFragmentManager().findFragmentById(R.id.rl_container_main);
        assertTrue(settings instanceof SettingsFragment);

        settings.getView().findViewById(R.id.img_back_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.rl_container_main));
    }

    @Test
    public void showingTheScreenAgainReadsTheFoldersAsTheyNowAre() throws Exception {
        video("Camera", "a.mp4", 5000);
        File b = video("Camera", "b.mp4", 6000);
        ActivityController<Video_MainActivity> controller = Robolectric.buildActivity(Video_MainActivity.class).setup();
        // While the activity is stopped, b.mp4 is deleted and a Movies file is added; the restart
        // path must read the disk again, so Camera drops to 1 and Movies appears with 1.
        controller.pause().stop();
        b.delete();
        video("Movies", "clip.mp4", 65000);
        controller.restart().start().resume();

        RecyclerView list = list(controller.get());
        assertEquals(Arrays.asList("Camera", "Movies"), rowTexts(list, R.id.tv_row_main));
        assertEquals(Arrays.asList("1", "1"), rowTexts(list, R.id.tv_row_main_videoCount));
    }
}
