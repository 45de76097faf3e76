/*
 * Shows a list of channels in a RecyclerView, one inflated row per entry, each with image, title,
 * subscriber count and video count. A row tap hands its Channel to the AppInterface callback when
 * one was given. Paging is driven from outside: a caller invokes showLoading, which asks the
 * OnLoadMoreListener for more items starting at the current list size. The channel list is held,
 * not copied, so the caller must notify the adapter after changing it.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.AppInterface;
import com.ixdatix.tapspott.listener.OnLoadMoreListener;
import com.ixdatix.tapspott.model.Channel;

import java.util.ArrayList;

public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Channel> channels;
    private OnLoadMoreListener loadMoreListener;
    private Context context;
    private AppInterface appInterface;
    private LayoutInflater layoutInflater;




    public ChannelAdapter(Context context, ArrayList<Channel> channels, AppInterface appInterface, OnLoadMoreListener loadMoreListener) {
        this.channels = channels;
        this.loadMoreListener = loadMoreListener;
        this.appInterface = appInterface;
        this.context = context;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same channel row, so each holder created here is a
        // ChannelViewHolder.
        View view = layoutInflater.inflate(R.layout.layout_channel, parent, false);
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Always true as onCreateViewHolder stands, since it returns no other holder type.
        if (holder instanceof ChannelViewHolder) {
            Channel channel = channels.get(position);
            ChannelViewHolder viewHolder = (ChannelViewHolder) holder;
            viewHolder.channelName.setText(channel.getTitle());
            // The count and the resource text are joined by one space; for example, 12 subscribers
            // gives "12" followed by a space and the subscribers string.
            viewHolder.subsc.setText(String.format("%s %s", String.valueOf(channel.getNoofsubscribers()), context.getResources().getString(R.string.subscribers)));
            // Glide loads the image asynchronously, so a recycled row can show its old image
            // briefly until the new one arrives.
            Glide.with(context).load(channel.getImage()).into(viewHolder.channelImage);
            viewHolder.channelVideos.setText(String.format("%s %s", String.valueOf(channel.getNoofvideos()), context.getResources().getString(R.string.videos)));
            // The lambda captures this row's Channel at bind time, so a rebind after the list
            // changes replaces it with the new entry.
            viewHolder.root.setOnClickListener(v -> {
                // The callback is optional; with a null AppInterface a tap does nothing.
                if (appInterface != null) {
                    appInterface.onChannelClicked(channel);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * Passes the current item count to the listener, for example 20 loaded channels asks for the
     * page starting at offset 20.
     */
    public void showLoading() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(channels.size());
        }
    }

    public void hideLoading() {
    }

    static class ChannelViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.root)
        View root;
        @BindView(R.id.channelImage)
        CircularImageView channelImage;
        @BindView(R.id.channelName)
        TextView channelName;

        @BindView(R.id.subsc)
        TextView subsc;

        @BindView(R.id.channelVideos)
        TextView channelVideos;

        ChannelViewHolder(View view) {
            super(view);
            // Fills the annotated fields through the generated
            // ChannelAdapter$ChannelViewHolder_ViewBinding, which throws if any id is missing from
            // the row.
            ButterKnife.bind(this, view);
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {

        LoadingViewHolder(View view) {
            super(view);
        }
    }


}
