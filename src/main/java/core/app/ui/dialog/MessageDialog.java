/*
 * Builds the exit dialog, which shows an ad image, a "more" link, and cancel and exit buttons. The
 * four views are registered in the constructor, so every click reaches onClick. onClick closes the
 * dialog for cancel and exit, then passes image, more and exit clicks to the optional Listener.
 */
package core.app.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hjq.base.BaseDialog;
import com.sytenia.metawp.R;

/**
 * 退出弹窗广告：广告图、查看更多、取消/退出
 */
public final class MessageDialog {

    public interface Listener {

        /** 点击广告图片 */
        void onImageClick(BaseDialog dialog);

        /** 点击查看更多 */
        void onMoreClick(BaseDialog dialog);

        /** 点击退出（弹窗已关闭） */
        void onConfirm(BaseDialog dialog);
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private Listener mListener;

        public Builder(Activity activity) {
            super(activity);
            setContentView(R.layout.exit_ad_dialog);
            // These ids must exist in the exit ad layout set on the line above, because click
            // registration looks them up in it.
            setOnClickListener(R.id.iv_exit_ad_image, R.id.tv_exit_ad_more,
                    R.id.tv_exit_ad_cancel, R.id.tv_exit_ad_confirm);
        }

        public Builder setImageUrl(String url) {
            ImageView imageView = findViewById(R.id.iv_exit_ad_image);
            // Glide loads the image asynchronously into the ad view; the builder is returned at
            // once.
            Glide.with(getContext()).load(url).into(imageView);
            return this;
        }

        public Builder setListener(Listener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // The dialog is fetched before dismiss, so the listener still gets the instance even
            // after it closes.
            BaseDialog dialog = getDialog();
            // Cancel and exit close the dialog before the listener runs. Cancel has no callback of
            // its own, and image or more clicks leave the dialog open.
            if (id == R.id.tv_exit_ad_cancel || id == R.id.tv_exit_ad_confirm) {
                dismiss();
            }
            if (mListener == null) {
                return;
            }
            if (id == R.id.iv_exit_ad_image) {
                mListener.onImageClick(dialog);
            } else if (id == R.id.tv_exit_ad_more) {
                mListener.onMoreClick(dialog);
            } else if (id == R.id.tv_exit_ad_confirm) {
                mListener.onConfirm(dialog);
            }
        }
    }
}
