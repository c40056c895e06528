/*
 * Drives a wallpaper preview screen: autoShow resolves a URL or local path to either a looping
 * video in the MyJzvdStd player or an image in an ImageView. Remote files are downloaded into a
 * cache directory first, and a valid cached copy is reused. The image on screen is later read back
 * as a Bitmap, on a background executor, to be set as system or lock wallpaper or saved. For
 * video, playVideo records the path that applyLiveWallpaper persists before starting one of two
 * live wallpaper services, alternating between them. onActivityResult checks the system's active
 * wallpaper against the service chosen, and release() stops downloads and delayed tasks tied to
 * this object.
 */
package com.sytenia.metawp.wallpaper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import cn.jzvd.Jzvd;

import com.sytenia.metawp.wallpaper.service.LiveWallpaperService;
import com.sytenia.metawp.wallpaper.service.SpareLiveWallpaperService;
import com.sytenia.metawp.widget.MyJzvdStd;

import e.core.MediaTypes;
import lib.base.app.data.image.ImageLoader;
import com.bumptech.glide.RequestBuilder;
import e.core.base.thread.ExecutorHolder;
import e.core.base.ui.dialog.LoadingDialog;
import e.core.base.wallpaper.WallpaperUtils;
import common.app.util.image.ImageSaver;
import util.logging.Logger;
import com.common.util.StringUtils;
import e.core.util.UrlUtils;
import e.core.util.file.FileUtils;
import e.core.util.file.PathConfig;
import e.core.util.os.OsUtils;
import com.common.util.prefs.PreferenceUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;

import java.io.File;

/**
 * 壁纸展示工具：加载、播放并设置壁纸
 */
public class WallpaperShowTool implements LifecycleOwner {

    public static final String TAG = "WallpaperShowTool";

    /**
     * Fully qualified class names, compared with WallpaperInfo.getServiceName() in
     * isLiveWallpaperSet and stored in preferences.
     */
    public static final String LIVE_SERVICE_NAME = LiveWallpaperService.class.getName();

    public static final String SPARE_SERVICE_NAME = SpareLiveWallpaperService.class.getName();

    /**
     * 当前使用的动态壁纸服务类名
     */
    private String serviceName = LIVE_SERVICE_NAME;

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs this tool, which must therefore have one, such as the main thread. Both delayed
     * tasks (dialog dismissal and the top-task check) go through it, and release() clears them.
     */
    private final Handler handler = new Handler();

    private final LifecycleRegistry lifecycleRegistry;

    {
        // Built in an instance initializer so the registry exists before any constructor body
        // runs; it is the Lifecycle this object exposes when downloads are tagged with it.
        lifecycleRegistry = new LifecycleRegistry(this);
    }

    /**
     * Reports the outcome of setImageWallpaper, saveImage and a live wallpaper request handled in
     * onActivityResult.
     */
    public interface ResultListener {

        void onFailed();

        void onSucceed();
    }

    public interface DownloadListener {

        void onFinished();
    }

    /**
     * Optional; notified only after a download completes and its file has been handed to the video
     * or image view, not when a cached file is reused.
     */
    private DownloadListener downloadListener;

    /**
     * Builder kept across calls and created lazily by the first showProgress, so later messages
     * update the same dialog, which stays bound to that first activity.
     */
    private LoadingDialog.Builder progressDialog;

    public WallpaperShowTool() {

    }

    /**
     * Selects the target in setImageWallpaper; only FLAG_SYSTEM and FLAG_LOCK are tested
     * explicitly, so FLAG_BOTH and any other value set both wallpapers.
     */
    public static final int FLAG_LOCK = 0, FLAG_SYSTEM = 1, FLAG_BOTH = 2;

    /**
     * Values for autoShow's wallpaperType; any other value skips both type branches and goes
     * straight to the cache/download path.
     */
    public static final int TYPE_STATIC_IMAGE = 0, TYPE_LIVE_VIDEO = 1;

    /**
     * Retries a cached video after a playback error by downloading the same URL into the same
     * cache file with the original autoShow callback, so the completed download is played again.
     */
    private void redownload(File cacheFile, String url,
                            OnDownloadListener callback, int what, int extra) {

        download(cacheFile, url, callback);
    }

    public void setDownloadListener(DownloadListener downloadListener) {

        this.downloadListener = downloadListener;
    }

    /**
     * Reads the bitmap and applies it on the shared executor, so ResultListener callbacks arrive
     * on that worker thread rather than the caller's thread.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void setWallpaperAsync(@NonNull Context context,
                                  @NonNull ImageView imageView,
                                  @NonNull ResultListener listener,
                                  int wallpaperFlag) {
        ExecutorHolder.getExecutor().execute(() ->
                setImageWallpaper(imageView, listener, wallpaperFlag, context));
    }

    /**
     * Returns silently on a null context or empty url. With asBitmap true, Glide decodes a single
     * still frame, and the drawable already shown is used as the placeholder so the old picture
     * stays visible until the new one is ready instead of the view going blank.
     */
    public void loadImageInto(Context context, @NonNull ImageView imageView,
                              String url, boolean asBitmap) {
        if (context == null || StringUtils.isEmpty(url)) {
            return;
        }

        if (asBitmap) {
            Drawable current = imageView.getDrawable();
            RequestBuilder<Bitmap> request = ImageLoader.with(context).asBitmap().load(url);

            if (current == null) {
                request.into(imageView);
            } else {
                request
                        .placeholder(current)
                        .into(imageView);
            }
        } else {
            // Decoded as a drawable, so both GIF and animated WebP play.
            ImageLoader.with(context)
                    .asDrawable()
                    .load(url)
                    .into(imageView);
        }
    }

    /**
     * Does nothing for a null, finishing or destroyed activity, so a progress callback arriving
     * after the screen closes shows no dialog.
     */
    public void showProgress(@NonNull Activity activity, String msg) {
        if (isActivityGone(activity)) {
            return;
        }

        // Only the first call's activity is used; cancelable is false, so the user cannot close
        // the dialog and dismissProgress must be called, which the download's onEnd does.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog.Builder(activity)
                    .setCancelable(false);
        }

        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * Persists the service chosen by the last applyLiveWallpaper under the key read back by
     * getSavedServiceName; onActivityResult calls it only once the system reports that service as
     * active.
     */
    public void saveServiceName(@NonNull Context context) {
        PreferenceUtils.putString(context, "live_wallpaper_service", serviceName);
    }

    public boolean isActivityGone(Activity activity) {
        return activity == null
                || activity.isFinishing()
                || activity.isDestroyed();
    }

    /**
     * Static images equal to defaultWallpaper and live-type URLs ending in webp or gif are handled
     * in place and return. All other cases fall through to the code below, which treats an
     * http-prefixed url as remote and anything else as a local file path.
     */
    public void autoShow(Context context, @NonNull MyJzvdStd videoView, @NonNull ImageView imageView,
                         int wallpaperType, String url, String defaultWallpaper) {
        if (context == null || StringUtils.isEmpty(url)) {
            return;
        }

        if (wallpaperType == TYPE_STATIC_IMAGE) {
            videoView.setVisibility(View.GONE);

            // The default wallpaper is loaded from url directly, and only when the view has no
            // bitmap yet, so calling again with the default keeps what is already displayed; it
            // never reaches the download path.
            if (StringUtils.isEqual(url, defaultWallpaper)) {
                Bitmap bitmap = getBitmapFromView(imageView);

                if (bitmap == null) {
                    ImageLoader
                            .with(context)
                            .asBitmap()
                            .load(url)
                            .into(imageView);
                }

                return;
            }
        } else if (wallpaperType == TYPE_LIVE_VIDEO) {
            // Animated image URLs of the live type are shown in the ImageView directly, without
            // download or cache. Passing false makes loadImageInto keep the animation.
            if (url.endsWith("webp") || url.endsWith("gif")) {
                loadImageInto(context, imageView, url, false);
                videoView.setVisibility(View.GONE);
                return;
            }
        }


        // startsWith("http") also matches https URLs.
        if (url.startsWith("http")) {
            String name = UrlUtils.getFileName(url);
            // The cache name comes only from the URL's file name, so two URLs ending in the same
            // name share one cache entry.
            File cacheFile = new File(PathConfig.CACHE_DIR, name);

            OnDownloadListener callback = new OnDownloadListener() {
                @Override
                public void onStart(File file) {

                }

                @Override
                public void onProgress(File file, int progress) {
                    Logger.debug(TAG, "autoShow: " + "onProgress file = " + file.getAbsolutePath() + ", progress = " + progress);

                    // Progress is shown only when context is an Activity; with an application
                    // context the download runs without a dialog.
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        showProgress(activity, progress + "%");
                    }
                }

                @Override
                public void onComplete(File file) {
                    Logger.debug(TAG, "autoShow: " + "onComplete file = " + file.getAbsolutePath());

                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;

                        // Once the activity has gone, nothing is displayed and downloadListener is
                        // not called, but onEnd still schedules the dialog dismissal.
                        if (isActivityGone(activity)) {
                            return;
                        }
                    }

                    String path = file.getAbsolutePath();

                    // The type is decided from the downloaded file's path, so a file whose name
                    // matches neither video nor image is only logged.
                    boolean isVideoFileType = MediaTypes.isVideo(path);
                    boolean isAudioFileType = MediaTypes.isAudio(path);
                    boolean isImageFileType = MediaTypes.isImage(path);

                    Logger.info("onComplete", ("isVideoFileType: " + isVideoFileType));
                    Logger.info("onComplete", ("isAudioFileType: " + isAudioFileType));
                    Logger.info("onComplete", ("isImageFileType: " + isImageFileType));

                    if (isVideoFileType) {
                        playVideo(videoView, path, null);
                    } else if (isImageFileType) {
                        loadImageInto(context, imageView, path, true);
                    } else {
                        Logger.debug(TAG, "autoShow: " + "下载文件无法判断文件格式");
                    }

                    if (downloadListener == null) {
                        return;
                    }

                    downloadListener.onFinished();
                }

                @Override

                public void onError(File file, Exception e) {
                    Logger.debug(TAG, "autoShow: " + "onError e = " + e.getMessage());
                    // The partly written file is deleted, so the cache check at the next autoShow
                    // for this URL does not find it on disk.
                    file.delete();
                }

                @Override
                public void onEnd(File file) {
                    Logger.debug(TAG, "autoShow: " + "onEnd file = " + file.getAbsolutePath());
                    // Dismissal is delayed 500 ms through handler, so release() removes it if the
                    // tool is released first.
                    handler.postDelayed(() -> dismissProgress(), 500);
                }
            };

            // A valid cached copy is shown without any network request or progress dialog.
            if (FileUtils.isValidFile(cacheFile)) {
                Logger.debug(TAG, "autoShow: " + "valid file = " + cacheFile.getAbsolutePath());

                String filePath = cacheFile.getAbsolutePath();

                boolean isVideoFileType = MediaTypes.isVideo(filePath);
                boolean isImageFileType = MediaTypes.isImage(filePath);
                // Only the video branch gets an error listener: playVideo deletes a failing file
                // whose path contains the app package name, and redownload fetches it again into
                // cacheFile.
                if (isVideoFileType) {
                    // 缓存视频播放出错时重新下载
                    playVideo(videoView, filePath, (what, extra) ->
                            redownload(cacheFile, url, callback, what, extra));
                } else if (isImageFileType) {
                    loadImageInto(context, imageView, filePath, true);
                } else {
                    Logger.debug(TAG, "autoShow: " + "无法判断文件格式");
                }
            } else {
                Logger.debug(TAG, "autoShow: " + "invalid file = " + cacheFile.getAbsolutePath());

                // The dialog starts at 0% before the first onProgress arrives.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    showProgress(activity, "0%");
                }

                download(cacheFile, url, callback);
            }
        } else {
            // A local path is shown only if FileUtils.isValidFile accepts it; otherwise nothing is
            // displayed and no listener is told.
            if (FileUtils.isValidFile(new File(url))) {
                boolean isVideoFileType = MediaTypes.isVideo(url);
                boolean isImageFileType = MediaTypes.isImage(url);

                if (isVideoFileType) {
                    playVideo(videoView, url, null);
                } else if (isImageFileType) {
                    loadImageInto(context, imageView, url, true);
                } else {
                    Logger.debug(TAG, "autoShow: " + "本地壁纸无法判断文件格式");
                }
            }
        }
    }

    /**
     * Cancels every EasyHttp request tagged with this object and drops pending handler tasks,
     * including a scheduled dialog dismissal.
     */
    public void release() {
        EasyHttp.cancel(this);
        handler.removeCallbacksAndMessages(null);
    }

    public void dismissProgress() {
        if (progressDialog == null) {
            return;
        }

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reports bad input through callback.onError instead of throwing: an empty url and a url not
     * starting with "http" both fail at once with an IllegalStateException, and no other callback
     * method is called.
     */
    public void download(File file, String url, @NonNull OnDownloadListener callback) {
        if (StringUtils.isEmpty(url)) {
            callback.onError(file, new IllegalStateException("Url Cannot be empty"));
            return;
        }

        if (url.startsWith("http")) {
            // The request is tagged with this LifecycleOwner, the same object release() cancels
            // by.
            EasyHttp.download(this)
                    .method(HttpMethod.GET)
                    .file(file)
                    .url(url)
                    .listener(callback)
                    .start();
        } else {
            callback.onError(file, new IllegalStateException("URL scheme 'http' or 'https' but no colon was found"));
        }
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * Renders any drawable into a new bitmap at its intrinsic size. Translucent drawables get
     * ARGB_8888 (4 bytes per pixel) and opaque ones RGB_565 (2 bytes), so a 1080 x 1920 opaque
     * image takes 4,147,200 bytes instead of 8,294,400.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // 取 drawable 的长宽
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        // 取 drawable 的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        // 建立对应 bitmap
        if (w <= 0 || h <= 0) {
            // Drawables without an intrinsic size report -1 and yield null, which callers treat as
            // failure.
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, otherwise the drawable paints into whatever bounds it
        // last had.
        drawable.setBounds(0, 0, w, h);
        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Holds the last path given to playVideo or setWallpaperPath; applyLiveWallpaper does nothing
     * while it is empty.
     */
    public String getWallpaperPath() {
        return wallpaperPath;
    }

    /**
     * Defaults to LiveWallpaperService, so the first applyLiveWallpaper with nothing saved starts
     * the spare service.
     */
    public String getSavedServiceName(@NonNull Context context) {
        return PreferenceUtils.getString(context, "live_wallpaper_service", LIVE_SERVICE_NAME);
    }

    /**
     * A BitmapDrawable's own bitmap is returned directly; any other drawable is drawn into a new
     * bitmap by drawableToBitmap, and a view with no drawable gives null.
     */
    public Bitmap getBitmapFromView(@NonNull ImageView imageView) {
        Drawable drawable = imageView.getDrawable();

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap();
        } else {
            return drawableToBitmap(drawable);
        }
    }

    /**
     * True only when the system's current live wallpaper belongs to this app's package and uses
     * the service chosen by the last applyLiveWallpaper; a static system wallpaper gives null info
     * and false.
     */
    public boolean isLiveWallpaperSet(@NonNull Context context) {
        WallpaperManager manager = WallpaperManager.getInstance(context);
        WallpaperInfo info = manager.getWallpaperInfo();

        if (info == null) {
            return false;
        }

        String packageName = info.getPackageName();
        String serviceName = info.getServiceName();
        String currentPackage = context.getPackageName();

        return packageName.equals(currentPackage) && this.serviceName.equals(serviceName);
    }

    /**
     * Reads the top activity of the foreground task; if its class name contains
     * "LiveWallpaperPreview", auto play is switched off. Any failure, including an empty task
     * list, is caught and only printed.
     */
    private void checkLiveWallpaperPreview(Context context) {
        try {
            //拿到ActivityManager对象
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            //获取最前面的Activity的组件信息
            ComponentName componentName = activityManager.getRunningTasks(1).get(0).topActivity;
            Logger.debug("WallpaperSetterBaseActivity", ("pkg: " + componentName.getPackageName()));
            Logger.debug("WallpaperSetterBaseActivity", ("cls: " + componentName.getClassName()));

            String name = componentName.getClassName();

            if (name.contains("LiveWallpaperPreview")) {
                autoPlayEnabled = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts true and is only ever set to false, by checkLiveWallpaperPreview; nothing in this
     * class sets it back.
     */
    private boolean autoPlayEnabled = true;

    public boolean isAutoPlayEnabled() {
        return autoPlayEnabled;
    }

    private static final int LIVE_WALLPAPER_CODE = LiveWallpaperService.REQUEST_CODE;

    /**
     * Ignores any other request code. Success is judged by querying WallpaperManager, not by
     * resultCode or data, and the chosen service name is persisted only on success.
     */
    public void onActivityResult(@NonNull Context context, int requestCode, int resultCode,
                                 Intent data, @NonNull ResultListener listener) {
        if (requestCode == LIVE_WALLPAPER_CODE) {
            boolean isSet = isLiveWallpaperSet(context);

            if (isSet) {
                listener.onSucceed();
                saveServiceName(context);
            } else {
                listener.onFailed();
            }
        }
    }

    public interface VideoErrorListener {

        void onError(int what, int extra);
    }

    /**
     * Plays url in a loop, since completion restarts the video. The path is stored as
     * wallpaperPath before playback starts, so applyLiveWallpaper later uses the most recently
     * played video; an empty url returns without touching the player.
     */
    public void playVideo(@NonNull MyJzvdStd videoView,
                          String url, VideoErrorListener listener) {
        if (StringUtils.isEmpty(url)) {
            return;
        }

        wallpaperPath = url;
        File cacheFile = new File(url);

        String packageName = videoView.getContext().getPackageName();

        // A static Jzvd setting, so it applies to every player instance in the process, not just
        // videoView.
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT);

        videoView.setStateListener(new MyJzvdStd.StateListener() {
            @Override
            public void onStartVideo() {
                Logger.debug(TAG, "playVideo: onStartVideo");
            }

            @Override
            public void onStatePlaying() {
                Logger.debug(TAG, "playVideo: onStartVideo");
            }

            @Override
            public void onStateAutoComplete() {
                Logger.debug(TAG, "playVideo: onStateAutoComplete");
                videoView.completeView.setVisibility(View.GONE);
                videoView.startVideo();
            }

            @Override
            public void onError(int what, int extra) {
                Logger.debug(TAG, ("playVideo: onError what = " + what + ", extra = " + extra));
                videoView.loadingView.setVisibility(View.GONE);

                boolean valid = FileUtils.isValidFile(cacheFile);

                // 文件有效且错误码为 -38 时直接重新播放
                if (valid && what == -38 && extra == 0) {
                    Logger.debug(TAG, ("playVideo: onError replay"));
                    videoView.completeView.setVisibility(View.GONE);
                    videoView.startVideo();
                    return;
                }

                // Only files whose path contains the app's package name are deleted; a video
                // elsewhere on the device is left in place, and a non-null listener is told either
                // way.
                if (valid && cacheFile.getAbsolutePath().contains(packageName)) {
                    cacheFile.delete();
                }

                if (listener == null) {
                    return;
                }

                listener.onError(what, extra);
            }
        });

        videoView.setUp(url, "");
        videoView.setAspectRatio(1.6f);
        videoView.startVideo();
    }

    public void setWallpaperPath(String wallpaperPath) {
        this.wallpaperPath = wallpaperPath;
    }

    private String wallpaperPath;

    /**
     * Persists the path and voice flag, then starts whichever service was not saved as the last
     * confirmed one and remembers it in serviceName. Example: saved name Live (the default) starts
     * SpareLiveWallpaperService and sets serviceName to Spare; once onActivityResult confirms it,
     * Spare is saved and the next call starts LiveWallpaperService.
     */
    public void applyLiveWallpaper(@NonNull Activity activity) {

        if (StringUtils.isEmpty(wallpaperPath)) {
            return;
        }

        if (isActivityGone(activity)) {
            return;
        }

        // Preferences and the delayed check use the application context, so the posted task holds
        // no reference to the activity.
        Context context = activity.getApplicationContext();

        PreferenceUtils.putString(context, "live_wallpaper_path", wallpaperPath);
        PreferenceUtils.putBoolean(context, "live_wallpaper_voice", true);

        String serviceName = getSavedServiceName(context);

        if (serviceName.equals(SPARE_SERVICE_NAME)) {
            LiveWallpaperService.start(activity, LiveWallpaperService.class, wallpaperPath, false);
            this.serviceName = LIVE_SERVICE_NAME;
        } else {
            LiveWallpaperService.start(activity, SpareLiveWallpaperService.class, wallpaperPath, false);
            this.serviceName = SPARE_SERVICE_NAME;
        }

        if (OsUtils.canReadTopTask()) {
            // The top-task check runs 500 ms after the service is started, and only when
            // OsUtils.canReadTopTask() passes.
            handler.postDelayed(() -> {
                checkLiveWallpaperPreview(context);
            }, 500);
        }
    }

    /**
     * Runs on the executor thread. A view without a usable drawable reports onFailed; otherwise
     * onSucceed follows the WallpaperUtils calls without reading any result from them.
     */
    private void setImageWallpaper(ImageView imageView, ResultListener listener,
                                   int wallpaperFlag, Context context) {
        Bitmap bitmap = getBitmapFromView(imageView);

        if (bitmap == null) {
            listener.onFailed();
            return;
        }

        if (wallpaperFlag == FLAG_SYSTEM) {
            WallpaperUtils.setSystemWallpaper(context, bitmap);
        } else if (wallpaperFlag == FLAG_LOCK) {
            WallpaperUtils.setLockWallpaper(context, bitmap);
        } else {
            WallpaperUtils.setSystemWallpaper(context, bitmap);
            WallpaperUtils.setLockWallpaper(context, bitmap);
        }

        listener.onSucceed();
    }

    /**
     * Same threading as setWallpaperAsync: the listener is called from the executor thread.
     */
    public void saveImageAsync(@NonNull Context context, @NonNull ImageView imageView,
                               @NonNull ResultListener listener) {
        ExecutorHolder.getExecutor().execute(() ->
                saveImage(imageView, listener, context));
    }

    private void saveImage(ImageView imageView, ResultListener listener, Context context) {
        Bitmap bitmap = getBitmapFromView(imageView);

        if (bitmap == null) {
            listener.onFailed();
            return;
        }

        // The third argument is passed as null, and onSucceed follows without checking any result
        // from ImageSaver.
        ImageSaver.saveImage(context, bitmap, null);

        listener.onSucceed();
    }
}
