/*
 * Starts the launcher activity inside Robolectric using native graphics on a 411 x 891 dp xhdpi
 * screen, lets background work settle and then dumps what is visible. The rashifal server runs for
 * the whole run and is stopped even when a step fails.
 */
package com.ixnobex.gurkha;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ixnobex.gurkha.activities.dashboard.DashBoardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.TimeZone;

import rashifalserver.RashifalServer;

/**
 * Starts the app as Android would (TPApplication, then the launcher activity) with the rashifal
 * server stand-in running, prints the dashboard's visible texts and writes target/dashboard.png.
 * Run by the README's start command; left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The phone is in Nepal, so sunrise and sunset show in Nepal time.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kathmandu"));
        // The server is started before the activity so that requests made during startup can reach
        // it.
        RashifalServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // Uses the package's launch intent so the activity gets the same intent the launcher
            // would send.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            DashBoardActivity activity = Robolectric.buildActivity(DashBoardActivity.class, launch).setup().get();
            // Sleeps in real time, twenty rounds of 100 ms, so background threads can post
            // results; each idle then runs whatever they posted to the main looper.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View root = activity.getWindow().getDecorView();
            print(root);
            // The bitmap takes the decor view's laid-out size; a zero width or height would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/dashboard.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // The quality argument has no effect on PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            // Stops the server in finally so it is shut down whatever happened above.
            RashifalServer.stop();
        }
    }

    /**
     * Walks the tree depth first and prints every non-empty TextView; a view that is not shown is
     * skipped together with its whole subtree.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
