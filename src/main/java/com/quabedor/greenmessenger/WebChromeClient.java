/*
 * Handles browser events for the main web view by driving MainActivity's static title, progress
 * bar, full-screen container and permission flow. Console messages that carry a marker prefix come
 * from the touch script that WebViewClient injects, and they are turned into external link intents
 * with a three-second throttle. Full-screen video swaps the web view for the custom view
 * container. Geolocation and media permission requests are kept in public fields while a runtime
 * permission request is pending under request code 1 or 2.
 */
package com.quabedor.greenmessenger;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import java.util.Calendar;

public class WebChromeClient extends android.webkit.WebChromeClient {

    public PermissionRequest mPermissionRequest;
    public String mGeoLocationRequestOrigin;
    public GeolocationPermissions.Callback mGeolocationCallback;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Every update shows the loading title and bar. Only a value of exactly 100 resets them,
        // so a load that stops short leaves them showing.
        MainActivity.activity.setTitle(R.string.app_main_loading);
        MainActivity.progressBar.setVisibility(View.VISIBLE);
        if(newProgress == 100){
            MainActivity.activity.setTitle(R.string.app_name);
            MainActivity.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the time of the last opened link. It starts at construction, so a marked message
     * within three seconds of creating this client is also ignored.
     */
    long linkMilis = Calendar.getInstance().getTimeInMillis();

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        final String consoleMessageStr = consoleMessage.message();
        long currentMilis = Calendar.getInstance().getTimeInMillis();
        // A link opens only when the message holds the marker and more than 3000 ms have passed
        // since the last open. For example, after an open at 5,000 ms, a message at 9,000 ms opens
        // (4,000 ms gap) and a message at 11,500 ms is skipped (2,500 ms gap).
        if(consoleMessageStr != null && consoleMessageStr.indexOf("#OINK#W#T#") >= 0 && (currentMilis - linkMilis > 3000) ) {
            linkMilis = Calendar.getInstance().getTimeInMillis();
            // Removes every occurrence of the marker, leaving the href that the injected script
            // logged.
            String url = consoleMessageStr.replace("#OINK#W#T#", "");
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                MainActivity.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Returning true marks every console message as handled, whether it carries the marker or
        // not.
        return true;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view can show at a time; a second request is dismissed at once through
        // its own callback.
        if (MainActivity.mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        MainActivity.mCustomView = view;
        MainActivity.mWebView.setVisibility(View.GONE);
        MainActivity.customViewContainer.setVisibility(View.VISIBLE);
        MainActivity.customViewContainer.addView(view);
        MainActivity.customViewCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is ignored, so this behaves the same as the two-argument form.
        this.onShowCustomView(view,callback);
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        // When no custom view is showing there is nothing to undo, so a repeated hide does
        // nothing.
        if (MainActivity.mCustomView == null)
            return;
        MainActivity.mWebView.setVisibility(View.VISIBLE);
        MainActivity.customViewContainer.setVisibility(View.GONE);
        // Hide the custom view.
        MainActivity.mCustomView.setVisibility(View.GONE);

        // Remove the custom view from its container.
        MainActivity.customViewContainer.removeView(MainActivity.mCustomView);
        // The callback saved by onShowCustomView is told that the view is gone before the field is
        // cleared.
        MainActivity.customViewCallback.onCustomViewHidden();

        // Clearing the field lets the next onShowCustomView proceed instead of being dismissed.
        MainActivity.mCustomView = null;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback) {
        // Clears any earlier pending request first, so a stale origin and callback are not left
        // behind for this prompt.
        mGeoLocationRequestOrigin = null;
        mGeolocationCallback = null;
        if (ContextCompat.checkSelfPermission(MainActivity.activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.activity,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                // When a rationale is due, the origin and callback are stored and permission is
                // requested only after the user taps OK; until then the fields stay null.
                new AlertDialog.Builder(MainActivity.activity)
                        .setMessage(R.string.app_gps_grant_permission)
                        .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mGeoLocationRequestOrigin = origin;
                                mGeolocationCallback = callback;
                                ActivityCompat.requestPermissions(MainActivity.activity,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        1);
                            }
                        })
                        .show();
            } else {
                mGeoLocationRequestOrigin = origin;
                mGeolocationCallback = callback;
                ActivityCompat.requestPermissions(MainActivity.activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        1);
            }
        } else {
            // The permission is already granted, so this origin is allowed with retain set to
            // false, and WebView will ask again on a later prompt.
            callback.invoke(origin, true, false);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only the latest request is kept. It is granted here at once only if all of
            // MainActivity.PERMISSIONS are held; otherwise runtime permission is requested with
            // code 2.
            mPermissionRequest = request;
            if (!MainActivity.hasPermissions(MainActivity.activity, MainActivity.PERMISSIONS)) {
                ActivityCompat.requestPermissions(MainActivity.activity, MainActivity.PERMISSIONS, 2);
            } else {
                request.grant(request.getResources()); // grant permission
            }
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        //do nothing
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        //do nothing
    }
}
