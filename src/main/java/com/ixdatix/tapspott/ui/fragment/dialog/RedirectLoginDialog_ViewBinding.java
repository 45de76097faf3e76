/*
 * Connects RedirectLoginDialog to its layout. The sign-in button and the back image are looked up
 * by id, cast and stored in the dialog's fields. Both get debouncing click listeners that call the
 * same onViewClicked with the tapped view. unbind runs once, clearing the fields and removing both
 * listeners.
 */
package com.ixdatix.tapspott.ui.fragment.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

public class RedirectLoginDialog_ViewBinding implements Unbinder {
  private RedirectLoginDialog target;

  private View viewSignInBtn;

  private View viewBackBtn;

  @UiThread
  public RedirectLoginDialog_ViewBinding(final RedirectLoginDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.signInBtn, "field 'signInBtn' and method 'onViewClicked'");
    target.signInBtn = Utils.castView(view, R.id.signInBtn, "field 'signInBtn'", Button.class);
    viewSignInBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Both listeners call one handler, and the passed view is the only thing in that call that
        // tells the two taps apart.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'onViewClicked'");
    target.backBtn = Utils.castView(view, R.id.backBtn, "field 'backBtn'", ImageView.class);
    viewBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RedirectLoginDialog target = this.target;
    // Clearing target first means only one unbind succeeds, and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signInBtn = null;
    target.backBtn = null;

    viewSignInBtn.setOnClickListener(null);
    viewSignInBtn = null;
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
  }
}
