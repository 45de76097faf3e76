/*
 * ButterKnife view binding for StaticPageFragment. The constructor looks up the three annotated
 * views in the inflated layout and assigns them to the fragment's fields, and unbind clears them.
 * The fragment creates it through ButterKnife.bind in onCreateView and calls unbind in
 * onDestroyView.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

public class StaticPageFragment_ViewBinding implements Unbinder {
  private StaticPageFragment target;

  @UiThread
  public StaticPageFragment_ViewBinding(StaticPageFragment target, View source) {
    this.target = target;

    // The required lookups throw if the id is missing from the layout or the view has the wrong
    // type; the quoted string names the field in that error.
    target.nothingHere = Utils.findRequiredViewAsType(source, R.id.nothingHere, "field 'nothingHere'", TextView.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.staticText = Utils.findRequiredViewAsType(source, R.id.staticText, "field 'staticText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StaticPageFragment target = this.target;
    // Clearing target first makes a second unbind throw, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nothingHere = null;
    target.progress = null;
    target.staticText = null;
  }
}
