/*
 * Stand-in for EasyHttp (not served): a small working replacement over OkHttp, written from the
 * app's callers. See README, "Stand-ins".
 */
package com.hjq.http.listener;

import java.io.File;

public interface OnDownloadListener {
    default void onStart(File file) {
    }

    default void onProgress(File file, int progress) {
    }

    void onComplete(File file);

    void onError(File file, Exception e);

    default void onEnd(File file) {
    }
}
