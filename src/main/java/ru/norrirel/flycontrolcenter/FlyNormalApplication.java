/*
 * Holds process-wide state in static fields and prepares the application when Android creates its
 * process. attachBaseContext stores the application context and installs MultiDex before onCreate
 * runs. onCreate then does several things in order: it switches which home components are enabled
 * (only once set-up is finished), initializes Firebase, and, when a non-default font is stored in
 * preferences, installs a ViewPump interceptor so inflated views use that font. The home-switching
 * methods toggle two package components through PackageManager and set Launcher.finishing, which
 * HomeActivity reads to choose what to start. Launcher resume and pause calls keep a shared flag
 * and the last pause time.
 */
package ru.norrirel.flycontrolcenter;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.google.firebase.FirebaseApp;

import app.util.AppUtils;
import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.util.ArrayList;
import java.util.List;

public class FlyNormalApplication extends Application {

    /**
     * appState starts as NONE and finishSetup puts it back to NONE; HomeActivity starts a launcher
     * screen whenever it is anything other than NORMAL.
     */
    public enum AppState {
        NONE, NORMAL, SETUP, WIDGET_RECOVERY, SLEEP, EXIT
    }

    public static AppState appState = AppState.NONE;

    public static boolean flagC = true;
    public static boolean flagD = false;
    public static boolean flagE = false;
    public static boolean flagF = false;
    public static boolean flagA = false;
    public static boolean flagB = false;
    /**
     * Wall-clock milliseconds taken in onCreate; stays 0 until the application has been created.
     */
    public static long startTime = 0;
    /**
     * Assigned in onCreate, so getInstance returns null until then.
     */
    private static FlyNormalApplication instance = null;
    /**
     * Written by onLauncherPaused; stays 0 until the launcher has paused once.
     */
    public static long lastPauseTime = 0;
    /** Set once a widget control has been used. */
    public static boolean widgetControlUsed = false;
    public  static boolean flagK = false;
    public  static boolean flagL = false;
    public  static boolean flagM = false;
    /**
     * Read from the font preference in onCreate, empty when unset; replaced by the fallback font
     * path if installing the stored font throws.
     */
    public static String fontFace;
    /**
     * Becomes true only when the stored font is installed on the first try; the fallback path
     * leaves it false.
     */
    public static boolean customFontApplied = false;
    /** Set when the boot tasks ran (StartOtherAppsTask, VolumeRestoreTask); FccServiceStarter.prepareWakeUp clears them. */
    public static boolean bootServiceRunning = false;
    public static boolean volumeRestored = false;
    /** Cleared while the boot tasks run, like Launcher.isBootSequenceDone; MiraLixReceiver waits for it. */
    public static boolean wasMusicStartedDone = true;

    /** The reverse camera changed the brightness (BackCameraReceiver): the brightness widgets show it. */
    public static void onBackViewStart() {
        FCC_Service.notifyBrightnessState(getAppContext(), app.util.AppUtils.getCurrentBrightness(getAppContext()));
    }

    /**
     * Ending the reverse view sends the same report, so the widgets pick up whatever brightness is
     * in effect afterwards.
     */
    public static void onBackViewEnd() {
        onBackViewStart();
    }
    /**
     * Volatile so a value written on one thread is seen by reads on other threads; null until
     * something assigns it.
     */
    public static volatile appdata.CachedConfig cachedConfig = null;

    /**
     * Stays false until onLauncherResumed runs; onLauncherPaused sets it back.
     */
    private static boolean launcherResumed;
    public static boolean isLauncherResumed() {
        return launcherResumed;
    }

    public static void onLauncherResumed() {
        Log.d("FlyNormalApplication", "====>>>> launcherResumed");
        launcherResumed = true;
    }

    public static void onLauncherPaused() {
        Log.d("FlyNormalApplication", "launcherPaused ====||||");
        launcherResumed = false;
        // Pause time in wall-clock milliseconds, kept for code that measures how long the launcher
        // has been away.
        lastPauseTime = System.currentTimeMillis();
    }

    /**
     * Picks the enabled home components by API level. On Q and above, the split-screen preference
     * (default false) decides: when it is true, the alias is disabled, the shortcut handler is
     * enabled and finishing is true; otherwise the reverse, with finishing false. From N up to Q,
     * both components are enabled and finishing is left as it was. Below N, only the alias is
     * enabled. Example: API 29 with the preference unset leaves the alias enabled, the shortcut
     * handler disabled and finishing false.
     */
    public static void enableDisableHomeApps(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d("FlyNormalApplication", "enableDisableHomeApps > Q");
            if (prefs.getBoolean("launcher_split_screen_mode", false)) {
                disableLauncherAliasAsHome(context);
                enableFccShortcutAsHome(context);
                com.android.fcclauncher.Launcher.finishing = true;
            } else {
                disableFccShortcutAsHome(context);
                enableLauncherAliasAsHome(context);
                com.android.fcclauncher.Launcher.finishing = false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.d("FlyNormalApplication", "enableDisableHomeApps N - Q");
            enableFccShortcutAsHome(context);
            enableLauncherAliasAsHome(context);
        } else {
            Log.d("FlyNormalApplication", "enableDisableHomeApps < N");
            disableFccShortcutAsHome(context);
            enableLauncherAliasAsHome(context);
            com.android.fcclauncher.Launcher.finishing = false;
        }
    }

    /**
     * Ends a set-up pass: the application leaves the SETUP state, and the home entries follow the
     * settings the set-up wrote.
     */
    public static void finishSetup(Context context) {
        // The state is cleared before the components are switched, so code that checks appState no
        // longer sees SETUP.
        appState = AppState.NONE;
        enableDisableHomeApps(context);
    }

    public static void disableFccShortcutAsHome(Context parent) {
        Log.d("FlyNormalApplication", "disableFccShortcutAsHome");
        PackageManager pm = parent.getPackageManager();
        // The shortcut handler is named by its class within this context's package.
        ComponentName componentName = new ComponentName(parent, com.android.fcclauncher.FccShortcutHandler.class);
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    public static void disableLauncherAliasAsHome(Context parent) {
        Log.d("FlyNormalApplication", "disableLauncherAliasAsHome");
        PackageManager pm = parent.getPackageManager();
        // The alias is named by package and class-name strings rather than by a Class object.
        ComponentName componentName = new ComponentName("ru.norrirel.flycontrolcenter", "com.android.fcclauncher.FccAlias");
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    public static void enableFccShortcutAsHome(Context parent) {
        Log.d("FlyNormalApplication", "enableFccShortcutAsHome");
        PackageManager pm = parent.getPackageManager();
        ComponentName componentName = new ComponentName(parent, com.android.fcclauncher.FccShortcutHandler.class);
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public static void enableLauncherAliasAsHome(Context parent) {
        Log.d("FlyNormalApplication", "enableLauncherAliasAsHome");
        PackageManager pm = parent.getPackageManager();
        ComponentName componentName = new ComponentName("ru.norrirel.flycontrolcenter", "com.android.fcclauncher.FccAlias");
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public static FlyNormalApplication getInstance() {
        return instance;
    }

    /**
     * Set in attachBaseContext to the application itself, so getAppContext returns null before the
     * base context is attached.
     */
    private static Context appContext;

    /** The application context, from the moment it is attached. */
    public static Context getAppContext() {
        return appContext;
    }

    private List<Object> itemsA = new ArrayList<Object>();
    public appdata.SettingsHolder settingsHolder = null;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        appContext = this;
        // Runs after super.attachBaseContext, because installing the secondary dex files needs the
        // attached base context.
        MultiDex.install(this);
    }

    callbacks.FirstCallback callbackA = new callbacks.FirstCallback() {
    };

    private List<Object> itemsB = new ArrayList<Object>();
    private List<Object> itemsC = new ArrayList<Object>();
    public appdata.CacheHolder cacheHolder = null;


    private List<Object> itemsD = new ArrayList<Object>();
    private List<Object> itemsE = new ArrayList<Object>();
    private List<Object> itemsF = new ArrayList<Object>();

    callbacks.SecondCallback callbackB = new callbacks.SecondCallback() {

    };


    @Override
    public void onCreate() {

        super.onCreate();

        AppUtils.initialize();

        Log.d("FlyNormalApplication", "FccLifeCycle onCreate START");


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor mEditor = prefs.edit();

        // Home components are only adjusted once set-up is finished; before that, they stay as
        // they are until finishSetup runs.
        if (FCC_Service.isSetupFinished(getApplicationContext())) enableDisableHomeApps(getApplicationContext());


        instance = this;
        FirebaseApp.initializeApp(this);



        // Lets AppCompat inflate vector drawables from resources on platforms without native
        // vector support.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        startTime = System.currentTimeMillis();
        Log.d("FlyNormalApplication", "ЗАПУСК ======================= FLY NORMAL APPLICATION ==============================");
        fontFace = prefs.getString("preference_font_face","");
        Log.d("FlyNormalApplication", "FONT = " + fontFace);

        // The font interceptor is skipped for an empty preference or the Roboto path, compared
        // case-insensitively; "fonts/roboto-regular.ttf", for example, skips it.
        if(!fontFace.equalsIgnoreCase("") && !fontFace.equalsIgnoreCase("fonts/Roboto-Regular.ttf")) {
            Log.d("FlyNormalApplication", "apply custom font");
            try {

                // Calligraphy applies fontFace as the default font and reads R.attr.fontPath for a
                // font set on a single view.
                ViewPump.init(
                        ViewPump.builder()
                                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                                        .setDefaultFontPath(fontFace)
                                        .setFontAttrId(R.attr.fontPath)
                                        .build()))
                                .build()
                );
                customFontApplied = true;
                Log.d("FlyNormalApplication", "apply custom font DONE");
            } catch (Exception e) {
                e.printStackTrace();
                // If the stored font fails, the Exo font is installed instead and written back to
                // preferences, so later starts use it directly.
                try {
                    fontFace = "fonts/Exo-Regular.ttf";
                    ViewPump.init(
                            ViewPump.builder()
                                    .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                                            .setDefaultFontPath(fontFace)
                                            .setFontAttrId(R.attr.fontPath)
                                            .build()))
                                    .build()
                    );
                    mEditor.putString("preference_font_face", fontFace);
                    // apply writes the preference asynchronously; a failure in this fallback is
                    // only printed.
                    mEditor.apply();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }

        Log.d("FlyNormalApplication", "onCreate DONE");

    }

    /** Set when a reset from the assets (NewRestoreFromAssetsActivity) has finished; its toasts run until then. */
    public static boolean restoreFinished = false;
}
