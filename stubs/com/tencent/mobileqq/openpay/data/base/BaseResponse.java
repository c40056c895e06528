/*
 * Stand-in for the QQ wallet SDK's BaseResponse (billing, not served): the result handed to
 * IOpenApiListener.onOpenResponse. See README, "Stand-ins".
 */
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {
    /** 0: paid; otherwise not paid (OpenApiFactory.RET_CODE_CANCELLED: the user cancelled). */
    public int retCode;
}
