/*
 * Looks up the three views of a card row in the source view by id and stores them in the holder's
 * fields, and unbind sets them back to null. The two typed lookups also check the view's class,
 * and unbind may run only once for each binding.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

public class CreditCardAdapter$CardViewHolder_ViewBinding implements Unbinder {
  private CreditCardAdapter.CardViewHolder target;

  public CreditCardAdapter$CardViewHolder_ViewBinding(CreditCardAdapter.CardViewHolder target,
      View source) {
    this.target = target;

    target.cardLastFour = Utils.findRequiredViewAsType(source, R.id.last4, "field 'cardLastFour'", TextView.class);
    target.cardSelected = Utils.findRequiredViewAsType(source, R.id.isDefault, "field 'cardSelected'", RadioButton.class);
    target.deleteCard = Utils.findRequiredView(source, R.id.delete, "field 'deleteCard'");
  }

  @Override
  public void unbind() {
    CreditCardAdapter.CardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so this binding no longer holds the
    // holder afterwards.
    this.target = null;

    target.cardLastFour = null;
    target.cardSelected = null;
    target.deleteCard = null;
  }
}
