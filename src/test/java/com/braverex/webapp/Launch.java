/*
 * Manual entry point run as a test. It takes the API base URL from the api.url system property
 * when given, builds and starts MainActivity as the system would, and waits up to about ten
 * seconds while a retry is pending. It then prints the toolbar title and the HTML last loaded into
 * the WebView. It does not extend AppTestBase, so statics are not reset and no local server is
 * started.
 */
package com.braverex.webapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.Toolbar;

import com.ShaafiDataYooltech.R;
import com.braverex.webapp.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: mvn -q test -Dtest=Launch -Dapi.url=http://127.0.0.1:PORT/ starts the app as Android
 * does and prints its title and the page that it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws InterruptedException {
        MainActivity.apiBaseUrl = System.getProperty("api.url", MainActivity.apiBaseUrl);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each round sleeps and then runs queued main-looper tasks, so network callbacks posted to
        // the main thread can complete.
        for (int i = 0; i < 100 && MainActivity.retryPending; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Toolbar toolbar = activity.findViewById(R.id.toolBar);
        WebView webView = activity.findViewById(R.id.webView);
        System.out.println("Title: " + toolbar.getTitle());
        System.out.println(shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }
}
