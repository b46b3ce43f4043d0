/*
 * Builds the top display settings screen and links its notification and advanced sub-screens. It
 * loads the shared BrightnessWidget level field from default shared preferences while that field
 * is still unset. It also mirrors FCC_Service.autoBrightnessActivated into the
 * auto_brightness_rockchip switch each time the screen is created.
 */
package ru.norrirel.flycontrolcenter.prefs.general;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.widgets.BrightnessWidget;

public class DisplayGeneral extends PreferenceFragmentCompat {

    /**
     * Factory that stores the given index in the argument bundle under "index". The framework
     * keeps that bundle when it re-creates the fragment. onCreatePreferences does not read it.
     */
    public static DisplayGeneral newInstance(int index) {
        DisplayGeneral f = new DisplayGeneral();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.display_general, rootKey);

        try {
            findPreference("display_notification").setFragment(DisplayNotifications.class.getName());
            findPreference("display_advanced").setFragment(DisplayAdvanced.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        // -1 marks the static as not yet loaded. It is read once from the stored level, with 3
        // when nothing is stored, and later visits keep whatever value it holds.
        if (BrightnessWidget.lastBrightnessTypeOffLowMedHighAuto == -1) {
            BrightnessWidget.lastBrightnessTypeOffLowMedHighAuto = sharedPreferences.getInt(BrightnessWidget.lastBrightnessLevelTag, 3);
        }

        SwitchPreference switchPreference = (SwitchPreference) findPreference("auto_brightness_rockchip");
        // The flag is a Boolean that can be null. Null and false both leave the switch unchecked,
        // so the switch reflects only an explicit true.
        Boolean autoBrightnessActivated = FCC_Service.autoBrightnessActivated;
        if (autoBrightnessActivated != null && autoBrightnessActivated) {
            switchPreference.setChecked(true);
        } else {
            switchPreference.setChecked(false);
        }
    }
}
