package com.ixdatix.tapspott;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.ui.activity.LoginSignUpActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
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
            leaveEventBus();
            // The last test's requests are answered by its own backend, so none fails into this test.
            waitForReplies();
            backend.stop();
        }
        backend = started;
        System.setProperty("tapspott.api.url", started.getUrl());
        return started;
    }

    /** Unregisters the screens that earlier tests left open, so that a token error here reaches only this test's. */
    private static void leaveEventBus() {
        try {
            Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
            subscribers.setAccessible(true);
            new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet()).forEach(EventBus.getDefault()::unregister);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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

    /** Signs a new user up through the app's sign-up screen, which logs them in. */
    public static void signUp(String name, String email, String password) {
        LoginSignUpActivity login = Robolectric.buildActivity(LoginSignUpActivity.class).setup().get();
        login.findViewById(R.id.loginSwitchMode).performClick();
        ((EditText) login.findViewById(R.id.loginName)).setText(name);
        ((EditText) login.findViewById(R.id.loginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        login.findViewById(R.id.loginSubmit).performClick();
        waitUntil(login::isFinishing);
    }

    /**
     * Sends a form POST straight to the backend, for a test's setup (e.g. another user who signs up
     * or pays); the reply's JSON.
     */
    public static JSONObject post(String path, String... fields) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(backend.getUrl() + path).openConnection();
            http.setDoOutput(true);
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            http.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
            try (InputStream in = http.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Adds count copies of seed video 1, titled "title 1" to "title count", in the given channel and
     * category, to the started backend's in-memory state (the stand-in has no upload call), e.g. so
     * that a feed or a search runs to a second page.
     */
    @SuppressWarnings("unchecked")
    public static void addVideos(String title, int count, int channelId, int categoryId) {
        try {
            Field field = Backend.class.getDeclaredField("videos");
            field.setAccessible(true);
            Map<Integer, Object> videos = (Map<Integer, Object>) field.get(backend);
            Object seed = videos.get(1);
            Constructor<?> make = seed.getClass().getDeclaredConstructor();
            make.setAccessible(true);
            for (int n = 1; n <= count; n++) {
                Object video = make.newInstance();
                for (Field f : seed.getClass().getDeclaredFields()) {
                    if (!Modifier.isFinal(f.getModifiers())) {
                        f.setAccessible(true);
                        f.set(video, f.get(seed));
                    }
                }
                int id = Collections.max(videos.keySet()) + 1;
                Object[] values = {"id", id, "title", title + " " + n, "channelId", channelId, "categoryId", categoryId};
                for (int i = 0; i < values.length; i += 2) {
                    Field f = seed.getClass().getDeclaredField((String) values[i]);
                    f.setAccessible(true);
                    f.set(video, values[i + 1]);
                }
                videos.put(id, video);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A shown text view with this text (leading and trailing blanks aside) in any window (the
     * newest window first: dialogs, sheets and popup menus before the activity), or null.
     */
    public static TextView findText(String text) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            TextView found = findText(windows.getRootView(names[i]), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A shown text view with this text (blanks around it aside) inside the view (if any), or null. */
    public static TextView findText(View view, String text) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for the text to show (see findText), then taps it or the row, button or tab holding it. */
    public static void tapText(String text) {
        waitUntil(() -> findText(text) != null);
        tap(findText(text));
    }

    /** Taps the view, or the nearest row, button or tab holding it, and runs what that posts. */
    public static void tap(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list until a row shows the text, then taps that row. */
    public static void tapRow(RecyclerView list, String text) {
        for (int i = 0; findText(list, text) == null; i++) {
            if (i >= list.getAdapter().getItemCount()) {
                throw new AssertionError("no row shows " + text);
            }
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        tap(findText(list, text));
    }

    /** The shown item with this title in the last popup menu, or null. */
    public static MenuItem popupItem(String title) {
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible() && menu.getItem(i).getTitle().toString().equals(title)) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    /** Taps the item with this title in the last popup menu, as its list row would. */
    public static void tapPopupItem(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popupItem(title));
        popup.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The window on top: the last dialog still showing, else the activity's. */
    public static View topWindow(Activity activity) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) return dialogs.get(i).getWindow().getDecorView();
        }
        return activity.getWindow().getDecorView();
    }

    /** The texts of the shown text views inside the view, in tree order. */
    public static List<String> shownTexts(View root) {
        List<View> views = new ArrayList<>();
        collect(root, v -> v instanceof TextView && v.isShown(), views);
        List<String> texts = new ArrayList<>();
        for (View v : views) texts.add(((TextView) v).getText().toString());
        return texts;
    }

    /** The first of the view and its descendants that the filter keeps, in tree order. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, Predicate<View> keep) {
        List<View> views = new ArrayList<>();
        collect(view, keep, views);
        return (T) views.get(0);
    }

    /** How many of the view and its descendants the filter keeps. */
    public static int count(View view, Predicate<View> keep) {
        List<View> views = new ArrayList<>();
        collect(view, keep, views);
        return views.size();
    }

    /** Adds the view and its descendants that the filter keeps, in tree order. */
    public static void collect(View view, Predicate<View> keep, List<View> out) {
        if (keep.test(view)) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), keep, out);
        }
    }

    /** Lets replies arrive and frames run until the condition holds. */
    public static void await(BooleanSupplier condition) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /**
     * Runs the main looper until the app has no request in flight and has run every reply,
     * including the further pages that the replies' lists ask for.
     */
    public static void waitForReplies() {
        Dispatcher requests = ((OkHttpClient) APIClient.getClient().callFactory()).dispatcher();
        waitUntil(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs the main looper until the condition holds, while replies arrive; fails after 30 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 30 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
