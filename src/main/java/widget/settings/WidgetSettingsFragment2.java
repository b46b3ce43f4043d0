/*
 * Builds the per-widget "launching" settings screen: style, target app, minimap screen, target
 * location, primary text, icon image, icon size and icon color. Every key carries the widget id
 * suffix and lives in the "widget_pref" shared preferences. Change listeners refresh the widget,
 * and the icon-appearance listeners also delete the widget's stored icon bitmaps first. The widget
 * id and expansion count are static fields set by newInstance and then replaced by the fragment
 * arguments in onCreatePreferences. The minimap-screen selector is added or removed depending on
 * whether the chosen target-app value contains "minimap". This happens both when the screen is
 * built and on each change.
 */
package widget.settings;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.preference.DropDownPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import app.util.AppUtils;

import com.android.fcclauncher.ContactStore;
import com.android.fcclauncher.Launcher;
import com.android.fcclauncher.LauncherAppState;
import com.jaredrummler.android.colorpicker.ColorPreferenceCompat;

import java.util.Arrays;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SeekBarPreferenceWithButtons;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SelectImagePreference;
import ru.norrirel.flycontrolcenter.prefs.customprefs.StylePreference;
import ru.norrirel.flycontrolcenter.widgets.FccWidget;
import ru.norrirel.flycontrolcenter.widgets.Icons;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

public class WidgetSettingsFragment2 extends PreferenceFragmentCompat {
    /**
     * Static and shared by every instance of this fragment. onCreatePreferences overwrites it from
     * the arguments whenever they are present.
     */
    static int widgetId;
    static int expandedChildrenCount;
    PreferenceCategory category;
    DropDownPreference naviAppPreference;
    DropDownPreference minimapScreenPreference;
    EditTextPreference primaryTextPreference;
    SelectImagePreference iconPreference;
    SwitchPreference applyIconColorPreference;
    /**
     * Set from the launcher app state's contact store. It stays null when that state cannot be
     * obtained.
     */
    ContactStore widgetData;
    Bitmap iconBitmap;
    ColorPreferenceCompat iconColorPreference;

    /**
     * Reads the saved target-app value straight from the "widget_pref" file. For example, a value
     * containing "minimap" keeps the screen selector, while "" or "#none" removes it. It must run
     * after category and minimapScreenPreference are both assigned.
     */
    private void updateMinimapVisibility(final Context context, int widgetID) {
        SharedPreferences widgetData = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        String naviAppName = widgetData.getString("widget_navi_app_" + widgetID, "");
        if (naviAppName.contains("minimap")) {
            category.addPreference(minimapScreenPreference);
        } else {
            category.removePreference(minimapScreenPreference);
        }
    }


    /**
     * Called on an existing instance. It fills the new fragment's arguments and also the shared
     * static fields.
     */
    public WidgetSettingsFragment2 newInstance(int widgetId, int expandedChildrenCount) {
        WidgetSettingsFragment2 fragment = new WidgetSettingsFragment2();

        Bundle args = new Bundle();
        args.putInt("widgetId", widgetId);
        args.putInt("expandedChildrenCount", expandedChildrenCount);

        this.widgetId = widgetId;
        this.expandedChildrenCount = expandedChildrenCount;

        fragment.setArguments(args);

        return fragment;
    }


    // Initialize the contents of the Preference Screen
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        final Context context = getContext();

        // the arguments, which a recreated fragment keeps, replace the static values
        if (getArguments() != null) {
            // getInt yields 0 for a missing key, so arguments without these entries reset the id
            // and count to 0.
            widgetId = getArguments().getInt("widgetId");
            expandedChildrenCount = getArguments().getInt("expandedChildrenCount");
        }

        LauncherAppState app = null;
        try {
            // If the first lookup throws, the application context is set and the lookup is retried
            // once. If that retry also throws, app stays null and widgetData is left unset.
            app = LauncherAppState.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            LauncherAppState.setApplicationContext(context.getApplicationContext());
            try {
                app = LauncherAppState.getInstance();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        if (app != null) widgetData = app.getContactStore();

        // Widget settings are stored in the "widget_pref" shared preferences
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE); // Mode private


        final PreferenceScreen rootScreen = getPreferenceManager().createPreferenceScreen(context);




        ///////////////////////////////////////////////////////////////////////////////////////////
        //
        // Preferences category: Launching
        //
        ///////////////////////////////////////////////////////////////////////////////////////////

        category = new PreferenceCategory(context);
        category.setTitle(getString(R.string.launching));
        if (expandedChildrenCount >= 0)
            category.setInitialExpandedChildrenCount(expandedChildrenCount);
        category.setIcon(R.drawable.ic_widgets);
        category.setKey("pref_category_navilink");
        rootScreen.addPreference(category);


        ///////////////////////////////////////////////////////////////////////////////////////////
        // Style preference
        ///////////////////////////////////////////////////////////////////////////////////////////

        String defaultIconStyleName = getPreferenceManager().getSharedPreferences().getString("widget_default_style_name_" + widgetId, "");

        // Apply the default style if no style was chosen yet
        if (!defaultIconStyleName.equals("")) {
            // Seeds the style only when a per-widget default name exists and no style name is
            // stored yet. The default "X" is written both as the name and as its numeric index:
            // widget_style_name_N = "X" and widget_style_N = getStyleIndex("X").
            String iconStyleName = getPreferenceManager().getSharedPreferences().getString("widget_style_name_" + widgetId, "");
            if (iconStyleName.equals("")) {
                SharedPreferences.Editor editor = getPreferenceManager().getSharedPreferences().edit();
                editor.putString("widget_style_name_" + widgetId, defaultIconStyleName);
                editor.putInt("widget_style_" + widgetId, FccWidget.getStyleIndex(defaultIconStyleName));
                editor.apply();
            }
        }


        // The picker gets the style icons, the style names from resources, and this widget's id.
        StylePreference stylePreference = new StylePreference(getContext(), null, Icons.styleIcons, context.getResources().getStringArray(R.array.widget_styles), null, widgetId, 1);
        stylePreference.setTitle(getString(R.string.pref_style));
        stylePreference.setSummary(getString(R.string.select_widget_style_title));
        stylePreference.setKey("widget_style_name_" + widgetId);
        // This default applies only when widget_style_name_N has no stored value, for example when
        // no per-widget default seeded one above.
        stylePreference.setDefaultValue("widget_iconwidget_text_bottom");
        stylePreference.setIcon(R.drawable.ic_style);
        category.addPreference(stylePreference);

        stylePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences.Editor editor = getPreferenceManager().getSharedPreferences().edit();
                // Stores the numeric index and the show-primary-text flag, both derived from the
                // style name. The name itself is persisted by the preference after the listener
                // returns true.
                editor.putInt("widget_style_" + widgetId, FccWidget.getStyleIndex((String) newValue));
                editor.putBoolean("widget_show_primary_text_" + widgetId, FccWidget.isTextWidgetStyle((String) newValue));
                editor.apply();

                // Tells the service the new layout index for this widget.
                FCC_Service.notifyLayoutApplied(context, widgetId, FccWidget.getStyleIndex((String) newValue));

                return true;
            }
        });

        ///////////////////////////////////////////////////////////////////////////////////////////
        //
        // Targer application preference
        //
        ///////////////////////////////////////////////////////////////////////////////////////////


        String defaultNaviAppName = getPreferenceManager().getSharedPreferences().getString("widget_default_navi_app_string", "");
        naviAppPreference = new DropDownPreference(context);
        // "#none" is the fallback when no target app is stored, and it is shown as launching the
        // system.
        String naviAppName = getPreferenceManager().getSharedPreferences().getString("widget_navi_app_" + widgetId, "#none");

        final String[] naviAppEntries = getResources().getStringArray(R.array.widget_navigation_apps);
        final String[] naviAppValues = getResources().getStringArray(R.array.widget_navigation_apps_values);

        naviAppPreference.setTitle(R.string.pref_navi_app);
        // The default is the last target app chosen for any widget, kept under a single shared key
        // that the change listener updates. A widget with no stored choice therefore starts with
        // that previous choice.
        naviAppPreference.setDefaultValue(defaultNaviAppName);
        if (naviAppName.equalsIgnoreCase("#none"))
            naviAppPreference.setSummary(R.string.launch_system);
        else {
            try {
                // A stored value missing from the values array gives indexOf -1. The array access
                // then throws, the exception is caught, and the summary stays unset.
                naviAppName = naviAppEntries[Arrays.asList(naviAppValues).indexOf(naviAppName)];
                naviAppPreference.setSummary(naviAppName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        naviAppPreference.setIcon(R.drawable.ic_apps);
        naviAppPreference.setEntries(naviAppEntries);
        naviAppPreference.setEntryValues(naviAppValues);
        naviAppPreference.setKey("widget_navi_app_" + widgetId);
        naviAppPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The widget is refreshed twice, once with the activity and once with the
                // fragment's context.
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                String naviAppName = naviAppEntries[Arrays.asList(naviAppValues).indexOf(newValue)];
                naviAppPreference.setSummary(naviAppEntries[Arrays.asList(naviAppValues).indexOf(newValue)]);
                // Records this choice as the shared default that new widgets start from.
                getPreferenceManager().getSharedPreferences().edit().putString("widget_default_navi_app_string", (String) newValue).apply();
                // Tests the value, not the label. Any value containing "minimap" shows the screen
                // selector; any other value hides it.
                if (String.valueOf(newValue).contains("minimap")) {
                    category.addPreference(minimapScreenPreference);
                } else {
                    category.removePreference(minimapScreenPreference);
                }
                UtilsWidgets.refreshWidget(context, widgetId);
                return true; //false - the state of the preference will not be updated
            }
        });

        category.addPreference(naviAppPreference);


        ///////////////////////////////////////////////////////////////////////////////////////////
        // Screen to open in the minimap
        // Shown only when the target application is a minimap
        ///////////////////////////////////////////////////////////////////////////////////////////

        minimapScreenPreference = new DropDownPreference(context);
        // "-1" is the fallback meaning no screen is chosen, and it gets the do-not-run summary.
        String screenToOpenName = getPreferenceManager().getSharedPreferences().getString("widget_screen_to_open_minimap_" + widgetId, "-1");

        final String[] screenEntries = getResources().getStringArray(R.array.pref_screen_to_open_minimap_entries);
        final String[] screenValues = getResources().getStringArray(R.array.pref_screen_to_open_minimap_values);

        minimapScreenPreference.setTitle(R.string.pref_screen_to_open_minimap);
        minimapScreenPreference.setDefaultValue(screenToOpenName);
        if (screenToOpenName.equalsIgnoreCase("-1"))
            minimapScreenPreference.setSummary(R.string.do_not_run);
        else {
            try {
                // Same lookup as for the target app: an unknown stored value throws, the exception
                // is caught, and the summary stays unset.
                screenToOpenName = screenEntries[Arrays.asList(screenValues).indexOf(screenToOpenName)];
                minimapScreenPreference.setSummary(screenToOpenName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        minimapScreenPreference.setIcon(R.drawable.ic_globe);
        minimapScreenPreference.setEntries(screenEntries);
        minimapScreenPreference.setEntryValues(screenValues);
        minimapScreenPreference.setKey("widget_screen_to_open_minimap_" + widgetId);
        minimapScreenPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                minimapScreenPreference.setSummary(screenEntries[Arrays.asList(screenValues).indexOf(newValue)]);
                // Writes the choice to a key shared across widgets, in addition to the per-widget
                // key that the preference persists.
                getPreferenceManager().getSharedPreferences().edit().putString("widget_default_screen_to_open_minimap_string", (String) newValue).apply();
                UtilsWidgets.refreshWidget(context, widgetId);
                return true; //false - the state of the preference will not be updated
            }
        });


        // Added unconditionally, then removed again by updateMinimapVisibility if the saved target
        // app has no "minimap" in its value.
        category.addPreference(minimapScreenPreference);
        updateMinimapVisibility(context, widgetId);


        ///////////////////////////////////////////////////////////////////////////////////////////
        // Target location
        ///////////////////////////////////////////////////////////////////////////////////////////

        String latTo = getPreferenceManager().getSharedPreferences().getString("widget_lat_to_" + widgetId, "");
        String lonTo = getPreferenceManager().getSharedPreferences().getString("widget_lon_to_" + widgetId, "");
        Preference naviLocationPreference = new Preference(context);
        naviLocationPreference.setTitle(getString(R.string.pref_widget_titile));
        // When both coordinates are empty, the location activity is started at once while the
        // screen is being built. It receives the widget id in the standard app-widget extra.
        // Otherwise the summary shows, for example, "55.7, 37.6".
        if (latTo.equals("") && lonTo.equals("")) {
            naviLocationPreference.setSummary("---");
            Intent locationIntent = new Intent().setClassName(context, "ru.norrirel.flycontrolcenter.prefs.NaviLocationConfig");
            locationIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

            startActivity(locationIntent);
        } else
            naviLocationPreference.setSummary(latTo + ", " + lonTo);
        naviLocationPreference.setIcon(R.drawable.flylinks);
        category.addPreference(naviLocationPreference);
        naviLocationPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent locationIntent = new Intent().setClassName(context, "ru.norrirel.flycontrolcenter.prefs.NaviLocationConfig");
                locationIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

                startActivity(locationIntent);
                // The activity is already started. Returning false reports the click as unhandled.
                return false;
            }
        });


        ///////////////////////////////////////////////////////////////////////////////////////////
        // Primary text
        ///////////////////////////////////////////////////////////////////////////////////////////

        // Carry an existing widget title over to the primary text
        String primaryTextStr = getPreferenceManager().getSharedPreferences().getString("widget_title_" + widgetId, "");
        // Copies an existing widget title into the primary text only when the primary text is
        // still empty. For example, title "Home" with empty primary text stores "Home". Otherwise
        // the stored primary text is used, or the resource default when none is stored.
        if (!primaryTextStr.equals("") && getPreferenceManager().getSharedPreferences().getString("widget_primary_text_" + widgetId, "").equals("")) {
            getPreferenceManager().getSharedPreferences().edit().putString("widget_primary_text_" + widgetId, primaryTextStr).apply();
        } else {
            primaryTextStr = getPreferenceManager().getSharedPreferences().getString("widget_primary_text_" + widgetId, context.getString(R.string.widget_default_primary_text));
        }

        primaryTextPreference = new EditTextPreference(context);
        primaryTextPreference.setTitle(R.string.primary_text_app_title);
        // apply() updates the in-memory values at once, so a copied title is already visible to
        // this read.
        primaryTextPreference.setSummary(getPreferenceManager().getSharedPreferences().getString("widget_primary_text_" + widgetId, primaryTextStr));
        primaryTextPreference.setText(getPreferenceManager().getSharedPreferences().getString("widget_primary_text_" + widgetId, primaryTextStr));
        primaryTextPreference.setIcon(R.drawable.ic_text_format);
        primaryTextPreference.setKey("widget_primary_text_" + widgetId);
        primaryTextPreference.setDialogTitle(R.string.filename_default);
        primaryTextPreference.setDefaultValue(primaryTextStr); // default
        primaryTextPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                // Shows the new text as the summary before the preference persists it.
                preference.setSummary((String) newValue);

                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });
        category.addPreference(primaryTextPreference);


        ///////////////////////////////////////////////////////////////////////////////////////////
        // Icon
        ///////////////////////////////////////////////////////////////////////////////////////////

        iconPreference = new SelectImagePreference(getContext(), null, widgetId, null, iconBitmap, false, true, null);
        iconPreference.setTitle(getString(R.string.icon_title_navi));
        // The summary is a fixed string and does not change with the chosen image.
        iconPreference.setSummary(getString(R.string.defaultAndroidGoogleMapsTitle));
        iconPreference.setKey("widget_icon_bitmap_original_filename_" + widgetId);
        iconPreference.setIcon(R.drawable.ic_folder_special);
        iconPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Refreshes the widget three times, with the application context, the activity and
                // the fragment context.
                UtilsWidgets.refreshWidget(context.getApplicationContext(), widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });

        category.addPreference(iconPreference);


        ///////////////////////////////////////////////////////////////////////////////////////////
        // Icon size
        ///////////////////////////////////////////////////////////////////////////////////////////

        PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        // -1 marks a missing per-widget default size. A stored 64 gives a default of 64, while a
        // missing value or 0 falls back to the app-wide default size.
        int defIconSize = getPreferenceManager().getSharedPreferences().getInt(
                "widget_default_icon_size_dp_" + widgetId, -1);

        SeekBarPreferenceWithButtons btnPreference = new SeekBarPreferenceWithButtons(context, null);
        btnPreference.setTitle(getString(R.string.icon_size_title));
        // The slider is capped at 400.
        btnPreference.setMax(400);
        btnPreference.setDefaultValue(defIconSize > 0 ? defIconSize : AppUtils.getDefaultIconSizeDp(context));
        btnPreference.setShowSeekBarValue(true);

        // The static launcher flag picks between two keys, "widget_icon_size_port_dp_N" and
        // "widget_icon_size_dp_N". Each mode therefore keeps its own stored size.
        if (Launcher.multiScreenOrientation) {
            btnPreference.setKey("widget_icon_size_port_dp_" + widgetId);
        } else {
            btnPreference.setKey("widget_icon_size_dp_" + widgetId);
        }

        btnPreference.setIcon(R.drawable.ic_full_icons);
        category.addPreference(btnPreference);
        btnPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Deletes both stored icon bitmaps for this widget before refreshing it.
                AppUtils.deleteBitmap(context, "widget_icon_bitmap_filename_" + widgetId);
                AppUtils.deleteBitmap(context, "widget_icon_bitmap_port_filename_" + widgetId);
                UtilsWidgets.refreshWidget(context, widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true; //false - the state of the preference will not be updated
            }
        });


        ///////////////////////////////////////////////////////////////////////////////////////////
        // Apply icon color
        ///////////////////////////////////////////////////////////////////////////////////////////

        applyIconColorPreference = new SwitchPreference(context);
        applyIconColorPreference.setTitle(getString(R.string.apply_color_icon));
        applyIconColorPreference.setSummary(getString(R.string.set_icon_color_setting_title));
        applyIconColorPreference.setKey("widget_apply_icon_color_" + widgetId);
        // The switch starts off, which also keeps the color picker disabled through the dependency
        // set below.
        applyIconColorPreference.setDefaultValue(false); // default
        applyIconColorPreference.setIcon(R.drawable.ic_format_color_fill);
        applyIconColorPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Same bitmap deletion and refresh as the size listener, so a toggle changes the
                // drawn icon.
                AppUtils.deleteBitmap(context, "widget_icon_bitmap_filename_" + widgetId);
                AppUtils.deleteBitmap(context, "widget_icon_bitmap_port_filename_" + widgetId);
                UtilsWidgets.refreshWidget(context, widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }

        });
        category.addPreference(applyIconColorPreference);


        ///////////////////////////////////////////////////////////////////////////////////////////
        // Icon color
        ///////////////////////////////////////////////////////////////////////////////////////////


        iconColorPreference = new ColorPreferenceCompat(getContext(), null);
        iconColorPreference.setTitle(getString(R.string.icon_color_title));
        iconColorPreference.setSummary(getString(R.string.apply_color_icon));
        iconColorPreference.setKey("widget_icon_color_filter_" + widgetId);
        // Defaults to the app's accent color when no color is stored for this widget.
        iconColorPreference.setDefaultValue(ContextCompat.getColor(context, R.color.colorAccent)); // default
        iconColorPreference.setIcon(R.drawable.ic_format_color_fill);
        category.addPreference(iconColorPreference);

        iconColorPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Deletes both stored icon bitmaps before refreshing, as the size and switch
                // listeners do.
                AppUtils.deleteBitmap(context, "widget_icon_bitmap_filename_" + widgetId);
                AppUtils.deleteBitmap(context, "widget_icon_bitmap_port_filename_" + widgetId);
                UtilsWidgets.refreshWidget(context, widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }

        });


        ///////////////////////////////////////////////////////////////////////////////////////////
        // Save Preferences hierarchy
        ///////////////////////////////////////////////////////////////////////////////////////////

        setPreferenceScreen(rootScreen);

        // The color picker is enabled only while the apply-color switch is on. The key must match
        // that switch's key, including the widget id suffix.
        iconColorPreference.setDependency("widget_apply_icon_color_" + widgetId);
    }










    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Adds nothing to the parent's view setup.
        super.onViewCreated(view, savedInstanceState);
    }
}
