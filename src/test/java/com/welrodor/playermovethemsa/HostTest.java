package com.welrodor.playermovethemsa;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host the tests share: the media store over the emulated storage.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

    @Before
    public void setUpHost() throws Exception {
        // FileProvider caches its roots, which would still point at an earlier test's storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache is a private static field, so it is read with a null instance.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Media store queries through the content resolver reach MediaStoreProvider rather than an
        // empty resolver.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Writes a video file under the emulated storage that the host can read for durationMs. */
    protected static File video(String folder, String name, long durationMs) throws Exception {
        File file = new File(new File(Environment.getExternalStorageDirectory(), folder), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The 1024 zero bytes are never decoded; the duration comes from the shadows.
            out.write(new byte[1024]);
        }
        knowDuration(file.getPath(), durationMs);
        return file;
    }

    /**
     * Both shadows need the duration. The MediaPlayer info takes an int, so values above
     * Integer.MAX_VALUE wrap.
     */
    protected static void knowDuration(String path, long durationMs) {
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
    }

    /** Runs the main looper for the given time, as the clock moves on. */
    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** The text of one view in each row the list lays out, in order. */
    protected static List<String> rowTexts(RecyclerView list, int textId) {
        // The list lays out no rows until it is measured, so this exact 1080x1920 pass is what
        // makes getChildCount non-zero.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            // Rows without the view, such as ad rows, are skipped, so the result can be shorter
            // than the child count.
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The row the list shows for an adapter position. */
    protected static View row(RecyclerView list, int position) {
        // View.NO_ID finds no view; the call is made only for its measure and layout.
        rowTexts(list, View.NO_ID);
        // Throws a NullPointerException when the position is not laid out, so callers scroll to
        // far rows first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
