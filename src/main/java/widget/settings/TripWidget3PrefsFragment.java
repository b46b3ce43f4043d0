/*
 * Builds the category for the third trip slot of one widget: a style picker for the trip type, a
 * custom icon and a custom title. All three are stored in "widget_pref" under keys ending in the
 * widget id. When a new type is picked, applyTripStyle points the icon preview at that type's
 * drawable and replaces the title with the type's label, and then the widget is redrawn. The id
 * and count come from the arguments that newInstance writes; newInstance also copies them into
 * static fields. A missing trip type is seeded with "text_inside_parking_last" before the icon
 * preference reads it.
 */
package widget.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SelectImagePreference;
import ru.norrirel.flycontrolcenter.prefs.customprefs.StylePreference;
import ru.norrirel.flycontrolcenter.widgets.FccWidget;
import ru.norrirel.flycontrolcenter.widgets.Icons;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

public class TripWidget3PrefsFragment extends PreferenceFragmentCompat {

    final String tag = "PreferenceTripCombined_3";
    PreferenceCategory styleCategory;
    /**
     * Static, so every instance of this fragment sees the same id; it is refreshed from the
     * arguments in onCreatePreferences.
     */
    static int widgetId;
    static int expandedChildrenCount;
    EditTextPreference titlePreference;
    /**
     * Assigned in onCreatePreferences; applyTripStyle checks it for null because it can be called
     * before that.
     */
    private SelectImagePreference imagePreference;

    /**
     * Derives both the default icon and the label from the same trip-type string. setText on an
     * EditTextPreference saves the text, so picking a style replaces any custom title stored under
     * "tripwidget_title_3_<id>".
     */
    private void applyTripStyle(String tripType) {
        if (imagePreference != null) {
            imagePreference.setDefaultDrawableId(FccWidget.getIconResForText(tripType));
            imagePreference.refreshPreview();
        }
        if (titlePreference != null) {
            titlePreference.setText(FccWidget.getTextInsideLabel(getActivity(), tripType));
            titlePreference.setSummary(FccWidget.getTextInsideLabel(getActivity(), tripType));
        }
    }

    /**
     * Runs on an existing instance; the arguments it builds are what onCreatePreferences reads.
     */
    public TripWidget3PrefsFragment newInstance(int widgetId, int expandedChildrenCount) {
        TripWidget3PrefsFragment fragment = new TripWidget3PrefsFragment();
        Bundle args = new Bundle();
        args.putInt("widgetId", widgetId);
        args.putInt("expandedChildrenCount", expandedChildrenCount);
        this.widgetId = widgetId;
        this.expandedChildrenCount = expandedChildrenCount;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
        String prefName;
        Context context = getContext();

        // Without arguments, the static values already set are used unchanged.
        if (getArguments() != null) {
            widgetId = getArguments().getInt("widgetId");
            expandedChildrenCount = getArguments().getInt("expandedChildrenCount");
        }

        // Must come before the screen is created and before any getSharedPreferences call below.
        // Otherwise reads and writes go to the default file.
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);

        PreferenceScreen prefScreen = getPreferenceManager().createPreferenceScreen(context);

        styleCategory = new PreferenceCategory(context);
        styleCategory.setTitle(getString(R.string.widget_cat_3c));
        // Example: a count of 1 shows only the style picker and folds the icon and title behind an
        // expander.
        if(expandedChildrenCount>=0) {
            styleCategory.setInitialExpandedChildrenCount(expandedChildrenCount);
        }
        styleCategory.setIcon(R.drawable.ic_widg_3c_24);
        styleCategory.setKey("pref_category_trip_widget_3");
        prefScreen.addPreference(styleCategory);

        // Default trip type for a newly configured widget
        if(getPreferenceManager().getSharedPreferences().getString("tripwidget_type_3_" + widgetId, "").equals("")){
            getPreferenceManager().getSharedPreferences().edit().putString("tripwidget_type_3_" + widgetId, "text_inside_parking_last").apply();
        }

        Preference widgetType3 = new StylePreference(getContext(),
                null,
                Icons.weatherCodeIconIdsShort,
                context.getResources().getStringArray(R.array.weather_code_entries_3c),
                Icons.weatherIconFlagsShort,
                widgetId, 1);
        widgetType3.setTitle(getString(R.string.current_forecast_insight));
        widgetType3.setSummary(getString(R.string.pref_select_style_i));
        // This key must match the one seeded above and the one read for the icon default.
        widgetType3.setKey("tripwidget_type_3_"+ widgetId);
        widgetType3.setIcon(R.drawable.ic_baseline_auto_graph_24);
        styleCategory.addPreference(widgetType3);

        widgetType3.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // The listener gets the new type before it is stored, so the icon and title are
                // updated from o rather than from the preferences.
                applyTripStyle((String) o);
                UtilsWidgets.refreshWidgetWithId(context.getApplicationContext(), widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        prefName = "tripwidget_custom_icon_3_" + widgetId;
        // The default drawable comes from the stored type, which the seeding step has already made
        // non-empty.
        imagePreference = new SelectImagePreference(getContext(), null,
                widgetId,
                FccWidget.getIconResForText(getPreferenceManager().getSharedPreferences().getString("tripwidget_type_3_" + widgetId, "")),
                null, false, true,
                null);

        imagePreference.setTitle(getString(R.string.custom_icon));
        imagePreference.setSummary(getString(R.string.read_need_storage_permission_p));
        imagePreference.setKey(prefName);
        imagePreference.setIcon(R.drawable.ic_image_24dp);
        imagePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                UtilsWidgets.refreshWidgetWithId(context.getApplicationContext(), widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                UtilsWidgets.refreshWidgetLater(context, widgetId);
                return true;
            }
        });
        styleCategory.addPreference(imagePreference);

        titlePreference = new EditTextPreference(context);
        titlePreference.setTitle(R.string.custom_name);
        // The summary and text start from the stored title, or "" when none is saved.
        titlePreference.setSummary(getPreferenceManager().getSharedPreferences().getString("tripwidget_title_3_" + widgetId, ""));
        titlePreference.setText(getPreferenceManager().getSharedPreferences().getString("tripwidget_title_3_" + widgetId, ""));
        titlePreference.setIcon(R.drawable.ic_label_24dp);
        titlePreference.setKey("tripwidget_title_3_" + widgetId);
        titlePreference.setDialogMessage(R.string.tripwidget_trip_title_1_dialog);
        titlePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                // The summary is set from o because the new title is stored only after this
                // listener returns true.
                preference.setSummary((String) o);
                UtilsWidgets.refreshWidgetLater(context, widgetId);
                return true;
            }
        });
        styleCategory.addPreference(titlePreference);

        setPreferenceScreen(prefScreen);
    }
}
