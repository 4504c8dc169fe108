// Stand-in for the app's interstitial ad service, which is not rebuilt. No ad is ever shown;
// it has only the members this app calls.
package com.altevex.ios.control.center.utils;

import android.content.Context;

/**
 * Reports every ad as finished at once, so screens waiting on an ad go on.
 */
public class InterstitialAds {
    private static final InterstitialAds INSTANCE = new InterstitialAds();

    public static InterstitialAds getInstance() {
        return INSTANCE;
    }

    /** Nothing to initialise. */
    public void initAds(Context context) {
    }

    public void showAd(AdCallback callback) {
        callback.onAdFinished();
    }

    public interface AdCallback {
        void onAdFinished();
    }
}
