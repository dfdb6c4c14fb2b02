// Stand-in for ExoPlayer 2's SimpleExoPlayer (com.google.android.exoplayer2.af): a plain stand-in
// for a media engine, with no decoding and no rendering. It keeps a playlist of Uris, reads each
// window's duration with MediaMetadataRetriever, moves the position with SystemClock while playing
// and posts listener callbacks on the main Looper.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.h.m;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class af {
    private static final long TIME_UNSET = -9223372036854775807L;
    private static final int STATE_IDLE = 1;
    private static final int STATE_READY = 3;
    private static final int STATE_ENDED = 4;

    private static int nextAudioSessionId = 1;

    private final Context context;
    /**
     * Callbacks always go to the main Looper here, whereas ExoPlayer delivers them on the Looper
     * of the thread that created the player and uses the main one only as a fallback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<y.b> listeners = new CopyOnWriteArrayList<>();
    private final List<com.google.android.exoplayer2.a.b> analyticsListeners =
            new CopyOnWriteArrayList<>();
    private final int audioSessionId;

    private List<Uri> uris = new ArrayList<>();
    private long[] durations = new long[0];
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private int windowIndex;
    private long basePosition;
    private long baseTime = SystemClock.elapsedRealtime();
    private int videoScalingMode = 1;
    private float volume = 1f;
    private boolean released;

    private final Runnable endTask = new Runnable() {
        @Override
        public void run() {
            onWindowEnd();
        }
    };

    af(Context context) {
        this.context = context == null ? null
                : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
        synchronized (af.class) {
            // Ids come from a counter starting at 1 that all instances share, not from the
            // platform's audio system as in ExoPlayer, so the value handed to onAudioSessionId is
            // not an allocated session.
            audioSessionId = nextAudioSessionId++;
        }
    }

    /** prepare(mediaSource, resetPosition, resetState) */
    public void a(m mediaSource, boolean resetPosition, boolean resetState) {
        if (released) {
            return;
        }
        handler.removeCallbacks(endTask);
        long now = SystemClock.elapsedRealtime();
        if (resetPosition) {
            windowIndex = 0;
            basePosition = 0;
        } else {
            basePosition = Math.max(0, position(now));
        }
        baseTime = now;
        uris = new ArrayList<>(mediaSource.uris());
        durations = new long[uris.size()];
        Arrays.fill(durations, TIME_UNSET);
        if (windowIndex < 0 || windowIndex >= uris.size()) {
            // The kept position cannot be resolved in the new playlist: playback ends.
            windowIndex = 0;
            basePosition = 0;
            state = STATE_ENDED;
            notifyState();
            return;
        }
        if (!loadCurrentWindow()) {
            return;
        }
        // The player goes from idle straight to ready. STATE_BUFFERING (2) is never reported,
        // unlike in ExoPlayer, which passes through it while media loads.
        state = STATE_READY;
        notifyState();
        post(new Runnable() {
            @Override
            public void run() {
                for (y.b listener : listeners) {
                    listener.onTracksChanged(new com.google.android.exoplayer2.h.v(), new com.google.android.exoplayer2.j.g());
                }
            }
        });
        final int sessionId = audioSessionId;
        final com.google.android.exoplayer2.a.b.a eventTime = eventTime();
        post(new Runnable() {
            @Override
            public void run() {
                for (com.google.android.exoplayer2.a.b listener : analyticsListeners) {
                    if (released) {
                        return;
                    }
                    listener.d(eventTime, sessionId);
                }
            }
        });
        schedule();
    }

    /** addListener */
    public void a(y.b listener) {
        if (!released && listener != null) {
            listeners.add(listener);
        }
    }

    /** addAnalyticsListener */
    public void a(com.google.android.exoplayer2.a.b listener) {
        if (!released && listener != null) {
            analyticsListeners.add(listener);
        }
    }

    /** setPlayWhenReady: play (true) or pause (false). */
    public void a(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        rebase();
        this.playWhenReady = playWhenReady;
        notifyState();
        schedule();
    }

    /** getPlayWhenReady */
    public boolean e() {
        return playWhenReady;
    }

    /** seekTo(positionMs) in the current window. */
    public void a(long positionMs) {
        a(windowIndex, positionMs);
    }

    /** seekTo(windowIndex, positionMs); C.TIME_UNSET seeks to the default position 0. */
    public void a(int windowIndex, long positionMs) {
        if (released) {
            return;
        }
        long position = positionMs == TIME_UNSET ? 0 : Math.max(0, positionMs);
        boolean prepared = state == STATE_READY || state == STATE_ENDED;
        if (prepared && (windowIndex < 0 || windowIndex >= uris.size())) {
            // Like ExoPlayer's IllegalSeekPositionException.
            throw new IllegalStateException("Illegal seek position: window " + windowIndex
                    + " of " + uris.size());
        }
        handler.removeCallbacks(endTask);
        this.windowIndex = windowIndex;
        basePosition = position;
        baseTime = SystemClock.elapsedRealtime();
        if (!prepared) {
            // Kept until prepare (or ignored after an error, as the player is idle).
            return;
        }
        if (!loadCurrentWindow()) {
            return;
        }
        basePosition = Math.min(basePosition, durations[windowIndex]);
        if (state == STATE_ENDED) {
            state = STATE_READY;
            notifyState();
        }
        schedule();
    }

    /** setVolume */
    public void a(float volume) {
        // The value is only stored and nothing reads it, whereas ExoPlayer applies it to its audio
        // renderers.
        this.volume = volume;
    }

    /**
     * setVideoScalingMode (1 scale to fit, 2 scale to fit with cropping), set with the player's
     * zoom mode: only kept, as nothing is rendered.
     */
    public void b(int videoScalingMode) {
        this.videoScalingMode = videoScalingMode;
    }

    /** getDuration of the current window, C.TIME_UNSET when unknown. */
    public long o() {
        return currentDuration();
    }

    /** getCurrentPosition */
    public long p() {
        return position(SystemClock.elapsedRealtime());
    }

    /** getCurrentWindowIndex */
    public int l() {
        return windowIndex;
    }

    /** isCurrentWindowSeekable: true once the current window is prepared. */
    public boolean s() {
        return !released && (state == STATE_READY || state == STATE_ENDED);
    }

    /** release: stops everything; no more callbacks. */
    public void j() {
        if (released) {
            return;
        }
        rebase();
        released = true;
        state = STATE_IDLE;
        handler.removeCallbacks(endTask);
        listeners.clear();
        analyticsListeners.clear();
    }

    private long currentDuration() {
        if (windowIndex >= 0 && windowIndex < durations.length) {
            return durations[windowIndex];
        }
        return TIME_UNSET;
    }

    private long position(long now) {
        long position = basePosition;
        if (!released && state == STATE_READY && playWhenReady) {
            position += now - baseTime;
        }
        long duration = currentDuration();
        if (duration != TIME_UNSET && position > duration) {
            position = duration;
        }
        return position;
    }

    private void rebase() {
        long now = SystemClock.elapsedRealtime();
        basePosition = position(now);
        baseTime = now;
    }

    /** Schedules the end of the current window while playing. */
    private void schedule() {
        handler.removeCallbacks(endTask);
        if (released || state != STATE_READY || !playWhenReady) {
            return;
        }
        long duration = currentDuration();
        if (duration == TIME_UNSET) {
            return;
        }
        long remaining = Math.max(0, duration - p());
        handler.postDelayed(endTask, remaining);
    }

    private void onWindowEnd() {
        if (released || state != STATE_READY || !playWhenReady) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        long duration = currentDuration();
        if (position(now) < duration) {
            schedule();
            return;
        }
        int next = windowIndex + 1;
        if (next < uris.size()) {
            windowIndex = next;
            basePosition = 0;
            baseTime = now;
            if (!loadCurrentWindow()) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    for (y.b listener : listeners) {
                        if (released) {
                            return;
                        }
                        listener.b(0);
                    }
                }
            });
            schedule();
            return;
        }
        basePosition = duration;
        baseTime = now;
        state = STATE_ENDED;
        notifyState();
    }

    /**
     * Reads the current window's duration if not known yet. On failure reports an error and the
     * player goes idle.
     */
    private boolean loadCurrentWindow() {
        if (durations[windowIndex] != TIME_UNSET) {
            return true;
        }
        Uri uri = uris.get(windowIndex);
        Exception failure = null;
        long duration = TIME_UNSET;
        MediaMetadataRetriever retriever = null;
        // The metadata read runs on the calling thread, so prepare and seek block until it
        // finishes, even for http sources. ExoPlayer instead prepares on its own playback thread
        // and returns at once.
        try {
            retriever = new MediaMetadataRetriever();
            String scheme = uri == null ? null : uri.getScheme();
            if (uri == null) {
                throw new IllegalArgumentException("No uri");
            } else if (scheme == null || "file".equalsIgnoreCase(scheme)) {
                String path = uri.getPath();
                if (path == null) {
                    throw new IllegalArgumentException("No path in " + uri);
                }
                retriever.setDataSource(path);
            } else if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                retriever.setDataSource(uri.toString(), new HashMap<String, String>());
            } else {
                retriever.setDataSource(context, uri);
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (value == null) {
                throw new IllegalStateException("No duration for " + uri);
            }
            duration = Long.parseLong(value.trim());
            if (duration <= 0) {
                throw new IllegalStateException("No duration for " + uri);
            }
        } catch (Exception e) {
            failure = e;
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // Nothing to do.
                }
            }
        }
        if (failure != null) {
            handler.removeCallbacks(endTask);
            state = STATE_IDLE;
            final h_2 error = new h_2("Cannot read " + uri, failure);
            post(new Runnable() {
                @Override
                public void run() {
                    for (y.b listener : listeners) {
                        if (released) {
                            return;
                        }
                        listener.onPlayerError(error);
                    }
                }
            });
            notifyState();
            return false;
        }
        durations[windowIndex] = duration;
        basePosition = Math.min(basePosition, duration);
        return true;
    }

    private void notifyState() {
        final boolean playWhenReady = this.playWhenReady;
        final int state = this.state;
        post(new Runnable() {
            @Override
            public void run() {
                for (y.b listener : listeners) {
                    if (released) {
                        return;
                    }
                    listener.onPlayerStateChanged(playWhenReady, state);
                }
            }
        });
    }

    private com.google.android.exoplayer2.a.b.a eventTime() {
        return new com.google.android.exoplayer2.a.b.a(SystemClock.elapsedRealtime(), windowIndex, p());
    }

    private void post(final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    runnable.run();
                }
            }
        });
    }
}
