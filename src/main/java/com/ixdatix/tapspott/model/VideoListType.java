/*
 * Seven labels for kinds of video list: home, trending, history, spam, wishlist, tags, live.
 */
package com.ixdatix.tapspott.model;

public enum VideoListType {
    TYPE_HOME,
    TYPE_TRENDING,
    TYPE_HISTORY,
    TYPE_SPAM,
    TYPE_WISHLIST,
    TYPE_TAGS,
    TYPE_LIVE
}
