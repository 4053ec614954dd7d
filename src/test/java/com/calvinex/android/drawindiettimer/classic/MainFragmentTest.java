/*
 * Drives the main screen's fragment through TestApp helpers: choosing and persisting the timer
 * settings, running the draw-in and release cycle tick by tick until it counts a session and opens
 * TimeUpActivity, stopping, muting, the daily reminder alarm with its notification, and the
 * bookmark button. Sounds are checked on the fragment's private SoundPool, reached by reflection,
 * and vibrations through the shadow Vibrator's last pattern.
 */
package com.calvinex.android.drawindiettimer.classic;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calvinex.android.drawindiettimer.classic.preference.MyLocalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ShadowSoundPool sounds(MainFragment fragment) throws Exception {
        // Reads the private mSound field, so renaming it in MainFragment breaks every sound
        // assertion.
        Field sound = MainFragment.class.getDeclaredField("mSound");
        sound.setAccessible(true);
        return shadowOf((SoundPool) sound.get(fragment));
    }

    /**
     * Clicking a settings row opens a list dialog; item picks the entry by position, not by value.
     */
    private static void choose(View root, int row, int item) {
        root.findViewById(row).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void settingsAreChosenShownAndSaved() {
        View view = TestApp.mainFragment(TestApp.startMain()).getView();
        assertEquals("4", text(view, R.id.textviewDrawInSeconds));

        // Positions 1, 2 and 4 of the three lists show as 8, 16 and 20 below.
        choose(view, R.id.layoutDrawInSeconds, 1);
        choose(view, R.id.layoutReleaseSeconds, 2);
        choose(view, R.id.layoutRepeatTimes, 4);
        // Mute is a checkable button; this click turns it on, as the restarted screen checks.
        view.findViewById(R.id.buttonMute).performClick();
        assertEquals("8", text(view, R.id.textviewDrawInSeconds));
        assertEquals("16", text(view, R.id.textviewReleaseSeconds));
        assertEquals("20", text(view, R.id.textviewRepeatTimes));

        // the next dialog preselects the value shown
        view.findViewById(R.id.layoutDrawInSeconds).performClick();
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());

        // A second start reads the values back from storage, mute included.
        View again = TestApp.mainFragment(TestApp.startMain()).getView();
        assertEquals("8", text(again, R.id.textviewDrawInSeconds));
        assertEquals("16", text(again, R.id.textviewReleaseSeconds));
        assertEquals("20", text(again, R.id.textviewRepeatTimes));
        assertTrue(((CompoundButton) again.findViewById(R.id.buttonMute)).isChecked());
    }

    @Test
    public void trainingRunsItsCycleThenCountsAndOpensTimeUp() throws Exception {
        MainActivity main = TestApp.startMain();
        MainFragment fragment = TestApp.mainFragment(main);
        View view = fragment.getView();
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);

        TestApp.start(fragment);
        // While a run is going only Stop is enabled.
        assertFalse(view.findViewById(R.id.buttonStart).isEnabled());
        assertTrue(view.findViewById(R.id.buttonStop).isEnabled());

        // 4 s draw-in, 4 s release, 4 times: 9 ticks a cycle
        TestApp.tick(fragment, 1);
        // The first tick begins draw-in with a 250 ms vibration after no delay, plus both the
        // start gong and the draw-in voice.
        assertEquals("Draw in!", text(view, R.id.textviewState));
        assertArrayEquals(new long[] {0, 250}, shadowOf(vibrator).getPattern());
        assertTrue(sounds(fragment).wasResourcePlayed(R.raw.gong_start));
        assertTrue(sounds(fragment).wasResourcePlayed(R.raw.drawin));
        TestApp.tick(fragment, 1);
        // The following ticks vibrate shortly, 100 ms.
        assertArrayEquals(new long[] {0, 100}, shadowOf(vibrator).getPattern());
        TestApp.tick(fragment, 2);
        // Four ticks so far: release begins.
        assertEquals("Release!", text(view, R.id.textviewState));
        assertTrue(sounds(fragment).wasResourcePlayed(R.raw.release));
        TestApp.tick(fragment, 5);
        // Tick 10 is the first of the second cycle, 9 + 1.
        TestApp.tick(fragment, 1);
        assertEquals("Draw in!", text(view, R.id.textviewState));

        // the last release runs its full length too
        TestApp.tick(fragment, 9 * 4 - 10);
        assertEquals("Release!", text(view, R.id.textviewState));
        assertNull(shadowOf(main).peekNextStartedActivityForResult());
        assertFalse(sounds(fragment).wasResourcePlayed(R.raw.gong_end));
        // Tick 37 ends the run.
        TestApp.tick(fragment, 1);

        // The finished run adds one to the stored total and the label shows it.
        assertEquals(1, MyLocalConfig.getInstance().getTotalCount());
        assertEquals("Total: 1 times", text(view, R.id.textviewTotalCount));
        assertEquals("Stopped", text(view, R.id.textviewState));
        assertTrue(view.findViewById(R.id.buttonStart).isEnabled());
        assertTrue(sounds(fragment).wasResourcePlayed(R.raw.gong_end));
        ShadowActivity.IntentForResult timeUp = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(TimeUpActivity.class.getName(), timeUp.intent.getComponent().getClassName());
        // Started for a result with TimeUpActivity's own request code.
        assertEquals(TimeUpActivity.ACTIVITY_ID, timeUp.requestCode);
    }

    @Test
    public void muteSilencesTheRunButItStillEnds() throws Exception {
        MainActivity main = TestApp.startMain();
        MainFragment fragment = TestApp.mainFragment(main);
        fragment.getView().findViewById(R.id.buttonMute).performClick();

        TestApp.start(fragment);
        // One tick past the four cycles, as in the unmuted run.
        TestApp.tick(fragment, 9 * 4 + 1);

        ShadowSoundPool sounds = sounds(fragment);
        // None of the four sounds plays, yet the count and TimeUp follow as in the unmuted run.
        assertFalse(sounds.wasResourcePlayed(R.raw.gong_start));
        assertFalse(sounds.wasResourcePlayed(R.raw.drawin));
        assertFalse(sounds.wasResourcePlayed(R.raw.release));
        assertFalse(sounds.wasResourcePlayed(R.raw.gong_end));
        assertEquals(1, MyLocalConfig.getInstance().getTotalCount());
        assertEquals(TimeUpActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stopLeavesTheTotalCountAsItWas() throws Exception {
        MainActivity main = TestApp.startMain();
        MainFragment fragment = TestApp.mainFragment(main);
        View view = fragment.getView();

        TestApp.start(fragment);
        TestApp.tick(fragment, 2);
        // Stopped mid draw-in after two ticks.
        view.findViewById(R.id.buttonStop).performClick();
        assertEquals("Stopped", text(view, R.id.textviewState));
        assertTrue(view.findViewById(R.id.buttonStart).isEnabled());
        assertEquals("Total: 0 times", text(view, R.id.textviewTotalCount));

        // a tick the scheduler had already posted
        TestApp.tick(fragment, 1);
        // The late tick must be ignored: no count, no TimeUp, no end gong.
        assertEquals(0, MyLocalConfig.getInstance().getTotalCount());
        assertEquals("Total: 0 times", text(view, R.id.textviewTotalCount));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(sounds(fragment).wasResourcePlayed(R.raw.gong_end));
    }

    @Test
    public void leavingTheScreenStopsTheRunningTimer() throws Exception {
        // launchMain gives the controller so the activity can be taken through pause, stop and
        // destroy while running.
        ActivityController<MainActivity> controller = TestApp.launchMain();
        MainActivity main = controller.get();
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        TestApp.mainFragment(main).getView().findViewById(R.id.buttonStart).performClick();
        controller.pause().stop().destroy();

        // the first tick would come a second after Start
        Thread.sleep(1500);
        // Idling runs anything a still-scheduled timer would have posted during the real sleep;
        // with no vibration pattern, no tick ran.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(vibrator).getPattern());
    }

    @Test
    public void reminderIsSetCancelledAndPostsItsNotification() {
        MainActivity main = TestApp.startMain();
        CheckBox checkbox = TestApp.mainFragment(main).getView().findViewById(R.id.checkboxNotification);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));

        // on by default: each start sets the alarm for the next 08:45
        assertTrue(checkbox.isChecked());
        assertEquals("Remind me daily at 08:45", checkbox.getText().toString());
        assertNext(alarms.peekNextScheduledAlarm().triggerAtTime, 8, 45);

        // Unchecking cancels the alarm, greys the label and stores the flag off.
        checkbox.performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(Color.GRAY, checkbox.getCurrentTextColor());
        assertFalse(MyLocalConfig.getInstance().getNotificationFlag());

        // a minute ago today: the alarm goes to tomorrow
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -1);
        // Read after the shift, so just after midnight both fields belong to the previous day's
        // 23:59.
        int hour = past.get(Calendar.HOUR_OF_DAY), minute = past.get(Calendar.MINUTE);
        // Checking again first opens a time picker; the box stays unchecked until OK.
        checkbox.performClick();
        assertFalse(checkbox.isChecked());
        TimePickerDialog picker = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Set on the dialog directly, then confirmed with its positive button.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Zero-padded, e.g. hour 8 minute 5 gives 08:05, the form the label and stored time use.
        String hhmm = String.format("%02d:%02d", hour, minute);
        assertTrue(checkbox.isChecked());
        assertEquals(Color.BLACK, checkbox.getCurrentTextColor());
        assertEquals("Remind me daily at " + hhmm, checkbox.getText().toString());
        assertEquals(hhmm, MyLocalConfig.getInstance().getNextTime());
        assertTrue(MyLocalConfig.getInstance().getNotificationFlag());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(1, alarms.getScheduledAlarms().size());
        // A minute ago today puts the trigger about 23 h 59 min ahead, inside assertNext's 24-hour
        // bound.
        assertNext(alarm.triggerAtTime, hour, minute);

        // Firing the alarm and idling the main looper lets the app post its notification, id 3.
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(3);
        assertEquals(main.getString(R.string.notification_channel_id), notification.getChannelId());
        // Exactly one channel, and the notification opens ExplaneActivity when tapped.
        assertEquals(1, shadowOf(manager).getNotificationChannels().size());
        assertEquals(ExplaneActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** The trigger is the first time at hour:minute after now. */
    private static void assertNext(long trigger, int hour, int minute) {
        // Allows a second of slack before now and at most a day ahead, so only the next occurrence
        // of hour:minute fits; the seconds must be zero.
        long now = System.currentTimeMillis();
        assertTrue(trigger > now - 1000 && trigger <= now + 24L * 60 * 60 * 1000);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(trigger);
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        assertEquals(0, at.get(Calendar.SECOND));
    }

    @Test
    public void bookmarkSearchesYouTubeElseTheBrowser() {
        MainActivity main = TestApp.startMain();
        View bookmark = TestApp.mainFragment(main).getView().findViewById(R.id.buttonBookmark);

        // With no activity checking, the YouTube search intent is recorded as started.
        bookmark.performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        assertEquals("com.google.android.youtube", search.getPackage());
        assertEquals("draw-in diet", search.getStringExtra("query"));

        // without the YouTube app
        Uri url = Uri.parse(main.getString(R.string.bookmark_url) + main.getString(R.string.search_text));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only a browser resolves the default url; with checkActivities on, starting an intent
        // nothing resolves fails, so the YouTube search cannot start and the button falls back to
        // viewing the url.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, url), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        bookmark.performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getData());
    }
}
