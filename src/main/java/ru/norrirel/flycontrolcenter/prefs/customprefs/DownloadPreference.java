/*
 * Shows a fixed row using the preference_download_status layout, with an empty onClick body.
 */
package ru.norrirel.flycontrolcenter.prefs.customprefs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import ru.norrirel.flycontrolcenter.R;

public class DownloadPreference extends Preference {
    /**
     * Passing 0 as defStyleAttr routes this constructor through the three-argument one, so the
     * custom layout is set in both cases.
     */
    public DownloadPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
    }

    public DownloadPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource( R.layout.preference_download_status);
    }

    @Override
    protected void onClick() {
        // NOOP
    }

}
