/*
 * Builds a one-category settings screen for a single widget, with a picker for which OBD command
 * the widget shows and an entry that opens the OBD configuration activity. The widget id and the
 * category's initial expanded-child count are kept in static fields. newInstance sets them, and
 * onCreatePreferences restores them from saved state. The picker's key carries the widget id, so
 * each widget keeps its own command in the "widget_pref" store. onSaveInstanceState writes the
 * same two values back so a recreated screen is rebuilt for the same widget.
 */
package widget.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.github.telrilor.obd.reader.activity.ObdConfigActivity;

import java.util.Arrays;

import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SpinnerPreference;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

public class WidgetObdFragment extends PreferenceFragmentCompat {

    /**
     * Static, so every instance of this fragment shares one widget id and one count. The most
     * recent newInstance call or state restore wins.
     */
    static int widgetId;
    static int expandedChildrenCount;
    PreferenceCategory category;

    /**
     * Called on an existing instance. It writes the values both into the new fragment's arguments
     * and into the shared static fields, so the returned fragment sees them as soon as it builds
     * its screen.
     */
    public WidgetObdFragment newInstance(int widgetId, int expandedChildrenCount) {
        WidgetObdFragment fragment = new WidgetObdFragment();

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

        // restore saved state
        if (savedInstanceState != null) {
            // Only saved state is read here, not the arguments. getInt yields 0 for a missing key.
            widgetId = savedInstanceState.getInt("widgetId");
            expandedChildrenCount = savedInstanceState.getInt("expandedChildrenCount");
        }

        // Widget settings are stored in the "widget_pref" shared preferences
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE); // Mode private


        final PreferenceScreen rootScreen = getPreferenceManager().createPreferenceScreen(context);




        ///////////////////////////////////////////////////////////////////////////////////////////
        //
        // Preferences category: OBD
        //
        ///////////////////////////////////////////////////////////////////////////////////////////

        category = new PreferenceCategory(context);
        category.setTitle("OBD");
        // A negative count such as -1 keeps the category's default expansion. A count of 2 would
        // show two children and collapse the rest.
        if (expandedChildrenCount >= 0)
            category.setInitialExpandedChildrenCount(expandedChildrenCount);
        category.setIcon(R.drawable.ic_obd);
        category.setKey("pref_category_obd");
        rootScreen.addPreference(category);


        ///////////////////////////////////////////////////////////////////////////////////////////
        // OBD command select preference
        ///////////////////////////////////////////////////////////////////////////////////////////

        final String[] obdCommandEntries = getResources().getStringArray(R.array.widget_obdcommands);
        final String[] obdCommandValues = getResources().getStringArray(R.array.widget_obdcommands_values);

        final SpinnerPreference commandPreference = new SpinnerPreference (context, null);

        // Per-widget key: widget 17 reads "widget_obdcommand_name_17", falling back to an empty
        // string when nothing is stored yet.
        String currentWidgetObdcommandName = getPreferenceManager().getSharedPreferences().getString("widget_obdcommand_name_" + widgetId, "");
        commandPreference.setTitle(R.string.pref_obd_command);
        commandPreference.setDefaultValue(currentWidgetObdcommandName);
        commandPreference.setIcon(R.drawable.ic_obd_command);
        commandPreference.setEntries(obdCommandEntries);
        commandPreference.setEntryValues(obdCommandValues);
        commandPreference.setKey("widget_obdcommand_name_" + widgetId);
        commandPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidgetWithId(getActivity(), widgetId);
                // Maps the chosen value back to its label by position. For this to work, the
                // entries and values arrays must stay the same length and order, so that value
                // index 3 shows entry 3.
                commandPreference.setSummary(obdCommandEntries[Arrays.asList(obdCommandValues).indexOf(newValue)]);
                return true;
            }
        });
        category.addPreference(commandPreference);


        ///////////////////////////////////////////////////////////////////////////////////////////
        // Open OBD configuration
        ///////////////////////////////////////////////////////////////////////////////////////////

        Preference obdConfigPreference = new Preference(context);
        obdConfigPreference.setTitle(getString(R.string.pref_obd_dialog));
        obdConfigPreference.setSummary(getString(R.string.obd_dialog_preferences_summary));

        obdConfigPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(context, ObdConfigActivity.class);
                // Starts the configuration activity in a new task. Returning true marks the click
                // as handled.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return true;
            }

        });
        obdConfigPreference.setIcon(R.drawable.ic_settings_32);


        category.addPreference(obdConfigPreference);


        ///////////////////////////////////////////////////////////////////////////////////////////
        // Save Preferences hierarchy
        ///////////////////////////////////////////////////////////////////////////////////////////

        setPreferenceScreen(rootScreen);

    }










    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys that onCreatePreferences reads back when savedInstanceState is not
        // null.
        outState.putInt("widgetId", widgetId);
        outState.putInt("expandedChildrenCount", expandedChildrenCount);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
