/*
 * Stand-in for the social sign-in module's Platform (social sign-in, not served): the platforms
 * the app signs in with. See README, "Stand-ins".
 */
package com.hjq.social;

public enum Platform {
    QQ,
    WECHAT
}
