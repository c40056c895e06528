/*
 * Stand-in for the WeChat open SDK's WXAPIFactory (billing). The served SDK,
 * com.tencent.mm.opensdk:wechat-sdk-android:6.8.34, cannot load on the JVM: its classes are class
 * file version 51 without StackMapTable frames (Android's dexer needs none), and Java 17 rejects
 * them: "java.lang.VerifyError: Expecting a stackmap frame at branch target 17" (PayReq.checkArgs).
 * WeChat is never there: the IWXAPI it makes sends nothing (sendReq answers false), so no pay
 * result ever comes back. It keeps the last request for tests. handleIntent (the app's
 * WXPayEntryActivity) answers every non-null intent with a pay result that says the user
 * cancelled, unless a test sets another errCode. See README, "Stand-ins".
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

    private static volatile BaseReq lastRequest;
    private static volatile int testPayErrCode = BaseResp.ERR_USER_CANCEL;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                lastRequest = req;
                Log.d(TAG, "sendReq: WeChat is not there, nothing sent (appId " + appId + ")");
                return false;
            }

            // The SDK's handleIntent reads the result from the intent's extras and returns false
            // when they carry no WeChat answer. This stub ignores the extras and builds a PayResp
            // for any intent.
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

    /** For tests only: the request of the last sendReq call, or null. */
    public static BaseReq getLastRequest() {
        return lastRequest;
    }
}
