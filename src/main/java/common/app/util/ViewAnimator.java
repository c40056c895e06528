/*
 * Shows and hides a view with ViewPropertyAnimator: it slides up while fading in, or slides down
 * while fading out and then becomes GONE. Both methods cancel any animation already running on the
 * view first, so calls can alternate freely. Hide restores alpha and translation when it ends, so
 * the next show starts from a clean state.
 */
package common.app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * 视图的出现/消失动画：从下方上滑并淡入，下滑并淡出后隐藏
 */
public final class ViewAnimator {

    private ViewAnimator() {
    }

    /**
     * Makes the view visible, sliding it up by a quarter of its height while it fades in. The
     * listener (may be null) gets the animation's callbacks.
     */
    public static void show(View view, int durationMs, Animator.AnimatorListener listener) {
        if (view == null) {
            return;
        }
        // A running hide would otherwise keep going and could make the view GONE after it has been
        // shown.
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        // The start offset is a quarter of the height, for example 50 px for a 200 px view; a view
        // that is not laid out yet (height 0) uses a fixed 50 px.
        view.setTranslationY(view.getHeight() > 0 ? view.getHeight() / 4f : 50f);
        view.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(Math.max(0, durationMs))
                .setListener(listener)
                .start();
    }

    /**
     * Fades the view out while it slides down, then sets it GONE. A duration of 0 hides it at
     * once.
     */
    public static void hide(View view, int durationMs) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        // With no duration the view jumps to GONE, and its alpha and offset are reset just as they
        // are at the end of an animation.
        if (durationMs <= 0) {
            view.setVisibility(View.GONE);
            view.setAlpha(1f);
            view.setTranslationY(0f);
            return;
        }
        view.animate()
                .alpha(0f)
                .translationY(view.getHeight() > 0 ? view.getHeight() / 4f : 50f)
                .setDuration(durationMs)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // ViewPropertyAnimator keeps its listener for later animations on the same
                        // view, so this one is dropped to stop it hiding the view again after
                        // another animation.
                        view.animate().setListener(null);
                        view.setVisibility(View.GONE);
                        view.setAlpha(1f);
                        view.setTranslationY(0f);
                    }
                })
                .start();
    }
}
