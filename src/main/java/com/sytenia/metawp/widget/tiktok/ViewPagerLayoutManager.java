/*
 * A LinearLayoutManager that, together with a PagerSnapHelper, makes a RecyclerView stop on whole
 * pages and reports page events to a PageChangeListener. The first attach to a RecyclerView hooks
 * up the snap helper and a child attach listener. The scroll overrides record each scroll step's
 * delta in drift, which the detach callback uses to tell the listener which way a page left. When
 * scrolling goes idle, the snapped view's position is reported as selected. The listener can be
 * set at any time; events that happen before it is set are dropped.
 */
package com.sytenia.metawp.widget.tiktok;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import common.app.core.widget.pager.PageChangeListener;

/**
 * 抖音式整页滑动：每次停在一整页上，并回调翻页事件
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private PageChangeListener pageListener;
    private RecyclerView recyclerView;
    /** 最近一次滑动的位移，正数表示向下一页 */
    private int drift;

    private final RecyclerView.OnChildAttachStateChangeListener attachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    // Fires whenever a child attaches while it is the only child, such as the
                    // first page laid into an empty list.
                    if (pageListener != null && getChildCount() == 1) {
                        pageListener.onPageInit();
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                    if (pageListener != null) {
                        // Passes true when the latest step moved toward the next page or did not
                        // move. For example, a last dy of 40 gives true and a last dy of -40 gives
                        // false.
                        pageListener.onPageRelease(drift >= 0, getPosition(view));
                    }
                }
            };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setPageListener(PageChangeListener listener) {
        pageListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Attaching again to the same RecyclerView changes nothing, so the snap helper and the
        // child listener are never registered twice on it.
        if (recyclerView != view) {
            recyclerView = view;
            snapHelper.attachToRecyclerView(view);
            view.addOnChildAttachStateChangeListener(attachListener);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE || pageListener == null) {
            return;
        }
        // Null when there is no child to snap to, such as in an empty list. Nothing is reported in
        // that case.
        View snapView = snapHelper.findSnapView(this);
        if (snapView == null) {
            return;
        }
        int position = getPosition(snapView);
        // The second argument marks the last item. With 10 items, a page at position 9 passes
        // true.
        pageListener.onPageSelected(position, position == getItemCount() - 1);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Keeps only the latest step's delta, not the total for the gesture. Only the method for
        // the current orientation is called, so one field serves both directions.
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
}
