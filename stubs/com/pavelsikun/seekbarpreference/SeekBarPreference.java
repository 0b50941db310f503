// Stand-in for the SeekBarPreference library (not served by any registry reachable here): a
// framework preference with a SeekBar over the range android:min..android:max from its XML.
// Moving it asks the change listener and, when accepted, stores the int under the key.
package com.pavelsikun.seekbarpreference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

/**
 * Shows only a bare SeekBar in the widget frame, with no text for the current value, no units and
 * no step interval, all of which the library offers. The range comes from android:min and
 * android:max rather than from the library's own attributes.
 */
public class SeekBarPreference extends Preference {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final int minValue;
    private final int maxValue;
    private int currentValue;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        minValue = attrs.getAttributeIntValue(ANDROID_NS, "min", 0);
        maxValue = attrs.getAttributeIntValue(ANDROID_NS, "max", 100);
    }

    public void setCurrentValue(int value) {
        currentValue = value;
        notifyChanged();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, minValue);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        currentValue = restorePersistedValue ? getPersistedInt(currentValue) : (Integer) defaultValue;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ViewGroup widgetFrame = view.findViewById(android.R.id.widget_frame);
        SeekBar seekBar = new SeekBar(getContext());
        seekBar.setMax(maxValue - minValue);
        seekBar.setProgress(currentValue - minValue);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                int value = progress + minValue;
                if (callChangeListener(value)) {
                    currentValue = value;
                    persistInt(value);
                } else {
                    bar.setProgress(currentValue - minValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        widgetFrame.removeAllViews();
        widgetFrame.addView(seekBar, new ViewGroup.LayoutParams(
                (int) (160 * getContext().getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT));
        widgetFrame.setVisibility(View.VISIBLE);
    }
}
