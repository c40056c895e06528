/*
 * Stand-in for the QQ wallet SDK's OpenApiFactory (billing, not served): QQ wallet never pays.
 * The IOpenApi it makes answers every non-null intent with a result whose retCode says the user
 * cancelled (RET_CODE_CANCELLED).
 * See README, "Stand-ins".
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Context;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class OpenApiFactory {
    /** The stand-in's retCode for a payment the user cancelled. */
    public static final int RET_CODE_CANCELLED = -1;

    private OpenApiFactory() {
    }

    public static IOpenApi getInstance(Context context, String appId) {
        return (intent, listener) -> {
            if (intent == null || listener == null) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.retCode = RET_CODE_CANCELLED;
            listener.onOpenResponse(response);
            return true;
        };
    }
}
