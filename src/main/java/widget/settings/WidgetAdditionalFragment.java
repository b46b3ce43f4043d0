/*
 * Builds a settings screen with up to three switches, keyed show_in_mph, show_altitude_in_feet and
 * temp_in_fahrenheit, each added only when its flag is set. The widget id and flags travel both as
 * Bundle arguments and as static fields. onCreatePreferences reloads the statics from the
 * arguments when they exist, so a recreated fragment keeps its setup. Each switch listener updates
 * FCC_Service where the code does so and then, 100 ms later on the main thread, asks FCC_Service
 * to redraw widgets, including the one with widgetId. No screen is attached when no flag is set.
 */
package widget.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;

@SuppressWarnings("deprecation")
public class WidgetAdditionalFragment extends PreferenceFragmentCompat {

		// ADDITIONAL FRAGMENT

    static int widgetId;
	static int expandedChildrenCount;
	/**
	 * These are static, so one value is shared by every instance. Each newInstance call, and each
	 * onCreatePreferences that has arguments, overwrites them. The listeners below read widgetId
	 * when they run, not when they were created.
	 */
	static boolean mphEnabled;
	static boolean feetEnabled;
	static boolean fahrenheitEnabled;

	/**
	 * This is called on an existing instance but returns a new one. The Bundle carries the values
	 * through fragment recreation, while the static writes make them visible before
	 * onCreatePreferences runs.
	 */
	public WidgetAdditionalFragment newInstance(int widgetId, int expandedChildrenCount, boolean mKmOrMph, boolean mMetersOrFeet, boolean mFarenheitOrCelcius) {
		WidgetAdditionalFragment fragment = new WidgetAdditionalFragment();
		Bundle args = new Bundle();
		args.putInt("widgetId", widgetId);
		args.putInt("expandedChildrenCount", expandedChildrenCount);
		args.putBoolean("mKmOrMph", mKmOrMph);
		args.putBoolean("mMetersOrFeet", mMetersOrFeet);
		args.putBoolean("mFarenheitOrCelcius", mFarenheitOrCelcius);
		WidgetAdditionalFragment.widgetId = widgetId;
		WidgetAdditionalFragment.mphEnabled = mKmOrMph;
		WidgetAdditionalFragment.feetEnabled = mMetersOrFeet;
		WidgetAdditionalFragment.fahrenheitEnabled = mFarenheitOrCelcius;
		WidgetAdditionalFragment.expandedChildrenCount = expandedChildrenCount;
		fragment.setArguments(args);
		return fragment;
	}

    public WidgetAdditionalFragment() {
    	super();
    }

    @Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		Context context = getContext();
        // The argument keys match the Bundle keys written by newInstance.
        Bundle args = getArguments();
        if (args != null) {
			widgetId = args.getInt("widgetId");
			expandedChildrenCount = args.getInt("expandedChildrenCount");
			mphEnabled = args.getBoolean("mKmOrMph");
			feetEnabled = args.getBoolean("mMetersOrFeet");
			fahrenheitEnabled = args.getBoolean("mFarenheitOrCelcius");
        }
		// No shared-preferences name is set here, so the switches persist into the preference
		// manager's default file rather than a named one.
		PreferenceScreen widgetAdditionalPreferenceScreen = getPreferenceManager().createPreferenceScreen(context);

		PreferenceCategory mFCCAdditionalCategory = new PreferenceCategory(context);
		mFCCAdditionalCategory.setTitle(getString(R.string.additional));
		mFCCAdditionalCategory.setIcon(R.drawable.ic_additional_dark);
		mFCCAdditionalCategory.setKey("pref_category_additional");
		widgetAdditionalPreferenceScreen.addPreference(mFCCAdditionalCategory);

		// number of unit options added; the screen is only shown if there is at least one
		int countOfConsumers = 0;

		// Example: with flags true, false, true, the show_in_mph and temp_in_fahrenheit switches
		// are added, countOfConsumers ends at 2, and the screen is shown.
		if (mphEnabled) {
			countOfConsumers++;
			final Preference useImperialUnits = new SwitchPreference(context);
			useImperialUnits.setTitle(getString(R.string.mph));
			useImperialUnits.setSummary(getString(R.string.mph_desc));
			useImperialUnits.setKey("show_in_mph");
			useImperialUnits.setDefaultValue(false);
			useImperialUnits.setIcon(R.drawable.ic_action_accept_dark);
			mFCCAdditionalCategory.addPreference(useImperialUnits);
			useImperialUnits.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object value) {
					// The change listener fires before the switch persists its value, so the
					// static is set directly here so that the delayed refresh sees the new
					// setting.
					FCC_Service.useImperialUnits = (Boolean) value;
					// refresh the widget after a short delay
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
						public void run(){
							FCC_Service.updateAllWidgets(context);
							FCC_Service.notifyWidgetsInt(context, widgetId);
						}
					}, 100L);
					return true;
				}
			});
		}

		if (feetEnabled) {
			countOfConsumers++;
			final Preference showAltitudeInFeet = new SwitchPreference(context);
			showAltitudeInFeet.setTitle(getString(R.string.altInFeet));
			showAltitudeInFeet.setSummary(getString(R.string.altInFeet_info));
			showAltitudeInFeet.setKey("show_altitude_in_feet");
			showAltitudeInFeet.setDefaultValue(false);
			showAltitudeInFeet.setIcon(R.drawable.ic_altitude);
			mFCCAdditionalCategory.addPreference(showAltitudeInFeet);
			showAltitudeInFeet.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object value) {
					FCC_Service.showAltitudeInFeet = (Boolean) value;
					// refresh the widget after a short delay
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
						public void run(){
							FCC_Service.updateAllWidgets(context);
							FCC_Service.notifyWidgetsInt(context, widgetId);
						}
					}, 100L);
					return true;
				}
			});
		}

		if (fahrenheitEnabled) {
			countOfConsumers++;
			final Preference showTempInFahrenheit = new SwitchPreference(context);
			showTempInFahrenheit.setTitle(getString(R.string.use_fahrenheit));
			showTempInFahrenheit.setKey("temp_in_fahrenheit");
			// The default is the value already stored under the same key, or false when it is
			// absent, so it matches what the switch would read anyway.
			showTempInFahrenheit.setDefaultValue(getPreferenceManager().getSharedPreferences().getBoolean("temp_in_fahrenheit", false));
			showTempInFahrenheit.setIcon(R.drawable.ic_temperature);
			mFCCAdditionalCategory.addPreference(showTempInFahrenheit);
			showTempInFahrenheit.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object value) {
					// refresh the widget after a short delay
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
						public void run(){
							// No FCC_Service field is written for this switch;
							// notifyTemperatureUnitChanged runs instead, before the per-widget
							// notification.
							FCC_Service.notifyTemperatureUnitChanged(context);
							FCC_Service.notifyWidgetsInt(context, widgetId);
						}
					}, 100L);
					return true;
				}
			});
		}

		// With zero switches the fragment never calls setPreferenceScreen, so it shows no list,
		// not even the empty category.
		if (countOfConsumers > 0) setPreferenceScreen(widgetAdditionalPreferenceScreen);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

}
