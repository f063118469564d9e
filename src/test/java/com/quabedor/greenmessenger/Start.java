/*
 * Runs until a screen starts nothing, naming each picture by step number and activity class, as in
 * target/screen1-<class>.png.
 */
package com.quabedor.greenmessenger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

// The README's start: Robolectric, as the host, starts the manifest's launcher and each activity that it opens
// in turn, and draws each screen to target/
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // setPackage limits resolution to this app's launcher activity.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int screen = 1; intent != null; screen++) {
            // resolveActivity gives null for an intent that nothing handles, which would throw
            // here.
            String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            // Three seconds of looper time lets delayed work, such as the splash's timed start,
            // run before drawing.
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(3));
            View view = activity.getWindow().getDecorView();
            // Needs a laid-out decor view; a zero width or height makes createBitmap throw.
            Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(picture));
            String file = "target/screen" + screen + "-" + activity.getClass().getSimpleName() + ".png";
            // target/ must already exist, or FileOutputStream throws FileNotFoundException.
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Reached " + name + ": " + file);
            // Null when the screen started nothing, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}
