/*
 * Pages a ViewPager through views the caller has already built. The adapter keeps a reference to
 * the caller's list, instantiateItem moves the view at a position into the pager, and destroyItem
 * detaches it again, so each view object is its own page key.
 */
package com.sytenia.metawp.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 轮播页适配器：每页是调用方给的一个 View。
 * 持有调用方的列表本身，调用方往列表里加页后 notifyDataSetChanged 即可显示新页。
 */
public class AdPagerAdapter extends PagerAdapter {

    private final List<View> views;

    public AdPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent.
        ViewParent parent = view.getParent();
        // Detaching from any earlier parent first matters because addView throws when the child
        // still has a parent, for example when the pager re-creates a page.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view returned by instantiateItem, so removing it undoes the addView
        // done there.
        container.removeView((View) object);
    }
}
