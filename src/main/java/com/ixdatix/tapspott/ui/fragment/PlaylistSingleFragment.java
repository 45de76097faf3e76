/*
 * Shows one playlist: a collapsing header with its title, description and video count, a paged
 * list of its videos, and actions to play all, share, edit or delete the playlist, or remove one
 * video from it. The ids are read from the arguments in onCreateView, and every onResume calls
 * loadPlaylistDetails with skip 0, which shows the loading state and refills videoList, the one
 * list shared with SinglePlaylistAdapter. Later pages come through the adapter's onLoadMoreVideos
 * callback with a non-zero skip and are appended. Header fields are written only while isFirstTime
 * is true, which onCreate and triggerAfterPlaylistCreated set.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.wang.avi.AVLoadingIndicatorView;
import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.AppInterface;
import com.ixdatix.tapspott.model.ScreenState;
import com.ixdatix.tapspott.model.Video;
import com.ixdatix.tapspott.model.VideoListType;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.ixdatix.tapspott.ui.adapter.SinglePlaylistAdapter;
import com.ixdatix.tapspott.ui.fragment.dialog.AddPlayListDialog;
import com.ixdatix.tapspott.util.AppUtils;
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
 * Serves as listener for the adapter (paging and the per-row menu) and for the edit dialog (reload
 * after saving).
 */
public class PlaylistSingleFragment extends Fragment implements SinglePlaylistAdapter.PlaylistListener, AddPlayListDialog.PlaylistCreated {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.noOfVideos)
    TextView noOfVideos;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.edit)
    ImageView edit;
    @BindView(R.id.share)
    ImageView share;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.collapsingToolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.appbarLayout)
    AppBarLayout appbarLayout;
    @BindView(R.id.playlistRecycler)
    RecyclerView playlistRecycler;
    @BindView(R.id.contentLayout)
    NestedScrollView contentLayout;
    @BindView(R.id.progress)
    AVLoadingIndicatorView progress;
    @BindView(R.id.noData)
    TextView noData;
    @BindView(R.id.rootLayout)
    CoordinatorLayout rootLayout;
    @BindView(R.id.playAll)
    FloatingActionButton playAll;
    MainActivity activity;
    private APIInterface apiInterface;
    private ArrayList<Video> videoList;
    private PrefUtils preferences;
    private SinglePlaylistAdapter singlePlaylistAdapter;
    /**
     * True while the header still has to be filled from the next successful reply; cleared after
     * that fill so later pages don't rewrite the title, count or icons.
     */
    boolean isFirstTime = true;
    boolean shouldDisplayItem;
    private AppInterface appInterface;
    private Unbinder unbinder;
    /**
     * The two ids are read from the arguments in onCreateView; shareLink stays null until the
     * first successful reply fills it.
     */
    String playlistId, viewType, shareLink;
    /**
     * Zero selects the user playlist endpoint, any other value the channel playlist endpoint;
     * getInt yields 0 when the argument is absent.
     */
    int channelId;
    /**
     * Set in onAttach; the cast there means the fragment only works when hosted by MainActivity,
     * otherwise attaching throws ClassCastException.
     */
    private MainActivity context;

    VideoListType videoListType;

    public PlaylistSingleFragment() {
        // The list is created once and later cleared or appended to, never replaced, so the
        // adapter built in setUpAdapter keeps seeing the same object.
        videoList = new ArrayList<>();

    }

    /**
     * The ids go into the arguments Bundle, which Android keeps if the fragment is recreated;
     * appInterface is only a field on this instance and is not kept that way.
     */
    public static PlaylistSingleFragment getInstance(String playlistId, String viewType, int channelId, AppInterface appInterface) {
        Bundle bundle = new Bundle();
        PlaylistSingleFragment fragment = new PlaylistSingleFragment();
        bundle.putString("playlist_id", playlistId);
        bundle.putString("view_type", viewType);
        bundle.putInt("channel_id", channelId);
        fragment.setArguments(bundle);
        fragment.setAppInterface(appInterface);
        return fragment;

    }

    public static Fragment getStartIntent(String playlistId, String viewType) {
        PlaylistSingleFragment playlistSingleFragment = new PlaylistSingleFragment();
        Bundle args = new Bundle();
        args.putString("playlist_id", playlistId);
        args.putString("view_type", viewType);
        playlistSingleFragment.setArguments(args);
        return null;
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
        preferences = PrefUtils.getInstance(context);
        isFirstTime = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_single_playlist, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Assumes arguments were set, as getInstance does; a fragment made without them would fail
        // here on a null Bundle.
        Bundle bundle = getArguments();
        playlistId = bundle.getString("playlist_id");
        viewType = bundle.getString("view_type");
        channelId = bundle.getInt("channel_id");
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment's layout has its own collapsing toolbar, so the activity's toolbar is
        // hidden while this screen is shown.
        this.context.toolbar.setVisibility(View.GONE);
        setUpAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page on every resume, so coming back to the screen replaces the
        // list instead of appending a second copy.
        loadPlaylistDetails(playlistId, channelId, 0);
    }

    private void setUpAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        playlistRecycler.setLayoutManager(layoutManager);
        // The adapter gets the shared videoList, so list edits followed by a notify call are
        // reflected on screen.
        singlePlaylistAdapter = new SinglePlaylistAdapter(context, videoList, videoListType, appInterface, this,true);
        playlistRecycler.setAdapter(singlePlaylistAdapter);
    }

    private void loadPlaylistDetails(String playlistId, int channelId, int skip) {
        // Only the first page switches the whole screen to loading; later pages keep the visible
        // list in place.
        if (skip == 0)
            updateViewState(ScreenState.STATE_LOADING);

        Call<String> playlistCall;
        // For example, getInstance(id, type, 0, cb) uses playlistView, while a channelId of 7 uses
        // getChannelPlaylistView with 7 passed through.
        if (channelId == 0)
            playlistCall = apiInterface.playlistView(preferences.getIntValue("id", 0),
                    preferences.getStringValue("token", ""),
                    playlistId, viewType, skip);
        else
            playlistCall = apiInterface.getChannelPlaylistView(preferences.getIntValue("id", 0), preferences.getStringValue("token", ""),
                    playlistId, channelId, viewType, skip);

        playlistCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The reply can arrive after the fragment left its activity, when the bound views
                // may already be cleared.
                if (!isAdded())
                    return;

                // Clearing when the first page answers makes a reload replace the list rather than
                // add to it.
                if (skip == 0)
                    videoList.clear();


                JSONObject root = null;
                try {
                    // A null or non-JSON body leaves root null, which takes the error branch
                    // below.
                    root = new JSONObject(response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (root != null) {
                    // The flag is compared as its string form, so a JSON true or the text "true"
                    // both count as success.
                    if (root.optString("success").equals("true")) {
                        JSONObject data = root.optJSONObject("data");
                        if (isFirstTime) {
                            title.setText(data.optString("title"));
                            description.setText(data.optString("description"));
                            noOfVideos.setText(data.optString("total_videos") + " " + getString(R.string.videos));
                            shareLink = data.optString("share_link");
                            // The server's is_my_channel flag decides the edit and delete icons; a
                            // viewType of "owner" then shows them regardless of that flag.
                            delete.setVisibility(data.optInt("is_my_channel") == 1 ? View.VISIBLE : View.GONE);
                            edit.setVisibility(data.optInt("is_my_channel") == 1 ? View.VISIBLE : View.GONE);
                            // The adapter gets the same title and count texts that Play All later
                            // passes to appInterface.
                            singlePlaylistAdapter.setPlaylistDetails(title.getText().toString(), noOfVideos.getText().toString());

                            if (viewType.equalsIgnoreCase("owner")) {
                                delete.setVisibility(View.VISIBLE);
                                edit.setVisibility(View.VISIBLE);
                            }
                            // Posting defers the title and colour change to the toolbar's message
                            // queue instead of applying it during this callback.
                            collapsingToolbar.post(() -> {

                                collapsingToolbar.setTitle(data.optString("title"));
                                collapsingToolbar.setCollapsedTitleTextColor(ContextCompat.getColor(context, R.color.white));
                                collapsingToolbar.setExpandedTitleColor(ContextCompat.getColor(context, R.color.black));
                            });
                            isFirstTime = false;
                        }


                        JSONArray dataArray = data.optJSONArray("video_tapes");
                        if (dataArray != null) {
                            // An empty page means there is nothing more to load
                            if (dataArray.length() == 0)
                                playlistRecycler.removeOnScrollListener(singleScrollListener);
                            else {
                                // Each parsed video is appended after rows from earlier pages, so
                                // the list grows page by page until an empty page arrives.
                                for (int i = 0; i < dataArray.length(); i++)
                                    videoList.add(ParserUtils.parseVideoData(dataArray.optJSONObject(i)));
                            }
                        }
                        // Loaded only hides the spinner; onDataChanged below decides between the
                        // list and the empty text.
                        updateViewState(ScreenState.STATE_LOADED);
                    } else {
                        UiUtils.showShortToast(context, root.optString("error"));
                        updateViewState(ScreenState.STATE_ERROR);
                    }

                    // Runs after both success and a server-reported error, so the adapter and the
                    // empty view always reflect the current list.
                    singlePlaylistAdapter.notifyDataSetChanged();
                    onDataChanged();
                } else
                    updateViewState(ScreenState.STATE_ERROR);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (!isAdded())
                    return;

                // A network failure shows the empty text; after a first-page load the list is
                // still hidden from the loading state.
                updateViewState(ScreenState.STATE_ERROR);
            }
        });
    }

    /**
     * An empty list shows the no-data text and hides the recycler; any rows reverse that.
     */
    private void onDataChanged() {
        boolean noData = videoList.isEmpty();
        this.noData.setVisibility(noData ? View.VISIBLE : View.GONE);
        playlistRecycler.setVisibility(noData ? View.GONE : View.VISIBLE);
    }

    /**
     * Views may already be unbound when a late callback calls this, hence the isAdded check.
     */
    private void updateViewState(ScreenState screenState) {
        if (!isAdded()) return;
        switch (screenState) {
            case STATE_LOADED: {
                progress.setVisibility(View.GONE);
                break;
            }

            case STATE_LOADING: {
                // Loading adds the scroll listener again, once, because an empty page removed it.
                // A reload therefore restarts paging.
                playlistRecycler.removeOnScrollListener(singleScrollListener);
                playlistRecycler.addOnScrollListener(singleScrollListener);
                playlistRecycler.setVisibility(View.GONE);
                noData.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                break;
            }

            // The recycler's visibility is left unchanged, so after a first-page request it stays
            // hidden behind the no-data text.
            case STATE_ERROR: {
                progress.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Asks the adapter to show its loading row once the last row is fully visible; with 10 items,
     * a last fully visible position of 9 triggers showLoading, any lower one returns. It runs on
     * each scroll event while at the bottom.
     */
    private RecyclerView.OnScrollListener singleScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int lastVisible = linearLayoutManager.findLastCompletelyVisibleItemPosition();

                if (lastVisible != singlePlaylistAdapter.getItemCount() - 1)
                    return;
                singlePlaylistAdapter.showLoading();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views and their click listeners; network callbacks that come back later
        // return early on isAdded.
        unbinder.unbind();
    }

    /**
     * Called by the adapter with the offset for the next page; a non-zero skip appends without the
     * full-screen loading state.
     */
    @Override
    public void onLoadMoreVideos(int skip) {
        loadPlaylistDetails(playlistId, channelId, skip);
    }

    @Override
    public void showPopUpMenu(View view, int position) {
        // The video and position are captured when the menu opens and reused when the removal is
        // confirmed.
        Video video = videoList.get(position);
        PopupMenu popup = new PopupMenu(context, view);

        popup.getMenuInflater().inflate(R.menu.menu_video, popup.getMenu());
        // Adding to a playlist and clearing all are hidden here, and the clear item is retitled as
        // removal from this playlist.
        popup.getMenu().findItem(R.id.addPlaylist).setVisible(false);
        popup.getMenu().findItem(R.id.clearAll).setVisible(false);
        popup.getMenu().findItem(R.id.clearVideo).setTitle(getString(R.string.removeFromPlaylist));

        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.clearVideo: {
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.addcard)
                            .setMessage(R.string.sureToRemoveFromList)
                            .setPositiveButton(R.string.yes, (dialog, id) -> {
                                // Removal only happens after the user confirms; the server call
                                // then updates the list on success.
                                removeVideoFromPlaylist(video.getVideoTapeId(), position);
                            })
                            .setNegativeButton(R.string.no, (dialog, which) -> {
                                dialog.cancel();
                            })
                            .show();
                    break;
                }
                case R.id.share:
                    AppUtils.shareVideo(context, getString(R.string.shareMsg), video.getShareUrl());
                    break;
            }
            // Returning false reports the click as not consumed.
            return false;
        });
        popup.show();
    }

    @OnClick({R.id.edit, R.id.delete, R.id.share, R.id.playAll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.playAll:
                try {
                    // Playing all starts at index 0 with the whole loaded list, so only videos
                    // fetched so far are queued; an empty list shows a toast instead.
                    if (!videoList.isEmpty()) {
                        appInterface.onVideoPlay(videoList.get(0), true, videoList, 0);
                        appInterface.getPlaylistDetails(title.getText().toString(), noOfVideos.getText().toString());
                    } else
                        Toast.makeText(context, getString(R.string.playlistPlayAllError), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.edit:
                // Integer.parseInt needs playlistId to be numeric text, otherwise a
                // NumberFormatException is thrown from this click.
                AddPlayListDialog addPlayListDialog = AddPlayListDialog.getInstance(false, this, shouldDisplayItem, this.channelId, Integer.parseInt(playlistId));
                addPlayListDialog.setPlaylisId(playlistId, this.channelId);
                addPlayListDialog.show(getChildFragmentManager(), addPlayListDialog.getTag());
                break;
            case R.id.share:
                AppUtils.shareVideo(context, getString(R.string.shareMsg), shareLink);
                break;
            case R.id.delete:
                deletePlaylist();
                break;
        }
    }

    /**
     * Asks for confirmation first; only the positive button reaches the server call.
     */
    public void deletePlaylist() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Dialog);
        builder.setTitle(R.string.delete_confirmation)
                .setMessage(R.string.delete_the_playlist)
                .setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                    deletePlaylistInBackend();
                })
                .setNegativeButton(R.string.no, (dialogInterface, i) -> {
                    dialogInterface.cancel();
                }).show();

    }

    /**
     * Shows a blocking loading dialog, sends the stored user id and token with the playlist id,
     * and leaves the screen through onBackPressed when the server reports success.
     */
    protected void deletePlaylistInBackend() {
        UiUtils.showLoadingDialog(context);
        PrefUtils prefUtils = PrefUtils.getInstance(context);
        apiInterface.deletePlaylist(prefUtils.getIntValue("id", 0),
                prefUtils.getStringValue("token", ""),
                playlistId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                UiUtils.hideLoadingDialog();
                JSONObject root = null;
                try {
                    root = new JSONObject(response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (root != null) {
                    if (root.optString("success").equals("true")) {
                        UiUtils.showShortToast(context, root.optString("message"));
                        context.onBackPressed();
                    } else
                        UiUtils.showShortToast(context, root.optString("error"));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                NetworkUtils.onApiError(context);
            }
        });
    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        context.onBackPressed();
    }

    /**
     * Called by the edit dialog after saving; resetting isFirstTime lets the skip-0 reload rewrite
     * the header with the edited details.
     */
    @Override
    public void triggerAfterPlaylistCreated() {
        isFirstTime = true;
        loadPlaylistDetails(playlistId, channelId, 0);
    }

    /**
     * Removes one video on the server and, only on success, from the local list at the position
     * captured by the menu.
     */
    protected void removeVideoFromPlaylist(int videoTapeId, int position) {
        UiUtils.showLoadingDialog(context);
        PrefUtils prefUtils = PrefUtils.getInstance(context);
        apiInterface.removeVideo(prefUtils.getIntValue("id", 0),
                prefUtils.getStringValue("token", ""),
                playlistId, videoTapeId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                UiUtils.hideLoadingDialog();
                JSONObject root = null;
                try {
                    root = new JSONObject(response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (root != null) {
                    if (root.optString("success").equals("true")) {
                        UiUtils.showShortToast(context, root.optString("message"));
                        removeAtPosition(position);
                    } else
                        UiUtils.showShortToast(context, root.optString("error"));
                } else
                    NetworkUtils.onApiError(context);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                NetworkUtils.onApiError(context);
            }
        });
    }

    /**
     * Removing position 2 from 5 videos leaves 4; notifyItemRemoved(2) animates the gap and
     * notifyItemRangeChanged(2, 4) rebinds the rows after it so their positions match the list
     * again.
     */
    private void removeAtPosition(int position) {
        videoList.remove(position);
        singlePlaylistAdapter.notifyItemRemoved(position);
        singlePlaylistAdapter.notifyItemRangeChanged(position, videoList.size());
    }

}
