// Stand-in for ExoPlayer 2's DefaultDataSourceFactory (com.google.android.exoplayer2.k.m); opens nothing.
package com.google.android.exoplayer2.k;

import android.content.Context;

public class m implements g.a {
    public m(Context context, String userAgent, k listener) {
    }
}
