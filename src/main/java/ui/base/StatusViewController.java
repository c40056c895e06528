/*
 * Lets a page supply its StatusLayout, while the default methods show a hint in place of the
 * content or hide it. A null layout makes every call do nothing.
 */
package ui.base;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import com.sytenia.metawp.widget.StatusLayout;

/**
 * For pages with a {@link StatusLayout}: show a status over the content or hide it.
 */
public interface StatusViewController {

    StatusLayout getStatusLayout();

    /** Content loaded: hides the status. */
    default void showComplete() {
        StatusLayout layout = getStatusLayout();
        // hide runs only while the layout is showing, so repeated calls are harmless.
        if (layout != null && layout.isShow()) {
            layout.hide();
        }
    }

    /** Hides the status (same as showComplete, before a new load). */
    default void hideStatus() {
        showComplete();
    }

    /** Shows a text in the given colour instead of the content (e.g. no results). */
    default void showEmptyText(@StringRes int strRes, @ColorInt int color) {
        StatusLayout layout = getStatusLayout();
        if (layout == null) {
            return;
        }
        layout.show();
        // Clears any icon a previous status left behind, so only the hint text shows.
        layout.setIcon(null);
        layout.setHint(strRes);
        layout.setHintColor(color);
    }
}
