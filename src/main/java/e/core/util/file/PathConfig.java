/*
 * Resolves the media directory under the app's cache once, when the class loads, and creates it if
 * it is absent.
 */
package e.core.util.file;

import android.content.Context;

import com.sytenia.metawp.app.AppApplication;

import java.io.File;

/**
 * 文件路径：下载的壁纸/视频缓存在应用缓存目录的 media 子目录
 */
public final class PathConfig {

    /** Directory of downloaded wallpapers and videos (created when this class loads). */
    public static final File CACHE_DIR = resolveCacheDir();

    private PathConfig() {
    }

    private static File resolveCacheDir() {
        Context context = AppApplication.getContext();
        File base;
        // The external cache is preferred and the internal one is used when external storage is
        // unavailable. Without an application context, the system temp directory is used as the
        // base instead.
        if (context != null) {
            base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        } else {
            base = new File(System.getProperty("java.io.tmpdir"));
        }
        File dir = new File(base, "media");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }
}
