// Stand-in for ExoPlayer 2's ExoPlaybackException (com.google.android.exoplayer2.h_2).
package com.google.android.exoplayer2;

public class h_2 extends Exception {
    private static final long serialVersionUID = 1L;

    public h_2(String message, Throwable cause) {
        super(message, cause);
    }
}
