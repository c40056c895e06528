/*
 * Forwards tagged messages to Logcat at debug, info or error level.
 */
package util.logging;

import android.util.Log;

/**
 * 日志工具：按 tag 输出到 Logcat
 */
public final class Logger {

    private Logger() {
    }

    public static void debug(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
