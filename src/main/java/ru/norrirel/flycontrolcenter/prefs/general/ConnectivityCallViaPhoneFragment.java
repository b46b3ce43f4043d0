package ru.norrirel.flycontrolcenter.prefs.general;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;

public class ConnectivityCallViaPhoneFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.connectivity_call_via_phone, rootKey);


        // Only for screenState 2; the null check skips the call when
        // connectivity_call_via_phone has no such key.
        if (FCC_Service.screenState == 2){
            if (findPreference("mtc_bt_interface") != null)
                findPreference("mtc_bt_interface").setVisible(true);
        }
    }
}
