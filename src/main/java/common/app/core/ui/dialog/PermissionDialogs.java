/*
 * A dialog with three permission switches and a confirm button, all sharing one onClick. A tap on
 * a switch is undone at once, so the displayed state changes only through setSwitch. The caller
 * sets each switch from the real grant state, for example after returning from a settings page.
 * Each switch calls its own listener method, and any other view calls onConfirm. Nothing in this
 * class dismisses the dialog.
 */
package common.app.core.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.IdRes;

import com.hjq.base.BaseDialog;
import com.hjq.widget.view.SubmitButton;
import com.sytenia.metawp.R;

/**
 * 开启皮肤所需权限的弹窗：通知栏、悬浮窗、使用情况访问三个开关和确认按钮。
 * 开关显示的是实际授权状态，点击开关只回调去设置页，状态由 {@link Builder#setSwitch(int, boolean)} 更新
 */
public final class PermissionDialogs {

    public interface Listener {

        void onNotificationClick(BaseDialog dialog);

        void onWindowClick(BaseDialog dialog);

        void onUsageClick(BaseDialog dialog);

        /** 点击确认，弹窗不关闭，由调用方根据结果处理按钮和弹窗 */
        void onConfirm(BaseDialog dialog, SubmitButton submitButton);
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private Listener mListener;

        public Builder(Activity activity) {
            super(activity);
            setContentView(R.layout.permission_switch_dialog);
            // These four are the only views with a click handler, so the final else branch below
            // is reached only by the confirm button.
            setOnClickListener(R.id.sb_notification_switch, R.id.sb_window_switch,
                    R.id.sb_usage_switch, R.id.btn_permission_submit);
        }

        /** 设置开关状态，id 为 R.id.sb_notification_switch / sb_window_switch / sb_usage_switch */
        public Builder setSwitch(@IdRes int id, boolean checked) {
            ((CompoundButton) findViewById(id)).setChecked(checked);
            return this;
        }

        public Builder setListener(Listener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (view instanceof CompoundButton) {
                // 点击会切换开关，这里还原，等设置页返回后再按实际授权更新
                CompoundButton button = (CompoundButton) view;
                // The tap is undone even when no listener is set, so a switch never changes just
                // by being tapped.
                button.setChecked(!button.isChecked());
            }
            if (mListener == null) {
                return;
            }
            BaseDialog dialog = getDialog();
            if (id == R.id.sb_notification_switch) {
                mListener.onNotificationClick(dialog);
            } else if (id == R.id.sb_window_switch) {
                mListener.onWindowClick(dialog);
            } else if (id == R.id.sb_usage_switch) {
                mListener.onUsageClick(dialog);
            } else {
                // Casts the confirm view, so in the layout it must be a SubmitButton.
                mListener.onConfirm(dialog, (SubmitButton) view);
            }
        }
    }
}
