/*
 * Stand-in for the template library's BaseFragment (com.hjq.base, not served): inflates
 * getLayoutId(), runs initView() and initData() on the first resume, click ids, handler posts,
 * results by callback. Written from the app's callers. See README, "Stand-ins".
 */
package com.hjq.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

public abstract class BaseFragment<A extends BaseActivity> extends Fragment implements View.OnClickListener {

    private A mActivity;
    private View mRootView;
    /** True once initView/initData have run for the current view. */
    private boolean mLoading;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (A) requireActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLoading = false;
        if (getLayoutId() > 0) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
        } else {
            mRootView = null;
        }
        return mRootView;
    }

    /** The views are set up on the first resume, so pages a pager never shows stay unloaded. */
    @Override
    public void onResume() {
        super.onResume();
        // The first resume runs initView and initData, and later resumes do nothing here. The
        // library's BaseFragment also calls an onFragmentResume(first) hook on every resume, and
        // this stub has no such hook.
        if (!mLoading) {
            mLoading = true;
            initView();
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLoading = false;
        BaseActivity.HANDLER.removeCallbacksAndMessages(this);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /** The activity this fragment is attached to, or null once detached. */
    public A getAttachActivity() {
        return mActivity;
    }

    public <V extends View> V findViewById(@IdRes int id) {
        return mRootView.findViewById(id);
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(getContext(), clazz));
    }

    public void startActivityForResult(Intent intent, BaseActivity.OnActivityCallback callback) {
        mActivity.startActivityForResult(intent, callback);
    }

    /** Key events from the activity; child fragments get them first. True = consumed. */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment
                    && fragment.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED
                    && ((BaseFragment<?>) fragment).handleKeyDown(keyCode, event)) {
                return true;
            }
        }
        return false;
    }

    /** Registers this fragment as click listener of the views with these ids. */
    public void setOnClickListener(@IdRes int... ids) {
        setClickListener(this, ids);
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /** Registers the given listener on the views with these ids. */
    public void setClickListener(View.OnClickListener listener, @IdRes int... ids) {
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    @Override
    public void onClick(View view) {
    }

    public boolean post(Runnable runnable) {
        return postDelayed(runnable, 0);
    }

    /** Runs on the main thread; pending runnables are dropped when the view is destroyed. */
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return BaseActivity.HANDLER.postAtTime(runnable, this, SystemClock.uptimeMillis() + Math.max(0, delayMillis));
    }
}
