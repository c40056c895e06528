package base.common.ads.core;

/**
 * 激励视频回调（TTMediationRewardVideoAdLoader.loadAd），used by WallpaperSetterBaseActivity.
 * Events in the order they come: a failed load, or after showAd the video completes, the reward is
 * verified and the ad is closed.
 */
public interface RewardAdListener {

    /**
     * The ad could not be loaded (also a no-fill).
     */
    void onAdLoadFailed();

    void onVideoComplete();

    void onRewardVerified();

    void onAdClosed();
}
