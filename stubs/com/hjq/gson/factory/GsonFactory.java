/*
 * Stand-in for GsonFactory (not served): one shared Gson instance. See README, "Stand-ins".
 */
package com.hjq.gson.factory;

import com.google.gson.Gson;

public final class GsonFactory {
    /**
     * This is a plain Gson. The library's singleton registers lenient type adapters that fall back
     * to defaults on mismatched JSON types, so input that parses there can throw here.
     */
    private static final Gson GSON = new Gson();

    public static Gson getSingletonGson() {
        return GSON;
    }
}
