/*
 * Checks flashActivity's app list and its switches. Only apps with a launcher entry are listed, in
 * label order. A row switch stores "Lock" or the package name under the app's package, and the
 * title switch stores "noti".
 */
package com.demo.example.flashalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.demo.example.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class FlashActivityTest {

    /** Installs an app with one activity that answers MAIN with the given category. */
    private static void install(String packageName, String label, String category) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packages.installPackage(info);
        ComponentName activity = new ComponentName(packageName, packageName + ".Start");
        packages.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(activity, filter);
    }

    @Test
    public void listsLauncherAppsByLabelAndSwitchesStoreTheChoice() throws Exception {
        // The home app has no launcher category and must be left out. The other two are installed
        // in reverse label order, so the list order has to come from sorting, not from install
        // order.
        install("com.home", "Home", Intent.CATEGORY_HOME);
        install("com.zed", "Beta Mail", Intent.CATEGORY_LAUNCHER);
        install("com.acme", "Alpha Chat", Intent.CATEGORY_LAUNCHER);
        flashActivity screen = Robolectric.buildActivity(flashActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
        ListView list = screen.findViewById(R.id.installed_app_list);
        // The list loads on an AsyncTask thread, then is set on the main thread.
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(screen.getMainLooper()).idle();
        }
        ListAdapter adapter = list.getAdapter();
        assertNotNull(adapter);
        assertEquals(2, adapter.getCount());
        View first = adapter.getView(0, null, list);
        assertEquals("Alpha Chat", ((TextView) first.findViewById(R.id.app_name_tv)).getText().toString());
        assertEquals("Beta Mail", ((TextView) adapter.getView(1, null, list).findViewById(R.id.app_name_tv)).getText().toString());

        SwitchCompat row = first.findViewById(R.id.checkBoxEdit);
        row.setChecked(true);
        // Checking stores "Lock", the value NotificationService flashes for. Unchecking stores the
        // package name itself, which reads the same as never having chosen the app.
        assertEquals("Lock", prefs.getString("com.acme", null));
        row.setChecked(false);
        assertEquals("com.acme", prefs.getString("com.acme", null));

        // The title switch sits in the action bar's custom view. Turning it off stores "noti"
        // false, which stops NotificationService from flashing for any app.
        SwitchCompat titleSwitch = screen.getSupportActionBar().getCustomView().findViewById(R.id.n);
        titleSwitch.setChecked(false);
        assertFalse(prefs.getBoolean("noti", true));
    }
}
