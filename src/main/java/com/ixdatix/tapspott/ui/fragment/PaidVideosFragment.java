/*
 * Lists the signed-in user's paid videos a page at a time, using the paidVideos endpoint with the
 * stored id and token. ButterKnife binds the views in onCreateView and releases them in
 * onDestroyView. onViewCreated sets the host toolbar, builds the adapter over the paidVideos list
 * and asks for the first page. Later pages come through onLoadMore, which the adapter can reach
 * because it holds this fragment as its listener. Each reply is parsed into Video objects appended
 * to that shared list, followed by a redraw.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.AppInterface;
import com.ixdatix.tapspott.listener.OnLoadMoreListener;
import com.ixdatix.tapspott.model.Video;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.ixdatix.tapspott.ui.adapter.PaidVideoAdapter;
import com.ixdatix.tapspott.util.NetworkUtils;
import com.ixdatix.tapspott.util.ParserUtils;
import com.ixdatix.tapspott.util.UiUtils;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The pay-per-view videos the user has paid for, paged by a skip offset.
 */
public class PaidVideosFragment extends Fragment implements OnLoadMoreListener {

    /**
     * ButterKnife fills these package-private fields in onCreateView, and unbind in onDestroyView
     * sets them back to null.
     */
    @BindView(R.id.paidVideosVideosRecycler)
    RecyclerView videosRecycler;
    @BindView(R.id.nothingHere)
    TextView nothingHere;
    @BindView(R.id.progress)
    View progress;
    /**
     * Kept so onDestroyView can release the views bound for the current view hierarchy.
     */
    private Unbinder unbinder;
    private AppInterface appInterface;
    private MainActivity context;
    private APIInterface apiInterface;
    private PrefUtils preferences;
    private ArrayList<Video> paidVideos = new ArrayList<>();
    private PaidVideoAdapter paidVideoAdapter;

    public PaidVideosFragment() {

    }

    public static PaidVideosFragment getInstance(AppInterface appInterface) {
        PaidVideosFragment fragment = new PaidVideosFragment();
        fragment.setArguments(new Bundle());
        fragment.setAppInterface(appInterface);
        return fragment;
    }

    public void setAppInterface(AppInterface appInterface) {
        this.appInterface = appInterface;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host other than MainActivity throws ClassCastException here. The toolbar and every
        // Context use below rely on this reference.
        this.context = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        // context comes from onAttach, which runs before onCreate.
        preferences = PrefUtils.getInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paid_videos, container, false);
        // Binding has to happen before onViewCreated, which uses videosRecycler, nothingHere and
        // progress straight away.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context.toolbar.setTitle(getString(R.string.paidvideos));
        context.toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.ic_arrow_back_white_24dp));
        context.toolbar.setNavigationOnClickListener(v -> context.onBackPressed());
        context.toolbar.setVisibility(View.VISIBLE);

        videosRecycler.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is built over the same paidVideos instance that the callbacks fill, and gets
        // this fragment as its OnLoadMoreListener.
        paidVideoAdapter = new PaidVideoAdapter(context, paidVideos, appInterface, this);
        videosRecycler.setAdapter(paidVideoAdapter);
        loadPaidVideos(0);
    }

    /**
     * skip 0 replaces the list, any other value appends. The scroll listener is off while a page
     * loads and comes back only after a non-empty page, so each page is asked for once.
     */
    private void loadPaidVideos(final int skip) {
        videosRecycler.removeOnScrollListener(scrollListener);
        // Only the first page shows the progress view; later pages keep the existing rows on
        // screen.
        if (skip == 0) {
            nothingHere.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        }
        apiInterface.paidVideos(preferences.getIntValue("id", 0), preferences.getStringValue("token", ""), skip)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // The reply may arrive after the fragment is detached; this returns before
                        // any view or list is touched.
                        if (!isAdded()) return;
                        progress.setVisibility(View.GONE);
                        // The list is cleared only when the reply arrives, so the old rows stay
                        // visible while the first page is loading.
                        if (skip == 0)
                            paidVideos.clear();
                        JSONObject object = null;
                        try {
                            // A null or unparsable body leaves object null, and the list is
                            // redrawn with whatever it already holds.
                            object = new JSONObject(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (object != null) {
                            if (object.optString("success").equals("true")) {
                                JSONArray array = object.optJSONArray("data");
                                // A missing or empty array leaves the scroll listener removed. For
                                // example, an empty page after 10 videos stops paging.
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        // One Video is added per array entry, appended in server
                                        // order after the existing rows.
                                        paidVideos.add(ParserUtils.parseVideoData(array.optJSONObject(i)));
                                    }
                                    videosRecycler.addOnScrollListener(scrollListener);
                                }
                            } else {
                                UiUtils.showShortToast(context, object.optString("error"));
                            }
                        }
                        // Runs on every reply path, so the empty text reflects the list even after
                        // an error reply.
                        paidVideoAdapter.notifyDataSetChanged();
                        nothingHere.setVisibility(paidVideos.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (!isAdded()) return;
                        progress.setVisibility(View.GONE);
                        // The listener stays removed after a failure, so no further page is
                        // requested from scrolling.
                        nothingHere.setVisibility(paidVideos.isEmpty() ? View.VISIBLE : View.GONE);
                        NetworkUtils.onApiError(context);
                    }
                });
    }

    // Asks for the next page once the last item is fully visible.
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager == null) return;
            // Matches when the last row is fully visible; with 10 items that is position 9.
            if (layoutManager.findLastCompletelyVisibleItemPosition() == paidVideoAdapter.getItemCount() - 1) {
                paidVideoAdapter.showLoading();
            }
        }
    };

    @Override
    public void onLoadMore(int skip) {
        // Any non-zero skip appends; 0 reloads from the start.
        loadPaidVideos(skip);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; they are null from this point until the next onCreateView.
        unbinder.unbind();
    }
}
