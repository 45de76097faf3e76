/*
 * Lists video search results as rows showing only the title, and starts playback of the tapped
 * video through AppInterface. Each row's click handler captures the Video bound at that moment.
 * showLoading passes the current result count to the load-more listener.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.AppInterface;
import com.ixdatix.tapspott.listener.OnLoadMoreListener;
import com.ixdatix.tapspott.model.Video;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchResultHolder> {

    private ArrayList<Video> searchResults;
    private Context context;
    private AppInterface appInterface;
    private LayoutInflater inflater;
    OnLoadMoreListener loadMoreListener;

    public SearchAdapter(Context context, ArrayList<Video> searchResults,
                         AppInterface appInterface, OnLoadMoreListener loadMoreListener) {
        this.context = context;
        this.appInterface = appInterface;
        this.searchResults = searchResults;
        this.loadMoreListener = loadMoreListener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public SearchResultHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_search_result, viewGroup, false);
        return new SearchResultHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchResultHolder searchResultHolder, final int position) {
        final Video video = searchResults.get(position);
        searchResultHolder.searchResult.setText(video.getTitle());
        // The click sends onVideoPlay false, a null list and index 0, which is the same
        // single-video form SinglePlaylistAdapter uses outside playlist mode. When appInterface is
        // null, the tap does nothing.
        searchResultHolder.root.setOnClickListener(v -> {
            if(appInterface != null) {
                appInterface.onVideoPlay(video, false, null, 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return searchResults.size();
    }

    static class SearchResultHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.searchResultRoot)
        View root;
        @BindView(R.id.searchResult)
        TextView searchResult;
        public SearchResultHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public void showLoading() {
        // With 40 results loaded, the listener receives 40. A null listener means no call.
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(searchResults.size());
        }
    }
}
