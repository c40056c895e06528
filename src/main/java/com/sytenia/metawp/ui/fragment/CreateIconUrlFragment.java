/*
 * Base for pages that take their category from the fragment arguments. initData hands off to
 * readArguments, which WallpaperPageFragment overrides to fill sortName and lastPageTitle and to
 * start loading.
 */
package com.sytenia.metawp.ui.fragment;

import com.sytenia.metawp.app.AppActivity;
import com.sytenia.metawp.app.AppFragment;

/**
 * A list page that reads its category from the arguments: initData() calls readArguments(),
 * which subclasses override to read them and start loading.
 */
public abstract class CreateIconUrlFragment<A extends AppActivity> extends AppFragment<A> {

    /** Log tag: the simple name of the page class. */
    protected final String TAG = getClass().getSimpleName();

    /** Name of the category shown (from the arguments). */
    protected String sortName;

    /** Title of the tab selected before (from the arguments). */
    protected String lastPageTitle;

    @Override
    public void initData() {
        // A subclass that overrides initData must call super, or its arguments are never read.
        readArguments();
    }

    /** Reads the page arguments; runs from initData(). */
    public void readArguments() {
    }
}
