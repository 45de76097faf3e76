/*
 * Looks up each of LiveActivityNew's required views in a root view and writes it into the matching
 * activity field, then clears those fields again on unbind. The one-argument constructor uses the
 * activity's window decor view as the root, so it must run after the activity's content view has
 * been set. A missing id or a view of the wrong type makes the lookup throw. unbind may be called
 * only once, because a second call finds the target already cleared.
 */
package com.ixdatix.tapspott.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.ixdatix.tapspott.R;

/**
 * Binds LiveActivityNew's views. The activity sets its click listeners itself.
 */
public class LiveActivityNew_ViewBinding implements Unbinder {
  /**
   * Null after unbind, and that null is how a second unbind is detected.
   */
  private LiveActivityNew target;

  @UiThread
  public LiveActivityNew_ViewBinding(LiveActivityNew target) {
    // Binding against the decor view searches the whole window, including the content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveActivityNew_ViewBinding(LiveActivityNew target, View source) {
    this.target = target;

    // The string names the field in the error thrown when the id is missing or the view has
    // another type.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.views = Utils.findRequiredViewAsType(source, R.id.views, "field 'views'", TextView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.userimage = Utils.findRequiredViewAsType(source, R.id.userimage, "field 'userimage'", CircularImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.commentsView = Utils.findRequiredViewAsType(source, R.id.commentsView, "field 'commentsView'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", EditText.class);
    target.send = Utils.findRequiredViewAsType(source, R.id.send, "field 'send'", ImageButton.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", LinearLayout.class);
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.commentLayout, "field 'commentLayout'", LinearLayout.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageButton.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageButton.class);
    target.switchLayout = Utils.findRequiredViewAsType(source, R.id.switchLayout, "field 'switchLayout'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local, so it stays usable after this.target is nulled below.
    LiveActivityNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each view reference lets the views be released while the activity object lives on;
    // any of these fields used after this point is null.
    target.title = null;
    target.views = null;
    target.username = null;
    target.userimage = null;
    target.description = null;
    target.commentsView = null;
    target.scrollView = null;
    target.comment = null;
    target.send = null;
    target.contentLayout = null;
    target.commentLayout = null;
    target.share = null;
    target.back = null;
    target.switchLayout = null;
  }
}
