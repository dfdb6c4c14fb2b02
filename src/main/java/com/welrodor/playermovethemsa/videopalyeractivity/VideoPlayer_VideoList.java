/*
 * Shows the videos of one folder, chosen by the "mName" extra, as a list or a three-column grid,
 * and lets the user play, share, rename, delete, hide or inspect them. onCreate scans every video,
 * keeps the folder's files that still exist, and merges them with saved database entries into
 * displayItems. It copies that list into originalItems, and only after that adds spacer rows for
 * the list layout. Rename and hide choose by volume name: a file on the volume named storageRoot
 * goes through a persisted document-tree grant, and any other file is changed with java.io.File,
 * while delete falls back to the tree only when File.delete fails. When no matching grant exists,
 * the action is parked in pending fields, the user picks the tree, and onActivityResult resumes
 * it.
 */
package com.welrodor.playermovethemsa.videopalyeractivity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.PopupMenu;
import android.text.format.Formatter;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.welrodor.playermovethemsa.R;
import com.welrodor.playermovethemsa.adapter.VideoListAdapter2;
import com.welrodor.playermovethemsa.bottomsheet.BottomSheetMenu;
import com.welrodor.playermovethemsa.data.VideoDatabaseHelper;
import com.welrodor.playermovethemsa.data.VideoItem;
import com.welrodor.playermovethemsa.listener.ItemActionListener;
import com.welrodor.playermovethemsa.model.AdItem;
import com.welrodor.playermovethemsa.model.VideoInfo;
import com.welrodor.playermovethemsa.playerrreclasses.AppPreferences;
import com.welrodor.playermovethemsa.playerrreclasses.HDMXP_MyAppClasshjjjkhfjjhjhh;
import com.welrodor.playermovethemsa.playerrreclasses.VideoPlayer_FloatingServiceohfhghjd;
import com.welrodor.playermovethemsa.playerrreclasses.VideoScanner;
import com.welrodor.playermovethemsa.videoplayerrutil.AppUtils;
import com.welrodor.playermovethemsa.videoplayerrutil.StorageUriUtil;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as its own popup-menu, bottom-sheet and adapter listener, so menu choices, sheet options
 * and row taps all arrive as methods of this activity and share its fields.
 */
public class VideoPlayer_VideoList extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener, BottomSheetMenu.BottomSheetListener, ItemActionListener {
    /**
     * Static, so these flags are shared by every instance and outlive this activity; initState
     * sets both to true and nothing here sets them back.
     */
    public static boolean isLoadRequested;
    public static boolean isListLoaded;
    /**
     * Static counter that insertSpacerRows raises by one for each group spacer it adds; nothing
     * here resets it, so it keeps counting across rebuilds and instances.
     */
    public static int groupCount;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private VideoListAdapter2 videoAdapter;
    private ImageView layoutToggleButton, moreButton;
    private RelativeLayout normalToolbar, actionModeToolbar;
    private ImageView closeActionButton, deleteButton, backButton, moreActionButton, hideMultipleButton;
    private TextView selectedCountText;
    /**
     * Kept in step with selectedItems by onCheckChanged and zeroed by exitActionMode; it drives
     * the count text in the selection toolbar.
     */
    private int selectedCount = 0;
    /**
     * True from onCreate until the first onResume clears it.
     */
    private boolean isCreated;

    /**
     * Rows checked in selection mode, or the single row that lockVideoAt puts in; exitActionMode
     * empties it, so any work that must outlive a dialog copies what it needs first.
     */
    public ArrayList<VideoItem> selectedItems;
    private Toolbar toolbar;

    /**
     * Holds an originalItems index, as computed by findOriginalIndex for the last played row, not
     * a displayItems index.
     */
    private int selectedPosition;
    private LinearLayout bannerContainer;


    private android.support.v7.app.AlertDialog sdCardHintDialog;
    private VideoDatabaseHelper videoDatabase;
    /**
     * The rows the adapter shows: video rows with order 1, plus, in the list layout, spacer rows
     * with order 2 and 3 that carry no file.
     */
    private ArrayList<VideoItem> displayItems;
    /**
     * Rows hidden by the current lock; lockVideos clears it at the start, and
     * refreshAdapterDelayed later removes these same rows from the adapter and from originalItems.
     */
    private ArrayList<VideoItem> movedItems;
    /**
     * Names read from the video database on each reload; reloadVideoItems uses it to tell videos
     * with saved progress from new ones.
     */
    private ArrayList<String> existingNames;
    /**
     * Holds the same item references as displayItems without the spacer rows, because it is filled
     * before insertSpacerRows runs. Each reload replaces its content; each removal drops its rows.
     */
    private ArrayList<VideoItem> originalItems;
    /**
     * Copy of the selection that waits for the tree grant before hideVideosWithUri runs on it.
     */
    private ArrayList<VideoItem> pendingItems;
    /**
     * Volume segment of the last path given to extractStorageName; since it is a field, a failed
     * lookup returns the value from the call before.
     */
    private String storageName;
    /**
     * Volume segment of the first secondary storage path, or null when the device has none; a path
     * whose volume equals it is handled through the document tree.
     */
    private String storageRoot;
    /**
     * Layout choice saved in AppPreferences: 1 builds the grid, 0 builds the list with spacer
     * rows.
     */
    private int viewType;
    private AppUtils appUtils;
    private HDMXP_MyAppClasshjjjkhfjjhjhh appInstance;
    private AdView facebookBanner;
    /**
     * One inflated view shared by the single-file and multi-file properties dialogs; the fill
     * methods switch which half of it is visible.
     */
    private View propertiesView;
    private TextView nameText;
    private TextView locationText;
    private TextView sizeText;
    private TextView dateText;
    private TextView dialogTitleText;
    /**
     * Buffer that collectSelectedPaths refills on each call and returns.
     */
    private ArrayList<String> selectedFilePaths;
    private android.support.v7.app.AlertDialog singlePropDialog;
    private TextView toolbarTitle;
    private ProgressBar loadingBar;
    private com.google.android.gms.ads.AdView adMobBanner;
    private TextView fileTypeText;
    private LinearLayout multiPropLayout;
    private LinearLayout singlePropLayout;
    private TextView multiTitleText;
    private TextView multiContainsText;
    private TextView multiSizeText;
    private android.support.v7.app.AlertDialog multiPropDialog;
    /**
     * Ad data passed in by the main page and handed unchanged to every adapter this activity
     * builds.
     */
    private ArrayList<AdItem> adItems;
    /**
     * Folder name from the "mName" extra; loadFolderVideos keeps only scanned videos whose folder
     * name matches it, ignoring case.
     */
    private String folderName;
    private StorageUriUtil storageChecker;
    private AppPreferences prefs;
    /**
     * Parent folder of the first selected file, set by lockVideos to decide which volume the whole
     * selection is on.
     */
    private String parentFolderPath;

    /**
     * Set when a multi-file hide waits for the tree grant; resumePendingAction clears it and runs
     * hideVideosWithUri on pendingItems.
     */
    private boolean pendingLockAll;
    /**
     * Videos of this folder whose files still exist, rebuilt by loadFolderVideos and turned into
     * rows by reloadVideoItems.
     */
    private ArrayList<VideoInfo> folderVideos;
    /**
     * Set when the hide came from a row's bottom sheet, so lockVideoAt locks only that row instead
     * of the toolbar selection.
     */
    private boolean singleLockPending;


    /**
     * Path with the leading dot that the last hide produced; hideFileInPlace and
     * hideFileWithDocument set it just before it is read.
     */
    private String hiddenFilePath;
    /**
     * A rename waiting for the tree grant: this flag plus the source path and new base name saved
     * by startSdCardOperation.
     */
    private boolean pendingRename;
    private String pendingSource;
    private String pendingNewName;
    /**
     * True while the selection toolbar shows; enterActionMode and exitActionMode set it and then
     * make every row rebind.
     */
    public boolean actionMode = false;
    /**
     * Replaced on each hide by the private list read from AppPreferences, to which the new hidden
     * row is appended before it is saved back.
     */
    private ArrayList<VideoItem> lockedItems;
    private ArrayList<String> tempPaths;
    /**
     * Paired with pendingUriPaths, which holds every path of the last delete that waits for the
     * grant.
     */
    private boolean pendingDelete;
    /**
     * Filled by runWithSdCardPermission and cleared by deleteSelected at the start of each delete
     * run.
     */
    private ArrayList<String> pendingUriPaths;
    private android.support.v7.app.AlertDialog lockConfirmDialog;
    /**
     * Every video VideoScanner finds on the device; loadFolderVideos clears and refills it before
     * filtering by folder.
     */
    private ArrayList<VideoInfo> allVideos;
    /**
     * Target of the last rename, set by renameFile or buildRenamedFile and then read to rescan the
     * new file.
     */
    private File renamedFile;
    private boolean isBannerRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdmxplayeractivity_video_list);
        isCreated = true;
        // The steps run in a fixed order: views and lists exist before the intent fills
        // folderVideos, reloadVideoItems needs folderVideos, and setupVideoListView needs
        // displayItems. An exception at any step skips all later steps and only shows a toast.
        try {
            loadAdMobBanner();
            bindToolbar();
            bindViews();
            initState();
            // Runs before any rename or hide, because those compare each file's volume name with
            // storageRoot.
            detectStorageRoot();
            bindMoreButton();
            loadIntentData();
            reloadVideoItems();
            setupVideoListView();
            setupClickListeners();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(VideoPlayer_VideoList.this, "Some Error Occurs");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Handles the items of both popup menus built by showPopupMenu; returning false leaves any
        // other id to the default handling.
        switch (item.getItemId()) {
            case R.id.action_list_select:
                enterActionMode();
                return true;

            case R.id.action_list_action_properties:
                showSelectedProperties();
                return true;

            case R.id.action_list_action_share:
                shareSelected();
                return true;

            default:
                return false;
        }
    }

    private void shareSelected() {
        try {
            // collectSelectedPaths returns the shared list, never null here, so an empty selection
            // still reaches shareFiles with no paths.
            ArrayList<String> paths = collectSelectedPaths();
            if (paths != null)
                shareFiles(paths);

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(VideoPlayer_VideoList.this, getString(R.string.some_error));
        }
    }

    /**
     * Refills the shared selectedFilePaths field with the selection and returns it, so the result
     * is never null once initState has run.
     */
    private ArrayList<String> collectSelectedPaths() {
        // Cleared first, so paths from an earlier share or properties call never carry over; each
        // row's title holds its file path.
        selectedFilePaths.clear();
        if (selectedItems != null && !selectedItems.isEmpty()) {
            for (int i = 0; i < selectedItems.size(); i++) {
                selectedFilePaths.add(selectedItems.get(i).getTitle());
            }
        }
        return selectedFilePaths;
    }

    private void showSelectedProperties() {

        try {
            if (selectedItems != null && !selectedItems.isEmpty()) {

                // One selected row shows name, location, date and size; two or more show only the
                // count and the summed size. Example: files of 1000 and 2500 bytes give totalSize
                // 3500, which Formatter turns into a unit string for the device locale.
                if (selectedItems.size() < 2) {
                    String[] data = new String[4];
                    // The name comes from getName while size, location and date come from
                    // getTitle; reloadVideoItems stores the file path in both fields.
                    File file = new File(selectedItems.get(0).getName());
                    String size = getFormattedSize(selectedItems.get(0).getTitle());
                    String absolutePath = getAbsolutePathOf(selectedItems.get(0).getTitle());
                    String modifiedDate = getModifiedDate(selectedItems.get(0).getTitle());
                    data[0] = file.getName();
                    data[1] = absolutePath;
                    data[2] = modifiedDate;
                    data[3] = size;
                    showSinglePropertiesDialog(data);
                } else {
                    String[] data = new String[2];
                    long totalSize = 0;
                    for (int i = 0; i < selectedItems.size(); i++) {
                        File file = new File(selectedItems.get(i).getTitle());
                        // File.length() returns 0 for a file that no longer exists, so such a file
                        // adds nothing to the total.
                        long file_length = file.length();
                        totalSize = totalSize + file_length;
                    }
                    data[0] = String.valueOf(selectedItems.size());
                    data[1] = String.valueOf(Formatter.formatFileSize(this, totalSize));
                    showMultiPropertiesDialog(data);

                }
            } else {
                AppUtils.showSnackbar(VideoPlayer_VideoList.this, recyclerView, "No Video Selected");
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            AppUtils.showToast(VideoPlayer_VideoList.this, getString(R.string.some_error));
        }
    }

    private void showRenameDialog(final int position, String fileName) {
        try {

            // fileName arrives without its extension; renameFile and buildRenamedFile put the old
            // extension back, so the user edits only the base name.
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(VideoPlayer_VideoList.this);
            final EditText edittext = new EditText(VideoPlayer_VideoList.this);
            edittext.setText(fileName);
            builder.setView(edittext);
            builder.setTitle("Rename to");
            builder.setPositiveButton("Rename", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // position is a displayItems index and is read again only when the button is
                    // pressed.
                    applyRename(edittext.getText().toString(), position);
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(VideoPlayer_VideoList.this, "Cancel", Toast.LENGTH_SHORT).show();

                }
            });

            builder.create().show();

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(VideoPlayer_VideoList.this, getString(R.string.some_error));
        }
    }

    public String extractStorageName(String absolutePath) {
        // Takes the canonical parent and returns its third slash segment. Example:
        // "/storage/ABCD/Movies/a.mp4" has parent "/storage/ABCD/Movies", which splits into "",
        // "storage", "ABCD", "Movies", so "ABCD" is stored and returned.
        try {
            File file = new File(absolutePath);
            String parent = file.getCanonicalFile().getParent();
            storageName = parent.split(Pattern.quote("/"))[2];
        } catch (IOException e) {
            e.printStackTrace();
        }
        return storageName;
    }

    private void applyRename(String newName, int position) {
        try {
            String path = displayItems.get(position).getTitle();
            // The dialog shows the name without its extension, so an unchanged name equals that.
            String currentName = getDisplayName(position);

            // Blank names and names equal to the current one, ignoring case, end the rename
            // without touching the file.
            if (newName.trim().length() == 0
                    || newName.equalsIgnoreCase(currentName)) {
                return;
            }
            renameVideo(path, newName);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(VideoPlayer_VideoList.this, "Some error occurs");
        }
    }

    private void renameVideo(String path, String newName) {

        // A path on the volume named storageRoot goes through the document tree; any other path
        // uses java.io.File, which includes every path when storageRoot is null, since
        // equalsIgnoreCase(null) is false.
        String name = extractStorageName(path);

        if (name.equalsIgnoreCase(storageRoot)) {
            startSdCardOperation(path, newName);
        } else {
            renameVideoPath(path, newName);
        }
    }

    private void startSdCardOperation(String source, String newName) {

        // Saved before the permission check, so a rename that must wait for the picker resumes
        // with the same source and name.
        pendingSource = source;
        pendingNewName = newName;

        if (hasSdCardPermission()) {
            // Already permitted ---> Proceed with SD card page
            renameWithDocument(Uri.parse(prefs.getSdCardUri()), source, newName);
        } else {
            // Store actions ---> Request permission ---> proceed action
            pendingRename = true;
            requestSdCardAccess();
        }
    }

    private void requestSdCardAccess() {
        showSdCardHintDialog();
    }

    private boolean hasSdCardPermission() {
        // Only the first persisted grant is compared with the URI saved in preferences; the size
        // check keeps hasMatchingPermission from reading an empty list.
        List<UriPermission> permissions = getContentResolver().getPersistedUriPermissions();
        return permissions.size() > 0 && hasMatchingPermission(permissions);
    }

    private void renameWithDocument(Uri storageUri, String source, String newName) {
        // The granted tree is the volume root, as onActivityResult keeps only a root pick, so the
        // walk starts at the fourth path segment. Example: "/storage/ABCD/Movies/a.mp4" splits
        // into "", "storage", "ABCD", "Movies", "a.mp4", and findFile goes to "Movies" and then
        // "a.mp4".
        android.support.v4.provider.DocumentFile documentFile = android.support.v4.provider.DocumentFile.fromTreeUri(this, storageUri);
        String path = new File(source).getPath();
        String[] myPaths = path.split("\\/");
        for (int i = 3; i < myPaths.length; i++) {
            // Once a segment is not found, documentFile stays null for the rest of the walk and
            // the rename is skipped without a message.
            if (documentFile != null) {
                documentFile = documentFile.findFile(myPaths[i]);
            }
        }
        if (documentFile != null) {
            renameDocumentFile(documentFile, source, newName);
        }
    }

    private void renameDocumentFile(android.support.v4.provider.DocumentFile documentFile, String source, String newName) {
        // buildRenamedFile only computes the new name and sets renamedFile; the document's
        // renameTo does the rename in the same folder, and a failure shows nothing.
        File file = buildRenamedFile(documentFile, source, newName);
        if (documentFile.renameTo(file.getName())) {
            appUtils.scanFile(renamedFile.getAbsolutePath(), VideoPlayer_VideoList.this);
            // The bar stays until the delayed reload in refreshAfterRename hides it.
            loadingBar.setVisibility(View.VISIBLE);
            refreshAfterRename();
        }
    }

    private void renameVideoPath(String source, String newName) {
        // Success rescans the new path and rebuilds the list after a delay; failure shows a
        // snackbar and leaves the list as it is.
        if (renameFile(source, newName)) {
            appUtils.scanFile(renamedFile.getAbsolutePath(), VideoPlayer_VideoList.this);
            loadingBar.setVisibility(View.VISIBLE);
            refreshAfterRename();
            return;
        }
        AppUtils.showSnackbar(VideoPlayer_VideoList.this, recyclerView, "Some error occurs");
    }

    private boolean renameFile(String path, String newName) {
        // The extension is the text after the last dot of the whole path and is put back on the
        // new name. Example: "/storage/emulated/0/Movies/clip.mp4" renamed to "trip" becomes
        // "/storage/emulated/0/Movies/trip.mp4".
        String[] split = path.split("\\.");
        String extension = split[split.length - 1];
        String renamedName = newName + "." + extension;
        File file = new File(path);
        if (file.exists()) {
            File parent = file.getParentFile();
            renamedFile = new File(parent, renamedName);
        }
        return file.renameTo(renamedFile);
    }

    private File buildRenamedFile(android.support.v4.provider.DocumentFile documentFile, String source, String renamed) {
        // Uses the same extension rule as renameFile; the File built here serves only for its name
        // and for the later media scan.
        String[] split = source.split("\\.");
        String extension = split[split.length - 1];
        String renamedName = renamed + "." + extension;
        File parentFile = new File(source).getParentFile();
        renamedFile = new File(parentFile, renamedName);
        return renamedFile;
    }

    private void showPopupMenu(View view) {
        // The clicked view picks the menu: the normal toolbar's button inflates the list menu and
        // the selection toolbar's button the action menu, and both report to onMenuItemClick.
        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(VideoPlayer_VideoList.this, R.style.PopupMenu),
                view);
        popup.setOnMenuItemClickListener(VideoPlayer_VideoList.this);
        MenuInflater inflater = popup.getMenuInflater();
        if (view.getId() == R.id.img_toolbarList_more) {
            inflater.inflate(R.menu.hdmxplayermenu_list, popup.getMenu());

        } else if (view.getId() == R.id.img_tbVideoList_actionMore) {
            inflater.inflate(R.menu.hdmxplayermenu_action, popup.getMenu());
        }
        popup.show();
    }

    private void lockVideos(ArrayList<VideoItem> selectedItems) {

        // Cleared before the checks, so rows from an earlier lock are not removed a second time.
        movedItems.clear();
        if (selectedItems == null || selectedItems.isEmpty()) {
            return;
        }
        // Only the first row's folder decides the volume, so every selected row takes the same
        // branch. A folder on storageRoot hides through the tree grant; otherwise each file is
        // renamed in place with java.io.File.
        File pathFile = new File(selectedItems.get(0).getTitle());
        parentFolderPath = String.valueOf(pathFile.getParentFile());

        String storage = extractStorageName(parentFolderPath);
        if (storage.equalsIgnoreCase(storageRoot)) {
            hideVideosWithPermission(selectedItems);
            return;
        }

        for (int i = 0; i < selectedItems.size(); i++) {

            String name = selectedItems.get(i).getTitle();
            File file = new File(name);
            // Each file that is renamed is recorded in movedItems, rescanned at its old path, and
            // added to the private list with its duration, hidden path and hidden file name.
            if (hideFileInPlace(file)) {
                movedItems.add(selectedItems.get(i));
                appUtils.scanFile(selectedItems.get(i).getTitle(), VideoPlayer_VideoList.this);
                VideoItem videoItem = new VideoItem();
                // A row's getPath() holds the duration text copied from VideoInfo.getDuration() in
                // reloadVideoItems, so here it must parse as a long or the exception ends the
                // loop.
                long duration = Long.parseLong(selectedItems.get(i).getPath());
                videoItem.setDuration(duration);
                videoItem.setTitle(hiddenFilePath);
                videoItem.setName(new File(hiddenFilePath).getName());
                lockedItems.clear();
                // The saved list is read again and written back on each success, so every hidden
                // file is appended to what is already stored.
                lockedItems = prefs.getPrivateVideoList();
                lockedItems.add(videoItem);
                prefs.setPrivateVideoList(lockedItems);
                loadingBar.setVisibility(View.VISIBLE);
                // Each success schedules its own delayed refresh with the shared movedItems list,
                // and the rows leave the adapter about a second later.
                refreshAdapterDelayed(movedItems);
                AppUtils.showSnackbar(VideoPlayer_VideoList.this, recyclerView,
                        "Videos is Locked, watch in at private folder");

            }
        }
    }

    public void refreshAdapterDelayed(final ArrayList<VideoItem> movedList) {
        // A Handler made without a Looper uses the creating thread's one, here the UI thread, so
        // the removal runs there after 1000 ms. Rows leave both the adapter and originalItems, so
        // findOriginalIndex no longer matches them.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            public void run() {
                videoAdapter.removeItems(movedList);
                originalItems.removeAll(movedList);
                videoAdapter.notifyDataSetChanged();
                loadingBar.setVisibility(View.GONE);
            }
        }, 1000);
    }

    public boolean hideFileInPlace(File file) {
        // Renames the file to the same name with a leading dot in the same folder and records that
        // path in hiddenFilePath. Example: "/storage/emulated/0/Movies/a.mp4" becomes
        // "/storage/emulated/0/Movies/.a.mp4".
        File newFile = null;
        if (file.exists()) {
            File parentFile = file.getParentFile();
            String name = file.getName();
            String hiddenName = "." + name;
            newFile = new File(parentFile, hiddenName);
            hiddenFilePath = newFile.getPath();
        }
        return file.renameTo(newFile);
    }


    @Override
    public void onOptionSelected(String option, int position) {

        // Options are compared ignoring case, and an unknown option does nothing; position is a
        // displayItems index for every branch.
        try {
            if (option.equalsIgnoreCase("hide")) {
                // Set before the dialog opens, so confirming locks only this row rather than the
                // toolbar selection.
                singleLockPending = true;
                showLockConfirm(position);
            } else if (option.equalsIgnoreCase("properties")) {
                showSinglePropertiesDialog(getPropertiesAt(position));
            } else if (option.equalsIgnoreCase("rename_video_list")) {
                showRenameDialog(position, getDisplayName(position));
            } else if (option.equalsIgnoreCase("share_video")) {
                shareVideo(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(VideoPlayer_VideoList.this, getString(R.string.some_error));
        }
    }

    private void shareVideo(int position) {
        // Wraps the one path in a list, so a single share uses the same multi-file intent as a
        // selection.
        ArrayList<String> paths = new ArrayList<>();
        paths.add(getPathAt(position));
        shareFiles(paths);
    }

    private String getPathAt(int pos) {
        return displayItems.get(pos).getTitle();
    }

    private void shareFiles(ArrayList<String> filePaths) {
        try {

            // FileProvider.getUriForFile uses the package name as authority and throws
            // IllegalArgumentException for a path outside the provider's roots, which the catch
            // turns into a toast. One file or many, the intent is ACTION_SEND_MULTIPLE with a
            // video type.
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND_MULTIPLE);
            share.setType("video/*");
            ArrayList<Uri> uriPathList = new ArrayList<>();
            for (String path : filePaths) {
                File file = new File(path);
                Uri uri = FileProvider.getUriForFile(this, getPackageName(), file);
                uriPathList.add(uri);
            }
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriPathList);
            startActivity(share);

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(VideoPlayer_VideoList.this, getString(R.string.some_error));
        }
    }


    private String getDisplayName(int pos) {
        // Takes the file name of the row's stored path and passes it to
        // StorageUriUtil.removeFileExtension; the result is what the rename dialog shows and what
        // applyRename compares against.
        String fileName = new File(displayItems.get(pos).getName()).getName();
        return StorageUriUtil.removeFileExtension(fileName);
    }


    private void showSinglePropertiesDialog(String[] data) {
        try {
            fillSingleProperties(data);
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(VideoPlayer_VideoList.this);
            // propertiesView is reused by every properties dialog, and Android refuses to add a
            // view that already has a parent, so it is detached from the previous dialog first.
            if (propertiesView.getParent() != null) {
                ((ViewGroup) propertiesView.getParent()).removeView(propertiesView);
            }
            builder.setView(propertiesView);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    singlePropDialog.dismiss();
                }
            });
            // Kept in a field so the OK button's listener can dismiss this dialog.
            this.singlePropDialog = builder.create();
            this.singlePropDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(VideoPlayer_VideoList.this, getString(R.string.some_error));
        }
    }

    private void fillSingleProperties(String[] data) {
        // Expects data as name, absolute path, modified date and formatted size; the name also
        // becomes the dialog title, and only the single-file half of the shared view is shown.
        this.singlePropLayout.setVisibility(View.VISIBLE);
        this.multiPropLayout.setVisibility(View.GONE);
        this.fileTypeText.setText(R.string.file_type_prop);
        this.dialogTitleText.setText(data[0]);
        this.nameText.setText(data[0]);
        this.locationText.setText(data[1]);
        this.dateText.setText(data[2]);
        this.sizeText.setText(data[3]);
    }

    private void fillMultiProperties(String[] data) {
        // Expects data as the item count and the formatted total size, and shows only the
        // multi-file half of the shared view.
        this.singlePropLayout.setVisibility(View.GONE);
        this.multiPropLayout.setVisibility(View.VISIBLE);
        this.multiTitleText.setText(R.string.prop_multi_dialog);
        this.multiContainsText.setText(data[0]);
        this.multiSizeText.setText(data[1]);
    }

    private String[] getPropertiesAt(int pos) {
        // Builds the four values in the order fillSingleProperties reads them, for the row at
        // display index pos.
        String[] data = new String[4];
        File file = new File(displayItems.get(pos).getName());
        String name = file.getName();
        String absolutePath = getAbsolutePathOf(displayItems.get(pos).getTitle());
        String modifiedDate = getModifiedDate(displayItems.get(pos).getTitle());
        String size = getFormattedSize(displayItems.get(pos).getTitle());
        data[0] = name;
        data[1] = absolutePath;
        data[2] = modifiedDate;
        data[3] = size;
        return data;
    }

    private String getModifiedDate(String path) {
        File curFile = new File(path);
        // File.lastModified() returns 0 for a missing file, so such a file shows the epoch date;
        // the format is the default locale's default date style.
        return DateFormat.getDateInstance().format(new Date(curFile.lastModified()));
    }

    private String getAbsolutePathOf(String path) {
        return new File(path).getAbsolutePath();
    }

    private String getFormattedSize(String path) {
        File file = new File(path);
        long length = file.length();
        // Formatter.formatFileSize picks the unit and number format for the device's current
        // locale.
        return String.valueOf(Formatter.formatFileSize(this, length));
    }

    private void showMultiPropertiesDialog(String[] data) {
        fillMultiProperties(data);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(VideoPlayer_VideoList.this);
        // Same detach step as the single-file dialog; the dialog is kept in multiPropDialog so its
        // OK button can dismiss it.
        if (propertiesView.getParent() != null) {
            ((ViewGroup) propertiesView.getParent()).removeView(propertiesView);
        }
        builder.setView(propertiesView);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                multiPropDialog.dismiss();
            }
        });
        multiPropDialog = builder.create();
        multiPropDialog.show();
    }


    @Override
    public void onItemClick(View v, int pos) {
        // A row tap leaves selection mode, stops the floating player service if it is running, and
        // opens the player. The row's more button opens a bottom sheet with "FROM", the row's name
        // and its display position as arguments.
        if (v.getId() == R.id.cv_row_videoList) {
            // Stored as an originalItems index; findOriginalIndex is called again for the player's
            // start index.
            selectedPosition = findOriginalIndex(pos);
            exitActionMode();
            if (isFloatingServiceRunning(VideoPlayer_VideoList.this)) {
                stopService(new Intent(this, VideoPlayer_FloatingServiceohfhghjd.class));
            }
            openPlayer(findOriginalIndex(pos));
        } else if (v.getId() == R.id.img_row_more_videoList) {
            Bundle bundle = new Bundle();
            BottomSheetMenu bottomSheetMenu = new BottomSheetMenu();
            bundle.putString("FROM", "video_list");
            bundle.putString("name", displayItems.get(pos).getName());
            bundle.putInt("click_position", pos);
            bottomSheetMenu.setArguments(bundle);
            bottomSheetMenu.show(getSupportFragmentManager(), "bottom_view_video_list");
        } else if (v.getId() == R.id.img_toolbarList_more) {
            onToolbarMoreClicked();
        }
    }

    public int findOriginalIndex(int pos) {
        // Maps a display position, which counts spacer rows, to the position of the same file in
        // originalItems by comparing titles ignoring case. Example: with the order-2 spacer at
        // display index 1, display index 2 is the second video and maps to 1. With no match,
        // including a position past the end, it returns 0.
        String itemLink = "";
        if (displayItems != null && !displayItems.isEmpty()) {
            if (pos < displayItems.size()) {
                itemLink = displayItems.get(pos).getTitle();
            }
        }
        if (originalItems != null) {
            for (int i = 0; i < originalItems.size(); i++) {
                if (itemLink.equalsIgnoreCase(originalItems.get(i).getTitle())) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public void onItemLongClick(View v, int pos) {
        // A long press only switches to selection mode; it does not select the pressed row.
        enterActionMode();
    }

    public void onCheckChanged(View v, int pos) {
        // Reads the checkbox state after the tap: checked adds the row and raises the count,
        // unchecked removes it and lowers the count. pos is a display index.
        if (((CheckBox) v).isChecked()) {
            selectedItems.add(displayItems.get(pos));
            selectedCount++;
        } else {
            selectedItems.remove(displayItems.get(pos));
            selectedCount--;
        }
        updateSelectionTitle(selectedCount);
    }

    public void updateSelectionTitle(int count) {
        // Example: 3 gives "3  items selected"; MessageFormat groups digits, so 1234 shows as
        // "1,234" in an English locale.
        if (count == 0) {
            selectedCountText.setText(R.string.zero_item);
        } else {
            selectedCountText.setText(MessageFormat.format("{0}  items selected", count));
        }
    }

    public void detectStorageRoot() {
        // Keeps only the volume segment of the first SD path. Example: "/storage/ABCD" splits into
        // "", "storage", "ABCD", so storageRoot becomes "ABCD". Without secondary storage it stays
        // null.
        if (AppUtils.hasSecondaryStorage(VideoPlayer_VideoList.this)) {
            String[] sdStoragePath = Video_MainActivity.getSdCardPaths(VideoPlayer_VideoList.this);
            String s = sdStoragePath[0];
            storageRoot = s.split(Pattern.quote("/"))[2];
        }
    }

    private void onToolbarMoreClicked() {
    }

    private void hideVideosWithPermission(ArrayList<VideoItem> selectedItems) {
        List<UriPermission> permissions = getContentResolver().getPersistedUriPermissions();
        // A grant that is not the saved tree asks for the tree, as no grant does.
        if (permissions.size() > 0 && hasMatchingPermission(permissions)) {
            // permissions.get(0) is the grant that hasMatchingPermission has just compared with
            // the saved URI.
            hideVideosWithUri(selectedItems, permissions.get(0).getUri());
        } else {
            // Kept for the picker's result, since leaving selection mode clears selectedItems.
            pendingItems = new ArrayList<>(selectedItems);
            pendingLockAll = true;
            showSdCardHintDialog();
        }
    }

    private void hideVideosWithUri(ArrayList<VideoItem> newVideos, Uri treeUri) {

        // A fresh DocumentFile is built from the tree for each video and walked from the fourth
        // path segment, the same way renameWithDocument walks it.
        for (int i = 0; i < newVideos.size(); i++) {
            android.support.v4.provider.DocumentFile doc = android.support.v4.provider.DocumentFile.fromTreeUri(this, treeUri);
            File file = new File(newVideos.get(i).getTitle());
            String duration = newVideos.get(i).getPath();
            String[] myPaths = file.getPath().split("\\/");
            // Here getPath() must fit in an int, or parseInt throws and the loop stops.
            int parsedDuration = Integer.parseInt(duration);
            for (int k = 3; k < myPaths.length; k++) {
                if (doc != null) {
                    doc = doc.findFile(myPaths[k]);
                }
            }

            // A video whose document is not found is skipped without a message.
            if (doc != null) {
                movedItems.addAll(newVideos);
                hideFileWithDocument(new File(newVideos.get(i).getTitle()), doc, newVideos.get(i).getTitle(), parsedDuration);
            }
        }
    }

    private void hideFileWithDocument(File file, android.support.v4.provider.DocumentFile doc, String link, int duration) {

        // Builds the dotted name as hideFileInPlace does, then keeps only the part after the last
        // slash, since DocumentFile.renameTo takes a display name and not a path. Example:
        // "/storage/ABCD/Movies/a.mp4" gives ".a.mp4".
        File parentFile = file.getParentFile();
        String name = file.getName();
        String hiddenName = "." + name;
        File newFile = new File(parentFile, hiddenName);
        hiddenFilePath = newFile.getPath();

        String title = hiddenFilePath;
        title = title.substring(title.lastIndexOf("/") + 1);

        // On success the old path is rescanned, the hidden row is appended to the private list,
        // and the folder is rescanned and the adapter rebuilt, so each hidden file triggers a full
        // list rebuild.
        if (doc.renameTo(title)) {
            appUtils.scanFile(link, VideoPlayer_VideoList.this);

            VideoItem videoItem = new VideoItem();
            videoItem.setDuration(duration);
            videoItem.setTitle(hiddenFilePath);
            videoItem.setName(new File(hiddenFilePath).getName());
            lockedItems.clear();
            lockedItems = prefs.getPrivateVideoList();
            lockedItems.add(videoItem);
            prefs.setPrivateVideoList(lockedItems);
            loadFolderVideos();
            reloadVideoItems();
            setupVideoListView();
            videoAdapter.notifyDataSetChanged();
            AppUtils.showSnackbar(VideoPlayer_VideoList.this, selectedCountText, "Video is locked");
        }
    }


    private void openPlayer(int pos) {
        // The player receives displayItems under "video_list", pos under "video_position" and
        // "videoList" as the source tag.
        Intent play = new Intent(VideoPlayer_VideoList.this, VideoPlayer_Player.class);
        play.putExtra("video_list", displayItems);
        play.putExtra("video_position", pos);
        play.putExtra("FROM", "videoList");
        startActivity(play);

    }

    private boolean isFloatingServiceRunning(Context context) {

        // Walks every running service ActivityManager reports and matches the floating service by
        // its class name.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (VideoPlayer_FloatingServiceohfhghjd.class.getName().equals(serviceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void loadAdMobBanner() {
        // Runs only with a network connection, an AdMob id from the application object and no
        // banner yet; the banner is added to the container as soon as its load starts.
        try {
            if (AppUtils.isNetworkConnected(this)) {
                appInstance = (HDMXP_MyAppClasshjjjkhfjjhjhh) getApplicationContext();
                if (appInstance != null && appInstance.getAdMobBannerId() != null) {
                    if (adMobBanner == null) {
                        bannerContainer = (LinearLayout) findViewById(R.id.ll_banner_videoList);
                        bannerContainer.setVisibility(View.VISIBLE);
                        adMobBanner = new com.google.android.gms.ads.AdView(this);
                        adMobBanner.setAdSize(com.google.android.gms.ads.AdSize.a);
                        adMobBanner.setAdUnitId(appInstance.getAdMobBannerId());

                        if (adMobBanner != null) {
                            adMobBanner.loadAd(new com.google.android.gms.ads.AdRequest.Builder().a());
                            bannerContainer.addView(adMobBanner);

                            adMobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {

                                @Override
                                public void a() {
                                    super.a();
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                    // When the AdMob ad fails, its view is removed, and the
                                    // Facebook banner is tried when a Facebook id is set.
                                    bannerContainer.removeView(adMobBanner);

                                    if (appInstance != null) {
                                        if (appInstance.getFacebookBannerId() != null) {
                                            loadFacebookBanner();
                                        }
                                    }
                                }

                                @Override
                                public void b() {
                                    super.b();
                                }

                                @Override
                                public void c() {
                                    super.c();
                                }

                                @Override
                                public void d() {
                                    super.d();
                                }

                                @Override
                                public void e() {
                                    super.e();
                                }

                                @Override
                                public void f() {
                                    super.f();
                                }
                            });
                        }
                    }
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            showErrorMessage();
        }
    }

    private void loadFacebookBanner() {
        // Clears the container and adds only the Facebook view; if that ad reports an error, the
        // whole container is hidden.
        try {
            if (AppUtils.isNetworkConnected(this)) {

                facebookBanner = new AdView(this, appInstance.getFacebookBannerId(), AdSize.BANNER_HEIGHT_50);
                bannerContainer.removeAllViews();
                bannerContainer.addView(facebookBanner);

                if (facebookBanner != null) {
                    facebookBanner.loadAd();
                }

                facebookBanner.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        bannerContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            showErrorMessage();
        }
    }

    @Override
    public void onDestroy() {
        // Both banners are destroyed with the activity, but only the AdMob one is paused and
        // resumed.
        super.onDestroy();
        if (adMobBanner != null)
            adMobBanner.destroy();
        if (facebookBanner != null)
            facebookBanner.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adMobBanner != null)
            adMobBanner.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adMobBanner != null) {
            adMobBanner.resume();
        }
        if (isCreated) {
            isCreated = false;
        }
    }


    private void bindMoreButton() {
        // The normal toolbar's more button opens the list menu through showPopupMenu.
        moreButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                showPopupMenu(v);
            }

        });
    }

    private void initState() {
        // Creates every list the other methods fill, so it must run before loadIntentData and
        // reloadVideoItems; viewType is read from preferences here.
        isListLoaded = true;
        isLoadRequested = true;
        prefs = new AppPreferences(VideoPlayer_VideoList.this);
        tempPaths = new ArrayList<>();
        existingNames = new ArrayList<>();
        displayItems = new ArrayList<>();
        folderVideos = new ArrayList<>();
        allVideos = new ArrayList<>();
        selectedItems = new ArrayList<>();

        appUtils = new AppUtils();
        lockedItems = new ArrayList<>();
        storageChecker = new StorageUriUtil();
        selectedFilePaths = new ArrayList<>();
        movedItems = new ArrayList<>();

/*
      Set grid View ===================
*/
        viewType = prefs.getGridView();
        originalItems = new ArrayList<>();
        pendingItems = new ArrayList<>();
        pendingUriPaths = new ArrayList<>();

    }

    private void bindViews() {

        recyclerView = (RecyclerView) findViewById(R.id.rv_videoList);
        layoutToggleButton = (ImageView) findViewById(R.id.img_toolbar);
        toolbarTitle = (TextView) findViewById(R.id.tv_toolbar);
        moreButton = (ImageView) findViewById(R.id.img_toolbarList_more);
        normalToolbar = (RelativeLayout) findViewById(R.id.rl_toolBarVideoList);
        actionModeToolbar = (RelativeLayout) findViewById(R.id.rl_toolBarVideoList_actionMode);
        closeActionButton = (ImageView) findViewById(R.id.img_toolBarVideoList_actionClose);
        deleteButton = (ImageView) findViewById(R.id.img_tbVideoList_actionDelete);
        moreActionButton = (ImageView) findViewById(R.id.img_tbVideoList_actionMore);
        backButton = (ImageView) findViewById(R.id.img_tbList_back);
        selectedCountText = (TextView) findViewById(R.id.tv_tbSelected);
        hideMultipleButton = (ImageView) findViewById(R.id.img_tbVideoList_hideMultiple);
        loadingBar = (ProgressBar) findViewById(R.id.pb_videoList);
        // Inflated once without a parent; both properties dialogs reuse it and detach it before
        // each show.
        propertiesView = getLayoutInflater().inflate(R.layout.hdmxplayerdialog_properties, null);
        multiPropLayout = (LinearLayout) this.propertiesView.findViewById(R.id.ll_proDiaMul_layout);
        singlePropLayout = (LinearLayout) this.propertiesView.findViewById(R.id.ll_propDialog_video);
        nameText = (TextView) this.propertiesView.findViewById(R.id.tv_propDialog_valueName);
        locationText = (TextView) this.propertiesView.findViewById(R.id.tv_propDialog_valueLocation);
        dateText = (TextView) this.propertiesView.findViewById(R.id.tv_propDialog_valueDate);
        sizeText = (TextView) this.propertiesView.findViewById(R.id.tv_propDialog_valueSize);
        dialogTitleText = (TextView) this.propertiesView.findViewById(R.id.tv_propDialog_title);
        fileTypeText = (TextView) this.propertiesView.findViewById(R.id.tv_propDialog_file_type);
        multiTitleText = (TextView) propertiesView.findViewById(R.id.tv_propDialogMultiple_title);
        multiContainsText = (TextView) this.propertiesView.findViewById(R.id.tv_propDialMultiValueContain);
        multiSizeText = (TextView) this.propertiesView.findViewById(R.id.tv_propDialMultiValueSize);

    }

    private void removeSpacerRows() {
        // Removes rows whose order is 2 or 3, the spacer orders insertSpacerRows uses, before new
        // spacers are added; a list of one row is left as it is.
        try {
            if (displayItems != null && displayItems.size() > 1) {
                for (int i = 0; i < displayItems.size(); i++) {
                    if (displayItems.get(i).getOrder() == 2) {
                        displayItems.remove(i);
                    } else if (displayItems.get(i).getOrder() == 3) {
                        displayItems.remove(i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "some error remove", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the cache, so after a reload the player's index maps to the folder as it is now.
     */
    private void cacheOriginalList(ArrayList<VideoItem> originalItems) {
        // Copies references, so a removal must be applied to both lists, as the delete and lock
        // paths do.
        this.originalItems.clear();
        this.originalItems.addAll(originalItems);
    }

    private void enterActionMode() {
        try {
            // The adapter refresh makes every row rebind while actionMode is true.
            actionMode = true;
            normalToolbar.setVisibility(View.GONE);
            actionModeToolbar.setVisibility(View.VISIBLE);
            videoAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(VideoPlayer_VideoList.this, getString(R.string.some_error));
        }
    }

    private void setupVideoListView() {
        // Builds a new adapter on every call. Grid mode (1) keeps displayItems without spacers and
        // uses three columns, where rows of view type 2 or 3 fill a whole line; list mode (0)
        // first inserts spacer rows. Any other viewType keeps the previous adapter.
        if (viewType == 1) {
            videoAdapter = new VideoListAdapter2(displayItems, VideoPlayer_VideoList.this, false, adItems);
            layoutToggleButton.setImageResource(R.drawable.ic_view_grid);
            final GridLayoutManager manager = new GridLayoutManager(this, 3);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    switch (videoAdapter.getItemViewType(position)) {
                        case 2:
                        case 3:
                            return 3;
                        default:
                            return 1;
                    }
                }
            });
            manager.setOrientation(LinearLayoutManager.VERTICAL);

            recyclerView.setLayoutManager(manager);
        } else if (viewType == 0) {
            // Spacers are added only here, after cacheOriginalList has copied the rows, so
            // originalItems never holds them.
            insertSpacerRows();
            videoAdapter = new VideoListAdapter2(displayItems, VideoPlayer_VideoList.this, true, adItems);
            linearLayoutManager = new LinearLayoutManager(VideoPlayer_VideoList.this);
            recyclerView.setLayoutManager(new LinearLayoutManager(VideoPlayer_VideoList.this));
        }
        // The view cache is sized to the item count, so every row's view can stay cached.
        recyclerView.setItemViewCacheSize(displayItems.size());
        recyclerView.setAdapter(videoAdapter);
        videoAdapter.setOnItemActionListener(this);
    }

    private void insertSpacerRows() {
        // Clears old spacers, then, for two or more rows, puts an order-2 spacer at index 1 and an
        // order-3 spacer every fifteenth pass. The loop bound is read on each pass, so inserted
        // rows extend it. Trace: i reaches 15 at z = 14, so order-3 spacers land at indices 14,
        // 29, 44 and on while z stays below the growing size, each one adding one to groupCount.
        this.removeSpacerRows();
        if (displayItems != null && displayItems.size() > 1) {
            int i = 0;
            int z = 0;
            for (; z < displayItems.size(); ++z) {
                if (z == 1) {
                    VideoItem videoSpacerItem = new VideoItem();
                    videoSpacerItem.setOrder(2);
                    displayItems.add(1, videoSpacerItem);
                }

                ++i;
                if (i == 15) {
                    ++groupCount;
                    VideoItem videoSpacerItem = new VideoItem();
                    videoSpacerItem.setOrder(3);
                    displayItems.add(z, videoSpacerItem);
                    i = 0;
                }
            }
        }
    }


    private void loadIntentData() {
        // Without extras nothing is loaded, folderVideos stays empty and the list shows no rows.
        if (getIntent().getExtras() != null) {

            // Only the "main_page" caller fills folderName and adItems. Otherwise both stay
            // null.
            if (getIntent().getStringExtra("FROM").equalsIgnoreCase("main_page")) {
                adItems = new ArrayList<>();
                folderName = getIntent().getStringExtra("mName");
                adItems = getIntent().getParcelableArrayListExtra("ad_data");
                toolbarTitle.setText(folderName);
                loadFolderVideos();

            }
        }

    }

    private void loadFolderVideos() {
        // Both lists are cleared first, so each call reflects the device as it is scanned now.
        allVideos.clear();
        folderVideos.clear();
        VideoScanner videoScanner = new VideoScanner();
        videoScanner.loadVideos(VideoPlayer_VideoList.this, allVideos);
        if (allVideos != null && !allVideos.isEmpty() && !folderName.isEmpty()) {

            for (int i = 0; i < allVideos.size(); i++) {
                if (folderName.equalsIgnoreCase(allVideos.get(i).getFolderName())) {
                    folderVideos.add(allVideos.get(i));
                }
            }
            // Entries whose file is gone are removed; y-- keeps the index on the entry that moved
            // into the freed slot.
            for (int y = 0; y < folderVideos.size(); y++) {
                if (!new File(folderVideos.get(y).getPath()).exists()) {
                    folderVideos.remove(y);
                    y--;
                }
            }
        }
    }

    private void reloadVideoItems() {
        // Rebuilds displayItems from folderVideos: each row keeps the file path in name and title
        // and the VideoInfo duration text in path, and order 1 marks it as a video row.
        displayItems.clear();
        videoDatabase = new VideoDatabaseHelper(VideoPlayer_VideoList.this);
        if (!videoDatabase.getAllVideos().isEmpty()) {
            for (int i = 0; i < videoDatabase.getAllVideos().size(); i++) {
                existingNames.add(videoDatabase.getAllVideos().get(i).getName());
            }
        }

        // With no saved names, every folder video becomes a row without id, duration or percentage
        // set.
        if (existingNames.isEmpty()) {
            for (int y = 0; y < folderVideos.size(); y++) {
                VideoItem videoItem = new VideoItem();
                videoItem.setName(folderVideos.get(y).getPath());
                videoItem.setPath(folderVideos.get(y).getDuration());
                videoItem.setTitle(folderVideos.get(y).getPath());
                videoItem.setOrder(1);
                displayItems.add(videoItem);
            }
        } else {
            for (int j = 0; j < folderVideos.size(); j++) {
                VideoItem videoItem = null;
                // A folder video with a saved entry takes id, duration and percentage from the
                // first database row with the same name; a video without one gets zeros for those
                // fields.
                if (existingNames.contains(folderVideos.get(j).getPath())) {
                    for (VideoItem video : videoDatabase.getAllVideos()) {
                        if (video.getName() != null && video.getName()
                                .equals(folderVideos.get(j).getPath())) {
                            videoItem = new VideoItem();
                            videoItem.setId(video.getId());
                            videoItem.setName(video.getName());
                            videoItem.setTitle(video.getName());
                            videoItem.setDuration(video.getDuration());
                            videoItem.setPercentage(video.getPercentage());
                            videoItem.setPath(folderVideos.get(j).getDuration());
                            break;
                        }
                    }
                    // no stored entry with this name: the video is skipped
                    if (videoItem == null) {
                        continue;
                    }

                } else {
                    videoItem = new VideoItem();
                    videoItem.setName(folderVideos.get(j).getPath());
                    videoItem.setDuration(0);
                    videoItem.setPercentage(0);
                    videoItem.setTitle(folderVideos.get(j).getPath());
                    videoItem.setPath(folderVideos.get(j).getDuration());
                    videoItem.setId(0);
                }
                videoItem.setOrder(1);
                displayItems.add(videoItem);
            }
        }
        // Copied before setupVideoListView adds spacers, so originalItems holds video rows only.
        cacheOriginalList(displayItems);
    }

    private void setupClickListeners() {

        layoutToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // enableAds() picks the direction of the switch. Only the layout manager, the
                // saved preference and viewType change here, and spacer rows are neither added nor
                // removed.
                if (videoAdapter.enableAds()) {
                    viewType = 0;
                    prefs.setGridView(0);
                    layoutToggleButton.setImageResource(R.drawable.ic_view_list);
                    linearLayoutManager = new LinearLayoutManager(VideoPlayer_VideoList.this);
                    recyclerView.setLayoutManager(linearLayoutManager);

                } else {
                    viewType = 1;
                    prefs.setGridView(1);
                    layoutToggleButton.setImageResource(R.drawable.ic_view_grid);
                    GridLayoutManager manager = new GridLayoutManager(VideoPlayer_VideoList.this, 3);
                    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {

                            switch (videoAdapter.getItemViewType(position)) {
                                case 2:
                                case 3:
                                    return 3;
                                default:
                                    return 1;
                            }
                        }
                    });
                    manager.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(manager);
                }
                videoAdapter.notifyDataSetChanged();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        moreActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });

/*
      Delete video from actionMode toolbar /action mode - cancel\delete ===================
*/
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirm();
            }
        });

        closeActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActionMode();
            }
        });
/*
      hide selected videos from actionMode toolbar ===================
*/
        hideMultipleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar hide passes 0, which lockVideoAt ignores unless singleLockPending is
                // set; otherwise the current selection is locked.
                showLockConfirm(0);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void showDeleteConfirm() {
        android.support.v7.app.AlertDialog.Builder builderDeleteConfirm = new android.support.v7.app.AlertDialog.Builder(VideoPlayer_VideoList.this);
        builderDeleteConfirm.setTitle(R.string.delete_dialog);
        builderDeleteConfirm.setMessage(R.string.delete_message);
        builderDeleteConfirm.setPositiveButton(R.string.del, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSelected();
            }
        });
        // Cancel also leaves selection mode and clears the selection.
        builderDeleteConfirm.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitActionMode();
            }
        });
        builderDeleteConfirm.create().show();
    }

    private void deleteSelected() {

        if (selectedItems.isEmpty()) {
            Toast.makeText(this, "No video selected, no video delete", Toast.LENGTH_SHORT).show();

        } else {
            // Cleared before the loop, so only this run's tree-bound paths wait for the grant.
            pendingUriPaths.clear();
            for (int i = 0; i < selectedItems.size(); i++) {
                // getName holds the file path; each file is deleted on its own, and one failure
                // does not stop the others.
                deleteVideoFile(selectedItems.get(i).getName());
            }
        }
        // Runs even while files still wait for the grant, which is why pendingUriPaths holds paths
        // rather than selected rows.
        exitActionMode();
    }

    private void showSdCardHintDialog() {
        View view = getLayoutInflater().inflate(R.layout.hdmxplayerhint_sdcard_dialog, null);
        android.support.v7.app.AlertDialog.Builder builderCardHintDialog = new android.support.v7.app.AlertDialog.Builder(VideoPlayer_VideoList.this);
        final TextView yesButton = (TextView) view.findViewById(R.id.tv_sdcard_hint_yes);
        final TextView cancel = (TextView) view.findViewById(R.id.tv_sdcard_hint_cancel);
        builderCardHintDialog.setView(view);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system tree picker; its result arrives in onActivityResult.
                openSdCardPicker();
                sdCardHintDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling leaves any pending flag set, so a later successful pick still resumes
                // that action.
                sdCardHintDialog.dismiss();
                Toast.makeText(VideoPlayer_VideoList.this, "Failed", Toast.LENGTH_SHORT).show();
            }
        });
        sdCardHintDialog = builderCardHintDialog.create();
        sdCardHintDialog.show();
    }

    private void openSdCardPicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // 99 is the request code that onActivityResult checks for this picker's result.
        startActivityForResult(intent, 99);
    }

    private void exitActionMode() {
        // Clears the selection and its count, switches back to the normal toolbar and refreshes
        // rows; callers that still need the selection must copy it before this runs.
        selectedItems.clear();
        selectedCount = 0;
        updateSelectionTitle(selectedCount);
        actionMode = false;
        normalToolbar.setVisibility(View.VISIBLE);
        actionModeToolbar.setVisibility(View.GONE);
        videoAdapter.notifyDataSetChanged();
    }

    private void bindToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_videoList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful picker result with a URI is handled; a tree that
        // StorageUriUtil.isSdCardRoot rejects reopens the picker and keeps the pending action
        // waiting.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 99) {
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    if (storageChecker.isSdCardRoot(uri)) {
                        // The grant is saved first, because the rename resume reads
                        // prefs.getSdCardUri() and later checks compare against it.
                        persistSdCardUri(data);
                        resumePendingAction(uri);

                    } else {
                        openSdCardPicker();
                        AppUtils.showSnackbar(VideoPlayer_VideoList.this, recyclerView, "please select SDCARD");
                    }
                }
            }

        }

    }

    private void resumePendingAction(Uri uri) {

        // Only one waiting action resumes per grant, checked in the order delete, multi-file hide,
        // rename; each flag is cleared before its work starts.
        if (pendingDelete) {
            pendingDelete = false;
            for (String path : pendingUriPaths) {
                deleteDocumentFile(this, uri, path);
            }
        } else if (pendingLockAll) {
            pendingLockAll = false;
            hideVideosWithUri(pendingItems, uri);
        } else if (pendingRename) {
            pendingRename = false;
            renameWithDocument(Uri.parse(prefs.getSdCardUri()), pendingSource, pendingNewName);
        }
    }

    private void persistSdCardUri(Intent data) {
        // Saves the URI text for hasMatchingPermission and takes a persistable read and write
        // grant, so the tree stays usable after the app restarts.
        Uri storageUri = data.getData();
        prefs.setSdCardUri(storageUri.toString());
        int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        getContentResolver().takePersistableUriPermission(storageUri, takeFlags);
    }


    public void deleteDocumentFile(Context context, Uri treeUri, String oldPath) {

        // Walks from the tree root down to the file and deletes it through the document API.
        android.support.v4.provider.DocumentFile doc = android.support.v4.provider.DocumentFile.fromTreeUri(context, treeUri);
        String path = new File(oldPath).getPath();
        String[] myPaths = path.split("\\/");
        // skip the storage root segments and walk down to the file inside the granted tree
        for (int i = 3; i < myPaths.length; i++) {
            if (doc != null) {
                doc = doc.findFile(myPaths[i]);
            }
        }

        // A missing document or a failed delete changes nothing and shows nothing.
        if (doc != null && doc.delete()) {
            appUtils.scanFile(oldPath, VideoPlayer_VideoList.this);
            // Only the rows of oldPath are removed and counted in the message.
            ArrayList<VideoItem> deleted = rowsOf(oldPath);
            videoAdapter.removeItems(deleted);
            originalItems.removeAll(deleted);
            videoAdapter.notifyDataSetChanged();
            AppUtils.showSnackbar(VideoPlayer_VideoList.this, recyclerView, deleted.size() + " video is Deleted");
        }
    }

    /**
     * The rows of one file, taken from originalItems, which holds every video row.
     */
    private ArrayList<VideoItem> rowsOf(String path) {
        ArrayList<VideoItem> rows = new ArrayList<>();
        // Matches on getName, the field that deleteVideoFile receives, with exact case.
        for (VideoItem item : originalItems) {
            if (path.equals(item.getName())) {
                rows.add(item);
            }
        }
        return rows;
    }

    private void runWithSdCardPermission(String video) {
        // With a matching grant the file is deleted at once through that tree.
        List<UriPermission> permissions = getContentResolver().getPersistedUriPermissions();
        if (permissions.size() > 0 && hasMatchingPermission(permissions)) {
            deleteDocumentFile(this, permissions.get(0).getUri(), video);
        } else {
            // Every path waits for the grant; only the first one asks for it.
            if (pendingUriPaths.isEmpty()) {
                pendingDelete = true;
                showSdCardHintDialog();
            }
            pendingUriPaths.add(video);
        }
    }

    public boolean hasMatchingPermission(List<UriPermission> permissions) {
        // Reads only the first grant, so the list must not be empty; every caller here checks its
        // size first. Equality is on the full URI text saved by persistSdCardUri.
        UriPermission permission = permissions.get(0);
        String uri = permission.getUri().toString();
        String validUri = prefs.getSdCardUri();
        return uri.equals(validUri);
    }

    private void deleteVideoFile(String selectedPath) {
        try {
            File curFile = new File(selectedPath);
            // Missing files and directories are skipped. A file that java.io.File cannot delete is
            // handed to runWithSdCardPermission for the document tree.
            if (curFile.exists() && !curFile.isDirectory()) {
                if (curFile.delete()) {
                    appUtils.scanFile(selectedPath, VideoPlayer_VideoList.this);
                    // Only the rows of this file are removed, so a file that fails keeps its row.
                    ArrayList<VideoItem> deleted = rowsOf(selectedPath);
                    videoAdapter.removeItems(deleted);
                    originalItems.removeAll(deleted);
                } else {
                    runWithSdCardPermission(selectedPath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void refreshAfterRename() {
        // Waits about a second on the UI thread, then rescans the folder and rebuilds rows,
        // spacers and adapter from scratch before hiding the progress bar.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            public void run() {
                loadFolderVideos();
                reloadVideoItems();
                setupVideoListView();
                videoAdapter.notifyDataSetChanged();
                loadingBar.setVisibility(View.GONE);
                AppUtils.showSnackbar(VideoPlayer_VideoList.this, recyclerView, "Video is Renamed");
            }
        }, 1000);
    }


    private void showLockConfirm(int pos) {
        try {
            android.support.v7.app.AlertDialog.Builder lockConfirmBuilder = new android.support.v7.app.AlertDialog.Builder(VideoPlayer_VideoList.this);
            lockConfirmBuilder.setTitle(R.string.lock_conform);
            lockConfirmBuilder.setMessage(R.string.lock_conform_desc);
            // Confirm locks and then leaves selection mode, so lockVideos reads selectedItems
            // before exitActionMode clears it.
            lockConfirmBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lockVideoAt(pos);
                    exitActionMode();
                }
            });
            lockConfirmBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lockConfirmDialog.dismiss();
                    exitActionMode();
                }
            });
            lockConfirmDialog = lockConfirmBuilder.create();
            lockConfirmDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(VideoPlayer_VideoList.this, getString(R.string.some_error));
        }

    }

    private void lockVideoAt(int pos) {
        try {
            // A pending single lock replaces the selection with the row at display index pos;
            // otherwise the existing selection is locked, and an empty one does nothing.
            if (singleLockPending) {
                singleLockPending = false;
                if (selectedItems == null) {
                    return;
                } else {
                    selectedItems.clear();
                    selectedItems.add(displayItems.get(pos));
                }
                lockVideos(selectedItems);
            } else {
                if (selectedItems == null || selectedItems.isEmpty()) {
                    return;
                }
                lockVideos(selectedItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showErrorMessage() {
        AppUtils.showToast(VideoPlayer_VideoList.this, "Some error occurs");
    }
}
