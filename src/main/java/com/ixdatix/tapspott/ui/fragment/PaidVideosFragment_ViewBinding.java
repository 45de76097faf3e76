/*
 * Binds PaidVideosFragment's video RecyclerView, empty-state text and progress view from an
 * inflated layout, looking each up by id with a description that names the field in the error when
 * a view is missing or has the wrong type. unbind nulls those fields and drops the stored target.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

public class PaidVideosFragment_ViewBinding implements Unbinder {
  private PaidVideosFragment target;

  @UiThread
  public PaidVideosFragment_ViewBinding(PaidVideosFragment target, View source) {
    this.target = target;

    target.videosRecycler = Utils.findRequiredViewAsType(source, R.id.paidVideosVideosRecycler, "field 'videosRecycler'", RecyclerView.class);
    target.nothingHere = Utils.findRequiredViewAsType(source, R.id.nothingHere, "field 'nothingHere'", TextView.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PaidVideosFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videosRecycler = null;
    target.nothingHere = null;
    target.progress = null;
  }
}
