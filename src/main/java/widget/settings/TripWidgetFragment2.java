/*
 * Builds the settings screen for the second trip value of a trip widget, with keys ending in "_2_"
 * plus the widget id in the "widget_pref" file. It stores "text_inside_trip_time" as the type when
 * none is set, then offers a style list for the type, an icon picker and a title. A type change
 * goes through applyTripType to update the icon default and the title, then refreshes the widget;
 * icon and title changes refresh it directly.
 */
package widget.settings;

import android.content.Context;
import android.os.Bundle;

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

public class TripWidgetFragment2 extends PreferenceFragmentCompat {

    PreferenceCategory category;
    EditTextPreference titlePreference;
    static int widgetId;
    private SelectImagePreference iconPreference;
    static int expandedChildrenCount;
    final String prefGroupKey = "PreferenceTripCombined_2";


    /**
     * Turns a trip type into a default icon and a label through FccWidget. The icon row switches
     * to that drawable and redraws its preview; the title row takes the label as both text and
     * summary, replacing any custom title. Rows not yet built are skipped.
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

    public TripWidgetFragment2() {
        // Required empty public constructor
    }

    public TripWidgetFragment2 newInstance(int widgetId, int expandedChildrenCount) {
        TripWidgetFragment2 fragment = new TripWidgetFragment2();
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
            // Each value falls back to the current static one when its key is missing from the
            // arguments.
            widgetId = args.getInt("widgetId", widgetId);
            expandedChildrenCount = args.getInt("expandedChildrenCount", expandedChildrenCount);
        }
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(context);

        category = new PreferenceCategory(context);
        category.setTitle(getString(2131821945));
        if (expandedChildrenCount >= 0) category.setInitialExpandedChildrenCount(expandedChildrenCount);
        category.setIcon(2131232390);
        category.setKey("pref_category_trip_widget_2");
        preferenceScreen.addPreference(category);

        // An empty or missing type is replaced with "text_inside_trip_time"; apply makes the value
        // readable from memory at once, before the disk write finishes.
        if (getPreferenceManager().getSharedPreferences().getString("tripwidget_type_2_"+widgetId, "").equals("")) {
            getPreferenceManager().getSharedPreferences().edit().putString("tripwidget_type_2_"+widgetId, "text_inside_trip_time").apply();
        }

        StylePreference tipList = new StylePreference(getContext(), null, Icons.weatherCodeIconIdsShort, context.getResources().getStringArray(2130903103), Icons.weatherIconFlagsShort, widgetId, 1);

        tipList.setTitle(getString(2131821906));
        tipList.setSummary(getString(2131821900));
        // No default value is set on this list; after the seeding above, the type under this key
        // is not empty.
        tipList.setKey("tripwidget_type_2_"+widgetId);
        tipList.setIcon(2131232549);
        category.addPreference(tipList);
        tipList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // The icon and title follow the new type before the widget is refreshed.
                applyTripType((String) newValue);

                UtilsWidgets.refreshWidgetWithId(context.getApplicationContext(), widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);

                return true;
            }

        });

        // The default drawable comes from the stored type; a custom icon chosen here is kept under
        // tripwidget_custom_icon_2_.
        iconPreference = new SelectImagePreference(getContext(), null, widgetId, FccWidget.getIconResForText(getPreferenceManager().getSharedPreferences().getString("tripwidget_type_2_"+widgetId, "")), null, false, true, null);
        iconPreference.setTitle(getString(2131821699));
        iconPreference.setSummary(getString(2131820931));
        iconPreference.setKey("tripwidget_custom_icon_2_" + widgetId);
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
        // Starts from the text stored under tripwidget_title_2_; a type change later overwrites it
        // through applyTripType.
        titlePreference.setSummary(getPreferenceManager().getSharedPreferences().getString("tripwidget_title_2_"+widgetId, ""));
        titlePreference.setText(getPreferenceManager().getSharedPreferences().getString("tripwidget_title_2_"+widgetId, ""));
        titlePreference.setIcon(2131232552);
        titlePreference.setKey("tripwidget_title_2_"+widgetId);
        titlePreference.setDialogMessage(2131820842);
        titlePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                preference.setSummary((String)newValue);
                UtilsWidgets.refreshWidgetLater(context, widgetId);

                return true;
            }
        });
        category.addPreference(titlePreference);

        // The screen is attached only once the category holds all three rows.
        setPreferenceScreen(preferenceScreen);

    }
}
