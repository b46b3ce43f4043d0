/*
 * Wakes the launcher on any broadcast it receives, whatever the action.
 */
package ru.norrirel.flycontrolcenter.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.fcclauncher.Launcher;

public class WakeUpReceiver extends BroadcastReceiver {

    private void wakeUpLauncher() {

        if (Launcher.instance2 != null && Launcher.instance2.get() != null) {
            // Passes false where the ACC-on service passes true. Nothing happens when no launcher
            // instance is reachable.
            Launcher.instance2.get().onAccessoryOn(false);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("FccWakeUpReceiver", "WAKEUP started action => " + (action == null ? "null" : action));
        wakeUpLauncher();

    }
}
