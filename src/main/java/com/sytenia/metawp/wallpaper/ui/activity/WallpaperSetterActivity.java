/*
 * Shows one wallpaper taken from the intent's WallpaperBean and sets it when the button is
 * pressed, after the base class confirms that no unlock is needed. Static wallpapers, and dynamic
 * ones whose URL ends in webp or gif, go through the image path; other dynamic ones go through the
 * live-wallpaper path. Each attempt is logged as an analytics event.
 */
package com.sytenia.metawp.wallpaper.ui.activity;

import android.view.View;

import com.sytenia.metawp.R;
import com.sytenia.metawp.http.response.WallpaperBean;

import app.analytics.Analytics;

/**
 * 设置壁纸的Activity
 */
public final class WallpaperSetterActivity extends WallpaperSetterBaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_wallpaper_setter;
    }

    @Override
    public void initView() {
        wallpaperImage = findViewById(R.id.iv_wallpaper);
        videoPlayer = findViewById(R.id.jz_video);

        submitButton = findViewById(R.id.btn_wallpaper_setter);
        setOnClickListener(R.id.btn_wallpaper_setter);
        getStatusBarConfig().statusBarDarkFont(false).init();
    }

    @Override
    public void initData() {
        super.initData();
        // A missing bean shows a toast and closes the page instead of binding.
        WallpaperBean wallpaper = getIntent().getParcelableExtra(wallpaperInfoExtra);

        if (wallpaper == null) {
            toast(R.string.page_parameter_error);
            finish();
        } else {
            final String wallpaperTitle = wallpaper.getName();
            setTitle(wallpaperTitle);
            bindWallpaper(wallpaper.getUrl(), wallpaperTitle);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_wallpaper_setter) {
            // needsUnlock shows the unlock dialog itself; the button is reset so it can be pressed
            // again after unlocking.
            if (needsUnlock()) {
                submitButton.reset();
                return;
            }
            // A type that is neither static nor dynamic does nothing and logs nothing.
            if (wallpaperType == TYPE_STATIC) {
                setImageWallpaper();
                Analytics.logEventWithLabel(getContext(), "event_id_static_wp_setter", wallpaperUrl);
            } else if (wallpaperType == TYPE_DYNAMIC) {
                // The suffix is checked on the whole URL, as written; for example, ".../a.gif"
                // takes the image path, and ".../a.mp4" takes the video path.
                if (wallpaperUrl.endsWith("webp") || wallpaperUrl.endsWith("gif")) {
                    // 如果是webp格式的图片格式，那么同样做静态壁纸处理
                    setImageWallpaper();
                } else {
                    setVideoWallpaper();
                }
                Analytics.logEventWithLabel(getContext(), "event_id_dynamic_wp_setter", wallpaperUrl);
            }
        }
    }
}
