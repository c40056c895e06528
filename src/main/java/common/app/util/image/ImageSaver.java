/*
 * Saves a bitmap as a JPEG in the shared Pictures collection through MediaStore and reports the
 * outcome to an optional callback. saveImage checks its input, then runs insert on a background
 * executor; deliver always hands the result to the main thread. insert first creates the
 * MediaStore row, then writes the bytes into it, and deletes the row when any step fails, so a
 * failed save leaves no empty entry. On Android 10 and later the row stays pending until the write
 * finishes.
 */
package common.app.util.image;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.OutputStream;

import e.core.base.thread.ExecutorHolder;
import util.logging.Logger;

/**
 * 保存图片到系统相册（MediaStore，Pictures/MetaWallpaper 目录，JPEG）。
 * 在后台线程写入，结果回调在主线程。
 */
public final class ImageSaver {

    private static final String TAG = "ImageSaver";
    private static final String ALBUM = "MetaWallpaper";

    /** Result of a save, called on the main thread. */
    public interface Callback {
        void onSaved(boolean saved);
    }

    /**
     * Bound to the main looper, so posted callbacks run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ImageSaver() {
    }

    /**
     * Saves the bitmap to the gallery; the callback (may be null) gets whether it was saved. A
     * null or recycled bitmap reports false.
     */
    public static void saveImage(Context context, Bitmap bitmap, Callback callback) {
        if (context == null || bitmap == null || bitmap.isRecycled()) {
            deliver(callback, false);
            return;
        }
        // The background task holds the application context and not the caller's, so it does not
        // keep an Activity alive while the save runs.
        Context appContext = context.getApplicationContext();
        ExecutorHolder.getExecutor().execute(() -> deliver(callback, insert(appContext, bitmap)));
    }

    private static void deliver(Callback callback, boolean saved) {
        if (callback == null) {
            return;
        }
        // An early failure on the main thread is answered at once. Results from the executor are
        // posted to the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onSaved(saved);
        } else {
            MAIN.post(() -> callback.onSaved(saved));
        }
    }

    private static boolean insert(Context context, Bitmap bitmap) {
        ContentResolver resolver = context.getContentResolver();
        // Names are made unique by the millisecond clock, for example wallpaper_1700000000000.jpg.
        String name = "wallpaper_" + System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // DATE_ADDED is in seconds, so the millisecond clock is divided by 1000.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        // From Android 10 the folder is set by RELATIVE_PATH, and IS_PENDING = 1 keeps the image
        // hidden from other apps until it is fully written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + ALBUM);
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
        } else {
            // Below Android 10 MediaStore takes an absolute DATA path, so the album folder under
            // public Pictures must exist before the row is inserted.
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM);
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
            values.put(MediaStore.Images.Media.DATA, new File(dir, name).getAbsolutePath());
        }
        Uri uri = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                // Quality 95 of 100. If no stream is opened or compression fails, the row created
                // above is removed.
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                    resolver.delete(uri, null, null);
                    return false;
                }
            }
            // Clearing IS_PENDING publishes the finished image to the gallery.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues done = new ContentValues();
                done.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(uri, done, null, null);
            }
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "save failed: " + e.getMessage());
            if (uri != null) {
                try {
                    resolver.delete(uri, null, null);
                } catch (Exception ignored) {
                }
            }
            return false;
        }
    }
}
