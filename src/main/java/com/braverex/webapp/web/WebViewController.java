/*
 * Configures a WebView and routes its events. Page start, progress, title and finish go to a
 * WebViewListener; fullscreen video goes to the shared VideoDialog; file uploads and downloads
 * first pass a storage permission check. setupWebView applies the settings and setListener
 * installs the chrome, page and download clients. The host passes its picker results to
 * onFileChosen or cancelFileChooser, calls openFileChooser or startDownload again after permission
 * codes 113 or 112 are granted, and forwards its pause and resume.
 */
package com.braverex.webapp.web;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ShaafiDataYooltech.R;
import com.braverex.webapp.data.settings.AppSettings;
import com.braverex.webapp.util.FileChooser;
import com.braverex.webapp.util.PermissionHelper;

import java.io.File;

public class WebViewController {
    private WebView webView;
    private WebViewListener listener;
    private Fragment fragment;

    private Activity activity;
    private Context appContext;
    /**
     * Set only by the download listener; startDownload reads these three, so it always acts on the
     * latest download the page started.
     */
    private String downloadUrl;
    private String downloadDisposition;
    private String downloadMimeType;

    /**
     * Pending upload callbacks: fileCallback for the older chooser hook and filePathsCallback for
     * onShowFileChooser. Each is cleared once onFileChosen or cancelFileChooser answers it.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filePathsCallback;

    private VideoDialog fullscreenVideo;
    /**
     * Held from onShowCustomView until exitFullscreen; while it is non-null the WebView still
     * treats a video as fullscreen.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    private boolean isNetworkAvailable(Context context) {
        // Counts only a connected active network; when there is no active network the result is
        // false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Does nothing when no installed app can handle the scheme.
     */
    private void openExternal(String url) {
        // The system picks the handler for the scheme, such as the dialer for tel: or a mail app
        // for mailto:.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse( url ) );
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void exitFullscreen() {
        if (fullscreenVideo != null) {
            fullscreenVideo.dismiss();
        }

        // The field is cleared before calling out, so repeated exitFullscreen calls from cancel,
        // onHideCustomView or onPause notify the WebView at most once per fullscreen session.
        if (customViewCallback != null) {
            WebChromeClient.CustomViewCallback callback = customViewCallback;
            customViewCallback = null;
            callback.onCustomViewHidden();
        }
    }

    public WebViewController(WebView mWebView, Activity host) {
        webView = mWebView;
        activity = host;
        // The application context outlives the activity and serves settings, the cache path,
        // connectivity checks and the download service.
        appContext = activity.getApplicationContext();

        fullscreenVideo = VideoDialog.getInstance();
    }

    public void setupWebView() {
        webView.getSettings().setJavaScriptEnabled( true );
        webView.getSettings().setLoadWithOverviewMode(true);

        // enabling HTML5-Features
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);
        webView.getSettings().setAppCachePath(appContext.getCacheDir().getAbsolutePath());
        webView.getSettings().setAllowFileAccess( true );
        webView.getSettings().setAppCacheEnabled( true );
        // LOAD_DEFAULT follows normal HTTP cache rules while online; it is replaced below when
        // there is no connection.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);

        // enabling Flash-Plugins
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // A fixed mobile user agent replaces the WebView default, so sites see the same browser
        // string on every device.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 4.1.1; HTC One X Build/JRO03C) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.58 Mobile Safari/537.31");

        // Check if there is an internet connection
        if (!isNetworkAvailable(appContext)){
            // Offline, cached copies are used even when stale, so pages seen before can still
            // open.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Zooming
        if (AppSettings.getInstance( appContext ).isZoomEnabled() == true) {
            webView.getSettings().setBuiltInZoomControls(true);
        } else {
            webView.getSettings().setBuiltInZoomControls(false);
        }

        // Cookies
        boolean allowCookie = AppSettings.getInstance( appContext ).isCookieEnabled();
        // One cookie setting also governs third-party cookies on Lollipop and later, and whether
        // passwords and form data are saved.
        CookieManager.getInstance().setAcceptCookie(allowCookie);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, allowCookie);
        }
        webView.getSettings().setSavePassword(allowCookie);
        webView.getSettings().setSaveFormData(allowCookie);

        // Text zoom size
        if (AppSettings.getInstance( appContext ).getTextSize().equals( appContext.getResources().getString(R.string.small_text) )) {
            // The stored setting is compared with three string resources; a value that equals none
            // of them leaves the text size unchanged.
            webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        } else if (AppSettings.getInstance( appContext ).getTextSize().equals( appContext.getResources().getString(R.string.default_text) )) {
            webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        } else if (AppSettings.getInstance( appContext ).getTextSize().equals( appContext.getResources().getString(R.string.large_text) )) {
            webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        }
    }

    public void onFileChosen(Intent data, String filePath) {
        // On Lollipop and later, a path from the picker wins over the result Intent's data string;
        // if both are missing the callback receives null, which cancels the upload.
        Uri[] uris = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            if (filePath != null) {
                uris = new Uri[]{Uri.fromFile(new File(filePath))};
            }

            if (uris == null) {
                String dataString = data.getDataString();

                if (dataString != null) {
                    uris = new Uri[]{Uri.parse(dataString)};
                }
            }

            if (filePathsCallback != null) {
                filePathsCallback.onReceiveValue(uris);
                filePathsCallback = null;
            }
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // On KitKat and earlier, a null result Intent falls back to filePath; otherwise the
            // Intent's Uri is used even when filePath is set.
            Uri uri = data == null ? Uri.fromFile( new File(filePath) ) : data.getData();

            if (fileCallback != null) {
                fileCallback.onReceiveValue(uri);
                fileCallback = null;
            }
        }
    }

    public void setListener(WebViewListener listener) {
        // The clients below call this listener directly, so it has to be non-null; calling
        // setListener again replaces all three clients.
        this.listener = listener;

        webView.setWebChromeClient( new WebChromeClient() {
            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                exitFullscreen();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                listener.onProgress( newProgress );
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                listener.onTitle( webView.getTitle() );
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // Kept so exitFullscreen can tell the WebView when the video closes through Back,
                // through the page, or through onPause.
                customViewCallback = callback;

                fullscreenVideo.showFullscreen(activity, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        exitFullscreen();
                    }
                });
                // Added after showFullscreen, because that call creates the container the view
                // goes into.
                fullscreenVideo.addVideoView(view);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // A chooser request that is still open gets null first, which cancels it before
                // the new callback takes its place.
                if (filePathsCallback != null) {
                    filePathsCallback.onReceiveValue(null);
                }

                filePathsCallback = filePathCallback;
                WebViewController.this.openFileChooser();

                // Returning true tells the WebView that the result will arrive later through the
                // stored callback.
                return true;
            }

            // Called instead of onShowFileChooser below API 21.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                fileCallback = uploadMsg;
                WebViewController.this.openFileChooser();
            }
        } );

        webView.setWebViewClient( new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onPageFinished();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                listener.onPageStarted();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link goes through handleUrl, and returning true stops the WebView's own
                // navigation; handleUrl calls loadUrl itself for ordinary pages.
                handleUrl( url );
                return true;
            }
        } );

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                // The URL, name and type are kept in fields so a download can be restarted after
                // storage permission is granted.
                downloadUrl = url;
                downloadDisposition = contentDisposition;
                downloadMimeType = mimetype;
                // Without storage permission this only asks for it under code 112 and downloads
                // nothing until startDownload is called again.
                startDownload();
            }
        } );
    }

    public void handleUrl(String url) {
        // Checks run in order. Phone, message, mail, YouTube and map links always leave the app,
        // even offline. Every other URL needs a network, and offline the listener only gets
        // onNoNetwork.
        if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("mms:") || url.startsWith("mmsto:") || url.startsWith("mailto:") ||
                url.contains("vnd.youtube") || url.contains("geo:")) {
            // This will gear the app up for SMS/MMS messages, phone calls and showing locations on Google Maps
            openExternal( url );

        } else if (isNetworkAvailable(appContext)) {
            // TargetBlank
            if (url.contains("?target=blank")){
                // Such a link opens in an outside app with the ?target=blank text removed and the
                // rest of the URL kept.
                openExternal( url.replace("?target=blank", "") );
            }

            // Google Docs
            else if (url.endsWith(".doc") ||
                    url.endsWith(".docx") ||
                    url.endsWith(".xls") ||
                    url.endsWith(".xlsx") ||
                    url.endsWith(".pptx") ||
                    url.endsWith(".pdf")) {

                // Office and PDF links, matched only by how the URL ends, open in the Google Docs
                // viewer with the file URL encoded as a parameter. Zoom controls are switched on
                // for them whatever the zoom setting is.
                webView.loadUrl( "https://docs.google.com/viewerng/viewer?url=" + Uri.encode( url ) );
                webView.getSettings().setBuiltInZoomControls(true);
            } else {
                webView.loadUrl( url );
            }
        } else {
            listener.onNoNetwork();
        }
    }

    public void reload() {
        webView.reload();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public void openFileChooser() {
        // Codes 113 here and 112 for downloads let the host's permission callback tell which
        // action to retry; 554 marks the picker result in the host's onActivityResult.
        if (PermissionHelper.checkOrRequest( activity, PermissionHelper.storagePermissions, 113 )) {
            Intent pickerIntent = FileChooser.createIntent( activity );

            if (fragment == null) {
                activity.startActivityForResult(pickerIntent, 554);
            } else {
                fragment.startActivityForResult(pickerIntent, 554);
            }
        }
    }

    public void cancelFileChooser() {
        // Passing null releases the page's waiting file input, and clearing the field lets the
        // next onShowFileChooser start fresh.
        if (filePathsCallback != null) {
            filePathsCallback.onReceiveValue(null);
        }

        filePathsCallback = null;
    }

    public void startDownload() {
        if (PermissionHelper.checkOrRequest( activity, PermissionHelper.storagePermissions, 112 )) {
            // The request shows a notification while the download runs and after it finishes.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Saved in the public Downloads folder under the name that the server or the URL gives.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(downloadUrl, downloadDisposition, downloadMimeType));

            DownloadManager dm = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
            dm.enqueue(request);
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }

        // Leaving fullscreen on pause closes the video dialog and notifies the WebView, so the
        // page is not stuck in fullscreen when the activity comes back.
        exitFullscreen();
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }
}
