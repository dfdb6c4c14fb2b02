/*
 * Bottom sheet of actions for one list item. It reads the item's position and file name from its
 * arguments, shows the name as the title and hides the properties row. Tapping hide, rename or
 * delete sends the host activity a fixed action key with the position and then closes the sheet.
 */
package com.welrodor.playermovethemsa.bottomsheet;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrodor.playermovethemsa.R;
import com.welrodor.playermovethemsa.videoplayerrutil.AppUtils;

public class VideoOptionsBottomSheet extends BottomSheetDialogFragment {

    private LinearLayout hideLayout, renameLayout, deleteLayout, propertiesLayout;
    private TextView deleteText, titleText;
    private ImageView deleteIcon;
    /**
     * Index the caller passes under "pos". It is not checked, only sent back so the host can find
     * its item. It stays 0 when the arguments are missing or lack the key.
     */
    private int position;
    private String fileName;
    private OptionListener optionListener;

    public interface OptionListener {
        void onOptionSelected(String option, int position);
    }

    private void setDeleteOption() {
        deleteIcon.setImageResource(R.drawable.ic_delete);
        deleteText.setText(R.string.delete);
    }

    /**
     * Runs before the views are looked up and only fills fields, which the title and click
     * handlers read later. A failure is logged and toasted, and the fields keep their defaults.
     */
    private void readArguments() {
        try {
            Bundle mArgs = getArguments();
            if (mArgs != null) {
                position = mArgs.getInt("pos");
                fileName = mArgs.getString("name_file");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(getActivity(), "Some error occurs");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.hdmxplayerbottom_sheet_layout, container, false);

        hideLayout = (LinearLayout) view.findViewById(R.id.lv_hide_bottom_main);
        readArguments();
        renameLayout = (LinearLayout) view.findViewById(R.id.lv_bottomSheet_rename);
        deleteLayout = (LinearLayout) view.findViewById(R.id.lv_share_vList);
        propertiesLayout = (LinearLayout) view.findViewById(R.id.lv_properties_main);
        deleteIcon = (ImageView) view.findViewById(R.id.img_delete_main_bottomView);
        deleteText = (TextView) view.findViewById(R.id.tv_delete_main_bottomView);
        titleText = (TextView) view.findViewById(R.id.tv_bottomScreen_name);
        propertiesLayout.setVisibility(View.GONE);
        // Sets the delete row's icon and label in code, replacing whatever the layout holds.
        setDeleteOption();
        titleText.setText(fileName);

        hideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host must match the keys "for_hide", "rename_main" and "delete_main". The
                // listener runs before the sheet is dismissed.
                optionListener.onOptionSelected("for_hide", position);
                VideoOptionsBottomSheet.this.dismiss();
            }
        });

        renameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionListener.onOptionSelected("rename_main", position);
                VideoOptionsBottomSheet.this.dismiss();
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionListener.onOptionSelected("delete_main", position);
                VideoOptionsBottomSheet.this.dismiss();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement OptionListener. Otherwise attaching fails with a
            // new ClassCastException that names the context.
            optionListener = (OptionListener) context;
        } catch (ClassCastException exception) {
            throw new ClassCastException(context.toString() + "must implement BottomSheetListener");
        }
    }
}
