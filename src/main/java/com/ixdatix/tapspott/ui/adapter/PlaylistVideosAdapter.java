/*
 * Lists a playlist's videos with a thumbnail, a title and a pay-per-view price, and highlights the
 * row at selectedPosition. A row tap hands AppInterface.onVideoPlay the video, true, the whole
 * list and the row's position. selectedPosition is set only in the constructor and no method here
 * changes it, so the highlight stays on that index for the adapter's life.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.AppInterface;
import com.ixdatix.tapspott.model.Video;
import com.ixdatix.tapspott.model.VideoListType;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import java.util.ArrayList;

public class PlaylistVideosAdapter extends RecyclerView.Adapter<PlaylistVideosAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<Video> videos;
    private VideoListType videoListType;
    PrefUtils prefrences;
    private AppInterface appInterface;
    int selectedPosition;

    public PlaylistVideosAdapter(Context context, ArrayList<Video> videos, AppInterface appInterface,int selectedPosition){

        this.videos = videos;
        this.appInterface = appInterface;
        this.context = context;
        this.selectedPosition = selectedPosition;
        prefrences = PrefUtils.getInstance(context);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }



    @Override
    public PlaylistVideosAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View v = layoutInflater.inflate(R.layout.item_playlist_video, parent, false);
        return new PlaylistVideosAdapter.ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final PlaylistVideosAdapter.ViewHolder viewHolder, int position) {

        Video video = videos.get(position);

        Glide.with(context).load(video.getVideoImage()).into(viewHolder.videoImage);
        viewHolder.videoTitle.setText(video.getTitle());
        // A zero amount shows an empty label. Otherwise the currency is placed directly before
        // String.valueOf of the amount, with no space between.
        viewHolder.ppvAmount.setText(video.getPpvAmount() == 0 ? "" : String.format("%s%s", video.getCurrency(), String.valueOf(video.getPpvAmount())));

        viewHolder.layout.setOnClickListener((v) -> {
            // The position passed is the one captured when this row was bound.
            appInterface.onVideoPlay(video, true, videos, position);
        });

        // Both branches set visibility and text color, because a recycled holder would otherwise
        // keep the highlight of the row it last showed.
        if(selectedPosition == position){
            viewHolder.selectedView.setVisibility(View.VISIBLE);
            viewHolder.videoTitle.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            viewHolder.selectedView.setVisibility(View.GONE);
            viewHolder.videoTitle.setTextColor(context.getResources().getColor(R.color.grey));
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void hideLoading() {
    }

    /**
     * Static holder filled by ButterKnife.bind. selectedView and layout are plain View because
     * only their visibility and click handling are used.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.videoImage)
        ImageView videoImage;
        @BindView(R.id.videpTitle)
        TextView videoTitle;
        @BindView(R.id.selectedView)
        View selectedView;
        @BindView(R.id.layout)
        View layout;
        @BindView(R.id.ppvAmount)
        TextView ppvAmount;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
