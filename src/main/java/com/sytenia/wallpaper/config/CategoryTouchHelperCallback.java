/*
 * An ItemTouchHelper callback that lets a long-press drag reorder the chosen categories. The
 * allowed drag directions depend on the layout manager, and swiping is turned off. Each time the
 * dragged item passes over another one, the two binding positions are handed to the adapter's
 * onItemMove, which performs the reorder.
 */
package com.sytenia.wallpaper.config;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.DragAndDropAdapter;

/**
 * 已选分类的拖动排序：长按拖动一个标签，松手处即新位置（不支持滑动删除）。
 */
public class CategoryTouchHelperCallback<T> extends ItemTouchHelper.Callback {

    private final DragAndDropAdapter<T> adapter;

    public CategoryTouchHelperCallback(DragAndDropAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // A grid can move items sideways across columns, so it allows all four directions. Any
        // other layout manager allows only up and down.
        int dragFlags = recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Swipe flags are 0, so onSwiped is never called and is left empty.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // The adapter's result tells ItemTouchHelper whether the move took place. For example,
        // dragging the item at position 2 over position 1 calls onItemMove(2, 1).
        return adapter.onItemMove(viewHolder.getBindingAdapterPosition(), target.getBindingAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }
}
