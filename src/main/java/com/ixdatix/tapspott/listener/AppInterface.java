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
     * playlistVideos must be an ArrayList, not any List. position travels with the chosen video to
     * the handler.
     */
    void onVideoPlay(Video video, boolean isPlayAllVideos, ArrayList<Video> playlistVideos, int position);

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

    void onVideoManagementClicked(int videoId);

    void getPlaylistDetails(String playlistName, String playlistDescription);

    void onPlayLists(); //playlist in account

    /**
     * viewType is "owner" for a playlist of the user's own channel and "viewer" otherwise.
     */
    void onSinglePlaylist(String playlistId, int channelId, String viewType);

    void onLogoutWithConfirmation();

    void onSpamVideos();

    void onReferAndEarn();

    void onGoLive();

    void onWishList();

    void onHistory();

    void onChangeAppLangage();

    void onAddingVideoPlaylist(boolean isChannel, int channelId, int videoId);

    void onNotificationClick(String type, int videoTapeId, int channelId);

    void onPaidVideos();

    void onCardsScreen();

    void onRedeems();

    void onDeleteAccount();

    void notLoggedIn();
}
