/*
 * Finds the five views of a notification row in the source view by id, with three of them checked
 * against their widget class, and stores them in the holder. unbind sets all five back to null.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

public class NotificationAdapter$NotificationViewHolder_ViewBinding implements Unbinder {
  private NotificationAdapter.NotificationViewHolder target;

  public NotificationAdapter$NotificationViewHolder_ViewBinding(
      NotificationAdapter.NotificationViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.notificationImage = Utils.findRequiredViewAsType(source, R.id.notificationImage, "field 'notificationImage'", ImageView.class);
    target.unread = Utils.findRequiredView(source, R.id.unread, "field 'unread'");
    // The whole row layout is looked up as a plain View because the adapter only needs it as a
    // click target.
    target.root = Utils.findRequiredView(source, R.id.notificationLayout, "field 'root'");
  }

  @Override
  public void unbind() {
    NotificationAdapter.NotificationViewHolder target = this.target;
    // Calling unbind a second time throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is released before its fields are cleared.
    this.target = null;

    target.title = null;
    target.date = null;
    target.notificationImage = null;
    target.unread = null;
    target.root = null;
  }
}
