/*
 * Callback for loading a native ad view. Exactly one of onAdLoaded or onAdFailed reports the load;
 * onAdClosed later passes back the same view, so the caller can remove it from its parent.
 */
package common.base.ads.listener;

import android.view.View;

/**
 * 信息流广告回调（TTMediationNativeAdLoader.loadAd）
 */
public interface NativeAdListener {

    /**
     * @param view   the ad view, not yet attached to a parent
     * @param width  its width in px
     * @param height its height in px, 0 or less when not known yet
     */
    void onAdLoaded(View view, int width, int height);

    /**
     * The load failed (also a no-fill).
     */
    void onAdFailed();

    /**
     * Gets the view that was earlier passed to onAdLoaded.
     */
    void onAdClosed(View view);
}
