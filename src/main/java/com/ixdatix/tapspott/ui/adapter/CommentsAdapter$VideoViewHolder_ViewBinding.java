/*
 * Binds the views of one comment row to the fields of a CommentsAdapter.VideoViewHolder and clears
 * them on unbind. The constructor looks up all four views, and unbind nulls them again, failing if
 * called a second time.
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

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class CommentsAdapter$VideoViewHolder_ViewBinding implements Unbinder {
  private CommentsAdapter.VideoViewHolder target;

  @UiThread
  public CommentsAdapter$VideoViewHolder_ViewBinding(CommentsAdapter.VideoViewHolder target,
      View source) {
    this.target = target;

    target.channelImage = Utils.findRequiredViewAsType(source, R.id.channelImage, "field 'channelImage'", CircularImageView.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", TextView.class);
    // The field named rating is bound to the ratingBar id, so the row layout must use that id even
    // though the field name differs.
    target.rating = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'rating'", MaterialRatingBar.class);
    target.channelName = Utils.findRequiredViewAsType(source, R.id.channelName, "field 'channelName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentsAdapter.VideoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.channelImage = null;
    target.comment = null;
    target.rating = null;
    target.channelName = null;
  }
}
