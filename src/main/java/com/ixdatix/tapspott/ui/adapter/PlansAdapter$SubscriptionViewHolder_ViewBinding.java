/*
 * Connects the eleven views of a subscription card to the matching fields of
 * PlansAdapter.SubscriptionViewHolder and releases them later. The constructor finds each view by
 * id under source, checks its type and stores it on the holder. unbind clears the same fields and
 * marks the binding as spent, so it works once.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

public class PlansAdapter$SubscriptionViewHolder_ViewBinding implements Unbinder {
  private PlansAdapter.SubscriptionViewHolder target;

  /**
   * Any missing id, or a view of another class, makes findRequiredViewAsType throw with the field
   * name in its message, so the inflated card must hold every id used here.
   */
  public PlansAdapter$SubscriptionViewHolder_ViewBinding(
      PlansAdapter.SubscriptionViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", LinearLayout.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.couponCode = Utils.findRequiredViewAsType(source, R.id.couponCode, "field 'couponCode'", TextView.class);
    target.couponAmount = Utils.findRequiredViewAsType(source, R.id.couponAmount, "field 'couponAmount'", TextView.class);
    target.couponLayout = Utils.findRequiredViewAsType(source, R.id.couponLayout, "field 'couponLayout'", LinearLayout.class);
    target.planDuration = Utils.findRequiredViewAsType(source, R.id.planDuration, "field 'planDuration'", TextView.class);
    target.subscribe = Utils.findRequiredViewAsType(source, R.id.subscribe, "field 'subscribe'", Button.class);
    target.autoRenewalBtn = Utils.findRequiredViewAsType(source, R.id.autoRenewalBtn, "field 'autoRenewalBtn'", Button.class);
    // root is typed as the support-library CardView, so the view at R.id.root must be that class
    // or a subclass.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", CardView.class);
  }

  @Override
  public void unbind() {
    PlansAdapter.SubscriptionViewHolder target = this.target;
    // target doubles as a used-up flag: it is nulled before the fields, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.price = null;
    target.background = null;
    target.description = null;
    target.couponCode = null;
    target.couponAmount = null;
    target.couponLayout = null;
    target.planDuration = null;
    target.subscribe = null;
    target.autoRenewalBtn = null;
    target.root = null;
  }
}
