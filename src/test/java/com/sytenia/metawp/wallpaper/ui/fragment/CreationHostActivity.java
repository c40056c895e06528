package com.sytenia.metawp.wallpaper.ui.fragment;

import android.widget.FrameLayout;

import com.sytenia.metawp.app.AppActivity;

/** Test host: an AppActivity showing one CreationFragment (HomeActivity's page). */
public class CreationHostActivity extends AppActivity {

    CreationFragment fragment;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.custom);
        setContentView(content);
        fragment = CreationFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
    }

    @Override
    protected void initData() {
    }
}
