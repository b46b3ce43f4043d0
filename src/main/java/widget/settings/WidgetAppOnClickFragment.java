/*
 * Shows one spinner that picks which app a given widget opens on click, storing the choice in the
 * private widget_pref file under a key that ends in the widget id. newInstance fills static fields
 * and the arguments Bundle, and onSaveInstanceState copies the statics into the saved state.
 * onCreatePreferences restores them from that state before building the screen. A selection
 * refreshes the widget and shows the chosen app's label as the summary.
 */
package widget.settings;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import java.util.Arrays;

import com.android.fcclauncher.allapps.AppListProvider;

import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SpinnerPreference;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

@SuppressWarnings("deprecation")
public class WidgetAppOnClickFragment extends PreferenceFragmentCompat {

		// APP ON CLICK FRAGMENT

	static int widgetId;
	static int expandedChildrenCount;
	/**
	 * This is the fallback app value, used when nothing is stored yet under this widget's key.
	 */
	static String defaultAppOnClick;

	public WidgetAppOnClickFragment newInstance(int widgetId, int expandedChildrenCount, String defaultAppOnClick) {
		WidgetAppOnClickFragment fragment = new WidgetAppOnClickFragment();
		Bundle args = new Bundle();
		args.putInt("widgetId", widgetId);
		args.putInt("expandedChildrenCount", expandedChildrenCount);
		args.putString("defaultAppOnClick", defaultAppOnClick);
		WidgetAppOnClickFragment.widgetId = widgetId;
		WidgetAppOnClickFragment.expandedChildrenCount = expandedChildrenCount;
		WidgetAppOnClickFragment.defaultAppOnClick = defaultAppOnClick;
		fragment.setArguments(args);
		return fragment;
	}

	public WidgetAppOnClickFragment() {
		super();
	}

	/**
	 * Only this fragment copies its statics into saved state. onCreatePreferences reads them back
	 * from savedInstanceState, not from getArguments().
	 */
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("widgetId", widgetId);
		outState.putInt("expandedChildrenCount", expandedChildrenCount);
		outState.putString("defaultAppOnClick", defaultAppOnClick);
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		Context context = getContext();
		if (savedInstanceState != null) {
			widgetId = savedInstanceState.getInt("widgetId");
			expandedChildrenCount = savedInstanceState.getInt("expandedChildrenCount");
			defaultAppOnClick = savedInstanceState.getString("defaultAppOnClick");
		}
		// The name and mode must be set before the screen is created and before
		// getSharedPreferences() is read below, so that the spinner both loads from and persists
		// to widget_pref.
		getPreferenceManager().setSharedPreferencesName("widget_pref");
		getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
		PreferenceScreen widgetActionPreferenceScreen = getPreferenceManager().createPreferenceScreen(context);

		PreferenceCategory mFCCAppOnClickCategory = new PreferenceCategory(context);
		mFCCAppOnClickCategory.setTitle(getString(R.string.pref_title_open_app));
		// A negative value skips this call and keeps the library default for how many children
		// show before the category collapses.
		if (expandedChildrenCount >= 0) mFCCAppOnClickCategory.setInitialExpandedChildrenCount(expandedChildrenCount);
		mFCCAppOnClickCategory.setIcon(R.drawable.ic_options_on_startup_x);
		mFCCAppOnClickCategory.setKey("pref_category_apponclick");
		widgetActionPreferenceScreen.addPreference(mFCCAppOnClickCategory);

		// Example: widget 12 stores its choice under widget_app_on_click_12, so each widget keeps
		// its own app.
		final String WIDGET_APP_ON_CLICK_KEY = "widget_app_on_click_" + widgetId;

		// The two calls differ only in the first flag. Their results serve as parallel arrays,
		// where label i belongs to value i.
		final String[] appLabels = AppListProvider.getAppList(context, true, true);
		final String[] appValues = AppListProvider.getAppList(context, false, true);
		final SpinnerPreference spinner = new SpinnerPreference(context, null);
		// The stored value falls back to defaultAppOnClick, so a widget with nothing saved starts
		// on that app.
		final String currentAppOnClick = getPreferenceManager().getSharedPreferences().getString(WIDGET_APP_ON_CLICK_KEY, defaultAppOnClick);
			spinner.setTitle(R.string.appOnClick);
			spinner.setDefaultValue(currentAppOnClick);
			spinner.setSummary(R.string.appOnClickInfo);
			spinner.setIcon(R.drawable.ic_app_on_click);
			spinner.setEntries(appLabels);
			spinner.setEntryValues(appValues);
			spinner.setKey(WIDGET_APP_ON_CLICK_KEY);
			spinner.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					UtilsWidgets.refreshWidget(getActivity(), widgetId);
					// show the label of the selected app as summary
					spinner.setSummary(appLabels[Arrays.asList(appValues).indexOf(newValue)]);
					return true;
				}
			});
			mFCCAppOnClickCategory.addPreference(spinner);

		setPreferenceScreen(widgetActionPreferenceScreen);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A transparent drawable with zero height removes the divider lines between rows.
		setDivider(new ColorDrawable(0));
		setDividerHeight(0);
	}
}
