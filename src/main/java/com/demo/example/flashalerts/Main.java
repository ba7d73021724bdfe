/*
 * Binds every control on the home screen to a default shared preference. Each control first shows
 * the stored value, or its default when nothing is stored, and every change is committed at once.
 * Switches store booleans, seek bars store progress plus a minimum, and time rows store an hour
 * and a minute under two keys. Once the controls are bound, onCreate asks BackgroundManager to
 * register its receivers and set its alarms.
 */
package com.demo.example.flashalerts;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.demo.example.R;

/**
 * The home screen: each control writes a preference that Callreciver, Callservice or
 * NotificationService reads, with the same default.
 */
public class Main extends AppCompatActivity {
    /**
     * Points at the Main created last; onDestroy clears it only while it still points at the
     * screen being destroyed.
     */
    public static Main instance;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.home);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        bindSwitch(R.id.enablef, "enablef", true);
        bindSwitch(R.id.incomingcall, "incomingcall", true);
        bindSwitch(R.id.ring, "ring", true);
        bindSwitch(R.id.vib, "vib", true);
        bindSwitch(R.id.silent, "silent", true);
        bindSwitch(R.id.b, "b", false);
        bindSwitch(R.id.dnd, "dnd", false);
        // Each SeekBar stores progress + its minimum, so no flash lasts 0 ms and a notification
        // blinks at least once.
        bindSeekBar(R.id.on, R.id.on_text, R.string.on_ms, "on", 500, 50);
        bindSeekBar(R.id.off, R.id.off_text, R.string.off_ms, "off", 500, 50);
        bindSeekBar(R.id.no, R.id.no_text, R.string.blinks, "no", 1, 1);
        bindTime(R.id.on_time, R.string.on_time, "onth", 6, "ontm", 0);
        bindTime(R.id.off_time, R.string.off_time, "offth", 18, "offtm", 0);
        bindScreen(R.id.battery_row, battery.class);
        bindScreen(R.id.apps_row, flashActivity.class);

        BackgroundManager.getInstance().init(getApplicationContext()).startReciver();
        BackgroundManager.getInstance().init(getApplicationContext()).startAlarmManager();
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only when it still points at this screen, so an older Main being
        // destroyed cannot clear a later one that has already stored itself.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Shows the stored boolean for key, or defaultValue when none is stored, and writes every
     * toggle back under the same key.
     */
    private void bindSwitch(int id, final String key, boolean defaultValue) {
        SwitchCompat control = findViewById(id);
        control.setChecked(preferences.getBoolean(key, defaultValue));
        control.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // commit stores the value and writes it to disk before returning.
                preferences.edit().putBoolean(key, checked).commit();
            }
        });
    }

    /**
     * The bar's progress starts at zero, so the stored value is progress + minimum. With the on
     * bar, a stored 500 and minimum 50 put the thumb at 450, and dragging to 150 stores and shows
     * 200. format is a string resource that takes one integer.
     */
    private void bindSeekBar(int id, int textId, final int format, final String key, int defaultValue, final int minimum) {
        final TextView text = findViewById(textId);
        SeekBar seekBar = findViewById(id);
        int value = preferences.getInt(key, defaultValue);
        text.setText(getString(format, value));
        // Subtracting minimum undoes the addition in onProgressChanged, so reopening the screen
        // puts the thumb back where it was left.
        seekBar.setProgress(value - minimum);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                text.setText(getString(format, progress + minimum));
                // Every progress change is committed, including one set from code, because
                // fromUser is not checked.
                preferences.edit().putInt(key, progress + minimum).commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    /**
     * Shows the stored hour and minute through a two-argument format resource and lets a tap pick
     * a new time. With nothing stored, the off row is built from 18 and 0.
     */
    private void bindTime(int id, final int format, final String hourKey, final int defaultHour, final String minuteKey, final int defaultMinute) {
        final TextView text = findViewById(id);
        text.setText(getString(format, preferences.getInt(hourKey, defaultHour), preferences.getInt(minuteKey, defaultMinute)));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens at the stored time, read again on each tap so it shows the last
                // choice; the final true selects the 24-hour picker.
                new TimePickerDialog(Main.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker picker, int hour, int minute) {
                        // Both keys go into one commit, so no reader sees a new hour with an old
                        // minute.
                        preferences.edit().putInt(hourKey, hour).putInt(minuteKey, minute).commit();
                        text.setText(getString(format, hour, minute));
                    }
                }, preferences.getInt(hourKey, defaultHour), preferences.getInt(minuteKey, defaultMinute), true).show();
            }
        });
    }

    // Like Splash, Main finishes as it opens the next screen; that screen's Back opens a new Main.
    private void bindScreen(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // overridePendingTransition applies to the switch just requested, so it has to
                // follow startActivity and finish.
                startActivity(new Intent(Main.this, screen));
                finish();
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });
    }
}
