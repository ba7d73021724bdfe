/*
 * Checks the splash screen by starting whatever activity the manifest marks as launcher, not the
 * splash class by name. With camera and phone-state permissions already granted, it checks the
 * typed-out name and that Main opens at 3.5 s. Without them, it checks the permission request and
 * that only its result opens Main. Both tests drive time through the main looper.
 */
package com.demo.example.flashalerts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.widget.TextView;

import com.demo.example.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The app's start as the launcher does it; also the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /** Starts the activity that the manifest names as launcher, as the phone's launcher would. */
    static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher's class comes from the intent's component name, and asSubclass fails if
        // that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void withPermissionsTheNameTypesOutAndMainOpensAfterThreeAndAHalfSeconds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting both permissions before launch takes the splash down the timer path instead of
        // the request path.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // Taken before launch so the later idle reaches 3490 ms after this point, not after setup
        // has finished.
        long start = SystemClock.uptimeMillis();
        Activity splash = launch();
        ShadowActivity shadow = shadowOf(splash);
        TextView name = splash.findViewById(R.id.textView);

        // The name types out one more character each 100 ms.
        String typed = name.getText().toString();
        // "Flash Alerts" has 12 characters, so a shorter prefix shows the typing has started but
        // not finished.
        assertTrue(typed, typed.length() < 12 && "Flash Alerts".startsWith(typed));
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Flash Alerts".substring(0, typed.length() + 1), name.getText().toString());

        // If 150 ms have passed since start, this idles 3340 ms, stopping 10 ms short of 3.5 s.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(start + 3490 - SystemClock.uptimeMillis()));
        assertEquals("Flash Alerts", name.getText().toString());
        assertNull(shadow.getNextStartedActivity());

        // The extra 110 ms carries time past the 3.5 s mark.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(110));
        assertEquals(Main.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutPermissionsSplashAsksForBothAndTheResultOpensMain() throws Exception {
        Activity splash = launch();
        ShadowActivity shadow = shadowOf(splash);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(1232, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        // The permission request itself is recorded as a started activity, and reading it here
        // clears it before the null check below.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadow.getNextStartedActivity());

        // Main opens even when both permissions are denied.
        splash.onRequestPermissionsResult(1232, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(Main.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
