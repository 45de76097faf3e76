/*
 * Connects GoLiveFragment's view fields to the views of its inflated layout. The constructor looks
 * up each id under the given root view and stores the view, cast to its field's type, in the
 * matching field. unbind sets every field back to null. GoLiveFragment calls ButterKnife.bind in
 * onCreateView, and unbind in onDestroyView.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

public class GoLiveFragment_ViewBinding implements Unbinder {
  private GoLiveFragment target;

  /**
   * findRequiredViewAsType throws when an id is missing or the view has another type. The quoted
   * field name appears in that error.
   */
  public GoLiveFragment_ViewBinding(GoLiveFragment target, View source) {
    this.target = target;

    target.channelSpinner = Utils.findRequiredViewAsType(source, R.id.channels, "field 'channelSpinner'", Spinner.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'etTitle'", EditText.class);
    target.free = Utils.findRequiredViewAsType(source, R.id.free, "field 'free'", AppCompatRadioButton.class);
    target.paid = Utils.findRequiredViewAsType(source, R.id.paid, "field 'paid'", AppCompatRadioButton.class);
    target.paidtext = Utils.findRequiredViewAsType(source, R.id.paidtext, "field 'paidtext'", EditText.class);
    target.priceGroup = Utils.findRequiredViewAsType(source, R.id.price, "field 'priceGroup'", RadioGroup.class);
    target.etDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'etDesc'", EditText.class);
    target.golive = Utils.findRequiredViewAsType(source, R.id.golive, "field 'golive'", Button.class);
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", CardView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    GoLiveFragment target = this.target;
    // A second unbind throws. The target reference is cleared before the fields, so this object no
    // longer refers to the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.channelSpinner = null;
    target.etTitle = null;
    target.free = null;
    target.paid = null;
    target.paidtext = null;
    target.priceGroup = null;
    target.etDesc = null;
    target.golive = null;
    target.card = null;
    target.rootLayout = null;
  }
}
