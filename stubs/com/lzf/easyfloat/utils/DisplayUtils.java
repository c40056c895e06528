/*
 * Stand-in for EasyFloat's DisplayUtils (floating-window library, not served): screen and
 * system-bar heights in px, read from the display and the framework's dimensions.
 * See README, "Stand-ins".
 */
package com.lzf.easyfloat.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class DisplayUtils {
    public static final DisplayUtils INSTANCE = new DisplayUtils();

    private DisplayUtils() {
    }

    /** The height of the area the app draws in (the display without the navigation bar). */
    public int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public int getStatusBarHeight(Context context) {
        return frameworkDimension(context, "status_bar_height");
    }

    /** The height a navigation bar has on this device when it is shown. */
    public int getNavigationBarHeight(Context context) {
        return frameworkDimension(context, "navigation_bar_height");
    }

    /** Whether a navigation bar takes height from the display now. */
    public boolean hasNavigationBar(Context context) {
        return getNavigationBarHeight(context) > 0 && getHiddenHeight(context) > 0;
    }

    /** The height the navigation bar takes from the display now, 0 without one. */
    public int getNavigationBarCurrentHeight(Context context) {
        if (!hasNavigationBar(context)) {
            return 0;
        }
        return Math.min(getHiddenHeight(context), getNavigationBarHeight(context));
    }

    /**
     * The height the app area lacks beyond the shown navigation bar (e.g. a cut-out), so that
     * screen height + navigation bar + this = the display's real height.
     */
    public int rejectedNavHeight(Context context) {
        return getHiddenHeight(context) - getNavigationBarCurrentHeight(context);
    }

    /** The display's real height minus the app area's height, never below 0. */
    private int getHiddenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 0;
        }
        DisplayMetrics realMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(realMetrics);
        return Math.max(0, realMetrics.heightPixels - getScreenHeight(context));
    }

    private static int frameworkDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }
}
