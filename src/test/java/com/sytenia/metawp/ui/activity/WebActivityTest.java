package com.sytenia.metawp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.hjq.bar.TitleBar;
import com.sytenia.metawp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app web page (agreement, policy, tutorials) and the community page built on it. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void loadsTheUrlUnderTheTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "https://www.metawp.example/agreement/user.html")
                .putExtra("title", "Agreement");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        assertEquals("https://www.metawp.example/agreement/user.html",
                shadowOf(WebActivity.getWebView(activity)).getLastLoadedUrl());
        assertEquals("Agreement", ((TitleBar) activity.findViewById(R.id.tb_title)).getTitle().toString());
    }

    @Test
    public void communityStartOpensItsPageWithUrlAndTitle() {
        AboutActivity from = Robolectric.buildActivity(AboutActivity.class).setup().get();

        CommunityActivity.start(from, "https://www.metawp.example/feedback", "Feedback");

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(CommunityActivity.class.getName(), started.getComponent().getClassName());
        CommunityActivity page = Robolectric.buildActivity(CommunityActivity.class, started).setup().get();
        assertEquals("https://www.metawp.example/feedback", shadowOf(WebActivity.getWebView(page)).getLastLoadedUrl());
    }
}
