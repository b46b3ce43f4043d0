/*
 * Builds a one-item preference page for picking the app a given widget launches on click, and
 * stores the choice in the private "widget_pref" file under a key that includes the widget id.
 * newInstance puts the widget id and collapse count into the arguments and into class-wide
 * statics, and keeps the fallback app only in a static. onCreatePreferences refreshes the statics
 * from the arguments, points the preference manager at the file, then builds the screen. A change
 * refreshes the widget and shows the chosen app's label.
 */
package widget.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import java.util.Arrays;

import com.android.fcclauncher.allapps.AppListProvider;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SpinnerPreference;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

/**
 * Preference page for choosing the app that a widget opens on click
 */
public class WidgetOnClickFragment extends PreferenceFragmentCompat {

    /**
     * Class-wide; onCreatePreferences resets it from the arguments, and the change listener reads
     * it at change time.
     */
    static int widgetId;
    static int expandedChildrenCount;
    /**
     * Fallback app value for a widget with no stored choice; only newInstance sets it.
     */
    static String defaultOnClickApp;

    public WidgetOnClickFragment newInstance(int widgetId, int expandedChildrenCount, String defaultOnClickApp) {
        WidgetOnClickFragment fragment = new WidgetOnClickFragment();
        Bundle args = new Bundle();
        args.putInt("widgetId", widgetId);
        args.putInt("expandedChildrenCount", expandedChildrenCount);
        WidgetOnClickFragment.widgetId = widgetId;
        WidgetOnClickFragment.expandedChildrenCount = expandedChildrenCount;
        WidgetOnClickFragment.defaultOnClickApp = defaultOnClickApp;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        final Context context = getContext();

        // Arguments survive recreation of the fragment, so reading them here restores the statics.
        if (getArguments() != null) {
            widgetId = getArguments().getInt("widgetId");
            expandedChildrenCount = getArguments().getInt("expandedChildrenCount");
        }

        // set the settings file name
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);

        // Created after the file name and mode are set, so every preference attached to this
        // screen reads and writes "widget_pref".
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);

        PreferenceCategory category = new PreferenceCategory(context);
        category.setTitle(getString(R.string.widget_category_icon_on_click));
        if (expandedChildrenCount >= 0) {
            category.setInitialExpandedChildrenCount(expandedChildrenCount);
        }
        category.setIcon(R.drawable.ic_action_on_click);
        category.setKey("pref_category_tripcombined_apponclick");
        screen.addPreference(category);

        // list of all available apps and shortcuts
        final String[] entries = AppListProvider.getAppList(context, true, true);
        final String[] values = AppListProvider.getAppList(context, false, true);

        final SpinnerPreference spinner = new SpinnerPreference(context, null);
        // The stored choice, or defaultOnClickApp if there is none, becomes the picker's default;
        // with widgetId 7 the key is "widget_app_on_click_7", the same key the picker is given
        // below.
        String onClick = getPreferenceManager().getSharedPreferences().getString("widget_app_on_click_" + widgetId, defaultOnClickApp);
        spinner.setTitle(R.string.widget_pref_select_on_click_title);
        spinner.setDefaultValue(onClick);
        // Until a change, the summary is a fixed hint rather than the current app's label.
        spinner.setSummary(R.string.widget_pref_select_on_click_summary);
        spinner.setIcon(R.drawable.ic_settings_on_click);
        spinner.setEntries(entries);
        spinner.setEntryValues(values);
        spinner.setKey("widget_app_on_click_" + widgetId);
        spinner.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(
                        getActivity(), widgetId);
                // Relabels with the entry at newValue's index in values, since the two lists are
                // parallel.
                spinner.setSummary(entries[Arrays.asList(values).indexOf(newValue)]);
                return true;
            }
        });
        category.addPreference(spinner);

        setPreferenceScreen(screen);
    }
}
