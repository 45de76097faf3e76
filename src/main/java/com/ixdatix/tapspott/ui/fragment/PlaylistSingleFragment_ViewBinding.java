/*
 * Connects the views of the inflated playlist layout to the fragment's fields and attaches click
 * listeners: back calls the no-argument onViewClicked, while edit, share, delete and play all call
 * onViewClicked(View), which switches on the id. The constructor runs when the fragment binds in
 * onCreateView; unbind, reached through the fragment's Unbinder in onDestroyView, nulls every
 * field and detaches each listener, and a second unbind throws.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;
import com.ixdatix.tapspott.R;

public class PlaylistSingleFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound; unbind uses its null state to detect a repeated call.
   */
  private PlaylistSingleFragment target;

  /**
   * The clickable views are kept so unbind can remove their listeners after the fragment's fields
   * are cleared.
   */
  private View backClickView;

  private View editClickView;

  private View shareClickView;

  private View deleteClickView;

  private View playAllClickView;

  public PlaylistSingleFragment_ViewBinding(final PlaylistSingleFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted field description if the id is missing from the
    // layout or the view has another type.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.noOfVideos = Utils.findRequiredViewAsType(source, R.id.noOfVideos, "field 'noOfVideos'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Clickable views are looked up first as plain views, then cast into the field, so the same
    // view can also get a listener.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backClickView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a double tap on
    // back calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit, "field 'edit' and method 'onViewClicked'");
    target.edit = Utils.castView(view, R.id.edit, "field 'edit'", ImageView.class);
    editClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Edit, share, delete and play all share this routing; the fragment tells them apart by
        // the clicked view's id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "field 'share' and method 'onViewClicked'");
    target.share = Utils.castView(view, R.id.share, "field 'share'", ImageView.class);
    shareClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'onViewClicked'");
    target.delete = Utils.castView(view, R.id.delete, "field 'delete'", ImageView.class);
    deleteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsingToolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.appbarLayout = Utils.findRequiredViewAsType(source, R.id.appbarLayout, "field 'appbarLayout'", AppBarLayout.class);
    target.playlistRecycler = Utils.findRequiredViewAsType(source, R.id.playlistRecycler, "field 'playlistRecycler'", RecyclerView.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", NestedScrollView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", AVLoadingIndicatorView.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.noData, "field 'noData'", TextView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.playAll, "field 'playAll' and method 'onViewClicked'");
    target.playAll = Utils.castView(view, R.id.playAll, "field 'playAll'", FloatingActionButton.class);
    playAllClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PlaylistSingleFragment target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.description = null;
    target.noOfVideos = null;
    target.toolbar = null;
    target.back = null;
    target.edit = null;
    target.share = null;
    target.delete = null;
    target.collapsingToolbar = null;
    target.appbarLayout = null;
    target.playlistRecycler = null;
    target.contentLayout = null;
    target.progress = null;
    target.noData = null;
    target.rootLayout = null;
    target.playAll = null;

    // Detaching listeners stops the views from calling back into a fragment whose view fields are
    // already null.
    backClickView.setOnClickListener(null);
    backClickView = null;
    editClickView.setOnClickListener(null);
    editClickView = null;
    shareClickView.setOnClickListener(null);
    shareClickView = null;
    deleteClickView.setOnClickListener(null);
    deleteClickView = null;
    playAllClickView.setOnClickListener(null);
    playAllClickView = null;
  }
}
