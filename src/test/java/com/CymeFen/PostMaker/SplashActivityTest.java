/*
 * Runs the splash against a real local HTTP server. serve points the networking library at that
 * server through the base-URL system property. startSplash grants the media permissions, builds
 * the splash and waits until the splash's request is answered. The tests then move the main-looper
 * clock forward to see whether the dashboard opens. stopServer clears the property after each
 * test; the error test also calls it between its rounds.
 */
package com.CymeFen.PostMaker;

import static com.CymeFen.TestSupport.follow;
import static com.CymeFen.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The Post Maker splash, started with its permissions granted, asking a local app-data server
 * (through the networking setting) before opening the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SplashActivityTest {

    private HttpServer server;
    /**
     * The paths the server received, in order; startSplash checks that the first one is the
     * app-data file.
     */
    private final List<String> requested = new ArrayList<>();
    private final CountDownLatch splashUp = new CountDownLatch(1);

    /** Answers every path with the given status and body once the splash is up. */
    private void serve(int status, byte[] body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            try {
                // The server holds every reply until the splash is built, so the answer cannot
                // arrive before the activity exists. The wait ends after 10 seconds whatever
                // happens, and its result is ignored.
                splashUp.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(AndroidNetworking.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty(AndroidNetworking.BASE_URL_PROPERTY);
        server.stop(0);
    }

    /**
     * Starts the splash and returns, the clock not moved, once its answer has reached it: a later
     * request on the stand-in's one thread is answered after it.
     */
    private splash_activity startSplash() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        splash_activity splash = Robolectric.buildActivity(splash_activity.class).setup().get();
        splashUp.countDown();
        AtomicBoolean answered = new AtomicBoolean();
        AndroidNetworking.get("http://later/").build().getAsString(new StringRequestListener() {
            public void onResponse(String response) {
                answered.set(true);
            }

            public void onError(ANError anError) {
                answered.set(true);
            }
        });
        long deadline = System.currentTimeMillis() + 10_000;
        // idle() runs only work that is already due, so the splash's delayed timers stay pending.
        // The sleep gives the background thread time to answer, and the 10-second deadline ends
        // the loop even when nothing answers.
        while (!answered.get() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("/appData.json", requested.get(0));
        return splash;
    }

    @Test
    public void jsonObjectAnswerOpensDashboardTwoAndAHalfSecondsLater() throws Exception {
        serve(200, Files.readAllBytes(Paths.get("stubs/appdata/appData.json")));
        splash_activity splash = startSplash();
        // Example: 2490 ms after the answer, nothing has started; 10 ms more reaches 2500 ms, when
        // follow expects the dashboard.
        idle(2490);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(10);
        follow(splash, Dashboard.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void errorOrNonJsonAnswerStaysOnTheSplash() throws Exception {
        // A 500 status reaches onError, and a 200 with an HTML body reaches onResponse with text
        // that is not JSON. In both cases the splash must still be open after 5 seconds.
        for (int status : new int[]{500, 200}) {
            serve(status, "<html>not json</html>".getBytes());
            splash_activity splash = startSplash();
            idle(5000);
            assertNull(shadowOf(splash).getNextStartedActivity());
            assertFalse(splash.isFinishing());
            // Each round creates its own server and sets the property again, so the previous
            // server is stopped and requested is emptied before the next first-path check.
            stopServer();
            requested.clear();
        }
    }
}
