/*
 * Stand-in for the Pangle (TTMediation) interstitial ad loader (ad service, not served): ads are
 * not served, so every load fills no ad and reports AdListener.onAdError on the main thread;
 * isLoaded() stays false and show(Activity) shows nothing. See README, "Stand-ins".
 */
package com.sytenia.ads.pangle.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import core.ad.callback.AdListener;

public class TTMediationInterstitialAdLoader {
    private static final String TAG = "TTMediationInterstitial";

    /**
     * @param orientation the slot's orientation as the caller passes it (1)
     */
    public void load(Activity activity, int orientation, AdListener listener) {
        Log.d(TAG, "load: ads are not served, no fill");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onAdError);
        }
    }

    /** Always false: no ad is ever filled. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows nothing: no ad is ever loaded. */
    public void show(Activity activity) {
        Log.d(TAG, "show: no ad loaded");
    }
}
