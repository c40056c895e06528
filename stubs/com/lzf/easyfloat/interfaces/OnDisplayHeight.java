/*
 * Stand-in for EasyFloat's OnDisplayHeight (floating-window library, not served): the height of
 * the system bars that a full-screen (immersive) floating window covers beyond the app area.
 * See EasyFloat.Builder.setDisplayHeight and README, "Stand-ins".
 */
package com.lzf.easyfloat.interfaces;

import android.content.Context;

public interface OnDisplayHeight {

    int getDisplayRealHeight(Context context);
}
