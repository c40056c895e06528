/*
 * Finds the activity most recently brought to the front by replaying the usage events of the last
 * hour. It keeps the class name from the last move-to-foreground event.
 */
package app.util.activity;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

/**
 * 前台 Activity 查询（UsageStatsManager 的使用事件，需要"使用情况访问权限"）
 */
public final class TopActivityUtils {

    /** How far back the usage events are searched. */
    private static final long WINDOW_MS = 60 * 60 * 1000L;

    private TopActivityUtils() {
    }

    /**
     * "package/class" of the activity most recently moved to the foreground, e.g.
     * "com.tencent.mm/com.tencent.mm.ui.LauncherUI"; null without usage access or when no event is
     * recorded.
     */
    public static String getTopActivity(Context context) {
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (manager == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        UsageEvents events;
        try {
            // A runtime failure here gives null, in the same way as a missing service.
            events = manager.queryEvents(now - WINDOW_MS, now);
        } catch (RuntimeException e) {
            return null;
        }
        if (events == null) {
            return null;
        }
        String top = null;
        // One Event object is reused, and getNextEvent overwrites it in place on each step, so its
        // values are copied into a string before the next call.
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            // Events come oldest first, so each match overwrites top and the last one wins. Other
            // event types are not looked at.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                top = event.getPackageName() + "/" + event.getClassName();
            }
        }
        return top;
    }
}
