/*
 * Builds the autostart screen. It hides install_fcc_starter unless screenState is 1 and
 * rockchip_autostart unless it is 2. It then fills the BluetoothDevice multi-select with the
 * adapter's bonded devices each time the screen is created.
 */
package ru.norrirel.flycontrolcenter.prefs.general;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import androidx.preference.MultiSelectListPreference;
import androidx.preference.PreferenceFragmentCompat;

import java.util.ArrayList;
import java.util.List;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;

public class SystemAutostart extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.system_autostart, rootKey);


        if (FCC_Service.screenState != 1){
            findPreference("install_fcc_starter").setVisible(false);
        }

        if (FCC_Service.screenState != 2){
            findPreference("rockchip_autostart").setVisible(false);
        }

        // the paired Bluetooth devices by name, with their addresses as the values PowerAndBtReceiver compares
        List<CharSequence> names = new ArrayList<>(), addresses = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no default adapter, both lists stay empty and the multi-select offers no choices.
        // Names and addresses are added in the same step, so entry i always pairs with value i.
        if (adapter != null) for (BluetoothDevice device : adapter.getBondedDevices()) {
            names.add(device.getName());
            addresses.add(device.getAddress());
        }
        MultiSelectListPreference devices = findPreference("BluetoothDevice");
        // toArray with an empty array returns a new array sized to the list, so an empty list
        // gives zero entries rather than null.
        devices.setEntries(names.toArray(new CharSequence[0]));
        devices.setEntryValues(addresses.toArray(new CharSequence[0]));
    }
}
