/*
 * Stand-in for the WeChat open SDK's WXAPIFactory (billing, not served): WeChat is never there.
 * The IWXAPI it makes says WeChat is not installed (unless a test sets it installed) and sends
 * nothing: sendReq answers false, so no pay or mini-program result ever comes back. It keeps the
 * last request for tests. See README, "Stand-ins".
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {
    private static final String TAG = "WXAPIFactory";

    private static volatile boolean testInstalled;
    private static volatile BaseReq lastRequest;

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
        };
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
