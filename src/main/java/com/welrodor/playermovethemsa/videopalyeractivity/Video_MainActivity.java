/*
 * Builds the home list from a fresh media-store scan each time the screen resumes. loadVideos
 * groups the scanned videos by folder name into two parallel lists, and depending on the search
 * text, showFolders or showSearchResults puts either the folders or the matching videos into the
 * one RecyclerView. Row taps arrive through onItemClick and the options sheet answers through
 * onOptionSelected. A long press switches to a selection mode that collects checked folder names
 * in selectedFolders. Hiding, renaming and deleting change files on disk, then ask the media store
 * to rescan the affected paths before the list is rebuilt.
 */
package com.welrodor.playermovethemsa.videopalyeractivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrodor.playermovethemsa.R;
import com.welrodor.playermovethemsa.adapter.FolderListAdapter;
import com.welrodor.playermovethemsa.adapter.VideoListAdapter;
import com.welrodor.playermovethemsa.bottomsheet.SettingsFragment;
import com.welrodor.playermovethemsa.bottomsheet.VideoOptionsBottomSheet;
import com.welrodor.playermovethemsa.data.VideoItem;
import com.welrodor.playermovethemsa.listener.ItemActionListener;
import com.welrodor.playermovethemsa.model.VideoInfo;
import com.welrodor.playermovethemsa.playerrreclasses.AppPreferences;
import com.welrodor.playermovethemsa.playerrreclasses.HDMXP_MyAppClasshjjjkhfjjhjhh;
import com.welrodor.playermovethemsa.playerrreclasses.VideoScanner;
import com.welrodor.playermovethemsa.videoplayerrutil.AppUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * The launcher: lists the device's video folders with their video counts. Folders can be
 * opened, hidden, renamed, deleted or selected, and all videos can be searched by name.
 */
public class Video_MainActivity extends AppCompatActivity implements ItemActionListener, VideoOptionsBottomSheet.OptionListener {

    /**
     * Read by FolderListAdapter: while true, the rows show checkboxes.
     */
    public boolean actionModeActive;
    private RecyclerView recyclerView;
    private RelativeLayout toolbarLayout;
    private RelativeLayout actionModeLayout;
    private TextView selectedCountText;
    private EditText searchText;
    private AppPreferences prefs;
    private AppUtils fileHelper;
    /**
     * Every video from the last scan; search and the per-folder actions filter this list.
     */
    private ArrayList<VideoInfo> allVideos;
    /**
     * The videos the search adapter shows; onItemClick indexes it when a search row is tapped.
     */
    private ArrayList<VideoInfo> searchResults;
    /**
     * Folder names in first-seen order; the name at index i has its count at the same index in
     * videoCounts.
     */
    private ArrayList<String> folders;
    /**
     * Counts are kept as decimal text, which is the form the folder adapter receives.
     */
    private ArrayList<String> videoCounts;
    /**
     * Names of the checked folders while selection mode is on; cleared whenever the mode starts or
     * ends.
     */
    public ArrayList<String> selectedFolders;
    private FolderListAdapter folderAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdmxplayeractivity_main);
        prefs = new AppPreferences(this);
        fileHelper = new AppUtils();
        selectedFolders = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.rv_main);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        toolbarLayout = (RelativeLayout) findViewById(R.id.rl_toolbar_main);
        actionModeLayout = (RelativeLayout) findViewById(R.id.rl_actionbar_main);
        selectedCountText = (TextView) findViewById(R.id.tv_selected_main);
        searchText = (EditText) findViewById(R.id.et_search_main);
        // Listeners are bound here, but the list is first filled in onResume, which always follows
        // onCreate.
        bindClickListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Videos may have been hidden, renamed or deleted in another screen.
        refreshList();
    }

    private void refreshList() {
        // Reloading comes before re-applying the search text, so an active query runs again
        // against the new scan rather than the old one.
        loadVideos();
        showSearchResults(searchText.getText().toString());
    }

    private void bindClickListeners() {
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, so the shown adapter switches between folders and search
                // results as the user types.
                showSearchResults(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.img_private_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Video_MainActivity.this, VideoPlayer_PrivateList.class);
                intent.putExtra("ad_list", ((HDMXP_MyAppClasshjjjkhfjjhjhh) getApplication()).getAdsData());
                startActivity(intent);
            }
        });
        findViewById(R.id.img_settings_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.rl_container_main, new SettingsFragment(), "settings_fragment")
                        .addToBackStack(null).commit();
            }
        });
        findViewById(R.id.img_close_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActionMode();
            }
        });
        findViewById(R.id.img_delete_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy fixes the selection at the moment of the tap. Checks changed while the
                // dialog is open, or the clearing done by exitActionMode, then don't alter what
                // gets deleted.
                confirmDelete(new ArrayList<>(selectedFolders));
            }
        });
    }

    /**
     * Reads every video from the media store and counts them per folder name.
     */
    private void loadVideos() {
        allVideos = new ArrayList<>();
        new VideoScanner().loadVideos(this, allVideos);
        folders = new ArrayList<>();
        videoCounts = new ArrayList<>();
        for (VideoInfo video : allVideos) {
            // Worked case: videos in Camera, Camera, Movies, Camera give folders [Camera, Movies]
            // and counts ["3", "1"]. Each repeat parses the count, adds one and stores it back as
            // text.
            int index = folders.indexOf(video.getFolderName());
            if (index < 0) {
                folders.add(video.getFolderName());
                videoCounts.add("1");
            } else {
                videoCounts.set(index, String.valueOf(Integer.parseInt(videoCounts.get(index)) + 1));
            }
        }
    }

    private void showFolders() {
        // A new adapter is created on each call, so it reflects the current folders and counts.
        folderAdapter = new FolderListAdapter(folders, videoCounts, this);
        folderAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(folderAdapter);
    }

    /**
     * Shows the videos whose name contains the query, ignoring case; an empty query shows the
     * folders.
     */
    private void showSearchResults(String query) {
        // A query of only spaces counts as empty and shows the folders again.
        if (query.trim().isEmpty()) {
            showFolders();
            return;
        }
        searchResults = new ArrayList<>();
        for (VideoInfo video : allVideos) {
            // The query is trimmed and both sides are lowercased, so " cam " matches MyCamera.mp4.
            if (video.getName().toLowerCase().contains(query.trim().toLowerCase())) {
                searchResults.add(video);
            }
        }
        VideoListAdapter searchAdapter = new VideoListAdapter(searchResults, this);
        searchAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(searchAdapter);
    }

    private ArrayList<VideoInfo> videosIn(String folderName) {
        ArrayList<VideoInfo> videos = new ArrayList<>();
        for (VideoInfo video : allVideos) {
            if (video.getFolderName().equals(folderName)) {
                videos.add(video);
            }
        }
        return videos;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The tapped view picks the branch. The search row card opens the player on that video,
        // the more button opens the options sheet, and any other view counts as a folder row and
        // opens its video list. Only the first branch indexes searchResults; the other two index
        // folders.
        if (view.getId() == R.id.cv_row_videoList) {
            Intent intent = new Intent(this, VideoPlayer_Player.class);
            intent.putExtra("FROM", "main_search");
            intent.putExtra("video_url_search", searchResults.get(position).getPath());
            startActivity(intent);
        } else if (view.getId() == R.id.img_row_more) {
            Bundle args = new Bundle();
            args.putInt("pos", position);
            args.putString("name_file", folders.get(position));
            VideoOptionsBottomSheet optionsSheet = new VideoOptionsBottomSheet();
            optionsSheet.setArguments(args);
            optionsSheet.show(getSupportFragmentManager(), "folder_options");
        } else {
            Intent intent = new Intent(this, VideoPlayer_VideoList.class);
            intent.putExtra("FROM", "main_page");
            intent.putExtra("mName", folders.get(position));
            intent.putExtra("ad_data", ((HDMXP_MyAppClasshjjjkhfjjhjhh) getApplication()).getAdsData());
            startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // The pressed row is not checked itself. Selection starts at zero, and the adapter is
        // redrawn so its rows show checkboxes.
        actionModeActive = true;
        selectedFolders.clear();
        selectedCountText.setText(R.string.zero_item);
        toolbarLayout.setVisibility(View.GONE);
        actionModeLayout.setVisibility(View.VISIBLE);
        folderAdapter.notifyDataSetChanged();
    }

    /**
     * Called by FolderListAdapter when a row's checkbox is tapped.
     */
    public void onItemChecked(View view, int position) {
        // The checkbox has already changed state when this runs, so checked means add and
        // unchecked means remove the first equal name. Two checked folders show "2  items
        // selected", keeping the two spaces from the pattern.
        if (((CheckBox) view).isChecked()) {
            selectedFolders.add(folders.get(position));
        } else {
            selectedFolders.remove(folders.get(position));
        }
        selectedCountText.setText(MessageFormat.format("{0}  items selected", selectedFolders.size()));
    }

    private void exitActionMode() {
        // Undoes what onItemLongClick set up, including the redraw that takes the checkboxes away.
        actionModeActive = false;
        selectedFolders.clear();
        toolbarLayout.setVisibility(View.VISIBLE);
        actionModeLayout.setVisibility(View.GONE);
        folderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOptionSelected(String option, int position) {
        // Looks the folder up by the position the sheet reports; an unknown option string does
        // nothing.
        String folderName = folders.get(position);
        if (option.equals("for_hide")) {
            hideFolder(folderName);
        } else if (option.equals("rename_main")) {
            showRenameDialog(folderName);
        } else if (option.equals("delete_main")) {
            ArrayList<String> folder = new ArrayList<>();
            folder.add(folderName);
            confirmDelete(folder);
        }
    }

    /**
     * Hides each video as the video list does: a leading dot in its name, and an entry in the
     * private list.
     */
    private void hideFolder(String folderName) {
        // Read once, extended in the loop and written once at the end, so a single preference
        // write covers the whole folder.
        ArrayList<VideoItem> privateList = prefs.getPrivateVideoList();
        for (VideoInfo video : videosIn(folderName)) {
            File file = new File(video.getPath());
            // The hidden file keeps its directory and gains a leading dot: /sdcard/Movies/a.mp4
            // becomes /sdcard/Movies/.a.mp4, which MediaStoreProvider skips as hidden.
            File hiddenFile = new File(file.getParentFile(), "." + file.getName());
            if (file.renameTo(hiddenFile)) {
                // The old path is scanned so the media store drops its row. Only files that were
                // renamed reach this point and enter the private list.
                fileHelper.scanFile(video.getPath(), this);
                VideoItem videoItem = new VideoItem();
                videoItem.setDuration(Long.parseLong(video.getDuration()));
                // The title holds the full hidden path and the name only the file name.
                videoItem.setTitle(hiddenFile.getPath());
                videoItem.setName(hiddenFile.getName());
                privateList.add(videoItem);
            }
        }
        prefs.setPrivateVideoList(privateList);
        refreshList();
    }

    private void showRenameDialog(final String folderName) {
        final EditText editText = new EditText(this);
        editText.setText(folderName);
        new AlertDialog.Builder(this)
                .setTitle("Rename to")
                .setView(editText)
                .setPositiveButton("Rename", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        renameFolder(folderName, editText.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void renameFolder(String folderName, String newName) {
        ArrayList<VideoInfo> videos = videosIn(folderName);
        // An empty name does nothing. So does a folder with no scanned videos, because the
        // directory is found through its first video.
        if (newName.length() == 0 || videos.isEmpty()) {
            return;
        }
        File folder = new File(videos.get(0).getPath()).getParentFile();
        // The new directory is a sibling under the same parent: /sdcard/Movies renamed to "Films"
        // becomes /sdcard/Films.
        File renamedFolder = new File(folder.getParentFile(), newName);
        if (folder.renameTo(renamedFolder)) {
            for (VideoInfo video : videos) {
                // Each old path is scanned so its stale row goes, and each new path so the moved
                // file is indexed under the new folder. When the rename fails, nothing is scanned
                // or refreshed.
                fileHelper.scanFile(video.getPath(), this);
                fileHelper.scanFile(new File(renamedFolder, new File(video.getPath()).getName()).getPath(), this);
            }
            refreshList();
        }
    }

    private void confirmDelete(final ArrayList<String> folderNames) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.delete_dialog)
                .setMessage(R.string.delete_message)
                .setPositiveButton(R.string.del, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Files are deleted only from the positive button; cancel just closes the
                        // dialog.
                        deleteFolders(folderNames);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void deleteFolders(ArrayList<String> folderNames) {
        for (String folderName : folderNames) {
            for (VideoInfo video : videosIn(folderName)) {
                // Only the video files from the last scan are deleted, not the directory. A path
                // is rescanned only when its delete succeeded.
                if (new File(video.getPath()).delete()) {
                    fileHelper.scanFile(video.getPath(), this);
                }
            }
        }
        // The names are taken out of the adapter directly instead of by rescanning the store.
        folderAdapter.removeFolders(folderNames);
        // exitActionMode already redraws the adapter, so the explicit redraw is needed only
        // outside selection mode.
        if (actionModeActive) {
            exitActionMode();
        } else {
            folderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The roots of the removable volumes, such as "/storage/ABCD-1234".
     */
    public static String[] getSdCardPaths(Context context) {
        ArrayList<String> paths = new ArrayList<>();
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        // Index 0 is the primary storage's app folder and is skipped; an entry can be null for a
        // volume that is not mounted.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getAbsolutePath();
                // Cuts each app folder back to its volume root:
                // /storage/ABCD-1234/Android/data/... gives /storage/ABCD-1234.
                paths.add(path.substring(0, path.indexOf("/Android")));
            }
        }
        return paths.toArray(new String[0]);
    }
}
