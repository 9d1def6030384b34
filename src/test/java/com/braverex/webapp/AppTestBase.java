/*
 * Base for the Robolectric tests. Before each test it resets MainActivity's static version and
 * request flags and clears DatabaseHelper's singleton so the next store builds a fresh database.
 * It also starts a local HttpServer on a free port, whose address becomes MainActivity's API base
 * URL. Each request records its query string and is answered with the status and body the test has
 * set. Helpers pump the main looper while waiting, write default preferences, and read the HTML
 * the WebView last loaded.
 */
package com.braverex.webapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.ShaafiDataYooltech.R;
import com.braverex.webapp.activity.BaseWebActivity;
import com.braverex.webapp.activity.MainActivity;
import com.braverex.webapp.data.db.DatabaseHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * A JDK HttpServer on 127.0.0.1 plays the update server; the app's static state starts afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected HttpServer server;
    /**
     * By default the server answers 404 with no body, so a test that sets nothing sees the update
     * check fail. These fields are volatile because the server thread reads them.
     */
    protected volatile int answerStatus = 404;
    protected volatile String answerBody = "";
    /**
     * Written on the server's handler thread and read on the test thread, hence a thread-safe
     * list.
     */
    protected final List<String> queries = new CopyOnWriteArrayList<String>();

    @Before
    public void startServer() throws Exception {
        // These static fields outlive one activity, so every test starts from the same values to
        // keep state from leaking between tests.
        MainActivity.appVersion = "1";
        MainActivity.requestInFlight = true;
        MainActivity.retryPending = false;
        Field helper = DatabaseHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        // Nulling the static field makes the next getInstance build a new helper for this test's
        // application.
        helper.set(null, null);
        // Port 0 lets the system pick a free port, which is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            byte[] body = answerBody.getBytes(StandardCharsets.UTF_8);
            // -1 tells HttpServer that no body follows; otherwise the exact length is sent up
            // front.
            exchange.sendResponseHeaders(answerStatus, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        MainActivity.apiBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs the main looper, bounded, until the condition holds. */
    protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 100 rounds of 50 ms, about five seconds. Each round also runs queued
        // main-thread tasks, so callbacks posted from network threads can land.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    protected static void setPreference(String key, Object value) {
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        // commit writes synchronously, so the value is stored before the activity under test reads
        // it.
        editor.commit();
    }

    protected static WebView webView(BaseWebActivity activity) {
        return activity.findViewById(R.id.webView);
    }

    protected static String page(BaseWebActivity activity) {
        // The HTML from the last loadDataWithBaseURL call, which is how loadHtml shows pages.
        return shadowOf(webView(activity)).getLastLoadDataWithBaseURL().data;
    }
}
