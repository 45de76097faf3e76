/*
 * Shows a paged list of channels, either the user's own or the ones they subscribe to, chosen by a
 * screen type passed in the fragment arguments. View setup reads that type, sets the host toolbar
 * and the add button, and loads page zero. Each reply appends parsed channels to a list shared
 * with the adapter, which receives this fragment as its load-more listener and can ask for later
 * pages through onLoadMore. A scroll listener shows the adapter's loading footer when the last row
 * is fully in sight, and it is removed once a page comes back empty.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.AppInterface;
import com.ixdatix.tapspott.listener.OnLoadMoreListener;
import com.ixdatix.tapspott.model.Channel;
import com.ixdatix.tapspott.model.ScreenState;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.ixdatix.tapspott.ui.adapter.ChannelAdapter;
import com.ixdatix.tapspott.util.Fragments;
import com.ixdatix.tapspott.util.ParserUtils;
import com.ixdatix.tapspott.util.UiUtils;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChannelsFragment extends Fragment implements OnLoadMoreListener {


    @BindView(R.id.channelRecycler)
    RecyclerView channelRecycler;
    @BindView(R.id.nothingHere)
    TextView nothingHere;
    @BindView(R.id.progress)
    View progress;
    @BindView(R.id.addChannel)
    FloatingActionButton addChannel;
    /**
     * Bundle key under which getStartIntent stores the screen type and onViewCreated reads it
     * back.
     */
    private static final String EXTRA_CHANNEL_SCREEN_TYPE = "channel_screen_type";
    private AppInterface appInterface;
    private Unbinder unbinder;
    /**
     * Host activity, cast in onAttach; the fragment uses its toolbar and fragment replacement, so
     * any other host fails with a ClassCastException there.
     */
    private MainActivity context;
    /**
     * Passed by reference to the adapter, so items added or cleared here change what the adapter
     * shows after a notify.
     */
    private ArrayList<Channel> channels = new ArrayList<Channel>();
    private ChannelAdapter channelAdapter;
    /**
     * Only ever set to true, in onViewCreated for TYPE_MY_CHANNELS; it picks the request, the
     * toolbar title and whether the add button shows.
     */
    boolean isMyChannel;
    private APIInterface apiInterface;
    private PrefUtils preferences;
    private ChannelScreenType channelScreenType;
    public static ChannelScreenType channelType;

    public enum ChannelScreenType {
        TYPE_MY_CHANNELS,
        TYPE_SUBSCRIBED_CHANNEL
    }

    public ChannelsFragment() {

    }

    /**
     * Builds the fragment with the screen type in its arguments, which the framework keeps across
     * recreation, while the AppInterface is set directly on the instance and later handed to the
     * adapter.
     */
    public static ChannelsFragment getStartIntent(ChannelScreenType channelType, AppInterface appInterface) {

        ChannelsFragment fragment = new ChannelsFragment();
        Bundle b = new Bundle();
        b.putSerializable(EXTRA_CHANNEL_SCREEN_TYPE, channelType);

        fragment.setArguments(b);
        fragment.setAppInterface(appInterface);
        return fragment;
    }

    public void setAppInterface(AppInterface appInterface) {
        this.appInterface = appInterface;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        // onCreate runs after onAttach, so context already holds the host when the preferences are
        // fetched.
        preferences = PrefUtils.getInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channels, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments no list is set up and isMyChannel stays false, so the screen shows the
        // subscribed title and hides the add button.
        if (getArguments() != null) {
            channelScreenType = (ChannelScreenType) getArguments()
                    .getSerializable(EXTRA_CHANNEL_SCREEN_TYPE);

            if (channelScreenType.equals(ChannelScreenType.TYPE_MY_CHANNELS)) {
                isMyChannel = true;
            }
            onSetupComplete();
        }

        // Runs on every view creation, so the host toolbar gets a back arrow whose tap goes to the
        // activity's back handling.
        context.toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.ic_arrow_back_white_24dp));
        context.toolbar.setNavigationOnClickListener(v -> {
            context.onBackPressed();
        });
        context.toolbar.setTitle(getString(isMyChannel ? R.string.mychannels : R.string.subscribedchannels));
        addChannel.setVisibility(isMyChannel ? View.VISIBLE : View.GONE);


    }

    /**
     * Both types take the same path; the request differs only through isMyChannel, read later in
     * loadChannels.
     */
    void onSetupComplete() {

        switch (channelScreenType) {
            case TYPE_MY_CHANNELS:

                setUpChannelList();
                break;
            case TYPE_SUBSCRIBED_CHANNEL:
                setUpChannelList();

                break;
        }
    }

    private void setUpChannelList() {
        channelRecycler.setLayoutManager(new LinearLayoutManager(context));
        // A view made again (back from a channel) starts empty, so no old row asks for a later page.
        channels.clear();
        channelAdapter = new ChannelAdapter(context, channels, appInterface, this);
        channelRecycler.setAdapter(channelAdapter);
        loadChannels(0);
    }

    /**
     * skip is the paging offset sent to the server; zero means the first page, which resets the
     * list on reply, and any other value comes through onLoadMore and appends.
     */
    private void loadChannels(final int skip) {
        // Only a first page adds the scroll listener and shows the progress, which only a first
        // page's reply hides.
        if (skip == 0)
            updateViewState(ScreenState.STATE_LOADING);
        Call<String> call;
        // Both requests send the stored user id and token, falling back to 0 and an empty string
        // when none are saved; the own-channels call also passes "owner".
        if (isMyChannel) {
            call = apiInterface.getMyChannelList(preferences.getIntValue("id", 0), preferences.getStringValue("token", ""), "owner", skip);
        } else {
            call = apiInterface.getSubscribedList(preferences.getIntValue("id", 0), preferences.getStringValue("token", ""), skip);

        }
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A reply that arrives after the fragment is no longer added is dropped, since the
                // views and host it would touch are gone.
                if (!isAdded()) return;

                // Clearing again on the reply keeps a first page from being shown twice; a later
                // page only removes the adapter's loading footer.
                if (skip == 0) {
                    channels.clear();
                    updateViewState(ScreenState.STATE_LOADED);

                } else {
                    channelAdapter.hideLoading();
                }

                JSONObject object = null;
                // Any exception while parsing the body is caught and leaves object null, which
                // leads to the error state below.
                try {
                    object = new JSONObject(response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (object != null) {
                    // The flag is compared as a string, so any value other than "true" takes the
                    // toast branch with the server's "error" text.
                    if (object.optString("success").equals("true")) {
                        JSONArray array = object.optJSONArray("data");
                        if (array != null) {
                            // An empty data array ends paging, since removing the listener stops
                            // the footer from showing again; pages of 10, 10 and then 0 rows leave
                            // 20 rows and no further footer.
                            if (array.length() == 0) {
                                channelRecycler.removeOnScrollListener(channelScrollListener);
                            } else {
                                for (int i = 0; i < array.length(); i++) {
                                    channels.add(ParserUtils.parseChannel(array.optJSONObject(i)));
                                }
                                channelAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        UiUtils.showShortToast(context, object.optString("error"));

                    }
                    // The empty-state text shows only when no channel is held after this reply,
                    // whatever the success flag said.
                    if (channels.isEmpty())
                        updateViewState(ScreenState.STATE_ERROR);

                } else {
                    updateViewState(ScreenState.STATE_ERROR);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Same guard as above; any transport failure hides the progress and shows the
                // empty-state text.
                if (!isAdded()) return;
                updateViewState(ScreenState.STATE_ERROR);
            }
        });
    }

    /**
     * Maps each state onto the progress and empty-state views; only STATE_LOADING touches the
     * scroll listener.
     */
    private void updateViewState(ScreenState state) {
        switch (state) {
            case STATE_LOADING:
                channelRecycler.addOnScrollListener(channelScrollListener);
                nothingHere.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                break;
            case STATE_LOADED:
                progress.setVisibility(View.GONE);
                nothingHere.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                progress.setVisibility(View.GONE);
                nothingHere.setVisibility(View.VISIBLE);
                break;
        }
    }

    // Shows the loading footer once the last item is fully visible.
    private RecyclerView.OnScrollListener channelScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            if (layoutManager == null) return;

            // With 10 items, the footer is shown once position 9 is fully visible; the listener
            // itself sends no request.
            if ((layoutManager.findLastCompletelyVisibleItemPosition()) == channelAdapter.getItemCount() - 1) {
                channelAdapter.showLoading();
            }
        }
    };

    /**
     * Lists no ids, so no click is bound to this method; only the no-argument onViewClicked is
     * wired.
     */
    @OnClick({})
    public void onViewClicked(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and the add button's click listener; the channel list and
        // adapter fields stay set.
        unbinder.unbind();
    }


    @Override
    public void onLoadMore(int skip) {

        loadChannels(skip);

    }

    @OnClick(R.id.addChannel)
    public void onViewClicked() {

        context.replaceFragmentWithAnimation(TabsHomeFragment.getInstance(context), Fragments.FRAGMENTS[0], true);


    }
}
