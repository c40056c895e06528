/*
 * Page that only inflates its layout; both of its setup hooks are empty.
 */
package com.sytenia.game.ui.fragment;

import com.sytenia.metawp.R;
import com.sytenia.metawp.app.AppActivity;
import com.sytenia.metawp.app.AppFragment;

/**
 * 游戏页
 */
public final class GameFragment extends AppFragment<AppActivity> {

    /**
     * Factory that takes no arguments, since the fragment keeps no state of its own.
     */
    public static GameFragment newInstance() {
        return new GameFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_game;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }
}
