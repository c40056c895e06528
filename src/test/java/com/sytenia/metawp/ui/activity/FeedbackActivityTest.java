/*
 * Opens FeedbackActivity with a string resource id as its title extra and first submits empty
 * content, which must be refused with a toast. It then types text and submits again, so the
 * request goes to the local server, and waits until the activity finishes. The server is started
 * and stopped around each test.
 */
package com.sytenia.metawp.ui.activity;

import static com.sytenia.metawp.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.sytenia.metawp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.LocalServer;

/** Feedback from the Mine page: sent to user/feedback on the local server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void sendsTheFeedbackAndCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)
                .putExtra("title", R.string.mine_about_us);
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.mine_about_us), activity.getTitle().toString());

        activity.findViewById(R.id.btn_feedback_commit).performClick();
        // With no content the click only toasts; the activity stays open.
        assertEquals(activity.getString(R.string.feedback_content_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_feedback_content)).setText("Great wallpapers");
        activity.findViewById(R.id.btn_feedback_commit).performClick();
        // The request completes off the main thread; waitFor pumps the looper so the success
        // callback can show its toast and finish the activity.
        waitFor(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
    }
}
