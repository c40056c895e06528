/*
 * Base for the app's screens. initLayout wires the layout's first TitleBar and applies the
 * status-bar settings, and the page offers toasts and one loading dialog. The dialog is shared by
 * all requests on the page: each onStart raises a counter and each onEnd lowers it, so only the
 * last request to finish hides it. onDestroy dismisses the dialog and drops it so it does not
 * outlive the window.
 */
package com.sytenia.metawp.app;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseDialog;
import com.hjq.http.listener.OnHttpListener;

import okhttp3.Call;

/**
 * Base of the app's activities: title bar, status bar, toasts and a loading dialog. As the
 * listener of a request (new HttpCallback<>(this)) it shows the loading dialog while the request
 * runs and toasts the error of a failed one.
 */
public abstract class AppActivity extends BaseActivity
        implements TitleBar.OnTitleBarListener, OnHttpListener<Object> {

    private TitleBar titleBar;
    private ImmersionBar statusBarConfig;

    private BaseDialog loadingDialog;
    private TextView loadingText;
    /** Open requests that asked for the loading dialog; it hides when the count is back to 0. */
    private int dialogCount;

    @Override
    protected void initLayout() {
        super.initLayout();
        // When the bar is disabled no search runs and bar stays null, so the later steps skip it.
        TitleBar bar = isTitleBarEnabled() ? getTitleBar() : null;
        if (bar != null) {
            bar.setOnTitleBarListener(this);
            // A hidden bar keeps its listener but gets no status-bar padding below.
            if (!isTitleBarVisible()) {
                bar.setVisibility(View.GONE);
            }
        }
        // Applies the settings from createImmersionBar, which are made once and cached.
        getStatusBarConfig().init();
        if (bar != null && bar.getVisibility() == View.VISIBLE) {
            // the bar gets the status bar's height as top padding
            ImmersionBar.setTitleBar(this, bar);
        }
    }

    /** Whether the TitleBar of the layout is looked up and wired to onLeftClick/onRightClick. */
    public boolean isTitleBarEnabled() {
        return true;
    }

    /** Whether that TitleBar stays visible. */
    public boolean isTitleBarVisible() {
        return true;
    }

    /** Whether a swipe from the edge closes the page (no swipe-back here: only a hook). */
    public boolean isSwipeBackEnabled() {
        return true;
    }

    /** The first TitleBar in the content view, or null. */
    public TitleBar getTitleBar() {
        // A found bar is cached, but a null result is not, so the tree is searched again on every
        // call until a bar turns up.
        if (titleBar == null) {
            titleBar = findTitleBar(findViewById(android.R.id.content));
        }
        return titleBar;
    }

    /**
     * Depth-first in child order, so a bar nested in the first child wins over a direct child
     * later in the list.
     */
    static TitleBar findTitleBar(View view) {
        if (view instanceof TitleBar) {
            return (TitleBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TitleBar bar = findTitleBar(group.getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }

    /** The status bar settings of this page, made once by {@link #createImmersionBar()}. */
    @NonNull
    public ImmersionBar getStatusBarConfig() {
        if (statusBarConfig == null) {
            statusBarConfig = createImmersionBar();
        }
        return statusBarConfig;
    }

    /** Transparent status bar with dark icons; pages override to change it. */
    @NonNull
    public ImmersionBar createImmersionBar() {
        // Subclasses override this rather than getStatusBarConfig, because the result is made once
        // and then reused.
        return ImmersionBar.with(this).statusBarDarkFont(true);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Sets the window title and also the bar's text. Without a bar, only the window title
        // changes.
        super.setTitle(title);
        if (getTitleBar() != null) {
            getTitleBar().setTitle(title);
        }
    }

    @Override
    public void setTitle(@StringRes int id) {
        setTitle(getString(id));
    }

    /** The left button of the title bar goes back. */
    @Override
    public void onLeftClick(View view) {
        // Makes the title bar's left button act like the system back key.
        onBackPressed();
    }

    @Override
    public void onRightClick(View view) {
    }

    public AppActivity getAppActivity() {
        return this;
    }

    public void toast(@StringRes int id) {
        toast(getString(id));
    }

    /** Shows a short toast; may be called from any thread. */
    public void toast(CharSequence text) {
        // Null or empty text is ignored, so callers can pass a missing message as it is.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // runOnUiThread runs the code at once on the UI thread and posts it from any other, and
        // the application context lets a background caller show the toast.
        runOnUiThread(() -> Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show());
    }

    public void showDialog() {
        showDialog(null);
    }

    /** Shows the loading dialog with this text (none if null). */
    public void showDialog(String message) {
        // A finishing or destroyed page gets no dialog and no count increase.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Two requests that start raise the count to 2, and the dialog stays until both have
        // ended.
        dialogCount++;
        // Built once, lazily, from views made in code, and reused by later calls.
        if (loadingDialog == null) {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            LinearLayout content = new LinearLayout(this);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            content.setPadding(padding, padding, padding, padding);
            // ARGB colours: 0xCC is about 80% opacity on black, and 0xFFFFFFFF below is opaque
            // white.
            content.setBackgroundColor(0xCC000000);
            content.addView(new ProgressBar(this));
            loadingText = new TextView(this);
            loadingText.setTextColor(0xFFFFFFFF);
            content.addView(loadingText);
            // Not cancelable, so the back key cannot close it while a request runs.
            loadingDialog = new BaseDialog.Builder<>(this)
                    .setContentView(content)
                    .setCancelable(false)
                    .create();
        }
        loadingText.setText(message);
        // A null or empty message hides the text line and leaves only the spinner.
        loadingText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        // A nested call only updates the text of the dialog already shown.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideDialog() {
        // The guard keeps the count at 0 or above when hideDialog runs more often than showDialog,
        // for example after a start that was skipped on a finishing page.
        if (dialogCount > 0) {
            dialogCount--;
        }
        // The dialog is hidden only when the count reaches 0. On a finishing page it is left for
        // onDestroy to dismiss.
        if (dialogCount == 0 && loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onStart(Call call) {
        // Every request start raises the dialog count, and onEnd lowers it again.
        showDialog();
    }

    @Override
    public void onSucceed(Object result) {
    }

    @Override
    public void onFail(Exception e) {
        // Shows the exception's message. A null message shows nothing, because toast ignores empty
        // text.
        toast(e.getMessage());
    }

    @Override
    public void onEnd(Call call) {
        hideDialog();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, and the field is cleared so the
        // page drops its reference.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        super.onDestroy();
    }
}
