/*
 * Preference that shows a SeekBar with a title, a summary, an optional icon and a value text with
 * a unit, and stores an int. The limits, step, texts and starting value come from the
 * SeekBarPreference styleable in initAttributes, or from fixed defaults when there are no
 * attributes. The bar runs from 0 to maxValue - minValue. Its progress is shifted by minValue,
 * snapped to the step and clamped before it is kept in value. The value is persisted only when a
 * drag ends, and the update methods only change fields until onBindView has found the views.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import ru.norrirel.flycontrolcenter.R;

public class SeekBarPreference extends Preference
        implements SeekBar.OnSeekBarChangeListener {


    private static final String TAG = SeekBarPreference.class.getName();


    /**
     * Current setting in real units, not bar progress.
     */
    private int value;


    private int minValue;


    private int maxValue;


    private int stepValue;


    private String title;


    private String summary;


    private Drawable icon;


    private String unit;


    private TextView titleView;


    private TextView summaryView;


    private TextView valueView;


    private ImageView iconView;


    private SeekBar seekBar;


    public SeekBarPreference(Context context) {
        super(context);
        initAttributes(null);
    }


    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }


    public SeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs);
    }


    /**
     * Reads attributes by raw index into the styleable array. Without attributes the range is 0 to
     * 100, the step is 1 and the value is 50. A missing unit becomes an empty string, so the value
     * text never ends in "null".
     */
    private void initAttributes(AttributeSet attrs) {
        setLayoutResource(R.layout.app_layout);

        if (attrs == null) {
            minValue = 0;
            maxValue = 100;
            stepValue = 1;
            value = 50;
        } else {
            TypedArray attributes = getContext()
                    .obtainStyledAttributes(attrs, R.styleable.SeekBarPreference);
            try {
                minValue = attributes.getInt(10, 0);
                maxValue = attributes.getInt(8, 100);
                stepValue = attributes.getInt(7, 1);

                title = attributes.getString(2);
                summary = attributes.getString(3);
                unit = attributes.getString(13);
                icon = attributes.getDrawable(6);

                if (unit == null) {
                    unit = "";
                }

                value = attributes.getInt(4, 50);
            } finally {
                // Recycling in finally returns the TypedArray even if a read throws.
                attributes.recycle();
            }
        }
    }


    @Override
    public String getSummary() {
        return summary;
    }


    @Override
    public String getTitle() {
        return title;
    }


    /**
     * Example: minValue 10, maxValue 60 and value 35 give a bar max of 50 and a progress of 25.
     */
    public void updateMax(int max) {
        maxValue = max;
        if (seekBar != null) {
            seekBar.setMax(maxValue - minValue);
            seekBar.setProgress(value - minValue);
        }
    }


    /**
     * Stores and persists the value; persistInt may clamp this.value into range.
     */
    public void setValue(int value) {
        this.value = value;
        persistInt(value);
        updateValueText(value, unit);
    }

    public void updateTitle(String title) {
        if (titleView != null)
            titleView.setText(title);
        this.title = title;
    }


    public void updateValueText(int value, String unit) {
        String valueText = String.valueOf(value);
        if (valueView != null)
            valueView.setText(valueText + unit);
    }


    /**
     * The layout must contain the title, summary, seekbar and value views, because they are used
     * without null checks. The icon view and layoutDivider are optional, and both are hidden when
     * no icon is set.
     */
    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        titleView = view.findViewById(android.R.id.title);

        summaryView = view.findViewById(android.R.id.summary);

        seekBar = view.findViewById(R.id.seekbar);

        valueView = view.findViewById(R.id.value);

        iconView = view.findViewById(com.github.appintro.R.id.icon);

        titleView.setText(title);

        summaryView.setText(summary);

        updateValueText(value, unit);

        // Passing the current max applies the range and progress to the freshly found bar.
        updateMax(maxValue);

        seekBar.setOnSeekBarChangeListener(this);

        if ( iconView != null ) {

            if (icon != null) {
                iconView.setImageDrawable(icon);
            }

            if (icon != null) {
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }

        }

        View layoutDivider = view.findViewById(R.id.layoutDivider);

        if ( layoutDivider != null ) {

            if (icon != null) {
                layoutDivider.setVisibility(View.VISIBLE);
            } else {
                layoutDivider.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Example with minValue 0 and step 5: progress 23 gives 23, which is not a multiple of 5, so
     * 23 / 5 = 4.6 rounds to 5 and the value becomes 25. The multiple check uses newValue itself,
     * not its distance from minValue.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int newValue = progress + minValue;
        if (newValue < minValue)
            newValue = minValue;
        else if (newValue > maxValue)
            newValue = maxValue;
        else if (stepValue != 1 && newValue % stepValue != 0)
            newValue = Math.round(((float) newValue) / stepValue) * stepValue;

        //  change rejected, revert to the previous value
        if(!callChangeListener(newValue)){
            // Moving the bar back to the old value's position undoes the drag.
            seekBar.setProgress(value - minValue);
        } else {
            // change accepted, store it
            value = newValue;
        }
        updateValueText(value, unit);
    }


    /**
     * When not restoring, defaultValue must be an Integer, because it is cast directly.
     */
    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        super.onSetInitialValue(restoreValue, defaultValue);
        value = restoreValue ? getPersistedInt(value) : (int) defaultValue;
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }


    /**
     * Persisting happens here, once per drag, not on every progress change.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        notifyChanged();
        // Persist the current value
        setValue(value);
    }


    /**
     * Clamps to minValue..maxValue before saving and keeps the clamped number in value.
     */
    @Override
    protected boolean persistInt(int value) {
        if (value < minValue) value = minValue;
        if (value > maxValue) value = maxValue;
        this.value = value;
        return super.persistInt(value);
    }


}
