// Stand-in for ExoPlayer 2's ExtractorMediaSource (com.google.android.exoplayer2.h.j): one window
// for one Uri. No extraction.
package com.google.android.exoplayer2.h;

import android.net.Uri;

import com.google.android.exoplayer2.e.c_2;
import com.google.android.exoplayer2.k.g;

import java.util.Collections;
import java.util.List;

public final class j implements m {
    private final Uri uri;

    private j(Uri uri) {
        this.uri = uri;
    }

    @Override
    public List<Uri> uris() {
        return Collections.singletonList(uri);
    }

    /** Stand-in for ExtractorMediaSource.Factory. */
    public static final class c {
        public c(g.a dataSourceFactory) {
        }

        /** setExtractorsFactory */
        public c a(c_2 extractorsFactory) {
            return this;
        }

        /** createMediaSource */
        public j a(Uri uri) {
            return new j(uri);
        }
    }
}
