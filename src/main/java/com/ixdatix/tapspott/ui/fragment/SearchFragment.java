/*
 * Searches videos on the server from the text in an EditText and shows the results in a
 * RecyclerView. Each edit, and each resume, clears or replaces the shared result list and requests
 * offset 0. Spoken text is written into the box and so starts the same search. When the last row
 * becomes visible, the scroll listener asks the adapter to show loading. This fragment is passed
 * to the adapter as its OnLoadMoreListener, and onLoadMore fetches the next offset for the current
 * text. Replies are applied only while the fragment is added and its query still matches the box.
 * Setup depends on the lifecycle order: onAttach stores the host, onCreate uses it for
 * preferences, onCreateView binds the views, and onViewCreated wires the adapter and watcher
 * before onResume searches.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.AppInterface;
import com.ixdatix.tapspott.listener.OnLoadMoreListener;
import com.ixdatix.tapspott.model.Video;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.ixdatix.tapspott.ui.adapter.SearchAdapter;
import com.ixdatix.tapspott.util.ParserUtils;
import com.ixdatix.tapspott.util.UiUtils;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends Fragment implements OnLoadMoreListener {

    private static final String TAG = SearchFragment.class.getSimpleName();
    /**
     * Tags the speech recognizer launch so that onActivityResult handles only its own reply.
     */
    private static final int REQ_CODE_SPEECH_INPUT = 100;
    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.nothingHere)
    TextView nothingHere;
    @BindView(R.id.searchView)
    EditText searchView;
    @BindView(R.id.speech_to_text)
    View speechToText;
    @BindView(R.id.searchResultRecyclerView)
    RecyclerView searchRecyclerView;
    private MainActivity context;
    private APIInterface apiInterface;
    private PrefUtils preferences;
    /**
     * This same list instance is handed to SearchAdapter, so clearing or adding here changes what
     * the adapter shows once it is notified.
     */
    private ArrayList<Video> searchResults = new ArrayList<>();
    private SearchAdapter searchAdapter;
    private LinearLayoutManager searchLayoutManager;
    private AppInterface appInterface;
    private Unbinder unbinder;
    /**
     * Compares the last visible position with the last adapter index. With 10 items, a last
     * visible position of 9 calls showLoading. Every scroll event while that row stays visible
     * calls it again.
     */
    private RecyclerView.OnScrollListener searchScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // The layout manager is set in setUpSearchAdapter. This returns instead of failing if
            // a scroll is reported while none is set.
            if (linearLayoutManager == null) {
                return;
            }
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

            if (lastVisibleItemPosition == searchAdapter.getItemCount() - 1) {
                searchAdapter.showLoading();
            }
        }
    };

    public void setAppInterface(AppInterface appInterface) {
        this.appInterface = appInterface;
    }

    /**
     * The arguments bundle is empty. The AppInterface is held only in a field through the setter,
     * so it must be supplied here or through setAppInterface.
     */
    public static SearchFragment getInstance(AppInterface appInterface) {
        Bundle bundle = new Bundle();
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(bundle);
        fragment.setAppInterface(appInterface);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host activity is a MainActivity.
        this.context = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        // Uses the context stored in onAttach, which the fragment lifecycle runs before onCreate.
        preferences = PrefUtils.getInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // The unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume runs the box's query from offset 0, which replaces whatever list was
        // showing.
        searchForVideos(searchView.getText().toString(), 0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after ButterKnife has bound the views in onCreateView, because setup uses
        // searchRecyclerView and searchView.
        onSetupComplete();
    }

    private void setUpSearchAdapter() {
        searchLayoutManager = new LinearLayoutManager(context);
        searchRecyclerView.setLayoutManager(searchLayoutManager);
        searchAdapter = new SearchAdapter(context, searchResults, appInterface, this);
        searchRecyclerView.setAdapter(searchAdapter);
        // The scroll listener is added with each new view, and a page that returns no items
        // removes it again.
        searchRecyclerView.addOnScrollListener(searchScrollListener);
    }

    private void onSetupComplete() {
        setUpSearchAdapter();
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The list is cleared and redrawn at once, so results for the old text disappear
                // before the new reply arrives.
                searchResults.clear();
                searchAdapter.notifyDataSetChanged();
                searchForVideos(s.toString(), 0);
            }
        });
    }

    /**
     * The user id and token come from preferences, with defaults of 0 and an empty string when
     * they are not stored. skip is the result offset: 0 starts a fresh list and any other value
     * appends.
     */
    private void searchForVideos(String query, final int skip) {
        int userId = preferences.getIntValue("id", 0);
        String userToken = preferences.getStringValue("token", "");
        Call<String> call = apiInterface.search(userId, userToken, query, skip);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // Once the fragment is detached its bound views may be gone, so the reply is
                // ignored.
                if (!isAdded()) return;
                // A reply for text that has since changed is dropped too; the newer text's own
                // search fills the list.
                if (!query.equals(searchView.getText().toString())) return;
                // An offset of 0 replaces the list. For example, a resume search with skip 0 drops
                // earlier pages, while onLoadMore(20) keeps the first 20 results and appends to
                // them.
                if (skip == 0) {
                    searchResults.clear();
                }
                JSONObject jsonObject = null;
                try {
                    // If the body is not valid JSON, or is absent, the exception is caught and
                    // jsonObject stays null, so the reply changes nothing on screen.
                    jsonObject = new JSONObject(response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    String success = jsonObject.optString("success");
                    // success is compared as a string. A missing key gives an empty string and
                    // leads to the error branch, which shows whatever "error" holds, possibly an
                    // empty string.
                    if (success.equals("true")) {
                        JSONArray dataArray = jsonObject.optJSONArray("data");
                        if (dataArray != null) {
                            if (dataArray.length() == 0) {
                                // An empty page detaches the scroll listener, so reaching the end
                                // of the list no longer calls showLoading for the rest of this
                                // view.
                                searchRecyclerView.removeOnScrollListener(searchScrollListener);
                            }
                            // The empty-state text shows only when the list is empty and the page
                            // has no items. With skip 0 and no items it shows. At skip 20 with 20
                            // results kept and an empty page, it stays hidden.
                            nothingHere.setVisibility(searchResults.isEmpty() && dataArray.length() == 0 ? View.VISIBLE : View.GONE);

                            for (int i = 0; i < dataArray.length(); i++) {
                                Video video = ParserUtils.parseVideoData(dataArray.optJSONObject(i));
                                searchResults.add(video);
                            }
                        }
                        // The adapter is notified even when "data" is absent, so a list cleared
                        // for skip 0 is redrawn empty.
                        searchAdapter.notifyDataSetChanged();
                    } else {
                        // failure case
                        String error = jsonObject.optString("error");
                        UiUtils.showShortToast(context, error);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
            }
        });
    }

    @OnClick(R.id.speech_to_text)
    void onSpeechToText() {
        // Requests free-form recognition in the device's default locale, with a prompt string from
        // resources.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            // If no activity can handle speech recognition, the launch throws
            // ActivityNotFoundException and the user sees a toast instead.
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            UiUtils.showShortToast(context, getString(R.string.speech_not_supported));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_SPEECH_INPUT && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                ArrayList<String> result = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Setting the text fires the TextWatcher, which clears the list and searches the
                // first recognized phrase from offset 0.
                searchView.setText(result.get(0));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings, which nulls the view fields and detaches their click
        // listeners.
        unbinder.unbind();
    }

    @OnClick({R.id.back_btn})
    public void onViewClicked(View view) {
        // This handler is bound to back_btn, and the id check routes that click to the host's back
        // handling.
        if (view.getId() == R.id.back_btn) {
            context.onBackPressed();
        }
    }

    @Override
    public void onLoadMore(final int skip) {
        // Pages use the box's current text, so a later page always matches what onResponse
        // compares against.
        searchForVideos(searchView.getText().toString(), skip);
    }
}
