package com.welrodor.playermovethemsa.videoplayerrutil;

import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

public class StorageUriUtil {

    /**
     * Removes extension to file path
     *
     * @param path : path of video
     * @return video path without extension
     */
    public static String removeFileExtension(String path) {
        // Only a dot after the file name's first character counts, so ".mp4" and "/a.b/clip" are
        // left unchanged. "clip.mp4" becomes "clip". Null is returned as null.
        if (path != null && path.lastIndexOf(".") > path.lastIndexOf("/") + 1) {
            return path.substring(0, path.lastIndexOf("."));
        }
        return path;
    }

    /**
     * This method check the passed Uri if it a SD card root or not.
     *
     * @param treeUri The treeUri is a Uri of a file inside user selected folder
     * @return True if the Uri is the SD card root folder and False otherwise
     */
    public boolean isSdCardRoot(Uri treeUri) {

        // The Uri is external storage and the Uri which point to a volume root and the volume is not the internal one
        return isExternalStorageUri(treeUri) && isVolumeRoot(treeUri) && !isPrimaryVolume(treeUri);

    }

    /**
     * This method check if the Uri points to the primary volume or not.
     *
     * @param treeUri The treeUri is a Uri of a file inside user selected folder
     * @return True if the Uri is primary volume and False otherwise
     */
    public boolean isPrimaryVolume(Uri treeUri) {

        // getTreeDocumentId needs API 21, so older devices always get false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return false;

        // We check that the given uri is external storage uri
        if (!isExternalStorageUri(treeUri)) return false;

        // The volume of primary volume is "primary"
        return DocumentsContract.getTreeDocumentId(treeUri).contains("primary");

    }

    /**
     * This method checks if the given Uri points to root folder of the volume or inside it.
     *
     * @param treeUri The treeUri is a Uri of a user selected folder
     * @return True if the tree document id ends with ":" and False otherwise
     */
    public boolean isVolumeRoot(Uri treeUri) {

        // Same API 21 guard as isPrimaryVolume.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return false;

        // Check if selected uri is volume root
        return DocumentsContract.getTreeDocumentId(treeUri).endsWith(":");
    }

    /**
     * This method check if the given Uri is an external storage Uri or not.
     *
     * @param uri The uri which the method will check.
     * @return True if the uri is external storage Uri and False otherwise
     */
    public boolean isExternalStorageUri(Uri uri) {

        // A null authority yields false rather than an exception.
        return "com.android.externalstorage.documents".equals(uri.getAuthority());

    }

}
