/*
 * End-to-end Robolectric tests of the settings. Each test starts MainActivity from a launcher
 * Intent, changes rows through SettingsScreen, and leaves with back(). It then checks both the
 * stored preferences and their effects: the dictionary reading of a character, notification id 1,
 * the next alarm time, and the idiom row text size. The static helpers startMain, notifications
 * and searchText are also used by other tests.
 */
package com.lorrovio.cantonesehomophonic;

import static com.lorrovio.cantonesehomophonic.SettingsScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorrovio.cantonesehomophonic.dictionary.CharacterEntry;
import com.lorrovio.cantonesehomophonic.dictionary.DictionaryHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Before
    public void setUp() {
        // AsyncTask work runs inline, so after idle() the effects of a changed setting can be
        // asserted.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static MainActivity startMain() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        return MainActivityTest.start(intent);
    }

    static ShadowNotificationManager notifications() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    static String searchText(MainActivity main) {
        return MainActivityTest.searchScreen(main).searchView.getTextOnly().toString();
    }

    private String soundOf(String character) {
        DictionaryHelper helper = new DictionaryHelper(context);
        // The first reading's fullSound depends on which database is selected: "sam1" under
        // HK_VIEW, "ㄒㄧㄣ" under TW_VIEW in these tests.
        String sound = CharacterEntry.findByCharacter(helper, character).readings.get(0).fullSound;
        // A new helper is opened and closed for each lookup.
        helper.close();
        return sound;
    }

    @Test
    public void changedSettingsAreSavedAndTakeEffectOnReturn() {
        MainActivity main = startMain();
        // Before any change, the reading comes from the HK_VIEW data.
        assertEquals("sam1", soundOf("心"));

        SettingsScreen screen = new SettingsScreen(main);
        screen.pickDatabase(1);
        screen.setFontSize(30);
        screen.click(CLOSE_AFTER_COPY);
        screen.click(NOTIFICATION_SEARCH);
        screen.setReminderTime(7, 5);
        // The time is set first, so when the reminder is switched on again the new schedule uses
        // 07:05.
        screen.click(REMINDER);
        screen.click(REMINDER);
        screen.back();

        assertEquals("TW_VIEW", prefs.getString("Pref_Database", null));
        assertEquals(30, prefs.getInt("Pref_FontSize", 0));
        assertTrue(prefs.getBoolean("Pref_CloseAppAfterCopy", false));
        assertTrue(prefs.getBoolean("Pref_EnableNotificationSearch", false));
        assertTrue(prefs.getBoolean("Pref_DailyIdiomReminder", false));
        assertEquals("07:05", prefs.getString("Pref_DailyIdiomReminderTime", null));

        // Switched back on, the reminder is set again at the new time.
        Calendar alarm = Calendar.getInstance();
        // The next scheduled alarm's trigger time is read back as a local Calendar to compare its
        // hour and minute.
        alarm.setTimeInMillis(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(7, alarm.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, alarm.get(Calendar.MINUTE));

        assertEquals("ㄒㄧㄣ", soundOf("心"));
        assertNotNull(notifications().getNotification(1));
        // 30 dp is converted with the activity's display metrics, because getTextSize returns
        // pixels.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, main.getResources().getDisplayMetrics());
        // A small tolerance absorbs float rounding from the conversion.
        assertEquals(px, idiomRowTextSize(main), 0.01f);
    }

    @Test
    public void backToHongKongAndNotificationSearchOffUndoesBoth() {
        // The test starts from the opposite state to the first test's defaults, so that switching
        // back can be seen.
        prefs.edit().putString("Pref_Database", "TW_VIEW").putBoolean("Pref_EnableNotificationSearch", true).commit();
        MainActivity main = startMain();
        assertEquals("ㄒㄧㄣ", soundOf("心"));
        assertNotNull(notifications().getNotification(1));

        SettingsScreen screen = new SettingsScreen(main);
        screen.pickDatabase(0);
        screen.click(NOTIFICATION_SEARCH);
        screen.back();

        assertEquals("HK_VIEW", prefs.getString("Pref_Database", null));
        assertFalse(prefs.getBoolean("Pref_EnableNotificationSearch", true));
        assertEquals("sam1", soundOf("心"));
        // Turning notification search off removes notification 1.
        assertNull(notifications().getNotification(1));
    }

    /** Text size of the idiom-of-the-day row on the first starting page. */
    private static float idiomRowTextSize(MainActivity main) {
        // The first ResultListFragment found is taken as the starting page.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ResultListFragment) {
                ListView list = fragment.getView().findViewById(R.id.content_main_listview);
                // Row 0 is built fresh by the adapter, so it reflects the current font size.
                View row = list.getAdapter().getView(0, null, list);
                return ((TextView) row.findViewById(R.id.item)).getTextSize();
            }
        }
        // Fails the test if no ResultListFragment is attached.
        throw new AssertionError("no result page");
    }
}
