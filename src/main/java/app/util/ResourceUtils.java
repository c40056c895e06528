/*
 * Looks up a resource id at run time by type and name within this app's own package.
 */
package app.util;

import android.content.Context;

/**
 * 按名称查找资源
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * The id of the app's resource of this type ("mipmap", "drawable", "string", ...) and name, or
     * 0 when there is none.
     */
    public static int getIdentifier(Context context, String type, String name) {
        // getIdentifier takes name, type and package, which reverses the order of this method's
        // first two parameters.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
