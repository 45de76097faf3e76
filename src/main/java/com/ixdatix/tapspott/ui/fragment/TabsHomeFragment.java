/*
 * Shows one channel or category page: a header with image, cover, name and subscriber count, a
 * paged list of videos fetched from the server, and, for a channel the user owns, create, edit,
 * delete and share actions. Without a channel id in its arguments the fragment opens in create
 * mode; with one, onResume loads the first page through loadDetails. Each reply fills the header,
 * records whether the channel is the user's own and whether the user subscribes, and appends
 * videos to videoList, which the adapter shows. When the list's last row is fully visible the
 * adapter's loading footer appears, and onLoadMoreVideos loads the page at the skip it is given.
 * The app-level listener sits in a static field, so every instance shares the one set last.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.AppInterface;
import com.ixdatix.tapspott.model.ScreenState;
import com.ixdatix.tapspott.model.Video;
import com.ixdatix.tapspott.model.VideoListType;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.ixdatix.tapspott.ui.adapter.VideoListingAdapter;
import com.ixdatix.tapspott.ui.fragment.bottomsheet.AddToPlaylistBottomSheet;
import com.ixdatix.tapspott.util.AppUtils;
import com.ixdatix.tapspott.util.Fragments;
import com.ixdatix.tapspott.util.NetworkUtils;
import com.ixdatix.tapspott.util.ParserUtils;
import com.ixdatix.tapspott.util.UiUtils;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements VideoListingListener so the adapter built in setUpVideoRecycler can ask for more
 * pages, open an item's menu and toggle a wishlist entry through this fragment.
 */
public class TabsHomeFragment extends Fragment  implements VideoListingAdapter.VideoListingListener {

    /**
     * Argument key for the channel or category id; if it is absent from the arguments, the
     * fragment opens in create mode.
     */
    private static final String CHANNEL_ID = "channel_id";
    /**
     * Argument key whose value "CHANNEL", in any letter case, selects the channel endpoint and
     * subscribe views; any other value selects the category endpoint.
     */
    private static final String TYPE = "type";
    /**
     * The host activity, set in onAttach; used for the toolbar, Glide, toasts and fragment
     * navigation.
     */
    private MainActivity context;

    /**
     * Builds a fragment with an empty argument bundle, so onViewCreated finds no id and opens the
     * create-channel form. It also replaces the shared static listener.
     */
    public static TabsHomeFragment getInstance(AppInterface appInterface) {
        Bundle bundle = new Bundle();
        TabsHomeFragment fragment = new TabsHomeFragment();
        fragment.setArguments(bundle);
        fragment.setAppInterface(appInterface);
        return fragment;
    }
    /**
     * Builds an argument bundle with the id and type but creates no fragment. As a side effect it
     * stores listener in the static field, which every instance reads.
     */
    public static Bundle getValues(String channelId, String type, AppInterface listener) {
        Bundle bundle = new Bundle();
        bundle.putString(CHANNEL_ID, channelId);
        bundle.putString(TYPE, type);
        appInterface = listener;
        return bundle;
    }
    /**
     * Static, so the last value set by getInstance, getValues or setAppInterface is what each
     * instance passes to the adapter, the playlist sheet and the new tabs page.
     */
    public static AppInterface appInterface;

    public TabsHomeFragment() {
    }

    /**
     * The cast means this fragment can only attach to MainActivity; any other context throws
     * ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (MainActivity) context;
    }

    public void setAppInterface(AppInterface appInterface) {
        TabsHomeFragment.appInterface = appInterface;
    }


    @BindView(R.id.categoryRecycler)
    RecyclerView categoryRecycler;
    @BindView(R.id.nested_view)
    NestedScrollView nestedView;
    /**
     * Channel or category id; null means create mode. After a successful load it holds the
     * server's channel_id, which update, delete, subscribe and the playlist sheet send.
     */
    String id;
    private Unbinder unbinder;
    @BindView(R.id.channelImage)
    CircularImageView channelImage;
    @BindView(R.id.catName)
    TextView catName;
    @BindView(R.id.channelCover)
    ImageView channelCover;
    @BindView(R.id.subscribers)
    TextView subscribers;
    @BindView(R.id.subscribeDetailsLayout)
    FrameLayout subscribeDetailsLayout;
    @BindView(R.id.subscribeChannel)
    Button subscribeChannel;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.nothingHere)
    TextView nothingHere;
    @BindView(R.id.deleteChannel)
    ImageView deleteChannel;
    @BindView(R.id.shareChannel)
    ImageView shareChannel;
    @BindView(R.id.editChannelName)
    EditText editChannelName;
    @BindView(R.id.editDescription)
    EditText editDescription;
    @BindView(R.id.updateBtn)
    FloatingActionButton updateBtn;
    @BindView(R.id.rootLayout)
    CoordinatorLayout rootLayout;

    /**
     * Owned by this fragment and shared with every adapter built in setUpVideoRecycler; a
     * first-page reply clears it and each page appends to it.
     */
    private ArrayList<Video> videoList = new ArrayList<>();
    private MainActivity activity;
    private APIInterface apiInterface;
    private PrefUtils preferences;
    private String type;
    private VideoListingAdapter videoListingAdapter;
    /**
     * Chooses the channel or category endpoint and whether the subscribe views show; true until
     * the arguments say otherwise.
     */
    boolean isChannel = true;
    /**
     * Both stay false until the first reply sets them from the server's 1 or 0 flags; isMyChannel
     * picks the "owner" or "viewer" role for later loads.
     */
    boolean isMyChannel,isUserSubscribedChannel;
    VideoListType videoListType;
    /**
     * Static, so it holds the plain-text description from the most recent reply of any instance.
     */
    public static String aboutChannel;
    /**
     * Filled with the channel name from each reply and passed unchanged to the share call.
     */
    String shareLink;
    /**
     * isEditMode is toggled by the update button on an existing channel; isCreateMode is set once
     * when no id was given. Either one lets taps on the image or cover open the picker.
     */
    boolean isEditMode = false;
    boolean isCreateMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The API client and preferences are created once per fragment. Every request below reads
        // from them the stored user id (default 0) and token (default empty).
        activity = (MainActivity) getActivity();
        apiInterface = APIClient.getClient().create(APIInterface.class);
        preferences = PrefUtils.getInstance(activity);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_cat_home, container, false);
        // Binds the annotated view fields. They stay valid until unbinder.unbind() in
        // onDestroyView, which is why the load callback checks for a view before touching them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no arguments or no id, id stays null and type is never read, so isChannel keeps its
        // default of true.
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getString(CHANNEL_ID);
            if (id != null) {
                type = bundle.getString(TYPE);
                if (type.equalsIgnoreCase("CHANNEL")) {
                    isChannel = true;
                } else {
                    isChannel = false;
                }
            }
        }

        // The adapter must exist before any load, since loadDetails and the scroll listener use
        // videoListingAdapter.
        setUpVideoRecycler();
        // Create mode swaps the name label for edit fields and retitles the toolbar; no load
        // follows, because onResume skips a null id.
        if(id == null) {
            isCreateMode = true;
            handleVisiblity(isCreateMode);
            context.toolbar.setTitle(getString(R.string.createChannel));
        }
        // A placeholder avatar until a reply or the picker replaces it.
        Glide.with(context).load(R.drawable.user).into(channelImage);
        // Category pages hide the subscriber count and subscribe button; a later reply sets the
        // button's visibility again.
        subscribers.setVisibility(isChannel ? View.VISIBLE : View.GONE);
        subscribeChannel.setVisibility(isChannel ? View.VISIBLE : View.GONE);
    }

    /**
     * true shows the name and description inputs and hides the label, video list and subscribe
     * block; false does the reverse. Either way the empty text, spinner, delete and share icons
     * are hidden, and the button shows a check for saving or a pencil for editing.
     */
    public void handleVisiblity(boolean visibility) {
        catName.setVisibility(visibility ? View.GONE :View.VISIBLE);
        editDescription.setVisibility( visibility ? View.VISIBLE : View.GONE);
        categoryRecycler.setVisibility(visibility ? View.GONE : View.VISIBLE);
        editChannelName.setVisibility(visibility ? View.VISIBLE : View.GONE);
        subscribeDetailsLayout.setVisibility(visibility ? View.GONE : View.VISIBLE);
        nothingHere.setVisibility( View.GONE);
        progress.setVisibility( View.GONE);
        // Delete stays hidden after either mode switch; only updateUI shows it again, on the next
        // reply.
        deleteChannel.setVisibility(View.GONE);
        shareChannel.setVisibility(  View.GONE);
        updateBtn.setImageDrawable(ContextCompat.getDrawable(context,visibility ? R.drawable.ic_check_green_24dp :R.drawable.ic_edit_grey_24dp));
    }

    /**
     * Builds a new adapter over the same videoList on each call, so it shows whatever the list
     * holds. TYPE_HOME is passed as the list type, and this fragment is the listener.
     */
    private void setUpVideoRecycler() {
        categoryRecycler.setLayoutManager(new LinearLayoutManager(context));
        videoListingAdapter = new VideoListingAdapter(context, videoList, VideoListType
                .TYPE_HOME, appInterface, TabsHomeFragment.this);
        categoryRecycler.setAdapter(videoListingAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume and after a subscribe request, always reloading from skip 0 so the
        // header and list match the server. The role is "viewer" on the first load, since only a
        // reply sets isMyChannel, and "owner" on later loads of the user's own channel.
        if (id != null && !id.equalsIgnoreCase("")){
            loadDetails(0, id, isMyChannel ? "owner" : "viewer");
        }
    }


    /**
     * Loads one page of a channel or category. skip 0 clears the list and shows the spinner; any
     * other skip appends after hiding the adapter's loading footer. role is sent to the server as
     * "owner" or "viewer".
     */
    private void loadDetails(final int skip, String id, String role) {
        // Only a first page adds the scroll listener, so an empty last page ends the paging.
        if (skip == 0)
            updateViewState(ScreenState.STATE_LOADING);
        Call<String> callDetail;
        // Category and channel details use separate endpoints with the same arguments: user id,
        // token, id, role and skip.
        if (!isChannel) {
            callDetail = apiInterface.getCategoryDetails(
                    preferences.getIntValue("id", 0),
                    preferences.getStringValue("token", ""),
                    id, role, skip);
        } else {
            callDetail = apiInterface.getChannelDetails(
                    preferences.getIntValue("id", 0),
                    preferences.getStringValue("token", ""),
                    id,role, skip);
        }
        callDetail.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The response can arrive after the fragment is detached, or after the page it is a
                // tab of was left, when the bound views are gone.
                if (!isAdded() || getView() == null) return;

                // A first page replaces the list; a later page only removes the footer that the
                // scroll listener added.
                if (skip == 0) {
                    // Cleared before parsing so a reload does not duplicate videos; the list is
                    // told, so no old row stays when the reply brings none.
                    videoList.clear();
                    videoListingAdapter.notifyDataSetChanged();
                    updateViewState(ScreenState.STATE_LOADED);
                } else {
                    videoListingAdapter.hideLoading();
                }

                JSONObject jsonObject = null;
                try {
                    // A null or non-JSON body throws here and leaves jsonObject null, which the
                    // outer else turns into the error view.
                    jsonObject = new JSONObject(response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (jsonObject != null) {
                    // success is compared as a string, so a JSON boolean true also matches, since
                    // optString returns it as "true".
                    if (jsonObject.optString("success").equals("true")) {
                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        Log.e("String", String.valueOf(dataJson));
                        JSONObject json = dataJson.optJSONObject("details");

                        // The server's channel_id replaces id, so the later update, delete and
                        // subscribe calls send that value. A category's details carry none, and
                        // its id stays for the next page and reload.
                        TabsHomeFragment.this.id = json.optString("channel_id", id);
                        // Missing fields fall back to optString's empty string or optInt's 0, so a
                        // missing flag reads as not mine and not subscribed.
                        catName.setText(json.optString("name"));
                        shareLink =json.optString("name");
                        // Html.fromHtml strips the markup; the plain text goes to the static
                        // aboutChannel and the styled text to the edit field.
                        aboutChannel = Html.fromHtml(json.optString("channel_description")).toString();
                        editChannelName.setText(json.optString("name"));
                        editDescription.setText(Html.fromHtml(json.optString("channel_description")));
                        Glide.with(context).load(json.optString("image")).into(channelImage);
                        Glide.with(context).load(json.optString("cover")).into(channelCover);
                        isMyChannel = (json.optInt("is_my_channel") == 1);
                        isUserSubscribedChannel = (json.optInt("is_user_subscribed_the_channel") == 1);
                        // For example, no_of_subscribers 12 gives "12 " followed by the
                        // subscribers string.
                        subscribers.setText(String.format("%s %s",json.optString("no_of_subscribers"),getString(R.string.subscribers)));
                        // Only the exact string "0" shows subscribe; any other value, or a missing
                        // one, shows subscribed.
                        subscribeChannel.setText(json.optString("is_user_subscribed_the_channel").equalsIgnoreCase("0") ? getString(R.string.subscribe):getString(R.string.subscribed));
                        // Owners never see the button, and a category has none.
                        subscribeChannel.setVisibility(isMyChannel || !isChannel ? View.GONE : View.VISIBLE);
                        // Shows the delete and edit buttons only to the owner.
                        updateUI(isMyChannel);

                        JSONArray jsonArray = dataJson.optJSONArray("video_tapes");
                        if (jsonArray != null) {
                            // An empty page drops the scroll listener. STATE_LOADING adds it back
                            // on the next first-page load.
                            if (jsonArray.length() == 0)
                                categoryRecycler.removeOnScrollListener(videoScrollListener);
                            else {
                                // Appends after any rows from earlier pages; each element goes
                                // through ParserUtils.parseVideoData.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject videoJson = jsonArray.optJSONObject(i);
                                    videoList.add(ParserUtils.parseVideoData(videoJson));
                                }
                            }
                            videoListingAdapter.notifyDataSetChanged();
                            // Rebuilds the adapter over videoList after appending, so the recycler
                            // shows the full list.
                            setUpVideoRecycler();
                            // With skip 0 and no videos, the "nothing here" text shows. After a
                            // later empty page the list still holds earlier rows, so no error view
                            // appears.
                            if (videoList.isEmpty()) updateViewState(ScreenState.STATE_ERROR);
                        }
                    } else UiUtils.showShortToast(activity, jsonObject.optString("error"));
                } else {
                    // Reached only when the body could not be parsed; a reply whose success is not
                    // "true" just shows its error toast.
                    updateViewState(ScreenState.STATE_ERROR);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Unlike onResponse, this checks only isAdded, then marks the page as failed
                // whether it was the first page or a later one.
                if (!isAdded()) return;
                updateViewState(ScreenState.STATE_ERROR);
            }
        });
    }

    /**
     * Switches between the spinner, the list and the "nothing here" text. Exceptions, such as from
     * views already unbound, are printed and swallowed.
     */
    private void updateViewState(ScreenState state) {
        try {
            switch (state) {
                case STATE_LOADING:
                    // addOnScrollListener runs on every first-page load, including each reload
                    // from onResume.
                    categoryRecycler.addOnScrollListener(videoScrollListener);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, with 10 items in the adapter, position 9 becoming fully visible shows the
     * footer.
     */
    private RecyclerView.OnScrollListener videoScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (llm == null) return;
            int lastVisible = llm.findLastCompletelyVisibleItemPosition();
            // Shows the adapter's loading footer when the last item is fully visible.
            if (lastVisible == videoListingAdapter.getItemCount() - 1) {
                videoListingAdapter.showLoading();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound views are null; the load callback's getView check keeps a late
        // reply from using them.
        unbinder.unbind();
    }

    /**
     * skip comes from the adapter and is passed unchanged, so any value but 0 appends to the list.
     * The role follows the same rule as in onResume.
     */
    @Override
    public void onLoadMoreVideos(int skip) {
        loadDetails(skip, id, isMyChannel ? "owner" : "viewer");
    }

    /**
     * Show Pop Up Menu
     *
     * @param view      the view
     * @param position  the position of item
     */
    @Override
    public void showPopUpMenu(View view, int position) {
        // position indexes videoList, the list the adapter shows, so it must be a current row.
        Video video = videoList.get(position);
        PopupMenu popup = new PopupMenu(activity, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu, popup.getMenu());
        // The manage entry shows only to the owner, and the playlist entry only to a logged-in
        // user.
        popup.getMenu().findItem(R.id.view).setVisible(isMyChannel);
        popup.getMenu().findItem(R.id.addPlaylist).setVisible(preferences.getBooleanValue("isLoggedIn",false));

        popup.setOnMenuItemClickListener(menuitem -> {
            switch (menuitem.getItemId()) {
                case R.id.addPlaylist:
                    // Login is read from preferences again at tap time, not from when the menu was
                    // built.
                    if(preferences.getBooleanValue("isLoggedIn",false)) {
                        // id must parse as an int; after a load it holds the server's channel_id.
                        AddToPlaylistBottomSheet addToPlaylistBottomSheet = AddToPlaylistBottomSheet.getInstance(appInterface, true, Integer.parseInt(id), video.getVideoTapeId(), isMyChannel);
                        addToPlaylistBottomSheet.show(getChildFragmentManager(), addToPlaylistBottomSheet.getTag());
                    } else {
                        appInterface.notLoggedIn();
                    }
                    break;
                case R.id.share:
                    AppUtils.shareVideo(activity, getString(R.string.shareMsg), video.getShareUrl());
                    break;
                case R.id.view:
                    int videoId = video.getVideoTapeId();
                    appInterface.onVideoManagementClicked(videoId);
                    break;
            }
            // Returns false for every item, including those handled above.
            return false;
        });

        popup.show();
    }

    /**
     * Sends the wishlist request for this video with a fixed 0 argument. On success a toast shows
     * the server's message and the video's local flag is inverted. Otherwise the error text shows,
     * and a network failure goes to NetworkUtils.onApiError.
     */
    @Override
    public void addToWishlist(Video video, int position) {
        // The same wishlist toggle the video feeds send.
        apiInterface.addToWishlist(preferences.getIntValue("id", 0), preferences.getStringValue("token", ""), video.getVideoTapeId(), 0).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                JSONObject object = null;
                try {
                    object = new JSONObject(response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (object != null) {
                    if (object.optString("success").equals("true")) {
                        UiUtils.showShortToast(context, object.optString("message"));
                        // Only the Video object changes here; the adapter is not notified.
                        video.setWishListStatus(!video.getWishListStatus());
                    } else {
                        UiUtils.showShortToast(context, object.optString("error"));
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
     * Creates a channel, or updates the one in id when isEditMode is true, from the name and
     * description fields and any picked image and cover. A blank name or description stops with a
     * toast before any request. On success the current screen is popped and the channel's tabs
     * open.
     */
    protected void creteChannelInBackend(Uri imageToUpload,
                                         Uri coverToupload, boolean isEditMode) {

        // trim() makes a name of only spaces count as empty.
        if (editChannelName.getText().toString().trim().length() == 0) {
            UiUtils.showShortToast(context, getString(R.string.names_cant_be_empty));
            return;
        }
        if (editDescription.getText().toString().trim().length() == 0) {
            UiUtils.showShortToast(context, getString(R.string.descError));
            return;
        }

        // These stay null when nothing was picked, so the request goes out without that part.
        MultipartBody.Part coverBody = null;
        MultipartBody.Part imageBody = null;

        // Any failure resolving a path or reading a file is printed and leaves that part null; the
        // request still goes out.
        try {
            if (imageToUpload != null) {
                // Parsing any Media type file
                String filePath = getRealPathFromURIPath(imageToUpload, getActivity());
                File fileImage = new File(filePath);
                RequestBody fileReqBody = RequestBody.create(MediaType.parse("image/*"), fileImage);
                // The form field is "picture" and the file name sent is the file's absolute path;
                // the cover uses the field "cover".
                imageBody = MultipartBody.Part.createFormData("picture", fileImage.getAbsolutePath(), fileReqBody);
            }
            if (coverToupload != null) {
                // Parsing any Media type file
                String filePath = getRealPathFromURIPath(coverToupload, getActivity());
                File fileCover = new File(filePath);
                RequestBody fileReqBody = RequestBody.create(MediaType.parse("image/*"), fileCover);
                coverBody = MultipartBody.Part.createFormData("cover", fileCover.getAbsolutePath(), fileReqBody);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dialog is hidden in onResponse.
        UiUtils.showLoadingDialog(context);
        PrefUtils preferences = PrefUtils.getInstance(context);
        Call<String> callChannel;
        // Create mode reaches here with isEditMode false; only the update call also sends id.
        if(!isEditMode){
            callChannel = apiInterface.createChannel(preferences.getIntValue("id", 0),
                    preferences.getStringValue("token", ""), editChannelName.getText().toString(),
                    editDescription.getText().toString(),imageBody,coverBody);
        }
        else{
            callChannel= apiInterface.updateChannel(preferences.getIntValue("id", 0),
                    preferences.getStringValue("token", ""), editChannelName.getText().toString(),
                    editDescription.getText().toString(),id,imageBody,coverBody);
        }
        callChannel.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                UiUtils.hideLoadingDialog();

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (jsonObject != null) {
                    if (jsonObject.optString("success").equals("true")) {
                        UiUtils.showShortToast(context, jsonObject.optString("message"));
                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        // The returned id and name drive the new tabs page, so an update also
                        // reopens with the server's values.
                        String channelId = dataJson.optString("channel_id");
                        String channelName = dataJson.optString("name");
                        // Pops this screen before opening the channel tabs for the returned id and
                        // name. A channel just created is the user's own.
                        context.onBackPressed();
                        context.replaceFragmentWithAnimation(TabsFragment
                                .getStartIntent(channelId, channelName, "channel",isMyChannel || isCreateMode,appInterface), Fragments.FRAGMENTS[0],true);

                    } else {
                        UiUtils.showShortToast(context, jsonObject.optString("error"));
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                NetworkUtils.onApiError(context);
            }
        });    }

    /**
     * Turns a picked content Uri into a file path. With no cursor it falls back to the Uri's own
     * path; otherwise it reads the DATA column of the first row.
     */
    private String getRealPathFromURIPath(Uri contentURI, Activity activity) {
        Cursor cursor = activity.getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            return contentURI.getPath();
        } else {
            // Assumes at least one row and a DATA column; the cursor is closed before returning.
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }
    }

    /**
     * isImage routes the next picker result: true to the avatar, false to the cover. isCover is
     * set by a cover tap and cleared by its result.
     */
    boolean isCover;
    boolean isImage;

    /**
     * Picked Uris, kept until the next save sends them; a null Uri sends no part.
     */
    Uri imageToUpload  = null;
    Uri coverToUpload = null;
    /**
     * Handles taps on the bound header views. Image taps open the picker only in create or edit
     * mode; subscribe, delete and update act on id.
     */
    @OnClick({R.id.channelImage, R.id.channelCover, R.id.subscribeChannel, R.id.deleteChannel, R.id.updateBtn,R.id.shareChannel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.channelImage:
                isImage = true;
                // isImage is cleared only by a picker result or a cover tap.
                if(isCreateMode || isEditMode) callImagePicker();
                break;
            case R.id.channelCover:
                isCover = true;
                isImage = false;
                if(isCreateMode || isEditMode) callImagePicker();
                break;
            case R.id.subscribeChannel:
                // Both branches send the same subscribeOperations request through
                // unSubscribeChannel; only a user who is already subscribed is asked to confirm
                // first.
                if (preferences.getBooleanValue("isLoggedIn", false)) {
                    if (isUserSubscribedChannel) {
                        new AlertDialog.Builder(activity, R.style.AppTheme_Dialog)
                                .setTitle(R.string.unsubscribe)
                                .setMessage(R.string.sure_to_unsubscribe)
                                .setPositiveButton(R.string.yes,
                                        (dialog, which) -> {
                                            unSubscribeChannel();
                                        })
                                .setNegativeButton(R.string.no,
                                        (dialog, which) -> dialog.dismiss())
                                .show();
                    } else {
                        unSubscribeChannel();

                    }
                } else {
                    appInterface.notLoggedIn();
                }
                break;
            case R.id.deleteChannel:
                // The channel is deleted only after the user confirms.
                new AlertDialog.Builder(context, R.style.AppTheme_Dialog)
                        .setTitle(R.string.delete_confirmation)
                        .setMessage(R.string.delete_channel_message)
                        .setPositiveButton(R.string.yes, (di, i) -> {
                            deleteChannel();
                        }).setNegativeButton(R.string.no,
                        (di, i) -> di.dismiss()).show();
                break;
            case R.id.shareChannel:
                // shareLink holds the channel name from the last reply, or null before any reply.
                AppUtils.shareVideo(activity, getString(R.string.shareMsg), shareLink);
                break;
            case R.id.updateBtn:
                // Saves the channel, or switches into edit mode
                if(isCreateMode) {
                    updateBtn.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_check_green_24dp));
                    // !isCreateMode is false here, so this creates a new channel.
                    creteChannelInBackend(imageToUpload, coverToUpload, !isCreateMode);
                } else {
                    if(isEditMode){
                        // Sends the update, then leaves edit mode at once, before the reply
                        // arrives.
                        creteChannelInBackend(imageToUpload, coverToUpload, isEditMode);
                        isEditMode = false;
                        handleVisiblity(isEditMode);
                    } else {
                        // The first tap on an existing channel only switches to the edit form; the
                        // next tap saves.
                        isEditMode = true;
                        updateBtn.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_check_green_24dp));
                        handleVisiblity(isEditMode);
                    }
                }
                break;
        }
    }

    /**
     * Asks any app that handles ACTION_PICK for an image, with request code 100, which
     * onActivityResult matches. If no app handles the intent, startActivityForResult throws and a
     * toast shows.
     */
    private void callImagePicker() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 100);
        } catch (Exception e) {
            e.printStackTrace();
            UiUtils.showShortToast(getActivity(), "Sorry..No apps to perform Image picking.");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled picks and other request codes are ignored, which keeps the previous Uri.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (isImage) {
                imageToUpload = data.getData();
                Glide.with(this).load(data.getData()).into(channelImage);
                isImage = false;
            } else {
                coverToUpload = data.getData();
                Glide.with(this).load(data.getData()).into(channelCover);
                isCover = false;
            }
        }
    }
    /**
     * Called after each reply; only the owner sees the delete and edit buttons.
     */
    public void updateUI(boolean isMine) {
        deleteChannel.setVisibility(isMine ? View.VISIBLE : View.GONE);
        updateBtn.setVisibility(isMine ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks the server to delete the channel in id. On success a toast shows and the screen is
     * popped; otherwise the error text shows.
     */
    protected void deleteChannel() {

        UiUtils.showLoadingDialog(context);
        PrefUtils preferences = PrefUtils.getInstance(context);
        Call<String> deleteChannel = apiInterface.putChannelForDelete(preferences.getIntValue("id", 0),
                preferences.getStringValue("token", ""), id);
        deleteChannel.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                UiUtils.hideLoadingDialog();

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (jsonObject != null) {
                    if (jsonObject.optString("success").equals("true")) {
                        UiUtils.showShortToast(context, jsonObject.optString("message"));
                        context.onBackPressed();
                    } else {
                        UiUtils.showShortToast(context, jsonObject.optString("error"));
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
     * Sends the subscribe operation for id. On success the first page reloads through onResume, so
     * the count and button label come from the server.
     */
    protected void unSubscribeChannel() {

        UiUtils.showLoadingDialog(context);
        PrefUtils preferences = PrefUtils.getInstance(context);
        Call<String> unsubscribeChannel = apiInterface.subscribeOperations(preferences.getIntValue("id", 0),
                preferences.getStringValue("token", ""), id);
        unsubscribeChannel.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                UiUtils.hideLoadingDialog();

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (jsonObject != null) {
                    if (jsonObject.optString("success").equals("true")) {
                        UiUtils.showShortToast(context, jsonObject.optString("message"));
                        onResume();
                    } else {
                        UiUtils.showShortToast(context, jsonObject.optString("error"));
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                NetworkUtils.onApiError(context);
            }
        });
    }

}
