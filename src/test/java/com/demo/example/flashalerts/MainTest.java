/*
 * Drives the home screen and checks that each control writes the key and value the flash code
 * reads, with the offsets and formats Main applies. It also checks that the battery row opens the
 * battery screen and closes Main.
 */
package com.demo.example.flashalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.demo.example.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTimePickerDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void controlsStoreWhatTheFlashReadsAndTheBatteryRowOpensBattery() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        SwitchCompat ring = main.findViewById(R.id.ring);
        SwitchCompat batteryRule = main.findViewById(R.id.b);
        // Defaults with nothing stored: "ring" is on, the battery rule is off and the flash-on
        // time is 500 ms.
        assertTrue(ring.isChecked());
        assertFalse(batteryRule.isChecked());
        assertEquals("Flash on: 500 ms", ((TextView) main.findViewById(R.id.on_text)).getText().toString());

        ring.setChecked(false);
        batteryRule.setChecked(true);
        ((SeekBar) main.findViewById(R.id.on)).setProgress(150);
        ((SeekBar) main.findViewById(R.id.no)).setProgress(2);
        assertFalse(prefs.getBoolean("ring", true));
        assertTrue(prefs.getBoolean("b", false));
        assertEquals(200, prefs.getInt("on", 500));
        assertEquals(3, prefs.getInt("no", 1));
        assertEquals("Flash on: 200 ms", ((TextView) main.findViewById(R.id.on_text)).getText().toString());

        TextView offTime = main.findViewById(R.id.off_time);
        assertEquals("Flash until 18:00", offTime.getText().toString());
        offTime.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowTimePickerDialog.getLatestDialog();
        // updateTime only moves the picker. The positive button delivers onTimeSet, which stores
        // 21 and 5 and shows 21:05 with the minute zero-padded.
        picker.updateTime(21, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(21, prefs.getInt("offth", 18));
        assertEquals(5, prefs.getInt("offtm", 0));
        assertEquals("Flash until 21:05", offTime.getText().toString());

        main.findViewById(R.id.battery_row).performClick();
        assertEquals(battery.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Main finishes as the battery screen opens, and Back on that screen opens a new Main.
        assertTrue(main.isFinishing());
    }
}
