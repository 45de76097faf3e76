/*
 * Looks up the five views of a playlist-video row and stores them in
 * PlaylistVideosAdapter.ViewHolder, then clears them on unbind. Typed lookups check the class.
 * selectedView and layout use plain findRequiredView because those fields are declared as View.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

public class PlaylistVideosAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlaylistVideosAdapter.ViewHolder target;

  public PlaylistVideosAdapter$ViewHolder_ViewBinding(PlaylistVideosAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.videoImage = Utils.findRequiredViewAsType(source, R.id.videoImage, "field 'videoImage'", ImageView.class);
    // The title is looked up under the id videpTitle, so the layout must use exactly that id or
    // this lookup throws.
    target.videoTitle = Utils.findRequiredViewAsType(source, R.id.videpTitle, "field 'videoTitle'", TextView.class);
    target.selectedView = Utils.findRequiredView(source, R.id.selectedView, "field 'selectedView'");
    target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
    target.ppvAmount = Utils.findRequiredViewAsType(source, R.id.ppvAmount, "field 'ppvAmount'", TextView.class);
  }

  @Override
  public void unbind() {
    PlaylistVideosAdapter.ViewHolder target = this.target;
    // Nulling target makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoImage = null;
    target.videoTitle = null;
    target.selectedView = null;
    target.layout = null;
    target.ppvAmount = null;
  }
}
