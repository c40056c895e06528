package com.sytenia.metawp.service;

import com.sytenia.metawp.widget.MyJzvdStd;
import com.lzf.easyfloat.EasyFloat;

import e.n.d.l.b_2;

import util.logging.Logger;

import java.io.File;

/**
 * Download listener for the skin video; methodName prefixes every log line, and the service is
 * reached through ForegroundService's static accessors.
 */
public class ForegroundServiceDownloadCallback implements b_2 {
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
    public void a(final File file) {
        Logger.debug(ForegroundService.getTag(), methodName + "onComplete file = " + file.getAbsolutePath());
        ForegroundService.invokeShowVideo(this.foregroundService, videoView, file, sound);
    }

    @Override
    public void b(final File file, final Exception e) {
        Logger.debug(ForegroundService.getTag(), methodName + "onError e = " + e.getMessage());
        EasyFloat.dismiss("type_skin_res_json");
    }

    @Override
    public void c(final File file) {
        Logger.debug(ForegroundService.getTag(), methodName + "onEnd file = " + file.getAbsolutePath());
    }

    @Override
    public void d(final File file, final int p) {
        Logger.debug(ForegroundService.getTag(), methodName + "onProgress file = " + file.getAbsolutePath() + ", progress = " + p);
    }

    @Override
    public void f(final File file) {
        Logger.debug(ForegroundService.getTag(), methodName + "onStart file = " + file.getAbsolutePath());
    }

}
