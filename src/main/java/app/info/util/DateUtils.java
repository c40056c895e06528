/*
 * Formats epoch milliseconds as a calendar date.
 */
package app.info.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Milliseconds since the epoch as "yyyy-MM-dd" in the device's time zone.
     */
    public static String formatDate(long timeMillis) {
        // A new formatter is built on each call because SimpleDateFormat holds mutable state, so
        // calls from different threads never share one.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(timeMillis));
    }
}
