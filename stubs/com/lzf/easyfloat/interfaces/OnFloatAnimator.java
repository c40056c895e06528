/*
 * Stand-in for EasyFloat's OnFloatAnimator (floating-window library, not served): the animations
 * a floating window runs when it is added and before it is removed; null means none.
 * See README, "Stand-ins".
 */
package com.lzf.easyfloat.interfaces;

import android.animation.Animator;
import android.view.View;
import android.view.WindowManager;

import com.lzf.easyfloat.enums.SidePattern;

public interface OnFloatAnimator {

    default Animator enterAnim(View view, WindowManager.LayoutParams params, WindowManager windowManager,
                               SidePattern sidePattern) {
        return null;
    }

    default Animator exitAnim(View view, WindowManager.LayoutParams params, WindowManager windowManager,
                              SidePattern sidePattern) {
        return null;
    }
}
