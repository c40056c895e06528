/*
 * Stand-in for the WrapRecyclerView widget (com.hjq.widget, not served): a RecyclerView that shows
 * footer views after the adapter's rows (a ConcatAdapter of the adapter and the footers). Written
 * from the app's callers. See README, "Stand-ins".
 */
package com.hjq.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class WrapRecyclerView extends RecyclerView {

    /** Bind and unbind of footer rows (for example to make them span the whole width). */
    public interface OnWrapHolderListener {
        void onBind(@NonNull RecyclerView.ViewHolder holder);

        void onUnbind(@NonNull RecyclerView.ViewHolder holder);
    }

    private final List<View> mFooterViews = new ArrayList<>();
    private final FooterAdapter mFooterAdapter = new FooterAdapter();
    private RecyclerView.Adapter<?> mRealAdapter;
    private OnWrapHolderListener mWrapHolderListener;

    public WrapRecyclerView(@NonNull Context context) {
        super(context);
    }

    public WrapRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        mRealAdapter = adapter;
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        ConcatAdapter.Config config = new ConcatAdapter.Config.Builder().setIsolateViewTypes(true).build();
        super.setAdapter(new ConcatAdapter(config, adapter, mFooterAdapter));
    }

    /** The adapter given to setAdapter (getAdapter returns the wrapping one). */
    public RecyclerView.Adapter<?> getRealAdapter() {
        return mRealAdapter;
    }

    public void setOnWrapHolderListener(OnWrapHolderListener listener) {
        mWrapHolderListener = listener;
    }

    public View addFooterView(@LayoutRes int id) {
        // Inflating into this RecyclerView needs its layout manager; without one a plain parent
        // gives the layout params, which the layout manager converts later.
        ViewGroup parent = getLayoutManager() != null ? this : new FrameLayout(getContext());
        View view = LayoutInflater.from(getContext()).inflate(id, parent, false);
        addFooterView(view);
        return view;
    }

    /**
     * Footers can only be added here; the library's WrapRecyclerView also takes header views and
     * can remove headers and footers again.
     */
    public void addFooterView(View view) {
        if (view == null || mFooterViews.contains(view)) {
            return;
        }
        mFooterViews.add(view);
        mFooterAdapter.notifyItemInserted(mFooterViews.size() - 1);
    }

    public int getFooterViewsCount() {
        return mFooterViews.size();
    }

    private final class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return mFooterViews.size();
        }

        /** Each footer is its own view type, so its one view is never bound to two holders. */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = mFooterViews.get(viewType);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (mWrapHolderListener != null) {
                mWrapHolderListener.onBind(holder);
            }
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            if (mWrapHolderListener != null) {
                mWrapHolderListener.onUnbind(holder);
            }
        }
    }
}
