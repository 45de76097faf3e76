/*
 * Renders a channel's playlists as rows with a picture, a video count and a name. A tap opens the
 * playlist, and a popup menu offers sharing. Taps go to AppInterface.onSinglePlaylist with the
 * row's playlist id, the adapter-wide channelId and a role string derived from isMyChannel. Paging
 * is driven from outside: showLoading forwards the current list size to OnLoadMoreListener. The
 * caller's list is read by position on each bind and each menu open.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.content.Context;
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
import com.ixdatix.tapspott.listener.OnLoadMoreListener;
import com.ixdatix.tapspott.model.PlayList;
import com.ixdatix.tapspott.util.AppUtils;

import java.util.ArrayList;

public class PlayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<PlayList> playLists;
    private OnLoadMoreListener loadMoreListener;
    private AppInterface appInterface;
    /**
     * Chooses the role string sent on a tap: true sends "owner" and false sends "viewer".
     */
    boolean isMyChannel;
    int channelId;

    public PlayListAdapter(Context context, ArrayList<PlayList> playLists, AppInterface appInterface, OnLoadMoreListener loadMoreListener,boolean isMyChannel,int channelId) {

        this.playLists = playLists;
        this.loadMoreListener = loadMoreListener;
        this.appInterface = appInterface;
        this.context = context;
        this.isMyChannel = isMyChannel;
        this.channelId = channelId;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = layoutInflater.inflate(R.layout.item_channel_playlist, parent, false);
        return new PlaylistViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof PlaylistViewHolder) {

            PlayList playList = playLists.get(position);

            PlaylistViewHolder playlistViewHolder = (PlaylistViewHolder) viewHolder;
            Glide.with(context).load(playList.getPicture()).into(playlistViewHolder.image);
            playlistViewHolder.totalVideos.setText(playList.getTotal_videos());
            playlistViewHolder.title.setText(playList.getName());
            playlistViewHolder.root.setOnClickListener((v) -> {
                // channelId comes from the constructor, not from the playlist, so every row
                // reports the same channel.
                appInterface.onSinglePlaylist(playList.getPlaylistId(),channelId, isMyChannel ? "owner" : "viewer");
            });

            // The bind-time position is captured, so the list must not change between binding and
            // a tap unless the rows are refreshed.
            playlistViewHolder.popup.setOnClickListener((v) -> showPopUpMenu(v, position));
        }


    }

    public void showPopUpMenu(View view, int position) {

        PlayList playList = playLists.get(position);

        PopupMenu popup = new PopupMenu(context, view);
        popup.getMenuInflater().inflate(R.menu.menu, popup.getMenu());
        // Hides view and addPlaylist in the shared menu. Of the items that remain, only share has
        // an action below.
        popup.getMenu().findItem(R.id.view).setVisible(false);
        popup.getMenu().findItem(R.id.addPlaylist).setVisible(false);

        popup.setOnMenuItemClickListener((menuItem) -> {

            if (menuItem.getItemId() == R.id.share) {
                AppUtils.shareVideo(context, context.getString(R.string.shareMsg), playList.getShareLink());
            }

            // Returning false reports every item click, share included, as not consumed.
            return false;
        });
        popup.show();

    }

    @Override
    public int getItemCount() {
        return playLists.size();
    }

    /**
     * Adds no loading row; it passes the current count (e.g. 30 when 30 playlists are shown).
     * Without a listener it does nothing.
     */
    public void showLoading() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(playLists.size());
        }
    }

    public void hideLoading() {
    }

    /**
     * Static holder whose fields ButterKnife.bind fills through
     * PlayListAdapter$PlaylistViewHolder_ViewBinding.
     */
    static class PlaylistViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.channelImage)
        ImageView image;

        @BindView(R.id.totalVideos)
        TextView totalVideos;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.description)
        TextView description;
        @BindView(R.id.popup)
        ImageButton popup;
        @BindView(R.id.root)
        LinearLayout root;

        PlaylistViewHolder(View itemView) {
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
