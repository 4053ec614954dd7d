/*
 * Checks the interstitial singleton's rate limit by reading its private last-shown time after each
 * showAd call on a freshly started main screen. The argument 120 leaves the time untouched, 30
 * replaces it with the current time, and an immediate second call with 30 changes nothing.
 */
package com.calvinex.android.drawindiettimer.classic;

import com.calvinex.android.drawindiettimer.classic.preference.MyRemoteConfig;
import com.calvinex.android.drawindiettimer.classic.utils.MyInterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** When MyInterstitialAd last showed an interstitial. */
    private static Date lastShown() throws Exception {
        // Reads the private field by reflection, so renaming lastTime in MyInterstitialAd breaks
        // this helper.
        Field lastTime = MyInterstitialAd.class.getDeclaredField("lastTime");
        lastTime.setAccessible(true);
        return (Date) lastTime.get(MyInterstitialAd.getInstance());
    }

    @Test
    public void interstitialShowsOnlyOncePerInterval() throws Exception {
        TestApp.startMain();
        // The expectations below assume these remote-config defaults: an interval of 60 and no ad
        // after exercise.
        assertEquals(60, MyRemoteConfig.getInstance().getAdsIntervalExercise());
        assertFalse(MyRemoteConfig.getInstance().getAdsAfterExercise());

        // the main screen counts its start as 60 s after the last interstitial
        Date start = lastShown();
        MyInterstitialAd.getInstance().showAd(120);
        // assertSame checks the Date object, not its time, so any reassignment of lastTime would
        // fail here.
        assertSame(start, lastShown());

        MyInterstitialAd.getInstance().showAd(30);
        Date shown = lastShown();
        assertNotSame(start, shown);
        // Within one second of now.
        assertEquals(System.currentTimeMillis(), shown.getTime(), 1000);

        MyInterstitialAd.getInstance().showAd(30);
        assertSame(shown, lastShown());
    }
}
