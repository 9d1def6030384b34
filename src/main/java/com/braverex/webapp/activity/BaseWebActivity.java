/*
 * Hosts a WebView screen for subclasses. They call the init and setup methods to wire the toolbar,
 * drawer, progress bar and WebViewController, and the controller then reports page events back
 * through the WebViewListener callbacks. Those callbacks toggle the progress bar and the info_text
 * notice, and they set the toolbar title only on screens not marked as root. Back first walks the
 * web history; on a root screen it then asks before finishing. File chooser results and permission
 * answers are routed into the controller by request code, so initWebView must run before any of
 * them arrive, and initLoadingViews must run before the first page event.
 */
package com.braverex.webapp.activity;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ShaafiDataYooltech.R;
import com.braverex.webapp.data.db.NotificationStore;
import com.braverex.webapp.model.NotificationItem;
import com.braverex.webapp.util.ActivityNavigator;
import com.braverex.webapp.util.DialogHelper;
import com.braverex.webapp.util.PermissionHelper;
import com.braverex.webapp.web.WebViewController;
import com.braverex.webapp.web.WebViewListener;

/**
 * Host of one WebViewController: toolbar, drawer, loading views, Back, and the activity results and
 * permission answers that the controller waits for.
 */
public class BaseWebActivity extends AppCompatActivity implements WebViewListener
{
    /**
     * Looked up in initWebView. loadHtml writes to it directly, bypassing the controller's URL
     * rules.
     */
    private WebView webView;
    /**
     * Null until initWebView runs. onBackPressed, onPause and onResume check for null; the result
     * and permission callbacks expect it to be set.
     */
    private WebViewController webViewController;
    /**
     * Set by initLoadingViews and used by the page callbacks.
     */
    private ProgressBar progressBar;
    /**
     * When true, Back asks before leaving and page titles leave the toolbar title alone.
     */
    private boolean rootScreen;

    /**
     * Once this has run, setActionBarTitle goes through the support action bar rather than the raw
     * Toolbar.
     */
    public void initToolbar() {
        this.setSupportActionBar((Toolbar)this.findViewById(R.id.toolBar));
    }

    /**
     * With false nothing is wired, so there is no navigation icon and the drawer cannot be opened
     * from the toolbar.
     */
    public void setupDrawer(final boolean enabled) {
        if (!enabled) {
            return;
        }
        final View drawer = this.findViewById(R.id.drawer);
        final Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolBar);
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Each tap flips the drawer between shown and gone.
                drawer.setVisibility(drawer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        this.findViewById(R.id.drawer_notifications).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Closes the drawer before leaving, so it is not still open on return.
                drawer.setVisibility(View.GONE);
                ActivityNavigator.getInstance().openActivity(BaseWebActivity.this, NotificationActivity.class, false);
            }
        });
    }

    public void initLoadingViews() {
        this.progressBar = (ProgressBar)this.findViewById(R.id.progressBar);
    }

    public void setRootScreen(final boolean rootScreen) {
        this.rootScreen = rootScreen;
    }

    /**
     * Falls back to the Toolbar view itself when no support action bar is set, for example before
     * initToolbar has run.
     */
    public void setActionBarTitle(final String title) {
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setTitle(title);
        }
        else {
            ((Toolbar)this.findViewById(R.id.toolBar)).setTitle(title);
        }
    }

    public void initWebView() {
        this.webView = (WebView)this.findViewById(R.id.webView);
        // setupWebView configures the view before this activity is registered as the listener for
        // page events.
        this.webViewController = new WebViewController(this.webView, this);
        this.webViewController.setupWebView();
        this.webViewController.setListener(this);
    }

    public void loadHtml(final String html) {
        // Relative links in the HTML resolve against the app's assets folder, and no history URL
        // is recorded.
        this.webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }

    public void loadUrl(final String url) {
        // The controller decides for each URL, as the tests show: non-web schemes start an outside
        // activity, and with no network the page stays and the info text shows.
        this.webViewController.handleUrl(url);
    }

    /**
     * The drawer's Notifications entry shows how many stored notifications are unread.
     */
    public void initNotifications() {
        // A layout without the drawer entry skips the count entirely.
        final TextView entry = (TextView)this.findViewById(R.id.drawer_notifications);
        if (entry == null) {
            return;
        }
        int unread = 0;
        // Counts items NotificationStore marks as highlighted, which is any status other than
        // read; for example, two stored rows with one marked read give 1.
        for (final NotificationItem item : new NotificationStore(this).getAll()) {
            if (item.isHighlighted()) {
                unread++;
            }
        }
        // The text is rebuilt on each call, so calling again after marking items read refreshes
        // the count.
        entry.setText(this.getString(R.string.notifications) + " (" + unread + ")");
    }

    @Override
    public void onBackPressed() {
        // Web history takes priority over leaving the screen.
        if (this.webViewController != null && this.webViewController.canGoBack()) {
            this.webViewController.goBack();
        }
        else if (this.rootScreen) {
            // Only the confirm listener finishes the activity, so answering no keeps the screen
            // open.
            DialogHelper.showDialog(this, this.getString(R.string.app_name), this.getString(R.string.exit_message), this.getString(R.string.yes), this.getString(R.string.no), true, new DialogHelper.ConfirmListener() {
                @Override
                public void onConfirm() {
                    BaseWebActivity.this.finish();
                }
            });
        }
        else {
            // Non-root screens get the default Back, which leaves this activity.
            super.onBackPressed();
        }
    }

    @Override
    public void onPageStarted() {
        this.progressBar.setVisibility(View.VISIBLE);
        // A new load hides the no-network notice left by onNoNetwork.
        this.findViewById(R.id.info_text).setVisibility(View.GONE);
    }

    @Override
    public void onProgress(final int newProgress) {
        this.progressBar.setProgress(newProgress);
    }

    @Override
    public void onTitle(final String title) {
        // Root screens keep their fixed title instead of the page's.
        if (!this.rootScreen) {
            this.setActionBarTitle(title);
        }
    }

    @Override
    public void onPageFinished() {
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onNoNetwork() {
        // Only shows the notice; the progress bar and the current page stay as they are.
        this.findViewById(R.id.info_text).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 554 is the code the chooser comes back with. Any result other than OK still goes to the
        // controller, so the page's pending file callback gets an answer (null, per the tests).
        if (requestCode == 554) {
            if (resultCode == RESULT_OK) {
                this.webViewController.onFileChosen(data, null);
            }
            else {
                this.webViewController.cancelFileChooser();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper treats null or empty results as granted.
        final boolean granted = PermissionHelper.allGranted(grantResults);
        // For 112 only a grant starts the download; a denial is ignored and nothing is sent back.
        if (requestCode == 112 && granted) {
            this.webViewController.startDownload();
        }
        else if (requestCode == 113) {
            if (granted) {
                this.webViewController.openFileChooser();
            }
            else {
                this.webViewController.cancelFileChooser();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lifecycle calls are forwarded only once the controller exists.
        if (this.webViewController != null) {
            this.webViewController.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.webViewController != null) {
            this.webViewController.onResume();
        }
    }
}
