// Stand-in for ExoPlayer 2's Metadata (com.google.android.exoplayer2.g.a_2); a plain type.
package com.google.android.exoplayer2.g;

public class a_2 {
}
