/*
 * A FrameLayout that holds page content and can lay a full-size status panel, an icon above a
 * hint, on top of it. show builds the panel on its first call and attaches it as the topmost
 * child. hide only sets the panel to GONE, so it stays attached and is reused by the next show.
 * The icon and hint setters act only after show has built the panel; calls made before that are
 * dropped, so call show first and set the icon and hint afterwards.
 */
package com.sytenia.metawp.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

/**
 * Wraps a page's content and can lay a status over it (an icon and a hint, e.g. "nothing
 * found"). The status view is made the first time it is shown.
 */
public class StatusLayout extends FrameLayout {

    private LinearLayout statusView;
    private ImageView iconView;
    private TextView hintView;

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {
        if (statusView == null) {
            statusView = new LinearLayout(getContext());
            statusView.setOrientation(LinearLayout.VERTICAL);
            statusView.setGravity(Gravity.CENTER);
            // A clickable panel consumes taps, so touches on the status never reach the content
            // underneath.
            statusView.setClickable(true);
            iconView = new ImageView(getContext());
            hintView = new TextView(getContext());
            hintView.setGravity(Gravity.CENTER);
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            statusView.addView(iconView);
            statusView.addView(hintView);
        }
        // The panel is added only when it has no parent. Repeated calls to show never add it
        // twice, and it is added again if something removed it.
        if (statusView.getParent() == null) {
            addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Moves the panel above any content children that were added after it. Without this, later
        // children would draw over the status.
        statusView.bringToFront();
        statusView.setVisibility(VISIBLE);
    }

    public void hide() {
        if (statusView != null) {
            statusView.setVisibility(GONE);
        }
    }

    public boolean isShow() {
        // Returns false before the first show, because the panel does not exist yet.
        return statusView != null && statusView.getVisibility() == VISIBLE;
    }

    public void setIcon(Drawable drawable) {
        if (iconView != null) {
            iconView.setImageDrawable(drawable);
            // A null drawable hides the icon view, so the hint is centred on its own.
            iconView.setVisibility(drawable == null ? GONE : VISIBLE);
        }
    }

    public void setHint(@StringRes int id) {
        setHint(getResources().getString(id));
    }

    public void setHint(CharSequence text) {
        if (hintView != null) {
            hintView.setText(text);
        }
    }

    public void setHintColor(@ColorInt int color) {
        if (hintView != null) {
            hintView.setTextColor(color);
        }
    }
}
