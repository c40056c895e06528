/*
 * Stand-in for the Pangle (TTMediation) reward video ad loader (ad service, not served): ads are
 * not served, so a load fills no ad and reports a failed load, and showing it shows nothing and
 * never rewards. Only a test may turn rewards on with setTestReward(true): then a load reports
 * loaded and a show plays the whole reward sequence (shown, video complete, reward verified,
 * closed). All events come on the main thread. See README, "Stand-ins".
 */
package com.sytenia.ads.pangle.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import base.common.ads.core.RewardAdListener;

public class TTMediationRewardVideoAdLoader {
    private static final String TAG = "TTMediationRewardVideo";

    private static volatile boolean testReward;

    private RewardAdListener listener;

    /**
     * For tests only: with true, loads succeed and every show rewards; false (the default) is
     * the stand-in's own answer, no ad and no reward.
     */
    public static void setTestReward(boolean reward) {
        testReward = reward;
    }

    public void loadAd(Activity activity, RewardAdListener listener) {
        this.listener = listener;
        if (testReward) {
            post(listener::onAdLoaded);
        } else {
            Log.d(TAG, "load: ads are not served, no fill");
            post(listener::onAdLoadFailed);
        }
    }

    public void showAd(Activity activity) {
        RewardAdListener current = listener;
        if (!testReward || current == null) {
            Log.d(TAG, "showAd: no ad loaded");
            return;
        }
        post(() -> {
            current.onAdShown();
            current.onVideoComplete();
            current.onRewardVerified();
            current.onAdClosed();
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
