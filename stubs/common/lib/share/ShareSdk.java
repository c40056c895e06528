/*
 * Stand-in for the share SDK's entry point (share service, not served): no QQ or WeChat app is
 * there, so share answers onCancel, nothing being shared. See README, "Stand-ins".
 */
package common.lib.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public final class ShareSdk {

    private ShareSdk() {
    }

    /**
     * Shares a title, a text and an image to the platform. The answer comes later on the main
     * thread: onCancel, as no platform's app is installed.
     */
    public static void share(Activity activity, SharePlatform platform, String title, String content,
                             Bitmap image, ShareListeners.Listener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onCancel(platform));
    }
}
