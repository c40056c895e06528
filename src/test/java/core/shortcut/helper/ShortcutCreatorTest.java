package core.shortcut.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutManager;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.analytics.Reserved;

/** The app shortcut: pinned through ShortcutManager; its callback reaches ShortcutReceiver's event. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutCreatorTest {

    public static class Events {
        final List<Reserved> received = new ArrayList<>();

        @Subscribe
        public void onReserved(Reserved event) {
            received.add(event);
        }
    }

    @Test
    public void pinsTheShortcutOnceAndTheCallbackPostsReserved() {
        Context context = RuntimeEnvironment.getApplication();
        // a launcher page for the shortcut's intent
        ComponentName launcher = new ComponentName(context, "com.sytenia.metawp.Launcher");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            ShortcutCreator.create(context);
            ShortcutCreator.create(context);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(1, context.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
            assertEquals(1, events.received.size());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
