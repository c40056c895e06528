/*
 * Keeps a process-wide list of created, not yet destroyed activities, ordered by creation, through
 * application lifecycle callbacks. register must be called once with the Application before any
 * activity is created, or earlier activities are missed. finishAll empties the list and finishes
 * its activities newest first. The list is guarded by the instance lock, which the create and
 * destroy callbacks also take.
 */
package core.app.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈：通过 ActivityLifecycleCallbacks 记录已创建、未销毁的 Activity，
 * 需在 Application.onCreate 中调用 {@link #register(Application)}。
 */
public final class ActivityStack implements Application.ActivityLifecycleCallbacks {

    private static final ActivityStack INSTANCE = new ActivityStack();

    /**
     * Oldest activity first, newest last. Only touched while holding the lock on this instance.
     */
    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /**
     * Starts tracking the application's activities.
     */
    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(INSTANCE);
    }

    /**
     * Finishes every tracked activity, the most recent first.
     */
    public void finishAll() {
        List<Activity> snapshot;
        // The list is copied and cleared under the lock, but the activities are finished outside
        // it. Their later destroy callbacks then find nothing to remove.
        synchronized (this) {
            snapshot = new ArrayList<>(activities);
            activities.clear();
        }
        // Walks the copy backwards, so the most recently created activity finishes first.
        for (int i = snapshot.size() - 1; i >= 0; i--) {
            Activity activity = snapshot.get(i);
            // Activities that are already finishing are skipped to avoid a second finish call.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public synchronized void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Removing first stops an activity from appearing twice and moves it to the newest
        // position.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(@NonNull Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }
}
