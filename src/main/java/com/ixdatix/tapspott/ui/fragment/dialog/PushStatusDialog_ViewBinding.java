/*
 * Connects PushStatusDialog to its layout. Each of the two switches is looked up by id, cast to
 * Switch and stored in the dialog's field. Each also gets a debouncing click listener that calls
 * pushToggle or emailToggle. unbind runs once, clearing both fields and removing both listeners.
 */
package com.ixdatix.tapspott.ui.fragment.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

public class PushStatusDialog_ViewBinding implements Unbinder {
  private PushStatusDialog target;

  private View viewPushOnOff;

  private View viewEmailOnOff;

  @UiThread
  public PushStatusDialog_ViewBinding(final PushStatusDialog target, View source) {
    this.target = target;

    View view;
    // Each switch is both a field and a click target, so the found view is kept for unbind before
    // it is cast.
    view = Utils.findRequiredView(source, R.id.push_notif, "field 'pushOnOff' and method 'pushToggle'");
    target.pushOnOff = Utils.castView(view, R.id.push_notif, "field 'pushOnOff'", Switch.class);
    viewPushOnOff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.pushToggle();
      }
    });
    view = Utils.findRequiredView(source, R.id.email_notif, "field 'emailOnOff' and method 'emailToggle'");
    target.emailOnOff = Utils.castView(view, R.id.email_notif, "field 'emailOnOff'", Switch.class);
    viewEmailOnOff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.emailToggle();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PushStatusDialog target = this.target;
    // A second unbind throws here, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pushOnOff = null;
    target.emailOnOff = null;

    // Removing the listeners stops a late tap from reaching the dialog after its view is gone.
    viewPushOnOff.setOnClickListener(null);
    viewPushOnOff = null;
    viewEmailOnOff.setOnClickListener(null);
    viewEmailOnOff = null;
  }
}
