/*
 * Stand-in for ir.yooneskh.yutil.YNotification of the yutil helper library: the ongoing
 * notification shown while a driver is in service.
 */
package ir.yooneskh.yutil;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class YNotification {

    /**
     * Posts under id an ongoing notification with an indeterminate progress bar; tapping it opens
     * the given activity. Its icon is the app's icon.
     */
    public static void stickyNotificationWithLoading(Context context, String title, String text, int id, Class<?> activity) {
        PendingIntent intent = PendingIntent.getActivity(context, id, new Intent(context, activity),
                PendingIntent.FLAG_UPDATE_CURRENT);
        manager(context).notify(id, new NotificationCompat.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setProgress(0, 0, true)
                .setOngoing(true)
                .setContentIntent(intent)
                .build());
    }

    public static void cancelStickyNotification(Context context, int id) {
        manager(context).cancel(id);
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
