/*
 * Callback for returns from the permission settings pages. The shared answer helper matches the
 * request code and calls exactly one of onSuccess or onDenied.
 */
package common.app.util.permission;

/**
 * 从权限设置页返回后的结果（通知、悬浮窗、使用情况访问权限共用）
 */
public interface ResultCallback {

    void onSuccess();

    void onDenied();

    /**
     * Answers a settings page's return by the permission's current state; other request codes and
     * a null callback are ignored.
     */
    static void answer(int requestCode, int expectedCode, boolean granted, ResultCallback callback) {
        // Each permission class passes its own code as expectedCode, so one onActivityResult can
        // pass the call to all of them and only the matching one answers.
        if (requestCode != expectedCode || callback == null) {
            return;
        }
        if (granted) {
            callback.onSuccess();
        } else {
            callback.onDenied();
        }
    }
}
