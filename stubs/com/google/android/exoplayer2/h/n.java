// Stand-in for ExoPlayer 2's MediaSourceEventListener (com.google.android.exoplayer2.h.n); only
// its LoadEventInfo (n.b) and MediaLoadData (n.c) types are provided.
package com.google.android.exoplayer2.h;

public final class n {
    private n() {
    }

    /** Stand-in for LoadEventInfo. */
    public static class b {
    }

    /** Stand-in for MediaLoadData. */
    public static class c {
    }
}
