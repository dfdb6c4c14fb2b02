/*
 * Plays one video in a draggable window drawn over other apps, with its own play, pause, seek,
 * volume, resize, close and back-to-activity controls. onCreate builds the window, adds it to the
 * WindowManager and installs the drag and tap handling. Each start intent then reads video_url,
 * video_duration and v_position, looks up the views, wires the volume bar, builds a fresh player,
 * and wires the buttons. The player field is shared by the buttons, both seek bars and a progress
 * task that reposts itself. Closing or going back to the activity first saves progress to the
 * history database, then calls stopSelf, and onDestroy removes the window and releases the player.
 */
package com.welrodor.playermovethemsa.playerrreclasses;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.af;
import com.google.android.exoplayer2.ag;
import com.google.android.exoplayer2.e.c_2;
import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.h.j;
import com.google.android.exoplayer2.h.m;
import com.google.android.exoplayer2.h.v;
import com.google.android.exoplayer2.h_2;
import com.google.android.exoplayer2.j.h;
import com.google.android.exoplayer2.j_2;
import com.google.android.exoplayer2.k.g;
import com.google.android.exoplayer2.k.k;
import com.google.android.exoplayer2.l.z;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.w;
import com.google.android.exoplayer2.y;
import com.welrodor.playermovethemsa.R;
import com.welrodor.playermovethemsa.data.VideoDatabaseHelper;
import com.welrodor.playermovethemsa.data.VideoItem;
import com.welrodor.playermovethemsa.videoplayerrutil.AppUtils;
import com.welrodor.playermovethemsa.videopalyeractivity.VideoPlayer_Player;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

/**
 * Holds one overlay view for the service's lifetime and at most one player at a time, because
 * startPlayback releases any earlier player before building a new one.
 */
public class VideoPlayer_FloatingServiceohfhghjd extends Service {
    /**
     * Null before the first successful startPlayback and after releasePlayer; every user of it
     * except savePlaybackHistory checks for null first.
     */
    private af player;
    private h trackSelector;
    /**
     * Assigned in startPlayback just before createMediaSource reads it.
     */
    private g.a dataSourceFactory;


    /**
     * Window parameters for the overlay: dragging changes x and y, the size button changes width,
     * and each change only shows on screen after updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private LinearLayout volumeLayout;
    private RelativeLayout controlsLayout;
    private RelativeLayout rootContainer;
    private TextView nameText;
    private PlayerView playerView;
    private FrameLayout frameLayout;
    private ImageView backToActivityButton,screenSizeButton,closeButton,playButton, pauseButton;
    private SeekBar progressSeekBar, volumeSeekBar;
    /**
     * Used three ways: as a file path for the title, parsed as a Uri for playback, and as the text
     * matched against history rows.
     */
    private String videoUrl;
    /**
     * videoPosition comes from the v_position extra and is handed back to the activity unchanged;
     * progressPercent holds the last value computed by savePlaybackHistory.
     */
    private int videoPosition,progressPercent;
    private long videoDuration;
    private AppPreferences appPreferences;
    private AudioManager audioManager;
    /**
     * Stays 0 when audioManager is null, which leaves the volume bar untouched.
     */
    private int initialVolume;

    private int screenWidth, screenHeight;
    /**
     * Width of the collapsed window, restored when the size button collapses it; it is 0 until a
     * layout pass has measured floatingView.
     */
    private int viewWidth;
    /**
     * True while the window spans the full width; a tap also shows or hides the volume row only
     * while this is true.
     */
    private boolean expanded;
    private View floatingView;

    /**
     * Set on ACTION_DOWN and compared on ACTION_UP to tell a tap from a drag.
     */
    private long touchDownTime;

    private VideoDatabaseHelper historyDatabase;



    /**
     * Copies player.p() into the progress bar once a second, for as long as player.e() stays true.
     */
    private Runnable updateProgressTask = new Runnable() {
        @Override
        public void run() {
            try {

                if (player != null) {
                    if (progressSeekBar != null && player.e()) {
                        progressSeekBar.setProgress((int) player.p());
                    }

                    // Because the task only reschedules itself while player.e() is true, the loop
                    // ends by itself; reaching state 3 in addPlayerListeners posts it again.
                    if (player.e()) {
                        int delay = 1000; // 1s
                        progressSeekBar.postDelayed(updateProgressTask, delay);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(getApplicationContext(), "Some Error Occurs");
            }
        }
    };

    /**
     * Returning null means clients cannot bind; the service is only driven through start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Depends on dataSourceFactory, so it may only be called after startPlayback has assigned that
     * field.
     */
    private m createMediaSource(Uri uri) {
        return new j.c(dataSourceFactory)
                .a(new c_2())
                .a(uri);
    }

    /**
     * When getSystemService returns null, the metrics object is never filled and both sizes are
     * recorded as 0.
     */
    private void readScreenSize() {
        try {

            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            }
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(getApplicationContext(), "Some Error Occurs");
        }
    }

    /**
     * Must run first in onCreate, because the next steps use appPreferences straight away.
     */
    private void initServices() {
        historyDatabase = new VideoDatabaseHelper(getApplicationContext());

        appPreferences = new AppPreferences(getApplicationContext());

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }


    /**
     * The listener is attached before the bar is set, so setProgress below reports the current
     * music volume through onProgressChanged, which writes the same value back to the stream.
     */
    private void setupVolumeControl() {
        try {
            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            if (audioManager != null) {
                initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
            // With a volume of 0 the bar keeps whatever progress the layout gave it.
            if (initialVolume > 0) {
                volumeSeekBar.setProgress(initialVolume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE returns false just like GONE.
     */
    private boolean isControlsVisible() {
        if (controlsLayout.getVisibility() != View.GONE) {
            return controlsLayout.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    /**
     * The listener removes itself on its first callback, so each call captures the width once;
     * onStartCommand registers a new one on every start.
     */
    private void measureOnLayout() {
        // read the floating view's width once it has been laid out.
        floatingView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                floatingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                viewWidth = floatingView.getMeasuredWidth();
            }
        });
    }

    private void hideControls() {
        controlsLayout.setVisibility(View.GONE);
    }

    private void setupClickListeners() {

        // Acts only when player.e() is false, and swaps the buttons so exactly one of play and
        // pause is visible afterwards.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    if (!player.e()) {
                        player.a(true);
                        playButton.setVisibility(View.GONE);
                        pauseButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });



        // Resizes three levels in step: the window through updateViewLayout, then the frame and
        // root views, so the inner content follows the window's width.
        screenSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expanded = !expanded;
                if (expanded) {
                    volumeLayout.setVisibility(View.VISIBLE);

                    layoutParams.width = MATCH_PARENT;
                    windowManager.updateViewLayout(floatingView, layoutParams);

                    ViewGroup.LayoutParams frameParams = frameLayout.getLayoutParams();
                    frameParams.width = MATCH_PARENT;
                    frameLayout.setLayoutParams(frameParams);

                    ViewGroup.LayoutParams rootParams = rootContainer.getLayoutParams();
                    rootParams.width = MATCH_PARENT;
                    rootContainer.setLayoutParams(rootParams);
                } else {
                    volumeLayout.setVisibility(View.GONE);
                    // Collapsing uses the width measured after layout; if no layout has finished
                    // yet, viewWidth is 0.
                    layoutParams.width = viewWidth;
                    windowManager.updateViewLayout(floatingView, layoutParams);

                    ViewGroup.LayoutParams frameParams = frameLayout.getLayoutParams();
                    frameParams.width = viewWidth;
                    frameLayout.setLayoutParams(frameParams);

                    ViewGroup.LayoutParams rootParams = rootContainer.getLayoutParams();
                    rootParams.width = viewWidth;
                    rootContainer.setLayoutParams(rootParams);
                }
            }
        });


        backToActivityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // History is written while the player still exists, because stopSelf below leads
                // to onDestroy, which releases it.
                savePlaybackHistory();

                Intent intent = new Intent(getApplicationContext(), VideoPlayer_Player.class);
                // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("FROM", "popUp");
                intent.putExtra("video_position_service", videoPosition);
                startActivity(intent);

                // Stopping the service triggers onDestroy, which removes the overlay, so the
                // overlay and the activity are never shown together after this tap.
                stopSelf();
            }
        });

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    if (player.e()) {
                        player.a(false);
                        playButton.setVisibility(View.VISIBLE);
                        pauseButton.setVisibility(View.GONE);
                    }
                }
            }
        });


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button saves progress the same way as the back button, but stops
                // without opening the activity.
                savePlaybackHistory();
                stopSelf();
            }
        });
    }

    /**
     * Computes the percentage and then updates the first history row whose name contains videoUrl,
     * or inserts a new row if none matches. If player is null, player.p() throws, and the catch
     * shows a toast without writing anything.
     */
    private void savePlaybackHistory() {
        try {
            progressPercent = percentOf(player.p(), player.o());

            boolean isFound = false;
            VideoItem videoItem = new VideoItem();
            List<VideoItem> allVideosList = historyDatabase.getAllVideos();
            for (VideoItem video : allVideosList) {
                if (video.getName() != null) {
                    // This is a substring test, so a stored name that only contains videoUrl
                    // within a longer string also matches.
                    if (video.getName().contains(videoUrl)) {
                        isFound = true;
                        videoItem.setName(videoUrl);
                        // The row keeps the row's id and stores player.p() and the new percentage
                        // under the current videoUrl.
                        videoItem.setDuration(player.p());
                        videoItem.setId(video.getId());
                        videoItem.setPercentage(progressPercent);
                        break;
                    }
                }
            }
            if (isFound) {
                historyDatabase.updateVideo(videoItem);
            } else {
                historyDatabase.insertVideo(videoUrl, player.p(), progressPercent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(getApplicationContext(), "Some error Occurs");
        }
    }
    /**
     * Both values are cut to whole thousands before dividing: part 45500 and whole 90000 become 45
     * and 90, giving 0.5 × 100 = 50. A whole under 1000 makes the divisor 0; with part also under
     * 1000, 0/0 is NaN, which intValue turns into 0.
     */
    public int percentOf(long part, long whole) {
        Double newPart = (double) (int) (part / 1000);
        Double newWhole = (double) (int) (whole / 1000);
        newPart = (newPart / newWhole) * 100;
        return newPart.intValue();
    }

    private void startPlayback() {
        try {
            // A later start intent replaces the player of the earlier one.
            releasePlayer();

            // With a null videoUrl, new File throws NullPointerException, which the catch below
            // turns into a toast, so no player is built.
            File videoFile = new File(videoUrl);
            nameText.setText(videoFile.getName());

            com.google.android.exoplayer2.j.a.a_2 trackSelection = new com.google.android.exoplayer2.j.a.a_2(new k());
            trackSelector = new com.google.android.exoplayer2.j.c(trackSelection);

            dataSourceFactory = new com.google.android.exoplayer2.k.m(getApplicationContext(), z
                    .a(getApplicationContext(), "SongShakes"), new k());


            new e_2();

            Uri videosUri = Uri.parse(videoUrl);

            // The new player is stored in the shared field before anything else uses it, so the
            // buttons and the progress task all act on this instance.
            player = j_2.a(this, trackSelector);

            playerView.setPlayer(player);

            // The video_duration extra, or 0 when absent, is passed to player.a right after the
            // media source is set.
            player.a(createMediaSource(videosUri), true, false);
            player.a(videoDuration);
            player.a(true);

            // Must come after the player is created, because addPlayerListeners skips player
            // registration when player is null.
            addPlayerListeners();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(getApplicationContext(), "some error Occurs");
        }
    }

    /**
     * Registers a player listener that reacts to states 3 and 4 and to track changes, plus a
     * progress-bar listener that forwards user drags to the player.
     */
    private void addPlayerListeners() {

        try {
            if (player != null) {
                player.a(new y.b() {
                    @Override
                    public void a(ag timeline, Object manifest, int reason) {

                    }

                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                        switch (playbackState) {
                            case 3: // ready
                                // The bar's maximum is player.o(), the same scale as the
                                // player.p() values that the progress task writes into it.
                                progressSeekBar.setMax((int) player.o());
                                // Each time state 3 is reached, another progress task is posted
                                // one second later.
                                progressSeekBar.postDelayed(updateProgressTask, 1000); // 1s
                                break;

                            case 4: // ended
                                if (player != null) {
                                    // When state 4 is reached, the player is moved back to index 0
                                    // with the sentinel time, so the video can be played again.
                                    player.a(0, -9223372036854775807L); // unset time
                                }
                                break;
                        }
                    }

                    @Override
                    public void a_(int repeatMode) {

                    }

                    @Override
                    public void c_(boolean shuffleModeEnabled) {

                    }

                    @Override
                    public void onLoadingChanged(boolean isLoading) {

                    }

                    @Override
                    public void onPlaybackParametersChanged(w playbackParameters) {

                    }

                    @Override
                    public void onPlayerError(h_2 error) {

                    }

                    @Override
                    public void e_() {

                    }

                    @Override
                    public void b(int reason) {

                    }

                    @Override
                    public void onTracksChanged(v trackGroups, com.google.android.exoplayer2.j.g trackSelections) {
                        // Hides the play button whenever tracks change, because playback was
                        // started with player.a(true).
                        playButton.setVisibility(View.GONE);
                    }
                });
            }


            progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags seek, so the progress task's own setProgress calls do not
                    // feed back into the player.
                    if (fromUser) {
                        if (player != null) {
                            player.a((long) progress);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(getApplicationContext(), "some error Occurs");
        }
    }

    /**
     * Clearing both fields lets startPlayback and onDestroy call this safely whether or not a
     * player exists.
     */
    private void releasePlayer() {
        if (player != null) {
            player.j();
            player = null;
            trackSelector = null;
        }
    }

    /**
     * Builds the overlay once per service instance; later start intents reuse floatingView and
     * only replace the player.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        try {


            initServices();


            readScreenSize();


            // Set to true here and again in onStartCommand, and back to false in onDestroy.
            appPreferences.setServiceEnabled(true);


            floatingView = LayoutInflater.from(this).inflate(R.layout.floating_service_layout, null, false);


            // Android O and later require TYPE_APPLICATION_OVERLAY for windows drawn over other
            // apps; older versions use TYPE_SYSTEM_ALERT. FLAG_NOT_FOCUSABLE leaves key input to
            // the windows underneath.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
            } else {
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
            }
            // TOP | LEFT gravity makes x and y offsets from the screen's top-left corner, so the
            // window starts 100 pixels down at the left edge.
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.x = 0;
            layoutParams.y = 100;


            windowManager = ((WindowManager) getSystemService(WINDOW_SERVICE));
            if (windowManager != null) {
                windowManager.addView(floatingView, layoutParams);
            }

            // Dragging moves the window by the finger's raw screen offset from the press point; a
            // short press-and-release toggles the controls.
            floatingView.findViewById(R.id.root_container).setOnTouchListener(new View.OnTouchListener() {
                private int startX, startY;
                private float downRawX, downRawY;

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownTime = Calendar.getInstance().getTimeInMillis();
                            startX = layoutParams.x;
                            startY = layoutParams.y;
                            downRawX = motionEvent.getRawX();
                            downRawY = motionEvent.getRawY();
                            // Consuming ACTION_DOWN is what makes the view receive the following
                            // MOVE and UP events.
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            // Example: a window at (0, 100) pressed at raw (200, 300) and dragged
                            // to (250, 340) moves to (50, 140).
                            layoutParams.x = startX + (int) (motionEvent.getRawX() - downRawX);
                            layoutParams.y = startY + (int) (motionEvent.getRawY() - downRawY);
                            windowManager.updateViewLayout(floatingView, layoutParams);
                            return true;
                        case MotionEvent.ACTION_UP:
                            float upRawX = motionEvent.getRawX();
                            float upRawY = motionEvent.getRawY();
                            float upDX = upRawX - downRawX;
                            float upDY = upRawY - downRawY;
                            long time = Calendar.getInstance().getTimeInMillis();
                            long clickDuration = time - touchDownTime;
                            // Only press time decides a tap: a release within 150 ms toggles the
                            // controls even if the finger moved.
                            int maxClickDuration = 150;
                            // a short tap toggles the controls
                            if (clickDuration < maxClickDuration) {
                                if (isControlsVisible()) {
                                    controlsLayout.setVisibility(View.GONE);
                                    if (expanded) {
                                        volumeLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    controlsLayout.setVisibility(View.VISIBLE);
                                    if (expanded) {
                                        volumeLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            return true;
                    }
                    return false;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.showToast(getApplicationContext(), "Some error occurs");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The flag is cleared first, so it becomes false even if removing the view fails.
            appPreferences.setServiceEnabled(false);
            if (floatingView != null) {
                // Removal depends only on floatingView; if onCreate failed before windowManager
                // was set, this throws and the catch skips releasePlayer.
                windowManager.removeView(floatingView);
            }
            releasePlayer();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(getApplicationContext(), "Some error Occurs");
        }
    }

    /**
     * Runs on every start intent, so a new intent replaces the video in the existing window.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        measureOnLayout();
        // This immediate read gives the width from any earlier layout, or 0 on the first start;
        // the listener from measureOnLayout overwrites it after the next layout.
        viewWidth = floatingView.getMeasuredWidth();

        appPreferences.setServiceEnabled(true);


        // An intent without extras leaves the previous videoUrl, start value and position in
        // place, and those are replayed.
        if (intent != null && intent.getExtras() != null) {
            videoUrl = intent.getStringExtra("video_url");
            videoDuration = intent.getLongExtra("video_duration", 0);
            videoPosition=intent.getIntExtra("v_position",0);

        }


        // The views must be looked up before setupVolumeControl, startPlayback and
        // setupClickListeners, which all use them.
        frameLayout = floatingView.findViewById(R.id.fl_floating);
        playerView = floatingView.findViewById(R.id.exo_popUp_playerView);
        controlsLayout = floatingView.findViewById(R.id.rl_control_popUp);
        rootContainer = floatingView.findViewById(R.id.root_container);

        backToActivityButton = floatingView.findViewById(R.id.img_backToActivity_popUp);
        screenSizeButton = floatingView.findViewById(R.id.img_screenSize_popUp);
        playButton = floatingView.findViewById(R.id.img_play_popUp);
        pauseButton = floatingView.findViewById(R.id.img_pause_popUp);
        closeButton = floatingView.findViewById(R.id.img_close_popUp);

        nameText = floatingView.findViewById(R.id.tv_floating_name);

        progressSeekBar = floatingView.findViewById(R.id.seek_popUp);
        volumeSeekBar = floatingView.findViewById(R.id.seek_volume_popUp);

        volumeLayout = floatingView.findViewById(R.id.ll_volume_seek);

        setupVolumeControl();

        startPlayback();

        setupClickListeners();

        // Every start leaves the controls hidden until the user taps the window.
        hideControls();

        // START_NOT_STICKY stops the system from recreating the service after it is killed, since
        // a recreated service would receive no video to play.
        return START_NOT_STICKY;
    }

}
