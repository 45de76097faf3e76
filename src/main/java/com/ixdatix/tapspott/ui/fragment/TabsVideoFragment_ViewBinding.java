/*
 * Binds the recycler and the empty-state text of a TabsVideoFragment layout to its fields,
 * throwing if either id is missing or has another type. unbind nulls them once, and a second call
 * throws.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

public class TabsVideoFragment_ViewBinding implements Unbinder {
  private TabsVideoFragment target;

  public TabsVideoFragment_ViewBinding(TabsVideoFragment target, View source) {
    this.target = target;

    target.homeVideosRecycler = Utils.findRequiredViewAsType(source, R.id.homeVideosRecycler, "field 'homeVideosRecycler'", RecyclerView.class);
    target.nothingHere = Utils.findRequiredViewAsType(source, R.id.nothingHere, "field 'nothingHere'", TextView.class);
  }

  @Override
  public void unbind() {
    TabsVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's callbacks must not use these fields without first checking that
    // the view still exists.
    target.homeVideosRecycler = null;
    target.nothingHere = null;
  }
}
