/*
 * Reports, by API level alone and with no permission or task query, whether the device runs
 * Android 5.0 (API 21) or later.
 */
package e.core.util.os;

import android.os.Build;

/**
 * 系统检测
 */
public final class OsUtils {

    private OsUtils() {
    }

    /**
     * Whether the top task of this app can be read with ActivityManager.getRunningTasks (which,
     * from Android 5.0 on, lists only the caller's own tasks, and so shows the live-wallpaper
     * preview the app has just started).
     */
    public static boolean canReadTopTask() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
