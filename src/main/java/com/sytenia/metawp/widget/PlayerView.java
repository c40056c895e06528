/*
 * Static helpers that turn playback times into display text; the class cannot be instantiated.
 */
package com.sytenia.metawp.widget;

import java.util.Locale;

/**
 * 播放器相关的显示工具
 */
public final class PlayerView {

    private PlayerView() {
    }

    /**
     * 毫秒时长转为 "分:秒"，满一小时为 "时:分:秒"，例如 65000 → "01:05"
     */
    public static String formatTime(int time) {
        // Negative input is clamped to 0 and leftover milliseconds are dropped. For example,
        // 3723999 becomes 3723 seconds, which is "01:02:03", and 59999 becomes "00:59".
        int totalSeconds = Math.max(0, time) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }
}
