/*
 * Fills the dialog's toolbar and its three password fields from the root view, and attaches a
 * click handler to the update view. unbind() clears those fields and that one listener, and a
 * second call throws.
 */
package com.ixdatix.tapspott.ui.fragment.bottomsheet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

/**
 * Binds the change-password form and routes the update button to onViewClicked().
 */
public class ChangePasswordDialog_ViewBinding implements Unbinder {
  private ChangePasswordDialog target;

  /**
   * Only the update view is kept, because it is the one view with a listener to remove. The other
   * views need no teardown beyond clearing the dialog's fields.
   */
  private View viewUpdate;

  @UiThread
  public ChangePasswordDialog_ViewBinding(final ChangePasswordDialog target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.currentPassword = Utils.findRequiredViewAsType(source, R.id.currentPassword, "field 'currentPassword'", EditText.class);
    target.newPassword = Utils.findRequiredViewAsType(source, R.id.newPassword, "field 'newPassword'", EditText.class);
    target.confirmPassword = Utils.findRequiredViewAsType(source, R.id.confirmPassword, "field 'confirmPassword'", EditText.class);
    // Found without a cast because no field holds it, so the missing-id description names only the
    // method.
    view = Utils.findRequiredView(source, R.id.update, "method 'onViewClicked'");
    viewUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is dropped, because the dialog's handler takes no argument and only
        // this one view routes to it.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePasswordDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.currentPassword = null;
    target.newPassword = null;
    target.confirmPassword = null;

    viewUpdate.setOnClickListener(null);
    viewUpdate = null;
  }
}
