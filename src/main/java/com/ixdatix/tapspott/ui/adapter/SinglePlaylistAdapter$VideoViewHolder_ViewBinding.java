/*
 * Connects a SinglePlaylistAdapter.VideoViewHolder to the nine views of a video row, looking each
 * one up in source by id with the type the holder field declares. unbind nulls every field and
 * clears target, so a second unbind throws.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

public class SinglePlaylistAdapter$VideoViewHolder_ViewBinding implements Unbinder {
    private SinglePlaylistAdapter.VideoViewHolder target;

    @UiThread
    public SinglePlaylistAdapter$VideoViewHolder_ViewBinding(SinglePlaylistAdapter.VideoViewHolder target, View source) {
        this.target = target;

        // A missing id or a view of another class makes the whole binding throw an exception
        // naming the field, so the layout must contain all nine ids.
        target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
        target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
        target.paid = Utils.findRequiredViewAsType(source, R.id.paid, "field 'paid'", TextView.class);
        target.paidLayout = Utils.findRequiredViewAsType(source, R.id.paidLayout, "field 'paidLayout'", LinearLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.channelName = Utils.findRequiredViewAsType(source, R.id.channelName, "field 'channelName'", TextView.class);
        target.videoViews = Utils.findRequiredViewAsType(source, R.id.videoViews, "field 'videoViews'", TextView.class);
        // popup must be an ImageButton and rootLayout a LinearLayout. Changing either type in the
        // layout makes its lookup throw.
        target.popup = Utils.findRequiredViewAsType(source, R.id.popup, "field 'popup'", ImageButton.class);
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SinglePlaylistAdapter.VideoViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.thumbnail = null;
        target.duration = null;
        target.paid = null;
        target.paidLayout = null;
        target.title = null;
        target.channelName = null;
        target.videoViews = null;
        target.popup = null;
        target.rootLayout = null;
    }
}
