/*
 * Binds four required views of a TabsFragment layout to the fragment's fields when constructed,
 * and unbind clears them again so the fragment stops holding the view tree. Each lookup throws if
 * the id is missing from the layout or its view has another type.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

public class TabsFragment_ViewBinding implements Unbinder {
  private TabsFragment target;

  public TabsFragment_ViewBinding(TabsFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_view, "field 'nestedScrollView'", NestedScrollView.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    TabsFragment target = this.target;
    // Bindings can be cleared once only; a second unbind call throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tablayout = null;
    target.nestedScrollView = null;
    target.viewpager = null;
  }
}
