/*
 * Lists paid videos in a RecyclerView, with each row showing the title, duration, channel, watch
 * count, publish time, price and two images loaded with Glide. A row click hands the video to
 * AppInterface for playback. The overflow control opens a popup menu offering share and add to
 * playlist, and add to playlist is allowed only when the isLoggedIn preference is true.
 * showLoading asks OnLoadMoreListener for more items and passes the current item count.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.like.LikeButton;
import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.AppInterface;
import com.ixdatix.tapspott.listener.OnLoadMoreListener;
import com.ixdatix.tapspott.model.Video;
import com.ixdatix.tapspott.util.AppUtils;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import java.util.ArrayList;

public class PaidVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<Video> paidVideos;
    private LayoutInflater layoutInflater;
    private OnLoadMoreListener loadMoreListener;
    private AppInterface appInterface;
    /**
     * This is used only to read the logged-in flag when a popup menu item is chosen.
     */
    PrefUtils prefrences;

    public PaidVideoAdapter(Context context, ArrayList<Video> paidVideos, AppInterface appInterface,
                            OnLoadMoreListener loadMoreListener) {
        this.paidVideos = paidVideos;
        this.loadMoreListener = loadMoreListener;
        this.appInterface = appInterface;
        this.context = context;
        prefrences = PrefUtils.getInstance(context);
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = layoutInflater.inflate(R.layout.item_paid_video, parent, false);
        return new PaidVideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PaidVideoViewHolder) {

            final Video video = paidVideos.get(position);
            PaidVideoViewHolder paidVideoHolder = (PaidVideoViewHolder) holder;

            paidVideoHolder.title.setText(video.getTitle());
            paidVideoHolder.duration.setText(video.getDuration());
            paidVideoHolder.channelName.setText(video.getChannelName());
            // The watch count is followed directly by the views string resource, and the format
            // adds no space between them.
            paidVideoHolder.views.setText(String.format("%s%s", video.getWatchCount(), context.getString(R.string.views)));
            paidVideoHolder.date.setText(video.getCreated());

            paidVideoHolder.paid.setText(video.getPpvAmountWithCurrency());
            // The price label is hidden only when the amount is exactly 0.
            paidVideoHolder.paid.setVisibility(video.getPpvAmount() == 0 ? View.GONE : View.VISIBLE);

            Glide.with(context).load(video.getChannelImage()).into(paidVideoHolder.channelImage);
            Glide.with(context).load(video.getVideoImage()).into(paidVideoHolder.thumbnail);

            paidVideoHolder.root.setOnClickListener(view -> {
                // Playback is requested with false, null and 0 as the extra arguments. Without an
                // AppInterface, the click does nothing.
                if (appInterface != null)
                    appInterface.onVideoPlay(video, false, null, 0);

            });

            // The like state is set, but the button is hidden a few lines below.
            paidVideoHolder.likeButton.setLiked(video.getWishListStatus());

            // The position is captured at bind time and used to look the video up again when the
            // menu opens.
            paidVideoHolder.popup.setOnClickListener(view -> showPopUpMenu(view, position));

            // This overwrites the created date set above, so the row shows the publish time.
            paidVideoHolder.date.setText(video.getPublishTime());
            paidVideoHolder.likeButton.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return paidVideos.size();
    }

    /**
     * Passes the number of items already held, so with 10 videos loaded the listener receives 10.
     */
    public void showLoading() {
        if (loadMoreListener != null)
            loadMoreListener.onLoadMore(paidVideos.size());
    }

    public void hideLoading() {

    }

    /**
     * Inflates the shared video menu and hides both clear entries, which leaves share and add to
     * playlist to be handled here.
     */
    public void showPopUpMenu(View view, int position) {

        Video video = paidVideos.get(position);
        PopupMenu popup = new PopupMenu(context, view);
        popup.getMenuInflater().inflate(R.menu.menu_video, popup.getMenu());
        popup.getMenu().findItem(R.id.clearVideo).setVisible(false);
        popup.getMenu().findItem(R.id.clearAll).setVisible(false);
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {

                case R.id.share:
                    // Shares the fixed share message together with the video's share URL.
                    AppUtils.shareVideo(context, context.getResources().getString(R.string.shareMsg),
                            video.getShareUrl());
                    break;

                case R.id.addPlaylist:
                    // The isLoggedIn preference defaults to false, and a user who is not logged in
                    // is sent to notLoggedIn instead.
                    if (prefrences.getBooleanValue("isLoggedIn", false)) {
                        appInterface.onAddingVideoPlaylist(false, 0, video.getVideoTapeId());
                    } else {
                        appInterface.notLoggedIn();
                    }

            }
            // Returns false for every item, including the ones handled above.
            return false;
        });
        popup.show();
    }

    /**
     * Holds the eleven row views, which ButterKnife.bind fills in the constructor.
     */
    static class PaidVideoViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.thumbnail)
        ImageView thumbnail;

        @BindView(R.id.paid)
        TextView paid;

        @BindView(R.id.duration)
        TextView duration;

        @BindView(R.id.views)
        TextView views;

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.channelName)
        TextView channelName;

        @BindView(R.id.channelImage)
        ImageView channelImage;

        @BindView(R.id.like)
        LikeButton likeButton;

        @BindView(R.id.date)
        TextView date;

        @BindView(R.id.popup)
        View popup;

        @BindView(R.id.videoRoot)
        View root;

        PaidVideoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }


}
