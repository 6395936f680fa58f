/*
 * Stands in for the launcher and the system. A single loop alternates real sleeps with equal steps
 * of the main looper clock and builds each activity the app asks to start, so asynchronous work
 * and screen changes happen as they would on a device. When time runs out, the last built
 * activity's window is drawn to a bitmap, and its shown texts are printed under its class name.
 */
package com.torranex.bloodglucosetracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: plays the Android host's part under Robolectric. It launches the MAIN/LAUNCHER
 * activity, runs the main looper in real time for -Dstart.seconds (default 5), starts each activity
 * the app asks for, then writes target/screen.png of the top activity and prints its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The launch intent resolves the manifest's launcher activity; the loop treats a null
        // intent, or one without a component, as nothing to start.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity top = null;
        // The run length is read in seconds from the start.seconds system property, and is 5 if
        // the property is unset.
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 5) * 1000;
        while (System.currentTimeMillis() < end) {
            if (intent != null && intent.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // Each requested activity is built through create, start and resume and becomes
                // the top activity; earlier activities are left as they are.
                top = Robolectric.buildActivity(type, intent).setup().get();
            }
            // Sleeping in real time lets network and background threads progress while the looper
            // clock advances by the same 50 ms.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Returns null when nothing new was started, so the next pass only advances time.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        View root = top.getWindow().getDecorView();
        // The bitmap matches the laid-out decor view, so the PNG shows the whole window.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(top.getClass().getName());
        printTexts(root);
    }

    /**
     * Walks the view tree depth first, skipping any view that is not shown along with its
     * children, and prints each non-empty text indented two spaces; buttons extend TextView, so
     * their labels print too.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
