/*
 * Callback for the life of an interstitial ad, from showing and clicks to closing, skipping,
 * errors and reward verification.
 */
package core.ad.callback;

/**
 * 插屏广告回调（TTMediationInterstitialAdLoader.load）
 */
public interface AdListener {

    void onAdShow();

    void onAdClick();

    void onAdClosed();

    void onAdSkip();

    /**
     * The load or the show failed (also a no-fill).
     */
    void onAdError();

    void onRewardVerify();
}
