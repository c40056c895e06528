/*
 * Wraps Glide's entry points, so callers get a RequestManager bound to a context or a fragment, or
 * the Glide singleton that controls the caches.
 */
package lib.base.app.data.image;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * 图片加载入口（Glide）：with(...) 返回 Glide 的 RequestManager，
 * 之后按 Glide 的写法 asBitmap()/asGif()/load(...)/placeholder(...)/into(...)/submit()/clear(view)。
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static RequestManager with(@NonNull Context context) {
        return Glide.with(context);
    }

    /**
     * Requests started here follow the fragment's lifecycle, so they pause and are cleared
     * together with it.
     */
    public static RequestManager with(@NonNull Fragment fragment) {
        return Glide.with(fragment);
    }

    /**
     * The Glide instance holding the caches: clearMemory() on the main thread, clearDiskCache() on a
     * worker thread.
     */
    public static Glide getCache(@NonNull Context context) {
        return Glide.get(context);
    }
}
