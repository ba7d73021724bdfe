/*
 * Exercises the call path under Robolectric. A ringing broadcast stores "call" 1, opens Transpaent
 * and starts Callservice, and the idle state stops the service. The other tests start Callservice
 * directly against a fake back camera and step the main looper's clock to check blink timing, the
 * battery cutoff and the time window.
 */
package com.demo.example.flashalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.demo.example.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CallFlashTest {
    private Application app;
    private SharedPreferences prefs;

    /** Gives the phone a back camera with a flash, id "0", and returns the camera manager. */
    static CameraManager addFlashCamera(Context context) {
        CameraManager cameras = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", characteristics);
        return cameras;
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task that falls due, so the
     * torch can be checked at exact points in a blink cycle.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private void phoneState(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        // Idling runs the receiver, which is delivered on the main looper, before the test checks
        // its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ringingStartsTheFlashUnlessItsRingerSwitchIsOffAndIdleStopsIt() {
        ShadowApplication shadowApp = shadowOf(app);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        // A call stores 1, where a posted notification stores 2.
        assertEquals(1, prefs.getInt("call", 0));
        assertEquals(Transpaent.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        assertEquals(Callservice.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(Callservice.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());

        // Turning off "ring" alone suppresses the start, while "enablef" and "incomingcall" keep
        // their defaults.
        prefs.edit().putBoolean("ring", false).commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void callserviceShowsItsNotificationAndBlinksOnAndOffForTheStoredTimes() {
        CameraManager cameras = addFlashCamera(app);
        prefs.edit().putInt("on", 200).putInt("off", 300).commit();
        Callservice service = Robolectric.setupService(Callservice.class);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.drawable.flash, notification.getSmallIcon().getResId());

        // Timing with on 200 and off 300: the torch lights at 0, is still lit at 199, goes dark at
        // 200, is still dark at 499 and lights again at 500. One cycle therefore lasts on + off
        // milliseconds.
        idle(0);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        idle(199);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        idle(1);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        idle(299);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        idle(1);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void underTheBatteryLevelCallserviceStopsWithoutFlashing() throws Exception {
        CameraManager cameras = addFlashCamera(app);
        // The torch is switched off first, so the final check shows that nothing lit it during the
        // 2000 ms.
        cameras.setTorchMode("0", false);
        prefs.edit().putBoolean("b", true).putInt("bat", 30).commit();
        // Level 25 on a scale of 100 is 25%, below the stored threshold of 30. It is sent sticky
        // so it can still be read after the broadcast has gone out.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 25).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Callservice service = Robolectric.setupService(Callservice.class);
        assertTrue(shadowOf(service).isStoppedBySelf());
        idle(2000);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    /** Starts Callservice with the local clock at {@code hour}:{@code minute} and tells whether it flashed. */
    private boolean flashesAt(CameraManager cameras, int hour, int minute) {
        long day = 24 * 60 * 60 * 1000;
        // Picks a zone offset that makes local time hour:minute now; centring on half a day keeps
        // the offset between −12 h and +12 h. Example for 6:30: the target is 23,400,000 ms. If
        // UTC is 10:00 into its day (36,000,000), the difference is −12,600,000, plus 43,200,000
        // gives 30,600,000, and floorMod leaves 30,600,000. Minus 43,200,000 gives −12,600,000 ms,
        // which is UTC−3:30, and 10:00 − 3:30 is 6:30.
        long offset = Math.floorMod((hour * 60 + minute) * 60000 - System.currentTimeMillis() + day / 2, day) - day / 2;
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "local"));
        try {
            Robolectric.setupService(Callservice.class);
        } finally {
            TimeZone.setDefault(zone);
        }
        idle(0);
        return shadowOf(cameras).getTorchMode("0");
    }

    @Test
    public void theTimeRuleFlashesOnlyFromTheOnTimeUntilTheOffTime() throws Exception {
        CameraManager cameras = addFlashCamera(app);
        cameras.setTorchMode("0", false);
        // With "dnd" on and the on and off times left at their defaults of 6:00 and 18:00, 3:00
        // falls outside the window and 6:30 inside it.
        prefs.edit().putBoolean("dnd", true).commit();
        assertFalse(flashesAt(cameras, 3, 0));
        assertTrue(flashesAt(cameras, 6, 30));
    }
}
