/*
 * A plain holder for one row of the app list: label, package name, icon and a lock flag. Each
 * value is kept as given through its setter, with no checks; fields never set stay null and the
 * flag stays false.
 */
package com.demo.example.flashalerts;

import android.graphics.drawable.Drawable;

/**
 * One launcher app in flashActivity's list.
 */
public class AppInfo {
    private String appName;
    private String packageName;
    private Drawable appIcon;
    private boolean lock;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }
}
