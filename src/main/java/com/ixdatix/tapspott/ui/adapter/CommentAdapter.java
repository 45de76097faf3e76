/*
 * Displays a list of comments, each with the author's channel name and image, the comment text and
 * a star rating. The isLive flag picks one of two row layouts for every row; both layouts must
 * provide the four view ids the ViewHolder looks up. Author images are fetched with Glide, keyed
 * per comment id, and shown behind a placeholder until loaded.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.model.Comment;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

    private List<Comment> comments;
    private Context context;
    private boolean isLive = false;
    LayoutInflater inflater;

     PrefUtils prefUtils;

    public CommentAdapter(Context context,boolean isLive, List<Comment> comments) {
        this.context = context;
        this.comments = comments;
        this.isLive = isLive;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        prefUtils = PrefUtils.getInstance(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Both layouts are inflated for any viewType; only isLive, fixed at construction, chooses
        // between them.
        View view = inflater.inflate(isLive?R.layout.view_live_comment:R.layout.view_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Comment comment = comments.get(position);

        // A null entry binds nothing, so a recycled row keeps whatever the previous binding put in
        // it.
        if (comment != null) {
            holder.channelName.setText(comment.getChannelName());
            holder.comment.setText(comment.getUserComment());
            // Disabling the bar makes it display-only, so users cannot change the stored rating by
            // touching it.
            holder.ratingBar.setEnabled(false);
            holder.ratingBar.setRating(comment.getRating());
            // The comment id signature splits Glide's cache per comment, so two comments with the
            // same image URL are cached and refreshed separately; SOURCE keeps the downloaded
            // original on disk.
            Glide.with(context).load(comment.getChannelImage()).centerCrop().dontAnimate()
                    .signature(new StringSignature(comment.getId()))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.user)
                    .into(holder.channelImage);

            holder.channelImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            holder.channelName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private MaterialRatingBar ratingBar;
        private CircularImageView channelImage;
        private TextView channelName;
        private TextView comment;

        public ViewHolder(View convertView) {
            super(convertView);
            ratingBar = convertView.findViewById(R.id.ratingBar);
            channelImage = convertView.findViewById(R.id.channelImage);
            channelName = convertView.findViewById(R.id.channelName);
            comment = convertView.findViewById(R.id.comment);
        }
    }

}
