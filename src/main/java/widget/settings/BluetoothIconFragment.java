/*
 * Builds, entirely in code, a settings page with one collapsible category for a Bluetooth widget:
 * an icon size slider, four pickers for the on, searching, connected and off state images, a
 * switch for applying a color filter, and four color pickers for active and inactive icon and
 * text. Values are kept in the private "widget_pref" shared preferences; the size, switch and
 * color keys end in the widget id, while the four image keys do not. Every row's change listener
 * asks UtilsWidgets to redraw the widget, and the switch and color rows also call refreshWidget
 * with the hosting activity. The page should be made with newInstance so the widget id and the
 * initial expanded-row count reach onCreatePreferences in the arguments Bundle.
 */
package widget.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class BluetoothIconFragment extends PreferenceFragmentCompat {

    /**
     * Assigned in onCreatePreferences and null until then; the two icon color rows are made
     * dependent on its key at the end of that method.
     */
    SwitchPreference applyColorSwitch;
    /**
     * These are static, so all instances share them and the last newInstance call wins.
     * onCreatePreferences reloads these fields from the arguments Bundle when it is present.
     */
    static int widgetId = 0;
    static int expandedChildrenCount = 0;

    /**
     * Works on any instance, even a throwaway one: it builds a new fragment, packs both values
     * into its arguments and also sets the static fields at once. Example: newInstance(17, 3)
     * yields a page for widget 17 whose category first shows three rows, with the rest hidden
     * behind an expand row; a negative count such as -1 shows them all.
     */
    public BluetoothIconFragment newInstance(int mWidgetId, int mExpandedChildrenCount) {
        BluetoothIconFragment f = new BluetoothIconFragment();
        Bundle args = new Bundle();
        args.putInt("widgetId", mWidgetId);
        args.putInt("expandedChildrenCount", mExpandedChildrenCount);
        widgetId = mWidgetId;
        expandedChildrenCount = mExpandedChildrenCount;
        // Arguments are kept by the fragment manager and handed back when the system recreates the
        // fragment, which is why onCreatePreferences reads the values from here rather than
        // relying only on the statics.
        f.setArguments(args);
        return f;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A transparent divider of zero height removes the lines between rows, so the custom rows
        // sit flush.
        setDivider(new ColorDrawable(Color.TRANSPARENT));
        setDividerHeight(0);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Held in a final local so the anonymous change listeners below can use it after this
        // method returns.
        final Context context = getContext();
        Bundle args = getArguments();
        if (args != null) {
            widgetId = args.getInt("widgetId", widgetId);
            expandedChildrenCount = args.getInt("expandedChildrenCount", expandedChildrenCount);
        }
        // The file name and mode must be set before any row is created or getSharedPreferences is
        // called, so every row below, and the default-size read, uses the "widget_pref" file
        // instead of the app's default preferences.
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(context);

        PreferenceCategory mCategory = new PreferenceCategory(context);
        mCategory.setTitle(getString(R.string.pref_screen_widget_bluetooth));
        // a negative count leaves the category fully expanded
        if (expandedChildrenCount >= 0)
            mCategory.setInitialExpandedChildrenCount(expandedChildrenCount);
        mCategory.setIcon(R.drawable.ic_bluetooth);
        mCategory.setKey("pref_category_bt");
        preferenceScreen.addPreference(mCategory);

        // A saved per-widget default size, or -1 when none is stored.
        int defaultValue = getPreferenceManager().getSharedPreferences().getInt("widget_default_icon_size_dp_" + widgetId, -1 );
        SeekBarPreferenceWithButtons mSeekBar = new SeekBarPreferenceWithButtons(context,null);
        mSeekBar.setTitle(getString(R.string.icon_size));
        mSeekBar.setMax(400);
        // Only a positive stored size is used; a missing entry (-1) or 0 falls back to
        // AppUtils.getDefaultIconSizeDp. For example, a stored 48 becomes the slider default,
        // while no entry gives the app-wide default.
        mSeekBar.setDefaultValue(defaultValue > 0 ? defaultValue : AppUtils.getDefaultIconSizeDp(context));
        mSeekBar.setShowSeekBarValue(true);
        // The static Launcher.multiScreenOrientation flag picks the key: widget_icon_size_port_dp_
        // plus the id when it is set, widget_icon_size_dp_ plus the id otherwise. The two sizes
        // are therefore stored apart, and the slider shows only the one for the current flag.
        if (Launcher.multiScreenOrientation)
            mSeekBar.setKey("widget_icon_size_port_dp_" + widgetId);
        else
            mSeekBar.setKey("widget_icon_size_dp_" + widgetId);
        mSeekBar.setIcon(R.drawable.ic_size_large);
        mCategory.addPreference(mSeekBar);
        // A size change discards the four saved state images (one set for all Bluetooth widgets)
        // before the widget reloads its icons. Any custom state icon is lost and must be picked again.
        mSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                // These image names are the icon row keys below. Keep the two in step if either
                // prefix changes.
                AppUtils.deleteBitmap(context, "widget_bt_icon_on_");
                AppUtils.deleteBitmap(context, "widget_bt_icon_searching_");
                AppUtils.deleteBitmap(context, "widget_bt_icon_connected_");
                AppUtils.deleteBitmap(context, "widget_bt_icon_off_");
                UtilsWidgets.refreshWidgetLater(context, widgetId);
                // Returning true lets the slider store the new value; every listener on this page
                // returns true, so no change is ever rejected.
                return true;
            }
        });

        Preference mPreferenceBluetoothOn = new SelectImagePreference(getContext(),null,widgetId, R.drawable.ic_bluetooth_on, null,false,true,null);
        mPreferenceBluetoothOn.setTitle(getString(R.string.pref_sub_bluetooth_change_on_state_icon));
        mPreferenceBluetoothOn.setSummary(getString(R.string.pref_sub_change_main_icon_info));
        // The key has no widget id suffix, unlike the size, switch and color keys.
        mPreferenceBluetoothOn.setKey("widget_bt_icon_on_");
        mPreferenceBluetoothOn.setIcon(2131231745);
        // The four state-image rows only queue a redraw through refreshWidgetLater, while the
        // switch and color rows also call refreshWidget.
        mPreferenceBluetoothOn.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                UtilsWidgets.refreshWidgetLater(context, widgetId);
                return true;
            }
        });
        mCategory.addPreference(mPreferenceBluetoothOn);

        Preference mPreferenceBluetoothSearching = new SelectImagePreference(getContext(),null,widgetId, R.drawable.ic_bluetooth_searching, null,false,true,null);
        mPreferenceBluetoothSearching.setTitle(getString(R.string.pref_sub_bluetooth_change_searching_state_icon));
        mPreferenceBluetoothSearching.setSummary(getString(R.string.pref_sub_change_main_icon_info));
        mPreferenceBluetoothSearching.setKey("widget_bt_icon_searching_");
        mPreferenceBluetoothSearching.setIcon(2131231749);
        mPreferenceBluetoothSearching.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                UtilsWidgets.refreshWidgetLater(context, widgetId);
                return true;
            }
        });
        mCategory.addPreference(mPreferenceBluetoothSearching);

        Preference mPreferenceBluetoothConnected = new SelectImagePreference(getContext(),null,widgetId, R.drawable.ic_bluetooth_connected, null,false,true,null);
        mPreferenceBluetoothConnected.setTitle(getString(R.string.pref_sub_bluetooth_change_connected_state_icon));
        mPreferenceBluetoothConnected.setSummary(getString(R.string.pref_sub_change_main_icon_info));
        mPreferenceBluetoothConnected.setKey("widget_bt_icon_connected_");
        mPreferenceBluetoothConnected.setIcon(R.drawable.ic_bt_device_unselected);
        mPreferenceBluetoothConnected.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                UtilsWidgets.refreshWidgetLater(context, widgetId);
                return true;
            }
        });
        mCategory.addPreference(mPreferenceBluetoothConnected);

        Preference mPreferenceBluetoothOff = new SelectImagePreference(getContext(),null,widgetId, R.drawable.ic_bluetooth_off, null,false,true,null);
        mPreferenceBluetoothOff.setTitle(getString(R.string.pref_sub_bluetooth_change_off_state_icon));
        mPreferenceBluetoothOff.setSummary(getString(R.string.pref_sub_change_main_icon_info));
        mPreferenceBluetoothOff.setKey("widget_bt_icon_off_");
        mPreferenceBluetoothOff.setIcon(2131231743);
        mPreferenceBluetoothOff.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                UtilsWidgets.refreshWidgetLater(context, widgetId);
                return true;
            }
        });
        mCategory.addPreference(mPreferenceBluetoothOff);

        // Stored per widget and on by default, so a new widget starts with the color filter
        // applied and the two dependent color rows enabled.
        applyColorSwitch = new SwitchPreference(context);
        applyColorSwitch.setTitle(getString(R.string.pref_sub_change_icon_color));
        applyColorSwitch.setSummary(getString(2131820869));
        applyColorSwitch.setKey("widget_apply_icon_color_" + widgetId);
        applyColorSwitch.setDefaultValue(true);
        applyColorSwitch.setIcon(R.drawable.ic_color_filter);
        mCategory.addPreference(applyColorSwitch);
        applyColorSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                UtilsWidgets.refreshWidgetLater(context, widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        // Despite the variable name, this row holds the active icon color named by its title,
        // stored under widget_bt_icon_color_filter_ plus the id.
        ColorPreferenceCompat mPreferenceBackground = new ColorPreferenceCompat(getContext(), null);
        mPreferenceBackground.setTitle(getString(R.string.color_of_icon_active));
        mPreferenceBackground.setSummary(getString(R.string.pref_sub_change_icon_color));
        mPreferenceBackground.setKey("widget_bt_icon_color_filter_" + widgetId);
        // Active colors default to AppUtils.getActiveColor. The inactive icon and text colors
        // default to a fixed color resource instead.
        mPreferenceBackground.setDefaultValue(AppUtils.getActiveColor(context));
        mPreferenceBackground.setIcon(R.drawable.ic_color);
        mCategory.addPreference(mPreferenceBackground);
        mPreferenceBackground.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                UtilsWidgets.refreshWidgetLater(context,widgetId);
                UtilsWidgets.refreshWidget(getActivity(),widgetId);
                return true;
            }
        });

        ColorPreferenceCompat mPreferenceInactiveIcon = new ColorPreferenceCompat(getContext(), null);
        mPreferenceInactiveIcon.setTitle(getString(R.string.color_of_icon_inactive));
        mPreferenceInactiveIcon.setSummary(getString(R.string.pref_sub_change_icon_color));
        mPreferenceInactiveIcon.setKey("widget_bt_icon_inactive_color_filter_" + widgetId);
        mPreferenceInactiveIcon.setDefaultValue(ContextCompat.getColor(context, 2131099754));
        mPreferenceInactiveIcon.setIcon(R.drawable.ic_micon);
        mCategory.addPreference(mPreferenceInactiveIcon);
        mPreferenceInactiveIcon.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                UtilsWidgets.refreshWidgetLater(context,widgetId);
                UtilsWidgets.refreshWidget(getActivity(),widgetId);
                return true;
            }
        });

        ColorPreferenceCompat mPreferenceActiveText = new ColorPreferenceCompat(getContext(), null);
        mPreferenceActiveText.setTitle(getString(R.string.color_of_text_active));
        mPreferenceActiveText.setSummary(getString(R.string.pref_sub_change_text_info));
        mPreferenceActiveText.setKey("widget_bt_active_text_color_" + widgetId);
        mPreferenceActiveText.setDefaultValue(AppUtils.getActiveColor(context));
        mPreferenceActiveText.setIcon(R.drawable.ic_color);
        mCategory.addPreference(mPreferenceActiveText);
        mPreferenceActiveText.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                UtilsWidgets.refreshWidgetLater(context,widgetId);
                UtilsWidgets.refreshWidget(getActivity(),widgetId);
                return true;
            }
        });
        // The text color rows get no dependency, so they stay editable even while the color switch
        // is off.
        ColorPreferenceCompat mPreferenceInactiveText = new ColorPreferenceCompat(getContext(), null);
        mPreferenceInactiveText.setTitle(getString(R.string.color_of_text_inactive));
        mPreferenceInactiveText.setSummary(getString(R.string.pref_sub_change_text_info));
        mPreferenceInactiveText.setKey("widget_bt_inactive_text_color_" + widgetId);
        mPreferenceInactiveText.setDefaultValue(ContextCompat.getColor(context, 2131099754));
        mPreferenceInactiveText.setIcon(R.drawable.ic_micon);
        mCategory.addPreference(mPreferenceInactiveText);
        mPreferenceInactiveText.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                UtilsWidgets.refreshWidgetLater(context,widgetId);
                UtilsWidgets.refreshWidget(getActivity(),widgetId);
                return true;
            }
        });

        // The screen is installed before the dependencies are set; both icon color rows name the
        // switch's key, so they are disabled whenever the switch is off.
        setPreferenceScreen(preferenceScreen);
        mPreferenceBackground.setDependency("widget_apply_icon_color_" + widgetId);
        mPreferenceInactiveIcon.setDependency("widget_apply_icon_color_" + widgetId);
    }
}
