// Stand-in for ExoPlayer 2's DefaultTrackSelector (com.google.android.exoplayer2.j.c); selects nothing.
package com.google.android.exoplayer2.j;

public class c extends h {
    public c(com.google.android.exoplayer2.j.a.a_2 trackSelectionFactory) {
    }
}
