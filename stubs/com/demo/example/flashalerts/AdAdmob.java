package com.demo.example.flashalerts;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ad service: it shows no ad, banner or full screen.
 */
public class AdAdmob {

    public AdAdmob(Activity activity) {
    }

    public void BannerAd(RelativeLayout adContainer, Activity activity) {
    }

    public void FullscreenAd(Activity activity) {
    }
}
