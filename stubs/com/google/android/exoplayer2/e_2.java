// Stand-in for ExoPlayer 2's DefaultLoadControl (com.google.android.exoplayer2.e_2); holds nothing.
package com.google.android.exoplayer2;

public class e_2 {
    public e_2() {
    }
}
