/*
 * Stand-in for the Pangle (TTMediation) native (feed) ad loader (ad service, not served): ads are
 * not served, so no load ever delivers an ad view. loadAd reports NativeAdListener.onAdFailed on
 * the main thread; loadNativeAd reports nothing, since NativeAdCallback has no failure event.
 * destroy() has nothing to release. See README, "Stand-ins".
 */
package com.sytenia.ads.pangle.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import common.base.ads.listener.NativeAdListener;
import lib.base.ads.callback.NativeAdCallback;

public class TTMediationNativeAdLoader {
    private static final String TAG = "TTMediationNativeAd";

    /**
     * @param width  the wanted ad width in px
     * @param height the wanted ad height in px (0: any)
     */
    public void loadNativeAd(Activity activity, NativeAdCallback callback, int width, int height, int orientation) {
        Log.d(TAG, "loadNativeAd: ads are not served, no fill");
    }

    /**
     * @param width       the wanted ad width in px
     * @param height      -1 (match parent) or -2 (wrap content)
     * @param orientation the slot's orientation (3: a full-screen slot)
     */
    public void loadAd(Activity activity, NativeAdListener listener, int width, int height, int orientation) {
        Log.d(TAG, "loadAd: ads are not served, no fill");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onAdFailed);
        }
    }

    public void destroy() {
    }
}
