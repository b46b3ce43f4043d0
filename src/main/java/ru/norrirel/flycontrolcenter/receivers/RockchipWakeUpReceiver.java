/*
 * Handles wake-up broadcasts on MTC head units and, when autostart allows, marks the launcher as
 * awake and restarts the app's service and launcher. onReceive first reloads settings so
 * FCC_Service.screenState reflects the saved device type, then filters the action, then picks one
 * of two autostart rules before calling wakeUp. wakeUp sets Launcher's static flags and calls
 * FccServiceStarter.prepareWakeUp before either starting the service and launcher or broadcasting
 * EXIT_APP, depending on the force_fcc_restart_on_wakeup preference.
 */
package ru.norrirel.flycontrolcenter.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.fcclauncher.Launcher;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.util.FccServiceStarter;

/**
 * Acts only when FCC_Service.screenState is 2 (MTC). Screen-on, boot-completed, QUICKBOOT_POWERON and
 * com.microntek.startApp count as wake-up actions.
 */
public class RockchipWakeUpReceiver extends BroadcastReceiver {

    public static boolean enabled = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action;
        boolean FCC_WAKEUP;
        boolean IsBC;
        boolean IsWU;

        // A boot starts a new process, where nothing has read the saved device type yet.
        FCC_Service.loadSettings(context);
        if (FCC_Service.screenState != 2)
            return;

        action = intent.getAction();

        Log.d("RkWakeUpReceiver", "WAKEUP started action => " + (action == null ? "null" : action) );

        IsBC = action != null;
        // The && short-circuit keeps a null action from reaching equals, so IsWU is false whenever
        // IsBC is false.
        IsWU = IsBC && (   action.equals(Intent.ACTION_SCREEN_ON)
                || action.equals(Intent.ACTION_BOOT_COMPLETED)
                || action.equals("android.intent.action.QUICKBOOT_POWERON")
                || action.equals("com.microntek.startApp")
        );
        // Since IsWU can only be true when IsBC is true, this test is equivalent to checking IsWU
        // alone.
        if( (IsBC & IsWU)) {
            Log.d("RkWakeUpReceiver", "BootComplete action = " + action);
            Log.d("RkWakeUpReceiver", "WAKEUP ==> " + action
                    + ", fccServiceIsRunning = " + FCC_Service.fccServiceIsRunning
                    + ", mLauncherIsStarted = " + Launcher.launcherIsStarted);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            // This runs for every accepted wake-up action, before and independent of the autostart
            // checks below.
            if (prefs.getBoolean("write_logcat_log", false))
                context.sendBroadcast(new Intent("scd.lcex.ACTION_REC"));

            // True only for QUICKBOOT_POWERON, the one action that may wake up even while the
            // service reports it is running.
            FCC_WAKEUP = action.equals("android.intent.action.QUICKBOOT_POWERON");

            // Both checks can pass on one broadcast, for example quickboot with the service
            // stopped. In that case wakeUp still runs only once.
            if (FCC_WAKEUP && prefs.getBoolean("autostart_enabled", false)) {
                wakeUp(context);
            }
            else if ((!FCC_Service.fccServiceIsRunning || prefs.getBoolean("device_was_switched_off", false))
                    && prefs.getBoolean("autostart_enabled", false)) {
                wakeUp(context);
            }
        }
    }

    public void wakeUp(Context context)
    {
        Log.d("Launcher", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        Log.d("Launcher", ">>>>>>>>>>   WAKE UP   >>>>>>>>>");
        Log.d("Launcher", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        // These static flags are set before any service or activity is started, so code reading
        // them during startup already sees the awake state.
        Launcher.wakeUpStarted = true;
        Launcher.isSleeping = false;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        
		// Called before both branches, so the restart and normal paths share the same preparation
		// step.
		FccServiceStarter.prepareWakeUp();
		
        if (prefs.getBoolean("force_fcc_restart_on_wakeup", false))
        {
            Log.d("RkWakeUpReceiver", "FORCE LAUNCHER RESTART ON WAKEUP");
            Log.d("RkWakeUpReceiver", "LauncherStart FORCE LAUNCHER RESTART ON WAKEUP");

            Intent launcherIntent = new Intent(context, Launcher.class);
            launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launcherIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // In this branch the broadcast is the only action that takes effect.
            context.sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.EXIT_APP"));
        }
        else
        {
            Log.d("RkWakeUpReceiver", "ЗАПУСКАЕМ FCC SERVICE");
            // The service is started before the launcher activity is requested.
            FccServiceStarter.startFccService(context);

            Log.d("RkWakeUpReceiver", "ЗАПУСКАЕМ LAUNCHER");
            Log.d("RkWakeUpReceiver", "LauncherStart ЗАПУСКАЕМ LAUNCHER");

            Intent launcherIntent = new Intent(context, Launcher.class);
            launcherIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // NEW_TASK is required because a receiver's Context is not an Activity; SINGLE_TOP
            // reuses a launcher already at the top instead of stacking another.
            launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launcherIntent);
        }

        Log.d("RkWakeUpReceiver", "DONE");
    }
}
