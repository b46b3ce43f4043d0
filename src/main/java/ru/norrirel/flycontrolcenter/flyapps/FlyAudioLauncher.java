/*
 * Starts the launcher3 Launcher activity by explicit package and class name, then finishes. If
 * starting it throws, for example because that component is absent, the exception is discarded and
 * the activity still finishes.
 */
package ru.norrirel.flycontrolcenter.flyapps;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import connect.ConnectUtil;

public class FlyAudioLauncher extends AppCompatActivity {
    private ConnectUtil connUtil = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent launcherIntent = new Intent();
            launcherIntent.setPackage("com.android.launcher3");
            launcherIntent.setClassName("com.android.launcher3", "com.android.launcher3.Launcher");
            startActivity(launcherIntent);
        } catch (Exception e) {}
        finish();
    }

    /**
     * Release runs only for a non-null connUtil, and any exception from it is discarded so
     * teardown completes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("FlyAudioLauncher", "Experimental.onDestroy. mConnetUtil  = " + connUtil);
        try {
            if (connUtil != null) {
                connUtil.release();
            }
        } catch (Exception e) {}
    }
}
