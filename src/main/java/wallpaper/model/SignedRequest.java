/*
 * Builds encrypted request parameters. buildSignedParams gathers the session id, channel, version
 * and a millisecond timestamp, signs them together with logicData through RequestSigner, puts them
 * in a map and returns the encrypted JSON of that map. encodeLogic separately encrypts the JSON of
 * the key-value pairs added with putLogic. The setters and putLogic return this, so calls can be
 * chained. setLogicData must come before buildSignedParams for that data to be covered by the
 * signature.
 */
package wallpaper.model;

import android.content.Context;

import com.sytenia.metawp.app.AppApplication;
import com.google.gson.Gson;

import app.net.common.RequestSigner;
import lib.base.app.link.UrlConfig;
import wallpaper.session.SessionManager;
import com.common.util.DecryptUtils;
import core.util.NetworkUtils;

import java.util.HashMap;

/**
 * sign 工具类
 */
public class SignedRequest {

    private String sessionId;
    private String app;
    private String channel;
    private String version;
    private String os;
    private String timestamp;
    private String logicData;
    private String sign;

    private final HashMap<String, Object> basicHashMap = new HashMap<>();

    private final HashMap<String, Object> logicHashMap = new HashMap<>();


    public String buildSignedParams(Context context) {
        // A null context falls back to the application context, so the channel lookup still has a
        // context to use.
        if (context == null) {
            context = AppApplication.getContext();
        }

        String sessionId = SessionManager.getSessionId();
        String channel = NetworkUtils.getChannel(context);
        String version = UrlConfig.getAppVersion();
        String timestamp = String.valueOf(System.currentTimeMillis());

        // logicData enters the result only through this signature. It is not itself put into
        // basicHashMap.
        String sign = RequestSigner.sign(sessionId, "Wallpaper", channel, version, "Android", timestamp, logicData);

        // basicHashMap is a field, so a second call overwrites the same seven keys with fresh
        // values, including a new timestamp and sign.
        basicHashMap.put("sid", sessionId);
        basicHashMap.put("app", "Wallpaper");
        basicHashMap.put("channel", channel);
        basicHashMap.put("v", version);
        basicHashMap.put("os", "Android");
        basicHashMap.put("ts", timestamp);
        basicHashMap.put("sign", sign);

        Gson gson = new Gson();
        String jsonString = gson.toJson(basicHashMap);
        return DecryptUtils.encrypt(jsonString);
    }

    public SignedRequest putLogic(String key, Object value) {
        logicHashMap.put(key, value);
        return this;
    }

    public SignedRequest setApp(String app) {
        this.app = app;
        return this;
    }

    public SignedRequest setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public SignedRequest setLogicData(String logicData) {
        this.logicData = logicData;
        return this;
    }

    public SignedRequest setOs(String os) {
        this.os = os;
        return this;
    }

    public SignedRequest setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public SignedRequest setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public SignedRequest setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public SignedRequest setVersion(String version) {
        this.version = version;
        return this;
    }

    /**
     * Uses only logicHashMap. An empty map serialises to {} before it is encrypted.
     */
    public String encodeLogic() {
        Gson gson = new Gson();
        String jsonString = gson.toJson(logicHashMap);
        return DecryptUtils.encrypt(jsonString);
    }

}
