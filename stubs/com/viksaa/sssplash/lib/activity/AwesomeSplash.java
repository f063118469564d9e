/*
 * Stand-in for the splash library's AwesomeSplash (no reachable registry serves it), written from SplashActivity's
 * calls: a splash activity that shows and animates what initSplash configures, then calls animationsFinished().
 */
package com.viksaa.sssplash.lib.activity;

import android.animation.Animator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.viksaa.sssplash.lib.model.ConfigSplash;

public abstract class AwesomeSplash extends AppCompatActivity {

    public abstract void initSplash(ConfigSplash configSplash);

    public abstract void animationsFinished();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigSplash config = new ConfigSplash();
        initSplash(config);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(ContextCompat.getColor(this, config.getBackgroundColor()));
        root.setVisibility(View.INVISIBLE);
        ImageView logo = new ImageView(this);
        logo.setImageResource(config.getLogoSplash());
        logo.setVisibility(View.INVISIBLE);
        root.addView(logo);
        TextView title = new TextView(this);
        title.setText(config.getTitleSplash());
        title.setTextSize(config.getTitleTextSize());
        // The title is always white in this stub, whereas the library's ConfigSplash also carries
        // a title text colour and font that the caller sets and the splash applies.
        title.setTextColor(Color.WHITE);
        title.setVisibility(View.INVISIBLE);
        root.addView(title);
        setContentView(root);

        root.post(() -> {
            int x = root.getWidth() * (config.getRevealFlagX() - 1) / 2;
            int y = root.getHeight() * (config.getRevealFlagY() - 1) / 2;
            Animator reveal = ViewAnimationUtils.createCircularReveal(root, x, y, 0, (float) Math.hypot(root.getWidth(), root.getHeight()));
            reveal.setDuration(config.getAnimCircularRevealDuration());
            root.setVisibility(View.VISIBLE);
            reveal.start();
            // The reveal runs on the render thread: the logo follows after its duration, then the title
            root.postDelayed(() -> play(logo, config.getAnimLogoSplashTechnique(), config.getAnimLogoSplashDuration(),
                    () -> play(title, config.getAnimTitleTechnique(), config.getAnimTitleDuration(), this::animationsFinished)),
                    config.getAnimCircularRevealDuration());
        });
    }

    private static void play(View view, Techniques technique, int duration, Runnable then) {
        view.setVisibility(View.VISIBLE);
        YoYo.with(technique).duration(duration).onEnd(animator -> then.run()).playOn(view);
    }
}
