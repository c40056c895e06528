/*
 * Callback contract for a rewarded video ad. Only the reward and the close must be implemented;
 * the other events default to doing nothing.
 */
package base.common.ads.core;

/**
 * 激励视频回调（TTMediationRewardVideoAdLoader.loadAd）.
 * Events in the order they come: the ad is loaded, or its load failed (also a no-fill); after
 * showAd it is shown, the video completes, the reward is verified and the ad is closed.
 */
public interface RewardAdListener {

    default void onAdLoaded() {
    }

    /**
     * The ad could not be loaded (also a no-fill).
     */
    default void onAdLoadFailed() {
    }

    default void onAdShown() {
    }

    default void onVideoComplete() {
    }

    void onRewardVerified();

    void onAdClosed();
}
