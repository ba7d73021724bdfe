/*
 * Checks the battery screen: it starts at the default level of 20%, its seek bar offers 100
 * positions and stores the shown level under "bat", and Back opens Main and finishes.
 */
package com.demo.example.flashalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.demo.example.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatteryTest {

    @Test
    public void seekBarStoresTheLevelAndBackOpensMain() {
        battery screen = Robolectric.buildActivity(battery.class).setup().get();
        TextView percent = screen.findViewById(R.id.textView2);
        SeekBar seekBar = screen.findViewById(R.id.seekBar1);
        assertEquals("20%", percent.getText().toString());
        assertEquals(100, seekBar.getMax() + 1);

        // The level is progress plus a minimum of 1, so progress 29 stores and shows 30.
        seekBar.setProgress(29);
        assertEquals(30, PreferenceManager.getDefaultSharedPreferences(screen).getInt("bat", 20));
        assertEquals("30%", percent.getText().toString());

        screen.onBackPressed();
        assertEquals(Main.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
