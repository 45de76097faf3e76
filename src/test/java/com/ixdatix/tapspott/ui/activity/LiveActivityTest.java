/*
 * Drives LiveActivity under Robolectric through its camera-permission flow, deciding each step by
 * which of two layouts assertShows finds visible. The first test launches without the permission,
 * taps the request button, and hands a refusal and then a grant to onRequestPermissionsResult by
 * hand, because Robolectric records permission requests but never answers them. It ends with the
 * close button. The second test launches with the permission already held.
 */
package com.ixdatix.tapspott.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.ixdatix.tapspott.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The camera-permission screen. The system's answer to a request is handed back as Android would. */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    /**
     * Robolectric gives each test a fresh application, so a grant made in one test does not carry
     * into the other.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withoutTheCameraItAsksAndOnceAllowedShowsTheLiveLayout() {
        // setup() takes the activity through create, start and resume, so the layout chosen when
        // the screen comes up is already applied here.
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, LiveActivity.getStartIntent(app)).setup().get();
        assertShows(activity, R.id.noPermissionLayout, R.id.liveLayout);

        activity.findViewById(R.id.allowResourceAccess).performClick();
        // Robolectric records the request instead of showing a system dialog. Its request code is
        // reused below so the callback matches the request the activity made.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        // Refused: a toast, and the request stays.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Some permissions weren't granted", ShadowToast.getTextOfLatestToast());
        assertShows(activity, R.id.noPermissionLayout, R.id.liveLayout);

        // Allowed: the live layout.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The grant is made on the application before the result is delivered. Code that checks
        // the permission again, rather than reading grantResults, therefore also sees it as held.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertShows(activity, R.id.liveLayout, R.id.noPermissionLayout);

        // ButterKnife takes the next tap once the last one's turn of the main looper is over.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.close).performClick();
        // isFinishing turns true as soon as finish() is called, before any destroy callback runs.
        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withTheCameraAllowedItShowsTheLiveLayoutAtOnce() {
        // Granting before the activity is built means the first layout decision already sees the
        // permission, with no tap needed.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, LiveActivity.getStartIntent(app)).setup().get();
        assertShows(activity, R.id.liveLayout, R.id.noPermissionLayout);
    }

    /**
     * The hidden id must be GONE, not merely INVISIBLE, so a layout that only hides its content
     * would fail this check.
     */
    private static void assertShows(LiveActivity activity, int shown, int hidden) {
        assertEquals(View.VISIBLE, activity.findViewById(shown).getVisibility());
        assertEquals(View.GONE, activity.findViewById(hidden).getVisibility());
    }
}
