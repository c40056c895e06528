package common.app.ads.callback;

/**
 * 激励视频回调（TTMediationRewardVideoAdLoader.loadAd），used by ScrollWallpaperActivity.
 * Events in the order they come: a failed load, or after showAd the video completes
 * (onRewardedComplete), the reward is verified (onRewarded) and the ad is closed.
 */
public interface RewardAdCallback {

    void onRewarded();

    void onAdClose();

    void onRewardedComplete();

    /**
     * The ad could not be loaded (also a no-fill).
     */
    void onAdFailed();
}
