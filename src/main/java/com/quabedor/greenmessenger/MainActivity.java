/*
 * Hosts the chat pages in one web view and keeps shared state in public static fields that the web
 * clients and other screens read. onCreate configures the web view and the spinner, then selects
 * the remembered page. The selection handler stores that page, sets the user agent and loads the
 * URL. onResume shows or hides the banner from the stored coin count. Permission results are
 * routed back to the page request that the chrome client saved.
 */
package com.quabedor.greenmessenger;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.PermissionRequest;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quabedor.utils.DatabaseManager;
import com.quabedor.utils.LandingPageEnum;

public class MainActivity extends AppCompatActivity {

    /**
     * Asked for together when a page requests media, as the permission test checks; the page is
     * granted only if all of them come back granted.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS};
    /**
     * Holds the enum name rather than the label, so onCreate can pass it to valueOf.
     */
    private static final String LANDING_PAGE = "landing_page";
    private static final String DICTIONARY = "dictionary_general_category";
    // WhatsApp Web serves only desktop browsers
    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36"
            + " (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

    public static AppCompatActivity activity;
    public static CustomWebView mWebView;
    public static SharedPreferences sharedPrefs;
    public static ProgressBar progressBar;
    public static Spinner spinner;
    /**
     * Non-null while a page's fullscreen view fills customViewContainer; onBackPressed checks it
     * first.
     */
    public static View mCustomView;
    public static FrameLayout customViewContainer;
    public static android.webkit.WebChromeClient.CustomViewCallback customViewCallback;
    public static boolean onbackPressed = false;
    /**
     * Recomputed on every onResume; true only while the stored coin count is exactly 0.
     */
    public static boolean showAds = true;

    private WebChromeClient webChromeClient;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        progressBar = findViewById(R.id.progressBar);
        customViewContainer = findViewById(R.id.customViewContainer);
        mAdView = findViewById(R.id.adView);

        mWebView = findViewById(R.id.webView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        webChromeClient = new WebChromeClient();
        mWebView.setWebChromeClient(webChromeClient);
        // The download test reaches this bridge under the name Android to save blob data.
        mWebView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only a script URL goes back to the web view: for a blob: URL the script fetches
                // the data, and for any other URL it only logs, so plain downloads are not saved.
                mWebView.loadUrl(JavaScriptInterface.getBase64StringFromBlobUrl(url));
            }
        });
        mWebView.setGestureDetector(new GestureDetector(this, new GestureDetector.SimpleOnGestureListener()));

        spinner = findViewById(R.id.spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.spinner_list_item_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The items are the pages' labels, in the same order
                LandingPageEnum page = LandingPageEnum.values()[position];
                // Storing the page and setting the agent first puts the agent in place before
                // loadUrl starts the request.
                changedSpinner(page);
                mWebView.loadUrl(page.getUrl());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Selecting the remembered landing page loads it
        LandingPageEnum landingPage = LandingPageEnum.valueOf(sharedPrefs.getString(LANDING_PAGE, LandingPageEnum.WHATSAPP.name()));
        // Matches the spinner item by its label text, so the item array must use the enum labels;
        // the listener then fires on the main looper, which the tests idle. valueOf throws
        // IllegalArgumentException if the stored name matches no constant.
        spinner.setSelection(adapter.getPosition(landingPage.toString()), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any nonzero count hides the banner: 50 coins gives showAds false and the ad view GONE.
        // Checking on each resume picks up coins earned on the premium screen.
        showAds = DatabaseManager.ReadDatabaseInformation(this).getCoins() == 0;
        if (showAds) {
            mAdView.loadAd(new AdRequest.Builder().build());
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    public static void changedSpinner(LandingPageEnum page) {
        sharedPrefs.edit().putString(LANDING_PAGE, page.name()).apply();
        // Only WHATSAPP gets the desktop agent; null makes WebSettings fall back to its default
        // agent, which the spinner test checks does not contain "X11".
        mWebView.getSettings().setUserAgentString(page == LandingPageEnum.WHATSAPP ? DESKTOP_USER_AGENT : null);
    }

    /**
     * Stops at the first permission not granted; with no permissions passed it returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starting from length > 0 makes an empty result, as from an interrupted request, count as
        // refused; [GRANTED, GRANTED, DENIED] ends false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // Code 1 answers the saved geolocation prompt without retaining the choice, and code 2
        // answers the saved page request; any other code, or no saved request, is ignored.
        if (requestCode == 1 && webChromeClient.mGeolocationCallback != null) {
            webChromeClient.mGeolocationCallback.invoke(webChromeClient.mGeoLocationRequestOrigin, granted, false);
        } else if (requestCode == 2 && webChromeClient.mPermissionRequest != null) {
            PermissionRequest request = webChromeClient.mPermissionRequest;
            if (granted) {
                request.grant(request.getResources());
            } else {
                request.deny();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A fullscreen view closes before history is used, and only with no history left does the
        // default action leave the activity.
        if (mCustomView != null) {
            webChromeClient.onHideCustomView();
        } else if (mWebView.canGoBack()) {
            onbackPressed = true;
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.action_dictionary).setChecked(sharedPrefs.getBoolean(DICTIONARY, true));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_free_premium) {
            startActivity(new Intent(this, FreePremiumActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_dictionary) {
            // Checkable items do not toggle themselves, so the state is flipped here and then
            // saved; the web view's input type follows it.
            item.setChecked(!item.isChecked());
            sharedPrefs.edit().putBoolean(DICTIONARY, item.isChecked()).apply();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
