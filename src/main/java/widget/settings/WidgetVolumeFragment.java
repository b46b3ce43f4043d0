/*
 * Builds a preference page for one volume widget's icon: a style picker, up and down image
 * pickers, a size slider, a colorize switch and a color filter, all stored in the private
 * "widget_pref" file under keys ending in the widget id. Before the image pickers are created, a
 * stock bitmap is saved under each image name that has none, so both pickers start from the
 * default up and down icons. The image pickers stay in the category only while the stored style
 * names the custom style drawable. updateImageVisibility enforces this once after building and
 * again on every style change, and each change listener asks UtilsWidgets to refresh the widget.
 */
package widget.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.jaredrummler.android.colorpicker.ColorPreferenceCompat;

import app.util.AppUtils;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SeekBarPreferenceWithButtons;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SelectImagePreference;
import ru.norrirel.flycontrolcenter.prefs.customprefs.StylePreference;
import ru.norrirel.flycontrolcenter.widgets.Icons;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

/**
 * Preference page for editing the volume widget icon
 */
public class WidgetVolumeFragment extends PreferenceFragmentCompat {

    final String prefTag = "PrefVolume";

    ColorPreferenceCompat colorFilterPreference;
    SwitchPreference applyColorSwitch;
    /**
     * Held as fields so updateImageVisibility can add them to or remove them from category after
     * onCreatePreferences has returned; both pickers and the category must exist before it is
     * first called.
     */
    SelectImagePreference upImagePreference;
    SelectImagePreference downImagePreference;
    PreferenceCategory category;

    /**
     * Class-wide; newInstance sets it, onCreatePreferences resets it from the arguments, and the
     * listeners read it when a change happens.
     */
    static int widgetId;
    static int expandedChildrenCount;
    /**
     * Stock images that are copied into the per-widget up and down image names when those names
     * hold no bitmap yet.
     */
    static int defaultUpImageRes = R.drawable.ic_volume_up;
    static int defaultDownImageRes = R.drawable.ic_volume_down;

    // the custom up/down images are only shown for the custom style
    private void updateImageVisibility(Context context, int widgetID) {
        // The style is kept as a drawable name under the same key the style picker writes, and the
        // comparison ignores case.
        String value = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getString("widget_volume_style_" + widgetID, "");
        if (value.equalsIgnoreCase(AppUtils.getDrawableName(context, R.drawable.bkg_style_custom))) {
            // The group ignores adding a preference it already holds, and removing an absent one
            // only returns false, so this can run any number of times.
            category.addPreference(upImagePreference);
            category.addPreference(downImagePreference);
        } else {
            category.removePreference(upImagePreference);
            category.removePreference(downImagePreference);
        }
    }

    /**
     * Puts the id and count into both the new fragment's arguments and the statics.
     */
    public WidgetVolumeFragment newInstance(int widgetID, int expandedChildrenCount) {
        WidgetVolumeFragment fragment = new WidgetVolumeFragment();
        Bundle args = new Bundle();
        args.putInt("widgetId", widgetID);
        args.putInt("expandedChildrenCount", expandedChildrenCount);
        WidgetVolumeFragment.widgetId = widgetID;
        WidgetVolumeFragment.expandedChildrenCount = expandedChildrenCount;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        final Context context = getContext();

        // Values from the arguments, which a recreated fragment keeps, replace the statics.
        if (getArguments() != null) {
            widgetId = getArguments().getInt("widgetId");
            expandedChildrenCount = getArguments().getInt("expandedChildrenCount");
        }

        // set the settings file name
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        // Set before the screen is created, so every preference below binds to "widget_pref", the
        // file that updateImageVisibility also reads.
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);

        category = new PreferenceCategory(context);
        category.setTitle(getString(R.string.widget_category_volume));
        if (expandedChildrenCount >= 0) {
            category.setInitialExpandedChildrenCount(expandedChildrenCount);
        }
        category.setIcon(R.drawable.ic_settings_volume);
        category.setKey("pref_category_volume");
        screen.addPreference(category);

        // Its key is the one updateImageVisibility reads, so the visibility check and the picker
        // use the same stored style.
        Preference stylePreference = new StylePreference(getContext(), null, Icons.volumeStyles, Icons.volumeStylesNotColored, Icons.volumeStylesCustom, widgetId, 1);
        stylePreference.setTitle(getString(R.string.menu_widget_image_style));
        stylePreference.setSummary(getString(R.string.editor_zoom));
        stylePreference.setKey("widget_volume_style_" + widgetId);
        stylePreference.setIcon(R.drawable.ic_choose_style);
        category.addPreference(stylePreference);
        // A style change both toggles the image pickers and refreshes the widget.
        stylePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                updateImageVisibility(context, widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });
        // Seeds the per-widget custom images the first time the page opens; an image that already
        // exists, including one chosen earlier, is left as it is.
        if (AppUtils.loadBitmap(context, "custom_volume_up_image_" + widgetId) == null) {
            AppUtils.saveBitmap(context, AppUtils.loadResourceBitmap(context, defaultUpImageRes), "custom_volume_up_image_" + widgetId);
        }
        if (AppUtils.loadBitmap(context, "custom_volume_down_image_" + widgetId) == null) {
            AppUtils.saveBitmap(context, AppUtils.loadResourceBitmap(context, defaultDownImageRes), "custom_volume_down_image_" + widgetId);
        }

        // Its key is the same string the up bitmap was seeded under above, for widgetId 4
        // "custom_volume_up_image_4"; the down picker follows the same scheme.
        upImagePreference = new SelectImagePreference(getContext(), null, widgetId,
                defaultUpImageRes, null, true, false, null);
        upImagePreference.setTitle(getString(R.string.settings_up_icon));
        upImagePreference.setSummary(getString(R.string.editor_select_image));
        upImagePreference.setKey("custom_volume_up_image_" + widgetId);
        upImagePreference.setIcon(R.drawable.ic_settings_icon_image);
        upImagePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The widget reads both images anew on each redraw, so the image listeners only
                // redraw, like the size, switch and color listeners.
                UtilsWidgets.refreshWidget(context.getApplicationContext(), widgetId);
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });
        category.addPreference(upImagePreference);

        downImagePreference = new SelectImagePreference(getContext(), null, widgetId,
                defaultDownImageRes, null, true, false, null);
        downImagePreference.setTitle(getString(R.string.settings_down_icon));
        downImagePreference.setSummary(getString(R.string.editor_select_image));
        downImagePreference.setKey("custom_volume_down_image_" + widgetId);
        downImagePreference.setIcon(R.drawable.ic_settings_icon_image);
        downImagePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(context.getApplicationContext(), widgetId);
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });
        category.addPreference(downImagePreference);

        // Runs once after both image pickers are in the category and removes them again unless the
        // stored style is the custom one.
        updateImageVisibility(context, widgetId);

        SeekBarPreferenceWithButtons seekBarPreference = new SeekBarPreferenceWithButtons(context, null);
        seekBarPreference.setTitle(getString(R.string.settings_icon_size));
        // Upper bound 400, with 35 as the value used when nothing is stored.
        seekBarPreference.setMax(400);
        seekBarPreference.setDefaultValue(35);
        seekBarPreference.setShowSeekBarValue(true);
        seekBarPreference.setKey("widget_icon_size_dp_" + widgetId);
        seekBarPreference.setIcon(R.drawable.ic_settings_size);
        category.addPreference(seekBarPreference);
        seekBarPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        // The colorize switch and the color filter are stored separately, and here the filter has
        // no dependency on the switch, so both stay editable.
        applyColorSwitch = new SwitchPreference(context);
        applyColorSwitch.setTitle(getString(R.string.settings_colorize_icon));
        applyColorSwitch.setSummary(getString(R.string.pref_override_color_explanation));
        applyColorSwitch.setKey("widget_apply_icon_color_" + widgetId);
        applyColorSwitch.setDefaultValue(false);
        applyColorSwitch.setIcon(R.drawable.ic_settings_colors);
        category.addPreference(applyColorSwitch);
        applyColorSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });

        colorFilterPreference = new ColorPreferenceCompat(getContext(), null);
        colorFilterPreference.setTitle(getString(R.string.settings_icon_color_filter));
        colorFilterPreference.setSummary(getString(R.string.settings_colorize_icon));
        colorFilterPreference.setKey("widget_icon_color_filter_" + widgetId);
        // The default filter color comes from AppUtils for this context rather than from a fixed
        // value.
        colorFilterPreference.setDefaultValue(AppUtils.getDefaultIconColorFilter(context));
        colorFilterPreference.setIcon(R.drawable.ic_settings_palette);
        category.addPreference(colorFilterPreference);
        colorFilterPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });

        // The screen is installed only after every preference is set up and the visibility pass
        // has run.
        setPreferenceScreen(screen);
    }
}
