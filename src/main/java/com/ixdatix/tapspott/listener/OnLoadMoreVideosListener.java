/*
 * Same single-method shape as OnLoadMoreListener, but declared as a separate type.
 */
package com.ixdatix.tapspott.listener;

public interface OnLoadMoreVideosListener {
    void onLoadMore(int page);
}
