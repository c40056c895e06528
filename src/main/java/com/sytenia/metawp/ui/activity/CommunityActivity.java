/*
 * Opens a web page inside the app. It reuses WebActivity and only adds start, which passes the URL
 * and title as extras and does nothing when the activity is null.
 */
package com.sytenia.metawp.ui.activity;

import android.content.Intent;

import com.sytenia.metawp.app.AppActivity;

/**
 * 社区页：在应用内网页中打开社区/反馈链接（无网络时"意见反馈"走这里）
 */
public final class CommunityActivity extends WebActivity {

    public static void start(AppActivity activity, String url, String title) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, CommunityActivity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title));
    }
}
