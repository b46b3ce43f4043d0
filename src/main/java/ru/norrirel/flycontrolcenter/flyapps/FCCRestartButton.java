/*
 * Restarts the application in steps. It shows a toast, records a manual-restart flag in the
 * default shared preferences, and then, on a worker thread, broadcasts EXIT_APP_HARD and schedules
 * the AppUtils restart intent through AlarmManager. The activity finishes right after starting the
 * thread, so the alarm, not this activity, brings the app back.
 */
package ru.norrirel.flycontrolcenter.flyapps;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;
import app.util.ToastUtil;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;

public class FCCRestartButton extends AppCompatActivity {

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtil.showShortToastRes(this, R.string.manual_restart_request_text);
        // Keeps this activity in a field so the worker thread can reach the alarm service after
        // onCreate has returned.
        context = this;
        // The flag is queued with apply, which returns without waiting for the disk write.
        PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext()).edit()
                .putBoolean("manual_restart_requested", true).apply();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.currentThread().setName("FccRestartButton");
                    sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.EXIT_APP_HARD"));

                    Intent mStartActivity = AppUtils.getRestartIntent();
                    // запустить позже
                    AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // From API 23 the pending intent is marked immutable; older versions get
                        // flags 0. Both branches fire at wall-clock now plus 2 * 1000 = 2000 ms,
                        // so a tap at 50,000 ms schedules the start for 52,000 ms.
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2 * 1000, PendingIntent.getActivity(getApplicationContext(), 0, mStartActivity, PendingIntent.FLAG_IMMUTABLE));
                    } else {
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2 * 1000, PendingIntent.getActivity(getApplicationContext(), 0, mStartActivity, 0));
                    }
                } catch (Exception e) {
                }
            }
        }).start();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
