package ru.norrirel.flycontrolcenter.util;

import android.content.Context;
import android.content.Intent;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import tasks.StartOtherAppsTask;
import tasks.VolumeRestoreTask;

/** Starts FCC_Service on boot and wake-up, with the boot tasks (autostart apps, saved volume). */
public class FccServiceStarter {

    /** A wake-up is a new boot for the boot tasks: they run again, unless they are running now. */
    public static void prepareWakeUp() {
        if (FlyNormalApplication.bootServiceRunning && !com.android.fcclauncher.Launcher.isBootSequenceDone) return;
        FlyNormalApplication.bootServiceRunning = false;
        FlyNormalApplication.volumeRestored = false;
        com.android.fcclauncher.Launcher.isBootSequenceDone = FlyNormalApplication.wasMusicStartedDone = false;
    }

    /** Starts the service unless it runs, then the boot tasks that have not run yet. */
    public static void startFccService(Context context) {
        if (!FCC_Service.fccServiceIsRunning) context.startService(new Intent(context, FCC_Service.class));
        if (!FlyNormalApplication.volumeRestored && !FlyNormalApplication.bootServiceRunning) new VolumeRestoreTask(context).execute();
        if (!FlyNormalApplication.bootServiceRunning) new StartOtherAppsTask(context).execute();
    }
}
