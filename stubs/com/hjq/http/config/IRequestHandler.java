/*
 * Stand-in for EasyHttp (not served): a small working replacement over OkHttp, written from the
 * app's callers. See README, "Stand-ins".
 */
package com.hjq.http.config;

import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Type;

import okhttp3.Response;

public interface IRequestHandler {
    /** Turns a successful HTTP exchange into the object the listener expects. */
    Object requestSucceed(LifecycleOwner lifecycleOwner, Response response, Type type) throws Exception;

    /** Maps a failure to the exception handed to the listener. */
    Exception requestFail(LifecycleOwner lifecycleOwner, Exception e);
}
