package com.welrodor.playermovethemsa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrodor.playermovethemsa.R;
import com.welrodor.playermovethemsa.listener.ItemActionListener;
import com.welrodor.playermovethemsa.videopalyeractivity.Video_MainActivity;
import com.welrodor.playermovethemsa.videoplayerrutil.AppUtils;

import java.util.ArrayList;

/**
 * Shows one row per folder name with its video count. In the activity's action mode, each row
 * shows a checkbox instead of the more button.
 */
public class FolderListAdapter extends RecyclerView.Adapter {
    /**
     * Listener notified of item clicks and long clicks
     */
    public ItemActionListener listener;
    /**
     * The list of folders present in the phone
     */
    private ArrayList<String> folders;
    /**
     * The total number of media per folder
     */
    private ArrayList<String> counts;
    /**
     * The context of the folder list activity
     */
    private Context context;
    /**
     * Activity reference used for checking and reporting the action mode state
     */
    private Video_MainActivity activity;

    /**
     * folders and videoCount are read by the same position, so videoCount must have at least as
     * many entries as folders.
     */
    public FolderListAdapter(ArrayList<String> folders, ArrayList<String> videoCount, Context context) {
        this.folders = folders;
        this.context = context;
        this.counts = videoCount;
        // The context must be a Video_MainActivity, or this cast throws ClassCastException when
        // the adapter is built.
        activity = (Video_MainActivity) context;
    }

    /**
     * @param parent   the parent view
     * @param viewType the view style type
     * @return the view holder instance
     */
    public FolderViewHolder createFolderHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hdmxplayerrow_main, parent, false));
    }

    /**
     * @param holder   the holder containing layout views
     * @param position position of the view
     */
    public void bindFolderHolder(final FolderViewHolder holder, int position) {
        try {
            holder.titleView.setText(folders.get(position));
            // If counts is shorter than folders this throws, and the catch below turns it into a
            // toast instead of a crash.
            holder.countView.setText(String.format("%s", counts.get(position)));
            holder.cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(v, holder.getAdapterPosition());
                }
            });
            // The more button reports through onItemClick just like the card, so the listener
            // tells the two apart by the view it receives.
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(v, holder.getAdapterPosition());
                }
            });
            // A listener must be set before any long click, since it is called here without a null
            // check. Returning true stops a normal click from also firing.
            holder.cardLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(v, holder.getAdapterPosition());
                    return true;
                }
            });
            // Action mode is read each time a row is bound, so rows change between checkbox and
            // more button only when they are rebound.
            if (activity.actionModeActive) {
                holder.checkBox.setVisibility(View.VISIBLE);
                // A rebound row shows whether its folder is still selected.
                holder.checkBox.setChecked(activity.selectedFolders.contains(folders.get(position)));
                holder.moreButton.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.moreButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(context, "some error occurs main");
        }
    }

    /**
     * @param listener the listener instance
     */
    public void setOnItemClickListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Remove folders from the list
     *
     * @param selectedFolders The folder names sent for removal
     */
    public void removeFolders(ArrayList<String> selectedFolders) {
        // Removes the first equal entry for each name, with its count, and ignores names not in
        // the list. The RecyclerView is not notified here.
        for (String folderName : selectedFolders) {
            int index = this.folders.indexOf(folderName);
            if (this.folders.remove(folderName)) {
                this.counts.remove(index);
            }
        }
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindFolderHolder((FolderViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createFolderHolder(viewGroup, viewType);
    }

    /**
     * Class for holding the views of a folder row
     */
    class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * holds the name of folders and videos in the folder
         */
        private TextView titleView, countView;
        /**
         * provide more options upon click
         */
        private ImageView moreButton;
        /**
         * the card layout containing the views
         */
        private RelativeLayout cardLayout;
        /**
         * shown in place of the more button when in action mode
         */
        private CheckBox checkBox;

        FolderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_row_main);
            moreButton = itemView.findViewById(R.id.img_row_more);
            cardLayout = itemView.findViewById(R.id.cv_roe_main);
            checkBox = itemView.findViewById(R.id.ckb_row_main);
            countView = itemView.findViewById(R.id.tv_row_main_videoCount);
            // Checkbox clicks go straight to the activity, not through the item listener.
            checkBox.setOnClickListener(this);
        }

        /**
         * Reports the checkbox click to the activity
         *
         * @param v the checkbox view
         */
        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row is being removed
            // or is not yet laid out.
            activity.onItemChecked(v, getAdapterPosition());
        }
    }
}
