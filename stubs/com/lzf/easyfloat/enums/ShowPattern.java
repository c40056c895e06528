/*
 * Stand-in for EasyFloat's ShowPattern (floating-window library, not served): when a floating
 * window shows. The stand-in's windows are system overlays that show at all times.
 * See README, "Stand-ins".
 */
package com.lzf.easyfloat.enums;

/**
 * EasyFloat's ShowPattern also has CURRENT_ACTIVITY, FOREGROUND and BACKGROUND; only ALL_TIME
 * exists here.
 */
public enum ShowPattern {
    /** Shown at all times, in the app and outside it, until dismissed. */
    ALL_TIME
}
