// Stand-in for ExoPlayer 2's ExoPlayerFactory (com.google.android.exoplayer2.j_2): builds the
// stand-in player. No decoding, no rendering.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.j.h;

public final class j_2 {
    private j_2() {
    }

    /**
     * trackSelector is ignored here.
     */
    public static af a(Context context, h trackSelector) {
        return new af(context);
    }
}
