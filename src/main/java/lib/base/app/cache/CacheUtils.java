/*
 * Measures and empties both the internal and external cache directories by walking their file
 * trees recursively; the total size goes through SizeFormatter for display. A missing external
 * cache, or a directory that cannot be listed, counts as empty and is skipped rather than failing.
 */
package lib.base.app.cache;

import android.content.Context;

import java.io.File;

import app.info.core.text.SizeFormatter;

/**
 * 应用缓存目录：统计大小、清除（内部缓存目录和外部缓存目录）
 */
public final class CacheUtils {

    private CacheUtils() {
    }

    /**
     * The size of both cache directories, formatted like "12.3MB".
     */
    public static String getCacheSize(Context context) {
        // Walks every file of both trees on the calling thread, so the cost grows with the number
        // of cached files.
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return SizeFormatter.format(size);
    }

    /**
     * Deletes everything inside both cache directories (the directories themselves stay).
     * Runs file I/O, so call it off the main thread.
     */
    public static void clearAppCache(Context context) {
        clearDir(context.getCacheDir());
        clearDir(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for a directory that cannot be read, and such a directory adds 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void clearDir(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            delete(child);
        }
    }

    /**
     * Deletes children first because File.delete fails on a non-empty directory. Failures are
     * ignored, so anything that cannot be deleted simply stays.
     */
    private static void delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        file.delete();
    }
}
