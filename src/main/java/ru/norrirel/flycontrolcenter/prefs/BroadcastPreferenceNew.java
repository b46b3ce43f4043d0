/*
 * Preference item that, when clicked, sends its configured Intent as a broadcast.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class BroadcastPreferenceNew extends Preference implements Preference.OnPreferenceClickListener {

    public BroadcastPreferenceNew(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        try {
            // Any failure while sending is only printed; returning true marks the click as
            // handled.
            getContext().sendBroadcast(getIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
}
