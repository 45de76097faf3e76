/*
 * Binds ProfileFragment to its inflated layout: the constructor looks up each view by id, stores
 * it in the fragment's field, and routes clicks on three of them to onViewClicked. Required
 * lookups throw if a view is missing or has the wrong type. ButterKnife.bind in onCreateView
 * creates this binder, and onDestroyView calls unbind, which reverses every assignment and may run
 * only once.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  /**
   * These keep the clickable views so unbind can remove their listeners after the fragment's
   * fields are nulled.
   */
  private View userImageClickView;
  private View fabeditClickView;
  private View buttonUpdateClickView;

  @UiThread
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsingToolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.appbarLayout = Utils.findRequiredViewAsType(source, R.id.appbarLayout, "field 'appbarLayout'", AppBarLayout.class);
    View view;
    // The lookup and the cast are separate because the same view becomes both the field and the
    // click source. The description names both, for the error message.
    view = Utils.findRequiredView(source, R.id.userImage, "field 'userImage' and method 'onViewClicked'");
    target.userImage = Utils.castView(view, R.id.userImage, "field 'userImage'", ImageView.class);
    userImageClickView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted reset runs, so two
    // quick taps on any bound view dispatch only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fabedit, "field 'fabedit' and method 'onViewClicked'");
    target.fabedit = Utils.castView(view, R.id.fabedit, "field 'fabedit'", FloatingActionButton.class);
    fabeditClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.editName = Utils.findRequiredViewAsType(source, R.id.editName, "field 'editName'", EditText.class);
    target.editEmail = Utils.findRequiredViewAsType(source, R.id.editEmail, "field 'editEmail'", EditText.class);
    target.editDob = Utils.findRequiredViewAsType(source, R.id.editDob, "field 'editDob'", EditText.class);
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.editPhone, "field 'editPhone'", EditText.class);
    target.editAbout = Utils.findRequiredViewAsType(source, R.id.editAbout, "field 'editAbout'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button_update, "field 'buttonUpdate' and method 'onViewClicked'");
    target.buttonUpdate = Utils.castView(view, R.id.button_update, "field 'buttonUpdate'", Button.class);
    buttonUpdateClickView = view;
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
    ProfileFragment target = this.target;
    // A second unbind throws here. The target is cleared before the fields, so the binder no
    // longer refers to the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.collapsingToolbar = null;
    target.appbarLayout = null;
    target.userImage = null;
    target.fabedit = null;
    target.editName = null;
    target.editEmail = null;
    target.editDob = null;
    target.editPhone = null;
    target.editAbout = null;
    target.buttonUpdate = null;

    // Removing the listeners stops detached views from calling into the fragment.
    userImageClickView.setOnClickListener(null);
    userImageClickView = null;
    fabeditClickView.setOnClickListener(null);
    fabeditClickView = null;
    buttonUpdateClickView.setOnClickListener(null);
    buttonUpdateClickView = null;
  }
}
