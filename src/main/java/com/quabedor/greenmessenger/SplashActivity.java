/*
 * Sets up a splash screen with a circular reveal in the primary colour, a logo that bounces in and
 * an empty title. When the animations end it opens MainActivity and finishes itself, so Back does
 * not return to the splash.
 */
package com.quabedor.greenmessenger;

import android.content.Intent;

import com.daimajia.androidanimations.library.Techniques;
import com.viksaa.sssplash.lib.activity.AwesomeSplash;
import com.viksaa.sssplash.lib.model.ConfigSplash;

public class SplashActivity extends AwesomeSplash {

    @Override
    public void initSplash(ConfigSplash configSplash) {

        //Customize Circular Reveal
        configSplash.setBackgroundColor(R.color.colorWhatsappPrimary);
        configSplash.setAnimCircularRevealDuration(350); //int ms
        configSplash.setRevealFlagX(3);
        configSplash.setRevealFlagY(1);

        //Customize Logo
        configSplash.setLogoSplash(R.drawable.banner);
        configSplash.setAnimLogoSplashDuration(350); //int ms
        configSplash.setAnimLogoSplashTechnique(Techniques.BounceInDown);

        //Customize Title
        configSplash.setTitleSplash("");
        configSplash.setTitleTextSize(30f); //float value
        // The title is empty, so its one-millisecond animation adds no visible delay.
        configSplash.setAnimTitleDuration(1); //int ms
        configSplash.setAnimTitleTechnique(Techniques.FlipInX);

    }

    @Override
    public void animationsFinished() {
        //open the main screen
        Intent i = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(i);
        // Finishing here removes the splash from the back stack, so Back from MainActivity leaves
        // the app instead of replaying the splash.
        finish(); // Close the splash screen
    }
}
