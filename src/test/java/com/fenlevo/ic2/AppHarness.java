package com.fenlevo.ic2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import neo.backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Does the Android host's part for the start launcher and the tests: starts the backend stand-in
 * (pom.xml points the fixed outside addresses at it), grants what a user grants, builds the launcher
 * activity, and runs the main looper while replies arrive on OkHttp's threads.
 */
public final class AppHarness {
    public static final int PORT = 18089;
    public static Backend backend;

    private AppHarness() {
    }

    public static Backend backend() {
        if (backend == null) {
            backend = Backend.start(PORT);
        }
        return backend;
    }

    /** Starts the app as the launcher would, with the permissions the user grants. */
    public static ActivityController<GameDemoActivity> launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.POST_NOTIFICATIONS);
        return Robolectric.buildActivity(GameDemoActivity.class).setup();
    }

    /** Whether the demo has heard onInitSuccess. */
    public static boolean initialised() {
        return GameForNeo.getInstance().isInit;
    }

    /**
     * Starts, as Android does, each activity the app has asked for since the last call, and
     * returns the last one started (or null).
     */
    public static Activity startRequestedActivities() {
        Activity last = null;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            try {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                last = Robolectric.buildActivity(type, intent).setup().get();
            } catch (ClassNotFoundException | NullPointerException e) {
                // An implicit intent (a browser, the store, a chooser) has no activity here.
            }
        }
        return last;
    }

    /**
     * Runs the main looper until the condition holds or the time is up; true if it held. The
     * looper's clock moves on as the wall clock does, so delayed work (retries) runs too.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Lets posted work and network replies settle for the given time. */
    public static void settle(long millis) {
        waitFor(() -> false, millis);
    }

    /** The root views of all windows on screen, bottom first. */
    public static List<View> roots() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        List<View> roots = new ArrayList<>();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.isShown()) {
                roots.add(root);
            }
        }
        return roots;
    }

    /** The texts of all visible TextViews (buttons included) on screen, one per line. */
    public static String screenText() {
        StringBuilder sb = new StringBuilder();
        for (View root : roots()) {
            collectText(root, sb);
        }
        return sb.toString();
    }

    private static void collectText(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), sb);
            }
        }
    }

    /** The visible view showing exactly this text, or null. */
    public static View viewWithText(String text) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws every window, bottom first, each centred on the largest, into a PNG. */
    public static void savePng(File file) throws Exception {
        List<View> roots = roots();
        int width = 1;
        int height = 1;
        for (View root : roots) {
            width = Math.max(width, root.getWidth());
            height = Math.max(height, root.getHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        for (View root : roots) {
            int save = canvas.save();
            canvas.translate((width - root.getWidth()) / 2f, (height - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
