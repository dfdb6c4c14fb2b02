// Stand-in for ExoPlayer 2's PlayerView (com.google.android.exoplayer2.ui.PlayerView): an empty
// FrameLayout that holds the player and its resize mode. It renders nothing.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.af;

public class PlayerView extends FrameLayout {
    private af player;
    private int resizeMode;

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayer(af player) {
        this.player = player;
    }

    public af getPlayer() {
        return player;
    }

    /** 0 fit, 1 fixed width, 2 fixed height, 3 fill, 4 zoom. */
    public void setResizeMode(int resizeMode) {
        // Only stored; ExoPlayer's view resizes the video with it.
        this.resizeMode = resizeMode;
    }

    public int getResizeMode() {
        return resizeMode;
    }
}
