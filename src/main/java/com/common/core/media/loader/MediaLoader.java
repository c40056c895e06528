/*
 * Loads local images or videos from the media store off the main thread and returns them twice: as
 * one list, and as a map keyed by folder name. Both public methods go through load, which captures
 * the content resolver, runs query on the shared executor, groups the rows and then delivers the
 * callback on the chosen thread. A query error is logged and ends the list at that point, and the
 * callback still runs with whatever was read, possibly nothing.
 */
package com.common.core.media.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.sytenia.metawp.mvc.bean.LocalMediaBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import e.core.base.thread.ExecutorHolder;
import util.logging.Logger;

/**
 * 读取本地相册：图片（静态）或视频（动态），按时间从新到旧，同时按相册目录分组。
 * 需要读取媒体的权限；没有权限或查询失败时返回空列表。
 */
public class MediaLoader {

    private static final String TAG = "MediaLoader";

    /**
     * Both collections are built fresh on the loading thread and are not touched after delivery,
     * so the receiver may keep them.
     */
    public interface Callback {
        /**
         * @param all     every item, newest first
         * @param folders the same items grouped by folder (bucket) name
         */
        void onLoaded(List<LocalMediaBean> all, HashMap<String, List<LocalMediaBean>> folders);
    }

    /**
     * Reads the images in the background; the callback runs on the main thread when
     * callbackOnMainThread is true, otherwise on the loading thread.
     */
    public void loadStaticMedia(Context context, Callback callback, boolean callbackOnMainThread) {
        load(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, callback, callbackOnMainThread);
    }

    /**
     * Reads the videos in the background; see {@link #loadStaticMedia}.
     */
    public void loadDynamicMedia(Context context, Callback callback, boolean callbackOnMainThread) {
        load(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, callback, callbackOnMainThread);
    }

    private void load(Context context, Uri uri, boolean video, Callback callback, boolean callbackOnMainThread) {
        // Only the application context's resolver is captured, so the background task holds no
        // reference to the context passed in.
        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        ExecutorHolder.getExecutor().execute(() -> {
            List<LocalMediaBean> all = query(resolver, uri, video);
            HashMap<String, List<LocalMediaBean>> folders = new HashMap<>();
            for (LocalMediaBean bean : all) {
                // Items with no bucket name are grouped under an empty folder name rather than a
                // null key.
                String folder = bean.getFolder() == null ? "" : bean.getFolder();
                // Each folder list is filled in the order of all, so it keeps the query's
                // newest-first order.
                List<LocalMediaBean> list = folders.get(folder);
                if (list == null) {
                    list = new ArrayList<>();
                    folders.put(folder, list);
                }
                list.add(bean);
            }
            if (callbackOnMainThread) {
                // Posts to a Handler on the main looper. With false, the callback runs on the
                // executor thread and must not touch views.
                new Handler(Looper.getMainLooper()).post(() -> callback.onLoaded(all, folders));
            } else {
                callback.onLoaded(all, folders);
            }
        });
    }

    private List<LocalMediaBean> query(ContentResolver resolver, Uri uri, boolean video) {
        List<LocalMediaBean> result = new ArrayList<>();
        // The column positions are fixed: 0 id, 1 path, 2 display name, 3 mime type, 4 size, 5
        // date added, 6 date taken, 7 bucket, and 8 duration for video only. The reads below use
        // these indexes, so reordering the array breaks them.
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // The provider leaves out rows whose size is 0 or less.
        String selection = MediaStore.MediaColumns.SIZE + " > 0";
        // The order comes from DATE_ADDED, even when the date stored below comes from DATE_TAKEN.
        String order = MediaStore.MediaColumns.DATE_ADDED + " DESC";
        // try-with-resources closes the cursor on every exit, including the early return and an
        // exception.
        try (Cursor cursor = resolver.query(uri, projection, selection, null, order)) {
            if (cursor == null) {
                return result;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                // Rows without a file path are dropped.
                if (path == null) {
                    continue;
                }
                long taken = cursor.isNull(6) ? 0 : cursor.getLong(6);
                // DATE_TAKEN is in milliseconds and DATE_ADDED in seconds. A row with no taken
                // date, added at 1,000 s, gets a date of 1,000,000 ms.
                long date = taken > 0 ? taken : cursor.getLong(5) * 1000L;
                // Duration in milliseconds. Images, and videos with no duration value, get 0.
                long duration = video && !cursor.isNull(8) ? cursor.getLong(8) : 0;
                result.add(new LocalMediaBean(cursor.getLong(0), path, cursor.getString(2),
                        cursor.getString(3), cursor.getString(7), date, duration, cursor.getLong(4)));
            }
        } catch (RuntimeException e) {
            // A failure part-way keeps the rows read so far, so the returned list can be partial.
            Logger.error(TAG, "query " + uri + " failed: " + e.getMessage());
        }
        return result;
    }
}
