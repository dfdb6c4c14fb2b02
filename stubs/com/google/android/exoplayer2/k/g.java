// Stand-in for ExoPlayer 2's DataSource (com.google.android.exoplayer2.k.g); only its Factory type (g.a).
package com.google.android.exoplayer2.k;

public interface g {
    /** Stand-in for DataSource.Factory. */
    interface a {
    }
}
