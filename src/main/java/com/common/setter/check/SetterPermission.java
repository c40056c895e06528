/*
 * Checks the runtime grant state of the permissions the theme setter needs and gives one yes or
 * no.
 */
package com.common.setter.check;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * 应用主题所需的权限：设置壁纸，Android 8.0 以下还要"创建桌面快捷方式"（8.0 起走 ShortcutManager，不需要权限）。
 * 未授予时由 BatchToCreateIconsActivity.requestSetterPermission 打开本应用的设置页。
 */
public final class SetterPermission {

    public static final String SET_WALLPAPER = "android.permission.SET_WALLPAPER";
    public static final String INSTALL_SHORTCUT = "com.android.launcher.permission.INSTALL_SHORTCUT";

    private SetterPermission() {
    }

    public static boolean isGranted(Context context) {
        // The wallpaper permission is checked first, on every version.
        if (!granted(context, SET_WALLPAPER)) {
            return false;
        }
        // From API 26 the shortcut permission is not checked. Below that, both must be granted, so
        // a missing shortcut grant alone gives false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || granted(context, INSTALL_SHORTCUT);
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
