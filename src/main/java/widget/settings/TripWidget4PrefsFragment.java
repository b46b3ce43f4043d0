/*
 * Sets up the category for the fourth trip slot of one widget. It has the same style picker,
 * custom icon and custom title as the third slot, but its keys contain "_4_" and a missing type is
 * seeded with "text_inside_none". Choosing a type calls applyTripStyle, which changes the icon
 * preview default and overwrites the title with that type's label before the widget is redrawn.
 * The widget id and count are static fields: newInstance sets them, onSaveInstanceState writes
 * them out and onCreatePreferences reads them from savedInstanceState. The arguments bundle is
 * built but not read.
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

public class TripWidget4PrefsFragment extends PreferenceFragmentCompat {

    final String tag = "PreferenceTripCombined_4";
    PreferenceCategory styleCategory;
    /**
     * Static and shared by every instance; onCreatePreferences changes it only when it restores a
     * saved state.
     */
    static int widgetId;
    static int expandedChildrenCount;
    EditTextPreference titlePreference;
    /**
     * Null until onCreatePreferences builds it, which is why applyTripStyle checks it first.
     */
    private SelectImagePreference imagePreference;

    /**
     * Looks up the icon resource and label for the chosen type. Because EditTextPreference.setText
     * stores the text, a custom title under "tripwidget_title_4_<id>" is replaced whenever the
     * style changes.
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
     * Writes the statics on the calling instance; the new fragment reads them directly on first
     * creation, since savedInstanceState is null then.
     */
    public TripWidget4PrefsFragment newInstance(int widgetId, int expandedChildrenCount) {
        TripWidget4PrefsFragment fragment = new TripWidget4PrefsFragment();
        Bundle args = new Bundle();
        args.putInt("widgetId", widgetId);
        args.putInt("expandedChildrenCount", expandedChildrenCount);
        this.widgetId = widgetId;
        this.expandedChildrenCount = expandedChildrenCount;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the statics so they can be restored when the fragment is recreated.
        super.onSaveInstanceState(outState);
        outState.putInt("widgetId", widgetId);
        outState.putInt("expandedChildrenCount", expandedChildrenCount);
    }

    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
        String prefName;
        Context context = getContext();

        // Only a recreated fragment has a saved state; otherwise the statics from newInstance stay
        // in effect.
        if (savedInstanceState != null) {
            widgetId = savedInstanceState.getInt("widgetId");
            expandedChildrenCount = savedInstanceState.getInt("expandedChildrenCount");
        }

        // Must be set before the screen is created and before the getSharedPreferences calls
        // below, so all keys land in "widget_pref".
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);

        PreferenceScreen prefScreen = getPreferenceManager().createPreferenceScreen(context);

        styleCategory = new PreferenceCategory(context);
        styleCategory.setTitle(getString(R.string.widget_cat_4c));
        // A negative count skips the call, which keeps every child visible.
        if(expandedChildrenCount>=0) {
            styleCategory.setInitialExpandedChildrenCount(expandedChildrenCount);
        }
        styleCategory.setIcon(R.drawable.ic_widg_4c_24);
        styleCategory.setKey("pref_category_trip_widget_4");
        prefScreen.addPreference(styleCategory);

        // Default trip type for a newly configured widget
        if(getPreferenceManager().getSharedPreferences().getString("tripwidget_type_4_" + widgetId, "").equals("")){
            getPreferenceManager().getSharedPreferences().edit().putString("tripwidget_type_4_" + widgetId, "text_inside_none").apply();
        }

        Preference widgetType4 = new StylePreference(getContext(),
                null,
                Icons.weatherCodeIconIdsShort,
                context.getResources().getStringArray(R.array.weather_code_entries_3c),
                Icons.weatherIconFlagsShort,
                widgetId, 1);
        widgetType4.setTitle(getString(R.string.current_forecast_insight));
        widgetType4.setSummary(getString(R.string.pref_select_style_i));
        // Must use the same key as the seeding step and the icon default lookup.
        widgetType4.setKey("tripwidget_type_4_"+ widgetId);
        widgetType4.setIcon(R.drawable.ic_baseline_auto_graph_24);
        styleCategory.addPreference(widgetType4);

        widgetType4.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // o holds the newly chosen type; the stored value changes only after true is
                // returned, so the preview and title follow o.
                applyTripStyle((String) o);
                UtilsWidgets.refreshWidgetWithId(context.getApplicationContext(), widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        prefName = "tripwidget_custom_icon_4_" + widgetId;
        // The default drawable comes from the stored type, which is never empty at this point
        // because of the seeding step.
        imagePreference = new SelectImagePreference(getContext(), null,
                widgetId,
                FccWidget.getIconResForText(getPreferenceManager().getSharedPreferences().getString("tripwidget_type_4_" + widgetId, "")),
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
        // Both the summary and the editor text start from the saved title, or from "" when none
        // has been saved.
        titlePreference.setSummary(getPreferenceManager().getSharedPreferences().getString("tripwidget_title_4_" + widgetId, ""));
        titlePreference.setText(getPreferenceManager().getSharedPreferences().getString("tripwidget_title_4_" + widgetId, ""));
        titlePreference.setIcon(R.drawable.ic_label_24dp);
        titlePreference.setKey("tripwidget_title_4_" + widgetId);
        titlePreference.setDialogMessage(R.string.tripwidget_trip_title_1_dialog);
        titlePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                // The new title is not yet stored while the listener runs, so the summary is taken
                // from o.
                preference.setSummary((String) o);
                UtilsWidgets.refreshWidgetLater(context, widgetId);
                return true;
            }
        });
        styleCategory.addPreference(titlePreference);

        setPreferenceScreen(prefScreen);
    }
}
