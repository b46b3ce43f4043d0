/*
 * Builds the text settings screen for one widget. It has a show switch, size bar and colour picker
 * for the primary text, an optional custom-text editor, and a wrap switch, plus optional
 * secondary-text, autofit and alignment controls. Every key ends in the widget id and lives in the
 * private widget_pref file, with fallbacks read from per-widget keys in that file when present.
 * Every change listener calls UtilsWidgets.refreshWidget so the widget redraws. After the screen
 * is attached, dependent controls are tied to the primary or secondary show switch, so turning one
 * off disables its group.
 */
package widget.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import app.util.AppUtils;

import com.android.fcclauncher.Launcher;
import com.jaredrummler.android.colorpicker.ColorPreferenceCompat;

import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.customprefs.ButtonsPreference;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SeekBarPreferenceWithButtons;
import ru.norrirel.flycontrolcenter.widgets.FccWidget;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

@SuppressWarnings("deprecation")
public class WidgetTextFragment extends PreferenceFragmentCompat {

	/**
	 * These statics are shared by all instances. Only widgetId, expandedChildrenCount,
	 * showAutofitContainer and saveDefaultPrimaryTextSize also go into the arguments Bundle. The
	 * other flags reach onCreatePreferences through these statics alone.
	 */
	static int widgetId;
	static boolean showAutofitContainer;
	static boolean saveDefaultPrimaryTextSize;
	static boolean allowTextAutofit;
	static boolean showSecondaryText;
	/**
	 * This is true until a newInstance call sets it, so the alignment control appears by default.
	 */
	static boolean showAlignmentPreference = true;
	static boolean secondaryTextEditable;
	static int expandedChildrenCount;
	/**
	 * These are instance references to controls that exist only under some flags. They stay null
	 * otherwise, which the dependency code at the end checks for.
	 */
	ColorPreferenceCompat secondaryColorPreference;
	SeekBarPreferenceWithButtons secondaryTextSeekBar;
	ButtonsPreference alignmentPreference;
	EditTextPreference secondaryTextEdit;
	SwitchPreference wrapTextSwitch;
	SwitchPreference primaryTextSwitch;
	EditTextPreference primaryTextEdit;

	/**
	 * This is called on an existing instance, returns a new fragment, and overwrites all eight
	 * statics as a side effect.
	 */
	public WidgetTextFragment newInstance(int widgetId, int expandedChildrenCount, boolean showAutofitTextContainer,
	                                      boolean allowTextAutofit, boolean saveDefaultPrimaryTextSize, boolean showSecondaryText,
	                                      boolean secondaryTextEditable, boolean showAlignmentPreference) {
		WidgetTextFragment fragment = new WidgetTextFragment();
		Bundle args = new Bundle();
		args.putInt("widgetId", widgetId);
		args.putInt("expandedChildrenCount", expandedChildrenCount);
		args.putBoolean("showAutofitTextContainer", showAutofitTextContainer);
		args.putBoolean("saveDefaultPrimaryTextSize", saveDefaultPrimaryTextSize);
		WidgetTextFragment.widgetId = widgetId;
		WidgetTextFragment.expandedChildrenCount = expandedChildrenCount;
		WidgetTextFragment.showAutofitContainer = showAutofitTextContainer;
		WidgetTextFragment.saveDefaultPrimaryTextSize = saveDefaultPrimaryTextSize;
		WidgetTextFragment.allowTextAutofit = allowTextAutofit;
		WidgetTextFragment.showSecondaryText = showSecondaryText;
		WidgetTextFragment.showAlignmentPreference = showAlignmentPreference;
		WidgetTextFragment.secondaryTextEditable = secondaryTextEditable;
		fragment.setArguments(args);
		return fragment;
	}

	public WidgetTextFragment() {
		super();
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		Context context = getContext();
		// The arguments restore only the four values stored in the Bundle; the remaining flags
		// keep whatever the statics currently hold.
		if (getArguments() != null) {
			widgetId = getArguments().getInt("widgetId");
			expandedChildrenCount = getArguments().getInt("expandedChildrenCount");
			showAutofitContainer = getArguments().getBoolean("showAutofitTextContainer");
			saveDefaultPrimaryTextSize = getArguments().getBoolean("saveDefaultPrimaryTextSize");
		}
		// These are set before the screen is created and before any getSharedPreferences() call,
		// so every fallback below is read from widget_pref and every control persists there.
		getPreferenceManager().setSharedPreferencesName("widget_pref");
		getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
		PreferenceScreen widgetTextPreferenceScreen = getPreferenceManager().createPreferenceScreen(context);

		PreferenceCategory mFCCTextCategory = new PreferenceCategory(context);
		mFCCTextCategory.setTitle(getString(R.string.tile_info));
		// A negative count keeps the library default for how many rows show before the category
		// collapses.
		if (expandedChildrenCount >= 0) mFCCTextCategory.setInitialExpandedChildrenCount(expandedChildrenCount);
		mFCCTextCategory.setIcon(R.drawable.ic_text);
		mFCCTextCategory.setKey("pref_category_text");
		widgetTextPreferenceScreen.addPreference(mFCCTextCategory);

		// This is read straight from the widget_pref file. A value of 0 means no stored colour,
		// and both colour pickers replace it with white.
		Integer defaultTextColor = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE)
				.getInt("widget_default_text_color_" + widgetId, 0);
		if (Launcher.debugLogging) Log.d("preftext", "defaultTextColor = " + defaultTextColor);

		if (Launcher.debugLogging) Log.d("preftext", "defaultTextSize = " + getPreferenceManager().getSharedPreferences().getInt("widget_default_primary_text_size_port_dp_" + widgetId, -1) + ", widgetID = " + widgetId);

		// Example: widget 4 reads widget_style_4, or -1 if it is absent. FccWidget.isIconStyle on
		// that number supplies the fallback for whether the primary text shows.
		boolean defaultShowPrimaryText = FccWidget.isIconStyle(getPreferenceManager().getSharedPreferences().getInt("widget_style_" + widgetId, -1));

		primaryTextSwitch = new SwitchPreference(context);
		primaryTextSwitch.setTitle(getString(R.string.show_primary_text));
		primaryTextSwitch.setKey("widget_show_primary_text_" + widgetId);
		// A stored widget_show_primary_text_by_default_<id> wins over the style-based value.
		// Either one only matters until the switch has saved its own key.
		primaryTextSwitch.setDefaultValue(getPreferenceManager().getSharedPreferences().getBoolean("widget_show_primary_text_by_default_" + widgetId, defaultShowPrimaryText));
		primaryTextSwitch.setIcon(R.drawable.ic_check_box);
		mFCCTextCategory.addPreference(primaryTextSwitch);
		primaryTextSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				UtilsWidgets.refreshWidget(getActivity(), widgetId);
				return true;
			}
		});

		SeekBarPreferenceWithButtons primaryTextSizeBar = new SeekBarPreferenceWithButtons(context, null);
		primaryTextSizeBar.setTitle(getString(R.string.text_size));
		primaryTextSizeBar.setMax(300);
		primaryTextSizeBar.setShowSeekBarValue(true);

		// The flag picks which key set the bar uses. True selects the port keys with fallback 25;
		// false selects the land keys with fallback 30, so the two key sets keep separate sizes.
		// Example: widget 3 with the flag true stores under widget_size_port_primary_text_dp_3.
		if (Launcher.multiScreenOrientation) {
			primaryTextSizeBar.setKey("widget_size_port_primary_text_dp_" + widgetId);
			primaryTextSizeBar.setDefaultValue(getPreferenceManager().getSharedPreferences().getInt("widget_default_primary_text_size_port_dp_" + widgetId, 25));
		} else {
			primaryTextSizeBar.setKey("widget_size_land_primary_text_dp_" + widgetId);
			primaryTextSizeBar.setDefaultValue(getPreferenceManager().getSharedPreferences().getInt("widget_default_primary_text_size_land_dp_" + widgetId, 30));
		}
		primaryTextSizeBar.setIcon(R.drawable.ic_check_box);
		mFCCTextCategory.addPreference(primaryTextSizeBar);
		primaryTextSizeBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				UtilsWidgets.refreshWidget(getActivity(), widgetId);
				// When the flag is set, the new size is also passed to
				// AppUtils.storeDefaultPrimaryTextSize. The cast assumes the bar reports an
				// Integer.
				if (saveDefaultPrimaryTextSize) AppUtils.storeDefaultPrimaryTextSize(getActivity(), (Integer) newValue);
				return true;
			}
		});

		ColorPreferenceCompat primaryColorPreference = new ColorPreferenceCompat(getContext(), null);
		primaryColorPreference.setTitle(getString(R.string.text_color));
		primaryColorPreference.setSummary(getString(R.string.select_a_color));
		primaryColorPreference.setKey("widget_color_primary_text_" + widgetId);
		// Example: a defaultTextColor of 0 gives R.color.colorWhite, and any other stored value is
		// used as it is, so a stored 0 is treated as absent.
		primaryColorPreference.setDefaultValue(defaultTextColor == 0 ? ContextCompat.getColor(context, R.color.colorWhite) : defaultTextColor);
		primaryColorPreference.setIcon(R.drawable.ic_default);
		mFCCTextCategory.addPreference(primaryColorPreference);
		primaryColorPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				UtilsWidgets.refreshWidget(getActivity(), widgetId);
				return true;
			}
		});

		// The custom-text editor appears only when widget_is_primary_text_editable_<id> is true in
		// widget_pref; otherwise primaryTextEdit stays null.
		if (getPreferenceManager().getSharedPreferences().getBoolean("widget_is_primary_text_editable_" + widgetId, false)) {
			primaryTextEdit = new EditTextPreference(context);
			primaryTextEdit.setTitle(R.string.enter_custom_text);
			SharedPreferences preferences = getPreferenceManager().getSharedPreferences();
			// The summary falls back to the unknown string in angle brackets, while the edit field
			// itself starts empty when nothing is stored.
			primaryTextEdit.setSummary(preferences.getString("widget_primary_text_" + widgetId, "<" + getString(R.string.unknown) + ">"));
			primaryTextEdit.setText(getPreferenceManager().getSharedPreferences().getString("widget_primary_text_" + widgetId, ""));
			primaryTextEdit.setIcon(R.drawable.ic_edit);
			primaryTextEdit.setKey("widget_primary_text_" + widgetId);
			primaryTextEdit.setDialogTitle(R.string.enter_custom_text);
			primaryTextEdit.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					UtilsWidgets.refreshWidget(getActivity(), widgetId);
					// This shows the newly entered text as the summary at once; the summary was
					// only set once, above, from the stored value.
					preference.setSummary((String) newValue);
					UtilsWidgets.refreshWidget(context, widgetId);// refresh tile on value change
					return true;
				}
			});
			mFCCTextCategory.addPreference(primaryTextEdit);
		}

		wrapTextSwitch = new SwitchPreference(context);
		wrapTextSwitch.setTitle(getString(R.string.wrap_text));
		wrapTextSwitch.setKey("widget_wrap_text_" + widgetId);
		// A widget with no stored choice starts with wrapping on.
		wrapTextSwitch.setDefaultValue(true);
		wrapTextSwitch.setIcon(R.drawable.ic_wrap_text);
		mFCCTextCategory.addPreference(wrapTextSwitch);
		wrapTextSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				UtilsWidgets.refreshWidget(getActivity(), widgetId);// refresh tile on value change
				return true;
			}
		});

		// The secondary switch, size bar, colour picker and optional editor exist only with this
		// flag. Without it, the three secondary instance fields stay null.
		if (showSecondaryText) {
			Preference secondaryTextSwitch = new SwitchPreference(context);
			secondaryTextSwitch.setTitle(getString(R.string.show_secondary_text));
			secondaryTextSwitch.setKey("widget_show_secondary_text_" + widgetId);
			// The fallback is true, so secondary text shows unless
			// widget_show_secondary_text_by_default_<id> says otherwise.
			secondaryTextSwitch.setDefaultValue(getPreferenceManager().getSharedPreferences().getBoolean("widget_show_secondary_text_by_default_" + widgetId, true));
			secondaryTextSwitch.setIcon(R.drawable.ic_check_box_outline);
			mFCCTextCategory.addPreference(secondaryTextSwitch);
			secondaryTextSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					UtilsWidgets.refreshWidget(getActivity(), widgetId);
					return true;
				}
			});

			secondaryTextSeekBar = new SeekBarPreferenceWithButtons(context, null);
			secondaryTextSeekBar.setTitle(getString(R.string.secondary_text_size));
			secondaryTextSeekBar.setMax(300);
			secondaryTextSeekBar.setShowSeekBarValue(true);

			// This uses the same key choice as the primary bar, with fallbacks of 15 on the port
			// keys and 10 on the land keys.
			if (Launcher.multiScreenOrientation) {
				secondaryTextSeekBar.setKey("widget_size_port_secondary_text_dp_" + widgetId);
				secondaryTextSeekBar.setDefaultValue(getPreferenceManager().getSharedPreferences().getInt("widget_default_secondary_text_size_port_dp_" + widgetId, 15));
			} else {
				secondaryTextSeekBar.setKey("widget_size_land_secondary_text_dp_" + widgetId);
				secondaryTextSeekBar.setDefaultValue(getPreferenceManager().getSharedPreferences().getInt("widget_default_secondary_text_size_land_dp_" + widgetId, 10));
			}
			secondaryTextSeekBar.setIcon(R.drawable.ic_check_box_outline);
			mFCCTextCategory.addPreference(secondaryTextSeekBar);
			secondaryTextSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					UtilsWidgets.refreshWidget(getActivity(), widgetId);
					return true;
				}
			});

			secondaryColorPreference = new ColorPreferenceCompat(getContext(), null);
			secondaryColorPreference.setTitle(getString(R.string.secondary_text_color));
			secondaryColorPreference.setSummary(getString(R.string.text_color_desc));
			secondaryColorPreference.setKey("widget_color_secondary_text_" + widgetId);
			// The same colour rule applies as for the primary picker: a stored 0 becomes white.
			secondaryColorPreference.setDefaultValue(defaultTextColor == 0 ? ContextCompat.getColor(context, R.color.colorWhite) : defaultTextColor);
			secondaryColorPreference.setIcon(R.drawable.ic_default);
			mFCCTextCategory.addPreference(secondaryColorPreference);
			secondaryColorPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					UtilsWidgets.refreshWidget(getActivity(), widgetId);
					return true;
				}
			});

			// Unlike the primary editor, this one is switched on by the static flag rather than by
			// a stored preference.
			if (secondaryTextEditable) {
				secondaryTextEdit = new EditTextPreference(context);
				secondaryTextEdit.setTitle(R.string.enter_secondary_custom_text);
				secondaryTextEdit.setSummary(getPreferenceManager().getSharedPreferences().getString("widget_secondary_text_" + widgetId, "<" + getString(R.string.unknown) + ">"));
				secondaryTextEdit.setText(getPreferenceManager().getSharedPreferences().getString("widget_secondary_text_" + widgetId, ""));
				secondaryTextEdit.setIcon(R.drawable.ic_edit);
				secondaryTextEdit.setKey("widget_secondary_text_" + widgetId);
				secondaryTextEdit.setDialogTitle(R.string.enter_secondary_custom_text);
				secondaryTextEdit.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						UtilsWidgets.refreshWidget(getActivity(), widgetId);
						preference.setSummary((String) newValue);
						UtilsWidgets.refreshWidget(context, widgetId);// refresh tile on value change
						return true;
					}
				});
				mFCCTextCategory.addPreference(secondaryTextEdit);
			}
		}

		// The autofit switch's default is the static allowTextAutofit, which only newInstance
		// sets.
		if (showAutofitContainer) {
			Preference enableAutofitPrimaryTextSwitch = new SwitchPreference(context);
			enableAutofitPrimaryTextSwitch.setTitle(getString(R.string.autofit));
			enableAutofitPrimaryTextSwitch.setKey("widget_allow_text_autofit_" + widgetId);
			enableAutofitPrimaryTextSwitch.setDefaultValue(allowTextAutofit);
			enableAutofitPrimaryTextSwitch.setIcon(R.drawable.ic_text_autofit);
			mFCCTextCategory.addPreference(enableAutofitPrimaryTextSwitch);
			enableAutofitPrimaryTextSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					UtilsWidgets.refreshWidget(getActivity(), widgetId);
					return true;
				}
			});
		}

		if (showAlignmentPreference) {
			// The four resource arrays go to ButtonsPreference together with the widget id. With
			// nothing stored, the value is auto.
			alignmentPreference = new ButtonsPreference(getContext(), null, widgetId,
					context.getResources().getStringArray(R.array.text_alignment_icons),
					context.getResources().getStringArray(R.array.text_alignment_labels),
					context.getResources().getStringArray(R.array.text_alignment_values),
					context.getResources().getStringArray(R.array.text_alignment_ids), false);
			alignmentPreference.setTitle(getString(R.string.text_alignment));
			alignmentPreference.setKey("widget_text_alignment_" + widgetId);
			alignmentPreference.setDefaultValue("auto");
			alignmentPreference.setIcon(R.drawable.ic_text_justify);
			mFCCTextCategory.addPreference(alignmentPreference);
			alignmentPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					UtilsWidgets.refreshWidget(getActivity(), widgetId);// refresh tile on value change
					return true;
				}
			});
		}

		setPreferenceScreen(widgetTextPreferenceScreen);

		// dependencies can only be set once the preferences are attached to the screen
		if (secondaryColorPreference != null) secondaryColorPreference.setDependency("widget_show_secondary_text_" + widgetId);
		// The null checks skip controls that were not built under the current flags. Each
		// dependent control is disabled whenever its show switch is off.
		if (secondaryTextSeekBar != null) secondaryTextSeekBar.setDependency("widget_show_secondary_text_" + widgetId);
		if (secondaryTextEdit != null) secondaryTextEdit.setDependency("widget_show_secondary_text_" + widgetId);

		// The primary group, including the wrap switch and any custom-text editor, follows
		// widget_show_primary_text_<id>. Turning that switch off greys out size, colour, text and
		// wrapping.
		primaryColorPreference.setDependency("widget_show_primary_text_" + widgetId);
		primaryTextSizeBar.setDependency("widget_show_primary_text_" + widgetId);
		if (primaryTextEdit != null) primaryTextEdit.setDependency("widget_show_primary_text_" + widgetId);
		if (wrapTextSwitch != null) wrapTextSwitch.setDependency("widget_show_primary_text_" + widgetId);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
