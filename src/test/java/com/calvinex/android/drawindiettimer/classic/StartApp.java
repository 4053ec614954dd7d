/*
 * Asks the package manager for the launch intent, turns its component name into the activity
 * class, builds that activity under Robolectric with native graphics, then lays out its window's
 * decor view at a fixed size and draws it into a bitmap saved as a PNG.
 */
package com.calvinex.android.drawindiettimer.classic;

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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the app as the launcher does (the manifest's MAIN/LAUNCHER activity), lets
 * it settle and saves a picture of the screen as target/start-screen.png.
 * Run it by name: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when the manifest names no launcher activity, and
        // the next lines would then throw.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup runs create, start, resume and making the window visible; idling the looper then
        // runs what those steps posted.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowLooper.idleMainLooper();

        View decor = activity.getWindow().getDecorView();
        // Fixed 1080 by 1920 EXACTLY specs make the picture size independent of the emulated
        // display, and layout must follow measure before draw.
        int width = 1080, height = 1920;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/start-screen.png");
        // The target folder must already exist, or FileOutputStream throws; PNG is lossless, so
        // the quality value 100 has no effect.
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Started " + launcher.getSimpleName() + "; picture: " + out.getAbsolutePath());
    }
}
