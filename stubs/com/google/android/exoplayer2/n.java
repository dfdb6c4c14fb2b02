// Stand-in for ExoPlayer 2's Format (com.google.android.exoplayer2.n); a plain type, no media logic.
package com.google.android.exoplayer2;

public class n {
}
