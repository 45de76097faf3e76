/*
 * Connects a VideoListingAdapter.VideoViewHolder to the views of one item_video row. The
 * constructor looks up eleven views by id in the source view and stores them in the holder's
 * fields, and unbind clears those same fields. An instance is created through ButterKnife.bind in
 * the holder's constructor, after which the adapter's bind step can use every field.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.like.LikeButton;
import com.ixdatix.tapspott.R;

public class VideoListingAdapter$VideoViewHolder_ViewBinding implements Unbinder {
  private VideoListingAdapter.VideoViewHolder target;

  public VideoListingAdapter$VideoViewHolder_ViewBinding(VideoListingAdapter.VideoViewHolder target,
      View source) {
    this.target = target;

    // findRequiredView throws if the id is missing from the row, quoting the field description in
    // the message; the AsType variants also cast to the given class, so a layout whose view type
    // does not match the field fails here rather than during binding.
    target.root = Utils.findRequiredView(source, R.id.videoRoot, "field 'root'");
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.likeButton = Utils.findRequiredViewAsType(source, R.id.like, "field 'likeButton'", LikeButton.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
    target.paid = Utils.findRequiredViewAsType(source, R.id.paid, "field 'paid'", TextView.class);
    target.channelImage = Utils.findRequiredViewAsType(source, R.id.channelImage, "field 'channelImage'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.channelName = Utils.findRequiredViewAsType(source, R.id.channelName, "field 'channelName'", TextView.class);
    target.views = Utils.findRequiredViewAsType(source, R.id.views, "field 'views'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.popup = Utils.findRequiredView(source, R.id.popup, "field 'popup'");
  }

  @Override
  public void unbind() {
    VideoListingAdapter.VideoViewHolder target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
