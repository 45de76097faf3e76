/*
 * Shows the channels of one category as a paged list, fetching them with getCategoriesChannelList
 * and growing the list as the user scrolls. The category id arrives through the arguments bundle,
 * and the shared static appInterface is handed to ChannelAdapter together with this fragment as
 * its load-more listener. Reaching the last fully visible row calls the adapter's showLoading,
 * onLoadMore turns a skip into another request, and each response either replaces the list (skip
 * 0) or appends to it. updateViewState keeps the scroll listener, empty-state text and progress
 * view in step with the request.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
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
import com.ixdatix.tapspott.ui.adapter.ChannelAdapter;
import com.ixdatix.tapspott.util.ParserUtils;
import com.ixdatix.tapspott.util.UiUtils;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryChannelsFragment extends Fragment implements OnLoadMoreListener {
    private static final String EXTRA_CHANNEL_SCREEN_TYPE = "channel_screen_type";
    /**
     * Static, so every instance shares one interface and the last value set wins.
     */
    public static AppInterface appInterface;
    @BindView(R.id.channelRecycler)
    RecyclerView channelRecycler;
    @BindView(R.id.nothingHere)
    TextView nothingHere;
    @BindView(R.id.progress)
    View progress;
    @BindView(R.id.addChannel)
    FloatingActionButton addChannel;
    boolean isMyChannel;
    /**
     * Read from the arguments in onViewCreated; channelType is stored there too, but only
     * channelId is sent with requests.
     */
    String channelId;
    String channelType;
    /**
     * Holds every page fetched so far; ChannelAdapter receives this same list, so additions here
     * appear after notifyDataSetChanged.
     */
    private ArrayList<Channel> channels = new ArrayList<>();
    private ChannelAdapter channelAdapter;
    private Unbinder unbinder;
    private APIInterface apiInterface;
    private PrefUtils preferences;
    private Context context;
    /**
     * The key getValues writes; onViewCreated reads the same key as the literal "type".
     */
    private static final String TYPE = "type";

    public void setAppInterface(AppInterface appInterface) {
        // Writes the static field, so the change applies to every instance, not only this one.
        this.appInterface = appInterface;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so the context stored here is ready when onCreate builds
        // preferences.
        this.context = context;
    }

    /**
     * Returns only the bundle; the fragment built inside is discarded. Because appInterface is
     * static, setAppInterface and the assignment after it write the same field, and the
     * assignment, running last, leaves it holding the argument.
     */
    public static Bundle getValues(String channelId, String type, AppInterface appInterface) {
        CategoryChannelsFragment fragment = new CategoryChannelsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channel_id",channelId);
        bundle.putString(TYPE,type);
        fragment.setArguments(bundle);
        fragment.setAppInterface(CategoryChannelsFragment.appInterface);
        CategoryChannelsFragment.appInterface = appInterface;
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance and reused by every page request.
        apiInterface = APIClient.getClient().create(APIInterface.class);
        preferences = PrefUtils.getInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_channels, container, false);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Requires arguments such as those from getValues; with none, getArguments returns null
        // and this line throws.
        channelId = bundle.getString("channel_id");
        channelType = bundle.getString("type");

        // Runs after binding because setUpChannelList uses channelRecycler.
        setUpChannelList();
        // The add button from the fragment_channels layout stays hidden on this screen.
        addChannel.setVisibility(View.GONE);
    }


    private void setUpChannelList() {
        channelRecycler.setLayoutManager(new LinearLayoutManager(context));
        channelAdapter = new ChannelAdapter(context, channels, appInterface, this);
        channelRecycler.setAdapter(channelAdapter);
        // The first request uses skip 0, so its response clears the list before filling it.
        loadChannels(0, channelId);
    }

    /**
     * Added and removed only through updateViewState and the empty-page branch of loadChannels.
     */
    private RecyclerView.OnScrollListener channelScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager == null) return;
            // With 20 items, position 19 triggers loading.
            int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
            // Fires on every scroll event while the last row is fully visible, so showLoading can
            // be called more than once before the next page arrives.
            if (lastVisiblePosition == channelAdapter.getItemCount() - 1) {
                channelAdapter.showLoading();
            }
        }
    };


    @Override
    public void onLoadMore(int skip) {
        loadChannels(skip, channelId);
    }

    private void loadChannels(int skip, String channelId) {
        // STATE_LOADING registers the scroll listener again, once, restoring it after an empty
        // page removed it.
        updateViewState(ScreenState.STATE_LOADING);
        // User id and token come from preferences, defaulting to 0 and "" when absent, and the
        // literal "android" is sent alongside the category id and skip.
        apiInterface.getCategoriesChannelList(preferences.getIntValue("id", 0), preferences.getStringValue("token", ""),
                channelId, "android", skip)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                        // Responses that arrive after the fragment is detached, or after the page it
                        // is a tab of was left, are dropped before touching views or the list.
                        if (!isAdded() || getView() == null) return;
                        // A first page replaces whatever was loaded before, so a reload starts
                        // from an empty list; later pages call hideLoading and keep the items
                        // already shown.
                        if (skip == 0) {
                            channels.clear();
                            updateViewState(ScreenState.STATE_LOADED);
                        } else
                            channelAdapter.hideLoading();
                        JSONObject jsonObject = null;
                        try {
                            // A null or non-JSON body throws here and leaves jsonObject null,
                            // which leads to the error state below.
                            jsonObject = new JSONObject(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (jsonObject != null) {

                            // optString returns "" for a missing key, so a response without
                            // success takes the toast branch, whose error text may itself be
                            // empty.
                            if (jsonObject.optString("success").equals("true")) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                if (jsonArray != null) {

                                    // An empty page means nothing more to fetch, so the scroll
                                    // listener is removed to stop further requests until the next
                                    // loadChannels call adds it back.
                                    if (jsonArray.length() == 0) {
                                        channelRecycler.removeOnScrollListener(channelScrollListener);
                                    } else {

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            channels.add(ParserUtils.parseChannel(jsonArray.optJSONObject(i)));
                                        }
                                        // Pages are appended, so positions of rows already shown
                                        // do not move when the whole list is refreshed.
                                        channelAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                UiUtils.showShortToast(context, jsonObject.optString("error"));
                            }
                        } else {
                            updateViewState(ScreenState.STATE_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                        // A network or conversion failure for any page, first or later, shows the
                        // nothing-here text.
                        if (!isAdded()) return;
                        updateViewState(ScreenState.STATE_ERROR);
                    }
                });
    }

    /**
     * progress is hidden in every state, and only STATE_ERROR shows nothingHere.
     */
    private void updateViewState(ScreenState screenState) {
        switch (screenState) {
            case STATE_LOADING:
                // removeOnScrollListener ignores a listener that is not registered, so this pair
                // works whether or not the empty-page branch removed it earlier.
                channelRecycler.removeOnScrollListener(channelScrollListener);
                channelRecycler.addOnScrollListener(channelScrollListener);
                nothingHere.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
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

    @OnClick({})
    public void onViewClicked(View view) {
        view.getId();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; a response arriving after this is dropped by the getView()
        // check in onResponse.
        unbinder.unbind();
    }
}
