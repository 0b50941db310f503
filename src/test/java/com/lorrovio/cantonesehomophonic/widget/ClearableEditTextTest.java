/*
 * Robolectric test of ClearableEditText inside a bare Activity. It checks that the right compound
 * drawable appears only while the field is focused and has text. A tap at the right edge must
 * empty the field and notify the listener. The adapter count must follow the latest list given to
 * setIncrementalSearchList.
 */
package com.lorrovio.cantonesehomophonic.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClearableEditTextTest {

    @Test
    public void clearIconShowsWhileFocusedWithTextAndTappingItClearsAndTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClearableEditText field = new ClearableEditText(activity, null);
        activity.setContentView(field);
        boolean[] cleared = {false};
        field.setListener(() -> cleared[0] = true);

        field.setText("心事");
        // Index 2 of getCompoundDrawables is the right-hand drawable: the order is left, top,
        // right, bottom.
        assertNull("not focused", field.getCompoundDrawables()[2]);
        field.requestFocus();
        assertNotNull(field.getCompoundDrawables()[2]);

        // The layout gives the field a width of 300, so x = 299 lands on the right edge where the
        // icon sits.
        field.layout(0, 0, 300, 60);
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 299, 30, 0));
        assertEquals("", field.getText().toString());
        assertTrue(cleared[0]);
        assertNull(field.getCompoundDrawables()[2]);

        field.setIncrementalSearchList(Arrays.asList("heart", "hearth"));
        // A list that is replaced leaves only the new entries: one word gives a count of 1.
        field.setIncrementalSearchList(new ArrayList<>(Arrays.asList("heart")));
        assertEquals(1, field.getAdapter().getCount());
        List<String> words = new ArrayList<>(Arrays.asList("hearth", "heat"));
        field.setIncrementalSearchList(words);
        // Passing the same list object twice still yields 2 entries, not 4.
        field.setIncrementalSearchList(words);
        assertEquals(2, field.getAdapter().getCount());
    }
}
