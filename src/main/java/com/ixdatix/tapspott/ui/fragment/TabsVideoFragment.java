/*
 * Shows one channel's or category's videos in a paged list and offers a popup menu for each video.
 * Arguments built by getValues give the id, the type and whether the user owns the channel. Each
 * onResume then requests the first page from the channel or category endpoint, with role owner or
 * viewer. Replies fill videoList, which the adapter displays; scrolling so the last row is fully
 * visible calls the adapter's showLoading, and onLoadMoreVideos, part of the adapter's listener
 * interface, fetches later pages by skip. updateViewState switches between the loading dialog, the
 * list and the empty message.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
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
import com.ixdatix.tapspott.ui.adapter.SinglePlaylistAdapter;
import com.ixdatix.tapspott.ui.fragment.bottomsheet.AddToPlaylistBottomSheet;
import com.ixdatix.tapspott.util.AppUtils;
import com.ixdatix.tapspott.util.ParserUtils;
import com.ixdatix.tapspott.util.UiUtils;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TabsVideoFragment extends Fragment implements SinglePlaylistAdapter.PlaylistListener {

  private static final String TYPE = "type";
  /**
   * Static, so every instance shares whichever interface getValues or setAppInterface stored last;
   * it is passed to the adapter and used by the popup menu.
   */
  public static AppInterface appInterface;
  VideoListType videoListType;
  private SinglePlaylistAdapter singlePlaylistAdapter;
  private ArrayList<Video> videoList = new ArrayList<Video>();
  String id;
  String type;
  boolean isMyChannel;
  @BindView(R.id.homeVideosRecycler)
  RecyclerView homeVideosRecycler;
  @BindView(R.id.nothingHere)
  TextView nothingHere;

  private MainActivity activity;
  private APIInterface apiInterface;
  private PrefUtils preferences;

  private Unbinder unbinder;
  boolean isChannel = true;

  public TabsVideoFragment() {
    // Required empty public constructor
  }

  /**
   * The bundle set here carries no channel_id, so id stays null and onResume skips loading for a
   * fragment made this way.
   */
  public static TabsVideoFragment getInstance(AppInterface appInterface) {
    Bundle bundle = new Bundle();
    TabsVideoFragment fragment = new TabsVideoFragment();
    fragment.setArguments(bundle);
    fragment.setAppInterface(appInterface);
    return fragment;
  }

  /**
   * Returns only the arguments bundle, not a fragment, and as a side effect stores appInterface in
   * the static field.
   */
  public static Bundle getValues(String categoryId, String type, boolean isMyChannel,
      AppInterface appInterface) {
    Bundle bundle = new Bundle();
    bundle.putString("channel_id", categoryId);
    bundle.putString(TYPE, type);
    bundle.putBoolean("is_my_channel", isMyChannel);
    TabsVideoFragment.appInterface = appInterface;
    return bundle;
  }
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Throws ClassCastException if the host is not a MainActivity; onCreate repeats the same cast.
    activity = (MainActivity) context;
  }

  public void setAppInterface(AppInterface hostInterface) {
    TabsVideoFragment.appInterface = hostInterface;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.activity = (MainActivity) getActivity();
    // One Retrofit service per fragment instance; preferences supply the user id and token sent
    // with every page request.
    apiInterface = APIClient.getClient().create(APIInterface.class);
    preferences = PrefUtils.getInstance(activity);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_videos_list, container, false);
    unbinder = ButterKnife.bind(this, view);

    // Arguments must be set before the view is created, or bundle is null here and the next line
    // throws.
    Bundle bundle = getArguments();
    id = bundle.getString("channel_id");
    type = bundle.getString(TYPE);
    isMyChannel = bundle.getBoolean("is_my_channel");

    // Any type other than "CHANNEL", in any letter case, or none, selects the category endpoint.
    if ("CHANNEL".equalsIgnoreCase(type)) {
      isChannel = true;
    } else {
      isChannel = false;
    }

    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    setUpVideoRecycler();
  }

  private void setUpVideoRecycler() {
    // The adapter gets the same list object the requests later fill, so new items appear after
    // notifyDataSetChanged without building a new adapter.
    homeVideosRecycler.setLayoutManager(new LinearLayoutManager(activity));
    singlePlaylistAdapter =
        new SinglePlaylistAdapter(activity, videoList, videoListType, appInterface, this, false);
    homeVideosRecycler.setAdapter(singlePlaylistAdapter);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Loading on every resume, not once, reloads the first page each time the fragment returns.
    // For example, with isMyChannel true this sends role owner and skip 0.
    if (id != null && !id.equalsIgnoreCase("")) {
      loadVideos(0, id, isMyChannel ? "owner" : "viewer");
    }
  }

  private void loadVideos(final int skip, String id, String role) {
    // Only a first page adds the scroll listener and shows the loading dialog, which only a first
    // page's reply hides.
    if (skip == 0)
      updateViewState(ScreenState.STATE_LOADING);

    // Both endpoints take the same arguments; missing preferences fall back to the defaults given
    // in these calls.
    Call<String> call = null;
    if (!isChannel) {
      call = apiInterface.getCategoryBasedVideos(preferences.getIntValue("id", 0),
          preferences.getStringValue("token", ""), id, role, skip);
    } else {
      call = apiInterface.getChannelBasedVideos(preferences.getIntValue("id", 0),
          preferences.getStringValue("token", ""), id, role, skip);
    }
    call.enqueue(new Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        // The reply can arrive after the fragment is detached, or after the page it is a tab of was
        // left, and then nothing may touch views or the activity.
        if (!isAdded() || getView() == null) {
          return;
        }
        // A first page clears old items, which the adapter is told of, and hides the loading
        // dialog. Later pages only remove the adapter's loading row.
        if (skip == 0) {
          videoList.clear();
          singlePlaylistAdapter.notifyDataSetChanged();
          updateViewState(ScreenState.STATE_LOADED);
        } else {
          singlePlaylistAdapter.hideLoading();
        }

        // An unparsable or null body leaves jsonObject null, so the reply is dropped after the
        // view state above has already been updated.
        JSONObject jsonObject = null;
        try {
          jsonObject = new JSONObject(response.body());
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (jsonObject != null) {
          // optString turns a JSON boolean true into the text true, so this accepts either a
          // boolean or a string; any other reply shows the server's error text as a toast.
          if (jsonObject.optString("success").equals("true")) {
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null) {
              // An empty page means there are no more pages.
              if (jsonArray.length() == 0)
                homeVideosRecycler.removeOnScrollListener(videoScrollListener);
              for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                Video video = ParserUtils.parseVideoData(object);
                videoList.add(video);
              }
            }
            singlePlaylistAdapter.notifyDataSetChanged();
            // Example: a first-page reply with success true and an empty data array clears the
            // list, removes the scroll listener and leaves videoList empty, so nothingHere is
            // shown.
            if (videoList.isEmpty()) {
              updateViewState(ScreenState.STATE_ERROR);
            }
          } else {
            UiUtils.showShortToast(activity, jsonObject.optString("error"));
          }
        }
      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        // A failure on any page, first or later, switches to the error state, which hides the
        // loading dialog and shows nothingHere whether or not items are already listed.
        if (!isAdded()) {
          return;
        }
        updateViewState(ScreenState.STATE_ERROR);
      }
    });
  }

  private void updateViewState(ScreenState screenState) {
    // Exceptions are caught and printed, so an error while updating the views here does not
    // propagate into the network callback.
    try {
      switch (screenState) {
        case STATE_LOADING:
          // The same listener object is added on each first-page load, which happens on every
          // resume.
          homeVideosRecycler.addOnScrollListener(videoScrollListener);
          nothingHere.setVisibility(View.GONE);
          UiUtils.showLoadingDialog(activity);
          break;

        case STATE_LOADED:
          UiUtils.hideLoadingDialog();
          nothingHere.setVisibility(View.GONE);

          break;

        case STATE_ERROR:
          UiUtils.hideLoadingDialog();
          nothingHere.setVisibility(View.VISIBLE);
          break;
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private RecyclerView.OnScrollListener videoScrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);
      // The cast relies on the LinearLayoutManager set in setUpVideoRecycler.
      LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

      if (manager == null) {
        return;
      }

      int lastVisiblePosition = manager.findLastCompletelyVisibleItemPosition();
      // Example: with 10 items, fully seeing position 9 calls showLoading, and it is called again
      // on every scroll event while that row stays fully visible.
      if (lastVisiblePosition == (singlePlaylistAdapter.getItemCount() - 1)) {
        singlePlaylistAdapter.showLoading();
      }
    }
  };

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Nulls the bound views; replies that arrive later are stopped by the getView check in
    // onResponse.
    unbinder.unbind();
  }

  @Override
  public void onLoadMoreVideos(int skip) {
    // Later pages reuse the first page's id and role; only skip changes, as passed in by the
    // adapter.
    loadVideos(skip, id, isMyChannel ? "owner" : "viewer");
  }

  @Override
  public void showPopUpMenu(View view, int pos) {
    // pos must be a valid index into videoList; the chosen video is captured for the menu's click
    // handler.
    Video mVideo = videoList.get(pos);
    PopupMenu popupMenu = new PopupMenu(activity, view);
    MenuInflater inflater = popupMenu.getMenuInflater();
    inflater.inflate(R.menu.menu, popupMenu.getMenu());
    // The view item appears only on the user's own channel, and add-to-playlist only when logged
    // in.
    popupMenu.getMenu().findItem(R.id.view).setVisible(isMyChannel);
    popupMenu.getMenu().findItem(R.id.addPlaylist)
        .setVisible(preferences.getBooleanValue("isLoggedIn", false));

    popupMenu.setOnMenuItemClickListener(item -> {
      switch (item.getItemId()) {
        case R.id.addPlaylist:
          // Login is checked again at click time. id must parse as a decimal integer here, or
          // parseInt throws NumberFormatException.
          if (preferences.getBooleanValue("isLoggedIn", false)) {
            AddToPlaylistBottomSheet addToPlaylistBottomSheet =
                AddToPlaylistBottomSheet.getInstance(appInterface, true, Integer.parseInt(id),
                    mVideo.getVideoTapeId(), isMyChannel);
            addToPlaylistBottomSheet.show(getChildFragmentManager(),
                addToPlaylistBottomSheet.getTag());
          } else {
            appInterface.notLoggedIn();
          }

          break;
        case R.id.share:
          AppUtils.shareVideo(activity, getString(R.string.shareMsg), mVideo.getShareUrl());
          break;

        case R.id.view:
          int video_id = mVideo.getVideoTapeId();
          appInterface.onVideoManagementClicked(video_id);
          break;
      }

      return false;
    });
    popupMenu.show();
  }
}
