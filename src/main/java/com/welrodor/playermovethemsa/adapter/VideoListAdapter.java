package com.welrodor.playermovethemsa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrodor.playermovethemsa.R;
import com.welrodor.playermovethemsa.listener.ItemActionListener;
import com.welrodor.playermovethemsa.model.VideoInfo;
import com.welrodor.playermovethemsa.videoplayerrutil.AppUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Shows one row per VideoInfo with its name, thumbnail and duration; clicks are reported to the
 * listener by adapter position.
 */
public class VideoListAdapter extends RecyclerView.Adapter {
    /**
     * listener notified of item clicks
     */
    private ItemActionListener listener;
    /**
     * The videos list to be displayed
     */
    private ArrayList<VideoInfo> videos;
    /**
     * The context of the adapter
     */
    private Context context;

    public VideoListAdapter(ArrayList<VideoInfo> videos, Context context) {
        this.videos = videos;
        this.context = context;
    }

    /**
     * @param parent   the root view
     * @param viewType the type of view
     * @return the view holder created
     */
    public VideoViewHolder createVideoHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hdmxplayerrow_videolist, parent, false));
    }

    /**
     * Show error when exception occurred
     */
    public void showLoadError() {
        AppUtils.showToast(context, "Some error occurs");
    }

    /**
     * @param holder   the holder containing views
     * @param position position of the current view
     */
    public void bindVideoHolder(VideoViewHolder holder, int position) {
        // The more button is always hidden in this list.
        try { holder.moreButton.setVisibility(View.GONE);
            holder.nameView.setText(videos.get(position).getName());
            Glide.with(context).load(videos.get(position).getPath()).into(holder.thumbView);
            String time = videos.get(position).getDuration();
            if (time != null) {
                // The duration string is a millisecond count. Text that is not a number, or
                // a value beyond int range (about 24.8 days), throws NumberFormatException, which
                // is caught below.
                long millisecond = Integer.parseInt(time);
                // Shows whole minutes and the leftover seconds, e.g. 125000 ms gives "02:05".
                // Minutes are not capped at 60, so 3725000 ms gives "62:05".
                String durationShown = String.format(Locale.getDefault(), "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisecond),
                        TimeUnit.MILLISECONDS.toSeconds(millisecond) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisecond)));
                holder.durationView.setText(durationShown);
            } else
                holder.durationView.setText("00:00");
            // The position is read when the click happens, not when the row is bound, so it stays
            // correct after items move. Clicks are dropped while no listener is set.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(v, holder.getAdapterPosition());
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showLoadError();
        } catch (IllegalArgumentException ignored) {
            showLoadError();
        }
    }

    /**
     * @param listener the listener instance
     */
    public void setOnItemClickListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only returns VideoViewHolder.
        bindVideoHolder((VideoViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createVideoHolder(viewGroup, viewType);
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView thumbView;
        private RelativeLayout cardView;
        private ImageView moreButton;
        private TextView durationView;

        /**
         * @param itemView the view to be parsed
         */
        VideoViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_row_videoList_name);
            thumbView = itemView.findViewById(R.id.img_row_videoList_thumb);
            cardView = itemView.findViewById(R.id.cv_row_videoList);
            moreButton = itemView.findViewById(R.id.img_row_more_videoList);
            durationView = itemView.findViewById(R.id.tv_row_videoList_duration);
        }
    }
}
