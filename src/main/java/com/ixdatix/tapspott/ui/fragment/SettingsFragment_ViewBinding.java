/*
 * Fills the fragment's view fields from a root view and attaches click listeners in the
 * constructor, then undoes both in unbind(). The target reference and the ten kept views are the
 * state the two methods share. The constructor sets them, and unbind() reads them to detach
 * listeners and then clears them. So an instance binds once and can be unbound once.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

/**
 * Binds SettingsFragment's ten rows and routes a click on any of them to onViewClicked(View),
 * which tells the rows apart by id.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields get filled. It is null after unbind(), and that is how a second
   * unbind() call is detected.
   */
  private SettingsFragment target;

  /**
   * Each row view is kept here as well as in the fragment, so that unbind() can still remove its
   * listener after it has cleared the fragment's field.
   */
  private View viewLayoutAccount;
  private View viewLayoutNotifications;
  private View viewLayoutPlans;
  private View viewLayoutPayments;
  private View viewLayoutTerms;
  private View viewLayoutPrivacy;
  private View viewLayoutLogOut;
  private View viewLayoutRefer;
  private View viewLayoutMultiLanguage;
  private View viewLayoutHelp;

  /**
   * Every lookup is required. A layout that lacks one of the ten ids fails at that row with an
   * exception naming the field and the method, and no later row is bound.
   */
  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // The description string is only used in the error raised when source has no view with this
    // id.
    view = Utils.findRequiredView(source, R.id.layoutAccount, "field 'layoutAccount' and method 'onViewClicked'");
    // castView checks that the found view is a TextView. A view of another type fails with a
    // message naming the field.
    target.layoutAccount = Utils.castView(view, R.id.layoutAccount, "field 'layoutAccount'", TextView.class);
    viewLayoutAccount = view;
    // The debouncing listeners share one switch. After a click on any of them, further clicks are
    // ignored until the main thread runs the re-enable that was posted, so a quick double tap
    // opens one screen. The clicked view is passed on so that onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The other nine rows repeat the same four steps: find the view, cast it into the fragment's
    // field, keep it here, and attach the shared click handler.
    view = Utils.findRequiredView(source, R.id.layoutNotifications, "field 'layoutNotifications' and method 'onViewClicked'");
    target.layoutNotifications = Utils.castView(view, R.id.layoutNotifications, "field 'layoutNotifications'", TextView.class);
    viewLayoutNotifications = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutPlans, "field 'layoutPlans' and method 'onViewClicked'");
    target.layoutPlans = Utils.castView(view, R.id.layoutPlans, "field 'layoutPlans'", TextView.class);
    viewLayoutPlans = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutPayments, "field 'layoutPayments' and method 'onViewClicked'");
    target.layoutPayments = Utils.castView(view, R.id.layoutPayments, "field 'layoutPayments'", TextView.class);
    viewLayoutPayments = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutTerms, "field 'layoutTerms' and method 'onViewClicked'");
    target.layoutTerms = Utils.castView(view, R.id.layoutTerms, "field 'layoutTerms'", TextView.class);
    viewLayoutTerms = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutPrivacy, "field 'layoutPrivacy' and method 'onViewClicked'");
    target.layoutPrivacy = Utils.castView(view, R.id.layoutPrivacy, "field 'layoutPrivacy'", TextView.class);
    viewLayoutPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutLogOut, "field 'layoutLogOut' and method 'onViewClicked'");
    target.layoutLogOut = Utils.castView(view, R.id.layoutLogOut, "field 'layoutLogOut'", TextView.class);
    viewLayoutLogOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutRefer, "field 'layoutRefer' and method 'onViewClicked'");
    target.layoutRefer = Utils.castView(view, R.id.layoutRefer, "field 'layoutRefer'", TextView.class);
    viewLayoutRefer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutMultiLanguage, "field 'layoutMultiLanguage' and method 'onViewClicked'");
    target.layoutMultiLanguage = Utils.castView(view, R.id.layoutMultiLanguage, "field 'layoutMultiLanguage'", TextView.class);
    viewLayoutMultiLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutHelp, "field 'layoutHelp' and method 'onViewClicked'");
    target.layoutHelp = Utils.castView(view, R.id.layoutHelp, "field 'layoutHelp'", TextView.class);
    viewLayoutHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears in two passes, first the fragment's fields and then the kept views' listeners. After
   * that, no listener keeps the fragment reachable through a view.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    // A second call finds target already null and throws, instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutAccount = null;
    target.layoutNotifications = null;
    target.layoutPlans = null;
    target.layoutPayments = null;
    target.layoutTerms = null;
    target.layoutPrivacy = null;
    target.layoutLogOut = null;
    target.layoutRefer = null;
    target.layoutMultiLanguage = null;
    target.layoutHelp = null;

    // Removing the listener drops the anonymous class, which holds the fragment through the
    // captured target.
    viewLayoutAccount.setOnClickListener(null);
    viewLayoutAccount = null;
    viewLayoutNotifications.setOnClickListener(null);
    viewLayoutNotifications = null;
    viewLayoutPlans.setOnClickListener(null);
    viewLayoutPlans = null;
    viewLayoutPayments.setOnClickListener(null);
    viewLayoutPayments = null;
    viewLayoutTerms.setOnClickListener(null);
    viewLayoutTerms = null;
    viewLayoutPrivacy.setOnClickListener(null);
    viewLayoutPrivacy = null;
    viewLayoutLogOut.setOnClickListener(null);
    viewLayoutLogOut = null;
    viewLayoutRefer.setOnClickListener(null);
    viewLayoutRefer = null;
    viewLayoutMultiLanguage.setOnClickListener(null);
    viewLayoutMultiLanguage = null;
    viewLayoutHelp.setOnClickListener(null);
    viewLayoutHelp = null;
  }
}
