/*
 * Builds a settings category for a player widget with two entries. One is a switch that stores
 * whether the widget always opens the FM radio, and the other is a link that starts
 * RadioMainActivity for the players list. The widget id and expanded-child count come from the
 * fragment arguments when present, and otherwise from static fields that newInstance also sets.
 * Values persist in the private "widget_pref" file. When Launcher.customArrowEnabled is false, the
 * link entry is disabled and its title is marked as premium.
 */
package widget.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.android.fcclauncher.Launcher;

import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.radioAW.RadioMainActivity;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

public class PlayerSettingsFragment extends PreferenceFragmentCompat {

    //region [Переменные]
    static int widgetId;
    /**
     * Static and shared by every instance, like widgetId. It is overwritten from the arguments in
     * onCreatePreferences.
     */
    static int expandedChildrenCount;
    //endregion

    public PlayerSettingsFragment newInstance(int widgetID, int expandedChildrenCnt) {
        // Returns a new fragment rather than configuring this one, and also updates the shared
        // statics.
        PlayerSettingsFragment prefsFragment = new PlayerSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("widgetId", widgetID);
        bundle.putInt("expandedChildrenCount", expandedChildrenCnt);
        widgetId = widgetID;
        expandedChildrenCount = expandedChildrenCnt;
        prefsFragment.setArguments(bundle);
        return prefsFragment;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        final Context context = getContext();
        if (getArguments() != null) {
            widgetId = getArguments().getInt("widgetId");
            expandedChildrenCount = getArguments().getInt("expandedChildrenCount");
        }
        // The name is set before the getSharedPreferences read below, so the switch default comes
        // from "widget_pref".
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);

        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(context);
        PreferenceCategory preferenceCategory = new PreferenceCategory(context);
        preferenceCategory.setTitle(getString(R.string.player_additional_settings));

        // A negative count leaves the category's collapse behaviour at its own default.
        if (expandedChildrenCount >= 0)
            preferenceCategory.setInitialExpandedChildrenCount(expandedChildrenCount);

        preferenceCategory.setIcon(R.drawable.ic_queue_music_24dp);
        preferenceCategory.setKey("pref_category_player_additional_settings");
        preferenceScreen.addPreference(preferenceCategory);

        Preference preference;
        preference = new SwitchPreference(context);
        preference.setTitle(getString(R.string.always_open_fm_radio));
        preference.setSummary(getString(R.string.always_open_fm_radio_summary));
        preference.setKey("widget_always_open_fm_radio_" + widgetId);
        // The default is read from the switch's own key with false as the fallback. It therefore
        // only matters before anything is stored, and at that point it is false.
        preference.setDefaultValue(getPreferenceManager().getSharedPreferences().getBoolean(
                "widget_always_open_fm_radio_" + widgetId, false));
        preference.setIcon(R.drawable.ic_radio_24dp);
        preferenceCategory.addPreference(preference);
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Redraws this widget so the widget shows the changed setting.
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        preference = new Preference(context);
        preference.setTitle(getString(R.string.players_list_settings));
        preference.setSummary(getString(R.string.players_list_settings_summary));
        // Tapping this entry starts RadioMainActivity, and setPackage keeps the intent inside this
        // app.
        Intent intent = new Intent(getContext(), RadioMainActivity.class);
        intent.setPackage(getContext().getPackageName());
        preference.setIntent(intent);
        preference.setIcon(R.drawable.ic_music_note_24dp);
        preferenceCategory.addPreference(preference);

        setPreferenceScreen(preferenceScreen);

        // At this point `preference` refers to the players-list link, not the switch. So only the
        // link is disabled and gets " [PREMIUM]" added to its current title.
        if (!Launcher.customArrowEnabled) {
            preference.setEnabled(false);
            preference.setTitle(preference.getTitle() + " [PREMIUM]");
        }
    }

}
