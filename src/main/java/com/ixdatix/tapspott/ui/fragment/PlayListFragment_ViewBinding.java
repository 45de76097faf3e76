/*
 * Looks up each view field of PlayListFragment by its id in the inflated layout, and clears them
 * all again in unbind. Every lookup is required, so a missing or wrongly typed view throws during
 * binding. The add button also gets a click listener that calls onAddPlayList.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

public class PlayListFragment_ViewBinding implements Unbinder {
  private PlayListFragment target;

  /**
   * Kept so that unbind can remove the click listener from the same view after the target's field
   * is cleared.
   */
  private View addPlaylistClickView;

  public PlayListFragment_ViewBinding(final PlayListFragment target, View source) {
    this.target = target;

    View view;
    target.playlistRecycler = Utils.findRequiredViewAsType(source, R.id.playlistRecycler, "field 'playlistRecycler'", RecyclerView.class);
    target.nothingHere = Utils.findRequiredViewAsType(source, R.id.nothingHere, "field 'nothingHere'", TextView.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    view = Utils.findRequiredView(source, R.id.addPlayList, "field 'addPlaylist' and method 'onAddPlayList'");
    target.addPlaylist = Utils.castView(view, R.id.addPlayList, "field 'addPlaylist'", FloatingActionButton.class);
    addPlaylistClickView = view;
    // The debouncing listener ignores clicks that come in quick succession, so rapid taps call
    // onAddPlayList once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddPlayList();
      }
    });
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    PlayListFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playlistRecycler = null;
    target.nothingHere = null;
    target.progress = null;
    target.addPlaylist = null;
    target.rootLayout = null;

    addPlaylistClickView.setOnClickListener(null);
    addPlaylistClickView = null;
  }
}
