/*
 * Places one weather or voice widget on the first home page, starts the launcher and FCC_Service,
 * and drives them as the device would. Canned weather answers go into OpenWeatherMapHelper's
 * static fields and coordinates into the default preferences, and an ACTION_TIME_TICK broadcast
 * lets the fetch run. Results are read back as the shown texts of the widget's host view or as
 * stored preferences. The configure screen is built as an activity of its own to check the API key
 * settings. stopService clears the static answers so one test's data does not reach the next.
 */
package ru.norrirel.flycontrolcenter.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.android.fcclauncher.Launcher;
import com.android.fcclauncher.LauncherProvider;
import com.kwabenaberko.openweathermaplib.implementation.OpenWeatherMapHelper;
import com.kwabenaberko.openweathermaplib.models.currentweather.CurrentWeather;
import com.kwabenaberko.openweathermaplib.models.threehourforecast.ThreeHourForecast;
import com.kwabenaberko.openweathermaplib.models.threehourforecast.ThreeHourForecastWeather;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;
import start.HomePage;
import start.ShadowHostingAppWidgetManager;
import widget.settings.WidgetWeatherFragment;

/** The weather and voice widgets on a home page: what the weather fetch got, and the taps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi", shadows = ShadowHostingAppWidgetManager.class)
public class WeatherWidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<FCC_Service> service;
    /** Binds a widget of the provider as the system would and places it on the first page. */
    private int place(Class<?> provider) {
        // Every test places a single widget, so a fixed id of 100 at cell 0 is enough.
        return HomePage.place(app, provider, 100, 0, 0);
    }

    private void startHome() {
        Robolectric.buildActivity(Launcher.class).setup();
        service = Robolectric.buildService(FCC_Service.class).create();
        HomePage.settle();
    }

    /**
     * Sets the weather server's answer (21.4°, sunrise an hour ago, sunset in an hour) and lets a
     * time tick fetch it; returns the time it was set at.
     */
    private long fetchWeather() {
        long now = System.currentTimeMillis();
        // Sunrise and sunset are given in epoch seconds, so subtracting and adding 3600 puts them
        // one hour either side of now.
        OpenWeatherMapHelper.currentWeather = new CurrentWeather(21.4, "10d", now / 1000 - 3600, now / 1000 + 3600);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("LAST_LATITUDE", "55.75").putString("LAST_LONGITUDE", "37.62").commit();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        HomePage.settle();
        return now;
    }

    @After
    public void stopService() {
        if (service != null) service.destroy();
        OpenWeatherMapHelper.currentWeather = null;
        OpenWeatherMapHelper.threeHourForecast = null;
    }

    @Test
    public void weatherFetchShowsAndTapsCycleTheType() {
        int weather = place(WeatherWidget.class);
        startHome();
        long now = fetchWeather();
        // These are the same two instants in milliseconds, formatted the way the service formats
        // times, so they match what the widget shows.
        String sunrise = FCC_Service.timeFormat.format(new Date(now - 3600000));
        String sunset = FCC_Service.timeFormat.format(new Date(now + 3600000));
        // The list of shown texts is the failure message, so a failed run shows what the widget
        // actually displayed.
        assertTrue(HomePage.shown(weather).toString(), HomePage.shown(weather).contains(sunrise) || HomePage.shown(weather).contains(sunset));

        View type = Launcher.widgetHostViews.get(weather).findViewById(R.id.new_weather_type);
        type.performClick();
        HomePage.settle();
        // The view is looked up again after each tap, because an update with a different layout
        // replaces the host view's child and would leave the old reference detached.
        type = Launcher.widgetHostViews.get(weather).findViewById(R.id.new_weather_type);
        type.performClick();
        HomePage.settle();
        // Two taps leave the stored type at 1; the default of 3 is returned only if nothing was
        // stored. The fetched 21.4 shows as 21°.
        assertEquals(1, app.getSharedPreferences("widget_pref", 0).getInt("widget_weather_type_" + weather, 3));
        assertTrue(HomePage.shown(weather).toString(), HomePage.shown(weather).contains("21°"));
    }

    @Test
    public void failedWeatherFetchIsRetriedAtTheNextMinute() {
        int weather = place(WeatherWidget.class);
        startHome();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("LAST_LATITUDE", "55.75").putString("LAST_LONGITUDE", "37.62").commit();
        // No canned answer is set yet, so this first tick's fetch fails. The second tick, after
        // the answer is set, must fetch again and store 21°.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        HomePage.settle();
        long now = System.currentTimeMillis();
        OpenWeatherMapHelper.currentWeather = new CurrentWeather(21.4, "10d", now / 1000 - 3600, now / 1000 + 3600);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        HomePage.settle();
        assertEquals("21°", PreferenceManager.getDefaultSharedPreferences(app).getString("weather_current_temperature", null));
    }

    @Test
    public void weatherIn3HoursShowsTheForecast() {
        int weather = place(WeatherWidget.class);
        app.getSharedPreferences("widget_pref", 0).edit().putInt("widget_weather_type_" + weather, 2)
                .putString("widget_text_inside_" + weather, "text_inside_weather_3h").commit();
        startHome();
        // 17.6 must show as 18°, so the value is rounded rather than cut off, and this agrees with
        // 21.4 showing as 21° in the other tests.
        OpenWeatherMapHelper.threeHourForecast = new ThreeHourForecast(new ThreeHourForecastWeather(17.6, "04d"));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("LAST_LATITUDE", "55.75").putString("LAST_LONGITUDE", "37.62").commit();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        HomePage.settle();
        assertTrue(HomePage.shown(weather).toString(), HomePage.shown(weather).contains("18°"));
    }

    @Test
    public void clearedApiKeyLeavesOnlyTheDefaultPeriod() {
        // no set-up or widget recovery left by another test: those close a configure screen at once
        ru.norrirel.flycontrolcenter.FlyNormalApplication.appState = ru.norrirel.flycontrolcenter.FlyNormalApplication.AppState.NONE;
        int weather = place(WeatherWidget.class);
        startHome();
        fetchWeather();
        EditTextPreference key = weatherPage(weather).findPreference("weather_custom_api_key");
        // as the key editor's OK stores what was typed: a working key, then an empty field
        for (String typed : new String[]{"my-key", ""}) if (key.callChangeListener(typed)) key.setText(typed);
        // A second, new configure screen is built, so the assertions read what was stored rather
        // than the first screen's state.
        PreferenceFragmentCompat reopened = weatherPage(weather);
        // Once the key is cleared, the update period list offers only one entry, and the key's
        // summary falls back to the default API text.
        assertEquals(1, ((ListPreference) reopened.findPreference("weather_update_period")).getEntries().length);
        assertEquals(app.getString(R.string.settings_weather_default_api), reopened.findPreference("weather_custom_api_key").getSummary());
    }

    private static PreferenceFragmentCompat weatherPage(int weather) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, weather);
        WeatherWidget_Config screen = Robolectric.buildActivity(WeatherWidget_Config.class, intent).setup().get();
        // Idling the main looper lets the screen's fragment transactions run before its fragments
        // are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first WidgetWeatherFragment among the screen's fragments; if there is none,
        // the screen did not build its weather page.
        for (Fragment page : screen.getSupportFragmentManager().getFragments())
            if (page instanceof WidgetWeatherFragment) return (PreferenceFragmentCompat) page;
        throw new AssertionError("no weather page");
    }

    @Test
    public void voiceWidgetTapStartsTheVoiceAssistant() {
        int voice = place(VoiceWidget.class);
        startHome();
        // Drops activities started while the launcher set up, so the next started activity is the
        // one the tap launched.
        shadowOf(app).clearNextStartedActivities();
        Launcher.widgetHostViews.get(voice).findViewById(R.id.widget_interactive_relative_text).performClick();
        HomePage.settle();
        assertEquals(Intent.ACTION_VOICE_COMMAND, shadowOf(app).getNextStartedActivity().getAction());
    }
}
