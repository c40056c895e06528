package com.sytenia.metawp.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.sytenia.metawp.R;
import com.sytenia.metawp.app.AppActivity;

/** A plain page holding one MineFragment, for tests (HomeActivity is not needed to show it). */
public class MineHostActivity extends AppActivity {

    MineFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {
        FrameLayout root = new FrameLayout(this);
        root.setId(View.generateViewId());
        setContentView(root);
        fragment = MineFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commitNow();
    }

    @Override
    protected void initData() {
    }
}
