package widget.dialog.download.app;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.bumptech.glide.Glide;
import com.hjq.base.BaseDialog;
import com.sytenia.metawp.R;

/**
 * 应用下载确认弹窗：图标、名称、版本、大小、开发者，功能/权限/隐私链接，下载和取消。
 * 下载按钮的文字兼作进度文字（{@link #setProgressText(String)}）
 */
public class DownloadDialogBuilder extends BaseDialog.Builder<DownloadDialogBuilder> {

    private OnDownloadDialogListener mListener;

    public DownloadDialogBuilder(Activity activity) {
        super(activity);
        setContentView(R.layout.download_dialog);
        setOnClickListener(R.id.tv_download_function, R.id.tv_download_permission,
                R.id.tv_download_privacy, R.id.tv_download_download, R.id.tv_download_cancel);
    }

    public DownloadDialogBuilder setAppName(String name) {
        return setText(R.id.tv_download_name, name);
    }

    public DownloadDialogBuilder setVersion(String version) {
        return setText(R.id.tv_download_version, version);
    }

    public DownloadDialogBuilder setFileSize(String size) {
        return setText(R.id.tv_download_size, size);
    }

    public DownloadDialogBuilder setDeveloper(String developer) {
        return setText(R.id.tv_download_developer, developer);
    }

    public DownloadDialogBuilder setIconUrl(String url) {
        ImageView imageView = findViewById(R.id.iv_download_icon);
        Glide.with(getContext()).load(url).into(imageView);
        return this;
    }

    public DownloadDialogBuilder setFunctionText(@StringRes int id) {
        return setText(R.id.tv_download_function, id);
    }

    public DownloadDialogBuilder setPermissionText(@StringRes int id) {
        return setText(R.id.tv_download_permission, id);
    }

    public DownloadDialogBuilder setPrivacyText(@StringRes int id) {
        return setText(R.id.tv_download_privacy, id);
    }

    public DownloadDialogBuilder setDownloadText(@StringRes int id) {
        return setText(R.id.tv_download_download, id);
    }

    public DownloadDialogBuilder setCancelText(@StringRes int id) {
        return setText(R.id.tv_download_cancel, id);
    }

    public DownloadDialogBuilder setProgressText(String text) {
        return setText(R.id.tv_download_download, text);
    }

    public CharSequence getProgressText() {
        return ((TextView) findViewById(R.id.tv_download_download)).getText();
    }

    public DownloadDialogBuilder setListener(OnDownloadDialogListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        if (mListener == null) {
            return;
        }
        BaseDialog dialog = getDialog();
        int id = view.getId();
        if (id == R.id.tv_download_function) {
            mListener.onFunction(dialog);
        } else if (id == R.id.tv_download_permission) {
            mListener.onPermission(dialog);
        } else if (id == R.id.tv_download_privacy) {
            mListener.onPrivacy(dialog);
        } else if (id == R.id.tv_download_download) {
            mListener.onDownload(dialog);
        } else {
            mListener.onCancel(dialog);
        }
    }
}
