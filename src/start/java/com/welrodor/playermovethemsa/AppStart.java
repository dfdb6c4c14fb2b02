/*
 * Runs the real app inside a Robolectric test. It fills the emulated external storage from a host
 * folder and registers MediaStoreProvider as the media authority, so the app's media-store queries
 * read those files. It then launches whatever activity the manifest marks as launcher. After a
 * forced layout at the configured screen size, it prints each visible row and writes a PNG of the
 * window. Durations reach the provider through metadata registered on the shadow retriever while
 * the files are copied.
 */
package com.welrodor.playermovethemsa;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric (see README): the videos under -Dvideos=DIR (one subfolder per
 * video folder) are copied into the emulated storage, the launcher that the manifest names is
 * started, the rows it shows are printed and a screenshot is saved to -Dscreenshot=FILE.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The copy must finish before the activity starts, because the provider lists the storage
        // again at each query.
        copyVideos(new File(System.getProperty("videos", "videos")), Environment.getExternalStorageDirectory());
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher is resolved the way a home screen would resolve it, so the class name comes
        // from the manifest.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // Runs the tasks still queued on the main looper so the list is bound before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.rv_main);
        View decor = activity.getWindow().getDecorView();
        // xxhdpi at 360 by 640 dp is 1080 by 1920 px (density 3). Measuring and laying out the
        // decor view makes the RecyclerView create its rows, and only the rows that fit on that
        // screen are printed.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row must contain tv_row_main and tv_row_main_videoCount; a printed line reads
            // like "Camera\t3 videos".
            System.out.println(((TextView) row.findViewById(R.id.tv_row_main)).getText() + "\t"
                    + ((TextView) row.findViewById(R.id.tv_row_main_videoCount)).getText() + " videos");
        }
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File screenshot = new File(System.getProperty("screenshot", "target/launcher.png"));
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + screenshot.getAbsolutePath());
    }

    private static void copyVideos(File from, File to) throws Exception {
        File[] files = from.listFiles();
        if (files == null) {
            throw new IllegalArgumentException("no video folder at " + from.getAbsolutePath());
        }
        for (File file : files) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                target.mkdirs();
                copyVideos(file, target);
            } else {
                Files.copy(file.toPath(), target.toPath());
                // Durations come only from files with an MP4 movie header; other files get no
                // metadata registered.
                Long duration = mp4Duration(file);
                if (duration != null) {
                    // Registered under the copied path, which is the path the provider later
                    // passes to setDataSource.
                    ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(target.getPath()),
                            MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
                }
            }
        }
    }

    /**
     * The duration in ms from an MP4 file's movie header ("mvhd" box), or null without one.
     */
    static Long mp4Duration(File file) throws Exception {
        byte[] data = Files.readAllBytes(file.toPath());
        String text = new String(data, "ISO-8859-1");
        // The first "mvhd" found anywhere in the bytes is taken as the box type.
        int box = text.indexOf("mvhd");
        if (box < 0) {
            return null;
        }
        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(data, box + 4, data.length - box - 4);
        int version = buffer.get();
        // Skips the three flag bytes and the creation and modification times, which take 4 bytes
        // each in version 0 or 8 each in version 1. The timescale is therefore read 12 or 20 bytes
        // after the box type.
        buffer.position(buffer.position() + 3 + (version == 1 ? 16 : 8));
        long timescale = buffer.getInt() & 0xffffffffL;
        long duration = version == 1 ? buffer.getLong() : buffer.getInt() & 0xffffffffL;
        // Converts units to milliseconds: a timescale of 600 with a duration of 3000 gives 3000 *
        // 1000 / 600 = 5000 ms.
        return duration * 1000 / timescale;
    }
}
