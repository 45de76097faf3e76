package com.ixdatix.tapspott.listener;

import com.ixdatix.tapspott.model.Channel;
import com.ixdatix.tapspott.model.StaticPageType;
import com.ixdatix.tapspott.model.Tag;
import com.ixdatix.tapspott.model.Video;

import java.util.ArrayList;

/**
 * Every method here is abstract with no default body, so each implementer must supply all of them,
 * and adding a method breaks every existing implementer.
 */
public interface AppInterface {
    void onProfileClick();

    void onChannelClicked(Channel channel);

    /**
     * listVideos must be an ArrayList, not any List. myChannelId travels with the chosen video to
     * the handler.
     */
    void onVideoPlay(Video video, boolean isPayPerViewed, ArrayList<Video> listVideos, int myChannelId);

    void onLogout(boolean isAccountRemove);

    void onStaticPageClick(StaticPageType staticPageType);

    void onSearch();

    void onAccountClicked();

    void onChangePassword();

    void onTagClicked(Tag tag);

    void onMyPlans();

    void onPlans();

    void onPushSettingClicked();

    void onSubscribedChannels(); //subscribed channels

    void onMyChannels();

    void onVideoManagementClicked(int channelId);

    void getPlaylistDetails(String playlistId, String playlistName);

    void onPlayLists(); //playlist in account

    /**
     * isUserPlaylist is an int flag, unlike the boolean flags elsewhere in this interface.
     */
    void onSinglePlaylist(String playlistId, int isUserPlaylist, String titile);

    void onLogoutWithConfirmation();

    void onSpamVideos();

    void onReferAndEarn();

    void onGoLive();

    void onWishList();

    void onHistory();

    void onChangeAppLangage();

    void onAddingVideoPlaylist(boolean isPlayListSelect, int videoId, int playlistingId);

    void onNotificationClick(String videoId, int channelId, int notificationId);

    void onPaidVideos();

    void onCardsScreen();

    void onRedeems();

    void onDeleteAccount();

    void notLoggedIn();
}
