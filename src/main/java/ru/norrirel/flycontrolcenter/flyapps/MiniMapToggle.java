/*
 * Schedules the SHOW_HIDE_MAP broadcast one second ahead through AlarmManager and finishes at
 * once, so the broadcast arrives after this activity is gone.
 */
package ru.norrirel.flycontrolcenter.flyapps;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import connect.ConnectUtil;

public class MiniMapToggle extends AppCompatActivity {
    private ConnectUtil connUtil = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent alarmIntent = new Intent("ru.norrirel.flycontrolcenter.SHOW_HIDE_MAP");
        // setPackage limits delivery of the broadcast to receivers inside this application's own
        // package.
        alarmIntent.setPackage(getPackageName());
        AlarmManager mgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // From API 23 the pending broadcast is immutable; earlier versions get flags 0. The same
        // action and request code 0 give an equal PendingIntent, so a repeat tap within the second
        // replaces the pending alarm instead of adding a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, PendingIntent.getBroadcast(getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE));
        } else {
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, PendingIntent.getBroadcast(getApplicationContext(), 0, alarmIntent, 0));
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
