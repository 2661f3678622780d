package com.torteno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part, as Android and a launcher would do it: start the launcher activity of the
 * manifest, run the main looper while background work goes on, start the activities the app asks
 * for, and take a picture of a screen. Used by the start command (StartApp) and the tests.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Runs the main looper, letting background threads work, until done holds or ms pass. */
    public static boolean idleUntil(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /** The intent of the next activity the app started, if it is of that class; else null. */
    public static Intent peekStarted(Class<? extends Activity> cls) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).peekNextStartedActivity();
        return intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().equals(cls.getName()) ? intent : null;
    }

    /** Waits until the app starts an activity of that class, then starts it as Android would. */
    public static <T extends Activity> T follow(Class<T> cls, long ms) {
        if (!idleUntil(() -> {
            Application app = RuntimeEnvironment.getApplication();
            Intent next = shadowOf(app).peekNextStartedActivity();
            if (next != null && !(next.getComponent() != null
                    && next.getComponent().getClassName().equals(cls.getName()))) {
                shadowOf(app).getNextStartedActivity();
            }
            return peekStarted(cls) != null;
        }, ms)) {
            throw new AssertionError(cls.getSimpleName() + " was not started");
        }
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(cls, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Starts the launcher activity of the manifest and follows the app until MainActivity shows. */
    public static MainActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(launcher, launch).setup();
        return follow(MainActivity.class, 20000);
    }

    /** Lays out and draws the activity's window into a PNG file. */
    public static File savePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
