/*
 * Turns a byte count into short text by dividing by 1024 until the value is below 1024 or the
 * largest unit is reached.
 */
package app.info.core.text;

import java.util.Locale;

/**
 * 文件大小格式化：字节数 → "B"/"KB"/"MB"/"GB"（1024 进制，保留一位小数）
 */
public final class SizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private SizeFormatter() {
    }

    /**
     * 512 gives "512B", 1536 gives "1.5KB", 5242880 gives "5.0MB"; 0 and below give "0B".
     */
    public static String format(float bytes) {
        if (bytes <= 0) {
            return "0B";
        }
        int unit = 0;
        double value = bytes;
        // The loop stops at the last unit: 2^50 bytes is divided four times, reaches TB at exactly
        // 1024 and gives "1024.0TB".
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        if (unit == 0) {
            // Plain bytes are printed whole, so 512.7 is cut to "512B".
            return String.format(Locale.US, "%dB", (long) value);
        }
        // Locale.US keeps the decimal point a dot whatever the device language is.
        return String.format(Locale.US, "%.1f%s", value, UNITS[unit]);
    }
}
