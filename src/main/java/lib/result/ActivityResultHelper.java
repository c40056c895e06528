/*
 * Offers host activities one call to make from onActivityResult. The method body is empty, so
 * every argument is ignored and each host keeps its own result.
 */
package lib.result;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity 结果分发：宿主 Activity 在 onActivityResult 中调用 {@link #handleResult}。
 * 应用里没有登记结果回调的代码，所以这里没有要交出的结果，宿主自己处理结果。
 */
public final class ActivityResultHelper {

    private ActivityResultHelper() {
    }

    /** No callback is registered for any request code: nothing to hand on. */
    public static void handleResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
