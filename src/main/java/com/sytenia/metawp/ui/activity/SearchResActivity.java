/*
 * Runs a wallpaper search screen with a single pager page, dynamic or static, chosen by
 * EXTRA_SEARCH_TYPE. A keyword is searched when it is submitted from the keyboard or when a
 * history record is tapped: either way a SearchQuery is posted on the default EventBus and the
 * keyword moves to the front of the history. The history is stored as a JSON list of strings under
 * "search_wallpaper_records" in CacheUtils and is capped at MAX_RECORDS. Edits change the
 * adapter's own list in place; saveAndRefresh then stores a copy and redraws the list. When the
 * input gains focus while the history panel is hidden, the history is reloaded from the cache.
 */
package com.sytenia.metawp.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sytenia.metawp.R;
import com.sytenia.metawp.app.AppFragment;
import com.sytenia.metawp.ui.adapter.SearchRecordsAdapter;
import com.sytenia.metawp.wallpaper.ui.fragment.SearchDynamicWallpaperFragment;
import com.sytenia.metawp.wallpaper.ui.fragment.SearchStaticWallpaperFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.base.BaseAdapter;
import com.hjq.base.FragmentPagerAdapter;

import app.analytics.SearchQuery;
import com.common.util.ListUtils;
import com.common.util.StringUtils;
import common.app.util.ViewAnimator;
import core.util.cache.CacheUtils;
import core.util.tab.TabStyler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public final class SearchResActivity extends BatchToCreateIconsActivity implements TabLayout.OnTabSelectedListener,
        View.OnFocusChangeListener, BaseAdapter.OnItemClickListener, BaseAdapter.OnChildClickListener {

    /**
     * 动态
     */
    public static final int TYPE_DYNAMIC = 1;
    /**
     * Any extra value other than TYPE_DYNAMIC leads initView to the static fragment.
     */
    public static final int TYPE_STATIC = 2;

    /**
     * 搜索的类型
     */
    public static final String EXTRA_SEARCH_TYPE = "type_search";

    private ViewPager viewPager;

    private EditText searchInput;

    private TabLayout tabLayout;

    private FragmentPagerAdapter<AppFragment<?>> pagerAdapter;

    /**
     * 最大的存储记录数量
     */
    private static final int MAX_RECORDS = 10;

    private RecyclerView recordsList;
    private SearchRecordsAdapter recordsAdapter;
    private ViewGroup recordsContainer;

    private int searchType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_wallpaper;
    }

    @Override
    public void initView() {
        recordsList = findViewById(R.id.rv_search_records);
        recordsContainer = findViewById(R.id.rl_search_records);
        viewPager = findViewById(R.id.vp_search_icon);
        pagerAdapter = new FragmentPagerAdapter<>(getSupportFragmentManager());
        // A missing extra defaults to TYPE_DYNAMIC.
        searchType = getIntent().getIntExtra(EXTRA_SEARCH_TYPE, TYPE_DYNAMIC);
        if (searchType == TYPE_DYNAMIC) {
            pagerAdapter.addFragment(SearchDynamicWallpaperFragment.newInstance(), getString(R.string.wallpaper_dynamic));
        } else {
            pagerAdapter.addFragment(SearchStaticWallpaperFragment.newInstance(), getString(R.string.wallpaper_static));
        }
        viewPager.setAdapter(pagerAdapter);

        tabLayout = findViewById(R.id.tl_search_icon);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        // Only one fragment is added above, so the count here is 1 and the tab bar is hidden. The
        // scrollable and fixed branches apply only when more than one page is added.
        int count = pagerAdapter.getCount();
        if (count <= 1) {
            tabLayout.setVisibility(View.GONE);
        } else if (count > 4) {
            // 设置成滚动模式
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            // 设置成固定模式
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        searchInput = findViewById(R.id.et_search_voice);
        searchInput.setOnFocusChangeListener(this);
        searchInput.requestFocus();
        // Only IME_ACTION_SEARCH is handled. Input that is empty after trimming shows a toast and
        // takes focus again 500 ms later. Returning false lets the default editor action handling
        // run as well.
        searchInput.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String content = view.getText().toString().trim();
                if (StringUtils.isEmpty(content)) {
                    toast(R.string.enter_keywords_to_search_for_wallpaper);
                    postDelayed(this::focusSearchInput, 500);
                } else {
                    // 隐藏软键盘
                    hideKeyboard(getCurrentFocus());
                    // 清除焦点
                    searchInput.clearFocus();
                    EventBus.getDefault().post(new SearchQuery(content));
                    // Relies on recordsAdapter, which showRecords creates from initData, being set
                    // before any search is submitted.
                    addRecord(recordsAdapter.getData(), content);
                    hideRecords();
                }
            }
            return false;
        });
        setOnClickListener(R.id.tv_search_cancel, R.id.iv_clear_records);

    }

    private void focusSearchInput() {
        // 让搜索输入框获取焦点
        searchInput.requestFocus();
    }

    @Override
    public void initData() {
        showRecords();
    }

    /**
     * Rebuilds a new adapter from the cache on every call, replacing the previous one. Gson parses
     * the JSON array into a fresh ArrayList, and addRecord and the click handlers then edit that
     * list in place.
     */
    public void showRecords() {
        recordsContainer.setVisibility(View.VISIBLE);
        ViewAnimator.show(recordsContainer, 360, null);
        String json = CacheUtils.get(getContext(), "search_wallpaper_records", "[]");
        Gson gson = new Gson();
        List<String> list = gson.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        recordsAdapter = new SearchRecordsAdapter(getContext());
        recordsAdapter.clearData();
        recordsAdapter.setData(list);
        recordsAdapter.setOnItemClickListener(this);
        recordsAdapter.setOnChildClickListener(R.id.iv_clear_keyword, this);
        recordsList.setAdapter(recordsAdapter);
    }

    public void hideRecords() {
        ViewAnimator.hide(recordsContainer, 0);
    }

    /**
     * 往记录里面添加新的内容
     */
    private void addRecord(  List<String> result,   String content) {
        // Keeps the keywords unique and newest-first. For example, with ["a","b","c"] and "b", the
        // existing "b" is removed and reinserted at the front, giving ["b","a","c"]. When a full
        // list of 10 does not contain the keyword, index 9 is dropped and the size stays at 10.
        // remove(content) uses the Object overload, while remove(MAX_RECORDS - 1) uses the index
        // overload.
        if (null == result) {
            return;
        }
        // 当前列表存在相同关键字，将其突出到最前
        if (result.contains(content)) {
            result.remove(content);
        } else if (result.size() >= MAX_RECORDS) {
            // 当数据条数超过阈值时，清空最后一项数据
            result.remove(MAX_RECORDS - 1);
        }
        result.add(0, content);
        saveAndRefresh(result);
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        List<String> list = recordsAdapter.getData();
        if (ListUtils.isEmpty(list)) {
            return;
        }
        // Guards against positions that are out of range for the current list.
        if (ListUtils.isValidIndex(position, list.size())) {
            String keyword = list.get(position);
            searchInput.setText(keyword);
            searchInput.setSelection(keyword.length());

            // 隐藏软键盘
            hideKeyboard(getCurrentFocus());

            // 清除焦点
            searchInput.clearFocus();

            EventBus.getDefault().post(new SearchQuery(keyword));
            // Searching a record again moves it to the front.
            addRecord(list, keyword);
            hideRecords();
        }
    }

    @Override
    public void onChildClick(RecyclerView recyclerView, View childView, int position) {
        if (childView.getId() == R.id.iv_clear_keyword) {
            List<String> result = recordsAdapter.getData();
            if (ListUtils.isEmpty(result)) {
                return;
            }
            if (ListUtils.isValidIndex(position, result.size())) {
                // Removes the first string equal to the one at this position. Because addRecord
                // keeps the entries unique, that is the clicked row.
                result.remove(result.get(position));
                saveAndRefresh(result);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_search_cancel) {
            finish();
        } else if (view.getId() == R.id.iv_clear_records) {
            // 清除历史记录
            List<String> list = recordsAdapter.getData();
            if (ListUtils.isEmpty(list)) {
                return;
            }
            // 清空集合
            list.clear();
            // The list is cleared in place, so "[]" is saved and the adapter shows no rows.
            saveAndRefresh(list);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // activity 销毁的时候应该置空
        viewPager.setAdapter(null);
        // Detaches the tab bar from the pager before the listener is removed.
        tabLayout.setupWithViewPager(null);
        tabLayout.removeOnTabSelectedListener(this);
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The selected tab gets a custom view in the accent color at size 16; onTabUnselected
        // removes that view, so the tab returns to its default look.
        TabStyler.applyTabStyle(getApplicationContext(), tab,
                getResources().getColor(R.color.colorAccent), 16, false);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tab.setCustomView(null);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {}

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Acts only when focus is gained and the panel is hidden, so repeated focus changes do not
        // rebuild the adapter each time.
        if (!hasFocus) {
            return;
        }
        if (recordsContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        showRecords();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 先交给当前显示的 Fragment 处理按键
        if (pagerAdapter.getShowFragment().handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void saveAndRefresh(List<String> result) {
        // The cache write runs off the main thread, on a copy taken here, so later edits of the
        // list the adapter shows cannot reach it.
        List<String> records = new ArrayList<>(result);
        // Saving runs on a background thread, while notifyDataSetChanged runs straight away on the
        // calling thread, so the list redraws without waiting for the write.
        Executors.newCachedThreadPool().execute(() -> saveRecords("search_wallpaper_records", records));
        if (null != recordsAdapter) {
            recordsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Gson writes the raw list as a JSON array of strings, the format that showRecords reads back.
     */
    private void saveRecords(String key,   List records) {
        CacheUtils.put(getContext(), key, new Gson().toJson(records));
    }
}
