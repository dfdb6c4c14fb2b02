// Stand-in for ExoPlayer 2's Player interface (com.google.android.exoplayer2.y); only its
// EventListener (y.b) is provided.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.h.v;

public interface y {

    /** Stand-in for Player.EventListener; every callback is a no-op by default. */
    interface b {
        /** onTimelineChanged */
        default void a(ag timeline, Object manifest, int reason) {
        }

        default void onTracksChanged(v trackGroups, com.google.android.exoplayer2.j.g trackSelections) {
        }

        default void onLoadingChanged(boolean isLoading) {
        }

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        /** onRepeatModeChanged */
        default void a_(int repeatMode) {
        }

        /** onShuffleModeEnabledChanged */
        default void c_(boolean shuffleModeEnabled) {
        }

        default void onPlayerError(h_2 error) {
        }

        /** onPositionDiscontinuity; reason 0 = period transition. */
        default void b(int reason) {
        }

        default void onPlaybackParametersChanged(w playbackParameters) {
        }

        /** onSeekProcessed */
        default void e_() {
        }
    }
}
