/*
 * Binds a MainActivity to its layout through ButterKnife. The constructor looks up each required
 * view by resource id and stores it in the activity's fields. It also attaches debounced click
 * listeners that forward to five activity handlers. The seventeen views that get listeners are
 * also kept in this object's own fields, so that unbind can detach those listeners later. A
 * missing id or a view of the wrong type makes construction throw, with a message built from the
 * description string that names the field or method. unbind must run at most once after
 * construction: it clears the activity's fields first and then removes the listeners.
 */
package com.ixdatix.tapspott.ui.activity;

import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.like.LikeButton;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.ixdatix.tapspott.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is non-null from construction until unbind, which sets it to null and
   * later uses that null as the sign that the bindings were already cleared.
   */
  private MainActivity target;

  /**
   * Each of these fields holds a view that received a click listener and exists only so unbind can
   * remove that listener. shareClick is the only one whose view has no matching field on the
   * activity.
   */
  private View playerContainerClick;
  private View pausePlayPlayerClick;
  private View titleClick;
  private View categoryClick;
  private View goLiveClick;
  private View searchClick;
  private View accountClick;
  private View closePlayerClick;
  private View slideClick;
  private View addPlaylistClick;
  private View reportClick;
  private View subscribeClick;
  private View channelLayoutClick;
  private View userRatingDoneClick;
  private View sendClick;
  private View showAllClick;
  private View shareClick;

  /**
   * Uses the window's decor view as the search root, so every id is looked up across the whole
   * activity window. The content view must already be set, or the first required lookup throws.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in a fixed order and the first missing id or type mismatch throws, leaving the
   * activity fields assigned before it set and the rest untouched. Handlers are split as follows:
   * three views call onBottomSheetStuffClicked, seven call onViewClicked, three call
   * onVideoActions, two call onchannelClick and two call onCommentsDone.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Reused for every view that also takes a listener. Each such view is found once with a
    // description naming both field and method, then cast and registered.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottomNavigation, "field 'bottomNavigation'", AHBottomNavigation.class);
    target.playerLayout = Utils.findRequiredView(source, R.id.playerLayout, "field 'playerLayout'");
    target.bottomSheet = Utils.findRequiredView(source, R.id.bottomSheetPlayer, "field 'bottomSheet'");
    target.videoDetailContainer = Utils.findRequiredView(source, R.id.videoDetailContainer, "field 'videoDetailContainer'");
    target.playerMiniController = Utils.findRequiredView(source, R.id.playerMiniController, "field 'playerMiniController'");
    // playerContainer is stored as a plain View, so unlike the later click-bound views it needs no
    // castView step.
    view = Utils.findRequiredView(source, R.id.playerContainer, "field 'playerContainer' and method 'onBottomSheetStuffClicked'");
    target.playerContainer = view;
    playerContainerClick = view;
    // The clicked view is passed through unchanged, so a handler shared by several views receives
    // the exact source. The debouncing wrapper drops further clicks on any debounced view until
    // its re-enable runs on the main thread, so a quick double tap does not run a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The call goes to the captured constructor parameter, not to the field. Setting
        // this.target to null in unbind therefore does not disconnect this listener; only removing
        // it from the view does.
        target.onBottomSheetStuffClicked(v);
      }
    });
    target.playerHolder = Utils.findRequiredView(source, R.id.playerHolder, "field 'playerHolder'");
    view = Utils.findRequiredView(source, R.id.pausePlayPlayer, "field 'pausePlayPlayer' and method 'onBottomSheetStuffClicked'");
    // castView re-checks the view already found against ImageView and names only the field on a
    // mismatch, since the method binding requires no particular type.
    target.pausePlayPlayer = Utils.castView(view, R.id.pausePlayPlayer, "field 'pausePlayPlayer'", ImageView.class);
    pausePlayPlayerClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBottomSheetStuffClicked(v);
      }
    });
    // title, category, goLive, search, account, slide and showAll all route to onViewClicked, so
    // that handler must tell them apart by the view it is passed.
    view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'onViewClicked'");
    target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
    titleClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views with no click binding use findRequiredViewAsType, which does the lookup and the type
    // check in one call.
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    view = Utils.findRequiredView(source, R.id.category, "field 'category' and method 'onViewClicked'");
    target.category = Utils.castView(view, R.id.category, "field 'category'", TextView.class);
    categoryClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.goLive, "field 'goLive' and method 'onViewClicked'");
    target.goLive = Utils.castView(view, R.id.goLive, "field 'goLive'", ImageView.class);
    goLiveClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'onViewClicked'");
    target.search = Utils.castView(view, R.id.search, "field 'search'", ImageView.class);
    searchClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account, "field 'account' and method 'onViewClicked'");
    target.account = Utils.castView(view, R.id.account, "field 'account'", ImageView.class);
    accountClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    // The layout id close_player differs from the field name closePlayer. Description strings use
    // the field name, so error messages name the Java field rather than the id.
    view = Utils.findRequiredView(source, R.id.close_player, "field 'closePlayer' and method 'onBottomSheetStuffClicked'");
    target.closePlayer = Utils.castView(view, R.id.close_player, "field 'closePlayer'", ImageView.class);
    closePlayerClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBottomSheetStuffClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.slide, "field 'slide' and method 'onViewClicked'");
    target.slide = Utils.castView(view, R.id.slide, "field 'slide'", ImageButton.class);
    slideClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // popup is bound as an ImageButton field only and gets no listener in this binding, unlike the
    // slide button just before it.
    target.popup = Utils.findRequiredViewAsType(source, R.id.popup, "field 'popup'", ImageButton.class);
    target.views = Utils.findRequiredViewAsType(source, R.id.views, "field 'views'", TextView.class);
    target.period = Utils.findRequiredViewAsType(source, R.id.period, "field 'period'", TextView.class);
    target.publishtime = Utils.findRequiredViewAsType(source, R.id.publishtime, "field 'publishtime'", TextView.class);
    target.thumbbutton = Utils.findRequiredViewAsType(source, R.id.thumbbutton, "field 'thumbbutton'", LikeButton.class);
    target.liketext = Utils.findRequiredViewAsType(source, R.id.liketext, "field 'liketext'", TextView.class);
    // addPlaylist, report and the later share view all call onVideoActions, which receives
    // whichever of them was tapped.
    view = Utils.findRequiredView(source, R.id.addPlaylist, "field 'addPlaylist' and method 'onVideoActions'");
    target.addPlaylist = Utils.castView(view, R.id.addPlaylist, "field 'addPlaylist'", TextView.class);
    addPlaylistClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoActions(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.report, "field 'report' and method 'onVideoActions'");
    target.report = Utils.castView(view, R.id.report, "field 'report'", TextView.class);
    reportClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoActions(v);
      }
    });
    target.channelImage = Utils.findRequiredViewAsType(source, R.id.channelImage, "field 'channelImage'", CircularImageView.class);
    target.channelName = Utils.findRequiredViewAsType(source, R.id.channelName, "field 'channelName'", TextView.class);
    // The subscribe button and channelLayout both call onchannelClick. Each has its own listener,
    // so the handler sees either the button or the layout as its argument.
    view = Utils.findRequiredView(source, R.id.subscribe, "field 'subscribe' and method 'onchannelClick'");
    target.subscribe = Utils.castView(view, R.id.subscribe, "field 'subscribe'", Button.class);
    subscribeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onchannelClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.channelLayout, "field 'channelLayout' and method 'onchannelClick'");
    target.channelLayout = Utils.castView(view, R.id.channelLayout, "field 'channelLayout'", LinearLayout.class);
    channelLayoutClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onchannelClick(v);
      }
    });
    // The ids tags_list and description_layout map to differently spelled fields. Lookups use the
    // id, while messages use the field name.
    target.tagsList = Utils.findRequiredViewAsType(source, R.id.tags_list, "field 'tagsList'", RecyclerView.class);
    target.suggestionsRecycler = Utils.findRequiredViewAsType(source, R.id.suggestionsRecycler, "field 'suggestionsRecycler'", RecyclerView.class);
    target.descriptionLayout = Utils.findRequiredViewAsType(source, R.id.description_layout, "field 'descriptionLayout'", LinearLayout.class);
    target.ratingtext = Utils.findRequiredViewAsType(source, R.id.ratingtext, "field 'ratingtext'", TextView.class);
    target.ratingcomment = Utils.findRequiredViewAsType(source, R.id.ratingcomment, "field 'ratingcomment'", EditText.class);
    target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", AppCompatRatingBar.class);
    // userRatingDone and the later send button share onCommentsDone, so that handler receives
    // whichever of the two was tapped.
    view = Utils.findRequiredView(source, R.id.userRatingDone, "field 'userRatingDone' and method 'onCommentsDone'");
    target.userRatingDone = Utils.castView(view, R.id.userRatingDone, "field 'userRatingDone'", Button.class);
    userRatingDoneClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentsDone(v);
      }
    });
    target.ratingpicture = Utils.findRequiredViewAsType(source, R.id.ratingpicture, "field 'ratingpicture'", CircularImageView.class);
    target.ratingLayout = Utils.findRequiredViewAsType(source, R.id.ratingLayout, "field 'ratingLayout'", FrameLayout.class);
    target.userImage = Utils.findRequiredViewAsType(source, R.id.userImage, "field 'userImage'", ImageView.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send, "field 'send' and method 'onCommentsDone'");
    target.send = Utils.castView(view, R.id.send, "field 'send'", ImageButton.class);
    sendClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentsDone(v);
      }
    });
    // The id commentsView is stored in commentsRecycler, another place where id and field name
    // differ.
    target.commentsRecycler = Utils.findRequiredViewAsType(source, R.id.commentsView, "field 'commentsRecycler'", RecyclerView.class);
    target.commentsLayout = Utils.findRequiredViewAsType(source, R.id.commentsLayout, "field 'commentsLayout'", LinearLayout.class);
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.videoPlayer, "field 'videoPlayer'", FrameLayout.class);
    // The YouTubePlayerView is only found and stored here. Nothing in this binding initializes the
    // player or attaches a listener to it.
    target.youtubePlayerView = Utils.findRequiredViewAsType(source, R.id.youtube_player_view, "field 'youtubePlayerView'", YouTubePlayerView.class);
    target.addWishList = Utils.findRequiredViewAsType(source, R.id.addWishList, "field 'addWishList'", LikeButton.class);
    target.miniPlayerTitle = Utils.findRequiredViewAsType(source, R.id.miniPlayerTitle, "field 'miniPlayerTitle'", TextView.class);
    target.miniPlayerDesc = Utils.findRequiredViewAsType(source, R.id.miniPlayerDesc, "field 'miniPlayerDesc'", TextView.class);
    target.playlistName = Utils.findRequiredViewAsType(source, R.id.playlistName, "field 'playlistName'", TextView.class);
    target.playlistDetails = Utils.findRequiredViewAsType(source, R.id.playlistDetails, "field 'playlistDetails'", TextView.class);
    view = Utils.findRequiredView(source, R.id.showAll, "field 'showAll' and method 'onViewClicked'");
    target.showAll = Utils.castView(view, R.id.showAll, "field 'showAll'", ImageButton.class);
    showAllClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.playlistVideosLayout = Utils.findRequiredViewAsType(source, R.id.playlistVideosLayout, "field 'playlistVideosLayout'", FrameLayout.class);
    target.playlistRecycler = Utils.findRequiredViewAsType(source, R.id.playlistRecycler, "field 'playlistRecycler'", RecyclerView.class);
    target.playlistDetailsLayout = Utils.findRequiredViewAsType(source, R.id.playlistDetailsLayout, "field 'playlistDetailsLayout'", RelativeLayout.class);
    // share is the only click-bound view whose description names no field. It is found and given a
    // listener, but the activity holds no reference to it, so shareClick is unbind's only handle
    // on it.
    view = Utils.findRequiredView(source, R.id.share, "method 'onVideoActions'");
    shareClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoActions(v);
      }
    });
  }

  /**
   * Releases the bindings in two phases. It first drops the activity's references to views, then
   * removes the listeners that still point at the activity.
   */
  @Override
  public void unbind() {
    // Copying to a local before the check lets the method null the field at once while still
    // clearing the activity through the local.
    MainActivity target = this.target;
    // A second call throws here because the first call set the field to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Sets every activity view field to null, so the activity no longer holds views from the bound
    // layout. share has no activity field, so it does not appear in this block.
    target.toolbar = null;
    target.bottomNavigation = null;
    target.playerLayout = null;
    target.bottomSheet = null;
    target.videoDetailContainer = null;
    target.playerMiniController = null;
    target.playerContainer = null;
    target.playerHolder = null;
    target.pausePlayPlayer = null;
    target.title = null;
    target.description = null;
    target.category = null;
    target.goLive = null;
    target.search = null;
    target.account = null;
    target.container = null;
    target.closePlayer = null;
    target.slide = null;
    target.popup = null;
    target.views = null;
    target.period = null;
    target.publishtime = null;
    target.thumbbutton = null;
    target.liketext = null;
    target.addPlaylist = null;
    target.report = null;
    target.channelImage = null;
    target.channelName = null;
    target.subscribe = null;
    target.channelLayout = null;
    target.tagsList = null;
    target.suggestionsRecycler = null;
    target.descriptionLayout = null;
    target.ratingtext = null;
    target.ratingcomment = null;
    target.rating = null;
    target.userRatingDone = null;
    target.ratingpicture = null;
    target.ratingLayout = null;
    target.userImage = null;
    target.comment = null;
    target.send = null;
    target.commentsRecycler = null;
    target.commentsLayout = null;
    target.videoPlayer = null;
    target.youtubePlayerView = null;
    target.addWishList = null;
    target.miniPlayerTitle = null;
    target.miniPlayerDesc = null;
    target.playlistName = null;
    target.playlistDetails = null;
    target.showAll = null;
    target.playlistVideosLayout = null;
    target.playlistRecycler = null;
    target.playlistDetailsLayout = null;

    // Listeners must be removed explicitly because each one still reaches the activity through its
    // captured parameter. These fields are all non-null at this point, since the constructor
    // assigns every one of the seventeen before it can complete.
    playerContainerClick.setOnClickListener(null);
    playerContainerClick = null;
    pausePlayPlayerClick.setOnClickListener(null);
    pausePlayPlayerClick = null;
    titleClick.setOnClickListener(null);
    titleClick = null;
    categoryClick.setOnClickListener(null);
    categoryClick = null;
    goLiveClick.setOnClickListener(null);
    goLiveClick = null;
    searchClick.setOnClickListener(null);
    searchClick = null;
    accountClick.setOnClickListener(null);
    accountClick = null;
    closePlayerClick.setOnClickListener(null);
    closePlayerClick = null;
    slideClick.setOnClickListener(null);
    slideClick = null;
    addPlaylistClick.setOnClickListener(null);
    addPlaylistClick = null;
    reportClick.setOnClickListener(null);
    reportClick = null;
    subscribeClick.setOnClickListener(null);
    subscribeClick = null;
    channelLayoutClick.setOnClickListener(null);
    channelLayoutClick = null;
    userRatingDoneClick.setOnClickListener(null);
    userRatingDoneClick = null;
    sendClick.setOnClickListener(null);
    sendClick = null;
    showAllClick.setOnClickListener(null);
    showAllClick = null;
    // The order within this block does not matter. Each pair touches only its own view, first
    // detaching the listener and then dropping this object's reference to the view.
    shareClick.setOnClickListener(null);
    shareClick = null;
  }
}
