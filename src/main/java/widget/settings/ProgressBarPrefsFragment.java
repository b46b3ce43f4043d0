/*
 * Builds the progress-bar settings screen for one widget in code: a visibility switch, a colour
 * picker and a style chooser, grouped in one category. The widget id and the expanded-child count
 * reach onCreatePreferences through static fields set by newInstance. They are read again from the
 * saved state and the arguments only when a saved-state bundle exists. Every key ends with the
 * widget id and is stored in the private widget_pref file, and each listener asks UtilsWidgets to
 * redraw the widget after a change.
 */
package widget.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.jaredrummler.android.colorpicker.ColorPreferenceCompat;

import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.customprefs.ButtonsPreference;
import ru.norrirel.flycontrolcenter.widgets.PlayerInfo;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

public class ProgressBarPrefsFragment extends PreferenceFragmentCompat {

    /**
     * Static and shared by all instances; onCreatePreferences uses these values as they stand
     * unless it receives a saved-state bundle.
     */
    static int widgetId;
    static int expandedChildrenCount;

    SwitchPreference showProgressBarPref;
    ColorPreferenceCompat progressBarColorPref;
    ButtonsPreference progressBarStylePref;

    /**
     * Fills the new fragment's arguments and the static fields with the same two values; the
     * instance it is called on is not otherwise changed.
     */
    public ProgressBarPrefsFragment newInstance(int widgetId, int expandedChildrenCount)
    {
        ProgressBarPrefsFragment fragment = new ProgressBarPrefsFragment();
        Bundle args = new Bundle();
        args.putInt("widgetId", widgetId);
        args.putInt("expandedChildrenCount", expandedChildrenCount);
        ProgressBarPrefsFragment.widgetId = widgetId;
        ProgressBarPrefsFragment.expandedChildrenCount = expandedChildrenCount;

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        final Context context = getContext();
        // A non-null bundle replaces the values left by newInstance; missing keys fall back to the arguments.
        if (savedInstanceState != null) {
            Bundle args = getArguments();
            // Lookup order is saved state, then arguments, then the current static value; for
            // example, a saved state without widgetId and arguments holding 5 give 5.
            widgetId = savedInstanceState.getInt("widgetId", args != null ? args.getInt("widgetId", widgetId) : widgetId);
            expandedChildrenCount = savedInstanceState.getInt("expandedChildrenCount", args != null ? args.getInt("expandedChildrenCount", expandedChildrenCount) : expandedChildrenCount);
        }

        // Set before getSharedPreferences below, so the stored switch value is looked up in
        // widget_pref.
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(context);
        PreferenceCategory categoryWidgetProgressBar = new PreferenceCategory(context);
        categoryWidgetProgressBar.setTitle(getString(R.string.player_preference_category_title_progressbar));;
        // A negative count skips the call; 1 would show only the switch and fold the colour and
        // style rows behind an expander.
        if(expandedChildrenCount >= 0)  categoryWidgetProgressBar.setInitialExpandedChildrenCount(expandedChildrenCount);
        categoryWidgetProgressBar.setIcon(R.drawable.widget_progress_bar_background);
        categoryWidgetProgressBar.setKey("pref_category_player_progress_bar");
        preferenceScreen.addPreference(categoryWidgetProgressBar);

        showProgressBarPref = new SwitchPreference(context);
        showProgressBarPref.setTitle(getString(R.string.pref_new_progress_show_title));;
        showProgressBarPref.setKey("widget_show_progress_bar_"+widgetId);
        // A stored value wins; only when none exists does PlayerInfo.hasCircleStyle for this
        // widget set the switch's starting state.
        showProgressBarPref.setDefaultValue(getPreferenceManager().getSharedPreferences().getBoolean("widget_show_progress_bar_"+widgetId, PlayerInfo.hasCircleStyle(context, widgetId)));
        showProgressBarPref.setIcon(R.drawable.widgetpref_visibility);
        categoryWidgetProgressBar.addPreference(showProgressBarPref);

        showProgressBarPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });


        progressBarColorPref = new ColorPreferenceCompat(getContext(), null);
        progressBarColorPref.setTitle(getString(R.string.color_picker_dialog_title_progress_bar));;
        progressBarColorPref.setKey("widget_progress_bar_color_"+widgetId);
        // Used only until a colour is saved under widget_progress_bar_color_<widgetId>.
        progressBarColorPref.setDefaultValue(ContextCompat.getColor(context, R.color.progress_bar_color_default));
        progressBarColorPref.setIcon(R.drawable.widgetpref_color_progressbar);
        categoryWidgetProgressBar.addPreference(progressBarColorPref);

        progressBarColorPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        // Icons, titles and stored values come from three resource arrays, passed in that order.
        progressBarStylePref = new ButtonsPreference(getContext(), null, widgetId,
                                context.getResources().getStringArray(R.array.pref_progress_bar_style_icons),
                                context.getResources().getStringArray(R.array.pref_progress_bar_style_titles),
                                context.getResources().getStringArray(R.array.pref_progress_bar_style_values),
                null, false);

        progressBarStylePref.setTitle(getString(R.string.pref_new_progress_bar_style_title));;
        progressBarStylePref.setKey("widget_progress_bar_style_"+widgetId);
        // Starting value until a style is saved for this widget.
        progressBarStylePref.setDefaultValue("progress_style_solid");
        progressBarStylePref.setIcon(R.drawable.widgetpref_progressbar_style);
        categoryWidgetProgressBar.addPreference(progressBarStylePref);

        // As with the control-button pickers, a style change asks for a delayed redraw through the
        // application context and an immediate one through the activity.
        progressBarStylePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                UtilsWidgets.refreshWidgetLater(context.getApplicationContext(), widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });


        // Nothing is displayed until this call hands the finished screen to the fragment.
        setPreferenceScreen(preferenceScreen);
    }
}
