package ru.norrirel.flycontrolcenter;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The control centre's service: the state and values that the launcher, its widgets and the
 * head-unit handlers share.
 */
public class FCC_Service {

    /** Set to true in the default preferences once the first-run setup has been completed. */
    public static final String PREF_SETUP_FINISHED = "setup_finished";

    public static boolean isSetupFinished(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_SETUP_FINISHED, false);
    }
}
