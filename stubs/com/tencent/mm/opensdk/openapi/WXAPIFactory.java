/*
 * Stand-in for the WeChat open SDK's WXAPIFactory (billing, not served): WeChat is never there.
 * The IWXAPI it makes says WeChat is not installed (unless a test sets it installed) and sends
 * nothing: sendReq answers false, so no pay or mini-program result ever comes back. It keeps the
 * last request for tests. handleIntent (the app's WXPayEntryActivity) answers every non-null
 * intent with a pay result that says the user cancelled, unless a test sets another errCode.
 * See README, "Stand-ins".
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String TAG = "WXAPIFactory";

    private static volatile boolean testInstalled;
    private static volatile BaseReq lastRequest;
    private static volatile int testPayErrCode = BaseResp.ERR_USER_CANCEL;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return testInstalled;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                lastRequest = req;
                Log.d(TAG, "sendReq: WeChat is not served, nothing sent (appId " + appId + ")");
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = testPayErrCode;
                handler.onResp(resp);
                return true;
            }
        };
    }

    /**
     * For tests only: the errCode of the pay result handleIntent answers from now on (0: paid);
     * BaseResp.ERR_USER_CANCEL is the stand-in's own answer.
     */
    public static void setTestPayErrCode(int errCode) {
        testPayErrCode = errCode;
    }

    /** For tests only: what isWXAppInstalled answers from now on (false by default). */
    public static void setTestInstalled(boolean installed) {
        testInstalled = installed;
    }

    /** For tests only: the request of the last sendReq call, or null. */
    public static BaseReq getLastRequest() {
        return lastRequest;
    }
}
