/*
 * Attaches six views of a channel playlist row to the fields of PlayListAdapter.PlaylistViewHolder
 * and detaches them later. The constructor resolves each view by id within source and type-checks
 * it before assigning. unbind nulls them all and refuses a second call.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

public class PlayListAdapter$PlaylistViewHolder_ViewBinding implements Unbinder {
  private PlayListAdapter.PlaylistViewHolder target;

  public PlayListAdapter$PlaylistViewHolder_ViewBinding(PlayListAdapter.PlaylistViewHolder target,
      View source) {
    this.target = target;

    // A missing id throws with the quoted field name, so the row layout must contain all six ids.
    target.image = Utils.findRequiredViewAsType(source, R.id.channelImage, "field 'image'", ImageView.class);
    target.totalVideos = Utils.findRequiredViewAsType(source, R.id.totalVideos, "field 'totalVideos'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.popup = Utils.findRequiredViewAsType(source, R.id.popup, "field 'popup'", ImageButton.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PlayListAdapter.PlaylistViewHolder target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.totalVideos = null;
    target.title = null;
    target.description = null;
    target.popup = null;
    target.root = null;
  }
}
