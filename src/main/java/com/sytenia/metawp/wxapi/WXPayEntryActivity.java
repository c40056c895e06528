/*
 * Receives the answer WeChat sends back after a payment. onCreate reads the app id from the
 * manifest meta-data key "WX_APPID", builds the IWXAPI with it and hands the launch intent to
 * handle. onNewIntent does the same for intents that arrive while the activity is still open. The
 * SDK calls onResp with the answer. A pay-type answer is posted on the default EventBus, and the
 * activity then finishes so it does not stay on screen.
 */
package com.sytenia.metawp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import app.analytics.TypedResult;
import util.logging.Logger;

/**
 * 微信支付结果页：微信 SDK 支付完成后启动 "&lt;包名&gt;.wxapi.WXPayEntryActivity"，
 * 这里把结果以 TypedResult(5, errCode) 发给 PayActivity，然后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = WXPayEntryActivity.class.getSimpleName();

    /** The type of a WeChat Pay answer, which PayActivity waits for. */
    private static final int TYPE_PAY = 5;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String wxAppId = "";
        try {
            // GET_META_DATA is needed for metaData to be filled from the manifest.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            wxAppId = String.valueOf(appInfo.metaData.get("WX_APPID"));
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is only logged. The API below is still created.
            Logger.error(TAG, "onCreate: error = " + e.getMessage());
        }
        // Must be set before handle runs, because handle uses api. onNewIntent likewise depends on
        // onCreate having run first.
        api = WXAPIFactory.createWXAPI(this, wxAppId);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls return this newer intent rather
        // than the launch one.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // Nothing to pass on: close at once.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    /**
     * Requests from WeChat are ignored; this activity acts only on responses.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.info(TAG, "onPayFinish, errCode = " + resp.errCode);
        // Answers of other types are logged but not posted.
        if (resp.getType() == TYPE_PAY) {
            // errCode is passed through unchanged. The receiver decides what success or failure
            // means.
            EventBus.getDefault().post(new TypedResult(TYPE_PAY, resp.errCode));
        }
        finish();
    }
}
