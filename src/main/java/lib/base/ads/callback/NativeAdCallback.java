/*
 * Receives a loaded native ad view with its pixel size, then a notice when that view is shown and
 * when the ad is closed.
 */
package lib.base.ads.callback;

import android.view.View;

/**
 * 信息流广告回调（TTMediationNativeAdLoader.loadNativeAd）
 */
public interface NativeAdCallback {

    /**
     * @param view   the ad view, not yet attached to a parent
     * @param width  its width in px
     * @param height its height in px, 0 or less when not known yet
     */
    void onAdLoaded(View view, int width, int height);

    void onAdShown(View view);

    void onAdClosed();
}
