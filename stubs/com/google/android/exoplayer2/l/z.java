// Stand-in for ExoPlayer 2's Util (com.google.android.exoplayer2.l.z): user agent and SDK level.
package com.google.android.exoplayer2.l;

import android.content.Context;
import android.os.Build;

public final class z {
    /** Util.SDK_INT */
    public static final int a_4 = Build.VERSION.SDK_INT;

    private z() {
    }

    /** getUserAgent */
    public static String a(Context context, String applicationName) {
        String versionName;
        // Any exception gives "?" in this stub, unlike ExoPlayer, which catches only
        // NameNotFoundException.
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE
                + ") ExoPlayerLib/2.8.4";
    }
}
