/*
 * Builds, in code rather than from XML, the settings screen for one widget's player control
 * buttons: a visibility switch and four image pickers for the previous, play, pause and next
 * buttons. newInstance puts the widget id and the initial expanded-child count into an arguments
 * bundle and also into static fields. onCreatePreferences reads them back before it builds
 * anything, because every preference key ends with the widget id. All values live in the private
 * shared preferences file widget_pref, and each change listener asks UtilsWidgets to redraw that
 * widget. After the screen is attached, a static Launcher flag decides whether the play, pause and
 * next pickers stay usable.
 */
package widget.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.android.fcclauncher.Launcher;

import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SelectImagePreference;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

public class ControlButtonsPrefsFragment extends PreferenceFragmentCompat
{
    /**
     * Static, so the last values passed to newInstance are shared by every instance of this
     * fragment until onCreatePreferences overwrites them from the arguments.
     */
    static int widgetId;
    /**
     * Number of children the category shows before it folds the rest behind an expander; a
     * negative value keeps the library default.
     */
    static int expandedChildrenCount;

    SwitchPreference showControlButtonsPref;

    /**
     * Writes the two values into the new fragment's arguments, which the fragment framework keeps
     * when it re-creates the fragment, and into the static fields; the instance it is called on is
     * not otherwise changed.
     */
    public ControlButtonsPrefsFragment newInstance(int widgetId, int expandedChildrenCount)
    {
        ControlButtonsPrefsFragment fragment = new widget.settings.ControlButtonsPrefsFragment();
        Bundle args = new Bundle();
        args.putInt("widgetId", widgetId);
        args.putInt("expandedChildrenCount", expandedChildrenCount);
        ControlButtonsPrefsFragment.widgetId = widgetId;
        ControlButtonsPrefsFragment.expandedChildrenCount = expandedChildrenCount;

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        final Context context = getContext();
        // A non-null arguments bundle replaces the values left by newInstance.
        if (getArguments() != null) {
            // The getInt fallback is the current static value, so a bundle missing a key leaves
            // that value as it was.
            widgetId = getArguments().getInt("widgetId", widgetId);
            expandedChildrenCount = getArguments().getInt("expandedChildrenCount", expandedChildrenCount);
        }

        // Must come before any getSharedPreferences call and before the preferences are created,
        // so the values below are read from and written to widget_pref instead of the app's
        // default file.
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(context);
        PreferenceCategory categoryWidgetControlButtons = new PreferenceCategory(context);
        categoryWidgetControlButtons.setTitle(getString(R.string.pref_new_playercontrolbuttons_title));;
        // Example: a count of 2 shows the switch and the previous-button picker and folds play,
        // pause and next behind an expander; -1 skips the call and shows all five.
        if(expandedChildrenCount >= 0)  categoryWidgetControlButtons.setInitialExpandedChildrenCount(expandedChildrenCount);
        categoryWidgetControlButtons.setIcon(R.drawable.widget_control_buttons_background);
        categoryWidgetControlButtons.setKey("pref_category_player_control_buttons");
        preferenceScreen.addPreference(categoryWidgetControlButtons);

        showControlButtonsPref = new SwitchPreference(context);
        showControlButtonsPref.setTitle(getString(R.string.pref_new_playercontrolbuttonsshow_title));;
        showControlButtonsPref.setSummary(getString(R.string.pref_new_playercontrolbuttonsshow_summary));;
        // The key carries the widget id so each widget keeps its own value; widget 7 uses
        // widget_show_control_buttons_7.
        showControlButtonsPref.setKey("widget_show_control_buttons_"+widgetId);
        // The default is the stored value itself, or true when nothing is stored yet, so the
        // switch starts on for a widget with no saved choice.
        showControlButtonsPref.setDefaultValue(getPreferenceManager().getSharedPreferences().getBoolean("widget_show_control_buttons_"+widgetId, true));
        showControlButtonsPref.setIcon(R.drawable.widgetpref_visibility);
        categoryWidgetControlButtons.addPreference(showControlButtonsPref);

        // The listener runs before the new value is saved; returning true lets it be stored, and
        // returning false would drop the change.
        showControlButtonsPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        // Each picker's key follows the pattern widget_player_button_pressed_<button>_<widgetId>;
        // its listener requests a delayed redraw through the application context and an immediate
        // one through the fragment's context.
        final Preference playerButtonPreviousPref = new SelectImagePreference(getContext(), null, widgetId, null, null, true, false, null);
        playerButtonPreviousPref.setTitle(getString(R.string.pref_imagebutton_previous_title));;
        playerButtonPreviousPref.setSummary(getString(R.string.widget_button_preference_summary));;
        playerButtonPreviousPref.setKey("widget_player_button_pressed_previous_"+widgetId);
        playerButtonPreviousPref.setIcon(R.drawable.widget_player_button_previous_primary);
        categoryWidgetControlButtons.addPreference(playerButtonPreviousPref);

        playerButtonPreviousPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                UtilsWidgets.refreshWidgetLater(context.getApplicationContext(), widgetId);
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });

        final Preference playerButtonPlayPref = new SelectImagePreference(getContext(), null, widgetId, null, null, true, false, null);
        playerButtonPlayPref.setTitle(getString(R.string.pref_imagebutton_play_title));;
        playerButtonPlayPref.setSummary(getString(R.string.widget_button_preference_summary));;
        playerButtonPlayPref.setKey("widget_player_button_pressed_play_"+widgetId);
        playerButtonPlayPref.setIcon(R.drawable.widget_player_button_play_primary);
        categoryWidgetControlButtons.addPreference(playerButtonPlayPref);

        playerButtonPlayPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                UtilsWidgets.refreshWidgetLater(context.getApplicationContext(), widgetId);
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });

        final Preference playerButtonPausePref = new SelectImagePreference(getContext(), null, widgetId, null, null, true, false, null);
        playerButtonPausePref.setTitle(getString(R.string.pref_imagebutton_pause_title));
        playerButtonPausePref.setSummary(getString(R.string.widget_button_preference_summary));;
        playerButtonPausePref.setKey("widget_player_button_pressed_pause_"+widgetId);
        playerButtonPausePref.setIcon(R.drawable.widget_player_button_pause_primary);
        categoryWidgetControlButtons.addPreference(playerButtonPausePref);

        playerButtonPausePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                UtilsWidgets.refreshWidgetLater(context.getApplicationContext(), widgetId);
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });

        final Preference playerButtonNextPref = new SelectImagePreference(getContext(), null, widgetId, null, null, true, false, null);
        playerButtonNextPref.setTitle(getString(R.string.pref_imagebutton_next_title));
        playerButtonNextPref.setSummary(getString(R.string.widget_button_preference_summary));;
        playerButtonNextPref.setKey("widget_player_button_pressed_next_"+widgetId);
        playerButtonNextPref.setIcon(R.drawable.widget_player_button_next_primary);
        categoryWidgetControlButtons.addPreference(playerButtonNextPref);

        playerButtonNextPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                UtilsWidgets.refreshWidgetLater(context.getApplicationContext(), widgetId);
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });

        // The screen is attached before the premium check, so the disabling and title changes
        // below act on preferences that are already shown.
        setPreferenceScreen(preferenceScreen);

        // Play, pause and next button images are premium-only
        if(!Launcher.customArrowEnabled)
        {
            playerButtonPlayPref.setEnabled(false);
            playerButtonPausePref.setEnabled(false);
            playerButtonNextPref.setEnabled(false);

            // getTitle returns the title set above, so each build of the screen appends the suffix
            // once; the previous-button picker stays enabled and unmarked.
            playerButtonPlayPref.setTitle(playerButtonPlayPref.getTitle() + " [PREMIUM]");
            playerButtonPausePref.setTitle(playerButtonPausePref.getTitle() + " [PREMIUM]");
            playerButtonNextPref.setTitle(playerButtonNextPref.getTitle() + " [PREMIUM]");
        }

    }
}
