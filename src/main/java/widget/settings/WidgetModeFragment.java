/*
 * Builds, in code, a preference page with one category holding three app pickers and a go-home
 * switch, all stored in the preference manager's default shared preferences under fixed keys that
 * carry no widget id. newInstance records the widget id and the category's initial child count in
 * class-wide statics. onSaveInstanceState writes them to the saved state, and onCreatePreferences
 * reads them back when a state is given. Each picker finds the label of its stored value by
 * looking the value up in a parallel values array, and on change it refreshes the widget and
 * relabels itself.
 */
package widget.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import java.util.Arrays;

import com.android.fcclauncher.allapps.AppListProvider;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SpinnerPreference;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

/**
 * Preference page for the mode intercept apps and the go-home switch
 */
public class WidgetModeFragment extends PreferenceFragmentCompat {
    /**
     * Class-wide rather than per instance: every WidgetModeFragment sees the value written last by
     * newInstance or by a restore in onCreatePreferences, and the listeners read it when a change
     * happens.
     */
    static int widgetId;
    /**
     * Number of category children shown before the rest collapse; a negative value leaves the
     * category's own setting untouched.
     */
    static int expandedChildrenCount;

    /**
     * Puts both values into a new fragment's arguments and also copies them into the statics,
     * which are what onCreatePreferences and the listeners read.
     */
    public WidgetModeFragment newInstance(int widgetId, int expandedChildrenCount) {
        WidgetModeFragment fragment = new WidgetModeFragment();
        Bundle args = new Bundle();
        args.putInt("widgetId", widgetId);
        args.putInt("expandedChildrenCount", expandedChildrenCount);
        WidgetModeFragment.widgetId = widgetId;
        WidgetModeFragment.expandedChildrenCount = expandedChildrenCount;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        final Context context = getContext();

        // On recreation the saved values overwrite the statics, so the page keeps its widget id
        // even when newInstance has not run since.
        if (savedInstanceState != null) {
            widgetId = savedInstanceState.getInt("widgetId");
            expandedChildrenCount = savedInstanceState.getInt("expandedChildrenCount");
        }

        // The screen and all its preferences are built in code, and the screen is only installed
        // by setPreferenceScreen at the end.
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        PreferenceCategory category = new PreferenceCategory(context);
        category.setTitle(getString(R.string.auto_complete_night_apply_title));
        if (expandedChildrenCount >= 0) {
            category.setInitialExpandedChildrenCount(expandedChildrenCount);
        }
        category.setIcon(R.drawable.ic_action_night);
        category.setKey("pref_category_mode");
        screen.addPreference(category);

        // list of all available apps and shortcuts
        final String[] entries = AppListProvider.getAppList(context, true, true);
        final String[] values = AppListProvider.getAppList(context, false, true);

        // Reads the current choices up front to label each picker; "#none" is the fallback when
        // nothing is stored, and the pickers use the same value as their default.
        String app1 = getPreferenceManager().getSharedPreferences().getString("mode_intercept_app1", "#none");
        String app2 = getPreferenceManager().getSharedPreferences().getString("mode_intercept_app2", "#none");
        String app3 = getPreferenceManager().getSharedPreferences().getString("mode_intercept_app3", "#none");

        SpinnerPreference spinner1 = new SpinnerPreference(context, null);
        spinner1.setTitle(R.string.settings_intercept_flymode_app);
        spinner1.setKey("mode_intercept_app1");
        try {
            // The label is the entry at the same index as the stored value in values, so a stored
            // value at index 3 shows entries[3]. A value missing from values gives index -1, the
            // array access throws, and the catch leaves the summary unset.
            spinner1.setSummary(entries[Arrays.asList(values).indexOf(app1)]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        spinner1.setDefaultValue("#none");
        spinner1.setIcon(R.drawable.ic_settings_click_green);
        spinner1.setEntries(entries);
        spinner1.setEntryValues(values);
        // The listener refreshes the widget for the id held in the static and relabels the picker
        // with the entry matching newValue; returning true lets the picker store newValue.
        spinner1.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                spinner1.setSummary(entries[Arrays.asList(values).indexOf(newValue)]);
                return true;
            }
        });
        category.addPreference(spinner1);

        // Same pattern as the first picker with its own key, title and icon; all three listeners
        // share the entries and values arrays captured from this call.
        SpinnerPreference spinner2 = new SpinnerPreference(context, null);
        spinner2.setTitle(R.string.settings_intercept_modetracker_app);
        spinner2.setKey("mode_intercept_app2");
        try {
            spinner2.setSummary(entries[Arrays.asList(values).indexOf(app2)]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        spinner2.setDefaultValue("#none");
        spinner2.setIcon(R.drawable.ic_settings_click_red);
        spinner2.setEntries(entries);
        spinner2.setEntryValues(values);
        spinner2.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                spinner2.setSummary(entries[Arrays.asList(values).indexOf(newValue)]);
                return true;
            }
        });
        category.addPreference(spinner2);

        SpinnerPreference spinner3 = new SpinnerPreference(context, null);
        spinner3.setTitle(R.string.settings_intercept_modeflyman_app);
        spinner3.setKey("mode_intercept_app3");
        try {
            spinner3.setSummary(entries[Arrays.asList(values).indexOf(app3)]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        spinner3.setDefaultValue("#none");
        spinner3.setIcon(R.drawable.ic_settings_click_blue);
        spinner3.setEntries(entries);
        spinner3.setEntryValues(values);
        spinner3.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                spinner3.setSummary(entries[Arrays.asList(values).indexOf(newValue)]);
                return true;
            }
        });
        category.addPreference(spinner3);

        // The switch stores a boolean under a key without a widget id, default false, so one state
        // serves every widget that uses this page.
        SwitchPreference goHomeSwitch = new SwitchPreference(context);
        goHomeSwitch.setTitle(getString(R.string.settings_intercept_home_button));
        goHomeSwitch.setKey("mode_intercept_go_home");
        goHomeSwitch.setDefaultValue(false);
        goHomeSwitch.setIcon(R.drawable.ic_settings_home);
        category.addPreference(goHomeSwitch);

        // posts a no-op with a short delay
        goHomeSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 100);
                // Returning true keeps the switch's new state.
                return true;
            }
        });

        // Installing the screen last means the category and its four children are complete when
        // the list is first bound.
        setPreferenceScreen(screen);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // super runs first, then the two values are added under the same keys that
        // onCreatePreferences reads back.
        super.onSaveInstanceState(outState);
        outState.putInt("widgetId", widgetId);
        outState.putInt("expandedChildrenCount", expandedChildrenCount);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A transparent divider with zero height removes the lines between rows.
        setDivider(new ColorDrawable(Color.TRANSPARENT));
        setDividerHeight(0);
    }
}
