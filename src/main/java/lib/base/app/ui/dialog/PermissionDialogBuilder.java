/*
 * Builds a two-button message dialog on BaseDialog. The builder sets the layout, wires the confirm
 * and cancel clicks to itself, and fills texts by view id. A click closes the dialog first and
 * then tells the Listener which button was pressed; without a listener, the click only closes it.
 */
package lib.base.app.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

import com.hjq.base.BaseDialog;
import com.sytenia.metawp.R;

/**
 * 确认弹窗：标题、内容、取消/确定，点任一按钮后关闭并回调
 */
public final class PermissionDialogBuilder {

    /**
     * onCancel has a default, so a lambda for onConfirm alone is enough.
     */
    public interface Listener {

        /** 点击确定 */
        void onConfirm(BaseDialog dialog);

        /** 点击取消（返回键或点外部关闭时不回调） */
        default void onCancel(BaseDialog dialog) {
        }
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private Listener mListener;

        public Builder(Activity activity) {
            super(activity);
            setContentView(R.layout.message_dialog);
            // Registers both button ids with this builder, so onClick receives their clicks; no
            // other view is registered.
            setOnClickListener(R.id.tv_message_confirm, R.id.tv_message_cancel);
        }

        public Builder setTitle(@StringRes int id) {
            return setText(R.id.tv_message_title, id);
        }

        public Builder setMessage(@StringRes int id) {
            return setText(R.id.tv_message_message, id);
        }

        public Builder setMessage(CharSequence text) {
            return setText(R.id.tv_message_message, text);
        }

        /**
         * Colours whichever view id is passed, not only the message view.
         */
        public Builder setMessageTextColor(@IdRes int id, @ColorInt int color) {
            return setTextColor(id, color);
        }

        /** 文字对齐方式，如内容 {@code R.id.tv_message_message} 左对齐 */
        public Builder setTextGravity(@IdRes int id, int gravity) {
            ((TextView) findViewById(id)).setGravity(gravity);
            return this;
        }

        public Builder setConfirm(@StringRes int id) {
            return setText(R.id.tv_message_confirm, id);
        }

        public Builder setCancel(@StringRes int id) {
            return setText(R.id.tv_message_cancel, id);
        }

        public Builder setListener(Listener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // The dialog is read before dismiss, so the listener still gets the instance that was
            // shown.
            BaseDialog dialog = getDialog();
            dismiss();
            if (mListener == null) {
                return;
            }
            if (view.getId() == R.id.tv_message_confirm) {
                mListener.onConfirm(dialog);
            } else {
                mListener.onCancel(dialog);
            }
        }
    }
}
