/*
 * Keeps a 24-hour "HH:mm" string, shows it as the summary and edits it in a TimePicker dialog. The
 * starting value is the persisted string or the XML default. The dialog is seeded by splitting the
 * string on ':', and on OK the picker's values are formatted back, offered to the change listener,
 * then persisted.
 */
package com.lorrovio.cantonesehomophonic.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * A time of day picked in a dialog and kept as "HH:mm" under the preference's key.
 */
public class TimePickerPreference extends DialogPreference {
    /**
     * Used until onSetInitialValue runs and as the fallback when nothing is persisted; any value
     * must split on ':' into two integers.
     */
    private String time = "13:00";
    private TimePicker picker;

    public TimePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getTime() {
        return time;
    }

    @Override
    public CharSequence getSummary() {
        return time;
    }

    @Override
    protected View onCreateDialogView() {
        picker = new TimePicker(getContext());
        picker.setIs24HourView(true);
        // "13:00" seeds hour 13 and minute 0; a value without ':' would throw here.
        picker.setCurrentHour(Integer.parseInt(time.split(":")[0]));
        picker.setCurrentMinute(Integer.parseInt(time.split(":")[1]));
        return picker;
    }

    /**
     * The new time is in place while the change listener runs, and is put back if it refuses.
     */
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (!positiveResult) {
            return;
        }
        String oldTime = time;
        // Zero-padded, with Locale.ENGLISH keeping ASCII digits: hour 7 and minute 5 give "07:05".
        time = String.format(Locale.ENGLISH, "%02d:%02d", picker.getCurrentHour(), picker.getCurrentMinute());
        if (callChangeListener(time)) {
            persistString(time);
            // Refreshes the shown summary with the new time.
            notifyChanged();
        } else {
            time = oldTime;
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // Restoring reads the persisted string, falling back to the current field.
        time = restorePersistedValue ? getPersistedString(time) : (String) defaultValue;
    }
}
