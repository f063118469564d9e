/*
 * Extends the advanced web view so that a gesture detector supplied by the caller sees each touch
 * first. It also makes the soft keyboard treat text fields as web password fields when the shared
 * main web view is on one of two configured hosts and the general dictionary preference is on
 * (default true). setGestureDetector must be called before any touch arrives, because onTouchEvent
 * dereferences the detector. Input handling reads the web view and preferences held as statics on
 * MainActivity, not this instance's own state.
 */
package com.quabedor.greenmessenger;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import im.delight.android.webview.AdvancedWebView;

public class CustomWebView extends AdvancedWebView {

    private GestureDetector gestureDetector;

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context){
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If the detector consumes the event, the web view's own touch handling is skipped.
        return gestureDetector.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ip = super.onCreateInputConnection(outAttrs);
        // The check uses the URL of the shared main web view with plain substring matching, so any
        // URL that contains either host text qualifies.
        if(MainActivity.mWebView != null
                && MainActivity.mWebView.getUrl() != null
                && (MainActivity.mWebView.getUrl().contains("messenger.com")
                || MainActivity.mWebView.getUrl().contains("twitter.com"))) {
            boolean isActive = MainActivity.sharedPrefs.getBoolean("dictionary_general_category", true);
            if(isActive){
                // Swap the text variation for a password-like one so the keyboard offers no suggestions
                outAttrs.inputType &= ~InputType.TYPE_MASK_VARIATION;
                outAttrs.inputType |= InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
            }
        }
        // The connection is returned unchanged; only the editor attributes are altered in place.
        return ip;
    }
}
