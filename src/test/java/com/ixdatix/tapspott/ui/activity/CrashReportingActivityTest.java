/*
 * Checks the crash screen that the crash library opens after an uncaught exception. Before each
 * test, setUp saves the thread's default uncaught-exception handler and starts the library's init
 * provider, after which the default handler is the one that crash() calls. crash() hands that
 * handler an exception, which finishes the open activity and starts CrashReportingActivity;
 * crashScreen() takes that recorded intent and checks it, and the test builds the screen from it
 * and presses its one button. tearDown puts the saved handler back and resets the library's
 * config, so no test sees the previous test's setup.
 */
package com.ixdatix.tapspott.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import com.ixdatix.tapspott.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cat.ereza.customactivityoncrash.config.CaocConfig;
import cat.ereza.customactivityoncrash.provider.CaocInitProvider;

/**
 * The crash screen. Robolectric does not start the manifest's content providers, so each test
 * starts the crash library's init provider as Android does at the app's start; and the crashed
 * process, which the library ends once it has opened the crash screen, goes on here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CrashReportingActivityTest.ShadowCrashLibrary.class)
public class CrashReportingActivityTest {

    /**
     * Activities started through the application are recorded on its shadow, where crashScreen()
     * and the no-crash test read them.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Thread.UncaughtExceptionHandler before;

    @Before
    public void setUp() {
        // Saved before the provider runs, because the handler crash() calls must not outlive this
        // test in the shared JVM.
        before = Thread.getDefaultUncaughtExceptionHandler();
        Robolectric.setupContentProvider(CaocInitProvider.class, app.getPackageName() + ".customactivityoncrashinitprovider");
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(before);
        // A builder with no options applied again restores the defaults, undoing
        // showRestartButton(false) from the close test.
        CaocConfig.Builder.create().apply();
    }

    @Test
    public void aCrashOpensTheCrashScreenWhoseButtonRestartsTheApp() {
        LiveActivity crashed = Robolectric.buildActivity(LiveActivity.class).setup().get();
        // The crash happens while LiveActivity is open, and the handler must finish that activity.
        crash();
        assertTrue(crashed.isFinishing());

        // The screen is built from the intent the handler started, so it gets the details the
        // handler put there.
        CrashReportingActivity screen = Robolectric.buildActivity(CrashReportingActivity.class, crashScreen()).setup().get();
        Button button = screen.findViewById(R.id.restartApp);
        assertEquals("Restart App", button.getText().toString());
        button.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutARestartTheButtonClosesTheApp() {
        // Applied after the provider has started, so the crash handler and the screen use the
        // changed config.
        CaocConfig.Builder.create().showRestartButton(false).apply();
        crash();
        CrashReportingActivity screen = Robolectric.buildActivity(CrashReportingActivity.class, crashScreen()).setup().get();
        Button button = screen.findViewById(R.id.restartApp);
        assertEquals("Close App", button.getText().toString());
        button.performClick();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void openedWithoutACrashTheButtonOnlyOffersToTryAgain() {
        // Built without the handler's intent, the screen has no crash to report.
        CrashReportingActivity screen = Robolectric.buildActivity(CrashReportingActivity.class).setup().get();
        Button button = screen.findViewById(R.id.restartApp);
        assertEquals("Try Again", button.getText().toString());
        button.performClick();
        assertFalse(screen.isFinishing());
        // The application's shadow is checked, so an activity started from anywhere in the app
        // would fail the test.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void crash() {
        // The handler is called directly instead of throwing, so the test thread keeps running and
        // no real crash takes place.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
    }

    /** The activity the crash handler started: the crash screen. */
    private Intent crashScreen() {
        // Each call removes the intent from the recorded queue, so this must be the first read
        // after crash().
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashReportingActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The library ends the crashed process (System.exit); the test's JVM must not end. */
    @Implements(className = "cat.ereza.customactivityoncrash.CustomActivityOnCrash", isInAndroidSdk = false)
    public static class ShadowCrashLibrary {
        /**
         * Replaced with an empty body, so the library's call that would end the process returns
         * and the test run continues.
         */
        @Implementation
        protected static void killCurrentProcess() {
        }
    }
}
