/*
 * Asks whether a video should resume or start over. onAttach takes the host activity as both
 * listeners. Each option click reaches the host as the raw View, and every dismissal, by an option
 * or otherwise, is reported as the "dismiss" action. The title comes from the "video_title"
 * argument.
 */
package com.welrodor.playermovethemsa.bottomsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welrodor.playermovethemsa.R;

public class ResumeDialogFragment extends DialogFragment {


    /**
     * The host tells the choices apart by the clicked view, so it depends on the view ids in this
     * dialog's layout.
     */
    public interface ClickListener {
        void onClicked(View view);
    }

    public interface ResumeListener {
        void onAction(String key);
    }

    private TextView titleText, startResumeText, resumeResText;
    private CheckBox dontAskCheckBox;
    private String videoTitle;
    private ClickListener clickListener;
    private ResumeListener resumeListener;

    /**
     * The two text options forward the click and then close the dialog. The checkbox only forwards
     * it, so the dialog stays open while the box is toggled.
     */
    private void bindClickListeners() {

        startResumeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClicked(v);
                ResumeDialogFragment.this.dismiss();
            }
        });

        resumeResText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClicked(v);
                ResumeDialogFragment.this.dismiss();
            }
        });

        dontAskCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClicked(v);
            }
        });
    }


    private void bindViews(View view) {
        titleText = (TextView) view.findViewById(R.id.tv_title_resume_dialog);
        startResumeText = (TextView) view.findViewById(R.id.tv_start_resume_dialog);
        resumeResText = (TextView) view.findViewById(R.id.tv_res_resume_dialog);
        dontAskCheckBox = (CheckBox) view.findViewById(R.id.cb_resume_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.hdmxplayerresume_dialog, container, false);
        bindViews(view);
        bindClickListeners();

        // Without arguments the title view keeps the text from the layout.
        if (getArguments() != null) {
            videoTitle = getArguments().getString("video_title");
            titleText.setText(videoTitle);
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts must succeed, so the context must implement both interfaces. A failed cast is
        // rethrown as a new ClassCastException carrying the context's description.
        try {
            clickListener = (ResumeDialogFragment.ClickListener) context;
            resumeListener = (ResumeDialogFragment.ResumeListener) context;
        } catch (ClassCastException exception) {
            throw new ClassCastException(context.toString() + "must implement BottomSheetListener");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This also runs after an option click, because dismiss() leads here, so the host gets the
        // click first and then "dismiss".
        resumeListener.onAction("dismiss");
    }
}
