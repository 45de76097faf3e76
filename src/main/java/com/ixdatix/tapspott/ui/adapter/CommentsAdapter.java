/*
 * Shows user comments in a RecyclerView, filling each row with the user's name, comment text,
 * picture and rating. Every row uses the same comment layout, with views bound through
 * ButterKnife. The User list is held by reference, so the caller must notify the adapter after
 * changing it.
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
import com.ixdatix.tapspott.model.User;

import java.util.ArrayList;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<User> userData;
    private Context context;
    private AppInterface appInterface;
    private LayoutInflater layoutInflater;




    public CommentsAdapter(Context context, ArrayList<User> userData, AppInterface appInterface) {
        this.userData = userData;
        this.appInterface = appInterface;

        this.context = context;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the same layout as the non-live rows of CommentAdapter, so its ids must include
        // channelName, comment, channelImage and ratingBar.
        View view = layoutInflater.inflate(R.layout.view_comment, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Always true here, because onCreateViewHolder only ever returns VideoViewHolder.
        if (holder instanceof VideoViewHolder) {
            User user = userData.get(position);
            VideoViewHolder viewHolder = (VideoViewHolder) holder;
            viewHolder.channelName.setText(user.getName());
            viewHolder.comment.setText(user.getComment());
            Glide.with(context).load(user.getPicture()).into(viewHolder.channelImage);
            // The rating arrives as a string and is parsed on each bind; "3.5" shows three and a
            // half stars, while a null or non-numeric value throws and stops the bind.
            viewHolder.rating.setRating(Float.parseFloat(user.getRating()));
        }

    }

    @Override
    public int getItemCount() {
        return userData.size();
    }


    static class VideoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.channelName)
        TextView channelName;
        @BindView(R.id.comment)
        TextView comment;
        @BindView(R.id.channelImage)
        CircularImageView channelImage;
        @BindView(R.id.ratingBar)
        MaterialRatingBar rating;

        VideoViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {

        LoadingViewHolder(View view) {
            super(view);
        }
    }


}
