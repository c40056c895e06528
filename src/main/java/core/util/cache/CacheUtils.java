/*
 * Stores strings under string keys as UTF-8 files in the data_cache folder of the app cache
 * directory. fileOf maps each key to a file named by the key's MD5 hex, so any key text gives a
 * safe file name. get and put hold the class lock, so a read never sees a half-written value from
 * another thread of this process. I/O errors are logged: get then returns the default and put
 * leaves the old state.
 */
package core.util.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import util.logging.Logger;

/**
 * 键值缓存：每个键一个文件，放在应用缓存目录的 data_cache 下（清除缓存时一并删除）
 */
public final class CacheUtils {

    private static final String TAG = "CacheUtils";
    private static final String DIR_NAME = "data_cache";

    private CacheUtils() {
    }

    /**
     * The text stored under the key, or defaultValue when there is none.
     */
    public static synchronized String get(Context context, String key, String defaultValue) {
        File file = fileOf(context, key);
        // A missing key, or a path that is a directory, gives the default without touching the
        // disk.
        if (!file.isFile()) {
            return defaultValue;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.error(TAG, "get " + key + ": " + e.getMessage());
            return defaultValue;
        }
    }

    /**
     * Stores the text under the key; a null value removes it.
     */
    public static synchronized void put(Context context, String key, String value) {
        File file = fileOf(context, key);
        if (value == null) {
            // Removing a key that was never stored is harmless, because delete just returns false.
            file.delete();
            return;
        }
        File dir = file.getParentFile();
        // The cache folder is created on first write, or again after the system has cleared the
        // cache.
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        try {
            // Files.write replaces the whole content of an existing file.
            Files.write(file.toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.error(TAG, "put " + key + ": " + e.getMessage());
        }
    }

    private static File fileOf(Context context, String key) {
        // Goes through the application context, so any Context gives the same folder.
        File dir = new File(context.getApplicationContext().getCacheDir(), DIR_NAME);
        return new File(dir, md5(key));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes, and %032x pads back to 32 hex digits, so a
            // digest starting with 0x00 still gives a 32-character name.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Used only when the MD5 algorithm is missing; hashCode names can collide, so
            // different keys could share a file.
            return String.valueOf(text.hashCode());
        }
    }
}
