/*
 * Stand-in for the template library's BaseDialog (com.hjq.base, not served): a plain Dialog with a
 * Builder that the app's dialog builders extend. Written from the app's callers. See README, "Stand-ins".
 */
package com.hjq.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;

import java.util.ArrayList;
import java.util.List;

public class BaseDialog extends AppCompatDialog {

    /** Called when the dialog is shown. */
    public interface OnShowListener {
        void onShow(BaseDialog dialog);
    }

    /** Called when the dialog is dismissed. */
    public interface OnDismissListener {
        void onDismiss(BaseDialog dialog);
    }

    /** Called when the dialog is cancelled (back key or touch outside). */
    public interface OnCancelListener {
        void onCancel(BaseDialog dialog);
    }

    private final List<OnShowListener> mShowListeners = new ArrayList<>();
    private final List<OnDismissListener> mDismissListeners = new ArrayList<>();
    private final List<OnCancelListener> mCancelListeners = new ArrayList<>();

    public BaseDialog(@NonNull Context context) {
        this(context, 0);
    }

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        super.setOnShowListener(dialog -> {
            for (OnShowListener listener : new ArrayList<>(mShowListeners)) {
                listener.onShow(BaseDialog.this);
            }
        });
        super.setOnDismissListener(dialog -> {
            for (OnDismissListener listener : new ArrayList<>(mDismissListeners)) {
                listener.onDismiss(BaseDialog.this);
            }
        });
        super.setOnCancelListener(dialog -> {
            for (OnCancelListener listener : new ArrayList<>(mCancelListeners)) {
                listener.onCancel(BaseDialog.this);
            }
        });
    }

    public void addOnShowListener(OnShowListener listener) {
        if (listener != null) {
            mShowListeners.add(listener);
        }
    }

    public void addOnDismissListener(OnDismissListener listener) {
        if (listener != null) {
            mDismissListeners.add(listener);
        }
    }

    public void addOnCancelListener(OnCancelListener listener) {
        if (listener != null) {
            mCancelListeners.add(listener);
        }
    }

    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Builds a {@link BaseDialog}: content view, texts, click ids, window gravity and animation.
     * Subclasses set their layout in their constructor and handle clicks in {@link #onClick(View)}.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements View.OnClickListener {

        private final Context mContext;
        private final Activity mActivity;
        private BaseDialog mDialog;
        private View mContentView;

        private int mAnimStyle;
        private int mGravity = Gravity.CENTER;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean mCancelable = true;

        private final List<OnShowListener> mShowListeners = new ArrayList<>();
        private final List<OnDismissListener> mDismissListeners = new ArrayList<>();
        private final List<OnCancelListener> mCancelListeners = new ArrayList<>();

        public Builder(Activity activity) {
            this((Context) activity);
        }

        public Builder(Context context) {
            mContext = context;
            mActivity = findActivity(context);
        }

        public B setContentView(@LayoutRes int layoutId) {
            return setContentView(LayoutInflater.from(mContext).inflate(layoutId, new android.widget.FrameLayout(mContext), false));
        }

        public B setContentView(View view) {
            mContentView = view;
            if (view != null) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null) {
                    if (mWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        mWidth = params.width;
                    }
                    if (mHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        mHeight = params.height;
                    }
                }
                if (mDialog != null) {
                    mDialog.setContentView(view);
                }
            }
            return (B) this;
        }

        public <V extends View> V findViewById(@IdRes int id) {
            if (mContentView == null) {
                throw new IllegalStateException("setContentView() must be called first");
            }
            return mContentView.findViewById(id);
        }

        /** Registers this builder as the click listener of the views with these ids. */
        public B setOnClickListener(@IdRes int... ids) {
            for (int id : ids) {
                View view = findViewById(id);
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
            return (B) this;
        }

        /** Click hook for the ids given to {@link #setOnClickListener(int...)}. */
        @Override
        public void onClick(View view) {
        }

        public B setText(@IdRes int id, @StringRes int stringId) {
            return setText(id, mContext.getString(stringId));
        }

        public B setText(@IdRes int id, CharSequence text) {
            ((TextView) findViewById(id)).setText(text);
            return (B) this;
        }

        public B setTextColor(@IdRes int id, @ColorInt int color) {
            ((TextView) findViewById(id)).setTextColor(color);
            return (B) this;
        }

        public B setVisibility(@IdRes int id, int visibility) {
            findViewById(id).setVisibility(visibility);
            return (B) this;
        }

        public B setImageDrawable(@IdRes int id, @DrawableRes int drawableId) {
            ((ImageView) findViewById(id)).setImageResource(drawableId);
            return (B) this;
        }

        /** Window animation style (a style resource with windowEnterAnimation/windowExitAnimation). */
        public B setAnimStyle(@StyleRes int animStyle) {
            mAnimStyle = animStyle;
            if (mDialog != null && mDialog.getWindow() != null) {
                mDialog.getWindow().setWindowAnimations(animStyle);
            }
            return (B) this;
        }

        /** Window gravity, e.g. {@link Gravity#BOTTOM}. */
        public B setGravity(int gravity) {
            mGravity = gravity;
            if (mDialog != null && mDialog.getWindow() != null) {
                mDialog.getWindow().setGravity(gravity);
            }
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            if (mDialog != null) {
                mDialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        public B setOnShowListener(OnShowListener listener) {
            return addOnShowListener(listener);
        }

        public B setOnDismissListener(OnDismissListener listener) {
            return addOnDismissListener(listener);
        }

        public B addOnShowListener(OnShowListener listener) {
            if (mDialog != null) {
                mDialog.addOnShowListener(listener);
            } else if (listener != null) {
                mShowListeners.add(listener);
            }
            return (B) this;
        }

        public B addOnDismissListener(OnDismissListener listener) {
            if (mDialog != null) {
                mDialog.addOnDismissListener(listener);
            } else if (listener != null) {
                mDismissListeners.add(listener);
            }
            return (B) this;
        }

        public B addOnCancelListener(OnCancelListener listener) {
            if (mDialog != null) {
                mDialog.addOnCancelListener(listener);
            } else if (listener != null) {
                mCancelListeners.add(listener);
            }
            return (B) this;
        }

        /** Creates the dialog once; later calls return the same one. */
        public BaseDialog create() {
            if (mDialog != null) {
                return mDialog;
            }
            if (mContentView == null) {
                throw new IllegalStateException("setContentView() must be called first");
            }
            mDialog = createDialog(mContext);
            mDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mContentView);
            // in this order: setCanceledOnTouchOutside(true) would make the dialog cancelable again
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setCancelable(mCancelable);
            for (OnShowListener listener : mShowListeners) {
                mDialog.addOnShowListener(listener);
            }
            for (OnDismissListener listener : mDismissListeners) {
                mDialog.addOnDismissListener(listener);
            }
            for (OnCancelListener listener : mCancelListeners) {
                mDialog.addOnCancelListener(listener);
            }
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = mWidth;
                params.height = mHeight;
                params.gravity = mGravity;
                // With no style set, this stub leaves the window's own default animation. The
                // library's Builder picks an animation from the gravity when none was set, for
                // example a slide-up for Gravity.BOTTOM.
                if (mAnimStyle != 0) {
                    params.windowAnimations = mAnimStyle;
                }
                window.setAttributes(params);
            }
            return mDialog;
        }

        /** Makes the dialog object; subclasses may return their own BaseDialog subclass. */
        protected BaseDialog createDialog(Context context) {
            return new BaseDialog(context);
        }

        /** Shows the dialog (creating it first); does nothing if the activity is finishing. */
        public BaseDialog show() {
            if (mActivity != null && (mActivity.isFinishing() || mActivity.isDestroyed())) {
                return mDialog;
            }
            BaseDialog dialog = create();
            if (!dialog.isShowing()) {
                dialog.show();
            }
            return dialog;
        }

        public void dismiss() {
            if (mActivity != null && mActivity.isDestroyed()) {
                return;
            }
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

        public boolean isShowing() {
            return mDialog != null && mDialog.isShowing();
        }

        public BaseDialog getDialog() {
            return mDialog;
        }

        public Context getContext() {
            return mContext;
        }

        public Activity getActivity() {
            return mActivity;
        }
    }
}
