// Stand-in for ExoPlayer 2's MediaSource (com.google.android.exoplayer2.h.m): here just the list of
// media Uris (one per window) the stand-in player plays. No loading, no decoding.
package com.google.android.exoplayer2.h;

import android.net.Uri;

import java.util.List;

public interface m {
    /** The Uris of this source's windows, in order. */
    List<Uri> uris();
}
