/*
 * Lets the user pick playlists for a video and submit the choice. It can also jump to playlist
 * management instead. getInstance stores the video and channel ids and flags in arguments, and
 * setupDialog reads them back, inflates the layout and starts loading playlists. Loaded playlists
 * go into playlistModels, a list shared with AddToPlaylistAdapter, which refreshes on
 * notifyDataSetChanged. The done button joins the ids held in AddToPlaylistAdapter.playlistIds and
 * posts them with videoId. The sheet then closes on any JSON response.
 */
package com.ixdatix.tapspott.ui.fragment.bottomsheet;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;
import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.AppInterface;
import com.ixdatix.tapspott.model.PlayList;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;
import com.ixdatix.tapspott.ui.adapter.AddToPlaylistAdapter;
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

public class AddToPlaylistBottomSheet extends BottomSheetDialogFragment {
    APIInterface apiInterface;
    PrefUtils preferences;
    RecyclerView choosePlaylistRecycler;
    LinearLayout rootLayout;
    TextView noPlaylist;
    TextView done;
    /**
     * The same list instance is handed to the adapter in setPlaylistAdapter. loadPlayLists clears
     * and refills it in place, and replacing it with a new list would leave the adapter showing
     * the old one.
     */
    ArrayList<PlayList> playlistModels = new ArrayList<>();
    AddToPlaylistAdapter choosePlaylistAdapter;
    public static String VIDEO_ID = "videoId";
    public static String CHANNEL_ID = "channelId";
    public static String IS_CHANNEL = "isChannel";
    int videoId;
    int channelId;
    boolean isChannel;
    AppInterface appInterface;
    TextView addPlaylist;
    AVLoadingIndicatorView progressBar;
    boolean isMyChannel;
    Fragment fragment;

    /**
     * Ids and flags go into arguments and survive recreation. The AppInterface is only set on the
     * instance, so it does not survive, and the add-playlist label then only closes the sheet.
     */
    public static AddToPlaylistBottomSheet getInstance(AppInterface appInterface, boolean isChannel, int channelId, int videoId, boolean isMyChannel) {
        AddToPlaylistBottomSheet addToPlaylistBottomSheet = new AddToPlaylistBottomSheet();
        Bundle args = new Bundle();
        args.putInt(VIDEO_ID, videoId);
        args.putInt(CHANNEL_ID, channelId);
        args.putBoolean(IS_CHANNEL, isChannel);
        // This literal key must match the one read in setupDialog. It has no constant, unlike the
        // other three keys.
        args.putBoolean("is_my_channel", isMyChannel);
        addToPlaylistBottomSheet.setAppInterface(appInterface);
        addToPlaylistBottomSheet.setArguments(args);
        return addToPlaylistBottomSheet;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        final View contentView = View.inflate(getContext(), R.layout.layout_choose_playlist, null);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        preferences = PrefUtils.getInstance(getActivity());
        Bundle bundle = getArguments();
        // Without arguments, videoId and channelId stay 0 and both flags stay false.
        if (bundle != null) {
            this.videoId = bundle.getInt(VIDEO_ID);
            this.channelId = bundle.getInt(CHANNEL_ID);
            this.isChannel = bundle.getBoolean(IS_CHANNEL);
            isMyChannel = bundle.getBoolean("is_my_channel");
        }
        rootLayout = contentView.findViewById(R.id.rootLayout);
        choosePlaylistRecycler = contentView.findViewById(R.id.choosePlaylistRecycler);
        progressBar = contentView.findViewById(R.id.progress);
        done = contentView.findViewById(R.id.done);
        noPlaylist = contentView.findViewById(R.id.noPlaylists);
        addPlaylist = contentView.findViewById(R.id.addPlaylist);
        addPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appInterface != null)
                    appInterface.onPlayLists();
                dismiss();
            }
        });
        dialog.setContentView(contentView);
        // The adapter and the playlist request are set up only after the content view is in place,
        // because loadPlayLists and the adapter use the views found above.
        setPlaylistAdapter();
        doneOnClick();
        getDialog().show();
    }

    public void setAppInterface(AppInterface appInterface) {
        this.appInterface = appInterface;
    }

    public void doneOnClick() {
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addVideoPlaylist();
            }
        });
    }

    public void setPlaylistAdapter() {
        choosePlaylistRecycler.setHasFixedSize(true);
        choosePlaylistRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives the fragment and the shared list. The ids it collects are read
        // later from the static playlistIds by addVideoPlaylist.
        choosePlaylistAdapter = new AddToPlaylistAdapter(this, playlistModels);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        choosePlaylistRecycler.setItemAnimator(itemAnimator);
        choosePlaylistRecycler.setAdapter(choosePlaylistAdapter);
        loadPlayLists();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Joins the selected ids with a trailing comma. For example, ids "3" and "7" become "3,7,",
     * and no selection sends "". The user id and token come from preferences, and the "owner" role
     * is sent with videoId.
     */
    protected void addVideoPlaylist() {
        String totalIds = "";
        for (String playListId : AddToPlaylistAdapter.playlistIds) {
            totalIds += playListId + ",";
        }
        UiUtils.showLoadingDialog(getActivity());
        PrefUtils prefUtils = PrefUtils.getInstance(getActivity());
        apiInterface.addVideoPlaylist(prefUtils.getIntValue("id", 0),
                prefUtils.getStringValue("token", ""), totalIds, videoId, "owner").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                UiUtils.hideLoadingDialog();
                JSONObject responseObject = null;
                try {
                    // A null or non-JSON body leaves responseObject null. The loading dialog is
                    // already hidden, but the sheet stays open with no message.
                    responseObject = new JSONObject(response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (responseObject != null) {
                    // Success and failure both close the sheet. Only the toast text differs:
                    // "message" on success and "error" otherwise.
                    if (responseObject.optString("success").equals("true")) {
                        UiUtils.showShortToast(getActivity(), responseObject.optString("message"));
                        dismiss();
                    } else {
                        UiUtils.showShortToast(getActivity(), responseObject.optString("error"));
                        dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                NetworkUtils.onApiError(getActivity());
            }
        });
    }

    /**
     * Picks the request. Channel playlists are loaded only when the sheet is both for a channel
     * and for the user's own channel. Any other combination loads the user's own playlists. Either
     * way, the result fills the shared list.
     */
    private void loadPlayLists() {
        progressBar.setVisibility(View.GONE);
        Call call;
        if (isChannel && isMyChannel) {
            call = apiInterface.channelPlaylist(preferences.getIntValue("id", 0), preferences.getStringValue("token", ""), isMyChannel ? "owner" : "viewer", channelId, 0);
        } else
            call = apiInterface.playLists(preferences.getIntValue("id", 0), preferences.getStringValue("token", ""), "owner", 0);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The response can arrive after the sheet has closed. Returning early avoids
                // touching views and resources of a detached fragment.
                if (!isAdded())
                    return;
                // Clearing before parsing keeps a repeated load from appending duplicates.
                playlistModels.clear();
                JSONObject responseObject = null;
                try {
                    responseObject = new JSONObject(response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (responseObject != null) {
                    if (responseObject.optString("success").equals("true")) {
                        JSONArray jsonArray = responseObject.optJSONArray("data");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                playlistModels.add(ParserUtils.parsePlayList(jsonArray.optJSONObject(i)));
                            }
                        }
                        choosePlaylistAdapter.notifyDataSetChanged();
                        // The empty message appears only after a successful response with no
                        // playlists. A failed or unsuccessful response leaves it hidden.
                        if (playlistModels.isEmpty()) {
                            noPlaylist.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (!isAdded())
                    return;
            }
        });
    }
}
