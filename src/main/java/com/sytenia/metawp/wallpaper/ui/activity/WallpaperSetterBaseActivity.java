/*
 * Shared base for the wallpaper setter screens. bindWallpaper reads the type, pay flag, id and
 * preview from the intent and has WallpaperShowTool display the wallpaper; subclasses then call
 * setImageWallpaper or setVideoWallpaper. Paid wallpapers are gated by needsUnlock, which reads a
 * per-wallpaper flag from MMKV (true, the default, means still locked) and offers share or
 * reward-ad options. Each of these stores false through lockWallpaper. On success, the image path
 * goes home after a delay; the live path goes home when auto play is enabled and finishes the
 * page.
 */
package com.sytenia.metawp.wallpaper.ui.activity;

import android.content.Intent;
import android.view.Gravity;
import android.widget.ImageView;

import cn.jzvd.Jzvd;

import com.sytenia.ads.pangle.loader.TTMediationRewardVideoAdLoader;
import com.sytenia.metawp.R;
import com.sytenia.metawp.ui.activity.BatchToCreateIconsActivity;
import com.sytenia.metawp.wallpaper.WallpaperShowTool;
import com.sytenia.metawp.widget.MyJzvdStd;
import com.hjq.base.BaseDialog;
import com.hjq.widget.view.SubmitButton;
import com.tencent.mmkv.MMKV;

import app.analytics.Analytics;
import base.common.ads.core.RewardAdListener;
import common.app.core.ui.dialog.TipDialog;
import common.app.core.ui.dialog.UnlockDialog;
import com.common.util.StringUtils;
import common.lib.base.theme.DialogTheme;

/**
 * @Description: 动态壁纸和静态壁纸展示基类
 */
public abstract class WallpaperSetterBaseActivity extends BatchToCreateIconsActivity {
    /**
     * Intent extra keys read by bindWallpaper and its subclasses.
     */
    public static final String wallpaperInfoExtra = "wallpaper_info";
    public static final String wallpaperPayTagExtra = "wallpaper_pay_tag";
    public static final String wallpaperTypeExtra = "wallpaper_type";
    public static final String wallpaperIdExtra = "wallpaper_id";
    public static final String wallpaperPreExtra = "wallpaper_pre";
    public static final String dynamicWpIdExtra = "dynamic_wp_id";
    public static final String themeIconsInfoExtra = "theme_icons_info";
    /**
     * Values of wallpaperType, taken from the wallpaperTypeExtra extra.
     */
    public static final int TYPE_STATIC = 0;
    public static final int TYPE_DYNAMIC = 1;

    public SubmitButton submitButton;
    /**
     * Store of per-wallpaper lock flags, keyed by wallpaperId and shared by both wallpaper types.
     */
    private final MMKV storage = MMKV.mmkvWithID(dynamicWpIdExtra);

    /**
     * 壁纸展示类，包括图片和视频
     */
    public ImageView wallpaperImage;
    public MyJzvdStd videoPlayer;

    /**
     * 壁纸展示工具类
     */
    public WallpaperShowTool showTool = new WallpaperShowTool();

    // 壁纸url
    public String wallpaperUrl;
    /**
     * Preview value from the intent, passed to the show tool with the URL.
     */
    public String wallpaperPre;

    // 付费标志位
    public boolean payRequired;
    /**
     * Key of this wallpaper's lock flag in storage.
     */
    public String wallpaperId;

    // 壁纸类型 0-静态壁纸，1-动态壁纸
    public int wallpaperType;
    /**
     * True once the reward ad has played or been verified, and reset when the ad is closed; while
     * true, a load failure shows no dialog.
     */
    private boolean rewardGranted;
    private final TTMediationRewardVideoAdLoader rewardAdLoader = new TTMediationRewardVideoAdLoader();

    @Override
    public void initData() {
        // Starts loading the reward ad as soon as data setup begins, so the watch-ad option in the
        // unlock dialog has an ad to show.
        rewardAdLoader.loadAd(this, new RewardAdListener() {
            @Override
            public void onAdLoadFailed() {
                // A free wallpaper needs no unlock, so it needs no word of the failed ad either.
                if (WallpaperSetterBaseActivity.this.rewardGranted || !WallpaperSetterBaseActivity.this.payRequired) {
                    return;
                }
                new TipDialog.Builder(WallpaperSetterBaseActivity.this.getActivity())
                        .setIcon(R.drawable.warning_ic)
                        .setMessage(R.string.watch_ads_to_unlock_failed)
                        .setGravity(Gravity.CENTER)
                        .setCancelable(false)
                        .setOnShowListener(mDialog -> {
                        })
                        .show();
            }

            @Override
            public void onVideoComplete() {
                // Either reward signal stores the unlocked flag; the next button press then passes
                // needsUnlock.
                lockWallpaper(WallpaperSetterBaseActivity.this);
                WallpaperSetterBaseActivity.this.rewardGranted = true;
            }

            @Override
            public void onRewardVerified() {
                lockWallpaper(WallpaperSetterBaseActivity.this);
                WallpaperSetterBaseActivity.this.rewardGranted = true;
            }

            @Override
            public void onAdClosed() {
                // Only the in-memory flag is reset here; a flag already written to storage stays.
                WallpaperSetterBaseActivity.this.rewardGranted = false;
            }
        });
    }

    /**
     * 返回到主页
     */
    public void goToHome() {
        // Brings up the launcher through the home intent; this page is not finished here.
        startActivity(new Intent()
                .setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME));
    }

    /**
     * 设置壁纸
     *
     * @param url  壁纸链接
     * @param name 壁纸名称
     */
    public void bindWallpaper(String url, String name) {
        // An empty URL cannot be shown or set, so the page closes with a toast.
        if (StringUtils.isEmpty(url)) {
            toast(R.string.wallpaper_link_error);
            finish();
            return;
        }

        wallpaperUrl = url;
        Intent intent = getIntent();
        wallpaperPre = intent.getStringExtra(wallpaperPreExtra);
        wallpaperId = intent.getStringExtra(wallpaperIdExtra);
        // Missing extras default to a static, free wallpaper.
        wallpaperType = intent.getIntExtra(wallpaperTypeExtra, TYPE_STATIC);
        payRequired = intent.getBooleanExtra(wallpaperPayTagExtra, false);

        showTool.autoShow(this, videoPlayer, wallpaperImage, wallpaperType, wallpaperUrl, wallpaperPre);
    }

    /**
     * 设置视频壁纸
     */
    public void setVideoWallpaper() {
        // The result of the live-wallpaper flow comes back through onActivityResult.
        showTool.applyLiveWallpaper(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the show tool with a listener that updates this page.
        showTool.onActivityResult(this, requestCode, resultCode, data, new WallpaperShowTool.ResultListener() {
            @Override
            public void onSucceed() {
                // With auto play enabled, home opens at 1000 ms and the page finishes at 1500 ms,
                // so the launcher comes up before the page closes.
                if (showTool.isAutoPlayEnabled()) {
                    postDelayed(() -> goHome(), 1000);
                }
                // 结束当前页面
                postDelayed(() -> finishActivity(), 1500);
                submitButton.showSucceed();
            }

            @Override
            public void onFailed() {
                submitButton.reset();
            }

            private void goHome() {
                // 回到主页
                WallpaperSetterBaseActivity.this.goToHome();
            }

            private void finishActivity() {
                WallpaperSetterBaseActivity.this.finish();
            }
        });
    }

    // ============ 生命周期处理 ==============
    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true, the back press is used up here and the page stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        showTool.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is stopped whenever the page leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    public void setImageWallpaper() {
        // Sets the shown image as the system wallpaper; the listener may be called off the UI
        // thread.
        showTool.setWallpaperAsync(getContext(), wallpaperImage, new WallpaperShowTool.ResultListener() {
            @Override
            public void onSucceed() {
                // The wallpaper is set asynchronously, so both results move to the UI thread before
                // touching the button or showing a toast.
                runOnUiThread(() -> onSetSucceeded());
            }

            @Override
            public void onFailed() {
                runOnUiThread(() -> showSetError());
            }

            private void showSetError() {
                WallpaperSetterBaseActivity.this.submitButton.reset();
                WallpaperSetterBaseActivity.this.toast(R.string.wallpaper_set_as_error);
            }

            private void goHome() {
                // 回到主页
                WallpaperSetterBaseActivity.this.goToHome();
            }

            private void onSetSucceeded() {
                WallpaperSetterBaseActivity.this.submitButton.showSucceed();
                // 如果是主题相关的进入，就不要跳到主页
                if (WallpaperSetterBaseActivity.this.getActivity() instanceof ThemeActivity) {
                    return;
                }
                // Unlike the live path, this path does not finish the page; it only opens home
                // after 1000 ms.
                postDelayed(() -> goHome(), 1000);
            }
        }, WallpaperShowTool.FLAG_SYSTEM);
    }

    /**
     * @return unlocking is required
     */
    public boolean needsUnlock() {
        // A wallpaper never unlocked has no stored flag and reads as true, meaning locked. The
        // value read before the dialog is the one returned, so unlocking from the dialog still
        // returns true for this press, and the user presses again.
        if (this.payRequired) {
            // 记录是否付费，默认没付费
            boolean beforePay = storage.getBoolean(this.wallpaperId, true);
            if (beforePay) {
                UnlockDialog.Builder builder = new UnlockDialog.Builder(this);
                builder.setAnimStyle(DialogTheme.DEFAULT_STYLE)
                        .setMessage(R.string.unlock_wallpaper_prompt)
                        .setListener(new UnlockDialog.Listener() {
                            @Override
                            public void onQzoneClick(BaseDialog dialog) {
                                lockWallpaper(WallpaperSetterBaseActivity.this);
                                reportUnlockWay(getString(R.string.qzone));
                            }

                            @Override
                            public void onWechatCircleClick(BaseDialog dialog) {
                                lockWallpaper(WallpaperSetterBaseActivity.this);
                                reportUnlockWay(getString(R.string.wechat_circle));
                            }

                            @Override
                            public void onQqClick(BaseDialog dialog) {
                                lockWallpaper(WallpaperSetterBaseActivity.this);
                                reportUnlockWay(getString(R.string.qq));
                            }

                            @Override
                            public void onWechatClick(BaseDialog dialog) {
                                lockWallpaper(WallpaperSetterBaseActivity.this);
                                reportUnlockWay(getString(R.string.wechat));
                            }

                            @Override
                            public void onWatchAdClick(BaseDialog dialog) {
                                // Showing the ad does not unlock anything by itself; the unlock
                                // flag is written in the reward callbacks set up in initData.
                                rewardAdLoader.showAd(getAppActivity());
                                reportUnlockWay(getString(R.string.watch_ads_to_unlock));
                            }
                        })
                        .show();
            }
            return beforePay;
        }
        return false;
    }

    /**
     * Writes false under this wallpaper's id, so needsUnlock returns false for that id from then
     * on.
     */
    private static void lockWallpaper(WallpaperSetterBaseActivity activity) {
        activity.storage.encode(activity.wallpaperId, false);
    }

    /**
     * Logs which unlock option was chosen, as the label of one analytics event.
     */
    private void reportUnlockWay(String unlockWay) {
        Analytics.logEventWithLabel(getContext(), "event_id_unlock_way", unlockWay);
    }
}
