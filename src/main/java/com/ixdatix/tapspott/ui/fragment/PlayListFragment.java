/*
 * Shows a paged list of playlists, either the signed-in user's own or a channel's, and reloads it
 * from offset 0 on every resume. The arguments from getValues or getInstance set the channel id
 * and the isChannel and isMine flags in onCreateView. loadPlayLists then picks the matching API
 * call, and its callback fills the playLists list that the adapter shows. The scroll listener
 * shows the adapter's loading row at the end of the list, onLoadMore fetches the next offset, and
 * an empty page detaches the listener. updateViewState switches between the progress and
 * empty-state views, and a newly created playlist triggers a fresh load.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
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
import com.ixdatix.tapspott.model.PlayList;
import com.ixdatix.tapspott.model.ScreenState;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.ixdatix.tapspott.ui.adapter.PlayListAdapter;
import com.ixdatix.tapspott.ui.fragment.dialog.AddPlayListDialog;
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
 * Acts as the OnLoadMoreListener and as the add-playlist dialog's creation callback. The host must
 * be a MainActivity, because both onAttach and onCreate cast to it.
 */
public class PlayListFragment extends Fragment implements OnLoadMoreListener, AddPlayListDialog.PlaylistCreated {

    @BindView(R.id.playlistRecycler)
    RecyclerView playlistRecycler;
    @BindView(R.id.nothingHere)
    TextView nothingHere;
    @BindView(R.id.progress)
    View progress;
    @BindView(R.id.addPlayList)
    FloatingActionButton addPlaylist;
    @BindView(R.id.rootLayout)
    CoordinatorLayout rootLayout;
    /**
     * Role sent to the channel endpoint when the user is not the owner; otherwise "owner" is sent.
     */
    private static final String VIEWER = "viewer";
    /**
     * isMine shows the add button and is passed to the adapter; isChannel picks the endpoint and
     * decides whether the toolbar is set.
     */
    boolean isMine, isChannel;
    private PlayListAdapter playListAdapter;
    private PrefUtils preferences;
    /**
     * Changed in place, cleared or appended to, and never replaced, then announced with
     * notifyDataSetChanged on the adapter it was handed to.
     */
    private ArrayList<PlayList> playLists = new ArrayList<>();
    private Unbinder unbinder;
    private MainActivity activity;
    /**
     * Static, so every instance shares it and the last call to getValues or setAppInterface wins;
     * it is read when the adapter is built.
     */
    public static AppInterface appInterface;
    /**
     * Channel id from the "channel_id" argument; it stays 0 when the arguments came from
     * getInstance, which sets none.
     */
    int id;
    String type;
    private APIInterface apiInterface;


    /**
     * Only builds an arguments Bundle for a caller to attach. Unlike getInstance, it stores a
     * "type", which onCreateView compares with "channel" to set isChannel. It also sets the static
     * appInterface.
     */
    public static Bundle getValues(int id, String type, boolean isMine, AppInterface appInterface) {
        Bundle bundle = new Bundle();
        bundle.putInt("channel_id", id);
        bundle.putString("type", type);
        bundle.putBoolean("isMine", isMine);
        PlayListFragment.appInterface = appInterface;
        return bundle;
    }

    /**
     * Stores no "type" and no "channel_id", so onCreateView falls back to the stored isChannel
     * flag and id stays 0.
     */
    public static PlayListFragment getInstance(AppInterface appInterface, boolean isMine, boolean isChannel) {
        Bundle bundle = new Bundle();
        PlayListFragment playListFragment = new PlayListFragment();
        bundle.putBoolean("isMine", isMine);
        bundle.putBoolean("isChannel", isChannel);
        playListFragment.setArguments(bundle);
        playListFragment.setAppInterface(appInterface);
        return playListFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (MainActivity) context;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts at offset 0, and the callback then clears the list and refills it
        // from the first page.
        loadPlayLists(0);
    }

    public PlayListFragment() {
    }

    public void setAppInterface(AppInterface appInterface) {
        PlayListFragment.appInterface = appInterface;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        // One API service per fragment instance, reused for every page request.
        apiInterface = APIClient.getClient().create(APIInterface.class);
        preferences = PrefUtils.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        try {
            if (bundle != null) {
                id = bundle.getInt("channel_id");
            }
            type = bundle.getString("type");
            // The comparison ignores case, so "Channel" also selects channel mode; a missing type
            // leaves type null, and the call throws into the catch below.
            if (type.equalsIgnoreCase("channel")) {
                isChannel = true;
            } else {
                isChannel = false;
            }
        } catch (Exception e) {
            // Arguments from getInstance carry no type, so the flag is read directly
            e.printStackTrace();
            isChannel = bundle.getBoolean("isChannel");
        }

        isMine = bundle.getBoolean("isMine");


        // Own-playlist mode takes over the activity toolbar. Its back arrow goes back. Channel mode
        // leaves the toolbar untouched.
        if (!isChannel) {
            activity.toolbar.setTitle(getString(R.string.playlist));
            activity.toolbar.setNavigationIcon(ContextCompat.getDrawable(activity, R.drawable.ic_arrow_back_white_24dp));
            activity.toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
            activity.toolbar.setVisibility(View.VISIBLE);
        }
        // Only the owner gets the add button.
        addPlaylist.setVisibility(!isMine ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPlaylistRecycler();

    }

    private void setupPlaylistRecycler() {
        playlistRecycler.setLayoutManager(new LinearLayoutManager(activity));
        // Built in onViewCreated, after ButterKnife has bound playlistRecycler; the adapter gets
        // the id and isMine read in onCreateView.
        playListAdapter = new PlayListAdapter(activity, playLists, appInterface, this, isMine, id);
        playlistRecycler.setAdapter(playListAdapter);
    }

    /**
     * skip is the offset of the page to fetch: 0 restarts the list, and any other value appends to
     * it. For example, a skip of 20 keeps the items already loaded and adds the next page after
     * them.
     */
    private void loadPlayLists(int skip) {
        updateViewState(ScreenState.STATE_LOADING);
        // Channel mode calls channelPlaylist with role "owner" or VIEWER plus the channel id;
        // otherwise playLists always sends "owner". Both send the user id and token stored in
        // preferences.
        Call<String> call = isChannel ?
                apiInterface.channelPlaylist(preferences.getIntValue("id", 0), preferences.getStringValue("token", ""), !isMine ? VIEWER : "owner", id, skip)
                :
                apiInterface.playLists(preferences.getIntValue("id", 0), preferences.getStringValue("token", ""), "owner", skip);

        {
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // The response can arrive after the fragment is detached, or after the page it
                    // is a tab of was left, when its views may already be unbound.
                    if (!isAdded() || getView() == null) return;

                    updateViewState(ScreenState.STATE_LOADED);
                    // The list is cleared only when the response arrives, so the old items stay
                    // visible while the request runs.
                    if (skip == 0) {
                        playLists.clear();
                    } else {
                        // For a later page, the adapter's loading row is hidden before the new
                        // items are appended.
                        playListAdapter.hideLoading();
                    }
                    JSONObject result = null;
                    try {
                        // An unparseable body throws here and leaves result null, which ends in
                        // the error state below.
                        result = new JSONObject(response.body());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (result != null) {
                        // success is compared as a string; optString also turns a boolean true
                        // into "true".
                        if (result.optString("success").equals("true")) {
                            JSONArray data = result.optJSONArray("data");

                            if (data != null) {
                                int length = data.length();
                                if (length == 0) {
                                    // No more pages to load
                                    playlistRecycler.removeOnScrollListener(playlistScrollListener);
                                } else {
                                    for (int i = 0; i < length; i++) {
                                        playLists.add(ParserUtils.parsePlayList(data.optJSONObject(i)));
                                    }
                                }
                            }
                        } else {
                            // The list is left as it was, and the server's "error" text is shown
                            // as a toast.
                            UiUtils.showShortToast(activity, result.optString("error"));
                        }
                        playListAdapter.notifyDataSetChanged();
                        // An empty list after any response, such as an empty first page or a
                        // failure with nothing loaded, shows the nothingHere view.
                        if (playLists.isEmpty()) {
                            updateViewState(ScreenState.STATE_ERROR);
                        }
                    } else {
                        updateViewState(ScreenState.STATE_ERROR);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Only isAdded is checked here; if the views are already unbound,
                    // updateViewState catches the resulting exception.
                    if (!isAdded()) return;

                    updateViewState(ScreenState.STATE_ERROR);
                }

            });
        }
    }

    /**
     * The try keeps a null view field, as after onDestroyView while the fragment is still added,
     * from crashing a network callback.
     */
    private void updateViewState(ScreenState state) {

        try {
            if (!isAdded()) {
                return;
            }
            switch (state) {
                case STATE_LOADING:
                    // Every load turns end-of-list detection back on, once. An empty page turns it
                    // off again.
                    playlistRecycler.removeOnScrollListener(playlistScrollListener);
                    playlistRecycler.addOnScrollListener(playlistScrollListener);
                    nothingHere.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                    break;

                case STATE_LOADED:
                    progress.setVisibility(View.GONE);
                    break;

                case STATE_ERROR:
                    progress.setVisibility(View.GONE);
                    nothingHere.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }

    }


    private RecyclerView.OnScrollListener playlistScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            if (linearLayoutManager == null) return;

            // For example, with 10 items this calls showLoading when item 9 is fully visible, and
            // again on every later scroll event while the list stays at its end.
            int lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();

            // Reached the end of the list: show the loading row
            if (lastVisibleItem == (playListAdapter.getItemCount() - 1)) {
                playListAdapter.showLoading();
            }
        }
    };

    @OnClick(R.id.addPlayList)
    void onAddPlayList() {
        // Shown with the child fragment manager; it gets this fragment as its PlaylistCreated
        // callback, plus the current channel mode and id.
        AddPlayListDialog addPlayListDialog = AddPlayListDialog.getInstance(true, this, isChannel, id, 0);
        addPlayListDialog.show(getChildFragmentManager(), addPlayListDialog.getTag());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null, which the getView check and the try in
        // updateViewState guard against.
        unbinder.unbind();
    }

    @Override
    public void onLoadMore(int skip) {
        // The skip passed in becomes the request offset without any change.
        loadPlayLists(skip);
    }

    @Override
    public void triggerAfterPlaylistCreated() {
        // Reuses the reload in onResume, so the list is rebuilt from offset 0 and includes the new
        // playlist.
        onResume();
    }
}
