// Stand-in for ExoPlayer 2's TrackSelector (com.google.android.exoplayer2.j.h); selects nothing.
package com.google.android.exoplayer2.j;

public abstract class h {
}
