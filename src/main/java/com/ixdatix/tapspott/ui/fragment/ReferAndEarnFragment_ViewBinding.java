/*
 * Binds the refer-and-earn screen's views into a ReferAndEarnFragment and routes clicks on the
 * referral code and share views to its handlers. The constructor fills the target's fields from
 * the inflated source view and attaches click listeners. unbind() clears those fields and detaches
 * the listeners. Both steps run against one target, and a second unbind() is refused.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

public class ReferAndEarnFragment_ViewBinding implements Unbinder {
  private ReferAndEarnFragment target;

  private View viewReferralCode;

  private View viewShare;

  public ReferAndEarnFragment_ViewBinding(final ReferAndEarnFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from the layout, so a layout without any of
    // these views fails here at bind time rather than later on a null field.
    target.referralRecycler = Utils.findRequiredViewAsType(source, R.id.referralRecycler, "field 'referralRecycler'", RecyclerView.class);
    target.nothingHere = Utils.findRequiredViewAsType(source, R.id.nothingHere, "field 'nothingHere'", TextView.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    // referralCode is both a field and a click target, so the found view is kept in viewReferralCode
    // for unbind() to detach its listener.
    view = Utils.findRequiredView(source, R.id.referralCode, "field 'referralCode' and method 'onReferralClicked'");
    target.referralCode = Utils.castView(view, R.id.referralCode, "field 'referralCode'", TextView.class);
    viewReferralCode = view;
    // The DebouncingOnClickListener forwards a click only if no other debounced click has just
    // been handled, so a quick double tap calls onReferralClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReferralClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "field 'share' and method 'onShareClicked'");
    target.share = Utils.castView(view, R.id.share, "field 'share'", TextView.class);
    // The share view is kept for the same reason as viewReferralCode: unbind() needs it to clear
    // the share listener.
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClicked();
      }
    });
    target.totalReferred = Utils.findRequiredViewAsType(source, R.id.totalReferred, "field 'totalReferred'", TextView.class);
    target.totalEarnings = Utils.findRequiredViewAsType(source, R.id.totalEarnings, "field 'totalEarnings'", TextView.class);
  }

  @Override
  public void unbind() {
    ReferAndEarnFragment target = this.target;
    // Clearing this.target first makes a second unbind() throw here, instead of nulling fields on
    // a fragment that has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.referralRecycler = null;
    target.nothingHere = null;
    target.progress = null;
    target.referralCode = null;
    target.share = null;
    target.totalReferred = null;
    target.totalEarnings = null;

    // The listeners hold the final target captured in the constructor, so they are detached here
    // as well as nulling the fields.
    viewReferralCode.setOnClickListener(null);
    viewReferralCode = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
  }
}
