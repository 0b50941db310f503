/*
 * Handles three broadcast actions. Boot completed and package replaced load AppSettings, re-arm
 * the daily alarm and, if enabled, show the search notification again, because alarms do not
 * survive a reboot. The "DailyAlarm" action from DailyAlarmScheduler reads today's idiom and posts
 * it as notification id 0. Tapping it opens MainActivity with the FromDailyAlarm extra. The
 * handler then schedules the next day's alarm, which keeps the daily chain going.
 */
package com.lorrovio.cantonesehomophonic.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lorrovio.cantonesehomophonic.AppConstants;
import com.lorrovio.cantonesehomophonic.MainActivity;
import com.lorrovio.cantonesehomophonic.R;
import com.lorrovio.cantonesehomophonic.dictionary.DictionaryHelper;
import com.lorrovio.cantonesehomophonic.dictionary.Phrase;
import com.lorrovio.cantonesehomophonic.setting.AppSettings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class MyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals(Intent.ACTION_BOOT_COMPLETED) || action.equals(Intent.ACTION_PACKAGE_REPLACED)) {

            AppSettings settings = AppSettings.getInstance();
            // The singleton is filled from storage before schedule and the
            // enableNotificationSearch check read its fields.
            settings.load(context);
            // Passing false keeps today's time as the target if that time has not passed yet.
            DailyAlarmScheduler.schedule(context, false);

            if (settings.enableNotificationSearch) {
                SearchNotification.showSearchNotification(context);
            }

        } else if (action.equals("DailyAlarm")) {
            // Any exception is sent to Crashlytics and swallowed. A throw before the final
            // schedule call therefore leaves no alarm set for the next day.
            try {

                DictionaryHelper helper = new DictionaryHelper(context);

                String text = Phrase.getTodayIdiom(helper);
                // The helper is closed as soon as the idiom text is read, since nothing below uses
                // the database.
                helper.close();

                Intent notificationIntent = new Intent(context, MainActivity.class);
                notificationIntent.putExtra("FromDailyAlarm", true);

                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a tap
                // always opens MainActivity with FromDailyAlarm set to true.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                Notification notification;

                // Up to KitKat the app icon serves as the small icon. Later versions get a
                // separate small drawable, with the app icon as the large bitmap.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {

                    notification = new NotificationCompat.Builder(context, AppConstants.notificationChannelId)
                            .setContentTitle(text)
                            .setSmallIcon(R.mipmap.app_icon_brown)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent)
                            .setColor(context.getResources().getColor(R.color.brown_end))
                            .build();

                } else {

                    Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon_brown);

                    // Channels only exist from Android O. SearchNotification posts to a channel of
                    // its own.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        CharSequence name = context.getString(R.string.alarm_channel_name);
                        // Creating a channel whose id already exists leaves its importance and
                        // user settings as they are, so calling this on every alarm is harmless.
                        NotificationChannel mChannel = new NotificationChannel(AppConstants.notificationChannelId, name, NotificationManager.IMPORTANCE_HIGH);
                        notificationManager.createNotificationChannel(mChannel);
                    }

                    notification = new NotificationCompat.Builder(context, AppConstants.notificationChannelId)
                            .setContentTitle(text)
                            .setLargeIcon(icon)
                            .setSmallIcon(R.drawable.book_open_page_variant)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent)
                            .setColor(context.getResources().getColor(R.color.brown_end))
                            .build();

                }

                // Removes the previous reminder before posting the new one under the same id 0.
                // The search notification uses id 1, so it is not affected.
                notificationManager.cancel(0);
                notificationManager.notify(0, notification);

                // Passing true puts the next alarm one day after today's set time.
                DailyAlarmScheduler.schedule(context, true);

            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }
}
