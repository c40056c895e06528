/*
 * Stand-in for the social sign-in module's PlatformLogin (social sign-in, not served): the
 * sign-in listener and the account data a sign-in gives. See PlatformSdk and README, "Stand-ins".
 */
package com.hjq.social;

public final class PlatformLogin {

    private PlatformLogin() {
    }

    /** The outcome of PlatformSdk.login; exactly one method is called, on the main thread. */
    public interface Listener {

        void onError(Platform platform, Throwable t);

        void onCancel(Platform platform);

        void onComplete(Platform platform, Data data);
    }

    /** The signed-in account as the platform reports it. */
    public static final class Data {
        private final String accessToken;
        private final String openId;
        private final String nickName;
        private final String avatarUrl;
        private final String gender;

        public Data(String accessToken, String openId, String nickName, String avatarUrl, String gender) {
            this.accessToken = accessToken;
            this.openId = openId;
            this.nickName = nickName;
            this.avatarUrl = avatarUrl;
            this.gender = gender;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getOpenId() {
            return openId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getGender() {
            return gender;
        }
    }
}
