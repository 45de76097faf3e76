/*
 * Connects ChannelsFragment's bound fields to views in its inflated layout and routes taps on the
 * add button to the fragment's no-argument onViewClicked. ButterKnife.bind in onCreateView creates
 * it, and unbind, called from onDestroyView, undoes it.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

public class ChannelsFragment_ViewBinding implements Unbinder {
    private ChannelsFragment target;

    /**
     * Kept so unbind can detach the click listener from the same view.
     */
    private View addChannelClickView;

    public ChannelsFragment_ViewBinding(final ChannelsFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or has the wrong type; the quoted text names the
        // field in that error.
        target.channelRecycler = Utils.findRequiredViewAsType(source, R.id.channelRecycler, "field 'channelRecycler'", RecyclerView.class);
        target.nothingHere = Utils.findRequiredViewAsType(source, R.id.nothingHere, "field 'nothingHere'", TextView.class);
        target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
        view = Utils.findRequiredView(source, R.id.addChannel, "field 'addChannel' and method 'onViewClicked'");
        target.addChannel = Utils.castView(view, R.id.addChannel, "field 'addChannel'", FloatingActionButton.class);
        addChannelClickView = view;
        // The debouncing listener ignores a tap that follows the previous one too quickly, so a
        // quick double tap runs onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ChannelsFragment target = this.target;
        // A second unbind throws, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.channelRecycler = null;
        target.nothingHere = null;
        target.progress = null;
        target.addChannel = null;

        // Removing the listener drops the view's hold on the anonymous listener, which references
        // target.
        addChannelClickView.setOnClickListener(null);
        addChannelClickView = null;
    }
}
