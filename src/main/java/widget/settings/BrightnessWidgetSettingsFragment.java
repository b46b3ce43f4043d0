/*
 * Builds, in code, one collapsible settings category for a single brightness widget, stored in the
 * "widget_pref" shared preferences file. Most keys end with the widget id, so each widget keeps
 * its own values. The off, low, medium and high levels each get an on/off switch and an image
 * picker, and each picker is disabled through setDependency while its switch is off. After these
 * come an auto switch, a link to the sunset-time screen, icon size, an icon color filter, and
 * primary text size and color. The change listeners call UtilsWidgets.refreshWidget so the placed
 * widget is redrawn with the new value.
 */
package widget.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.android.fcclauncher.Launcher;
import com.jaredrummler.android.colorpicker.ColorPreferenceCompat;

import app.util.AppUtils;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.BrightnessSunsetSettings;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SeekBarPreferenceWithButtons;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SelectImagePreference;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

public class BrightnessWidgetSettingsFragment extends PreferenceFragmentCompat {

    /**
     * Kept as fields so the dependency calls that follow setPreferenceScreen can reach the pickers
     * after the screen is built.
     */
    SelectImagePreference brightnessOffIcon, brightnessLowIcon, brightnessMedIcon, brightnessHighIcon;
    SwitchPreference applyIconColorSwitch;

    /**
     * Static, so every instance of this class shares one widget id and one count. newInstance
     * writes them, onCreatePreferences reads them, and the saved state bundle carries them across
     * recreation.
     */
    static int widgetId, expandedChildrenCount;

    /**
     * Called on an existing instance. It puts both values into the new fragment's arguments and
     * also into the shared static fields, which are the values onCreatePreferences actually reads.
     */
    public BrightnessWidgetSettingsFragment newInstance(int widgetId, int expandedChildrenCount) {

        BrightnessWidgetSettingsFragment fragment = new BrightnessWidgetSettingsFragment();

        Bundle args = new Bundle();
        args.putInt("widgetId", widgetId);
        args.putInt("expandedChildrenCount", expandedChildrenCount);
        this.widgetId = widgetId;
        this.expandedChildrenCount = expandedChildrenCount;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        final Context context = getContext();

        // In a fresh process the static fields start at 0, so restoring from the saved bundle
        // keeps the screen bound to the same widget.
        if (savedInstanceState != null) {
            widgetId = savedInstanceState.getInt("widgetId");
            expandedChildrenCount = savedInstanceState.getInt("expandedChildrenCount");
        }

        // Must run before any getSharedPreferences call or preference creation, so every key below
        // is read from and written to "widget_pref".
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);

        PreferenceCategory category = new PreferenceCategory(context);
        category.setTitle(getString(R.string.brightness));

        // A negative count keeps the category's default of showing all children. For example, 3
        // shows the first three rows and folds the rest behind an expand entry.
        if (expandedChildrenCount >= 0) {
            category.setInitialExpandedChildrenCount(expandedChildrenCount);
        }

        category.setIcon(R.drawable.ic_brightness_widget);
        category.setKey("pref_category_brightness");

        screen.addPreference(category);

        // Per-widget default icon size in dp, or -1 when none is stored. The icon size preference
        // below turns -1 into the app-wide default.
        int def_icon_size = getPreferenceManager().getSharedPreferences().getInt("widget_default_icon_size_dp_" + widgetId, -1);

        // Header row with no key, so it stores nothing.
        Preference icon_set_title = new Preference(context);
        icon_set_title.setTitle(getString(R.string.icon_set));
        category.addPreference(icon_set_title);

        // For widget 7 the key is "widget_brightness_off_7". The dependency call at the end must
        // use this exact key. Off starts disabled, while low, medium, high and auto start enabled.
        SwitchPreference brightnessOff = new SwitchPreference(context);
        brightnessOff.setTitle(getString(R.string.brightness_off));
        brightnessOff.setKey("widget_brightness_off_" + widgetId);
        brightnessOff.setDefaultValue(false);
        brightnessOff.setIcon(R.drawable.ic_brightness_off);
        category.addPreference(brightnessOff);

        // The picker's key ends in an underscore without the id. The widget id is passed to the
        // constructor instead.
        brightnessOffIcon = new SelectImagePreference(getContext(), null, widgetId, 2131231740, null, false, true, null);
        brightnessOffIcon.setTitle(getString(R.string.select_image));
        brightnessOffIcon.setKey("widget_brightness_icon_off_");
        brightnessOffIcon.setIcon(R.drawable.ic_brightness_off);
        // Returning true lets the new image be stored, and the refresh redraws the widget so it
        // shows the image.
        brightnessOffIcon.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });
        category.addPreference(brightnessOffIcon);

        SwitchPreference brightnessLow = new SwitchPreference(context);
        brightnessLow.setTitle(getString(R.string.brightness_level_low));
        brightnessLow.setKey("widget_brightness_low_" + widgetId);
        brightnessLow.setDefaultValue(true);
        brightnessLow.setIcon(R.drawable.ic_brightness_low);
        category.addPreference(brightnessLow);

        brightnessLowIcon = new SelectImagePreference(getContext(), null, widgetId, 2131231736, null, false, true, null);
        brightnessLowIcon.setTitle(getString(R.string.select_image));
        brightnessLowIcon.setKey("widget_brightness_icon_low_");
        brightnessLowIcon.setIcon(R.drawable.ic_brightness_low);
        brightnessLowIcon.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });
        category.addPreference(brightnessLowIcon);

        SwitchPreference brightnessMed = new SwitchPreference(context);
        brightnessMed.setTitle(getString(R.string.brightness_level_med));
        // The switch key uses "mid" while the picker key uses "med". The dependency call for the
        // medium picker must use "mid".
        brightnessMed.setKey("widget_brightness_mid_" + widgetId);
        brightnessMed.setDefaultValue(true);
        brightnessMed.setIcon(R.drawable.ic_brightness_med);
        category.addPreference(brightnessMed);

        brightnessMedIcon = new SelectImagePreference(getContext(), null, widgetId, 2131231738, null, false, true, null);
        brightnessMedIcon.setTitle(getString(R.string.select_image));
        brightnessMedIcon.setKey("widget_brightness_icon_med_");
        brightnessMedIcon.setIcon(R.drawable.ic_brightness_med);
        brightnessMedIcon.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });
        category.addPreference(brightnessMedIcon);

        SwitchPreference brightnessHigh = new SwitchPreference(context);
        brightnessHigh.setTitle(getString(R.string.brightness_level_high));
        brightnessHigh.setKey("widget_brightness_high_" + widgetId);
        brightnessHigh.setDefaultValue(true);
        brightnessHigh.setIcon(R.drawable.ic_brightness_high);
        category.addPreference(brightnessHigh);

        brightnessHighIcon = new SelectImagePreference(getContext(), null, widgetId, 2131231734, null, false, true, null);
        brightnessHighIcon.setTitle(getString(R.string.select_image));
        brightnessHighIcon.setKey("widget_brightness_icon_high_");
        brightnessHighIcon.setIcon(R.drawable.ic_brightness_high);
        brightnessHighIcon.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });
        category.addPreference(brightnessHighIcon);

        // Auto has a switch but no image picker here, though its stored bitmaps are still deleted
        // when the icon size changes.
        SwitchPreference brightnessAuto = new SwitchPreference(context);
        brightnessAuto.setTitle(getString(R.string.brightness_level_auto));
        brightnessAuto.setKey("widget_brightness_auto_" + widgetId);
        brightnessAuto.setDefaultValue(true);
        brightnessAuto.setIcon(R.drawable.ic_auto_brightness);
        category.addPreference(brightnessAuto);

        // Has no key; the preference framework starts the attached intent when the row is tapped.
        Preference sunset = new Preference(context);
        sunset.setTitle(getString(R.string.sunset_time));
        Intent intent = new Intent(getContext(), BrightnessSunsetSettings.class);
        intent.setPackage(getContext().getPackageName());
        sunset.setIntent(intent);
        sunset.setIcon(R.drawable.ic_sunrise);
        category.addPreference(sunset);

        SeekBarPreferenceWithButtons iconSizePrefPort = new SeekBarPreferenceWithButtons(context, null);
        iconSizePrefPort.setTitle(getString(R.string.icon_size));
        // Caps the slider at 400.
        iconSizePrefPort.setMax(400);
        // A stored default of 48 gives 48. A stored -1 or 0 gives
        // AppUtils.getDefaultIconSizeDp(context).
        iconSizePrefPort.setDefaultValue(def_icon_size <= 0 ? AppUtils.getDefaultIconSizeDp(context) : def_icon_size);
        iconSizePrefPort.setShowSeekBarValue(true);
        // When multiScreenOrientation is true the size is stored under a "_port_" key; when false
        // it uses a key with no orientation. The two modes therefore keep separate values.
        if (Launcher.multiScreenOrientation) {
            iconSizePrefPort.setKey("widget_icon_size_port_dp_" + widgetId);
        } else {
            iconSizePrefPort.setKey("widget_icon_size_dp_" + widgetId);
        }
        iconSizePrefPort.setIcon(R.drawable.ic_launcher_settings);
        category.addPreference(iconSizePrefPort);

        iconSizePrefPort.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // The icon size changed: drop the stored icons of every level in both orientations
                AppUtils.deleteBitmap(context, "widget_brightness_icon_off_port_" + widgetId);
                AppUtils.deleteBitmap(context, "widget_brightness_icon_off_land_" + widgetId);
                AppUtils.deleteBitmap(context, "widget_brightness_icon_low_port_" + widgetId);
                AppUtils.deleteBitmap(context, "widget_brightness_icon_low_land_" + widgetId);
                AppUtils.deleteBitmap(context, "widget_brightness_icon_med_port_" + widgetId);
                AppUtils.deleteBitmap(context, "widget_brightness_icon_med_land_" + widgetId);
                AppUtils.deleteBitmap(context, "widget_brightness_icon_high_port_" + widgetId);
                AppUtils.deleteBitmap(context, "widget_brightness_icon_high_land_" + widgetId);
                AppUtils.deleteBitmap(context, "widget_brightness_icon_auto_port_" + widgetId);
                AppUtils.deleteBitmap(context, "widget_brightness_icon_auto_land_" + widgetId);

                // The refresh runs after all ten deletions, so the widget is redrawn without any
                // of the bitmaps removed above.
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });

        // Its key is the one that enables or disables colorFilterPref through the dependency set
        // at the end.
        applyIconColorSwitch = new SwitchPreference(context);
        applyIconColorSwitch.setTitle(getString(R.string.apply_icon_color_filter));
        applyIconColorSwitch.setSummary(getString(R.string.widget_apply_icon_color_summary));
        applyIconColorSwitch.setKey("widget_apply_icon_color_" + widgetId);
        applyIconColorSwitch.setDefaultValue(false);
        applyIconColorSwitch.setIcon(R.drawable.ic_color);
        category.addPreference(applyIconColorSwitch);
        applyIconColorSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // Refreshes once with the fragment's context and once with its activity.
                UtilsWidgets.refreshWidget(context, widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);

                return true;
            }
        });

        ColorPreferenceCompat colorFilterPref = new ColorPreferenceCompat(getContext(), null);
        colorFilterPref.setTitle(getString(R.string.apply_icon_color_filter));
        colorFilterPref.setKey("widget_icon_color_filter_" + widgetId);
        // The starting color comes from AppUtils rather than a fixed resource.
        colorFilterPref.setDefaultValue(AppUtils.getDefaultIconColorFilter(context));
        colorFilterPref.setIcon(R.drawable.ic_color_filter);
        category.addPreference(colorFilterPref);
        colorFilterPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                UtilsWidgets.refreshWidget(context, widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);

                return true;
            }
        });

        // Caps text size at 300.
        SeekBarPreferenceWithButtons primary_text_size = new SeekBarPreferenceWithButtons(context, null);
        primary_text_size.setTitle(getString(R.string.primary_text_size));
        primary_text_size.setMax(300);
        primary_text_size.setShowSeekBarValue(true);
        // True gives the "port" key and the stored "port" default; false gives the "land" pair. If
        // no per-widget default is stored, either branch falls back to the default icon size in
        // dp.
        if (Launcher.multiScreenOrientation) {
            primary_text_size.setKey("widget_size_port_primary_text_dp_" + widgetId);
            primary_text_size.setDefaultValue(getPreferenceManager().getSharedPreferences().getInt("widget_default_primary_text_size_port_dp_" + widgetId, AppUtils.getDefaultIconSizeDp(context)));
        } else {
            primary_text_size.setKey("widget_size_land_primary_text_dp_" + widgetId);
            primary_text_size.setDefaultValue(getPreferenceManager().getSharedPreferences().getInt("widget_default_primary_text_size_land_dp_" + widgetId, AppUtils.getDefaultIconSizeDp(context)));
        }
        primary_text_size.setIcon(R.drawable.ic_text_size);
        category.addPreference(primary_text_size);

        primary_text_size.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Only the activity is used for this refresh.
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        ColorPreferenceCompat primary_text_color = new ColorPreferenceCompat(getContext(), null);
        primary_text_color.setTitle(getString(R.string.primary_text_color));
        primary_text_color.setSummary(getString(R.string.primary_text_color_desc));
        primary_text_color.setKey("widget_color_primary_text_" + widgetId);
        // Starts as white until the user picks a color.
        primary_text_color.setDefaultValue(ContextCompat.getColor(context, R.color.colorWhite));
        primary_text_color.setIcon(R.drawable.ic_widget_format_color_text);
        category.addPreference(primary_text_color);

        primary_text_color.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                UtilsWidgets.refreshWidget(getActivity(), widgetId);

                return true;
            }
        });

        // Attaches the built screen. The dependency keys below are looked up through this screen,
        // so those calls must come after it.
        setPreferenceScreen(screen);

        if (brightnessOffIcon != null)
            brightnessOffIcon.setDependency("widget_brightness_off_" + widgetId);
        if (brightnessLowIcon != null)
            brightnessLowIcon.setDependency("widget_brightness_low_" + widgetId);
        if (brightnessMedIcon != null)
            brightnessMedIcon.setDependency("widget_brightness_mid_" + widgetId);
        if (brightnessHighIcon != null)
            brightnessHighIcon.setDependency("widget_brightness_high_" + widgetId);

        // The color picker stays disabled until the apply-color switch is on.
        colorFilterPref.setDependency("widget_apply_icon_color_" + widgetId);
    }

    /**
     * Saves the static values so onCreatePreferences can restore them after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("widgetId", widgetId);
        outState.putInt("expandedChildrenCount", expandedChildrenCount);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // A transparent divider with zero height removes the line between rows.
        setDivider(new ColorDrawable(Color.TRANSPARENT));
        setDividerHeight(0);
    }

}
