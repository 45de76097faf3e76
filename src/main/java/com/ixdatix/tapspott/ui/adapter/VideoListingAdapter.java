/*
 * Binds a list of Video items into item_video rows and turns taps into navigation or callbacks.
 * Tapping a row opens LiveActivityNew for live lists, storing the stream URL in PrefHelper as well
 * as in the intent, and otherwise hands the video to AppInterface.onVideoPlay. The heart button
 * and the popup view report to VideoListingListener with the video and its bound position, and
 * showLoading asks the same listener for the next page using the current list size as the skip.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.AppInterface;
import com.ixdatix.tapspott.model.Video;
import com.ixdatix.tapspott.model.VideoListType;
import com.ixdatix.tapspott.ui.activity.LiveActivityNew;
import com.ixdatix.tapspott.util.sharedPref.PrefHelper;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import java.util.ArrayList;

public class VideoListingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read on each like or unlike tap to decide whether the user counts as logged in.
     */
    PrefUtils prefrences;
    private ArrayList<Video> videos;
    private VideoListingListener videoListingListener;
    private AppInterface appInterface;
    private VideoListType videoListType;
    private Context context;
    private LayoutInflater layoutInflater;

    public VideoListingAdapter(Context context, ArrayList<Video> videos
            , VideoListType videoListType
            , AppInterface appInterface
            , VideoListingListener videoListingListener) {
        this.videos = videos;
        this.appInterface = appInterface;
        this.context = context;
        this.videoListType = videoListType;
        this.videoListingListener = videoListingListener;
        prefrences = PrefUtils.getInstance(context);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every view type gets an item_video row, so every holder created here is a
            // VideoViewHolder.
            View view = layoutInflater.inflate(R.layout.item_video, parent, false);
            return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Guards the cast; a holder of any other type is left unbound.
        if (holder instanceof VideoViewHolder) {
            final Video video = videos.get(position);
            final VideoViewHolder viewHolder = ((VideoViewHolder) holder);
            viewHolder.title.setText(video.getTitle());
            viewHolder.duration.setText(video.getDuration());
            viewHolder.channelName.setText(video.getChannelName());
            // A watch count of 12 is shown as "12" directly followed by the views string resource,
            // with no separator added here.
            viewHolder.views.setText(String.format("%s%s", video.getWatchCount(), context.getString(R.string.views)));
            viewHolder.date.setText(video.getCreated());
            viewHolder.paid.setText(video.getPpvAmountWithCurrency());
            // A video with ppvAmount 0 hides the price label; any other amount shows the currency
            // text set just above.
            viewHolder.paid.setVisibility(video.getPpvAmount() == 0 ? View.GONE : View.VISIBLE);
            Glide.with(context).load(video.getChannelImage()).into(viewHolder.channelImage);
            Glide.with(context).load(video.getVideoImage()).into(viewHolder.thumbnail);
            // Set on every bind so a recycled row acts on the video it now shows; videoListType is
            // fixed per adapter, so all rows of one list take the same branch.
            viewHolder.root.setOnClickListener(view -> {
                if (videoListType.equals(VideoListType.TYPE_LIVE)) {
                    Intent intent = new Intent(context, LiveActivityNew.class);
                    intent.putExtra("streaming", false);
                    intent.putExtra("video_tape_id", String.valueOf(video.getVideoTapeId()));
                    Log.e("Video ",video.getAndroidVideoUrl());
                    // The URL is kept in PrefHelper besides the video_url extra, so code reading
                    // the stored value sees the stream last opened from a list.
                    PrefHelper.getInstance().setlivevideoUrl(video.getAndroidVideoUrl());
                    intent.putExtra("video_url", video.getAndroidVideoUrl());
                    intent.putExtra("title", video.getTitle());
                    intent.putExtra("description", video.getDescription());
                    // Extras travel by these key names, so renaming one here also means renaming
                    // it wherever the intent is read; video_tape_id is sent as a String.
                    intent.putExtra("views", video.getWatchCount());

                    context.startActivity(intent);

                } else if (videoListType.equals(VideoListType.TYPE_SPAM)) {
                    // Both non-live branches make the same call, and the null check lets these
                    // lists work without an AppInterface.
                    if (appInterface != null)
                        appInterface.onVideoPlay(video, false, null, 0);
                } else {
                    if (appInterface != null)
                        appInterface.onVideoPlay(video, false, null, 0);
                }
            });

            // Sets the heart from the video's wishlist status on each bind, so a recycled row does
            // not keep the previous video's state.
            viewHolder.likeButton.setLiked(video.getWishListStatus());
            // position is the one captured at bind time and is handed back so the listener can
            // locate the item in its own list.
            viewHolder.popup.setOnClickListener(view -> videoListingListener.showPopUpMenu(view, position));
            // date was set from getCreated above; this second setText replaces it, so the row
            // shows the publish time.
            viewHolder.date.setText(video.getPublishTime());

            // Liking and unliking make the identical addToWishlist call; the listener gets no flag
            // telling which direction the user tapped.
            viewHolder.likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    // The default true means a missing isLoggedIn key counts as logged in; only a
                    // stored false takes the else branch.
                    if (prefrences.getBooleanValue("isLoggedIn", true)) {
                        videoListingListener.addToWishlist(video, position);
                    } else {
                        appInterface.notLoggedIn();
                        // Resets the heart so a tap while logged out leaves it unliked.
                        viewHolder.likeButton.setLiked(false);
                    }
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    if (prefrences.getBooleanValue("isLoggedIn", true)) {
                        videoListingListener.addToWishlist(video, position);
                    } else {
                        appInterface.notLoggedIn();
                        viewHolder.likeButton.setLiked(false);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * The skip is the number of videos already held: with 20 loaded, the listener is asked for
     * items from offset 20.
     */
    public void showLoading() {
        if (videoListingListener != null)
            videoListingListener.onLoadMoreVideos(videos.size());
    }

    public void hideLoading() {
    }

    /**
     * Implemented by the host screen; onLoadMoreVideos receives how many items to skip.
     */
    public interface VideoListingListener {
        void showPopUpMenu(View view, int position);

        void addToWishlist(Video video, int position);

        void onLoadMoreVideos(int skip);
    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor and stay null before that and after
     * an unbind.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.videoRoot)
        View root;
        @BindView(R.id.thumbnail)
        ImageView thumbnail;
        @BindView(R.id.like)
        LikeButton likeButton;
        @BindView(R.id.duration)
        TextView duration;
        @BindView(R.id.paid)
        TextView paid;
        @BindView(R.id.channelImage)
        ImageView channelImage;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.channelName)
        TextView channelName;
        @BindView(R.id.views)
        TextView views;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.popup)
        View popup;

        VideoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }


}
