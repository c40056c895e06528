/*
 * Finds the package in the foreground from two sources in turn. The usage stats of the last hour
 * are tried first, and the most recently used entry wins. When that query gives nothing or fails,
 * the running-process list is scanned for a process marked foreground.
 */
package app.util;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import java.util.List;

/**
 * 前台进程查询
 */
public final class ProcessUtils {

    /**
     * One hour: 60 × 60 × 1000 = 3,600,000 ms. A package last used before this window is not in
     * the stats.
     */
    private static final long WINDOW_MS = 60 * 60 * 1000L;

    private ProcessUtils() {
    }

    /**
     * The name of the process in the foreground: the package used last according to the usage
     * stats (needs usage access), otherwise the foreground process among those this app can see
     * (its own); null when neither gives one.
     */
    public static String getForegroundProcessName(Context context) {
        UsageStatsManager usage = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usage != null) {
            long now = System.currentTimeMillis();
            List<UsageStats> stats = null;
            try {
                // INTERVAL_BEST lets the system pick the bucket size for the range. A runtime
                // failure leaves stats null, and the code falls through to the process list.
                stats = usage.queryUsageStats(UsageStatsManager.INTERVAL_BEST, now - WINDOW_MS, now);
            } catch (RuntimeException ignored) {
            }
            if (stats != null && !stats.isEmpty()) {
                UsageStats last = null;
                for (UsageStats stat : stats) {
                    // Strict greater-than keeps the first of two entries with equal last-use
                    // times.
                    if (last == null || stat.getLastTimeUsed() > last.getLastTimeUsed()) {
                        last = stat;
                    }
                }
                if (last != null) {
                    return last.getPackageName();
                }
            }
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Returns the first process marked foreground, so the list order decides when there
            // are several.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return process.processName;
            }
        }
        return null;
    }
}
