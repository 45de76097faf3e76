/*
 * Bundles a settings row's label, an int image value and the click listener to run, all set by the
 * constructor and each replaceable later by its setter.
 */
package com.ixdatix.tapspott.model;

import android.view.View;

public class SettingsItem {

    private String settingName;
    private int imageUrl;
    /**
     * Returned as given by getClickListener, null included; nothing here attaches it to a view.
     */
    private View.OnClickListener clickListener;

    public SettingsItem(String settingName, int imageUrl, View.OnClickListener clickListener) {
        this.settingName = settingName;
        this.imageUrl = imageUrl;
        this.clickListener = clickListener;
    }

    public int getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(int imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public String getSettingName() {
        return settingName;
    }

    public void setSettingName(String settingName) {
        this.settingName = settingName;
    }


    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
