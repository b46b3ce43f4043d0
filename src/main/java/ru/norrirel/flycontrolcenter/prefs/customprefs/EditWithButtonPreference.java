package ru.norrirel.flycontrolcenter.prefs.customprefs;

import androidx.annotation.NonNull;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceViewHolder;

public class EditWithButtonPreference extends EditTextPreference {
    /**
     * Protected, so only subclasses and classes in this package can create one.
     */
    protected EditWithButtonPreference() {
        super(null);
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
    }

    @Override
    protected void onClick() {
        super.onClick();
    }

}
