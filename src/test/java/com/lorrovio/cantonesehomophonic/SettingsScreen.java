/*
 * A test driver for SettingActivity2, reached through MainActivity's drawer. It keeps the
 * MainActivity and the Intent that was started for a result, so that back() can return the
 * settings result to that same request. Helper methods first locate a row by its position
 * constant, then work the dialog or widget that the row opens, and idle() after each step.
 */
package com.lorrovio.cantonesehomophonic;

import static org.junit.Assert.*;
import static com.lorrovio.cantonesehomophonic.MainActivityTest.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TimePicker;

import com.lorrovio.cantonesehomophonic.setting.SettingActivity2;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The settings screen as the user reaches it: opened from the drawer item of a running
 * MainActivity, rows clicked by their position, left with the back key.
 */
class SettingsScreen {
    /**
     * These are list positions, not identifiers; they must match the order of rows in the settings
     * list.
     */
    static final int DATABASE = 0;
    static final int FONT_SIZE = 1;
    static final int CLOSE_AFTER_COPY = 2;
    static final int NOTIFICATION_SEARCH = 3;
    static final int REMINDER = 4;
    static final int REMINDER_TIME = 5;

    private final MainActivity main;
    private final Intent intent;
    final ActivityController<SettingActivity2> controller;
    final SettingActivity2 activity;

    SettingsScreen(MainActivity main) {
        this.main = main;
        // Robolectric only records the start, so the settings activity is built by hand from the
        // recorded Intent below.
        main.findViewById(R.id.menu_setting).performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Request code 0 is the request that back() answers.
        assertEquals(0, started.requestCode);
        intent = started.intent;
        controller = Robolectric.buildActivity(SettingActivity2.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private ListView list() {
        return activity.findViewById(android.R.id.list);
    }

    void click(int position) {
        // The click passes no view and id 0; only the position reaches the item-click listener.
        list().performItemClick(null, position, 0);
        idle();
    }

    void pickDatabase(int index) {
        click(DATABASE);
        // The item index is a position in the database dialog; SettingsTest expects 0 to store
        // "HK_VIEW" and 1 to store "TW_VIEW".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    void setFontSize(int size) {
        // A fresh row is built from the adapter. The seek bar progress is the size minus 12, so a
        // size of 30 sets progress 18.
        View row = list().getAdapter().getView(FONT_SIZE, null, list());
        MainActivityTest.find(row, SeekBar.class).setProgress(size - 12);
        idle();
    }

    void setReminderTime(int hour, int minute) {
        click(REMINDER_TIME);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The TimePicker is found inside the dialog's decor view, and the positive button confirms
        // it.
        TimePicker picker = MainActivityTest.find(dialog.getWindow().getDecorView(), TimePicker.class);
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Back key, the screen goes away, and MainActivity gets its result for request 0. */
    void back() {
        activity.onBackPressed();
        // The activity goes through its full lifecycle before the result is read, so anything it
        // sets while closing is included.
        controller.pause().stop().destroy();
        // MainActivity receives the result code and Intent that the settings activity set, matched
        // by the original Intent.
        shadowOf(main).receiveResult(intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        idle();
    }
}
