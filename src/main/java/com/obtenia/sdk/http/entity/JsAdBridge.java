/*
 * Connects an ad page running in a WebView to native Android code. The page calls the
 * @JavascriptInterface methods to read the ad JSON, hand back the chosen bid, and report show,
 * click, close, progress, reward and error events; the bridge fires the matching tracking URLs
 * through TrackUtils and forwards callbacks to the listeners. WebView runs these methods on a
 * background thread, so listener callbacks, dialogs and WebView calls are posted to the
 * main-thread mHandler. A click is routed by the bid's click action to one of four paths: download
 * (optional confirm dialog, download, install, wait for the install broadcast, then launch),
 * deeplink with a landing-page fallback, app store, or WeChat mini-program. mBid and mEventTrack
 * come from onJsAdAssignAction, and until it runs click handling returns early and tracking is
 * skipped; release() drops listeners, cancels requests and pending posts, and unregisters a
 * waiting install receiver.
 */
package com.obtenia.sdk.http.entity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obtenia.base.BaseDialog;
import com.obtenia.sdk.ObteniaAdSdk;
import com.obtenia.sdk.R;
import com.obtenia.sdk.base.BaseAdListener;
import com.obtenia.sdk.base.BrowserActivity;
import com.obtenia.sdk.base.InternalAdListener;
import com.obtenia.sdk.download.AdDownloadListener;
import com.obtenia.sdk.http.AdFetchHelper;
import com.obtenia.sdk.http.HttpUtils;
import com.obtenia.sdk.http.common.AdError;
import com.obtenia.sdk.http.common.AdFormatEnum;
import com.obtenia.sdk.http.common.ClickActionEnum;
import com.obtenia.sdk.interstitial.InterstitialAdListener;
import com.obtenia.sdk.rewarded.RewardedAdListener;
import com.obtenia.sdk.tools.ActivityManager;
import com.obtenia.sdk.tools.AdLog;
import com.obtenia.sdk.tools.AppInstallUtils;
import com.obtenia.sdk.tools.CollectionUtils;
import com.obtenia.sdk.tools.FileUtils;
import com.obtenia.sdk.tools.IntentUtils;
import com.obtenia.sdk.tools.InstallUtils;
import com.obtenia.sdk.tools.ObjectUtils;
import com.obtenia.sdk.tools.PackageUtils;
import com.obtenia.sdk.tools.SharedPrefs;
import com.obtenia.sdk.tools.SizeFormatter;
import com.obtenia.sdk.tools.StringUtils;
import com.obtenia.sdk.track.MacroCommon;
import com.obtenia.sdk.track.TrackEvent;
import com.obtenia.sdk.track.TrackUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import widget.dialog.base.anim.AnimStyle;
import widget.dialog.download.app.DownloadDialogBuilder;
import widget.dialog.download.app.OnDownloadDialogListener;

/**
 * Web JS跟原生通过 addJavascriptInterface 交互，供JS调用的方法用@JavascriptInterface进行注释。
 * 再通过mWebView的loadUrl方法调用JS方法进行交互。
 */
public final class JsAdBridge {
    /**
     * Log tag passed to every AdLog call in this class; it is public and not final, so callers can
     * replace it.
     */
    public String TAG = "ObteniaJavaScriptObj";

    /**
     * Fallback host for the download confirmation dialog when ActivityManager has no top activity;
     * cleared by release().
     */
    private Activity mActivity;
    /**
     * Public ad callback; every JS entry point checks it for null before posting because release()
     * nulls it, and release() also removes the queued notify* runnables that read it.
     */
    private BaseAdListener mBaseAdListener;

    /**
     * 下载广告的监听器
     */
    private AdDownloadListener mAdDownloadListener;
    /**
     * 内部广告监听器
     */
    private InternalAdListener mInternalAdListener;

    /**
     * Only used to run the page's setCTA script; setCallToActionText does nothing while it is
     * null.
     */
    private WebView mWebView;
    /**
     * Shared by every tracking send in this class, so cancelAll() in release() stops all in-flight
     * tracking requests at once.
     */
    private final HttpUtils mHttpUtils = new HttpUtils();
    /**
     * 活动追踪，根据事件类型触发曝光，点击，安装等场景进行追踪
     */
    private EventTrack mEventTrack;

    /**
     * 参数替换，宏替换
     */
    private final MacroCommon macroCommon = new MacroCommon();

    /**
     * 广告数据实体
     */
    private SeatBid mSeatBid;
    /**
     * Bid chosen by the page, parsed in onJsAdAssignAction; it supplies the ad format, click
     * action, app info, URLs and mini-program data read by the rest of the class.
     */
    private AdBid mBid;

    /**
     * 参数包名，版本号，用于点击事件时判断是否已经安装和是否可自动启动
     */
    private String mPackageName;
    /**
     * mPackageName and mVersionName are overwritten in handleAdClick only when the bid's app info
     * has both values; otherwise they keep their previous values, and they decide between
     * launching the installed app and downloading.
     */
    private String mVersionName;

    /**
     * Touch coordinates stay "-999" until the page calls setCoordinates; handleAdClick copies them
     * into the __down_x__, __down_y__, __up_x__ and __up_y__ macros.
     */
    private String mDownX = "-999";
    private String mDownY = "-999";
    private String mUpX = "-999";
    private String mUpY = "-999";

    /**
     * 加载广告的帮助类
     */
    private final AdFetchHelper mFetchAdHelper = new AdFetchHelper();
    /**
     * 主线程的handler
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 开屏广告弹窗时使用
     */
    private boolean mDialogShowing;
    /**
     * 下载进度，避免进度一样时重复执行
     */
    private int mDownloadProgress;
    /**
     * Suffix of the progress text shown in the dialog, for example "42 %"; onDownload checks for
     * this suffix to tell that a download has already started and should be resumed, not started
     * again.
     */
    private final String mPercentSymbol = " %";
    /**
     * 等待安装完成的广播接收器，安装完成或 release 时注销
     */
    private BroadcastReceiver mInstallReceiver;

    /**
     * All collaborators are supplied through setters, and they must be set before the page starts
     * calling into the bridge because the JS entry points read them directly.
     */
    public JsAdBridge() {
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setWebView(WebView mWebView) {
        this.mWebView = mWebView;
    }

    public void setBaseAdListener(BaseAdListener baseAdListener) {
        this.mBaseAdListener = baseAdListener;
    }

    public void setInternalAdListener(InternalAdListener internalAdListener) {
        this.mInternalAdListener = internalAdListener;
    }

    public void setAdDownloadListener(AdDownloadListener adDownloadListener) {
        // Receives download and install lifecycle callbacks; they are called directly inside the
        // HttpUtils.DownloadListener callbacks and the install receiver, not posted through
        // mHandler.
        AdLog.info(TAG, "setAdDownloadListener: adDownloadListener = " + mAdDownloadListener);
        this.mAdDownloadListener = adDownloadListener;
    }

    public void setSeatBid(SeatBid seatBid) {
        // Serialized whole by getAdsJson, and its bid id fills the __bid_id__ macro on click.
        this.mSeatBid = seatBid;
    }

    /**
     * 构建返回给JS的结果JSON
     */
    public String buildJsonResult(int code, String message, Object data) {
        // Every value returned to JS uses this envelope; message is left out when empty and data
        // when null, so buildJsonResult(300, "key or value is empty", null) yields
        // {"code":300,"message":"key or value is empty"}. If building fails, the throwable's
        // message is returned instead of JSON.
        try {
            JSONObject jsonObject = new JSONObject();
            // 返回状态码
            jsonObject.put("code", code);
            // 返回提示信息
            if (StringUtils.isNotEmpty(message)) {
                jsonObject.put("message", message);
            }
            // 返回参数
            if (data != null) {
                jsonObject.put("data", data);
            }

            return jsonObject.toString();
        } catch (Throwable t) {
            return t.getMessage();
        }
    }

    public void release() {
        // Listeners are nulled first so that JS calls arriving after release skip their callbacks,
        // which are all guarded by null checks.
        mActivity = null;
        mBaseAdListener = null;
        mAdDownloadListener = null;
        mInternalAdListener = null;

        mHttpUtils.cancelAll();

        mFetchAdHelper.cancelAll();

        // Removes every pending post, including queued listener notifications, the delayed splash
        // close and the delayed app launch after install.
        mHandler.removeCallbacksAndMessages(null);

        // The receiver was registered on ObteniaAdSdk.getContext() in installApk, so it is
        // unregistered on that same context; onReceive nulls this field after unregistering
        // itself, so this branch runs only while an install is still being awaited.
        if (mInstallReceiver != null) {
            ObteniaAdSdk.getContext().unregisterReceiver(mInstallReceiver);
            mInstallReceiver = null;
        }
    }

    private void reportAdError(int errorCode, String errorMsg) {
        // 通知广告错误回调
        mBaseAdListener.onAdPlayError(AdError.getAdError(errorCode, errorMsg));
    }

    /**
     * 启动已安装的App
     */
    private void launchInstalledApp(Context context) {
        // Uses mPackageName as set in handleAdClick just before this call was posted.
        IntentUtils.launchApp(context, mPackageName);
    }

    /**
     * 打开浏览器加载网页
     */
    private void openBrowser(Context context, String openUrl) {
        // Called from a posted runnable; the exception is caught and logged so a failed start does
        // not escape onto the main thread and crash the app.
        try {
            // 自定义游览器加载
            BrowserActivity.start(context, openUrl);
        } catch (Exception ex) {
            AdLog.error(TAG, "openUrl: error = " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * 标记弹窗已经显示
     */
    private void markDialogShowing(BaseDialog baseDialog) {
        // The dialog argument is not used; the flag only matters for splash ads, where
        // onJsAdClosedAction ignores close events while it is true.
        mDialogShowing = true;
    }

    /**
     * JS中执行setCTA，变更广告点击按钮的Text
     */
    private void setCallToAction(String text) {
        // Runs the page's setCTA function with the given text; it is reached only through
        // setCallToActionText, which posts it, because WebView methods must be called on the main
        // thread.
        mWebView.loadUrl("javascript:setCTA('" + text + "')");
    }

    /**
     * dialog 消失回调
     */
    private void onDialogDismissed(BaseDialog baseDialog) {
        // 标记弹窗隐藏
        mDialogShowing = false;
        // 如果是开屏广告，手动触发AdClosed事件
        if (isSplashAd()) {
            // 延迟 200ms 发送 event close事件
            mHandler.postDelayed(this::onJsAdClosedAction, 200);
        }
    }

    /**
     * AdClicked 回调
     */
    private void notifyAdClicked() {
        mBaseAdListener.onAdClicked();
    }

    /**
     * AdClosed 回调
     */
    private void notifyAdClosed() {
        // 通知内部监听器广告关闭
        mInternalAdListener.onAdClosed();
    }

    /**
     * 通知内部监听器视频播放结束
     */
    private void notifyInternalAdPlayedCompleted() {
        // Reads mBid when the runnable runs, not when it was posted.
        mInternalAdListener.onAdPlayedCompleted(mBid);
    }

    /**
     * 通知内部监听器发放奖励
     */
    private void notifyInternalAdRewarded() {
        mInternalAdListener.onAdRewarded();
    }

    /**
     * AdShown 回调
     */
    private void notifyAdShown() {
        mBaseAdListener.onAdShown();
    }

    /**
     * 是否为开屏广告
     */
    public boolean isSplashAd() {
        // getBidFormat gives UNKNOWN's value when there is no bid, but it can give null when the
        // bid has no format, so the null check keeps the comparison from failing on a missing
        // format.
        Integer adType = getBidFormat();
        return ObjectUtils.isNotNull(adType) && adType == AdFormatEnum.SPLASH.getValue();
    }

    public Integer getBidFormat() {
        return mBid == null ? AdFormatEnum.UNKNOWN.getValue() : mBid.getAdFormat();
    }

    @JavascriptInterface
    public String getAdsJson() {
        AdLog.debug(TAG, "getAdsJson");
        // Gson serializes the whole seat bid, including all its bids; if setSeatBid was never
        // called, the page receives the string "null".
        String json = new Gson().toJson(mSeatBid);
        AdLog.info(TAG, "getAdsJson: json = " + json);
        return json;
    }

    @JavascriptInterface
    public String addMacro(String paramJson) {
        AdLog.debug(TAG, "addMacro");
        try {
            // JS 桥只能传字符串，页面传来的是 JSON 文本
            JSONObject param = new JSONObject(paramJson);
            String key = null;
            String value = null;

            // 映射键值
            if (param.has("key")) {
                key = param.getString("key");
            }
            if (param.has("value")) {
                value = param.getString("value");
            }
            if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
                // 返回参数错误
                return buildJsonResult(300, "key or value is empty", null);
            }
            macroCommon.put(key, value);
            // 返回结果
            return buildJsonResult(200, "addMacro succeed", null);
        } catch (Throwable t) {
            // 返回错误信息
            return buildJsonResult(500, "addMacro failed " + t.getMessage(), null);
        }
    }

    @JavascriptInterface
    public void onJsAdAssignAction(String adBidJson) {
        AdLog.info(TAG, "onJsAdStartAction: bidString = " + adBidJson);
        if (StringUtils.isNotEmpty(adBidJson)) {
            // An empty adBidJson skips parsing, but the web-start-loading track below still fires
            // if an earlier call left an event track in place.
            mBid = new Gson().fromJson(adBidJson, AdBid.class);
            if (ObjectUtils.isNotNull(mBid)) {
                mEventTrack = mBid.getEventTrack();

                AppInfo appInfo = mBid.getAppInfo();
                if (ObjectUtils.isNotNull(appInfo) && ObjectUtils.isNotNull(mEventTrack)) {
                    String packageName = appInfo.getPackageName();
                    // 判断是否已经安装过APP
                    boolean isInstalled = AppInstallUtils.isAppInstalled(ObteniaAdSdk.getContext(), packageName);
                    List<String> trackUrls;
                    TrackEvent event;
                    if (isInstalled) {
                        trackUrls = mEventTrack.getInstalledUrls();
                        event = TrackEvent.INSTALLED;
                    } else {
                        trackUrls = mEventTrack.getUninstalledUrls();
                        event = TrackEvent.UNINSTALLED;
                    }
                    // 上报安装状态
                    TrackUtils.sendTrack(mHttpUtils, macroCommon, trackUrls, event);
                }
            }
        }
        // web开始加载
        if (ObjectUtils.isNotNull(mEventTrack)) {
            TrackUtils.sendTrack(mHttpUtils, macroCommon, mEventTrack.getWebStartLoadingUrls(), TrackEvent.WEB_START_LOADING);
        }
    }

    @JavascriptInterface
    public void onJsAdClickedAction() {
        AdLog.debug(TAG, "onJsAdClickedAction");
        // 上报点击事件
        if (ObjectUtils.isNotNull(mEventTrack)) {
            // The click track is sent at once on the JS thread; the click handling and the
            // listener call are posted to the main thread because handling can show a dialog or
            // start activities.
            TrackUtils.sendTrack(mHttpUtils, macroCommon, mEventTrack.getClickUrls(), TrackEvent.CLICK);
        }
        // 处理广告点击事件
        mHandler.post(this::handleAdClick);
        // 通知广告点击回调
        if (ObjectUtils.isNotNull(mBaseAdListener)) {
            // Posted after handleAdClick, so the main thread runs the click handling before the
            // listener hears about the click.
            mHandler.post(this::notifyAdClicked);
        }
    }

    @JavascriptInterface
    public void onJsAdClosedAction() {
        AdLog.debug(TAG, "onJsAdClosedAction");
        // 如果是开屏广告，并且dialog正弹出，则直接返回，不能触发AdClosed事件
        if (isSplashAd() && mDialogShowing) {
            AdLog.info(TAG, "onJsAdClosedAction: dialog is showing.");
            return;
        }
        // 处理上报 event close
        if (ObjectUtils.isNotNull(mEventTrack)) {
            TrackUtils.sendTrack(mHttpUtils, macroCommon, mEventTrack.getCloseUrls(), TrackEvent.CLOSE);
        }
        // 通知内部监听器广告关闭
        if (ObjectUtils.isNotNull(mInternalAdListener)) {
            mHandler.post(this::notifyAdClosed);
        }
        if (ObjectUtils.isNotNull(mBaseAdListener)) {
            // A RewardedAdListener does not receive onAdClosed from this path; only the internal
            // listener is told about the close.
            if (mBaseAdListener instanceof RewardedAdListener) {
                AdLog.debug(TAG, "onJsAdClosedAction: rewarded ad");
            } else {
                AdLog.debug(TAG, "onJsAdClosedAction: other ad");
                // The method reference binds the listener that is current when posting, so the
                // callback still reaches it even if the field is changed before the runnable runs.
                mHandler.post(mBaseAdListener::onAdClosed);
            }
        }
    }

    /**
     * 播放无错误结束，触发该事件
     */
    @JavascriptInterface
    public void onJsAdPlayedCompletedAction() {
        AdLog.debug(TAG, "onJsAdPlayedCompletedAction");
        // 通知内部监听器播放完成
        if (ObjectUtils.isNotNull(mInternalAdListener)) {
            mHandler.post(this::notifyInternalAdPlayedCompleted);
        }
        // Only rewarded and interstitial listeners have a played-completed callback; any other
        // listener type gets nothing from this event.
        if (ObjectUtils.isNotNull(mBaseAdListener)) {
            if (mBaseAdListener instanceof RewardedAdListener) {
                RewardedAdListener rewardedAdListener = (RewardedAdListener) mBaseAdListener;
                mHandler.post(rewardedAdListener::onAdPlayedCompleted);
            } else if (mBaseAdListener instanceof InterstitialAdListener) {
                InterstitialAdListener interstitialAdListener = (InterstitialAdListener) mBaseAdListener;
                mHandler.post(interstitialAdListener::onAdPlayedCompleted);
            }
        }
    }

    @JavascriptInterface
    public void onJsAdPlayedErrorAction(int code, String description) {
        AdLog.debug(TAG, "onJsAdPlayedErrorAction: code = " + code + ", message = " + description);
        // 通知广告错误回调
        if (ObjectUtils.isNotNull(mBaseAdListener)) {
            mHandler.post(() -> reportAdError(code, description));
        }
    }

    @JavascriptInterface
    public void onJsAdRewardedAction() {
        AdLog.debug(TAG, "onJsAdRewardedAction");
        // 通知内部监听器发放奖励
        if (ObjectUtils.isNotNull(mInternalAdListener)) {
            mHandler.post(this::notifyInternalAdRewarded);
        }
        // Only a RewardedAdListener receives the reward; the internal listener is told for any ad
        // type.
        if (ObjectUtils.isNotNull(mBaseAdListener) && mBaseAdListener instanceof RewardedAdListener) {
            RewardedAdListener rewardedAdListener = (RewardedAdListener) mBaseAdListener;
            mHandler.post(rewardedAdListener::onAdRewarded);
        }
    }

    @JavascriptInterface
    public void onJsAdShowAction() {
        AdLog.debug(TAG, "onJsAdShowAction");
        // 广告曝光上报
        if (ObjectUtils.isNotNull(mEventTrack)) {
            // Impression tracking is sent on the JS thread before the shown callback is posted.
            TrackUtils.sendTrack(mHttpUtils, macroCommon, mEventTrack.getImpressionUrls(), TrackEvent.IMPRESSION);
        }
        // 通知广告展示回调
        if (ObjectUtils.isNotNull(mBaseAdListener)) {
            mHandler.post(this::notifyAdShown);
        }
    }

    /**
     * 根据JS回传的播放进度上报视频进度事件
     */
    @JavascriptInterface
    public void onJsProgressHandle(int progress) {
        // Only the exact values 1, 25, 50, 75 and 100 send anything; for example 1 sends both
        // autoplay and start, and 26 sends nothing.
        AdLog.debug(TAG, "onJsProgressHandle: progress = " + progress);
        if (mEventTrack == null) {
            return;
        }
        List<String> autoplayUrls = mEventTrack.getAutoplayUrls();
        List<String> startUrls = mEventTrack.getStartUrls();
        List<String> firstQuartileUrls = mEventTrack.getFirstQuartileUrls();
        List<String> midpointUrls = mEventTrack.getMidpointUrls();
        List<String> thirdQuartileUrls = mEventTrack.getThirdQuartileUrls();
        List<String> completeUrls = mEventTrack.getCompleteUrls();

        // 处理进度事件
        if (progress == 1) {
            TrackUtils.sendTrack(mHttpUtils, macroCommon, autoplayUrls, TrackEvent.AUTOPLAY);
            TrackUtils.sendTrack(mHttpUtils, macroCommon, startUrls, TrackEvent.START);
        } else if (progress == 25) {
            TrackUtils.sendTrack(mHttpUtils, macroCommon, firstQuartileUrls, TrackEvent.FIRST_QUARTILE);
        } else if (progress == 50) {
            TrackUtils.sendTrack(mHttpUtils, macroCommon, midpointUrls, TrackEvent.MIDPOINT);
        } else if (progress == 75) {
            TrackUtils.sendTrack(mHttpUtils, macroCommon, thirdQuartileUrls, TrackEvent.THIRD_QUARTILE);
        } else if (progress == 100) {
            TrackUtils.sendTrack(mHttpUtils, macroCommon, completeUrls, TrackEvent.COMPLETE);
        }
    }

    @JavascriptInterface
    public void openUrl(String url) {
        AdLog.info(TAG, "openUrl: url = " + url);
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // Uses the SDK's context rather than mActivity, so the browser can open even after
        // release() has cleared the activity.
        Context context = ObteniaAdSdk.getContext();
        // 打开浏览器加载网页
        mHandler.post(() -> openBrowser(context, url));
    }

    @JavascriptInterface
    public void setCoordinates(String downX, String downY, String upX, String upY) {
        // Coordinates stay strings as the page sends them and are only read later, when
        // handleAdClick fills the click macros.
        this.mDownX = downX;
        this.mDownY = downY;
        this.mUpX = upX;
        this.mUpY = upY;
    }

    /**
     * trackPause and trackResume are called from native code, not the page, and do nothing before
     * onJsAdAssignAction has supplied an event track.
     */
    public void trackPause() {
        if (mEventTrack == null) {
            return;
        }
        TrackUtils.sendTrack(mHttpUtils, macroCommon, mEventTrack.getPauseUrls(), TrackEvent.PAUSE);
    }

    public void trackResume() {
        if (mEventTrack == null) {
            return;
        }
        TrackUtils.sendTrack(mHttpUtils, macroCommon, mEventTrack.getResumeUrls(), TrackEvent.RESUME);
    }

    /**
     * 处理广告点击事件
     */
    public final void handleAdClick() {
        // Runs on the main thread, posted from onJsAdClickedAction; without a bid from
        // onJsAdAssignAction nothing happens.
        if (mBid == null) {
            AdLog.info(TAG, "handleAdClick: bid is null.");
            return;
        }

        macroCommon.reset();

        // The coordinate, price and bid-id macros are filled only when hasMacros() reports true
        // after the reset, and before any URL below is expanded with replace.
        if (macroCommon.hasMacros()) {
            // 点击坐标
            macroCommon.put("__down_x__", mDownX);
            macroCommon.put("__down_y__", mDownY);
            macroCommon.put("__up_x__", mUpX);
            macroCommon.put("__up_y__", mUpY);
            if (ObjectUtils.isNotNull(mBid) && ObjectUtils.isNotNull(mBid.getBidPrice())) {
                // The same price string is stored under both price macros, so a price of 1.5 fills
                // each of them with "1.5".
                String bidPrice = String.valueOf(mBid.getBidPrice());
                macroCommon.put("__bid_price__", bidPrice);
                macroCommon.put("__bid_price_plain__", bidPrice);
            }
            if (ObjectUtils.isNotNull(mSeatBid) && ObjectUtils.isNotNull(mSeatBid.getBidId())) {
                macroCommon.put("__bid_id__", mSeatBid.getBidId());
            }
        }

        Integer clickAction = mBid.getClickAction();
        // A bid without a click action is ignored, although click tracking and the click callback
        // have already been handled by the caller.
        if (clickAction == null) {
            return;
        }
        if (clickAction == ClickActionEnum.DOWNLOAD.getValue()) {
            // 下载类型
            Context context = ObteniaAdSdk.getContext();
            String downloadUrl = mBid.getDownloadUrl();
            // 是否需要下载弹窗确认
            boolean isAdDownloadConfirm = ObteniaAdSdk.getAdConfig().getCustomController().isDownloadConfirmation();
            AdLog.info(TAG, "handleAdClick: downloadUrl = " + downloadUrl);
            AdLog.info(TAG, "handleAdClick: isAdDownloadConfirm = " + isAdDownloadConfirm);
            // 判断当前app是否已经被安装
            AppInfo appInfo = mBid.getAppInfo();
            if (ObjectUtils.isNotNull(appInfo) && ObjectUtils.isNotNull(appInfo.getPackageName()) && ObjectUtils.isNotNull(appInfo.getVersionName())) {
                mVersionName = appInfo.getVersionName();
                mPackageName = appInfo.getPackageName();
            }
            // The app is launched only when it is installed with exactly the bid's version name;
            // for example, installed "2.0" against a bid for "2.1" goes on to the confirm or
            // download path.
            if (StringUtils.isNotEmpty(mPackageName) && AppInstallUtils.isAppInstalled(context, mPackageName) && StringUtils.isNotEmpty(mVersionName)
                    && mVersionName.equals(AppInstallUtils.getInstalledVersionName(context, mPackageName))) {
                // 已经安装版本与当前是一样的
                // 将cta置为启动
                setCallToActionText(context.getString(R.string.obtenia_ad_action_launcher));
                // Both the CTA change and the launch are posted, so they run after handleAdClick
                // returns.
                mHandler.post(() -> launchInstalledApp(context));
            } else if (isAdDownloadConfirm) {
                // 显示弹窗
                showConfirm(mBid);
            } else {
                // A null builder means the download runs with no dialog to show progress or
                // status.
                downloadApk(downloadUrl, null);
            }
        } else if (clickAction == ClickActionEnum.DEEPLINK.getValue()) {
            // 打开deeplink
            openDeeplink(mBid.getDeeplinkUrl(), mBid.getLandingUrl());
            AdLog.info(TAG, "handleAdClick: openDeeplink");
        } else if (clickAction == ClickActionEnum.APPSTORE.getValue()) {
            // 打开应用商店
            AdLog.info(TAG, "handleAdClick: openAppStore");
            AppInfo appInfo = mBid.getAppInfo();
            // Without a package name in the app info, this branch does nothing.
            if (ObjectUtils.isNotNull(appInfo) && ObjectUtils.isNotNull(appInfo.getPackageName())) {
                openAppStore(appInfo.getPackageName());
            }
        } else if (clickAction == ClickActionEnum.WECHAT_MINI_PROGRAM.getValue()) {
            // 打开微信小程序
            AdLog.info(TAG, "handleAdClick: openWechatMiniProgram");
            openMiniProgram(mBid);
        }
    }

    /**
     * 打开微信小程序
     */
    public final void openMiniProgram(AdBid bid) {
        // Needs both the mini-program app id and user name; the path may be empty. When WeChat is
        // not available nothing is opened and nothing is tracked.
        if (bid == null) {
            return;
        }
        Context context = ObteniaAdSdk.getContext();
        MiniProgramInfo miniProgramInfo = bid.getMiniProgramInfo();
        if (miniProgramInfo == null) {
            return;
        }
        String wechatAppId = miniProgramInfo.getAppId();
        String wechatMiniProgramId = miniProgramInfo.getUserName();
        String wechatMiniProgramPath = miniProgramInfo.getPath();
        if (StringUtils.isEmpty(wechatAppId) || StringUtils.isEmpty(wechatMiniProgramId)) {
            return;
        }
        // 安装了微信
        if (InstallUtils.isWeChatAvailable()) {
            try {
                IWXAPI api = WXAPIFactory.createWXAPI(context, wechatAppId);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = wechatMiniProgramId;
                // 拉起小程序页面的可带参路径
                req.path = wechatMiniProgramPath;
                // 微信小程序正式版
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE;
                api.sendReq(req);
            } catch (Exception e) {
                AdLog.info(TAG, "handleAdClick miniProgram: error = " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开落地页
     */
    public void openLandingPage(String landingUrl) {
        // The fallback track is sent before macro expansion; the open result is only logged and is
        // not tracked or reported.
        AdLog.info(TAG, "openLandingPage: landingUrl = " + landingUrl);
        if (StringUtils.isEmpty(landingUrl)) {
            return;
        }
        // 发送兜底事件
        if (ObjectUtils.isNotNull(mEventTrack)) {
            TrackUtils.sendTrack(mHttpUtils, macroCommon, mEventTrack.getFallbackUrls(), TrackEvent.FALLBACK);
        }
        landingUrl = macroCommon.replace(landingUrl);
        boolean result = IntentUtils.tryOpenLandingUrl(ObteniaAdSdk.getContext(), landingUrl);
        AdLog.info(TAG, "openLandingPage: result = " + result);
    }

    /**
     * 尝试打开Deeplink，没有deeplink或打开失败时打开落地页
     */
    public void openDeeplink(String deeplinkUrl, String landingUrl) {
        // An empty deeplink goes straight to the landing page. Otherwise the try track is sent,
        // macros are expanded, and on success the succeed track is sent and the method returns; on
        // failure the failed track is sent and the landing page opens.
        AdLog.info(TAG, "openDeeplink: deeplinkUrl = " + deeplinkUrl + ", landingUrl = " + landingUrl);
        Context context = ObteniaAdSdk.getContext();
        if (StringUtils.isNotEmpty(deeplinkUrl)) {
            // 尝试打开deeplink时发送
            if (ObjectUtils.isNotNull(mEventTrack)) {
                TrackUtils.sendTrack(mHttpUtils, macroCommon, mEventTrack.getDeeplinkTryUrls(), TrackEvent.DEEPLINK_TRY);
            }
            String deeplinkUrlOfMacro = macroCommon.replace(deeplinkUrl);
            AdLog.info(TAG, "openDeeplink: deeplinkUrlOfMacro = " + deeplinkUrlOfMacro);
            // 尝试打开Deeplink
            boolean result = IntentUtils.tryOpenDeeplink(context, deeplinkUrlOfMacro);
            AdLog.info(TAG, "openDeeplink: result = " + result);
            // 打开成功，
            if (result) {
                // 发送 deeplinkSucceed 埋点
                AdLog.info(TAG, "openDeeplink: deeplink is succeed.");
                if (ObjectUtils.isNotNull(mEventTrack)) {
                    TrackUtils.sendTrack(mHttpUtils, macroCommon, mEventTrack.getDeeplinkSucceedUrls(), TrackEvent.DEEPLINK_SUCCEED);
                }
                return;
            } else {
                // 打开失败
                AdLog.info(TAG, "openDeeplink: deeplink is failed.");
                // 发送 deeplinkFailed 埋点
                if (ObjectUtils.isNotNull(mEventTrack)) {
                    TrackUtils.sendTrack(mHttpUtils, macroCommon, mEventTrack.getDeeplinkFailedUrls(), TrackEvent.DEEPLINK_FAILED);
                }
            }
        }
        // 打开落地页
        openLandingPage(landingUrl);
    }

    /**
     * 打开应用商店
     */
    public void openAppStore(String packageName) {
        Context context = ObteniaAdSdk.getContext();
        // Only hands the package name to IntentUtils; no tracking event is sent for this action.
        IntentUtils.openAppStoreUrl(context, packageName);
    }

    /**
     * 从网络下载apk，不显示弹窗时设置builder为null
     *
     * @param builder     可以为null
     */
    public void downloadApk(String downloadUrl, DownloadDialogBuilder builder) {
        // Accepts only URLs that start with "http", which covers https too; anything else returns
        // without starting a download or sending any track.
        if (StringUtils.isEmpty(downloadUrl) || !downloadUrl.startsWith("http")) {
            return;
        }
        Context context = ObteniaAdSdk.getContext();
        // 下载apk包
        mFetchAdHelper.downloadFile(downloadUrl, new HttpUtils.DownloadListener() {
            @Override
            public void onStart(long totalSize, long currentSize, String url) {
                // Computed in long arithmetic and then cast, so large files cannot overflow the
                // multiply; for example 5,242,880 of 52,428,800 bytes gives 10.
                int progress = (int) (currentSize * 100 / totalSize);
                AdLog.info(TAG, "onStart: progress = " + progress);
                AdLog.info(TAG, "onStart: adDownloadListener = " + mAdDownloadListener);
                if (ObjectUtils.isNotNull(mAdDownloadListener)) {
                    mAdDownloadListener.onStart(totalSize, currentSize, url);
                }
                // onStart only records the progress for deduplication and does not update the
                // dialog.
                if (mDownloadProgress == progress) {
                    AdLog.info(TAG, "onStart: repeat progress value.");
                } else {
                    mDownloadProgress = progress;
                }
            }

            @Override
            public void onProgress(long totalSize, long currentSize, String url) {
                int progress = (int) (currentSize * 100 / totalSize);
                // 进度未变化时不重复回调
                if (mDownloadProgress != progress) {
                    AdLog.info(TAG, "onProgress: totalBytes = " + totalSize + ", currBytes = " + currentSize
                            + ", progress = " + progress);
                    if (ObjectUtils.isNotNull(mAdDownloadListener)) {
                        mAdDownloadListener.onProgress(totalSize, currentSize, url);
                    }
                    mDownloadProgress = progress;
                    // 进度为1%时记录下载链接和文件大小
                    if (progress == 1 && ObjectUtils.isNotNull(context)) {
                        SharedPrefs.recordDownload(context, url, totalSize);
                    }
                    // Dialog text is changed only on the main thread.
                    mHandler.post(() -> updateProgressText(builder));
                }
            }

            @Override
            public void onCompleted(File downloadFile, String url) {
                String size = SizeFormatter.format(downloadFile.length());
                AdLog.info(TAG, "onCompleted: downloadFile = " + downloadFile.getAbsolutePath() + ", size = " + size);
                // 下载完成
                if (ObjectUtils.isNotNull(mEventTrack)) {
                    TrackUtils.sendTrack(mHttpUtils, macroCommon, mEventTrack.getDownloadFinishUrls(), TrackEvent.DOWNLOAD_FINISH);
                }
                // The listener hears about completion only when the bid still carries app info.
                if (ObjectUtils.isNotNull(mAdDownloadListener) && ObjectUtils.isNotNull(mBid)
                        && ObjectUtils.isNotNull(mBid.getAppInfo())) {
                    mAdDownloadListener.onCompleted(downloadFile, url);
                }
                // 准备安装
                AdLog.info(TAG, "onCompleted: ready to install apk.");
                // 开始安装事件，只有完全下载完成后才触发安装apk
                if (ObjectUtils.isNotNull(mEventTrack)) {
                    TrackUtils.sendTrack(mHttpUtils, macroCommon, mEventTrack.getInstallStartUrls(), TrackEvent.INSTALL_START);
                }
                // Installation is posted to the main thread after the install-start track, so the
                // dialog is dismissed and the install receiver registered from there.
                mHandler.post(() -> startInstall(builder, context, downloadFile));
            }

            @Override
            public void onFailed(Exception e, String url) {
                AdLog.info(TAG, "onFailed: error = " + e.getMessage());
                if (ObjectUtils.isNotNull(mAdDownloadListener)) {
                    mAdDownloadListener.onFailed(e, url);
                }
                // 下载失败，更新状态
                mHandler.post(() -> {
                    if (ObjectUtils.isNotNull(builder) && ObjectUtils.isNotNull(context)) {
                        builder.setProgressText(context.getString(R.string.obtenia_track_event_download_failed));
                    }
                });
            }

            @Override
            public void onPaused(long totalSize, long currentSize, String url) {
                int progress = (int) (currentSize * 100 / totalSize);
                AdLog.info(TAG, "onPaused: progress = " + progress);
                AdLog.info(TAG, "onPaused: adDownloadListener = " + mAdDownloadListener);
                if (ObjectUtils.isNotNull(mAdDownloadListener)) {
                    mAdDownloadListener.onPaused(totalSize, currentSize, url);
                }
                // 进度未变化时不重复更新
                if (mDownloadProgress == progress) {
                    AdLog.info(TAG, "onPaused: repeat progress value.");
                } else {
                    mDownloadProgress = progress;
                    mHandler.post(() -> {
                        if (ObjectUtils.isNotNull(builder) && ObjectUtils.isNotNull(context)) {
                            builder.setProgressText(context.getString(R.string.obtenia_track_event_download_pause));
                        }
                    });
                }
            }

            // The dialog is dismissed before installing, so its show and dismiss listeners have
            // run by the time the installer appears.
            private void startInstall(DownloadDialogBuilder builder, Context context, File downloadFile) {
                // 更新弹窗状态为开始安装
                if (ObjectUtils.isNotNull(builder) && ObjectUtils.isNotNull(context)) {
                    builder.setProgressText(context.getString(R.string.obtenia_track_event_install_start));
                    builder.dismiss();
                }
                // 安装apk
                installApk(downloadFile);
            }

            // Reads mDownloadProgress when the runnable runs, so a late post shows the newest
            // value, for example "42 %".
            private void updateProgressText(DownloadDialogBuilder builder) {
                // 覆盖下载提示信息为下载进度
                if (ObjectUtils.isNotNull(builder)) {
                    builder.setProgressText(mDownloadProgress + mPercentSymbol);
                }
            }
        });

        // 发送开始下载事件
        if (ObjectUtils.isNotNull(mEventTrack)) {
            TrackUtils.sendTrack(mHttpUtils, macroCommon, mEventTrack.getDownloadStartUrls(), TrackEvent.DOWNLOAD_START);
        }
    }

    /**
     * 下载apk包后安装
     */
    public final void installApk(File downloadFile) {

        // The install-start callback uses the package name from the bid, while the receiver below
        // matches on the package name read from the downloaded file itself.
        if (ObjectUtils.isNotNull(mAdDownloadListener)) {
            if (ObjectUtils.isNotNull(mBid) && ObjectUtils.isNotNull(mBid.getAppInfo())) {
                String packageName = mBid.getAppInfo().getPackageName();
                String appName = mBid.getAppInfo().getAppName();
                mAdDownloadListener.onInstallStart(packageName, appName);
            }
        }

        // 获取Context
        Context context = ObteniaAdSdk.getContext();
        // 设置apk文件访问权限
        InstallUtils.grantFileAccess(downloadFile);
        // 获取apk包信息
        PackageInfo apkInfo = PackageUtils.getApkPackageInfo(context, downloadFile.getAbsolutePath());
        // If the file cannot be parsed as an APK, no receiver is registered and no install-finish
        // or launch follows.
        if (apkInfo == null) {
            AdLog.info(TAG, "installApk: apkInfo is null.");
            return;
        }
        // 包名
        String packageName = apkInfo.packageName;
        // 版本名
        String versionName = apkInfo.versionName;
        // App名
        String appName = "";
        AdLog.info(TAG, "installApk: appName = " + appName + ", packageName = " + packageName
                + ", versionName = " + versionName);
        // 安装中的事件回调，通过广播接收器检测
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 广播
                String action = intent.getAction();
                // 数据
                String dataString = intent.getDataString();
                AdLog.info(TAG, "installApk: action = " + action + ", dataString = " + dataString);
                // 包信息
                Uri uri = intent.getData();
                // 安装中的事件回调，通过广播接收器检测
                if (StringUtils.isEqual(action, Intent.ACTION_PACKAGE_ADDED) && ObjectUtils.isNotNull(uri)) {
                    // scheme = package , 包名
                    String schemeSpecificPart = uri.getSchemeSpecificPart();
                    AdLog.info(TAG, "installApk: schemeSpecificPart = " + schemeSpecificPart);
                    // 安装完成
                    if (StringUtils.isEqual(packageName, schemeSpecificPart)) {
                        // 安装完成
                        if (ObjectUtils.isNotNull(mEventTrack)) {
                            TrackUtils.sendTrack(mHttpUtils, macroCommon, mEventTrack.getInstallFinishUrls(), TrackEvent.INSTALL_FINISH);
                        }
                        AdLog.info(TAG, "installApk: app finished installing.");
                        if (ObjectUtils.isNotNull(mAdDownloadListener) && ObjectUtils.isNotNull(mBid)
                                && ObjectUtils.isNotNull(mBid.getAppInfo())) {
                            String appName = mBid.getAppInfo().getAppName();
                            mAdDownloadListener.onInstalled(packageName, appName);
                        }
                        // 将cta置为启动
                        String cta = context.getString(R.string.obtenia_ad_action_launcher);
                        setCallToActionText(cta);
                        // 延迟 1.5s 执行启动App
                        mHandler.postDelayed(() -> launchApp(context, packageName), 1500);
                        // 取消广播：只在本包安装完成后，其他包的安装不影响等待
                        context.unregisterReceiver(this);
                        mInstallReceiver = null;
                    } else {
                        AdLog.info(TAG, "installApk: app didn't finish installing.");
                    }
                }
            }

            // After the newly installed app is launched, the deeplink-succeed track is sent and
            // the listener is told the app was opened.
            private void launchApp(Context context, String packageName) {
                // 启动App
                IntentUtils.launchApp(context, packageName);
                // 发送 deeplinkSucceed 埋点
                if (ObjectUtils.isNotNull(mEventTrack)) {
                    TrackUtils.sendTrack(mHttpUtils, macroCommon, mEventTrack.getDeeplinkSucceedUrls(), TrackEvent.DEEPLINK_SUCCEED);
                }
                if (ObjectUtils.isNotNull(mAdDownloadListener) && ObjectUtils.isNotNull(mBid)
                        && ObjectUtils.isNotNull(mBid.getAppInfo())) {
                    String appName = mBid.getAppInfo().getAppName();
                    mAdDownloadListener.onAppOpen(packageName, appName);
                }
            }

        };
        // 设置接受广播动作
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: data URI, and a filter without a data scheme would
        // not match them.
        filter.addDataScheme("package");
        // 注册广播，监听是否安装完成
        context.registerReceiver(receiver, filter);
        // Kept so release() can unregister the receiver if the install never finishes.
        mInstallReceiver = receiver;
        AdLog.info(TAG, "installApk: registerReceiver.");
    }


    /**
     * 显示下载确认弹窗
     */
    public final void showConfirm(final AdBid bid) {
        // Needs a bid with app info; when ext has "confirm" set to Boolean false, the dialog is
        // skipped and the download starts straight away with no progress dialog.
        if (bid == null || bid.getAppInfo() == null) {
            AdLog.info(TAG, "showConfirm: bid is unavailable.");
            return;
        }
        final Context context = ObteniaAdSdk.getContext();
        // 拿到下载链接
        String downloadUrl = bid.getDownloadUrl();
        // 检测是否临时关闭弹窗功能
        Map<String, Object> ext = bid.getExt();
        if (CollectionUtils.isMapNotEmpty(ext)) {
            // 明确配置为不需要弹窗时，直接下载安装
            Object confirmObj = ext.get("confirm");
            if (ObjectUtils.isNotNull(confirmObj) && confirmObj instanceof Boolean && !(Boolean) confirmObj) {
                downloadApk(downloadUrl, null);
                return;
            }
        }

        // 获取栈顶Activity用于显示弹窗
        Activity topActivity = ActivityManager.getInstance().getTopActivity();
        AdLog.info(TAG, "showConfirm: topActivity = " + topActivity);
        // The dialog needs an Activity window; it uses the top activity first, then mActivity, and
        // with neither it downloads without a dialog.
        if (topActivity == null) {
            topActivity = mActivity;
        }
        AdLog.info(TAG, "showConfirm: dialogActivity = " + topActivity);
        if (topActivity == null) {
            downloadApk(downloadUrl, null);
            return;
        }
        // 应用信息
        final AppInfo appInfo = bid.getAppInfo();
        Long fileSize = appInfo.getFileSize();
        // A missing file size is shown as a formatted zero.
        String fileSizeText = FileUtils.formatFileSize(fileSize == null ? 0 : fileSize);

        // The dialog is attached to the chosen activity, while string lookups and the browser use
        // the SDK context.
        final DownloadDialogBuilder builder = new DownloadDialogBuilder(topActivity);
        builder.setAnimStyle(AnimStyle.BOTTOM).setGravity(Gravity.BOTTOM)
                .setAppName(appInfo.getAppName())
                .setVersion(context.getString(R.string.obtenia_ad_version) + appInfo.getVersionName())
                .setFileSize(context.getString(R.string.obtenia_ad_file_size) + fileSizeText)
                .setIconUrl(appInfo.getIconUrl())
                .setDeveloper(appInfo.getDeveloper())
                // 功能简述
                .setFunctionText(R.string.obtenia_ad_function_desc)
                // 下载权限
                .setPermissionText(R.string.obtenia_ad_permission_desc)
                // 隐私政策
                .setPrivacyText(R.string.obtenia_ad_privacy_policy)
                // 立即下载
                .setDownloadText(R.string.obtenia_ad_action_download)
                // 取消
                .setCancelText(R.string.obtenia_ad_action_download_cancel)
                .addOnShowListener(d -> markDialogShowing(d))
                .addOnDismissListener(d -> onDialogDismissed(d))
                .setListener(new OnDownloadDialogListener() {
                    @Override
                    public void onCancel(BaseDialog dialog) {
                        // Cancel only dismisses the dialog; a download that is already running is
                        // not stopped here.
                        dialog.dismiss();
                    }

                    @Override
                    public void onFunction(BaseDialog dialog) {
                        String functionDescUrl = appInfo.getFunctionDescUrl();
                        AdLog.info(TAG, "showConfirm onFunction: functionDescUrl = " + functionDescUrl);
                        try {
                            // 自定义游览器加载
                            BrowserActivity.start(context, functionDescUrl);
                        } catch (Exception ex) {
                            AdLog.error(TAG, "showConfirm onFunction: error = " + ex.getMessage());
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onDownload(BaseDialog dialog) {
                        // 立即下载；当前为续传
                        if (String.valueOf(builder.getProgressText()).contains(mPercentSymbol)) {
                            // 覆盖下载提示信息为继续下载
                            builder.setProgressText(context.getString(R.string.obtenia_track_event_download_continue));
                            // 继续
                            mFetchAdHelper.httpUtils.resume();
                        } else {
                            downloadApk(downloadUrl, builder);
                        }
                    }

                    @Override
                    public void onPrivacy(BaseDialog dialog) {
                        String privacyPolicyUrl = appInfo.getPrivacyPolicyUrl();
                        AdLog.info(TAG, "showConfirm onPrivacy: privacyPolicyUrl = " + privacyPolicyUrl);
                        try {
                            // 自定义游览器加载
                            BrowserActivity.start(context, privacyPolicyUrl);
                        } catch (Exception ex) {
                            AdLog.error(TAG, "showConfirm onPrivacy: error = " + ex.getMessage());
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onPermission(BaseDialog dialog) {
                        String permissionDescUrl = appInfo.getPermissionDescUrl();
                        AdLog.info(TAG, "showConfirm onPermission: permissionDescUrl = " + permissionDescUrl);
                        try {
                            // 自定义游览器加载
                            BrowserActivity.start(context, permissionDescUrl);
                        } catch (Exception ex) {
                            AdLog.error(TAG, "showConfirm onPermission: error = " + ex.getMessage());
                            ex.printStackTrace();
                        }
                    }
                }).show();
    }

    /**
     * 通过handleAdClick或者apk安装广播调用
     */
    public final void setCallToActionText(String text) {
        // Called from the click handler and from the install receiver; the script is posted to the
        // main thread, and nothing happens while no WebView is set.
        if (mWebView != null) {
            // 在主线程中更新CTA文字
            mHandler.post(() -> setCallToAction(text));
        }
    }
}
