/*
 * Listens for posted notifications. When flashing and notification flashing are both on and the
 * posting app's package is stored with the value "Lock", it sets "call" to 2 and starts
 * Callservice in the foreground.
 */
package com.demo.example.flashalerts;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.core.content.ContextCompat;

/**
 * Flashes for each notification posted by an app that flashActivity stored as "Lock".
 */
public class NotificationService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String packageName = sbn.getPackageName();
        // Both switches default to on. An app with no stored entry reads back its own package
        // name, which is not "Lock", so apps nobody chose do not flash.
        if (prefs.getBoolean("enablef", true) && prefs.getBoolean("noti", true)
                && prefs.getString(packageName, packageName).equals("Lock")) {
            // "call" 2 makes Callservice blink "no" times, then stop itself.
            prefs.edit().putInt("call", 2).commit();
            ContextCompat.startForegroundService(getApplicationContext(), new Intent(getApplicationContext(), Callservice.class));
        }
    }
}
