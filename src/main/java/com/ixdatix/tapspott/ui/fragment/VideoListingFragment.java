/*
 * Shows a paged list of videos whose kind (home, trending, live, tags, history, spam or wishlist)
 * comes from the fragment arguments. The kind drives three things: the toolbar title and back
 * arrow, which API endpoint loadVideos calls, and which popup menu items appear. loadVideos(0)
 * clears the shared videos list and refills it from the first page. The adapter calls back through
 * onLoadMoreVideos with a larger skip to append further pages, until an empty page removes the
 * scroll listener. Removing or toggling items calls the server first and changes the local list
 * only after a successful response.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.AppInterface;
import com.ixdatix.tapspott.model.ScreenState;
import com.ixdatix.tapspott.model.Video;
import com.ixdatix.tapspott.model.VideoListType;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.ixdatix.tapspott.ui.adapter.VideoListingAdapter;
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
 * Acts as the adapter's listener, so row menus, wishlist taps and page requests from
 * VideoListingAdapter all come back to this fragment.
 */
public class VideoListingFragment extends Fragment implements VideoListingAdapter.VideoListingListener {
    @BindView(R.id.homeVideosRecycler)
    RecyclerView videosRecycler;
    @BindView(R.id.nothingHere)
    TextView nothingHere;
    /**
     * Only the tag factory fills these; for every other kind they stay null.
     */
    String tagId, tagName;
    private Unbinder unbinder;
    private APIInterface apiInterface;
    private VideoListingAdapter videosAdapter;
    private PrefUtils preferences;
    /**
     * The list handed to the adapter; adapter positions passed back to showPopUpMenu and
     * removeAtPosition index into it.
     */
    private ArrayList<Video> videos = new ArrayList<>();
    private VideoListType videoListType;
    private MainActivity activity;
    private AppInterface appInterface;
    /**
     * Bundle key for the VideoListType argument.
     */
    public static final String TYPE = "type";
    /**
     * Set in onAttach, so it is available before onCreate assigns activity, which points to the
     * same MainActivity.
     */
    private MainActivity context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not MainActivity.
        this.context = (MainActivity) context;
    }

    public static VideoListingFragment getInstance(AppInterface appListener, VideoListType videoListType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(TYPE, videoListType);
        VideoListingFragment fragment = new VideoListingFragment();
        fragment.setArguments(bundle);
        // The listener is held only in a field, not in the arguments, so a fragment the system
        // recreates from its arguments has none until setAppInterface is called again.
        fragment.setAppInterface(appListener);
        return fragment;
    }

    public static VideoListingFragment getInstance(AppInterface appListener, VideoListType videoListType, String tagId, String tagName) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(TYPE, videoListType);
        bundle.putString("tag_id", tagId);
        bundle.putString("tag_name", tagName);
        VideoListingFragment fragment = new VideoListingFragment();
        fragment.setArguments(bundle);
        fragment.setAppInterface(appListener);
        return fragment;
    }

    /**
     * Android recreates fragments through this no-argument constructor and restores state from the
     * arguments bundle.
     */
    public VideoListingFragment() {

    }

    public void setAppInterface(AppInterface appListener) {
        appInterface = appListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        // Builds a fresh API service from the shared client for this fragment's calls.
        apiInterface = APIClient.getClient().create(APIInterface.class);
        preferences = PrefUtils.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videos_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            videoListType = (VideoListType) bundle.getSerializable(TYPE);
            tagId = bundle.getString("tag_id");
            // Both stay null when the fragment was built with the two-argument factory.
            tagName = bundle.getString("tag_name");
        }
        // Must run after the arguments are read, because the toolbar switch needs videoListType
        // and the tag title needs tagName.
        setUpToolbar();
        return view;
    }

    /**
     * History, spam, live and tags show a back arrow, and a tap anywhere on the toolbar goes back;
     * wishlist, trending and home show no arrow.
     */
    public void setUpToolbar() {
        if (context.toolbar != null) {
            // Clears the whole-toolbar back tap an earlier screen set; the types below with a back
            // arrow set it again.
            context.toolbar.setOnClickListener(null);
            switch (videoListType) {
                case TYPE_HISTORY:
                    context.toolbar.setTitle(getString(R.string.history));
                    context.toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.ic_arrow_back_white_24dp));
                    context.toolbar.setOnClickListener(view -> context.onBackPressed());
                    break;
                case TYPE_SPAM:
                    context.toolbar.setTitle(getString(R.string.spam));
                    context.toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.ic_arrow_back_white_24dp));
                    context.toolbar.setOnClickListener(view -> context.onBackPressed());
                    break;
                case TYPE_WISHLIST:
                    context.toolbar.setTitle(getString(R.string.wishlist));
                    context.toolbar.setNavigationIcon(null);
                    break;
                case TYPE_TRENDING:
                    context.toolbar.setTitle(getString(R.string.trending));
                    context.toolbar.setNavigationIcon(null);
                    break;
                case TYPE_HOME:
                    context.toolbar.setTitle(getString(R.string.app_name));
                    context.toolbar.setNavigationIcon(null);
                    break;
                case TYPE_LIVE:
                    context.toolbar.setTitle(getString(R.string.liveVideo));
                    context.toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.ic_arrow_back_white_24dp));
                    context.toolbar.setOnClickListener(view -> context.onBackPressed());
                    break;
                case TYPE_TAGS:
                    context.toolbar.setTitle(tagName);
                    context.toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.ic_arrow_back_white_24dp));
                    context.toolbar.setOnClickListener(view -> context.onBackPressed());
                    break;

            }
            // Set for every kind, so the navigation callback goes back whether or not an arrow is
            // shown.
            context.toolbar.setNavigationOnClickListener(view -> context.onBackPressed());
            context.toolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videosRecycler.setLayoutManager(new LinearLayoutManager(context));
        // Recreated each time the view is created, with this fragment as the listener for row
        // actions and paging.
        videosAdapter = new VideoListingAdapter(context, videos, videoListType, appInterface, this);
        videosRecycler.setAdapter(videosAdapter);
        // The three per-user lists need a session, so a logged-out user gets notLoggedIn and no
        // request is sent.
        if (videoListType.equals(VideoListType.TYPE_HISTORY) || videoListType.equals(VideoListType.TYPE_SPAM) || videoListType.equals(VideoListType.TYPE_WISHLIST)) {
            if (preferences.getBooleanValue("isLoggedIn", false)) {
                loadVideos(0);
            } else {
                appInterface.notLoggedIn();
            }
        } else {
            loadVideos(0);
        }
    }

    /**
     * skip is the server offset. 0 means the first page or a full reload; larger values append
     * pages requested through onLoadMoreVideos.
     */
    private void loadVideos(final int skip) {
        Call<String> call;
        // Only the first page shows the full-screen loader and hides the list; later pages rely on
        // the adapter's footer.
        if (skip == 0)
            updateViewState(ScreenState.STATE_LOADING);
        switch (videoListType) {
            case TYPE_HISTORY:
                // A logged-out user sends id 0 and an empty token.
                call = apiInterface.historyVideos(preferences.getIntValue("id", 0), preferences.getStringValue("token", ""), skip);
                break;
            case TYPE_SPAM:
                call = apiInterface.spamVideos(preferences.getIntValue("id", 0), preferences.getStringValue("token", ""), skip);
                break;
            case TYPE_WISHLIST:
                call = apiInterface.wishListVideos(preferences.getIntValue("id", 0), preferences.getStringValue("token", ""), skip);
                break;
            case TYPE_TRENDING:
                call = apiInterface.trendingVideos(preferences.getIntValue("id", 0), preferences.getStringValue("token", ""), skip);
                break;
            case TYPE_LIVE:
                call = apiInterface.liveVideos(preferences.getIntValue("id", 0), preferences.getStringValue("token", ""), skip, "android", "chrome");
                break;
            case TYPE_HOME:
                call = apiInterface.homeVideos(preferences.getIntValue("id", 0), preferences.getStringValue("token", ""), skip);
                break;
            case TYPE_TAGS:
                call = apiInterface.getTagVideos(preferences.getIntValue("id", 0), preferences.getStringValue("token", ""), tagId, "android", skip);
                break;
            default:
                // Leaves the screen as it is, and with skip 0 the loading dialog stays open.
                return;
        }
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The response can arrive after the fragment was removed; without this check,
                // getString and view access would fail.
                if (!isAdded()) return;
                // For the first page, STATE_LOADED empties the list here. A reload after clear-all
                // therefore replaces the rows rather than adding to them.
                if (skip == 0) {
                    updateViewState(ScreenState.STATE_LOADED);
                    videosRecycler.setVisibility(View.VISIBLE);
                } else {
                    videosAdapter.hideLoading();
                }
                JSONObject object = null;
                try {
                    // A missing or non-JSON body throws here; object stays null, so nothing below
                    // runs.
                    object = new JSONObject(response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (object != null) {
                    // optString turns a JSON boolean true into "true", so both a boolean and the
                    // string "true" pass this check.
                    if (object.optString("success").equals("true")) {
                        JSONArray videos = object.optJSONArray("data");
                        if (videos != null) {
                            // An empty page ends paging. The listener is added again only by the
                            // next skip-0 load.
                            if (videos.length() == 0) {
                                // No more pages to fetch
                                videosRecycler.removeOnScrollListener(videoScrollListener);
                            } else {
                                for (int i = 0; i < videos.length(); i++) {
                                    // Qualified because the local JSONArray named videos hides the
                                    // field inside this block.
                                    VideoListingFragment.this.videos.add(ParserUtils.parseVideoData(videos.optJSONObject(i)));
                                }
                            }
                        }
                    } else {
                        // Public lists show the server error. Per-user lists react only when the
                        // stored session flag is off, and show nothing otherwise.
                        switch (videoListType) {
                            case TYPE_LIVE:
                            case TYPE_HOME:
                            case TYPE_TRENDING:
                            case TYPE_TAGS:
                                UiUtils.showShortToast(activity, object.optString("error"));
                                break;
                            case TYPE_HISTORY:
                            case TYPE_SPAM:
                            case TYPE_WISHLIST:
                                if (!preferences.getBooleanValue("isLoggedIn", false))
                                    activity.notLoggedIn();
                        }
                    }
                    // Runs for both success and error responses, so a cleared first page is
                    // redrawn even when nothing was added.
                    videosAdapter.notifyDataSetChanged();
                    // The local JSONArray is out of scope here, so this checks the field. An empty
                    // first page swaps the list for the empty-state text.
                    if (videos.isEmpty()) {
                        videosRecycler.setVisibility(View.GONE);
                        nothingHere.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (!isAdded()) return;
                // Leaves the list hidden and shows the empty-state text, whatever page was being
                // loaded.
                updateViewState(ScreenState.STATE_ERROR);
                NetworkUtils.onApiError(context);
            }
        });
    }

    /**
     * STATE_LOADING turns paging back on and shows the loader; STATE_LOADED resets the list for
     * fresh data; STATE_ERROR shows the empty text.
     */
    private void updateViewState(ScreenState screenState) {
        if (!isAdded()) return;
        switch (screenState) {
            case STATE_LOADING:
                videosRecycler.addOnScrollListener(videoScrollListener);
                videosRecycler.setVisibility(View.GONE);
                nothingHere.setVisibility(View.GONE);
                UiUtils.showLoadingDialog(context);
                break;
            case STATE_LOADED:
                // Clearing here, once the reply arrives, keeps old rows on screen until
                // replacement data comes in.
                videos.clear();
                videosAdapter.notifyDataSetChanged();
                UiUtils.hideLoadingDialog();
                break;
            case STATE_ERROR:
                UiUtils.hideLoadingDialog();
                nothingHere.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the two bound view fields are null, and callbacks that reach them will
        // throw.
        unbinder.unbind();
    }

    // Shows the loading footer once the last item is fully visible
    private RecyclerView.OnScrollListener videoScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager == null) return;
            // With 10 items, showLoading runs when row index 9, which is 10 - 1, is fully visible;
            // this repeats on every scroll event while that holds.
            if (layoutManager.findLastCompletelyVisibleItemPosition() == (videosAdapter.getItemCount() - 1)) {
                videosAdapter.showLoading();
            }
        }
    };


    @Override
    public void onLoadMoreVideos(int skip) {
        loadVideos(skip);
    }

    @Override
    public void showPopUpMenu(View view, final int position) {
        // position must be a valid index into videos at the moment the menu opens.
        final Video video = videos.get(position);
        PopupMenu popup = new PopupMenu(activity, view);
        popup.getMenuInflater().inflate(R.menu.menu_video, popup.getMenu());
        // Removal items stay only for history, spam and wishlist, the only kinds removeVideo
        // handles.
        switch (videoListType) {
            case TYPE_LIVE:
            case TYPE_TRENDING:
            case TYPE_HOME:
            case TYPE_TAGS:
                popup.getMenu().findItem(R.id.clearVideo).setVisible(false);
                popup.getMenu().findItem(R.id.clearAll).setVisible(false);
                break;
        }
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.clearVideo:
                    new AlertDialog.Builder(context, R.style.AppTheme_Dialog)
                            .setTitle(R.string.confirmation)
                            .setMessage(R.string.sureToRemoveFromList)
                            .setPositiveButton(R.string.yes, (dialog, which) -> removeVideo(video.getVideoTapeId(), 0, position))
                            .setNegativeButton(R.string.no, (dialog, which) -> dialog.cancel())
                            .show();
                    break;
                case R.id.clearAll:
                    new AlertDialog.Builder(context, R.style.AppTheme_Dialog)
                            .setTitle(R.string.confirmation)
                            .setMessage(R.string.sureToClearAll)
                            .setPositiveButton(R.string.yes, (dialog, which) -> removeVideo(video.getVideoTapeId(), 1, position))
                            .setNegativeButton(R.string.no, (dialog, which) -> dialog.cancel())
                            .show();
                    break;
                case R.id.share:
                    AppUtils.shareVideo(context, getString(R.string.shareMsg), video.getShareUrl());
                    break;
                case R.id.addPlaylist:
                    if (preferences.getBooleanValue("isLoggedIn", false)) {
                        appInterface.onAddingVideoPlaylist(false, 0, video.getVideoTapeId());
                    } else {
                        appInterface.notLoggedIn();
                    }
                    break;
            }
            // Returning false reports the click as not consumed by this listener.
            return false;
        });

        popup.show();
    }

    @Override
    public void addToWishlist(final Video video, final int position) {
        // This local instance hides the preferences field for the rest of the method.
        PrefUtils preferences = PrefUtils.getInstance(getActivity());
        apiInterface.addToWishlist(preferences.getIntValue("id", 0), preferences.getStringValue("token", ""), video.getVideoTapeId(), 0).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                UiUtils.hideLoadingDialog();
                // The screen may have been left meanwhile, its views unbound.
                if (!isAdded()) return;
                JSONObject object = null;
                try {
                    object = new JSONObject(response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (object != null) {
                    if (object.optString("success").equals("true")) {
                        UiUtils.showShortToast(getActivity(), object.optString("message"));
                        video.setWishListStatus(!video.getWishListStatus());
                        videosAdapter.notifyDataSetChanged();
                        // In the wishlist view a toggle means un-wishlisting, so the row is
                        // removed.
                        if (videoListType.equals(VideoListType.TYPE_WISHLIST))
                            removeAtPosition(position);
                    } else {
                        UiUtils.showShortToast(getActivity(), object.optString("error"));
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
     * Wishlist removal reuses the wishlist toggle endpoint, and spam has its own endpoint. Every
     * other kind goes to the history endpoint, though the menu only offers removal for these
     * three.
     */
    protected void removeVideo(int videoTapeId, int isClearAll, int position) {
        UiUtils.showLoadingDialog(getActivity());
        PrefUtils preferences = PrefUtils.getInstance(getActivity());
        Call<String> call;
        if (videoListType.equals(VideoListType.TYPE_WISHLIST))
            call = apiInterface.addToWishlist(preferences.getIntValue("id", 0), preferences.getStringValue("token", ""), videoTapeId, isClearAll);
        else if (videoListType.equals(VideoListType.TYPE_SPAM))
            call = apiInterface.removeSpamVideo(preferences.getIntValue("id", 0), preferences.getStringValue("token", ""), videoTapeId, isClearAll);
        else
            call = apiInterface.removeFromHistory(preferences.getIntValue("id", 0), preferences.getStringValue("token", ""), videoTapeId, isClearAll);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                UiUtils.hideLoadingDialog();
                // The screen may have been left meanwhile, its views unbound.
                if (!isAdded()) return;
                JSONObject object = null;
                try {
                    object = new JSONObject(response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (object != null) {
                    if (object.optString("success").equals("true")) {
                        UiUtils.showShortToast(getActivity(), object.optString("message"));
                        // One removal drops just that row locally; clear-all reloads from offset
                        // 0, which rearms paging.
                        if (isClearAll == 0)
                            removeAtPosition(position);
                        else
                            loadVideos(0);
                        // Reads the list as it is now; after clear-all the reload has not answered
                        // yet.
                        nothingHere.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
                    } else {
                        UiUtils.showShortToast(getActivity(), object.optString("error"));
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
     * Removing index 2 from 5 videos leaves 4. The adapter then hears of removal at 2 and a change
     * from 2 with count 4, so later rows rebind with their new positions.
     */
    private void removeAtPosition(int position) {
        videos.remove(position);
        videosAdapter.notifyItemRemoved(position);
        videosAdapter.notifyItemRangeChanged(position, videos.size());
    }
}
