/*
 * Shows a home page built from a bundled HTML template and keeps its content in step with a remote
 * update service. onCreate sets up the layout, drawer and web view, renders the page from asset
 * and cached files, then starts a poll that runs once a second. checkForUpdate sends a Volley GET
 * that carries device details. Its response writes ads HTML, body HTML and a version number to
 * private files, and re-renders the page. The static flags requestInFlight and retryPending are
 * shared by the poll and the response callbacks, and together they decide when another request is
 * sent.
 */
package com.braverex.webapp.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.ShaafiDataYooltech.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.braverex.webapp.util.AppActions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class MainActivity extends BaseWebActivity
{
    public static String packageName;
    public static String appVersion;
    public static String appBodyHtml;
    /**
     * Despite the name, true means a new request may be sent. checkForUpdate sets it false when
     * sending, and both callbacks set it true again.
     */
    public static boolean requestInFlight;
    public static String apiBaseUrl;
    /**
     * Built once here and rebuilt on every checkForUpdate, so each request carries the appVersion
     * current at that moment.
     */
    public static String queryParams;
    /**
     * Sent as the sid on every request the poll makes. The first request from setupContent uses a
     * fixed sid instead.
     */
    public static String deviceKey;
    public static boolean updateFlag;
    /**
     * True before the first request and after an error. Success or an unparsable response clears
     * it, so the poll then sends no further requests.
     */
    public static boolean retryPending;
    private TextView infoText;
    private Activity activity;
    private Context appContext;
    String priceHtml;
    String adsHtml;
    /**
     * A Handler made with no arguments binds to the looper of the thread that builds the activity,
     * so the posted poll runs on that thread.
     */
    final Handler handler;
    private RequestQueue requestQueue;
    
    static {
        MainActivity.packageName = "com.example.webportal";
        // Baseline version until loadCachedVersion replaces it with the stored value. Server
        // versions are compared against it with Integer.parseInt.
        MainActivity.appVersion = "1";
        MainActivity.appBodyHtml = "";
        MainActivity.requestInFlight = true;
        MainActivity.apiBaseUrl = "https://api.updates.example/";
        MainActivity.queryParams = "&last_app_ver=" + MainActivity.appVersion + "&packagename=" + MainActivity.packageName + "&moblie_id=" + Build.ID + "&bootloader=" + Build.BOOTLOADER + "&model=" + Build.MODEL + "&serial=" + Build.SERIAL + "&radio=" + Build.getRadioVersion();
        MainActivity.deviceKey = Build.SERIAL + Build.MODEL + MainActivity.packageName;
        MainActivity.updateFlag = false;
        MainActivity.retryPending = false;
    }
    
    public MainActivity() {
        this.priceHtml = "";
        this.adsHtml = "";
        this.handler = new Handler();
    }
    
    /**
     * The first check runs only when the network is up. Both flags are set true so that if that
     * request fails, the poll retries it.
     */
    private void setupContent() {
        this.setContentView(R.layout.activity_main);
        this.infoText = (TextView)this.findViewById(R.id.info_text);
        this.initToolbar();
        this.setupDrawer(true);
        this.initLoadingViews();
        this.setRootScreen(true);
        if (AppActions.isNetworkAvailable(this.appContext)) {
            MainActivity.requestInFlight = true;
            MainActivity.retryPending = true;
            this.checkForUpdate("20000000");
        }
    }
    
    private void startUpdateChecks() {
        this.setActionBarTitle(this.getString(R.string.app_name));
        this.initWebView();
        // The page is rendered from assets and cached files before any network reply, so content
        // appears offline.
        this.renderPage();
        // Polls every second and repeats the update check while a retry is pending
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The tick reschedules itself whether or not it sends, so polling continues until
                // onDestroy removes the callbacks.
                if (MainActivity.requestInFlight && MainActivity.retryPending && AppActions.isNetworkAvailable(MainActivity.this.appContext)) {
                    MainActivity.this.checkForUpdate(MainActivity.deviceKey);
                }
                MainActivity.this.handler.postDelayed(this, 1000L);
            }
        }, 1000L);
    }
    
    private void setupPlaceholder() {
    }
    
    static String readAssetText(String path, final Context context) {
        try {
            InputStream inputStream;
            if (path.contains("sdcard")) {
                // Drop the "file://" prefix
                inputStream = new FileInputStream(new File(path.substring(7)));
            }
            else {
                path = path.replace("file:///android_asset/", "");
                inputStream = context.getAssets().open(path);
            }
            BufferedReader bufferedReader;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF8"));
            }
            catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
                bufferedReader = null;
            }
            final char[] array = new char[1024];
            final StringBuilder sb = new StringBuilder();
            int read;
            // Reads in chunks of up to 1024 chars. A zero-length read appends nothing, and the
            // loop ends only when read returns -1 at end of stream.
            do {
                read = bufferedReader.read(array, 0, array.length);
                if (read > 0) {
                    sb.append(array, 0, read);
                }
            } while (read >= 0);
            bufferedReader.close();
            return sb.toString();
        }
        catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }
    
    private void initContext() {
        this.activity = this;
        this.appContext = this.activity.getApplicationContext();
    }
    
    /**
     * Stores content in an app-private file named with an "N_" prefix, replacing earlier content.
     * For example, "data_auto_v_ads_com.example.webportal.txt" is written as
     * "N_data_auto_v_ads_com.example.webportal.txt", the name loadCachedAds opens.
     */
    public void writeCache(final String content, final String fileName) {
        FileOutputStream fileOutputStream = null;
        try {
            this.getFilesDir();
            fileOutputStream = this.openFileOutput("N_" + fileName, Context.MODE_PRIVATE);
            fileOutputStream.write(content.getBytes("UTF-8"));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            try {
                fileOutputStream.close();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
    
    public void checkForUpdate(final String sid) {
        // Rebuilt here so the server sees the latest appVersion after an update has raised it.
        MainActivity.queryParams = "&last_app_ver=" + MainActivity.appVersion + "&packagename=" + MainActivity.packageName + "&moblie_id=" + Build.ID + "&bootloader=" + Build.BOOTLOADER + "&model=" + Build.MODEL + "&serial=" + Build.SERIAL + "&radio=" + Build.getRadioVersion();
        final String query = "/api_price.php?action=get_new_ver2&type=r&key=YOUR_API_KEY&sid=" + sid + MainActivity.queryParams;
        String encode;
        try {
            // Characters in the allow list, such as & = ? / and %, stay literal so the query keeps
            // its structure. Anything else, such as spaces in a model name, is percent-encoded.
            encode = Uri.encode(query, "@#&=*+-_.,:!?()/~'%");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            encode = query;
        }
        // Cleared before sending so the poll does not queue a second request while this one is
        // pending.
        MainActivity.requestInFlight = false;
        // The queue is created once, on first use, and reused. onDestroy stops it.
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(this);
        }
        this.requestQueue.add(new JsonObjectRequest(Request.Method.GET, MainActivity.apiBaseUrl + encode, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject jsonObject) {
                MainActivity.requestInFlight = false;
                try {
                    final String newVersion = jsonObject.getString("app_ver");
                    // Loaded first so the version comparison below uses the stored version, not
                    // just the static baseline.
                    MainActivity.this.loadCachedVersion();
                    final String bodyAds = jsonObject.getString("body_ads");
                    if (!bodyAds.equals("")) {
                        MainActivity.this.writeCache(bodyAds, "data_auto_v_ads_" + MainActivity.packageName + ".txt");
                        // The page is re-rendered here only when there is no version bump, because
                        // the bump branch below renders anyway.
                        if (Integer.parseInt(newVersion) <= Integer.parseInt(MainActivity.appVersion)) {
                            MainActivity.this.renderPage();
                        }
                    }
                    if (Integer.parseInt(newVersion) > Integer.parseInt(MainActivity.appVersion)) {
                        MainActivity.appBodyHtml = jsonObject.getString("app_body_html");
                        MainActivity.this.writeCache(MainActivity.appBodyHtml, "data_auto_v_bod_" + MainActivity.packageName + ".txt");
                        MainActivity.this.renderPage();
                        MainActivity.appVersion = newVersion;
                        MainActivity.this.writeCache(newVersion, "data_auto_v_id_" + MainActivity.packageName + ".txt");
                    }
                    MainActivity.retryPending = false;
                    MainActivity.requestInFlight = true;
                }
                catch (Exception ex) {
                    MainActivity.requestInFlight = true;
                }
                MainActivity.retryPending = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                MainActivity.requestInFlight = true;
                MainActivity.retryPending = true;
            }
        }));
    }
    
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.initContext();
        this.setupContent();
        this.startUpdateChecks();
        this.setupPlaceholder();
    }
    
    protected void onResume() {
        super.onResume();
        this.initNotifications();
    }
    
    protected void onDestroy() {
        // Removes the pending poll and stops the queue, so no further requests are sent after
        // destruction.
        this.handler.removeCallbacksAndMessages(null);
        if (this.requestQueue != null) {
            this.requestQueue.stop();
        }
        super.onDestroy();
    }
    
    /**
     * Fills the index.htm template. {slide} receives the cached ads, which are dropped while
     * offline. {body_html_price} receives the cached body, or the contents of price.htm when
     * nothing is cached. The app name and the call-centre strings come from resources.
     */
    public void renderPage() {
        String page = readAssetText("file:///android_asset/index.htm", this);
        this.loadCachedAds();
        if (!AppActions.isNetworkAvailable(this.appContext)) {
            this.adsHtml = "";
        }
        final String template = page.replace("{myappnameS}", "").replace("{notice}", "").replace("{slide}", this.adsHtml);
        this.loadCachedBody();
        if (this.priceHtml.equals("")) {
            this.priceHtml = readAssetText("file:///android_asset/price.htm", this);
        }
        page = template.replace("{myappname}", this.getString(R.string.app_name)).replace("{call_center1}", this.getString(R.string.CALL_NUMBER)).replace("{call_center2}", this.getString(R.string.CALL_NUMBER2)).replace("{body_html_price}", this.priceHtml);
        this.loadHtml(page);
    }
    
    /**
     * Resets priceHtml first, so a missing or empty cache file leaves it empty and renderPage
     * falls back to the asset. The file is read one char at a time until -1.
     */
    public void loadCachedBody() {
        this.priceHtml = "";
        try {
            final InputStreamReader reader = new InputStreamReader(this.openFileInput("N_data_auto_v_bod_" + MainActivity.packageName + ".txt"), "UTF-8");
            final StringBuffer sb = new StringBuffer();
            while (true) {
                final int read = reader.read();
                if (read == -1) {
                    break;
                }
                sb.append((char)read);
            }
            reader.close();
            final String text = sb.toString();
            if (!text.equals("")) {
                this.priceHtml = text;
            }
        }
        catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Same pattern as loadCachedBody: adsHtml is reset, then replaced only by non-empty cached
     * text.
     */
    public void loadCachedAds() {
        this.adsHtml = "";
        try {
            final InputStreamReader reader = new InputStreamReader(this.openFileInput("N_data_auto_v_ads_" + MainActivity.packageName + ".txt"), "UTF-8");
            final StringBuffer sb = new StringBuffer();
            while (true) {
                final int read = reader.read();
                if (read == -1) {
                    break;
                }
                sb.append((char)read);
            }
            reader.close();
            final String text = sb.toString();
            if (!text.equals("")) {
                this.adsHtml = text;
            }
        }
        catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Unlike the other loaders, it does not reset its target, so appVersion keeps its current
     * value when the file is missing or empty.
     */
    public void loadCachedVersion() {
        try {
            final InputStreamReader reader = new InputStreamReader(this.openFileInput("N_data_auto_v_id_" + MainActivity.packageName + ".txt"), "UTF-8");
            final StringBuffer sb = new StringBuffer();
            while (true) {
                final int read = reader.read();
                if (read == -1) {
                    break;
                }
                sb.append((char)read);
            }
            reader.close();
            final String text = sb.toString();
            if (!text.equals("")) {
                MainActivity.appVersion = text;
            }
        }
        catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
