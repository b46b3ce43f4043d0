/*
 * Registers requests and listeners with a SettingsStore and keeps the latest values it reports in
 * static fields. The private constructor registers ids 0, 1, 4, 6 and 7 and then starts the store.
 * Callbacks set carSpeed, lastVolume and storedValue. A code 3 value on id 4 is also saved to
 * preferences and passed to FCC_Service.
 */
package lanvino;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.ipc.CallbackStub;
import app.ipc.SettingsStore;
import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;

public class CarStateManager {

    protected AppWidgetManager widgetManager;
    static CarStateManager instance;
    Context context;
    /**
     * Stays -1 until the first code 3 callback on id 4.
     */
    public static int lastVolume = -1;
    /**
     * Set from code 1000 updates on id 7.
     */
    public static int storedValue = 0;
    /**
     * Set from the first int of code 0 updates on id 0.
     */
    public static int carSpeed = 0;
    public SettingsStore carData;
    final int[] volumeRequest = new int[]{1000};
    final int[] emptyRequest = new int[0];
    final int[] speedRequest = new int[]{0, 28, 39};
    final int[] modeRequest = new int[]{0, 1, 2, 20};
    String label = "";
    int mode = 0;
    List<String> names = new ArrayList();
    List<String> extras = new ArrayList();


    /**
     * Creates the single instance on the first call. That call's context is kept and later
     * arguments are ignored.
     */
    public static CarStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new CarStateManager(context);
        }

        return instance;
    }

    private CarStateManager(Context context) {
        this.context = context;

        widgetManager = AppWidgetManager.getInstance(context.getApplicationContext());

        carData = new SettingsStore(this.context);

        registerSpeed(carData);
        registerVolume(carData);
        registerClear(carData);
        registerLevel(carData);
        carData.start();
    }

    public SettingsStore getCarData() {
        return carData;
    }

    /**
     * Requests id 0 with codes 0, 28 and 39, and id 1 with its own codes. Only id 0 gets a
     * listener, and SpeedListener handles only code 0.
     */
    void registerSpeed(SettingsStore store) {
        if (store != null) {
            store.addRequest(0, this.speedRequest);
            store.addRequest(1, this.modeRequest);
            store.addListener(0, new SpeedListener(), 0, 28, 39);
        }
    }

    /**
     * Requests id 6 with an empty code array and attaches no listener.
     */
    void registerClear(SettingsStore store) {
        if (store != null) {
            store.addRequest(6, this.emptyRequest);
        }
    }

    void registerVolume(SettingsStore store) {
        if (store != null) {
            store.addRequest(4, new int[]{2, 3});
            store.addListener(4, new CallbackStub.Listener() {
                @Override
                public void onUpdate(final int what, final int[] ints, final float[] values, final String[] strings) {
                    // Code 2 is only logged. Code 3 is stored, written under lastvolume with the
                    // asynchronous apply(), then processed.
                    if (what == 2 && IntArrays.hasAtLeast(ints, 0)) {
                        Log.d("CarStates", "fccTeyes currVolume = " + ints[0]);
                    } else if (what == 3 && IntArrays.hasAtLeast(ints, 0)) {
                        Log.d("CarStates", "fccTeyes mute = " + ints[0]);

                        lastVolume = ints[0];
                        SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
                        SharedPreferences.Editor settingsEditor = sprefs.edit();
                        settingsEditor.putInt("lastvolume", ints[0]);
                        settingsEditor.apply();

                        // Errors from processVolume are caught and printed so they stay inside the
                        // callback. The value is already saved by this point.
                        try {
                            FCC_Service.processVolume(context, ints[0]);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }, new int[]{2, 3});
        }
    }

    void registerLevel(SettingsStore store) {
        if (store != null) {
            store.addRequest(7, this.volumeRequest);
            store.addListener(7, new LevelListener(), new int[]{1000});
        }
    }

    class SpeedListener implements CallbackStub.Listener {
        SpeedListener() {
        }

        @Override
        public void onUpdate(int what, int[] values_int, float[] values_float, String[] values_string) {
            if (what == 0 && IntArrays.hasAtLeast(values_int, 1) && values_int != null && values_int.length > 0) {
                carSpeed = values_int[0];
            }
        }
    }

    class LevelListener implements CallbackStub.Listener {
        LevelListener() {
        }

        @Override
        public void onUpdate(int what, int[] values_int, float[] values_float, String[] values_string) {
            if (what == 1000 && IntArrays.hasAtLeast(values_int, 1)) {
                storedValue = values_int[0];
            }
        }
    }
}
