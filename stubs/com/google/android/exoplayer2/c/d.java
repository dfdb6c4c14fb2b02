// Stand-in for ExoPlayer 2's DecoderCounters (com.google.android.exoplayer2.c.d); a plain type.
package com.google.android.exoplayer2.c;

public class d {
}
