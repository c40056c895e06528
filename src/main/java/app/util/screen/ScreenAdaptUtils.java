/*
 * Handles content drawn under the status bar. shouldAdapt decides whether the inset applies, and
 * adapt then widens the view's top padding by the bar's height. The height is added to the padding
 * already there, so calling adapt twice on one view doubles the inset.
 */
package app.util.screen;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

/**
 * 沉浸式状态栏适配：内容延伸到状态栏下方时，给内容视图加上状态栏高度的顶部内边距
 */
public final class ScreenAdaptUtils {

    private ScreenAdaptUtils() {
    }

    /**
     * Whether the activity's content is laid out under the status bar: true unless it is shown in
     * multi-window mode (where the window does not reach the status bar).
     */
    public static boolean shouldAdapt(Activity activity) {
        if (activity == null) {
            return false;
        }
        // isInMultiWindowMode exists only from API 24, so older systems always adapt. A null
        // activity never does.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !activity.isInMultiWindowMode();
    }

    /**
     * Adds the status-bar height to the view's top padding.
     */
    public static void adapt(View view) {
        if (view == null) {
            return;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight(view.getResources()),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    private static int statusBarHeight(Resources resources) {
        // Looks up the system's own dimension by name. When it is missing the id is 0, and the
        // padding gains nothing.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
