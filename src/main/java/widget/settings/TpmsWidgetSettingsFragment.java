/*
 * Builds one settings category for a single TPMS widget in the "widget_pref" file. First, when a
 * per-widget default style is stored but no current style exists, it copies that default in. The
 * first row links to the external TPMS app, or to a download screen if the app is missing. A menu
 * row makes the same choice each time it is tapped. The style chooser stores the style index,
 * recomputes whether secondary text shows, and adds or removes the tire chooser. Critical color
 * and update time are stored under keys without a widget id, so all TPMS widgets share them.
 */
package widget.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.jaredrummler.android.colorpicker.ColorPreferenceCompat;

import app.util.AppUtils;
import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.TpmsPluginDownload;
import ru.norrirel.flycontrolcenter.prefs.customprefs.PreferenceRed;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SeekBarPreferenceWithButtons;
import ru.norrirel.flycontrolcenter.prefs.customprefs.StylePreference;
import ru.norrirel.flycontrolcenter.widgets.Icons;
import ru.norrirel.flycontrolcenter.widgets.TpmsWidget;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

public class TpmsWidgetSettingsFragment extends PreferenceFragmentCompat {

    /**
     * Static and shared by every instance. newInstance sets them, and the saved state bundle
     * restores them.
     */
    static int widgetId, expandedChildrenCount;
    StylePreference styleChooser;
    StylePreference tireChooser;
    /**
     * Kept as a field so updateTireVisibility can add or remove tireChooser after the screen is
     * built.
     */
    PreferenceCategory tpmsCategory;

    public TpmsWidgetSettingsFragment newInstance(int widgetId, int expandedChildrenCount) {

        TpmsWidgetSettingsFragment fragment = new TpmsWidgetSettingsFragment();

        Bundle args = new Bundle();
        args.putInt("widgetId", widgetId);
        args.putInt("expandedChildrenCount", expandedChildrenCount);

        this.widgetId = widgetId;
        this.expandedChildrenCount = expandedChildrenCount;

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the style name currently stored for the widget, or "" if none.
     * TpmsWidget.isTemperatureStyle decides whether secondary text should show, and that flag is
     * written under the widget's key. apply updates the in-memory values at once, so the refresh
     * that follows reads the new flag.
     */
    public void saveStyleAndRefresh(Context context, int widgetId) {
        SharedPreferences defaultPrefs = getPreferenceManager().getSharedPreferences();
        SharedPreferences.Editor defaultEditor = defaultPrefs.edit();
        String currentStyleName = defaultPrefs.getString("widget_style_name_" + widgetId, "");
        final boolean showSecondaryText = TpmsWidget.isTemperatureStyle(currentStyleName);
        defaultEditor.putBoolean("widget_show_secondary_text_" + widgetId, showSecondaryText);
        defaultEditor.apply();
        UtilsWidgets.refreshWidget(context, widgetId);
    }

    /**
     * Adds tireChooser to the category when TpmsWidget.hasTireSelection accepts the style name and
     * the chooser exists; otherwise removes it. At build time it may be called with "" when no
     * style is stored yet.
     */
    public void updateTireVisibility(String styleName) {
        boolean shouldShowTire = TpmsWidget.hasTireSelection(styleName);
        if (shouldShowTire && tireChooser != null) {
            // Show the tire chooser
            tpmsCategory.addPreference(tireChooser);
            return;
        }
        // Hide the tire chooser
        tpmsCategory.removePreference(tireChooser);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        final Context context = getContext();

        if (savedInstanceState != null) {
            widgetId = savedInstanceState.getInt("widgetId");
            expandedChildrenCount = savedInstanceState.getInt("expandedChildrenCount");
        }

        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);

        tpmsCategory = new PreferenceCategory(context);
        tpmsCategory.setTitle(getString(R.string.pref_tpms_title));

        if (expandedChildrenCount >= 0) {
            tpmsCategory.setInitialExpandedChildrenCount(expandedChildrenCount);
        }

        tpmsCategory.setIcon(R.drawable.ic_tpms_widget_small);
        tpmsCategory.setKey("pref_category_tpms");
        screen.addPreference(tpmsCategory);

        // Seeding must happen before styleChooser is created so the chooser shows the copied name.
        // For example, with a default of "X" and no current name, the current name becomes "X".
        // The index keeps any value already stored, and otherwise uses
        // TpmsWidget.styleIndexFromName for "X".
        String default_style = getPreferenceManager().getSharedPreferences().getString("widget_default_style_name_" + widgetId, "");
        if (!default_style.equals("")) { // default style exists
            final String curret_style = getPreferenceManager().getSharedPreferences().getString("widget_style_name_" + widgetId, "");
            if (curret_style.equals("")) { // current style not exists
                SharedPreferences.Editor editor = getPreferenceManager().getSharedPreferences().edit();
                editor.putString("widget_style_name_" + widgetId, default_style);
                editor.putInt("widget_style_" + widgetId, getPreferenceManager().getSharedPreferences().getInt("widget_style_" + widgetId, TpmsWidget.styleIndexFromName(context, default_style)));
                editor.apply();
            }
        }

        // The install check runs once, while the screen is built. This row does not change if the
        // app is installed later, until the screen is rebuilt.
        if (AppUtils.isPackageInstalled(context, "ru.norrirel.tpms")) {

            Preference tpms_plugin = new Preference(context);
            tpms_plugin.setTitle(getString(R.string.tpms_application));
            tpms_plugin.setSummary(getString(R.string.tpms_application_desc));
            tpms_plugin.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent();
                    // Explicit component in another package. FLAG_ACTIVITY_NEW_TASK starts it in
                    // its own task.
                    intent.setClassName("ru.norrirel.tpms", "ru.norrirel.tpms.activity.TPMSMainActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                }
            });
            tpms_plugin.setIcon(R.drawable.ic_tpms_menu);
            tpmsCategory.addPreference(tpms_plugin);

        } else {

            PreferenceRed tpms_plugin = new PreferenceRed(context);
            tpms_plugin.setTitle(getString(R.string.need_tpms_plugin));
            tpms_plugin.setSummary(getString(R.string.tpms_application_desc));
            tpms_plugin.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    Intent intent = new Intent(context, TpmsPluginDownload.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    return true;
                }
            });
            tpms_plugin.setIcon(R.drawable.ic_download);
            tpmsCategory.addPreference(tpms_plugin);

        }

        Preference tpms_menu = new Preference(context);
        tpms_menu.setTitle(getString(R.string.tpms_application_menu));
        tpms_menu.setSummary(getString(R.string.tpms_application_desc));
        tpms_menu.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Unlike the row above, this check runs on every tap, so it follows installs that
                // happen after the screen was built.
                if (AppUtils.isPackageInstalled(context, "ru.norrirel.tpms")) {
                    Intent intent = new Intent();
                    intent.setClassName("ru.norrirel.tpms", "ru.norrirel.tpms.activity.TpmsMenuset"); // settings activity of the TPMS plugin app
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, TpmsPluginDownload.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                return true;
            }
        });
        tpms_menu.setIcon(R.drawable.ic_tpms_preference);
        tpmsCategory.addPreference(tpms_menu);

        // The name key stores the chosen style name, while the separate "widget_style_" key holds
        // its index.
        styleChooser = new StylePreference(getContext(), null, Icons.trafficSignIconIds, context.getResources().getStringArray(R.array.tpms_icons), null, widgetId, 1);
        styleChooser.setTitle(getString(R.string.icon_style));
        styleChooser.setSummary(getString(R.string.icon_style_desc));
        styleChooser.setKey("widget_style_name_" + widgetId);
        styleChooser.setIcon(R.drawable.ic_widget_icon_style);
        tpmsCategory.addPreference(styleChooser);

        styleChooser.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // newValue is the chosen style name. Its index is written first, then
                // saveStyleAndRefresh runs, and the tire chooser's visibility follows the new name
                // directly.
                final String stylePrefKey = (String) newValue;
                SharedPreferences.Editor editor = getPreferenceManager().getSharedPreferences().edit();
                final String currentStyleKey = "widget_style_" + widgetId;
                final int styleResId = TpmsWidget.styleIndexFromName(context, stylePrefKey);
                editor.putInt(currentStyleKey, styleResId);
                editor.apply();
                saveStyleAndRefresh(context, widgetId);
                UtilsWidgets.refreshWidget(context, widgetId);
                updateTireVisibility(stylePrefKey);
                return true;
            }
        });
        // Stores a tire selection name when none exists. This runs before tireChooser is created
        // so the chooser has a value to show.
        String tireSelected = getPreferenceManager().getSharedPreferences().getString("widget_tire_selected_string_" + widgetId, "");
        if (tireSelected.equals("")) {
            getPreferenceManager().getSharedPreferences().edit().putString("widget_tire_selected_string_" + widgetId, TpmsWidget.getTireSelectionName(context, widgetId)).apply();
        }
        tireChooser = new StylePreference(getContext(), null, Icons.tunnelIconIds, context.getResources().getStringArray(R.array.tpms_number_tyres), null, widgetId, 1);
        tireChooser.setTitle(getString(R.string.number_tyres));
        tireChooser.setKey("widget_tire_selected_string_" + widgetId);
        tireChooser.setIcon(R.drawable.ic_tire_pressure_warning_outline_white);
        // The later setIcon call is the one that stays in effect.
        tireChooser.setIcon(2131232559);
        tpmsCategory.addPreference(tireChooser);

        tireChooser.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                SharedPreferences.Editor editor = getPreferenceManager().getSharedPreferences().edit();
                // Keeps an index form under "widget_tire_selected_" next to the name stored by the
                // chooser's own key.
                editor.putInt("widget_tire_selected_" + widgetId, TpmsWidget.tireIndexFromName(context, (String) newValue));
                editor.apply();

                // Asks for a delayed refresh through the activity and an immediate one through the
                // context.
                UtilsWidgets.refreshWidgetLater(getActivity(), widgetId);
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });

        // Runs after tireChooser was added above, so it removes the chooser at build time when the
        // stored style has no tire selection.
        updateTireVisibility(getPreferenceManager().getSharedPreferences().getString("widget_style_name_" + widgetId, ""));

        ColorPreferenceCompat critical = new ColorPreferenceCompat(getContext(), null);
        critical.setTitle(getString(R.string.critical_temp_text));
        critical.setSummary(getString(R.string.critical_temp_text_desc));
        // This key has no widget id, so one critical color applies to every TPMS widget.
        critical.setKey("widget_color_critical_tpms");
        critical.setDefaultValue(ContextCompat.getColor(context, R.color.background_caption));
        critical.setIcon(R.drawable.ic_widget_format_color_text);
        tpmsCategory.addPreference(critical);
        critical.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                UtilsWidgets.refreshWidgetLater(getActivity(), widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);

                return true;
            }
        });

        SeekBarPreferenceWithButtons updateTime = new SeekBarPreferenceWithButtons(context, null);
        updateTime.setTitle(getString(R.string.update_time));
        // Range capped at 60 and starts at 1. The key has no widget id, so the value is shared by
        // all widgets.
        updateTime.setMax(60);
        updateTime.setDefaultValue(1);
        updateTime.setShowSeekBarValue(true);
        updateTime.setKey("widget_tpms_update_time_new");
        updateTime.setIcon(R.drawable.ic_launcher_settings);
        tpmsCategory.addPreference(updateTime);
        updateTime.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The cast unboxes newValue as an Integer. The new interval goes into a static
                // field on TpmsWidget, and returning true also stores it.
                TpmsWidget.updateTimeSeconds = (int) newValue;
                return true;
            }
        });

        setPreferenceScreen(screen);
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
    }

}
