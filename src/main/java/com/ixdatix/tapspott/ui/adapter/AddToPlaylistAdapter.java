package com.ixdatix.tapspott.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.model.PlayList;
import com.ixdatix.tapspott.ui.fragment.bottomsheet.AddToPlaylistBottomSheet;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Lists playlists as checkboxes and records which ones the user ticks in the static playlistIds
 * list.
 */
public class AddToPlaylistAdapter extends RecyclerView.Adapter<AddToPlaylistAdapter.ViewHolder> {

    private ArrayList<PlayList> playlistModels;
    AddToPlaylistBottomSheet bottomSheet;
    private LayoutInflater layoutInflater;
    private ViewHolder choosePlaylistHolder;
    private boolean firstClick = true;
    /**
     * Static, so every instance shares one list; each new adapter (one a sheet) starts it empty, so
     * ticks from an earlier sheet are not sent again.
     */
    public static ArrayList<String> playlistIds = new ArrayList<>();
    public static String playlistId;

    public AddToPlaylistAdapter(AddToPlaylistBottomSheet bottomSheet, ArrayList<PlayList> playlistModels) {
        this.bottomSheet = bottomSheet;
        this.playlistModels = playlistModels;
        playlistIds.clear();
        // Throws if the bottom sheet is not attached to an activity, so build the adapter only
        // after attachment.
        layoutInflater = (LayoutInflater) Objects.requireNonNull(bottomSheet.getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.layout_lists, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.checkBox.setText(playlistModels.get(position).getName());
        // Only "1" (any case) means selected. The else branch is needed because holders are
        // recycled; without it a reused row would keep the previous row's tick.
        if (playlistModels.get(position).getIsSelectd().equalsIgnoreCase("1")){
            holder.checkBox.setChecked(true);
        }
        else {
            holder.checkBox.setChecked(false);
        }
        // By the time onClick runs, the CheckBox has already toggled itself, so isChecked() is the
        // new state, which the model keeps for the next bind. The captured position is only right
        // while the list is not changed without a rebind.
        holder.checkBox.setOnClickListener(v -> {
            playlistModels.get(position).setIsSelectd(holder.checkBox.isChecked() ? "1" : "0");
            if (holder.checkBox.isChecked()) {
                playlistId = playlistModels.get(position).getPlaylistId();
                playlistIds.add(playlistId);
            }
            else {
                // Removes the first matching id only.
                playlistIds.remove(playlistModels.get(position).getPlaylistId());
            }
        });
    }

    /**
     * Keeps a single choice by unticking the previously chosen row before ticking this one.
     */
    private void filterChoice(ViewHolder holder) {
        if (choosePlaylistHolder != holder) choosePlaylistHolder.checkBox.setChecked(false);
        holder.checkBox.setChecked(true);
        choosePlaylistHolder = holder;
    }


    @Override
    public int getItemCount() {
        return playlistModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }
}
