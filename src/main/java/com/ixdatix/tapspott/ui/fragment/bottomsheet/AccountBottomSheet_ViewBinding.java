/*
 * Connects AccountBottomSheet's annotated fields and toolbar click to the views in a given layout.
 * It also undoes this in unbind. The constructor requires each view id to be present with the
 * expected type. unbind may run only once, because it nulls the target and throws on a second
 * call.
 */
package com.ixdatix.tapspott.ui.fragment.bottomsheet;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.ixdatix.tapspott.R;

public class AccountBottomSheet_ViewBinding implements Unbinder {
  private AccountBottomSheet target;

  /**
   * The toolbar is kept here so unbind can remove its click listener after the target's field has
   * been nulled.
   */
  private View toolbarView;

  public AccountBottomSheet_ViewBinding(AccountBottomSheet target, View source) {
    this.target = target;

    target.settingRecycler = Utils.findRequiredViewAsType(source, R.id.settingRecycler, "field 'settingRecycler'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar' and method 'onViewClicked'");
    target.toolbar = Utils.castView(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    toolbarView = view;
    // DebouncingOnClickListener forwards the click to onViewClicked but filters rapid repeat taps,
    // so the sheet does not get several dismiss calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.userImage = Utils.findRequiredViewAsType(source, R.id.userImage, "field 'userImage'", CircularImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
  }

  @Override
  public void unbind() {
    AccountBottomSheet target = this.target;
    // A null target means unbind already ran. The call fails fast rather than clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingRecycler = null;
    target.toolbar = null;
    target.userImage = null;
    target.userName = null;

    toolbarView.setOnClickListener(null);
    toolbarView = null;
  }
}
