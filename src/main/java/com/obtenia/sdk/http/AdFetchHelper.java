/*
 * Talks to the ad server through HttpUtils to fetch ads, SDK configuration and ad templates,
 * downloads template files into app internal storage, and looks up the public IPv4 address.
 * Request bodies are Gson JSON encrypted with CryptoUtils, and response bodies are decrypted
 * before parsing. Configuration flows from loadAdConfig into applyConfig, which writes server
 * values into static AdConstants fields and may start the app list query. The decrypted config is
 * cached in SharedPrefs under the key config for later calls. Results reach callers through
 * ResponseAdListener and HttpUtils listeners, and IPV4 is static, so every instance shares it.
 */
package com.obtenia.sdk.http;

import android.content.Context;

import com.obtenia.sdk.ObteniaAdSdk;
import com.obtenia.sdk.config.ObteniaAdConfig;
import com.obtenia.sdk.http.common.AdConstants;
import com.obtenia.sdk.http.common.AdError;
import com.obtenia.sdk.http.common.AdSlotIdConstant;
import com.obtenia.sdk.http.entity.AdRequest;
import com.obtenia.sdk.http.entity.AdTemplate;
import com.obtenia.sdk.http.entity.SeatBid;
import com.obtenia.sdk.tools.AdLog;
import com.obtenia.sdk.tools.AppListQuerier;
import com.obtenia.sdk.tools.CollectionUtils;
import com.obtenia.sdk.tools.CryptoUtils;
import com.obtenia.sdk.tools.FileNameUtils;
import com.obtenia.sdk.tools.FileUtils;
import com.obtenia.sdk.tools.IntervalChecker;
import com.obtenia.sdk.tools.ObjectUtils;
import com.obtenia.sdk.tools.SharedPrefs;
import com.obtenia.sdk.tools.SizeFormatter;
import com.obtenia.sdk.tools.StorageUtils;
import com.obtenia.sdk.tools.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdFetchHelper {
    public static final String PUBLIC_IPV4_OBTENIA_URL = "http://ip.adplatform.example";
    public static final String TAG = "FetchAdHelper";
    private static final String URL_AD_RELEASE = "https://dsp.adplatform.example/api/v3/sdk/ads";
    private static final String URL_AD_TEST = "https://dsp.adplatform.example/api/v3/sdk/ads/test";
    private static final String URL_CONFIG = "https://dsp.adplatform.example/api/v3/sdk/config";
    private static final String URL_TEMPLATE = "https://dsp.adplatform.example/api/v3/sdk/template";
    /**
     * Resolved once when the class loads and used for every failure that is neither a
     * server-reported code nor a missing placement id.
     */
    private static final int unknownErrorCode = AdError.UNKNOWN_EXCEPTION.getErrorCode();

    /**
     * Static and mutable: only a successful requestIPv4 callback with a valid address writes it,
     * and otherwise it keeps its previous value.
     */
    public static String IPV4 = "";
    public HttpUtils httpUtils = new HttpUtils();
    private final Gson mGson = new Gson();

    /**
     * Every method of this instance sends through the one httpUtils client, so this affects
     * requests started by any of them.
     */
    public void cancelAll() {
        this.httpUtils.cancelAll();
    }

    /**
     * The file is saved under StorageUtils.APP_INTERNAL_STORAGE_DIR with a name from
     * FileNameUtils, so two urls that map to the same name share one file and one recorded size.
     */
    public void downloadFile(String url, HttpUtils.DownloadListener downloadListener) {
        Context context = ObteniaAdSdk.getContext();
        String filename = FileNameUtils.getFileName(url);
        File file = new File(StorageUtils.APP_INTERNAL_STORAGE_DIR, filename);
        // File.length() gives 0 for a missing file. For example, a 4096 byte file with 4096
        // recorded is reused, but with nothing recorded the default 0 fails sizeTotal > 0, and a
        // partial 1024 byte file fails the equality, so both are downloaded again.
        long length = file.length();

        // Reuse the local file when its size matches the recorded total size
        long sizeTotal = SharedPrefs.get(context, filename, 0L);
        if (FileUtils.exists(file) && sizeTotal > 0 && length == sizeTotal) {
            AdLog.info(TAG, "downloadFile: downloadUrl = " + url + ", file is exist");

            // With a null listener the cached file is still treated as done, and nothing is
            // notified.
            if (ObjectUtils.isNotNull(downloadListener)) {
                downloadListener.onCompleted(file, file.getName());
            }
            return;
        }

        String savePath = file.getAbsolutePath();
        // HttpUtils receives the save path and the listener as given, and the listener may be
        // null.
        this.httpUtils.download(url, savePath, downloadListener);
    }

    /**
     * The template request has no body. A supplied listener is reused for every template download,
     * so callers can tell downloads apart only by the file name passed to it.
     */
    public void loadAdTemplate(HttpUtils.DownloadListener download) {
        this.httpUtils.post(URL_TEMPLATE, null, new HttpUtils.ResponseCallback() {
            @Override
            public void onSuccess(String str) {
                AdLog.info(AdFetchHelper.TAG, "loadAdTemplate onSuccess: encryptResponseStr = " + str);
                // An empty response ends quietly without notifying any listener.
                if (StringUtils.isEmpty(str)) {
                    return;
                }

                String decrypt = CryptoUtils.decrypt(str);
                AdLog.info(AdFetchHelper.TAG, "loadAdTemplate onSuccess: decryptRequestStr = " + decrypt);
                Type type = new TypeToken<List<AdTemplate>>() {
                }.getType();
                // TypeToken keeps the generic element type, which List.class would lose, so Gson
                // builds AdTemplate objects instead of maps.
                List<AdTemplate> adTemplates = mGson.fromJson(decrypt, type);
                AdLog.info(AdFetchHelper.TAG, "loadAdTemplate onSuccess: adTemplates = " + adTemplates);
                if (CollectionUtils.isListEmpty(adTemplates)) {
                    return;
                }

                // Each template with a url starts its own download, and templates without one are
                // skipped without stopping the rest.
                for (final AdTemplate adTemplate : adTemplates) {
                    final String tmplUrl = adTemplate.getTmplUrl();
                    if (StringUtils.isEmpty(tmplUrl)) {
                        continue;
                    }

                    HttpUtils.DownloadListener downloadListener = download;
                    if (!ObjectUtils.isNotNull(downloadListener)) {
                        // With no caller listener, a logging listener is built per template, so
                        // each log line carries that template's url captured from tmplUrl.
                        downloadListener = new HttpUtils.DownloadListener() {
                            @Override
                            public void onCompleted(File file, String str) {
                                String format = SizeFormatter.format(file.length());
                                AdLog.info(AdFetchHelper.TAG,
                                        "loadAdTemplate onCompleted: htmlUrl = " + tmplUrl + ", filename = " + str +
                                                ", size = " + format);
                            }

                            @Override
                            public void onFailed(Exception e, String str) {
                                AdLog.info(AdFetchHelper.TAG,
                                        "loadAdTemplate onFailed: htmlUrl = " + tmplUrl + ", filename = " + str
                                                + ", error = " + e.getMessage());
                            }

                            @Override
                            public void onPaused(long totalSize, long currentSize, String str) {
                                // Integer percentage, truncated: totalSize = 2048 and currentSize = 512
                                // give 25, and currentSize = 2047 gives 99.
                                int progress = (int) ((100 * currentSize) / totalSize);
                                AdLog.info(AdFetchHelper.TAG,
                                        "loadAdTemplate onPaused: htmlUrl = " + tmplUrl + ", filename = " + str +
                                                ", progress = " + progress);
                            }

                            @Override
                            public void onProgress(long totalSize, long currentSize, String str) {
                                int progress = (int) ((100 * currentSize) / totalSize);
                                AdLog.info(AdFetchHelper.TAG,
                                        "loadAdTemplate onProgress: htmlUrl = " + tmplUrl + ", filename = " + str +
                                                ", progress = " + progress);
                            }

                            @Override
                            public void onStart(long totalSize, long currentSize, String str) {
                                int progress = (int) ((100 * currentSize) / totalSize);
                                AdLog.info(AdFetchHelper.TAG,
                                        "loadAdTemplate onStart: htmlUrl = " + tmplUrl + ", filename = " + str +
                                                ", progress = " + progress);
                            }
                        };
                    }
                    // Routed through downloadFile, so a template already stored with a matching
                    // recorded size is reported complete without a new download.
                    downloadFile(tmplUrl, downloadListener);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Failures are only logged, and no download listener is called.
                AdLog.error(AdFetchHelper.TAG, "loadAdTemplate onFailure: error = " + e.getMessage());
            }
        });
    }

    /**
     * Results come back only through responseAdListener: onSuccess with the SeatBid when the
     * server code is 0, otherwise onFailure with a code and message.
     */
    public void requestAd(final AdRequest req, final ResponseAdListener responseAdListener) {
        List<String> placementIds = req.getPlacementIds();
        AdLog.info(TAG, "requestAd: placementIds = " + placementIds.toString());
        // An empty placement list fails at once with the missing-placement error, and no request
        // is sent.
        if (CollectionUtils.isListEmpty(placementIds)) {
            AdError placementIDParameterIsMissing = AdError.PLACEMENT_ID_PARAMETER_IS_MISSING;
            responseAdListener.onFailure(placementIDParameterIsMissing.getErrorCode(),
                    placementIDParameterIsMissing.getErrorMessage());
            return;
        }

        // The try covers serialization, encryption and starting the post, so errors in those steps
        // reach the listener with the unknown code.
        try {
            String jsonRequest = this.mGson.toJson(req);
            AdLog.info(TAG, "requestAd: jsonRequest = " + jsonRequest);

            String encryptRequestStr = CryptoUtils.encrypt(jsonRequest);
            AdLog.info(TAG, "requestAd: encryptRequestStr = " + encryptRequestStr);

            // Placement ids known in PLACEMENT_ID_MAP go to the test endpoint
            String adUrl;
            // Only the first placement id picks the endpoint, and the rest travel only in the
            // request body. For example, ids [x, y] where only y is in the map still go to the
            // release url.
            String placementId = placementIds.get(0);
            if (AdSlotIdConstant.PLACEMENT_ID_MAP.get(placementId) == null) {
                adUrl = URL_AD_RELEASE;
            } else {
                adUrl = URL_AD_TEST;
            }
            AdLog.info(TAG, "requestAd: placementId = " + placementId + ", adUrl = " + adUrl);

            this.httpUtils.post(adUrl, encryptRequestStr, new HttpUtils.ResponseCallback() {
                @Override
                public void onSuccess(String str) {
                    AdLog.info(AdFetchHelper.TAG, "requestAd onSuccess: encryptResponseStr = " + str);
                    String decrypt = CryptoUtils.decrypt(str);
                    AdLog.info(AdFetchHelper.TAG, "requestAd onSuccess: decryptResponseStr = " + decrypt);

                    // Gson parses the output of StringUtils.decode, not the decrypted text
                    // directly.
                    String decode = StringUtils.decode(decrypt);
                    AdLog.info(AdFetchHelper.TAG, "requestAd onSuccess: decryptResponseDecodedStr = " + decode);

                    SeatBid seatBid = mGson.fromJson(decode, SeatBid.class);
                    // Gson returns null for empty input, and that case is reported with the
                    // unknown code and the message no ad.
                    if (seatBid == null) {
                        responseAdListener.onFailure(unknownErrorCode, "no ad");
                        return;
                    }
                    String message = seatBid.getMessage();
                    Integer code = seatBid.getCode();
                    // A code of 0 means success, and any other value is passed through with the
                    // server's message, so a code of 3 reaches onFailure(3, message).
                    if (code.intValue() == 0) {
                        responseAdListener.onSuccess(seatBid);
                    } else {
                        responseAdListener.onFailure(code.intValue(), message);
                    }
                }

                @Override
                public void onFailure(Exception exc) {
                    String message = exc.getMessage();
                    AdLog.error(AdFetchHelper.TAG, "requestAd onFailure: error = " + message);
                    // Transport failures lose their exception type and are reported with the
                    // unknown code and the exception message, which Java allows to be null.
                    responseAdListener.onFailure(unknownErrorCode, message);
                }
            });
        } catch (Exception e) {
            String message = e.getMessage();
            AdLog.error(TAG, "requestAd catch: error = " + message);
            responseAdListener.onFailure(unknownErrorCode, message);
            e.printStackTrace();
        }
    }

    public void requestIPv4(String ipUrl) {
        AdLog.info(TAG, "getIPv4: ipUrl = " + ipUrl);

        this.httpUtils.get(ipUrl, new HttpUtils.ResponseCallback() {
            @Override
            public void onFailure(Exception exc) {
                AdLog.info(AdFetchHelper.TAG, "getIPv4 onFailure: error = " + exc.getMessage());
            }

            @Override
            public void onSuccess(String str) {
                AdLog.info(AdFetchHelper.TAG, "getIPv4 onSuccess: resp = " + str);

                String ip = "";
                if (!StringUtils.isEmpty(str)) {
                    // Only newline characters are removed; other whitespace is kept and goes to
                    // the validity check as is.
                    ip = str.replace("\n", "");
                }

                if (StringUtils.isNotEmpty(ip) && ObjectUtils.isValidIPv4(ip)) {
                    AdLog.info(AdFetchHelper.TAG, "getIPv4 onSuccess: ipAddress = " + ip);
                    AdFetchHelper.IPV4 = ip;
                }
            }
        });
    }

    public void requestPublicIPv4() {
        requestIPv4(PUBLIC_IPV4_OBTENIA_URL);
    }

    /**
     * A key is applied only when it is present with the expected JSON type, so missing or mistyped
     * keys leave their AdConstants field as it was, and a partial config changes only what it
     * names. Gson maps JSON numbers in an Object map to Double, which is why numeric keys are
     * tested against Double.
     */
    public final void applyConfig(String configStr) {
        if (StringUtils.isEmpty(configStr)) {
            return;
        }
        Type type = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        HashMap hashMap = this.mGson.fromJson(configStr, type);
        AdLog.info(TAG, "loadAdConfig onSuccess: hashMap = " + hashMap);
        if (CollectionUtils.isMapEmpty(hashMap)) {
            return;
        }
        Object intervalDayApps = hashMap.get("intervalDayApps");
        if (ObjectUtils.isNotNull(intervalDayApps) && (intervalDayApps instanceof Double)) {
            // Truncated to int, so 2.9 becomes 2 and 3.0 becomes 3.
            AdConstants.INTERVAL_DAY_APPS = ((Double) intervalDayApps).intValue();
            AdLog.info(TAG, "loadAdConfig onSuccess: interval day apps = " + AdConstants.INTERVAL_DAY_APPS);
        }
        Object intervalDayConfig = hashMap.get("intervalDayConfig");
        if (ObjectUtils.isNotNull(intervalDayConfig) && (intervalDayConfig instanceof Double)) {
            // Kept as a double without rounding, and loadAdConfig passes it to IntervalChecker on
            // its next call.
            AdConstants.INTERVAL_DAY_CONFIG = (Double) intervalDayConfig;
            AdLog.info(TAG, "loadAdConfig onSuccess: interval day config = " + AdConstants.INTERVAL_DAY_CONFIG);
        }
        Object queryApps = hashMap.get("queryApps");
        // The app list query starts only when the queryApps key is present as a boolean. It then
        // runs only if both the server flag and the custom controller allow it.
        if (ObjectUtils.isNotNull(queryApps) && (queryApps instanceof Boolean)) {
            AdConstants.QUERY_APPS_CONFIG = (Boolean) queryApps;
            AdLog.info(TAG, "loadAdConfig onSuccess: apps = " + AdConstants.QUERY_APPS_CONFIG);
            if (AdConstants.QUERY_APPS_CONFIG
                    && ObteniaAdSdk.getAdConfig().getCustomController().allowQueryAppList()) {
                Context context = ObteniaAdSdk.getContext();
                // One loadAdConfig call can apply config twice, once from the cache and once from
                // the server, so this query may be started on each pass.
                AppListQuerier.getInstance().query(context);
            }
        }
        Object queryWifi = hashMap.get("queryWifi");
        if (ObjectUtils.isNotNull(queryWifi) && (queryWifi instanceof Boolean)) {
            AdConstants.QUERY_WIFI_CONFIG = (Boolean) queryWifi;
            AdLog.info(TAG, "loadAdConfig onSuccess: wifi = " + AdConstants.QUERY_WIFI_CONFIG);
        }
        Object queryImei = hashMap.get("queryIMEI");
        if (ObjectUtils.isNotNull(queryImei) && (queryImei instanceof Boolean)) {
            AdConstants.QUERY_IMEI_CONFIG = (Boolean) queryImei;
            AdLog.info(TAG, "loadAdConfig onSuccess: imei = " + AdConstants.QUERY_IMEI_CONFIG);
        }
        Object queryAid = hashMap.get("queryAid");
        if (ObjectUtils.isNotNull(queryAid) && (queryAid instanceof Boolean)) {
            AdConstants.QUERY_ANDROID_ID_CONFIG = (Boolean) queryAid;
            AdLog.info(TAG, "loadAdConfig onSuccess: android id = " + AdConstants.QUERY_ANDROID_ID_CONFIG);
        }
        // pkgNames arrives as a string that itself holds a JSON array, such as ["a.b","c.d"], and
        // is parsed in a second step.
        Object pkgNames = hashMap.get("pkgNames");
        if (ObjectUtils.isNotNull(pkgNames) && (pkgNames instanceof String)) {
            String pkgNamesJson = (String) pkgNames;
            try {
                List<String> pkgNameList = mGson.fromJson(pkgNamesJson, new TypeToken<List<String>>() {
                }.getType());
                // The list is replaced only by a non-empty parse. An empty array, null or
                // malformed JSON keeps the previous names, and a parse error is printed and
                // swallowed.
                if (CollectionUtils.isListNotEmpty(pkgNameList)) {
                    AdConstants.PKG_NAMES_CONFIG.clear();
                    AdConstants.PKG_NAMES_CONFIG.addAll(pkgNameList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            AdLog.info(TAG, "loadAdConfig onSuccess: pkgs = " + AdConstants.PKG_NAMES_CONFIG);
        }
    }

    /**
     * Each call makes one network request. The interval check only decides whether the cached
     * config in SharedPrefs is applied first, and when nothing is cached the empty default makes
     * applyConfig return at once.
     */
    public void loadAdConfig() {
        Context context = ObteniaAdSdk.getContext();

        // Reads the current AdConstants value, which an earlier applyConfig may have replaced with
        // the server's intervalDayConfig.
        double intervalSeconds = AdConstants.INTERVAL_DAY_CONFIG;
        if (IntervalChecker.isWithinInterval(context, "last_get_config_time", intervalSeconds)) {
            AdLog.info(TAG, "loadAdConfig: result = true");
        } else {
            String cacheConfigStr = SharedPrefs.get(context, "config", "");
            applyConfig(cacheConfigStr);
            AdLog.info(TAG, "loadAdConfig: cacheConfigStr = " + cacheConfigStr);
        }

        ObteniaAdConfig config = ObteniaAdSdk.getAdConfig();
        AdLog.info(TAG, "loadAdConfig: adConfig = " + config);

        // A null SDK config sends an empty appId and appName instead of failing.
        String appId = (config == null) ? "" : config.getAppId();
        String appName = (config == null) ? "" : config.getAppName();
        Map<String, Object> params = new HashMap<>();
        params.put("appId", appId);
        params.put("appName", appName);
        params.put("versionName", ObteniaAdSdk.getSdkVersionName());
        params.put("versionCode", ObteniaAdSdk.getSdkVersionCode());

        String jsonRequest = mGson.toJson(params);
        AdLog.info(TAG, "loadAdConfig: jsonRequest = " + jsonRequest);

        String encryptRequestStr = CryptoUtils.encrypt(jsonRequest);
        AdLog.info(TAG, "loadAdConfig: encryptRequestStr = " + encryptRequestStr);

        httpUtils.post(URL_CONFIG, encryptRequestStr, new HttpUtils.ResponseCallback() {
            @Override
            public void onFailure(Exception exc) {
                AdLog.error(TAG, "loadAdConfig onFailure: error = " + exc.getMessage());
            }

            @Override
            public void onSuccess(String encryptResponseStr) {
                // The fetch time is recorded before the body is checked, so even an empty response
                // counts as a fetch for the next interval check.
                SharedPrefs.put(context, "last_get_config_time", System.currentTimeMillis());

                AdLog.info(TAG, "loadAdConfig onSuccess: encryptResponseStr = " + encryptResponseStr);
                if (StringUtils.isEmpty(encryptResponseStr)) {
                    return;
                }
                String decryptRequestStr = CryptoUtils.decrypt(encryptResponseStr);
                AdLog.info(TAG, "loadAdConfig onSuccess: decryptRequestStr = " + decryptRequestStr);

                // Applied before caching. An empty decryption result is a no-op in applyConfig and
                // is not written, so the last cached config stays.
                applyConfig(decryptRequestStr);
                if (StringUtils.isNotEmpty(decryptRequestStr)) {
                    SharedPrefs.put(context, "config", decryptRequestStr);
                }
            }
        });
    }

    /**
     * onFailure receives the server's code, the missing-placement code or the unknown-exception
     * code, and onSuccess gets only a SeatBid whose code is 0.
     */
    public interface ResponseAdListener {
        void onFailure(int code, String msg);

        void onSuccess(SeatBid seatBid);
    }
}
