/*
 * Wakes the launcher or sends it to sleep in response to power and Bluetooth link events, each
 * gated by user preferences. External power connect and disconnect act only when their own enable
 * flags are set. Bluetooth connect and disconnect act only for devices whose address is in the
 * saved BluetoothDevice set.
 */
package ru.norrirel.flycontrolcenter.receivers;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Set;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;

public class PowerAndBtReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        Log.d("PowerAndBtReceiver", "action = " + action);

        if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
            if (pref.getBoolean("load_on_usb_power_on_enabled", false)) {

                FCC_Service.wakeUpLauncher(context);

            }
        }
        // Tested on its own rather than as an else-if, though an action can match at most one of
        // these tests.
        if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
            if (pref.getBoolean("unload_on_usb_power_off_enabled", false)) {

                FCC_Service.sendGoToSleep(context);

            }
        }


        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action) || BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {

            try {
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A missing set means no device is watched, so link events do nothing.
                Set<String> deviceSet = pref.getStringSet("BluetoothDevice", null);

                if (deviceSet != null && bluetoothDevice.getAddress() != null) {

                    for (String deviceFromSet : deviceSet) {

                        // Addresses are compared exactly and case matters, so the stored form must
                        // match what the device reports.
                        if (deviceFromSet.equals(bluetoothDevice.getAddress())) {

                            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                                FCC_Service.wakeUpLauncher(context);
                            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                                FCC_Service.sendGoToSleep(context);
                            }

                        }

                    }

                }

            } catch (Exception e) {
            }
        }

    }
}
