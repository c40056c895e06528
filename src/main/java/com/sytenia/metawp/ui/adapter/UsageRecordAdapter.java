/*
 * Shows UsageRecord entries as rows with an icon and a label. The icon value is passed to
 * ImageLoader and the label is set as text, in list order. All data comes from the items set on
 * the adapter.
 */
package com.sytenia.metawp.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sytenia.metawp.R;
import com.hjq.base.AppAdapter;
import com.hjq.base.BaseAdapter;

import lib.base.app.data.image.ImageLoader;
import common.base.app.usage.entity.UsageRecord;

/**
 * Declared final, so this adapter cannot be subclassed.
 */
public final class UsageRecordAdapter extends AppAdapter<UsageRecord> {

    public UsageRecordAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public UsageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UsageViewHolder();
    }

    public final class UsageViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
        private final ImageView iconView;
        private final TextView labelView;

        private UsageViewHolder() {
            super(R.layout.item_app_list);

            iconView = findViewById(R.id.iv_icon);
            labelView = findViewById(R.id.tv_label);
        }

        @Override
        public void onBindView(int position) {
            UsageRecord item = getItem(position);
            // Whatever value getIcon returns goes straight to ImageLoader, which loads it into the
            // row's icon.
            ImageLoader.with(UsageRecordAdapter.this.getContext()).load(item.getIcon()).into(iconView);
            labelView.setText(item.getLabel());
        }
    }
}
