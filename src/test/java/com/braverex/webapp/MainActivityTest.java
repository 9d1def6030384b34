/*
 * Checks MainActivity against AppTestBase's local server in four areas: the first page built from
 * assets and string resources, an update check that swaps in a newer body and ads and stores them
 * in files, retrying a failed check at the next poll until the activity is destroyed, and the Back
 * behaviour inherited from BaseWebActivity.
 */
package com.braverex.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Toolbar;

import com.ShaafiDataYooltech.R;
import com.android.volley.NetworkDispatcher;
import com.braverex.webapp.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

public class MainActivityTest extends AppTestBase {
    @Test
    public void launchShowsTitleAndPageFromAssets() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the default 404 answer no update applies, so the title is the app name.
        assertEquals(activity.getString(R.string.app_name), ((Toolbar) activity.findViewById(R.id.toolBar)).getTitle());
        String page = page(activity);
        assertTrue(page.contains("<h1>" + activity.getString(R.string.app_name) + "</h1>"));
        assertTrue(page.contains(activity.getString(R.string.CALL_NUMBER)));
        assertTrue(page.contains(activity.getString(R.string.CALL_NUMBER2)));
        assertTrue(page.contains("<td>Standard</td><td>10.00</td>"));
        // No template placeholder such as {slide} may remain in the rendered page.
        assertFalse(page.contains("{slide}"));
    }

    @Test
    public void newerVersionReplacesBodyAndAdsAndIsStored() throws Exception {
        answerStatus = 200;
        // Version 5 is above the reset value 1, so the served body and ads replace the bundled
        // ones. The escaped é checks that non-ASCII text survives the UTF-8 round trip.
        answerBody = "{\"app_ver\":\"5\",\"body_ads\":\"<p>ADS</p>\",\"app_body_html\":\"<p>NEW BODY caf\\u00e9</p>\"}";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> !MainActivity.retryPending));
        assertTrue(page(activity).contains("<p>NEW BODY caf\u00e9</p>"));
        assertTrue(page(activity).contains("<p>ADS</p>"));
        assertEquals("5", MainActivity.appVersion);
        // One file per stored part, each named with the package name that the request sends.
        for (String part : new String[]{"ads", "bod", "id"}) {
            assertTrue(new File(activity.getFilesDir(), "N_data_auto_v_" + part + "_com.example.webportal.txt").exists());
        }
        assertTrue(queries.get(0).contains("action=get_new_ver2"));
        assertTrue(queries.get(0).contains("packagename=com.example.webportal"));
    }

    /**
     * Counts live Volley dispatcher threads, so the test can see whether retries keep starting new
     * request queues.
     */
    private static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void failedCheckIsRetriedAtTheNextPollUntilDestroyed() throws Exception {
        answerStatus = 500;
        long before = dispatchers();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(waitFor(() -> MainActivity.requestInFlight));
        // Gives the failing request time to reach the server and its error time to be handled
        // before counting.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, queries.size());

        // Advancing the main looper's clock by one second reaches the next poll, which sends the
        // check a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(waitFor(() -> queries.size() == 2 && MainActivity.requestInFlight));
        assertTrue(MainActivity.retryPending);
        assertEquals("1", MainActivity.appVersion);
        // New dispatcher threads must stay within a small bound across retries.
        assertTrue(dispatchers() - before <= 4);

        // After destroy, two more seconds of clock must bring no third request.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(MainActivity.requestInFlight);
        Thread.sleep(300);
        assertEquals(2, queries.size());
    }

    @Test
    public void backGoesBackInHistoryThenAsksBeforeLeaving() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shadow's history answer forces the first branch of onBackPressed.
        shadowOf(webView(activity)).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(webView(activity)).setCanGoBack(false);
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // Only the positive button finishes; idle runs the work the click posts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
