/*
 * Renders a list of SettingsItem entries as rows with a name, an icon loaded by Glide from the
 * item's image URL, and a click handler supplied by the item itself. The adapter defines no
 * actions of its own: each row runs whatever listener its SettingsItem carries, so a setting's
 * behaviour is changed in the item, not in this class.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.model.SettingsItem;

import java.util.ArrayList;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingViewHolder> {
    private ArrayList<SettingsItem> settingItems;
    private LayoutInflater inflater;
    private Context context;

    public SettingsAdapter(Context context, ArrayList<SettingsItem> settingItems) {
        this.settingItems = settingItems;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_profile_control, parent, false);
        return new SettingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SettingViewHolder holder, int position) {
        SettingsItem item = settingItems.get(position);
        holder.settingName.setText(item.getSettingName());
        // The image URL is read from the same list entry as the name above.
        Glide.with(context).load(settingItems.get(position).getImageUrl()).into(holder.settingImage);
        // The listener is set on every bind, so a recycled row does not keep the previous item's
        // handler. A null listener from the item leaves the row with no click action.
        holder.root.setOnClickListener(item.getClickListener());
    }

    @Override
    public int getItemCount() {
        return settingItems.size();
    }

    /**
     * This is an inner class, not a static one, so each holder keeps a reference to its adapter.
     * ButterKnife fills its three fields when the holder is built.
     */
    class SettingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.settingName) TextView settingName;
        @BindView(R.id.profileControlRoot) ViewGroup root;
        @BindView(R.id.settingImage) ImageView settingImage;

        SettingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
