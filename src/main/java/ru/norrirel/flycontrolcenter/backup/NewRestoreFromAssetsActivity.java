/*
 * Resets the launcher to bundled defaults: widget preferences from a JSON asset, and a default
 * database copied over the app's launcher.db. onCreate captures the application context and hands
 * off to WidgetPermissionHelper, which calls restoreFromAssets once the widget binding permission
 * is held; onCreate then finishes the activity. restoreFromAssets starts two background threads.
 * One restores preferences, then the database, then sets FlyNormalApplication.restoreFinished. The
 * other cycles progress toasts until that flag is set or 20 seconds pass. The static flag is how
 * the toast thread learns the restore has finished.
 */
package ru.norrirel.flycontrolcenter.backup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.fcclauncher.LauncherProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.util.ToastUtil;

import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;

public class NewRestoreFromAssetsActivity extends AppCompatActivity {


    public String sqliteMimeType = "application/x-sqlite3";
    public String jsonMimeType = "application/json";

    SharedPreferences widgetPrefs;

    /**
     * Needs appContext to be set already, since the database helper and the database path both
     * come from it; onCreate sets it before requesting the permission.
     */
    public void restoreFromAssets(){
        //  Добавляем пример для виджетов
        Log.e("NewRestoreFromAssets", "BEFORE checkToAddWidget");
        // The example widget broadcast goes out before any preference or database data is written.
        Intent addExampleIntent = new Intent("ru.norrirel.flycontrolcenter.ADD_EXAMPLE_WIDGET");
        sendBroadcast(addExampleIntent);

        widgetPrefs = this.getSharedPreferences("widget_pref", MODE_PRIVATE);

        Log.e("NewRestoreFromAssets", "drvrestore.  continue onCreate");

        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Every parsed value from the worker thread goes through this editor and is committed once
        // at the end.
        SharedPreferences.Editor prefEditor = this.getSharedPreferences("widget_pref", MODE_PRIVATE).edit();


        launcherHelper = new LauncherProvider.DatabaseHelper(this.appContext);

        targetFile = EXPORTED_DEFAULT_DB_FILE;

        // The copy target is the app's own "launcher.db" path, resolved through the application
        // context.
        final File dbFile = this.appContext.getDatabasePath("launcher.db");


        //  Показываем тосты по кругу, пока восстановление не закончится или не пройдут 20 секунд
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                int counter = 0;
                // If restoreFinished is already true when this thread starts, the loop body never
                // runs and only the success toasts appear; nothing in this class sets it back to
                // false.
                while (!FlyNormalApplication.restoreFinished) {
                    // The limit is measured from the thread start. With a 2-second sleep per pass,
                    // toasts appear at roughly 0, 2, …, 18 seconds, which is at most ten, and then
                    // the loop breaks.
                    if (System.currentTimeMillis() - startTime < 20000) {
                        switch (counter){
                            case 0:
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        ToastUtil.showShortToastRes( getApplicationContext(), R.string.toast_msg_restore_drvfile);
                                    }
                                });
                                break;
                            case 1:
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        ToastUtil.showShortToastRes( getApplicationContext(), R.string.toast_msg_restore_drvfile_waiting);
                                    }
                                });
                                break;
                            case 2:
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        ToastUtil.showShortToastRes( getApplicationContext(), R.string.toast_msg_restore_drvfile_error);
                                    }
                                });
                                break;
                            default:
                        }

                        // Wraps counter from 3 back to 0, so the three messages rotate in order.
                        if (++counter > 2){
                            counter = 0;
                        }
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }


                // The success toasts appear only when the loop ended because the flag was set;
                // after a timeout nothing more is shown.
                if (FlyNormalApplication.restoreFinished)
                runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtil.showLongToastRes( getApplicationContext(), R.string.toast_msg_restore_drvfile_success);
                        ToastUtil.showLongToastRes( getApplicationContext(), R.string.msg_drvrestore_external_warning);
                    }
                });
            }
        });
        thread.start();

        Log.e("NewRestoreFromAssets", "drvrestore.  restore start");

        // Preferences are restored before the database. The completion flag is set after both
        // steps have run, including when either one logged an error.
        new Thread(new Runnable() {
            public void run() {
                //  Копирование БД
                byte[] buffer = new byte[8192];

                Log.d("NewRestoreFromAssets", "Start COPY");

                byte[] prefsBuffer = {};

                //  Сначала настройки(prefs)
                try {
                    Log.d("NewRestoreFromAssets", "restoreId2 пытаемся открыть widget_pref_default.json");
                    InputStream in = getAssets().open("widget_pref_default.json");

                    // The buffer is sized from available() and filled by a single read. On an
                    // IOException it stays empty, the JSON string becomes "", Gson returns null
                    // for that, and the preference step is skipped.
                    prefsBuffer = new byte[in.available()];

                    Log.d("NewRestoreFromAssets", "restoreId2 ОТКРЫЛИ widget_pref_default.json");


                    in.read(prefsBuffer);
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    Log.d("NewRestoreFromAssets", "restoreId2 ОШИБКА с открытием widget_pref_default.json");
                }
                String prefsJson = new String(prefsBuffer);

                Log.d("NewRestoreFromAssets", "restoreId2 str2");
                Log.d("NewRestoreFromAssets", "restoreId2 -2");
                // Parse JSON

                Log.d("NewRestoreFromAssets", "Parsing JSON: " + prefsJson);

                // Convert JSON to HashMap
                HashMap<String, Object> settingsMap = new Gson().fromJson(prefsJson, new TypeToken<HashMap<String, Object>>() {
                }.getType());


                // Set values in SharedPreferences
                if (settingsMap != null && settingsMap.size() > 0) {
                    // Gson fills this map with Boolean, String, ArrayList for arrays and Double
                    // for every number. Numbers therefore reach the last else branch below, and
                    // nested objects fail every parse there and are only logged.
                    for (String key : settingsMap.keySet()) {
                        try {
                            Object value = settingsMap.get(key);
                            if (value instanceof Boolean) {
                                prefEditor.putBoolean(key, (Boolean) value);
                            } else if (value instanceof Integer) {
                                prefEditor.putInt(key, (int) value);
                            } else if (value instanceof Long) {
                                prefEditor.putLong(key, (Long) value);
                            } else if (value instanceof Float) {
                                prefEditor.putFloat(key, (Float) value);
                            } else if (value instanceof String) {

                                String str = (String) value;
                                // A string wrapped in brackets is stored as a string set: "[a, b]"
                                // gives {"a", "b"} after trimming each item, while "[]" gives a
                                // set holding one empty string.
                                if (str.startsWith("[") && str.endsWith("]")) {
                                    // The string is a set
                                    str = str.substring(1, str.length() - 1);
                                    String[] items = str.split(",");
                                    Set<String> set = new HashSet<String>();
                                    for (String item : items) {
                                        if (!set.contains(item)) {
                                            set.add(item.trim());
                                        }
                                    }
                                    prefEditor.putStringSet(key, set);
                                } else {
                                    // The string is just a string
                                    prefEditor.putString(key, str);
                                }
                            } else if (value instanceof ArrayList) {
                                // A JSON array becomes a string set built directly from its
                                // elements.
                                prefEditor.putStringSet(key, new HashSet<String>((ArrayList<String>) value));
                            } else {

                                // Numbers arrive as Double text. Stripping a trailing ".0" lets
                                // whole values parse as int, so 3.0 becomes "3" and is stored with
                                // putInt.
                                String value_str = String.valueOf(value).replaceAll("\\.0$", "");

                                try {
                                    int i = Integer.parseInt(value_str);
                                    prefEditor.putInt(key, i);
                                    Log.e("NewRestoreFromAssets", "Restore || " + key + " = " + String.valueOf(value) + " ( Not Found -> Int ) = " + String.valueOf(i));


                                } catch (Exception e) {

                                    try {
                                        // Values in exponent form fail the plain parse. BigDecimal
                                        // expands them: "1.5E9" becomes "1500000000", which still
                                        // fits in an int.
                                        BigDecimal bigDecimal = new BigDecimal(String.valueOf(value));
                                        int i = Integer.parseInt(bigDecimal.toPlainString());

                                        prefEditor.putInt(key, i);
                                        Log.e("NewRestoreFromAssets", "Restore || " + key + " = " + String.valueOf(value) + " ( Not Found -> Int!!! ) = " + String.valueOf(i));


                                    }catch ( Exception ee){

                                        try {
                                            // Whole numbers beyond int range end up here: "3.0E9"
                                            // expands to 3000000000 and is stored as a long. A
                                            // fractional value such as 0.5 fails longValueExact,
                                            // and the key is logged and skipped.
                                            prefEditor.putLong(key, new BigDecimal(String.valueOf(value)).longValueExact());
                                        } catch (Exception eee) {
                                            Log.e("NewRestoreFromAssets", "Restore || " + key + " = " + String.valueOf(value) + " ( Not Found ) " + eee);
                                        }

                                    }

                                }


                            }
                        } catch (Exception e) {
                            // A failing key is logged, and the loop goes on with the remaining
                            // keys.
                            Log.e("NewRestoreFromAssets", "Error restoring key:" + key + ". " + e.getMessage());
                        }
                    }
                    // apply() commits all entries at once, asynchronously; an empty or null map
                    // writes nothing.
                    prefEditor.apply();
                }
                Log.d("NewRestoreFromAssets", "restoreId2 DONE");

                //  Теперь БД
                try
                {
                    Log.e("NewRestoreFromAssets", "restoreId3 start dbDriveFile");

                    InputStream in = null;
                    BufferedOutputStream out = null;

                    int next;

                    try{
                        Log.e("NewRestoreFromAssets", "restoreId3 getInputStream");
                        in = getAssets().open("launcher_default.db");
                        // FileOutputStream truncates launcher.db, so the asset fully replaces the
                        // existing database contents.
                        out = new BufferedOutputStream(new FileOutputStream(new File(dbFile.getPath())));

                        Log.e("NewRestoreFromAssets", "restoreId3 writing to " + dbFile.getPath());

                        // read returns -1 at end of stream, which ends the loop; each chunk of up
                        // to 8 KB is flushed as it is written.
                        while ((next = in.read(buffer)) > 0)
                        {
                            Log.e("NewRestoreFromAssets", "restoreId3 writing....");
                            out.write(buffer, 0, next);
                            out.flush();
                        }
                        in.close();
                    } catch (Exception e)    {
                        Log.e("NewRestoreFromAssets", "restoreId3 failed: " + e);
                    } finally{
                        try
                        {
                            Log.e("NewRestoreFromAssets", "restoreId3 finally....");
                            // Closing again here covers the failure paths; closing an already
                            // closed stream has no further effect.
                            if (in != null) in.close();
                            if (out != null)
                            {
                                out.flush();
                                out.close();
                            }
                        } catch (Exception e)
                        {
                            Log.e("NewRestoreFromAssets", "restoreId3 failed: " + e);
                        }
                    }
                }
                catch (Exception e)
                {
                    Log.e("NewRestoreFromAssets", "restoreId3 failed: " + e);
                }

                Log.e("NewRestoreFromAssets", "restoreId3 DONE");
                // The toast thread reads this to stop its loop and show the success toasts. It is
                // static, so it outlives this activity.
                FlyNormalApplication.restoreFinished = true;


            }
        }).start();
    }


    private static final File LAUNCHER_DB_FILE = new File(Environment.getDataDirectory() + "/data/ru.norrirel.flycontrolcenter/databases/launcher.db");

    /**
     * Assigned to targetFile in restoreFromAssets.
     */
    private static final File EXPORTED_DEFAULT_DB_FILE = new File(Environment.getDataDirectory() + "/data/ru.norrirel.flycontrolcenter/databases/launcher_exported_default.db");
    private static final File EXPORTED_DEFAULT_DB_COPY_FILE = new File(Environment.getDataDirectory() + "/data/ru.norrirel.flycontrolcenter/databases/launcher_exported_default.db");

    File targetFile;



    Context appContext;

    LauncherProvider.DatabaseHelper launcherHelper;


    /**
     * Sleeps one second on the main thread before asking for the widget permission. finish()
     * follows in the same call, whether the restore started or a permission request was made.
     */
    @Override protected void onCreate(Bundle state) {
        super.onCreate(state);

        Log.e("NewRestoreFromAssets", "onCreate");
        appContext = getApplicationContext();
        try {
            TimeUnit.MILLISECONDS.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Log.e("NewRestoreFromAssets", "Проверяем разрешение на установку виджета");

        WidgetPermissionHelper.requestWidgetPermission( this);

        this.finish();


    }

    /**
     * Forwards the result so that a grant for request code 19 starts restoreFromAssets.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WidgetPermissionHelper.onWidgetPermissionResult( this, requestCode, grantResults);
    }
}
