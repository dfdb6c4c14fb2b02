/*
 * Stand-in for the equalizer library's fragment (built as a.d().b(colour).a(sessionId).a()):
 * a plain fragment that opens android.media.audiofx.Equalizer on the audio session and shows
 * one slider a band to set that band's level.
 */
package com.bullhead.equalizer;

import android.graphics.PorterDuff;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class a extends Fragment {

    private int color;
    private int sessionId;
    private Equalizer equalizer;

    public static Builder d() {
        return new Builder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xEE202020);
        layout.setClickable(true);
        equalizer = new Equalizer(0, sessionId);
        equalizer.setEnabled(true);
        final short minLevel = equalizer.getBandLevelRange()[0];
        short maxLevel = equalizer.getBandLevelRange()[1];
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            final short currentBand = band;
            TextView label = new TextView(inflater.getContext());
            label.setTextColor(0xFFFFFFFF);
            label.setText((equalizer.getCenterFreq(band) / 1000) + " Hz");
            SeekBar seekBar = new SeekBar(inflater.getContext());
            seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            seekBar.setMax(maxLevel - minLevel);
            // The bands start flat (level 0), set rather than read back from the effect.
            equalizer.setBandLevel(band, (short) 0);
            seekBar.setProgress(-minLevel);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    equalizer.setBandLevel(currentBand, (short) (progress + minLevel));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(label);
            layout.addView(seekBar);
        }
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        equalizer.release();
    }

    public static class Builder {
        private int color;
        private int sessionId;

        public Builder b(int color) {
            this.color = color;
            return this;
        }

        public Builder a(int sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public a a() {
            a fragment = new a();
            fragment.color = color;
            fragment.sessionId = sessionId;
            return fragment;
        }
    }
}
