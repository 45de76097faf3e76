/*
 * Looks up the eleven views of a paid video row in the source view by id and stores each one in
 * the holder. Nine of the lookups also check the view's class, the LikeButton among them. unbind
 * sets all eleven fields back to null and may run only once for each binding.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.like.LikeButton;
import com.ixdatix.tapspott.R;

public class PaidVideoAdapter$PaidVideoViewHolder_ViewBinding implements Unbinder {
  private PaidVideoAdapter.PaidVideoViewHolder target;

  public PaidVideoAdapter$PaidVideoViewHolder_ViewBinding(
      PaidVideoAdapter.PaidVideoViewHolder target, View source) {
    this.target = target;

    // The row root is looked up as a plain View because it serves only as a click target.
    target.root = Utils.findRequiredView(source, R.id.videoRoot, "field 'root'");
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    // The LikeButton lookup fails with a cast error if the layout holds a different view type at
    // this id.
    target.likeButton = Utils.findRequiredViewAsType(source, R.id.like, "field 'likeButton'", LikeButton.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
    target.paid = Utils.findRequiredViewAsType(source, R.id.paid, "field 'paid'", TextView.class);
    target.channelImage = Utils.findRequiredViewAsType(source, R.id.channelImage, "field 'channelImage'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.channelName = Utils.findRequiredViewAsType(source, R.id.channelName, "field 'channelName'", TextView.class);
    target.views = Utils.findRequiredViewAsType(source, R.id.views, "field 'views'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    // The popup control is also a plain View, used as the anchor for the popup menu.
    target.popup = Utils.findRequiredView(source, R.id.popup, "field 'popup'");
  }

  @Override
  public void unbind() {
    PaidVideoAdapter.PaidVideoViewHolder target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is released before its fields are cleared, so this binding no longer holds the
    // holder.
    this.target = null;

    target.root = null;
    target.thumbnail = null;
    target.likeButton = null;
    target.duration = null;
    target.paid = null;
    target.channelImage = null;
    target.title = null;
    target.channelName = null;
    target.views = null;
    target.date = null;
    target.popup = null;
  }
}
