/*
 * Robolectric tests for the search notification. Each test turns notification search on, starts
 * MainActivity, and takes the actions from notification id 1. It then replays the Intents saved
 * inside those actions' PendingIntents, with no system involved. Action 0 gets an inline reply
 * attached and launches a new activity. Action 1 is sent to the activity that is already running,
 * once before and once after the clipboard holds text. Each check reads the search box through
 * SettingsTest.searchText.
 */
package com.lorrovio.cantonesehomophonic;

import static com.lorrovio.cantonesehomophonic.MainActivityTest.idle;
import static com.lorrovio.cantonesehomophonic.SettingsTest.notifications;
import static com.lorrovio.cantonesehomophonic.SettingsTest.searchText;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.core.app.RemoteInput;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class NotificationSearchTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> running;

    @Before
    public void setUp() {
        // AsyncTask work runs inline on the calling thread, so after idle() any background result
        // has already been applied and can be asserted.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts the app with notification search on and returns its notification's actions. */
    private Notification.Action[] startWithSearchNotification() {
        // commit() writes synchronously, so the flag is stored before the activity reads its
        // preferences during setup().
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("Pref_EnableNotificationSearch", true).commit();
        running = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        idle();
        // The returned actions are indexed by position: the tests use 0 as the reply-search action
        // and 1 as the clipboard action.
        return notifications().getNotification(1).actions;
    }

    @Test
    public void inlineReplyIsPutInTheSearchBox() {
        Notification.Action search = startWithSearchNotification()[0];
        // The Intent wrapped by the PendingIntent is recovered so it can be delivered directly.
        Intent reply = shadowOf(search.actionIntent).getSavedIntent();
        String key = search.getRemoteInputs()[0].getResultKey();
        assertEquals("KEY_NOTIFICATION_SEARCH", key);
        Bundle typed = new Bundle();
        typed.putCharSequence(key, "一心一意");
        // Attaches the Bundle as remote-input results, as the system does after a reply, under the
        // same key the app reads.
        RemoteInput.addResultsToIntent(new RemoteInput[] {new RemoteInput.Builder(key).build()}, reply, typed);

        // A separate activity is built from the reply Intent; the one in running is not used here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, reply).setup().get();
        idle();

        assertEquals("一心一意", searchText(main));
    }

    @Test
    public void clipboardActionReachesTheRunningAppThroughANewIntent() {
        Intent useClipboard = shadowOf(startWithSearchNotification()[1].actionIntent).getSavedIntent();

        // Nothing copied yet: the box is left as it is.
        running.newIntent(useClipboard);
        idle();
        // An empty clipboard leaves the box at its initial empty text.
        assertEquals("", searchText(running.get()));

        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("copied", "水深"));
        running.newIntent(useClipboard);
        idle();
        assertEquals("水深", searchText(running.get()));
    }
}
