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
        return NetworkUtils.CHANNEL_A.equals(channel)
                || NetworkUtils.CHANNEL_B.equals(channel)
                || NetworkUtils.CHANNEL_C.equals(channel)
                || NetworkUtils.CHANNEL_D.equals(channel);
    }
}
