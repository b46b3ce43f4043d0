/*
 * Adds minus and plus buttons to a seek-bar preference, each moving the stored value by one step.
 * The buttons are looked up and wired on every bind, and each click sets the value, refreshes the
 * row and notifies the change listener.
 */
package ru.norrirel.flycontrolcenter.prefs.customprefs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SeekBarPreference;

import ru.norrirel.flycontrolcenter.R;

public class SeekBarPreferenceWithButtons extends SeekBarPreference {
    private SeekBar seekBar;
    private Button decrementButton;
    private Button incrementButton;

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        seekBar = (SeekBar) holder.findViewById(R.id.seekbar);
        decrementButton = (Button) holder.findViewById(R.id.decrementButton);
        decrementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setValue keeps the stored value within min and max, but the listener gets the
                // unclamped number: at max 100, a click stores 100 and passes 101. The listener is
                // told after the value is stored, so it cannot block the change.
                int value = getValue() - 1;
                setValue(value);
                notifyChanged();
                callChangeListener(value);
            }
        });

        incrementButton = (Button) holder.findViewById(R.id.incrementButton);
        incrementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int value = getValue() + 1;
                setValue(value);
                notifyChanged();
                callChangeListener(value);
            }
        });
    }

    public SeekBarPreferenceWithButtons(Context context) {
        super(context);
    }

    public SeekBarPreferenceWithButtons(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Adjustable lets the seek bar respond to the left and right arrow keys.
        setAdjustable(true);
    }

    /**
     * This two-argument constructor is the one used for XML inflation, and it is the only one that
     * sets the layout holding decrementButton and incrementButton, which onBindViewHolder looks
     * up.
     */
    public SeekBarPreferenceWithButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustable(true);
        setLayoutResource(R.layout.preference_seek_bar_system_override);
    }

    public SeekBarPreferenceWithButtons(Context context, AttributeSet attrs, int defStyleAttr, int defStyleResource) {
        super(context, attrs, defStyleAttr, defStyleResource);
        setAdjustable(true);
    }
}
