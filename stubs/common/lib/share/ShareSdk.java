/*
 * Stand-in for the share SDK's entry point (share service, not served): no QQ or WeChat app is
 * there. isInstalled answers false and share answers onCancel, nothing being shared, unless a
 * test has set the platform installed (setTestInstalled): then share answers onSuccess.
 * See README, "Stand-ins".
 */
package common.lib.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;
import java.util.Set;

public final class ShareSdk {
    private static final Set<SharePlatform> TEST_INSTALLED = EnumSet.noneOf(SharePlatform.class);

    private ShareSdk() {
    }

    /** Whether the platform's app is installed: false unless a test set it installed. */
    public static synchronized boolean isInstalled(Context context, SharePlatform platform) {
        return TEST_INSTALLED.contains(platform);
    }

    /**
     * Shares a title, a text and an image to the platform. The answer comes later on the main
     * thread: onSuccess when a test set the platform installed, otherwise onCancel.
     */
    public static void share(Activity activity, SharePlatform platform, String title, String content,
                             Bitmap image, ShareListeners.Listener listener) {
        boolean installed = isInstalled(activity, platform);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (installed) {
                listener.onSuccess(platform);
            } else {
                listener.onCancel(platform);
            }
        });
    }

    /** For tests only: what isInstalled answers for the platform from now on. */
    public static synchronized void setTestInstalled(SharePlatform platform, boolean installed) {
        if (installed) {
            TEST_INSTALLED.add(platform);
        } else {
            TEST_INSTALLED.remove(platform);
        }
    }
}
