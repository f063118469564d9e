/* Stand-in for Google Mobile Ads' MobileAds (an ad service is not rebuilt): hands out the stand-in rewarded video. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
