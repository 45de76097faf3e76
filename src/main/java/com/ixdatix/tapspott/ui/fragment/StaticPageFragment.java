/*
 * Displays one of three static text pages (terms, help or privacy) that the backend serves as
 * HTML. A caller builds it with getInstance and then getForType, which stores the page type in the
 * arguments. onViewCreated reads that type back, sets the host toolbar's title and calls
 * getStaticPages with the matching page name. getStaticPages shows a loading dialog and enqueues
 * the request. On reply it parses the JSON body and renders the data's description into
 * staticText, or shows a toast or the shared API error.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.AppInterface;
import com.ixdatix.tapspott.model.StaticPageType;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.ixdatix.tapspott.util.NetworkUtils;
import com.ixdatix.tapspott.util.UiUtils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one static text page loaded from the backend. Which page is set through getForType, which
 * keeps it in the arguments Bundle.
 */
public class StaticPageFragment extends Fragment {
    @BindView(R.id.nothingHere)
    TextView nothingHere;
    @BindView(R.id.progress)
    View progress;
    @BindView(R.id.staticText)
    TextView staticText;
    /**
     * Built in onCreate and used only by getStaticPages, so a request can't be made before
     * onCreate has run.
     */
    APIInterface apiInterface;
    /**
     * The host activity cast to MainActivity in onCreate; the toolbar changes and back navigation
     * go through it, and a host of another type throws ClassCastException there.
     */
    private MainActivity context;
    private Unbinder unbinder;
    /**
     * Set by getForType, then read again from the arguments in onViewCreated, which is the value
     * the screen actually uses.
     */
    private StaticPageType pageType;
    private AppInterface appInterface;

    /**
     * appInterface is held only in a field, not in the arguments; getForType adds the page type
     * to them.
     */
    public static StaticPageFragment getInstance(AppInterface appInterface) {
        StaticPageFragment staticPageFragment = new StaticPageFragment();
        // The empty Bundle is what getForType later writes into; without it getForType's
        // getArguments() call would return null and throw.
        Bundle args = new Bundle();
        staticPageFragment.setArguments(args);
        staticPageFragment.setAppInterface(appInterface);
        return staticPageFragment;
    }

    public void setAppInterface(AppInterface appInterface) {
        this.appInterface = appInterface;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = (MainActivity) getActivity();
        // A new Retrofit service is created for each fragment instance.
        apiInterface = APIClient.getClient().create(APIInterface.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_static_page, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The toolbar is the host's shared one; this replaces its navigation icon and click
        // handler with a back action for as long as this page is shown.
        context.toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_back));
        context.toolbar.setNavigationOnClickListener(v -> context.onBackPressed());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getForType must have run before this point; the arguments keep its page type when the
        // system recreates this fragment.
        pageType = (StaticPageType) getArguments().getSerializable("pageType");
        // A null pageType throws NullPointerException in this switch; a value outside these three
        // cases sets no title and loads nothing.
        switch (pageType) {
            case TYPE_TERMS:
                context.toolbar.setTitle(getString(R.string.terms));
                getStaticPages("terms");
                break;
            case TYPE_HELP:
                context.toolbar.setTitle(getString(R.string.help));
                getStaticPages("help");
                break;
            case TYPE_PRIVACY:
                context.toolbar.setTitle(getString(R.string.privacy));
                getStaticPages("privacy");
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound view fields to null, which is why the response callback checks
        // getView before touching them.
        unbinder.unbind();
    }

    /**
     * Returns this so it chains after getInstance, e.g. getInstance(ai).getForType(TYPE_HELP); it
     * relies on the arguments Bundle that getInstance sets.
     */
    public Fragment getForType(StaticPageType type) {
        pageType = type;
        getArguments().putSerializable("pageType", type);
        return this;
    }

    /**
     * Sends the request asynchronously, so the callback runs later on the main thread and may
     * arrive after the user has left the page.
     */
    protected void getStaticPages(final String pageName) {
        UiUtils.showLoadingDialog(context);
        Call<String> call = apiInterface.getStaticApi(pageName);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                UiUtils.hideLoadingDialog();
                // A reply that comes after the page was left finds its views unbound.
                if (getView() == null) return;
                JSONObject object = null;
                // A null or non-JSON body leaves object null, and an error is shown.
                try {
                    object = new JSONObject(response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (object != null) {
                    progress.setVisibility(View.GONE);
                    // optString turns a JSON true and the string "true" alike into "true", so both
                    // count as success; a missing key gives "" and falls to the error toast.
                    if (object.optString("success").equals("true")) {
                        JSONObject jsonObject = object.optJSONObject("data");
                        // A missing or non-object "data" leaves the text empty, and no message is
                        // shown.
                        if (jsonObject != null) {
                            progress.setVisibility(View.GONE);
                            // Html.fromHtml converts the description's markup into styled text for
                            // the TextView.
                            staticText.setText(Html.fromHtml(jsonObject.optString("description")));
                        }
                    } else {
                        // A missing "error" key gives an empty toast text.
                        UiUtils.showShortToast(context, object.optString("error"));
                    }
                } else {
                    progress.setVisibility(View.GONE);
                    NetworkUtils.onApiError(context);
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable throwable) {
                // Network-level failures reach here and get the same shared error handling as an
                // unparseable body.
                NetworkUtils.onApiError(context);
            }
        });
    }
}
