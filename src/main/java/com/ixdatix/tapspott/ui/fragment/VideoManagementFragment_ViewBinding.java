/*
 * Connects VideoManagementFragment's annotated view fields to views in its inflated layout, and
 * clears them again. The constructor looks up each view by id in source and assigns it with its
 * expected type. unbind may run only once; it nulls every field so the fragment no longer holds
 * the view tree.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

public class VideoManagementFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks the binding as already released.
   */
  private VideoManagementFragment target;

  @UiThread
  public VideoManagementFragment_ViewBinding(VideoManagementFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.moreBtn = Utils.findRequiredViewAsType(source, R.id.moreBtn, "field 'moreBtn'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.allApproved = Utils.findRequiredViewAsType(source, R.id.allApproved, "field 'allApproved'", ImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.publishTime = Utils.findRequiredViewAsType(source, R.id.publishTime, "field 'publishTime'", TextView.class);
    target.adsRevenue = Utils.findRequiredViewAsType(source, R.id.adsRevenue, "field 'adsRevenue'", TextView.class);
    target.isPpv = Utils.findRequiredViewAsType(source, R.id.isPpv, "field 'isPpv'", TextView.class);
    target.ppvRevenue = Utils.findRequiredViewAsType(source, R.id.ppvRevenue, "field 'ppvRevenue'", TextView.class);
    target.totalRevenue = Utils.findRequiredViewAsType(source, R.id.totalRevenue, "field 'totalRevenue'", TextView.class);
    target.wishlist = Utils.findRequiredViewAsType(source, R.id.wishlist, "field 'wishlist'", TextView.class);
    target.views = Utils.findRequiredViewAsType(source, R.id.views, "field 'views'", TextView.class);
    target.publishType = Utils.findRequiredViewAsType(source, R.id.publishType, "field 'publishType'", TextView.class);
    target.adminStatus = Utils.findRequiredViewAsType(source, R.id.adminStatus, "field 'adminStatus'", TextView.class);
    target.isApproved = Utils.findRequiredViewAsType(source, R.id.isApproved, "field 'isApproved'", ImageView.class);
    target.categoryName = Utils.findRequiredViewAsType(source, R.id.categoryName, "field 'categoryName'", TextView.class);
    // The two CardView containers are bound with the rest, even though the fragment sets nothing
    // on them.
    target.categoryLayout = Utils.findRequiredViewAsType(source, R.id.categoryLayout, "field 'categoryLayout'", CardView.class);
    target.channelName = Utils.findRequiredViewAsType(source, R.id.channelName, "field 'channelName'", TextView.class);
    target.channelLayout = Utils.findRequiredViewAsType(source, R.id.channelLayout, "field 'channelLayout'", CardView.class);
    target.videoType = Utils.findRequiredViewAsType(source, R.id.videoType, "field 'videoType'", TextView.class);
    // Bound only as a RecyclerView; showTags later gives it a layout manager and adapter.
    target.tags = Utils.findRequiredViewAsType(source, R.id.tags, "field 'tags'", RecyclerView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoManagementFragment target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call reaches the check above.
    this.target = null;

    // Every field set in the constructor is nulled here, in the same order.
    target.toolbar = null;
    target.moreBtn = null;
    target.title = null;
    target.allApproved = null;
    target.description = null;
    target.publishTime = null;
    target.adsRevenue = null;
    target.isPpv = null;
    target.ppvRevenue = null;
    target.totalRevenue = null;
    target.wishlist = null;
    target.views = null;
    target.publishType = null;
    target.adminStatus = null;
    target.isApproved = null;
    target.categoryName = null;
    target.categoryLayout = null;
    target.channelName = null;
    target.channelLayout = null;
    target.videoType = null;
    target.tags = null;
    target.duration = null;
  }
}
