/*
 * Routes the navigation and page events of the main web view. A link is opened outside the app
 * unless its host belongs to one of the app's own messaging sites, but two link-redirect hosts
 * always go outside. After a Back press, the next page start syncs the spinner to that page's site
 * without firing the spinner's listener. Each finished page gets a stylesheet from assets and a
 * touch listener that logs the addresses of links targeting _blank with a marker, which
 * WebChromeClient.onConsoleMessage turns into intents. Load errors show a reload snackbar when a
 * connection exists.
 */
package com.quabedor.greenmessenger;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.util.Base64;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.quabedor.utils.DetectConnection;
import com.quabedor.utils.LandingPageEnum;
import com.quabedor.utils.ScriptsEnum;

import java.io.InputStream;

public class WebViewClient extends android.webkit.WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String weburl) {
        // Null, empty or host-less URLs fall through to false, so the web view loads them itself.
        if(weburl != null && !weburl.isEmpty() && Uri.parse(weburl).getHost() != null) {
            // Because && binds tighter than ||, this reads: the host is one of the two redirect
            // hosts, or it contains none of the three site names. For example, example.org goes
            // outside, while a host containing one of the site names stays inside unless it is a
            // redirect host, even though the redirect hosts themselves contain a site name.
            if (Uri.parse(weburl).getHost().contains("l.messenger.com")
                    || Uri.parse(weburl).getHost().contains("lm.facebook.com")
                    || !Uri.parse(weburl).getHost().contains("facebook.com")
                    && !Uri.parse(weburl).getHost().contains("whatsapp.com")
                    && !Uri.parse(weburl).getHost().contains("messenger.com")) {
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(weburl));
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // Returns true even when no app can open the link, so the web view never loads
                // such a URL itself.
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        if(uri != null && uri.getHost() != null) {
            if(uri.getHost().contains("l.messenger.com")
                    || uri.getHost().contains("lm.facebook.com")
                    || !uri.getHost().contains("facebook.com")
                    && !uri.getHost().contains("whatsapp.com")
                    && !uri.getHost().contains("messenger.com")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The flag is cleared only when the URL has a host, so a host-less page keeps it set for
        // the next load.
        if (MainActivity.onbackPressed) {
            if (url != null && !url.isEmpty() && Uri.parse(url).getHost() != null) {
                AdapterView.OnItemSelectedListener itemSelectedListener = MainActivity.spinner.getOnItemSelectedListener();
                // The listener is detached while the selection changes and restored afterwards, so
                // setSelection fires no selection callback; changedSpinner is called directly
                // instead.
                MainActivity.spinner.setOnItemSelectedListener(null);
                // This adapter is built from the spinner item array resource only to find the
                // position of an entry's text.
                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(view.getContext(), R.array.spinner_list_item_array, android.R.layout.simple_spinner_item);
                if (Uri.parse(url).getHost().contains("messenger.com")) {
                    // The selection changes only when the current item differs from the enum's
                    // text, compared without regard to case.
                    if (!MainActivity.spinner.getSelectedItem().toString().equalsIgnoreCase(LandingPageEnum.MESSENGER.toString())) {
                        MainActivity.spinner.setSelection(adapter.getPosition(LandingPageEnum.MESSENGER.toString()), false);
                        MainActivity.changedSpinner(LandingPageEnum.MESSENGER);
                    }
                } else if (Uri.parse(url).getHost().contains("whatsapp.com")) {
                    if (!MainActivity.spinner.getSelectedItem().toString().equalsIgnoreCase(LandingPageEnum.WHATSAPP.toString())) {
                        MainActivity.spinner.setSelection(adapter.getPosition(LandingPageEnum.WHATSAPP.toString()), false);
                        MainActivity.changedSpinner(LandingPageEnum.WHATSAPP);
                    }
                }
                MainActivity.onbackPressed = false;
                MainActivity.spinner.setOnItemSelectedListener(itemSelectedListener);
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Runs on every finished page, so each loaded document gets the stylesheet and the link
        // listener.
        injectCSS(ScriptsEnum.CSSTYLE);

        // Logs the href of a tapped element only when its tag is A and its target is _blank,
        // prefixed with the marker that onConsoleMessage looks for. Only event.target is checked,
        // so a tap on an element nested inside a link logs nothing.
        MainActivity.mWebView.loadUrl("javascript:(function() { document.addEventListener('touchend', function(event){" +
                "if(event.target != null){" +
                "var href = event.target.href;" +
                "var hrefA = event.target.tagName;" +
                "var hrefTarget = event.target.target; " +
                "if(href != null && hrefA != null && hrefTarget != null && href != '' && hrefA == 'A' && hrefTarget == '_blank' ){" +
                "console.log('#OINK#W#T#'+href); " +
                "}" +
                "}" +
                "});" +
                "})()");


        super.onPageFinished(view, url);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // The API 23 form passes a description object; both forms feed the same snackbar check.
        checkWebviewErrors(view, error.getDescription().toString());
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        checkWebviewErrors(view, description);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // HTTP errors from sub-resources are ignored. Only main-frame failures show the snackbar,
        // using the reason phrase as the description.
        if (request.isForMainFrame()) {
            checkWebviewErrors(view, errorResponse.getReasonPhrase());
        }
        super.onReceivedHttpError(view, request, errorResponse);
    }

    public static void checkWebviewErrors(WebView view, String description){
        // Nothing is shown when DetectConnection reports no connection. Otherwise an indefinite
        // snackbar stays until its reload action or another dismissal.
        if (DetectConnection.checkInternetConnection(view.getContext())) {
            Snackbar snackbar = Snackbar.make(MainActivity.activity.getWindow().getDecorView().findViewById(R.id.activity_home_frameview), view.getContext().getString(R.string.app_main_error) + " : " + description, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(view.getContext().getString(R.string.app_main_reload), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reload runs as script in the current page of the shared web view, not
                    // the view passed in.
                    MainActivity.mWebView.loadUrl("javascript:window.location.reload( true )");
                }
            });
            snackbar.show();
        }
    }

    public static void injectCSS(ScriptsEnum script) {
        try {
            // The enum's text is used as the asset file name.
            InputStream inputStream = MainActivity.activity.getAssets().open(script.toString());
            // The buffer is sized from available() and filled by a single read.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            // NO_WRAP keeps the Base64 text on one line, so it fits inside the single-quoted
            // literal passed to atob.
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
            MainActivity.mWebView.loadUrl("javascript:(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var style = document.createElement('style');" +
                    "style.type = 'text/css';" +
                    // Let the browser Base64-decode the stylesheet
                    "style.innerHTML = window.atob('" + encoded + "');" +
                    "parent.appendChild(style)" +
                    "})()");
        } catch (Exception e) {
            // Any failure, such as a missing asset, is only printed, and the page stays without
            // the extra styles.
            e.printStackTrace();
        }
    }

    /**
     * Follows the same path as injectCSS but appends a script element, so the asset's code runs
     * when the element is added to the head.
     */
    public static void injectJS(ScriptsEnum script) {
        try {
            InputStream inputStream = MainActivity.activity.getAssets().open(script.toString());
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
            MainActivity.mWebView.loadUrl("javascript:(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var script = document.createElement('script');" +
                    "script.type = 'text/javascript';" +
                    // Let the browser Base64-decode the script
                    "script.innerHTML = window.atob('" + encoded + "');" +
                    "parent.appendChild(script)" +
                    "})()");
        } catch (Exception e) {
            // Failures are only printed, so a missing script asset leaves the page running without
            // it.
            e.printStackTrace();
        }
    }
}
