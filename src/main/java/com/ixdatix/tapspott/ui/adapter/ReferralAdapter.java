/*
 * Binds referred users from a caller-held list to rows that show each user's name and a picture
 * loaded by Glide. The adapter keeps the list by reference, so its size and contents at bind time
 * decide what appears. Paging is driven from outside: showLoading forwards the current user count
 * to the OnLoadMoreListener, and hideLoading does nothing.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.ixdatix.tapspott.listener.OnLoadMoreListener;
import com.ixdatix.tapspott.model.User;

import java.util.ArrayList;

/**
 * Lists referred users (name and picture) in item_referral rows. onCreateViewHolder only ever
 * returns a UserViewHolder, so the LoadingViewHolder branch is never produced here.
 */
public class ReferralAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<User> users;
    private LayoutInflater layoutInflater;
    private Context context;
    private AppInterface appInterface;
    private OnLoadMoreListener loadMoreListener;

    public ReferralAdapter(Context context, ArrayList<User> users, OnLoadMoreListener loadMoreListener, AppInterface appInterface) {
        this.users = users;
        this.appInterface = appInterface;
        this.context = context;
        this.loadMoreListener = loadMoreListener;
        // The inflater is taken from the context's system service, so the context passed in must
        // not be null.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_referral, viewGroup,false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            final User user = users.get(position);
            final UserViewHolder userViewHolder = (UserViewHolder) holder;
            userViewHolder.userName.setText(user.getName());
            // Glide loads the picture asynchronously. Starting a new load into the same ImageView
            // replaces the request left by the row's previous user, so a reused holder ends up
            // showing this user's picture.
            Glide.with(context).load(user.getPicture()).into(userViewHolder.userImage);
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Holds two row views, filled by ButterKnife.bind when the holder is built.
     */
    static class UserViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.userImage)
        ImageView userImage;
        @BindView(R.id.userName)
        TextView userName;

        UserViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public void showLoading() {
        if (loadMoreListener != null) {
            // With 25 users loaded, onLoadMore receives 25. No call is made when the listener is
            // null.
            loadMoreListener.onLoadMore(users.size());
        }
    }

    public void hideLoading() {}
}
