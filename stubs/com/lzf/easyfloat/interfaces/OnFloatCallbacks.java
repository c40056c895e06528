/*
 * Stand-in for EasyFloat's OnFloatCallbacks (floating-window library, not served): what happens to
 * a floating window. See README, "Stand-ins".
 */
package com.lzf.easyfloat.interfaces;

import android.view.MotionEvent;
import android.view.View;

public interface OnFloatCallbacks {

    /**
     * @param isCreated whether the window was added
     * @param msg       why not, when it was not
     * @param view      the window's layout, null when it was not added
     */
    void createdResult(boolean isCreated, String msg, View view);

    void show(View view);

    /** The stand-in never hides a window without dismissing it, so this is not called. */
    void hide(View view);

    void dismiss();

    void touchEvent(View view, MotionEvent event);

    /** The stand-in's windows are not dragged, so this is not called. */
    void drag(View view, MotionEvent event);

    /** The stand-in's windows are not dragged, so this is not called. */
    void dragEnd(View view);
}
