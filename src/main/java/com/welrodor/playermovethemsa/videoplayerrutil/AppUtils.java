package com.welrodor.playermovethemsa.videoplayerrutil;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welrodor.playermovethemsa.R;

import java.io.File;

/**
 * Static UI and device helpers. Most catch and log their own exceptions; showToast,
 * hasSecondaryStorage and scanFile do not.
 */
public class AppUtils {

    /**
     * Hide keyboard if open
     *
     * @param activity : activity context
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            // With nothing focused, a fresh View keeps the token lookup off null.
            if (view == null) {
                view = new View(activity);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Display keyboard with edittext focus
     *
     * @param activity : activity context
     * @param editText : EditText to get focus
     */
    public static void showKeyboard(Activity activity, EditText editText) {
        try {
            // Focus comes first so the soft input targets this field.
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Display message in the snackbar
     *
     * @param ctx     : context
     * @param message : message to be displayed in snackbar
     */
    public static void showSnackbar(Context ctx, View view, String message) {
        try {
            Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.control_background));
            // Any failure, such as a missing text view, is logged and the snackbar is never shown.
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(ctx, R.color.white));
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Display toast message
     *
     * @param context : context
     * @param message : message to be displayed in toast
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Check for network availablility
     *
     * @param context : context
     * @return : boolean value to check for network
     */
    public static boolean isNetworkConnected(Context context) {

        // True as soon as any network reports CONNECTED. A null manager, null list or thrown
        // exception gives false.
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                NetworkInfo[] info = connMgr.getAllNetworkInfo();
                if (info != null) {
                    for (NetworkInfo anInfo : info) {
                        if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Check for SD card availablility in the device
     *
     * @param activity : context
     * @return : true if a second external files directory is available
     */
    public static boolean hasSecondaryStorage(Activity activity) {
        File[] f = ContextCompat.getExternalFilesDirs(activity, null);
        // Index 0 is primary storage. Unavailable volumes appear as null entries, so a second
        // non-null entry is required.
        return f.length > 1 && f[0] != null && f[1] != null;
    }

    public void scanFile(String path, Context ctx) {
        // Scanning is asynchronous and the completion callback is empty, so this returns before
        // indexing ends. A null MIME type lets the scanner infer it.
        MediaScannerConnection.scanFile(ctx, new String[]{path},
                null, new MediaScannerConnection.OnScanCompletedListener() {

                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }
}
