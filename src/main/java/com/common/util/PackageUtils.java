/*
 * Tells whether another app is installed by asking the package manager for its info.
 */
package com.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用安装检测
 */
public final class PackageUtils {

    private PackageUtils() {
    }

    /**
     * Whether the package is installed. From Android 11 on, a package outside the manifest's
     * &lt;queries&gt; is reported as not installed.
     */
    public static boolean isInstalled(Context context, String packageName) {
        // Null or empty input gives false without asking the system.
        if (context == null || packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            // Flags 0 fetches only the basic info. The return value is not used; only whether
            // NameNotFoundException is thrown matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
