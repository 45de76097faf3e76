/*
 * Wires VideoListingFragment's two view fields to views found by id in the inflated layout, and
 * clears them again on unbind.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

public class VideoListingFragment_ViewBinding implements Unbinder {
  private VideoListingFragment target;

  public VideoListingFragment_ViewBinding(VideoListingFragment target, View source) {
    this.target = target;

    target.videosRecycler = Utils.findRequiredViewAsType(source, R.id.homeVideosRecycler, "field 'videosRecycler'", RecyclerView.class);
    target.nothingHere = Utils.findRequiredViewAsType(source, R.id.nothingHere, "field 'nothingHere'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoListingFragment target = this.target;
    // A second unbind throws, because the target reference is dropped the first time, along with
    // the two view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videosRecycler = null;
    target.nothingHere = null;
  }
}
