/*
 * Shows the about page. The layout provides the icon and the name, initView fills the version line
 * with UrlConfig.getAppVersion through the about_version format string, and initData sets the
 * title.
 */
package com.sytenia.metawp.ui.activity;

import android.widget.TextView;

import com.sytenia.metawp.R;
import com.sytenia.metawp.app.AppActivity;

import lib.base.app.link.UrlConfig;

/**
 * 关于我们：应用图标、名称和版本号
 */
public final class AboutActivity extends AppActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
        TextView versionView = findViewById(R.id.tv_about_version);
        versionView.setText(getString(R.string.about_version, UrlConfig.getAppVersion()));
    }

    @Override
    public void initData() {
        setTitle(R.string.mine_about_us);
    }
}
