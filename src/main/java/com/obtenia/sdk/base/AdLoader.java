/*
 * Loads one ad for a placement and keeps the winning response for later display. loadAd first
 * checks the context, app id and placement id, reporting any problem straight to the listener on
 * the caller's thread. requestAd then builds the request, fills in an OAID when the device info
 * lacks one, and hands it to fetchAd. Fetch results are posted through a main-looper handler, so
 * load callbacks run on the main thread. The fields mSeatBid, isLoaded and loadedTime are set by a
 * successful fetch, cleared by each new request and by destroy, and read by canShowAd, isReady and
 * the getters, which all describe the first bid.
 */
package com.obtenia.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obtenia.sdk.ObteniaAdSdk;
import com.obtenia.sdk.config.ObteniaAdConfig;
import com.obtenia.sdk.core.device.oaid.OaidHelper;
import com.obtenia.sdk.core.device.oaid.OaidListener;
import com.obtenia.sdk.download.AdDownloadListener;
import com.obtenia.sdk.http.AdFetchHelper;
import com.obtenia.sdk.http.AdRequestFactory;
import com.obtenia.sdk.http.common.AdError;
import com.obtenia.sdk.http.common.ClickActionEnum;
import com.obtenia.sdk.http.entity.AdRequest;
import com.obtenia.sdk.http.entity.AppInfo;
import com.obtenia.sdk.http.entity.DeviceInfo;
import com.obtenia.sdk.http.entity.SeatBid;
import com.obtenia.sdk.tools.AdLog;
import com.obtenia.sdk.tools.AdViewRenderManager;
import com.obtenia.sdk.tools.CollectionUtils;
import com.obtenia.sdk.tools.FileNameUtils;
import com.obtenia.sdk.tools.IntervalChecker;
import com.obtenia.sdk.tools.ObjectUtils;
import com.obtenia.sdk.tools.SharedPrefs;
import com.obtenia.sdk.tools.StringUtils;
import com.google.gson.Gson;

import java.util.Map;

/**
 * T is the listener type that load results are reported to; the loader only calls onAdLoaded and
 * onAdLoadError on it.
 */
public class AdLoader<T extends BaseAdListener> {
    private static final String TAG = "a";
    public static final String AD_WIDTH = "ad_width";
    public static final String AD_HEIGHT = "ad_height";
    public static final int DEFAULT_PRIORITY = -1;
    public static final int EVENT_TYPE_ON_AD_LOADED = 1;
    public static final int EVENT_TYPE_ON_VIDEO_CACHED = 2;
    public static final int EVENT_TYPE_ON_AD_SHOW = 3;
    public static final int EVENT_TYPE_ON_AD_EXPOSE = 4;
    public static final int EVENT_TYPE_ON_REWARD = 5;
    public static final int EVENT_TYPE_ON_AD_CLICK = 6;
    public static final int EVENT_TYPE_ON_VIDEO_COMPLETE = 7;
    public static final int EVENT_TYPE_ON_AD_CLOSE = 8;
    public static final int EVENT_TYPE_ON_ERROR = 9;
    private final String mPlacementId;
    private final Integer mAdFormat;
    private Map<String, Object> mExt;
    private final AdFetchHelper fetchAdHelper = new AdFetchHelper();
    private T mAdListener;
    public Context mContext;
    private long loadedTime;
    private boolean isLoaded;
    /**
     * Bound to the main looper, so every post from fetch callbacks or postToMainThread runs on the
     * main thread, and destroy can drop them all at once.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SeatBid mSeatBid;
    /**
     * mWidth, mHeight and mBidFloor stay null until their setters run and are only read when
     * requestAd builds the next request.
     */
    private Integer mWidth;
    private Integer mHeight;
    private Integer mBidFloor;
    private AdDownloadListener mAdDownloadListener;
    public final AdViewRenderManager mAdViewRenderManager = new AdViewRenderManager();

    /**
     * Empty in this class, so calling it on a plain AdLoader shows nothing.
     */
    public void showAd(Activity activity) {
    }

    public AdLoader(Context context, String placementId, Integer adFormat) {
        this.mContext = context;
        this.mPlacementId = placementId;
        this.mAdFormat = adFormat;
    }

    public final void requestAd() {
        //启动请求前,清空数据
        mSeatBid = null;
        // Resetting first means canShowAd reports false while the new fetch is in flight, even if
        // an earlier ad had not expired.
        isLoaded = false;

        AdRequest request = AdRequestFactory.buildRequest(mContext, mPlacementId, mAdFormat, mWidth, mHeight, mBidFloor, mExt);
        DeviceInfo deviceInfo = request.getDeviceInfo();
        String oaid = deviceInfo.getOaid();
        // A non-empty OAID from the built request skips the lookup and sends the request at once.
        if (StringUtils.isNotEmpty(oaid)) {
            fetchAd(request);
            return;
        }
        Context context = ObteniaAdSdk.getContext();
        // the OAID is fetched until one fetch under this key has succeeded
        String oaidKey = "oaid" + IntervalChecker.getKeySuffix();
        // Defaults to true, so a fresh install or a new key suffix triggers a lookup. Only
        // onOaidSuccess writes false, so a failed lookup is retried on the next request.
        boolean isFetch = SharedPrefs.getBoolean(context, oaidKey, true);
        if (isFetch) {
            OaidHelper.requestOaid(context, new OaidListener() {
                @Override
                public void onOaidSuccess(String oaid) {
                    AdLog.d(TAG, "oaid success: result = " + oaid);
                    if (StringUtils.isNotEmpty(oaid)) {
                        // The OAID is saved under the plain "oaid" key and also written into this
                        // request's device info together with its MD5, before the request is sent.
                        SharedPrefs.put(context, "oaid", oaid);
                        deviceInfo.setOaid(oaid);
                        deviceInfo.setOaidMd5(FileNameUtils.md5(oaid));
                    }
                    // The request is sent even when the lookup returned an empty string, in which
                    // case the device info keeps its empty OAID.
                    fetchAd(request);
                    SharedPrefs.put(context, oaidKey, false);
                }

                @Override
                public void onOaidFailed(Exception e) {
                    AdLog.d(TAG, "oaid failed: error = " + e.getMessage());
                    // Falls back to the OAID supplied by the app's custom controller; if that is
                    // empty too, the request goes out without one.
                    String customOaid = ObteniaAdSdk.getAdConfig().getCustomController().getOaid();
                    if (StringUtils.isNotEmpty(customOaid)) {
                        SharedPrefs.put(context, "oaid", customOaid);
                        deviceInfo.setOaid(customOaid);
                        deviceInfo.setOaidMd5(FileNameUtils.md5(customOaid));
                    }
                    fetchAd(request);
                }
            });
        } else {
            fetchAd(request);
        }
    }

    /**
     * Each callback only records state or posts to the main thread, so the listener is never
     * called on the thread that delivered the response.
     */
    public final void fetchAd(AdRequest request) {
        fetchAdHelper.requestAd(request, new AdFetchHelper.ResponseAdListener() {

            @Override
            public void onSuccess(SeatBid result) {
                AdLog.d(TAG, "request success: seatBid = " + new Gson().toJson(result));
                // Read up front because the empty-bids branch passes them to a posted lambda that
                // runs later.
                Integer errorCode = result.getErrorCode();
                String errorMsg = result.getErrorMsg();
                //notify the ad listener if result bids is not empty.
                if (CollectionUtils.isListNotEmpty(result.getBids())) {
                    AdLog.d(TAG, "request success: bids is available.");
                    // The response is stored even when no listener is set, so canShowAd can still
                    // report true once it is set later.
                    mSeatBid = result;
                    loadedTime = System.currentTimeMillis();
                    isLoaded = true;

                    if (ObjectUtils.isNotNull(mAdListener)) {
                        AdLog.d(TAG, "request success: bids is available, ad listener is available.");
                        // mAdListener is read when the post runs, not now. destroy() may run
                        // between the check above and this post, so each notify call checks the
                        // listener again.
                        mHandler.post(this::notifyAdLoaded);
                    } else {
                        AdLog.d(TAG, "request success: bids is available, ad listener is null.");
                    }

                } else {
                    AdLog.d(TAG, "request success: bids is empty.");
                    // On empty bids mSeatBid stays null from the reset in requestAd, so canShowAd
                    // remains false.
                    if (!ObjectUtils.nonNull(mAdListener)) {
                        AdLog.d(TAG, "request success: bids is empty, ad listener is null.");
                        return;
                    }
                    mHandler.post(() -> notifyEmptyBidError(errorCode, errorMsg));
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                AdLog.e(TAG, "request failed: errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                //notify the ad listener if the request failed.
                if (ObjectUtils.nonNull(mAdListener)) {
                    mHandler.post(() -> notifyLoadError(errorCode, errorMsg));
                }
            }

            private void notifyAdLoaded() {
                if (ObjectUtils.isNotNull(mAdListener)) {
                    mAdListener.onAdLoaded();
                }
            }

            private void notifyEmptyBidError(Integer errorCode, String errorMsg) {
                AdLog.d(TAG, "request success: bids is empty, ad listener is available.");
                // The response's own code and message become the AdError, so a server-side no-fill
                // reaches the listener as a load error rather than a success.
                AdError adError = AdError.getAdError(errorCode, errorMsg);
                if (ObjectUtils.isNotNull(mAdListener)) {
                    mAdListener.onAdLoadError(adError);
                }
            }

            private void notifyLoadError(int errorCode, String errorMsg) {
                AdError adError = AdError.getAdError(errorCode, errorMsg);
                if (ObjectUtils.isNotNull(mAdListener)) {
                    mAdListener.onAdLoadError(adError);
                }
            }
        });
    }

    /**
     * Shares the loader's handler, so runnables posted here are also removed by destroy.
     */
    public void postToMainThread(Runnable runnable) {
        if (runnable == null) {
            AdLog.e(TAG, "post: runnable is null.");
            return;
        }
        mHandler.post(runnable);
    }

    /**
     * Returns true when loading must stop. Checks run in order context, app id, placement id, and
     * only the first failure is reported. A null config skips the app id check rather than failing
     * it.
     */
    public final boolean validateRequest() {
        ObteniaAdConfig adConfig = ObteniaAdSdk.getAdConfig();
        if (mContext == null) {
            if (ObjectUtils.isNotNull(mAdListener)) {
                mAdListener.onAdLoadError(AdError.CONTEXT_ERROR);
            }
            return true;
        }
        if (ObjectUtils.isNotNull(adConfig) && StringUtils.isEmpty(adConfig.getAppId())) {
            if (ObjectUtils.isNotNull(mAdListener)) {
                mAdListener.onAdLoadError(AdError.APP_ID_ERROR);
            }
            return true;
        }
        if (StringUtils.isEmpty(mPlacementId)) {
            if (ObjectUtils.isNotNull(mAdListener)) {
                mAdListener.onAdLoadError(AdError.PLACEMENT_ID_ERROR);
            }
            return true;
        }
        return false;
    }

    public AdDownloadListener getAdDownloadListener() {
        AdLog.d(TAG, "getAdDownloadListener: adDownloadListener = " + mAdDownloadListener);
        return mAdDownloadListener;
    }

    /**
     * True only while the ad is fresh by isReady and the stored response still has at least one
     * bid.
     */
    public boolean canShowAd() {
        return isReady() && ObjectUtils.isNotNull(mSeatBid) && CollectionUtils.isListNotEmpty(mSeatBid.getBids());
    }

    public T getAdListener() {
        return mAdListener;
    }

    /**
     * Clears the listener and drops queued main-thread posts. A notify call posted by a response
     * thread after this finds no listener and does nothing.
     */
    public void destroy() {
        // Clearing the load state first makes canShowAd and the getters fall back to their
        // defaults at once.
        isLoaded = false;
        mSeatBid = null;
        mAdListener = null;
        fetchAdHelper.cancelAll();
        mAdViewRenderManager.release();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Null when there is no response, no bids, a null first bid or no app info on it. Only the
     * first bid is consulted.
     */
    public final AppInfo getAdInfo() {
        if (ObjectUtils.isNull(mSeatBid) || CollectionUtils.isListEmpty(mSeatBid.getBids()) ||
                ObjectUtils.isNull(mSeatBid.getBids().get(0)) || ObjectUtils.isNull(mSeatBid.getBids().get(0).getAppInfo())) {
            return null;
        }
        return mSeatBid.getBids().get(0).getAppInfo();
    }

    public Context getContext() {
        return mContext;
    }

    public SeatBid getSeatBid() {
        return mSeatBid;
    }

    /**
     * @return Returns AdFormat
     */
    public Integer getAdFormat() {
        return mAdFormat;
    }

    /**
     * Each app getter below returns null, or 0 for the size, whenever getAdInfo finds no app info.
     */
    public String getAppName() {
        if (getAdInfo() == null) {
            return null;
        }
        return getAdInfo().getAppName();
    }

    public String getAppPackageName() {
        if (getAdInfo() == null) {
            return null;
        }
        return getAdInfo().getPackageName();
    }

    public long getAppPackageSize() {
        if (getAdInfo() == null) {
            return 0;
        }
        return getAdInfo().getPackageSize();
    }

    public String getAppVersionName() {
        if (getAdInfo() == null) {
            return null;
        }
        return getAdInfo().getVersionName();
    }

    public String getDeveloperName() {
        if (getAdInfo() == null) {
            return null;
        }
        return getAdInfo().getDeveloperName();
    }

    /**
     * Returns 0 when there is no first bid or it has no eCPM, so 0 also stands for "unknown".
     */
    public Integer getEcpm() {
        if (ObjectUtils.isNull(mSeatBid) || CollectionUtils.isListEmpty(mSeatBid.getBids()) ||
                ObjectUtils.isNull(mSeatBid.getBids().get(0)) || ObjectUtils.isNull(mSeatBid.getBids().get(0).getEcpm())) {
            return 0;
        }
        return mSeatBid.getBids().get(0).getEcpm();
    }

    /**
     * Returns 0L rather than null when no value exists; isReady treats that as already expired.
     */
    public Long getExpireTimestamp() {
        if (ObjectUtils.isNull(mSeatBid) || CollectionUtils.isListEmpty(mSeatBid.getBids()) ||
                ObjectUtils.isNull(mSeatBid.getBids().get(0)) || ObjectUtils.isNull(mSeatBid.getBids().get(0).getExpireTimestamp())) {
            return 0L;
        }
        return mSeatBid.getBids().get(0).getExpireTimestamp();
    }

    public String getFunctionDescUrl() {
        if (getAdInfo() == null) {
            return null;
        }
        return getAdInfo().getFunctionDescUrl();
    }

    /**
     * With no bid or no interaction type, the DEEPLINK action value is returned as the default.
     */
    public Integer getInteractionType() {
        if (ObjectUtils.isNull(mSeatBid) || CollectionUtils.isListEmpty(mSeatBid.getBids()) ||
                ObjectUtils.isNull(mSeatBid.getBids().get(0)) || ObjectUtils.isNull(mSeatBid.getBids().get(0).getInteractionType())) {
            return ClickActionEnum.DEEPLINK.getValue();
        }
        return mSeatBid.getBids().get(0).getInteractionType();
    }

    public String getPermissionDescUrl() {
        if (getAdInfo() == null) {
            return null;
        }
        return getAdInfo().getPermissionDescUrl();
    }

    public String getPlacementId() {
        return mPlacementId;
    }

    public String getPrivacyPolicyUrl() {
        if (getAdInfo() == null) {
            return null;
        }
        return getAdInfo().getPrivacyPolicyUrl();
    }

    /**
     * The expiry value is used as a lifetime in seconds counted from loadedTime, with a two-second
     * margin. Example: with expireTimestamp 30, the ad is ready while fewer than 28 whole seconds
     * have passed since loading. With the 0L default, 0 < -2 fails, so it is never ready.
     */
    public boolean isReady() {
        Long expireTimestamp = getExpireTimestamp();
        if (expireTimestamp == null) {
            return false;
        }
        // Integer division truncates, so 27.9 seconds counts as 27.
        long duration = (System.currentTimeMillis() - loadedTime) / 1000;
        return isLoaded && duration < expireTimestamp - 2;
    }

    /**
     * Validation errors stop here and are reported synchronously; otherwise the previous result is
     * cleared and a new fetch starts.
     */
    public void loadAd() {
        if (validateRequest()) {
            return;
        }
        requestAd();
    }

    public void setAdDownloadListener(AdDownloadListener adDownloadListener) {
        AdLog.d(TAG, "setAdDownloadListener: adDownloadListener = " + adDownloadListener);
        this.mAdDownloadListener = adDownloadListener;
    }

    /**
     * Can be set or replaced while a fetch is in flight; the posted notify calls read the listener
     * only when they run.
     */
    public void setAdListener(T adListener) {
        this.mAdListener = adListener;
    }

    public void setBidFloor(int floorPrice) {
        mBidFloor = floorPrice;
    }

    /**
     * Passed on to the request factory on the next requestAd.
     */
    public void setExt(Map<String, Object> ext) {
        mExt = ext;
    }

    /**
     * Sizes are taken in dp and are only sent with the next requestAd, so they must be set before
     * loadAd.
     */
    public void setWidthAndHeight(int adWidthDp, int adHeightDp) {
        mWidth = adWidthDp;
        mHeight = adHeightDp;
    }
}
