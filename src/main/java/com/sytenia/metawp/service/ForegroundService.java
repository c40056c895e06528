/*
 * Runs as a sticky foreground service that watches which app is in front and shows a full-screen
 * overlay over two specific packages. Each onStartCommand replaces a single timer task that polls
 * once a second on the Timer thread. The task posts to the main-thread handler either a show of
 * the overlay tagged "type_skin_res_json" or its dismissal. The overlay content comes from a
 * SkinConfig JSON stored in MMKV: an image is loaded directly, and a video is played from a local
 * file, from a cached file or after an EasyHttp download finished by
 * ForegroundServiceDownloadCallback. A TypeInfo event with TYPE_SHOW_SKIN also triggers a show.
 * onDestroy stops polling, drops queued work, dismisses the overlay and unregisters from EventBus.
 */
package com.sytenia.metawp.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import cn.jzvd.Jzvd;

import com.sytenia.metawp.R;
import com.sytenia.metawp.widget.MyJzvdStd;
import com.google.gson.Gson;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnDisplayHeight;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.utils.DisplayUtils;
import com.tencent.mmkv.MMKV;

import e.core.MediaTypes;
import util.logging.Logger;
import app.skin.SkinConfig;
import app.anim.SkinFloatAnimator;
import app.analytics.TypeInfo;
import lib.base.app.data.image.ImageLoader;
import app.util.AppUtils;
import e.core.util.UrlUtils;
import app.util.ProcessUtils;
import app.util.ResourceUtils;
import com.common.util.StringUtils;
import app.util.activity.TopActivityUtils;
import app.util.device.DeviceUtils;
import e.core.util.file.PathConfig;
import e.core.util.file.FileUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import com.hjq.http.EasyHttp;
import com.hjq.http.model.HttpMethod;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForegroundService extends Service implements LifecycleOwner {
    public final static String FLOAT_TYPE_SKIN = "float_type_skin";
    private static final String TAG = ForegroundService.class.getSimpleName();

    /**
     * This registry only ever gets ON_CREATE in onCreate and ON_DESTROY in onDestroy, so observers
     * never see the started or resumed states.
     */
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    /**
     * InnerService also uses this id in its own startForeground call.
     */
    private static final int NOTIFICATION_ID = -2023;

    /**
     * In this MMKV store, the key "type_skin_res_json" holds the SkinConfig JSON read by
     * showSkinFloatWindow. The same string is used as the overlay's EasyFloat tag in every isShow
     * and dismiss call, including in ForegroundServiceDownloadCallback.
     */
    private final MMKV mmkv = MMKV.mmkvWithID("float_res_mmap_id");

    /**
     * A single Timer thread runs the poll task. Once onDestroy cancels the timer, it accepts no
     * new schedules.
     */
    private final Timer timer = new Timer();

    /**
     * The one polling task: a new start replaces it rather than adding another poller.
     */
    private TimerTask pollTask;

    /**
     * The poll task runs off the main thread, so all overlay and view work is posted through this
     * main-looper handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static String getTag() {
        return TAG;
    }

    public static Handler getHandler(ForegroundService service) {
        return service.handler;
    }

    public static void invokeShowSkinFloatWindow(ForegroundService service) {
        service.showSkinFloatWindow();
    }

    /**
     * Gives ForegroundServiceDownloadCallback access to the private showVideo, so it can play a
     * file once its download completes.
     */
    public static void invokeShowVideo(ForegroundService service, MyJzvdStd videoView, File file,
                                       boolean supportSound) {
        service.showVideo(videoView, file, supportSound);
    }

    @Override
    @NonNull
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers onMessageEvent; the matching unregister happens in onDestroy.
        EventBus.getDefault().register(this);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops later polls. Clearing the handler then drops any show or
        // dismiss already queued, so queued work cannot reopen the overlay after the dismiss
        // below.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        // The overlay and its video go with the service.
        if (EasyFloat.isShow("type_skin_res_json")) {
            Jzvd.releaseAllVideos();
        }
        EasyFloat.dismiss("type_skin_res_json");
        // 取消订阅消息
        EventBus.getDefault().unregister(this);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    /**
     * ThreadMode.MAIN runs this on the main thread whatever thread posts the event. TypeInfo
     * events of any other type are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypeInfo typeInfo) {
        if (typeInfo.getType() == TypeInfo.TYPE_SHOW_SKIN) {
            // 收到消息，处理悬浮窗
            showSkinFloatWindow();
        }
    }

    /**
     * 启动前台服务
     */
    @SuppressLint("ObsoleteSdkInt")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each API level gets its own branch. Below 18, an empty Notification is used. From 18 to
        // 25, InnerService is started, puts up the same id and stops itself, and then this service
        // goes foreground with an empty Notification. On 26 and above, the channel-backed
        // notification from createForegroundNotification is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(NOTIFICATION_ID, new Notification());
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent innerIntent = new Intent(this, InnerService.class);
            startService(innerIntent);
            startForeground(NOTIFICATION_ID, new Notification());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(NOTIFICATION_ID, createForegroundNotification());
        }

        final Context context = getApplicationContext();

        // onStartCommand can run many times while the service lives, so the previous task is
        // cancelled before a new one is scheduled.
        if (pollTask != null) {
            pollTask.cancel();
        }
        // The first run comes after 1000 ms and later runs every 1000 ms. Timer.schedule with a
        // period is fixed-delay, so a slow run pushes the next one back.
        timer.schedule(pollTask = new TimerTask() {
            @Override
            public void run() {
                String topActivity = TopActivityUtils.getTopActivity(context);
                String foregroundProcessName = ProcessUtils.getForegroundProcessName(context);
                Logger.debug(TAG, "topActivity is " + topActivity);
                Logger.debug(TAG, "foregroundProcessName is " + foregroundProcessName);
                // The top-activity string only needs to contain one of the package names, for
                // example a full component name beginning with one. The foreground process name
                // must equal one exactly, so a process name with a ":suffix" does not match.
                boolean isTopChatApp = StringUtils.isNotEmpty(topActivity) && (topActivity.contains
                        ("com.tencent.mm") || topActivity.contains("com.tencent.mobileqq"));
                boolean isForegroundChatApp = StringUtils.isNotEmpty(foregroundProcessName) && ("com.tencent.mm"
                        .equals(foregroundProcessName) || "com.tencent.mobileqq".equals
                        (foregroundProcessName));
                boolean isChatAppInFront;
                // On devices where top-activity lookup is not available, only the process-name
                // check decides.
                if (DeviceUtils.isTopActivityAvailable()) {
                    isChatAppInFront = isTopChatApp || isForegroundChatApp;
                } else {
                    isChatAppInFront = isForegroundChatApp;
                }
                if (isChatAppInFront) {
                    // Repeated posts every second do not stack windows, because
                    // showSkinFloatWindow returns without creating anything while the tagged
                    // overlay is already showing.
                    handler.post(this::showSkinFloatWindowOnMain);
                } else {
                    // Leaving the watched apps tears down playback and the overlay, but only if it
                    // is showing. The next match builds the overlay again from the stored config.
                    handler.post(() -> {
                        if (EasyFloat.isShow("type_skin_res_json")) {
                            Jzvd.releaseAllVideos();
                            EasyFloat.dismiss("type_skin_res_json");
                        }
                    });
                }
            }

            // Inside the anonymous TimerTask, "this" is the task, so
            // this::showSkinFloatWindowOnMain goes through this forwarder to reach the service's
            // method.
            private void showSkinFloatWindowOnMain() {
                showSkinFloatWindow();
            }
        }, 1000, 1000);
        // START_STICKY asks the system to recreate the service after it is killed. The incoming
        // intent is never read, so a null redelivery intent is not a problem here.
        return START_STICKY;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private Notification createForegroundNotification() {
        // The channel id is the package name and its label is the app name. Low importance with no
        // lights, vibration or sound keeps the notification quiet, and VISIBILITY_SECRET keeps it
        // off the lock screen.
        String channelId = getPackageName();
        String channelName = AppUtils.getAppName(getApplicationContext());
        String description = "";
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
        // Configure the notification channel.
        notificationChannel.setDescription(description);
        notificationChannel.enableLights(false);
        notificationChannel.setShowBadge(true);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        notificationChannel.enableVibration(false);
        notificationChannel.setVibrationPattern(new long[]{0L});
        notificationChannel.setSound(null, null);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context
                .NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }

        String builderClassName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builderClassName = "android.app.Notification$Builder";
        } else {
            builderClassName = "androidx.core.app.NotificationCompat$Builder";
        }

        Notification notification = null;

        // The builder is created and filled through reflection. Any failure to find a class or
        // method, or in a call, is caught and logged, and the method then returns the null it
        // started with.
        try {
            Class<?> builderClass = Class.forName(builderClassName);
            Constructor<?> constructor = builderClass.getConstructor(Context.class, String.class);
            Method setContentTitleMethod = builderClass.getMethod("setContentTitle", CharSequence.class);
            Method setContentTextMethod = builderClass.getMethod("setContentText", CharSequence.class);
            Method setSmallIconMethod = builderClass.getMethod("setSmallIcon", int.class);
            Method buildMethod = builderClass.getMethod("build");
            Object builder = constructor.newInstance(this, channelId);
            setContentTitleMethod.invoke(builder, getResources().getText(R.string.notification_foreground_service_title));
            setContentTextMethod.invoke(builder, getResources().getText(R.string.notification_foreground_service_text));
            // The small icon is looked up by name as mipmap "ic_launcher" at runtime, not through
            // a compiled R reference.
            setSmallIconMethod.invoke(builder, ResourceUtils.getIdentifier(getApplicationContext(), "mipmap", "ic_launcher"));
            notification = (Notification) buildMethod.invoke(builder);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }

        return notification;
    }

    private void showSkinFloatWindow() {
        // A missing key falls back to "{}", which Gson parses into a SkinConfig with nothing set
        // from JSON.
        String json = mmkv.getString("type_skin_res_json", "{}");
        Gson gson = new Gson();
        SkinConfig skinInfo = gson.fromJson(json, SkinConfig.class);
        String showResource = skinInfo.getResource();
        float opacity = skinInfo.getAlpha();
        boolean showEnabled = skinInfo.isShowEnabled();
        boolean supportSound = skinInfo.isSoundEnabled();
        // Both a non-empty resource and the enabled flag are needed; if either is missing, only a
        // debug line is logged. A config saved while the overlay is up takes effect only after it
        // is dismissed and shown again, because an overlay already showing is left as it is.
        if (StringUtils.isNotEmpty(showResource)) {
            if (showEnabled) {
                Logger.debug(TAG, "showSkinFloatWindow: " + "有效展示资源");
                if (EasyFloat.isShow("type_skin_res_json")) {
                    Logger.debug(TAG, "showSkinFloatWindow: " + "悬浮窗正在展示，无需重复展示");
                } else {
                    Logger.debug(TAG, "showSkinFloatWindow: " + "悬浮尚未展示，可以正常展示");
                    String methodName = "showSkinFloatWindow: ";
                    String httpScheme = "http";
                    Context context = getApplicationContext();
                    // bindSkinView runs when EasyFloat inflates item_skin_float_view. The overlay
                    // is full-screen, cannot be dragged and stays shown in all cases, and its tag
                    // ties it to every later isShow and dismiss call.
                    EasyFloat.with(context)
                             // 设置浮窗xml布局文件，并可设置详细信息
                            .setLayout(R.layout.item_skin_float_view, view ->
                                    bindSkinView(opacity, showResource, httpScheme, supportSound, methodName, context,
                                            view)
                            )
                             // 设置浮窗一直显示
                            .setShowPattern(ShowPattern.ALL_TIME)
                             // 设置吸附方式
                             .setSidePattern(SidePattern.RESULT_SIDE)
                             // 设置浮窗的标签，用于区分多个浮窗
                            .setTag("type_skin_res_json")
                             // 设置浮窗不可拖拽
                            .setDragEnable(false)
                             // 设置沉浸式状态栏
                            .setImmersionStatusBar(true)
                             // 设置浮窗的对齐方式
                            .setGravity(Gravity.CENTER_VERTICAL)
                            .hasEditText(false)
                             // 浮窗宽高设为全屏
                            .setMatchParent(true, true)
                            // 设置浮窗显示和隐藏动画
                            .setAnimator(new SkinFloatAnimator())
                            // 计算浮窗可用的显示高度
                            .setDisplayHeight(new OnDisplayHeight() {
                                @Override
                                public int getDisplayRealHeight(@NonNull final Context context) {
                                    // The returned height is the status bar plus the navigation
                                    // bar (when one is present) plus rejectedNavHeight. For
                                    // example, a status bar of 72, a navigation bar of 126 and a
                                    // rejected height of 0 give 198; with no navigation bar, the
                                    // result is 72 plus the rejected height.
                                    DisplayUtils displayUtils = DisplayUtils.INSTANCE;
                                    int screenHeight = displayUtils.getScreenHeight(context);
                                    Logger.debug(TAG, "getDisplayRealHeight: screenHeight = " + screenHeight);
                                    int statusBarHeight = displayUtils.getStatusBarHeight(context);
                                    Logger.debug(TAG, "getDisplayRealHeight: statusBarHeight = " + statusBarHeight);

                                    int rejectedNavHeight = displayUtils.rejectedNavHeight(context);
                                    Logger.debug(TAG, "getDisplayRealHeight: rejectedNavHeight = " + rejectedNavHeight);
                                    int navigationBarHeight = displayUtils.getNavigationBarHeight(context);

                                    Logger.debug(TAG, "getDisplayRealHeight: navigationBarHeight = " + navigationBarHeight);
                                    int navigationBarCurrentHeight = displayUtils.getNavigationBarCurrentHeight(context);
                                    Logger.debug(TAG, "getDisplayRealHeight: navigationBarCurrentHeight = " + navigationBarCurrentHeight);

                                    boolean hasNavigationBar = displayUtils.hasNavigationBar(context);
                                    Logger.debug(TAG, "getDisplayRealHeight: hasNavigationBar = " + hasNavigationBar);

                                    int displayRealHeight = statusBarHeight + (hasNavigationBar ?
                                            navigationBarHeight + rejectedNavHeight : rejectedNavHeight);
                                    Logger.debug(TAG, "getDisplayRealHeight: displayRealHeight = " + displayRealHeight);
                                    return displayRealHeight;
                                }
                            })
                            // 设置浮窗的各种监听
                            .registerCallbacks(new OnFloatCallbacks() {
                                @Override
                                public void createdResult(final boolean isCreated, @Nullable final String msg,
                                                          @Nullable final View view) {
                                }

                                @Override
                                public void show(@NonNull final View view) {
                                }

                                @Override
                                public void hide(@NonNull final View view) {
                                }

                                @Override
                                public void dismiss() {
                                }

                                @Override
                                public void touchEvent(@NonNull final View view, @NonNull final MotionEvent motionEvent) {
                                }

                                @Override
                                public void drag(@NonNull final View view, @NonNull final MotionEvent motionEvent) {
                                }

                                @Override
                                public void dragEnd(@NonNull final View view) {
                                }

                            })
                            // 创建浮窗
                            .show();
                }
            } else {
                Logger.debug(TAG, "showSkinFloatWindow: " + "无效展示资源");
            }
        } else {
            Logger.debug(TAG, "showSkinFloatWindow: " + "无效展示资源");
        }
    }

    /**
     * The same opacity is applied to both the video and the image view before one of them is
     * hidden. MediaTypes.isVideo on the resource string picks the branch: videos are played from a
     * file, and anything else is loaded into the image view with centre-crop, whether it is a URL
     * or a path.
     */
    private void bindSkinView(final float opacity, final String showResource, final String httpScheme,
                              final boolean supportSound, final String methodName, final Context context,
                              final View view) {
        MyJzvdStd videoView = view.findViewById(R.id.video_std);
        ImageView wallpaperImageView = view.findViewById(R.id.iv_wallpaper);
        videoView.setAlpha(opacity);
        wallpaperImageView.setAlpha(opacity);
        if (MediaTypes.isVideo(showResource)) {
            wallpaperImageView.setVisibility(View.GONE);
            File file;
            // The "http" prefix also matches "https". Such a resource is mapped to a file in
            // PathConfig.CACHE_DIR named by UrlUtils.getFileName, so two URLs that give the same
            // name share one cached file. Any other string is treated as a local file path.
            if (showResource.startsWith(httpScheme)) {
                String fileName = UrlUtils.getFileName(showResource);
                file = new File(PathConfig.CACHE_DIR, fileName);
            } else {
                file = new File(showResource);
            }
            // When the mapped file is already valid, it is played at once and no download is made.
            if (FileUtils.isValidFile(file)) {
                // 展示视频
                showVideo(videoView, file, supportSound);
            } else {
                // A download goes to the same cache path that the check above looked at, so the
                // next show finds the file there and plays it without downloading. The listener
                // carries the view and sound flag so it can call showVideo when the download
                // completes.
                if (showResource.startsWith(httpScheme)) {
                    // 下载视频文件
                    EasyHttp.download(this)
                            .method(HttpMethod.GET)
                            .file(file)
                            .url(showResource)
                            .listener(new ForegroundServiceDownloadCallback(this, methodName, videoView, supportSound))
                            .start();
                } else {
                    // This is reached when a non-http resource does not point to a valid file; the
                    // overlay is then dismissed.
                    Logger.error(TAG, "URL scheme 'http' or 'https' but no colon was found");
                    EasyFloat.dismiss("type_skin_res_json");
                }
            }
        } else {
            videoView.setVisibility(View.GONE);
            ImageLoader.with(context)
                    .load(showResource)
                    .centerCrop()
                    .into(wallpaperImageView);
        }
    }

    /**
     * Sets the state listener, loads a thumbnail from the file, sets the source and starts
     * playback with startVideo. Volume is applied in onStatePlaying and only when mediaInterface is non-null; sound off
     * means 0 on both channels.
     */
    private void showVideo(final MyJzvdStd videoView, final File file, final boolean supportSound) {
        final Context context = getApplicationContext();
        final String packageName = context.getPackageName();
        final String filePath = file.getAbsolutePath();
        // This display type is a static setting, so it applies to every Jzvd instance, not only
        // this view.
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT);
        videoView.setStateListener(new MyJzvdStd.StateListener() {
            @Override
            public void onStartVideo() {
                Logger.debug(TAG, "showVideo: " + "onStartVideo");
            }

            @Override
            public void onStatePlaying() {
                Logger.debug(TAG, "showVideo: " + "onStatePlaying");
                if (videoView.mediaInterface == null) {
                    Logger.debug(TAG, "showVideo: " + "onStatePlaying mediaInterface is unavailable");
                } else {
                    Logger.debug(TAG, "showVideo: " + "onStatePlaying mediaInterface is available");
                    Logger.debug(TAG, "showVideo: " + "onStatePlaying sound is " + supportSound);
                    if (supportSound) {
                        // 1.0f on both channels is full volume, and 0.0f mutes.
                        videoView.mediaInterface.setVolume(1.0f, 1.0f);
                    } else {
                        videoView.mediaInterface.setVolume(0.0f, 0.0f);
                    }
                }
            }

            @Override
            public void onStateAutoComplete() {
                Logger.debug(TAG, "showVideo: " + "onStateAutoComplete");
                // On auto-complete, completeView is hidden and startVideo is called again, the same call that starts
                // playback in showVideo.
                videoView.completeView.setVisibility(View.GONE);
                // Restarting on completion makes the video loop for as long as the overlay stays
                // up.
                videoView.startVideo();
            }

            @Override
            public void onError(final int what, final int extra) {
                Logger.debug(TAG, "showVideo: " + "onError what = " + what + ", extra = " + extra);
                videoView.loadingView.setVisibility(View.GONE);
                // A replay happens only for the exact pair what = -38 and extra = 0 while the file
                // is still valid. Any other error deletes the file, but only when its absolute
                // path contains the package name, as paths in app-private storage usually do. A
                // file at a path outside such storage is never deleted here.
                if (FileUtils.isValidFile(file) && what == -38 && extra == 0) {
                    Logger.debug(TAG, "showVideo: " + "onError replay");
                    videoView.completeView.setVisibility(View.GONE);
                    videoView.startVideo();
                } else {
                    if (filePath.contains(packageName)) {
                        file.delete();
                        Logger.debug(TAG, "showVideo: " + "onError delete file = " + filePath);
                    }
                }
            }
        });
        // The poster is loaded from the video file itself.
        ImageLoader.with(context)
                .load(file)
                .into(videoView.posterImageView);
        // The title is empty, and the aspect ratio is fixed at 1.6 (for example 1600 by 1000)
        // whatever the video's real size.
        videoView.setUp(filePath, "");
        videoView.setAspectRatio(1.6f);
        videoView.startVideo();
    }

    /**
     * Goes foreground under the shared NOTIFICATION_ID with an empty Notification and then stops
     * itself right away. It is started only in the API 18 to 25 branch of
     * ForegroundService.onStartCommand.
     */
    public static class InnerService extends Service {

        @Nullable
        @Override
        public IBinder onBind(final Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
        }

        @Override
        public int onStartCommand(final Intent intent, final int flags, final int startId) {
            startForeground(NOTIFICATION_ID, new Notification());
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
    }
}
