/*
 * Loads the connectivity_general screen and points its connectivity_call_phone entry at
 * ConnectivityCallViaPhoneFragment, so tapping it opens that sub-screen. A failure there is caught
 * and printed.
 */
package ru.norrirel.flycontrolcenter.prefs.general;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import ru.norrirel.flycontrolcenter.R;

public class ConnectivityGeneral extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.connectivity_general, rootKey);


        try {
            findPreference("connectivity_call_phone").setFragment(ConnectivityCallViaPhoneFragment.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
