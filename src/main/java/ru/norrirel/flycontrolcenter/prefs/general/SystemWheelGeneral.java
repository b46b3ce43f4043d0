/*
 * Builds the steering-wheel settings screen linked from SystemGeneral. It links four wheel
 * sub-screens, then hides entries according to FCC_Service.screenState.
 */
package ru.norrirel.flycontrolcenter.prefs.general;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;

public class SystemWheelGeneral extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.system_wheel_general, rootKey);

        // The links share one try, so a missing key stops the links after it. The state-based
        // hiding below still runs.
        try{
            findPreference("system_wheel_new").setFragment(SystemWheelNew.class.getName());
            findPreference("system_wheel_old").setFragment(SystemWheelOld.class.getName());
            findPreference("system_wheel_media").setFragment(SystemWheelMedia.class.getName());
            findPreference("system_wheel_mode").setFragment(SystemWheelMode.class.getName());
        } catch (Exception e){
            e.printStackTrace();
        }

        // State 1 hides both wheel_media_control and custom_wheel_function_new, and state 3 hides
        // only custom_wheel_function_new. Every other state, 2 for example, keeps both visible.
        switch (FCC_Service.screenState) {
            case 1: {
                findPreference("wheel_media_control").setVisible(false);
                findPreference("custom_wheel_function_new").setVisible(false);
                break;
            }
            case 3: {
                findPreference("custom_wheel_function_new").setVisible(false);
                break;
            }
        }
    }
}
