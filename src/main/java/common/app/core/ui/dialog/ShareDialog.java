/*
 * A bottom dialog for sharing. setTitle, setContent and setImage only store values. setPlatforms
 * builds one equal-width text button per platform. A tap dismisses the dialog and passes the
 * stored values, the platform and the listener to ShareSdk.share. The values are read at tap time,
 * so the setters can be called in any order before then. The cancel button only dismisses and
 * calls nothing.
 */
package common.app.core.ui.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.sytenia.metawp.R;

import java.util.List;

import common.lib.base.theme.DialogTheme;
import common.lib.share.ShareListeners;
import common.lib.share.SharePlatform;
import common.lib.share.ShareSdk;

/**
 * 底部分享弹窗：每个平台一个按钮，点选后关闭并通过分享 SDK 分享标题、文字和图片
 */
public final class ShareDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private String mTitle;
        private String mContent;
        private Bitmap mImage;
        private ShareListeners.Listener mListener;

        public Builder(Activity activity) {
            super(activity);
            setContentView(R.layout.share_dialog);
            setGravity(Gravity.BOTTOM);
            setAnimStyle(DialogTheme.BOTTOM);
            setOnClickListener(R.id.tv_share_cancel);
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setContent(String content) {
            mContent = content;
            return this;
        }

        public Builder setImage(Bitmap image) {
            mImage = image;
            return this;
        }

        public Builder setPlatforms(List<SharePlatform> platforms) {
            LinearLayout layout = findViewById(R.id.ll_share_platforms);
            // Clears old buttons first, so a second call replaces the row instead of adding to it.
            layout.removeAllViews();
            for (SharePlatform platform : platforms) {
                TextView view = new TextView(getContext());
                view.setGravity(Gravity.CENTER);
                view.setText(getLabel(platform));
                // Each button captures its own platform from this iteration of the loop.
                view.setOnClickListener(v -> share(platform));
                // Width 0 with weight 1 splits the row evenly. With 4 platforms, each button takes
                // a quarter.
                layout.addView(view, new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
            return this;
        }

        public Builder setListener(ShareListeners.Listener listener) {
            mListener = listener;
            return this;
        }

        private int getLabel(SharePlatform platform) {
            // Any value other than QQ, QZONE and WECHAT gets the wechat_circle label.
            switch (platform) {
                case QQ:
                    return R.string.qq;
                case QZONE:
                    return R.string.qzone;
                case WECHAT:
                    return R.string.wechat;
                default:
                    return R.string.wechat_circle;
            }
        }

        private void share(SharePlatform platform) {
            // The dialog closes before the share starts.
            dismiss();
            ShareSdk.share(getActivity(), platform, mTitle, mContent, mImage, mListener);
        }

        /** 取消按钮 */
        @Override
        public void onClick(View view) {
            dismiss();
        }
    }
}
