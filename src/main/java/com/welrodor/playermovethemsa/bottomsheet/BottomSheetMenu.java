/*
 * Shows a bottom sheet with one of two action sets for a file, chosen by the "FROM" argument: a
 * video-list set or a private-list set. onAttach binds the host context as the listener, then
 * onCreateView inflates the layout, finds both section containers and configures the matching
 * section from the arguments. Each action reports a fixed option string with the item's position
 * to the host and then closes the sheet.
 */
package com.welrodor.playermovethemsa.bottomsheet;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrodor.playermovethemsa.R;
import com.welrodor.playermovethemsa.videoplayerrutil.AppUtils;

import java.io.File;

/**
 * Bottom sheet offering actions for an item of the video list or of the private list.
 * The chosen action is reported to the hosting context through {@link BottomSheetListener}.
 */
public class BottomSheetMenu extends BottomSheetDialogFragment {

    /**
     * Containers for the two action sets; each setup method shows one and hides the other.
     */
    LinearLayout listLayout, privateListLayout;

    LinearLayout renameLayout,hideLayout,shareLayout;
    LinearLayout deletePrivateLayout,unlockPrivateLayout,propertiesPrivateLayout,propertiesLayout;


    private TextView titleView;
    private BottomSheetListener optionListener;
    /**
     * Item position from the "click_position" argument, 0 if absent; passed back unchanged with
     * every option.
     */
    private int position;
    /**
     * Value of the "name" argument; the video-list menu treats it as a path and shows only its
     * last segment, while the private menu shows it whole.
     */
    private String filePath;

    /**
     * Must run before either setup method, because both dereference the containers found here.
     */
    private void bindViews(View view) {


        privateListLayout = (LinearLayout) view.findViewById(R.id.lv_bottomSheet_vListPrivate);
        listLayout = (LinearLayout) view.findViewById(R.id.lv_bottomSheet_vList);


    }

    private void setupVideoListMenu(View view) {

        privateListLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);


        hideLayout = (LinearLayout) view.findViewById(R.id.lv_hide_bottom_main);
        renameLayout = (LinearLayout) view.findViewById(R.id.lv_bottomSheet_rename);

        shareLayout = (LinearLayout) view.findViewById(R.id.lv_share_vList);
        propertiesLayout = (LinearLayout) view.findViewById(R.id.lv_properties_main);

        titleView = (TextView) view.findViewById(R.id.tv_bottomScreen_name);

        // Shows the last path segment, e.g. "/sdcard/Movies/clip.mp4" gives "clip.mp4"; a null
        // path makes the File constructor throw, which setupFromArguments catches.
        titleView.setText(new File(filePath).getName());

        // Each action sends its fixed option string and the stored position to the host before
        // calling dismiss(). The host matches on these exact strings, so renaming one breaks that
        // action.
        hideLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                optionListener.onOptionSelected("hide",position);
                BottomSheetMenu.this.dismiss();

            }
        });

        propertiesLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                optionListener.onOptionSelected("properties",position);
                BottomSheetMenu.this.dismiss();

            }
        });

        renameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                optionListener.onOptionSelected("rename_video_list",position);
                BottomSheetMenu.this.dismiss();

            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                optionListener.onOptionSelected("share_video",position);
                BottomSheetMenu.this.dismiss();

            }
        });


    }

    /**
     * Private-list variant: shows the private section and wires unlock, delete and properties,
     * each reporting its own option string.
     */
    private void setupPrivateMenu(View view) {

        privateListLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);

        propertiesPrivateLayout = (LinearLayout) view.findViewById(R.id.lv_propertiesPrivate);
        unlockPrivateLayout = (LinearLayout) view.findViewById(R.id.lv_unLockPrivate);

        deletePrivateLayout = (LinearLayout) view.findViewById(R.id.lv_deletePrivate);

        titleView = (TextView) view.findViewById(R.id.tv_bottomScreen_name);

        // The full string is shown here, not just the file name.
        titleView.setText(filePath);

        unlockPrivateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                optionListener.onOptionSelected("unlock_private",position);
                BottomSheetMenu.this.dismiss();

            }
        });

        deletePrivateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                optionListener.onOptionSelected("delete_private",position);
                BottomSheetMenu.this.dismiss();

            }
        });

        propertiesPrivateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                optionListener.onOptionSelected("properties_private",position);
                BottomSheetMenu.this.dismiss();

            }
        });


    }

    /**
     * Picks the menu case-insensitively; a missing bundle or a "FROM" value other than "private"
     * or "video_list" leaves both sections as inflated, with no listeners attached.
     */
    private void setupFromArguments(View view) {

        Bundle mArgs;
        try {
            mArgs = getArguments();
            if (mArgs != null) {
                position = mArgs.getInt("click_position",0);
                filePath = mArgs.getString("name");
                if ("private".equalsIgnoreCase(mArgs.getString("FROM"))) {
                    setupPrivateMenu(view);
                } else if ("video_list".equalsIgnoreCase(mArgs.getString("FROM"))) {
                    setupVideoListMenu(view);
                }
            }
        } catch (Exception e) {
            // Any failure while configuring, such as a null path, is logged and reported with a
            // toast instead of crashing the sheet.
            e.printStackTrace();
            AppUtils.showToast(BottomSheetMenu.this.getActivity(), "some error occurs");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // set the custom layout
        final View layout = inflater.inflate(R.layout.hdmxplayerbottom_sheet_layout, container, false);


        // Order matters: the containers must be found before setupFromArguments toggles them.
        bindViews(layout);
        setupFromArguments(layout);


        return layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A fragment attaches before its view is created, so the listener is set before any
            // click can happen; a host that does not implement BottomSheetListener fails here.
            optionListener = (BottomSheetListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implement BottomSheetListener");
        }

    }

    /**
     * Implemented by the hosting context; receives the option string and the position given in the
     * arguments.
     */
    public interface BottomSheetListener {
        void onOptionSelected(String option, int position);
    }

}
