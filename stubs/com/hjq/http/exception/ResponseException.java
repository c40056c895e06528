/*
 * Stand-in for EasyHttp (not served): a small working replacement over OkHttp, written from the
 * app's callers. See README, "Stand-ins".
 */
package com.hjq.http.exception;

import okhttp3.Response;

public class ResponseException extends HttpException {
    /**
     * The response is dropped here; the library's ResponseException keeps it for getResponse.
     */
    public ResponseException(String message, Response response) {
        super(message);
    }
}
