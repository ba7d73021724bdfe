/*
 * Turns phone-state broadcasts into flash alerts. On ringing, when both the global flash switch
 * and incoming-call alerts are on, it closes Main if it is open. It then picks a per-ringer-mode
 * preference and, if that preference allows, starts Callservice in the foreground. On idle or
 * off-hook, under the same two switches, it stops Callservice. Every preference defaults to true
 * when unset, so a fresh install flashes in all ringer modes.
 */
package com.demo.example.flashalerts.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.demo.example.flashalerts.Callservice;
import com.demo.example.flashalerts.Main;
import com.demo.example.flashalerts.MyApplication;
import com.demo.example.flashalerts.Transpaent;

public class Callreciver extends BroadcastReceiver {


    /**
     * Reloaded on each broadcast, because a manifest receiver may be a new instance each time.
     */
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    /**
     * Holds the application context, not the receiver's short-lived one, so startFlashOnCall can
     * still start activities and services after onReceive.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();


        this.context = MyApplication.getAppContext();





        // A broadcast without a "state" extra gives null, and then none of the three state checks
        // match, so nothing happens.
        String state = intent.getStringExtra("state");
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state))
        {
            Log.e("Call", "Ringing");


            if (pref.getBoolean("enablef", true)) {
                if (pref.getBoolean("incomingcall", true)) {

                    try {
                        // Main.instance is static, so an open Main screen is closed before the
                        // flash service starts; any failure there is only printed.
                        if (Main.instance != null) {
                            Main.instance.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                    AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

                    // The switch has no default, so any ringer mode other than these three starts
                    // nothing.
                    switch (am.getRingerMode()) {
                        case AudioManager.RINGER_MODE_SILENT:

                            if (pref.getBoolean("silent", true)) {

                                startFlashOnCall();

                            }


                            break;
                        case AudioManager.RINGER_MODE_VIBRATE:

                            if (pref.getBoolean("vib", true)) {

                                startFlashOnCall();

                            }

                            break;
                        case AudioManager.RINGER_MODE_NORMAL:

                            if (pref.getBoolean("ring", true)) {

                                startFlashOnCall();
                            }

                            break;

                    }


                }
            }


        }



        // This check is separate from the ringing one, but the three states exclude each other, so
        // at most one branch runs.
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(state))
        {
            Log.e("Call", "Idle");

            if (pref.getBoolean("enablef", true)) {


                if (pref.getBoolean("incomingcall", true)) {
                    try {

                        // Stopping a service that is not running does nothing, so repeated idle
                        // broadcasts are harmless.
                        Intent serviceIntent = new Intent(context, Callservice.class);

                        context.stopService(serviceIntent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state))
        {
            Log.e("Call", "offhook");

            if (pref.getBoolean("enablef", true)) {
                if (pref.getBoolean("incomingcall", true)) {


                    try {

                            Intent serviceIntent = new Intent(context, Callservice.class);

                            context.stopService(serviceIntent);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }








    }

    /**
     * Writes the "call" flag and starts Callservice. The flag is saved with commit, which is
     * synchronous, so it is already on disk when the service starts.
     */
    void startFlashOnCall()
    {
        try {

            editor.putInt("call", 1);
            editor.commit();


            // On Android 8+ a background app may not call startService, so Callservice is started
            // as a foreground service; Transpaent is shown first and finished once the service has
            // been started.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                Intent transparentIntent = new Intent(context, Transpaent.class);

                transparentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getAppContext().startActivity(transparentIntent);

            }

            Intent serviceIntent = new Intent(context, Callservice.class);
            // ContextCompat uses startForegroundService on Android 8+ and plain startService below
            // it.
            ContextCompat.startForegroundService(MyApplication.getAppContext(), serviceIntent);



            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                try {
                    if (Transpaent.instance != null) {
                        Transpaent.instance.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            }catch (Exception e)
        {
            // Any failure in the sequence is printed and swallowed, so the receiver never throws.
            e.printStackTrace();
        }



    }


}
