/*
 * Connects InvoiceDialog's annotated fields to views of its inflated layout and sends clicks on
 * five of those views to onViewClicked. The constructor looks up each view by id and fails when a
 * required view is absent. unbind reverses the binding: it nulls the fields, detaches the
 * listeners, and works only once.
 */
package com.ixdatix.tapspott.ui.fragment.dialog;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

public class InvoiceDialog_ViewBinding implements Unbinder {
  private InvoiceDialog target;

  /**
   * Clickable views are kept here so unbind can detach their listeners after the dialog's fields
   * are nulled.
   */
  private View viewAppliedCode;

  private View viewPaypal;

  private View viewStripe;

  private View viewClose;

  private View viewApplyCouponCode;

  /**
   * For each clickable view, the view is found once, cast into the dialog's field, kept for
   * unbind, and given a click listener.
   */
  public InvoiceDialog_ViewBinding(final InvoiceDialog target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.months = Utils.findRequiredViewAsType(source, R.id.months, "field 'months'", TextView.class);
    target.monthsLayout = Utils.findRequiredViewAsType(source, R.id.monthsLayout, "field 'monthsLayout'", LinearLayout.class);
    target.paymentType = Utils.findRequiredViewAsType(source, R.id.payment_type, "field 'paymentType'", TextView.class);
    target.paymentLayout = Utils.findRequiredViewAsType(source, R.id.payment_layout, "field 'paymentLayout'", LinearLayout.class);
    target.CouponCodeLayout = Utils.findRequiredViewAsType(source, R.id.CouponCodeLayout, "field 'CouponCodeLayout'", LinearLayout.class);
    target.couponAmount = Utils.findRequiredViewAsType(source, R.id.coupon_amount, "field 'couponAmount'", TextView.class);
    target.changeCode = Utils.findRequiredViewAsType(source, R.id.change_code, "field 'changeCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.applied_code, "field 'appliedCode' and method 'onViewClicked'");
    target.appliedCode = Utils.castView(view, R.id.applied_code, "field 'appliedCode'", LinearLayout.class);
    viewAppliedCode = view;
    // The debouncing listener filters rapid repeat clicks before they reach onViewClicked, where
    // the view id picks the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.paypal, "field 'paypal' and method 'onViewClicked'");
    target.paypal = Utils.castView(view, R.id.paypal, "field 'paypal'", ImageView.class);
    viewPaypal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.stripe, "field 'stripe' and method 'onViewClicked'");
    target.stripe = Utils.castView(view, R.id.stripe, "field 'stripe'", ImageView.class);
    viewStripe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // buttonStart and card are only bound and get no click listener.
    target.buttonStart = Utils.findRequiredViewAsType(source, R.id.button_start, "field 'buttonStart'", Button.class);
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'onViewClicked'");
    target.close = Utils.castView(view, R.id.close, "field 'close'", ImageView.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", CardView.class);
    view = Utils.findRequiredView(source, R.id.applyCouponCode, "field 'applyCouponCode' and method 'onViewClicked'");
    target.applyCouponCode = Utils.castView(view, R.id.applyCouponCode, "field 'applyCouponCode'", TextView.class);
    viewApplyCouponCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InvoiceDialog target = this.target;
    // Clearing target first makes a second unbind throw instead of touching views that are already
    // gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the dialog from holding views after onDestroyView.
    target.title = null;
    target.price = null;
    target.months = null;
    target.monthsLayout = null;
    target.paymentType = null;
    target.paymentLayout = null;
    target.CouponCodeLayout = null;
    target.couponAmount = null;
    target.changeCode = null;
    target.appliedCode = null;
    target.paypal = null;
    target.stripe = null;
    target.buttonStart = null;
    target.close = null;
    target.card = null;
    target.applyCouponCode = null;

    // Detaching the listeners stops views that outlive the binding from calling back into the
    // dialog.
    viewAppliedCode.setOnClickListener(null);
    viewAppliedCode = null;
    viewPaypal.setOnClickListener(null);
    viewPaypal = null;
    viewStripe.setOnClickListener(null);
    viewStripe = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewApplyCouponCode.setOnClickListener(null);
    viewApplyCouponCode = null;
  }
}
