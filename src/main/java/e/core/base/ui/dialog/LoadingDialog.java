/*
 * Provides a builder for a spinner dialog with one message line, built on the shared BaseDialog
 * builder.
 */
package e.core.base.ui.dialog;

import android.app.Activity;

import com.hjq.base.BaseDialog;
import com.sytenia.metawp.R;

/**
 * 加载弹窗：转圈和一行文字（如下载进度），显示中可更新文字
 */
public final class LoadingDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        public Builder(Activity activity) {
            super(activity);
            setContentView(R.layout.loading_dialog);
        }

        /**
         * Writes into the layout's message view and returns the builder, so calls can be chained.
         */
        public Builder setMessage(String message) {
            return setText(R.id.tv_loading_message, message);
        }
    }
}
