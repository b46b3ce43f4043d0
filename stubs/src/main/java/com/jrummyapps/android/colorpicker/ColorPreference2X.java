package com.jrummyapps.android.colorpicker;

import android.content.Context;
import android.util.AttributeSet;

import com.jaredrummler.android.colorpicker.ColorPreferenceCompat;

/**
 * Stand-in for the colour picker library's androidx colour preference under the name that the
 * widget settings pages use. The served com.jaredrummler colorpicker does the work: a colour swatch
 * row that opens the picker dialog and stores the chosen colour as an int under its key.
 */
public class ColorPreference2X extends ColorPreferenceCompat {

    public ColorPreference2X(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
