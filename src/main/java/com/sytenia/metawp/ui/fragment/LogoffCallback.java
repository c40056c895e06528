/*
 * Handles the reply to an account logoff request from MineFragment: code zero logs the user out
 * through the fragment, shows a confirmation and records an analytics event, and any other code
 * only shows the server's message.
 */
package com.sytenia.metawp.ui.fragment;

import android.content.Context;

import com.sytenia.metawp.R;

import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import app.net.common.ApiResponse;
import app.analytics.Analytics;

/**
 * 注销账户回调
 */
public class LogoffCallback extends HttpCallback<ApiResponse<String>> {
    private final MineFragment fragment;
    private final Context context;

    public LogoffCallback(MineFragment fragment, OnHttpListener responseListener, Context context) {
        super(responseListener);
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onSucceed(ApiResponse<String> response) {
        // Any nonzero code counts as a refusal, so the local session and views stay as they are.
        if (response.getCode() != 0) {
            fragment.toast(response.getMessage());
            return;
        }
        // 注销后更新用户状态
        MineFragment.logoutFromFragment(fragment, context);
        fragment.toast(R.string.account_has_been_logoff);
        Analytics.logEvent(context, "event_id_logoff_account");
    }

    @Override
    public void onFail(Exception e) {
        super.onFail(e);
        fragment.toast(R.string.account_logout_failed);
    }
}
