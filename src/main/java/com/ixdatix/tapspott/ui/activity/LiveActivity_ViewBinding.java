/*
 * Finds LiveActivity's required views in a root view and stores three of them in the activity's
 * fields. It attaches listeners to the permission button and the close view, keeping both views so
 * unbind can detach them again. The shared handler receives the clicked view and can tell the two
 * apart by id. unbind clears the fields and listeners, and throws if it is called a second time.
 */
package com.ixdatix.tapspott.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

/**
 * Binds LiveActivity's two layouts and its permission button, and routes clicks on
 * allowResourceAccess and close to onViewClicked(View).
 */
public class LiveActivity_ViewBinding implements Unbinder {
  private LiveActivity target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View viewAllowResourceAccess;

  private View viewClose;

  @UiThread
  public LiveActivity_ViewBinding(LiveActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveActivity_ViewBinding(final LiveActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.allowResourceAccess, "field 'allowResourceAccess' and method 'onViewClicked'");
    target.allowResourceAccess = Utils.castView(view, R.id.allowResourceAccess, "field 'allowResourceAccess'", Button.class);
    viewAllowResourceAccess = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.liveLayout = Utils.findRequiredViewAsType(source, R.id.liveLayout, "field 'liveLayout'", RelativeLayout.class);
    target.noPermissionLayout = Utils.findRequiredViewAsType(source, R.id.noPermissionLayout, "field 'noPermissionLayout'", RelativeLayout.class);
    // close has no field in the activity. Only its listener is set, so viewClose is the only
    // reference that holds it.
    view = Utils.findRequiredView(source, R.id.close, "method 'onViewClicked'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allowResourceAccess = null;
    target.liveLayout = null;
    target.noPermissionLayout = null;

    // The listeners hold the activity, so removing them stops a click after unbind from reaching
    // it.
    viewAllowResourceAccess.setOnClickListener(null);
    viewAllowResourceAccess = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
