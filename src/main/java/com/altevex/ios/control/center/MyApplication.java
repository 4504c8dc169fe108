/*
 * Sets up the shared interstitial ad singleton once when the application process starts, before
 * any activity runs.
 */
package com.altevex.ios.control.center;

import android.app.Application;

import com.altevex.ios.control.center.utils.InterstitialAds;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        InterstitialAds.getInstance().initAds(this);
    }
}
