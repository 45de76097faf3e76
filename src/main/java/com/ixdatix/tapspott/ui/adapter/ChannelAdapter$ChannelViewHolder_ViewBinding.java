/*
 * Binds the views of one channel row to the fields of a ChannelAdapter.ChannelViewHolder and later
 * clears them. The constructor fills all five fields from the row's view tree, and unbind nulls
 * them again; it may be called only once per binding.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.ixdatix.tapspott.R;

public class ChannelAdapter$ChannelViewHolder_ViewBinding implements Unbinder {
  private ChannelAdapter.ChannelViewHolder target;

  @UiThread
  public ChannelAdapter$ChannelViewHolder_ViewBinding(ChannelAdapter.ChannelViewHolder target,
      View source) {
    this.target = target;

    // findRequiredView throws if the layout has no view with this id, so every id here must exist
    // in the channel row layout.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.channelImage = Utils.findRequiredViewAsType(source, R.id.channelImage, "field 'channelImage'", CircularImageView.class);
    target.channelName = Utils.findRequiredViewAsType(source, R.id.channelName, "field 'channelName'", TextView.class);
    target.subsc = Utils.findRequiredViewAsType(source, R.id.subsc, "field 'subsc'", TextView.class);
    target.channelVideos = Utils.findRequiredViewAsType(source, R.id.channelVideos, "field 'channelVideos'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelAdapter.ChannelViewHolder target = this.target;
    // A second unbind call fails loudly instead of silently nulling already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.channelImage = null;
    target.channelName = null;
    target.subsc = null;
    target.channelVideos = null;
  }
}
