/*
 * Stand-in for EasyHttp (not served): a small working replacement over OkHttp, written from the
 * app's callers. See README, "Stand-ins".
 */
package com.hjq.http.model;

public enum BodyType {
    /**
     * Only JSON here; the library's BodyType also has FORM.
     */
    JSON
}
