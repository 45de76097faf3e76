package com.ixdatix.tapspott;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.ixdatix.tapspott.ui.activity.LoginSignUpActivity;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import standin.Backend;

/**
 * Starts the backend stand-in on a free port, points the app at it, and waits for replies.
 */
public final class TestBackend {
    private static Backend backend;

    private TestBackend() {
    }

    /** A fresh backend with its seed data, which the app's setting points at. */
    public static Backend start() {
        return use(Backend.start(0));
    }

    /** Points the app at the given started backend (e.g. a test's paid one), stopping the last. */
    public static <T extends Backend> T use(T started) {
        if (backend != null) {
            backend.stop();
        }
        backend = started;
        System.setProperty("tapspott.api.url", started.getUrl());
        return started;
    }

    /** The seed's channel owner. */
    public static final String OWNER_EMAIL = "owner@example.com";
    public static final String OWNER_PASSWORD = "owner123";

    /** Logs in through the app's login screen, as a user would. */
    public static void logIn(String email, String password) {
        LoginSignUpActivity login = Robolectric.buildActivity(LoginSignUpActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        login.findViewById(R.id.loginSubmit).performClick();
        waitUntil(login::isFinishing);
    }

    /** Runs the main looper until the condition holds, while replies arrive; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
