package lib.result;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

/**
 * Activity 结果分发：按请求码登记一次性的回调，宿主 Activity 在 onActivityResult 中调用
 * {@link #handleResult} 把结果交给登记的回调（如第三方登录 SDK 的结果处理）。
 */
public final class ActivityResultHelper {

    public interface Callback {
        void onActivityResult(Activity activity, int resultCode, Intent data);
    }

    private static final SparseArray<Callback> CALLBACKS = new SparseArray<>();

    private ActivityResultHelper() {
    }

    /**
     * Registers the callback for the next result with this request code (replacing an earlier one).
     */
    public static synchronized void register(int requestCode, Callback callback) {
        CALLBACKS.put(requestCode, callback);
    }

    /**
     * Hands the result to the callback registered for the request code, once; returns whether
     * one was registered.
     */
    public static boolean handleResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Callback callback;
        synchronized (ActivityResultHelper.class) {
            callback = CALLBACKS.get(requestCode);
            CALLBACKS.remove(requestCode);
        }
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(activity, resultCode, data);
        return true;
    }
}
