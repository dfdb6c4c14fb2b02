/*
 * Shows the videos in the saved private list as a list or a three-column grid, and lets each be
 * played, shared, inspected, deleted or unlocked. onCreate runs a fixed chain: banner, views,
 * fields, SD card volume id, toolbar, saved list, rows merged with database progress, and then the
 * adapter. Unlocking renames a file to drop the first character of its name. On internal storage
 * it uses java.io.File, and on the SD card it uses a persisted document-tree grant. Deleting tries
 * java.io.File first and falls back to that grant, and the system folder picker is shown whenever
 * a needed grant is missing. The picker's answer comes back in onActivityResult, which resumes the
 * action recorded in the static pending flags, while marker rows of order 2 and 3 are mixed into
 * the displayed rows and stripped from anything read back from the saved list.
 */
package com.welrodor.playermovethemsa.videopalyeractivity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.welrodor.playermovethemsa.R;
import com.welrodor.playermovethemsa.adapter.VideoListAdapter3;
import com.welrodor.playermovethemsa.bottomsheet.BottomSheetMenu;
import com.welrodor.playermovethemsa.data.VideoDatabaseHelper;
import com.welrodor.playermovethemsa.data.VideoItem;
import com.welrodor.playermovethemsa.listener.ItemActionListener;
import com.welrodor.playermovethemsa.model.AdItem;
import com.welrodor.playermovethemsa.model.VideoInfo;
import com.welrodor.playermovethemsa.playerrreclasses.AppPreferences;
import com.welrodor.playermovethemsa.playerrreclasses.HDMXP_MyAppClasshjjjkhfjjhjhh;
import com.welrodor.playermovethemsa.playerrreclasses.VideoPlayer_FloatingServiceohfhghjd;
import com.welrodor.playermovethemsa.videoplayerrutil.AppUtils;
import com.welrodor.playermovethemsa.videoplayerrutil.StorageUriUtil;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The activity is its own popup-menu, bottom-sheet and row listener, so every menu choice, sheet
 * option and row tap ends in a method of this class.
 */
public class VideoPlayer_PrivateList extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener,
	BottomSheetMenu.BottomSheetListener, ItemActionListener {

    private RecyclerView recyclerView;
    private ImageView viewToggleButton;
    private TextView titleText;
    private ImageView moreButton;
    private Toolbar toolbar;
    private ImageView deleteButton;
    private ImageView actionMoreButton;
    private ImageView backButton;
    private ImageView closeActionButton;
    private TextView selectedCountText;
    private RelativeLayout normalToolbar;
    private RelativeLayout actionModeBar;
    private ImageView hideMultipleButton;
    /**
     * Rows bound to the adapter: videos with order 1 in the list layout or 4 in the grid layout,
     * plus the marker rows of order 2 and 3 that the insert methods add.
     */
    private ArrayList<VideoItem> videoItems;
    /**
     * The same videos without any marker rows, in load order; used only to turn an adapter
     * position into a video index.
     */
    private ArrayList<VideoItem> allVideoItems;
    private VideoListAdapter3 videoAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Names of all database rows, filled during loading so each private item's title can be tested
     * against them.
     */
    private ArrayList<String> videoPaths;
    private AppPreferences settings;
    private ArrayList<String> knownPaths;
    /**
     * Set by unhideFile and unlockFile to the renamed file; callers read it right after to scan
     * the new path, so each rename must come before its scan.
     */
    private File currentFile;
    private ArrayList<VideoInfo> folderItems;
    private ArrayList<VideoInfo> folderItemsBackup;
    /**
     * Saved private list with marker rows removed; read again before each delete because the
     * unlock paths save videoItems over it.
     */
    private ArrayList<VideoItem> privateItems;
    /**
     * Rows checked in selection mode; delete, unlock, share and properties act on it, and
     * exitSelectionMode empties it.
     */
    private ArrayList<VideoItem> selectedItems;
    /**
     * Counts check changes rather than list size, and only exitSelectionMode resets it.
     */
    private int selectedCount = 0;
    public boolean selectionMode = false;
    private AppUtils fileUtils;
    /**
     * Set by any successful file delete during one deleteSelectedItems call, and cleared there
     * once the private list has been saved.
     */
    public static boolean videoDeleted;
    private String storageName;
    /**
     * Third path segment of the first SD card path, compared case-insensitively with
     * getStorageName results; stays null when no secondary storage is found.
     */
    private String sdCardRoot;
    private String parentFolderPath;
    /**
     * Either the SD card share of a split unlock, or a copy of the selection kept while the folder
     * picker is open.
     */
    private ArrayList<VideoItem> sdCardItems;
    private ArrayList<VideoItem> internalItems;
    private StorageUriUtil sdCardChecker;
    public static boolean pendingDeleteAccess;
    private String pendingDeletePath;
    private int pendingDeletePosition;
    private ArrayList<VideoItem> unlockedItems;
    private ArrayList<AdItem> adItems;
    private AdView facebookBanner;
    private com.google.android.gms.ads.AdView adMobBanner;
    private LinearLayout bannerContainer;
    private HDMXP_MyAppClasshjjjkhfjjhjhh appInstance;
    private android.support.v7.app.AlertDialog sdCardDialog;
    public static boolean pendingUnlockAccess;
    /**
     * Set by the bottom-sheet unlock so that handleSelectedAction acts on the one tapped row
     * instead of the selection.
     */
    public static boolean pendingUnlock;
    private android.support.v7.app.AlertDialog unlockDialog;
    private VideoDatabaseHelper videoDatabase;
    /**
     * Incremented for each ad row inserted by either layout; this class never resets it, so it
     * keeps growing across layout switches.
     */
    public static int sectionCount;
    public static boolean listNeedsRefresh;
    public static boolean isSetupDone;
    /**
     * Layout read from settings at start, 0 for list and 1 for grid; any other value leaves the
     * list without an adapter.
     */
    private int viewMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdmxplayeractivity_private_list);


        try {

            // The banner needs only the content view set above, so it can run first.
            initAdMobBanner();

            bindViews();

            // Must precede readIntentData and loadVideoItems, which use settings and the lists
            // created there.
            initComponents();

            // Runs before any unlock can start, so sdCardRoot is known when paths are sorted by
            // volume.
            detectSdCardRoot();

            setupToolbar();

            readIntentData();

            setupMoreButton();

            // Rows are built before setupRecyclerView, which inserts marker rows into them and
            // creates the adapter.
            loadVideoItems();

            setupRecyclerView();

            setupToolbarButtons();

        } catch (Exception e) {

            // A failure in any step skips all later ones; for example, no button gets a listener
            // if loading throws.
            e.printStackTrace();
            AppUtils.showToast(this, "Some Error Occurs");


        }

    }

    private void setupMoreButton() {

        // The toolbar and action-mode buttons share one popup handler, which picks the menu by
        // view id.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu(view);
            }
        });
    }


    /**
     * Called last in onCreate, so the buttons stay without listeners if an earlier step throws.
     */
    private void setupToolbarButtons() {

        try {

            viewToggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the adapter reports true, the list layout is chosen and mode 0 is
                    // saved. Otherwise the grid layout is chosen and mode 1 is saved. The header
                    // rows and order 1/4 swap must be applied before the new layout manager is
                    // set, because span sizes are read from item view types. A list that was empty
                    // at start has no adapter, and nothing to switch.
                    if (videoAdapter == null) return;
                    if (videoAdapter.enableAds()) {

                        insertHeaderRows();
                        restoreSelectableItems();
                        settings.setGridView(0);
                        viewToggleButton.setImageResource(R.drawable.ic_view_list);
                        linearLayoutManager = new LinearLayoutManager(
                                VideoPlayer_PrivateList.this);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                    } else {

                        insertGridHeaders();
                        hideSelectableItems();
                        settings.setGridView(1);
                        viewToggleButton.setImageResource(R.drawable.ic_view_grid);
                        GridLayoutManager layoutManager = new GridLayoutManager(
                                VideoPlayer_PrivateList.this, 3);
                        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                int viewType = videoAdapter.getItemViewType(
                                        position);
                                // Recent and ad rows span the full width
                                if (viewType == 2 || viewType == 3)
                                    return 3;
                                else
                                    return 1;
                            }
                        });
                        layoutManager.setOrientation(
                                GridLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                    }
                    // Item orders changed above, so every row is rebound with its new view type.
                    videoAdapter.notifyDataSetChanged();
                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            actionMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupMenu(view);
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // false and 0 mean: delete the current selection, not a bottom-sheet row.
                    showDeleteConfirmation(false, 0);
                }
            });

            closeActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitSelectionMode();
                }
            });

            hideMultipleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is ignored here, because pendingUnlock is cleared on this path,
                    // also after a bottom-sheet unlock whose dialog was cancelled.
                    pendingUnlock = false;
                    showUnlockConfirmation(0);
                }
            });

        } catch (Exception e) {

            e.printStackTrace();
            showGenericError();

        }
    }

    /**
     * Builds videoItems from privateItems, joining each item to a database row whose name equals
     * the item's title, which holds the file path. For example, with database names [/a/.x.mp4]
     * and private titles [/a/.x.mp4, /a/.y.mp4], the first row takes the stored id, duration and
     * percentage, and the second gets id 0 and percentage 0.
     */
    private void loadVideoItems() {
        // videoItems is rebuilt from nothing rather than appended to.
        videoItems.clear();

        videoDatabase = new VideoDatabaseHelper(this);
        for (int i = 0; i < videoDatabase.getAllVideos().size(); i++) {

            videoPaths.add(videoDatabase.getAllVideos().get(i).getName());
        }

        // With an empty database, every private item keeps its own saved values and has no
        // progress.
        if (videoPaths.isEmpty()) {
            if (privateItems != null && !privateItems.isEmpty()) {
                for (int i = 0; i < privateItems.size(); i++) {

                    VideoItem item = new VideoItem();
                    item.setName(privateItems.get(i).getName());
                    item.setTitle(privateItems.get(i).getTitle());
                    // The stored duration is kept, for the unlock paths that save these rows, and
                    // copied into the path field as text. Order 1 marks a normal row.
                    item.setDuration(privateItems.get(i).getDuration());
                    item.setPath(String.valueOf(privateItems.get(i).getDuration()));
                    item.setOrder(1);
                    videoItems.add(item);
                }
            }
        } else {

            if (privateItems != null && !privateItems.isEmpty()) {
                for (int i = 0; i < privateItems.size(); i++) {
                    if (videoPaths.contains(privateItems.get(i).getTitle())) {
                        // Known videos take their stored id, duration and progress
                        for (VideoItem stored : videoDatabase.getAllVideos()) {
                            // The first database row with a matching name wins, and the break
                            // below stops the scan there.
                            if (stored.getName() != null && stored.getName().equals(privateItems.get(i).getTitle())) {

                                VideoItem contentItem = new VideoItem();
                                contentItem.setId(stored.getId());
                                contentItem.setName(stored.getName());
                                contentItem.setDuration(stored.getDuration());
                                contentItem.setPercentage(stored.getPercentage());
                                contentItem.setTitle(privateItems.get(i).getTitle());
                                contentItem.setPath(String.valueOf(privateItems.get(i).getDuration()));
                                contentItem.setOrder(1);
                                videoItems.add(contentItem);
                                break;
                            }
                        }
                    } else {
                        // Titles not found in the database start at zero progress with id 0.
                        VideoItem item = new VideoItem();
                        item.setName(privateItems.get(i).getName());
                        item.setPercentage(0);
                        item.setTitle(privateItems.get(i).getTitle());
                        item.setDuration(privateItems.get(i).getDuration());
                        item.setPath(String.valueOf(privateItems.get(i).getDuration()));
                        item.setId(0);
                        item.setOrder(1);
                        videoItems.add(item);

                    }
                }
            }
        }
        // allVideoItems gets the rows before any marker rows are inserted, and the unlock and
        // delete paths drop their rows from it too. findIndexInAllItems depends on this.
        appendToAllItems(videoItems);

        for (int i = 0; i < videoItems.size(); i++) {
        }

        for (int i = 0; i < videoDatabase.getAllVideos().size(); i++) {
            if (knownPaths.contains(videoDatabase.getAllVideos().get(i).getName())) {

            }
        }
    }

    /**
     * An empty list has no adapter, so the toast branch also keeps notifyDataSetChanged from being
     * reached.
     */
    private void enterSelectionMode() {
        if (videoItems.isEmpty()) {
            AppUtils.showToast(this, "No Folder available");
        } else {
            selectionMode = true;
            normalToolbar.setVisibility(View.GONE);
            actionModeBar.setVisibility(View.VISIBLE);
            videoAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Clears the selection and resets the count and the toolbar, so a later action acts only on
     * the rows it is given.
     */
    private void exitSelectionMode() {

        selectedItems.clear();
        selectedCount = 0;
        updateSelectedCount(selectedCount);
        selectionMode = false;
        normalToolbar.setVisibility(View.VISIBLE);
        actionModeBar.setVisibility(View.GONE);
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Tells the user why SD card access is needed. Yes opens the folder picker; Cancel leaves any
     * pending flag as it was and only shows a toast.
     */
    private void showSdCardPermissionDialog() {

        try {
            LayoutInflater inflater = getLayoutInflater();
            View root = inflater.inflate(
                    R.layout.hdmxplayerhint_sdcard_dialog, null);
            android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(
                    this);
            final TextView yesBtn = (TextView) root
                    .findViewById(R.id.tv_sdcard_hint_yes);
            final TextView cancelBtn = (TextView) root
                    .findViewById(R.id.tv_sdcard_hint_cancel);

            dialogBuilder.setView(root);

            // The listeners read sdCardDialog only when clicked, after create below has assigned
            // it.
            yesBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    requestSdCardAccess();
                    sdCardDialog.dismiss();
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    sdCardDialog.dismiss();
                    Toast.makeText(VideoPlayer_PrivateList.this, "Failed", Toast.LENGTH_SHORT).show();

                }
            });

            sdCardDialog = dialogBuilder.create();
            sdCardDialog.show();

        } catch (Exception e) {

            e.printStackTrace();
            showGenericError();
        }

    }

    /**
     * Request code 99 is the one onActivityResult checks before handling the picked folder.
     */
    private void requestSdCardAccess() {

        Intent request = new Intent(
                Intent.ACTION_OPEN_DOCUMENT_TREE);
        startActivityForResult(request, 99);

    }

    /**
     * The pending flags are static. Each request clears the other's flag, so an answer goes to
     * the latest request only. Each flag is cleared before its action runs, so a repeated result
     * does not replay it.
     */
    private void continuePendingAction(Uri treeUri) {

        if (pendingDeleteAccess) {
            pendingDeleteAccess = false;
            // The kept selection is deleted again, now with access, so the private list and the
            // rows follow the files that went.
            selectedItems.addAll(sdCardItems);
            deleteSelectedItems(false, 0);

        } else if (pendingUnlockAccess) {
            pendingUnlockAccess = false;
            unlockItemsWithUri(sdCardItems, treeUri);
        }
    }

    /**
     * A view with neither toolbar id gets a popup with no items.
     */
    private void showPopupMenu(View view) {

        try {
            PopupMenu popup =
                    new PopupMenu(new ContextThemeWrapper(this, R.style.PopupMenu), view);
            popup.setOnMenuItemClickListener(VideoPlayer_PrivateList.this);
            MenuInflater inflater = popup.getMenuInflater();
            if (view.getId() == R.id.img_toolbarList_more) {
                inflater.inflate(R.menu.hdmxplayermenu_list, popup.getMenu());
            } else if (view.getId() == R.id.img_tbVideoList_actionMore) {
                inflater.inflate(R.menu.hdmxplayermenu_action, popup.getMenu());
            }

            popup.show();

        } catch (Exception e) {
            e.printStackTrace();
            showGenericError();
        }
    }

    /**
     * Renames the SD card document found by unlockItemsWithUri, dropping the first character of
     * its name, for example .clip.mp4 to clip.mp4. On success the row leaves both lists,
     * videoItems (markers included) is saved as the private list, and a new adapter replaces the
     * old one. A failed rename changes nothing.
     */
    private void unlockFile(File file, android.support.v4.provider.DocumentFile target, String filepath, int position, ArrayList<VideoItem> thumbs) {

        try {

            String parent = file.getParent();
            String oldName = file.getName();
            String fileName = oldName.substring(1);

            currentFile = new File(parent, "" + fileName);
            if (target.renameTo(currentFile.getName())) {

                // Scans the new path so the media index picks up the now visible file.
                fileUtils.scanFile(currentFile.getAbsolutePath(),  this);
                videoItems.remove(thumbs.get(position));
                allVideoItems.remove(thumbs.get(position));
                settings.setPrivateVideoList(videoItems);

                videoAdapter = new VideoListAdapter3(videoItems, this, true,adItems);
                recyclerView.setItemViewCacheSize(videoItems.size());
                recyclerView.setAdapter(videoAdapter);
                videoAdapter.setListener(VideoPlayer_PrivateList.this);
                videoAdapter.notifyDataSetChanged();

                AppUtils.showSnackbar(this, recyclerView, "Video is unlock");
            }

        } catch (Exception e) {

            e.printStackTrace();
            showGenericError();
        }
    }

    /**
     * Resolves each item's path inside the granted tree one segment at a time, starting below the
     * volume. For example, /storage/ABCD-1234/Movies/.clip.mp4 splits into an empty string,
     * storage, ABCD-1234, Movies and .clip.mp4, so Movies and then .clip.mp4 are looked up. A
     * missing segment makes target null and the item is skipped.
     */
    private void unlockItemsWithUri(ArrayList<VideoItem> thumbs, Uri treeUri) {

        for (int i = 0; i < thumbs.size(); i++) {

            try {
                // The walk starts again from the tree root for each item.
                android.support.v4.provider.DocumentFile target =
                        android.support.v4.provider.DocumentFile.fromTreeUri(
                                VideoPlayer_PrivateList.this, treeUri);
                File mFile = new File(thumbs.get(i).getTitle());
                // A duration whose text is not an int throws here, which shows the error and ends
                // the loop for every remaining item.
                Integer.parseInt(String.valueOf(thumbs.get(i).getDuration()));
                String[] segments = mFile.getPath().split("\\/");

                for (int k = 3; k < segments.length; k++) {

                    if (target != null) {
                        target = target.findFile(segments[k]);
                    }
                }

                if (target != null) {
                    File file = new File(thumbs.get(i).getTitle());
                    // i indexes thumbs, which unlockFile reads but never changes, so later indexes
                    // stay valid while rows leave videoItems.
                    unlockFile(file,
                            target,
                            thumbs.get(i).getTitle(), i, thumbs);
                }

            } catch (NumberFormatException e) {

                e.printStackTrace();
                showGenericError();
                break;
            }

        }
    }

    /**
     * Both answers end selection mode; Delete does so at the end of deleteSelectedItems.
     */
    private void showDeleteConfirmation(final boolean fromBottomSheet, final int position) {
        android.support.v7.app.AlertDialog.Builder deleteDialog = new android.support.v7.app.AlertDialog.Builder(this);
        deleteDialog.setTitle(R.string.delete_dialog);
        deleteDialog.setMessage(R.string.delete_message);
        deleteDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSelectedItems(fromBottomSheet, position);
            }
        });
        deleteDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitSelectionMode();

            }
        });
        deleteDialog.create().show();
    }

    /**
     * Checks every running service against the floating player's class name; the OR keeps the
     * result true once any match is seen.
     */
    private boolean isFloatingServiceRunning(Context context) {

        boolean running = false;

        try {
            // Only SecurityException is caught.
            for (android.app.ActivityManager.RunningServiceInfo service : ((android.app.ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE))
                    .getRunningServices(Integer.MAX_VALUE)) {

                running |= VideoPlayer_FloatingServiceohfhghjd.class.getName().equals(service.service.getClassName());

            }

        } catch (SecurityException e) {

            e.printStackTrace();
            AppUtils.showToast(getApplicationContext(), "Some Error Occurs");
        }

        return running;
    }

    /**
     * Renames within the same folder by dropping the first character of the name, for example
     * /x/.clip.mp4 to /x/clip.mp4. It works through java.io.File only; routeByStorage and
     * splitByOwnership send SD card items to the document-tree path instead.
     */
    private boolean unhideFile(File thumb) {
        String parent = thumb.getParent();
        String oldName = thumb.getName();
        String fileName = oldName.substring(1);

        currentFile = new File(parent, "" + fileName);
        return thumb.renameTo(currentFile);
    }

    /**
     * position is the index in selectedItems, which removeFromPrivateItems uses to find the title
     * to drop. Directories are skipped without any message.
     */
    private void deleteFile(String absolutePath, int position) {

        try {

            File thumbToDelete = new File(absolutePath);
            if (!thumbToDelete.isDirectory()) {
                if (thumbToDelete.delete()) {
                    removeFromPrivateItems(position);
                    fileUtils.scanFile(absolutePath, this);
                    videoDeleted = true;
                } else {
                    // When java.io.File cannot delete, the document-tree route is tried, which may
                    // first need the folder picker.
                    pendingDeletePosition = position;
                    checkAccessAndDelete(absolutePath, position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void appendToAllItems(ArrayList<VideoItem> videoItems) {

        try {

            allVideoItems.addAll(videoItems);

        } catch (Exception e) {

            e.printStackTrace();
            showGenericError();
        }
    }

    /**
     * When fromBottomSheet is true, a single item from the bottom sheet replaces the current
     * selection. privateItems is read again from the saved list first, which the unlock paths
     * rewrite.
     */
    private void deleteSelectedItems(boolean fromBottomSheet, int position) {

        privateItems = settings.getPrivateVideoList();
        // The saved list can hold marker rows, because the unlock paths save videoItems with them.
        removeHeaderRowsFromPrivate();

        try {
            if (fromBottomSheet) {
                if (selectedItems != null && privateItems != null && !privateItems.isEmpty()) {

                    selectedItems.clear();
                    // position is an adapter position, so it indexes videoItems with its marker
                    // rows.
                    selectedItems.add(videoItems.get(position));


                }
            }
        } catch (Exception e) {

            e.printStackTrace();
            showGenericError();
            return;
        }

        if (selectedItems != null && !selectedItems.isEmpty()) {

            for (int i = 0; i < selectedItems.size(); i++) {


                // Passing i lets a successful delete remove this item's title from privateItems.
                deleteFile(selectedItems.get(i).getTitle(), i);

            }
            // The private list is saved only if at least one delete succeeded, and only the rows
            // that left it are removed, so a failed or pending delete keeps its row. Selection
            // mode always ends afterwards.
            if (videoDeleted) {
                videoDeleted = false;
                settings.setPrivateVideoList(privateItems);
                ArrayList<VideoItem> deleted = new ArrayList<VideoItem>(selectedItems);
                for (VideoItem kept : privateItems) {
                    for (VideoItem item : selectedItems) {
                        // For example, selecting A and B where only A's delete succeeded leaves B
                        // in privateItems, so deleted ends up holding just A.
                        if (item.getTitle().equalsIgnoreCase(kept.getTitle())) deleted.remove(item);
                    }
                }
                videoAdapter.removeItems(deleted);
                allVideoItems.removeAll(deleted);
                AppUtils.showSnackbar(this, recyclerView, "Video is deleted");
            }
        } else {

            Toast.makeText(this, "No video selected, no video delete", Toast.LENGTH_SHORT).show();
        }

        exitSelectionMode();

    }

    /**
     * Persisting the grant keeps it across restarts, so later deletes and unlocks find it in
     * getPersistedUriPermissions. The saved string is what hasPersistedSdCardAccess compares
     * against.
     */
    private void saveSdCardPermission(Intent intent) {

        try {

            Uri uri = intent.getData();
            settings.setSdCardUri(uri.toString());
            getContentResolver().takePersistableUriPermission(uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        } catch (Exception e) {

            e.printStackTrace();
            showGenericError();
        }
    }

    /**
     * With no grant at all, the picker flow starts. With one, it is used only when it is the saved
     * SD card grant; otherwise the file stays and its row is kept.
     */
    private void checkAccessAndDelete(String thumbPath, int position) {

        try {
            pendingDeletePath = thumbPath;
            List<UriPermission> persisted = getContentResolver()
                    .getPersistedUriPermissions();

            if (persisted.size() <= 0) {

                // Kept for the picker's answer, as exitSelectionMode clears selectedItems first.
                sdCardItems = new ArrayList<VideoItem>(selectedItems);
                pendingDeleteAccess = true;
                pendingUnlockAccess = false;
                showSdCardPermissionDialog();

            } else {

                if (hasPersistedSdCardAccess(persisted)) {

                    deleteWithSdCardAccess(
                            VideoPlayer_PrivateList.this,
                            persisted.get(0).getUri(), pendingDeletePath, position);
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
            showGenericError();
        }
    }

    /**
     * Sorts a multi-select unlock by volume. getStorageName gives the third segment of the parent
     * path, so /storage/emulated/0/Movies/.a.mp4 gives emulated, while a card file gives its
     * volume id, the same form sdCardRoot holds. Both lists are fields and are cleared first, so
     * no earlier call leaves items behind.
     */
    private void splitByOwnership(ArrayList<VideoItem> selected) {
        sdCardItems.clear();
        internalItems.clear();

        for (int idx = 0; idx < selected.size(); idx++) {
            String volumeId = getStorageName(selected.get(idx).getTitle());
            boolean isOnSdCard = volumeId.equalsIgnoreCase(sdCardRoot);
            (isOnSdCard ? sdCardItems : internalItems).add(selected.get(idx));
        }

        if (internalItems != null
                && !internalItems.isEmpty()) {
            // Internal items are renamed first; SD card items may still wait on the picker
            // afterwards.
            unlockFolderItems(internalItems);
        }

        if (sdCardItems != null
                && !sdCardItems.isEmpty()) {
            unlockWithPermission(sdCardItems);
        }
    }

    /**
     * Bottom-sheet unlock path: the first item's folder decides the volume for every item.
     * getStorageName takes the parent of that folder, so /storage/ABCD-1234/Movies gives
     * ABCD-1234.
     */
    private void routeByStorage(ArrayList<VideoItem> uitems) {
        if (uitems == null || uitems.isEmpty()) return;

        parentFolderPath = String
                .valueOf(new File(uitems.get(0).getTitle())
                        .getParentFile());

        String volumeId = getStorageName(parentFolderPath);
        boolean isOnSdCard = volumeId.equalsIgnoreCase(sdCardRoot);

        if (isOnSdCard) {
            unlockWithPermission(uitems);
        } else {
            unlockFolderItems(uitems);
        }
    }

    /**
     * Only OK runs the unlock, and both answers end selection mode.
     */
    private void showUnlockConfirmation(final int position) {
        android.support.v7.app.AlertDialog.Builder unhideDialog;
        unhideDialog = new android.support.v7.app.AlertDialog.Builder(this);
        unhideDialog.setTitle(R.string.unLock);
        unhideDialog.setMessage(R.string.unlock_des);
        unhideDialog.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        // Must run before exitSelectionMode, because both branches read
                        // selectedItems, which exit empties.
                        handleSelectedAction(position);
                        exitSelectionMode();

                    }
                });

        unhideDialog.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        unlockDialog.dismiss();
                        exitSelectionMode();

                    }
                });

        unlockDialog = unhideDialog.create();
        unlockDialog.show();
    }

    /**
     * Uses the first persisted grant, whichever it is. Without any grant, the items are copied and
     * the picker is offered.
     */
    private void unlockWithPermission(ArrayList<VideoItem> uItems) {

        try {
            List<UriPermission> persisted = getContentResolver()
                    .getPersistedUriPermissions();

            if (persisted.size() > 0) {

                unlockItemsWithUri(uItems,
                        persisted.get(0).getUri());

            } else {

                // Kept for the picker's answer, as exitSelectionMode clears selectedItems first.
                sdCardItems = new ArrayList<VideoItem>(uItems);
                pendingUnlockAccess = true;
                pendingDeleteAccess = false;
                showSdCardPermissionDialog();
            }

        } catch (Exception e) {
            e.printStackTrace();
            showGenericError();
        }
    }

    /**
     * With pendingUnlock set, uposition indexes videoItems, marker rows included, and that row is
     * added to whatever is already selected. Otherwise the current selection is split by volume.
     */
    private void handleSelectedAction(int uposition) {

        if (pendingUnlock) {
            pendingUnlock = false;

            if (selectedItems != null) {

                selectedItems.add(videoItems.get(uposition));
                routeByStorage(selectedItems);
            }

        } else {

            splitByOwnership(selectedItems);
        }
    }

    /**
     * Renames each item in place, and a failed rename keeps its row. Each success saves the
     * shorter videoItems at once, so an exception later in the loop keeps the earlier unlocks
     * recorded.
     */
    private void unlockFolderItems(ArrayList<VideoItem> thumbs) {

        try {

            unlockedItems.clear();
            for (int i = 0; i < thumbs.size(); i++) {
                File file = new File(thumbs.get(i).getTitle());

                if (unhideFile(file)) {

                    unlockedItems.add(thumbs.get(i));
                    fileUtils.scanFile(currentFile.getAbsolutePath(), this);
                    videoItems.remove(thumbs.get(i));
                    allVideoItems.remove(thumbs.get(i));
                    settings.setPrivateVideoList(videoItems);
                    // Schedules adapter removal of unlockedItems. The list is read when the
                    // delayed task runs, so by then it holds every item unlocked in this call.
                    updateVideoList(unlockedItems);
                    AppUtils.showSnackbar(this, recyclerView, "Video is unlock");
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
            showGenericError();
        }
    }

    /**
     * Drops every privateItems entry whose title matches, ignoring case, the title at position in
     * selectedItems. An exception shows the error and stops the scan.
     */
    private void removeFromPrivateItems(int position) {
        for (int i = 0; i < privateItems.size(); i++) {
            try {
                if (privateItems.get(i).getTitle().equalsIgnoreCase(
                        selectedItems.get(position).getTitle())) {
                    privateItems.remove(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showGenericError();
                break;
            }
        }
    }

    /**
     * Needs a network connection and an AdMob unit id from the application object; the banner is
     * created only once.
     */
    private void initAdMobBanner() {
        if (!AppUtils.isNetworkConnected(this))return;
        appInstance = (HDMXP_MyAppClasshjjjkhfjjhjhh) getApplicationContext();
        if (appInstance == null || appInstance.getAdMobBannerId() == null)return;
        if (adMobBanner == null) {
            bannerContainer = (LinearLayout) findViewById(R.id.ll_banner_privateList);
            bannerContainer.setVisibility(View.VISIBLE);
            adMobBanner = new com.google.android.gms.ads.AdView(this);
            adMobBanner.setAdSize(com.google.android.gms.ads.AdSize.a);
            adMobBanner.setAdUnitId(appInstance.getAdMobBannerId());
            if (adMobBanner != null) {
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().a();
                adMobBanner.loadAd(adRequest);
                bannerContainer.addView(adMobBanner);
                adMobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void a() {
                        super.a();

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);

                        // Fall back to the Facebook banner
                        bannerContainer.removeView(adMobBanner);
                        // The Facebook banner is tried only when the application also supplies a
                        // Facebook unit id.
                        if (appInstance != null && appInstance.getFacebookBannerId() != null)
                            loadFacebookBanner();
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

    // Adds a recent row (order 2) at index 1 and an ad row (order 3) every 15 items
    private void insertHeaderRows() {
        // Markers from a previous layout are cleared first, so switching back and forth does not
        // stack them.
        removeHeaderRows();

        // A single video gets no markers.
        if (videoItems != null && videoItems.size() > 1) {

            int recIndex = 0;

            // videoItems.size() is read on each pass, so inserted rows lengthen the loop and are
            // counted by recIndex. With 20 videos, the recent row goes in at index 1 on pass 1,
            // pass 14 brings recIndex to 15 and puts an ad row at index 14, and the loop ends at
            // pass 21 with no second ad.
            for (int i = 0; i < videoItems.size(); i++) {

                if (i == 1) {
                    VideoItem item = new VideoItem();
                    item.setOrder(2);
                    videoItems.add(1, item);
                }

                if (++recIndex == 15) {
                    sectionCount++;
                    VideoItem item = new VideoItem();
                    item.setOrder(3);
                    videoItems.add(i, item);
                    recIndex = 0;
                }
            }
        }
    }

    /**
     * Replaces whatever the container holds with the Facebook banner, and an error hides the whole
     * container.
     */
    private void loadFacebookBanner() {
        if (!AppUtils.isNetworkConnected(this)) return;

        facebookBanner = new AdView(this, appInstance.getFacebookBannerId(),
                AdSize.BANNER_HEIGHT_50);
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

    /**
     * Strips order 2 and 3 rows by position; the size test leaves a one-row list untouched.
     */
    private void removeHeaderRows() {
        try {
            if (videoItems != null && videoItems.size() > 1) {

                for (int i = 0; i < videoItems.size(); i++) {
                    if (videoItems.get(i).getOrder() == 2) {

                        videoItems.remove(i);

                    } else if (videoItems.get(i).getOrder() == 3) {

                        videoItems.remove(i);
                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
            Toast.makeText(this, "some error remove", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The same stripping for privateItems, which can hold markers because videoItems is saved as
     * the private list.
     */
    private void removeHeaderRowsFromPrivate() {

        try {
            if (privateItems != null && privateItems.size() >= 1) {

                for (int i = 0; i < privateItems.size(); i++) {
                    if (privateItems.get(i).getOrder() == 2) {

                        privateItems.remove(i);

                    } else if (privateItems.get(i).getOrder() == 3) {

                        privateItems.remove(i);
                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
            showGenericError();
        }
    }

    /**
     * Without extras, the empty ad list from initComponents stays in place.
     */
    private void readIntentData() {

        if (getIntent().getExtras() != null) {

            Intent intent = getIntent();
            adItems = intent
                    .getExtras().getParcelableArrayList("ad_list");
        }

        // privateItems is replaced here, so loadVideoItems reads the saved list rather than the
        // empty one from initComponents.
        privateItems = settings.getPrivateVideoList();
        removeHeaderRowsFromPrivate();
    }

    private void setupToolbar() {

        toolbar = (Toolbar) findViewById(
                R.id.toolbar_videoListPrivate);
        setSupportActionBar(toolbar);
        titleText.setText(R.string.private_video);

    }

    private void bindViews() {
        recyclerView = (RecyclerView) findViewById(
                R.id.rv_PrivateVideoList);
        viewToggleButton = (ImageView) findViewById(
                R.id.img_toolbar);
        titleText = (TextView) findViewById(R.id.tv_toolbar);
        moreButton = (ImageView) findViewById(
                R.id.img_toolbarList_more);
        normalToolbar = (RelativeLayout) findViewById(R.id.rl_toolBarVideoList);
        actionModeBar = (RelativeLayout) findViewById(
                R.id.rl_toolBarVideoList_actionMode);
        closeActionButton = (ImageView) findViewById(
                R.id.img_toolBarVideoList_actionClose);
        deleteButton = (ImageView) findViewById(
                R.id.img_tbVideoList_actionDelete);
        actionMoreButton = (ImageView) findViewById(
                R.id.img_tbVideoList_actionMore);
        backButton = (ImageView) findViewById(
                R.id.img_tbList_back);
        selectedCountText = (TextView) findViewById(
                R.id.tv_tbSelected);
        // allVideoItems is created here rather than in initComponents, so bindViews must run
        // before loadVideoItems appends to it.
        allVideoItems = new ArrayList<>();
        hideMultipleButton = (ImageView) findViewById(
                R.id.img_tbVideoList_hideMultiple);

    }

    /**
     * Sets the static flags, creates settings and the working lists, and reads the saved layout;
     * everything after it in onCreate reads these.
     */
    private void initComponents() {
        isSetupDone = true;
        listNeedsRefresh = true;
        settings = new AppPreferences(this);
        knownPaths = new ArrayList<String>();
        videoPaths = new ArrayList<String>();
        videoItems = new ArrayList<VideoItem>();
        privateItems = new ArrayList<VideoItem>();
        selectedItems = new ArrayList<VideoItem>();
        fileUtils = new AppUtils();
        folderItems = new ArrayList<VideoInfo>();
        folderItemsBackup = new ArrayList<VideoInfo>();
        sdCardItems = new ArrayList<VideoItem>();
        internalItems = new ArrayList<VideoItem>();
        sdCardChecker = new StorageUriUtil();
        unlockedItems = new ArrayList<VideoItem>();
        viewMode = settings.getGridView();
        adItems = new ArrayList<AdItem>();
    }

    /**
     * Grid mode inserts markers and turns normal rows into order 4 before the empty check, which
     * does nothing on an empty list; list mode returns first. In both modes an empty list leaves
     * videoAdapter null.
     */
    private void setupRecyclerView() {

        if (viewMode == 1) {
            viewToggleButton.setImageResource(R.drawable.ic_view_grid);
            insertGridHeaders();
            hideSelectableItems();

            if (videoItems == null || videoItems.isEmpty())return;

            // false selects the grid rows here; the list branch below passes true.
            videoAdapter = new VideoListAdapter3(
                    videoItems, this, false,
                    adItems);
            GridLayoutManager manager = new GridLayoutManager(this, 3);
            // Three columns: ordinary cells take one span, and view types 2 and 3 take all three.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = videoAdapter.getItemViewType(position);
                    if (viewType == 2 || viewType == 3)
                        return 3;
                    else
                        return 1;
                }
            });
            manager.setOrientation(GridLayoutManager.VERTICAL);
            // Caching as many views as there are rows keeps rows that scroll off from being
            // rebound.
            recyclerView.setItemViewCacheSize(videoItems.size());
            recyclerView.setLayoutManager(manager);
        } else if (viewMode == 0) {

            if (videoItems == null || videoItems.isEmpty())return;

            insertHeaderRows();
            videoAdapter = new VideoListAdapter3(
                    videoItems, this, true,
                    adItems);
            linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setItemViewCacheSize(videoItems.size());
            recyclerView.setLayoutManager(linearLayoutManager);

        } else {
            return;
        }
        // Reached only when an adapter was built; the activity then receives its row clicks and
        // long presses.
        recyclerView.setAdapter(videoAdapter);
        videoAdapter.setListener(this);
    }

    // Adds a recent row at index 3, the first ad row after 23 items, then one every 22 items
    private void insertGridHeaders() {
        removeHeaderRows();

        if (videoItems != null && videoItems.size() > 1) {
            int step = 1;
            int cnt = 0;
            for (int i = 0; i < videoItems.size(); i++) {
                if (i == 3) {
                    VideoItem item = new VideoItem();
                    item.setOrder(2);
                    videoItems.add(3, item);
                }
                cnt++;
                if (step == 1 && cnt == 23) {
                    sectionCount++;
                    VideoItem item = new VideoItem();
                    item.setOrder(3);
                    videoItems.add(i, item);
                    step = 2;
                    cnt = 0;
                } else if (step == 2 && cnt == 22) {
                    sectionCount++;
                    VideoItem item = new VideoItem();
                    item.setOrder(3);
                    videoItems.add(i, item);
                    cnt = 0;
                }
            }
        }
    }

    /**
     * Canonicalizes the path, then takes the third segment of its parent, so
     * /storage/ABCD-1234/Movies/.a.mp4 gives ABCD-1234. On IOException the previous result in
     * storageName is returned, which is null before any success.
     */
    public String getStorageName(String path) {
        try {
            File file = new File(path);
            File canonical = file.getCanonicalFile();
            String parentPath = canonical.getParent();
            String[] pathArray = parentPath.split(Pattern.quote("/"));
            storageName = pathArray[2];
        } catch (IOException e) {
            e.printStackTrace();
        }
        return storageName;
    }

    /**
     * Walks the tree from the volume root as unlockItemsWithUri does and deletes the document.
     * Only a successful delete updates privateItems and sets videoDeleted, so deleteSelectedItems
     * keeps the row otherwise.
     */
    public void deleteWithSdCardAccess(Context context, Uri treeUri, String thumbPath, int position) {

        android.support.v4.provider.DocumentFile target =
                android.support.v4.provider.DocumentFile.fromTreeUri(context, treeUri);
        File mfile = new File(thumbPath);
        String[] segments = mfile.getPath().split("\\/");

        for (int i = 3; i < segments.length; i++) {

            if (target != null) {
                target = target.findFile(segments[i]);
            }
        }

        if (target != null) {
            if (target.delete()) {

                fileUtils.scanFile(thumbPath, this);
                removeFromPrivateItems(position);
                videoDeleted = true;
            }
        }
    }

    @Override
    public void onItemClick(View v, int position) {

        try {
            if (v.getId() == R.id.cv_row_videoList) {

                // The floating player is stopped before full-screen playback starts.
                boolean serviceIsRunning = isFloatingServiceRunning(this);
                if (serviceIsRunning) {
                    Intent service = new Intent(this, VideoPlayer_FloatingServiceohfhghjd.class);
                    stopService(service);
                }
                exitSelectionMode();
                Intent intent = new Intent(this,
                        VideoPlayer_Player.class);
                intent.putExtra("video_list_private", videoItems);
                // Marker rows shift adapter positions, so the index is looked up by title in
                // allVideoItems. In the list layout the recent row sits at 1, so tapping position
                // 2 yields 1.
                intent.putExtra("video_position_private", findIndexInAllItems(position));
                intent.putExtra("FROM", "private_list");
                startActivity(intent);

            } else if (v.getId() == R.id.img_row_more_videoList) {

                Bundle b = new Bundle();
                BottomSheetMenu bsd = new BottomSheetMenu();
                b.putString("FROM", "private");
                b.putString("name", videoItems.get(position).getName());
                // click_position is an adapter position, marker rows included; onOptionSelected
                // uses the same kind of index on videoItems.
                b.putInt("click_position", position);
                bsd.setArguments(b);
                bsd.show(getSupportFragmentManager(), "bottom_view_video_list");

            } else {
                v.getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showGenericError();
        }

    }

    /**
     * unlock sets pendingUnlock so handleSelectedAction unlocks just this row. delete passes true
     * so deleteSelectedItems swaps the selection for this row.
     */
    @Override
    public void onOptionSelected(String action, int position) {

        switch (action) {
            case "unlock_private":

                pendingUnlock = true;
                showUnlockConfirmation(position);
                break;
            case "delete_private":

                showDeleteConfirmation(true, position);
                break;
            case "properties_private":
                showProperties(Collections.singletonList(videoItems.get(position)));
                break;
        }

    }

    /**
     * Removal waits one second on a Handler bound to the calling thread's looper, which here is
     * the main thread.
     */
    public void updateVideoList(final ArrayList<VideoItem> thumbs) {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Log.d("zzz", "run: " + String.valueOf(thumbs));
                videoAdapter.removeItems(thumbs);

            }
        }, 1000);

    }

    /**
     * Only the first persisted grant is compared with the URI string saved by
     * saveSdCardPermission; any difference returns false.
     */
    public boolean hasPersistedSdCardAccess(List<UriPermission> persisted) {

        String uri = persisted.get(0).getUri().toString();
        String externalUri = settings.getSdCardUri();

        return uri.equals(externalUri);
    }

    /**
     * A long press on any row only enters selection mode and does not check that row.
     */
    @Override
    public void onItemLongClick(View v, int position) {

        enterSelectionMode();

    }

    /**
     * Returns the index in allVideoItems of the first title matching, ignoring case, the row at
     * position. A position past the end, or no match, gives 0.
     */
    public int findIndexInAllItems(int position) {

        String thumbToFind = "";

        if (videoItems != null && !videoItems.isEmpty()) {

            if (position < videoItems.size()) {
                thumbToFind = videoItems.get(position).getTitle();
            }
        }

        if (allVideoItems == null) return 0;

        for (int i = 0; i < allVideoItems.size(); i++) {
            try {
                String currentPath = allVideoItems.get(i).getTitle();
                if (thumbToFind.equalsIgnoreCase(currentPath)) {
                    return i;
                }
            } catch (Exception e) {
                e.printStackTrace();
                showGenericError();
                break;
            }
        }
        return 0;
    }

    /**
     * The count and the list change together: a check adds the row, and an uncheck removes the
     * first equal entry.
     */
    public void onCheckChanged(View v, int position) {
        CheckBox cb = (CheckBox) v;
        if (cb.isChecked()) {
            selectedItems.add(videoItems.get(position));
            selectedCount++;
        } else {
            selectedItems.remove(videoItems.get(position));
            selectedCount--;
        }
        updateSelectedCount(selectedCount);

    }

    /**
     * MessageFormat formats the number in the default locale; for example, 3 gives "3  items
     * selected" with two spaces.
     */
    public void updateSelectedCount(int selectedCount) {

        if (selectedCount == 0) {
            selectedCountText.setText(R.string.zero_item);
        } else {
            selectedCountText.setText(MessageFormat.format(
                    "{0}  items selected", selectedCount));
        }
    }

    /**
     * Keeps the third segment of the first SD card path, for /storage/ABCD-1234 that is ABCD-1234.
     * This is the same form getStorageName returns for card files.
     */
    public void detectSdCardRoot() {

        try {
            if (AppUtils.hasSecondaryStorage(this)) {
                sdCardRoot = Video_MainActivity
                        .getSdCardPaths(this)[0].split(Pattern
                        .quote("/"))[2];
            }
        } catch (Exception e) {
            e.printStackTrace();
            showGenericError();
        }
    }

    // Order 4 is the grid form of a normal item (order 1)
    public void restoreSelectableItems() {

        for (int i = 0; i < videoItems.size(); i++) {
            if (videoItems.get(i).getOrder() == 4) {
                videoItems.get(i).setOrder(1);
            }
        }
    }

    /**
     * Only normal rows change; markers keep orders 2 and 3, so they still span the full grid row.
     */
    public void hideSelectableItems() {
        for (int i = 0; i < videoItems.size(); i++) {
            if (videoItems.get(i).getOrder() == 1) {
                videoItems.get(i).setOrder(4);
            }
        }
    }

    public void showGenericError() {
        AppUtils.showToast(this, "Some error occurs ");
    }

    /**
     * Only an OK answer to request 99 that carries data is handled; a cancelled picker leaves the
     * pending flag set.
     */
    @Override
    public void onActivityResult(int request, int result, Intent resultData) {
        if (result == Activity.RESULT_OK && request == 99 && resultData != null) {
            try {
                Uri treeUri = resultData.getData();
                if (treeUri == null) return;

                // A folder that is not the card root is refused and the picker opens again. The
                // pending flag stays set, so the next good answer still resumes the action.
                if (sdCardChecker.isSdCardRoot(treeUri)) {
                    // The grant is saved before resuming, so the resumed delete finds it in
                    // checkAccessAndDelete.
                    saveSdCardPermission(resultData);
                    continuePendingAction(treeUri);

                } else {

                    AppUtils.showSnackbar(this,
                            recyclerView, "Please select SDCARD");
                    requestSdCardAccess();
                }
            } catch (Exception e) {

                e.printStackTrace();
                showGenericError();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Share and properties act on selectedItems and leave selection mode on.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_list_select:

                enterSelectionMode();
                return true;

            case R.id.action_list_action_share:

                shareVideos(selectedItems);
                return true;

            case R.id.action_list_action_properties:

                showProperties(selectedItems);
                return true;

            default:

                return false;
        }
    }

    /**
     * As the video list shares: one SEND_MULTIPLE intent with a content Uri for each video.
     */
    private void shareVideos(List<VideoItem> items) {
        try {
            ArrayList<Uri> uris = new ArrayList<>();
            for (VideoItem item : items) {
                // The package name is used as the FileProvider authority; a path outside its
                // configured roots throws and is reported by the catch.
                uris.add(FileProvider.getUriForFile(this, getPackageName(), new File(item.getTitle())));
            }
            startActivity(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("video/*")
                    .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris));
        } catch (Exception e) {
            e.printStackTrace();
            showGenericError();
        }
    }

    /**
     * The video list's properties dialog: name, location, date and size of one video, or the
     * count and total size of several.
     */
    private void showProperties(List<VideoItem> items) {
        if (items.isEmpty()) {
            AppUtils.showSnackbar(this, recyclerView, "No Video Selected");
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.hdmxplayerdialog_properties, null);
        File file = new File(items.get(0).getTitle());
        long size = 0;
        // The size sums every item, and a missing file adds 0, because File.length returns 0 for
        // it.
        for (VideoItem item : items) {
            size += new File(item.getTitle()).length();
        }
        if (items.size() < 2) {
            ((TextView) view.findViewById(R.id.tv_propDialog_title)).setText(file.getName());
            ((TextView) view.findViewById(R.id.tv_propDialog_valueName)).setText(file.getName());
            ((TextView) view.findViewById(R.id.tv_propDialog_valueLocation)).setText(file.getAbsolutePath());
            ((TextView) view.findViewById(R.id.tv_propDialog_valueDate)).setText(
                    DateFormat.getDateInstance().format(new Date(file.lastModified())));
            ((TextView) view.findViewById(R.id.tv_propDialog_valueSize)).setText(Formatter.formatFileSize(this, size));
        } else {
            view.findViewById(R.id.ll_propDialog_video).setVisibility(View.GONE);
            view.findViewById(R.id.ll_proDiaMul_layout).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_propDialMultiValueContain)).setText(String.valueOf(items.size()));
            ((TextView) view.findViewById(R.id.tv_propDialMultiValueSize)).setText(Formatter.formatFileSize(this, size));
        }
        new android.support.v7.app.AlertDialog.Builder(this).setView(view).setPositiveButton(R.string.ok, null).show();
    }

    /**
     * Nothing is reloaded on return; the rows are built only in onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();

    }


}
