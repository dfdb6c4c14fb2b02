/*
 * Plays video full screen from one of two sources: a single path, or a list of VideoItem entries.
 * The single path comes from a VIEW intent with a video type or from a search extra. The list is
 * passed by the caller, read from AppPreferences for the floating popup, or restored from
 * AppPreferences when the intent has no extras. onCreate reads the intent and wires the views;
 * onStart or onResume, chosen by the z.a_4 check, calls preparePlayer, which builds one media
 * source per entry and creates the player, while onPause, onStop and onDestroy release it.
 * updateProgressTask writes the position to AppPreferences every second, and savePlaybackHistory
 * writes a VideoDatabaseHelper row when the track changes or back is pressed; resumeOrPlay reads
 * those rows to start over, resume, or ask through ResumeDialogFragment. On the player view,
 * vertical drags change brightness on the left half and volume on the right, horizontal swipes
 * step 7000 ms, and short taps toggle the controls.
 */
package com.welrodor.playermovethemsa.videopalyeractivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.exoplayer2.af;
import com.google.android.exoplayer2.ag;
import com.google.android.exoplayer2.c.d;
import com.google.android.exoplayer2.e.c_2;
import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.g.a_2;
import com.google.android.exoplayer2.h.e;
import com.google.android.exoplayer2.h.j;
import com.google.android.exoplayer2.h.m;
import com.google.android.exoplayer2.h.v;
import com.google.android.exoplayer2.h_2;
import com.google.android.exoplayer2.j.h;
import com.google.android.exoplayer2.j_2;
import com.google.android.exoplayer2.k.g;
import com.google.android.exoplayer2.k.k;
import com.google.android.exoplayer2.l.z;
import com.google.android.exoplayer2.n;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.w;
import com.google.android.exoplayer2.y;
import com.welrodor.playermovethemsa.R;
import com.welrodor.playermovethemsa.bottomsheet.ResumeDialogFragment;
import com.welrodor.playermovethemsa.data.VideoDatabaseHelper;
import com.welrodor.playermovethemsa.data.VideoItem;
import com.welrodor.playermovethemsa.playerrreclasses.AppPreferences;
import com.welrodor.playermovethemsa.playerrreclasses.VideoPathResolver;
import com.welrodor.playermovethemsa.playerrreclasses.VideoPlayer_FloatingServiceohfhghjd;
import com.welrodor.playermovethemsa.videoplayerrutil.AppUtils;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Serves as the touch listener of the player view and the handler of the more-button popup menu.
 * It is also both ResumeDialogFragment listeners: that dialog's clicks arrive in onClicked and its
 * actions in onAction.
 */
public class VideoPlayer_Player extends AppCompatActivity implements View.OnTouchListener, PopupMenu.OnMenuItemClickListener, ResumeDialogFragment.ClickListener, ResumeDialogFragment.ResumeListener {

    private int initialVolume;
    private Display display;
    private float touchDownX;
    private float touchDownY;
    private Point displaySize;
    private int displayHeight;
    private int displayWidth;
    private float screenHeight;
    private float screenWidth;
    private boolean touchLeftHalf;
    private boolean touchRightHalf;
    private PlayerView playerView;
    private SeekBar seekBar;
    private ImageButton nextButton;
    private ImageButton pauseButton;
    private ImageButton playButton;
    private ImageButton prevButton;
    private ImageButton fullscreenButton;
    private TextView durationText;
    private TextView positionText;
    /**
     * Percentage read from the history row in resumeOrPlay, or 0 when there is no row. Only values
     * strictly between 0 and 100 lead to the resume-mode choice, so 0 and 100 both start from the
     * beginning.
     */
    private long savedProgress;
    /**
     * Together with wasPlaying and resumeWindowIndex, captured by saveState just before each
     * release and reset by resetPlaybackState. preparePlayer hands them back to the new player
     * when resumeWindowIndex is not -1, instead of calling resumeOrPlay.
     */
    private long seekPosition;
    /**
     * Position read from AppPreferences when the activity starts without extras; onAction passes
     * it to player.a with playlistPosition while restorePending is still set.
     */
    private long resumePosition;
    private android.support.v7.app.AlertDialog dialog;
    private ImageButton orientationButton;
    private LinearLayout controlsLayout;
    private af player;
    private boolean wasPlaying;
    private int resumeWindowIndex;
    private float upY;
    private float upX;
    private boolean adjustingVolume;
    /**
     * Index into playlist used by next, previous, the title and the resume paths. The
     * window-change callback keeps it equal to player.l(). In single-video mode readIntent never
     * sets it, so it stays 0, matching the one-entry playlist.
     */
    private int playlistPosition;
    private TextView scaleText;
    /**
     * Set once the resume or start path has been taken; onAction makes no player calls once either
     * flag is set, so a dialog action cannot act again after a choice.
     */
    private boolean resumeRequested;
    private boolean startRequested;
    private LinearLayout volumeLayout;
    private ProgressBar volumeSlider;
    private ImageView volumeIcon;
    private AudioManager audioManager;
    private String orientationMode;
    private boolean fromPopUp;
    private String logTag = "zzz";
    private String uriPath;
    private ImageButton lockButton;
    private ImageButton unlockButton;
    /**
     * True while the lock button is active. Taps then cannot bring the controls back, and the tilt
     * listener leaves orientationPending alone.
     */
    private boolean locked;
    private LinearLayout topLayout;
    private TextView titleText;
    private LinearLayout brightnessContainer;
    private LinearLayout brightnessCenterLayout;
    private ProgressBar brightnessSlider;
    private TextView brightnessPercentText;
    private ImageView moreButton;
    private ImageView backButton;
    private LinearLayout volumeCenterLayout;
    private TextView volumeCenterText;
    private long touchDownTime;
    private float startBrightness;
    private boolean adjustingBrightness;
    private int initialBrightness;
    private boolean menuOpen;
    private boolean autoRotate;
    private ProgressBar loadingBar;
    private String currentUrl;
    /**
     * True when the one path in currentUrl is played instead of a list. savePlaybackHistory clears
     * it on its first save, so later saves, titles and resume choices take the playlist branches,
     * using the one-entry list that preparePlayer built.
     */
    private boolean singleVideoMode;
    /**
     * Set by next and previous before resumeOrPlay, so resumeFromPosition takes its history-row
     * branch once and clears the flag.
     */
    private boolean changingTrack;
    /**
     * Set when the activity starts with no extras. Whichever of resumeFromPosition or onAction
     * runs first uses the position saved in AppPreferences and clears the flag.
     */
    private boolean restorePending = false;
    /**
     * Chosen in readIntent; private-list names have their first character dropped wherever a title
     * is shown.
     */
    private boolean fromPrivateList = false;
    /**
     * Mirrors the resume dialog's checkbox. When set, the button pressed also stores its mode with
     * setResumeMode, so later resumeOrPlay calls skip the dialog.
     */
    private boolean rememberResume;
    private VideoDatabaseHelper videoDatabase;
    private long lastTapTime = 0L;
    /**
     * Set when the overlay settings screen is opened; onResume clears it and checks the permission
     * again on return.
     */
    private boolean overlayPermissionPending;
    private AppPreferences playerPrefs;
    /**
     * Window index taken from player.l() in the player callbacks; savePlaybackHistory uses it to
     * choose which playlist entry the history row belongs to.
     */
    private int currentIndex;
    /**
     * Id of the history row that resumeOrPlay found for the current item, or 0 when none matched;
     * getSavedPosition reads that row.
     */
    private int historyId;
    /**
     * Progress of the current item as a whole percent, recomputed each second by
     * updateProgressTask and written into the history row.
     */
    private int progressPercent;
    private ArrayList<VideoItem> playlist;
    private ArrayList<VideoItem> savedHistory;
    private ArrayList<VideoItem> storedVideos;
    private g.a dataSourceFactory;
    private h trackSelector;
    /**
     * Recorded by the analytics listener's d callback and passed to the equalizer; stays 0 until
     * that callback has run.
     */
    private int audioSessionId;
    private RelativeLayout rootLayout;
    private float gestureStartX;
    private float gestureStartY;
    /**
     * Set when the orientation button requests a new orientation; the accelerometer listener
     * clears it when its tilt class changes while the screen is unlocked.
     */
    private boolean orientationPending;
    private Handler hideHandler;
    private InterstitialAd interstitialAd;

    private long deltaX;
    private long deltaY;
    /**
     * Resize cycle counter. The resize button increments it before setScaleMode, and case 4 sets
     * it back to 0, so successive clicks pass 1, 2, 3, 4, 1 and so on.
     */
    private int scaleMode = 0;
    private Handler pauseHandler;
    private int screenOrientation;

    /**
     * Reads the current configuration's orientation, so the orientation button flips from what is
     * shown now rather than from what was last requested.
     */
    private void updateOrientation() {
        android.content.res.Configuration config = getResources().getConfiguration();
        screenOrientation = config.orientation;  }

    /**
     * Must run after findViews, which sets every view this method dereferences.
     */
    private void bindClickListeners() {

        //play button listener
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlayback();

            }
        });

        //previous button listener
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPrevious();
            }
        });

        //pause button listener
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausePlayback();
            }
        });

        //next button listener
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playNext();

            }
        });

        //resize mode button listener
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: starting from 0, four clicks show fill, crop, stretch and then the fit
                // label. The fourth click resets the counter, so the fifth shows fill again.
                scaleMode++;
                setScaleMode(scaleMode);
            }
        });

        //video orientation button listener
        orientationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The orientation is re-read before each flip; orientationPending is set here and
                // cleared by the accelerometer listener on its next change of tilt class.
                updateOrientation();
                orientationPending = true;

                // Only the two definite orientations flip; any other configuration value, such as
                // undefined, leaves the requested orientation as it was.
                switch (screenOrientation)
                {
                    case Configuration.ORIENTATION_LANDSCAPE:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;

                    case Configuration.ORIENTATION_PORTRAIT:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                }

            }
        });

        //seekbar listener
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // updateProgressTask calls seekBar.setProgress every second, which also reaches
                // this callback with fromUser false. The check keeps those updates from being sent
                // back to player.a.
                if (fromUser && player != null) {
                    player.a((long) progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        //touch gestures on the player view
        playerView.setOnTouchListener(this);


        //lock button listener
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locking hides every control and the orientation button, leaving only the unlock
                // button; while locked, that button is the one way to bring the controls back.
                unlockButton.setVisibility(View.VISIBLE);
                locked = true;
                topLayout.setVisibility(View.GONE);
                controlsLayout.setVisibility(View.GONE);
                lockButton.setImageResource(R.drawable.ic_lock);
                orientationButton.setVisibility(View.GONE);

            }
        });


        //unlock button listener
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlocking shows the orientation button again even when autoRotate had hidden it.
                unlockButton.setVisibility(View.GONE);
                locked = false;
                topLayout.setVisibility(View.VISIBLE);
                controlsLayout.setVisibility(View.VISIBLE);
                orientationButton.setVisibility(View.VISIBLE);
            }
        });


        // more button listener
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                menuOpen = true;
                // The popup is themed through a ContextThemeWrapper, and its item clicks go to
                // onMenuItemClick on this activity.
                PopupMenu popup = new PopupMenu(new ContextThemeWrapper(VideoPlayer_Player.this, R.style.PopupMenu), v);
                popup.setOnMenuItemClickListener(VideoPlayer_Player.this);
                popup.getMenuInflater().inflate(R.menu.hdmxplayermenu, popup.getMenu());
                popup.show();

            }
        });


        //back button listener
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Goes through onBackPressed so the back arrow also writes the history row.
                onBackPressed();

            }
        });


    }

    private void hideScaleText() {

        // Each call posts its own runnable on a new Handler and none is removed. After quick
        // resize clicks, the earliest pending runnable hides the label first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scaleText.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * The buttons swap even when player is null. player.a(true) is called only when player.e() is
     * false.
     */
    private void startPlayback() {
        pauseButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        if (player != null && !player.e()) {
            player.a(true);
        }
    }

    /**
     * Mirrors startPlayback; when player.a(false) is called, it also clears whatever is queued on
     * pauseHandler.
     */
    private void pausePlayback() {
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        if (player != null && player.e()) {
            player.a(false);
            if (pauseHandler != null) {
                pauseHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Example: with player.p() at 20000 the new value is 13000. At 5000 it would be -2000, so
     * nothing is sent and the position stays.
     */
    private void seekBackward() {
        if (player != null) {
            int position = (int) player.p();
            int stepMillis = 7 * 1000;
            int newPosition = position - stepMillis;
            if (newPosition >= 0) {
                player.a((long) newPosition);
            }
        }
    }

    /**
     * Example: with player.o() at 600000 and player.p() at 595000 the sum is 602000, which is
     * above player.o(), so the forward step is skipped.
     */
    private void seekForward() {
        if (player != null) {
            int position = (int) player.p();
            int stepMillis = 7 * 1000;
            long newPosition = position + stepMillis;
            if (newPosition <= player.o()) {
                player.a(newPosition);
            }
        }
    }

    /**
     * Runs only when there is an earlier entry. The history row is written for the item at
     * currentIndex before moving. changingTrack sends the coming resume through the history branch
     * of resumeFromPosition. player.a(false) precedes resumeOrPlay, which decides how the new item
     * starts.
     */
    private void playPrevious() {
        if (player != null && playlistPosition > 0) {
            savePlaybackHistory();
            changingTrack = true;
            player.a(playlistPosition - 1, -9223372036854775807L);
            player.a(false);
            playlistPosition--;
            updateTitle();
            resumeOrPlay();
        }
    }

    private void playNext() {
        // Example: with three entries and playlistPosition 2 the guard returns, so the last item
        // has no next. A null list or player also returns before any history is written.
        if (playlist == null || player == null || playlistPosition >= playlist.size() - 1)
            return;
        // Same order as playPrevious: save history for the item being left, mark the change, call
        // player.a with the next index, then let resumeOrPlay choose start, resume or the dialog.
        savePlaybackHistory();
        changingTrack = true;
        player.a(playlistPosition + 1, -9223372036854775807L);
        player.a(false);
        playlistPosition++;
        updateTitle();
        resumeOrPlay();
    }

    /**
     * Creates the preferences, database helper and handlers. onCreate runs this before
     * restoreBrightness and readIntent, which both read playerPrefs. readIntent may replace
     * playlist with the intent's list, which is null when that extra is absent.
     */
    private void initViews() {
        playerPrefs = new AppPreferences(this);
        playlist = new ArrayList<>();
        videoDatabase = new VideoDatabaseHelper(this);
        savedHistory = new ArrayList<>();
        window = getWindow();
        pauseHandler = new Handler();
        hideHandler = new Handler();
    }

    /**
     * Builds a new player each time it runs, from the playlist or from currentUrl. Both branches
     * call initMediaSources first, because buildMediaSource and j_2.a read what it creates. Any
     * exception is printed and shown as a toast.
     */
    private void preparePlayer() {
        try {
            if (!singleVideoMode) {
                // A null or empty list returns before any player is made, so player stays null
                // until a later call finds entries.
                if (playlist == null || playlist.isEmpty())
                    return;

                // Entries are removed before the sources are built, so each index of mediaSources
                // matches the same index of playlist.
                removeInvalidEntries();
                initMediaSources();
                new e_2();
                m mediaSrc;
                m[] mediaSources = new m[playlist.size()];
                // The list is stored so the popup path and a start without extras in readIntent
                // can read it back.
                playerPrefs.savePlaylist(playlist);
                // Entry titles serve as paths and URIs for playback, while entry names feed the
                // shown titles, the history rows and the saved path.
                detectVideoOrientation(playlist.get(playlistPosition).getTitle());

                for (int i = 0; i < playlist.size(); i++) {

                    mediaSources[i] = buildMediaSource(Uri.parse(playlist.get(i).getTitle()));

                }

                // A single source is used on its own; several are passed together to e, one per
                // playlist entry, in playlist order.
                if (mediaSources.length == 1)
                    mediaSrc = mediaSources[0];
                else
                    mediaSrc = new e(mediaSources);

                player = j_2.a(this, trackSelector);
                playerView.setPlayer(player);

                // resumeWindowIndex is -1 after resetPlaybackState, which onCreate and the error
                // callback call. After saveState it holds player.l(). So only the first build, or
                // one after an error, goes through resumeOrPlay; later rebuilds hand player.a the
                // captured window, position and wasPlaying.
                boolean haveResumePosition = resumeWindowIndex != -1;

                if (haveResumePosition) {
                    player.a(resumeWindowIndex, seekPosition);
                    player.a(mediaSrc, false, false);
                    player.a(wasPlaying);
                    updateTitleAndListeners();
                    // This path calls updateTitleAndListeners itself and returns, so the shared
                    // call at the end runs only for the other paths. Either way, each new player
                    // gets one set of listeners.
                    return;
                } else {
                    player.a(mediaSrc, false, false);
                    resumeOrPlay();
                }

            } else {
                initMediaSources();
                new e_2();

                // A null currentUrl, as when the search extra was missing, returns before any
                // player is built.
                if (currentUrl == null)
                    return;
                detectVideoOrientation(currentUrl);

                m mediaSrc = buildMediaSource(Uri.parse(currentUrl));
                player = j_2.a(this, trackSelector);
                playerView.setPlayer(player);
                VideoItem videoItem = new VideoItem();
                videoItem.setName(currentUrl);
                videoItem.setTitle(currentUrl);
                // Adds the URL as a one-entry playlist so code that indexes playlist (share,
                // floating player, state saving) finds an entry. A later call of this branch
                // replaces the entry, as the player has one window.
                playlist.clear();
                playlist.add(videoItem);
                playerPrefs.savePlaylist(playlist);
                player.a(mediaSrc, true, false);
                // As in the playlist branch, a rebuild goes on from what saveState captured
                // without asking to resume again.
                if (resumeWindowIndex != -1) {
                    player.a(resumeWindowIndex, seekPosition);
                    player.a(wasPlaying);
                } else
                    resumeOrPlay();

            }
            updateTitleAndListeners();

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(VideoPlayer_Player.this, "Some Error Occurs");
        }
    }

    /**
     * Drops entries whose getOrder is 2 or 3, but only when the list has more than one entry. The
     * i-- re-reads the index that now holds the following entry. Example: orders 1, 2, 3, 1 leave
     * 1, 1. Orders 2, 3 leave an empty list, because the size is checked once, before the loop.
     */
    private void removeInvalidEntries() {
        try {
            if (playlist != null && playlist.size() > 1) {
                for (int i = 0; i < playlist.size(); i++) {
                    if (playlist.get(i).getOrder() == 2) {
                        playlist.remove(i);
                        i--;
                    } else if (playlist.get(i).getOrder() == 3) {
                        playlist.remove(i);
                        i--;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(VideoPlayer_Player.this, "Some error occurs remove", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must run while player still exists, which is why releasePlayer calls it first. When
     * player.s() is false, the stored position is the same constant resetPlaybackState uses, not a
     * clamped value.
     */
    private void saveState() {
        wasPlaying = player.e();
        resumeWindowIndex = player.l();
        seekPosition = player.s() ? Math.max(0, player.p()) : -9223372036854775807L;
    }

    /**
     * Returns the captured state to its start values; with resumeWindowIndex at -1, the next
     * preparePlayer takes the resumeOrPlay path rather than restoring a window.
     */
    private void resetPlaybackState() {
        wasPlaying = true;
        resumeWindowIndex = -1;
        seekPosition = -9223372036854775807L;
    }

    /**
     * Creates fresh track selection and data source objects on every build. j_2.a takes
     * trackSelector and buildMediaSource reads dataSourceFactory, so this must run before either.
     */
    private void initMediaSources() {
        com.google.android.exoplayer2.j.a.a_2 videoTrackSelectionFactory = new com.google.android.exoplayer2.j.a.a_2(new k());
        trackSelector = new com.google.android.exoplayer2.j.c(videoTrackSelectionFactory);
        dataSourceFactory = new com.google.android.exoplayer2.k.m(this, z.a(this, "SongShakes"), new k());
    }

    /**
     * Titles the item at playlistPosition; called again wherever the window changes.
     */
    private void updateTitle() {
        if (singleVideoMode) {
            // File.getName keeps only the part after the last separator, so folders never appear
            // in the title.
            File file = new File(currentUrl);
            String name = file.getName();
            String finalName = name.contains(".") ? name.substring(0, name.indexOf(".")) : name;
            titleText.setText(finalName);
        } else if (fromPrivateList) {
            // Private-list names drop their first character, so ".clip.mp4" shows "clip".
            File file = new File(playlist.get(playlistPosition).getName());
            String name = file.getName().substring(1);
            String finalName = name.contains(".") ? name.substring(0, name.indexOf(".")) : name;
            titleText.setText(finalName);
        } else {
            File file = new File(playlist.get(playlistPosition).getName());
            String name = file.getName();
            String finalName = name.contains(".") ? name.substring(0, name.indexOf(".")) : name;
            titleText.setText(finalName);
        }
    }

    /**
     * Title is the file name up to its first dot: "/sdcard/clip.final.mp4" shows "clip". A name
     * with no dot shows whole.
     */
    private void updateTitleAndListeners() {
        // Titles the current item and registers two listeners on the player that preparePlayer
        // just built: a player event listener and an analytics listener. Both are anonymous and
        // tied to that player instance, so every rebuilt player needs this call again.
        try {
            if (player != null) {

                updateTitle();


                player.a(new y.b() {
                    @Override
                    public void a(ag timeline, Object manifest, int reason) {

                    }

                    @Override
                    public void onPlaybackParametersChanged(w parameters) {

                    }

                    @Override
                    public void a_(int i) {

                    }

                    @Override
                    public void c_(boolean b) {

                    }

                    @Override
                    public void onPlayerError(h_2 error) {
                        // Clearing the captured state makes the next build start through
                        // resumeOrPlay; the dialog then closes the activity once OK is pressed.
                        resetPlaybackState();
                        showErrorDialog();

                    }

                    @Override
                    public void b(int reason) {
                        int newWindowIndex = player.l();
                        // The player may have moved on by itself: next, previous, the history,
                        // the title and the seek bar follow its window.
                        playlistPosition = currentIndex = newWindowIndex;
                        updateTitle();
                        // The seek bar range is reset from player.o() for the new window, because
                        // updateProgressTask sets progress in the same unit.
                        seekBar.setMax((int) player.o());
                        // 0: the player moved on to the next item
                        if (reason == 0
                                && newWindowIndex != lastWindowIndex) {
                            // lastWindowIndex starts at -1, so the first such change always
                            // counts; with auto play next turned off, the activity closes instead
                            // of staying on the new item.
                            if (!playerPrefs.isAutoPlayNext())
                                finish();
                            lastWindowIndex = newWindowIndex;
                        }
                    }

                    @Override
                    public void onTracksChanged(v trackGroups, com.google.android.exoplayer2.j.g trackSelections) {

                    }

                    @Override
                    public void onLoadingChanged(boolean isLoading) {

                    }

                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        // Each state change saves the window index and a path to AppPreferences;
                        // readIntent reads these back when the activity later starts without
                        // extras. In playlist mode the stored path is the entry's name.
                        currentIndex = player.l();
                        playerPrefs.saveCurrentIndex(currentIndex);
                        if (singleVideoMode) {
                            playerPrefs.saveCurrentPath(currentUrl);
                        } else {
                            if (playlist != null && !playlist.isEmpty()) {
                                playerPrefs.saveCurrentPath(playlist.get(currentIndex).getName());
                            }
                        }
                        switch (playbackState) {
                            case 4: // ended
                                // When playback ends the activity closes; the loading bar is
                                // hidden in the same pass.
                                finish();
                                loadingBar.setVisibility(View.GONE);
                                break;
                            case 3: // ready
                                loadingBar.setVisibility(View.GONE);
                                seekBar.setMax((int) player.o());
                                // Starts the once-a-second progress loop. updateProgressTask
                                // reposts itself only while player.e() is true, so each ready
                                // state restarts a loop that had stopped.
                                seekBar.postDelayed(updateProgressTask, 1000);

                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void e_() {

                    }


                });


                player.a(new com.google.android.exoplayer2.a.b() {
                    @Override
                    public void a(com.google.android.exoplayer2.a.b.a eventTime) {

                    }

                    @Override
                    public void a(com.google.android.exoplayer2.a.b.a eventTime, int value) {

                    }

                    @Override
                    public void a(com.google.android.exoplayer2.a.b.a eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

                    }

                    @Override
                    public void a(com.google.android.exoplayer2.a.b.a eventTime, int count, long elapsedMs) {

                    }

                    @Override
                    public void a(com.google.android.exoplayer2.a.b.a eventTime, int value, long first, long second) {

                    }

                    @Override
                    public void a(com.google.android.exoplayer2.a.b.a eventTime, int trackType, d decoderCounters) {

                    }

                    @Override
                    public void a(com.google.android.exoplayer2.a.b.a eventTime, int trackType, n format) {

                    }

                    @Override
                    public void a(com.google.android.exoplayer2.a.b.a eventTime, int trackType, String decoderName, long initializationDurationMs) {

                    }

                    @Override
                    public void a(com.google.android.exoplayer2.a.b.a eventTime, Surface surface) {

                    }

                    @Override
                    public void a(com.google.android.exoplayer2.a.b.a eventTime, a_2 metadata) {

                    }

                    @Override
                    public void a(com.google.android.exoplayer2.a.b.a eventTime, com.google.android.exoplayer2.h.n.b loadEventInfo, com.google.android.exoplayer2.h.n.c mediaLoadData) {

                    }

                    @Override
                    public void a(com.google.android.exoplayer2.a.b.a eventTime, com.google.android.exoplayer2.h.n.b loadEventInfo, com.google.android.exoplayer2.h.n.c mediaLoadData, IOException error, boolean wasCanceled) {

                    }

                    @Override
                    public void a(com.google.android.exoplayer2.a.b.a eventTime, com.google.android.exoplayer2.h.n.c mediaLoadData) {

                    }

                    @Override
                    public void a(com.google.android.exoplayer2.a.b.a eventTime, v trackGroups, com.google.android.exoplayer2.j.g trackSelections) {

                    }

                    @Override
                    public void a(com.google.android.exoplayer2.a.b.a eventTime, h_2 error) {

                    }

                    @Override
                    public void a(com.google.android.exoplayer2.a.b.a eventTime, w playbackParameters) {

                    }

                    @Override
                    public void a(com.google.android.exoplayer2.a.b.a eventTime, Exception error) {

                    }

                    @Override
                    public void a(com.google.android.exoplayer2.a.b.a eventTime, boolean enabled) {

                    }

                    @Override
                    public void a(com.google.android.exoplayer2.a.b.a eventTime, boolean playWhenReady, int playbackState) {

                    }

                    @Override
                    public void b(com.google.android.exoplayer2.a.b.a eventTime) {

                    }

                    @Override
                    public void b(com.google.android.exoplayer2.a.b.a eventTime, int value) {

                    }

                    @Override
                    public void b(com.google.android.exoplayer2.a.b.a eventTime, int value, long first, long second) {

                    }

                    @Override
                    public void b(com.google.android.exoplayer2.a.b.a eventTime, int trackType, d decoderCounters) {

                    }

                    @Override
                    public void b(com.google.android.exoplayer2.a.b.a eventTime, com.google.android.exoplayer2.h.n.b loadEventInfo, com.google.android.exoplayer2.h.n.c mediaLoadData) {

                    }

                    @Override
                    public void b(com.google.android.exoplayer2.a.b.a eventTime, boolean isLoading) {

                    }

                    @Override
                    public void c(com.google.android.exoplayer2.a.b.a eventTime) {

                    }

                    @Override
                    public void c(com.google.android.exoplayer2.a.b.a eventTime, int value) {

                    }

                    @Override
                    public void c(com.google.android.exoplayer2.a.b.a eventTime, com.google.android.exoplayer2.h.n.b loadEventInfo, com.google.android.exoplayer2.h.n.c mediaLoadData) {

                    }

                    @Override
                    public void d(com.google.android.exoplayer2.a.b.a eventTime) {

                    }

                    @Override
                    public void d(com.google.android.exoplayer2.a.b.a eventTime, int audioSessionId) {
                        // The stored id is what showEqualizer later passes to the equalizer
                        // fragment.
                        VideoPlayer_Player.this.audioSessionId = audioSessionId;

                    }

                    @Override
                    public void e(com.google.android.exoplayer2.a.b.a eventTime) {

                    }

                    @Override
                    public void f(com.google.android.exoplayer2.a.b.a eventTime) {

                    }

                    @Override
                    public void g(com.google.android.exoplayer2.a.b.a eventTime) {

                    }

                    @Override
                    public void h(com.google.android.exoplayer2.a.b.a eventTime) {

                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, getString(R.string.some_error));
        }
    }

    private void showErrorDialog() {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage("Can't play this video");
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int id) {
                finish();
                dialog.dismiss();
            }
        });

        dialog = builder.create();
        // Not cancelable, so back cannot dismiss it and only OK closes it, which also finishes the
        // activity. It is kept in the dialog field so the click handler can reach it.
        dialog.setCancelable(false);
        dialog.show();

    }

    public int getProgressPercent(long position, long duration) {
        // Both millisecond values are cut to whole seconds before dividing. Example: position
        // 90500 and duration 600999 give 90 / 600 * 100 = 15. A duration under one second divides
        // by zero in double arithmetic. A position also under one second then gives NaN, whose
        // intValue is 0; a larger position gives infinity, whose intValue is Integer.MAX_VALUE.
        Double percent = (double) (int) (position / 1000) / (int) (duration / 1000) * 100;

        return percent.intValue();
    }

    /**
     * Looks up every view in the layout set by onCreate and fetches the AudioManager the volume
     * gesture uses; it must run before any method that touches these fields.
     */
    private void findViews() {
        playerView = findViewById(R.id.exo_player_view);
        nextButton = findViewById(R.id.imb_next);
        pauseButton = findViewById(R.id.imb_pause);
        playButton = findViewById(R.id.imb_play);
        prevButton = findViewById(R.id.imb_prev);
        fullscreenButton = findViewById(R.id.imb_full);
        durationText = findViewById(R.id.tv_exo_duration);
        positionText = findViewById(R.id.tv_exo_position);
        seekBar = findViewById(R.id.exo_progress_seek);
        orientationButton = findViewById(R.id.imb_orientation);
        controlsLayout = findViewById(R.id.lv_player_control);


        //brightness controls
        brightnessContainer = findViewById(R.id.brightness_slider_container);
        brightnessSlider = findViewById(R.id.brightness_slider);
        brightnessCenterLayout = findViewById(R.id.brightness_center_text);
        brightnessPercentText = findViewById(R.id.brigtness_perc_center_text);


        //lock and unlock button
        lockButton = findViewById(R.id.btn_lock);
        unlockButton = findViewById(R.id.btn_unlock);

        //top layout containing title, back and more buttons
        topLayout = findViewById(R.id.lv_top);


        //show title text
        titleText = findViewById(R.id.tv_title);


        //volume controls
        volumeLayout = findViewById(R.id.lv_volume_container);
        volumeSlider = findViewById(R.id.pb_volume);
        volumeIcon = findViewById(R.id.img_volumeCenter);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        volumeCenterLayout = findViewById(R.id.lv_containerCenter_volume);
        volumeCenterText = findViewById(R.id.tv_vol_centerText);


        //show more button otions
        moreButton = findViewById(R.id.img_more_player);


        //back button
        backButton = findViewById(R.id.img_player_back);


        //loadingBar
        loadingBar = findViewById(R.id.pr_player);

        //scale text
        scaleText = findViewById(R.id.tv_player_screenScale);

        //root layout
        rootLayout = findViewById(R.id.rl_player_root);
    }

    private void readIntent() {
        try {
            final Intent intent = getIntent();
            final String action = intent.getAction();
            final String type = intent.getType();
            final Uri data = intent.getData();
            if (Intent.ACTION_VIEW.equals(action) && type != null) {
                // Reached only for ACTION_VIEW. A type that does not start with video/ sets
                // nothing, while a null type falls through to the extras check below.
                if (Intent.ACTION_VIEW.equals(action) && type.startsWith("video/")) {
                    uriPath = VideoPathResolver.getPath(this, data);
                    // If VideoPathResolver returns null, singleVideoMode stays false and the
                    // playlist stays empty, so preparePlayer builds nothing.
                    if (uriPath != null) {
                        singleVideoMode = true;
                        currentUrl = uriPath;
                    }
                }
            } else if (getIntent().getExtras() != null) {
                // The FROM extra, compared without regard to case, picks the source. videoList and
                // private_list carry the list and position in the intent, popUp reads the list
                // from AppPreferences, and main_search carries one URL. Any other value only shows
                // a toast.
                String fromWhere = getIntent().getStringExtra("FROM");

                //if from video list
                if (fromWhere != null && fromWhere.equalsIgnoreCase("videoList")) {
                    fromPrivateList = false;
                    playlistPosition = getIntent().getIntExtra("video_position", 0);
                    playlist = getIntent().getParcelableArrayListExtra("video_list");
                    currentIndex = playlistPosition;

                    //if from floating popup
                }
                else if (fromWhere != null && fromWhere.equalsIgnoreCase("popUp")) {
                    fromPopUp = true;
                    fromPrivateList = false;
                    playlist = playerPrefs.getPlaylist();
                    playlistPosition = getIntent().getIntExtra("video_position_service", 0);

                    //if from main activity search
                }
                else if (fromWhere != null && fromWhere.equalsIgnoreCase("main_search"))
                {
                    singleVideoMode = true;
                    fromPrivateList = false;
                    currentUrl = getIntent().getStringExtra("video_url_search");

                } //if from private list
                else if (fromWhere != null && fromWhere.equalsIgnoreCase("private_list")) {
                    fromPrivateList = true;
                    playlistPosition = getIntent().getIntExtra("video_position_private", 0);
                    playlist = getIntent().getParcelableArrayListExtra("video_list_private");
                    currentIndex = playlistPosition;
                } else {
                    AppUtils.showToast(this, getString(R.string.some_error));
                }
            } else {
                // No extras at all means a restart. Index, list and position come from what the
                // player callbacks and updateProgressTask saved, and restorePending tells the
                // resume code to use that position.
                restorePending = true;
                playlistPosition = playerPrefs.getCurrentIndex();
                playlist = playerPrefs.getPlaylist();
                resumePosition = playerPrefs.getCurrentPosition();
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "Some Error Occurs");
        }

    }

    private int getSystemBrightness() {

        // Falls back to 0 when the setting is missing; the platform keeps this setting on a 0 to
        // 255 scale.
        return Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    /**
     * True only when all three views are visible. Any mixed state counts as hidden, so the next
     * tap shows all three instead of hiding them.
     */
    private boolean areControlsVisible() {
        if ((controlsLayout.getVisibility() == View.GONE) &&
                topLayout.getVisibility() == View.GONE && (orientationButton.getVisibility() == View.GONE)) {

            return false;
        } else if ((controlsLayout.getVisibility() == View.VISIBLE) &&
                topLayout.getVisibility() == View.VISIBLE && (orientationButton.getVisibility() == View.VISIBLE)) {

            return true;
        }
        return false;
    }

    /**
     * Drops the pending auto-hide posted by scheduleHideControls, so the next scheduled hide
     * starts a fresh wait.
     */
    private void cancelHideControls() {
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Called from onPause, onStop and onDestroy. The first call saves state and sets player to
     * null, so later calls in the same teardown do nothing.
     */
    private void releasePlayer() {

        if (player != null) {
            saveState();

            player.j();
            player = null;

        }
    }

    private void shareVideo() {
        try {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("video/*");
            // The FileProvider authority is the package name. getUriForFile throws
            // IllegalArgumentException for a file outside the provider's configured paths, which
            // the catch reports as a toast.
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName(), new File(getCurrentPath())));
            startActivity(share);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, getString(R.string.some_error));
        }
    }

    private String getCurrentPath() {
        // Uses the title of the entry at player.l(), so it needs a built player and a playlist
        // whose indexes match the player's windows; in single-video mode the one-entry list
        // supplies this.
        return playlist.get(player.l()).getTitle();
    }

    private void openFloatingPlayer() {
        try {

            // Hands the current entry's name, player.p() and player.l() to the floating service,
            // then closes this activity. With no player, the first player call throws and only the
            // toast appears.
            Intent intent = new Intent(VideoPlayer_Player.this, VideoPlayer_FloatingServiceohfhghjd.class);
            intent.putExtra("video_url", playlist.get(player.l()).getName());
            intent.putExtra("video_duration", player.p());
            intent.putExtra("v_position", player.l());
            startService(intent);
            finish();

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, getString(R.string.some_error));

        }

    }

    private m buildMediaSource(Uri uri) {
        // Needs dataSourceFactory from initMediaSources; the c_2 object is passed in before the
        // URI.
        return new j.c(dataSourceFactory)
                .a(new c_2())
                .a(uri);
    }

    public int findSavedId(ArrayList<VideoItem> videoItems, String currentPath) {
        // Returns the id of the first row whose name equals the path exactly, or 0; resumeOrPlay
        // treats 0 as no history.
        for (VideoItem videoItem : videoItems
        ) {
            if (videoItem.getName().equals(currentPath))
                return videoItem.getId();
        }

        return 0;
    }

    public String formatDuration(long duration) { // convert duration to simple format
        String timeText = "";
        // Example: 3725000 ms gives 1 hour, 2 minutes and 5 seconds, shown as 1:2:05. Minutes are
        // not padded but seconds are padded to two digits, so 65000 gives 1:05.
        final int hours = (int) (duration / (1000 * 60 * 60));
        final int minutes = (int) (duration % (1000 * 60 * 60)) / (1000 * 60);
        final int seconds = (int) (((duration % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
        if (hours > 0) {
            timeText = String.format("%s:", hours);
        }
        return timeText + minutes + ":" + (seconds < 10 ? "0" + seconds : seconds);
    }


    private void seekAndPlay(int index, long seekPosition) {
        player.a(index, seekPosition);
        player.a(true);
        // The root layout is made visible here because resumeOrPlay hid it before choosing how to
        // start.
        rootLayout.setVisibility(View.VISIBLE);
    }

    private void showEqualizer() {
        addEqualizerFragment();
    }

    private void addEqualizerFragment() {

        try {
            Bundle args = new Bundle();
            // audioSessionId is still 0 if the analytics callback has not reported a session yet.
            int sessionId = audioSessionId;
            args.putInt("session_id", sessionId);

            try {
                // Replaces the content of the player root with the equalizer fragment built for
                // sessionId and adds it to the back stack under equalizer, so back removes it
                // before leaving the activity.
                getSupportFragmentManager().beginTransaction().replace(R.id.rl_player_root, com.bullhead.equalizer.a.d().b(Color.parseColor("#4caf50")).a(sessionId).a())
                        .addToBackStack("equalizer")
                        .commit();
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(VideoPlayer_Player.this, "Some error occurs");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, getString(R.string.some_error));
        }

    }

    /**
     * Precondition: historyId must be the id of a stored row, set by resumeOrPlay.
     */
    private long getSavedPosition() {
        return videoDatabase.getVideo(historyId).getDuration();
    }

    /**
     * Keeps one history row per item name, updating the matching row or inserting a new one; it
     * runs on next, previous and back.
     */
    private void savePlaybackHistory() {
        try {
            // History rows are reloaded on every save, so a row added by an earlier save is found
            // by name rather than inserted again.
            savedHistory = videoDatabase.getAllVideos();
            VideoItem videoItem = new VideoItem();
            if (!singleVideoMode) {
                if (player != null && (playlist != null && !playlist.isEmpty())) {
                    for (VideoItem storedItem : savedHistory
                    ) {
                        // The row is matched by the name of the entry at currentIndex, which the
                        // player callbacks keep in step with player.l(). progressPercent is the
                        // value updateProgressTask last computed.
                        if (storedItem.getName() != null && storedItem.getName().equals(playlist.get(currentIndex).getName())) {
                            videoItem.setName(playlist.get(currentIndex).getName());
                            videoItem.setDuration(player.p());
                            videoItem.setId(storedItem.getId());
                            videoItem.setPercentage(progressPercent);
                            break;
                        }
                    }

                    // The row the loop above found is updated, otherwise a row is inserted. The
                    // value from player.p() is stored as the duration, which getSavedPosition
                    // later reads back as the resume position.
                    if (videoItem.getId() != 0)
                        videoDatabase.updateVideo(videoItem);
                    else
                        videoDatabase.insertVideo(playlist.get(currentIndex).getName(),
                                player.p(), progressPercent);
                }
                else
                    return;
            } else {
                // This branch clears singleVideoMode first. Later saves therefore use the playlist
                // branch with the one-entry list preparePlayer built, whose name is the same URL.
                singleVideoMode = false;
                for (VideoItem storedItem : savedHistory
                ) {
                    if (storedItem.getName() != null && storedItem.getName().equals(currentUrl)) {
                        videoItem.setName(currentUrl);
                        videoItem.setDuration(player.p());
                        videoItem.setId(storedItem.getId());
                        videoItem.setPercentage(progressPercent);
                        break;
                    }
                }

                if (videoItem.getId() != 0)
                    videoDatabase.updateVideo(videoItem);
                else
                    videoDatabase.insertVideo(currentUrl,
                            player.p(), progressPercent);

            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "Some Error Occurs");
        }
    }

    private void setScaleMode(int scaleMode) {
        // Each case sets a resize mode on the view and shows its label for one second through
        // hideScaleText; only the stretch case also calls player.b(1).
        switch (scaleMode) {
            case 1:
                playerView.setResizeMode(3); // fill
                scaleText.setVisibility(View.VISIBLE);
                scaleText.setText(R.string.scale_fill);
                hideScaleText();
                return;
            case 2:
                playerView.setResizeMode(2); // fixed height
                scaleText.setVisibility(View.VISIBLE);
                scaleText.setText(R.string.scale_crop);
                hideScaleText();
                return;
            case 3:
                playerView.setResizeMode(4); // zoom
                player.b(1);
                scaleText.setVisibility(View.VISIBLE);
                scaleText.setText(R.string.scale_stretch);
                hideScaleText();
                return;
            case 4:
                playerView.setResizeMode(1); // fixed width
                scaleText.setVisibility(View.VISIBLE);
                scaleText.setText(R.string.scale_FIT);
                hideScaleText();
                // Resetting to 0 here means the next click increments to 1 and restarts the cycle.
                this.scaleMode = 0;
                return;
            default:
                try {
                    playerView.setResizeMode(0); // fit
                    scaleText.setVisibility(View.VISIBLE);
                    scaleText.setText(R.string.scale_FIT);
                    hideScaleText();
                    this.scaleMode = 0;
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(this, "Some Error Occurs");
                }
                return;
        }
    }


    private void applyBrightness(String brightnessPreference) {


        try {
            // The stored text has the form change//start, as written by the brightness gesture.
            // Pattern.quote makes split treat the slashes literally, and text that does not give
            // exactly two parts is ignored.
            String[] splitString = brightnessPreference.split(Pattern.quote("//"));

            if (splitString.length == 2) {

                float sBrightness = Float.valueOf(splitString[1]);
                int change = Integer.valueOf(splitString[0]);

                WindowManager.LayoutParams layoutpars = getWindow().getAttributes();

                // Example: 40//100.0 gives 140 / 255, about 0.55. A sum of 255 or more becomes
                // full brightness, and a sum of 0 or less becomes 0.01 rather than 0.
                if (((sBrightness + change) / 255) >= 1) {
                    layoutpars.screenBrightness = 1f;

                } else if (((sBrightness + change) / 255) <= 0) {
                    layoutpars.screenBrightness = 0.01f;

                } else {

                    layoutpars.screenBrightness = ((sBrightness + change) / 255.0f);
                }

                getWindow().setAttributes(layoutpars);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            AppUtils.showToast(this, "some error occurs");
        }
    }

    /**
     * Title is cut the same way as in updateTitleAndListeners; a name with no dot shows whole.
     */
    private void showResumeDialog(String currentPath) {
        // The dialog's buttons and checkbox report back through onClicked. The private-list branch
        // drops the first character of the passed path's file name; other paths use the entry at
        // playlistPosition.
        Bundle args = new Bundle();
        String specificName = null;
        try {
            if (fromPrivateList) {
                File file = new File(currentPath);
                specificName = file.getName();
                specificName = specificName.substring(1);
            } else {
                File file = new File(playlist.get(playlistPosition).getName());
                specificName = file.getName();
            }
            if (specificName.contains("."))
                specificName = specificName.substring(0, specificName.indexOf("."));
            args.putString("video_title", specificName);

            android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
            ResumeDialogFragment dialog = new ResumeDialogFragment();
            dialog.setArguments(args);
            dialog.show(fragmentManager, "dialog_resume");
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "Some error occurs");
        }

    }

    private void restoreBrightness() {

        // Runs in onCreate, so the window starts at the brightness of the last drag, replayed from
        // its saved change//start text.
        if (playerPrefs.isBrightnessSaved()) {

            applyBrightness(playerPrefs.getBrightness());
        }

    }

    private void hideRotateButton() {
        // autoRotate is set only by applyOrientationFromSettings, which calls this method again
        // right after setting it.
        if (autoRotate) {
            orientationButton.setVisibility(View.GONE);
        }
    }

    /**
     * prepare() runs synchronously before the listener is set; orientation is applied only from
     * the size callback, which then releases the probe. Width 1080 by height 1920 gives portrait;
     * a square video counts as landscape. Errors are printed and leave videoOrientation unchanged.
     */
    public void detectVideoOrientation(String name)
    {
        // A separate MediaPlayer is opened on the path only to learn its size; playback itself
        // uses the other player.
        MediaPlayer mMediaPlayer = new MediaPlayer();

        try {
            mMediaPlayer.setDataSource(name);
            mMediaPlayer.prepare();
            mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
                {
                    // portrait when the video is taller than wide
                    if (width < height) {
                        videoOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

                    } else
                    {
                        videoOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    }

                    applyOrientationFromSettings();
                    mp.release();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

    }

    /**
     * "automatic" sets autoRotate and hides the orientation button, which taps then leave hidden;
     * "landscape" follows the video's shape; any other mode changes nothing.
     */
    private void applyOrientationFromSettings()
    {
        // The mode is read fresh from AppPreferences on each call and compared without regard to
        // case; the only caller is the size callback in detectVideoOrientation.
        orientationMode = playerPrefs.getOrientationMode();
        if (orientationMode.equalsIgnoreCase("automatic"))
        {
            autoRotate = true;
            hideRotateButton();
        }
        else if (orientationMode.equalsIgnoreCase("landscape"))
         {
             if (videoOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                 setPortrait();
             } else if (videoOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                 setLandscape();
             }

         }
    }

    /**
     * -1 until the size callback in detectVideoOrientation sets portrait or landscape;
     * applyOrientationFromSettings reads it.
     */
    private int videoOrientation = -1;

    /**
     * Kept so that onDestroy unregisters the same listener that registerOrientationSensor added.
     */
    private SensorEventListener tiltListener;

    private void openFloatingPlayerWithPermission() {
        try {

            // Settings.canDrawOverlays exists only from API 23, so older versions start the
            // service directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                openFloatingPlayer();

            } else {
                if (Settings.canDrawOverlays(this)) {
                    openFloatingPlayer();

                    // permission already granted
                } else { // ask for the overlay permission
                    final String packageName = getPackageName();
                    Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + packageName));
                    // Request code 2084 is the one onActivityResult checks.
                    // overlayPermissionPending also lets onResume recheck the permission when the
                    // settings screen closes.
                    startActivityForResult(myIntent, 2084);
                    overlayPermissionPending = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, getString(R.string.some_error));
        }
    }

    /**
     * Decides how the item at playlistPosition starts, based on its history row: from the
     * beginning, from the saved position, or after asking. It runs after a first build and after
     * each next or previous.
     */
    private void resumeOrPlay() {
        try {

            // The root stays hidden until a start path, seekAndPlay or onAction shows it, so under
            // Ask it stays hidden while the dialog is up.
            rootLayout.setVisibility(View.INVISIBLE);
            storedVideos = videoDatabase.getAllVideos();
            String videoName = null;

            if (singleVideoMode) {
                historyId = findSavedId(storedVideos, currentUrl);
                videoName = currentUrl;
            } else if (playlist != null && !playlist.isEmpty()) {
                videoName = playlist.get(playlistPosition).getName();
                historyId = findSavedId(storedVideos, videoName);
            }

            // findSavedId returns 0 when no stored name matches, so 0 is read as no history;
            // a record whose id is 0 would be treated as absent.
            if (historyId != 0) {

                savedProgress = videoDatabase.getVideo(historyId).getPercentage();
            } else {
                savedProgress = 0;
            }

            // Example: a row at 45 percent leads to the mode choice, while 0, no row, or 100
            // starts from the beginning. A mode other than start, resume or Ask does nothing, and
            // the root stays hidden.
            if (savedProgress > 0 && savedProgress < 100) {

                if (playerPrefs.getResumeMode().equalsIgnoreCase("start")) {
                    if (player == null)
                        return;
                    player.a(playlistPosition, -9223372036854775807L);
                    player.a(true);
                    rootLayout.setVisibility(View.VISIBLE);
                } else if (playerPrefs.getResumeMode().equalsIgnoreCase("resume")) {

                    resumeFromPosition();

                } else if (playerPrefs.getResumeMode().equalsIgnoreCase("Ask")) {
                    showResumeDialog(videoName);

                }
            } else {
                player.a(playlistPosition, -9223372036854775807L);
                player.a(true);
                rootLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, getString(R.string.some_error));
        }

    }

    private void setLandscape() {
        Log.d(logTag, "getOrientationFromShared: " + videoOrientation);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void setPortrait() {
        Log.d(logTag, "getOrientationFromShared: por" + videoOrientation);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void resumeFromPosition() {
        try {
            // Set first, so a later onAction makes no player calls after this choice.
            resumeRequested = true;

            // The flags are checked in this order and each one-shot flag is cleared when used.
            // restorePending takes the position saved every second by updateProgressTask; the
            // other cases use the position from the history row that resumeOrPlay found.
            if (restorePending) {
                restorePending = false;
                seekAndPlay(playlistPosition, playerPrefs.getCurrentPosition());

            } else if (changingTrack) {
                changingTrack = false;
                seekAndPlay(playlistPosition, getSavedPosition());
            } else if (fromPopUp) {
                fromPopUp = false;
                seekAndPlay(playlistPosition, getSavedPosition());

            } else if (singleVideoMode) {
                seekAndPlay(playlistPosition, getSavedPosition());
            } else {

                if (playlist == null || playlist.isEmpty())
                    return;
                seekAndPlay(playlistPosition, getSavedPosition());
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(VideoPlayer_Player.this, getString(R.string.some_error));
        }
    }

    @SuppressLint("WrongConstant")
    private void requestAudioFocus() {
        try {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Focus is requested once at creation for the music stream; onDestroy abandons it.
            am.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here. Brightness is read before the slider shows it, and views are found
     * before anything touches them. initViews creates playerPrefs before restoreBrightness and
     * readIntent read it, and resetPlaybackState runs last so the first preparePlayer goes through
     * resumeOrPlay. All steps share one try, so an exception skips the remaining ones.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdmxplayeractivity_player);

        // Hide status bar
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // noinspection deprecation
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);


        // The interstitial is requested on each creation and shown from onAdLoaded as soon as it
        // arrives; setup exceptions are swallowed.
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
        try {
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                    interstitialAd.show();

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            interstitialAd.loadAd();
        } catch (Exception e) {
        }


        try {
            loadInitialBrightness();
            requestAudioFocus();
            initDisplaySize();
            findViews();
            initViews();
            restoreBrightness();
            hideRotateButton();
            updateBrightnessSlider();
            readIntent();
            bindClickListeners();
            registerOrientationSensor();
            resetPlaybackState();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(VideoPlayer_Player.this, "Some Error Occurs");
        }
    }


    private void registerOrientationSensor() {

        try {
            SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            if (sm != null) {
                sm.registerListener(tiltListener = new SensorEventListener() {
                    int lastTilt = -1;

                    @Override
                    public void onSensorChanged(SensorEvent sensorEvent) {
                        // device held upright
                        if (sensorEvent.values[1] >= 6.5 || sensorEvent.values[1] <= -6.5) {
                            if (lastTilt != 0 && !locked && orientationPending) {
                                orientationPending = false;
                            }
                            lastTilt = 0;
                        }
                        // device held sideways
                        else {
                            if (lastTilt != 1 && !locked && orientationPending) {
                                orientationPending = false;
                            }
                            lastTilt = 1;
                        }

                    }

                    @Override
                    public void onAccuracyChanged(Sensor sensor, int i) {

                    }
                }, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(VideoPlayer_Player.this, getString(R.string.some_error));
        }

    }

    private void updateBrightnessSlider() {
        // Puts the value loadInitialBrightness read from system settings on the brightness slider
        // before any drag.
        brightnessSlider.setProgress(initialBrightness);
    }

    private void initDisplaySize() {
        // Sizes are read once, at creation: displayWidth splits touches into left and right
        // halves, and initScreenMetrics supplies the height that scales drags.
        display = getWindowManager().getDefaultDisplay();
        displaySize = new Point();
        display.getSize(displaySize);
        displayWidth = displaySize.x;
        displayHeight = displaySize.y;

        initScreenMetrics();
    }

    private void initScreenMetrics() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());

    }

    private void loadInitialBrightness() {
        initialBrightness = getSystemBrightness();

    }

    private void scheduleHideControls() {
        // Hides the controls, top bar and orientation button four seconds after a tap showed them,
        // unless cancelHideControls removes the runnable first.
        hideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                controlsLayout.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
                orientationButton.setVisibility(View.GONE);

            }
        }, 4000);
    }

    @Override
    public void onAction(String actionName) {

        try {
            if (!resumeRequested && !startRequested) {

                if (restorePending) {
                    restorePending = false;
                    if (player == null)
                        return;
                    player.a(playlistPosition, resumePosition);
                    player.a(true);
                    rootLayout.setVisibility(View.VISIBLE);
                } else {

                    if (player == null)
                        return;
                    player.a(playlistPosition, -9223372036854775807L);
                    player.a(true);
                    rootLayout.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "Some Error Occurs");
        }

    }

    /**
     * Runs once a second while player.e() is true. It saves the position and formatted times to
     * AppPreferences, updates the texts and seek bar, and recomputes progressPercent for
     * savePlaybackHistory. It stops reposting when player.e() turns false, and the next ready
     * state restarts it.
     */
    private Runnable updateProgressTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (player != null) {

                    if (seekBar != null && player.e()) {
                        long duration = player.o();
                        long position = player.p();

                        playerPrefs.saveCurrentPosition(position);
                        positionText.setText(formatDuration(position));
                        durationText.setText(formatDuration(duration));
                        seekBar.setProgress((int) player.p());
                        playerPrefs.saveDurationText(formatDuration(duration));
                        playerPrefs.savePositionText(formatDuration(position));
                        progressPercent = getProgressPercent(position, duration);
                    }

                    if (player.e()) {
                        seekBar.postDelayed(updateProgressTask, 1000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(VideoPlayer_Player.this, "Some Error Occurs");
            }
        }
    };

    private Window window;

    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {


            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            // Only gain and transient ducking act: gain calls player.a(1f) and player.a(true),
            // ducking calls player.a(0.2f), and both loss cases leave the player as it is.
            switch (focusChange) {

                case AudioManager.AUDIOFOCUS_GAIN:
                    // resume playback
                    if (player != null) {
                        player.a(1f);
                        player.a(true);

                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Lose focus for a short time

                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Lose focus for a short time, but it's ok to keep playing
                    // at an attenuated level
                    if (player != null) {
                        player.a(0.2f);
                    }
                    break;
            }


        }
    };


    /**
     * Last window index the window-change callback acted on; it is -1 until the first change, so
     * that change always passes the comparison.
     */
    private int lastWindowIndex = -1;



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 2084, from openFloatingPlayerWithPermission, is handled here; onResume then
        // also sees overlayPermissionPending and checks the permission itself.
        if (requestCode != 2084) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == RESULT_OK) {
            openFloatingPlayer();
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // super runs first and the history save after it. The player is released only in the
        // lifecycle callbacks that follow, so it still exists when savePlaybackHistory runs.
        savePlaybackHistory();

    }

    @Override
    public void onClicked(View view) {
        try {
            if (view.getId() == R.id.tv_res_resume_dialog) {
                // Ticking the checkbox before pressing a button stores the chosen mode, so later
                // items skip the dialog.
                if (rememberResume) {
                    playerPrefs.setResumeMode("resume");
                }
                resumeFromPosition();
            } else if (view.getId() == R.id.tv_start_resume_dialog) {
                if (rememberResume) {
                    playerPrefs.setResumeMode("start");
                }
                // startRequested makes onAction do nothing afterwards, as resumeRequested does for
                // the resume path.
                startRequested = true;
                seekAndPlay(playlistPosition, -9223372036854775807L);
            } else if (view.getId() == R.id.cb_resume_dialog) {
                if (((CheckBox) view).isChecked()) {
                    rememberResume = true;
                } else {
                    rememberResume = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(VideoPlayer_Player.this, getString(R.string.some_error));
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // player is usually already null after onPause and onStop, so releasePlayer does nothing
        // here. The sensor and audio-focus listeners registered in onCreate are removed.
        releasePlayer();
        ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(tiltListener);
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_share:
                // Share returns before menuOpen is cleared; the other two items fall through and
                // clear it.
                shareVideo();
                return true;
            case R.id.action_audio:
                showEqualizer();
                break;
            case R.id.action_others:
                openFloatingPlayerWithPermission();

                break;
            default:
                return false;
        }
        menuOpen = false;
        return true;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Releasing here, after saveState, means each return to the foreground rebuilds the player
        // and restores the captured window and position.
        releasePlayer();
    }

    @Override
    public void onRestart() {
        super.onRestart();

    }

    @Override
    public void onResume() {
        // player is null after onPause released it, so returning from a pause rebuilds here
        // whatever z.a_4 is; only a start that onStart already handled skips this.
        if (z.a_4 <= Build.VERSION_CODES.M || player == null) {
            preparePlayer();
        }
        // On return from the overlay settings screen the permission is checked again; a denial
        // shows a short toast.
        if (overlayPermissionPending) {
            overlayPermissionPending = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this))
                openFloatingPlayer();
            else
                Toast.makeText(this, "not granted", Toast.LENGTH_SHORT).show();

        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the z.a_4 <= Build.VERSION_CODES.M check in onResume, so for any one value of
        // z.a_4 only one of the two callbacks builds the player on a normal start.
        if (z.a_4 > Build.VERSION_CODES.M) {
            preparePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        try
        {

            float ex = event.getX();
            float ey = event.getY();

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    // A down event resets both adjust flags and picks the half. With displayWidth
                    // 1080, x 540 counts as left and x 541 as right, because the test needs x
                    // strictly above half.
                    touchDownTime = Calendar.getInstance().getTimeInMillis();
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    gestureStartX = ex;
                    gestureStartY = ey;
                    adjustingVolume = false;
                    adjustingBrightness = false;

                    if (event.getX() >= (displayWidth / 2) && event.getX() > (displayWidth / 2)) {
                        touchLeftHalf = false;
                        touchRightHalf = true;
                    } else {
                        touchLeftHalf = true;
                        touchRightHalf = false;
                    }

                    break;
                case MotionEvent.ACTION_MOVE:

                    deltaX = (long) Math.ceil(event.getX() - touchDownX);
                    deltaY = (long) Math.ceil(event.getY() - touchDownY);
                    float distY;
                    distY = ey - gestureStartY;
                    float distX = Math.abs(ex - gestureStartX);

                    float distanceY = Math.abs(distY);

                    // Example: a first move of 10 px down and 3 px across qualifies and picks
                    // brightness or volume by half. Once the finger is more than 80 px from the
                    // down point on either axis before a kind is chosen, none can be chosen for
                    // that touch.
                    if (!adjustingVolume && !adjustingBrightness && !(distX > 80) && distanceY <= 80 && Math.abs(deltaY) > Math.abs(deltaX)) {

                        if (touchLeftHalf) {
                            adjustingBrightness = true;
                            WindowManager.LayoutParams layout = getWindow().getAttributes();

                            // A negative window brightness means the window follows the system
                            // value, so the start is read from settings on the 0 to 255 scale;
                            // otherwise the window fraction is scaled up to that range.
                            if (layout.screenBrightness < 0) {
                                try {
                                    startBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                                } catch (Settings.SettingNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                startBrightness = layout.screenBrightness * 255;
                            }
                        } else if (touchRightHalf) {
                            adjustingVolume = true;
                            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        }
                    }

                    if (adjustingBrightness) {


                        // A drag of three screen heights spans the whole 0 to 255 range. Example:
                        // with screenHeight 1920, a drag 320 px up gives change 127, and from a
                        // start of 100 that is 227 / 255, about 0.89. The percent is about 39.2 +
                        // 50, shown as 89.
                        int change = (int) (-distY * 255 * 3 / screenHeight);
                        WindowManager.LayoutParams lp = getWindow().getAttributes();

                        if (((startBrightness + change) / 255) >= 1) {
                            lp.screenBrightness = 1f;
                        } else if (((startBrightness + change) / 255) <= 0) {
                            lp.screenBrightness = 0.01f;
                        } else {
                            lp.screenBrightness = ((startBrightness + change) / 255.0f);
                        }
                        // The change and start are saved as text on every move, and
                        // applyBrightness replays them on the next creation.
                        playerPrefs.saveBrightness(String.valueOf(change) + "//" + startBrightness);
                        brightnessContainer.setVisibility(View.VISIBLE);
                        brightnessCenterLayout.setVisibility(View.VISIBLE);
                        getWindow().setAttributes(lp);

                        int brightnessPercent = (int) (startBrightness * 100 / 255 + (-distY) * 3 * 100 / screenHeight);

                        if (brightnessPercent > 100)
                            brightnessPercent = 100;

                        else if (brightnessPercent < 1)
                            brightnessPercent = 1;


                        brightnessSlider.setProgress(brightnessPercent);

                        brightnessPercentText.setText(MessageFormat.format(" {0}", brightnessPercent));

                    }



                     if (adjustingVolume)
                     {
                        volumeCenterLayout.setVisibility(View.VISIBLE);
                        // The same three-heights scale, applied to the stream's maximum. Example:
                        // maximum 15, start 5, and 320 px up on a 1920 px screen give change 7 and
                        // volume 12. The percent is 5 * 100 / 15 in integer arithmetic, which is
                        // 33, plus 50, so 83.
                        int change = (int) (-distY * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) *
                                3 / screenHeight);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, initialVolume + change, 0);
                        int volumePercent = (int) (initialVolume * 100 / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) +
                                (-distY) * 3 * 100 / screenHeight);
                        volumeLayout.setVisibility(View.VISIBLE);

                        if (volumePercent > 100)
                            volumePercent = 100;
                        else if (volumePercent < 0)
                            volumePercent = 0;

                        // At 0 percent the mute icon shows and the number is hidden; any higher
                        // value restores the normal icon and the number.
                        if (volumePercent < 1) {
                            volumeIcon.setImageResource(R.drawable.ic_volume_mute);
                            volumeCenterText.setVisibility(View.GONE);
                        }
                        else if (volumePercent >= 1) {
                            volumeIcon.setImageResource(R.drawable.ic_volume);
                            volumeCenterText.setVisibility(View.VISIBLE);
                        }

                        player.a((float) volumePercent);
                        volumeCenterText.setText(MessageFormat.format(" {0}", volumePercent));
                        volumeSlider.setProgress(volumePercent);

                    }

                    break;
                case MotionEvent.ACTION_UP:
                    upX = event.getX();
                    upY = event.getY();
                    // Swipe distances run from the down point to the lift point, so a positive
                    // swipeX means the finger moved left.
                    float swipeX = touchDownX - upX;
                    float swipeY = touchDownY - upY;
                    long touchDuration = Calendar.getInstance().getTimeInMillis() - touchDownTime;
                    brightnessContainer.setVisibility(View.GONE);
                    brightnessCenterLayout.setVisibility(View.GONE);
                    volumeCenterLayout.setVisibility(View.GONE);
                    volumeLayout.setVisibility(View.GONE);

                    // horizontal swipe seeks, a short tap toggles the controls
                    if (Math.abs(swipeX) > Math.abs(swipeY)) {
                        // Example: down at x 800 and up at x 500 gives 300, past the 160 px
                        // threshold, so seekBackward runs; up at x 1100 gives -300, so seekForward
                        // runs.
                        if (Math.abs(swipeX) > 160) {
                            if (swipeX >= 0) {
                                if (swipeX > 0) {
                                    seekBackward();
                                }
                            } else {
                                seekForward();
                            }

                        }
                    } else {
                        // Only touches shorter than 150 ms whose lift is no wider than tall count
                        // as taps. A tap within 2000 ms of the previous one also cancels a pending
                        // auto-hide before toggling.
                        if (touchDuration < 150) {
                            if (SystemClock.elapsedRealtime() - lastTapTime < 2000) {
                                cancelHideControls();

                                // Hidden controls are shown only when unlocked, the orientation
                                // button only without autoRotate, and a hide is then scheduled;
                                // visible controls are hidden at once.
                                if (!areControlsVisible()) {
                                    if (!locked) {
                                        controlsLayout.setVisibility(View.VISIBLE);
                                        topLayout.setVisibility(View.VISIBLE);

                                        if (!autoRotate)
                                            orientationButton.setVisibility(View.VISIBLE);
                                        scheduleHideControls();
                                    }
                                } else {
                                    controlsLayout.setVisibility(View.GONE);
                                    topLayout.setVisibility(View.GONE);
                                    orientationButton.setVisibility(View.GONE);
                                }

                            } else {
                                if (!areControlsVisible()) {
                                    if (!locked) {
                                        controlsLayout.setVisibility(View.VISIBLE);
                                        topLayout.setVisibility(View.VISIBLE);

                                        if (!autoRotate)
                                            orientationButton.setVisibility(View.VISIBLE);
                                        scheduleHideControls();
                                    }
                                } else {
                                    controlsLayout.setVisibility(View.GONE);
                                    topLayout.setVisibility(View.GONE);
                                    orientationButton.setVisibility(View.GONE);
                                }
                            }
                            // The tap time is recorded after either branch, so the 2000 ms window
                            // always runs from the latest tap.
                            lastTapTime = SystemClock.elapsedRealtime();
                        }

                    }
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            AppUtils.showToast(this, "Some Error Occurs");
        }

        return true;
    }

}
