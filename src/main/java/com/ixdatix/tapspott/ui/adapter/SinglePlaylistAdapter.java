/*
 * Shows a list of videos as rows with a thumbnail, duration, channel, view count and pay-per-view
 * price, and routes row taps to AppInterface and the overflow button to a popup menu. The
 * six-argument constructor sets playlist mode and a PlaylistListener. The three-argument one
 * leaves both unset, so taps play single videos and the popup is built by this adapter. After each
 * play request, the playlist name and count from setPlaylistDetails are sent to AppInterface, and
 * they are null if setPlaylistDetails was never called. showLoading asks the PlaylistListener for
 * more videos, passing the current count.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.AppInterface;
import com.ixdatix.tapspott.model.Video;
import com.ixdatix.tapspott.model.VideoListType;
import com.ixdatix.tapspott.util.AppUtils;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import java.util.ArrayList;

public class SinglePlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Video> videos;
    private AppInterface appInterface;
    private Context context;
    private LayoutInflater layoutInflater;
    private PlaylistListener playlistListener;
    private VideoListType videoListType;
    PrefUtils prefUtils;
    /**
     * playlistName and noOfVideos stay null until setPlaylistDetails is called.
     */
    String playlistName, noOfVideos;
    boolean isPlaylist;

    public SinglePlaylistAdapter(Context context, ArrayList<Video> videos, VideoListType videoListType,
                                 AppInterface appInterface, PlaylistListener playlistListener, boolean isPlaylist) {
        this.videos = videos;
        this.appInterface = appInterface;
        this.context = context;
        this.videoListType = videoListType;
        this.playlistListener = playlistListener;
        this.isPlaylist = isPlaylist;
        // The popup's add-to-playlist action reads login state through this PrefUtils instance.
        prefUtils = PrefUtils.getInstance(context);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Leaves videoListType and playlistListener null and isPlaylist false.
     */
    public SinglePlaylistAdapter(Context context, ArrayList<Video> videos, AppInterface appInterface) {
        this.videos = videos;
        this.appInterface = appInterface;
        this.context = context;
        prefUtils = PrefUtils.getInstance(context);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setPlaylistDetails(String playlistName, String noOfVideos) {
        this.playlistName = playlistName;
        this.noOfVideos = noOfVideos;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = layoutInflater.inflate(R.layout.playlist_video_item, viewGroup,false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VideoViewHolder) {
            final Video video = videos.get(position);
            final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            videoViewHolder.title.setText(video.getTitle());
            videoViewHolder.duration.setText(video.getDuration());
            videoViewHolder.channelName.setText(video.getChannelName());
            // Joins the watch count and the localized views string with one space between them, so
            // a count of 120 becomes 120 followed by that string.
            videoViewHolder.videoViews.setText(String.format("%s %s", video.getWatchCount(), context.getString(R.string.views)));
            videoViewHolder.paid.setText(video.getPpvAmountWithCurrency());
            // An amount of exactly 0 hides the paid badge, and any other amount shows it with the
            // currency text set above. Visibility is set both ways so that recycled rows do not
            // keep the previous row's state.
            videoViewHolder.paidLayout.setVisibility(video.getPpvAmount()==0?View.GONE:View.VISIBLE);
            Glide.with(context).load(video.getChannelImage()).into(videoViewHolder.thumbnail);
            Glide.with(context).load(video.getVideoImage()).into(videoViewHolder.thumbnail);
            // In playlist mode, the whole list and the tapped position go to onVideoPlay;
            // otherwise only the tapped video is sent. getPlaylistDetails runs after either call.
            videoViewHolder.rootLayout.setOnClickListener(view ->
            {
                if (appInterface != null) {
                    if (isPlaylist)
                        appInterface.onVideoPlay(video, true, videos, position);
                    else
                        appInterface.onVideoPlay(video, false, null, 0);
                    appInterface.getPlaylistDetails(playlistName, noOfVideos);
                }
            });
            // When a PlaylistListener is present it handles the menu. Without one, this adapter
            // shows its own.
            videoViewHolder.popup.setOnClickListener(view -> {
                if (playlistListener != null)
                    playlistListener.showPopUpMenu(view, position);
                else
                    showPopUpMenu(view, position);
            });
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.thumbnail)
        ImageView thumbnail;
        @BindView(R.id.duration)
        TextView duration;
        @BindView(R.id.paid)
        TextView paid;
        @BindView(R.id.paidLayout)
        LinearLayout paidLayout;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.channelName)
        TextView channelName;
        @BindView(R.id.videoViews)
        TextView videoViews;
        @BindView(R.id.popup)
        ImageButton popup;
        @BindView(R.id.rootLayout)
        LinearLayout rootLayout;
        VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * With 15 videos loaded, onLoadMoreVideos receives 15. Nothing happens without a listener, so
     * adapters made with the three-argument constructor never page.
     */
    public void showLoading() {
        if (playlistListener != null) {
            playlistListener.onLoadMoreVideos(videos.size());
        }
    }

    public void hideLoading() {}

    /**
     * Inflates menu_video with clearVideo and clearAll hidden, and handles the add-to-playlist and
     * share items below. videoPos indexes the list when an item is chosen, so it must still be in
     * range at that time.
     */
    public void showPopUpMenu(View view, int videoPos) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_video, popupMenu.getMenu());
        popupMenu.getMenu().findItem(R.id.clearVideo).setVisible(false);
        popupMenu.getMenu().findItem(R.id.clearAll).setVisible(false);
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.addPlaylist:
                    // The isLoggedIn preference defaults to false, so a missing value routes to
                    // notLoggedIn instead of adding the video. appInterface must be non-null here.
                    if (prefUtils.getBooleanValue("isLoggedIn", false))
                        appInterface.onAddingVideoPlaylist(false, 0, videos.get(videoPos).getVideoTapeId());
                    else
                        appInterface.notLoggedIn();
                    break;
                case R.id.share:
                    // The share message comes from a string resource, and the link comes from the
                    // video at videoPos.
                    AppUtils.shareVideo(context, context.getResources().getString(R.string.shareMsg), videos.get(videoPos).getShareUrl());
                    break;
            }
            // Returning false reports the menu click as not handled by this listener.
            return false;
        });

        popupMenu.show();
    }

    /**
     * Lets a host take over paging and the per-row menu. When a listener is supplied, its
     * showPopUpMenu is used instead of this adapter's own.
     */
    public interface PlaylistListener {
        void onLoadMoreVideos(int itemCount);
        void showPopUpMenu(View view, int videoPos);
    }
}
