/*
 * Stand-in for EasyFloat's OnInvokeView (floating-window library, not served): binds the inflated
 * floating-window layout. See README, "Stand-ins".
 */
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {

    /** Called once with the inflated layout, before the window is added. */
    void invoke(View view);
}
