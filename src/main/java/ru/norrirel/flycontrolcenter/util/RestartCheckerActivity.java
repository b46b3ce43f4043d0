/*
 * A no-interface activity that starts the launcher through AppUtils.startLauncher when
 * FlyNormalApplication says it is not resumed, logs which branch ran, and then closes itself.
 */
package ru.norrirel.flycontrolcenter.util;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import app.util.AppUtils;

public class RestartCheckerActivity extends AppCompatActivity {
    final String logTag = "RestartCheckerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the resumed flag decides the branch; Launcher.launcherIsStarted appears in the log
        // messages but does not affect the choice.
        if (FlyNormalApplication.isLauncherResumed()) {
            Log.d(logTag, "Do nothing. Launcher is already started. wasLauncherStarted = " + com.android.fcclauncher.Launcher.launcherIsStarted + ", isLauncherVisible = " + FlyNormalApplication.isLauncherResumed());
        } else {
            Log.d(logTag, "Laucher was not started. START IT. wasLauncherStarted = " + com.android.fcclauncher.Launcher.launcherIsStarted + ", isLauncherVisible = " + FlyNormalApplication.isLauncherResumed());
            // The application context is passed, not the activity, because this activity finishes
            // right after the call.
            AppUtils.startLauncher(getApplicationContext());
        }

        // finish() runs in every case, so the activity never stays on screen.
        finish();
    }

}
