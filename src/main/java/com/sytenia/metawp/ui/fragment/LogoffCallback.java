package com.sytenia.metawp.ui.fragment;

import android.content.Context;

import com.sytenia.metawp.R;

import e.n.d.l.a_2;
import e.n.d.l.c_2;
import app.net.common.ApiResponse;
import app.analytics.Analytics;

/**
 * 注销账户回调
 */
public class LogoffCallback extends a_2<ApiResponse<String>> {
    private final MineFragment fragment;
    private final Context context;

    public LogoffCallback(MineFragment fragment, c_2 responseListener, Context context) {
        super(responseListener);
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void Z(ApiResponse<String> response) {
        // Any non-zero code is a failure: the server message is shown and local login state is
        // kept.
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
    public void n0(Exception e) {
        super.n0(e);
        fragment.toast(R.string.account_logout_failed);
    }
}
