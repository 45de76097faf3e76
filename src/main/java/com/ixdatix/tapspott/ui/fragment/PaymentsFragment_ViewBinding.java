/*
 * Binds PaymentsFragment's views from its inflated layout and wires the add_card view to the
 * fragment's addCard method. Each lookup is required and names the field or method in its error.
 * unbind nulls every bound field, detaches the click listener and clears the target, so it can run
 * only once.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

public class PaymentsFragment_ViewBinding implements Unbinder {
  private PaymentsFragment target;

  /**
   * Kept so unbind can remove the click listener from the add_card view.
   */
  private View addCardClickView;

  @UiThread
  public PaymentsFragment_ViewBinding(final PaymentsFragment target, View source) {
    this.target = target;

    View view;
    target.payments = Utils.findRequiredView(source, R.id.payments, "field 'payments'");
    target.cardsList = Utils.findRequiredViewAsType(source, R.id.cardsRecycler, "field 'cardsList'", RecyclerView.class);
    target.noCards = Utils.findRequiredViewAsType(source, R.id.noCards, "field 'noCards'", TextView.class);
    target.paymentModesList = Utils.findRequiredViewAsType(source, R.id.paymentModesRecycler, "field 'paymentModesList'", RecyclerView.class);
    target.noPaymentModes = Utils.findRequiredViewAsType(source, R.id.noPaymentModes, "field 'noPaymentModes'", TextView.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    view = Utils.findRequiredView(source, R.id.add_card, "method 'addCard'");
    addCardClickView = view;
    // ButterKnife's debouncing listener filters rapid repeated taps, so a quick double tap does
    // not run addCard twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addCard();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.payments = null;
    target.cardsList = null;
    target.noCards = null;
    target.paymentModesList = null;
    target.noPaymentModes = null;
    target.progress = null;

    // Removing the listener drops its reference to the fragment held through the captured target.
    addCardClickView.setOnClickListener(null);
    addCardClickView = null;
  }
}
