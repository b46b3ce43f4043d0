/*
 * Brings the launcher to the front on a background worker thread, unless FlyNormalApplication
 * already reports it as resumed.
 */
package ru.norrirel.flycontrolcenter.receivers;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import app.util.AppUtils;

import ru.norrirel.flycontrolcenter.FlyNormalApplication;

public class LaunchIfNeeded extends IntentService
{
    public LaunchIfNeeded() {
        super("LaunchIfNeeded");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("LaunchIfNeeded", "START onHandleIntent");

        if (FlyNormalApplication.isLauncherResumed()) {
            Log.d("LaunchIfNeeded", "Launcher is already visible => exit");
            return;
        }

        Log.d("LaunchIfNeeded", "Start launcher");

        try {
            // Any failure to start is ignored, so the launcher stays unstarted and nothing is
            // logged.
            AppUtils.startLauncher(getApplicationContext());
        } catch (Exception e) {
        }
    }
}
