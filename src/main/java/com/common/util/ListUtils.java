/*
 * Null-tolerant checks on collections and on list indexes.
 */
package com.common.util;

import java.util.Collection;

/**
 * 集合工具
 */
public final class ListUtils {

    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        // Null counts as empty, so callers need no separate null check.
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * True when 0 &lt;= index &lt; size.
     */
    public static boolean isValidIndex(int index, int size) {
        // Index 3 with size 3 gives false, and any index with size 0 gives false.
        return index >= 0 && index < size;
    }
}
