/*
 * ButterKnife binding for SubscriptionFragment. The constructor finds the recycler, the
 * empty-state text and the progress bar in the inflated view, checks their types and assigns them
 * to the fragment. unbind sets those fields to null. The fragment creates it through
 * ButterKnife.bind in onCreateView and unbinds in onDestroyView, after which code that touches
 * these fields meets null.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

public class SubscriptionFragment_ViewBinding implements Unbinder {
  private SubscriptionFragment target;

  @UiThread
  public SubscriptionFragment_ViewBinding(SubscriptionFragment target, View source) {
    this.target = target;

    target.planRecycler = Utils.findRequiredViewAsType(source, R.id.planRecycler, "field 'planRecycler'", RecyclerView.class);
    // This layout uses the id nothing_Here; the typed lookup throws if that view is missing or is
    // not a TextView.
    target.nothingHere = Utils.findRequiredViewAsType(source, R.id.nothing_Here, "field 'nothingHere'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriptionFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.planRecycler = null;
    target.nothingHere = null;
    target.progress = null;
  }
}
