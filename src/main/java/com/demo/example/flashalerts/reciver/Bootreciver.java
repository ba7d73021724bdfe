/*
 * On any broadcast it receives, re-arms background work through BackgroundManager on the
 * application context: first the receivers, then the alarm schedule.
 */
package com.demo.example.flashalerts.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.demo.example.flashalerts.BackgroundManager;
import com.demo.example.flashalerts.MyApplication;

public class Bootreciver  extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // init runs before each start call, so both chains begin from the same singleton set
            // up with the application context.
            BackgroundManager.getInstance().init(MyApplication.getAppContext()).startReciver();
            BackgroundManager.getInstance().init(MyApplication.getAppContext()).startAlarmManager();


        }catch (Exception e)
        {
            // Failures are only printed, so a broken start never crashes the broadcast.
            e.printStackTrace();
        }



    }

}
