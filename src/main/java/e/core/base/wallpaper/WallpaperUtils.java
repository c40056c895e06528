/*
 * Sets a bitmap as the home-screen or lock-screen wallpaper through WallpaperManager. Both public
 * methods pass a flag to one private routine, which returns false instead of throwing. Setting the
 * lock screen needs the flag-taking setBitmap, so below Android 7.0 only the home screen can
 * change.
 */
package e.core.base.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import java.io.IOException;

import util.logging.Logger;

/**
 * 设置静态壁纸（桌面 / 锁屏），需要 android.permission.SET_WALLPAPER
 */
public final class WallpaperUtils {

    private static final String TAG = "WallpaperUtils";

    private WallpaperUtils() {
    }

    /**
     * Sets the bitmap as the home-screen wallpaper; returns whether it was set.
     */
    public static boolean setSystemWallpaper(Context context, Bitmap bitmap) {
        return set(context, bitmap, WallpaperManager.FLAG_SYSTEM);
    }

    /**
     * Sets the bitmap as the lock-screen wallpaper (Android 7.0 and later); returns whether it
     * was set.
     */
    public static boolean setLockWallpaper(Context context, Bitmap bitmap) {
        return set(context, bitmap, WallpaperManager.FLAG_LOCK);
    }

    /**
     * which is FLAG_SYSTEM or FLAG_LOCK. A null context, a null bitmap or a recycled bitmap
     * returns false before the manager is touched.
     */
    private static boolean set(Context context, Bitmap bitmap, int which) {
        if (context == null || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        WallpaperManager manager = WallpaperManager.getInstance(context);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // A null crop hint uses the whole bitmap, and true allows the wallpaper to be
                // backed up.
                manager.setBitmap(bitmap, null, true, which);
            } else if (which == WallpaperManager.FLAG_SYSTEM) {
                manager.setBitmap(bitmap);
            } else {
                return false;
            }
            return true;
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, "set wallpaper " + which + " failed: " + e.getMessage());
            return false;
        }
    }
}
