/*
 * Runs as a notification listener service that the system binds through onBind, which keeps the
 * base class binding. It logs each posted and removed notification, and each post can trigger a
 * reply notification under a fixed id.
 */
package ru.norrirel.flycontrolcenter.experimental;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class FccNotificationListener extends NotificationListenerService {
    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    /**
     * Answers every posted notification, from any app, with one blank notification of its own; that
     * answer itself is not answered again.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.i("NotifyService", "got notification");
        int id = 12321;
        // Skipping its own reply under id 12321 stops a loop: posting that reply calls this method
        // again, and without the check each call would post it once more.
        if (getPackageName().equals(sbn.getPackageName()) && sbn.getId() == id) {
            return;
        }
        NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this)
                .setContentTitle("")
                .setContentText("")
                .setSmallIcon(2131232150)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true);
        // Reusing the same id replaces the previous reply instead of adding another, so at most
        // one reply is shown; auto-cancel clears it when it is tapped.
        mNM.notify(id, builder.build());

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Stub
        Log.i("NotifyService", "notification was removed");
    }

}
