/*
 * Stores the application context in a static field when the process starts, so code with no
 * context of its own can fetch it; before onCreate runs, getAppContext returns null.
 */
package com.demo.example.flashalerts;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the receivers, which outlive any screen.
 */
public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
