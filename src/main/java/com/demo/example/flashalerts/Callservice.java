/*
 * Blinks the camera torch while the service lives, driven by settings in the default shared
 * preferences. On Android O and later it first posts a minimal ongoing notification and enters the
 * foreground under id 1. onCreate stops the service at once when the battery limit is on and the
 * level is below the stored threshold, or when the quiet-hours window rejects the current time.
 * Otherwise it starts a Handler loop in which every run calls toggle and reschedules itself with
 * the delay toggle returns. onDestroy cancels notification 1, releases the camera helper and ends
 * the process.
 */
package com.demo.example.flashalerts;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraAccessException;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.demo.example.R;
import com.demo.example.flashalerts.Utilities.YadavCameraManager;

import java.util.Calendar;

public class Callservice extends Service {

    private int blinkCount = 1;
    private int currentDelay;
    private boolean flashOn = false;
    private SharedPreferences prefs;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returning START_STICKY asks the system to recreate the service if it is killed; all of
        // the flashing work starts in onCreate instead.
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public int getBatteryLevel() {
        // Reads the sticky battery broadcast without registering a receiver and turns it into a
        // percentage: level 45 of scale 100 gives 45, level 3 of scale 4 gives 75. Missing extras
        // fall back to 50.
        Intent intent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level == -1 || scale == -1) {
            return 50;
        }
        return (int) (((float) level / scale) * 100.0f);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        startInForeground();

        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        final boolean batteryLimitOn = prefs.getBoolean("b", false);
        // Example: with "b" true and "bat" at its default of 20, a battery level of 15 stops the
        // service before any flashing starts.
        if (batteryLimitOn && prefs.getInt("bat", 20) > getBatteryLevel()) {
            stopSelf();
        } else if (dndRun()) {
            try {
                YadavCameraManager.getInstance().init(Callservice.this);
                // Mode 1 blinks until the service is stopped from elsewhere; mode 2 stops after a
                // count read from "no". currentDelay is still 0 here, so the first run fires
                // immediately.
                if (prefs.getInt("call", 1) == 1) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // toggle runs before the next run is posted, so the torch stays
                                // on for "on" ms and off for "off" ms.
                                currentDelay = toggle();

                                handler.postDelayed(this, currentDelay);
                                Log.e("blink", "" + currentDelay);
                            } catch (Exception e) {
                            }
                        }
                    }, currentDelay);
                } else if (prefs.getInt("call", 1) == 2) {
                    final int no = prefs.getInt("no", 1);
                    final Handler handler2 = new Handler();
                    handler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Each run is one toggle, so no blinks take no * 2 runs. With no =
                                // 3 this matches on the sixth run, after the torch has been
                                // switched on three times and off twice.
                                if (blinkCount == no * 2) {
                                    stopService(new Intent(getBaseContext(), Callservice.class));
                                }
                                blinkCount += 1;
                                currentDelay = toggle();
                                handler2.postDelayed(this, currentDelay);
                                Log.e("blink", "" + currentDelay);
                            } catch (Exception e) {
                            }
                        }
                    }, currentDelay);
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        } else {

            stopSelf();
        }

    }

    /**
     * Flips the torch and returns how long the new state should last: the "off" time after
     * switching off, the "on" time after switching on, both defaulting to 500 ms.
     */
    public int toggle() {
        if (flashOn) {
            currentDelay = prefs.getInt("off", 500);
            turnOffFlash();
            flashOn = false;
        } else {
            currentDelay = prefs.getInt("on", 500);
            turnOnFlash();
            flashOn = true;
        }
        return currentDelay;
    }

    private void turnOnFlash() {
        try {
            YadavCameraManager.getInstance().turnOnFlash();
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        flashOn = true;
    }

    private void turnOffFlash() {
        try {
            YadavCameraManager.getInstance().turnOffFlash();
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        flashOn = false;
    }

    @Override
    public void onDestroy() {
        Log.e("Destroy", "on");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(1);
        }
        YadavCameraManager.getInstance().release();
        System.exit(0);
        super.onDestroy();
    }

    /**
     * Notification id 1 is used for both notify and startForeground, and it is the id that
     * onDestroy cancels.
     */
    private void startInForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String CHANNEL_ID = "CHANNEL_1";
            NotificationChannel notificationChannel = ApiHelper.newNotificationChannel(CHANNEL_ID, getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
            builder.setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.flash)
                    .setContentTitle(getResources().getString(R.string.app_name));
            notificationManager.notify(1, builder.build());
            startForeground(1, builder.build());
        }
    }

    // Decides from the stored on/off times whether flashing may run now when "dnd" is enabled
    Boolean dndRun() {
        if (!prefs.getBoolean("dnd", false)) {
            return true;
        }
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minuts = mcurrentTime.get(Calendar.MINUTE);
        int onth = prefs.getInt("onth", 6);
        int ontm = prefs.getInt("ontm", 0);
        int offth = prefs.getInt("offth", 18);
        int offtm = prefs.getInt("offtm", 0);
        Log.e("" + hour, "" + minuts);
        Log.e("" + onth, "" + ontm);
        Log.e("" + offth, "" + offtm);
        // The window runs from onth:ontm up to, but not including, offth:offtm on the same day.
        // With the defaults 6:00 and 18:00, the times 6:30 and 12:15 pass, while 18:00 and 5:59
        // fail. If the on hour is later than the off hour, no hour passes this test and the result
        // is false.
        if (hour >= onth && hour <= offth) {
            if (onth == hour) {
                if (ontm <= minuts) {
                    return true;
                }
            } else if (offth != hour || offtm > minuts) {
                return true;
            }
        }
        return false;
    }
}
