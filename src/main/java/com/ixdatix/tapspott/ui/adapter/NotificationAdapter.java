/*
 * Lists notifications in a RecyclerView, with each row showing the message, creation date, a
 * Glide-loaded image and an unread marker. A row click first queues a request to the backend with
 * the stored user id and token. If an AppInterface was given, the click then passes the
 * notification's type, video tape id and channel id to it. The request is asynchronous, so the
 * listener runs before the server answers. showLoading asks the OnLoadMoreListener for more items
 * and passes the current item count.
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
import com.ixdatix.tapspott.listener.OnLoadMoreListener;
import com.ixdatix.tapspott.model.Notification;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;
import com.ixdatix.tapspott.util.NetworkUtils;
import com.ixdatix.tapspott.util.UiUtils;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private ArrayList<Notification> notifications;
    private LayoutInflater layoutInflater;
    private OnLoadMoreListener loadMoreListener;
    /**
     * This interface is optional; when it is null, a row click only sends the request.
     */
    private AppInterface appInterface;
    APIInterface apiInterface;

    public NotificationAdapter(Context context, ArrayList<Notification> notifications, AppInterface appInterface, OnLoadMoreListener loadMoreListener) {
        this.notifications = notifications;
        this.context = context;
        this.appInterface = appInterface;
        this.loadMoreListener = loadMoreListener;
        this.apiInterface = APIClient.getClient().create(APIInterface.class);
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = layoutInflater.inflate(R.layout.item_notification, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only NotificationViewHolder rows are filled; any other holder is left untouched.
        if (holder instanceof NotificationViewHolder) {

            final Notification notification = notifications.get(position);

            NotificationViewHolder notificationHolder = (NotificationViewHolder) holder;

            notificationHolder.title.setText(notification.getMessage());
            notificationHolder.date.setText(notification.getCreatedAt());

            // The unread marker is shown when getNotificationStatus is true and removed from the
            // layout otherwise.
            notificationHolder.unread.setVisibility(notification.getNotificationStatus() ? View.VISIBLE : View.GONE);

            Glide.with(context).load(notification.getPicture()).into(notificationHolder.notificationImage);

            notificationHolder.root.setOnClickListener(view -> {
                // The request is only queued here, and its result is not awaited before the
                // listener call below.
                makeNotificationsUnread();

                if (appInterface != null)
                    appInterface.onNotificationClick(notification.getNotificationType(),
                            notification.getVideoTapeId(), notification.getChannelId());
            });

        }
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Passes the number of items already held, so with 20 notifications loaded the listener
     * receives 20.
     */
    public void showLoading() {
        if (loadMoreListener != null)
            loadMoreListener.onLoadMore(notifications.size());
    }

    public void hideLoading() {

    }

    /**
     * Sends an asynchronous request with the stored id and token. A reply, successful or not,
     * changes no local state, and only a transport failure is reported, through
     * NetworkUtils.onApiError.
     */
    protected void makeNotificationsUnread() {
        PrefUtils preferences = PrefUtils.getInstance(context);
        apiInterface.makeNotificationsUnread(preferences.getIntValue("id", 0),
                preferences.getStringValue("token", ""))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        UiUtils.hideLoadingDialog();
                        JSONObject object = null;
                        try {
                            // Any exception, including one caused by a null body, is caught and
                            // leaves object null.
                            object = new JSONObject(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (object != null) {
                            if (object.optString("success").equals("true")) {
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        NetworkUtils.onApiError(context);
                    }
                });
    }

    /**
     * Holds the five row views, which ButterKnife.bind fills in the constructor.
     */
    static class NotificationViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.date)
        TextView date;

        @BindView(R.id.notificationImage)
        ImageView notificationImage;

        @BindView(R.id.unread)
        View unread;

        @BindView(R.id.notificationLayout)
        View root;

        NotificationViewHolder(View itemView) {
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
