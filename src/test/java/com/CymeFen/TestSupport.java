package com.CymeFen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests and the start launcher: main-looper time, waiting for background work,
 * following startActivity calls, screenshots.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Lets the main looper run for the given time (posted and delayed work included). */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Polls a condition that background threads satisfy through the main looper. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met within 10 s");
            }
            idle(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The intent the activity started last, checked to target the given class. */
    public static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
        assertTrue("started " + next.getComponent() + ", expected " + expected.getName(),
                next.getComponent() != null && next.getComponent().getClassName().equals(expected.getName()));
        return next;
    }

    /** Starts the activity the given one started last, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        T next = Robolectric.buildActivity(expected, nextStarted(from, expected)).setup().get();
        idle(100);
        return next;
    }

    /** Draws the activity's window into target/screenshots/<name>.png and returns the bitmap. */
    public static Bitmap screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        File png = new File("target/screenshots/" + name + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return shot;
    }
}
