/*
 * Stand-in for the SwitchButton widget (com.hjq.widget, not served): a plain switch drawn as a
 * rounded track with a round thumb; a tap toggles it. Written from the app's callers. See README,
 * "Stand-ins".
 */
package com.hjq.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;

public class SwitchButton extends View {

    /** Called when the checked state changes, by a tap or by setChecked. */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton button, boolean checked);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;
    @ColorInt
    private int mPrimaryColor = Color.parseColor("#51D367");
    @ColorInt
    private int mPrimaryDarkColor = Color.parseColor("#3BB24E");
    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(dp(51), widthMeasureSpec);
        int height = resolveSize(dp(31), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float radius = height / 2f;
        // track
        mRect.set(left, top, left + width, top + height);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mChecked ? mPrimaryColor : Color.parseColor("#E5E5E5"));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        if (mChecked) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1));
            mPaint.setColor(mPrimaryDarkColor);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
        }
        // thumb
        float inset = dp(2);
        float thumbRadius = radius - inset;
        float cx = mChecked ? left + width - radius : left + radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, thumbRadius, mPaint);
    }

    @Override
    public boolean performClick() {
        setChecked(!mChecked);
        return super.performClick();
    }

    public void setChecked(boolean checked) {
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        // The new state is drawn at once, unlike the library's SwitchButton, which slides the
        // thumb across with an animation.
        invalidate();
        if (mListener != null) {
            mListener.onCheckedChanged(this, checked);
        }
    }

    public boolean isChecked() {
        return mChecked;
    }

    /** Track colour when checked, and the colour of its outline. */
    public void setColor(@ColorInt int primaryColor, @ColorInt int primaryDarkColor) {
        mPrimaryColor = primaryColor;
        mPrimaryDarkColor = primaryDarkColor;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
