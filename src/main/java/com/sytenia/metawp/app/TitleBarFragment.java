/*
 * Finds the title bar once the view exists and sends its clicks to this fragment. For subclasses
 * that turn the status bar on, it builds an ImmersionBar config lazily and applies it when the
 * view is created and again on every resume. A setTitle call made before onViewCreated does
 * nothing, because the bar has not been found yet.
 */
package com.sytenia.metawp.app;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;

/**
 * A fragment page with a title bar (the first TitleBar in its layout) and, if enabled, its own
 * status bar settings.
 */
public abstract class TitleBarFragment<A extends AppActivity> extends AppFragment<A>
        implements TitleBar.OnTitleBarListener {

    private TitleBar titleBar;
    /**
     * Built on the first getStatusBarConfig call and reused after that.
     */
    private ImmersionBar statusBarConfig;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = AppActivity.findTitleBar(view);
        if (titleBar != null) {
            titleBar.setOnTitleBarListener(this);
        }
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();
            if (titleBar != null) {
                // ImmersionBar offsets the title bar so that it sits below the status bar.
                ImmersionBar.setTitleBar(this, titleBar);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // pages share the activity's window: the shown page sets the status bar again
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();
        }
    }

    /** Whether this page sets the status bar itself (off: the activity's settings stay). */
    public boolean isStatusBarEnabled() {
        return false;
    }

    /** Dark status bar icons for this page. */
    public boolean isStatusBarDarkFont() {
        return true;
    }

    @NonNull
    public ImmersionBar getStatusBarConfig() {
        if (statusBarConfig == null) {
            // isStatusBarDarkFont is read only here, on first use, so a later change to what it
            // returns does not reach the cached config.
            statusBarConfig = ImmersionBar.with(this).statusBarDarkFont(isStatusBarDarkFont());
        }
        return statusBarConfig;
    }

    public void setTitle(@StringRes int id) {
        setTitle(getString(id));
    }

    public void setTitle(CharSequence title) {
        // Pages whose layout has no TitleBar ignore titles.
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }
}
