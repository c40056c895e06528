/*
 * Builds a dialog anchored at the bottom, from a layout with two login entries, and routes taps to
 * one listener. The builder registers both view ids for clicks, and its onClick picks the callback
 * by id.
 */
package com.core.app.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.hjq.base.BaseDialog;
import com.sytenia.metawp.R;

import common.lib.base.theme.DialogTheme;

/**
 * 登录弹窗：QQ 登录、微信登录。点击后不关闭，登录成功后由调用方关闭
 */
public final class LoginDialog {

    public interface OnLoginClickListener {

        void onQqClick();

        void onWechatClick();
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private OnLoginClickListener mListener;

        public Builder(Activity activity) {
            super(activity);
            setContentView(R.layout.login_dialog);
            setGravity(Gravity.BOTTOM);
            setAnimStyle(DialogTheme.BOTTOM);
            // Registering both ids makes the base builder send their taps to onClick below.
            setOnClickListener(R.id.tv_login_qq, R.id.tv_login_wechat);
        }

        public Builder setListener(OnLoginClickListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // When no listener is set, taps do nothing.
            if (mListener == null) {
                return;
            }
            if (view.getId() == R.id.tv_login_qq) {
                mListener.onQqClick();
            } else {
                mListener.onWechatClick();
            }
        }
    }
}
