/*
 * Runs the app's main screen: a fragment container that the bottom tabs and the AppInterface
 * callbacks switch between, and a bottom-sheet player that expands over the content or collapses
 * to a 60 dp mini bar. onVideoPlay fetches a video by id and parseVideoData parses it.
 * handleVideoType then sends it either to the YouTube player view or to the GiraffePlayer
 * VideoView, and suggestions and comments are requested for the same id. Like, wishlist, rating,
 * comment, subscribe, report and history actions post the stored user id and token and update the
 * shared video field from each reply. A Handler polls the notification count while the activity is
 * resumed, EventBus API events can log the user out, and PayPal results return through
 * onActivityResult using the invoice saved by onMakePayPalPayment.
 */
package com.ixdatix.tapspott.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.akexorcist.localizationactivity.core.OnLocaleChangedListener;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.aurelhubert.ahbottomnavigation.notification.AHNotification;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.youtubeplayer.utils.YouTubePlayerStateTracker;
import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.AppInterface;
import com.ixdatix.tapspott.listener.PlayVideoListener;
import com.ixdatix.tapspott.model.Channel;
import com.ixdatix.tapspott.model.Invoice;
import com.ixdatix.tapspott.model.PlayerState;
import com.ixdatix.tapspott.model.StaticPageType;
import com.ixdatix.tapspott.model.Tag;
import com.ixdatix.tapspott.model.User;
import com.ixdatix.tapspott.model.Video;
import com.ixdatix.tapspott.model.VideoListType;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;
import com.ixdatix.tapspott.network.events.APIEvent;
import com.ixdatix.tapspott.ui.adapter.CommentsAdapter;
import com.ixdatix.tapspott.ui.adapter.PlaylistVideosAdapter;
import com.ixdatix.tapspott.ui.adapter.SinglePlaylistAdapter;
import com.ixdatix.tapspott.ui.adapter.TagAdapter;
import com.ixdatix.tapspott.ui.fragment.ChannelsFragment;
import com.ixdatix.tapspott.ui.fragment.GoLiveFragment;
import com.ixdatix.tapspott.ui.fragment.NotificationFragment;
import com.ixdatix.tapspott.ui.fragment.PaidVideosFragment;
import com.ixdatix.tapspott.ui.fragment.PaymentsFragment;
import com.ixdatix.tapspott.ui.fragment.PlayListFragment;
import com.ixdatix.tapspott.ui.fragment.PlaylistSingleFragment;
import com.ixdatix.tapspott.ui.fragment.ProfileFragment;
import com.ixdatix.tapspott.ui.fragment.RedeemFragment;
import com.ixdatix.tapspott.ui.fragment.ReferAndEarnFragment;
import com.ixdatix.tapspott.ui.fragment.SearchFragment;
import com.ixdatix.tapspott.ui.fragment.SettingsFragment;
import com.ixdatix.tapspott.ui.fragment.StaticPageFragment;
import com.ixdatix.tapspott.ui.fragment.SubscriptionFragment;
import com.ixdatix.tapspott.ui.fragment.TabsFragment;
import com.ixdatix.tapspott.ui.fragment.VideoListingFragment;
import com.ixdatix.tapspott.ui.fragment.VideoManagementFragment;
import com.ixdatix.tapspott.ui.fragment.bottomsheet.AccountBottomSheet;
import com.ixdatix.tapspott.ui.fragment.bottomsheet.AddToPlaylistBottomSheet;
import com.ixdatix.tapspott.ui.fragment.bottomsheet.ChangePasswordDialog;
import com.ixdatix.tapspott.ui.fragment.dialog.InvoiceDialog;
import com.ixdatix.tapspott.ui.fragment.dialog.PaymentSuccessFullDialog;
import com.ixdatix.tapspott.ui.fragment.dialog.PushStatusDialog;
import com.ixdatix.tapspott.ui.fragment.dialog.RedirectLoginDialog;
import com.ixdatix.tapspott.util.AppUtils;
import com.ixdatix.tapspott.util.DisplayUtils;
import com.ixdatix.tapspott.util.Fragments;
import com.ixdatix.tapspott.util.NetworkUtils;
import com.ixdatix.tapspott.util.ParserUtils;
import com.ixdatix.tapspott.util.UiUtils;
import com.ixdatix.tapspott.util.sharedPref.PrefHelper;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tcking.github.com.giraffeplayer2.GiraffePlayer;
import tcking.github.com.giraffeplayer2.PlayerListener;
import tcking.github.com.giraffeplayer2.VideoView;

import timber.log.Timber;

import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * Passed as AppInterface, PlayVideoListener or payment interface to the fragments, adapters,
 * sheets and dialogs built below, and as PlayerListener to the GiraffePlayer VideoView. Most
 * navigation and player work for the screen therefore ends up in this one class.
 */
public class MainActivity extends BaseActivity implements AppInterface, InvoiceDialog.PaymentsInterface, PlayVideoListener, PlayerListener, OnLocaleChangedListener {
    public static final String VIEWER = "viewer";
    private static final String OWNER = "owner";
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Mode strings handed to TabsFragment.getStartIntent: CHANNEL from channel and notification
     * clicks, CATEGORY from the category label under the player.
     */
    private static final String CHANNEL = "channel";
    private static final String CATEGORY = "category";
    /**
     * Display names for the language chooser. Index i pairs with availableAppLanguageLocalStr[i],
     * so both arrays must keep the same order and length; index 1 saves "French" together with
     * "fr".
     */
    private final String[] availableAppLanguages = {
            "English",
            "French",
    };
    /**
     * Parallel arrays filled by parseResolutions in the iteration order of the video's resolutions
     * object. resolutionKeys[i] names the URL in resolutionUrls[i], and handleVideoType plays only
     * resolutionUrls[0].
     */
    public String[] resolutionKeys;
    public String[] resolutionUrls;
    /**
     * Suggestions and comments are cleared and refilled in place, and their adapters are then
     * refreshed with notifyDataSetChanged. playlistVideoList is instead replaced by reference in
     * onVideoPlay, and a new adapter is built for it.
     */
    ArrayList<Video> suggestionVideos = new ArrayList<>();
    ArrayList<User> commentList = new ArrayList<>();
    ArrayList<Video> playlistVideoList = new ArrayList<>();
    /**
     * Set to this in onCreate and handed to PaymentSuccessFullDialog after a successful PayPal
     * payment.
     */
    AppInterface appInterface;
    SinglePlaylistAdapter singlePlaylistAdapter;
    CommentsAdapter commentsAdapter;
    PlaylistVideosAdapter playlistVideosAdapter;
    /**
     * Saved by onMakePayPalPayment before the PayPal screen opens, and read by onActivityResult
     * when the result comes back.
     */
    Invoice invoice;
    /**
     * When true, the end of a video (GiraffePlayer onCompletion or YouTube state 0) opens the
     * entry at position + 1 in playlistVideoList.
     */
    boolean isPlayAllVideos;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.bottomNavigation)
    AHBottomNavigation bottomNavigation;
    @BindView(R.id.bottomSheetPlayer)
    View bottomSheet;
    @BindView(R.id.videoPlayer)
    FrameLayout videoPlayer;
    @BindView(R.id.suggestionsRecycler)
    RecyclerView suggestionsRecycler;
    /**
     * The video now on the player, replaced by the parsed server copy in parseVideoData. Every
     * action handler reads its id, channel and flags, and the like, wishlist and subscribe replies
     * write their flags back into it.
     */
    Video video;
    @BindView(R.id.views)
    TextView views;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.playerHolder)
    View playerHolder;
    @BindView(R.id.publishtime)
    TextView publishtime;
    @BindView(R.id.rating)
    AppCompatRatingBar rating;
    @BindView(R.id.userImage)
    ImageView userImage;
    @BindView(R.id.channelImage)
    CircularImageView channelImage;
    @BindView(R.id.channelName)
    TextView channelName;
    @BindView(R.id.addWishList)
    LikeButton addWishList;
    @BindView(R.id.subscribe)
    Button subscribe;
    @BindView(R.id.tags_list)
    RecyclerView tagsList;
    @BindView(R.id.ratingLayout)
    FrameLayout ratingLayout;
    @BindView(R.id.commentsView)
    RecyclerView commentsRecycler;
    @BindView(R.id.comment)
    EditText comment;
    @BindView(R.id.commentsLayout)
    LinearLayout commentsLayout;
    @BindView(R.id.userRatingDone)
    Button userRatingDone;
    @BindView(R.id.send)
    ImageButton send;
    @BindView(R.id.close_player)
    ImageView closePlayer;
    @BindView(R.id.miniPlayerDesc)
    TextView miniPlayerDesc;
    @BindView(R.id.pausePlayPlayer)
    ImageView pausePlayPlayer;
    @BindView(R.id.slide)
    ImageButton slide;
    @BindView(R.id.showAll)
    ImageButton showAll;
    @BindView(R.id.miniPlayerTitle)
    TextView miniPlayerTitle;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.category)
    TextView category;
    @BindView(R.id.popup)
    ImageButton popup;
    @BindView(R.id.thumbbutton)
    LikeButton thumbbutton;
    @BindView(R.id.playlistName)
    TextView playlistName;
    @BindView(R.id.playlistDetails)
    TextView playlistDetails;
    @BindView(R.id.playlistRecycler)
    RecyclerView playlistRecycler;
    @BindView(R.id.search)
    ImageView search;
    @BindView(R.id.account)
    ImageView account;
    @BindView(R.id.goLive)
    ImageView goLive;
    @BindView(R.id.playlistDetailsLayout)
    RelativeLayout playlistDetailsLayout;
    @BindView(R.id.playlistVideosLayout)
    FrameLayout playlistVideosLayout;
    @BindView(R.id.ratingpicture)
    CircularImageView ratingpicture;
    @BindView(R.id.ratingcomment)
    EditText ratingcomment;
    @BindView(R.id.playerLayout)
    View playerLayout;
    @BindView(R.id.playerContainer)
    View playerContainer;
    @BindView(R.id.liketext)
    TextView liketext;
    @BindView(R.id.ratingtext)
    TextView ratingtext;
    @BindView(R.id.videoDetailContainer)
    View videoDetailContainer;
    @BindView(R.id.playerMiniController)
    View playerMiniController;
    @BindView(R.id.report)
    TextView report;
    @BindView(R.id.addPlaylist)
    TextView addPlaylist;
    @BindView(R.id.period)
    TextView period;
    @BindView(R.id.description_layout)
    LinearLayout descriptionLayout;
    /**
     * Last playback second and total duration reported by the YouTube listener's onCurrentSecond
     * and onVideoDuration callbacks.
     */
    float currSec, dura;
    @BindView(R.id.youtube_player_view)
    YouTubePlayerView youtubePlayerView;
    /**
     * Assigned only in the onReady callback. Until then handleVideoType stores the id in
     * pendingYouTubeVideoId instead of loading it.
     */
    YouTubePlayer youTubePlayer;
    /** A YouTube video id opened before the player reported ready, loaded once it does. */
    String pendingYouTubeVideoId;
    YouTubePlayerStateTracker playerTracker;
    /**
     * isPlaying mirrors the YouTube player: set by state 3 and cleared by state 2 in
     * onStateChange, and read by the pause/play button. isPlayingFirst stays true until
     * handleVideoType has handled its first video.
     */
    boolean isPlaying, isPlayingFirst = true;
    /**
     * Set once the VideoView starts a path. handleVideoType releases the GiraffePlayer and clears
     * this when a YouTube video follows.
     */
    boolean mannualVideoPlayed = false;
    /**
     * Index of the playing entry in playlistVideoList. Completion passes position + 1 to
     * onVideoPlay to advance.
     */
    int position;
    String playlistId;
    Handler handler;
    /**
     * Polls the notification count and then reposts itself 10 seconds later, so one post keeps the
     * loop running until removeCallbacks. startStatusCheck schedules the first run 20 seconds
     * after resume.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getNotificationCount();
            handler.postDelayed(this, 10000);
        }
    };
    @BindView(R.id.channelLayout)
    LinearLayout channelLayout;
    private TabsFragment categoryFragment;
    /**
     * Locale codes stored under applanguagestr and passed to setLanguage. getSelectedLanguageStr
     * searches this array to find the current index.
     */
    private final String[] availableAppLanguageLocalStr = {
            "en",
            "fr"};
    private VideoListingFragment homeFragment;
    private VideoListingFragment trendingFragment;
    private VideoListingFragment liveVideoFragment;
    private VideoListingFragment wishListFragment;
    private StaticPageFragment staticPageFragment;
    private SubscriptionFragment myPlansFragment;
    private SubscriptionFragment plansFragment;
    private PaymentsFragment paymentsFragment;
    private SettingsFragment settingsFragment;
    private VideoManagementFragment videoManagementFragment;
    private PlayListFragment playListFragment;
    private PaidVideosFragment paidVideosFragment;
    private ReferAndEarnFragment referAndEarnFragment;
    private RedeemFragment redeemsFragment;
    private ChannelsFragment myChannelFragment;
    private ChannelsFragment subscribedChannels;
    private ProfileFragment profileFragment;
    private VideoListingFragment historyFragment;
    private VideoListingFragment spamFragment;
    private GoLiveFragment goLiveFragment;
    private NotificationFragment notificationFragment;
    /**
     * True for two seconds after the first Back press at the root; a second press inside that
     * window leaves the app.
     */
    private boolean doubleTapToExitApp = false;
    /**
     * currentLanguageIndex is the committed choice that the dialog opens with checked.
     * selectedLanguageIndex follows taps in the dialog and is copied over only when OK is pressed.
     */
    private int currentLanguageIndex;
    private int selectedLanguageIndex;
    private APIInterface apiInterface;
    /**
     * Captured once in setUpBottomSheetPlayer. onSlide then mutates these same objects and
     * reassigns them, and returns early if any of them stayed null.
     */
    private RelativeLayout.LayoutParams playerLayoutParams;
    private RelativeLayout.LayoutParams bottomNavParams;
    private LinearLayout.LayoutParams miniControllerParams;
    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * Created in code by setUpVideoView rather than bound from the layout.
     */
    private VideoView videoView;
    PrefUtils prefUtils;
    TagAdapter tagAdapter;
    ArrayList<Tag> tagsData = new ArrayList<>();
    /**
     * Sets up views, the fragments, the bottom bar, the player sheet, both players and the list
     * adapters. It then restores the saved language index, starts the YouTube player and wires the
     * like and wishlist buttons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        prefUtils = PrefUtils.getInstance(this);
        // Binding must come after setContentView and before every setUp call below, because those
        // calls use @BindView fields that are null until bound.
        ButterKnife.bind(this);
        AppUtils.permissionCheck(this);
        // Created here so that onResume, which runs after onCreate, can post the notification poll
        // onto it.
        handler = new Handler();
        setUpFragments();
        setUpBottomNavBar();
        setUpBottomSheetPlayer();
        onSetupComplete();
         setUpVideoView();
        setUpTagsAdapter();
        setUpAdapter();
        setUpCommentsAdapter();
        handleCommentsOnTextChanged();
        getSelectedLanguageStr();
        initializeYouTubeListener();
        // Starts with the down arrow because playlistVideosLayout starts hidden; the showAll
        // branch of onViewClicked keeps the arrow and the visibility in step.
        showAll.setBackgroundResource(R.drawable.arrow_down_white);
        appInterface = this;
        // When logged out, liked() shows the login prompt and unchecks the button again, so no
        // like appears that was never sent. unLiked() only shows the prompt.
        thumbbutton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                if (prefUtils.getBooleanValue("isLoggedIn", false)) {
                    likeVideo(true);
                } else {
                    notLoggedIn();
                    thumbbutton.setLiked(false);
                }
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                if (prefUtils.getBooleanValue("isLoggedIn", false)) {
                    likeVideo(false);
                } else {
                    notLoggedIn();
                }
            }
        });
        // Both directions send the same addWishList request. The stored wishlist flag is then
        // taken from the server's wishlist_status, not from the button.
        addWishList.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                if (prefUtils.getBooleanValue("isLoggedIn", false)) {
                    addWishList();
                } else {
                    notLoggedIn();
                    addWishList.setLiked(false);
                }
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                if (prefUtils.getBooleanValue("isLoggedIn", false)) {
                    addWishList();
                } else {
                    notLoggedIn();
                }
            }
        });
    }

    /**
     * Looks up the stored code (default "en") in availableAppLanguageLocalStr and sets both
     * indexes, so the language dialog opens with it checked. An unknown code leaves both at 0, the
     * first language.
     */
    private void getSelectedLanguageStr() {
        String selectedLang = prefUtils.getStringValue("applanguagestr", "en");
        for (int i = 0; i < availableAppLanguageLocalStr.length; i++) {
            if (selectedLang.equals(availableAppLanguageLocalStr[i])) {
                currentLanguageIndex = i;
                selectedLanguageIndex = i;
                break;
            }
        }
    }

    /**
     * Schedules the first poll 20 seconds out when isLoggedIn is set; this check defaults to true,
     * so a missing preference also starts polling. When logged out it removes any pending run
     * instead.
     */
    public void startStatusCheck() {
        if (prefUtils.getBooleanValue("isLoggedIn", true)) {
            handler.postDelayed(runnable, 20000L);
        } else {
            handler.removeCallbacks(runnable);
        }

    }

    /**
     * Restarts the notification poll that onPause stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        startStatusCheck();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The poll stops while the activity is in the background; onResume starts it again.
        handler.removeCallbacks(runnable);
    }

    /**
     * Shows the send button once the comment box holds at least one character. This watcher does
     * not hide it again when the box is emptied.
     */
    public void handleCommentsOnTextChanged() {
        comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (MainActivity.this.comment.length() >= 1) {
                    MainActivity.this.send.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    /**
     * Lays the tag chips out in rows that wrap, starting from the leading edge. tagsData is
     * refilled by parseVideoData before notifyDataSetChanged.
     */
    public void setUpTagsAdapter() {

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getApplicationContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        tagsList.setLayoutManager(layoutManager);
        tagAdapter = new TagAdapter(this, tagsData, this);
        tagsList.setAdapter(tagAdapter);
    }

    /**
     * The GiraffePlayer view fills videoPlayer and reports its events to this activity as
     * PlayerListener. handleVideoType later sets its path and starts it.
     */
    public void setUpVideoView() {
        videoView = new VideoView(this);
        videoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        videoView.setPlayerListener(this);
        videoPlayer.addView(videoView);
    }

    /**
     * Sets up bottom sheet player and adds a bottom sheet callback
     */
    private void setUpBottomSheetPlayer() {
        // Each cast is guarded by instanceof. A params field left null makes onSlide skip its
        // layout work.
        if (playerLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            playerLayoutParams = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
        }
        if (bottomNavigation.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            bottomNavParams = (RelativeLayout.LayoutParams) bottomNavigation.getLayoutParams();
        }
        if (playerMiniController.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            miniControllerParams = (LinearLayout.LayoutParams) playerMiniController.getLayoutParams();
        }
        // Not hideable, so dragging moves only between the 60 dp peek, which acts as the mini
        // player, and the expanded sheet. The sheet itself stays GONE until a video opens.
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        mBottomSheetBehavior.setHideable(false);
        mBottomSheetBehavior.setPeekHeight(DisplayUtils.dpToPx(60));
        mBottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
        bottomSheet.setVisibility(View.GONE);
    }

    /**
     * Callback for bottom sheet behaviour states
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        // Called on every drag frame with slideOffset from 0 (collapsed) to 1 (expanded). Values
        // outside that range are ignored.
        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
            Timber.tag(TAG).d("onSlide: %s", slideOffset);
            if (playerLayoutParams == null
                    || bottomNavParams == null || miniControllerParams == null)
                return;
            if (slideOffset < 0 || slideOffset > 1) return;
            // The bottom bar's bottom margin is recomputed by DisplayUtils from its current margin
            // and the offset, so the bar moves as the sheet is dragged.
            bottomNavParams.bottomMargin = DisplayUtils.getBottomBarHeightForPlayerScroll(MainActivity.this, bottomNavParams.bottomMargin, slideOffset);
            bottomNavigation.setLayoutParams(bottomNavParams);
            // FLAG_KEEP_SCREEN_ON is added to the window whenever the sheet moves.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            adjustBottomNavigationViews();
            // One margin value, derived from the current left margin and the offset, is applied to
            // both sides so the player resizes symmetrically.
            int desiredMargin = DisplayUtils.getDesiredMarginForPlayerScrolled(playerLayoutParams.leftMargin, slideOffset);
            playerLayoutParams.leftMargin = desiredMargin;
            playerLayoutParams.rightMargin = desiredMargin;
            playerLayout.setLayoutParams(playerLayoutParams);
            // The detail panel's opacity equals the offset; at 0.5 it is half transparent, and
            // when collapsed it is invisible.
            videoDetailContainer.setAlpha(slideOffset);
            // The first 5% of travel is the mini-player zone. The offset is multiplied by 20 into
            // the range 0..1 for the mini controller width (0.025 becomes 0.5), and both players
            // are held at 60 dp high.
            if ((slideOffset <= 0.05) && slideOffset >= 0) {
                miniControllerParams.width = DisplayUtils.getMiniControllerWidthAfterPlayerScrolled(MainActivity.this, miniControllerParams.width, slideOffset * 20);
                playerMiniController.setLayoutParams(miniControllerParams);
                videoPlayer.setLayoutParams(miniControllerParams);
                videoPlayer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(60)));
                youtubePlayerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(60)));

            } else if (slideOffset > 0.05 && slideOffset <= 1) {
                // Past 5% the mini controller shrinks to zero width and both players are set to
                // fill their parent.
                miniControllerParams.width = 0;
                playerMiniController.setLayoutParams(miniControllerParams);
                videoPlayer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                youtubePlayerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }

        }

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            playerLayout.requestLayout();
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                miniControllerParams.width = DisplayUtils.getMiniControllerWidthAfterPlayerScrolled(MainActivity.this, miniControllerParams.width, 0);
                playerMiniController.setLayoutParams(miniControllerParams);
                bottomNavigation.setVisibility(View.VISIBLE);
                bottomNavigation.restoreBottomNavigation(true);
            }
        }

        private void adjustBottomNavigationViews() {

        }
    };

    /**
     * Builds each tab and menu fragment once and keeps it in a field, so returning to a tab reuses
     * the same instance.
     */
    private void setUpFragments() {
        homeFragment = VideoListingFragment.getInstance(this, VideoListType.TYPE_HOME);
        trendingFragment = VideoListingFragment.getInstance(this, VideoListType.TYPE_TRENDING);
        liveVideoFragment = VideoListingFragment.getInstance(this, VideoListType.TYPE_LIVE);
        wishListFragment = VideoListingFragment.getInstance(this, VideoListType.TYPE_WISHLIST);
        historyFragment = VideoListingFragment.getInstance(this, VideoListType.TYPE_HISTORY);
        spamFragment = VideoListingFragment.getInstance(this, VideoListType.TYPE_SPAM);
        goLiveFragment = GoLiveFragment.getInstance();
        notificationFragment = NotificationFragment.getInstance(this);
        redeemsFragment = RedeemFragment.getInstance(this);
        settingsFragment = SettingsFragment.getInstance(this);
        paidVideosFragment = PaidVideosFragment.getInstance(this);
        myPlansFragment = SubscriptionFragment.getInstance(SubscriptionFragment.PlanType.TYPE_MY_PLANS, this);
        plansFragment = SubscriptionFragment.getInstance(SubscriptionFragment.PlanType.TYPE_PLANS, this);
        staticPageFragment = StaticPageFragment.getInstance(this);
        paymentsFragment = PaymentsFragment.getInstance(this);
        referAndEarnFragment = ReferAndEarnFragment.getInstance(this);
        profileFragment = ProfileFragment.getInstance(this);
        categoryFragment = TabsFragment.getInstance();
        videoManagementFragment = VideoManagementFragment.getInstance(this, 0);
        myChannelFragment = ChannelsFragment.getStartIntent(ChannelsFragment.ChannelScreenType.TYPE_MY_CHANNELS, this);
        subscribedChannels = ChannelsFragment.getStartIntent(ChannelsFragment.ChannelScreenType.TYPE_SUBSCRIBED_CHANNEL, this);
        // Home is shown without a back-stack entry, so Back on the home screen reaches the
        // double-press exit rule in onBackPressed instead of popping.
        replaceFragmentWithAnimation(homeFragment, Fragments.FRAGMENTS[0], false);
    }

    /**
     * Ignores null. CURRENT_FRAGMENT is updated before the commit, and the new fragment replaces
     * whatever R.id.container holds.
     */
    public void replaceFragmentWithAnimation(Fragment fragment, String tag, boolean addToBackStack) {
        if (fragment == null) return;
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        CURRENT_FRAGMENT = tag;
        // The entry is named by the tag, and popping it restores the previous fragment in the
        // container.
        if (addToBackStack) fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.replace(R.id.container, fragment);
        // commitAllowingStateLoss lets the swap run even after onSaveInstanceState. The cost is
        // that this change is not kept if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Static, so it is shared by every instance of this activity. It holds the tag of the last
     * fragment shown or the last tab tapped.
     */
    public static String CURRENT_FRAGMENT;
    /**
     * Add bottom nav items, configures default values and sets selected behaviour listener
     */

    private void setUpBottomNavBar() {
        AHBottomNavigationItem itemHome = new AHBottomNavigationItem(getString(R.string.bottom_bar_home), R.drawable.ic_home_white_24dp);
        AHBottomNavigationItem itemLive = new AHBottomNavigationItem(getString(R.string.live_videos), R.drawable.ic_account);
        AHBottomNavigationItem itemTrending = new AHBottomNavigationItem(getString(R.string.bottom_bar_trending), R.drawable.ic_trending_white_24dp);
        AHBottomNavigationItem itemWishList = new AHBottomNavigationItem(getString(R.string.wishlist), R.drawable.ic_playlist_add_grey_24dp);
        AHBottomNavigationItem itemNotifications = new AHBottomNavigationItem(getString(R.string.notifications), R.drawable.ic_notifications_active_white_24dp);
        AHBottomNavigationItem itemSettings = new AHBottomNavigationItem(getString(R.string.settings), R.drawable.ic_setting_white_24dp);
        bottomNavigation.addItem(itemHome);
        bottomNavigation.addItem(itemLive);
        bottomNavigation.addItem(itemTrending);
        bottomNavigation.addItem(itemNotifications);
        bottomNavigation.addItem(itemSettings);
        bottomNavigation.setDefaultBackgroundColor(ContextCompat.getColor(this, R.color.white));
        // Turning off behavior translation keeps the bar from sliding with scrolling content; only
        // the player code hides and restores it.
        bottomNavigation.setBehaviorTranslationEnabled(false);
        bottomNavigation.setAccentColor(ContextCompat.getColor(this, R.color.colorPrimary));
        bottomNavigation.setInactiveColor(ContextCompat.getColor(this, R.color.grey));
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        // Tab 0 matches homeFragment, which setUpFragments has already placed in the container.
        bottomNavigation.setCurrentItem(0);
        bottomNavigation.setTitleTextSize(DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(10));

        // Tab positions follow the order the items were added above: home, live, trending,
        // notifications, settings (the bar holds five at most; the wishlist opens from the account
        // sheet). Fragments.FRAGMENTS needs at least five entries because the position indexes it
        // directly.
        bottomNavigation.setOnTabSelectedListener((position, wasSelected) -> {
            // Every tap, including re-selecting the current tab (wasSelected is not checked),
            // collapses an expanded player and pushes a new back-stack entry.
            CURRENT_FRAGMENT = Fragments.FRAGMENTS[position];
            switch (position) {
                case 0:
                    setBottomSheetToCollapsed();
                    replaceFragmentWithAnimation(homeFragment, Fragments.FRAGMENTS[position], true);
                    break;
                case 1:
                    setBottomSheetToCollapsed();
                    replaceFragmentWithAnimation(liveVideoFragment, Fragments.FRAGMENTS[position], true);
                    break;
                case 2:
                    setBottomSheetToCollapsed();
                    replaceFragmentWithAnimation(trendingFragment, Fragments.FRAGMENTS[position], true);
                    break;
                case 3:
                    setBottomSheetToCollapsed();
                    replaceFragmentWithAnimation(notificationFragment, Fragments.FRAGMENTS[position], true);
                    break;
                case 4:
                    setBottomSheetToCollapsed();
                    replaceFragmentWithAnimation(settingsFragment, Fragments.FRAGMENTS[position], true);
                    break;
            }
            return true;
        });
    }

    /**
     * Acts only on the expanded state; a collapsed or dragging sheet is left as it is.
     */
    private void setBottomSheetToCollapsed() {
        if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * popBackStack is asynchronous, so getBackStackEntryCount does not change while the loop runs,
     * and one pop is queued per existing entry.
     */
    private void clearFragmentBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack();
        }
    }

    private int getFragmentBackStackSize() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    /**
     * Shows the suggestion list from suggestionVideos, which suggestionsData refills for each
     * video.
     */
    private void setUpAdapter() {
        suggestionsRecycler.setLayoutManager(new LinearLayoutManager(this));
        singlePlaylistAdapter = new SinglePlaylistAdapter(this, suggestionVideos, this);
        suggestionsRecycler.setAdapter(singlePlaylistAdapter);
    }

    private void setUpCommentsAdapter() {
        commentsRecycler.setLayoutManager(new LinearLayoutManager(this));
        commentsAdapter = new CommentsAdapter(this, commentList, this);
        commentsRecycler.setAdapter(commentsAdapter);
    }


    /**
     * Priority order: an expanded player collapses first. Then one fragment is popped. Only with
     * an empty back stack does the exit rule apply: at home, the first Back shows a toast and a
     * second Back within 2 seconds finishes.
     */
    @Override
    public void onBackPressed() {
        if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return;
        }
        if (getFragmentBackStackSize() > 0) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.popBackStack();
        } else if (doubleTapToExitApp) {
            super.onBackPressed();
        } else {
            doubleTapToExitApp = true;
            UiUtils.showShortToast(MainActivity.this, getString(R.string.press_again_to_exit));
            // A fresh Handler clears the flag after 2000 ms, so a later single Back only shows the
            // toast again.
            new Handler().postDelayed(() -> doubleTapToExitApp = false, 2000);
        }
    }

    /**
     * The isRegistered guards make repeated onStart calls harmless. Registration stays in place
     * while stopped and is removed in onDestroy.
     */
    @Override
    public void onStart() {
        super.onStart();
        registerEventBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    /**
     * Unregisters first, so later API events are not handled by this instance. Any code other than
     * 111 logs the user out on the server and clears isLoggedIn. Code 1005 passes that test too,
     * so it logs out and also stops the notification poll.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenExpiry(APIEvent apiEvent) {
        unregisterEventBus();
        if (apiEvent.getErrorCode() != 111) {
            logOutUserFromDevice();
            prefUtils.setValue("isLoggedIn", false);
        }
        if (apiEvent.getErrorCode() == 1005) {
            handler.removeCallbacks(runnable);
            prefUtils.setValue("isLoggedIn", false);
        }
    }

    private void logOutUserFromDevice() {
        doLogOutUser();
    }

    /**
     * Sends the logout request with the stored id and token. The local logout runs only when the
     * reply parses and success equals the string "true"; otherwise the loading dialog closes and
     * nothing else changes.
     */
    protected void doLogOutUser() {
        // api call in background and then
        UiUtils.showLoadingDialog(this);
        PrefUtils prefUtils = PrefUtils.getInstance(this);
        apiInterface.logOutUser(prefUtils.getIntValue("id", 0), prefUtils.getStringValue("token", "")).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                UiUtils.hideLoadingDialog();
                JSONObject jsonObject = null;
                try {
                    // For an unsuccessful HTTP status Retrofit gives a null body, which makes the
                    // constructor throw. The broad catch leaves jsonObject null, and the reply is
                    // then ignored.
                    jsonObject = new JSONObject(response.body());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    if (jsonObject.optString("success").equals("true")) {
                        UiUtils.showShortToast(MainActivity.this, jsonObject.optString("message"));
                        logOutUserInDevice();
                    }
                }


            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                NetworkUtils.onApiError(MainActivity.this);
            }
        });
    }

    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Tapping the collapsed player expands it. Close hides the whole sheet and pauses or stops
     * whichever player the current video uses, and any exception there is only printed. Pause/play
     * decides by the current video's type.
     */
    @OnClick({R.id.playerContainer, R.id.pausePlayPlayer, R.id.close_player})
    void onBottomSheetStuffClicked(View view) {
        switch (view.getId()) {
            case R.id.playerContainer:
                // show player sheet
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
            case R.id.close_player:
                bottomSheet.setVisibility(View.GONE);
                try {
                    if (video.getVideoType() == 3) {
                        if (youTubePlayer != null) {
                            youTubePlayer.pause();
                        }
                    } else {
                        videoView.getPlayer().stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.pausePlayPlayer:
                // play or pause video
                if (video.getVideoType() == 3) {
                    // For YouTube the toggle trusts isPlaying, which onStateChange keeps in step
                    // with the player. For the manual player it asks the GiraffePlayer directly.
                    if (isPlaying) {
                        youTubePlayer.pause();
                        pausePlayPlayer.setImageResource(R.drawable.play_button);
                        isPlaying = false;
                    } else if (youTubePlayer != null) {
                        youTubePlayer.play();
                        pausePlayPlayer.setImageResource(R.drawable.pause_btn);
                        isPlaying = true;
                    }
                } else {
                    if (videoView.getPlayer().isPlaying()) {
                        pausePlayPlayer.setImageResource(R.drawable.play_button);
                        videoView.getPlayer().stop();
                    } else {
                        videoView.getPlayer().start();
                        pausePlayPlayer.setImageResource(R.drawable.pause_btn);
                    }
                }
                break;
        }
    }


    /**
     * The toolbar is made visible before any branch runs; onSearch then hides it again for the
     * search screen.
     */
    @OnClick({R.id.slide, R.id.title, R.id.search, R.id.goLive, R.id.showAll, R.id.account, R.id.category})
    void onViewClicked(View view) {
        toolbar.setVisibility(View.VISIBLE);
        switch (view.getId()) {
            case R.id.category:
                // Opens the category tabs for the current video's category id and name, and
                // collapses the player so the list is not covered.
                replaceFragmentWithAnimation(TabsFragment.getStartIntent(String.valueOf(video.getCategoryId()), video.getCategoryName(), CATEGORY, false, this), Fragments.FRAGMENTS[0], true);
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            case R.id.account:
                onAccountClicked();
                break;

            case R.id.goLive:
                onGoLive();
                break;
            case R.id.search:
                onSearch();
                break;
            case R.id.title:
                // The icon is chosen from the visibility before the toggle: while the description
                // is hidden, menu_up is loaded and the description is then shown, and the reverse
                // while it is visible. The title and the arrow behave the same.
                Glide.with(this).load(descriptionLayout.getVisibility() != View.VISIBLE ? R.drawable.menu_up : R.drawable.menu_down).into(slide);
                descriptionLayout.setVisibility((descriptionLayout.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
                break;
            case R.id.slide:
                Glide.with(this).load(descriptionLayout.getVisibility() != View.VISIBLE ? R.drawable.menu_up : R.drawable.menu_down).into(slide);
                descriptionLayout.setVisibility((descriptionLayout.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
                break;
            case R.id.showAll:
                // Toggles the playlist's video list and swaps the arrow so it points up while the
                // list is shown.
                if (playlistVideosLayout.getVisibility() == View.VISIBLE) {
                    showAll.setBackgroundResource(R.drawable.arrow_down_white);
                    playlistVideosLayout.setVisibility(View.GONE);
                } else {
                    showAll.setBackgroundResource(R.drawable.arrow_up_white);
                    playlistVideosLayout.setVisibility(View.VISIBLE);
                }
                break;


        }
    }


    /**
     * Entry point for each play request, including notification taps and the end of the previous
     * video. It decides the id, shows or hides the playlist header, and then either loads the
     * video or asks for payment.
     */
    @Override
    public void onVideoPlay(Video video, boolean isPlayAllVideos, ArrayList<Video> playlistVideos, int position) {
        this.isPlayAllVideos = isPlayAllVideos;
        // Clears the previous video's rating comment; parseVideoData refills it when the reply has
        // a my_rating object.
        ratingcomment.setText("");
        this.position = position;
        int videoId = 0;
        // Stored by reference, so completion passes this same list back with position + 1. For
        // example, a three-item list finishing index 2 calls with 3, fails the size check and
        // loads nothing more.
        this.playlistVideoList = playlistVideos;
        Log.e("Video", String.valueOf(video.getChannelName()));
        // Playlist mode needs a non-empty list and isPlayAllVideos. The id comes from the entry at
        // position. The passed video is swapped for that entry only when the entry is
        // pay-per-view, so the pay-per-view check below sees it. When position is at or past the
        // list size, the playlist has ended and nothing more is loaded.
        if (playlistVideos != null && !playlistVideos.isEmpty() && isPlayAllVideos) {
            // when videos are opened from playlist.
            // we need to show play lists containing the videos
            // and list of videos from that playlist
            if (this.position < playlistVideos.size()) {
                if (playlistVideos.get(this.position).getIsPayPerView()) {
                    this.position = position;
                    video = playlistVideos.get(this.position);
                }
                videoId = playlistVideos.get(this.position).getVideoTapeId();
            } else {
                return;
            }
            // The playlist header is shown and the list adapter is rebuilt with the current list
            // and position.
            playlistDetailsLayout.setVisibility(View.VISIBLE);
            onSetUpPlaylistAdapter();

        } else {
            videoId = video.getVideoTapeId();
            // we dont need to show play lists
            playlistDetailsLayout.setVisibility(View.GONE);
            playlistVideosLayout.setVisibility(View.GONE);
        }

        // A video that is not pay-per-view expands the player, hides the bottom bar and fetches
        // its details; the sheet appears before the data arrives. A pay-per-view video opens the
        // invoice dialog for logged-in users and the login prompt otherwise, and no playback
        // starts in this method.
        if (!video.getIsPayPerView()) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheet.setVisibility(View.VISIBLE);
            bottomNavigation.hideBottomNavigation(true);
            bottomNavigation.setVisibility(View.GONE);
            // PlayerState receives the requested video object here, before the server copy
            // replaces the video field.
            PlayerState.getInstance().setVideo(video);

            loadVideoData(videoId);

        } else {
            if (prefUtils.getBooleanValue("isLoggedIn", false)) {
                InvoiceDialog paymentsDialog = InvoiceDialog.getInstance(this);
                paymentsDialog.setPaymentsInterface(this, null, video);
                paymentsDialog.show(getSupportFragmentManager(), paymentsDialog.getTag());
            } else {
                notLoggedIn();
            }
        }
    }

    /**
     * Builds a new adapter on every playlist play so that it receives the current list and
     * position. Any exception is only printed.
     */
    public void onSetUpPlaylistAdapter() {
        try {
            playlistRecycler.setLayoutManager(new LinearLayoutManager(this));
            playlistVideosAdapter = new PlaylistVideosAdapter(this, playlistVideoList, this, position);
            playlistRecycler.setAdapter(playlistVideosAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the player's detail panel from the parsed video and starts playback by calling
     * handleVideoType partway through. The user's own avatar comes from the stored picture
     * preference.
     */
    private void showVideoInfoOntoPlayer(Video video) {
        title.setText(video.getTitle());
        Glide.with(this).load(R.drawable.menu_down).into(slide);
        // The description is treated as HTML, both here and in the mini player.
        description.setText(Html.fromHtml(video.getDescription()));
        views.setText(String.format("%s %s", video.getWatchCount(), getString(R.string.views)));
        publishtime.setText(String.format("%s %s", getString(R.string.publishedon), video.getPublishTime()));
        channelName.setText(video.getChannelName());
        Glide.with(this).load(video.getChannelImage()).into(channelImage);
        Glide.with(this).load(prefUtils.getStringValue("picture", "")).into(ratingpicture);
        Glide.with(this).load(prefUtils.getStringValue("picture", "")).into(userImage);
        handleVideoType(video);
        miniPlayerTitle.setText(video.getTitle());
        // The rating button, the rating comment and the rating bar are locked once the server
        // reports isUserRated for this user.
        userRatingDone.setVisibility(video.isUserRated() ? View.GONE : View.VISIBLE);
        miniPlayerDesc.setText(Html.fromHtml(video.getDescription()));
        category.setText(video.getCategoryName());
        ratingcomment.setEnabled(!video.isUserRated());
        rating.setEnabled(!video.isUserRated());
        subscribe.setText(getString(video.isUserSubscribedChannel() ? R.string.subscribed : R.string.subscribe));
        thumbbutton.setLiked(video.isLiked());
        addWishList.setLiked(video.getWishListStatus());
    }

    /**
     * Builds a new SearchFragment each time and hides the toolbar.
     */
    @Override
    public void onSearch() {
        toolbar.setVisibility(View.GONE);
        replaceFragmentWithAnimation(SearchFragment.getInstance(this), Fragments.FRAGMENTS[0], true);
    }

    /**
     * Logged-in users get the account sheet; anyone else is sent to the login and sign-up
     * activity.
     */
    @Override
    public void onAccountClicked() {
        if (PrefUtils.getInstance(this).isLoggedIn()) {
            AccountBottomSheet bottomSheet = AccountBottomSheet.getInstance(this);
            bottomSheet.show(getSupportFragmentManager(), bottomSheet.getTag());
        } else {
            startActivity(LoginSignUpActivity.getCallingIntent(this));
        }
    }

    @Override
    public void onGoLive() {
        replaceFragmentWithAnimation(goLiveFragment, Fragments.FRAGMENTS[0], true);
    }

    @Override
    public void onChangePassword() {
        ChangePasswordDialog passwordDialog = ChangePasswordDialog.getInstance();
        passwordDialog.show(getSupportFragmentManager(), passwordDialog.getTag());

    }

    @Override
    public void onMyPlans() {
        replaceFragmentWithAnimation(myPlansFragment, Fragments.FRAGMENTS[0], true);
    }

    @Override
    public void onMyChannels() {
        replaceFragmentWithAnimation(myChannelFragment, Fragments.FRAGMENTS[0], true);
    }


    @Override
    public void onPaidVideos() {
        replaceFragmentWithAnimation(paidVideosFragment, Fragments.FRAGMENTS[0], true);
    }

    /**
     * Builds a new playlist fragment with flags true and false and collapses the player so the
     * list is visible.
     */
    @Override
    public void onPlayLists() {
        replaceFragmentWithAnimation(PlayListFragment.getInstance(this, true, false), Fragments.FRAGMENTS[0], true);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

    }

    @Override
    public void onWishList() {
        replaceFragmentWithAnimation(wishListFragment, Fragments.FRAGMENTS[0], true);
    }

    @Override
    public void onHistory() {
        replaceFragmentWithAnimation(historyFragment, Fragments.FRAGMENTS[0], true);
    }

    @Override
    public void onSpamVideos() {
        replaceFragmentWithAnimation(spamFragment, Fragments.FRAGMENTS[0], true);
    }

    @Override
    public void onRedeems() {
        replaceFragmentWithAnimation(redeemsFragment, Fragments.FRAGMENTS[0], true);
    }

    /**
     * This isLoggedIn check defaults to true, while most checks in this class default to false.
     */
    @Override
    public void onSubscribedChannels() {
        if (prefUtils.getBooleanValue("isLoggedIn", true)) {
            replaceFragmentWithAnimation(subscribedChannels, Fragments.FRAGMENTS[0], true);
        } else {
            notLoggedIn();
        }
    }

    /**
     * When isSocialLogin is false (it defaults to true) the full password dialog opens. Otherwise
     * a plain yes/no confirmation sends the delete request with an empty password.
     */
    @Override
    public void onDeleteAccount() {

        if (!prefUtils.getBooleanValue("isSocialLogin", true)) {
            showDeleteAccountDialog();
        } else {
            new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                    .setTitle(R.string.delete_confirmation)
                    .setMessage(R.string.sureToDelete)
                    .setPositiveButton(R.string.yes, (dialog, which) -> {
                        // Continue with delete operation
                        deleteAccount("");
                    })
                    .setNegativeButton(R.string.no, (dialog, which) -> {
                        dialog.cancel();

                    })
                    .show();


        }
    }

    /**
     * Full-screen dialog whose toolbar navigation closes it. The delete button asks for
     * confirmation and then sends whatever the password field holds.
     */
    private void showDeleteAccountDialog() {
        Dialog dialog = new Dialog(this, R.style.AppTheme_NoTitleBar_Main);
        dialog.setContentView(R.layout.dialog_delete_account);
        EditText password = dialog.findViewById(R.id.password);
        Button deleteAccount = dialog.findViewById(R.id.deleteAccount);
        Toolbar toolbar = dialog.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> {
            dialog.cancel();
        });
        PrefUtils prefUtils = PrefUtils.getInstance(this);
        // The password field stays visible only for login_by "manual"; for any other value it is
        // hidden and normally sends an empty string.
        if (!prefUtils.getStringValue("login_by", "").equals("manual")) {
            password.setVisibility(View.GONE);
        }
        deleteAccount.setOnClickListener(v -> {
            new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                    .setTitle(R.string.deleteaccount)
                    .setMessage(String.format("%s to delete the account?", getString(R.string.sure_to_text)))
                    .setPositiveButton(R.string.yes, (confirmDialog, which) -> {
                        // Continue with delete operation
                        deleteAccount(password.getText().toString());
                    })
                    .setNegativeButton(R.string.no, (confirmDialog, which) -> {
                        confirmDialog.dismiss();

                    })
                    .show();

        });
        dialog.show();
    }

    /**
     * On success the device-side logout clears the login and restarts this activity. An
     * unsuccessful reply shows the server's error text instead.
     */
    protected void deleteAccount(String pass) {
        // api call in background and then
        UiUtils.showLoadingDialog(this);
        PrefUtils prefUtils = PrefUtils.getInstance(this);
        apiInterface.deleteAccount(prefUtils.getIntValue("id", 0), prefUtils.getStringValue("token", ""), pass).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                UiUtils.hideLoadingDialog();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    if (jsonObject.optString("success").equals("true")) {
                        UiUtils.showShortToast(MainActivity.this, jsonObject.optString("message"));
                        logOutUserInDevice();
                    } else {
                        UiUtils.showShortToast(MainActivity.this, jsonObject.optString("error"));
                    }
                }


            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                NetworkUtils.onApiError(MainActivity.this);
            }
        });
    }

    /**
     * Records the current video in the user's history. On completion it runs right after
     * onVideoPlay, and because loadVideoData is asynchronous the video field still holds the
     * finished video at that moment.
     */
    protected void addToHistory() {
        // api call in background and then
        UiUtils.showLoadingDialog(this);
        PrefUtils prefUtils = PrefUtils.getInstance(this);
        apiInterface.addToHistory(prefUtils.getIntValue("id", 0), prefUtils.getStringValue("token", ""), video.getVideoTapeId()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                UiUtils.hideLoadingDialog();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    jsonObject.optString("success").equals("true");
                }


            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                NetworkUtils.onApiError(MainActivity.this);
            }
        });
    }

    /**
     * After PrefHelper marks the user logged out, the activity starts a fresh copy of itself with
     * CLEAR_TOP and NEW_TASK and finishes. Fragments, player state and the poll therefore all
     * start over.
     */
    private void logOutUserInDevice() {
        PrefHelper.setUserLoggedOut(this);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onLogoutWithConfirmation() {
        logOutConfirm();
    }

    @Override
    public void onPushSettingClicked() {
        PushStatusDialog pushStatusDialog = PushStatusDialog.getInstance();
        pushStatusDialog.show(getSupportFragmentManager(), pushStatusDialog.getTag());
    }

    @Override
    public void onStaticPageClick(StaticPageType type) {
        replaceFragmentWithAnimation(staticPageFragment.getForType(type), Fragments.FRAGMENTS[0], true);
    }


    @Override
    public void onPlans() {
        replaceFragmentWithAnimation(plansFragment, Fragments.FRAGMENTS[0], true);
    }

    @Override
    public void onCardsScreen() {
        replaceFragmentWithAnimation(paymentsFragment, Fragments.FRAGMENTS[0], true);
    }

    @Override
    public void onProfileClick() {
        replaceFragmentWithAnimation(profileFragment, Fragments.FRAGMENTS[0], true);
    }

    /**
     * The toast depends on whether a playlist action required login; both cases then run the same
     * server logout.
     */
    @Override
    public void onLogout(boolean isPlaylistOperation) {
        if (isPlaylistOperation) {
            UiUtils.showShortToast(this, getString(R.string.need_to_login));
        } else {
            UiUtils.showShortToast(this, getString(R.string.please_login_again));
        }
        logOutUserFromDevice();

    }

    @Override
    public void onReferAndEarn() {
        replaceFragmentWithAnimation(referAndEarnFragment, Fragments.FRAGMENTS[0], true);
    }

    /**
     * Opens the channel's tabs in CHANNEL mode; getIs_myChannel() == 1 tells TabsFragment that the
     * user owns the channel.
     */
    @Override
    public void onChannelClicked(Channel channel) {
        replaceFragmentWithAnimation(TabsFragment.getStartIntent(channel.getChannelId(), channel.getTitle(), CHANNEL, channel.getIs_myChannel() == 1, this), Fragments.FRAGMENTS[0], true);
    }

    @Override
    public void onSinglePlaylist(String id, int pos, String position) {
        replaceFragmentWithAnimation(PlaylistSingleFragment.getInstance(id, position, pos == 0 ? 0 : pos, this), Fragments.FRAGMENTS[0], true);
    }

    /**
     * Collapses the player and opens a new video list filtered by the tapped tag's id and name.
     */
    @Override
    public void onTagClicked(Tag tag) {
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        VideoListingFragment tagsFragment = VideoListingFragment.getInstance(this, VideoListType.TYPE_TAGS, tag.getTagId(), tag.getTagName());
        replaceFragmentWithAnimation(tagsFragment, Fragments.FRAGMENTS[0], true);

    }

    /**
     * Logged-in users get the add-to-playlist sheet with the given pay-per-view flag, channel and
     * video id; others get the login prompt.
     */
    @Override
    public void onAddingVideoPlaylist(boolean isPpv, int channelId, int videoTapeId) {
        if (prefUtils.getBooleanValue("isLoggedIn", false)) {
            AddToPlaylistBottomSheet playlistBottomSheet = AddToPlaylistBottomSheet.getInstance(this, isPpv, channelId, videoTapeId, false);
            playlistBottomSheet.show(getSupportFragmentManager(), playlistBottomSheet.getTag());
        } else {
            notLoggedIn();
        }

    }

    @Override
    public void onVideoManagementClicked(int position) {
        replaceFragmentWithAnimation(VideoManagementFragment.getInstance(this, position), Fragments.FRAGMENTS[0], true);
    }


    /**
     * Shared by every action that needs an account. A new RedirectLoginDialog is shown on each
     * call.
     */
    @Override
    public void notLoggedIn() {
        RedirectLoginDialog redirectLoginDialog = new RedirectLoginDialog();
        redirectLoginDialog.show(getSupportFragmentManager(), redirectLoginDialog.getTag());
    }

    @Override
    public void onChangeAppLangage() {
        showChangeLanguageDialog();
    }

    /**
     * Fills the playlist header; the details line joins the description and the stored user name
     * with a bullet, as in "desc • name".
     */
    @Override
    public void getPlaylistDetails(String playlistNames, String playlistDescription) {
        playlistName.setText(playlistNames);
        playlistDetails.setText(String.format("%s \u2022 %s", playlistDescription, prefUtils.getStringValue("userName", "")));

    }

    /**
     * NEW_SUBSCRIBER (compared case-insensitively) opens that channel's tabs with an empty title.
     * Any other type plays the video from a stub that holds only its id, outside playlist mode.
     */
    @Override
    public void onNotificationClick(String type, int videoTapeId, int channelId) {
        if (type.equalsIgnoreCase("NEW_SUBSCRIBER")) {
            //Channel Clicked
            replaceFragmentWithAnimation(TabsFragment.getStartIntent(String.valueOf(channelId), "", CHANNEL, false, this), Fragments.FRAGMENTS[0], true);
        } else {
            onVideoPlay(new Video(videoTapeId), false, null, 0);
        }
    }

    /**
     * Tapping an item only changes selectedLanguageIndex. OK copies it to currentLanguageIndex,
     * saves both the display name and the code, and applies the code; closing the dialog another
     * way saves nothing.
     */
    private void showChangeLanguageDialog() {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.AppTheme_Dialog);
        builder.setTitle(R.string.choose_lang);
        builder.setSingleChoiceItems(availableAppLanguages, currentLanguageIndex, (dialog, which) -> selectedLanguageIndex = which);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
            currentLanguageIndex = selectedLanguageIndex;
            // Save selected language in preference
            prefUtils.setValue("applanguage", availableAppLanguages[currentLanguageIndex]);
            prefUtils.setValue("applanguagestr", availableAppLanguageLocalStr[currentLanguageIndex]);
            if (this instanceof MainActivity) {
                setLanguage(availableAppLanguageLocalStr[currentLanguageIndex]);
            }


        });
        android.support.v7.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Only the yes button logs out; the server logout and the device restart follow from
     * doLogOutUser.
     */
    private void logOutConfirm() {
        new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .setMessage(String.format("%s logout?", getString(R.string.sure_to_text)))
                .setTitle(getString(R.string.logout_confirmation))
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                    // log user out
                    logOutUserFromDevice();
                })
                .setNegativeButton(getString(R.string.no), (dialog, which) -> {
// Do nothing
                })
                .create().show();
    }


    /**
     * Shows the receipt dialog with the paid invoice and the name passed in; appInterface is
     * handed to the dialog.
     */
    @Override
    public void onPaymentSucceeded(Invoice invoice, String plan_name) {
        PaymentSuccessFullDialog paymentSuccessFullDialog = PaymentSuccessFullDialog.getInstance(appInterface);
        paymentSuccessFullDialog.paymentSucessFull(invoice, plan_name);
        paymentSuccessFullDialog.show(getSupportFragmentManager(), paymentSuccessFullDialog.getTag());

    }

    @Override
    public void onPaymentFailed(String error) {
        UiUtils.showShortToast(this, error);
    }

    /**
     * Only stores the invoice. The PayPal result arrives later in onActivityResult, which reads
     * this field.
     */
    @Override
    public void onMakePayPalPayment(Invoice invoice) {
        this.invoice = invoice;
    }


    /**
     * Request code 200 carries the PayPal result. On RESULT_OK the confirmation JSON is printed
     * with a 4-space indent, parsed again, and its response.id is sent with the saved invoice; a
     * cancel shows a failure toast. For other request codes, result code 2 shows the
     * invalid-payment message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                PaymentConfirmation confirm = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                if (confirm != null) {
                    try {
                        // If the confirmation has no response object, optJSONObject returns null
                        // and the chained call throws; the catch below then prints it and nothing
                        // is sent.
                        String paymentDetails = confirm.toJSONObject().toString(4);
                        Timber.d(paymentDetails);
                        sendPayPalPaymentToBackend(new JSONObject(paymentDetails).
                                optJSONObject("response").
                                optString("id"), invoice);


                    } catch (JSONException e) {

                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                onPaymentFailed(getString(R.string.something_went_wrong));
            }
        } else if (resultCode == 2) {

            onPaymentFailed(getString(R.string.invalid_payment));
        }
    }

    /**
     * Plan purchases and pay-per-view purchases go to different endpoints with the same id, token,
     * PayPal payment id and coupon code. On success the invoice gets the payment id and a paid
     * status, and the receipt dialog opens.
     */
    private void sendPayPalPaymentToBackend(String paymentId, Invoice invoice) {
        UiUtils.showLoadingDialog(this);
        int videoId = invoice.getVideoId();
        Call<String> call;
        // The invoice decides the route: isPayingForPlan sends the plan id, and anything else
        // sends the video id read above.
        if (invoice.isPayingForPlan()) {
            call = apiInterface.makePayPalPlanPayment(prefUtils.getIntValue("id", 0), prefUtils.getStringValue("token", ""), invoice.getPlan().getId(), paymentId, invoice.getCouponCode());
        } else {
            call = apiInterface.makePpvPaypalPayment(prefUtils.getIntValue("id", 0), prefUtils.getStringValue("token", ""), videoId, paymentId, invoice.getCouponCode());
        }
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                UiUtils.hideLoadingDialog();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    if (jsonObject.optString("success").equals("true")) {
                        Toast.makeText(MainActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();

                        invoice.setPaymentId(paymentId);
                        invoice.setStatus(getString(R.string.paymentSuccessful));
                        onPaymentSucceeded(invoice, invoice.getPaidAmount());
                    } else {
                        UiUtils.hideLoadingDialog();
                        Toast.makeText(MainActivity.this, jsonObject.optString("error"), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                UiUtils.hideLoadingDialog();
                NetworkUtils.onApiError(MainActivity.this);
            }
        });
    }

    /**
     * Loads the details of a single video.
     *
     * @param videoId
     */

    private void loadVideoData(int videoId) {
        // success "true" passes the data object to parseVideoData. Any other value shows the
        // server error, hides the player and restores the bottom bar. A network failure shows a
        // toast and hides the sheet.
        apiInterface.singleVideoData(prefUtils.getIntValue("id", 0), prefUtils.getStringValue("token", ""), videoId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    if (jsonObject.optString("success").equals("true")) {
                        JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                        parseVideoData(dataJsonObject);
                    } else {
                        // failure
                        // show error
                        UiUtils.showShortToast(MainActivity.this, jsonObject.optString("error"));
                        bottomSheet.setVisibility(View.GONE);
                        bottomNavigation.setVisibility(View.VISIBLE);
                        bottomNavigation.restoreBottomNavigation(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(MainActivity.this, getString(R.string.an_unexpected_error_occured), Toast.LENGTH_SHORT).show();
                bottomSheet.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Order matters: the video and its resolutions are parsed before showVideoInfoOntoPlayer,
     * because its handleVideoType call plays resolutionUrls[0] for non-YouTube videos. Suggestions
     * and comments are then requested with the parsed id.
     */
    public void parseVideoData(JSONObject dataJsonObject) {
        this.video = ParserUtils.parseVideoData(dataJsonObject);
        // The tag list is refilled in place because TagAdapter holds this same list object.
        tagsData.clear();
        tagsData.addAll(ParserUtils.parseTags(dataJsonObject.optJSONArray("tags")));
        try {
            parseResolutions(dataJsonObject.optJSONObject("resolutions"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Present only when the user already rated the video; the earlier comment and star count
        // are restored, so a stored rating of 4 shows four stars.
        JSONObject ratingObj = dataJsonObject.optJSONObject("my_rating");
        if (ratingObj != null) {
            ratingcomment.setText(ratingObj.optString("comment"));
            rating.setRating(ratingObj.optInt("rating"));
        }
        tagAdapter.notifyDataSetChanged();
        showVideoInfoOntoPlayer(video);
        suggestionsData(video.getVideoTapeId());
        getComments(video.getVideoTapeId());
    }

    /**
     * Two passes over the keys. The first counts them to size both arrays, and the second fills
     * them in iteration order, so keys "low" and "high" produce arrays of length 2 with each URL
     * at its key's index.
     */
    private void parseResolutions(JSONObject jsonObject) {
        try {
            // A null object throws at keys() before either array is replaced, so the exception is
            // printed and the arrays keep their previous contents.
            int count = 0;
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                count++;
                iterator.next();
            }
            resolutionKeys = new String[count];
            resolutionUrls = new String[count];
            int index = 0;
            iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                resolutionKeys[index] = iterator.next();
                resolutionUrls[index] = jsonObject.optString(resolutionKeys[index]);
                index++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches between the two players for the parsed video, stopping the other one first (see the
     * comment below) and then loading this video into the player its type needs.
     */
    private void handleVideoType(Video video) {
        // Skipped for the very first video, since no player has run yet. Switching to a YouTube
        // video releases the manual player only if it played. Any other type pauses the YouTube
        // player only while it is playing.
        if (!isPlayingFirst) {
            if (video.getVideoType() == 3 && videoView != null) {
                // Releases the manual player before a YouTube video
                if (mannualVideoPlayed) {
                    videoView.getPlayer().release();
                    mannualVideoPlayed = false;
                }
            } else if (youtubePlayerView != null && isPlaying) {
                youTubePlayer.pause();
            }
        }


        if (video.getVideoType() == 3) {
            isPlayingFirst = false;
            // The lookbehind starts the match right after watch?v=, /videos/ or embed/, and the
            // match runs until a #, & or ?. For example, a URL ending in watch?v=abc123&t=10
            // yields abc123. When nothing matches, no video is loaded, but the YouTube view is
            // still shown.
            String regex = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
            Pattern compiledPattern = Pattern.compile(regex);
            Matcher matcher = compiledPattern.matcher(video.getAndroidVideoUrl());

            if (matcher.find()) {
                String videoId = matcher.group();
                Log.e("MainVideo", "" + videoId);
                if (youTubePlayer != null) {
                    youTubePlayer.loadVideo(videoId, 0);
                } else {
                    // The player has not reported ready yet; onReady loads this video.
                    pendingYouTubeVideoId = videoId;
                }
            }
            youtubePlayerView.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.GONE);

        } else {
            // Clearing pendingYouTubeVideoId stops a late onReady from starting an earlier YouTube
            // video on top of this one.
            isPlayingFirst = false;
            pendingYouTubeVideoId = null;
            youtubePlayerView.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.VISIBLE);
            // The first resolution URL is used as both the path and the fingerprint. It relies on
            // parseResolutions having filled resolutionUrls for this video.
            videoView.setVideoPath(resolutionUrls[0]).setFingerprint(resolutionUrls[0]).getPlayer().start();
            mannualVideoPlayed = true;

        }
    }

    /**
     * Suggestion and other list of videos of same category.
     *
     * @param videoTapeId
     */

    private void suggestionsData(int videoTapeId) {
        // Requests videos related to this id; the 0 argument is passed as it stands.
        apiInterface.getSuggestionVideos(prefUtils.getIntValue("id", 0), prefUtils.getStringValue("token", ""), 0, videoTapeId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The list is cleared before parsing, so a reply whose success is not "true"
                // leaves the suggestions empty, and the adapter is still refreshed.
                suggestionVideos.clear();

                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.optString("success").equals("true")) {
                        JSONArray dataArray = jsonObject.optJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataJsonObject = dataArray.optJSONObject(i);
                            suggestionVideos.add(ParserUtils.parseVideoData(dataJsonObject));

                        }
                    }
                    singlePlaylistAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(MainActivity.this, getString(R.string.an_unexpected_error_occured), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Loads the user comments of the video.
     *
     * @param videoTapeId
     */

    private void getComments(int videoTapeId) {
        // Refills commentList in place with one parsed user per entry. commentAndRateVideo calls
        // this again after each successful post.
        apiInterface.getComments(prefUtils.getIntValue("id", 0), prefUtils.getStringValue("token", ""), videoTapeId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                commentList.clear();

                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.optString("success").equals("true")) {
                        JSONArray dataArray = jsonObject.optJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataJsonObject = dataArray.optJSONObject(i);
                            commentList.add(ParserUtils.parseUser(dataJsonObject));
                        }
                    }
                    commentsAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(MainActivity.this, getString(R.string.an_unexpected_error_occured), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onPrepared(GiraffePlayer player) {

    }

    @Override
    public void onPreparing(GiraffePlayer player) {

    }

    @Override
    public void onBufferingUpdate(GiraffePlayer player, int percent) {

    }

    /**
     * Auto-advance for the GiraffePlayer, matching the YouTube listener's ended state. Past the
     * last entry, onVideoPlay returns without loading anything. Logged-in users also get the
     * finished video added to their history.
     */
    @Override
    public void onCompletion(GiraffePlayer player) {
        if (isPlayAllVideos) {
            onVideoPlay(video, true, playlistVideoList, position + 1);
        }
        if (prefUtils.getBooleanValue("isLoggedIn", false)) {
            addToHistory();
        }
    }

    @Override
    public boolean onInfo(GiraffePlayer player, int what, int extra) {
        return false;
    }

    @Override
    public boolean onError(GiraffePlayer player, int what, int extra) {
        return false;
    }

    @Override
    public void onSeekComplete(GiraffePlayer player) {

    }

    @Override
    public void onPause(GiraffePlayer player) {

    }

    @Override
    public void onRelease(GiraffePlayer player) {

    }

    @Override
    public void onStart(GiraffePlayer player) {

    }

    @Override
    public void playVideo(String i) {

    }

    /**
     * isAdd picks the like endpoint or the dislike endpoint. The stored liked flag follows
     * is_liked in the reply (1 means liked), and the button keeps the state the tap gave it.
     */
    protected void likeVideo(boolean isAdd) {
        // api call in background and then
        UiUtils.showLoadingDialog(this);
        PrefUtils prefUtils = PrefUtils.getInstance(this);
        Call<String> likeCall = isAdd ? apiInterface.addToLike(prefUtils.getIntValue("id", 0), prefUtils.getStringValue("token", ""), video.getVideoTapeId())
                : apiInterface.dislikeVideo(prefUtils.getIntValue("id", 0), prefUtils.getStringValue("token", ""), video.getVideoTapeId());
        likeCall.enqueue(new Callback<String>() {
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
                        UiUtils.showShortToast(MainActivity.this, jsonObject.optString("message"));
                        video.setLiked(jsonObject.optInt("is_liked") == 1);
                    } else {
                        UiUtils.showShortToast(MainActivity.this, jsonObject.optString("error"));
                    }
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                NetworkUtils.onApiError(MainActivity.this);
            }
        });
    }

    /**
     * Handles the add to playlist, share and report actions of the video.
     *
     * @param view
     */

    @OnClick({R.id.addPlaylist, R.id.report, R.id.share})
    public void onVideoActions(View view) {
        // Adding to a playlist and reporting need a login, and the playlist sheet is opened with
        // the pay-per-view flag false. Sharing works for anyone and uses the video's share URL.
        switch (view.getId()) {
            case R.id.addPlaylist:
                if (prefUtils.getBooleanValue("isLoggedIn", false)) {
                    AddToPlaylistBottomSheet addToPlaylistBottomSheet = AddToPlaylistBottomSheet.getInstance(this, false, video.getChannelId(), video.getVideoTapeId(), false);
                    addToPlaylistBottomSheet.show(getSupportFragmentManager(), addToPlaylistBottomSheet.getTag());

                } else {
                    notLoggedIn();
                }
                break;
            case R.id.share:
                AppUtils.shareVideo(this, getString(R.string.shareMsg), video.getShareUrl());
                break;
            case R.id.report:
                if (prefUtils.getBooleanValue("isLoggedIn", false)) {
                    showSpamDialog();
                } else {
                    notLoggedIn();
                }
                break;
        }

    }

    /**
     * The stored wishlist flag is taken from wishlist_status in the reply (1 means on the list),
     * whatever state the button showed.
     */
    protected void addWishList() {
        // api call in background and then
        UiUtils.showLoadingDialog(this);
        PrefUtils prefUtils = PrefUtils.getInstance(this);
        apiInterface.addToWishlist(prefUtils.getIntValue("id", 0), prefUtils.getStringValue("token", ""), video.getVideoTapeId(), 0).enqueue(new Callback<String>() {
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
                        UiUtils.showShortToast(MainActivity.this, jsonObject.optString("message"));
                        video.setWishListStatus(jsonObject.optInt("wishlist_status") == 1);
                    } else {
                        UiUtils.showShortToast(MainActivity.this, jsonObject.optString("error"));
                    }
                }


            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                NetworkUtils.onApiError(MainActivity.this);
            }
        });
    }

    /**
     * Fetches the report reasons and offers each entry's value as a choice; picking one sends it.
     * When the list is missing or empty, the report is sent at once with the reason "Nothing".
     */
    private void showSpamDialog() {
        // api call in background and then
        UiUtils.showLoadingDialog(this);
        PrefUtils prefUtils = PrefUtils.getInstance(this);
        apiInterface.getSpamList(prefUtils.getIntValue("id", 0), prefUtils.getStringValue("token", "")).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                UiUtils.hideLoadingDialog();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    if (jsonObject.optString("success").equals("true")) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        CharSequence[] stringArray = null;
                        if (jsonArray != null && jsonArray.length() > 0) {
                            stringArray = new CharSequence[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.optJSONObject(i);
                                stringArray[i] = object.optString("value");
                            }
                        }
                        if (stringArray != null && stringArray.length > 0) {
                            final CharSequence[] finalStringArray = stringArray;
                            new AlertDialog.Builder(MainActivity.this).setTitle(getString(R.string.reason_to_report)).setItems(stringArray, (dialog, which) -> addToSpamInBackend(finalStringArray[which].toString())).create().show();
                        }else {
                            addToSpamInBackend("Nothing");
                        }
                    } else {
                        UiUtils.showShortToast(MainActivity.this, jsonObject.optString("error"));
                    }
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                UiUtils.hideLoadingDialog();
                NetworkUtils.onApiError(MainActivity.this);
            }
        });
    }

    /**
     * On success the reported video leaves the screen: the sheet is hidden, its player is paused
     * or stopped, and the bottom bar returns.
     */
    private void addToSpamInBackend(String reason) {
        // api call in background and then
        UiUtils.showLoadingDialog(this);
        PrefUtils prefUtils = PrefUtils.getInstance(this);
        apiInterface.addToSpamVideo(prefUtils.getIntValue("id", 0), prefUtils.getStringValue("token", ""), video.getVideoTapeId(), reason).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                UiUtils.hideLoadingDialog();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    if (jsonObject.optString("success").equals("true")) {
                        UiUtils.showShortToast(MainActivity.this, jsonObject.optString("message"));
                        bottomSheet.setVisibility(View.GONE);
                        if (video.getVideoType() == 3) {
                            if (youTubePlayer != null) {
                                youTubePlayer.pause();
                            }
                        } else {
                            videoView.getPlayer().stop();
                        }
                        bottomNavigation.setVisibility(View.VISIBLE);
                        bottomNavigation.restoreBottomNavigation(true);

                    } else {
                        UiUtils.showShortToast(MainActivity.this, jsonObject.optString("error"));
                    }
                }


            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                UiUtils.hideLoadingDialog();
                NetworkUtils.onApiError(MainActivity.this);
            }
        });
    }

    /**
     * youTubePlayer is set in onReady rather than in onInitSuccess, so until the player is ready,
     * handleVideoType takes the pending-id path.
     */
    public void initializeYouTubeListener() {
        youtubePlayerView.initialize(new YouTubePlayerInitListener() {
            @Override
            public void onInitSuccess(final YouTubePlayer initializedYouTubePlayer) {
                initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady() {
                        super.onReady();
                        // Loads a video that was requested before the player was ready, then
                        // clears the id so it loads only once.
                        youTubePlayer = initializedYouTubePlayer;
                        if (pendingYouTubeVideoId != null) {
                            youTubePlayer.loadVideo(pendingYouTubeVideoId, 0);
                            pendingYouTubeVideoId = null;
                        }
                    }

                    @Override
                    public void onStateChange(int state) {
                        super.onStateChange(state);
                        // State 3 shows the pause icon and sets isPlaying; state 2 shows the play
                        // icon and clears it. Other states leave the icon and the flag unchanged.
                        if (state == 3) {
                            pausePlayPlayer.setImageResource(R.drawable.pause_btn);
                            isPlaying = true;
                        } else if (state == 2) {
                            isPlaying = false;
                            pausePlayPlayer.setImageResource(R.drawable.play_button);
                        }
                        // video ended
                        if (state == 0) {
                            // Same advance as onCompletion: the next playlist entry opens when
                            // isPlayAllVideos is set, and logged-in users get a history entry for
                            // the video that just ended.
                            if (isPlayAllVideos) {
                                onVideoPlay(video, true, playlistVideoList, position + 1);
                            }
                            if (prefUtils.getBooleanValue("isLoggedIn", false)) {
                                addToHistory();
                            }
                        }
                    }

                    @Override
                    public void onCurrentSecond(float second) {
                        super.onCurrentSecond(second);
                        currSec = second;
                    }

                    @Override
                    public void onVideoDuration(float duration) {
                        super.onVideoDuration(duration);
                        dura = duration;
                    }
                });
            }
        }, true);
    }

    /**
     * The rating done button sends the star rating with the rating comment (isComment true); send
     * posts the text of the comment box (isComment false). Both need a login.
     */
    @OnClick({R.id.userRatingDone, R.id.send})
    public void onCommentsDone(View view) {
        switch (view.getId()) {
            case R.id.userRatingDone:
                // get comment/rating from edittext/rating bar
                if (prefUtils.getBooleanValue("isLoggedIn", false)) {
                    commentAndRateVideo(true);
                } else {
                    notLoggedIn();
                }
                break;
            case R.id.send:
                // get comment/rating from edittext/rating bar
                if (prefUtils.getBooleanValue("isLoggedIn", false)) {
                    commentAndRateVideo(false);
                } else {
                    notLoggedIn();
                }
                break;
        }

    }

    /**
     * The rating is rounded to a whole number, so 3.5 stars sends 4. On success, a rating locks
     * the rating controls and hides its button, a plain comment clears the box, and both reload
     * the comment list.
     */
    protected void commentAndRateVideo(boolean isComment) {
        // api call in background and then
        UiUtils.showLoadingDialog(this);
        PrefUtils prefUtils = PrefUtils.getInstance(this);
        Call<String> commentCall = isComment ? apiInterface.doVideoComment(prefUtils.getIntValue("id", 0), prefUtils.getStringValue("token", ""),
                video.getVideoTapeId(), ratingcomment.getText().toString(), Math.round(rating.getRating())) :
                apiInterface.commentVideo(prefUtils.getIntValue("id", 0), prefUtils.getStringValue("token", ""),
                        video.getVideoTapeId(), comment.getText().toString());

        commentCall.enqueue(new Callback<String>() {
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
                        UiUtils.showShortToast(MainActivity.this, jsonObject.optString("message"));
                        if (isComment) {
                            ratingcomment.setEnabled(false);
                            rating.setEnabled(false);
                            userRatingDone.setVisibility(View.GONE);
                        } else {
                            comment.setText("");
                        }
                        // reload the comments
                        getComments(video.getVideoTapeId());
                    } else {
                        UiUtils.showShortToast(MainActivity.this, jsonObject.optString("error"));
                    }
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                NetworkUtils.onApiError(MainActivity.this);
            }
        });
    }

    /**
     * Tapping the channel row opens its tabs in CHANNEL mode and collapses the player. Subscribe
     * asks for confirmation only when already subscribed; both paths then send the same request.
     */
    @OnClick({R.id.channelLayout, R.id.subscribe})
    public void onchannelClick(View view) {
        switch (view.getId()) {
            case R.id.channelLayout:
                replaceFragmentWithAnimation(TabsFragment.getStartIntent(String.valueOf(video.getChannelId()), video.getChannelName(), CHANNEL, video.getIsMyChannel() == 1, this), Fragments.FRAGMENTS[0], true);
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            case R.id.subscribe:
                if (prefUtils.getBooleanValue("isLoggedIn", false)) {
                    if (video.isUserSubscribedChannel()) {
                        new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                                .setTitle(R.string.unsubscribe)
                                .setMessage(R.string.sure_to_unsubscribe)
                                .setPositiveButton(R.string.yes, (dialog, which) -> {
                                    unSubscribeChannel();
                                })
                                .setNegativeButton(R.string.no, (dialog, which) -> {
                                    dialog.dismiss();

                                })
                                .show();
                    } else {
                        unSubscribeChannel();
                    }
                } else {
                    notLoggedIn();
                }
                break;
        }

    }

    /**
     * Sends the same request to subscribe or unsubscribe. The new state comes from
     * is_user_subscribed_the_channel in the reply (1 means subscribed), and the button label
     * follows it.
     */
    protected void unSubscribeChannel() {
        // api call in background and then
        UiUtils.showLoadingDialog(this);
        PrefUtils prefUtils = PrefUtils.getInstance(this);
        apiInterface.subscribeOperations(prefUtils.getIntValue("id", 0), prefUtils.getStringValue("token", ""), String.valueOf(video.getChannelId())).enqueue(new Callback<String>() {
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
                        UiUtils.showShortToast(MainActivity.this, jsonObject.optString("message"));
                        JSONObject data = jsonObject.optJSONObject("data");
                        video.setUserSubscribedChannel(data.optInt("is_user_subscribed_the_channel") == 1);
                        subscribe.setText(getString(video.isUserSubscribedChannel() ? R.string.subscribed : R.string.subscribe));
                    } else {
                        UiUtils.showShortToast(MainActivity.this, jsonObject.optString("error"));
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                NetworkUtils.onApiError(MainActivity.this);
            }
        });
    }

    /**
     * Shows the unread count as a badge on bottom item 3, the notifications tab in the order the
     * items were added. A reply whose success is not "true" stops the poll, and a network failure
     * is ignored, so polling continues.
     */
    protected void getNotificationCount() {
        PrefUtils prefUtils = PrefUtils.getInstance(this);
        apiInterface.getNotificationCount(prefUtils.getIntValue("id", 0), prefUtils.getStringValue("token", "")).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    if (jsonObject.optString("success").equals("true")) {
                        String notificationCount = jsonObject.optString("count");
                        AHNotification notification = new AHNotification.Builder()
                                .setText(notificationCount)
                                .setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.blue))
                                .setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white))
                                .build();

                        bottomNavigation.setNotification(notification, 3);
                        // A count of "0" replaces the badge just set with empty text, which clears
                        // it.
                        if (notificationCount.equalsIgnoreCase("0")) {
                            bottomNavigation.setNotification("", 3);
                        }
                    } else {
                        // getting error
                        handler.removeCallbacks(runnable);
                    }
                }


            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    @Override
    public void onBeforeLocaleChanged() {
    }

    /**
     * After a language change the bottom bar goes back to the first tab.
     */
    @Override
    public void onAfterLocaleChanged() {
        bottomNavigation.setCurrentItem(0);
    }

    @Override
    void onSetupComplete() {

    }

    @Override
    public void onDisplayModelChange(int oldModel, int newModel) {

    }

    @Override
    public void onTimedText(GiraffePlayer giraffePlayer, IjkTimedText text) {

    }

    @Override
    public void onCurrentStateChange(int oldState, int newState) {

    }

    @Override
    public void onTargetStateChange(int oldState, int newState) {

    }
}
