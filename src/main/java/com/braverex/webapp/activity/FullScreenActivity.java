/*
 * Opens a web page with the status bar hidden. onCreate first reads a title and a URL from the
 * launching intent. It then sets the fullscreen flag and the layout, and finally sets the title,
 * prepares the web view, loads the URL and records it through OfflineCache. The steps must run in
 * this order, because loading reads the fields that the intent step fills.
 */
package com.braverex.webapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.ShaafiDataYooltech.R;
import com.braverex.webapp.util.OfflineCache;

public class FullScreenActivity extends BaseWebActivity
{
    private Activity activity;
    private Context appContext;
    private String pageTitle;
    private String pageUrl;
    
    /**
     * Either extra may be missing. Its field then stays null and is passed as it is to the title
     * setter, loadUrl and saveUrl.
     */
    private void readIntentExtras() {
        this.activity = this;
        this.appContext = this.activity.getApplicationContext();
        final Intent intent = this.getIntent();
        if (intent != null && intent.hasExtra("title")) {
            this.pageTitle = intent.getStringExtra("title");
        }
        if (intent != null && intent.hasExtra("url")) {
            this.pageUrl = intent.getStringExtra("url");
        }
    }
    
    private void setupWindow() {
        // Hide the status bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_main);
        this.initLoadingViews();
    }
    
    private void startLoading() {
        this.setActionBarTitle(this.pageTitle);
        this.initWebView();
        this.loadUrl(this.pageUrl);
        OfflineCache.getInstance(this.appContext).saveUrl(this.pageUrl);
    }
    
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.readIntentExtras();
        this.setupWindow();
        this.startLoading();
    }
    
    protected void onResume() {
        super.onResume();
    }
}
