/*
 * Inflates the old-wheel preference screen, then tailors it from the static
 * FCC_Service.screenState, read once while preferences are created: it hides one of two button key
 * groups and, for particular states, hides interception entries or swaps the rockchip buttons'
 * choice lists. A later screenState change shows only when the screen is created again.
 */
package ru.norrirel.flycontrolcenter.prefs.general;

import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;

public class SystemWheelOld extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML must declare every key looked up below, since findPreference returns null for an
        // unknown key and each result is dereferenced directly.
        setPreferencesFromResource(R.xml.old_wheel_preferences, rootKey);

        // Exactly one key group gets setVisible(false): the fly_ set whenever screenState is not 1, the
        // rockchip_ set when it is 1.
        if           (FCC_Service.screenState != 1) { findPreference("install_plugin").setVisible(false);
            findPreference("install_plugin2").setVisible(false);
            findPreference("fly_wheel_button1").setVisible(false);
            findPreference("fly_wheel_button2").setVisible(false);
            findPreference("fly_wheel_button3").setVisible(false);
            findPreference("fly_wheel_button4").setVisible(false); }
        else{ findPreference("rockchip_wheel_button1").setVisible(false);
            findPreference("rockchip_wheel_button2").setVisible(false);
            findPreference("rockchip_wheel_button3").setVisible(false);
            findPreference("rockchip_wheel_button4").setVisible(false); }

        // Runs after that split, so in state 3 the fly_ keys have already had setVisible(false); values
        // other than 1 and 3 change nothing more.
        switch (FCC_Service.screenState) {
            // In state 1 the fly_ buttons stay shown, and the interception_buton2, 3 and 4 entries
            // are hidden as well.
            case 1: {
                findPreference("interception_buton2_prefs").setVisible(false);
                findPreference("interception_buton3_prefs").setVisible(false);
                findPreference("interception_buton4_prefs").setVisible(false); }
            break;
            case 3: {
                // Because 3 is not 1, these rockchip_ keys are the shown group here; the casts
                // require them to be ListPreference in the XML.
                ListPreference newwheel_button1 = (ListPreference) findPreference("rockchip_wheel_button1");
                ListPreference newwheel_button2 = (ListPreference) findPreference("rockchip_wheel_button2");
                ListPreference newwheel_button3 = (ListPreference) findPreference("rockchip_wheel_button3");
                ListPreference newwheel_button4 = (ListPreference) findPreference("rockchip_wheel_button4");
                newwheel_button1.setEntries(R.array.fast_buttons);
                newwheel_button2.setEntries(R.array.fast_buttons);
                newwheel_button3.setEntries(R.array.fast_buttons);
                newwheel_button4.setEntries(R.array.fast_buttons);
                // Entries and entry values come from two arrays paired by index, so both must keep
                // the same length and order.
                newwheel_button1.setEntryValues(R.array.fast_buttons_values);
                newwheel_button2.setEntryValues(R.array.fast_buttons_values);
                newwheel_button3.setEntryValues(R.array.fast_buttons_values);
                newwheel_button4.setEntryValues(R.array.fast_buttons_values);
            }
            break;
        }
    }
}
