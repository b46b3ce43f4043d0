/*
 * Runs the configured autostart sequence. After an initial pause it launches up to four apps read
 * from default shared preferences, sleeping between each, then optionally returns to the home
 * screen and can relaunch the app recorded at switch-off. onPreExecute runs first on the UI
 * thread: it loads the preferences and the remembered last app and sets the bootServiceRunning
 * flag that doInBackground logs. onPostExecute marks the boot-sequence and music-started flags as
 * done after every step has finished.
 */
package tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.lang.ref.WeakReference;

import app.util.AppUtils;

import ru.norrirel.flycontrolcenter.FlyNormalApplication;

public class StartOtherAppsTask extends AsyncTask<Void, Void, Void> {

    private WeakReference<Context> contextRef;

    /**
     * This is filled in onPreExecute and read in doInBackground; it stays null if the context was
     * already gone there.
     */
    private SharedPreferences prefs;

    /**
     * Holds the app remembered under last_app_during_switch_off, read in onPreExecute; an empty
     * string means there is no app to restart.
     */
    String lastApp;

    public StartOtherAppsTask(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    protected Void doInBackground(Void... params) {
        final Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        Thread.currentThread().setName("StartOtherAppsAsyncTask");

        Log.d("StartOtherAppsAsyncTask", "BOOTSERVICE Запуск КАСТОМНЫХ ПРИЛОЖЕНИЙ сейчас запущена = " + FlyNormalApplication.bootServiceRunning);
        Log.d("StartOtherAppsAsyncTask", "BOOTSERVICE Запуск КАСТОМНЫХ ПРИЛОЖЕНИЙ!");

        // Preference values are stored as strings and parsed here. The leading pause is multiplied
        // into seconds, while pause1 to pause4 go to sleep unchanged, as milliseconds.
        int pause = Integer.parseInt(prefs.getString("autostart_pause", "0"));
        boolean gohome = prefs.getBoolean("autostart_gohome", true);
        String app1 = prefs.getString("autostart_app1", "#none");
        String app2 = prefs.getString("autostart_app2", "#none");
        String app3 = prefs.getString("autostart_app3", "#none");
        String app4 = prefs.getString("autostart_app4", "#none");
        int pause1 = Integer.parseInt(prefs.getString("autostart_pause1", "0"));
        int pause2 = Integer.parseInt(prefs.getString("autostart_pause2", "0"));
        int pause3 = Integer.parseInt(prefs.getString("autostart_pause3", "0"));
        int pause4 = Integer.parseInt(prefs.getString("autostart_pause4", "0"));

        int ms = 1000;

        try {
            // A pause of 5 sleeps 5000 ms. An interrupted sleep is ignored and the sequence
            // continues.
            Thread.sleep(pause * ms);
        } catch (Exception e) {

        }
        // #none is the default and marks an empty slot. A launch failure is swallowed so the
        // remaining apps still start.
        if (!app1.equals("#none")) {
            try {

                Log.d("StartOtherAppsAsyncTask", "BOOTSERVICE Запуск ПРИЛОЖЕНИЯ = " + app1);
                Log.d("StartOtherAppsAsyncTask", "BootService: Launching app1");
                AppUtils.launchApp(context, app1, false);
            } catch (Exception e) {
            }
        }

        try {
            // pause1 is waited after app1's slot whether or not app1 was launched, so each pause
            // always follows its slot in order.
            Thread.sleep(pause1);
        } catch (Exception e) {

        }
        if (!app2.equals("#none")) {
            try {

                Log.d("StartOtherAppsAsyncTask", "BOOTSERVICE Запуск ПРИЛОЖЕНИЯ = " + app2);
                Log.d("StartOtherAppsAsyncTask", "BootService: Launching app2");
                AppUtils.launchApp(context, app2, false);
            } catch (Exception e) {
            }
        }

        try {
            Thread.sleep(pause2);
        } catch (Exception e) {

        }
        if (!app3.equals("#none")) {
            try {

                Log.d("StartOtherAppsAsyncTask", "BOOTSERVICE Запуск ПРИЛОЖЕНИЯ = " + app3);
                Log.d("StartOtherAppsAsyncTask", "BootService: Launching app3");
                AppUtils.launchApp(context, app3, false);
            } catch (Exception e) {
            }
        }

        try {
            Thread.sleep(pause3);
        } catch (Exception e) {

        }
        if (!app4.equals("#none")) {
            try {

                Log.d("StartOtherAppsAsyncTask", "BOOTSERVICE Запуск ПРИЛОЖЕНИЯ = " + app4);
                Log.d("StartOtherAppsAsyncTask", "BootService: Launching app4");
                AppUtils.launchApp(context, app4, false);
            } catch (Exception e) {
            }
        }

        try {
            Thread.sleep(pause4);
        } catch (Exception e) {

        }

        // Home is shown after all four slots, so the last app below is launched on top of it.
        if (gohome) {
            AppUtils.goHome(context);
        }
        // check if need to start last app
        boolean startLastApp = prefs.getBoolean("start_last_app_on_wakeup", false);
        // The last app waits a further 1000 ms and runs only when the option is on and a name was
        // recorded.
        if (startLastApp && !lastApp.equalsIgnoreCase("")) {
            try {
                Thread.sleep(ms);
                Log.d("StartOtherAppsAsyncTask", "Start last app => " + lastApp);
                Log.d("StartOtherAppsAsyncTask", "Start last app => " + lastApp);
                AppUtils.launchApp(context, lastApp, false);
            } catch (Exception e) {
            }
        }

        return null;
    }


    @Override
    protected void onPostExecute(final Void result) {
        super.onPostExecute(result);

        Log.d("StartOtherAppsAsyncTask", "<< onPostExecute >>");
        // Both flags are set to true in one chained assignment.
        com.android.fcclauncher.Launcher.isBootSequenceDone = FlyNormalApplication.wasMusicStartedDone = true;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        final Context context = contextRef.get();
        if (context == null) {
            return;
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        Log.d("StartOtherAppsAsyncTask", "BOOTSERVICE << onPreExecute >>");
        // The flag is set on the UI thread before the background work begins.
        FlyNormalApplication.bootServiceRunning = true;
        lastApp = prefs.getString("last_app_during_switch_off", "");

    }

    ;

}
