package com.sytenia.metawp;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.sytenia.metawp.R;
import com.sytenia.metawp.app.AppActivity;

import java.util.function.Supplier;

/** A plain page holding the one fragment {@link #factory} makes, for tests of a page without HomeActivity. */
public class FragmentHostActivity extends AppActivity {

    public static Supplier<Fragment> factory;

    public Fragment fragment;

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
        fragment = factory.get();
        getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commitNow();
    }

    @Override
    protected void initData() {
    }
}
