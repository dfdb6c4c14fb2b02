package com.welrodor.playermovethemsa.videopalyeractivity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.welrodor.playermovethemsa.HostTest;
import com.welrodor.playermovethemsa.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends HostTest {

    private Video_MainActivity start() {
        return Robolectric.buildActivity(Video_MainActivity.class).setup().get();
    }

    @Test
    public void listsEachFolderWithItsVideoCount() throws Exception {
        video("Camera", "a.mp4", 5000);
        video("Camera", "b.mp4", 6000);
        video("Movies", "c.mp4", 7000);
        RecyclerView list = start().findViewById(R.id.rv_main);
        assertEquals(Arrays.asList("Camera", "Movies"), rowTexts(list, R.id.tv_row_main));
        assertEquals(Arrays.asList("2", "1"), rowTexts(list, R.id.tv_row_main_videoCount));
    }

    @Test
    public void tappingAFolderOpensItsVideoList() throws Exception {
        video("Camera", "a.mp4", 5000);
        video("Movies", "clip.mp4", 65000);
        video("Movies", "film.mp4", 7000);
        Video_MainActivity main = start();
        RecyclerView list = main.findViewById(R.id.rv_main);
        row(list, 1).findViewById(R.id.cv_roe_main).performClick();

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("main_page", opened.getStringExtra("FROM"));
        assertEquals("Movies", opened.getStringExtra("mName"));
        VideoPlayer_VideoList videoList = Robolectric.buildActivity(VideoPlayer_VideoList.class, opened).setup().get();
        RecyclerView videos = videoList.findViewById(R.id.rv_videoList);
        assertEquals(Arrays.asList("clip", "film"), rowTexts(videos, R.id.tv_row_videoList_name));
    }
}
