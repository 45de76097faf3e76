/*
 * Shows tags in a RecyclerView as clickable text rows, each prefixed with "#", and reports a
 * tapped tag to the AppInterface passed in. The adapter reads the caller's own list, so
 * getItemCount and every bind see its current contents, and the caller must notify the adapter
 * after changing it.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.AppInterface;
import com.ixdatix.tapspott.model.Tag;
import com.ixdatix.tapspott.ui.activity.MainActivity;

import java.util.ArrayList;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.ViewHolder> {
    private LayoutInflater inflater;
    Fragment fragment;
    MainActivity activity;
    ArrayList<Tag> tagList;
    AppInterface appInterface;

    public TagAdapter(MainActivity activity,ArrayList<Tag> tagList, AppInterface appInterface) {
        this.activity = activity;
        this.tagList = tagList;
        this.appInterface = appInterface;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @NonNull
    @Override
    public TagAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot false lets the row take the RecyclerView's layout params while leaving the
        // actual attaching to the RecyclerView.
        View view=inflater.inflate(R.layout.item_tag,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TagAdapter.ViewHolder holder, int position) {
      final Tag tagData = tagList.get(position);
       // A tag named "music" is shown as "#music".
       holder.tags.setText("#" +tagData.getTagName());

       // The listener is replaced on every bind, so a recycled row always reports the tag it now
       // shows, captured as the final tagData.
       holder.tags.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               appInterface.onTagClicked(tagData);
           }
       });


    }



    @Override
    public int getItemCount() {
        return tagList.size();
    }

    /**
     * Keeps the tags TextView so binding does not search the row again each time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tags;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tags=itemView.findViewById(R.id.tags);

        }
    }
}
