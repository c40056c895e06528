/*
 * Reports whether the current launcher accepts pinned shortcuts, through ShortcutManagerCompat,
 * which also covers versions below API 26. A null context is treated as not supported.
 */
package core.util.shortcut;

import android.content.Context;

import androidx.core.content.pm.ShortcutManagerCompat;

/**
 * 桌面快捷方式支持检测
 */
public final class ShortcutSupport {

    private ShortcutSupport() {
    }

    /**
     * Whether the launcher accepts pinned shortcuts from this app.
     */
    public static boolean isSupported(Context context) {
        return context != null && ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }
}
