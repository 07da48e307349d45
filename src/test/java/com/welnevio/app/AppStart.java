/*
 * Runs the app from its splash screen under Robolectric and reports where it ends up. The
 * ApiServer is prepared first. The splash is set up, the services it started are run, and the
 * paused main looper's clock is advanced 3 s. The next activity started is then opened, and its
 * services are run. Further idle passes let server answers arrive. The visible text of the final
 * screen is printed and its view tree is drawn to a PNG.
 */
package com.welnevio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnevio.app.activity.SpalashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): launches the app under Robolectric against the stand-in
 * server, runs the splash until it hands over, prints the visible text of the screen it reached
 * and saves a screenshot to target/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Must come before the splash is built, since Harness.server documents that it has to
        // precede anything that loads Config.
        Harness.server();
        Robolectric.buildActivity(SpalashActivity.class).setup();
        Harness.runServices();
        // idleFor advances the paused looper's clock, so messages the splash posted with a delay
        // of up to 3 s are run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Activity screen = Harness.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Harness.runServices();
        // About one second of idle passes with sleeps, so answers finished on Volley's threads are
        // posted to the main looper and handled.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        View root = screen.getWindow().getDecorView();
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        printText(root);
        // createBitmap needs a laid-out decor view with non-zero size, which setup on the opened
        // activity provides.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printText(View view) {
        // Hidden subtrees are skipped entirely, so only text the user could see is printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
