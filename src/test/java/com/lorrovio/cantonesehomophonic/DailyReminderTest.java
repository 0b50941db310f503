/*
 * Runs the daily idiom reminder end to end under Robolectric. A reminder time is written to the
 * default shared preferences as an HH:mm string. Starting the main screen, or sending a boot
 * broadcast, then schedules an alarm that the tests read from the shadow alarm manager. Firing
 * that alarm, or calling the broadcast receiver directly, posts today's idiom and moves the alarm
 * one day on. The stored time keeps only hours and minutes, so expected times are floored to the
 * minute and actual trigger times to the second before they are compared. AsyncTasks run inline so
 * background scheduling has finished before each check.
 */
package com.lorrovio.cantonesehomophonic;

import static com.lorrovio.cantonesehomophonic.MainActivityTest.idle;
import static com.lorrovio.cantonesehomophonic.SettingsScreen.*;
import static com.lorrovio.cantonesehomophonic.SettingsTest.notifications;
import static com.lorrovio.cantonesehomophonic.SettingsTest.searchText;
import static com.lorrovio.cantonesehomophonic.SettingsTest.startMain;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorrovio.cantonesehomophonic.alarm.MyBroadcastReceiver;
import com.lorrovio.cantonesehomophonic.dictionary.DictionaryHelper;
import com.lorrovio.cantonesehomophonic.dictionary.Phrase;
import com.lorrovio.cantonesehomophonic.setting.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DailyReminderTest {
    /**
     * One minute in milliseconds. An offset of 2 * MINUTE keeps the floored reminder minute on the
     * chosen side of now: ahead for "soon", already past for "past".
     */
    private static final long MINUTE = 60 * 1000;

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    /**
     * Shadow of the application's alarm service. Every test reads its scheduled alarms from here.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void setUp() {
        // Runs AsyncTask work on the calling thread, so work started by the app is complete when
        // idle() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void setReminderTime(long millis) {
        // Seconds are dropped by the HH:mm pattern, so 14:37:52 is stored as "14:37". That is why
        // expectations go through minuteOf. Locale.ENGLISH keeps the digits ASCII.
        prefs.edit().putString("Pref_DailyIdiomReminderTime", new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new Date(millis))).commit();
    }

    /** The alarm's trigger time without the milliseconds the scheduler keeps from the clock. */
    private long triggerSecond(ScheduledAlarm alarm) {
        // Integer division then multiplication floors the value, so 1000123456 ms becomes
        // 1000123000 ms.
        return alarm.getTriggerAtMs() / 1000 * 1000;
    }

    private static long minuteOf(long millis) {
        // Floors to a whole minute in epoch time, so 125000 ms gives 120000 ms.
        return millis / MINUTE * MINUTE;
    }

    @Test
    public void startSetsExactWakeUpAlarmAtTheReminderTimeToday() {
        long soon = System.currentTimeMillis() + 2 * MINUTE;
        setReminderTime(soon);
        // Launching the main activity is the step that schedules the reminder.
        startMain();

        // Exactly one alarm exists, so a start must not queue a duplicate.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The alarm is allowed while idle and has an exact window, so it fires at the stored
        // minute.
        assertTrue(alarm.isAllowWhileIdle());
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        // The floored minute is still ahead of now, so the trigger is today rather than tomorrow.
        assertEquals(minuteOf(soon), triggerSecond(alarm));
    }

    @Test
    public void dailyAlarmPostsTodaysIdiomThatOpensInTheSearchBox() throws Exception {
        long now = System.currentTimeMillis();
        // The reminder is set to the current minute.
        setReminderTime(now);
        startMain();
        // getNextScheduledAlarm removes the alarm from the shadow's queue, so the later peek sees
        // only the rescheduled alarm.
        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Sending the alarm's PendingIntent delivers its broadcast the way firing would. idle()
        // then lets the receiver's work run.
        alarm.operation.send();
        idle();

        DictionaryHelper helper = new DictionaryHelper(context);
        // The expected idiom comes from a separate helper that uses the same query the app uses.
        String idiom = Phrase.getTodayIdiom(helper);
        helper.close();
        assertFalse(idiom.isEmpty());
        Notification notification = notifications().getNotification(0);
        assertEquals(idiom, notification.extras.getString(Notification.EXTRA_TITLE));
        // After it fires, the next alarm is exactly one day after the stored minute.
        assertEquals(minuteOf(now) + AlarmManager.INTERVAL_DAY, triggerSecond(alarms.peekNextScheduledAlarm()));

        // The notification's tap intent must target MainActivity. Opening it must put the idiom in
        // the search box.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        idle();
        assertEquals(idiom, searchText(main));
    }

    @Test
    public void bootReloadsTheSettingsAndSetsTheAlarmAgain() {
        long soon = System.currentTimeMillis() + 2 * MINUTE;
        setReminderTime(soon);
        // The search notification setting is also on, so the boot path must post that notification
        // as well.
        prefs.edit().putBoolean("Pref_EnableNotificationSearch", true).commit();
        // Stale in memory: only a reload from the preferences turns the reminder back on.
        AppSettings.getInstance().dailyIdiomReminder = false;

        // The boot broadcast must reload the preferences from storage and schedule the alarm
        // again.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        assertEquals(minuteOf(soon), triggerSecond(alarms.peekNextScheduledAlarm()));
        // The extra notification shows that the notification-search setting was reloaded too.
        assertNotNull(notifications().getNotification(1));
    }

    @Test
    public void newTimeAlreadyPastReplacesTheAlarmWithOneTomorrow() {
        MainActivity main = startMain();
        // Going two minutes back guarantees the chosen minute has passed, so the next occurrence
        // is tomorrow.
        long past = System.currentTimeMillis() - 2 * MINUTE;
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(past);

        // Setting the time through the settings screen replaces the alarm that was scheduled on
        // start.
        new SettingsScreen(main).setReminderTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));

        // Still one alarm, so the old alarm was replaced rather than kept beside the new one.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(minuteOf(past) + AlarmManager.INTERVAL_DAY, triggerSecond(alarms.peekNextScheduledAlarm()));
    }

    @Test
    public void reminderSwitchedOffCancelsTheAlarmAndKeepsItOff() {
        MainActivity main = startMain();
        // A default start schedules the reminder, so the reminder is on unless it is switched off.
        assertEquals(1, alarms.getScheduledAlarms().size());

        SettingsScreen screen = new SettingsScreen(main);
        // Clicking the reminder switch turns it off and cancels the alarm at once.
        screen.click(REMINDER);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // Changing the time while the reminder is off must not schedule anything.
        screen.setReminderTime(8, 30);
        screen.back();

        // The default of true makes this check fail if the off state was never saved.
        assertFalse(prefs.getBoolean("Pref_DailyIdiomReminder", true));
        // A fresh start reads the saved off state and schedules nothing.
        startMain();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void dailyNotificationAlertsThoughTheQuietSearchNotificationCameFirst() {
        prefs.edit().putBoolean("Pref_EnableNotificationSearch", true).commit();
        startMain();
        // Calling onReceive with the DailyAlarm action posts the daily notification without any
        // alarm firing.
        new MyBroadcastReceiver().onReceive(context, new Intent("DailyAlarm"));

        assertEquals(2, notifications().size());
        // The daily notification and the search notification sit on different channels.
        assertEquals(AppConstants.notificationChannelId, notifications().getNotification(0).getChannelId());
        assertEquals(AppConstants.searchChannelId, notifications().getNotification(1).getChannelId());
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The daily channel has high importance so its notification alerts. The search channel's
        // importance is not checked here.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel(AppConstants.notificationChannelId).getImportance());
        // The search notification carries two actions.
        assertEquals(2, notifications().getNotification(1).actions.length);
    }
}
