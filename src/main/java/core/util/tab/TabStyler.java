/*
 * Styles a TabLayout tab by replacing its label with a new centered, single-line TextView that
 * copies the tab's text. The color, size in sp and weight are taken as given. Each call builds a
 * new view, so calling it again on every selection is fine. The caller undoes the style by setting
 * the custom view back to null.
 */
package core.util.tab;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout 选中项样式：用一个自定义 TextView 显示标签文字（颜色、字号、粗细），
 * 取消选中时调用方 tab.setCustomView(null) 恢复默认样式。
 */
public final class TabStyler {

    private TabStyler() {
    }

    public static void applyTabStyle(Context context, TabLayout.Tab tab, int color, int textSizeSp, boolean bold) {
        if (context == null || tab == null) {
            return;
        }
        TextView textView = new TextView(context);
        // The text is copied once; changing the tab's text later does not update this view.
        textView.setText(tab.getText());
        textView.setTextColor(color);
        // The size is read as sp, so it follows the user's font scale setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        textView.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        tab.setCustomView(textView);
    }
}
