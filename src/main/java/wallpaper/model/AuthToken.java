/*
 * Carries a token, an expiry int and a user id. It is built either by the constructor or by
 * fromJson from a JSON string.
 */
package wallpaper.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户授权信息
 */
public final class AuthToken {

    private String token; // 授权码
    private int expires; // 过期时间
    private String uid; // user id

    public AuthToken(String token, int expires, String uid) {
        this.token = token;
        this.expires = expires;
        this.uid = uid;
    }

    public int getExpires() {
        return expires;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * A missing token or uid key becomes an empty string, and a missing or non-numeric expires
     * becomes 0. Only text that is not a JSON object yields null, so callers must check the
     * result.
     */
    public static AuthToken fromJson(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            String token = json.optString("token", "");
            int expires = json.optInt("expires");
            String uid = json.optString("uid", "");
            return new AuthToken(token, expires, uid);
        } catch (JSONException e) {
            return null;
        }
    }
}
