// Stand-in for ExoPlayer 2's AnalyticsListener (com.google.android.exoplayer2.a.b) and its
// EventTime (b.a). Every callback is a no-op by default; the stand-in player only reports
// d(eventTime, audioSessionId).
package com.google.android.exoplayer2.a;

import android.view.Surface;

import com.google.android.exoplayer2.c.d;
import com.google.android.exoplayer2.g.a_2;
import com.google.android.exoplayer2.h.v;
import com.google.android.exoplayer2.h_2;
import com.google.android.exoplayer2.n;
import com.google.android.exoplayer2.w;

import java.io.IOException;

public interface b {

    /** Stand-in for AnalyticsListener.EventTime. */
    final class a {
        /**
         * This stub's event time holds only the real time, window index and current position,
         * whereas ExoPlayer's EventTime also carries the timeline, media period id, event position
         * and buffered duration.
         */
        public final long realtimeMs;
        public final int windowIndex;
        public final long currentPlaybackPositionMs;

        public a(long realtimeMs, int windowIndex, long currentPlaybackPositionMs) {
            this.realtimeMs = realtimeMs;
            this.windowIndex = windowIndex;
            this.currentPlaybackPositionMs = currentPlaybackPositionMs;
        }
    }

    default void a(a eventTime) {
    }

    default void a(a eventTime, int value) {
    }

    default void a(a eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    default void a(a eventTime, int count, long elapsedMs) {
    }

    default void a(a eventTime, int value, long first, long second) {
    }

    default void a(a eventTime, int trackType, d decoderCounters) {
    }

    default void a(a eventTime, int trackType, n format) {
    }

    default void a(a eventTime, int trackType, String decoderName, long initializationDurationMs) {
    }

    default void a(a eventTime, Surface surface) {
    }

    default void a(a eventTime, a_2 metadata) {
    }

    default void a(a eventTime, com.google.android.exoplayer2.h.n.b loadEventInfo,
            com.google.android.exoplayer2.h.n.c mediaLoadData) {
    }

    default void a(a eventTime, com.google.android.exoplayer2.h.n.b loadEventInfo,
            com.google.android.exoplayer2.h.n.c mediaLoadData, IOException error, boolean wasCanceled) {
    }

    default void a(a eventTime, com.google.android.exoplayer2.h.n.c mediaLoadData) {
    }

    default void a(a eventTime, v trackGroups, com.google.android.exoplayer2.j.g trackSelections) {
    }

    default void a(a eventTime, h_2 error) {
    }

    default void a(a eventTime, w playbackParameters) {
    }

    default void a(a eventTime, Exception error) {
    }

    default void a(a eventTime, boolean enabled) {
    }

    default void a(a eventTime, boolean playWhenReady, int playbackState) {
    }

    default void b(a eventTime) {
    }

    default void b(a eventTime, int value) {
    }

    default void b(a eventTime, int value, long first, long second) {
    }

    default void b(a eventTime, int trackType, d decoderCounters) {
    }

    default void b(a eventTime, com.google.android.exoplayer2.h.n.b loadEventInfo,
            com.google.android.exoplayer2.h.n.c mediaLoadData) {
    }

    default void b(a eventTime, boolean isLoading) {
    }

    default void c(a eventTime) {
    }

    default void c(a eventTime, int value) {
    }

    default void c(a eventTime, com.google.android.exoplayer2.h.n.b loadEventInfo,
            com.google.android.exoplayer2.h.n.c mediaLoadData) {
    }

    default void d(a eventTime) {
    }

    /** onAudioSessionId */
    default void d(a eventTime, int audioSessionId) {
    }

    default void e(a eventTime) {
    }

    default void f(a eventTime) {
    }

    default void g(a eventTime) {
    }

    default void h(a eventTime) {
    }
}
