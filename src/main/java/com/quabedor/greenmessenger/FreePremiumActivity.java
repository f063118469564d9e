/*
 * Lets the user earn coins by watching rewarded video ads, keeps the running total through
 * DatabaseManager and shows a tip chosen by the balance. A rewarded ad is loaded at start and
 * reloaded each time one closes. The button shows an ad only when one is loaded and the balance is
 * under 500. Each reward adds its amount to the stored coins, turns banner ads off app-wide
 * through MainActivity.showAds and hides this screen's banner.
 */
package com.quabedor.greenmessenger;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.quabedor.utils.DatabaseInformation;
import com.quabedor.utils.DatabaseManager;

public class FreePremiumActivity extends AppCompatActivity {

    private RewardedVideoAd mRewardedVideoAd;
    private AdView mAdView;
    private TextView mTextViewTotal;
    private TextView mTextViewTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_premium);

        //Reward Video
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is set before the first load below, so load and failure callbacks reach it.
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Starts loading the next ad as soon as one closes, so a later tap can find a
                // loaded ad if that load succeeds.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {

                Toast.makeText(getApplicationContext(), getString(R.string.free_premium_toast_1) + " " + rewardItem.getAmount() + " " + rewardItem.getType(), Toast.LENGTH_LONG).show();

                //Store on database
                DatabaseInformation info = DatabaseManager.ReadDatabaseInformation(getApplicationContext());
                // The record is read fresh and the reward is added to it. For example, 120 stored
                // coins plus a reward of 10 gives 130. The sum is written back only at the end of
                // this callback.
                info.setCoins(info.getCoins() + rewardItem.getAmount());

                // Any reward turns banner ads off for the whole app through the static flag.
                // mAdView is already assigned here, because ads are shown only from the button
                // click, which comes after onCreate.
                MainActivity.showAds = false;
                mAdView.setVisibility(View.GONE);
                mTextViewTotal.setText("Total: " + info.getCoins() + " Coins");
                DatabaseManager.WriteDatabaseInformation(getApplicationContext(), info);

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Toast.makeText(getApplicationContext(), getString(R.string.free_premium_toast_2), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Toast.makeText(getApplicationContext(), getString(R.string.free_premium_toast_3), Toast.LENGTH_LONG).show();
            }
        });
        loadRewardedVideoAd();

        mTextViewTotal = findViewById(R.id.textView4);
        mTextViewTip = findViewById(R.id.textView5);

        // Ads
        mAdView = findViewById(R.id.adView);
        // A banner is requested only while the static flag allows ads; after a reward it stays
        // hidden.
        if(MainActivity.showAds){
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        DatabaseInformation info = DatabaseManager.ReadDatabaseInformation(getApplicationContext());
        mTextViewTotal.setText("Total: " +  info.getCoins() + " Coins");
        // The three tip ranges are zero or less, 1 to 499, and 500 or more. For example, 250 coins
        // shows the middle tip.
        if (info.getCoins() <= 0){
            mTextViewTip.setText(getString(R.string.free_premium_6_desc));
        } else if (info.getCoins() >= 500){
            mTextViewTip.setText(getString(R.string.free_premium_8_desc));
        }else{
            mTextViewTip.setText(getString(R.string.free_premium_7_desc));
        }

        Button btnFreePremiumHuge = findViewById(R.id.button2);
        btnFreePremiumHuge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The balance is re-read on each click, so coins earned since onCreate count. At
                // 500 or more no ad is shown and the top tip replaces the current one.
                DatabaseInformation info = DatabaseManager.ReadDatabaseInformation(getApplicationContext());
                if (info.getCoins() >= 500){
                    mTextViewTip.setText(getString(R.string.free_premium_8_desc));
                    Toast.makeText(getApplicationContext(), getString(R.string.free_premium_8_desc), Toast.LENGTH_LONG).show();
                }else{
                    if (mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.show();
                    } else{
                        Toast.makeText(getApplicationContext(), getString(R.string.free_premium_toast_4), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Uses the rewarded ad unit id from the string resources with a default request; the result
     * arrives through the listener set in onCreate.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.admob_rewarded_ad_unit),
                new AdRequest.Builder().build());
    }
}
