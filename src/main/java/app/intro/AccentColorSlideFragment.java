/*
 * Builds an intro slide with a round swatch that shows the stored accent color and opens a preset
 * color picker when tapped. onCreateView inflates the layout, keeps its root LinearLayout in
 * slideLayout and paints the swatch from AppUtils.loadAccentColor. refreshAccentColor later
 * repaints the swatch from storage, and it needs the view to exist. The intro library reads the
 * fixed default color through SlideBackgroundColorHolder and pushes background colors back through
 * setBackgroundColor.
 */
package app.intro;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.util.AppUtils;

import com.github.appintro.SlideBackgroundColorHolder;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorShape;
import ru.norrirel.flycontrolcenter.R;

/**
 *
 * A custom slide that shows a color selection button and
 * implements the SlideBackgroundColorHolder interface
 */

public class AccentColorSlideFragment extends Fragment
        implements SlideBackgroundColorHolder {

    private LinearLayout slideLayout;
    /**
     * Last color read from storage; the picker also opens with this color preselected.
     */
    private int accentColor;

    /**
     * Installs a fresh oval ShapeDrawable, then casts getBackground() back to reach its Paint, so
     * the swatch draws as a filled circle; invalidate() makes the view redraw.
     */
    private void applyOvalBackground(View view, int color) {
        view.setBackground(new ShapeDrawable(new OvalShape()));
        ((ShapeDrawable)view.getBackground()).getPaint().setColor(color);
        view.invalidate();
    }

    public void refreshAccentColor() {
        // getView() is null before onCreateView returns or after the view is destroyed, and
        // findViewById would then throw; call this only while the view exists.
        View view = getView();
        ImageView accentColorBtn = (ImageView)view.findViewById(R.id.select_color_view);
        // Reads the stored color again instead of trusting the field, so the swatch matches what
        // storage holds.
        accentColor = AppUtils.loadAccentColor(getContext());
        applyOvalBackground(accentColorBtn, accentColor);
    }

    @Override
    public int getDefaultBackgroundColor() {
        // Return the default background color of the slide
        return Color.parseColor("#3F51B5");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        PreferenceManager.getDefaultSharedPreferences(getContext());
        View view = inflater.inflate(R.layout.fragment_intro_slide3_accent_color, container, false);

        ImageView accentColorBtn = (ImageView) view.findViewById(R.id.select_color_view);
        slideLayout = (LinearLayout) view.findViewById(R.id.accentColor_slideLayout);

        accentColor = AppUtils.loadAccentColor(getContext());
        applyOvalBackground(accentColorBtn, accentColor);

        accentColorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("ColorSelect", "onClick accent color");
                // Opens in presets mode with the Material palette, custom colors allowed, color
                // shades shown, no alpha slider and accentColor preselected.
                ColorPickerDialog.newBuilder()
                        .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                        .setDialogTitle(R.string.cpv_default_title)
                        .setColorShape(ColorShape.CIRCLE)
                        .setDialogId(11)
                        .setPresets(ColorPickerDialog.MATERIAL_COLORS)
                        .setAllowPresets(true)
                        .setAllowCustom(true)
                        .setShowAlphaSlider(false)
                        .setShowColorShades(true)
                        .setColor(accentColor).create().show(getActivity().getSupportFragmentManager(), "color_dialog_test");
                AppUtils.saveAccentColor(getActivity(), accentColor);
                refreshAccentColor();
            }

        });
        return view;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // slideLayout is set only in onCreateView, so any color pushed before the view exists is
        // dropped.
        if (slideLayout != null) {
            slideLayout.setBackgroundColor(backgroundColor);
        }
    }
}
