/*
 * Shows a splash screen with a sliding logo and a typewriter-animated app name, then opens Main
 * and closes itself. If camera and phone-state permissions are both already granted, the launch is
 * posted on a handler with a 3500 ms delay. Otherwise the missing permissions are requested, and
 * Main opens when the result for that request code arrives, whatever the user answered. onDestroy
 * clears the handler so a delayed launch cannot run after the splash has gone.
 */
package com.demo.example.flashalerts;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.demo.example.R;

import java.util.ArrayList;
import java.util.List;

public class Splash extends AppCompatActivity {
    /**
     * Request code used by checkAndRequestPermissions and matched in onRequestPermissionsResult;
     * the two must agree, or the result is ignored and Main never opens.
     */
    private final int PERMISSION_READ_STATE = 1232;
    /**
     * Built during activity construction on the main thread, so posted runnables run on the UI
     * thread where starting an activity is allowed.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        ImageView logo = findViewById(R.id.textView1);
        Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        logo.setVisibility(View.VISIBLE);
        logo.startAnimation(slideDown);

        final Typewriter textView = findViewById(R.id.textView);
        textView.setCharacterDelay(100);

        final String animText = getString(R.string.app_name);
        textView.animateText(animText);

        // Both permissions must be granted to take the timed path; if either is missing, the
        // launch waits for the permission dialog's answer instead of the delay.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // The runnable is the only pending work on this handler, which is why onDestroy can
            // clear everything with a null token.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runLauncher();
                }
            }, 3500);
        } else{
            checkAndRequestPermissions();
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this request code is handled; a result with any other code falls through and
        // nothing launches.
        switch (requestCode) {
            case PERMISSION_READ_STATE: {
                // Every branch calls runLauncher, so Main opens on grant, denial, or an empty
                // result array. grantResults[0] is only the first requested permission: CAMERA
                // when it was missing, otherwise READ_PHONE_STATE.
                if ((grantResults.length > 0)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // permission was granted
                    if ((ContextCompat.checkSelfPermission(this,
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
                        runLauncher();
                    } else {
                        runLauncher();
                    }
                } else {
                    runLauncher();
                }
            }
        }
    }

    private void checkAndRequestPermissions() {
        // Order matters for grantResults: with both missing, index 0 is CAMERA and index 1 is
        // READ_PHONE_STATE.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};
        List<String> permissionsToBeRequired = new ArrayList<>();

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this,
                    permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToBeRequired.add(permission);
            }
        }
        // With nothing missing no dialog appears and no result callback comes, so Main would never
        // open; onCreate avoids this by calling here only when a permission is missing.
        if (!permissionsToBeRequired.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsToBeRequired.toArray(new String[permissionsToBeRequired.size()]), PERMISSION_READ_STATE);
        }
    }

    void runLauncher() {
        // Launch main activity
        Intent intent = new Intent(this, Main.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing back in Main does not
        // return here.
        finish();
        // Called after startActivity and finish so the fade replaces the default transition for
        // this switch.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }


    @Override
    public void onDestroy() {
        // Leaving the splash early cancels the pending launch of Main.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
