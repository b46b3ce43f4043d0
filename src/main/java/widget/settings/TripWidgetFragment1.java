/*
 * Builds the settings screen for the first trip value of a trip widget, kept in the "widget_pref"
 * file under keys ending in "_1_" plus the widget id. onCreatePreferences reads the widget id,
 * makes sure a trip type is stored, then builds three rows: a style list for the type, an icon
 * picker and a title. Picking a type runs applyTripType, which moves the icon row's default image
 * and the title to match the type, then refreshes the widget. Icon and title changes refresh it
 * directly.
 */
package widget.settings;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import ru.norrirel.flycontrolcenter.prefs.customprefs.SelectImagePreference;
import ru.norrirel.flycontrolcenter.prefs.customprefs.StylePreference;
import ru.norrirel.flycontrolcenter.widgets.FccWidget;
import ru.norrirel.flycontrolcenter.widgets.Icons;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

public class TripWidgetFragment1 extends PreferenceFragmentCompat {

    PreferenceCategory category;
    EditTextPreference titlePreference;
    static int widgetId;
    private SelectImagePreference iconPreference;
    static int expandedChildrenCount;
    final String prefGroupKey = "PreferenceTripCombined_1";


    /**
     * Maps a trip type string through FccWidget to a default icon and a label text. The icon row
     * gets the new default drawable and redraws its preview, and the title row's text and summary
     * are replaced by the label, so a custom title gives way to it. The null checks let it run
     * before the rows are built.
     */
    private void applyTripType(String value) {
        int mIconResId = FccWidget.getIconResForText(value);
        if (iconPreference != null) {
            iconPreference.setDefaultDrawableId(mIconResId);
            iconPreference.refreshPreview();
        }
        if (titlePreference != null) {
            titlePreference.setText(FccWidget.getTextInsideLabel(getActivity(), value));
            titlePreference.setSummary(FccWidget.getTextInsideLabel(getActivity(), value));
        }
    }

    public TripWidgetFragment1() {
        // Required empty public constructor
    }

    public TripWidgetFragment1 newInstance(int widgetId, int expandedChildrenCount) {
        TripWidgetFragment1 fragment = new TripWidgetFragment1();
        Bundle args = new Bundle();
        args.putInt("widgetId", widgetId);
        args.putInt("expandedChildrenCount", expandedChildrenCount);
        this.widgetId = widgetId;
        this.expandedChildrenCount = expandedChildrenCount;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        final Context context = getContext();

        Bundle args = getArguments();
        if(args != null){
            // Bundle.getInt without a default gives 0 for a missing key, and that 0 then replaces
            // the static value.
            widgetId = args.getInt("widgetId");
            expandedChildrenCount = args.getInt("expandedChildrenCount");
        }
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(context);

        category = new PreferenceCategory(context);
        category.setTitle(getString(2131821944));
        if (expandedChildrenCount >= 0) category.setInitialExpandedChildrenCount(expandedChildrenCount);
        category.setIcon(2131232388);
        category.setKey("pref_category_trip_widget_1");
        preferenceScreen.addPreference(category);

        // A trip type is stored before the rows are built: an empty or missing value becomes
        // "text_inside_trip_distance". apply updates the in-memory value at once, so the reads
        // below already see it.
        if (getPreferenceManager().getSharedPreferences().getString("tripwidget_type_1_"+widgetId, "").equals("")) {
            Log.d("TripWidget", "TRIPWIDGET_TYPE_1 put text_inside_trip_distance");
            getPreferenceManager().getSharedPreferences().edit().putString("tripwidget_type_1_"+widgetId, "text_inside_trip_distance").apply();
        }
        // The style list takes the short icon ids, icon flags and a string array resource as its
        // choices, plus the widget id.
        StylePreference tipList = new StylePreference(getContext(), null, Icons.weatherCodeIconIdsShort, context.getResources().getStringArray(2130903103), Icons.weatherIconFlagsShort, widgetId, 1);

        tipList.setTitle(getString(2131821906));
        tipList.setSummary(getString(2131821900));
        tipList.setKey("tripwidget_type_1_"+widgetId);
        // After the seeding above the stored type is not empty here, so the list's default becomes
        // the stored type.
        if (! getPreferenceManager().getSharedPreferences().getString("tripwidget_type_1_"+widgetId, "").equals("")) {
            tipList.setDefaultValue(getPreferenceManager().getSharedPreferences().getString("tripwidget_type_1_"+widgetId, ""));
        }

        tipList.setIcon(2131232549);
        category.addPreference(tipList);
        tipList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                Log.d("TripWidget", "StylePreference TRIPWIDGET_TYPE_1 newValue = "+newValue);

                // Icon and title are updated before the two refresh calls.
                applyTripType((String) newValue);

                UtilsWidgets.refreshWidgetWithId(context.getApplicationContext(), widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);

                return true;
            }

        });

        // The icon row's default drawable follows the stored trip type; no bitmap is passed, and a
        // chosen custom icon is kept under tripwidget_custom_icon_1_.
        iconPreference = new SelectImagePreference(getContext(), null, widgetId, FccWidget.getIconResForText(getPreferenceManager().getSharedPreferences().getString("tripwidget_type_1_"+widgetId, "")), null, false, true, null);
        iconPreference.setTitle(getString(2131821699));
        iconPreference.setSummary(getString(2131820931));
        iconPreference.setKey("tripwidget_custom_icon_1_" + widgetId);
        iconPreference.setIcon(2131232433);
        iconPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidgetWithId(context.getApplicationContext(), widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                UtilsWidgets.refreshWidgetLater(context, widgetId);

                return true;
            }
        });
        category.addPreference(iconPreference);

        titlePreference = new EditTextPreference(context);
        titlePreference.setTitle(2131821665);
        // The title starts from the text stored under tripwidget_title_1_; picking a type later
        // replaces it through applyTripType.
        titlePreference.setSummary(getPreferenceManager().getSharedPreferences().getString("tripwidget_title_1_"+widgetId, ""));
        titlePreference.setText(getPreferenceManager().getSharedPreferences().getString("tripwidget_title_1_"+widgetId, ""));
        titlePreference.setIcon(2131232552);
        titlePreference.setKey("tripwidget_title_1_"+widgetId);
        titlePreference.setDialogMessage(2131820842);
        titlePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The widget is refreshed, the summary shows the typed text, then
                // refreshWidgetLater runs.
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                preference.setSummary((String)newValue);
                UtilsWidgets.refreshWidgetLater(context, widgetId);

                return true;
            }
        });
        category.addPreference(titlePreference);

        // Attaches the screen only after all three rows are in the category.
        setPreferenceScreen(preferenceScreen);

    }
}
