/*
 * Shows, on Android N and later, a minimum-priority notification with id 1 for searching the
 * dictionary without opening the app. One action takes inline typed text and opens MainActivity
 * with DirectSend; the other opens MainActivity with UseClipboard. The two PendingIntents use
 * request codes 998 and 999, which keeps them apart from each other and from the daily reminder's
 * code 0. MyBroadcastReceiver calls showSearchNotification after boot when the setting is on, and
 * cancelSearchNotification removes the notification by the same id.
 */
package com.lorrovio.cantonesehomophonic.alarm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.lorrovio.cantonesehomophonic.AppConstants;
import com.lorrovio.cantonesehomophonic.MainActivity;
import com.lorrovio.cantonesehomophonic.R;

public class SearchNotification {

    /**
     * Id 1 must match the id passed to notify in showSearchNotification.
     */
    public static void cancelSearchNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
    }

    public static void showSearchNotification(Context context) {

        // Inline reply from a notification needs API 24, so older devices return without posting
        // anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("DirectSend", true);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request code
        // 998 instead of making a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 998, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The typed text is stored in the reply results under this key, so the code that reads the
        // reply must use the same string.
        String replyLabel = "KEY_NOTIFICATION_SEARCH";

        RemoteInput remoteInput = new RemoteInput.Builder(replyLabel)
                .setLabel(context.getString(R.string.notification_search_hint))
                .build();

        NotificationCompat.Action action2 =
                new NotificationCompat.Action.Builder(R.drawable.book_open_page_variant,
                        context.getString(R.string.notification_search), pendingIntent)
                        .addRemoteInput(remoteInput)
                        .setAllowGeneratedReplies(true)
                        .build();

        Intent notificationIntent2 = new Intent(context, MainActivity.class);
        notificationIntent2.putExtra("UseClipboard", true);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 999 and creates a
        // fresh one.
        PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 999, notificationIntent2, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            CharSequence name = context.getString(R.string.notification_search);
            // Its own channel, so that the daily idiom's channel keeps its high importance.
            NotificationChannel mChannel = new NotificationChannel(AppConstants.searchChannelId, name, NotificationManager.IMPORTANCE_MIN);
            notificationManager.createNotificationChannel(mChannel);
        }

        // build notification
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, AppConstants.searchChannelId)
                        .setPriority(NotificationCompat.PRIORITY_MIN)
                        .setSmallIcon(R.drawable.book_open_page_variant)
                        .setColor(context.getResources().getColor(R.color.brown_end))
                        .setAutoCancel(true)
                        .setShowWhen(false)
                        .setOnlyAlertOnce(true)
                        .addAction(action2);

        // The clipboard action is added after the search action, so it comes second in the action
        // row.
        builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, context.getString(R.string.notification_search_by_clipboard), pendingIntent2);

        // Posting again with id 1 replaces the earlier copy, and setOnlyAlertOnce stops repeated
        // posts from alerting again.
        notificationManager.notify(1, builder.build());
    }
}
