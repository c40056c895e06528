/*
 * Gates a feature on the system version.
 */
package app.util.device;

import android.os.Build;

/**
 * 设备能力检测
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * Whether the foreground activity of other apps can be read on this system (usage events
     * carry the activity class from Android 5.1 on).
     */
    public static boolean isTopActivityAvailable() {
        // LOLLIPOP_MR1 is API level 22, so level 21 and below give false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }
}
