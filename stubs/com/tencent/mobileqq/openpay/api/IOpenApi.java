/*
 * Stand-in for the QQ wallet SDK's IOpenApi (billing, not served); made by
 * OpenApiFactory.getInstance. See OpenApiFactory for its answers and README, "Stand-ins".
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

public interface IOpenApi {

    /**
     * Reads the pay result from the intent that started the app's callback activity and hands it
     * to the listener before returning.
     *
     * @return whether a result was handed on
     */
    boolean handleIntent(Intent intent, IOpenApiListener listener);
}
