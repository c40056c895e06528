package lib.base.notify.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.sytenia.metawp.R;

import lib.base.util.permission.PermissionUtils;
import lib.base.util.user.NotificationSettings;

/**
 * 常驻通知栏：按"我的"页面的通知栏开关（NotificationSettings）显示或取消应用的常驻通知
 */
public final class NotificationHelper {

    /** Id of the resident notification. */
    public static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "resident";

    private NotificationHelper() {
    }

    /**
     * Posts the resident notification while the setting is on and the system allows
     * notifications; cancels it otherwise.
     */
    public static void refresh(Context context) {
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        NotificationManagerCompat manager = NotificationManagerCompat.from(appContext);
        if (!NotificationSettings.isEnabled(appContext) || !PermissionUtils.isNotificationEnabled(appContext)) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    appContext.getString(R.string.notification_resident_channel), NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            channel.setSound(null, null);
            appContext.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(appContext.getString(R.string.app_name))
                .setContentText(appContext.getString(R.string.notification_resident_text))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .setShowWhen(false);
        // A tap opens the app at its launcher page.
        Intent launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(appContext, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
