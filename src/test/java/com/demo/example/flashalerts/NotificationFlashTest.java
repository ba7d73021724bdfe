/*
 * Checks the notification path. Only packages stored as "Lock" start Callservice with "call" 2,
 * and the "noti" switch blocks even those. A service started with "call" 2 blinks "no" times and
 * then stops itself.
 */
package com.demo.example.flashalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraManager;
import android.os.Process;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class NotificationFlashTest {

    /**
     * Builds a posted notification from packageName for the current user; NotificationService
     * reads only its package name.
     */
    private static StatusBarNotification from(String packageName) {
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, 0,
                new Notification(), Process.myUserHandle(), System.currentTimeMillis());
    }

    @Test
    public void onlyAChosenAppsNotificationStartsTheFlash() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // "com.zed" holds its own package name, the value an unchecked row stores, so it must not
        // flash.
        prefs.edit().putString("com.acme", "Lock").putString("com.zed", "com.zed").commit();
        NotificationService listener = Robolectric.setupService(NotificationService.class);

        listener.onNotificationPosted(from("com.zed"));
        assertNull(shadowApp.getNextStartedService());

        listener.onNotificationPosted(from("com.acme"));
        assertEquals(2, prefs.getInt("call", 0));
        assertEquals(Callservice.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

        // Even with "enablef" still at its default of on, turning "noti" off blocks a chosen app.
        prefs.edit().putBoolean("noti", false).commit();
        listener.onNotificationPosted(from("com.acme"));
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void callserviceBlinksTheStoredCountThenAsksToStop() {
        Application app = RuntimeEnvironment.getApplication();
        CameraManager cameras = CallFlashTest.addFlashCamera(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("call", 2).putInt("no", 2).commit();
        Callservice service = Robolectric.setupService(Callservice.class);
        int blinks = 0;
        boolean lit = false;
        Intent stopped = null;
        // Samples the torch every 500 ms, the default on and off times, for at most 20 samples. A
        // change from off to on counts as a blink, and the loop ends once the service has asked to
        // stop.
        for (int step = 0; step < 20 && stopped == null; step++) {
            CallFlashTest.idle(step == 0 ? 0 : 500);
            boolean on = shadowOf(cameras).getTorchMode("0");
            if (on && !lit) {
                blinks++;
            }
            lit = on;
            stopped = shadowOf(service).getNextStoppedService();
        }
        assertEquals(Callservice.class.getName(), stopped.getComponent().getClassName());
        assertEquals(2, blinks);
        // "no" 2 must give exactly two blinks, and the torch must be dark when the service stops.
        assertFalse(lit);
    }
}
