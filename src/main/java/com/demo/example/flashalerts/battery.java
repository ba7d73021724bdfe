/*
 * Lets the user pick a battery percentage on a slider and saves it at once in default shared
 * preferences under "bat". Slider progress counts from zero while the saved value counts from one,
 * so progress is shifted by one in both directions. The action bar shows a custom title view. Back
 * and the home button both return to Main with a fade.
 */
package com.demo.example.flashalerts;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.demo.example.R;

public class battery extends AppCompatActivity{
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    TextView percentText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        View view =  LayoutInflater.from(this).inflate(R.layout.tittle, null);
        TextView headerTitle = view.findViewById(R.id.title);

        headerTitle.setText(R.string.battery_percent);
        getSupportActionBar().setCustomView(view);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // One editor is kept for the activity's life and reused by every slider change.
        editor = preferences.edit();

        TextView batteryText = findViewById(R.id.textView1);
        percentText = findViewById(R.id.textView2);
        SeekBar seekBar = findViewById(R.id.seekBar1);
        // "bat" defaults to 20 when nothing has been saved yet; the slider sits one below it, as
        // the listener saves progress + 1.
        seekBar.setProgress(preferences.getInt("bat", 20) - 1);
        percentText.setText(preferences.getInt("bat", 20)+"%");

        // The listener is attached after the initial setProgress, so restoring the saved value
        // does not write it back.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar bar) {

            }

            public void onStartTrackingTouch(SeekBar bar) {

            }

            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Example: progress 0 shows and saves 1%, progress 49 saves 50%; a saved value
                // below 1 cannot come from this slider.
                percentText.setText(Integer.toString(progress+1) + "%");
                editor.putInt("bat", progress+1);
                // commit writes synchronously on every change, so each intermediate value while
                // dragging is saved, not only the final one.
                editor.commit();

            }
        });

    }
    
    @Override
    public void onBackPressed() {
        // Main is opened before the default back handling finishes this screen, so back always
        // lands on a fresh Main.
        startActivity(new Intent(getApplicationContext(), Main.class));
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                startActivity(new Intent(getApplicationContext(), Main.class));
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                // Unlike back, the home button finishes explicitly, since returning true skips the
                // default handling.
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
