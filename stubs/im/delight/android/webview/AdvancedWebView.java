/*
 * Stand-in for the AdvancedWebView library, which no reachable registry serves: CustomWebView calls only
 * its constructors, so this is those constructors over android.webkit.WebView.
 */
package im.delight.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AdvancedWebView extends WebView {

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvancedWebView(Context context) {
        super(context);
    }
}
