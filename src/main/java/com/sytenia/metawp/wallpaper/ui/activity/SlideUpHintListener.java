/*
 * Completes the slide-up hint after its show animation ends by making the hint clickable. A click
 * hides the hint, writes true under the given key in the default MMKV store and clears the show
 * tool's download listener, so the hint is not scheduled again.
 */
package com.sytenia.metawp.wallpaper.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.tencent.mmkv.MMKV;

import common.app.util.ViewAnimator;

class SlideUpHintListener extends AnimatorListenerAdapter {
    private final ScrollWallpaperActivity activity;
    private final View slideUpView;
    /**
     * Receives the same value the activity used as the show delay and reuses it as the hide
     * duration.
     */
    private final int duration;
    private final String key;

    SlideUpHintListener(final ScrollWallpaperActivity activity, final View slideUpView, final int duration, final String key) {
        this.activity = activity;
        this.slideUpView = slideUpView;
        this.duration = duration;
        this.key = key;
    }


    @Override
    public void onAnimationEnd(final Animator animation) {
        // 点击后使其隐藏
        slideUpView.setOnClickListener(view -> saveSlideUpShown(slideUpView, duration, key, view));
    }

    /**
     * 记录上滑提示的已显示状态并隐藏上滑提示。
     *
     * @param slideUpView 上滑提示的视图对象。
     * @param delay       隐藏提示视图的动画时长，以毫秒为单位。
     * @param key         用于在本地存储中标记上滑提示已显示的键。
     * @param view        被点击的视图对象。
     */
    private void saveSlideUpShown(View slideUpView, int delay, String key, View view) {
        // 隐藏上滑提示
        ViewAnimator.hide(slideUpView, delay);
        // 保存上滑提示已显示状态
        MMKV.defaultMMKV().encode(key, true);
        // 清除下载监听器
        activity.getAdapter().getShowTool().setDownloadListener(null);
    }
}
