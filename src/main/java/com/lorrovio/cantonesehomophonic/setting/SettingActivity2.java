/*
 * Settings screen built from the pref_general XML on top of the AppCompat delegate base. onCreate
 * copies each value from the shared AppSettings into its preference widget and then registers this
 * activity as the change listener. onPreferenceChange writes each edit back into AppSettings,
 * updates the summaries, schedules or cancels the daily reminder alarm, and refreshes the list.
 * onPause saves the settings, and going back returns result flags to the activity that called
 * start.
 */
package com.lorrovio.cantonesehomophonic.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.MenuItem;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lorrovio.cantonesehomophonic.R;
import com.lorrovio.cantonesehomophonic.alarm.DailyAlarmScheduler;
import com.pavelsikun.seekbarpreference.SeekBarPreference;

public class SettingActivity2 extends DelegatePreferenceActivity
        implements Preference.OnPreferenceChangeListener {

    /**
     * This is the same object other screens read, so edits show up there without another load.
     */
    private AppSettings settings = AppSettings.getInstance();

    /**
     * Sent back to the caller in the result extras; the code shown here leaves them false.
     */
    private boolean colorChanged = false;
    private boolean needRestart = false;
    private boolean appLanguageChanged = false;

    /**
     * Packs the flags into a RESULT_OK intent for the startActivityForResult caller in start.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        i.putExtra("Ret_NeedRestart", false);
        i.putExtra("Ret_ColorChanged", colorChanged);
        i.putExtra("Ret_AppLanguageChanged", appLanguageChanged);
        setResult(RESULT_OK, i);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_general);

        // These casts depend on the XML declaring each key with the matching preference class;
        // otherwise a ClassCastException is thrown here.
        SeekBarPreference fontSize = (SeekBarPreference) findPreference("Pref_FontSize");

        fontSize.setCurrentValue(settings.fontSize);
        updateFontSizeSummary(fontSize, settings.fontSize);

        ListPreference listBoxDatabase = (ListPreference) findPreference("Pref_Database");
        int index = listBoxDatabase.findIndexOfValue(settings.database);
        // findIndexOfValue returns -1 when the stored database is not among the entry values, and
        // the summary is then cleared to null.
        listBoxDatabase.setSummary(index >= 0 ? listBoxDatabase.getEntries()[index] : null);

        SwitchPreference checkboxCloseAfterCopy = (SwitchPreference) findPreference("Pref_CloseAppAfterCopy");
        checkboxCloseAfterCopy.setChecked(settings.closeAppAfterCopy);

        SwitchPreference enableNotificationSearch = (SwitchPreference) findPreference("Pref_EnableNotificationSearch");
        // The notification-search switch is kept only on API 24 (N) and above; below that it is
        // removed from the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            enableNotificationSearch.setChecked(settings.enableNotificationSearch);
        } else {
            getPreferenceScreen().removePreference(enableNotificationSearch);
        }

        SwitchPreference dailyIdiomReminder = (SwitchPreference) findPreference("Pref_DailyIdiomReminder");
        dailyIdiomReminder.setChecked(settings.dailyIdiomReminder);

        TimePickerPreference dailyIdiomReminderTime = (TimePickerPreference) findPreference("Pref_DailyIdiomReminderTime");
        dailyIdiomReminderTime.setSummary(settings.dailyIdiomReminderTime);

        // bindChangeListener skips keys it cannot find, which covers the notification-search
        // preference removed on older APIs.
        bindChangeListener("Pref_Database");
        bindChangeListener("Pref_FontSize");
        bindChangeListener("Pref_CloseAppAfterCopy");
        bindChangeListener("Pref_EnableNotificationSearch");
        bindChangeListener("Pref_DailyIdiomReminder");
        bindChangeListener("Pref_DailyIdiomReminderTime");
    }

    /**
     * A missing key is ignored instead of throwing.
     */
    private void bindChangeListener(String key) {
        Preference pref = findPreference(key);
        if (pref != null) {
            pref.setOnPreferenceChangeListener(this);
        }
    }

    /**
     * Forces the list to redraw so that summaries changed in onPreferenceChange appear at once.
     * Failures, such as an adapter that is not a BaseAdapter, are ignored.
     */
    private void refreshList() {
        ListView listView = findViewById(android.R.id.list);
        if (listView != null) {
            try {
                BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception errRefresh) {}
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up button goes through onBackPressed, so the result intent is set on that
        // path too.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Shows the app name at the chosen font size as a preview
    private void updateFontSizeSummary(SeekBarPreference seekBarPreference, int value) {
        Context context = seekBarPreference.getContext();
        String text = context.getResources().getString(R.string.app_name);

        Spannable spannable = new SpannableString(text);

        // The true flag makes the size density-independent, so a value of 20 renders at 20dp. The
        // span covers the whole app name.
        spannable.setSpan(new AbsoluteSizeSpan(value, true),
                0, text.length(), 0);

        seekBarPreference.setSummary(spannable);
    }

    /**
     * Request code 0; the caller receives the result extras in its onActivityResult.
     */
    public static void start(Activity activity) {
        activity.startActivityForResult(
                new Intent(activity, SettingActivity2.class), 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause persists edits however the screen is left, including back and up.
        settings.save(this);
    }

    /**
     * Keys are matched ignoring case. Returning true lets the preference store the new value as
     * well.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();

        if (key.equalsIgnoreCase("Pref_FontSize")) {
            SeekBarPreference fontSize = (SeekBarPreference)preference;
            // The seek bar reports an Integer, so the cast and the parse of its text give the same
            // number.
            settings.fontSize = (int)newValue;
            updateFontSizeSummary(fontSize, Integer.parseInt(newValue.toString()));
        } else if (key.equalsIgnoreCase("Pref_Database")) {
            ListPreference listBox = (ListPreference)preference;
            int index = listBox.findIndexOfValue(newValue.toString());

            this.settings.database = newValue.toString();
            preference.setSummary(index >= 0 ? listBox.getEntries()[index] : null);
        } else if (key.equalsIgnoreCase("Pref_CloseAppAfterCopy")) {
            this.settings.closeAppAfterCopy = (boolean)newValue;
        } else if (key.equalsIgnoreCase("Pref_EnableNotificationSearch")) {
            this.settings.enableNotificationSearch = (boolean)newValue;
        } else if (key.equalsIgnoreCase("Pref_DailyIdiomReminder")) {
            this.settings.dailyIdiomReminder = (boolean)newValue;
            updateDailyIdiomAlarm();
        } else if (key.equalsIgnoreCase("Pref_DailyIdiomReminderTime")) {
            // Both the summary and the stored time come from the preference's own state.
            TimePickerPreference dailyIdiomReminderTime = (TimePickerPreference) preference;
            preference.setSummary(dailyIdiomReminderTime.getSummary());
            this.settings.dailyIdiomReminderTime = dailyIdiomReminderTime.getTime();
            // Runs after the field is set because updateDailyIdiomAlarm branches on
            // settings.dailyIdiomReminder.
            updateDailyIdiomAlarm();
        }

        refreshList();
        return true;
    }

    /**
     * Turning the reminder on schedules the daily alarm again, and turning it off cancels it.
     */
    private void updateDailyIdiomAlarm() {
        if (settings.dailyIdiomReminder) {
            DailyAlarmScheduler.schedule(this, false);
        } else {
            DailyAlarmScheduler.cancelAlarm(this);
        }
    }
}
