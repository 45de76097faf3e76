/*
 * Checks MainActivity as the launcher, backed by TestBackend, which setUp starts before each test.
 * One test checks that the home feed fills a RecyclerView with the backend's videos. The other
 * checks that the notification poll, kept in handler and runnable, is queued only while the screen
 * is resumed. findList and collectTexts walk the view tree recursively, so the checks do not
 * depend on an id for the list or its rows.
 */
package com.ixdatix.tapspott.ui.activity;

import static com.ixdatix.tapspott.TestBackend.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @Test
    public void launcherShowsTheHomeFeedsVideos() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The feed fills in asynchronously. The test waits for a list that has an adapter and at
        // least one item, and treats a list without an adapter as not yet loaded.
        waitUntil(() -> {
            RecyclerView list = findList(activity.findViewById(R.id.container));
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        List<String> texts = new ArrayList<>();
        collectTexts(activity.findViewById(R.id.container), texts);
        // The collected texts serve as the failure message, so a failure prints what the feed did
        // show.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Backstage Cut")));
    }

    @Test
    public void theNotificationPollRunsOnlyWhileTheLauncherIsShown() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(activity.handler.hasCallbacks(activity.runnable));
        // Pausing must take the queued runnable off the handler, and resuming must queue it again.
        // A full pause, stop and destroy leaves it removed.
        controller.pause();
        assertFalse(activity.handler.hasCallbacks(activity.runnable));
        controller.resume();
        assertTrue(activity.handler.hasCallbacks(activity.runnable));
        controller.pause().stop().destroy();
        assertFalse(activity.handler.hasCallbacks(activity.runnable));
    }

    /**
     * Depth-first search in child order that returns the first RecyclerView found, or null when
     * the tree holds none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Only TextViews that are shown count, so text in hidden or gone views cannot satisfy the
        // feed check.
        if (view instanceof TextView && view.isShown()) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
