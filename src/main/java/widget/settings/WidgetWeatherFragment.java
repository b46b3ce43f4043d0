/*
 * Builds a preference page for one weather widget's icon and for the shared weather settings,
 * stored in the private "widget_pref" file, and checks a user-supplied weather API key. Size,
 * colorize and color changes delete the widget's two cached icon bitmaps and refresh it. The
 * update-period list offers only "60" unless FCC_Service.customWeatherKeyApplied is set.
 * applyApiKey sets that flag after a live weather request with the new key succeeds and widens the
 * list; a failure or an empty key falls back to the built-in key and removes the stored one. The
 * colorize switch controls the color filter through a dependency.
 */
package widget.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.android.fcclauncher.Launcher;
import com.jaredrummler.android.colorpicker.ColorPreferenceCompat;
import com.kwabenaberko.openweathermaplib.implementation.OpenWeatherMapHelper;
import com.kwabenaberko.openweathermaplib.implementation.callbacks.CurrentWeatherCallback;
import com.kwabenaberko.openweathermaplib.models.currentweather.CurrentWeather;

import app.util.AppUtils;
import app.util.ToastUtil;
import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SeekBarPreferenceWithButtons;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

/**
 * Preference page for editing the weather widget icon and weather settings
 */
public class WidgetWeatherFragment extends PreferenceFragmentCompat {

    ColorPreferenceCompat colorFilterPreference;
    SwitchPreference applyColorSwitch;
    /**
     * Kept as fields so applyApiKey and its callbacks can update the key summary and the period
     * list after onCreatePreferences has returned; the null checks there cover a call made before
     * they exist.
     */
    EditTextPreference apiKeyPreference;
    ListPreference updatePeriodPreference;
    Integer iconColor;
    Bitmap iconBitmap;
    /**
     * Class-wide; reset from the arguments in onCreatePreferences and read by the listeners at
     * change time.
     */
    static int widgetId;
    static int expandedChildrenCount;
    Boolean weatherEnabled = true;

    /**
     * Tests key against the live weather service. Empty input reverts to the built-in key at once.
     * Otherwise it needs coordinates and an existing FCC_Service.weatherHelper; it sets the key on
     * that helper and requests current weather, and the callback keeps or reverts the key.
     */
    private void applyApiKey(Context context, String key) {

        double latitude;
        double longitude;
        try {
            if (key.equals("")) {
                // an empty key removes the custom key
                SharedPreferences.Editor editor = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).edit();
                // Dropping the stored key and clearing the flag brings the period list back to
                // "60" alone the next time the page is built.
                editor.remove("weather_custom_api_key");
                editor.apply();
                FCC_Service.customWeatherKeyApplied = false;
                if (FCC_Service.weatherHelper != null) {
                    // Only the helper's key depends on the helper existing; the stored key and the
                    // flag are cleared either way.
                    FCC_Service.weatherHelper.setApiKey(getString(R.string.open_weather_key));
                }
                if (apiKeyPreference != null) {
                    apiKeyPreference.setSummary(getString(R.string.settings_weather_default_api));
                }
                return;
            }

            // The toast shows the typed key before any check is made.
            ToastUtil.showShortToast(context, getString(R.string.settings_weather_api_applying) + key);

            if (key.equalsIgnoreCase("")) {
                return;
            }

            // Coordinates are needed because the key is tested with a weather request by location.
            Location location = FCC_Service.getLastLocation();
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            } else {
                // fall back to the last saved coordinates
                latitude = 0;
                try {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
                    // If latitude parses but longitude fails, latitude keeps its parsed value and
                    // longitude becomes 0; with no saved values both end at 0.
                    latitude = Double.parseDouble(prefs.getString("LAST_LATITUDE", ""));
                    longitude = Double.parseDouble(prefs.getString("LAST_LONGITUDE", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                    longitude = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure before the request leaves the key untried.
            return;
        }

        try {
            // check if custom API provided and valid
            OpenWeatherMapHelper weatherHelper = FCC_Service.weatherHelper;
            if (weatherHelper != null) {
                // A 0 in either coordinate skips the request: the typed key stays stored, the flag
                // is unchanged and no result toast follows.
                if (latitude != 0 && longitude != 0) {
                    // The key is set on the shared helper before the request, so the request
                    // itself uses it.
                    weatherHelper.setApiKey(key);
                    FCC_Service.weatherHelper.getCurrentWeatherByGeoCoordinates(latitude, longitude, new CurrentWeatherCallback() {
                        @Override
                        public void onSuccess(CurrentWeather currentWeather) {

                            // Get temperature
                            String tempStr = String.format("%.0f", currentWeather.getMain().getTemp());
                            if (apiKeyPreference != null) {
                                apiKeyPreference.setSummary(key);
                            }
                            // The temperature is formatted with no decimals, so 21.6 shows as
                            // "22". Strings come from the captured context, which still resolves
                            // if the fragment is detached when the callback runs, whereas
                            // getString on the fragment would throw.
                            ToastUtil.showLongToast(context, context.getString(R.string.settings_weather_api_applied) + tempStr);

                            FCC_Service.customWeatherKeyApplied = true;

                            // a working custom key allows all update periods
                            if (updatePeriodPreference != null) {
                                String[] availablePeriods = context.getResources().getStringArray(R.array.weather_update_period_values);
                                // Entries and values both use the raw period strings, so the list
                                // shows the same text it stores.
                                updatePeriodPreference.setEntries(availablePeriods);
                                updatePeriodPreference.setEntryValues(availablePeriods);
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            // A rejected key is undone in full, which leaves the page as an empty
                            // key would.
                            ToastUtil.showLongToast(context, context.getString(R.string.settings_weather_api_error));
                            FCC_Service.weatherHelper.setApiKey(context.getString(R.string.open_weather_key));
                            SharedPreferences.Editor editor = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).edit();
                            editor.remove("weather_custom_api_key");
                            editor.apply();
                            if (apiKeyPreference != null) {
                                apiKeyPreference.setSummary(context.getString(R.string.settings_weather_default_api));
                            }

                            FCC_Service.customWeatherKeyApplied = false;
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id and count go into both the arguments and the statics; the icon color, the bitmap and
     * the weather flag go only into the new instance's fields.
     */
    public WidgetWeatherFragment newInstance(int widgetId, int expandedChildrenCount,
                                             Integer iconColor, Bitmap iconBitmap) {
        WidgetWeatherFragment fragment = new WidgetWeatherFragment();
        Bundle args = new Bundle();
        args.putInt("widgetId", widgetId);
        args.putInt("expandedChildrenCount", expandedChildrenCount);
        WidgetWeatherFragment.widgetId = widgetId;
        WidgetWeatherFragment.expandedChildrenCount = expandedChildrenCount;
        fragment.weatherEnabled = weatherEnabled;
        fragment.iconBitmap = iconBitmap;
        fragment.iconColor = iconColor;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        final Context context = getContext();

        // Arguments outlive recreation, so the statics are refreshed from them before any
        // per-widget key is built.
        if (getArguments() != null) {
            widgetId = getArguments().getInt("widgetId");
            expandedChildrenCount = getArguments().getInt("expandedChildrenCount");
        }

        // set the settings file name
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        // Set before any preference is created and before the stored default size is read below,
        // so all of them use "widget_pref".
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);

        PreferenceCategory category = new PreferenceCategory(context);
        category.setTitle(getString(R.string.weather_label));
        if (expandedChildrenCount >= 0) {
            category.setInitialExpandedChildrenCount(expandedChildrenCount);
        }
        category.setIcon(R.drawable.ic_weather_svgrepo_com);
        category.setKey("pref_category_weather");
        screen.addPreference(category);

        // -1 marks a missing value, and only a positive stored size overrides the AppUtils
        // default: a stored 48 gives 48, while 0 or nothing stored gives the default.
        int defaultValue = getPreferenceManager().getSharedPreferences().getInt("widget_default_icon_size_dp_" + widgetId, -1);

        SeekBarPreferenceWithButtons seekBarPreference = new SeekBarPreferenceWithButtons(context, null);
        seekBarPreference.setTitle(getString(R.string.settings_icon_size));
        seekBarPreference.setMax(400);
        seekBarPreference.setDefaultValue((defaultValue > 0) ? defaultValue : AppUtils.getDefaultIconSizeDp(context));
        seekBarPreference.setShowSeekBarValue(true);
        // With Launcher.multiScreenOrientation set, the slider writes a separate port key, for
        // widgetId 3 "widget_icon_size_port_dp_3" instead of "widget_icon_size_dp_3".
        if (Launcher.multiScreenOrientation) {
            seekBarPreference.setKey("widget_icon_size_port_dp_" + widgetId);
        } else {
            seekBarPreference.setKey("widget_icon_size_dp_" + widgetId);
        }
        seekBarPreference.setIcon(R.drawable.ic_settings_size);
        category.addPreference(seekBarPreference);
        seekBarPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Both cached icon bitmaps, the port one included, are deleted before the refresh,
                // whichever size key the slider writes.
                AppUtils.deleteBitmap(context, "widget_icon_bitmap_filename_" + widgetId);
                AppUtils.deleteBitmap(context, "widget_icon_bitmap_port_filename_" + widgetId);
                UtilsWidgets.refreshWidget(context, widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        // The colorize and color listeners repeat the slider's cache deletion and refresh.
        applyColorSwitch = new SwitchPreference(context);
        applyColorSwitch.setTitle(getString(R.string.settings_colorize_icon));
        applyColorSwitch.setSummary(getString(R.string.pref_override_color_explanation));
        applyColorSwitch.setKey("widget_apply_icon_color_" + widgetId);
        applyColorSwitch.setDefaultValue(false);
        applyColorSwitch.setIcon(R.drawable.ic_settings_colors);
        category.addPreference(applyColorSwitch);
        applyColorSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                AppUtils.deleteBitmap(context, "widget_icon_bitmap_filename_" + widgetId);
                AppUtils.deleteBitmap(context, "widget_icon_bitmap_port_filename_" + widgetId);
                UtilsWidgets.refreshWidget(context, widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        colorFilterPreference = new ColorPreferenceCompat(getContext(), null);
        colorFilterPreference.setTitle(getString(R.string.settings_icon_color_filter));
        colorFilterPreference.setSummary(getString(R.string.settings_colorize_icon));
        colorFilterPreference.setKey("widget_icon_color_filter_" + widgetId);
        // The filter defaults to the app's white color resource.
        colorFilterPreference.setDefaultValue(ContextCompat.getColor(context, R.color.white));
        colorFilterPreference.setIcon(R.drawable.ic_settings_colors);
        category.addPreference(colorFilterPreference);
        colorFilterPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                AppUtils.deleteBitmap(context, "widget_icon_bitmap_filename_" + widgetId);
                AppUtils.deleteBitmap(context, "widget_icon_bitmap_port_filename_" + widgetId);
                UtilsWidgets.refreshWidget(context, widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        // The stored period defaults to "60". Without a working custom key, "60" is the only
        // choice, and the dialog title uses the default-period string to match.
        String updatePeriod = getPreferenceManager().getSharedPreferences().getString("weather_update_period", "60");
        String[] availablePeriods = getResources().getStringArray(R.array.weather_update_period_values);
        String[] periodNoCustomKey = new String[]{"60"};

        updatePeriodPreference = new ListPreference(context);
        updatePeriodPreference.setTitle(R.string.settings_weather_period);
        updatePeriodPreference.setSummary(updatePeriod);
        updatePeriodPreference.setIcon(R.drawable.ic_settings_time);
        updatePeriodPreference.setKey("weather_update_period");
        updatePeriodPreference.setValue(updatePeriod);
        // The flag is read once here; a later success in applyApiKey widens this list in place
        // through the field.
        updatePeriodPreference.setEntries(FCC_Service.customWeatherKeyApplied ? availablePeriods : periodNoCustomKey);
        updatePeriodPreference.setEntryValues(FCC_Service.customWeatherKeyApplied ? availablePeriods : periodNoCustomKey);
        updatePeriodPreference.setDialogTitle((FCC_Service.customWeatherKeyApplied ? getString(R.string.settings_weather_period) : getString(R.string.settings_weather_period_default)) + ", min");
        updatePeriodPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The summary shows the raw stored value, the same string as the entry.
                updatePeriodPreference.setSummary((String) newValue);
                return true;
            }
        });
        category.addPreference(updatePeriodPreference);

        apiKeyPreference = new EditTextPreference(context);
        apiKeyPreference.setTitle(R.string.settings_weather_custom_api);
        String storedApiKey = getPreferenceManager().getSharedPreferences().getString("weather_custom_api_key", "");
        // An empty stored key shows the default-key message instead of the key text.
        apiKeyPreference.setSummary(storedApiKey.equals("") ? getString(R.string.settings_weather_default_api) : storedApiKey);
        apiKeyPreference.setText(storedApiKey);
        apiKeyPreference.setIcon(R.drawable.ic_settings_key);
        apiKeyPreference.setKey("weather_custom_api_key");
        apiKeyPreference.setDialogMessage(R.string.settings_weather_default_api);
        apiKeyPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returning true stores the typed key at once; the check finishes later in a
                // callback, which removes the key again if the request fails.
                applyApiKey(context, (String) newValue);
                return true;
            }
        });
        apiKeyPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // With no key stored, a click also opens the weather service's API page in a
                // browser.
                if (getPreferenceManager().getSharedPreferences().getString("weather_custom_api_key", "").equals("")) {
                    Intent custom = new Intent(Intent.ACTION_VIEW);
                    custom.setData(Uri.parse("https://openweathermap.org/api"));
                    context.startActivity(custom);
                }
                ToastUtil.showLongToast(context, getString(R.string.settings_weather_default_api));
                // Returning false lets the normal click handling go on, so the edit dialog still
                // opens.
                return false;
            }
        });
        category.addPreference(apiKeyPreference);

        setPreferenceScreen(screen);
        // Set once the screen holds the switch with this key; while that switch is off, the color
        // filter is disabled.
        colorFilterPreference.setDependency("widget_apply_icon_color_" + widgetId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only defers to the base class, so the list keeps its default dividers.
        super.onViewCreated(view, savedInstanceState);
    }
}
