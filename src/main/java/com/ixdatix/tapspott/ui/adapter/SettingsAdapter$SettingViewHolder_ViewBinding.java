/*
 * Connects a SettingsAdapter.SettingViewHolder to its row by finding the name text, the clickable
 * root group and the icon in source and storing them on the holder. unbind clears all three and
 * may be called only once, since a second call throws.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

public class SettingsAdapter$SettingViewHolder_ViewBinding implements Unbinder {
    private SettingsAdapter.SettingViewHolder target;

    @UiThread
    public SettingsAdapter$SettingViewHolder_ViewBinding(SettingsAdapter.SettingViewHolder target, View source) {
        this.target = target;

        target.settingName = Utils.findRequiredViewAsType(source, R.id.settingName, "field 'settingName'", TextView.class);
        // The field is named root but its id is profileControlRoot, and the error message uses the
        // field name. The view must be a ViewGroup or the lookup throws.
        target.root = Utils.findRequiredViewAsType(source, R.id.profileControlRoot, "field 'root'", ViewGroup.class);
        target.settingImage = Utils.findRequiredViewAsType(source, R.id.settingImage, "field 'settingImage'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SettingsAdapter.SettingViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.settingName = null;
        target.root = null;
        target.settingImage = null;
    }
}
