/*
 * Builds the settings screen for one trip widget, persisting into the private "widget_pref" file
 * with keys suffixed by the widget id. The stored style decides the icon preference's default
 * drawable. Through applyStyle, it also rewrites the title whenever the style changes. The widget
 * id and expanded-child count live in static fields set by newInstance, saved to the
 * instance-state bundle and restored from it.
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

public class TripWidgetFragment extends PreferenceFragmentCompat {

    final String tag = "PreferenceTripCombined_5";
    /**
     * Static, so every instance shares it. newInstance sets it, and it is written to the saved
     * state.
     */
    static int widgetId;
    static int expandedChildrenCount;
    PreferenceCategory category;
    EditTextPreference titlePreference;
    private SelectImagePreference iconPreference;

    /**
     * Syncs the icon and title with a newly chosen style. The icon's default drawable becomes the
     * style's resource and the preview is redrawn. The title's text and summary are replaced by
     * the style's label, which overwrites any text the user typed.
     */
    private void applyStyle(String selectedStyle) {

        if (iconPreference!=null) {
            iconPreference.setDefaultDrawableId(FccWidget.getIconResForText(selectedStyle));
            iconPreference.refreshPreview();
        }
        if (titlePreference != null) {
            titlePreference.setText(FccWidget.getTextInsideLabel(getActivity(), selectedStyle));
            titlePreference.setSummary(FccWidget.getTextInsideLabel(getActivity(), selectedStyle));
        }

    }

    public TripWidgetFragment newInstance(final int widgetId, final int expandedChildrenCount) {
        TripWidgetFragment fragment = new TripWidgetFragment();
        final Bundle args = new Bundle();
        args.putInt("widgetId", widgetId);
        args.putInt("expandedChildrenCount", expandedChildrenCount);
        this.widgetId = widgetId;
        this.expandedChildrenCount = expandedChildrenCount;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {

        final Context context = getContext();

        if (savedInstanceState != null) {
            // getInt without a default gives 0 for a missing key. onSaveInstanceState below writes
            // both keys.
            widgetId = savedInstanceState.getInt("widgetId");
            expandedChildrenCount = savedInstanceState.getInt("expandedChildrenCount");
        }

        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        final PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);

        category = new PreferenceCategory(context);
        category.setTitle(getString(2131821948));
        if (expandedChildrenCount >= 0) {
            category.setInitialExpandedChildrenCount(expandedChildrenCount);
        }
        category.setIcon(2131232386);
        category.setKey("pref_category_trip_widget_5");
        screen.addPreference(category);

        // Seeds "text_inside_none" when no style is stored or the stored value is empty. The style
        // list and the icon's default drawable below then start from a non-empty value.
        if (getPreferenceManager().getSharedPreferences().getString("tripwidget_type_5_" + widgetId, "").equals("")) {
            getPreferenceManager().getSharedPreferences().edit().putString("tripwidget_type_5_" + widgetId, "text_inside_none").apply();
        }
        StylePreference stylePreference = new StylePreference(getContext(), null, Icons.weatherCodeIconIdsShort, context.getResources().getStringArray(2130903103), Icons.weatherIconFlagsShort, widgetId, 1);
        stylePreference.setTitle(getString(2131821906));
        stylePreference.setSummary(getString(2131821900));
        stylePreference.setKey("tripwidget_type_5_" + widgetId);
        stylePreference.setIcon(2131232549);
        category.addPreference(stylePreference);
        stylePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                // Runs before the refreshes, so the preview and title already reflect the new
                // style.
                applyStyle((String) newValue);
                UtilsWidgets.refreshWidgetWithId(context.getApplicationContext(), widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        // The default drawable comes from the stored style, which the seeding above makes
        // non-empty.
        iconPreference = new SelectImagePreference(getContext(), null, widgetId, FccWidget.getIconResForText(getPreferenceManager().getSharedPreferences().getString("tripwidget_type_5_" + widgetId, "")), null, false, true, null);
        iconPreference.setTitle(getString(2131821699));
        iconPreference.setSummary(getString(2131820931));
        iconPreference.setKey("tripwidget_custom_icon_5_" + widgetId);
        iconPreference.setIcon(2131232433);
        iconPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                UtilsWidgets.refreshWidgetWithId(context.getApplicationContext(), widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });
        category.addPreference(iconPreference);

        titlePreference = new EditTextPreference(context);
        titlePreference.setTitle(2131821665);
        titlePreference.setSummary(getPreferenceManager().getSharedPreferences().getString("tripwidget_title_5_" + widgetId, ""));
        titlePreference.setText(getPreferenceManager().getSharedPreferences().getString("tripwidget_title_5_" + widgetId, ""));
        titlePreference.setIcon(2131232552);
        titlePreference.setKey("tripwidget_title_5_" + widgetId);
        titlePreference.setDialogMessage(2131820842);
        titlePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                preference.setSummary(((String) newValue));
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });
        category.addPreference(titlePreference);
        // Attaches the screen only after all three preferences are in the category.
        setPreferenceScreen(screen);

    }

    /**
     * Saves the statics so onCreatePreferences can restore them when the fragment is recreated.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("widgetId", widgetId);
        outState.putInt("expandedChildrenCount", expandedChildrenCount);
    }

}
