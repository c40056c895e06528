/*
 * Receives the EasyHttp events for one overlay video download started by
 * ForegroundService.bindSkinView. It holds the service, a log prefix, the target video view and
 * the sound flag from that call. On completion it passes the downloaded file to
 * ForegroundService.invokeShowVideo so the file plays in the overlay's view. On error it dismisses
 * the overlay by its "type_skin_res_json" tag. The start, progress and end events only log, each
 * prefixed with methodName.
 */
package com.sytenia.metawp.service;

import com.sytenia.metawp.widget.MyJzvdStd;
import com.lzf.easyfloat.EasyFloat;

import com.hjq.http.listener.OnDownloadListener;

import util.logging.Logger;

import java.io.File;

public class ForegroundServiceDownloadCallback implements OnDownloadListener {
    public final ForegroundService foregroundService;

    public final String methodName;

    public final MyJzvdStd videoView;

    public final boolean sound;

    public ForegroundServiceDownloadCallback(final ForegroundService foregroundService, final String methodName, final MyJzvdStd videoView, final boolean sound) {
        this.foregroundService = foregroundService;
        this.methodName = methodName;
        this.videoView = videoView;
        this.sound = sound;
    }

    @Override
    public void onComplete(final File file) {
        Logger.debug(ForegroundService.getTag(), methodName + "onComplete file = " + file.getAbsolutePath());
        // Playback starts in the view captured when the download began, with the sound setting
        // saved at that time.
        ForegroundService.invokeShowVideo(this.foregroundService, videoView, file, sound);
    }

    @Override
    public void onError(final File file, final Exception e) {
        Logger.debug(ForegroundService.getTag(), methodName + "onError e = " + e.getMessage());
        // The tag must match the one used when the overlay was created in ForegroundService, or
        // the overlay stays up.
        EasyFloat.dismiss("type_skin_res_json");
    }

    @Override
    public void onEnd(final File file) {
        Logger.debug(ForegroundService.getTag(), methodName + "onEnd file = " + file.getAbsolutePath());
    }

    @Override
    public void onProgress(final File file, final int progress) {
        Logger.debug(ForegroundService.getTag(), methodName + "onProgress file = " + file.getAbsolutePath() + ", progress = " + progress);
    }

    @Override
    public void onStart(final File file) {
        Logger.debug(ForegroundService.getTag(), methodName + "onStart file = " + file.getAbsolutePath());
    }

}
