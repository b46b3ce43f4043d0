/*
 * Builds the per-widget "page" settings screen: the tap action, whether and how the primary text
 * is shown, its size and colour, and text wrapping. Preferences are keyed by widget id and stored
 * in the private "widget_pref" file, and almost every change listener asks UtilsWidgets to redraw
 * that widget. The tap-action spinner feeds the primary text, because picking a go-to-page action
 * writes the page number into the primary text preference. Once the screen is attached, the text,
 * size, colour and wrap preferences are made dependent on the show-primary-text switch.
 */
package widget.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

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

import java.util.Arrays;

import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SeekBarPreferenceWithButtons;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SpinnerPreference;
import ru.norrirel.flycontrolcenter.widgets.FccWidget;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

public class PageTextPrefsFragment extends PreferenceFragmentCompat {

    //region [Переменные]
    static int widgetId;
    /**
     * Static like widgetId, so it is shared by all instances. A negative value means the category
     * is not told how many children to show.
     */
    static int expandedChildrenCount;
    /**
     * Kept in a field so the spinner listener, which is built before this preference exists, can
     * reach it when the user later picks an action.
     */
    EditTextPreference primaryTextPref;
    SwitchPreference showPrimaryTextPref;
    SwitchPreference wrapTextPref;
    static String defaultAppOnClick;
    //endregion

    public PageTextPrefsFragment newInstance(int widgetID, int expandedChildrenCnt, String onClickApp) {
        // Returns a new fragment and puts the widget id, expanded-child count and tap action both
        // into its arguments and into the shared statics.
        PageTextPrefsFragment prefsFragment = new PageTextPrefsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("widgetId", widgetID);
        bundle.putInt("expandedChildrenCount", expandedChildrenCnt);
        bundle.putString("defaultAppOnClick", onClickApp);
        widgetId = widgetID;
        expandedChildrenCount = expandedChildrenCnt;
        defaultAppOnClick = onClickApp;
        prefsFragment.setArguments(bundle);
        return prefsFragment;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        final Context context = getContext();
        Bundle args = getArguments();
        if (args != null) {
            // Each read falls back to the current static. A missing key therefore keeps the value
            // newInstance stored instead of becoming 0 or null.
            widgetId = args.getInt("widgetId", widgetId);
            expandedChildrenCount = args.getInt("expandedChildrenCount", expandedChildrenCount);
            defaultAppOnClick = args.getString("defaultAppOnClick", defaultAppOnClick);
        }
        // This must run before the getSharedPreferences calls below, or they would read defaults
        // from a different file.
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(context);
        PreferenceCategory preferenceCategory = new PreferenceCategory(context);
        preferenceCategory.setTitle(getString(R.string.pref_category_page));

        if (expandedChildrenCount >= 0)
            preferenceCategory.setInitialExpandedChildrenCount(expandedChildrenCount);

        preferenceCategory.setIcon(R.drawable.ic_format_text_black_24dp);
        preferenceCategory.setKey("pref_category_page");
        preferenceScreen.addPreference(preferenceCategory);



        //region [OnClick - goto_page]
        String[] onClickOptionsEntry = AppUtils.getSpinnerEntries(context);
        // Entries are the display labels and values are the stored action strings. The listener
        // below relies on the two arrays lining up index for index.
        String[] onClickOptionsValue = AppUtils.getSpinnerValues(context);
        final SpinnerPreference spinnerPref = new SpinnerPreference(context, null);
        // The stored action for this widget becomes the spinner's default, and "#goto_page_1" is
        // used when nothing is stored, so an unset widget starts on page 1.
        String def_onClick = getPreferenceManager().getSharedPreferences().getString("widget_app_on_click_" + widgetId, "#goto_page_1");
        spinnerPref.setTitle(R.string.pref_spinner_title);
        spinnerPref.setDefaultValue(def_onClick);
        spinnerPref.setSummary(R.string.pref_spinner_summary);
        spinnerPref.setIcon(R.drawable.ic_touch_app_24dp);
        spinnerPref.setEntries(onClickOptionsEntry);
        spinnerPref.setEntryValues(onClickOptionsValue);
        spinnerPref.setKey("widget_app_on_click_" + widgetId);
        final String[] onClickEntry = onClickOptionsEntry;
        final String[] onClickValue = onClickOptionsValue;
        spinnerPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                // Maps the chosen value back to its label by position. For example, a value at
                // index 2 turns the summary into the third entry label.
                int index = Arrays.asList(onClickValue).indexOf(newValue);
                spinnerPref.setSummary(onClickEntry[index]);
                String primaryTextVal = (String) newValue;
                // a "go to page" action also sets the page number shown as the primary text
                if (primaryTextVal.contains("#goto_page")) {
                    // Strips the prefix to leave the page number. For example, "#goto_page_3"
                    // becomes "3", which is then shown as the summary, set as the text and stored.
                    primaryTextVal = primaryTextVal.replace("#goto_page_", "");
                    if (primaryTextPref != null) {
                        primaryTextPref.setSummary(primaryTextVal);
                        primaryTextPref.setText(primaryTextVal);
                        // This uses the same key as primaryTextPref, so the widget and the edit
                        // field read one shared value.
                        getPreferenceManager().getSharedPreferences().edit().
                                putString("widget_primary_text_" + widgetId, primaryTextVal).apply();
                    }
                }
                return true;
            }
        });
        preferenceCategory.addPreference(spinnerPref);
        //endregion

        //region [Primary Text]
        Integer def_text_color_primary = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("widget_default_text_color_" + widgetId, 0);
        // A stored default text colour of 0 counts as "none set" when the colour preference below
        // picks its default.
        if (Launcher.debugLogging)
            Log.d("preftext", "defaultTextColor = "+def_text_color_primary);
        if (Launcher.debugLogging)
            Log.d("preftext", "defaultTextSize = "+getPreferenceManager().getSharedPreferences().getInt("widget_default_primary_text_size_port_dp_" +widgetId, -1)+", widgetID = "+widgetId);
        // The style reads as -1 when unset, and the result is used as the fallback default for the
        // show-text switch.
        final boolean iconStyleEnabled = FccWidget.isIconStyle(getPreferenceManager().getSharedPreferences().getInt("widget_style_" + widgetId, -1));

        showPrimaryTextPref = new SwitchPreference(context);
        showPrimaryTextPref.setTitle(getString(R.string.show_page_number));
        showPrimaryTextPref.setKey("widget_show_primary_text_" + widgetId);
        // A stored per-widget "by default" flag takes priority. Without one, the switch starts on
        // for icon-style widgets and off for the others.
        showPrimaryTextPref.setDefaultValue(getPreferenceManager().getSharedPreferences().getBoolean(
                "widget_show_primary_text_by_default_" + widgetId, iconStyleEnabled));
        showPrimaryTextPref.setIcon(R.drawable.ic_format_text_dashed_24dp);
        preferenceCategory.addPreference(showPrimaryTextPref);
        showPrimaryTextPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }

        });

        primaryTextPref = new EditTextPreference(context);
        primaryTextPref.setTitle(R.string.pref_primary_text_title);
        // "1" is only the fallback default. The summary and text below come from the stored value,
        // or "1" when nothing is stored.
        primaryTextPref.setDefaultValue("1");
        primaryTextPref.setSummary(getPreferenceManager().getSharedPreferences().getString(
                "widget_primary_text_" + widgetId, "1"));
        primaryTextPref.setText(getPreferenceManager().getSharedPreferences().getString(
                "widget_primary_text_" + widgetId, "1"));
        primaryTextPref.setIcon(R.drawable.ic_text_shorter_24dp);
        primaryTextPref.setKey("widget_primary_text_" + widgetId);
        primaryTextPref.setDialogTitle(R.string.pref_primary_text_title);
        primaryTextPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                // The summary is taken from newValue because this listener runs before the new
                // text is saved.
                primaryTextPref.setSummary((String) newValue);
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });
        preferenceCategory.addPreference(primaryTextPref);

        //textSize
        final SeekBarPreferenceWithButtons settingsPrTextSize = new SeekBarPreferenceWithButtons(context, null);
        settingsPrTextSize.setTitle(getString(R.string.pref_primary_text_size));
        // The seek bar goes up to 300. Its default is the stored per-orientation default size, or
        // the app's default icon size in dp when none is stored.
        settingsPrTextSize.setMax(300);
        settingsPrTextSize.setVisible(true);
        // With multiScreenOrientation set, the size is saved under the portrait key. Otherwise it
        // is saved under the landscape key, and each key has its own stored default.
        if (Launcher.multiScreenOrientation) {
            settingsPrTextSize.setKey("widget_size_port_primary_text_dp_" + widgetId);
            settingsPrTextSize.setDefaultValue(getPreferenceManager().getSharedPreferences().getInt(
                    "widget_default_primary_text_size_port_dp_" + widgetId, AppUtils.getDefaultIconSizeDp(context)));
        } else {
            settingsPrTextSize.setKey("widget_size_land_primary_text_dp_" + widgetId);
            settingsPrTextSize.setDefaultValue(getPreferenceManager().getSharedPreferences().getInt(
                    "widget_default_primary_text_size_land_dp_" + widgetId, AppUtils.getDefaultIconSizeDp(context)));
        }
        settingsPrTextSize.setIcon(R.drawable.ic_format_text_dashed_24dp);
        preferenceCategory.addPreference(settingsPrTextSize);
        settingsPrTextSize.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;

            }
        });

        //color
        final ColorPreferenceCompat textColorPref = new ColorPreferenceCompat(getContext(), null);
        textColorPref.setTitle(getString(R.string.pref_primary_text_color));
        textColorPref.setSummary(getString(R.string.pref_primary_text_color_summary));
        textColorPref.setKey("widget_color_primary_text_" + widgetId);
        // A stored default of 0 means unset, so the colour falls back to the enabled_white
        // resource. Any non-zero stored colour is used as it is.
        textColorPref.setDefaultValue(def_text_color_primary != 0 ? def_text_color_primary :
                ContextCompat.getColor(context, R.color.enabled_white));
        textColorPref.setIcon(R.drawable.ic_image_alt_black_24dp);
        preferenceCategory.addPreference(textColorPref);
        textColorPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });
        //endregion

        wrapTextPref = new SwitchPreference(context);
        wrapTextPref.setTitle(getString(R.string.print_whole_app_name));
        wrapTextPref.setKey("widget_wrap_text_" + widgetId);
        // Wrapping starts on for a widget that has never stored this switch.
        wrapTextPref.setDefaultValue(true);
        wrapTextPref.setIcon(R.drawable.ic_format_align_left_24dp);
        preferenceCategory.addPreference(wrapTextPref);
        wrapTextPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        // The screen is attached before the dependencies are declared, so each dependent and the
        // show-text switch are in one hierarchy where the switch key can be found.
        setPreferenceScreen(preferenceScreen);

        // While the show-primary-text switch is off, the colour, size, text and wrap preferences
        // are disabled.
        textColorPref.setDependency("widget_show_primary_text_" + widgetId);
        settingsPrTextSize.setDependency("widget_show_primary_text_" + widgetId);
        if (primaryTextPref != null)
            primaryTextPref.setDependency("widget_show_primary_text_" + widgetId);
        if (wrapTextPref != null)
            wrapTextPref.setDependency("widget_show_primary_text_" + widgetId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A transparent divider with zero height removes the separator lines between rows.
        setDivider(new ColorDrawable(Color.TRANSPARENT));
        setDividerHeight(0);
    }

}
