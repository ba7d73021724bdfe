/*
 * Checks the keep-alive setup. Opening Main or booting must schedule two alarms: one about 15 s
 * ahead to Bootreciver and one about 150 s ahead to LongtimeReciver. Main must also request a
 * rebind of the notification listener, and registering the receivers again must leave one
 * Callreciver and one Bootreciver listening.
 */
package com.demo.example.flashalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.demo.example.flashalerts.reciver.Bootreciver;
import com.demo.example.flashalerts.reciver.Callreciver;
import com.demo.example.flashalerts.reciver.LongtimeReciver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationListenerService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Checks that the 15 s alarm to Bootreciver and the 150 s one to LongtimeReciver were set since {@code since}. */
    private void assertBothAlarmsSet(long since) {
        // Keyed by target class, so two alarms for one receiver collapse into one entry and the
        // size check counts distinct targets.
        Map<String, Long> triggers = new HashMap<>();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            triggers.put(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName(), alarm.getTriggerAtMs());
        }
        long now = System.currentTimeMillis();
        assertEquals(2, triggers.size());
        long shortAlarm = triggers.get(Bootreciver.class.getName());
        long longAlarm = triggers.get(LongtimeReciver.class.getName());
        // The alarm was set at some moment between the two clock readings, so its trigger must lie
        // between since + delay and now + delay. With since 1000 and now 1040, the short alarm
        // must fire between 16000 and 16040.
        assertTrue(shortAlarm >= since + 15000 && shortAlarm <= now + 15000);
        assertTrue(longAlarm >= since + 150000 && longAlarm <= now + 150000);
    }

    /** Counts the distinct registered receivers of {@code type} that listen for {@code action}. */
    private int registered(Class<? extends BroadcastReceiver> type, String action) {
        // A set, so one receiver instance that appears in several registrations counts once.
        Set<BroadcastReceiver> found = new HashSet<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (type.isInstance(wrapper.getBroadcastReceiver()) && wrapper.getIntentFilter().hasAction(action)) {
                found.add(wrapper.getBroadcastReceiver());
            }
        }
        return found.size();
    }

    @Test
    public void openingMainRegistersTheReceiversRebindsTheListenerAndSetsBothAlarms() {
        // The listener is marked enabled in secure settings before Main opens, and exactly one
        // rebind request is expected.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
        long since = System.currentTimeMillis();
        Robolectric.buildActivity(Main.class).setup();
        // Idling runs the work posted to the main looper during start-up before the alarms are
        // read.
        shadowOf(app.getMainLooper()).idle();

        assertBothAlarmsSet(since);
        assertEquals(1, ShadowNotificationListenerService.getRebindRequestCount());

        // Each alarm registers the receivers again; they replace the earlier ones instead of piling up.
        BackgroundManager.getInstance().init(app).startReciver();
        shadowOf(app.getMainLooper()).idle();
        assertEquals(1, registered(Callreciver.class, TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        assertEquals(1, registered(Bootreciver.class, Intent.ACTION_BOOT_COMPLETED));
    }

    @Test
    public void bootSetsBothAlarms() {
        long since = System.currentTimeMillis();
        // The boot broadcast alone, with no screen opened, must set both alarms.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(app.getMainLooper()).idle();

        assertBothAlarmsSet(since);
    }
}
