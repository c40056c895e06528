/*
 * A simple tip dialog with an icon and a message, both set from resources. setIcon and setMessage
 * pass through to the base builder's setters for the layout's views and return the builder for
 * chaining. The confirm view is the only one with a click handler, and it just closes the dialog.
 */
package common.app.core.ui.dialog;

import android.app.Activity;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.hjq.base.BaseDialog;
import com.sytenia.metawp.R;

/**
 * 提示弹窗：图标、提示语，点“我知道了”关闭
 */
public final class TipDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        public Builder(Activity activity) {
            super(activity);
            setContentView(R.layout.tip_dialog);
            setOnClickListener(R.id.tv_tip_confirm);
        }

        public Builder setIcon(@DrawableRes int id) {
            return setImageDrawable(R.id.iv_tip_icon, id);
        }

        public Builder setMessage(@StringRes int id) {
            return setText(R.id.tv_tip_message, id);
        }

        @Override
        public void onClick(View view) {
            dismiss();
        }
    }
}
