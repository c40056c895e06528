/*
 * Stand-in for EasyFloat (floating-window library, not served): a small working replacement that
 * adds system overlay windows (TYPE_APPLICATION_OVERLAY) through WindowManager, one per tag.
 * A window is added only with the overlay permission (Settings.canDrawOverlays); otherwise
 * createdResult(false, ...) reports it. Windows are not dragged. A window that fills the screen
 * in both directions and cannot be dragged does not take touches, so the app under it stays
 * usable. See README, "Stand-ins".
 */
package com.lzf.easyfloat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnDisplayHeight;
import com.lzf.easyfloat.interfaces.OnFloatAnimator;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.lzf.easyfloat.utils.DisplayUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EasyFloat {
    private static final String TAG = "EasyFloat";
    /** The tag of a window shown without setTag. */
    private static final String DEFAULT_TAG = "default";

    /** The windows shown now, by tag. Added and removed on the main thread. */
    private static final Map<String, FloatWindow> WINDOWS = new ConcurrentHashMap<>();

    private EasyFloat() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Whether the window with this tag is shown. */
    public static boolean isShow(String tag) {
        return WINDOWS.containsKey(tagOrDefault(tag));
    }

    /** Removes the window with this tag, after its exit animation if it has one. */
    public static void dismiss(String tag) {
        onMainThread(() -> {
            FloatWindow window = WINDOWS.remove(tagOrDefault(tag));
            if (window != null) {
                window.remove();
            }
        });
    }

    private static String tagOrDefault(String tag) {
        return tag == null ? DEFAULT_TAG : tag;
    }

    private static void onMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /** One shown window. */
    private static final class FloatWindow {
        final WindowManager windowManager;
        final View root;
        final WindowManager.LayoutParams params;
        final Builder config;

        FloatWindow(WindowManager windowManager, View root, WindowManager.LayoutParams params, Builder config) {
            this.windowManager = windowManager;
            this.root = root;
            this.params = params;
            this.config = config;
        }

        void remove() {
            Animator exit = config.animator == null ? null
                    : config.animator.exitAnim(root, params, windowManager, config.sidePattern);
            if (exit == null) {
                removeNow();
                return;
            }
            exit.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    removeNow();
                }
            });
            exit.start();
        }

        private void removeNow() {
            try {
                windowManager.removeView(root);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "window was not attached: " + e.getMessage());
            }
            if (config.callbacks != null) {
                config.callbacks.dismiss();
            }
        }
    }

    public static final class Builder {
        private final Context context;
        private int layoutId;
        private OnInvokeView invokeView;
        private SidePattern sidePattern = SidePattern.RESULT_SIDE;
        private String tag;
        private boolean dragEnable = true;
        private boolean immersionStatusBar;
        private int gravity = Gravity.START | Gravity.TOP;
        private boolean hasEditText;
        private boolean widthMatchParent;
        private boolean heightMatchParent;
        private OnFloatAnimator animator;
        private OnDisplayHeight displayHeight;
        private OnFloatCallbacks callbacks;

        private Builder(Context context) {
            this.context = context;
        }

        /** The window's layout, and what binds it once it is inflated. */
        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        /** The stand-in's windows are system overlays: they show at all times, whatever the pattern. */
        public Builder setShowPattern(ShowPattern showPattern) {
            return this;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            this.sidePattern = sidePattern;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /** Only false is supported: the stand-in's windows are never dragged. */
        public Builder setDragEnable(boolean dragEnable) {
            this.dragEnable = dragEnable;
            return this;
        }

        /** Whether the window may extend under the status and navigation bars. */
        public Builder setImmersionStatusBar(boolean immersionStatusBar) {
            this.immersionStatusBar = immersionStatusBar;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Whether the window holds text fields and so takes the keyboard focus. */
        public Builder hasEditText(boolean hasEditText) {
            this.hasEditText = hasEditText;
            return this;
        }

        public Builder setMatchParent(boolean widthMatch, boolean heightMatch) {
            this.widthMatchParent = widthMatch;
            this.heightMatchParent = heightMatch;
            return this;
        }

        public Builder setAnimator(OnFloatAnimator animator) {
            this.animator = animator;
            return this;
        }

        /**
         * For a window that matches the parent's height under an immersive status bar: the
         * height of the bars added to the screen height, so the window covers the whole display.
         */
        public Builder setDisplayHeight(OnDisplayHeight displayHeight) {
            this.displayHeight = displayHeight;
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        /** Adds the window, unless one with the same tag is shown or the permission is missing. */
        public void show() {
            onMainThread(this::showNow);
        }

        private void showNow() {
            String key = tagOrDefault(tag);
            if (WINDOWS.containsKey(key)) {
                fail("a window with the tag " + key + " is shown already");
                return;
            }
            if (layoutId == 0) {
                fail("no layout set");
                return;
            }
            // Without the permission this only reports failure, unlike EasyFloat, which for such a
            // window first asks the user for the permission and reports failure only if it is
            // refused.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                fail("no permission to draw overlays");
                return;
            }
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null) {
                fail("no window manager");
                return;
            }

            FrameLayout root = new FrameLayout(context);
            View view = LayoutInflater.from(context).inflate(layoutId, root, false);
            root.addView(view);
            if (invokeView != null) {
                invokeView.invoke(view);
            }
            if (callbacks != null) {
                // Touches go to touchEvent unchanged and the listener returns false, so nothing
                // ever moves the window; in EasyFloat the same touches drag a draggable window and
                // fire drag and dragEnd.
                root.setOnTouchListener((v, event) -> {
                    callbacks.touchEvent(view, event);
                    return false;
                });
            }

            WindowManager.LayoutParams params = createLayoutParams();
            try {
                windowManager.addView(root, params);
            } catch (RuntimeException e) {
                fail("the window could not be added: " + e.getMessage());
                return;
            }
            WINDOWS.put(key, new FloatWindow(windowManager, root, params, this));

            if (animator != null) {
                Animator enter = animator.enterAnim(root, params, windowManager, sidePattern);
                if (enter != null) {
                    enter.start();
                }
            }
            if (callbacks != null) {
                callbacks.createdResult(true, null, view);
                callbacks.show(view);
            }
        }

        private WindowManager.LayoutParams createLayoutParams() {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            params.format = PixelFormat.RGBA_8888;
            params.gravity = gravity;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            if (!hasEditText) {
                params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            }
            if (immersionStatusBar) {
                params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            }
            if (widthMatchParent && heightMatchParent && !dragEnable) {
                // A full-screen window that cannot be moved would otherwise take every touch.
                params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            }
            params.width = widthMatchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            if (!heightMatchParent) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (immersionStatusBar && displayHeight != null) {
                params.height = DisplayUtils.INSTANCE.getScreenHeight(context)
                        + displayHeight.getDisplayRealHeight(context);
            } else {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            return params;
        }

        private void fail(String reason) {
            Log.w(TAG, "show: " + reason);
            if (callbacks != null) {
                callbacks.createdResult(false, reason, null);
            }
        }
    }
}
