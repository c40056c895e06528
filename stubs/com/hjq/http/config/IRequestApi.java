/*
 * Stand-in for EasyHttp (not served): a small working replacement over OkHttp, written from the
 * app's callers. See README, "Stand-ins".
 */
package com.hjq.http.config;

public interface IRequestApi {
    /** Path of the request, relative to the server's host and path. */
    String getApi();
}
