/*
 * Exercises the WebView screens through FullScreenActivity, a BaseWebActivity opened with title
 * and url extras. It covers preferences reaching the WebView settings, the URL rules behind
 * loadUrl, and page events driving the progress bar, info text and title. It also covers the
 * storage permission and file chooser round trip, downloads, full-screen video in a dialog,
 * ActivityNavigator targets and PermissionHelper. Permission answers are fed back through the
 * activity result path, so onRequestPermissionsResult receives the code the activity asked with.
 */
package com.braverex.webapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;
import android.widget.Toolbar;

import com.ShaafiDataYooltech.R;
import com.braverex.webapp.activity.FullScreenActivity;
import com.braverex.webapp.util.ActivityNavigator;
import com.braverex.webapp.util.PermissionHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class WebScreensTest extends AppTestBase {
    /**
     * The one permission that the chooser, download and helper tests grant or request.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * setup takes each new activity through create, start and resume.
     */
    private static FullScreenActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenActivity.class)
                .putExtra("title", "Page").putExtra("url", url);
        return Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
    }

    private static void grantStorage() {
        // Granting on the application makes later permission checks pass without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    /** Answers the pending permission request as the system does. */
    private static void answerStorageRequest(Activity activity, boolean granted) {
        // The grant is made first so that later checks agree with the answer delivered below.
        if (granted) {
            grantStorage();
        }
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, STORAGE)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Robolectric records the permission request as an activity started for result; answering
        // that intent sends the result back to the activity.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
    }

    @Test
    public void fullScreenShowsTitleLoadsAndKeepsUrlWithDefaultSettings() {
        FullScreenActivity activity = open("https://example.com/a");
        assertEquals("Page", ((Toolbar) activity.findViewById(R.id.toolBar)).getTitle());
        assertEquals("https://example.com/a", shadowOf(webView(activity)).getLastLoadedUrl());
        // Opening a page also adds its URL to OfflineCache's stored set.
        assertTrue(activity.getSharedPreferences("offline_cache", 0).getStringSet("urls", null).contains("https://example.com/a"));
        WebSettings settings = webView(activity).getSettings();
        // With no preferences set, zoom is off, default_text maps to NORMAL and cookies are
        // accepted, matching AppSettings' defaults.
        assertFalse(settings.getBuiltInZoomControls());
        assertEquals(WebSettings.TextSize.NORMAL, settings.getTextSize());
        assertTrue(CookieManager.getInstance().acceptCookie());
    }

    @Test
    public void settingsFromPreferencesReachTheWebView() {
        setPreference("zoom", true);
        setPreference("cookies", false);
        // large_text maps to WebSettings.TextSize.LARGER.
        setPreference("text_size", RuntimeEnvironment.getApplication().getString(R.string.large_text));
        WebSettings settings = webView(open("https://example.com/a")).getSettings();
        assertTrue(settings.getBuiltInZoomControls());
        assertEquals(WebSettings.TextSize.LARGER, settings.getTextSize());
        assertFalse(CookieManager.getInstance().acceptCookie());
    }

    @Test
    public void handleUrlRules() {
        FullScreenActivity activity = open("https://example.com/a");
        ShadowActivity shadow = shadowOf(activity);
        // tel links leave the WebView as an ACTION_VIEW intent.
        activity.loadUrl("tel:123");
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("tel:123", intent.getDataString());
        // A target=blank query is stripped, and the bare URL is opened outside the app.
        activity.loadUrl("https://example.com/out?target=blank");
        assertEquals("https://example.com/out", shadow.getNextStartedActivity().getDataString());
        // A .pdf URL is loaded through an online document viewer, with the original URL encoded as
        // a query parameter.
        activity.loadUrl("https://example.com/f.pdf");
        assertEquals("https://docs.google.com/viewerng/viewer?url=https%3A%2F%2Fexample.com%2Ff.pdf", shadowOf(webView(activity)).getLastLoadedUrl());
        activity.loadUrl("https://example.com/b");
        assertEquals("https://example.com/b", shadowOf(webView(activity)).getLastLoadedUrl());

        // With no active network, the load is skipped, the info text shows and no activity starts.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.loadUrl("https://example.com/c");
        assertEquals("https://example.com/b", shadowOf(webView(activity)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.info_text).getVisibility());
        assertNull(shadow.getNextStartedActivity());

        // checkActivities(true) makes an intent that no activity handles fail to start; the call
        // must neither crash nor finish the screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.loadUrl("geo:0,0?q=market");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pageEventsDriveLoadingViewsTitleAndLinks() {
        FullScreenActivity activity = open("https://example.com/a");
        ProgressBar progress = activity.findViewById(R.id.progressBar);
        // The notice is shown first so that onPageStarted can be seen hiding it.
        activity.onNoNetwork();
        shadowOf(webView(activity)).getWebViewClient().onPageStarted(webView(activity), "https://example.com/b", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.info_text).getVisibility());
        shadowOf(webView(activity)).getWebChromeClient().onProgressChanged(webView(activity), 40);
        assertEquals(40, progress.getProgress());
        shadowOf(webView(activity)).getWebViewClient().onPageFinished(webView(activity), "https://example.com/b");
        assertEquals(View.GONE, progress.getVisibility());
        // FullScreenActivity is not a root screen, so onTitle replaces the toolbar title.
        activity.onTitle("Page B");
        assertEquals("Page B", ((Toolbar) activity.findViewById(R.id.toolBar)).getTitle());
        // The client claims mailto links by returning true and sends them out as an intent.
        assertTrue(shadowOf(webView(activity)).getWebViewClient().shouldOverrideUrlLoading(webView(activity), "mailto:a@example.com"));
        assertEquals("mailto:a@example.com", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void fileChooserAsksForStorageThenHandsOnTheChosenFile() {
        FullScreenActivity activity = open("https://example.com/a");
        WebChromeClient chrome = shadowOf(webView(activity)).getWebChromeClient();
        List<Uri[]> received = new ArrayList<>();

        chrome.onShowFileChooser(webView(activity), received::add, null);
        // 113 is the storage request made before the chooser opens.
        assertEquals(113, shadowOf(activity).getLastRequestedPermission().requestCode);
        answerStorageRequest(activity, false);
        // A denial answers the page's callback with null, so it is not left waiting.
        assertNull(received.get(0));

        chrome.onShowFileChooser(webView(activity), received::add, null);
        answerStorageRequest(activity, true);
        // After the grant, the chooser starts with request code 554, and RESULT_OK with data
        // delivers that single Uri.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(554, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri file = Uri.parse("content://documents/1");
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, received.get(1));

        // Storage is already granted here, so the chooser opens with no request first, and a
        // cancel delivers null.
        chrome.onShowFileChooser(webView(activity), received::add, null);
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(received.get(2));
    }

    @Test
    public void downloadIsHandedToDownloadManager() {
        // Granted up front so the download starts without going through request code 112.
        grantStorage();
        FullScreenActivity activity = open("https://example.com/a");
        // The saved file name comes from the Content-Disposition header, not from the URL path.
        shadowOf(webView(activity)).getDownloadListener().onDownloadStart("https://example.com/get?id=3", "agent", "attachment; filename=\"report.pdf\"", "application/pdf", 10);
        DownloadManager manager = activity.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals(Uri.parse("https://example.com/get?id=3"), shadowOf(request).getUri());
        assertEquals("report.pdf", shadowOf(request).getDestination().getLastPathSegment());
    }

    @Test
    public void fullscreenVideoShowsInDialogUntilHidden() {
        FullScreenActivity activity = open("https://example.com/a");
        WebChromeClient chrome = shadowOf(webView(activity)).getWebChromeClient();
        View video = new View(activity);
        int[] hidden = {0};
        // The callback counts how often the WebView is told the video has ended.
        chrome.onShowCustomView(video, () -> hidden[0]++);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The video is placed inside the dialog's videoView container.
        assertSame(dialog.findViewById(R.id.videoView), video.getParent());
        chrome.onHideCustomView();
        assertFalse(dialog.isShowing());
        assertEquals(1, hidden[0]);

        chrome.onShowCustomView(new View(activity), () -> hidden[0]++);
        // Back in the dialog also ends the video and calls the callback.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, hidden[0]);
    }

    @Test
    public void navigatorOpensSearchAndPagesFullScreen() {
        FullScreenActivity activity = open("https://example.com/a");
        ActivityNavigator.getInstance().openSearch(activity, "Search", "https://example.com/s");
        ActivityNavigator.getInstance().openPage(activity, "Offer", "https://example.com/p");
        // Started intents are read back last first, so the page opened second comes out first.
        for (String[] expected : new String[][]{{"Offer", "https://example.com/p"}, {"Search", "https://example.com/s"}}) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(FullScreenActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(expected[0], intent.getStringExtra("title"));
            assertEquals(expected[1], intent.getStringExtra("url"));
        }
    }

    @Test
    public void permissionHelperRequestsOnlyWhatIsMissing() {
        FullScreenActivity activity = open("https://example.com/a");
        // With the permission missing, the helper returns false and requests it with the caller's
        // code.
        assertFalse(PermissionHelper.checkOrRequest(activity, STORAGE, 7));
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        grantStorage();
        assertTrue(PermissionHelper.checkOrRequest(activity, STORAGE, 8));
        // Null or empty lists count as nothing missing and trigger no request, so the last request
        // code stays 7.
        assertTrue(PermissionHelper.checkOrRequest(activity, null, 9));
        assertTrue(PermissionHelper.checkOrRequest(activity, new String[0], 9));
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);

        assertTrue(PermissionHelper.allGranted(null));
        assertTrue(PermissionHelper.allGranted(new int[0]));
        assertTrue(PermissionHelper.allGranted(new int[]{PackageManager.PERMISSION_GRANTED}));
        // A denied entry among granted ones makes the whole result false.
        assertFalse(PermissionHelper.allGranted(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));
    }
}
