/*
 * Shows SelectorStyle items as image cells. Each item carries a normal and a checked drawable
 * resource id. On bind, the holder picks one by the checked flag and loads it through ImageLoader.
 * To change a cell's look, callers flip the item's flag and rebind.
 */
package com.sytenia.metawp.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.sytenia.metawp.R;
import com.hjq.base.AppAdapter;
import com.hjq.base.BaseAdapter;

import lib.base.app.data.image.ImageLoader;
import wallpaper.model.SelectorStyle;

public class AIT2ISizeAdapter extends AppAdapter<SelectorStyle> {

    public AIT2ISizeAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SizeViewHolder();
    }

    public final class SizeViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
        private final ImageView imageView;

        private SizeViewHolder() {
            super(R.layout.item_size);

            this.imageView = findViewById(R.id.iv_size);
        }

        @Override
        public void onBindView(int position) {
            Context context = AIT2ISizeAdapter.this.getContext();
            SelectorStyle item = getItem(position);
            boolean checked = item.isChecked();
            int normalResId = item.getNormalResId();
            int checkedResId = item.getCheckedResId();
            // Picks the checked resource when selected, otherwise the normal one; a cell whose
            // flag changes shows the new image only after a rebind.
            int resId = checked ? checkedResId : normalResId;
            ImageLoader.with(context).load(resId).into(imageView);
        }
    }
}
