/*
 * Checks the coin screen end to end. Each test stores a coin count, opens the screen through the
 * main menu, clicks the play button, and then checks the stored coins, texts, toasts and banner
 * visibility. A rewarded video loads only when a test fills the next one before the screen starts,
 * so an unfilled start means there is no video.
 */
package com.quabedor.greenmessenger;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.quabedor.utils.DatabaseInformation;
import com.quabedor.utils.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FreePremiumActivityTest {

    private FreePremiumActivity start(int coins) {
        DatabaseInformation info = new DatabaseInformation();
        info.setCoins(coins);
        // Writing the coins before building MainActivity matters, because its onResume reads them
        // to decide the banner.
        DatabaseManager.WriteDatabaseInformation(RuntimeEnvironment.getApplication(), info);
        // The main screen's menu opens it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the menu item only records the started intent, which then builds the screen.
        shadowOf(main).clickMenuItem(R.id.action_free_premium);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(FreePremiumActivity.class, intent).setup().get();
    }

    private static String text(FreePremiumActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void withNoCoinsShowsBannerAndToastsWhenNoVideo() {
        // With no video filled, loading fails as the screen starts, so toast_3 shows before any
        // click.
        FreePremiumActivity activity = start(0);
        assertEquals(activity.getString(R.string.free_premium_toast_3), ShadowToast.getTextOfLatestToast());
        assertEquals("Total: 0 Coins", text(activity, R.id.textView4));
        assertEquals(activity.getString(R.string.free_premium_6_desc), text(activity, R.id.textView5));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

        // A click with nothing loaded gives toast_4 instead of a reward.
        activity.findViewById(R.id.button2).performClick();
        assertEquals(activity.getString(R.string.free_premium_toast_4), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void watchedVideoAddsItsCoinsAndTurnsAdsOff() {
        // Must come before start, which loads the video; the video pays 50, so 0 coins becomes 50.
        RewardedVideoAd.fillNextVideo(new RewardItem("coins", 50));
        FreePremiumActivity activity = start(0);
        activity.findViewById(R.id.button2).performClick();
        assertEquals(50, DatabaseManager.ReadDatabaseInformation(activity).getCoins());
        assertEquals("Total: 50 Coins", text(activity, R.id.textView4));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.free_premium_toast_1) + " 50 coins"));
        // Earning coins also lowers MainActivity's shared flag and hides this screen's banner.
        assertFalse(MainActivity.showAds);
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        // Started again, both screens show no banner
        assertEquals(View.GONE, Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.adView).getVisibility());
        // Started with no intent, the screen still reads the stored 50 coins.
        activity = Robolectric.buildActivity(FreePremiumActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(activity.getString(R.string.free_premium_7_desc), text(activity, R.id.textView5));
    }

    @Test
    public void at500CoinsPlaysNothing() {
        RewardedVideoAd.fillNextVideo(new RewardItem("coins", 50));
        // At 500 coins the loaded 50-coin video is not shown: the desc_8 toast appears and the
        // count stays at 500.
        FreePremiumActivity activity = start(500);
        activity.findViewById(R.id.button2).performClick();
        assertEquals(activity.getString(R.string.free_premium_8_desc), ShadowToast.getTextOfLatestToast());
        assertEquals(500, DatabaseManager.ReadDatabaseInformation(activity).getCoins());
    }
}
