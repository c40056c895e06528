/*
 * Stand-in for the Pangle (TTMediation) reward video ad loader (ad service, not served): ads are
 * not served, so a load fills no ad and reports a failed load (onAdLoadFailed / onAdFailed; the
 * common.shared listener has no failure event), and showing it shows nothing and never rewards.
 * Only a test may turn rewards on with setTestReward(true): then a load reports loaded and a show
 * plays the whole reward sequence (shown, video complete, reward verified, closed).
 * All events come on the main thread. See README, "Stand-ins".
 */
package com.sytenia.ads.pangle.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import common.app.ads.callback.RewardAdCallback;

public class TTMediationRewardVideoAdLoader {
    private static final String TAG = "TTMediationRewardVideo";

    private static volatile boolean testReward;

    /** The events of one listener, whichever of the three listener types it is. */
    private interface Events {
        void loaded();

        void loadFailed();

        void shown();

        void videoComplete();

        void rewarded();

        void closed();
    }

    private Events events;

    /**
     * For tests only: with true, loads succeed and every show rewards; false (the default) is
     * the stand-in's own answer, no ad and no reward.
     */
    public static void setTestReward(boolean reward) {
        testReward = reward;
    }

    public void loadAd(Activity activity, base.common.ads.core.RewardAdListener listener) {
        load(new Events() {
            @Override
            public void loaded() {
            }

            @Override
            public void loadFailed() {
                listener.onAdLoadFailed();
            }

            @Override
            public void shown() {
            }

            @Override
            public void videoComplete() {
                listener.onVideoComplete();
            }

            @Override
            public void rewarded() {
                listener.onRewardVerified();
            }

            @Override
            public void closed() {
                listener.onAdClosed();
            }
        });
    }

    public void loadAd(Activity activity, RewardAdCallback callback) {
        load(new Events() {
            @Override
            public void loaded() {
            }

            @Override
            public void loadFailed() {
                callback.onAdFailed();
            }

            @Override
            public void shown() {
            }

            @Override
            public void videoComplete() {
                callback.onRewardedComplete();
            }

            @Override
            public void rewarded() {
                callback.onRewarded();
            }

            @Override
            public void closed() {
                callback.onAdClose();
            }
        });
    }

    public void load(Activity activity, common.shared.ads.core.RewardAdListener listener) {
        load(new Events() {
            @Override
            public void loaded() {
                listener.onAdLoaded();
            }

            @Override
            public void loadFailed() {
            }

            @Override
            public void shown() {
                listener.onAdShown();
            }

            @Override
            public void videoComplete() {
            }

            @Override
            public void rewarded() {
                listener.onRewarded();
            }

            @Override
            public void closed() {
                listener.onAdClosed();
            }
        });
    }

    private void load(Events listenerEvents) {
        events = listenerEvents;
        if (testReward) {
            post(listenerEvents::loaded);
        } else {
            Log.d(TAG, "load: ads are not served, no fill");
            post(listenerEvents::loadFailed);
        }
    }

    public void showAd(Activity activity) {
        Events listenerEvents = events;
        if (!testReward || listenerEvents == null) {
            Log.d(TAG, "showAd: no ad loaded");
            return;
        }
        post(() -> {
            listenerEvents.shown();
            listenerEvents.videoComplete();
            listenerEvents.rewarded();
            listenerEvents.closed();
        });
    }

    public void show(Activity activity) {
        showAd(activity);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
