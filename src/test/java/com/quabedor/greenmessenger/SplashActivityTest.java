/*
 * Checks the splash screen. Its root shows the banner logo on the primary color and nothing starts
 * at first. After two seconds of main-looper time, MainActivity has been started and the splash is
 * finishing.
 */
package com.quabedor.greenmessenger;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void showsLogoOnBackgroundThenOpensMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(ContextCompat.getColor(splash, R.color.colorWhatsappPrimary), ((ColorDrawable) root.getBackground()).getColor());
        ImageView logo = (ImageView) root.getChildAt(0);
        assertEquals(R.drawable.banner, shadowOf(logo.getDrawable()).getCreatedFromResId());
        // Nothing may start before the looper advances, so the opening is delayed.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Advancing the looper by exactly 2 s lets the delayed start run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash finishes after opening the main screen.
        assertTrue(splash.isFinishing());
    }
}
