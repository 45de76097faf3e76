/*
 * Connects a RedeemsAdapter.RedeemViewHolder to the views inside its row. The constructor looks up
 * six views in the source view by resource id and stores each one in the matching holder field.
 * unbind later clears those fields. The binding keeps the holder in target between the two calls,
 * and unbind may run only once.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

public class RedeemsAdapter$RedeemViewHolder_ViewBinding implements Unbinder {
    private RedeemsAdapter.RedeemViewHolder target;

    @UiThread
    public RedeemsAdapter$RedeemViewHolder_ViewBinding(RedeemsAdapter.RedeemViewHolder target, View source) {
        this.target = target;

        // Each lookup throws an exception if the id is absent from source or the view is not of
        // the given class, and the quoted field text goes into that error message.
        target.statusimage = Utils.findRequiredViewAsType(source, R.id.statusimage, "field 'statusimage'", ImageView.class);
        target.paid = Utils.findRequiredViewAsType(source, R.id.paid, "field 'paid'", TextView.class);
        target.requestamount = Utils.findRequiredViewAsType(source, R.id.requestamount, "field 'requestamount'", TextView.class);
        target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
        target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", Button.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        RedeemsAdapter.RedeemViewHolder target = this.target;
        // A second unbind finds target already null and throws, so callers must unbind at most
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.statusimage = null;
        target.paid = null;
        target.requestamount = null;
        target.status = null;
        target.date = null;
        target.cancel = null;
    }
}
