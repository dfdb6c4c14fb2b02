// Stand-in for ExoPlayer 2's ConcatenatingMediaSource (com.google.android.exoplayer2.h.e): the
// windows of several sources, one after another.
package com.google.android.exoplayer2.h;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class e implements m {
    private final List<Uri> uris = new ArrayList<>();

    public e(m... sources) {
        for (m source : sources) {
            uris.addAll(source.uris());
        }
    }

    @Override
    public List<Uri> uris() {
        return Collections.unmodifiableList(uris);
    }
}
