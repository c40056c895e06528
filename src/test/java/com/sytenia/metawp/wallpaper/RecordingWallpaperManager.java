/*
 * Replaces WallpaperManager in tests that list it under @Config(shadows). The constructor does
 * nothing, setBitmap writes into the static BITMAPS, and getWallpaperInfo returns whatever the
 * test put in liveWallpaper. Tests read these statics directly and call reset in tearDown.
 * @Resetter also lets Robolectric call reset between tests.
 */
package com.sytenia.metawp.wallpaper;

import android.app.IWallpaperManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.content.Context;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.Map;

/**
 * Test shadow of WallpaperManager: Robolectric 4.18.1's own ShadowWallpaperManager cannot load on
 * android-all 35 (it names android.app.wallpaper.WallpaperDescription, added in 36), so the tests
 * use this one. It keeps the bitmaps set per flag and the live wallpaper the test says is active.
 */
@Implements(WallpaperManager.class)
public class RecordingWallpaperManager {

    /**
     * Keyed by FLAG_SYSTEM or FLAG_LOCK. A later set for the same flag replaces the bitmap, and an
     * unset flag reads as null.
     */
    static final Map<Integer, Bitmap> BITMAPS = new HashMap<>();
    /**
     * Null means no live wallpaper is reported as active.
     */
    static WallpaperInfo liveWallpaper;

    @Implementation
    protected void __constructor__(IWallpaperManager service, Context context, Handler handler) {
    }

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
        for (int flag : new int[]{WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK}) {
            // which is a bit mask: FLAG_SYSTEM | FLAG_LOCK stores the same bitmap under both keys,
            // giving size 2. Other bits are ignored, and 0 stores nothing.
            if ((which & flag) != 0) {
                BITMAPS.put(flag, bitmap);
            }
        }
        // Any nonzero value reads as success to callers, since WallpaperManager.setBitmap returns
        // 0 on failure.
        return 1;
    }

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return liveWallpaper;
    }

    @Resetter
    public static void reset() {
        // Clears both statics, so no bitmap or live wallpaper carries into the next test.
        BITMAPS.clear();
        liveWallpaper = null;
    }
}
