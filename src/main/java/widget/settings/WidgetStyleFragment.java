/*
 * Builds a single-category screen holding one style picker for a given widget. Before the picker
 * is created, a per-widget default style name is written as the chosen style, with its numeric
 * index, if no style has been chosen yet. Choosing a style stores its index under "widget_style_N"
 * and notifies the service. The preference itself saves the name under "widget_style_name_N". The
 * widget id and expansion count are static fields set by newInstance and replaced by the fragment
 * arguments.
 */
package widget.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.android.fcclauncher.Launcher;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.customprefs.StylePreference;
import ru.norrirel.flycontrolcenter.widgets.FccWidget;
import ru.norrirel.flycontrolcenter.widgets.Icons;

public class WidgetStyleFragment extends PreferenceFragmentCompat {

    /**
     * Static, so all instances share the widget id that the last newInstance call or argument read
     * set.
     */
    static int widgetId;
    static int expandedChildrenCount;
    PreferenceCategory category;

    /**
     * Called on an existing instance. It writes the values into the new fragment's arguments and
     * into the shared static fields.
     */
    public WidgetStyleFragment newInstance(int widgetId, int expandedChildrenCount) {
        WidgetStyleFragment fragment = new WidgetStyleFragment();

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
            // getInt yields 0 for a missing key, so these reads overwrite the static values with 0
            // when the entries are absent.
            widgetId = getArguments().getInt("widgetId");
            expandedChildrenCount = getArguments().getInt("expandedChildrenCount");
        }

        // Widget settings are stored in the "widget_pref" shared preferences
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE); // Mode private


        final PreferenceScreen rootScreen = getPreferenceManager().createPreferenceScreen(context);




        ///////////////////////////////////////////////////////////////////////////////////////////
        //
        // Preferences category: Style
        //
        ///////////////////////////////////////////////////////////////////////////////////////////

        category = new PreferenceCategory(context);
        category.setTitle(getString(R.string.pref_style));
        // A negative count keeps the category's default expansion.
        if (expandedChildrenCount >= 0)
            category.setInitialExpandedChildrenCount(expandedChildrenCount);
        category.setIcon(R.drawable.ic_widgets);
        category.setKey("pref_category_style_selector");
        rootScreen.addPreference(category);


        ///////////////////////////////////////////////////////////////////////////////////////////
        // Style selector
        ///////////////////////////////////////////////////////////////////////////////////////////

        String defaultIconStyleName = getPreferenceManager().getSharedPreferences().getString("widget_default_style_name_" + widgetId, "");
        // Logged only when the launcher's debug flag is on.
        if (Launcher.debugLogging) Log.d("PreferenceWidgetStylesSelector", "defaultIconStyleName = " + defaultIconStyleName + ", widgetID = " + widgetId);

        // Apply the default style if no style was chosen yet
        if (!defaultIconStyleName.equals("")) {
            // Seeds only when a default name exists and no name is stored. The default "X" becomes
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
        StylePreference stylePreference = new StylePreference(context, null, Icons.styleIcons, context.getResources().getStringArray(R.array.widget_styles), null, widgetId, 1);
        stylePreference.setTitle(getString(R.string.pref_style));
        stylePreference.setSummary(getString(R.string.select_widget_style_title));
        // No default value is set here, so an unseeded widget starts with no stored style name.
        stylePreference.setKey("widget_style_name_" + widgetId);
        stylePreference.setIcon(R.drawable.ic_style);
        category.addPreference(stylePreference);

        stylePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences.Editor editor = getPreferenceManager().getSharedPreferences().edit();
                // Only the numeric index is written here. The show-primary-text flag is left
                // unchanged.
                editor.putInt("widget_style_" + widgetId, FccWidget.getStyleIndex((String) newValue));
                editor.apply();

                // Tells the service the new layout index for this widget.
                FCC_Service.notifyLayoutApplied(context, widgetId, FccWidget.getStyleIndex((String) newValue));

                return true;
            }
        });




        ///////////////////////////////////////////////////////////////////////////////////////////
        // Save Preferences hierarchy
        ///////////////////////////////////////////////////////////////////////////////////////////

        setPreferenceScreen(rootScreen);

    }










    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Adds nothing to the parent's view setup.
        super.onViewCreated(view, savedInstanceState);
    }
}
