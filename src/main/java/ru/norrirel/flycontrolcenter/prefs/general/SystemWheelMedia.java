/*
 * Adds one switch per media player to the wheel-media screen. It scans FCC_Service.statusDisplay
 * at even positions only and keeps entries whose title and subtitle are non-null and non-empty and
 * whose title lacks "_background". It sorts the kept players with AppUtils.PlayerComparator and
 * appends a SwitchPreference for each after the XML entries.
 */
package ru.norrirel.flycontrolcenter.prefs.general;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import app.media.PlayerState;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;

public class SystemWheelMedia extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.system_wheel_media, rootKey);

        ArrayList<PlayerState> players = new ArrayList<>();
        if (FCC_Service.statusDisplay != null) {
            for (int i = 0; i < FCC_Service.statusDisplay.getCount(); i++) {
                // Only even indices are read. With a count of 5, positions 0, 2 and 4 are checked
                // and 1 and 3 are skipped.
                if (i % 2 == 0) {
                    if (FCC_Service.statusDisplay.getTitle(i) == null || FCC_Service.statusDisplay.getSubtitle(i) == null) {
                        continue;
                    }
                    // Entries with a null title or subtitle are skipped above, before equals is
                    // called on them here.
                    if (!FCC_Service.statusDisplay.getTitle(i).equals("") && !FCC_Service.statusDisplay.getSubtitle(i).equals("")) {
                        if (FCC_Service.statusDisplay.getTitle(i).contains("_background")) {
                            continue;
                        }
                        players.add((PlayerState) FCC_Service.statusDisplay.getItem(i));
                    }
                }
            }
        }
        Collections.sort(players, new AppUtils.PlayerComparator());

        // With no players, the screen keeps only what the XML defines.
        if (players.size() > 0) {
            for (int i = 0; i < players.size(); i++) {
                SwitchPreference wheelMediaButton = new SwitchPreference(getContext());
                String key = players.get(i).getTitle();
                wheelMediaButton.setTitle(players.get(i).getTitle());
                // The key is the player title plus "_wheel", so players with the same title share
                // one stored value.
                wheelMediaButton.setKey(key + "_wheel");
                // The default is on only for one fixed title, compared ignoring case; every other
                // player defaults to off.
                wheelMediaButton.setDefaultValue(key.equalsIgnoreCase("com.maxxt.pcradio"));
                getPreferenceScreen().addPreference(wheelMediaButton);
            }
        }
    }
}
