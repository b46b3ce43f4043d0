/*
 * Builds the OBD settings screen from a preference resource, then fills its dynamic parts at
 * runtime: one checkbox per command from ModuleRegistry, the protocol list from the ObdProtocols
 * enum, and the device list from paired Bluetooth devices. The four numeric text preferences send
 * their edits through onPreferenceChange, which accepts a value only if it parses as a number,
 * with either a comma or a dot as the decimal mark. getUpdatePeriodMs is a static reader that
 * other code can call with the same shared preferences to turn the stored seconds string into
 * milliseconds.
 */
package com.github.telrilor.obd.reader.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import com.github.pires.obd.commands.ObdCommand;
import app.util.ToastUtil;
import com.github.pires.obd.enums.ObdProtocols;
import app.modules.ModuleRegistry;

/**
 * This activity allows the user to configure the application.
 */
public class ObdConfigActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

    /**
     * Returns the OBD Service update period.
     *
     * @param prefs The shared preferences.
     * @return The OBD Service update period from shared preferences.
     */
    public static int getUpdatePeriodMs(SharedPreferences prefs) {
        // The period is stored as a string of seconds; "1" is the fallback when the key is absent,
        // which gives 1000 ms.
        String updatePeriodString = prefs.getString("obd_update_period_preference", "1");
        int updatePeriod = 1000;
        try {
            // Commas become dots so input like "2,5" parses: 2.5 * 1000 = 2500 ms. Any parse
            // failure is swallowed and leaves the 1000 default. The double-to-int cast saturates,
            // so "1e10" yields Integer.MAX_VALUE, and a parsed NaN casts to 0.
            updatePeriod = (int) (Double.parseDouble(updatePeriodString.replace(",", ".")) * 1000);
        } catch (Exception e) {
        }

        // Zero or negative results, such as from "0", "-3" or a parsed NaN, fall back to 500 ms,
        // so callers never receive a non-positive period.
        if (updatePeriod <= 0) {
            updatePeriod = 500;
        }
        return updatePeriod;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(2132017163);

        final ArrayList<CharSequence> list = new ArrayList<>();
        final ArrayList<CharSequence> values = new ArrayList<>();

        final ListPreference devList = (ListPreference) getPreferenceScreen().findPreference("bluetooth_list_preference");
        final ArrayList<CharSequence> protocolList = new ArrayList<>();

        final ListPreference protocolListBox = (ListPreference) getPreferenceScreen().findPreference("obd_protocols_preference");

        String[] editableValues = {"engine_displacement_preference",
                "volumetric_efficiency_preference", "obd_update_period_preference",
                "max_fuel_econ_preference"};
        // Each key is looked up in the screen loaded above, and registering this activity as
        // listener makes onPreferenceChange validate its edits.
        for (String s : editableValues) {
            final EditTextPreference txtPref = (EditTextPreference) getPreferenceScreen().findPreference(s);
            txtPref.setOnPreferenceChangeListener(this);
        }

        ArrayList<ObdCommand> cmds = ModuleRegistry.createAll();

        final PreferenceScreen stateOfReset = (PreferenceScreen) getPreferenceScreen().findPreference("obd_commands_screen");

        // Each command gets a checkbox keyed and titled by its name and starting checked, appended
        // to the commands sub-screen. Two commands with the same name would share one stored key.
        for (Iterator<ObdCommand> iterator = cmds.iterator(); iterator.hasNext(); ) {
            final ObdCommand cmd = iterator.next();
            CheckBoxPreference checkBoxPreference = new CheckBoxPreference(this);
            checkBoxPreference.setTitle(cmd.getName());
            checkBoxPreference.setKey(cmd.getName());
            checkBoxPreference.setChecked(true);
            stateOfReset.addPreference(checkBoxPreference);
            Log.d("OBD2PREFS", "cmd add -> " + cmd.getName());
        }

        for (ObdProtocols key : ObdProtocols.values()) {
            protocolList.add(key.name());
        }

        // Populate list of OBD Protocols
        protocolListBox.setEntries(protocolList.toArray(new CharSequence[0]));
        // Enum constant names serve as both label and stored value, so the saved string matches an
        // ObdProtocols constant name.
        protocolListBox.setEntryValues(protocolList.toArray(new CharSequence[0]));

        // Get Bluetooth devices
        final BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter the device list gets empty entries and the user gets a toast, and no
        // click listener is attached on this branch.
        if (btAdapter == null) {
            Log.d("ObdConfig", "mBtAdapter bluetooth adapter is null");
            devList.setEntries(list.toArray(new CharSequence[0]));
            devList.setEntryValues(values.toArray(new CharSequence[0]));

            ToastUtil.showLongToastRes(this, 2131821413);

        } else {

            // A one-slot placeholder is set first and then replaced below by the bonded-device
            // arrays.
            devList.setEntries(new CharSequence[1]);
            devList.setEntryValues(new CharSequence[1]);

            // Captures the activity because inside the anonymous listener "this" refers to the
            // listener, while the toast needs a context.
            ObdConfigActivity activity = this;
            devList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // While the adapter is enabled the click reports as handled; otherwise it logs
                    // the adapter state, shows a toast and returns false.
                    if (btAdapter != null && btAdapter.isEnabled()) {
                        return true;
                    } else {
                        Log.d("ObdConfig", "Bluetooth is disabled or no adapter mBtAdapter = " + btAdapter + " = " + (btAdapter == null ? "" : btAdapter.isEnabled()));
                        ToastUtil.showLongToastRes(activity, 2131821415);
                        return false;
                    }

                }
            });

            Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
            // should show a list of available Bluetooth devices,
            // already paired
            if (pairedDevices.size() > 0) {
                // Each paired device is labelled with its name and address on two lines, while the
                // stored value is the address alone. An empty bonded set leaves both arrays empty.
                for (BluetoothDevice dev : pairedDevices) {
                    list.add(dev.getName() + "\n" + dev.getAddress());
                    values.add(dev.getAddress());
                }
            }

            devList.setEntries(list.toArray(new CharSequence[0]));
            devList.setEntryValues(values.toArray(new CharSequence[0]));
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Keys in this list, including the two GPS ones, are checked by trial parsing after
        // turning commas into dots, as getUpdatePeriodMs does. So "0,5" is accepted, and "abc"
        // shows a toast. Returning false rejects the edit and keeps the old value.
        if ("obd_update_period_preference".equals(preference.getKey())
                || "volumetric_efficiency_preference".equals(preference.getKey())
                || "engine_displacement_preference".equals(preference.getKey())
                || "max_fuel_econ_preference".equals(preference.getKey())
                || "gps_update_period_preference".equals(preference
                .getKey())
                || "gps_distance_period_preference".equals(preference
                .getKey())) {
            try {
                Double.parseDouble(newValue.toString().replace(",", "."));
                return true;
            } catch (Exception e) {
                ToastUtil.showLongToast(this, "Couldn't parse '" + newValue.toString()
                        + "' as a number.");
                return false;
            }
        }
        // Any other key is rejected outright, so a preference routed here with a key outside the
        // list can never change.
        return false;
    }

}
