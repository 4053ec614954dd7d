package com.calvinex.android.drawindiettimer.classic;

import android.content.Intent;
import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import com.calvinex.android.drawindiettimer.classic.adapter.MainFragmentPagerAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.Future;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app the way it joins itself, and clocks the timer's ticks for the tests. */
final class TestApp {

    private TestApp() {
    }

    /** The start screen as the launcher opens it. */
    static ExplaneActivity startExplane(Intent intent) {
        ExplaneActivity explane = Robolectric.buildActivity(ExplaneActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return explane;
    }

    /**
     * Opening this URI fails as on a device, where no provider serves it. (Robolectric's resolver
     * otherwise hands out a stream that fails only when read.)
     */
    static void unreadable(Uri uri) {
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> TestApp.<RuntimeException>fail(uri));
    }

    @SuppressWarnings("unchecked")
    private static <E extends Exception> InputStream fail(Uri uri) throws E {
        throw (E) new FileNotFoundException("No content provider: " + uri);
    }

    /** The start screen, then its Next button, then the main screen it opens. */
    static MainActivity startMain() {
        return launchMain().get();
    }

    static ActivityController<MainActivity> launchMain() {
        // a new install has no photos saved
        unreadable(Uri.parse(""));
        ExplaneActivity explane = startExplane(new Intent(Intent.ACTION_MAIN));
        explane.findViewById(R.id.buttonNext).performClick();
        Intent intent = shadowOf(explane).getNextStartedActivityForResult().intent;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        // its storage permission request opens the system's dialog
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    static MainFragmentPagerAdapter adapter(MainActivity main) {
        return (MainFragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter();
    }

    static MainFragment mainFragment(MainActivity main) {
        return (MainFragment) adapter(main).getItem(1);
    }

    /** Presses Start and takes the clock over from the real one-second scheduler. */
    static void start(MainFragment fragment) throws Exception {
        fragment.getView().findViewById(R.id.buttonStart).performClick();
        Field future = MainFragment.class.getDeclaredField("scheFuture");
        future.setAccessible(true);
        ((Future<?>) future.get(fragment)).cancel(true);
    }

    /** Runs the timer's own one-second tick, as the scheduler posts it. */
    static void tick(MainFragment fragment, int times) throws Exception {
        Constructor<?> tick = Class.forName(MainFragment.class.getName() + "$OneSecondRunnable")
                .getDeclaredConstructor(MainFragment.class);
        tick.setAccessible(true);
        for (int i = 0; i < times; i++) {
            ((Runnable) tick.newInstance(fragment)).run();
        }
    }
}
