/*
 * Stand-in for the SettingBar widget (com.hjq.widget, not served): a settings row with a text on
 * the left and one on the right; child views from XML (a switch, say) lie on top of the row.
 * XML: app:bar_leftText, app:bar_rightText. Written from the app's callers. See README, "Stand-ins".
 */
package com.hjq.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sytenia.metawp.R;

public class SettingBar extends FrameLayout {

    private final TextView mLeftView;
    private final TextView mRightView;

    public SettingBar(Context context) {
        this(context, null);
    }

    public SettingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        mLeftView = new TextView(context);
        mLeftView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        mLeftView.setTextColor(Color.BLACK);
        mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mLeftView.setPadding(padding, padding, padding, padding);
        mRightView = new TextView(context);
        mRightView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        mRightView.setTextColor(Color.GRAY);
        mRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRightView.setPadding(padding, padding, padding, padding);

        // Only the two text attributes are read, and colors and sizes are fixed; the library's
        // SettingBar also reads attributes for text colors, sizes, icons and its divider line.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingBar, defStyleAttr, 0);
        mLeftView.setText(array.getText(R.styleable.SettingBar_bar_leftText));
        mRightView.setText(array.getText(R.styleable.SettingBar_bar_rightText));
        array.recycle();

        addView(mLeftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        addView(mRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public SettingBar setLeftText(CharSequence text) {
        mLeftView.setText(text);
        return this;
    }
}
