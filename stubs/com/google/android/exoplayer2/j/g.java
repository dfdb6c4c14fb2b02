// Stand-in for ExoPlayer 2's TrackSelectionArray (com.google.android.exoplayer2.j.g); a plain type.
package com.google.android.exoplayer2.j;

public class g {
}
