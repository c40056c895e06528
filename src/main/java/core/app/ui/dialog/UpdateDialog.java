/*
 * Builds the upgrade dialog, which shows a version and release notes and has a download and a
 * close button. Both buttons go through onClick. With setForce(true) the close button is hidden
 * and the dialog cannot be canceled or dismissed. The download button opens the stored URL in any
 * app that handles ACTION_VIEW.
 */
package core.app.ui.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.hjq.base.BaseDialog;
import com.sytenia.metawp.R;

/**
 * 升级弹窗：版本号、更新内容；立即更新用浏览器打开下载链接，强制更新时不能关闭
 */
public final class UpdateDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private String mUrl;
        private boolean mForce;

        public Builder(Activity activity) {
            super(activity);
            setContentView(R.layout.update_dialog);
            setOnClickListener(R.id.tv_update_download, R.id.tv_update_close);
        }

        public Builder setVersion(String version) {
            return setText(R.id.tv_update_version, version);
        }

        /**
         * Force mode hides the close button and disables back and outside-touch cancel, so the
         * download button is the only way out.
         */
        public Builder setForce(boolean force) {
            mForce = force;
            setVisibility(R.id.tv_update_close, force ? View.GONE : View.VISIBLE);
            return setCancelable(!force);
        }

        public Builder setContent(String content) {
            return setText(R.id.tv_update_content, content);
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        @Override
        public void onClick(View view) {
            // 强制更新时弹窗一直留着，从浏览器回来仍要更新
            if (!mForce) {
                dismiss();
            }
            // The close button, or a download with no URL set, ends here, after the dialog has
            // been dismissed when allowed.
            if (view.getId() != R.id.tv_update_download || TextUtils.isEmpty(mUrl)) {
                return;
            }
            // No app on the device may be able to view the URL; that case is only printed.
            try {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
