/*
 * Stand-in for the QQ wallet SDK's IOpenApiListener (billing, not served): receives the result
 * that IOpenApi.handleIntent reads. See README, "Stand-ins".
 */
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {

    void onOpenResponse(BaseResponse response);
}
