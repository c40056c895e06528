/*
 * Window animation style resources from the Android framework, to be passed as a dialog's
 * animation style.
 */
package common.lib.base.theme;

/**
 * 对话框窗口动画，传给 BaseDialog.Builder#setAnimStyle(int)
 */
public final class DialogTheme {

    /** 默认动画（系统对话框的淡入淡出） */
    public static final int DEFAULT_STYLE = android.R.style.Animation_Dialog;

    /** 从底部滑入、滑出 */
    public static final int BOTTOM = android.R.style.Animation_InputMethod;

    private DialogTheme() {
    }
}
