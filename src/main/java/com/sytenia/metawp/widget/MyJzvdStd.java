/*
 * Extends the JzvdStd player so a screen can hear when a video starts, plays, completes or fails,
 * and can fix the view's height-to-width ratio. init copies three of the parent's views into
 * public fields, so callers can hide or show them. reset, onCompletion and startVideo wrap the
 * parent call. If that call throws NullPointerException and no Activity can be found from the
 * context, the view keeps or releases the screen itself and then runs the steps the parent would
 * have run after the throw. Inside an Activity the exception is rethrown unchanged. Each listener
 * callback runs after the parent's own handling.
 */
package com.sytenia.metawp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JZUtils;
import cn.jzvd.JzvdStd;

/**
 * 壁纸预览与皮肤悬浮窗里的视频播放器：JzvdStd 加上播放状态回调和固定宽高比
 */
public class MyJzvdStd extends JzvdStd {

    /**
     * 播放状态回调（预览和皮肤服务共用）
     */
    public interface StateListener {

        void onStartVideo();

        void onStatePlaying();

        void onStateAutoComplete();

        void onError(int what, int extra);
    }

    /** 播放结束时出现的"重播"视图，循环播放时隐藏 */
    public View completeView;

    /** 加载中的转圈 */
    public View loadingView;

    /** 底部的细进度条，预览视频时隐藏 */
    public View bottomProgressView;

    /**
     * May stay null. Every callback checks it first, so a player with no listener behaves like
     * plain JzvdStd.
     */
    private StateListener stateListener;

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Assigned after super.init, so these fields take whatever views the parent holds once its
        // own init has run. They are null until init is called.
        completeView = replayTextView;
        loadingView = loadingProgressBar;
        bottomProgressView = bottomProgressBar;
    }

    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    /**
     * 视频高宽比（高 / 宽），如 1.6 表示高为宽的 1.6 倍
     */
    public void setAspectRatio(float ratio) {
        // Zero or a negative ratio sets both fields to 0. Otherwise the width is fixed at 100 and
        // the height scales with it. For example, 1.6 gives 100:160, and 0.5625 gives 56.25, which
        // rounds to 100:56.
        if (ratio <= 0) {
            widthRatio = 0;
            heightRatio = 0;
        } else {
            widthRatio = 100;
            heightRatio = Math.round(ratio * 100);
        }
        // Asks for a new layout so the changed ratio is used the next time the view is measured.
        requestLayout();
    }

    /**
     * Jzvd 在 startVideo/reset/onCompletion 里经 Activity 的窗口设置或清除亮屏标志；皮肤悬浮窗
     * （ForegroundService）里没有 Activity，这一步会空指针：那里由本视图保持亮屏，并补上其后的步骤
     */
    private void rethrowInActivity(NullPointerException e, boolean keepScreenOn) {
        // Only the no-Activity case is handled here. Anywhere else the exception is rethrown, and
        // the caller's recovery steps below it never run.
        if (JZUtils.scanForActivity(getContext()) != null) {
            throw e;
        }
        setKeepScreenOn(keepScreenOn);
    }

    @Override
    public void reset() {
        try {
            super.reset();
        } catch (NullPointerException e) {
            rethrowInActivity(e, false);
            // mediaInterface may still be null if nothing was ever started. In that case there is
            // nothing to release.
            if (mediaInterface != null) {
                mediaInterface.release();
            }
            cancelDismissControlViewTimer();
            unregisterWifiListener(getApplicationContext());
        }
    }

    @Override
    public void onCompletion() {
        try {
            super.onCompletion();
        } catch (NullPointerException e) {
            rethrowInActivity(e, false);
            // Saves 0 as the progress for the current url, so a later play of the same url starts
            // from the beginning instead of resuming.
            JZUtils.saveProgress(getContext(), jzDataSource.getCurrentUrl(), 0);
            cancelDismissControlViewTimer();
        }
    }

    @Override
    public void startVideo() {
        try {
            super.startVideo();
        } catch (NullPointerException e) {
            rethrowInActivity(e, true);
            // Passes true above because playback is about to begin. The state then moves to
            // preparing and the wifi listener is registered, which are the steps the parent did
            // not reach.
            onStatePreparing();
            registerWifiListener(getApplicationContext());
        }
        // Runs after either path. It is skipped only when the exception was rethrown.
        if (stateListener != null) {
            stateListener.onStartVideo();
        }
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if (stateListener != null) {
            stateListener.onStatePlaying();
        }
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (stateListener != null) {
            stateListener.onStateAutoComplete();
        }
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        if (stateListener != null) {
            stateListener.onError(what, extra);
        }
    }
}
