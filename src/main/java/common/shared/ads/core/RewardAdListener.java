package common.shared.ads.core;

/**
 * 激励视频回调（TTMediationRewardVideoAdLoader.load），used by CreationFragment.
 * Events in the order they come: the ad is loaded; after show it is shown, the reward is verified
 * (onRewarded) and the ad is closed. A failed load is not reported to this listener.
 */
public interface RewardAdListener {

    void onAdLoaded();

    void onAdShown();

    void onRewarded();

    void onAdClosed();
}
