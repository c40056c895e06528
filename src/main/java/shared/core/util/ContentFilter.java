/*
 * Decides from the build's distribution channel whether category filtering applies; it is true
 * only for the four listed store channels.
 */
package shared.core.util;

import android.content.Context;

import core.util.NetworkUtils;

/**
 * 内容过滤：在应用商店渠道（华为、小米、OPPO、vivo）上隐藏部分分类
 */
public final class ContentFilter {

    private ContentFilter() {
    }

    public static boolean isActive(Context context) {
        String channel = NetworkUtils.getChannel(context);
        // equals is called on the constants, so a null channel simply gives false.
        return NetworkUtils.CHANNEL_HUAWEI.equals(channel)
                || NetworkUtils.CHANNEL_XIAOMI.equals(channel)
                || NetworkUtils.CHANNEL_OPPO.equals(channel)
                || NetworkUtils.CHANNEL_VIVO.equals(channel);
    }
}
