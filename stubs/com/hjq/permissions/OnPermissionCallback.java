/*
 * Stand-in for XXPermissions' OnPermissionCallback (permission library, not served): the answer
 * to XXPermissions.request. See XXPermissions and README, "Stand-ins".
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * @param permissions the requested permissions that are granted
     * @param all         whether every requested permission is granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param permissions the requested permissions that are not granted
     * @param never       whether one of them can no longer be asked for (denied for good), so
     *                    only the app's settings page can grant it
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
