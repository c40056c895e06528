/*
 * Maps each distribution channel string to a constant. getValue turns the string from the manifest
 * back into a constant, and getChannelName gives the string the ad configuration uses.
 */
package core.util;

/**
 * 应用分发渠道：与 {@link NetworkUtils#getChannel} 返回的渠道字符串一一对应，
 * getChannelName() 是自有广告配置（AdInfo.channel）中使用的渠道名。
 */
public enum ChannelType {

    OFFICIAL("official"),
    HUAWEI(NetworkUtils.CHANNEL_HUAWEI),
    XIAOMI(NetworkUtils.CHANNEL_XIAOMI),
    OPPO(NetworkUtils.CHANNEL_OPPO),
    VIVO(NetworkUtils.CHANNEL_VIVO);

    private final String channelName;

    ChannelType(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }

    /**
     * The type whose channel string equals the argument; null for null or an unknown channel.
     */
    public static ChannelType getValue(String channel) {
        // A null argument would make equals return false anyway; returning early avoids the loop.
        if (channel == null) {
            return null;
        }
        // Linear scan over the five constants, comparing by exact case-sensitive equality, so
        // "Huawei" does not match "huawei".
        for (ChannelType type : values()) {
            if (type.channelName.equals(channel)) {
                return type;
            }
        }
        return null;
    }
}
