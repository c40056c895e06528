/*
 * Stand-in for the app-extended template adapter DragAndDropAdapter (com.hjq.base, not served): an
 * AppAdapter whose rows can be reordered by an ItemTouchHelper callback. Written from the app's
 * callers. See README, "Stand-ins".
 */
package com.hjq.base;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

public abstract class DragAndDropAdapter<T> extends AppAdapter<T> {

    public DragAndDropAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * Moves the item at fromPosition to toPosition (called while a row is dragged); the others
     * shift by one. Returns false for a position outside the list.
     */
    public boolean onItemMove(int fromPosition, int toPosition) {
        List<T> data = getData();
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= data.size() || toPosition >= data.size()) {
            return false;
        }
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }
}
