package widget.dialog.download.app;

import com.hjq.base.BaseDialog;

/**
 * 应用下载确认弹窗的按钮回调，弹窗不会自行关闭
 */
public interface OnDownloadDialogListener {

    void onCancel(BaseDialog dialog);

    /** 功能简述 */
    void onFunction(BaseDialog dialog);

    /** 立即下载 / 继续下载 */
    void onDownload(BaseDialog dialog);

    /** 隐私政策 */
    void onPrivacy(BaseDialog dialog);

    /** 权限说明 */
    void onPermission(BaseDialog dialog);
}
