/*
 * Wires a TabsHomeFragment to its layout: the constructor looks up sixteen required views, stores
 * them in the fragment's fields and gives six of them click listeners that all call the fragment's
 * one onViewClicked with the clicked view. Those six views are also kept in this object, because
 * unbind first nulls the fragment's fields and still needs them afterwards to remove the
 * listeners. After unbind the fragment must not use any of the bound fields.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.ixdatix.tapspott.R;

public class TabsHomeFragment_ViewBinding implements Unbinder {
  private TabsHomeFragment target;

  /**
   * Clickable views held apart from the fragment's fields, so unbind can still reach them to
   * detach their listeners once those fields are nulled.
   */
  private View channelCoverView;
  private View channelImageView;
  private View updateBtnView;
  private View deleteChannelView;
  private View shareChannelView;
  private View subscribeChannelView;

  public TabsHomeFragment_ViewBinding(final TabsHomeFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: findRequiredView fetches it untyped with a message naming
    // both the field and the method, then castView checks its type. A missing id and a wrong
    // widget type therefore fail with different messages.
    View view;
    view = Utils.findRequiredView(source, R.id.channelCover, "field 'channelCover' and method 'onViewClicked'");
    target.channelCover = Utils.castView(view, R.id.channelCover, "field 'channelCover'", ImageView.class);
    channelCoverView = view;
    // The debouncing listener ignores a click that follows another in quick succession, so a fast
    // double tap reaches onViewClicked once; the same handler receives every one of the six views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.catName = Utils.findRequiredViewAsType(source, R.id.catName, "field 'catName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.channelImage, "field 'channelImage' and method 'onViewClicked'");
    // The cast targets the circular image view library class, so the layout must use that widget
    // for channelImage or binding throws.
    target.channelImage = Utils.castView(view, R.id.channelImage, "field 'channelImage'", CircularImageView.class);
    channelImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.categoryRecycler = Utils.findRequiredViewAsType(source, R.id.categoryRecycler, "field 'categoryRecycler'", RecyclerView.class);
    target.nothingHere = Utils.findRequiredViewAsType(source, R.id.nothingHere, "field 'nothingHere'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.nestedView = Utils.findRequiredViewAsType(source, R.id.nested_view, "field 'nestedView'", NestedScrollView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", CoordinatorLayout.class);
    target.editChannelName = Utils.findRequiredViewAsType(source, R.id.editChannelName, "field 'editChannelName'", EditText.class);
    target.editDescription = Utils.findRequiredViewAsType(source, R.id.editDescription, "field 'editDescription'", EditText.class);
    target.subscribeDetailsLayout = Utils.findRequiredViewAsType(source, R.id.subscribeDetailsLayout, "field 'subscribeDetailsLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.updateBtn, "field 'updateBtn' and method 'onViewClicked'");
    target.updateBtn = Utils.castView(view, R.id.updateBtn, "field 'updateBtn'", FloatingActionButton.class);
    updateBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteChannel, "field 'deleteChannel' and method 'onViewClicked'");
    target.deleteChannel = Utils.castView(view, R.id.deleteChannel, "field 'deleteChannel'", ImageView.class);
    deleteChannelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shareChannel, "field 'shareChannel' and method 'onViewClicked'");
    target.shareChannel = Utils.castView(view, R.id.shareChannel, "field 'shareChannel'", ImageView.class);
    shareChannelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.subscribers = Utils.findRequiredViewAsType(source, R.id.subscribers, "field 'subscribers'", TextView.class);
    // The last of the six clickable views, all routed to the same handler; adding another means a
    // new view field here, a listener and a matching clear in unbind.
    view = Utils.findRequiredView(source, R.id.subscribeChannel, "field 'subscribeChannel' and method 'onViewClicked'");
    target.subscribeChannel = Utils.castView(view, R.id.subscribeChannel, "field 'subscribeChannel'", Button.class);
    subscribeChannelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TabsHomeFragment target = this.target;
    // Clearing twice throws, so the fragment must call unbind exactly once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's references lets the discarded view tree be collected while the
    // fragment object lives on.
    target.channelCover = null;
    target.catName = null;
    target.channelImage = null;
    target.categoryRecycler = null;
    target.nothingHere = null;
    target.progress = null;
    target.nestedView = null;
    target.rootLayout = null;
    target.editChannelName = null;
    target.editDescription = null;
    target.subscribeDetailsLayout = null;
    target.updateBtn = null;
    target.deleteChannel = null;
    target.shareChannel = null;
    target.subscribers = null;
    target.subscribeChannel = null;

    // Removing each listener drops the anonymous class that captures the fragment, so the views no
    // longer reach it. These fields are still set because only the fragment's copies were nulled
    // above.
    channelCoverView.setOnClickListener(null);
    channelCoverView = null;
    channelImageView.setOnClickListener(null);
    channelImageView = null;
    updateBtnView.setOnClickListener(null);
    updateBtnView = null;
    deleteChannelView.setOnClickListener(null);
    deleteChannelView = null;
    shareChannelView.setOnClickListener(null);
    shareChannelView = null;
    subscribeChannelView.setOnClickListener(null);
    subscribeChannelView = null;
  }
}
