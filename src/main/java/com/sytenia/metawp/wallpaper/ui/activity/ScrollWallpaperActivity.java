/*
 * Shows a vertically paged, full-screen list of wallpapers taken from the launching intent and
 * previews the page in view, playing videos through Jzvd. Each page offers three actions: set as
 * wallpaper, apply as skin and share. Paid items must first be unlocked by a share option or a
 * reward ad, and the unlock state is kept in MMKV keyed by wallpaper id. A skin needs
 * notification, overlay and usage-access permissions; its dialog switches are refreshed from
 * onActivityResult. Page actions use recyclerView.getChildAt(0) as the current page.
 */
package com.sytenia.metawp.wallpaper.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.sytenia.ads.pangle.loader.TTMediationRewardVideoAdLoader;
import com.sytenia.metawp.R;
import com.sytenia.metawp.app.AppActivity;
import com.sytenia.metawp.http.response.DynamicWallpaperBean;
import com.sytenia.metawp.http.response.WallpaperBean;
import com.sytenia.metawp.mvc.bean.LocalMediaBean;
import com.sytenia.metawp.service.ForegroundService;
import com.sytenia.metawp.wallpaper.WallpaperShowTool;
import com.sytenia.metawp.wallpaper.ui.adapter.ScrollWallpaperAdapter;
import com.sytenia.metawp.widget.MyJzvdStd;
import com.sytenia.metawp.widget.tiktok.ViewPagerLayoutManager;
import com.google.gson.Gson;
import com.hjq.base.BaseDialog;
import com.hjq.widget.view.SubmitButton;
import com.tencent.mmkv.MMKV;

import common.app.WallpaperUrlUtils;
import e.core.MediaTypes;
import base.common.ads.core.RewardAdListener;
import app.analytics.Analytics;
import e.core.base.thread.ExecutorHolder;
import lib.base.app.data.image.ImageLoader;
import com.hjq.permissions.OnPermissionCallback;
import lib.base.app.link.UrlConfig;
import app.skin.SkinConfig;
import common.app.core.ui.dialog.ListDialog;
import lib.base.app.ui.dialog.PermissionDialogBuilder;
import common.app.core.ui.dialog.PermissionDialogs;
import common.app.core.ui.dialog.ShareDialog;
import common.app.core.ui.dialog.TipDialog;
import common.app.core.ui.dialog.UnlockDialog;
import common.app.core.widget.pager.PageChangeListener;
import util.logging.Logger;
import com.common.util.ListUtils;
import common.app.util.ServiceUtils;
import com.common.util.StringUtils;
import common.app.util.ViewAnimator;
import common.app.util.image.ImageSaver;
import common.app.util.permission.NotificationPermission;
import common.app.util.permission.ResultCallback;
import common.app.util.permission.OverlayPermission;
import common.app.util.permission.UsageAccessPermission;
import lib.base.notify.helper.NotificationHelper;
import lib.base.util.user.NotificationSettings;
import common.lib.base.theme.DialogTheme;
import com.hjq.permissions.XXPermissions;
import common.lib.share.ShareListeners;
import common.lib.share.SharePlatform;

import java.util.ArrayList;
import java.util.List;

public final class ScrollWallpaperActivity extends AppActivity {
    /**
     * Read in initData as the start page and written back in finish as the result, so the caller
     * gets the last viewed page under the same key.
     */
    public static final String EXTRA_POSITION = "wallpaper_position";
    public static final String EXTRA_WALLPAPER_LIST = "wallpaper_list";
    /**
     * Also used as the MMKV id of unlockStore, so the unlock flags live in a store of that name.
     */
    public static final String WALLPAPER_ID = "wallpaper_id";
    public static final String EXTRA_MATERIAL_NOTE = "material_note";
    public static final String TAG = ScrollWallpaperActivity.class.getSimpleName();

    private ViewPagerLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ScrollWallpaperAdapter<Parcelable> adapter;
    private ArrayList<Parcelable> wallpapers;
    /**
     * Index of the page last previewed; onPageSelected updates it only after previewing the new
     * page, and finish returns it.
     */
    private int currentPosition;
    /**
     * When true, the set button saves a snapshot of the image instead of setting the wallpaper.
     */
    private boolean materialNote;

    //广告部分
    private final TTMediationRewardVideoAdLoader rewardAdLoader = new TTMediationRewardVideoAdLoader();
    /**
     * Read only in onAdLoadFailed, where together with unlocked it decides whether the failure tip
     * is shown.
     */
    private boolean adRewarded;
    /**
     * Set true when the reward ad verifies or its video completes, and reset to false when the ad
     * is closed.
     */
    private boolean unlocked;

    //数据存储
    private final MMKV unlockStore = MMKV.mmkvWithID(WALLPAPER_ID);
    /**
     * Holds the JSON-serialised skin config written by saveSkinResource under one fixed key, so
     * each new skin replaces the previous one.
     */
    private final MMKV skinStore = MMKV.mmkvWithID("float_res_mmap_id");
    /**
     * Id of the wallpaper that a reward-ad callback will unlock. setWallpaper sets it before its
     * unlock check, and onSkinClick sets it only when the item is locked.
     */
    private String wallpaperId;

    /**
     * Kept so permission results can update its switches while it is showing; it stays null until
     * a skin click finds a permission missing.
     */
    private PermissionDialogs.Builder permissionDialog;

    /**
     * 在主线程中更新权限对话框的开关状态。
     *
     * @param id      要更新的开关的ID。
     * @param checked 开关的新状态。
     */
    private void updateSwitchOnUiThread(int id, boolean checked) {
        // Posts to the UI thread so the dialog switch is only changed there, whichever thread the
        // permission callback runs on.
        runOnUiThread(() -> updatePermissionSwitch(id, checked));
    }

    /**
     * 记录解锁方式的统计事件
     *
     * @param label 解锁方式
     */
    private void logUnlockEvent(String label) {
        Analytics.logEventWithLabel(getContext(), "event_id_unlock_way", label);
    }

    ScrollWallpaperAdapter<Parcelable> getAdapter() {
        return adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scroll_wallpaper;
    }

    @Override
    public boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    public boolean isTitleBarVisible() {
        // Returns the inverse of the base class value rather than a fixed answer.
        return !super.isTitleBarVisible();
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.rv_tiktok);
        // The vertical ViewPagerLayoutManager shows one item per page and reports page changes
        // through the listener installed in initData.
        layoutManager = new ViewPagerLayoutManager(this, RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ScrollWallpaperAdapter<>(this);
        // 添加设置
        adapter.setOnChildClickListener(R.id.btn_wallpaper_setter, (recyclerView, itemView, position) -> {
            onSetterClick(recyclerView, itemView, position);
        });

        // 添加皮肤
        adapter.setOnChildClickListener(R.id.tv_skin, (recyclerView, itemView, position) -> {
            onSkinClick(recyclerView, itemView, position);
        });

        // 分享资源
        adapter.setOnChildClickListener(R.id.tv_share_media, (recyclerView, itemView, position) -> {
            onShareClick(recyclerView, itemView, position);
        });

        recyclerView.setAdapter(adapter);

        getStatusBarConfig()
                .statusBarDarkFont(false)
                .init();

        // 若引导已展示过 则不再展示
        if (MMKV.defaultMMKV().getBoolean("wallpaper_side_up_prompt", false)) {
            return;
        }

        // When the show tool reports a finished download, the slide-up hint is scheduled 1000 ms
        // later.
        adapter.getShowTool().setDownloadListener(() -> {
            postSlideUpHint(1000, "wallpaper_side_up_prompt");
        });
    }

    /**
     * 显示向上滑动的提示动画。
     *
     * @param delay  延迟展示的时间
     * @param tagKey 用于存储提示状态的键
     */
    private void showSlideUpHint(int delay, String tagKey) {
        // 若适配器为空或页面不可见 则不再展示
        if (adapter == null || adapter.getShowTool().isActivityGone(this)) {
            return;
        }

        View slideUpView = findViewById(R.id.ll_slide_up);
        // The listener makes the hint clickable once shown; a click hides it, records tagKey and
        // detaches the download listener.
        ViewAnimator.show(slideUpView, delay, new SlideUpHintListener(this, slideUpView, delay, tagKey));
    }

    private void postSlideUpHint(int delayMillis, String tagKey) {
        // The same value is used twice: as the post delay here, and again as the value passed to
        // ViewAnimator.show and later as the hide duration.
        postDelayed(() -> showSlideUpHint(delayMillis, tagKey), delayMillis);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // A missing list ends the activity at once; finish still returns currentPosition, which is
        // already read on the next line.
        wallpapers = intent.getParcelableArrayListExtra(EXTRA_WALLPAPER_LIST);
        currentPosition = intent.getIntExtra(EXTRA_POSITION, 0);
        materialNote = intent.getBooleanExtra(EXTRA_MATERIAL_NOTE, false);
        if (wallpapers == null) {
            finish();
            return;
        }

        //初始化广告
        initRewardAd();

        layoutManager.setPageListener(new PageChangeListener() {

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Videos are released only when the page being released is the current one, so
                // releasing a neighbour page leaves playback alone.
                if (currentPosition == position) {
                    //当前页被释放时暂停播放
                    Jzvd.releaseAllVideos();
                }
            }

            @Override
            public void onPageInit() {
                // Runs once the first page is laid out and previews currentPosition, the page
                // scrolled to at the end of initData.
                previewItem(currentPosition);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {

                // Reselecting the page already shown does nothing, which avoids restarting its
                // preview.
                if (currentPosition == position) {
                    return;
                }

                previewItem(position);
                currentPosition = position;

            }
        });

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // When a page scrolls off whose data source contains the URL of the currently
                // playing Jzvd, all videos are released so playback does not outlive its page.
                // Fullscreen playback is left running.
                Jzvd videoStd = view.findViewById(R.id.video_std);
                if (videoStd != null) {
                    if (Jzvd.CURRENT_JZVD != null && videoStd.jzDataSource != null) {
                        if (videoStd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                            if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                                Jzvd.releaseAllVideos();
                            }
                        }
                    }
                }
            }

        });

        // The adapter receives the material-note flag along with the list from the intent.
        adapter.setMaterialNote(materialNote);
        adapter.setData(wallpapers);

        // An out-of-range start index leaves the list at the top; for example, position 5 in a
        // 3-item list skips the scroll, and previewItem(5) later returns without showing anything.
        if (ListUtils.isValidIndex(currentPosition, wallpapers.size())) {
            recyclerView.scrollToPosition(currentPosition);
        }
    }


    /**
     * 加载激励广告
     */
    private void initRewardAd() {
        loadRewardAd();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handle notification permission
        if (requestCode == NotificationPermission.REQUEST_CODE) {

            NotificationPermission.handleActivityResult(getActivity(), requestCode, resultCode, data, new ResultCallback() {

                @Override
                public void onSuccess() {
                    // 已获取通知权限
                    Logger.debug(TAG, "onActivityResult: 已获取通知权限");
                    // Update the UI to reflect permission granted state
                    updateSwitchOnUiThread(R.id.sb_notification_switch, true);
                    NotificationSettings.setEnabled(getApplicationContext(), true);
                    NotificationHelper.refresh(getApplicationContext());
                }

                @Override
                public void onDenied() {
                    // 未获取通知权限
                    Logger.debug(TAG, "onActivityResult: 未获取通知权限");
                    toast(R.string.permission_not_allowed);
                    updateSwitchOnUiThread(R.id.sb_notification_switch, false);
                    NotificationSettings.setEnabled(getApplicationContext(), false);
                    NotificationHelper.refresh(getApplicationContext());
                }

            });
        }

        if (requestCode == OverlayPermission.REQUEST_CODE) {
            OverlayPermission.handleActivityResult(getActivity(), requestCode, resultCode, data, new ResultCallback() {

                @Override
                public void onSuccess() {
                    // Permission granted
                    Logger.debug(TAG, "onActivityResult: 已获取悬浮窗权限");
                    // Update the UI to reflect permission granted state
                    updateSwitchOnUiThread(R.id.sb_window_switch, true);
                }

                @Override
                public void onDenied() {
                    // Permission denied
                    Logger.debug(TAG, "onActivityResult: 未获取悬浮窗权限");
                    toast(R.string.permission_not_allowed);
                    updateSwitchOnUiThread(R.id.sb_window_switch, false);
                }
            });
        }

        if (requestCode == UsageAccessPermission.REQUEST_CODE) {
            UsageAccessPermission.handleActivityResult(getActivity(), requestCode, resultCode, data, new ResultCallback() {

                @Override
                public void onSuccess() {
                    // Permission granted
                    Logger.debug(TAG, "onActivityResult: 已获取使用情况访问权限");
                    // Update the UI to reflect permission granted state
                    updateSwitchOnUiThread(R.id.sb_usage_switch, true);
                }

                @Override
                public void onDenied() {
                    // Permission denied
                    Logger.debug(TAG, "onActivityResult: 未获取使用情况访问权限");
                    toast(R.string.permission_not_allowed);
                    updateSwitchOnUiThread(R.id.sb_usage_switch, false);
                }
            });
        }

        // 获取当前播放容器对象
        View itemView = recyclerView.getChildAt(0);
        if (itemView == null) {
            return;
        }
        SubmitButton setterButton = itemView.findViewById(R.id.btn_wallpaper_setter);
        if (setterButton == null || adapter == null || adapter.getShowTool() == null) {
            return;
        }

        adapter.getShowTool().onActivityResult(this, requestCode, resultCode, data,
                new WallpaperShowTool.ResultListener() {
                    @Override
                    public void onSucceed() {
                        // 需要时延迟返回桌面
                        if (adapter.getShowTool().isAutoPlayEnabled()) {
                            postDelayed(() -> returnHome(), 1000);
                        }
                        setterButton.showSucceed();
                    }

                    @Override
                    public void onFailed() {
                        setterButton.reset();
                    }

                    private void returnHome() {
                        goToHome();
                    }
                });

    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player consumed the back press, so the activity
        // only closes when the player did not.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes playback paused in onPause.
        Jzvd.goOnPlayOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Videos are released before the adapter's wallpaper resources, and releasing the videos
        // still happens when the adapter was never created.
        Jzvd.releaseAllVideos();
        if (adapter == null) {
            return;
        }
        adapter.releaseWallpaper();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Re-runs the preview of the current page when the activity comes back after being
        // stopped.
        previewItem(currentPosition);
    }

    /**
     * 预览指定索引的壁纸资源。
     *
     * @param position 壁纸在列表中的索引，无效索引时不做处理。
     */

    private void previewItem(int position) {
        // 确保列表不为空并且position是有效索引
        if (ListUtils.isEmpty(wallpapers) || !ListUtils.isValidIndex(position, wallpapers.size())) {
            return;
        }

        Object obj = wallpapers.get(position);
        String url;
        String thumbnailUrl;

        if (obj instanceof DynamicWallpaperBean) {
            DynamicWallpaperBean resource = (DynamicWallpaperBean) obj;
            url = resource.getUrl();
            thumbnailUrl = resource.getThumbnailUrl();

            // 壁纸链接为空 则不做处理
            if (StringUtils.isEmpty(url)) {
                return;
            }

        } else if (obj instanceof WallpaperBean) {
            WallpaperBean resource = (WallpaperBean) obj;
            url = resource.getUrl();
            thumbnailUrl = resource.getThumbnailUrl();

            // 壁纸链接为空 则不做处理
            if (StringUtils.isEmpty(url)) {
                return;
            }

        } else if (obj instanceof LocalMediaBean) {
            LocalMediaBean resource = (LocalMediaBean) obj;
            url = resource.getPath();
            thumbnailUrl = url;

            // 壁纸链接为空 则不做处理
            if (StringUtils.isEmpty(url)) {
                return;
            }

            // Local still images are not previewed here.
            if (!MediaTypes.isVideo(url)) {
                return;
            }

        } else {
            return;
        }

        showPreview(url, thumbnailUrl);

    }

    private void showPreview(String url, String thumbnailUrl) {
        // 判断是否为视频链接
        boolean video = MediaTypes.isVideo(url);
        // The preview type follows the URL alone: a URL that MediaTypes.isVideo accepts gives
        // TYPE_LIVE_VIDEO, anything else TYPE_STATIC_IMAGE.
        int type = video ? WallpaperShowTool.TYPE_LIVE_VIDEO : WallpaperShowTool.TYPE_STATIC_IMAGE;

        // 获取当前播放容器对象
        View itemView = recyclerView.getChildAt(0);
        if (itemView == null || adapter == null) {
            return;
        }
        MyJzvdStd videoPlayer = itemView.findViewById(R.id.video_std);
        ImageView imageView = itemView.findViewById(R.id.iv_wallpaper);
        if (videoPlayer != null && imageView != null) {
            // 展示预览
            adapter.getShowTool().autoShow(this, videoPlayer, imageView, type, url, thumbnailUrl);
        }
    }

    /**
     * 广告回调监听
     */
    private void loadRewardAd() {
        // Both onRewardVerified and onVideoComplete unlock whatever wallpaperId holds when they
        // fire, so the most recent setter or locked skin click decides which wallpaper the ad
        // unlocks.
        rewardAdLoader.loadAd(
                this,
                new RewardAdListener() {

                    @Override
                    public void onRewardVerified() {
                        unlockWallpaper(wallpaperId);
                        unlocked = true;
                    }

                    @Override
                    public void onAdClosed() {
                        unlocked = false;
                    }

                    @Override
                    public void onVideoComplete() {
                        unlockWallpaper(wallpaperId);
                        unlocked = true;
                    }

                    @Override
                    public void onAdLoadFailed() {
                        // The failure tip appears only if this session has not already unlocked
                        // through the ad.
                        if (!unlocked && !adRewarded) {
                            new TipDialog.Builder(getActivity())
                                    .setIcon(R.drawable.warning_ic)
                                    .setMessage(R.string.watch_ads_to_unlock_failed)
                                    .setGravity(Gravity.CENTER)
                                    .setCancelable(false)
                                    .setOnDismissListener(dialog -> {
                                    })
                                    .show();
                        }
                    }
                });
    }

    /**
     * 设置皮肤
     *
     * @param position 壁纸位置
     */

    void applyWallpaper(int position) {
        // Resolves the item's URL, or the path for local media, and saves it as the skin config.
        // It then starts the foreground service and toasts success. For an unknown item type
        // nothing is saved, but the service still starts and the toast still shows.
        if (adapter == null) {
            return;
        }

        Object obj = adapter.getItem(position);
        String url;

        if (obj instanceof DynamicWallpaperBean) {
            DynamicWallpaperBean resource = (DynamicWallpaperBean) obj;
            url = resource.getUrl();
            saveSkinResource(url);
        } else if (obj instanceof WallpaperBean) {
            WallpaperBean resource = (WallpaperBean) obj;
            url = resource.getUrl();
            saveSkinResource(url);
        } else if (obj instanceof LocalMediaBean) {
            LocalMediaBean resource = (LocalMediaBean) obj;
            url = resource.getPath();
            saveSkinResource(url);
        }

        // Start the service
        ServiceUtils.startService(getApplicationContext(), ForegroundService.class);
        toast(R.string.skin_setup_succeeded);
    }

    /**
     * 响应皮肤点击的监听器
     */
    private void onSkinClick(RecyclerView recyclerView, View itemView, int position) {
        // payTag stays true for all three known types, so the unlock store is consulted for every
        // known item here, without reading isPayRequired as onSetterClick does.
        Object obj = adapter.getItem(position);
        String wId = "";
        boolean payTag = true;

        if (obj instanceof DynamicWallpaperBean) {
            DynamicWallpaperBean resource = (DynamicWallpaperBean) obj;
            wId = resource.getWallpaperId();
        } else if (obj instanceof WallpaperBean) {
            WallpaperBean resource = (WallpaperBean) obj;
            wId = resource.getId();
        } else if (obj instanceof LocalMediaBean) {
            LocalMediaBean resource = (LocalMediaBean) obj;
            wId = String.valueOf(resource.getId());
        } else {
            payTag = false;
        }

        // 付费状态与校验
        if (showUnlockDialogIfLocked(payTag, wId)) {
            wallpaperId = wId;
            return;
        }

        Context context = getApplicationContext();

        // Check if the notification permission is granted
        boolean notificationGranted = NotificationPermission.isGranted(context);
        if (notificationGranted) {
            Logger.debug(TAG, "initView: 已获取通知权限");
        } else {
            Logger.debug(TAG, "initView: 未获取通知权限");
        }

        // Check if the overlay permission is granted（是否具有系统级弹窗的能力）
        final boolean windowGranted = OverlayPermission.isGranted(context);
        if (windowGranted) {
            Logger.debug(TAG, "initView: 已获取悬浮窗权限");
        } else {
            Logger.debug(TAG, "initView: 未获取悬浮窗权限");
        }

        // Check if the usage access permission is granted
        boolean usageGranted = UsageAccessPermission.isGranted(context);
        if (usageGranted) {
            Logger.debug(TAG, "initView: 已获取使用情况访问权限，开启服务权限");
        } else {
            Logger.debug(TAG, "initView: 未获取使用情况访问权限");
        }

        // If all permissions are granted, apply the wallpaper
        if (notificationGranted && windowGranted && usageGranted) {
            Logger.debug(TAG, "initView: 已获取开启皮肤所有权限");
            applyWallpaper(position);
            return;
        }

        Logger.debug(TAG, "initView: 未获取开启皮肤所有权限");

        // The switches start from the current grant states, and the builder is kept in
        // permissionDialog so results from the settings screens can update it.
        permissionDialog = new PermissionDialogs.Builder(this)
                .setAnimStyle(DialogTheme.DEFAULT_STYLE)
                .setCancelable(false)
                .setSwitch(R.id.sb_notification_switch, notificationGranted)
                .setSwitch(R.id.sb_window_switch, windowGranted)
                .setSwitch(R.id.sb_usage_switch, usageGranted)
                .setListener(new PermissionDialogCallback(this, context, position));
        permissionDialog.show();
    }

    /**
     * 响应设置壁纸按钮的点击
     */

    private void onSetterClick(RecyclerView recyclerView, View itemView, int position) {
        // Local media is never treated as paid; an unknown item type ignores the click.
        Object obj = adapter.getItem(position);
        boolean paidWall;
        String wId;
        String url;

        if (obj instanceof DynamicWallpaperBean) {
            DynamicWallpaperBean resource = (DynamicWallpaperBean) obj;
            url = resource.getUrl();
            paidWall = resource.isPayRequired();
            wId = resource.getWallpaperId();
        } else if (obj instanceof WallpaperBean) {
            WallpaperBean resource = (WallpaperBean) obj;
            url = resource.getUrl();
            paidWall = resource.isPayRequired();
            wId = resource.getId();
        } else if (obj instanceof LocalMediaBean) {
            LocalMediaBean resource = (LocalMediaBean) obj;
            url = resource.getPath();
            paidWall = false;
            wId = String.valueOf(resource.getId());
        } else {
            return;
        }

        setWallpaper(paidWall, wId, url);
    }


    /**
     * 设置分享
     */
    private void onShareClick(RecyclerView recyclerView, View itemView,
                              int position) {
        // 获取用户点击的内容
        Object content = adapter.getItem(position);
        final Object shareUrl;

        // Dynamic items share their thumbnail, static items their full URL and local items their
        // path. Any other item falls back to the launcher icon resource id, which is why the value
        // is typed Object.
        if (content instanceof DynamicWallpaperBean) {
            shareUrl = ((DynamicWallpaperBean) content).getThumbnailUrl();
        } else if (content instanceof WallpaperBean) {
            shareUrl = ((WallpaperBean) content).getUrl();
        } else if (content instanceof LocalMediaBean) {
            shareUrl = ((LocalMediaBean) content).getPath();
        } else {
            shareUrl = R.drawable.ic_launcher_playstore_meta_wallpaper;
        }
        // Work moves to a background executor because loading the bitmap blocks until it is
        // decoded.
        ExecutorHolder.getExecutor()
                .execute(() -> loadAndShare(shareUrl));
    }

    private void loadAndShare(Object shareUrl) {
        try {
            // submit().get() blocks this worker thread. The dialog and any error toast are posted
            // back, and the share event is logged once the load succeeds, before the user picks a
            // platform.
            Bitmap bitmap = ImageLoader.with(getApplicationContext()).asBitmap().load(shareUrl).submit().get();
            post(() -> shareBitmap(bitmap));
            Analytics.logEvent(getContext(), "event_id_share_app");
        } catch (Exception e) {
            Logger.error(TAG, "error = " + e.getMessage());
            e.printStackTrace();
            post(() -> toast(R.string.shared_error));
        }
    }

    private void shareBitmap(Bitmap bitmap) {
        showShareDialog(bitmap);
    }

    private void showShareDialog(Bitmap bitmap) {
        new ShareDialog.Builder(getActivity())
                .setTitle(getString(R.string.app_name))
                .setContent(getString(R.string.share_app_desc))
                .setImage(bitmap)
                .setPlatforms(UrlConfig.getSharePlatforms())
                .setListener(new ShareListeners.Listener() {

                    @Override
                    public void onSuccess(SharePlatform platform) {
                        // A success toast and event are produced only for SharePlatform.QQ; other
                        // platforms succeed silently.
                        if (platform == SharePlatform.QQ) {
                            toast(R.string.shared_success);
                            Analytics.logEvent(getContext(), "event_id_share_app_success");
                        }
                    }

                    @Override
                    public void onError(SharePlatform platform, Throwable throwable) {
                        toast(R.string.shared_error);
                    }

                    @Override
                    public void onCancel(SharePlatform platform) {
                        toast(R.string.shared_cancel);
                    }
                })
                .show();

    }

    private void saveSkinResource(String url) {

        // Builds a config with the given resource, fixed alpha 0.35 and show and sound enabled. It
        // serialises the config with Gson and overwrites the single stored entry.
        SkinConfig config = new SkinConfig();

        config.setResource(url);//传入壁纸的url
        config.setAlpha(0.35f);
        config.setShowEnabled(true);
        config.setSoundEnabled(true);

        Gson gson = new Gson();
        String skinConfigStr = gson.toJson(config);

        skinStore.putString("type_skin_res_json", skinConfigStr);
    }

    /**
     * 返回桌面
     */
    public void goToHome() {
        // Opens the launcher with an ACTION_MAIN plus CATEGORY_HOME intent, leaving this activity
        // on the back stack.
        startActivity(new Intent()
                .setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME));
    }

    @Override
    public void finish() {
        // The result is set before super.finish() so the caller receives the last viewed position.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_POSITION, currentPosition));
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 更新权限对话框开关状态的方法。
     *
     * @param id      开关的ID，用于确定哪个开关要更新。
     * @param checked 开关的新状态，true为开启状态，false为关闭状态。
     */
    private void updatePermissionSwitch(int id, boolean checked) {
        // 当前页面显示权限弹窗
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            return;
        }
        permissionDialog.setSwitch(id, checked);
    }

    /**
     * 申请特殊权限
     */
    private void requestStoragePermission() {
        // Requests MANAGE_EXTERNAL_STORAGE through XXPermissions. Granting does nothing further,
        // so the user must press the set button again.
        XXPermissions.with(getAppActivity())
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        OnPermissionCallback.super.onDenied(permissions, never);
                    }
                });
    }

    /**
     * 处理权限对话框确认按钮点击事件的处理方法。
     *
     * @param baseDialog 确认对话框的实例。
     */
    private void onPermissionDialogConfirm(BaseDialog baseDialog) {
        requestStoragePermission();
    }


    /**
     * 设置壁纸的方法。
     *
     * @param paidWall    壁纸是否为付费获取, true 表示是付费壁纸，false 表示不是。
     * @param wId         壁纸的唯一标识符。
     * @param wallpaperUrl      壁纸的URL地址。
     */

    private void setWallpaper(boolean paidWall, String wId, String wallpaperUrl) {
        // The flow runs in a fixed order: check the current page's views, record the id, check the
        // unlock state, then either save a material snapshot or set a live or static wallpaper.
        Context context = getApplicationContext();
        // 获取当前播放容器对象
        View itemView = recyclerView.getChildAt(0);
        if (itemView == null) {
            return;
        }
        SubmitButton setterButton = itemView.findViewById(R.id.btn_wallpaper_setter);
        ImageView imageView = itemView.findViewById(R.id.iv_wallpaper);

        if (setterButton == null || imageView == null || adapter == null || adapter.getShowTool() == null) {
            return;
        }

        // Recorded before the unlock check so a reward ad started from the dialog unlocks this
        // wallpaper.
        wallpaperId = wId;

        // 付费状态与校验
        if (showUnlockDialogIfLocked(paidWall, wId)) {
            setterButton.reset();
            return;
        }

        // 保存素材
        if (materialNote) {
            // 是否授权文件读写权限
            if (XXPermissions.isGranted(context, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                captureWallpaper(imageView, saved -> updateSaveButton(setterButton, saved));
                return;
            }

            // 重置显示
            setterButton.reset();

            // 提示申请文件读写权限
            new PermissionDialogBuilder.Builder(getAppActivity())
                    .setTitle(R.string.permission_request)
                    .setMessage(String.format(getString(R.string.permission_request_of_prompt),
                            getString(R.string.common_permission_storage)))
                    .setTextGravity(R.id.tv_message_message, Gravity.START)
                    .setConfirm(R.string.common_permission_goto)
                    .setCancel(R.string.common_cancel)
                    .setListener(baseDialog -> onPermissionDialogConfirm(baseDialog))
                    .show();

            return;
        }

        // 判断是否为视频链接
        boolean isVideo = MediaTypes.isVideo(wallpaperUrl);

        // Wallpaper use is recorded for both video and image before either path applies it.
        WallpaperUrlUtils.recordWallpaperUse(wallpaperUrl);

        if (isVideo) {
            // 动态壁纸
            adapter.getShowTool().applyLiveWallpaper(this);
            Analytics.logEventWithLabel(context, "event_id_dynamic_wp_setter", wallpaperUrl);
        } else {

            // 静态壁纸
            WallpaperShowTool.ResultListener resultListener = new WallpaperShowTool.ResultListener() {
                @Override
                public void onSucceed() {
                    // Results are posted to the UI thread because setWallpaperAsync may call back
                    // from another thread.
                    runOnUiThread(() -> showSetSuccess(setterButton));
                }

                // 壁纸设置失败
                @Override
                public void onFailed() {
                    runOnUiThread(() -> showSetError(setterButton));
                }

                private void showSetSuccess(SubmitButton setterButton) {
                    // 显示设置成功
                    setterButton.showSucceed();

                    // 设置成功后需要判断页面跳转动作
                    if (getActivity() instanceof ThemeActivity) {
                        return;
                    }
                    postDelayed(this::returnHome, 1000);
                }

                /**
                 * 返回至桌面
                 */
                private void returnHome() {
                    goToHome();
                }

                private void showSetError(SubmitButton setterButton) {
                    // 显示设置失败
                    setterButton.reset();
                    toast(R.string.wallpaper_set_as_error);
                }
            };

            // Below API 24 only the system wallpaper is set; from API 24 the user picks home, lock
            // or both.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // 7.0以下直接设置壁纸
                adapter.getShowTool().setWallpaperAsync(context, imageView, resultListener, WallpaperShowTool.FLAG_SYSTEM);
            } else {
                ArrayList<String> data = new ArrayList<String>() {{
                    add(getString(R.string.wallpaper_system));
                    add(getString(R.string.wallpaper_lock));
                    add(getString(R.string.wallpaper_system_and_lock));
                }};
                new ListDialog.Builder(this)
                        .setList(data)
                        .setListener(new ListDialog.Listener<String>() {
                            @Override
                            public void onSelected(BaseDialog dialog, int position, String string) {
                                int wallpaperFlag;
                                // The flag comes from comparing the tapped label with the same
                                // strings used to build the list. Picking the lock label gives
                                // FLAG_LOCK, and any label that is neither system nor lock gives
                                // FLAG_BOTH.
                                if (string.equals(getString(R.string.wallpaper_system))) {
                                    wallpaperFlag = WallpaperShowTool.FLAG_SYSTEM;
                                } else if (string.equals(getString(R.string.wallpaper_lock))) {
                                    wallpaperFlag = WallpaperShowTool.FLAG_LOCK;
                                } else {
                                    wallpaperFlag = WallpaperShowTool.FLAG_BOTH;
                                }
                                adapter.getShowTool().setWallpaperAsync(context, imageView, resultListener, wallpaperFlag);
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                // 重置显示
                                setterButton.reset();
                            }
                        }).show();
            }
            Analytics.logEventWithLabel(context, "event_id_static_wp_setter", wallpaperUrl);
        }
    }


    /**
     * Turns the ImageSaver result into a toast and the button state: success shows saved, failure
     * resets the button for another try.
     */
    private void updateSaveButton(SubmitButton setterButton, boolean saved) {
        if (saved) {
            toast(R.string.material_note_saved);
            setterButton.showSucceed();
        } else {
            toast(R.string.material_note_unsaved);
            setterButton.reset();
        }
    }

    /**
     * 捕获当前壁纸的快照并将其保存到外部存储中。
     *
     * @param imageView   快照所对应的图片视图。
     * @param saveCallback 保存结果回调。
     */
    public void captureWallpaper(ImageView imageView, ImageSaver.Callback saveCallback) {
        // With the permission, the image view is snapshotted through the show tool and saved.
        // Otherwise the permission is requested, and the save is retried only when all requested
        // permissions come back granted.
        if (XXPermissions.isGranted(getApplicationContext(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            Bitmap bitmap = adapter.getShowTool().getBitmapFromView(imageView);
            ImageSaver.saveImage(getContext(), bitmap, saveCallback);
        } else {
            // 如果没有权限，向用户申请权限
            XXPermissions.with(getActivity())
                    .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {

                            if (all) {
                                // 如果权限获取成功，再次尝试保存图片
                                Bitmap bitmap = adapter.getShowTool().getBitmapFromView(imageView);
                                ImageSaver.saveImage(getContext(), bitmap, saveCallback);
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            OnPermissionCallback.super.onDenied(permissions, never);
                        }
                    });
        }
    }

    /**
     * 付费壁纸未解锁时弹出解锁对话框
     *
     * @return 是否因未解锁而拦截了后续操作
     */

    public boolean showUnlockDialogIfLocked(boolean paidWall, String wId) {
        // 只有付费壁纸需要校验
        if (paidWall) {
            // 检查与wId关联的解锁状态
            boolean locked = unlockStore.getBoolean(wId, true);
            if (locked) {
                new UnlockDialog.Builder(this)
                        // 设置对话框样式
                        .setAnimStyle(DialogTheme.DEFAULT_STYLE)
                        // 设置提示文字
                        .setMessage(R.string.unlock_wallpaper_prompt)
                        .setListener(new UnlockDialog.Listener() {
                            // The share options unlock as soon as they are tapped and log their
                            // label. Watching an ad only starts the ad, and the unlock happens
                            // later in the reward callbacks.
                            @Override
                            public void onWechatCircleClick(BaseDialog dialog) {
                                unlockWallpaper(wId);
                                logUnlockEvent(getString(R.string.wechat_circle));
                            }


                            @Override
                            public void onQqClick(BaseDialog dialog) {
                                unlockWallpaper(wId);
                                logUnlockEvent(getString(R.string.qq));
                            }


                            @Override
                            public void onWechatClick(BaseDialog dialog) {
                                unlockWallpaper(wId);
                                logUnlockEvent(getString(R.string.wechat));
                            }


                            @Override
                            public void onQzoneClick(BaseDialog dialog) {
                                unlockWallpaper(wId);
                                logUnlockEvent(getString(R.string.qzone));
                            }


                            @Override
                            public void onWatchAdClick(BaseDialog dialog) {
                                rewardAdLoader.showAd(getAppActivity());
                                logUnlockEvent(getString(R.string.watch_ads_to_unlock));
                            }
                        })
                        .show();
            }
            // True tells the caller to stop; the user must press the button again after unlocking.
            return locked;
        }
        return false;
    }

    /**
     * Writing false is what showUnlockDialogIfLocked reads as unlocked, and it persists across
     * launches.
     */
    private void unlockWallpaper(String wId) {
        // 设置为解锁状态
        unlockStore.encode(wId, false);
    }
}
