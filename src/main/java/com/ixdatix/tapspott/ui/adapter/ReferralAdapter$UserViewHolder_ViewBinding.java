/*
 * Sets a UserViewHolder's userImage and userName from the row view when the binding is built, and
 * unbind later clears both of them along with the held target.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

/**
 * Looks up the referred user's picture and name in an item_referral row.
 */
public class ReferralAdapter$UserViewHolder_ViewBinding implements Unbinder {
    private ReferralAdapter.UserViewHolder target;

    @UiThread
    public ReferralAdapter$UserViewHolder_ViewBinding(ReferralAdapter.UserViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from the row or the view has another type, so a
        // layout change shows up when the row is bound, not on first use.
        target.userImage = Utils.findRequiredViewAsType(source, R.id.userImage, "field 'userImage'", ImageView.class);
        target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ReferralAdapter.UserViewHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding can be unbound
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.userImage = null;
        target.userName = null;
    }
}
