/*
 * Receives ACC on and ACC off intents on the IntentService worker thread and forwards each to the
 * launcher instance reachable through Launcher.instance2. onHandleIntent picks the branch by
 * action string and reads two string extras that the handlers ignore. Each handler logs and calls
 * a switch method. Each switch method does nothing when no launcher instance is reachable, so an
 * intent that arrives before the launcher exists is dropped, not queued.
 */
package ru.norrirel.flycontrolcenter.receivers;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.android.fcclauncher.Launcher;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class AccOnOffServiceReceiver extends IntentService
{
    /**
     * The name passed to the superclass labels the worker thread.
     */
    public AccOnOffServiceReceiver() {
        super("AccOnOffServiceReceiver");
    }

    private void switchOffFcc() {
        Log.d("AccOnOffServiceReceiver", "ACCOFF doSwitchOffActionFcc accoff" );

        // Both checks are needed because the holder itself may be null and get() may return null.
        // In either case the call is skipped without a log.
        if (Launcher.instance2 != null && Launcher.instance2.get() != null) {
            Launcher.instance2.get().handleAccOff(true);
        }
    }

    private void switchOnFcc() {
        Log.d("AccOnOffServiceReceiver", "doSwitchOnActionFcc accon" );

        if (Launcher.instance2 != null && Launcher.instance2.get() != null) {
            Launcher.instance2.get().onAccessoryOn(true);
        }
    }

    /**
     * Handles the ACC off action. The parameters are not used.
     */
    private void handleActionAccOff(String param1, String param2) {
        Log.d("AccOnOffServiceReceiver", "ACCOFF handleActionAccOff" );

        switchOffFcc();
    }


    /**
     * Handles the ACC on action. The parameters are not used.
     */
    private void handleActionAccOn(String param1, String param2) {
        Log.d("AccOnOffServiceReceiver", "ACCON handleActionAccOn" );

        switchOnFcc();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is skipped, and an action other than the two below is only logged.
        if (intent != null) {
            final String action = intent.getAction();
            Log.d("AccOnOffServiceReceiver", "received action = " + action );
            if ("ru.norrirel.flycontrolcenter.ACTION_ACC_ON".equals(action)) {
                final String param1 = intent.getStringExtra("ru.norrirel.flycontrolcenter.receivers.extra.PARAM1");
                final String param2 = intent.getStringExtra("ru.norrirel.flycontrolcenter.receivers.extra.PARAM2");
                handleActionAccOn(param1, param2);
            } else if ("ru.norrirel.flycontrolcenter.ACTION_ACC_OFF".equals(action)) {
                final String param1 = intent.getStringExtra("ru.norrirel.flycontrolcenter.receivers.extra.PARAM1");
                final String param2 = intent.getStringExtra("ru.norrirel.flycontrolcenter.receivers.extra.PARAM2");
                handleActionAccOff(param1, param2);
            }
        }
    }
}
