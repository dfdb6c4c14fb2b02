// Stand-in for ExoPlayer 2's TrackGroupArray (com.google.android.exoplayer2.h.v); a plain type.
package com.google.android.exoplayer2.h;

public class v {
}
