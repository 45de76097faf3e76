/*
 * Supplies a fixed list of fragments to a view pager and labels its tabs. The TYPE string chosen
 * at construction decides only the third tab's title; the page count and the pages themselves come
 * from the list passed in.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class CategoryTabsAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    /**
     * Read only by getPageTitle and compared case-insensitively, so null is allowed and falls into
     * the non-"CHANNEL" branch.
     */
    String TYPE;

    public CategoryTabsAdapter(FragmentManager fm, List<Fragment> fragments, String TYPE) {
        super(fm);
        this.fragments = fragments;
        this.TYPE = TYPE;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // "CHANNEL" (any case) makes the third tab PLAYLISTS; any other value, or none, makes it
        // CHANNELS.
        if("CHANNEL".equalsIgnoreCase(TYPE)) {
            if (position == 0) {
                return "HOME";
            } else if (position == 1) {
                return "VIDEOS";
            } else if (position == 2) {
                return "PLAYLISTS";
            } else if (position == 3) {
                return "ABOUT";
            }
        }
        else {
            if (position == 0) {
                return "HOME";
            } else if (position == 1) {
                return "VIDEOS";
            } else if (position == 2) {
                return "CHANNELS";
            } else if (position == 3) {
                return "ABOUT";
            }
        }
        // Positions beyond 3 get no title, so a fragment list longer than four leaves the extra
        // tabs without titles.
        return null;
    }
}
