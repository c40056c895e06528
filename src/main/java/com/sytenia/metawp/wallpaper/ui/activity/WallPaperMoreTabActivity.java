/*
 * Lets the user pick and arrange the wallpaper categories shown for dynamic (type 1000) or static
 * wallpapers, and keeps the choice in MMKV. initData reads the full category list, the saved
 * selection and the default selected name, parses them with Gson, and builds two grids: a selected
 * grid that can be dragged to reorder and an all-categories grid holding the rest. In edit mode,
 * taps move categories between the grids; outside edit mode, a tap on a selected category picks it
 * and closes the page. saveCategories writes the selected grid's data and posts a
 * WallpaperSelection event only when its JSON differs from what was loaded.
 */
package com.sytenia.metawp.wallpaper.ui.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.metawp.R;
import com.sytenia.metawp.app.AppActivity;
import com.sytenia.metawp.wallpaper.config.CategoryDecoration;
import com.sytenia.metawp.wallpaper.ui.adapter.CategoryAdapter;
import com.sytenia.wallpaper.config.CategoryTouchHelperCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.info.util.display.ScreenUtils;
import app.analytics.WallpaperSelection;
import app.analytics.NamedWallpaper;
import wallpaper.model.SortItem;
import com.common.util.StringUtils;
import org.greenrobot.eventbus.EventBus;
import util.logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 壁纸显示类型的二标签页（带编辑）
 */
public class WallPaperMoreTabActivity extends AppActivity {

    /**
     * Intent extra key for the wallpaper type; 1000 selects the dynamic storage keys, any other
     * value the static ones.
     */
    public static final String wallpaperTypeExtra = "WALLPAPER_TYPE";

    private int wallpaperType;
    /**
     * Selection JSON as read at startup, or the full list when none was saved; saveCategories
     * compares against this value to detect a change.
     */
    private String selectedCategoriesJson;
    /**
     * Startup selection as parsed; a tap outside edit mode matches names against this list, not
     * against the grid's current contents.
     */
    private List<SortItem> categories;

    private ConstraintLayout allCategoriesLayout;

    // 编辑模式
    private boolean editMode = false;
    private AppCompatTextView editModeText, noSelectedText;

    private RecyclerView allRecycler, selectedRecycler;

    private CategoryAdapter allAdapter, selectedAdapter;
    /**
     * Holds both full category lists, both saved selections and both default selected names, each
     * under its own key.
     */
    private final MMKV storage = MMKV.mmkvWithID("multiple_resource_sort");

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_tab_component;
    }

    @Override
    public void initView() {
        editModeText = findViewById(R.id.edit_mode);
        noSelectedText = findViewById(R.id.no_selected_categories);
        selectedRecycler = findViewById(R.id.rv_my_selected_categories);
        allRecycler = findViewById(R.id.rv_all_categories);
        allCategoriesLayout = findViewById(R.id.cl_all_categories);
    }

    @Override
    public void initData() {
        noSelectedText.setText(R.string.str_all_categories);
        setOnClickListener(R.id.edit_mode);

        // 1000 表示动态壁纸，其他为静态壁纸
        wallpaperType = getIntent().getIntExtra(wallpaperTypeExtra, 1000);

        // 获取全部的分类标签
        String allCategoriesJson;
        String defaultSelectedItem;

        // Picks one of two key sets: the full list, the saved selection and the default selected
        // name for dynamic or static wallpapers.
        if (wallpaperType == 1000) {
            allCategoriesJson = storage.getString("dynamicWallpaper", "");
            selectedCategoriesJson = storage.getString("dynamic_wallpaper_categories_selected_list", "");
            defaultSelectedItem = storage.getString("dynamic_wallpaper_selected", "");
        } else {
            allCategoriesJson = storage.getString("staticWallpaper", "");
            selectedCategoriesJson = storage.getString("static_wallpaper_categories_selected_list", "");
            defaultSelectedItem = storage.getString("static_wallpaper_selected", "");
        }

        // 分类还没有加载时按空列表处理
        if (StringUtils.isEmpty(allCategoriesJson)) {
            // An empty string would give Gson nothing to parse, so the missing list becomes a JSON
            // empty array and parses to an empty list.
            allCategoriesJson = "[]";
        }

        // 默认的标签是全部
        if (StringUtils.isEmpty(selectedCategoriesJson)) {
            // With no saved selection, every category starts selected; for example, with [A, B, C]
            // loaded, both lists hold all three and the all-categories grid ends up empty.
            selectedCategoriesJson = allCategoriesJson;
        }

        Logger.debug("Tag", "原来用户选择的数据为--" + selectedCategoriesJson);

        categories = new Gson().fromJson(
                selectedCategoriesJson, new TypeToken<List<SortItem>>() {
                }.getType());

        // A separate list object, so changes made through it leave categories as it was parsed at
        // startup.
        List<SortItem> selectedCategories = new ArrayList<>(categories);
        List<SortItem> allCategories = new Gson().fromJson(
                allCategoriesJson, new TypeToken<List<SortItem>>() {
                }.getType());

        allAdapter = new CategoryAdapter(this, 0, null, allCategories);
        selectedAdapter = new CategoryAdapter(this, 1, defaultSelectedItem,
                selectedCategories);

        // The drag callback is built on the selected adapter and attached only to the selected
        // grid, so only selected categories can be reordered.
        ItemTouchHelper.Callback callback = new CategoryTouchHelperCallback<>(
                selectedAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(selectedRecycler);

        setupSelectedCategories(selectedCategories, wallpaperType);
        setupAllCategories(allCategories, selectedCategories, wallpaperType);
    }

    /**
     * 设置已经选中的分类标签
     *
     * @param selectedCategories 已经选中的分类标签列表
     * @param type               当前标签类型
     */
    private void setupSelectedCategories(List<SortItem> selectedCategories, final int type) {
        // Both the click handler and the adapter are set only when a selection list exists.
        if (selectedCategories != null) {
            selectedAdapter.setOnItemClickListener(
                    (recyclerView, itemView, position) -> onSelectedCategoryClick(type, recyclerView, itemView, position));
            selectedRecycler.setAdapter(selectedAdapter);

            CategoryDecoration categoryDecoration = new CategoryDecoration(4, ScreenUtils.dpToPx(16.0F),
                    true);
            selectedRecycler.addItemDecoration(categoryDecoration);
        }
    }

    /**
     * 设置全部的分类标签
     *
     * @param allCategories      全部分类列表
     * @param selectedCategories 已经选中的分类标签列表
     * @param type               当前标签类型
     */
    private void setupAllCategories(List<SortItem> allCategories, List<SortItem> selectedCategories, final int type) {
        if (allCategories != null) {
            Logger.debug("Tag", "allCategories 数量为：" + allCategories.size());
            Logger.debug("Tag", "selectedCategories 数量为：" + selectedCategories.size());

            // Removes each selected category from the full list by SortItem equality; for example,
            // all [A, B, C, D] with selected [B, D] leaves [A, C].
            allCategories.removeAll(selectedCategories);

            Logger.debug("Tag", "allCategories 去除数量为：" + allCategories.size());

            // 所有的类型标签的适配器
            allAdapter.setOnItemClickListener((recyclerView, itemView, position) -> onAllCategoryClick(allCategories, recyclerView, itemView, position));
            allRecycler.setAdapter(allAdapter);

            CategoryDecoration categoryDecoration = new CategoryDecoration(4, ScreenUtils.dpToPx(16.0F),
                    true);
            allRecycler.addItemDecoration(categoryDecoration);

            // With nothing left to add, the whole section is hidden; INVISIBLE keeps its space in
            // the layout.
            if (allCategories.isEmpty()) {
                allCategoriesLayout.setVisibility(View.INVISIBLE);
                allRecycler.setVisibility(View.INVISIBLE);
            } else {
                if (allCategoriesLayout.getVisibility() != View.VISIBLE)
                    allCategoriesLayout.setVisibility(View.VISIBLE);
                if (allRecycler.getVisibility() != View.VISIBLE)
                    allRecycler.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Moves the tapped category into the selected grid; there is no edit-mode check, so this works
     * in either mode. The emptiness test reads the list captured in setupAllCategories.
     */
    private void onAllCategoryClick(List<SortItem> allCategories, RecyclerView recyclerView, View itemView, int position) {
        // 点击所有分类中的标签，添加到选中列表
        SortItem sortItem = allAdapter.getItem(position);

        allAdapter.removeItem(position);
        selectedAdapter.addItem(sortItem);

        if (allCategories.isEmpty()) {
            allCategoriesLayout.setVisibility(View.INVISIBLE);
            allRecycler.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * In edit mode, moves the category back to the all-categories grid. Otherwise, it switches to
     * the category and closes the page: a name already in the startup list is saved and announced
     * with NamedWallpaper; a newly added one is stored as the default selected name.
     */
    private void onSelectedCategoryClick(int type, RecyclerView recyclerView, View itemView, int position) {
        SortItem sortItem = selectedAdapter.getItem(position);

        // 处于编辑模式的状态
        if (editMode) {
            // At least one category must stay selected: with one left, the tap only shows a toast.
            if (selectedAdapter.getCount() <= 1) {
                toast(R.string.categoty_clear_tips);
                return;
            }

            // The section may have been hidden when it emptied, so it is shown again before an
            // item goes back into it.
            if (allCategoriesLayout.getVisibility() != View.VISIBLE)
                allCategoriesLayout.setVisibility(View.VISIBLE);
            if (allRecycler.getVisibility() != View.VISIBLE)
                allRecycler.setVisibility(View.VISIBLE);
            allAdapter.addItem(sortItem);
            selectedAdapter.removeItem(position);
        } else {
            Logger.debug("Tag", "刷新数据 类型为 " + type);

            if (categories != null && !categories.isEmpty()) {
                for (SortItem item : categories) {
                    // Matches by name only, so a SortItem with the same name but other fields
                    // still counts as present.
                    if (item.getName().contentEquals(sortItem.getName())) {
                        Logger.debug("Tag", "原分类列表有当前分类，直接切换");

                        // Categories added in this visit are saved first, so the pager has them
                        // when it switches.
                        saveCategories();
                        EventBus.getDefault().post(new NamedWallpaper(sortItem.getName(), type));
                        finish();

                        return;
                    }
                }

                Logger.debug("Tag", "原分类列表  没有当前分类，需要添加切换");

                // Type 1000 writes the dynamic default key; every other type writes the static
                // one.
                if (type == 1000) {
                    Logger.debug("Tag", "保存选择的动态分类  -- " + sortItem.getName());
                    storage.encode("dynamic_wallpaper_selected", sortItem.getName());
                } else {
                    Logger.debug("Tag", "保存选择的静态分类  -- " + sortItem.getName());
                    storage.encode("static_wallpaper_selected", sortItem.getName());
                }

                saveCategories();
            }

            // Also reached when the startup list is null or empty; in that case nothing is saved
            // before the page closes.
            finish();
        }
    }

    /**
     * Leaving by back saves any changes made in this visit.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        saveCategories();
    }

    /**
     * Serializes the selected grid's current data, including its order, and stores it under the
     * key for this wallpaper type.
     */
    private void saveCategories() {
        String newSelectedCategoriesJson = new Gson().toJson(
                selectedAdapter.getData());

        Logger.debug("Tag", "保存之前选择的标签 = " + selectedCategoriesJson);
        Logger.debug("Tag", "当前选择的标签 = " + newSelectedCategoriesJson);

        // Compares JSON strings, so a reorder alone counts as a change: [A, B] becomes [B, A] and
        // is written. selectedCategoriesJson is not updated here, so each later call in this visit
        // compares against the startup JSON again.
        if (!StringUtils.isEqual(selectedCategoriesJson, newSelectedCategoriesJson)) {
            if (wallpaperType == 1000) {
                Logger.debug("Tag", "保存选择的标签 = " + newSelectedCategoriesJson);
                storage.encode("dynamic_wallpaper_categories_selected_list",
                        newSelectedCategoriesJson);
            } else {
                storage.encode("static_wallpaper_categories_selected_list", newSelectedCategoriesJson);
            }

            // 分类列表不同的情况下，才需要更新
            EventBus.getDefault().post(new WallpaperSelection(wallpaperType));
        }
    }

    /**
     * The edit_mode text toggles between editing and done; leaving edit mode saves right away, and
     * the adapter is told the new mode either way.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.edit_mode) {
            editMode = !editMode;
            if (editMode) {
                editModeText.setText(getString(R.string.common_step_complete));
            } else {
                saveCategories();
                editModeText.setText(getString(R.string.str_edit));
            }

            selectedAdapter.setEditMode(editMode);
        }
    }

    /**
     * The right title-bar button saves and closes, whether or not edit mode is still on.
     */
    @Override
    public void onRightClick(View view) {
        // 完成，返回上一个页面
        super.onRightClick(view);
        saveCategories();
        finish();
    }
}
