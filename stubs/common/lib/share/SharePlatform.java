/*
 * Stand-in for the share SDK's SharePlatform (share service, not served): the places the app
 * shares to, as its unlock dialogs name them. See README, "Stand-ins".
 */
package common.lib.share;

public enum SharePlatform {
    QQ,
    QZONE,
    WECHAT,
    WECHAT_MOMENTS
}
