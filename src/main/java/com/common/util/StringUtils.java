/*
 * Null-tolerant emptiness and equality checks for text.
 */
package com.common.util;

/**
 * 字符串工具
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null and for a text of length 0; blanks count as content.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * The exact opposite of isEmpty, so null gives false.
     */
    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * Null-safe equality: two nulls are equal, null and a text are not.
     */
    public static boolean isEqual(String a, String b) {
        // Uses equals, so the comparison is case-sensitive: "A" and "a" differ.
        return a == null ? b == null : a.equals(b);
    }
}
