/*
 * Builds the per-widget Wi-Fi settings: icon size, a custom image for each of five signal states,
 * whether a colour filter is applied to icons, active and inactive icon filter colours, and text
 * colours. Values are saved in the private "widget_pref" file, most of them under keys ending in
 * the widget id. Each change listener asks UtilsWidgets to redraw the widget. Changing the icon
 * size also deletes the stored bitmaps for the five signal images before the redraw. Once the
 * screen is attached, both icon filter colours are tied to the apply-colour switch.
 */
package widget.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import app.util.AppUtils;

import com.android.fcclauncher.Launcher;
import com.jaredrummler.android.colorpicker.ColorPreferenceCompat;

import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SeekBarPreferenceWithButtons;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SelectImagePreference;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

public class WifiWidgetPrefsFragment extends PreferenceFragmentCompat {

    //region [Переменные]
    static int widgetId;
    /**
     * Static, so it is shared with every instance, and it is overwritten from the arguments below.
     */
    static int expandedChildrenCount;
    /**
     * Held in a field because both filter colour preferences name this switch as their dependency.
     */
    SwitchPreference applyColorPref;
    //endregion

    public WifiWidgetPrefsFragment newInstance(int widgetID, int expandedChildrenCnt) {
        // Returns a new fragment and also writes the id and count into the shared statics, which
        // any other instance will see.
        WifiWidgetPrefsFragment prefsFragment = new WifiWidgetPrefsFragment();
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
        // The arguments, which a recreated fragment keeps, replace the statics.
        if (getArguments() != null) {
            widgetId = getArguments().getInt("widgetId");
            expandedChildrenCount = getArguments().getInt("expandedChildrenCount");
        }
        // Set before the icon size default is read below, so that read comes from "widget_pref".
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(context);
        PreferenceCategory preferenceCategory = new PreferenceCategory(context);
        preferenceCategory.setTitle(getString(R.string.pref_category_wifi));

        // A negative count leaves the category's collapse behaviour unchanged.
        if (expandedChildrenCount >= 0)
            preferenceCategory.setInitialExpandedChildrenCount(expandedChildrenCount);

        preferenceCategory.setIcon(R.drawable.ic_wifi_on_24dp);
        preferenceCategory.setKey("pref_category_wifi");
        preferenceScreen.addPreference(preferenceCategory);

        // Reads as -1 when this widget has no stored default icon size.
        int def_icon_size = getPreferenceManager().getSharedPreferences().getInt("widget_default_icon_size_dp_" + widgetId, -1);
        //region [SeekBar с кнопками icon size]
        final SeekBarPreferenceWithButtons imageSizeSettings = new SeekBarPreferenceWithButtons(context, null);
        imageSizeSettings.setTitle(getString(R.string.pref_icon_size));
        imageSizeSettings.setMax(400);
        // Only a positive stored size is used. For example, a stored 48 gives 48, while a stored 0
        // or the -1 fallback gives the app's default icon size. The slider goes up to 400.
        imageSizeSettings.setDefaultValue(def_icon_size > 0 ? def_icon_size : AppUtils.getDefaultIconSizeDp(context));
        imageSizeSettings.setVisible(true);
        // With multiScreenOrientation set, the portrait key is used, otherwise the plain key, so
        // the two sizes are stored separately.
        if (Launcher.multiScreenOrientation)
            imageSizeSettings.setKey("widget_icon_size_port_dp_" + widgetId);
        else
            imageSizeSettings.setKey("widget_icon_size_dp_" + widgetId);
        imageSizeSettings.setIcon(R.drawable.ic_photo_size_24dp);
        preferenceCategory.addPreference(imageSizeSettings);
        imageSizeSettings.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // These five names match the keys of the signal image preferences below, so the
                // stored bitmap of every signal state is deleted when the size changes, before any
                // refresh.
                AppUtils.deleteBitmap(context, "widget_wifi_icon_signal_off_");
                AppUtils.deleteBitmap(context, "widget_wifi_icon_signal_1_");
                AppUtils.deleteBitmap(context, "widget_wifi_icon_signal_2_");
                AppUtils.deleteBitmap(context, "widget_wifi_icon_signal_3_");
                AppUtils.deleteBitmap(context, "widget_wifi_icon_signal_4_");
                // Requests both a deferred refresh and an immediate one.
                UtilsWidgets.refreshWidgetLater(context, widgetId);
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });
        //endregion

        Preference pref;

        // Each signal entry gets the widget id and a built-in Wi-Fi bar drawable, and its key
        // carries no widget id. All other constructor arguments are the same for the five entries,
        // which run from full signal down to off.
        pref = new SelectImagePreference(getContext(), null, widgetId, R.drawable.ic_signal_wifi_4_bar_24dp, null, false, true, null);
        pref.setTitle(getString(R.string.pref_wifi_signal_4));
        pref.setSummary(getString(R.string.pref_select_custom_image));
        pref.setKey("widget_wifi_icon_signal_4_");
        pref.setIcon(R.drawable.ic_signal_wifi_4_bar_black_24dp);
        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });
        preferenceCategory.addPreference(pref);

        pref = new SelectImagePreference(getContext(), null, widgetId, R.drawable.ic_signal_wifi_3_bar_24dp, null, false, true, null);
        pref.setTitle(getString(R.string.pref_wifi_signal_3));
        pref.setSummary(getString(R.string.pref_select_custom_image));
        pref.setKey("widget_wifi_icon_signal_3_");
        pref.setIcon(R.drawable.ic_signal_wifi_3_bar_black_24dp);
        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });
        preferenceCategory.addPreference(pref);

        pref = new SelectImagePreference(getContext(), null, widgetId, R.drawable.ic_signal_wifi_2_bar_24dp, null, false, true, null);
        pref.setTitle(getString(R.string.pref_wifi_signal_2));
        pref.setSummary(getString(R.string.pref_select_custom_image));
        pref.setKey("widget_wifi_icon_signal_2_");
        pref.setIcon(R.drawable.ic_signal_wifi_2_bar_black_24dp);
        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });
        preferenceCategory.addPreference(pref);

        pref = new SelectImagePreference(getContext(), null, widgetId, R.drawable.ic_signal_wifi_1_bar_24dp, null, false, true, null);
        pref.setTitle(getString(R.string.pref_wifi_signal_1));
        pref.setSummary(getString(R.string.pref_select_custom_image));
        pref.setKey("widget_wifi_icon_signal_1_");
        pref.setIcon(R.drawable.ic_signal_wifi_1_bar_black_24dp);
        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });
        preferenceCategory.addPreference(pref);

        pref = new SelectImagePreference(getContext(), null, widgetId, R.drawable.ic_signal_wifi_0_bar_24dp, null, false, true, null);
        pref.setTitle(getString(R.string.pref_wifi_signal_off));
        pref.setSummary(getString(R.string.pref_select_custom_image));
        pref.setKey("widget_wifi_icon_signal_off_");
        pref.setIcon(R.drawable.ic_signal_wifi_0_bar_black_24dp);
        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });
        preferenceCategory.addPreference(pref);


        applyColorPref = new SwitchPreference(context);
        applyColorPref.setTitle(getString(R.string.icon_color));
        // The summary is fixed to the "on" string and does not follow the switch state. The switch
        // itself starts on when nothing is stored.
        applyColorPref.setSummary(getString(R.string.on));
        applyColorPref.setKey("widget_apply_icon_color_" + widgetId);
        applyColorPref.setDefaultValue(true);
        applyColorPref.setIcon(R.drawable.ic_choice_24dp);
        preferenceCategory.addPreference(applyColorPref);
        applyColorPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });
        //region [Выбор иконок цвета и состав color filter]

        final ColorPreferenceCompat colorPreference2 = new ColorPreferenceCompat(getContext(), null);
        colorPreference2.setTitle(getString(R.string.background));
        colorPreference2.setSummary(getString(R.string.icon_color));
        colorPreference2.setKey("widget_icon_color_filter_" + widgetId);
        // Starts from the same AppUtils.getDefaultColorFilter value that the primary text colour
        // below uses as its default.
        colorPreference2.setDefaultValue(AppUtils.getDefaultColorFilter(context));
        colorPreference2.setIcon(R.drawable.ic_image_black_24dp);
        preferenceCategory.addPreference(colorPreference2);
        colorPreference2.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });


        final ColorPreferenceCompat colorPreferenceInactiveFile = new ColorPreferenceCompat(getContext(), null);
        colorPreferenceInactiveFile.setTitle(getString(R.string.pref_wifi_inactive_icon_color_filter));
        colorPreferenceInactiveFile.setSummary(getString(R.string.icon_color));
        colorPreferenceInactiveFile.setKey("widget_wifi_icon_inactive_color_filter_" + widgetId);
        // The inactive icon filter and the inactive text colour both default to the holo_grey_25
        // resource.
        colorPreferenceInactiveFile.setDefaultValue(ContextCompat.getColor(context, R.color.holo_grey_25));
        colorPreferenceInactiveFile.setIcon(R.drawable.ic_image_grey_24dp);
        preferenceCategory.addPreference(colorPreferenceInactiveFile);
        colorPreferenceInactiveFile.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });
        //endregion

        //region [Тексты]
        //цвет текста
        final ColorPreferenceCompat textColorPref = new ColorPreferenceCompat(getContext(), null);
        textColorPref.setTitle(getString(R.string.primary_text_color));
        textColorPref.setSummary(getString(R.string.pref_uses_flycc_theme_color_text));
        // Within this file, this key is shared with the page text screen's colour picker, so both
        // edit one stored colour for a given widget id.
        textColorPref.setKey("widget_color_primary_text_" + widgetId);
        textColorPref.setDefaultValue(AppUtils.getDefaultColorFilter(context));
        textColorPref.setIcon(R.drawable.ic_image_black_24dp);
        preferenceCategory.addPreference(textColorPref);
        textColorPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });

        final ColorPreferenceCompat colorPreferenceInactiveText = new ColorPreferenceCompat(getContext(), null);
        colorPreferenceInactiveText.setTitle(getString(R.string.pref_wifi_inactive_text_color));
        colorPreferenceInactiveText.setSummary(getString(R.string.pref_uses_flycc_theme_color_text));
        colorPreferenceInactiveText.setKey("widget_wifi_inactive_text_color_" + widgetId);
        colorPreferenceInactiveText.setDefaultValue(ContextCompat.getColor(context, R.color.holo_grey_25));
        colorPreferenceInactiveText.setIcon(R.drawable.ic_image_grey_24dp);
        preferenceCategory.addPreference(colorPreferenceInactiveText);
        colorPreferenceInactiveText.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // This listener requests three refreshes: a deferred one, then immediate ones
                // through the fragment's context and through the activity.
                UtilsWidgets.refreshWidgetLater(context, widgetId);
                UtilsWidgets.refreshWidget(context, widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        // Attached before the dependencies are set, so the apply-colour switch can be found by key
        // in the same hierarchy.
        setPreferenceScreen(preferenceScreen);

        // Turning the apply-colour switch off disables both icon filter colour pickers, while the
        // two text colours stay editable.
        colorPreference2.setDependency("widget_apply_icon_color_" + widgetId);
        colorPreferenceInactiveFile.setDependency("widget_apply_icon_color_" + widgetId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A transparent divider with zero height removes the lines between rows.
        setDivider(new ColorDrawable(Color.TRANSPARENT));
        setDividerHeight(0);
    }

}
