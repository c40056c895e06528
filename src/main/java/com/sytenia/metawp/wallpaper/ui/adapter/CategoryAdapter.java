/*
 * Shows category names as list rows on a drag-and-drop base adapter, which holds the SortItem list
 * given at construction. The name equal to the selected category is drawn in the highlight color,
 * and all other names use the normal text color. The icon beside each name depends on the category
 * type. For type 1 it appears only while edit mode is on, and edit mode is switched through
 * setEditMode, which rebinds every row. For any other type the icon is always shown.
 */
package com.sytenia.metawp.wallpaper.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.sytenia.metawp.R;
import com.hjq.base.DragAndDropAdapter;

import wallpaper.model.SortItem;
import com.common.util.StringUtils;

import java.util.List;

/**
 * 标签适配器
 */
public class CategoryAdapter extends DragAndDropAdapter<SortItem> {
    /**
     * Only the value 1 is tested, and it ties the icon to edit mode.
     */
    private final int categoryType;
    private boolean editMode;

    /**
     * Fixed at construction, and nothing in this adapter changes it afterward.
     */
    private final String selectedCategory;

    public CategoryAdapter(@NonNull Context context, int categoryType,
                           String selectedCategory, List<SortItem> itemData) {
        super(context);
        this.categoryType = categoryType;
        this.selectedCategory = selectedCategory;
        setData(itemData);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryHolder();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Every row is rebound because each row's icon depends on this flag.
        notifyDataSetChanged();
    }

    public final class CategoryHolder extends ViewHolder {

        private final AppCompatTextView mTextView;
        private final ImageView mImageView;

        private CategoryHolder() {
            super(R.layout.item_category);
            mImageView = findViewById(R.id.iv_add);
            mTextView = findViewById(R.id.tv_category);
        }

        @Override
        public void onBindView(int position) {
            // A null item leaves the reused views as they were last bound.
            SortItem data = getItem(position);
            if (data == null) {
                return;
            }
            // An empty name is never the selected one: it shows empty, in the plain color.
            if (StringUtils.isNotEmpty(data.getName())) {
                if (StringUtils.isEqual(data.getName(), selectedCategory)) {
                    mTextView.setTextColor(getColor(R.color.colorSaleState));
                } else {
                    mTextView.setTextColor(getColor(R.color.textColor));
                }
                mTextView.setText(data.getName());

            } else {
                mTextView.setTextColor(getColor(R.color.textColor));
                mTextView.setText(data.getName());
            }
            // Both branches set the visibility, so a reused holder never keeps the icon state of
            // its previous row.
            if (CategoryAdapter.this.categoryType == 1) {
                if (editMode) {
                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.setRotation(45);
                } else {
                    mImageView.setVisibility(View.GONE);
                }
            } else {
                mImageView.setVisibility(View.VISIBLE);
            }

        }
    }

}
