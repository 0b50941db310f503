/*
 * Schedules the daily idiom reminder as one exact alarm that sends a "DailyAlarm" broadcast to
 * MyBroadcastReceiver, using the enabled flag and an hour:minute time held in AppSettings. Each
 * schedule call cancels the pending alarm through an equal PendingIntent and then sets a new one,
 * so at most one reminder is pending. The receiver calls schedule again with fromReceiver true
 * after each firing, which moves the alarm on by one day and gives the daily repetition.
 */
package com.lorrovio.cantonesehomophonic.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lorrovio.cantonesehomophonic.setting.AppSettings;

import java.util.Calendar;

public class DailyAlarmScheduler {

    /**
     * Parses the text before the first colon, so "08:30" gives 8. It expects a non-empty,
     * well-formed setting, which schedule checks before calling.
     */
    public static int getHour() {
        return Integer.parseInt(AppSettings.getInstance().dailyIdiomReminderTime.split(":")[0]);
    }
    /**
     * Parses the text after the first colon, so "08:30" gives 30.
     */
    public static int getMinute() {
        return Integer.parseInt(AppSettings.getInstance().dailyIdiomReminderTime.split(":")[1]);
    }

    public static void cancelAlarm(Context context) {
        PendingIntent pIntent = createPendingIntent(context);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pIntent);
    }

    /**
     * cancelAlarm and schedule both depend on this returning an equal PendingIntent each time: the
     * same receiver, the same action and request code 0. FLAG_UPDATE_CURRENT reuses an existing
     * one instead of making a second.
     */
    private static PendingIntent createPendingIntent(Context context) {
        Intent intent = new Intent(context, MyBroadcastReceiver.class);
        intent.setAction("DailyAlarm");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void schedule(Context context, boolean fromReceiver) {

        AppSettings settings = AppSettings.getInstance();

        if (!settings.dailyIdiomReminder) {
            return;
        }

        if (settings.dailyIdiomReminderTime == null || settings.dailyIdiomReminderTime.equals("")) {
            return;
        }

        int hour = getHour();
        int minute = getMinute();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);

        long time = calendar.getTimeInMillis();

        // From the receiver, today's alarm has just fired, so today is always skipped. Otherwise
        // only a time already past moves to tomorrow. For example, at 21:00 with 08:30 set,
        // today's 08:30 is past, so the alarm goes to tomorrow at 08:30.
        boolean next = fromReceiver || (System.currentTimeMillis() > time);

        if (next) {
            time = time + AlarmManager.INTERVAL_DAY; // next day
        }

        PendingIntent pIntent = createPendingIntent(context);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pIntent);

        // API 23 and later get setExactAndAllowWhileIdle so the alarm fires on time even while the
        // device idles. From KitKat on, plain set is inexact, so those versions use setExact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarm.setExact(AlarmManager.RTC_WAKEUP, time, pIntent);
        } else {
            alarm.set(AlarmManager.RTC_WAKEUP, time, pIntent);
        }
    }
}
