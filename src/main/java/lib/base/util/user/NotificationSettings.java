/*
 * Stores the in-app notification switch as one preference boolean, which reads true until the user
 * turns it off.
 */
package lib.base.util.user;

import android.content.Context;

import com.common.util.prefs.PreferenceUtils;

/**
 * 通知栏开关：用户在"我的"页面的选择，保存在 PreferenceUtils 的存储里（默认开启）
 */
public final class NotificationSettings {

    private static final String KEY_ENABLED = "notification_enabled";

    private NotificationSettings() {
    }

    public static boolean isEnabled(Context context) {
        return PreferenceUtils.getBoolean(context, KEY_ENABLED, true);
    }

    /**
     * Only writes the value; the notification changes when NotificationHelper.refresh next reads
     * it.
     */
    public static void setEnabled(Context context, boolean enabled) {
        PreferenceUtils.putBoolean(context, KEY_ENABLED, enabled);
    }
}
