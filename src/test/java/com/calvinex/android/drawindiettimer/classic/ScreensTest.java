/*
 * Robolectric tests that drive the start, usage, main and time-up screens by clicks and key
 * presses, then check their texts, the intents they start and the result codes they return.
 * TestApp builds each screen; launchMain reaches the main screen only through the start screen's
 * Next button. The skip flag lives in the MyLocalConfig singleton, so a value one screen saves is
 * what the next start screen in the same test reads.
 */
package com.calvinex.android.drawindiettimer.classic;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calvinex.android.drawindiettimer.classic.preference.MyLocalConfig;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Casts to TextView, so the id must name a TextView or a subclass such as a Button; other
     * views throw ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only for explicit intents: an implicit intent has no component, and getComponent would
     * return null and throw here.
     */
    private static void assertStarted(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void startScreenNumbersTheTrainingAndGoesOnToMain() {
        // An ACTION_MAIN intent with no extras is the launcher's case: the title reads training
        // No.1, and Next starts the main screen for a result under ExplaneActivity.ACTIVITY_ID and
        // finishes this screen.
        ExplaneActivity explane = TestApp.startExplane(new Intent(Intent.ACTION_MAIN));
        assertEquals("Start training No.1", text(explane, R.id.textviewTitle));
        assertEquals("Next", text(explane, R.id.buttonNext));

        explane.findViewById(R.id.buttonNext).performClick();
        ShadowActivity.IntentForResult main = shadowOf(explane).getNextStartedActivityForResult();
        assertStarted(MainActivity.class, main.intent);
        assertEquals(ExplaneActivity.ACTIVITY_ID, main.requestCode);
        assertTrue(explane.isFinishing());
    }

    @Test
    public void skipFlagIsSavedOnEachClickAndThenSkipsTheStartScreen() {
        ExplaneActivity explane = TestApp.startExplane(new Intent(Intent.ACTION_MAIN));
        // The three clicks check, uncheck and check again; each one writes the flag at once, which
        // the asserts between them read back.
        explane.findViewById(R.id.checkboxExplaneSkip).performClick();
        assertTrue(MyLocalConfig.getInstance().getExplaneSkipFlag());
        explane.findViewById(R.id.checkboxExplaneSkip).performClick();
        assertFalse(MyLocalConfig.getInstance().getExplaneSkipFlag());
        explane.findViewById(R.id.checkboxExplaneSkip).performClick();
        // Ticking the checkbox only saves the flag; it starts no activity itself.
        assertNull(shadowOf(explane).getNextStartedActivity());

        // With the flag left true, a fresh start screen finishes at once and hands over to
        // MainActivity without waiting for Next.
        ExplaneActivity next = TestApp.startExplane(new Intent(Intent.ACTION_MAIN));
        assertTrue(next.isFinishing());
        assertStarted(MainActivity.class, shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void policyButtonOpensItsPageInTheBrowser() {
        ExplaneActivity explane = TestApp.startExplane(new Intent(Intent.ACTION_MAIN));
        explane.findViewById(R.id.buttonPolicy).performClick();
        Intent browser = shadowOf(explane).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the action and the https scheme are checked, not the page address.
        assertEquals("https", browser.getData().getScheme());
    }

    @Test
    public void usageScreenShowsTheSavedFlagAndGoesBack() {
        MainActivity main = TestApp.startMain();
        TestApp.mainFragment(main).getView().findViewById(R.id.buttonUsage).performClick();
        ShadowActivity.IntentForResult usage = shadowOf(main).getNextStartedActivityForResult();
        assertStarted(ExplaneActivity.class, usage.intent);
        // Extra value 3 marks the start screen as opened from the main screen's Usage button,
        // which turns it into the Usage page with a Back button.
        assertEquals(3, usage.intent.getIntExtra(ExplaneActivity.BNDL_KEY_ID_FROM_ID, -1));

        ExplaneActivity explane = TestApp.startExplane(usage.intent);
        assertEquals("Usage", text(explane, R.id.textviewTitle));
        assertEquals("Back", text(explane, R.id.buttonNext));
        assertFalse(((CheckBox) explane.findViewById(R.id.checkboxExplaneSkip)).isChecked());
        // On the Usage page the checkbox starts from the saved flag and a click saves it without
        // closing the page.
        explane.findViewById(R.id.checkboxExplaneSkip).performClick();
        assertFalse(explane.isFinishing());

        ExplaneActivity again = TestApp.startExplane(usage.intent);
        // A second Usage page shows the box ticked, proving the earlier click was saved.
        assertTrue(((CheckBox) again.findViewById(R.id.checkboxExplaneSkip)).isChecked());
        // Started activities are recorded app-wide, so the earlier ones are cleared; the null
        // check below then sees only what Back starts.
        shadowOf(main.getApplication()).clearNextStartedActivities();
        again.findViewById(R.id.buttonNext).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
        shadowOf(main).receiveResult(usage.intent, Activity.RESULT_CANCELED, null);
        assertFalse(main.isFinishing());
    }

    /**
     * Sends a Back key-down straight to onKeyDown and returns whether the activity reports it
     * handled.
     */
    private static boolean back(Activity activity) {
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void mainScreenOpensOnTheMiddleTabAndBackReturnsThere() throws Exception {
        // The main screen has three tabs, opens on the middle one (index 1) and asks for storage
        // read permission as soon as it starts.
        MainActivity main = TestApp.startMain();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Picture", tabs.getTabAt(0).getText().toString());
        assertEquals("Draw-in", tabs.getTabAt(1).getText().toString());
        assertEquals("Picture", tabs.getTabAt(2).getText().toString());
        assertEquals(1, pager.getCurrentItem());
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);

        // The shadow grants the permission before the result is delivered, so any check made while
        // handling it sees it granted.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});

        pager.setCurrentItem(2, false);
        // Runs the work the page change posted before Back is pressed.
        ShadowLooper.idleMainLooper();
        // From another tab, Back is not reported as handled; it moves the pager back to the middle
        // and leaves the activity open.
        assertFalse(back(main));
        assertEquals(1, pager.getCurrentItem());
        assertFalse(main.isFinishing());

        MainFragment fragment = TestApp.mainFragment(main);
        // TestApp.start presses Start and cancels the scheduled tick; with the timer running, Back
        // is handled, finishes the activity and enables Start again.
        TestApp.start(fragment);
        assertTrue(back(main));
        assertTrue(main.isFinishing());
        assertTrue(fragment.getView().findViewById(R.id.buttonStart).isEnabled());
    }

    @Test
    public void timeUpScreenReturnsDoneAndMainGoesBackToTheMiddle() {
        MainActivity main = TestApp.startMain();
        ViewPager pager = main.findViewById(R.id.viewPager);
        // callTimeUp starts the time-up screen for a result under TimeUpActivity.ACTIVITY_ID;
        // built from that intent it titles training No.0, and its Back button finishes with
        // RES_CODE_DONE.
        main.callTimeUp();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(TimeUpActivity.ACTIVITY_ID, started.requestCode);

        TimeUpActivity timeUp = Robolectric.buildActivity(TimeUpActivity.class, started.intent).setup().get();
        assertEquals("Time is up for training No.0", text(timeUp, R.id.textviewTitle));
        timeUp.findViewById(R.id.buttonBack).performClick();
        assertTrue(timeUp.isFinishing());
        assertEquals(TimeUpActivity.RES_CODE_DONE, shadowOf(timeUp).getResultCode());

        // Moving to tab 0 first shows that the delivered result, not the start state, brings the
        // pager back to index 1.
        pager.setCurrentItem(0, false);
        shadowOf(main).receiveResult(started.intent, shadowOf(timeUp).getResultCode(),
                shadowOf(timeUp).getResultIntent());
        assertEquals(1, pager.getCurrentItem());
    }
}
