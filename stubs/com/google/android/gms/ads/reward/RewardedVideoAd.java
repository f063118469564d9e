/*
 * Stand-in for Google Mobile Ads' RewardedVideoAd (an ad service is not rebuilt). No ad network is reached: a video
 * fails to load unless a test's own call to fillNextVideo gave the next one. Nothing in the app fills it.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private static final int ERROR_CODE_NO_FILL = 3;
    private static RewardItem nextVideo;

    private RewardedVideoAdListener listener;
    private RewardItem loadedVideo;

    public static void fillNextVideo(RewardItem reward) {
        nextVideo = reward;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loadedVideo = nextVideo;
        nextVideo = null;
        if (loadedVideo == null) {
            listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
        } else {
            listener.onRewardedVideoAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loadedVideo != null;
    }

    public void show() {
        RewardItem reward = loadedVideo;
        loadedVideo = null;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewarded(reward);
        listener.onRewardedVideoAdClosed();
    }
}
