/*
 * Opens widget configure screens with the ACTION_APPWIDGET_CONFIGURE intent and a widget id, as
 * the system does. Each test then checks what the screen stores and what the home page's widget
 * shows afterwards. Tests that look at a placed widget first put it on the home page with
 * HomePage.place; startHome then sets up the launcher and creates FCC_Service, and HomePage.settle
 * lets the widgets redraw. The service is destroyed after each test. Settings pages are found by
 * fragment class among the screen's fragments, and settings are read back from the widget_pref
 * preferences under keys that end in the widget id.
 */
package ru.norrirel.flycontrolcenter.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import com.android.fcclauncher.Launcher;
import com.prisaza.android.OneContact.WidgetConfigure;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util.AppUtils;
import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SelectImagePreference;
import start.HomePage;
import start.ShadowHostingAppWidgetManager;
import widget.settings.*;

/**
 * A widget's configure screen opened as the system opens it: its pages, a changed setting that the
 * widget on the home page shows after OK, Delete, and a picked picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi", shadows = ShadowHostingAppWidgetManager.class)
public class ConfigScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created only by startHome, so tests without a home page leave it null and stopService skips
     * it.
     */
    private ServiceController<FCC_Service> service;

    @org.junit.Before
    public void freshProcess() {
        // no set-up or widget recovery left by another test: those close a configure screen at once
        ru.norrirel.flycontrolcenter.FlyNormalApplication.appState = ru.norrirel.flycontrolcenter.FlyNormalApplication.AppState.NONE;
    }

    private void startHome() {
        // The launcher holds the widgets' views in Launcher.widgetHostViews; the service is
        // created after it, and settle lets the placed widgets draw.
        Robolectric.buildActivity(Launcher.class).setup();
        service = Robolectric.buildService(FCC_Service.class).create();
        HomePage.settle();
    }

    @After
    public void stopService() {
        if (service != null) service.destroy();
    }

    private static <T extends FccWidgetConfig> T open(Class<T> screen, int appWidgetId) {
        // The extra carries the widget id under which the screen stores its keys.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling after setup runs posted work, so the pages it adds are present when a test looks
        // for them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Set<Class<?>> pages(FccWidgetConfig screen) {
        // A set of page classes, so order and duplicates do not matter.
        Set<Class<?>> pages = new HashSet<>();
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) pages.add(page.getClass());
        return pages;
    }

    private static PreferenceFragmentCompat page(FccWidgetConfig screen, Class<?> type) {
        // Compares classes exactly, so a subclass does not match; fails the test when no page of
        // that class is shown.
        for (Fragment page : screen.getSupportFragmentManager().getFragments())
            if (page.getClass() == type) return (PreferenceFragmentCompat) page;
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Test
    public void clockScreenSavesASettingThatTheClockShowsAfterOk() {
        // place returns the widget id, which the screen and the clock then share as the suffix of
        // every key.
        int clock = HomePage.place(app, TimeDigital.class, 100, 0, 0);
        startHome();
        TimeDigital_Config screen = open(TimeDigital_Config.class, clock);
        page(screen, TimeSettingsFragment.class).findPreference("widget_show_seconds_" + clock).performClick();
        // One tap on the switch stores true under widget_show_seconds_ plus the id at once, before
        // OK.
        assertTrue(app.getSharedPreferences("widget_pref", 0).getBoolean("widget_show_seconds_" + clock, false));
        screen.onOkClicked(null);
        // OK must set RESULT_OK and finish the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        HomePage.settle();
        // The clock may redraw on either side of a second boundary, so the current or the previous
        // second's text passes.
        String now = FCC_Service.timeFormatSeconds.format(new Date());
        String before = FCC_Service.timeFormatSeconds.format(new Date(System.currentTimeMillis() - 1000));
        List<String> shown = HomePage.shown(clock);
        assertTrue(shown.toString(), shown.contains(now) || shown.contains(before));
    }

    @Test
    public void deleteRemovesTheWidget() {
        int trip = HomePage.place(app, TripCombined.class, 101, 0, 2);
        startHome();
        assertNotNull(Launcher.widgetHostViews.get(trip));
        TripCombined_Config screen = open(TripCombined_Config.class, trip);
        // Delete asks first; the positive button must remove the host view from the launcher's map
        // and close the screen.
        screen.onWidgetDeleteClicked(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Launcher.widgetHostViews.containsKey(trip));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachWidgetTypeGetsItsPages() {
        // The LinkedHashMap keeps the listed order, so screens open in that order and take ids
        // 200, 201 and so on, one per widget type.
        Map<Class<? extends FccWidgetConfig>, List<Class<?>>> expected = new LinkedHashMap<>();
        expected.put(ModeWidget_Config.class, Arrays.asList(WidgetModeFragment.class, IconPrefsFragment.class, WidgetTextFragment.class, BackgroundSettingsFragment.class, WidgetStyleFragment.class, WidgetAppOnClickFragment.class));
        expected.put(ObdWidget_Config.class, Arrays.asList(WidgetObdFragment.class, WidgetTextFragment.class));
        expected.put(PageWidget_Config.class, Arrays.asList(PageTextPrefsFragment.class, WidgetAdditionalFragment.class));
        expected.put(NaviLink_Config.class, Arrays.asList(WidgetSettingsFragment2.class, WidgetStylePrefsFragment.class));
        expected.put(BTWidget_Config.class, Arrays.asList(BluetoothIconFragment.class));
        expected.put(BrightnessWidget_Config.class, Arrays.asList(BrightnessWidgetSettingsFragment.class));
        expected.put(Compass_Config.class, Arrays.asList(CompassWidgetFragment.class));
        expected.put(DigitalSpeedometer_Config.class, Arrays.asList(SpeedometerPrefsFragment.class));
        expected.put(IconWidget_Config.class, Arrays.asList(IconWidgetFragment.class));
        expected.put(PlayerInfo_Config.class, Arrays.asList(AlbumArtSettingsFragment.class, QuickPlayerPrefsFragment.class, TrackTextSettingsFragment.class, ProgressBarPrefsFragment.class, ControlButtonsPrefsFragment.class, PlayerSettingsFragment.class, WidgetPlayerPrefsFragment.class));
        expected.put(TimeDigital_Config.class, Arrays.asList(TimeSettingsFragment.class));
        expected.put(TpmsWidget_Config.class, Arrays.asList(TpmsWidgetSettingsFragment.class));
        expected.put(TripCombined_Config.class, Arrays.asList(TripWidgetFragment1.class, TripWidgetFragment2.class, TripWidget3PrefsFragment.class, TripWidget4PrefsFragment.class, TripWidgetFragment.class, TripResetFragment.class, WidgetOnClickFragment.class));
        expected.put(Trip_Config.class, Arrays.asList(TripResetFragment.class));
        expected.put(VolumeWidget_Config.class, Arrays.asList(VolumeWidgetFragment.class));
        expected.put(WeatherWidget_Config.class, Arrays.asList(WidgetWeatherFragment.class));
        expected.put(WifiWidget_Config.class, Arrays.asList(WifiWidgetPrefsFragment.class));
        expected.put(WidgetConfigure.class, Arrays.asList(ContactWidgetFragment.class));
        int id = 200;
        for (Map.Entry<Class<? extends FccWidgetConfig>, List<Class<?>>> type : expected.entrySet()) {
            Set<Class<?>> shown = pages(open(type.getKey(), id++));
            // Every screen must show WidgetSettingsFragment and each of its listed pages; further
            // pages are allowed.
            assertTrue(type.getKey().getSimpleName() + " " + shown, shown.contains(WidgetSettingsFragment.class));
            for (Class<?> page : type.getValue())
                assertTrue(type.getKey().getSimpleName() + " lacks " + page.getSimpleName(), shown.contains(page));
        }
    }

    @Test
    public void quickPlayerSlotWithoutALogoIsNamedForTheWidgetsOwnApp() {
        // The default first quick-player slot names one app and widget 240's own setting another;
        // the slot's title must come from the widget's own app.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("default_quickplayer1_app", "@com.maxmpz.audioplayer").commit();
        app.getSharedPreferences("widget_pref", 0).edit().putString("widget_quickplayer1_app_240", "@com.aimp.player").commit();
        page(open(PlayerInfo_Config.class, 240), QuickPlayerPrefsFragment.class);
        assertEquals("AIMP", app.getSharedPreferences("widget_pref", 0).getString("widget_quickplayer1_title_240", ""));
    }

    @Test
    public void pickedPictureIsStoredForTheWidget() throws Exception {
        int icon = HomePage.place(app, IconWidget.class, 102, 0, 4);
        startHome();
        IconWidget_Config screen = open(IconWidget_Config.class, icon);
        File picked = new File(app.getCacheDir(), "picked.png");
        // A 40 by 40 opaque red PNG is written to the cache as the picked file.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFF0000);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The drawable shown before the pick is kept, so the check at the end can tell the widget
        // replaced it.
        android.graphics.drawable.Drawable before = ((ImageView) Launcher.widgetHostViews.get(icon)
                .findViewById(ru.norrirel.flycontrolcenter.R.id.widget_icon_one)).getDrawable();
        // These static fields tell the result handler which key and widget the picture belongs to.
        SelectImagePreference.pendingKey = "widget_icon_bitmap_original_filename_" + icon;
        SelectImagePreference.pendingWidgetId = icon;
        screen.onActivityResult(1999, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Bitmap stored = AppUtils.loadBitmap(app, "widget_icon_bitmap_original_filename_" + icon);
        assertNotNull(stored);
        // The bitmap read back under the same key must hold the red pixel, so the picture itself
        // was stored.
        assertEquals(0xFFFF0000, stored.getPixel(5, 5));
        HomePage.settle();
        ImageView shown = Launcher.widgetHostViews.get(icon).findViewById(ru.norrirel.flycontrolcenter.R.id.widget_icon_one);
        assertTrue(shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        assertFalse(shown.getDrawable() == before);
    }

    @Test
    public void naviLinkOpensItsScreenUntilAPointIsSetThenStartsTheRoute() {
        int navi = HomePage.place(app, NaviLink.class, 103, 0, 6);
        startHome();
        // Without a destination, a tap on the widget must open NaviLink_Config for this widget id.
        Launcher.widgetHostViews.get(navi).findViewById(ru.norrirel.flycontrolcenter.R.id.background).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NaviLink_Config.class.getName(), opened.getComponent().getClassName());
        assertEquals(navi, opened.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        app.getSharedPreferences("widget_pref", 0).edit().putString("widget_lat_to_" + navi, "55.75")
                .putString("widget_lon_to_" + navi, "37.62").putString("widget_navi_app_" + navi, "waze").commit();
        // Once latitude, longitude and app are stored, the same tap starts the route with a URI
        // that joins 55.75 and 37.62 with a comma and a space.
        Launcher.widgetHostViews.get(navi).findViewById(ru.norrirel.flycontrolcenter.R.id.background).performClick();
        assertEquals("waze://?ll=55.75, 37.62&navigate=yes", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void customBackgroundChosenOnThePageShowsOnTheWidget() {
        int clock = HomePage.place(app, TimeDigital.class, 104, 0, 8);
        startHome();
        TimeDigital_Config screen = open(TimeDigital_Config.class, clock);
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF00FF00);
        // A 20 by 20 green bitmap is saved under background_custom_image_ plus the id before the
        // style is chosen.
        AppUtils.saveBitmap(app, picture, "background_custom_image_" + clock);
        // the style grid's last picture, "Custom", as a tap on it stores it
        ((ru.norrirel.flycontrolcenter.prefs.customprefs.StylePreference) page(screen, BackgroundSettingsFragment.class)
                .findPreference("widget_background_style_" + clock)).setStyleName(AppUtils.getDrawableName(app, Icons.trafficIconIds[9]));
        screen.onOkClicked(null);
        HomePage.settle();
        ImageView background = Launcher.widgetHostViews.get(clock).findViewById(ru.norrirel.flycontrolcenter.R.id.background);
        // After OK and settle, the widget's background must be that bitmap, checked by a green
        // pixel at (1, 1).
        assertEquals(0xFF00FF00, ((android.graphics.drawable.BitmapDrawable) background.getDrawable()).getBitmap().getPixel(1, 1));
    }

    @Test
    public void aRecreatedScreenStoresNothingForAnotherWidget() {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 105);
        // The screen for widget 105 is built and then recreated.
        Robolectric.buildActivity(TpmsWidget_Config.class, intent).setup().recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // No stored key may end in _0, the suffix a key would get if the screen took 0 as its
        // widget id.
        for (String key : app.getSharedPreferences("widget_pref", 0).getAll().keySet())
            assertFalse(key, key.endsWith("_0"));
    }
}
