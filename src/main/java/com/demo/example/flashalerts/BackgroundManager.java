/*
 * Keeps one shared instance that holds a Context and uses it to send broadcasts to the app's
 * receivers. Callers must call init before startReciver or the alarm methods, since those read the
 * stored context. startAlarmManager sets a one-shot wake-up alarm for Bootreciver, then chains
 * startAlarmManagerLongTime, which sets a second alarm for LongtimeReciver ten periods ahead. The
 * static listener check needs no instance.
 */
package com.demo.example.flashalerts;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.demo.example.flashalerts.reciver.Bootreciver;
import com.demo.example.flashalerts.reciver.LongtimeReciver;
import com.demo.example.flashalerts.reciver.RepeatetReciver;

import java.util.Set;

public class BackgroundManager {
    /**
     * Alarm delay in milliseconds: 15000 ms is 15 seconds, and the long alarm uses 10 * 15000 =
     * 150000 ms, or 150 seconds.
     */
    private static final int period = 15000;
    private static BackgroundManager mInstance;
    private Context ctx;

    private BackgroundManager() {

    }

    /**
     * Created lazily on first call; later calls return the same object, so a context set through
     * init is seen by every caller.
     */
    public static BackgroundManager getInstance() {
        if (mInstance != null)
            return mInstance;
        mInstance = new BackgroundManager();
        return mInstance;
    }

    public BackgroundManager init(Context ctx) {
        this.ctx = ctx;
        return this;
    }


    public void startReciver() {
        try {
            Intent i = new Intent(ctx, RepeatetReciver.class);
            ctx.sendBroadcast(i);
        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    /**
     * True only when this app's package name is among the packages granted notification listener
     * access.
     */
    public static boolean isNotificationListenerServiceEnabled(Context context) {
        Set<String> enabledPackages = NotificationManagerCompat.getEnabledListenerPackages(context);
        return enabledPackages.contains(context.getPackageName());
    }

    public void startAlarmManager() {
        try {

            checkContext();
            AlarmManager manager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(ctx, Bootreciver.class);
            // Request codes 111 and 122 keep this PendingIntent distinct from the LongtimeReciver
            // one, so setting one alarm does not replace the other.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 111, intent, 0);
            manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + period, pendingIntent);
            startAlarmManagerLongTime();
        } catch (Exception e) {

            e.printStackTrace();
        }


    }


    public void startAlarmManagerLongTime() {
        try {

            checkContext();
            AlarmManager manager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(ctx, LongtimeReciver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 122, intent, 0);
            manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (10 * period), pendingIntent);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    private void checkContext() {
        // Thrown inside the callers' try blocks, so a call made before init ends in a printed
        // stack trace rather than a crash.
        if (ctx == null) {
            throw new RuntimeException("Context can not be null: Initialize context first");
        }
    }


}
