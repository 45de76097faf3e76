/*
 * Shows a category or channel as four tabs in a ViewPager under its own toolbar, and hides the
 * host's toolbar while the fragment exists. getStartIntent puts the id, name, type and channel
 * flag into the arguments. onViewCreated reads them, then tabLayout builds the child fragments and
 * setUpToolbar sets the title. When type equals "channel" ignoring case, the third tab is a
 * PlayListFragment for the numeric id; otherwise it is a CategoryChannelsFragment. onDestroy shows
 * the host toolbar again.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.AppInterface;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.ixdatix.tapspott.ui.adapter.CategoryTabsAdapter;

import java.util.List;
import java.util.Vector;

public class TabsFragment extends Fragment {
    private static final String TYPE = "type";
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.nested_view)
    NestedScrollView nestedScrollView;
    /**
     * The host, set in onAttach and again in onCreate; the hosted toolbar and back navigation are
     * reached through it.
     */
    MainActivity context;
    Unbinder unbinder;
    boolean isMyChannel;
    /**
     * Compared ignoring case against the type argument to choose the third tab.
     */
    private final String CHANNEL = "channel";
    String name;
    String id;
    String type;

    /**
     * Passed into each child tab's arguments builder.
     */
    AppInterface appInterface;

    /**
     * This creates empty arguments: with no "type" and no channel keys the category tabs show,
     * with nothing to load. getStartIntent supplies them.
     */
    public static TabsFragment getInstance() {
        Bundle args = new Bundle();
        TabsFragment fragment = new TabsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setAppInterface(AppInterface appInterface) {
        this.appInterface = appInterface;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a MainActivity throws ClassCastException here.
        this.context = (MainActivity) context;
        // A copy made again from the arguments (after a restart) has no appInterface; the host is
        // one.
        if (appInterface == null) appInterface = this.context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = (MainActivity) getActivity();
    }

    /**
     * id, name, type and the channel flag go into the arguments. appInterface is held only in the
     * field, and a copy made from the arguments alone takes the host instead.
     */
    public static TabsFragment getStartIntent(String id, String name, String type, boolean isMyChannel, AppInterface appInterface) {
        TabsFragment fragment = new TabsFragment();
        Bundle extras = new Bundle();
        extras.putString("channel_id", id);
        extras.putString(TYPE, type);
        extras.putString("channel_name", name);
        extras.putBoolean("is_my_channel", isMyChannel);
        fragment.setArguments(extras);
        fragment.setAppInterface(appInterface);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_category, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The host toolbar is hidden in favour of this layout's own toolbar and is shown again in
        // onDestroy.
        context.toolbar.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle extras = getArguments();
        // Missing keys read as null, and the channel flag as false; both factory methods set an
        // arguments Bundle, so getArguments is not null here.
        id = extras.getString("channel_id");
        name = extras.getString("channel_name");
        type = extras.getString(TYPE);
        isMyChannel = extras.getBoolean("is_my_channel");
        // Lets the pager stretch to the scroll view's full height even when its pages are short.
        nestedScrollView.setFillViewport(true);
        tabLayout();
        setUpToolbar();
    }

    private void setUpToolbar() {
        toolbar.setNavigationOnClickListener(v -> context.onBackPressed());
        toolbar.setTitle(name);
    }

    private void tabLayout() {
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.HOME)));
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.VIDEOS)));
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.CHANNELS)));
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.ABOUT)));
        // Fragments must be added in tab order: home, videos, the third tab, then about.
        List<Fragment> fragments = new Vector<>();
        // A null type makes equalsIgnoreCase return false, so it takes the category branch.
        if (!CHANNEL.equalsIgnoreCase(type)) {
            fragments.add(Fragment.instantiate(context, TabsHomeFragment.class.getName(), TabsHomeFragment.getValues(id, type, appInterface)));
            fragments.add(Fragment.instantiate(context, TabsVideoFragment.class.getName(), TabsVideoFragment.getValues(id, type, isMyChannel, appInterface)));
            fragments.add(Fragment.instantiate(context, CategoryChannelsFragment.class.getName(), CategoryChannelsFragment.getValues(id, type, appInterface)));
            fragments.add(Fragment.instantiate(context, AboutFragment.class.getName()));
        } else {
            fragments.add(Fragment.instantiate(context, TabsHomeFragment.class.getName(), TabsHomeFragment.getValues(id, type, appInterface)));
            fragments.add(Fragment.instantiate(context, TabsVideoFragment.class.getName(), TabsVideoFragment.getValues(id, type, isMyChannel, appInterface)));
            // Integer.parseInt requires a numeric id, e.g. "42" becomes 42; a null or non-numeric
            // id throws NumberFormatException.
            fragments.add(Fragment.instantiate(context, PlayListFragment.class.getName(), PlayListFragment.getValues(Integer.parseInt(id), type, isMyChannel, appInterface)));
            fragments.add(Fragment.instantiate(context, AboutFragment.class.getName()));
        }
        // The child fragment manager makes the tab fragments owned by this fragment rather than by
        // the host.
        CategoryTabsAdapter adapter = new CategoryTabsAdapter(getChildFragmentManager(), fragments, type);
        viewpager.setAdapter(adapter);
        tablayout.setupWithViewPager(viewpager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the hiding done in onCreateView.
        context.toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views so they are not referenced after the view is gone.
        unbinder.unbind();
    }
}
