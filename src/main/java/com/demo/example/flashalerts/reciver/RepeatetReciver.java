/*
 * Each broadcast re-registers a Callreciver for phone-state actions and a Bootreciver for boot
 * actions on the application context. Static fields keep the live instances, so the previous
 * registration is removed before a new one is made. In a separate step it re-enables the
 * notification listener component and asks for a rebind, so a failure in registration does not
 * stop that step.
 */
package com.demo.example.flashalerts.reciver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.telephony.TelephonyManager;

import com.demo.example.flashalerts.BackgroundManager;
import com.demo.example.flashalerts.MyApplication;
import com.demo.example.flashalerts.NotificationService;

public class RepeatetReciver extends BroadcastReceiver {

    /**
     * Static because each broadcast may run on a fresh receiver instance. The field is what lets
     * the next broadcast unregister the old one.
     */
    private static Callreciver incomingReceiver;
    private static Bootreciver bootReceiver;


    @Override
    public void onReceive(Context context, Intent intent) {
        try {


            // A receiver's own context cannot register receivers, so the application context is
            // used; registrations then outlive this broadcast, and the ones from the previous
            // broadcast are dropped before registering again.
            context = MyApplication.getAppContext();

            // If the stored instance is no longer registered, unregisterReceiver throws, and the
            // outer catch skips the rest of this block.
            if (incomingReceiver != null) {
                context.unregisterReceiver(incomingReceiver);
            }
            incomingReceiver = new Callreciver();
            // This filter has a data scheme, so it only matches intents whose data URI uses that
            // scheme. The single-action filters below carry no such limit.
            IntentFilter intf = new IntentFilter();
            intf.addAction("android.intent.action.PHONE_STATE");
            intf.addAction(TelephonyManager.EXTRA_STATE_RINGING);
            intf.addAction(TelephonyManager.EXTRA_STATE_IDLE);
            intf.addAction(TelephonyManager.EXTRA_STATE_OFFHOOK);
            intf.addDataScheme("package_name");
            // Each call adds another filter to the same receiver, and one unregisterReceiver call
            // later removes all of them.
            context.registerReceiver(incomingReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));
            context.registerReceiver(incomingReceiver, new IntentFilter(TelephonyManager.EXTRA_STATE_RINGING));
            context.registerReceiver(incomingReceiver, new IntentFilter(TelephonyManager.EXTRA_STATE_IDLE));
            context.registerReceiver(incomingReceiver, new IntentFilter(TelephonyManager.EXTRA_STATE_OFFHOOK));
            context.registerReceiver(incomingReceiver, intf);


            if (bootReceiver != null) {
                context.unregisterReceiver(bootReceiver);
            }
            // The boot receiver follows the same replace-then-register pattern as the call
            // receiver.
            bootReceiver = new Bootreciver();
            IntentFilter intf2 = new IntentFilter();
            intf2.addAction(Intent.ACTION_BOOT_COMPLETED);
            intf2.addAction("android.intent.action.QUICKBOOT_POWERON");
            context.registerReceiver(bootReceiver, new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
            context.registerReceiver(bootReceiver, new IntentFilter("android.intent.action.QUICKBOOT_POWERON"));
            context.registerReceiver(bootReceiver, intf2);

        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // Kept in its own try, so a registration failure does not prevent the reconnect.
        try {
            tryReconnectService(context);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }




    /**
     * Toggles the notification listener component off and on, then asks the system to rebind it.
     */
    public void tryReconnectService(Context context) {


              // Runs only when BackgroundManager reports the listener as enabled, so a listener
              // the user never granted is left untouched.
              if (BackgroundManager.isNotificationListenerServiceEnabled(context)) {

                  PackageManager pm = context.getPackageManager();
                  // DONT_KILL_APP keeps the app process running while the component is disabled
                  // and then enabled again.
                  pm.setComponentEnabledSetting(new ComponentName(context, NotificationService.class),
                          PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                  pm.setComponentEnabledSetting(new ComponentName(context, NotificationService.class),
                          PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);


                  // requestRebind exists only from Android 7.0, so older versions rely on the
                  // toggle alone.
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                      NotificationListenerService.requestRebind(new ComponentName(context, NotificationService.class));
                  }



              }

    }






}
