/*
 * Connects PaymentSuccessFullDialog to its inflated layout. The constructor looks up each view by
 * id, casts it and stores it in the dialog's fields, and routes the start button's clicks to
 * onViewClicked through a debouncing listener that drops rapid repeat taps. unbind reverses this
 * once, nulling the fields and removing the listener.
 */
package com.ixdatix.tapspott.ui.fragment.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

public class PaymentSuccessFullDialog_ViewBinding implements Unbinder {
  private PaymentSuccessFullDialog target;

  private View viewButtonStart;

  @UiThread
  public PaymentSuccessFullDialog_ViewBinding(PaymentSuccessFullDialog target, View source) {
    this.target = target;

    View view;
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.couponAmount = Utils.findRequiredViewAsType(source, R.id.coupon_amount, "field 'couponAmount'", TextView.class);
    target.coupon = Utils.findRequiredViewAsType(source, R.id.coupon, "field 'coupon'", LinearLayout.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.paymentid = Utils.findRequiredViewAsType(source, R.id.paymentid, "field 'paymentid'", TextView.class);
    // Looked up and cast in two steps because the same view also gets the click listener and is
    // kept in viewButtonStart for unbind.
    view = Utils.findRequiredView(source, R.id.button_start, "field 'buttonStart' and method 'onViewClicked'");
    target.buttonStart = Utils.castView(view, R.id.button_start, "field 'buttonStart'", Button.class);
    viewButtonStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentSuccessFullDialog target = this.target;
    // Nulling target first makes a second unbind call fail here instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amount = null;
    target.couponAmount = null;
    target.coupon = null;
    target.status = null;
    target.paymentid = null;
    target.buttonStart = null;
    target.card = null;

    // Removing the listener drops the view's reference to the dialog it would otherwise still
    // call.
    viewButtonStart.setOnClickListener(null);
    viewButtonStart = null;
  }
}
