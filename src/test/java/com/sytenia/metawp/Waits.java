/*
 * Shared polling helper for tests whose results come from other threads.
 */
package com.sytenia.metawp;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Waits on a condition that another thread (the local server, a download, a timer) brings about. */
public final class Waits {

    private Waits() {
    }

    /** Up to 30 s, asking the condition once a step; meanwhile the main looper runs, its clock keeping pace so layout passes and delayed posts run. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean reached = condition.getAsBoolean();
        // 1500 steps of 20 ms cap the wait at about 30 s; the condition is checked before the
        // first sleep, so one that is already true costs nothing.
        for (int i = 0; i < 1500 && !reached; i++) {
            Thread.sleep(20);
            // Moving the looper clock by the same 20 ms keeps delayed posts in step with the real
            // time slept.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            reached = condition.getAsBoolean();
        }
        assertTrue("condition not reached", reached);
    }
}
