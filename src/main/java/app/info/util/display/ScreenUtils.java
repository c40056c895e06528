/*
 * Gives the screen size and converts dp to pixels, reading the system display metrics on every
 * call so that the results follow rotation and no Context is needed.
 */
package app.info.util.display;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与 dp/px 换算（按系统的显示参数）
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /** Screen width in pixels, in the current orientation. */
    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    /** Screen height in pixels, in the current orientation (without the navigation bar). */
    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** dp to pixels, rounded to the nearest pixel: 20 dp at density 3 gives 60. */
    public static int dpToPx(float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 1 dp at density
        // 2.5 gives 2.5 + 0.5 = 3.0, so 3.
        return (int) (dp * metrics().density + 0.5f);
    }
}
