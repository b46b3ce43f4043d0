/*
 * Builds a one-category options screen with two seek bars, keyed
 * widget_settings_peek_animation_seconds and widget_padding. Each bar goes up to 10 and defaults
 * to 0. The widget id and expanded-children count come from newInstance, through static fields and
 * the arguments Bundle. Only the padding bar has a listener; it sets FCC_Service.obdActive to true
 * and lets the new value persist.
 */
package widget.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SeekBarPreferenceWithButtons;

@SuppressWarnings("deprecation")
public class WidgetSettingsFragment extends PreferenceFragmentCompat {

		// SETTINGS FRAGMENT

    static int widgetId;
	/**
	 * This is static and shared by all instances. A negative value leaves the category's collapse
	 * count untouched.
	 */
	static int expandedChildrenCount;

	/**
	 * Writes each value both into the Bundle and into the static fields. onCreatePreferences sets
	 * the statics again from getArguments().
	 */
	public WidgetSettingsFragment newInstance(int widgetId, int expandedChildrenCount) {
		// This can be called on any instance; the returned fragment is always a fresh one.
		WidgetSettingsFragment fragment = new WidgetSettingsFragment();
		Bundle args = new Bundle();
		args.putInt("widgetId", widgetId);
		args.putInt("expandedChildrenCount", expandedChildrenCount);
		WidgetSettingsFragment.widgetId = widgetId;
		WidgetSettingsFragment.expandedChildrenCount = expandedChildrenCount;
		fragment.setArguments(args);
		return fragment;
	}

    public WidgetSettingsFragment() {
    	super();
    }

    @Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		Context context = getContext();
        // The arguments, which a recreated fragment keeps, overwrite the statics.
        if (getArguments() != null) {
			widgetId = getArguments().getInt("widgetId");
			expandedChildrenCount = getArguments().getInt("expandedChildrenCount");
        }
		// No shared-preferences name is set, so both bars persist to the manager's default file.
		// Their keys carry no widget id, so every widget that uses this screen reads and writes
		// the same two values.
		PreferenceScreen settingsPreferenceScreen = getPreferenceManager().createPreferenceScreen(context);

		PreferenceCategory mFCCSettingsCategory = new PreferenceCategory(context);
		mFCCSettingsCategory.setTitle(getString(R.string.options));
		// Example: a count of 1 shows only the first bar, with the rest behind an expand entry; -1
		// keeps the library default.
		if (expandedChildrenCount >= 0) mFCCSettingsCategory.setInitialExpandedChildrenCount(expandedChildrenCount);
		mFCCSettingsCategory.setIcon(R.drawable.ic_settings);
		mFCCSettingsCategory.setKey("pref_category_settings");
		settingsPreferenceScreen.addPreference(mFCCSettingsCategory);

        SeekBarPreferenceWithButtons peekAnimationPreference = new SeekBarPreferenceWithButtons(context, null);
        peekAnimationPreference.setTitle(getString(R.string.seconds_to_peek_background_animation));
		peekAnimationPreference.setSummary(getString(R.string.for_when_earthmap_is_behind));
		// The upper end is 10, and with nothing stored under the key the bar starts at 0.
		peekAnimationPreference.setMax(10);
		peekAnimationPreference.setDefaultValue(0);
		peekAnimationPreference.setShowSeekBarValue(true);
		peekAnimationPreference.setKey("widget_settings_peek_animation_seconds");
		peekAnimationPreference.setIcon(R.drawable.ic_play);
		mFCCSettingsCategory.addPreference(peekAnimationPreference);

		SeekBarPreferenceWithButtons paddingPreference = new SeekBarPreferenceWithButtons(context, null);
		paddingPreference.setTitle(getString(R.string.padding));
		paddingPreference.setSummary(getString(R.string.padding_description));
		paddingPreference.setMax(10);
		paddingPreference.setDefaultValue(0);
		paddingPreference.setShowSeekBarValue(true);
		paddingPreference.setKey("widget_padding");
		paddingPreference.setIcon(R.drawable.ic_padding_dark);
		mFCCSettingsCategory.addPreference(paddingPreference);
		paddingPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Returning true lets the bar persist the value. Only this flag changes here; no
				// widget refresh is requested.
				FCC_Service.obdActive = true;
				return true;
			}
		});

        setPreferenceScreen(settingsPreferenceScreen);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

}
