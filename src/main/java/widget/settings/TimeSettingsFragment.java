/*
 * Builds the per-widget time-format screen: one collapsible category of four switches for swapping
 * date and time, 12-hour format, leading zero and seconds, all persisted in "widget_pref". The
 * widget id and expanded-child count are static fields that newInstance writes and that
 * onCreatePreferences then takes from the fragment's arguments. Each switch's listener asks the
 * widget to refresh, three of them through two refresh calls.
 */
package widget.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

public class TimeSettingsFragment extends PreferenceFragmentCompat {
    /**
     * Static, so shared by every instance; keys such as "widget_show_seconds_7" are built from it
     * for widget 7.
     */
    static int widgetId;
    static int expandedChildrenCount;

    public TimeSettingsFragment newInstance(int widgetId, int expandedChildrenCount) {
        TimeSettingsFragment fragment = new TimeSettingsFragment();
        Bundle args = new Bundle();
        args.putInt("widgetId", widgetId);
        args.putInt("expandedChildrenCount", expandedChildrenCount);
        // Writes the statics through the calling instance, so the new fragment sees them even
        // before its arguments are read.
        this.widgetId = widgetId;
        this.expandedChildrenCount = expandedChildrenCount;

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        final Context context = getContext();


        // The arguments, which a recreated fragment keeps, override the static values.
        if (getArguments() != null) {
            // The second argument to getInt keeps the static value when a key is absent.
            widgetId = getArguments().getInt("widgetId", widgetId);
            expandedChildrenCount = getArguments().getInt("expandedChildrenCount", expandedChildrenCount);
        }

        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);

        //category: time
        final PreferenceCategory timeCategory = new PreferenceCategory(context);
        timeCategory.setTitle(getString(R.string.time_format));
        // A negative count skips the call; e.g. 1 shows only the first switch and folds the other
        // three.
        if(expandedChildrenCount >=0){timeCategory.setInitialExpandedChildrenCount(expandedChildrenCount);}
        timeCategory.setIcon(R.drawable.icon_time);
        timeCategory.setKey("pref_category_time");
        screen.addPreference(timeCategory);

        SwitchPreference swap_time_date = new SwitchPreference(context);
        swap_time_date.setTitle(getString(R.string.widget_swap_date_and_time));
        // Per-widget key, so each widget swaps date and time on its own.
        swap_time_date.setKey("widget_swap_date_and_time_" + widgetId);
        swap_time_date.setDefaultValue(false);
        swap_time_date.setIcon(R.drawable.ic_calendar);
        timeCategory.addPreference(swap_time_date);
        swap_time_date.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(context,widgetId);
                return true;
            }
        });

        Preference use_12_format = new SwitchPreference(context);
        use_12_format.setTitle(getString(R.string.widget_use_12_time_format));
        use_12_format.setSummary(getString(R.string.widget_use_12_time_format_summary));
        // This key has no widget id, so 12-hour format is one setting shared by all widgets; the
        // listener still refreshes only the current widget.
        use_12_format.setKey("widget_12h_format_");
        use_12_format.setDefaultValue(false);
        use_12_format.setIcon(R.drawable.ic__12h);
        timeCategory.addPreference(use_12_format);
        use_12_format.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Refreshes through two helpers, one given the activity and one the fragment's
                // context.
                UtilsWidgets.refreshWidget(getActivity(),widgetId);
                UtilsWidgets.refreshWidgetWithId(context,widgetId);
                return true;
            }
        });

        Preference show_leading_zero =  new SwitchPreference(context);
        show_leading_zero.setTitle(getString(R.string.pref_24h_format_show_leading_zero));
        show_leading_zero.setSummary(getString(R.string.pref_24h_format_show_leading_zero_summary));
        // Also a key without a widget id, shared by all widgets like the 12-hour switch.
        show_leading_zero.setKey("show_leading_zero");
        show_leading_zero.setDefaultValue(false);
        show_leading_zero.setIcon(R.drawable.ic__24h);
        timeCategory.addPreference(show_leading_zero);
        show_leading_zero.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(),widgetId);
                UtilsWidgets.refreshWidgetWithId(context,widgetId);
                return true;
            }
        });

        Preference show_seconds = new SwitchPreference(context);
        show_seconds.setTitle(getString(R.string.widget_show_seconds));
        show_seconds.setSummary(getString(R.string.widget_show_seconds_summary));
        // Per-widget key; like the other switches here it starts off until a value is stored.
        show_seconds.setKey("widget_show_seconds_" + widgetId);
        show_seconds.setDefaultValue(false);
        show_seconds.setIcon(R.drawable.ic_clock);
        timeCategory.addPreference(show_seconds);
        show_seconds.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidgetWithId(context,widgetId);
                UtilsWidgets.refreshWidget(getActivity(),widgetId);
                return true;
            }
        });


        // Installed after all four switches are added.
        setPreferenceScreen(screen);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
