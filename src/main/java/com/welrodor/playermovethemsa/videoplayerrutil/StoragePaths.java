/*
 * Shared static settings: a hidden folder path under external storage, set when the class loads,
 * and a flag starting false.
 */
package com.welrodor.playermovethemsa.videoplayerrutil;

import android.os.Environment;

public class StoragePaths {
    public static String folderPath;
    public static boolean enabled = false;

    static {
        folderPath = Environment.getExternalStorageDirectory() + "/.MyVideoPlayer";
    }
}
