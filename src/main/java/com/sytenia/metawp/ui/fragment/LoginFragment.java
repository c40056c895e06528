/*
 * Signs in through QQ or WeChat and keeps the user's credits and member flag in sync with the
 * server, for fragments that extend it. The login dialog's buttons start the platform SDK login,
 * and a completed login flows into loginWithThirdParty, which trades the platform token for an app
 * token. On success it stores the token, uid and profile, then queries rights through
 * postUserRights. queryUserRights and updateUserRights share postUserRights, which writes the
 * credits to preferences and posts a Spare event. Every request puts its signed basicData and
 * logicData on the shared EasyConfig before posting, so that step must come first.
 */
package com.sytenia.metawp.ui.fragment;

import android.content.Context;

import com.sytenia.metawp.R;
import com.sytenia.metawp.app.AppActivity;
import com.sytenia.metawp.app.TitleBarFragment;
import com.google.gson.Gson;

import app.analytics.Analytics;
import app.analytics.LoginState;
import app.analytics.Spare;
import app.net.common.ApiResponse;
import app.net.request.LoginRequest;
import app.net.request.PayRightsRequest;
import app.net.request.PayRightsUpdateRequest;
import com.core.app.ui.dialog.LoginDialog;
import com.common.util.DecryptUtils;
import com.common.util.StringUtils;
import com.common.util.prefs.PreferenceUtils;
import lib.base.util.user.DeviceIdUtils;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.HttpCallback;
import com.hjq.social.Platform;
import com.hjq.social.PlatformLogin;
import com.hjq.social.PlatformSdk;
import util.logging.Logger;
import wallpaper.model.AuthToken;
import wallpaper.model.SignedRequest;
import wallpaper.model.UserProfile;
import wallpaper.model.VipInfo;

import java.util.Objects;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public abstract class LoginFragment extends TitleBarFragment<AppActivity> {

    private static final String TAG = LoginFragment.class.getSimpleName();

    /**
     * Called only after a successful login, once the token, uid and profile JSON are stored and
     * before the login dialog is dismissed.
     */
    public abstract void onUserLoggedIn(UserProfile userProfile);

    /**
     * Kept so that repeat calls to showLoginDialog can detect an open dialog and so that
     * dismissLoginDialog can close it after login.
     */
    private LoginDialog.Builder loginDialog;

    public static String getLogTag() {
        return TAG;
    }

    /**
     * A null credits value means a pure query; a value means a consumption report. For example,
     * updateUserRights(3) sends unionId plus consumption 3, while queryUserRights sends only
     * unionId. The sign string is used only as a log prefix.
     */
    public void postUserRights(String sign, IRequestApi request, Integer credits) {
        Context context = requireContext();
        String deviceId = DeviceIdUtils.getUnionId(context);
        Logger.debug(TAG, sign + ": unionId = " + deviceId);
        // Without a device id nothing is sent, and the caller gets no callback or error.
        if (StringUtils.isEmpty(deviceId)) {
            return;
        }

        SignedRequest signedRequest = new SignedRequest()
                .putLogic("unionId", deviceId);
        if (Objects.nonNull(credits)) {
            signedRequest.putLogic("consumption", credits);
        }
        // The encoded logic data is sent as its own parameter and also fed into a fresh
        // SignedRequest, so basicData is built from exactly the string that is sent.
        String logicData = signedRequest.encodeLogic();

        String basicData = new SignedRequest()
                .setLogicData(logicData)
                .buildSignedParams(context);

        // These parameters go on the shared EasyConfig instance, not on this one request, so they
        // have to be in place before the post below.
        EasyConfig.getInstance()
                .addParam("basicData", basicData)
                .addParam("logicData", logicData);

        EasyHttp.post(this)
                .api(request)
                .request(new HttpCallback<ApiResponse<String>>(this) {
                    @Override
                    public void onSucceed(ApiResponse<String> result) {
                        String decStr = DecryptUtils.decrypt(result.getData());
                        Logger.debug(TAG, sign + "#onSucceed: decryptStr = " + decStr);
                        VipInfo vipInfo = new Gson().fromJson(decStr, VipInfo.class);
                        if (Objects.isNull(vipInfo)) {
                            return;
                        }
                        // The server's count overwrites the local "unlock_creation_num" outright,
                        // replacing any value onFail added earlier. A null count leaves the stored
                        // value unchanged.
                        Integer unlockNum = vipInfo.getCredits();
                        if (Objects.nonNull(unlockNum)) {
                            PreferenceUtils.putInt(getContext(), "unlock_creation_num", unlockNum);
                        }
                        // 会员标记，我的页面收到 Spare 后刷新
                        DeviceIdUtils.setVip(getContext(), Objects.equals(vipInfo.getVip(), 1));
                        EventBus.getDefault().post(new Spare());
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        Logger.debug(TAG, sign + "#onFail: error = " + e.getMessage());
                        // A failed query changes nothing locally, and only a failed consumption
                        // report adjusts the count.
                        if (Objects.isNull(credits)) {
                            return;
                        }
                        // Adds the consumption to the locally stored count
                        Context context = getContext();
                        int unlockNum = PreferenceUtils.getInt(context, "unlock_creation_num", 0);
                        // For example, a stored 5 with credits 3 becomes 8, and an absent key
                        // counts as 0.
                        unlockNum += credits;
                        PreferenceUtils.putInt(context, "unlock_creation_num", unlockNum);
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }
                });
    }

    public void showLoginDialog() {
        // Stops a second tap from stacking another dialog and replacing the field while the first
        // is still open.
        if (loginDialog != null && loginDialog.isShowing()) {
            return;
        }
        // One listener serves both platforms. Error and cancel close the "logging in" dialog here,
        // but completion leaves it open until the server answers in loginWithThirdParty.
        PlatformLogin.Listener listener = new PlatformLogin.Listener() {
            @Override
            public void onError(Platform platform, Throwable t) {
                hideDialog();
                toast(R.string.login_failed);
            }

            @Override
            public void onCancel(Platform platform) {
                hideDialog();
                toast(R.string.login_cancel);
            }

            @Override
            public void onComplete(Platform platform, PlatformLogin.Data data) {
                LoginFragment.this.loginWithThirdParty(platform, data);
            }
        };

        loginDialog = new LoginDialog.Builder(getActivity())
                .setListener(new LoginDialog.OnLoginClickListener() {

                    @Override
                    public void onQqClick() {
                        Context context = getContext();
                        Platform platform = Platform.QQ;
                        // The SDK login starts only when the platform app is installed, so the
                        // loading dialog never shows for a missing app.
                        if (!PlatformSdk.isInstalled(context, platform)) {
                            toast(R.string.please_install_qq);
                            return;
                        }
                        showDialog(getString(R.string.common_logging_in));
                        PlatformSdk.login(getActivity(), platform, listener);
                        Analytics.logEvent(context, "event_id_login_qq");
                    }

                    @Override
                    public void onWechatClick() {
                        Context context = getContext();
                        Platform platform = Platform.WECHAT;
                        if (!PlatformSdk.isInstalled(context, platform)) {
                            toast(R.string.please_install_wechat);
                            return;
                        }
                        showDialog(getString(R.string.common_logging_in));
                        PlatformSdk.login(getActivity(), platform, listener);
                        Analytics.logEvent(context, "event_id_login_wechat");
                    }
                });
        loginDialog.show();
    }

    public void dismissLoginDialog() {
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
    }

    public void queryUserRights() {
        postUserRights("queryUserRights", new PayRightsRequest(), null);
    }

    public void loginWithThirdParty(Platform platform, PlatformLogin.Data data) {
        String accessToken = data.getAccessToken();
        String openId = data.getOpenId();
        String nickName = data.getNickName();
        String avatarUrl = data.getAvatarUrl();
        String gender = data.getGender();
        // Platform.QQ maps to "qq" and Platform.WECHAT to "wechat"; any other platform is sent as
        // an empty string.
        String platformStr = platform == Platform.QQ ? "qq" : platform == Platform.WECHAT ? "wechat" : "";

        SignedRequest signedRequest = new SignedRequest();
        String logicData = signedRequest
                .putLogic("accessToken", accessToken)
                .putLogic("openId", openId)
                .putLogic("platform", platformStr)
                .encodeLogic();

        // Unlike postUserRights, the same SignedRequest instance that produced logicData is given
        // that logicData and then signed.
        String basicData = signedRequest.setLogicData(logicData)
                .buildSignedParams(getContext());

        EasyConfig.getInstance()
                .addParam("basicData", basicData)
                .addParam("logicData", logicData);

        EasyHttp.post(this)
                .api(new LoginRequest())
                .request(new HttpCallback<ApiResponse<String>>(this) {

                    // The loading dialog is shown and hidden by this fragment itself
                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onSucceed(ApiResponse<String> result) {
                        hideDialog();
                        Context context = getContext();
                        // A non-zero code counts as a server-side rejection, and the server's own
                        // message is shown instead of the generic failure text.
                        if (result.getCode() != 0) {
                            toast(result.getMessage());
                            return;
                        }
                        AuthToken authToken = AuthToken.fromJson(DecryptUtils.decrypt(result.getData()));
                        // A payload that fails to decrypt or parse, or a fragment already detached
                        // from its context, both end as a failed login.
                        if (authToken == null || context == null) {
                            toast(R.string.login_failed);
                            Analytics.logEventWithLabel(context, "event_id_login_failed", result.getMessage());
                            return;
                        }
                        String token = authToken.getToken();
                        // The token and uid are saved before queryUserRights runs, so the rights
                        // request follows a stored login.
                        DeviceIdUtils.setToken(context, token);
                        String uid = authToken.getUid();
                        DeviceIdUtils.saveUid(context, uid);
                        queryUserRights();
                        UserProfile userProfile = new UserProfile(openId, nickName, gender, avatarUrl, accessToken, token, uid);
                        String userProfileJson = new Gson().toJson(userProfile);
                        // The profile is kept as Gson JSON under "user_login_info"; it includes
                        // the platform access token and the app token.
                        PreferenceUtils.putString(context, "user_login_info", userProfileJson);
                        onUserLoggedIn(userProfile);
                        dismissLoginDialog();
                        toast(R.string.login_success);
                        Logger.debug(TAG, "login success");
                        // LoginState(true) is broadcast only on this success path, after the
                        // subclass callback has run.
                        EventBus.getDefault().post(new LoginState(true));
                        Analytics.logEvent(context, "event_id_login_success");
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Transport failures close the loading dialog here, because onStart and
                        // onEnd are left empty in this callback.
                        hideDialog();
                        toast(R.string.login_failed);
                        Logger.error(TAG, "login error: " + e.getMessage());
                        Context context = getContext();
                        if (context == null) {
                            return;
                        }
                        Analytics.logEventWithLabel(context, "event_id_login_failed", e.getMessage());
                    }

                    @Override
                    public void onEnd(Call call) {
                    }
                });
    }

    public void updateUserRights(int consumption) {
        postUserRights("updateUserRights", new PayRightsUpdateRequest(), consumption);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this fragment, so no callback touches the fragment
        // after it is destroyed.
        EasyHttp.cancel(this);
    }
}
