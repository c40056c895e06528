/*
 * Stand-in for XXPermissions (permission library, not served): a small working replacement.
 * isGranted asks ContextCompat.checkSelfPermission (for MANAGE_EXTERNAL_STORAGE on Android 11+
 * also Environment.isExternalStorageManager). request answers at once when everything is granted;
 * otherwise it asks through the activity's ActivityResultRegistry: the system permission dialog
 * for runtime permissions, then the "all files access" settings page for MANAGE_EXTERNAL_STORAGE,
 * and answers when they come back. Under Robolectric, tests grant permissions through the
 * application shadow. See README, "Stand-ins".
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class XXPermissions {
    private static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... names) {
        for (String name : names) {
            if (!permissions.contains(name)) {
                permissions.add(name);
            }
        }
        return this;
    }

    /** Whether every one of the permissions is granted. */
    public static boolean isGranted(Context context, String... names) {
        for (String name : names) {
            if (!isGrantedOne(context, name)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isGrantedOne(Context context, String name) {
        if (MANAGE_EXTERNAL_STORAGE.equals(name)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return Environment.isExternalStorageManager() || checkSelf(context, name);
            }
            // Before Android 11 all-files access is the ordinary storage permissions.
            return checkSelf(context, name) || (checkSelf(context, "android.permission.READ_EXTERNAL_STORAGE")
                    && checkSelf(context, "android.permission.WRITE_EXTERNAL_STORAGE"));
        }
        return checkSelf(context, name);
    }

    private static boolean checkSelf(Context context, String name) {
        return ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permissions not granted yet and answers once: onGranted with the granted ones
     * (if any), then onDenied with the others (if any). Without an activity to ask from, what is
     * not granted is reported denied at once.
     */
    public void request(OnPermissionCallback callback) {
        List<String> runtime = new ArrayList<>();
        boolean special = false;
        for (String name : permissions) {
            if (isGrantedOne(context, name)) {
                continue;
            }
            if (MANAGE_EXTERNAL_STORAGE.equals(name)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    special = true;
                } else {
                    runtime.add("android.permission.READ_EXTERNAL_STORAGE");
                    runtime.add("android.permission.WRITE_EXTERNAL_STORAGE");
                }
            } else {
                runtime.add(name);
            }
        }
        ComponentActivity activity = findActivity(context);
        if ((runtime.isEmpty() && !special) || activity == null) {
            answer(null, callback);
            return;
        }
        final boolean askSpecial = special;
        Runnable afterRuntime = () -> {
            if (askSpecial) {
                openAllFilesAccess(activity, () -> answer(activity, callback));
            } else {
                answer(activity, callback);
            }
        };
        if (runtime.isEmpty()) {
            afterRuntime.run();
        } else {
            launchOnce(activity, new ActivityResultContracts.RequestMultiplePermissions(),
                    runtime.toArray(new String[0]), afterRuntime);
        }
    }

    /** Opens the system page where the user turns on all-files access for this app. */
    private static void openAllFilesAccess(ComponentActivity activity, Runnable then) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            launchOnce(activity, new ActivityResultContracts.StartActivityForResult(), intent, then);
        } catch (ActivityNotFoundException e) {
            then.run();
        }
    }

    /** Launches one request through the activity's registry and forgets it when it returns. */
    private static <I, O> void launchOnce(ComponentActivity activity, ActivityResultContract<I, O> contract,
                                          I input, Runnable then) {
        ActivityResultRegistry registry = activity.getActivityResultRegistry();
        String key = "XXPermissions#" + NEXT_KEY.incrementAndGet();
        List<ActivityResultLauncher<I>> holder = new ArrayList<>(1);
        ActivityResultLauncher<I> launcher = registry.register(key, contract, output -> {
            holder.get(0).unregister();
            then.run();
        });
        holder.add(launcher);
        try {
            launcher.launch(input);
        } catch (RuntimeException e) {
            launcher.unregister();
            throw e;
        }
    }

    private void answer(Activity activity, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String name : permissions) {
            if (isGrantedOne(context, name)) {
                granted.add(name);
            } else {
                denied.add(name);
                // A runtime permission the system no longer asks about is denied for good.
                if (activity != null && !MANAGE_EXTERNAL_STORAGE.equals(name)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(activity, name)) {
                    never = true;
                }
            }
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, never);
        }
    }

    private static ComponentActivity findActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof ComponentActivity) {
                return (ComponentActivity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }
}
