/*
 * Drives MainActivity in Robolectric and calls the web and chrome clients directly. The tests
 * check what the web view loads, which activities start, what is stored and which callbacks run.
 * start() builds the activity and idles the main looper, so the spinner's deferred selection loads
 * the landing page before each test. Helpers fake resource requests with a proxy, read the next
 * started intent and answer the system permission screen.
 */
package com.quabedor.greenmessenger;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.view.menu.MenuBuilder;
import android.text.InputType;
import android.util.Base64;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.widget.TextView;

import com.quabedor.utils.ScriptsEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * These must equal the LandingPageEnum URLs, since the tests compare them with the loaded
     * URLs.
     */
    private static final String WHATSAPP = "https://web.whatsapp.com/";
    private static final String MESSENGER = "https://www.messenger.com/";

    private MainActivity activity;
    private CustomWebView webView;
    private ShadowWebView web;
    private WebViewClient client;
    private WebChromeClient chrome;
    /**
     * Records the callbacks' answers in order, so tests can check both sequence and count.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without idling, the selection listener has not run and nothing is loaded yet.
        shadowOf(getMainLooper()).idle();
        webView = MainActivity.mWebView;
        web = shadowOf(webView);
        // The clients are the app's own subclasses, so their extra members can be reached.
        client = (WebViewClient) web.getWebViewClient();
        chrome = (WebChromeClient) web.getWebChromeClient();
    }

    private Intent opened() {
        // Each call consumes one started intent and gives null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void select(int position) {
        MainActivity.spinner.setSelection(position);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void opensLandingPageAndShowsLoadingProgress() {
        assertEquals(WHATSAPP, web.getLastLoadedUrl());
        // With no stored choice the page is WHATSAPP, so the desktop agent is set.
        assertTrue(webView.getSettings().getUserAgentString().contains("X11"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

        // Below 100 the title shows the loading text and the bar is visible; at 100 both return to
        // normal.
        chrome.onProgressChanged(webView, 40);
        assertEquals(activity.getString(R.string.app_main_loading), activity.getTitle());
        assertEquals(View.VISIBLE, MainActivity.progressBar.getVisibility());
        chrome.onProgressChanged(webView, 100);
        assertEquals(activity.getString(R.string.app_name), activity.getTitle());
        assertEquals(View.GONE, MainActivity.progressBar.getVisibility());
    }

    @Test
    public void spinnerLoadsPageAndNextStartOpensIt() {
        // Position 1 is MESSENGER, the enum's second constant.
        select(1);
        assertEquals(MESSENGER, web.getLastLoadedUrl());
        // String.valueOf guards against a null agent string.
        assertFalse(String.valueOf(webView.getSettings().getUserAgentString()).contains("X11"));
        // Running start again builds a new activity, which reads the stored choice back.
        start();
        assertEquals(MESSENGER, web.getLastLoadedUrl());
        assertEquals("Messenger", MainActivity.spinner.getSelectedItem().toString());
    }

    /**
     * getUrl returns the parsed URL and every other method answers false, so besides getUrl only
     * methods that return boolean may be called.
     */
    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : false);
    }

    @Test
    public void chatHostsStayInAppOtherLinksOpenOutside() {
        // Both override overloads must keep the chat pages and the empty URL inside the web view
        // and start nothing.
        for (String url : new String[]{MESSENGER + "t/1", WHATSAPP, "https://www.facebook.com/x", ""}) {
            assertFalse(url, client.shouldOverrideUrlLoading(webView, url));
            assertFalse(url, client.shouldOverrideUrlLoading(webView, request(url)));
        }
        assertNull(opened());
        // These go out as ACTION_VIEW intents carrying the same URL, and each call starts its own
        // intent.
        for (String url : new String[]{"https://l.messenger.com/l.php?u=a", "https://lm.facebook.com/l.php?u=b", "https://example.org/c"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, url));
            assertEquals(Intent.ACTION_VIEW, opened().getAction());
            assertTrue(client.shouldOverrideUrlLoading(webView, request(url)));
            assertEquals(url, opened().getDataString());
        }
    }

    @Test
    public void blankTargetLinkOpensOutsideAtMostOnceIn3Seconds() {
        client.onPageFinished(webView, WHATSAPP);
        // onPageFinished loads a script that logs each _blank link with the marker prefix.
        assertTrue(web.getLastLoadedUrl().contains("hrefTarget == '_blank' ){console.log('#OINK#W#T#'+href)"));
        ConsoleMessage link = new ConsoleMessage("#OINK#W#T#https://example.org/", "", 1, ConsoleMessage.MessageLevel.LOG);
        // Moving the last-link time back 3001 ms lets the first link open; the same link sent
        // again at once falls within 3 s and is ignored.
        chrome.linkMilis -= 3001;
        chrome.onConsoleMessage(link);
        assertEquals("https://example.org/", opened().getDataString());
        chrome.onConsoleMessage(link);
        assertNull(opened());
    }

    @Test
    public void stylesheetIsInjected() throws Exception {
        byte[] css = activity.getAssets().open(ScriptsEnum.CSSTYLE.toString()).readAllBytes();
        WebViewClient.injectCSS(ScriptsEnum.CSSTYLE);
        // NO_WRAP keeps the Base64 on one line inside the quoted atob argument.
        assertTrue(web.getLastLoadedUrl().contains("window.atob('" + Base64.encodeToString(css, Base64.NO_WRAP) + "')"));
    }

    @Test
    public void backMovesSpinnerWithoutReloadingAndClosesVideo() {
        select(1);
        // The history now reads WHATSAPP then MESSENGER, so back can go once.
        web.pushEntryToHistory(WHATSAPP);
        web.pushEntryToHistory(MESSENGER);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        // Simulates the page start that goBack would cause: the spinner moves to WHATSAPP's label
        // and the preference follows, but no new URL is loaded.
        client.onPageStarted(webView, WHATSAPP, null);
        shadowOf(getMainLooper()).idle();
        assertEquals("WhatsApp", MainActivity.spinner.getSelectedItem().toString());
        assertEquals(MESSENGER, web.getLastLoadedUrl());
        assertEquals("WHATSAPP", MainActivity.sharedPrefs.getString("landing_page", null));

        View video = new View(activity);
        // Showing a fullscreen view hides the web view and puts the view in the container.
        chrome.onShowCustomView(video, () -> answers.add("hidden"));
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(video, MainActivity.customViewContainer.getChildAt(0));
        // Back now closes the view through its callback instead of going back, so the goBack count
        // stays at 1.
        activity.onBackPressed();
        assertEquals(List.of("hidden"), answers);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(0, MainActivity.customViewContainer.getChildCount());
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void loadErrorShowsSnackbarThatReloads() {
        // An HTTP 404 for a subresource shows no snackbar, while a load error does, with its
        // description appended.
        client.onReceivedHttpError(webView, request(WHATSAPP + "a.png"), new WebResourceResponse(null, null, 404, "Not Found", null, null));
        shadowOf(getMainLooper()).idle();
        assertNull(activity.findViewById(android.support.design.R.id.snackbar_text));
        client.onReceivedError(webView, -2, "net::ERR", WHATSAPP);
        shadowOf(getMainLooper()).idle();
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.app_main_error) + " : net::ERR", text.getText().toString());
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        // The snackbar action reloads through a javascript: URL.
        assertEquals("javascript:window.location.reload( true )", web.getLastLoadedUrl());
    }

    // The system's permission screen answers the activity's last request
    private void answer(int... results) {
        // Reads the last permission request and answers it with the given results in order.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(EXTRA_REQUEST_PERMISSIONS_RESULTS, results)
                .putExtra(EXTRA_REQUEST_PERMISSIONS_NAMES, request.getStringArrayExtra(EXTRA_REQUEST_PERMISSIONS_NAMES)));
    }

    @Test
    public void pagePermissionRequestsAreAnsweredGrantedOrRefused() {
        GeolocationPermissions.Callback geo = (origin, allow, retain) -> answers.add(origin + allow);
        PermissionRequest camera = new PermissionRequest() {
            public Uri getOrigin() { return null; }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { answers.add("granted " + resources[0]); }
            public void deny() { answers.add("denied"); }
        };
        // Runs once refused and then once granted; geolocation uses request code 1, and the media
        // request gets three results, of which the last decides.
        for (int result : new int[]{PERMISSION_DENIED, PERMISSION_GRANTED}) {
            chrome.onGeolocationPermissionsShowPrompt("site:", geo);
            assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
            answer(result);
            chrome.onPermissionRequest(camera);
            assertArrayEquals(MainActivity.PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
            answer(PERMISSION_GRANTED, PERMISSION_GRANTED, result);
        }
        // A refusal gives origin plus false and a deny; a grant gives origin plus true and the
        // page's own resources.
        assertEquals(List.of("site:false", "denied", "site:true", "granted " + PermissionRequest.RESOURCE_VIDEO_CAPTURE), answers);

        // When a rationale is due, an explanatory dialog is shown.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        chrome.onGeolocationPermissionsShowPrompt("site:", geo);
        assertEquals(activity.getString(R.string.app_gps_grant_permission), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void blobDownloadIsSavedToDownloadsAndOtherUrlsLeftAlone() throws Exception {
        web.getDownloadListener().onDownloadStart("https://example.org/a.pdf", "", "", "application/pdf", 1);
        // A non-blob URL only logs to the console.
        assertEquals("javascript: console.log('It is not a Blob URL');", web.getLastLoadedUrl());
        web.getDownloadListener().onDownloadStart("blob:https://web.whatsapp.com/1", "", "", "image/png", 1);
        assertTrue(web.getLastLoadedUrl().contains("xhr.open('GET', 'blob:https://web.whatsapp.com/1'"));

        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        JavaScriptInterface android = (JavaScriptInterface) web.getJavascriptInterface("Android");
        // Data URLs are saved as download_<number> plus the type's extension, and the saved bytes
        // are the decoded payload.
        android.getBase64FromBlobData("data:image/png;base64,cG5n");
        String png = ShadowToast.getTextOfLatestToast().replace("Folder: Downloads. File: /", "");
        assertTrue(png.matches("download_\\d+\\.png"));
        assertEquals("png", new String(Files.readAllBytes(new File(downloads, png).toPath())));
        // An unknown type gives a file name with no extension.
        android.getBase64FromBlobData("data:application/x-unknown;base64,cmF3");
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Folder: Downloads. File: /download_\\d+"));
    }

    @Test
    public void suggestionsOffOnMessengerWhilePreferenceOn() {
        // The preference starts on, so the first pass expects the item to be checked.
        select(1);
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        for (boolean on : new boolean[]{true, false}) {
            assertEquals(on, menu.findItem(R.id.action_dictionary).isChecked());
            EditorInfo info = new EditorInfo();
            info.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE;
            webView.onCreateInputConnection(info);
            // With the preference on, the variation bits read 0xe0; once it is toggled off, the
            // page's SHORT_MESSAGE variation stays.
            assertEquals(on ? 0xe0 : InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE, info.inputType & InputType.TYPE_MASK_VARIATION);
            activity.onOptionsItemSelected(menu.findItem(R.id.action_dictionary));
        }
    }
}
