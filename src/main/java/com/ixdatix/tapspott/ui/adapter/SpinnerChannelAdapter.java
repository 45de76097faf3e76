/*
 * Supplies a list of Video items to a spinner, one row per video showing its channel name.
 * getCount and getItem read straight from the list given to the constructor, so the spinner
 * reflects that list's contents whenever it asks again.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.model.Video;

import java.util.List;

public class SpinnerChannelAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    List<Video> channels;

    public SpinnerChannelAdapter(Context context, List<Video> channels) {
        this.context=context;
        this.channels=channels;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Each call inflates a fresh view_spinner_item with no parent and fills its textView with
        // the channel name at the given position.
        view=inflater.inflate(R.layout.view_spinner_item,null);

        TextView textView=view.findViewById(R.id.textView);
        if(channels!=null && channels.size()>0){
            textView.setText(channels.get(position).getChannelName());
        }
        return view;
    }
}
