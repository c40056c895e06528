/*
 * Supplies the show and hide animations of the floating skin window. Each call returns a fresh
 * animator that fades the whole view's alpha over the same fixed span, and the window params,
 * manager and side pattern are not used.
 */
package app.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.WindowManager;

import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatAnimator;

/**
 * 皮肤悬浮窗的出现与消失动画：淡入淡出
 */
public class SkinFloatAnimator implements OnFloatAnimator {

    /**
     * Duration in milliseconds, shared by both fades.
     */
    private static final long DURATION = 300;

    @Override
    public Animator enterAnim(View view, WindowManager.LayoutParams params,
                              WindowManager windowManager, SidePattern sidePattern) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(DURATION);
    }

    @Override
    public Animator exitAnim(View view, WindowManager.LayoutParams params,
                             WindowManager windowManager, SidePattern sidePattern) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).setDuration(DURATION);
    }
}
