/*
 * Stand-in for Google Mobile Ads' banner AdView (an ad service is not rebuilt): no ad network is reached,
 * the banner is a plain grey band.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFBDBDBD);
    }

    public void loadAd(AdRequest request) {
    }
}
