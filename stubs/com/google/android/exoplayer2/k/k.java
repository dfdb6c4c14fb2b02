// Stand-in for ExoPlayer 2's DefaultBandwidthMeter (com.google.android.exoplayer2.k.k); measures nothing.
package com.google.android.exoplayer2.k;

public class k {
    public k() {
    }
}
