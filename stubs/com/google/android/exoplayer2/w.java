// Stand-in for ExoPlayer 2's PlaybackParameters (com.google.android.exoplayer2.w); a plain type.
package com.google.android.exoplayer2;

public class w {
}
