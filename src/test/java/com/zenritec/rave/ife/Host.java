/*
 * Test harness that plays the Android system around the app. launch opens the launcher intent;
 * follow turns what ShadowApplication recorded (started activities, started and stopped services,
 * finished activities) into lifecycle calls on controllers kept in static fields. back, network,
 * close, click and tap each act, idle the main looper, then call follow, so a test always sees the
 * app settled. windows, find and texts read the shown view trees of the top activity and any extra
 * windows, and save draws them to a PNG. All static state is cleared when Robolectric supplies a
 * new Application.
 */
package com.zenritec.rave.ife;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenritec.rave.ife.activity.MainActivity;
import com.zenritec.rave.ife.utils.ThemeHelper;
import com.zenritec.wamos.ife.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric as Android would: opens the manifest's launcher activity, then
 * follows what the app starts: activities (the one left is paused and stopped, a finished one
 * destroyed), started services (created once, then onStartCommand per intent) and bound services
 * (Robolectric's real bound services: created from the manifest, bound, destroyed when unbound).
 * The screen is the top activity's window and the dialogs and popups above it.
 */
public final class Host {
    static {
        System.setProperty("robolectric.bindRealServices", "true");
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // a spinner reports its selection on layout
    }

    /**
     * The Application the static state belongs to; launch compares it with Robolectric's current
     * one to notice that a new test began.
     */
    private static Application app;
    /**
     * Controllers of live activities in start order; the last one is the top. Entries leave only
     * in follow, once their activity is finishing.
     */
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * open puts an entry for every activity it pushes and follow removes it on destroy; the int
     * comparisons in follow and open unbox these values, so every activity on the stack must have
     * one.
     */
    private static final Map<Activity, Integer> state = new HashMap<>(); // 0 finished in onCreate, 1 resumed, 2 stopped
    /**
     * Started services by component: created on the first start intent, destroyed on a stop intent
     * or after stopSelf.
     */
    private static final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    /** Intents the app sent to other apps (browser, settings). */
    public static final List<Intent> outside = new ArrayList<>();
    /**
     * Start id passed to onStartCommand; it grows across all services and is never reset, not even
     * between tests.
     */
    private static int startId;

    /** Opens the app as the launcher does and follows it. */
    public static Activity launch() {
        if (app != RuntimeEnvironment.getApplication()) { // a new test is a new process
            app = RuntimeEnvironment.getApplication();
            // Controllers left from the previous test belong to the old Application and must never
            // be driven again.
            stack.clear(); state.clear(); services.clear(); outside.clear();
            // fresh sets these static fields to null or false, so the app's singletons start as
            // they would in a new process.
            fresh(ThemeHelper.class, "manifestLoaded", "theme");
            fresh(android.support.v4.content.LocalBroadcastManager.class, "mInstance"); // its receivers die with the process
            fresh(com.zenritec.rave.ife.service.AudioPlayerService.class, "running");
        }
        // The intent the home screen sends. Calling launch while activities exist pushes another
        // one on top, which is how a test reopens the app from the home screen.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(launcher);
        follow();
        // Returns whatever is on top after follow, which can differ from the launcher activity if
        // it started another one and finished.
        return top();
    }

    /** Handles every start, stop and finish the app made so far. */
    public static void follow() {
        ShadowApplication shadow = shadowOf(app);
        // A round repeats while it opened or destroyed an activity, because lifecycle callbacks
        // run there can start or finish more; the loop ends on a round with neither.
        for (boolean again = true; again; ) {
            again = false;
            for (Intent i; (i = shadow.getNextStartedActivity()) != null; again = true) open(i);
            for (Intent i; (i = shadow.getNextStartedService()) != null; ) {
                if (i.getAction() == null) continue; // bindService lists its intent here too
                ServiceController<? extends Service> c = services.get(i.getComponent());
                // Only the first start of a component builds and creates its service; later starts
                // reuse the controller, so onCreate runs once per service.
                if (c == null) services.put(i.getComponent(), c = Robolectric.buildService(type(i), i).create());
                // onStartCommand is called directly with flags 0, bypassing the controller.
                c.get().onStartCommand(i, 0, ++startId);
            }
            // A stop destroys only a service this harness started; stops of unknown components are
            // dropped.
            for (Intent i; (i = shadow.getNextStoppedService()) != null; ) {
                ServiceController<? extends Service> c = services.remove(i.getComponent());
                if (c != null) c.destroy();
            }
            // destroy() returns its controller, which is never null, so a service that called
            // stopSelf is always destroyed and removed from the map.
            services.values().removeIf(c -> shadowOf(c.get()).isStoppedBySelf() && c.destroy() != null);
            // Iterates a copy because finished controllers are removed from stack inside the loop.
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (!c.get().isFinishing()) continue;
                // Only a resumed activity (1) needs its surfaces torn down, then pause and stop; a
                // stopped one (2) goes straight to destroy, and one finished in onCreate (0) was
                // never started.
                if (state.remove(c.get()) == 1) surfaces(c.pause(), false).stop();
                c.destroy();
                stack.remove(c);
                // A destroyed activity can uncover a stopped one below, and its onDestroy may
                // start or finish others, so another round runs.
                again = true;
            }
            // A stopped activity uncovered on top is restarted and resumed, its surfaces created
            // again, and marked resumed.
            if (top() != null && state.get(top()) == 2) {
                surfaces(stack.get(stack.size() - 1).restart().resume(), true);
                state.put(top(), 1);
            }
        }
    }

    /**
     * Opens one intent as the activity manager would: resolves it, pushes a new activity and moves
     * the previous top from resumed to stopped around its creation.
     */
    private static void open(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // Unresolved intents and activities of other packages only go to outside, where tests can
        // check them; nothing is launched.
        if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
            outside.add(intent);
            return;
        }
        // CLEAR_TASK only marks the existing activities finishing; follow destroys them, and the
        // new activity becomes task root.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) stack.forEach(c -> c.get().finish());
        ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // As on Android, the old top is paused before the new activity is created, and only if it
        // was resumed.
        if (previous != null && state.get(previous.get()) == 1) previous.pause();
        // setClassName pins the resolved component on the intent, so type() can load its class and
        // the activity's getIntent carries it.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type(intent.setClassName(app, info.activityInfo.name)), intent);
        // Task root when nothing below is still alive, for example on the first launch or after
        // CLEAR_TASK.
        shadowOf(c.get()).setIsTaskRoot(stack.stream().allMatch(s -> s.get().isFinishing()));
        stack.add(c);
        // Marked 0 before create: if onCreate calls finish the state stays 0, and follow destroys
        // the activity without pause or stop.
        state.put(c.get(), 0);
        c.create();
        if (!c.get().isFinishing()) {
            surfaces(c.start().postCreate(null).resume().visible().windowFocusChanged(true), true); // the shown window takes the focus
            state.put(c.get(), 1);
        }
        // The old top is stopped even when the new activity finished in onCreate; follow then
        // destroys that one and restarts this one as top.
        if (previous != null && state.get(previous.get()) == 1) {
            surfaces(previous, false).stop();
            state.put(previous.get(), 2);
        }
    }

    /** A window's surfaces (SurfaceView) exist while it is shown: their holders' callbacks hear so. */
    private static <C extends ActivityController<? extends Activity>> C surfaces(C c, boolean created) {
        // Walks the decor view's tree breadth-first by appending children to the list while it is
        // being iterated, without recursion.
        List<View> views = new ArrayList<>(List.of(c.get().getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            for (int j = 0; v instanceof ViewGroup && j < ((ViewGroup) v).getChildCount(); j++) views.add(((ViewGroup) v).getChildAt(j));
            if (!(v instanceof SurfaceView)) continue;
            ShadowSurfaceView.FakeSurfaceHolder h = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
            // Copying the callback list keeps the loop valid if a callback adds or removes
            // callbacks while it runs.
            for (SurfaceHolder.Callback cb : new ArrayList<>(h.getCallbacks())) if (created) cb.surfaceCreated(h); else cb.surfaceDestroyed(h);
        }
        return c;
    }

    /** The passenger presses Back. */
    public static void back() {
        // Back goes straight to the top activity; idling runs the work it posted, and follow then
        // handles a finish or a newly started activity.
        top().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /** The device's Wi-Fi connects or goes away; the system tells the app. */
    public static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Off clears the active network, so getActiveNetworkInfo returns null; on reports a
        // connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // Receivers registered for CONNECTIVITY_ACTION get it when the looper idles next.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /** The passenger leaves the app: every activity finishes (the process and its services stay). */
    public static void close() {
        // finish only marks each activity, bottom of the stack first; follow then pauses, stops
        // and destroys them.
        stack.forEach(c -> c.get().finish());
        follow();
    }

    /** Static state the app keeps for its process starts empty. */
    private static void fresh(Class<?> type, String... fields) {
        // Every field must be static: set is given null as the object.
        for (String name : fields) try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            // A boolean becomes false and any other field null; a field of another primitive type
            // would make set throw.
            f.set(null, f.getType() == boolean.class ? (Object) false : null);
        } catch (ReflectiveOperationException e) {
            // A renamed or removed field fails the test at once instead of leaving stale state
            // behind.
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> type(Intent intent) {
        try {
            // The unchecked cast lets buildActivity and buildService take the loaded class as
            // their type argument.
            return (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static Activity top() {
        // Null before launch and once every activity has been destroyed.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper with the clock, following the app, until the condition holds. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        try {
            // Each poll runs follow before testing the condition, so activities started while
            // waiting are opened; a timeout is rethrown naming the top activity and the texts on
            // screen.
            StandInServer.waitFor(() -> {
                follow();
                return condition.getAsBoolean();
            }, timeoutMs);
        } catch (AssertionError e) {
            throw new AssertionError("timed out on " + top() + " showing " + texts());
        }
    }

    public static List<View> windows() {
        List<View> out = new ArrayList<>();
        // The top activity's decor view comes first; then the shown windows that are not base
        // application windows (dialogs, popups), which leaves out every activity's own window,
        // including those below the top.
        if (top() != null) out.add(top().getWindow().getDecorView());
        for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (w.isShown() && ((WindowManager.LayoutParams) w.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) out.add(w);
        }
        return out;
    }

    /** The topmost shown view that matches (dialogs first), or null. */
    public static View find(Predicate<View> match) {
        List<View> windows = windows();
        View found = null;
        // Searches from the last window back to the first, so a dialog's match wins over one in
        // the activity below it.
        for (int i = windows.size() - 1; found == null && i >= 0; i--) found = find(windows.get(i), match);
        return found;
    }

    public static <T extends View> T find(Class<T> type) {
        // Null when nothing matches, since cast lets null through.
        return type.cast(find(type::isInstance));
    }

    public static View find(String text) {
        // Matches the whole text, ignoring case: "agree" finds an "Agree" button, but "Agre" finds
        // nothing.
        return find(v -> v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString()));
    }

    private static View find(View v, Predicate<View> match) {
        // A hidden view and everything below it are skipped; a view is tested before its children,
        // so the outermost match on the first matching branch is returned.
        View found = !v.isShown() ? null : match.test(v) ? v : null;
        for (int i = 0; found == null && v.isShown() && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = find(((ViewGroup) v).getChildAt(i), match);
        }
        return found;
    }

    /** Taps the middle of the view through its window, lets posted work run and follows the app. */
    public static void click(View v) {
        // Fails with the texts on screen, so a missing target shows what was there instead.
        if (v == null) throw new AssertionError("nothing to click; the screen shows " + texts());
        tap(v, 0.5f);
    }

    /** Taps the view at the fraction fx of its width, halfway down, as click does. */
    public static void tap(View v, float fx) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // For a view at (100, 200) in its window, 81 px wide and 40 tall, fx 0.5 gives x = 100 +
        // 80 * 0.5 = 140 and y = 220; width - 1 keeps fx 1 on the last pixel column.
        float x = at[0] + (v.getWidth() - 1) * fx, y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Dispatching through the root view runs the real touch path, so anything drawn over the
        // view and any touch listener can take the event first, as on a device.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows 50 ms after the down, well short of a long press.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    public static void click(String text) {
        click(find(text));
    }

    /** A first start as a passenger makes it: the launcher, Agree on the terms, until the main screen shows. */
    public static void toMainScreen() throws InterruptedException {
        // Assumes a first start, where the terms screen with its Agree button shows before the
        // main screen.
        launch();
        click("Agree");
        waitFor(() -> top() instanceof MainActivity && find("Visit our web site") != null, 20000);
    }

    /** Taps the action bar's menu button, which slides the menu open. */
    public static void openMenu() {
        // Goes through click, so the tap reaches whatever is drawn over the button.
        click(top().findViewById(R.id.rw_action_bar_menu_button_fl));
    }

    /** Picks the category in the menu and waits until its page shows the text. */
    public static void openCategory(String category, String shown) throws InterruptedException {
        openMenu();
        // click fails at once if the category text is not shown after the menu tap.
        click(category);
        waitFor(() -> find(shown) != null, 10000);
    }

    /** The texts shown on screen, window by window (a web view's page as plain text). */
    public static List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View w : windows()) texts(w, out);
        return out;
    }

    private static void texts(View v, List<String> out) {
        // A hidden view and its subtree add nothing.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        ShadowWebView.LoadDataWithBaseURL page = v instanceof WebView ? shadowOf((WebView) v).getLastLoadDataWithBaseURL() : null;
        // Style blocks are cut out before conversion; after trimming, whitespace runs collapse to
        // one space, so "<p>Hi</p>\n\n<p>there</p>" yields "Hi there".
        if (page != null) out.add(Html.fromHtml(page.data.replaceAll("(?s)<style.*?</style>", "")).toString().trim().replaceAll("\\s+", " "));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** Saves the screen (dialogs centred on a dim layer) as target/screens/NAME.png; needs @GraphicsMode(NATIVE). */
    public static File save(String name) throws IOException {
        View decor = top().getWindow().getDecorView();
        // The bitmap takes the size of the top activity's window; every other window is drawn
        // centred inside it.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View w : windows()) {
            if (w != decor) {
                // Each extra window first dims everything drawn so far, so with two dialogs the
                // lower one is dimmed twice.
                canvas.drawColor(0x99000000);
                canvas.translate((decor.getWidth() - w.getWidth()) / 2f, (decor.getHeight() - w.getHeight()) / 2f);
            }
            w.draw(canvas);
            // Clears the translation so the next window is placed from the origin again.
            canvas.setMatrix(null);
        }
        File file = new File("target/screens/" + name + ".png");
        // Relative to the test JVM's working directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
