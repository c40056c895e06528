/*
 * A dialog offering ways to unlock a paid wallpaper: four share targets and watching an ad. All
 * five views share one onClick, which dismisses the dialog first and then calls the listener
 * method for the tapped view. Without a listener, a tap only closes the dialog.
 */
package common.app.core.ui.dialog;

import android.app.Activity;
import android.view.View;

import androidx.annotation.StringRes;

import com.hjq.base.BaseDialog;
import com.sytenia.metawp.R;

/**
 * 付费壁纸解锁弹窗：分享到 QQ空间/朋友圈/QQ/微信，或看广告解锁。点击后关闭并回调
 */
public final class UnlockDialog {

    public interface Listener {

        void onQzoneClick(BaseDialog dialog);

        void onWechatCircleClick(BaseDialog dialog);

        void onQqClick(BaseDialog dialog);

        void onWechatClick(BaseDialog dialog);

        void onWatchAdClick(BaseDialog dialog);
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private Listener mListener;

        public Builder(Activity activity) {
            super(activity);
            setContentView(R.layout.unlock_dialog);
            setOnClickListener(R.id.tv_unlock_qzone, R.id.tv_unlock_wechat_circle,
                    R.id.tv_unlock_qq, R.id.tv_unlock_wechat, R.id.tv_unlock_watch_ad);
        }

        public Builder setMessage(@StringRes int id) {
            return setText(R.id.tv_unlock_message, id);
        }

        public Builder setListener(Listener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // Taken before dismiss, so the listener receives the dialog that was shown.
            BaseDialog dialog = getDialog();
            dismiss();
            if (mListener == null) {
                return;
            }
            int id = view.getId();
            if (id == R.id.tv_unlock_qzone) {
                mListener.onQzoneClick(dialog);
            } else if (id == R.id.tv_unlock_wechat_circle) {
                mListener.onWechatCircleClick(dialog);
            } else if (id == R.id.tv_unlock_qq) {
                mListener.onQqClick(dialog);
            } else if (id == R.id.tv_unlock_wechat) {
                mListener.onWechatClick(dialog);
            } else {
                // Reached only by tv_unlock_watch_ad, the one remaining view with a click handler.
                mListener.onWatchAdClick(dialog);
            }
        }
    }
}
