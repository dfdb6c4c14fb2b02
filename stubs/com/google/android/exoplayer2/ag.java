// Stand-in for ExoPlayer 2's Timeline (com.google.android.exoplayer2.ag); a plain type, no media logic.
package com.google.android.exoplayer2;

public class ag {
}
