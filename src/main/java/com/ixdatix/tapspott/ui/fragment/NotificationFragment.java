/*
 * Shows the signed-in user's notifications in a list, loaded a page at a time from the
 * notifications endpoint using the stored id and token. Setup follows the fragment lifecycle:
 * onAttach keeps the host as MainActivity, onCreate builds the API client and preferences,
 * onCreateView finds the views, and onViewCreated sets up the toolbar, wires the adapter and asks
 * for the first page. Later pages come in through onLoadMore. The adapter holds this fragment as
 * its listener, and every page lands in the one notifications list that the adapter was built
 * over.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.AppInterface;
import com.ixdatix.tapspott.listener.OnLoadMoreListener;
import com.ixdatix.tapspott.model.Notification;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.ixdatix.tapspott.ui.adapter.NotificationAdapter;
import com.ixdatix.tapspott.util.NetworkUtils;
import com.ixdatix.tapspott.util.ParserUtils;
import com.ixdatix.tapspott.util.UiUtils;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's notifications, newest page first, paged by a skip offset. A tap is handled by
 * NotificationAdapter through appInterface.
 */
public class NotificationFragment extends Fragment implements OnLoadMoreListener {

    private RecyclerView notificationRecycler;
    private TextView nothingHere;
    private View progress;
    private AppInterface appInterface;
    private MainActivity context;
    private APIInterface apiInterface;
    private PrefUtils preferences;
    /**
     * Filled and cleared only by loadNotifications. The same instance goes to the adapter, and
     * each change ends with notifyDataSetChanged.
     */
    private ArrayList<Notification> notifications = new ArrayList<>();
    private NotificationAdapter notificationAdapter;

    public NotificationFragment() {

    }

    public static NotificationFragment getInstance(AppInterface appInterface) {
        NotificationFragment fragment = new NotificationFragment();
        fragment.setArguments(new Bundle());
        fragment.setAppInterface(appInterface);
        return fragment;
    }

    public void setAppInterface(AppInterface appInterface) {
        this.appInterface = appInterface;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means the fragment can only be attached to a MainActivity; any other host
        // throws ClassCastException. The reference is later used for the toolbar and as the
        // Context everywhere.
        this.context = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        // onAttach has already run, so context is set by the time the preferences are fetched.
        preferences = PrefUtils.getInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        notificationRecycler = view.findViewById(R.id.notificationRecycler);
        nothingHere = view.findViewById(R.id.nothingHere);
        progress = view.findViewById(R.id.progress);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar belongs to the host activity, so the title, back arrow and back action set
        // here stay until another screen changes them.
        context.toolbar.setTitle(getString(R.string.notifications));
        context.toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.ic_arrow_back_white_24dp));
        context.toolbar.setNavigationOnClickListener(v -> context.onBackPressed());
        context.toolbar.setVisibility(View.VISIBLE);

        notificationRecycler.setLayoutManager(new LinearLayoutManager(context));
        // The adapter must exist before loadNotifications runs, because the reply callback calls
        // notifyDataSetChanged on it.
        notificationAdapter = new NotificationAdapter(context, notifications, appInterface, this);
        notificationRecycler.setAdapter(notificationAdapter);
        loadNotifications(0);
    }

    /**
     * skip 0 replaces the list, any other value appends. The scroll listener is off while a page
     * loads and comes back only after a non-empty page, so each page is asked for once.
     */
    private void loadNotifications(final int skip) {
        notificationRecycler.removeOnScrollListener(scrollListener);
        // Only the first page shows the full-screen progress and hides the empty text; later pages
        // leave the current rows visible.
        if (skip == 0) {
            nothingHere.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        }
        apiInterface.notifications(preferences.getIntValue("id", 0), preferences.getStringValue("token", ""), skip)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // The reply can arrive after the fragment has been detached; this returns
                        // before any view, list or context is touched.
                        if (!isAdded()) return;
                        progress.setVisibility(View.GONE);
                        // Clearing happens in the reply rather than before the call, so the old
                        // rows stay on screen until the new first page arrives.
                        if (skip == 0)
                            notifications.clear();
                        JSONObject object = null;
                        try {
                            // A null or non-JSON body throws here and leaves object null. The list
                            // then shows only what it already held, or nothing after a skip-0
                            // clear.
                            object = new JSONObject(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (object != null) {
                            if (object.optString("success").equals("true")) {
                                JSONArray array = object.optJSONArray("data");
                                // An empty or missing array leaves the scroll listener off, which
                                // ends paging. For example, a page of 0 items after 20 rows stops
                                // any further requests.
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        // Entries the parser returns as null are dropped, so a
                                        // page can add fewer rows than its array length.
                                        Notification notification = ParserUtils.parseNotification(array.optJSONObject(i));
                                        if (notification != null)
                                            notifications.add(notification);
                                    }
                                    notificationRecycler.addOnScrollListener(scrollListener);
                                }
                            } else {
                                UiUtils.showShortToast(context, object.optString("error"));
                            }
                        }
                        // Runs on every reply path, including an error reply, so a cleared list is
                        // redrawn and the empty text matches the list size.
                        notificationAdapter.notifyDataSetChanged();
                        nothingHere.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (!isAdded()) return;
                        progress.setVisibility(View.GONE);
                        nothingHere.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
                        // The scroll listener, removed when the call started, is not re-added
                        // here, so the rows already loaded stay but scrolling asks for no more.
                        NetworkUtils.onApiError(context);
                    }
                });
    }

    // Asks for the next page once the last item is fully visible.
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager == null) return;
            // Fires on the last row. For example, with 20 items it fires once position 19 is fully
            // visible, and it can fire on several scroll events while that holds.
            if (layoutManager.findLastCompletelyVisibleItemPosition() == notificationAdapter.getItemCount() - 1) {
                notificationAdapter.showLoading();
            }
        }
    };

    @Override
    public void onLoadMore(int skip) {
        // A non-zero skip appends the returned page after the current rows; 0 would reload the
        // list from the start.
        loadNotifications(skip);
    }
}
