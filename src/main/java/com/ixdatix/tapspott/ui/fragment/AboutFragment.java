package com.ixdatix.tapspott.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdatix.tapspott.R;

/**
 * ABOUT tab of a channel or category page. It shows the description the HOME tab
 * (TabsHomeFragment) read from the page's details.
 */
public class AboutFragment extends Fragment {

    private TextView aboutText;

    public AboutFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        aboutText = view.findViewById(R.id.aboutText);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        aboutText.setText(TabsHomeFragment.aboutChannel);
    }
}
