/*
 * Reads the app's own label from the package manager.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 应用信息
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * The app's label as shown in the launcher.
     */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        // Falls back to the package name when no label comes back, so the result is never null.
        return label == null ? context.getPackageName() : label.toString();
    }
}
