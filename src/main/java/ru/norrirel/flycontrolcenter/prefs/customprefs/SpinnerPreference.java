/*
 * Drop-down preference drawn with its own layout, which holds a Spinner fed by an adapter built
 * once in the constructor. A spinner selection goes through the change listener and becomes the
 * stored value when the listener accepts it. Tapping the row opens the spinner.
 */
package ru.norrirel.flycontrolcenter.prefs.customprefs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.preference.DropDownPreference;
import androidx.preference.PreferenceViewHolder;

import ru.norrirel.flycontrolcenter.R;

public class SpinnerPreference extends DropDownPreference {
    private final ArrayAdapter adapter;
    private Spinner spinner;
    private int selectedIndex;

    public SpinnerPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpinnerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.dropdown_preference_layout);
        adapter = createAdapter();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        spinner = (Spinner) holder.itemView.findViewById(R.id.spinner);
        spinner.setAdapter(adapter);
        // Restores the last accepted position, which starts at 0.
        spinner.setSelection(selectedIndex);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is never applied, so selecting the first entry leaves the value
                // unchanged.
                if (position > 0) {
                    String selectedValue = getEntryValues()[position].toString();
                    // Re-selecting the current value is skipped. A listener that returns false
                    // vetoes the change, leaving both selectedIndex and the value as they were.
                    if (!selectedValue.equals(getValue()) && callChangeListener(selectedValue)) {
                        selectedIndex = position;
                        setValue(selectedValue);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The base binding runs after the spinner is wired; the dividers above and below this row
        // are then turned off.
        super.onBindViewHolder(holder);
        holder.setDividerAllowedAbove(false);
        holder.setDividerAllowedBelow(false);
    }

    @Override
    protected void onClick() {
        // Forwards the row tap to the spinner so its drop-down opens; the spinner field is set
        // only once the row has been bound.
        spinner.performClick();
    }
}
