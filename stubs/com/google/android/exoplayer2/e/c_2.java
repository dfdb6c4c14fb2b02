// Stand-in for ExoPlayer 2's DefaultExtractorsFactory (com.google.android.exoplayer2.e.c_2); holds nothing.
package com.google.android.exoplayer2.e;

public class c_2 {
    public c_2() {
    }
}
