/*
 * Shows a plain preference whose summary, when present, is drawn in red500 and is otherwise
 * hidden.
 */
package ru.norrirel.flycontrolcenter.prefs.customprefs;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import ru.norrirel.flycontrolcenter.R;

public class PreferenceRed extends Preference {
    public PreferenceRed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferenceRed(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView summaryView = (TextView) holder.findViewById(android.R.id.summary);
        if (summaryView != null) {
            // A null or empty summary sets the summary view to GONE, so an empty line takes no
            // space; any other summary is only recoloured.
            if (!TextUtils.isEmpty(getSummary())) {
                 summaryView.setTextColor(ContextCompat.getColor(getContext(), R.color.red500));
            } else {
                summaryView.setVisibility(View.GONE);
            }
        }
    }
}
