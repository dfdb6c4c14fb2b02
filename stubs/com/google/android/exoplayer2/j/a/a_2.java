// Stand-in for ExoPlayer 2's AdaptiveTrackSelection.Factory (com.google.android.exoplayer2.j.a.a_2); holds nothing.
package com.google.android.exoplayer2.j.a;

import com.google.android.exoplayer2.k.k;

public class a_2 {
    public a_2(k bandwidthMeter) {
    }
}
