/*
 * Activity with no layout that exposes its live instance through a static field so other code can
 * reach it; onDestroy clears the field only while it still points to this instance.
 */
package com.demo.example.flashalerts;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Transpaent extends AppCompatActivity {
    public static Activity instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the most recently created instance until it is destroyed.
        instance = this;


    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


}
