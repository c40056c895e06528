/*
 * Stand-in for the SubmitButton widget (com.hjq.widget, not served): a plain button that goes to a
 * "working" state when tapped (drawn faded) until the caller shows success or resets it. Written
 * from the app's callers. See README, "Stand-ins".
 */
package com.hjq.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class SubmitButton extends AppCompatButton {

    private static final int STATE_NONE = 0;
    private static final int STATE_PROGRESS = 1;
    private static final int STATE_SUCCEED = 2;

    private int mState = STATE_NONE;

    public SubmitButton(Context context) {
        super(context);
    }

    public SubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubmitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        if (mState == STATE_NONE) {
            showProgress();
        }
        return super.performClick();
    }

    public void showProgress() {
        mState = STATE_PROGRESS;
        // The button only fades, unlike the library's SubmitButton, which shrinks into a spinning
        // progress circle.
        setAlpha(0.6f);
    }

    public void showSucceed() {
        mState = STATE_SUCCEED;
        setAlpha(1f);
    }

    /** Back to the normal state, so the next tap works again. */
    public void reset() {
        mState = STATE_NONE;
        setAlpha(1f);
    }
}
