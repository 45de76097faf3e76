package com.ixdatix.tapspott.ui.fragment;

import static com.ixdatix.tapspott.TestBackend.findText;
import static com.ixdatix.tapspott.TestBackend.tap;
import static com.ixdatix.tapspott.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.TestBackend;
import com.ixdatix.tapspott.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search by typed text, with more pages of the same query, and by voice. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private final List<ActivityController<MainActivity>> launched = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** Ends the screens, so that they leave the event bus to later tests. */
    @After
    public void tearDown() {
        launched.forEach(screen -> screen.pause().stop().destroy());
    }

    private void openSearch() {
        launched.add(Robolectric.buildActivity(MainActivity.class).setup());
        activity = launched.get(0).get();
        tap(activity.findViewById(R.id.search));
        // The screen opens with the results of an empty search.
        waitUntil(() -> findText(activity.findViewById(R.id.searchResultRecyclerView), "Backstage Cut") != null);
        TestBackend.waitForReplies();
    }

    @Test
    public void typedTextSearchesAndLaterPagesKeepTheQuery() {
        TestBackend.addVideos("Encore", 15, 1, 1);
        openSearch();
        type("Enc");
        RecyclerView results = (RecyclerView) activity.findViewById(R.id.searchResultRecyclerView);
        // The typed query's first page replaces the opening results before the list is scrolled.
        waitUntil(() -> findText(results, "Backstage Cut") == null && results.getAdapter().getItemCount() > 0);
        // The emptied list asked for the first page a second time; that reply would undo a next page.
        TestBackend.waitForReplies();
        waitUntil(() -> {
            results.scrollToPosition(results.getAdapter().getItemCount() - 1);
            return results.getAdapter().getItemCount() >= 15;
        });
        // The empty page after the last one is answered before the rows are read; it says nothing of "nothing found".
        TestBackend.waitForReplies();
        assertFalse(activity.findViewById(R.id.nothingHere).isShown());
        assertEquals(15, results.getAdapter().getItemCount());
        for (int i = 0; i < 15; i++) {
            results.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            String title = ((TextView) results.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.searchResult)).getText().toString();
            assertTrue(title, title.startsWith("Encore "));
        }

        type("pass");
        waitUntil(() -> results.getAdapter().getItemCount() == 1 && findText(results, "Over the Pass") != null);
        tap(findText(results, "Over the Pass"));
        waitUntil(() -> "Over the Pass".equals(((TextView) activity.findViewById(R.id.title)).getText().toString()));

        type("nothing like this");
        waitUntil(() -> activity.findViewById(R.id.nothingHere).isShown());
        assertEquals(0, results.getAdapter().getItemCount());
    }

    @Test
    public void theRecognisersFirstResultFillsTheBoxAndSearches() {
        openSearch();
        tap(activity.findViewById(R.id.speech_to_text));
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("night jam", "knight jam")));
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, heard);
        assertEquals("night jam", ((TextView) activity.findViewById(R.id.searchView)).getText().toString());
        RecyclerView results = (RecyclerView) activity.findViewById(R.id.searchResultRecyclerView);
        waitUntil(() -> results.getAdapter().getItemCount() == 1 && findText(results, "Night Jam") != null);

        // Back from another screen, the list is searched again for the words in the box.
        TestBackend.waitForReplies();
        TestBackend.addVideos("Night Jam", 1, 1, 1);
        launched.get(0).pause().stop().restart().resume();
        waitUntil(() -> findText(results, "Night Jam 1") != null);
        assertEquals(2, results.getAdapter().getItemCount());

        // A device without a recogniser says so.
        shadowOf(activity.getApplication()).checkActivities(true);
        tap(activity.findViewById(R.id.speech_to_text));
        assertEquals("Speech input is not supported on this device", ShadowToast.getTextOfLatestToast());
    }

    private void type(String text) {
        ((TextView) activity.findViewById(R.id.searchView)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
