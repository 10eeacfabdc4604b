package com.obletec.bplusc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Does the host's part that Android does on a phone, with Robolectric's own controllers: it
 * creates the services the app starts or binds and the activities it starts, runs the main looper
 * and reads the screen shown. App classes are named, not imported, so this compiles while parts of
 * the app are still left out of the build.
 */
public final class AppHost {
    /** The actions of the services the app binds (MainService's intent-filter). */
    private static final String[] BOUND_ACTIONS = {
            "com.renvilia.reader.qljx.httpservice.aidl.NativeService",
            "com.renvilia.reader.qljx.httpservice.aidl.RemoteService" };

    /**
     * App classes whose singletons, activity stacks, held contexts and databases would outlive a test in
     * Robolectric's shared sandbox; a new process starts without them.
     */
    private static final String[] PROCESS_STATE = { "bookshelf.LocalLoginUtil", "bookshelf.LocalBookShelfManager",
            "bookshelf.LocalBookShelf", "bookshelf.LocalMainActivity", "database.CatalogDAO",
            "database.SystemBookmarkDao", "database.ShoppingCartStore", "httpservice.service.DownloadContentController",
            "login.LoginModel", "reader.ui.mainscreen.MainScreen", "reader.ui.mainscreen.SuperAbstractActivity",
            "reader.ui.CommentIssue", "reader.ui.PresentBook", "database.DownloadDatabase", "reader.ScrawlDialog",
            "preferences.ReaderPreferences", "reader.ui.mainscreen.SMS_wakeup",
            "reader.ReaderBottomBarScoring", "reader.ChapterProductInfo", "reader.BindPaymentNumber",
            "reader.localbook.LocalBookReader", "com.renvilia.reader.wifi.connecter.WifiConnector",
            "httpservice.block.PaperWelcomeActivity" };

    /** Kinds of static references that belong to one process (one test). */
    private static final Class<?>[] PROCESS_TYPES = { android.content.Context.class, android.view.View.class,
            android.app.Dialog.class, android.database.sqlite.SQLiteDatabase.class,
            android.content.SharedPreferences.class, android.content.SharedPreferences.Editor.class,
            android.content.BroadcastReceiver.class, android.net.wifi.WifiManager.class };

    public final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<String, Service> services = new HashMap<>();
    private final java.util.List<ActivityManager.RunningServiceInfo> running = new java.util.ArrayList<>();
    /** The intents started for a result, whose activity hands its result back when it finishes. */
    private final java.util.List<Intent> forResult = new java.util.ArrayList<>();
    /** Every activity intent the app started, oldest first. */
    public final java.util.List<Intent> started = new java.util.ArrayList<>();

    public AppHost() {
        for (String name : PROCESS_STATE) {
            try {
                Class<?> cls = Class.forName(name.startsWith("com.") ? name : "com.obletec.bplusc." + name);
                for (java.lang.reflect.Field f : cls.getDeclaredFields()) {
                    if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) {
                        continue;
                    }
                    f.setAccessible(true);
                    Object value = f.get(null);
                    if (value instanceof java.util.Collection) {
                        ((java.util.Collection<?>) value).clear();
                    } else if (value instanceof java.util.Map) {
                        ((java.util.Map<?, ?>) value).clear();
                    } else if (value instanceof android.content.ContentValues) {
                        ((android.content.ContentValues) value).clear();
                    } else if (!java.lang.reflect.Modifier.isFinal(f.getModifiers())) {
                        boolean perProcess = f.getType() == cls
                                || f.getType().getName().equals("com.obletec.bplusc.view.ModelessDialogHolder");
                        for (Class<?> type : PROCESS_TYPES) {
                            perProcess |= type.isAssignableFrom(f.getType());
                        }
                        if (perProcess) {
                            f.set(null, null);
                        }
                    }
                }
            } catch (ReflectiveOperationException | LinkageError notInTheBuild) {
                // nothing to reset
            }
        }
        // The content portal's stand-in; it points the app at itself (system property portal.host).
        portal.PortalServer.start();
        portal.PortalServer.reset();
        ShadowApplication shadowApp = shadowOf(app);
        for (String action : BOUND_ACTIONS) {
            Intent bind = new Intent(action).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveService(bind, 0);
            if (info == null) {
                continue;
            }
            ComponentName name = new ComponentName(app, info.serviceInfo.name);
            IBinder binder = service(name.getClassName(), null).onBind(bind);
            shadowApp.setComponentNameAndServiceForBindServiceForIntent(bind, name, binder);
        }
    }

    /** Starts the app from the launcher, as its users do. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        return open(main.setClassName(app, info.activityInfo.name));
    }

    /** Opens the activity an explicit intent names, on top of the current one. */
    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
                    intent.getComponent().getClassName());
            if (!stack.isEmpty()) {
                stop(stack.peek());
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.push(controller);
            controller.setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("not in the build: " + intent.getComponent(), e);
        }
    }

    /** The activity on top. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /**
     * Runs the main looper for the given virtual time, in steps, giving background threads (the
     * portal requests) real time to answer, and hosts the services and activities the app starts.
     */
    public Activity run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            hostStarted();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return top();
    }

    private void hostStarted() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() != null) {
                Service s = service(started.getComponent().getClassName(), started);
                s.onStartCommand(started, 0, 1);
            }
        }
        for (org.robolectric.shadows.ShadowActivity.IntentForResult r; top() != null
                && (r = shadowOf(top()).getNextStartedActivityForResult()) != null;) {
            forResult.add(r.intent);
        }
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            this.started.add(started);
            if (started.getComponent() != null
                    && started.getComponent().getPackageName().equals(app.getPackageName())) {
                bringUp(started);
            }
        }
        // What finishes is destroyed, wherever it stands in the task; the next one comes to the top.
        boolean surface = false;
        for (ActivityController<? extends Activity> c : new java.util.ArrayList<>(stack)) {
            Activity done = c.get();
            if (!done.isFinishing()) {
                continue;
            }
            surface |= c == stack.peek();
            destroy(c);
            for (Intent request : forResult) {
                if (top() != null && request.filterEquals(done.getIntent())) {
                    forResult.remove(request);
                    shadowOf(top()).receiveResult(request, shadowOf(done).getResultCode(),
                            shadowOf(done).getResultIntent());
                    break;
                }
            }
        }
        if (surface && top() != null) {
            stack.peek().restart().resume();
        }
    }

    /** An activity already in the task comes back to the top with onNewIntent (singleTask). */
    private void bringUp(Intent intent) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                while (stack.peek() != c) {
                    destroy(stack.peek());
                }
                c.newIntent(intent);
                c.restart().resume();
                return;
            }
        }
        open(intent);
    }

    /** Pauses and stops an activity, each step in its own turn of the main looper, as Android does. */
    private void stop(ActivityController<? extends Activity> controller) {
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        controller.stop();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes an activity out of the task and destroys it; only the one on top is still to pause and stop. */
    private void destroy(ActivityController<? extends Activity> controller) {
        if (controller == stack.peek()) {
            stop(controller);
        }
        stack.remove(controller);
        controller.destroy();
    }

    private Service service(String className, Intent intent) {
        Service s = services.get(className);
        if (s == null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(className);
                s = Robolectric.buildService(cls, intent).create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("not in the build: " + className, e);
            }
            services.put(className, s);
            // Android lists the services it created as running (ActivityManager.getRunningServices).
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, className);
            running.add(info);
            shadowOf((ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setServices(running);
        }
        return s;
    }

    /** Whether a class of the app is in the build yet (parts of it are still left out). */
    public static boolean inBuild(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /** The classes of the services the host has created, bound or started. */
    public java.util.Set<String> services() {
        return services.keySet();
    }

    /** The resource id of an id name. */
    public int id(String idName) {
        return app.getResources().getIdentifier(idName, "id", app.getPackageName());
    }

    /** The view of the top activity with the given id name. */
    public View view(String idName) {
        return top().getWindow().getDecorView().findViewById(id(idName));
    }

    /** The text of the shown TextView with the given id name. */
    public String text(String idName) {
        View v = view(idName);
        return v != null && v.isShown() ? ((TextView) v).getText().toString() : null;
    }

    /** Starts the app from its launcher and leaves the new-function guide for the shelf. */
    public Activity startToShelf() {
        launch();
        // The guide is left by paging past its last page.
        for (int i = 0; i < 6 && run(3000).getClass().getName().endsWith("NewFunctionRemindPageActivity"); i++) {
            swipeLeft();
        }
        return top();
    }

    /** The class name of the last activity the app started. */
    public String lastStarted() {
        return started.isEmpty() ? null : started.get(started.size() - 1).getComponent().getClassName();
    }

    /** Drags a finger from right to left across the top activity's window. */
    public void swipeLeft() {
        View root = top().getWindow().getDecorView();
        float y = root.getHeight() / 2f;
        float right = root.getWidth() * 0.9f;
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, right, y, 0));
        for (int i = 1; i <= 4; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i,
                    android.view.MotionEvent.ACTION_MOVE, right - i * root.getWidth() * 0.2f, y, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP,
                right - root.getWidth() * 0.8f, y, 0));
    }

    /**
     * Presses the Back key on the top activity's window, down then up, as a phone does: the window's
     * dispatch marks the up as tracking only when the down was tracked.
     */
    public Activity back() {
        View window = top().getWindow().getDecorView();
        window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        return run(500);
    }

    /** The screen the app asked for last, left unopened (for tests of what a tap starts). */
    public String nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
            next = i;
        }
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Taps a view as a user does. */
    public void tap(String idName) {
        view(idName).performClick();
        run(500);
    }

    /**
     * Drags the top screen as a user does until the view is wholly shown, then taps it where it is
     * shown; fails if it never comes on screen.
     */
    public void tapShown(String idName) {
        View root = top().getWindow().getDecorView();
        View view = view(idName);
        android.graphics.Rect shown = new android.graphics.Rect();
        int[] at = new int[2];
        for (int i = 0; i < 30 && !(view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight()); i++) {
            view.getLocationInWindow(at);
            touch(root, root.getWidth() / 2f, root.getHeight() / 2f, at[1] > root.getHeight() / 2 ? -120 : 120);
        }
        if (!view.getGlobalVisibleRect(shown) || shown.height() != view.getHeight() || shown.width() == 0) {
            throw new AssertionError(idName + " does not come on screen");
        }
        touch(root, shown.exactCenterX(), shown.exactCenterY(), 0);
    }

    /** Taps the view where it is drawn in its window (a screen's or a dialog's); fails if none of it is on screen. */
    public void tapShown(View view) {
        android.graphics.Rect shown = new android.graphics.Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(shown)) {
            throw new AssertionError(view + " is not on screen");
        }
        touch(view.getRootView(), shown.exactCenterX(), shown.exactCenterY(), 0);
    }

    /** A finger put down at (x, y), moved by dy, held still (no fling) and lifted. */
    private void touch(View root, float x, float y, float dy) {
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5 && dy != 0; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 70 * i,
                    android.view.MotionEvent.ACTION_MOVE, x, y + dy * Math.min(i, 4) / 4, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
        run(300);
    }

    /** The visible views of the top activity: class, id name and text, one a line, indented. */
    public String screen() {
        StringBuilder out = new StringBuilder(top().getClass().getName()).append('\n');
        dump(top().getWindow().getDecorView(), 1, out);
        return out.toString();
    }

    private void dump(View view, int depth, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        Class<?> cls = view.getClass().isAnonymousClass() ? view.getClass().getSuperclass() : view.getClass();
        out.append("  ".repeat(depth)).append(cls.getSimpleName()).append(id).append(text).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    /** Draws the top activity's window into a PNG file. */
    public void writePng(String path) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream file = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
    }

    /** Draws the top activity's window frame by frame for about 2 s, as a phone shows it (a page turn runs its course); the last frame. */
    public Bitmap draw() {
        View root = top().getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40; i++) {
            run(50);
            root.draw(new Canvas(frame));
        }
        return frame;
    }

    /** The page area of a drawn window: all but its top and bottom tenths (title and status lines). */
    public static Bitmap page(Bitmap window) {
        return Bitmap.createBitmap(window, 0, window.getHeight() / 10, window.getWidth(), window.getHeight() * 8 / 10);
    }

    /** Whether more than 1 % of the page area differs from its commonest colour: text shows, not a blank or black page. */
    public static boolean showsText(Bitmap window) {
        Bitmap page = page(window);
        Map<Integer, Integer> count = new HashMap<>();
        for (int y = 0; y < page.getHeight(); y++) {
            for (int x = 0; x < page.getWidth(); x++) {
                count.merge(page.getPixel(x, y), 1, Integer::sum);
            }
        }
        int all = page.getWidth() * page.getHeight();
        return all - java.util.Collections.max(count.values()) > all / 100;
    }

    /** Runs the main looper until the condition holds, for at most 10 s of real time (slow machines); whether it holds. */
    public boolean until(java.util.function.BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean()
                && System.currentTimeMillis() < end;) {
            run(200);
        }
        return condition.getAsBoolean();
    }

    /** Records the app's process as its start-up does (AppInitializer): a screen resumed in another process closes the app. */
    public void recordProcess() {
        com.obletec.bplusc.preferences.ReaderPreferences.load2(app);
        com.obletec.bplusc.preferences.ReaderPreferences.setMyProgressId(android.os.Process.myPid());
        com.obletec.bplusc.preferences.ReaderPreferences.commit();
    }

    /**
     * Signs in with an account and password through the app's login model, as the login screen does,
     * once the start-up's silent sign-in is answered (a later answer would be taken for this one's).
     */
    public com.obletec.bplusc.login.LoginModel signIn(String account, String password) {
        com.obletec.bplusc.login.LoginModel model = com.obletec.bplusc.login.LoginModel.obtainInstance(app);
        until(model::isAuthenticated);
        model.setMsisdn(account, password);
        model.loginWithPassword(true, null);
        until(model::isLoggedIn);
        return model;
    }
}
