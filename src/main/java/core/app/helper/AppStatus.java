/*
 * Treats two back presses less than two seconds apart as a request to exit at once. The static
 * last press time is shared and guarded by the class lock.
 */
package core.app.helper;

import android.os.SystemClock;

/**
 * 应用运行状态：是否要求强制退出（返回键直接退出，不再弹退出广告和提示）
 */
public final class AppStatus {

    /** 两次返回键之间的最长间隔，在此之内视为强制退出 */
    private static final long FORCE_EXIT_INTERVAL = 2000;

    private static long lastAskTime;

    private AppStatus() {
    }

    public static synchronized boolean isForceExit() {
        long now = SystemClock.uptimeMillis();
        boolean forceExit = lastAskTime > 0 && now - lastAskTime < FORCE_EXIT_INTERVAL;
        // Example: a press at 1000 ms stores 1000 and returns false; a press at 2500 ms is 1500 ms
        // later, so it returns true and resets to 0, and the next press starts a new pair.
        lastAskTime = forceExit ? 0 : now;
        return forceExit;
    }
}
