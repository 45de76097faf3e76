/*
 * Wires the four views of a payment-mode row into a PaymentModeViewHolder and clears them again.
 * The constructor looks up each view by id in the source view and stores it on the holder, and
 * unbind nulls those fields and can run only once.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

public class PaymentModeAdapter$PaymentModeViewHolder_ViewBinding implements Unbinder {
  private PaymentModeAdapter.PaymentModeViewHolder target;

  /**
   * findRequiredViewAsType throws if an id is absent under source or the view has another class,
   * and the quoted field name goes into that error.
   */
  public PaymentModeAdapter$PaymentModeViewHolder_ViewBinding(
      PaymentModeAdapter.PaymentModeViewHolder target, View source) {
    this.target = target;

    target.paymentModeName = Utils.findRequiredViewAsType(source, R.id.paymentModeName, "field 'paymentModeName'", TextView.class);
    target.paymentModeSelected = Utils.findRequiredViewAsType(source, R.id.paymentModeSelected, "field 'paymentModeSelected'", RadioButton.class);
    target.paymentModePhoto = Utils.findRequiredViewAsType(source, R.id.paymentModePic, "field 'paymentModePhoto'", ImageView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.paymentModeRoot, "field 'root'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    PaymentModeAdapter.PaymentModeViewHolder target = this.target;
    // Because target is nulled before the fields, a second unbind fails here rather than clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.paymentModeName = null;
    target.paymentModeSelected = null;
    target.paymentModePhoto = null;
    target.root = null;
  }
}
