/*
 * Schedules FccShortcutHandler to start one second from now through AlarmManager, then closes, so
 * that activity is relaunched after this one has gone.
 */
package ru.norrirel.flycontrolcenter.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.fcclauncher.FccShortcutHandler;

public class CloseAndRestartFcc extends androidx.appcompat.app.AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int delay = 1000;
        Intent intent = new Intent(this, FccShortcutHandler.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // NEW_TASK is required because the PendingIntent starts the activity from outside any
        // activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delay, PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        finish();
    }
}
