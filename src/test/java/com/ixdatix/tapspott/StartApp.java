/*
 * Drives the app under Robolectric as a scripted user. run() starts the backend and chat servers
 * from StandIns and builds the launcher activity. It then reads commands from standard input, and
 * after each command that acts, it lets time pass until the screen stops changing and prints the
 * top window. The activity stack, the intents started for a result and the pending system request
 * are shared state, kept up by followActivities, startActivity, finishTop and answer the way the
 * system would. View lookups go through seen(), and every call into app code goes through guard,
 * so a throw is printed and the session goes on.
 */
package com.ixdatix.tapspott;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsSeekBar;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixdatix.tapspott.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import standin.StandIns;

/**
 * The start command (start.sh): starts the backend and chat stand-ins on loopback, launches the
 * launcher activity under Robolectric and plays the host's part for steps read from standard input,
 * one a line. After each step it prints the visible texts of the top window and writes a PNG of
 * the screen. It only clicks and touches views, types into fields, presses back and answers the
 * app's requests to other apps, as a user and the system would. Not a test: surefire's default
 * includes skip this class; run it through main().
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Printed once at start, and again after an unknown step.
     */
    private static final String USAGE = "steps: tap <view-id-name> | tap-text <visible text> | type <view-id-name> <text>"
            + " | enter | back | scroll [down|up] | wait <ms> | ids | pick <file> | say <words> | quit";

    /** One started activity and the intent that started it. */
    private static final class Started {
        /**
         * The controller drives this activity's lifecycle. The intent is kept as it was started,
         * without the resolved component, so finishTop can match it against forResult by identity.
         */
        final ActivityController<? extends Activity> controller;
        final Intent intent;

        Started(ActivityController<? extends Activity> controller, Intent intent) {
            this.controller = controller;
            this.intent = intent;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /**
     * The head of the deque is the shown activity; push, pop and peek all work on the head.
     */
    private final Deque<Started> stack = new ArrayDeque<>();
    /**
     * Intents that the current activity started with a request code of 0 or more. Each waits here
     * until startActivity or finishTop matches it.
     */
    private final List<Intent> forResult = new ArrayList<>();
    /** A request for a result to an activity that is not the app's: the system's screen, shown until answered. */
    private Intent pending;
    /**
     * The activity that made the pending request. It stays stopped while the system screen covers
     * it, and answer() hands it the result.
     */
    private Started asker;
    private File screens;
    /**
     * The backend address, used to recognize OkHttp threads that are busy with a backend call.
     */
    private String apiUrl;
    /**
     * The last toast text that was printed. Together with toastCount, it keeps the same toast from
     * being printed twice.
     */
    private String lastToast;

    public static void main(String[] args) {
        // Runs the single @Test through JUnit so that the Robolectric runner sets up the Android
        // environment. The exit code is 0 only if the run passed.
        org.junit.runner.Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.flush();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Defaults to target/screens and can be changed with -Dstart.screens. Older step PNGs are
        // deleted so that a shorter session leaves no stale screens behind.
        screens = new File(System.getProperty("start.screens", "target/screens"));
        screens.mkdirs();
        File[] old = screens.listFiles((dir, name) -> name.matches("step-\\d+\\.png"));
        if (old != null) for (File f : old) f.delete();

        StandIns standIns = StandIns.start(0, 0);
        apiUrl = standIns.backend.getUrl();
        System.setProperty("tapspott.api.url", apiUrl);
        System.setProperty("tapspott.chat.url", standIns.chat.getUrl());
        System.out.println("Backend stand-in at " + standIns.backend.getUrl() + ", chat stand-in at " + standIns.chat.getUrl());
        System.out.println("Screens go to " + screens.getAbsolutePath() + "/step-NN.png");
        System.out.println(USAGE);
        // Android starts the manifest's content providers with the app; Robolectric doesn't.
        for (ProviderInfo provider : RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        try {
            // The launcher is pushed before setup, so even an activity whose setup throws stays on
            // the stack and the session can go on.
            ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class);
            stack.push(new Started(launcher, launcher.getIntent()));
            guard(launcher::setup);
            // Allows up to 20 s for the first screen to load, and stops after 1 s without change.
            settle(20_000, 1000);
            report(0, "start");

            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            int n = 0;
            String line;
            // Blank lines and lines starting with # are skipped. quit or exit ends the session,
            // and so does the end of input.
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (line.equals("quit") || line.equals("exit")) break;
                String problem;
                try {
                    // A throw counts as a step that acted, because the app's state may have
                    // changed, so the screen is still settled and reported.
                    problem = step(line);
                } catch (Throwable t) {
                    problem = null;
                    appThrew(t);
                }
                // A problem string means the step did nothing. It is printed unless empty, as
                // after ids, and it uses no step number.
                if (problem != null) {
                    if (!problem.isEmpty()) System.out.println("?? " + problem);
                    System.out.flush();
                    continue;
                }
                n++;
                // Later steps wait less than the start: at most 8 s, done after 0.5 s without
                // change.
                settle(8_000, 500);
                // An empty stack means the last activity has finished.
                if (stack.isEmpty()) {
                    System.out.println("== step " + n + ": " + line + " -> the app has closed ==");
                    break;
                }
                report(n, line);
            }
        } finally {
            System.out.flush();
            standIns.stop();
        }
    }

    // ---- steps ----

    /** Runs one step; answers a problem to print instead of a screen, or null. */
    private String step(String line) throws Exception {
        // Splits into the command and the rest of the line. For "type email a b", cmd is type and
        // arg is "email a b".
        String[] parts = line.split("\\s+", 2);
        String cmd = parts[0];
        String arg = parts.length > 1 ? parts[1].trim() : "";
        // While a system screen is pending, only back, pick, say and wait apply, and back answers
        // RESULT_CANCELED. wait breaks out of the switch and runs below while the app stays
        // stopped.
        if (pending != null) {
            switch (cmd) {
                case "back":
                    return answer(Activity.RESULT_CANCELED, null);
                case "pick": {
                    String action = pending.getAction();
                    if (!Intent.ACTION_PICK.equals(action) && !Intent.ACTION_GET_CONTENT.equals(action)) return "this screen picks nothing; " + answers();
                    // A relative path resolves against the working directory, and the answer
                    // carries a file: URI as its data.
                    File file = new File(arg).getAbsoluteFile();
                    if (arg.isEmpty() || !file.isFile()) return "usage: pick <file> (an existing file)";
                    return answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
                }
                case "say":
                    if (!RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(pending.getAction())) return "this screen does not listen; " + answers();
                    if (arg.isEmpty()) return "usage: say <words>";
                    // The recognizer's result is a one-element list holding the whole spoken text.
                    return answer(Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                            new ArrayList<>(Collections.singletonList(arg))));
                case "wait":
                    break;
                default:
                    return "the system's screen " + systemScreen() + " is shown; " + answers();
            }
        } else if (cmd.equals("pick") || cmd.equals("say")) {
            // These two only answer a pending system screen.
            return "no screen of the system asks for that";
        }
        // Every other step acts on the topmost shown window, so a dialog or sheet takes taps
        // before the activity below it.
        View root = topWindow();
        switch (cmd) {
            case "tap": {
                if (arg.isEmpty()) return "usage: tap <view-id-name>";
                // Any kind of view qualifies, but only if seen() reports it as visible.
                View v = findById(root, arg, View.class);
                if (v == null) return "no shown view with id '" + arg + "' in the top window (try: ids)";
                // Seek and rating bars that take touches get a real touch at their centre, because
                // performClick does not move them. A disabled bar is reported instead.
                if (takesTouches(v)) return v.isEnabled() ? press(root, v) : "the view is disabled; the tap does nothing";
                // Tapping a label inside a clickable row clicks the row, which is the nearest
                // clickable ancestor. If there is none, the view itself is clicked.
                View target = clickableSelfOrAncestor(v, root);
                return click(target != null ? target : v);
            }
            case "tap-text": {
                if (arg.isEmpty()) return "usage: tap-text <visible text>";
                List<TextView> found = new ArrayList<>();
                // Tries exact matching, then case-insensitive, then substring, and stops at the
                // first mode that finds anything. So "log out" matches "Log Out" only when no
                // exact match exists.
                for (int mode = 0; mode < 3 && found.isEmpty(); mode++) findByText(root, arg, mode, found);
                if (found.isEmpty()) return "no shown text '" + arg + "' in the top window";
                // of several matches, the one with the smallest tap target (a tab, button or row
                // rather than a whole bar), the first of equals
                View best = null;
                long bestArea = Long.MAX_VALUE;
                for (TextView v : found) {
                    View target = clickableSelfOrAncestor(v, root);
                    // The strict less-than keeps the first of several targets with equal area.
                    if (target != null && (long) target.getWidth() * target.getHeight() < bestArea) {
                        best = target;
                        bestArea = (long) target.getWidth() * target.getHeight();
                    }
                }
                if (best == null) return "the text '" + arg + "' is shown but nothing there can be tapped";
                if (found.size() > 1) {
                    System.out.println("(" + found.size() + " shown texts match '" + arg + "'; tapping the smallest target, a "
                            + best.getClass().getSimpleName() + ")");
                }
                return click(best);
            }
            case "type": {
                // Splits on the first whitespace only, so the text may contain spaces. With no
                // text given, the field is cleared.
                String[] a = arg.split("\\s", 2);
                if (a[0].isEmpty()) return "usage: type <view-id-name> <text>";
                View v = findById(root, a[0], EditText.class);
                if (v == null) return "no shown text field with id '" + a[0] + "' in the top window";
                EditText field = (EditText) v;
                // Focus is set first so that a later enter step finds this field.
                field.requestFocus();
                field.setText(a.length > 1 ? a[1] : "");
                // Moves the caret to the end, as after typing.
                field.setSelection(field.length());
                return null;
            }
            case "enter": {
                // the keyboard's action key (done, search, go, ...) on the focused text field
                View focused = root.findFocus();
                if (!(focused instanceof TextView)) return "no text field has the focus (type into one first)";
                TextView field = (TextView) focused;
                // With no action set in imeOptions, the key acts as done. A field that declares
                // IME_ACTION_SEARCH gets search.
                int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
                return null;
            }
            case "back": {
                // Sends a down and up pair to the top window. If nothing there handled it and that
                // window is the activity's own, onBackPressed runs as the system would.
                boolean handled = root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                handled |= root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                if (!handled && root == current().getWindow().getDecorView()) current().onBackPressed();
                return null;
            }
            case "wait": {
                long ms;
                try {
                    ms = Long.parseLong(arg);
                } catch (NumberFormatException e) {
                    return "usage: wait <ms>";
                }
                // Runs on real time in rounds of at most 25 ms, following started or finished
                // activities each round. It ends early if the app closes.
                long end = System.nanoTime() / 1_000_000 + ms;
                while (System.nanoTime() / 1_000_000 < end) {
                    // Each round is at least 1 ms, so the final round still advances the looper.
                    pass(Math.min(25, Math.max(1, end - System.nanoTime() / 1_000_000)));
                    followActivities();
                    if (stack.isEmpty()) break;
                }
                return null;
            }
            case "scroll": {
                // a slow swipe across the middle of the top window: "down" shows what is further down
                if (!arg.isEmpty() && !arg.equals("down") && !arg.equals("up")) return "usage: scroll [down|up]";
                // Swipes along the vertical centre line. down goes from 75% to 25% of the height,
                // for example from 750 to 250 px on a 1000 px window, and up reverses it.
                float x = root.getWidth() / 2f;
                float from = root.getHeight() * (arg.equals("up") ? 0.25f : 0.75f);
                float to = root.getHeight() * (arg.equals("up") ? 0.75f : 0.25f);
                long down = SystemClock.uptimeMillis();
                touch(root, down, down, MotionEvent.ACTION_DOWN, x, from);
                // Ten moves, 20 ms apart, each covering a tenth of the distance.
                for (int i = 1; i <= 10; i++) touch(root, down, down + 20 * i, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10);
                // held still before lifting, so it does not fling
                touch(root, down, down + 400, MotionEvent.ACTION_MOVE, x, to);
                touch(root, down, down + 420, MotionEvent.ACTION_UP, x, to);
                return null;
            }
            case "ids": {
                List<String> ids = new ArrayList<>();
                listIds(root, ids);
                System.out.println("-- ids of shown views that can be tapped or typed into --");
                for (String id : ids) System.out.println(id);
                System.out.println("-- " + ids.size() + " ids --");
                // An empty problem: the ids are already printed, and no step is counted or
                // reported.
                return "";
            }
            default:
                return "unknown step '" + line + "'. " + USAGE;
        }
    }

    /**
     * The event goes to the window root, with coordinates relative to it, and is then recycled to
     * the event pool.
     */
    private static void touch(View root, long downTime, long time, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(downTime, time, action, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger down and up at the centre of a view that takes touches, not clicks. */
    private static String press(View root, View v) {
        int[] at = new int[2];
        int[] origin = new int[2];
        v.getLocationInWindow(at);
        root.getLocationInWindow(origin);
        // The view's centre in the root's coordinates: its position in the window, minus the
        // root's, plus half its size.
        float x = at[0] - origin[0] + v.getWidth() / 2f;
        float y = at[1] - origin[1] + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(root, down, down, MotionEvent.ACTION_DOWN, x, y);
        // Lifted after 80 ms, well within a tap rather than a long press.
        touch(root, down, down + 80, MotionEvent.ACTION_UP, x, y);
        return null;
    }

    /** A bar the user moves by touch (a seek or rating bar that is not only an indicator). */
    private static boolean takesTouches(View v) {
        // Clickable bars are left to performClick, and indicator rating bars take no input.
        return v instanceof AbsSeekBar && !v.isClickable() && !(v instanceof RatingBar && ((RatingBar) v).isIndicator());
    }

    private String click(View v) {
        if (!v.isEnabled()) return "the view is disabled; the tap does nothing";
        ViewParent parent = v.getParent();
        // A non-clickable child of an AdapterView is an item, so the click goes through the list
        // and the list's item listener runs.
        if (!v.isClickable() && parent instanceof AdapterView) {
            // an item of a list (e.g. a spinner's drop-down): the list takes the tap
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        return null;
    }

    /** What a tap on the view reaches: the view or its nearest ancestor that takes taps, or a list item. */
    private static View clickableSelfOrAncestor(View v, View root) {
        View at = v;
        while (at != null) {
            // The climb stops at root. Reaching it without a match gives null, so nothing outside
            // the window counts.
            if (at.isClickable() || at.getParent() instanceof AdapterView) return at;
            if (at == root) return null;
            ViewParent p = at.getParent();
            at = p instanceof View ? (View) p : null;
        }
        return null;
    }

    // ---- finding views ----

    /** The views of a window that can be seen: shown, within the window, and not under an opaque view painted later. */
    private static List<View> seen(View root) {
        List<View> order = new ArrayList<>();
        List<Rect> rects = new ArrayList<>();
        paintOrder(root, order, rects);
        List<View> seen = new ArrayList<>();
        for (int i = 0; i < order.size(); i++) {
            View v = order.get(i);
            Rect r = rects.get(i);
            boolean covered = false;
            // A view counts as covered when some view painted after it is opaque, contains its
            // centre point and is not one of its own descendants.
            for (int j = i + 1; j < order.size() && !covered; j++) {
                View over = order.get(j);
                // For example, a full-screen opaque sheet painted later hides a button beneath its
                // middle, while an opaque child inside the button does not hide the button.
                covered = opaque(over) && rects.get(j).contains(r.centerX(), r.centerY()) && !isWithin(over, v);
            }
            if (!covered) seen.add(v);
        }
        return seen;
    }

    /** Parents before children, siblings in drawing order (by elevation, then as added). */
    private static void paintOrder(View v, List<View> order, List<Rect> rects) {
        Rect r = new Rect();
        // Views that are hidden, fully transparent or outside the window are skipped, together
        // with their whole subtree.
        if (!v.isShown() || v.getAlpha() <= 0f || !v.getGlobalVisibleRect(r)) return;
        order.add(v);
        rects.add(r);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            List<View> children = new ArrayList<>();
            for (int i = 0; i < g.getChildCount(); i++) children.add(g.getChildAt(i));
            // List.sort is stable, so children with equal Z keep the order they were added in.
            children.sort((a, b) -> Float.compare(a.getZ(), b.getZ()));
            for (View child : children) paintOrder(child, order, rects);
        }
    }

    private static boolean opaque(View v) {
        // Only a fully opaque background at full alpha hides what lies beneath. A translucent
        // background or none does not.
        return v.getAlpha() >= 1f && v.getBackground() != null && v.getBackground().getOpacity() == PixelFormat.OPAQUE;
    }

    private static boolean isWithin(View v, View ancestor) {
        for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            if (p == ancestor) return true;
        }
        return false;
    }

    private View findById(View root, String name, Class<? extends View> kind) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The name is looked up both as an app id and as a platform id, so ids from android.R also
        // work.
        int id = root.getResources().getIdentifier(name, "id", pkg);
        int androidId = root.getResources().getIdentifier(name, "id", "android");
        for (View v : seen(root)) {
            // getIdentifier returns 0 for an unknown name. Views with id 0 or no id are therefore
            // excluded so they never match by accident.
            if (v.getId() != View.NO_ID && v.getId() != 0 && (v.getId() == id || v.getId() == androidId) && kind.isInstance(v)) return v;
        }
        return null;
    }

    /** mode 0: equal, 1: equal ignoring case, 2: contains ignoring case. */
    private static void findByText(View root, String text, int mode, List<TextView> out) {
        for (View v : seen(root)) {
            if (!(v instanceof TextView)) continue;
            String t = ((TextView) v).getText().toString().trim();
            boolean match = mode == 0 ? t.equals(text)
                    : mode == 1 ? t.equalsIgnoreCase(text)
                    : t.toLowerCase().contains(text.toLowerCase());
            if (match) out.add((TextView) v);
        }
    }

    private static String idName(View v) {
        try {
            // Only positive ids are looked up. A lookup that throws for an id without a resource
            // entry makes the view count as unnamed.
            return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void listIds(View root, List<String> out) {
        for (View v : seen(root)) {
            String name = idName(v);
            // Lists only named views that are clickable, typed into, or enabled bars that take
            // touches.
            if (name == null || !(v.isClickable() || v instanceof EditText || takesTouches(v) && v.isEnabled())) continue;
            String what = v instanceof EditText ? "text field" : v.getClass().getSimpleName();
            String line = name + "  (" + what + (v instanceof TextView && !(v instanceof EditText)
                    && ((TextView) v).length() > 0 ? ": " + ((TextView) v).getText() : "") + ")";
            // Identical lines are listed once, for example the same id and text repeated across
            // list rows.
            if (!out.contains(line)) out.add(line);
        }
    }

    private static void collectTexts(View root, List<String> out) {
        for (View v : seen(root)) {
            if (v instanceof EditText) {
                EditText e = (EditText) v;
                String name = idName(e);
                // The mask covers the input class and variation. A text password field then prints
                // dots instead of its content.
                boolean password = (e.getInputType() & 0xfff) == (EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                // An empty field shows its hint in parentheses, or nothing if it has no hint.
                String shown = e.length() > 0 ? (password ? "••••" : e.getText().toString())
                        : e.getHint() != null ? "(" + e.getHint() + ")" : "";
                out.add("[" + (name != null ? name + " " : "") + "field] " + shown);
            } else if (v instanceof TextView) {
                String t = ((TextView) v).getText().toString().trim();
                // Newlines become spaces so that each text stays on one printed line.
                if (!t.isEmpty()) out.add(t.replace('\n', ' '));
            }
        }
    }

    // ---- windows ----

    private Activity current() {
        // Needs a non-empty stack.
        return stack.peek().activity();
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> windowManagerList(String field) {
        try {
            // Reads the window manager's private lists by reflection, and returns a copy of the
            // list.
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            Field f = global.getClass().getDeclaredField(field);
            f.setAccessible(true);
            synchronized (global) {
                return new ArrayList<>((List<T>) f.get(global));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The shown windows from the current activity's up: the activity's first, then its dialogs, sheets and popups. */
    private List<View> shownWindows() {
        View decor = current().getWindow().getDecorView();
        List<View> roots = windowManagerList("mViews");
        // Windows come in the order they were added, so the ones after the activity's decor are
        // its dialogs and popups. If the decor is not found, only the decor is returned.
        int from = roots.indexOf(decor);
        List<View> shown = new ArrayList<>();
        shown.add(decor);
        for (int i = from + 1; from >= 0 && i < roots.size(); i++) {
            // Windows that are not shown are skipped, such as a dialog that was hidden rather than
            // dismissed.
            if (roots.get(i).isShown()) shown.add(roots.get(i));
        }
        return shown;
    }

    private View topWindow() {
        List<View> shown = shownWindows();
        // The last shown window is the one on top.
        return shown.get(shown.size() - 1);
    }

    private WindowManager.LayoutParams paramsOf(View root) {
        List<View> roots = windowManagerList("mViews");
        List<WindowManager.LayoutParams> params = windowManagerList("mParams");
        // mViews and mParams are parallel lists, matched by index. The view's own layout params
        // are the fallback.
        int i = roots.indexOf(root);
        if (i >= 0 && i < params.size()) return params.get(i);
        return root.getLayoutParams() instanceof WindowManager.LayoutParams ? (WindowManager.LayoutParams) root.getLayoutParams() : null;
    }

    /** What a window is: the activity's class, or the dialog (or popup) that owns it. */
    private String describe(View root) {
        if (root == current().getWindow().getDecorView()) return current().getClass().getSimpleName();
        Object owner = null;
        try {
            // A window's decor holds its Window in mWindow, and the window's callback is normally
            // the dialog. Callbacks with an mWrapped field are unwrapped, up to five levels, to
            // reach the real owner.
            Field f = root.getClass().getDeclaredField("mWindow");
            f.setAccessible(true);
            owner = ((android.view.Window) f.get(root)).getCallback();
            for (int i = 0; i < 5 && owner != null; i++) {
                Field wrapped = null;
                for (Class<?> c = owner.getClass(); c != null && wrapped == null; c = c.getSuperclass()) {
                    try {
                        wrapped = c.getDeclaredField("mWrapped");
                    } catch (NoSuchFieldException ignored) {
                        // not a wrapper at this level
                    }
                }
                if (wrapped == null) break;
                wrapped.setAccessible(true);
                owner = wrapped.get(owner);
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // not a window's decor (e.g. a popup)
        }
        String what = owner != null ? owner.getClass().getSimpleName() : root.getClass().getSimpleName();
        // Anonymous classes have an empty simple name, so the full name is used instead.
        if (what.isEmpty() && owner != null) what = owner.getClass().getName();
        return what + " over " + current().getClass().getSimpleName();
    }

    // ---- activities: the system's part ----

    /** Starts the app's activities that were asked for, and closes finished ones. */
    private void followActivities() {
        boolean changed = true;
        // Repeats until a round changes nothing, because a started activity may start another one,
        // or finish, during its own setup.
        while (changed && !stack.isEmpty()) {
            changed = false;
            Application app = RuntimeEnvironment.getApplication();
            // Filled front-first from the shadow's queue, which reverses the order in which the
            // shadow hands the intents out.
            List<Intent> started = new ArrayList<>();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) started.add(0, next);
            ShadowActivity.IntentForResult r;
            while ((r = shadowOf(current()).getNextStartedActivityForResult()) != null) {
                // A negative request code means no result is wanted, as with
                // startActivityForResult on Android.
                if (r.requestCode >= 0) forResult.add(r.intent);
            }
            for (Intent intent : started) {
                if (startActivity(intent)) changed = true;
            }
            // An activity that called finish() is closed after any newly started activities are
            // handled.
            if (!stack.isEmpty() && current().isFinishing()) {
                finishTop();
                changed = true;
            }
        }
    }

    private boolean startActivity(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        // An implicit intent counts as the app's only if it resolves to an activity in the app's
        // own package.
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo != null && app.getPackageName().equals(info.activityInfo.packageName)) {
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        ActivityInfo declared = null;
        if (component != null && app.getPackageName().equals(component.getPackageName())) {
            try {
                declared = app.getPackageManager().getActivityInfo(component, 0);
            } catch (Exception ignored) {
                // not one of the app's activities
            }
        }
        // A permission request is printed and dropped. It opens no activity here.
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            String[] asked = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            System.out.println("(the app asks for permissions " + (asked == null ? "?" : String.join(", ", asked))
                    + "; no permission dialog here, so none is granted)");
            return false;
        }
        int asked = indexOf(forResult, intent);
        // Only one system screen is shown at a time. With one already pending, a second request
        // falls through and is reported as not opened.
        if (declared == null && asked >= 0 && pending == null) {
            // another app's screen, asked for a result: it covers the app until a step answers it
            forResult.remove(asked);
            pending = intent;
            asker = stack.peek();
            // The asker is paused and stopped, as when another app's screen covers it.
            guard(() -> asker.controller.pause().stop());
            System.out.println("(the system shows its screen " + systemScreen() + "; " + answers() + ")");
            return true;
        }
        if (declared == null) {
            System.out.println("(the app asked the system for " + intent + "; nothing here opens it)");
            return false;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("(no class for " + component.getClassName() + ")");
            return false;
        }
        // CLEAR_TASK empties the stack. CLEAR_TOP, when that class is already on the stack, pops
        // down to and including its instance, so a fresh one is built on top.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) destroy(stack.pop());
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && stack.stream().anyMatch(s -> s.activity().getClass() == cls)) {
            while (stack.peek().activity().getClass() != cls) destroy(stack.pop());
            destroy(stack.pop());
        }
        Started below = stack.peek();
        // Follows the device's order: the activity below pauses, the new one is set up through
        // resume, and only then is the one below stopped.
        if (below != null) guard(() -> below.controller.pause());
        // The controller gets a copy carrying the resolved component, while the stack keeps the
        // original intent for matching results.
        Intent copy = new Intent(intent).setComponent(component);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, copy);
        stack.push(new Started(controller, intent));
        guard(controller::setup);
        if (below != null) guard(() -> below.controller.stop());
        System.out.println("(started " + cls.getSimpleName() + ")");
        return true;
    }

    private void finishTop() {
        Started done = stack.pop();
        guard(() -> done.controller.pause());
        Started back = stack.peek();
        if (back != null) {
            // The activity below restarts, gets the result if the finished activity was started
            // for one, and then resumes. In that order, onActivityResult runs before onResume.
            guard(() -> back.controller.restart());
            int i = indexOf(forResult, done.intent);
            if (i >= 0) {
                forResult.remove(i);
                ShadowActivity sd = shadowOf(done.activity());
                // The result code and data are read from the finished activity's shadow.
                guard(() -> shadowOf(back.activity()).receiveResult(done.intent, sd.getResultCode(), sd.getResultIntent()));
            }
            guard(() -> back.controller.resume().topActivityResumed(true));
        }
        destroy(done);
        System.out.println("(closed " + done.activity().getClass().getSimpleName() + ")");
    }

    /** The system's screen answers, then the asking activity comes back and gets the result, as on a phone. */
    private String answer(int resultCode, Intent data) {
        Intent asked = pending;
        Started to = asker;
        pending = null;
        asker = null;
        // Uses the same restart, result and resume order as finishTop.
        guard(() -> to.controller.restart());
        guard(() -> shadowOf(to.activity()).receiveResult(asked, resultCode, data));
        guard(() -> to.controller.resume().topActivityResumed(true));
        System.out.println("(the system's screen answered " + (resultCode == Activity.RESULT_OK ? "OK" : "cancelled") + ")");
        return null;
    }

    private String systemScreen() {
        ComponentName c = pending.getComponent();
        return "for " + (c != null ? c.getShortClassName() : pending.getAction() + (pending.getType() != null ? " " + pending.getType() : ""));
    }

    private String answers() {
        String action = pending.getAction();
        return "answer it with " + (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action) ? "pick <file> or "
                : RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(action) ? "say <words> or " : "") + "back (cancels)";
    }

    private static int indexOf(List<Intent> intents, Intent intent) {
        // Matches the same object, or an intent that is filterEquals: action, data, type, class,
        // package and categories agree, and extras are ignored.
        for (int i = 0; i < intents.size(); i++) if (intents.get(i) == intent || intents.get(i).filterEquals(intent)) return i;
        return -1;
    }

    private void destroy(Started s) {
        guard(() -> {
            // finish() comes first unless the activity is already finishing, so isFinishing() is
            // true during its teardown callbacks.
            if (!s.activity().isFinishing()) s.activity().finish();
            s.controller.pause().stop().destroy();
        });
    }

    // ---- time ----

    /** Lets the main looper and the clock run for about ms of real time, while replies arrive. */
    private void pass(long ms) {
        // Advances the looper's clock first, then sleeps the same span of real time so background
        // replies can arrive, then runs whatever they posted.
        guard(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)));
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        guard(() -> shadowOf(Looper.getMainLooper()).idle());
    }

    /** Runs until the screen stays the same for quietMs, at most maxMs. */
    private void settle(long maxMs, long quietMs) {
        long start = System.nanoTime() / 1_000_000;
        long lastChange = start;
        String seen = null;
        while (true) {
            pass(25);
            followActivities();
            if (stack.isEmpty()) return;
            long now = System.nanoTime() / 1_000_000;
            String look = signature();
            // A change of top window or of any text counts as a change. For example, settle(8000,
            // 500) returns about 0.5 s after the last change once nothing is loading.
            if (!look.equals(seen)) {
                seen = look;
                lastChange = now;
            } else if (now - lastChange >= quietMs && !busy()) {
                return;
            }
            // At maxMs it stops in any case, and notes when loading is still going on.
            if (now - start >= maxMs) {
                if (busy()) System.out.println("(still loading after " + maxMs / 1000 + " s)");
                return;
            }
        }
    }

    /** Replies are awaited: a call to the backend is in flight, or a spinner (a loading dialog, a progress bar) is shown. */
    private boolean busy() {
        if (callInFlight()) return true;
        for (View root : shownWindows()) {
            if (spinning(root)) return true;
        }
        return false;
    }

    /** OkHttp names its worker thread after the call's address while the call runs. */
    private boolean callInFlight() {
        // Climbs to the root thread group so that worker threads anywhere in the process are
        // counted.
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        while (group.getParent() != null) group = group.getParent();
        // The array has 16 spare slots because threads can start between counting and enumerating.
        // enumerate returns how many it filled.
        Thread[] threads = new Thread[group.activeCount() + 16];
        int n = group.enumerate(threads, true);
        for (int i = 0; i < n; i++) {
            // Only calls to the backend count; calls to the chat server or any other host do not.
            if (threads[i].getName().startsWith("OkHttp " + apiUrl)) return true;
        }
        return false;
    }

    private static boolean spinning(View root) {
        for (View v : seen(root)) {
            // A determinate bar shows progress rather than waiting, so only indeterminate bars
            // count.
            if (v instanceof ProgressBar && ((ProgressBar) v).isIndeterminate()) return true;
        }
        return false;
    }

    private String signature() {
        View top = topWindow();
        List<String> texts = new ArrayList<>();
        collectTexts(top, texts);
        // identityHashCode tells windows apart, so a new dialog with the same texts still counts
        // as a change.
        return System.identityHashCode(top) + " " + texts;
    }

    private void guard(Runnable r) {
        // Throwable is caught, errors included, so a crash in app code ends neither the step nor
        // the session.
        try {
            r.run();
        } catch (Throwable t) {
            appThrew(t);
        }
    }

    private static void appThrew(Throwable t) {
        System.out.println("!! the app threw " + t);
        StackTraceElement[] trace = t.getStackTrace();
        // Prints the first six frames only, plus the direct cause.
        for (int i = 0; i < Math.min(6, trace.length); i++) System.out.println("!!     at " + trace[i]);
        if (t.getCause() != null) System.out.println("!! caused by " + t.getCause());
    }

    // ---- output ----

    private void report(int n, String step) {
        View top = topWindow();
        System.out.println("== step " + n + ": " + step + " (" + (pending != null ? "the system's screen " + systemScreen()
                + " over " + current().getClass().getSimpleName() : describe(top)) + ") ==");
        List<String> texts = new ArrayList<>();
        // While a system screen is pending, the app's windows are behind it and their texts are
        // not listed.
        if (pending == null) collectTexts(top, texts);
        else texts.add("(another app's screen, not drawn here; " + answers() + ")");
        for (String t : texts) System.out.println(t);
        String toast = ShadowToast.getTextOfLatestToast();
        // A toast is printed if its text differs from the last printed one or if the count of
        // shown toasts changed. So the same message shown again is still printed.
        if (toast != null && (!toast.equals(lastToast) || ShadowToast.shownToastCount() != toastCount)) {
            System.out.println("[toast] " + toast);
        }
        lastToast = toast;
        toastCount = ShadowToast.shownToastCount();
        // The step number is two-digit, as in step-07.png, and grows to three digits past 99.
        File png = new File(screens, String.format("step-%02d.png", n));
        try {
            writePng(png);
            System.out.println("-> " + png.getPath());
        } catch (Throwable t) {
            System.out.println("(no PNG: " + t + ")");
        }
        System.out.flush();
    }

    /**
     * The number of toasts shown as of the last report.
     */
    private int toastCount;

    /** Draws the shown windows, bottom to top, as the screen shows them. */
    private void writePng(File file) throws Exception {
        android.util.DisplayMetrics dm = current().getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        // While a system screen is pending, nothing is drawn over the black background.
        for (View root : pending != null ? Collections.<View>emptyList() : shownWindows()) {
            // A window that has not been laid out yet is measured and laid out to the full screen
            // so that it can be drawn.
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, w, h);
            }
            WindowManager.LayoutParams lp = paramsOf(root);
            // A dimming window darkens everything drawn before it by dimAmount. For example, 0.6
            // gives alpha 153.
            if (lp != null && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(lp.dimAmount * 255), 0, 0, 0));
            }
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            // Applies only when the window reports the origin and is smaller than the screen. For
            // example, a 600x400 window with no gravity on a 720x1280 screen lands at (60, 440).
            if (lp != null && at[0] == 0 && at[1] == 0 && (root.getWidth() < w || root.getHeight() < h)) {
                // a window smaller than the screen sits where its gravity puts it (none: centred)
                Rect frame = new Rect();
                Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, w, h), lp.x, lp.y, frame);
                at[0] = frame.left;
                at[1] = frame.top;
            }
            // A phone draws each view on a canvas of its own size (its render node); a view that
            // sizes its drawing by the canvas (a round picture) would otherwise take the screen's.
            List<View> leaves = new ArrayList<>();
            // Collects the leaf views that draw without a layer of their own. They get a software
            // layer for this draw only.
            TestBackend.collect(root, v -> !(v instanceof ViewGroup) && v.isShown() && v.getWidth() > 0 && v.getHeight() > 0
                    && v.getLayerType() == View.LAYER_TYPE_NONE, leaves);
            for (View v : leaves) v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            canvas.save();
            canvas.translate(at[0], at[1]);
            try {
                root.draw(canvas);
            } finally {
                canvas.restore();
                // Restored in finally, so a failed draw still leaves the views' layer types as
                // they were.
                for (View v : leaves) v.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Frees the bitmap's pixels right after the PNG is written.
        bitmap.recycle();
    }
}
