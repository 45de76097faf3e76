/*
 * Fills the four @BindView fields of CategoryChannelsFragment from its inflated fragment_channels
 * view and clears them again on unbind. The fragment gets an instance from ButterKnife.bind in
 * onCreateView and calls unbind in onDestroyView.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

public class CategoryChannelsFragment_ViewBinding implements Unbinder {
  private CategoryChannelsFragment target;

  public CategoryChannelsFragment_ViewBinding(CategoryChannelsFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent from the layout, naming the field in the message; the
    // typed lookups also cast to the given class.
    target.channelRecycler = Utils.findRequiredViewAsType(source, R.id.channelRecycler, "field 'channelRecycler'", RecyclerView.class);
    target.nothingHere = Utils.findRequiredViewAsType(source, R.id.nothingHere, "field 'nothingHere'", TextView.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.addChannel = Utils.findRequiredViewAsType(source, R.id.addChannel, "field 'addChannel'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    CategoryChannelsFragment target = this.target;
    // Guards against a second unbind, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.channelRecycler = null;
    target.nothingHere = null;
    target.progress = null;
    target.addChannel = null;
  }
}
