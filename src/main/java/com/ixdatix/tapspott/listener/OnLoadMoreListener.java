/*
 * Callback asking the receiver to load the given page of items.
 */
package com.ixdatix.tapspott.listener;

public interface OnLoadMoreListener {
    void onLoadMore(int page);
}
