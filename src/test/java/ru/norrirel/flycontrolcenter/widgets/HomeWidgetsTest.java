/*
 * Checks, under Robolectric, that widgets written into the launcher database before the home
 * screen starts are shown by the launcher with the values FCC_Service pushes to them. Each test
 * places widgets with place and stores any per-widget settings in the "widget_pref" preferences
 * under the widget id. It then calls startHome, which opens Launcher and creates the service, so
 * placements and settings are present when both start. Platform state is faked through Robolectric
 * shadows and broadcasts, HomePage.settle drains the queued work, and HomePage.shown or
 * Launcher.widgetHostViews is read to check the result. The service is destroyed after each test.
 */
package ru.norrirel.flycontrolcenter.widgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.fcclauncher.Launcher;
import com.android.fcclauncher.LauncherProvider;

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
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import android.microntek.CarManager;
import app.util.AppUtils;
import ru.norrirel.flycontrolcenter.receivers.AccOnOffServiceReceiver;
import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.HomeActivity;
import ru.norrirel.flycontrolcenter.R;
import start.HomePage;
import start.ShadowHostingAppWidgetManager;

/**
 * Widgets placed in launcher.db show on the home screen with the values FCC_Service reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi", shadows = ShadowHostingAppWidgetManager.class)
public class HomeWidgetsTest {

    /**
     * Shared application context; every preference, system service and broadcast in these tests
     * goes through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Count of widgets placed so far; JUnit makes a new instance for each test, so ids start again
     * at 100 in every test.
     */
    private int placed = 0;
    /** Binds a widget of the provider as the system would and places it on a page. */
    private int place(Class<?> provider, long screen) {
        // Ids run 100, 101, 102 in placement order, and the last argument cycles 0, 2, 4, 6, 8, so
        // up to five widgets on one page get different values while a sixth would reuse 0. The
        // post-increment means the first call uses 0 for both.
        return HomePage.place(app, provider, 100 + placed, screen, 2 * (placed++ % 5));
    }

    /**
     * Set by startHome and destroyed after the test; it stays null in tests that never start the
     * home screen.
     */
    private ServiceController<FCC_Service> service;

    /**
     * Sets up the launcher activity first, then creates the service, and settles so both have
     * finished their startup work before the test acts; widgets must already be placed.
     */
    private Launcher startHome() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        service = Robolectric.buildService(FCC_Service.class).create();
        HomePage.settle();
        return launcher;
    }

    @After
    public void stopService() {
        // The null check covers tests that only call static or widget methods and never start the
        // service.
        if (service != null) service.destroy();
    }

    @Test
    public void clockShowsTheTime() {
        int clock = place(TimeDigital.class, 0);
        startHome();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        HomePage.settle();
        // The minute may roll over between the service drawing the clock and this line, so either
        // the current or the previous minute, in the service's own format, passes.
        String now = FCC_Service.timeFormat.format(new Date());
        String minuteAgo = FCC_Service.timeFormat.format(new Date(System.currentTimeMillis() - 60000));
        assertTrue(HomePage.shown(clock).toString(), HomePage.shown(clock).contains(now) || HomePage.shown(clock).contains(minuteAgo));
    }

    @Test
    public void clockFollowsATimeZoneChange() {
        int clock = place(TimeDigital.class, 0);
        startHome();
        TimeZone before = TimeZone.getDefault();
        // The default zone is JVM-wide, so it is switched only inside the try and restored in
        // finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            HomePage.settle();
            // Formats "H:mm" in the new default zone; the widget should show Tokyo time once the
            // change broadcast is handled.
            SimpleDateFormat tokyo = new SimpleDateFormat("H:mm");
            String now = tokyo.format(new Date());
            String minuteAgo = tokyo.format(new Date(System.currentTimeMillis() - 60000));
            assertTrue(HomePage.shown(clock).toString(), HomePage.shown(clock).contains(now) || HomePage.shown(clock).contains(minuteAgo));
        } finally {
            // The change is broadcast again after restoring, so the running service is also told
            // about the original zone.
            TimeZone.setDefault(before);
            app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            HomePage.settle();
        }
    }

    @Test
    public void deviceWidgetsShowVolumeMemoryAndAccVoltage() {
        int volume = place(VolumeWidget.class, 0);
        int ram = place(RamWidget.class, 0);
        int acc = place(AccVoltage.class, 0);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 2048 MB free of 4096 MB total, so the RAM widget should read 2048 MB and 50%.
        memory.availMem = 2048L * 1048576L;
        memory.totalMem = 4096L * 1048576L;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // Set before startHome so the voltage is present when the service starts.
        new CarManager().setParameters("sta_acc_voltage=12.6");
        startHome();
        // Volume is changed after startup and announced with the platform's volume-change action,
        // so the check shows that the widget follows a change and not only the start value.
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        HomePage.settle();
        assertTrue(HomePage.shown(volume).toString(), HomePage.shown(volume).contains("7"));
        // 2048 / 4096 = 50%, shown on a second line after the free amount.
        assertTrue(HomePage.shown(ram).toString(), HomePage.shown(ram).contains("2048 MB\n(50%)"));
        assertTrue(HomePage.shown(acc).toString(), HomePage.shown(acc).contains("12.6 V"));
    }

    private void drive(float metresPerSecond) {
        // Granted before startHome so the permission is already held when the service is created.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        startHome();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Speed is in metres per second; the 90° bearing is what the compass test expects on its
        // arrow.
        location.setSpeed(metresPerSecond);
        location.setBearing(90f);
        location.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        HomePage.settle();
    }

    @Test
    public void drivingWidgetsFollowTheLocation() {
        int speedometer = place(DigitalSpeedometer.class, 0);
        int compass = place(Compass.class, 0);
        int graph = place(GraphWidget.class, 0);
        // Stored under the compass's own id before driving; it selects the rotating-arrow mode
        // whose rotation is checked below.
        app.getSharedPreferences("widget_pref", 0).edit()
                .putString("widget_rotation_type_" + compass, "rotation_type_rotate_arrow").commit();
        drive(20f);
        // 20 m/s × 3.6 = 72 km/h.
        assertTrue(HomePage.shown(speedometer).toString(), HomePage.shown(speedometer).contains("72"));
        // The arrow is turned to the 90° bearing, within half a degree.
        assertEquals(90f, Launcher.widgetHostViews.get(compass).findViewById(R.id.speedometer_arrow).getRotation(), 0.5f);
        // The graph widget is refreshed by an explicit update broadcast aimed only at its provider
        // and id, after which its image should hold a bitmap.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app, GraphWidget.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{graph}));
        HomePage.settle();
        ImageView speeds = Launcher.widgetHostViews.get(graph).findViewById(R.id.image_hello);
        assertTrue(speeds.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void speedIsInMilesPerHourWithImperialUnits() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_in_mph", true).commit();
        int speedometer = place(DigitalSpeedometer.class, 0);
        drive(20f);
        // 20 m/s is 72 km/h, and 72 / 1.609 ≈ 44.7, which rounds to 45 mph.
        assertTrue(HomePage.shown(speedometer).toString(), HomePage.shown(speedometer).contains("45"));
    }

    @Test
    public void pageWidgetClickShowsItsPage() {
        ContentValues second = new ContentValues();
        // Adds a second workspace screen, id 1 at rank 1, so there is a page to go to; the widget
        // itself goes on screen 0.
        second.put("_id", 1L);
        second.put("screenRank", 1);
        HomePage.insert(app, LauncherProvider.TABLE_WORKSPACE_SCREENS, second);
        int page = place(PageWidget.class, 0);
        // The action counts pages from one, so "#goto_page_2" should show the screen at zero-based
        // index 1.
        app.getSharedPreferences("widget_pref", 0).edit().putString("widget_app_on_click_" + page, "#goto_page_2").commit();
        Launcher launcher = startHome();
        // Screen 0 is visible before the click, so the later check proves that the click moved the
        // workspace.
        assertTrue(launcher.workspace.getScreenView(0).isShown());
        Launcher.widgetHostViews.get(page).findViewById(R.id.widget_interactive_relative_text).performClick();
        HomePage.settle();
        assertTrue(launcher.workspace.getScreenView(1).isShown());
    }

    @Test
    public void newWidgetsShowTheirDefaultTexts() {
        int page = place(PageWidget.class, 0);
        int icon = place(IconWidget.class, 0);
        startHome();
        // With no stored settings, the page widget shows "1" and the icon widget a "-"
        // placeholder.
        assertTrue(HomePage.shown(page).toString(), HomePage.shown(page).contains("1"));
        assertTrue(HomePage.shown(icon).toString(), HomePage.shown(icon).contains("-"));
    }

    @Test
    public void storedMarginIsKeptOverTheDefault() {
        int page = place(PageWidget.class, 0);
        // The margin is stored in dp; under the mdpi qualifier one dp is one pixel, so it appears
        // as a right padding of 4.
        app.getSharedPreferences("widget_pref", 0).edit().putInt("widget_icon_to_text_margin_dp_" + page, 4).commit();
        startHome();
        assertEquals(4, Launcher.widgetHostViews.get(page).findViewById(R.id.widget_icon_one).getPaddingRight());
        // Confirms that startup did not overwrite the stored margin with a default.
        assertEquals(4, app.getSharedPreferences("widget_pref", 0).getInt("widget_icon_to_text_margin_dp_" + page, 0));
    }

    @Test
    public void textWrapTurnedOffKeepsTheTextOnOneLine() {
        int icon = place(IconWidget.class, 0);
        // Turning wrapping off for this id should limit the top text to a single line.
        app.getSharedPreferences("widget_pref", 0).edit().putBoolean("widget_wrap_text_" + icon, false).commit();
        startHome();
        TextView text = Launcher.widgetHostViews.get(icon).findViewById(R.id.widget_interactive_text_top);
        assertEquals(1, text.getMaxLines());
    }

    @Test
    public void modeWidgetClickLaunchesTheModeApp() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("mode_intercept_app1", app.getPackageName()).commit();
        int mode = place(ModeWidget.class, 0);
        startHome();
        // Activities started while the launcher came up are dropped, so the next one read is the
        // one the click starts.
        shadowOf(app).clearNextStartedActivities();
        Launcher.widgetHostViews.get(mode).findViewById(R.id.widget_interactive_relative_text).performClick();
        HomePage.settle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void connectivityWidgetsShowWifiAndBluetooth() {
        int wifi = place(WifiWidget.class, 0);
        int bt = place(BTWidget.class, 0);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The widget should show this SSID once the network-change broadcast is handled.
        shadowOf(info).setSSID("Home");
        shadowOf(info).setRssi(-50);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        startHome();
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        // A device with a set name is announced through an ACL-connected broadcast; the BT widget
        // should show that name.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("Car kit");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        HomePage.settle();
        assertTrue(HomePage.shown(wifi).toString(), HomePage.shown(wifi).contains("Home"));
        assertTrue(HomePage.shown(bt).toString(), HomePage.shown(bt).contains("Car kit"));
    }

    @Test
    public void btWidgetIconIsNotTintedWhenColouringIsOff() {
        int bt = place(BTWidget.class, 0);
        // With colouring off for this id, the icon should carry no colour filter after a device
        // connects.
        app.getSharedPreferences("widget_pref", 0).edit().putBoolean("widget_apply_icon_color_" + bt, false).commit();
        startHome();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        HomePage.settle();
        assertEquals(null, ((ImageView) Launcher.widgetHostViews.get(bt).findViewById(R.id.widget_icon_one)).getColorFilter());
    }

    /** A brightness widget on the first page, the platform's brightness manual and at full, then the home screen. */
    private int startHomeWithBrightnessWidgetAtFull() {
        int brightness = place(BrightnessWidget.class, 0);
        // Manual mode and a value of 255 are written before startup, so the widget starts from
        // full brightness.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        startHome();
        return brightness;
    }

    @Test
    public void brightnessWidgetClicksStepThroughLevelsToAuto() {
        int brightness = startHomeWithBrightnessWidgetAtFull();
        ContentResolver settings = app.getContentResolver();
        View icon = Launcher.widgetHostViews.get(brightness).findViewById(R.id.widgetsPrimaryIcon);
        icon.performClick();
        HomePage.settle();
        // From full manual brightness, the first click switches to automatic mode.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        icon.performClick();
        HomePage.settle();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        // The second click leaves automatic mode and sets manual brightness 92, the value the next
        // test expects to map to level 1.
        assertEquals(92, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    @Test
    public void brightnessWidgetShowsTheLevelAndFollowsAChange() {
        int brightness = startHomeWithBrightnessWidgetAtFull();
        ContentResolver settings = app.getContentResolver();
        SharedPreferences widgets = app.getSharedPreferences("widget_pref", 0);
        ImageView icon = Launcher.widgetHostViews.get(brightness).findViewById(R.id.widgetSecondaryIcon);
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);
        // At 255 the widget records level 3 under its id.
        assertEquals(3, widgets.getInt("widget_brightness_level_" + brightness, -1));
        // A change made outside the widget is picked up after settling: 92 maps to level 1.
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 92);
        HomePage.settle();
        assertEquals(1, widgets.getInt("widget_brightness_level_" + brightness, -1));
    }

    @Test
    public void laterPlacementsAreFoundAndClassNamesMatchWhole() {
        // FccWidgetRotating's name is a prefix of FccWidgetRotatingClock's, so only a whole-name
        // match keeps the clock out of the lookup for FccWidgetRotating.
        int clock = place(FccWidgetRotatingClock.class, 0);
        ComponentName rotating = new ComponentName(app, FccWidgetRotating.class);
        assertArrayEquals(new int[0], UtilsWidgets.getAllWidgetIdsByProvider(app, rotating, new ArrayList<>()));
        VolumeWidget widget = new VolumeWidget();
        // Called once before any volume widget exists and again after one is placed, to check that
        // the later placement is still found and not masked by the earlier empty result.
        widget.updateThisWidgetIds(app, true);
        int volume = place(VolumeWidget.class, 0);
        widget.updateThisWidgetIds(app, true);
        assertEquals(List.of(volume), widget.getAllWidgetIds(app));
        assertTrue(widget.isRemoteWidget(app, volume));
        assertArrayEquals(new int[]{clock}, UtilsWidgets.getAllWidgetIdsByProvider(app,
                new ComponentName(app, FccWidgetRotatingClock.class), new ArrayList<>()));
    }

    @Test
    public void styleChoosesTheLayout() {
        int mode = place(ModeWidget.class, 0);
        ModeWidget widget = new ModeWidget();
        // Without a stored style the mode widget uses the icon-only layout; storing the index of
        // the centred text-only style switches it to the text-only layout without restarting
        // anything.
        assertEquals(R.layout.t6_iconwidget_icon_only, widget.getDefaultLayoutId(app, mode));
        app.getSharedPreferences("widget_pref", 0).edit()
                .putInt("widget_style_" + mode, FccWidget.getStyleIndex("widget_iconwidget_onlytext_center")).commit();
        assertEquals(R.layout.t6_iconwidget_text_only, widget.getDefaultLayoutId(app, mode));
    }

    @Test
    public void turnsGoTheShortWayRound() {
        // From 350° to 10° the target becomes 370°, a 20° turn forward instead of 340° back; from
        // 10° to 350° the target becomes −10°.
        assertArrayEquals(new float[]{350f, 370f}, FCC_Service.normalizeAngles(350f, 10f), 0f);
        assertArrayEquals(new float[]{10f, -10f}, FCC_Service.normalizeAngles(10f, 350f), 0f);
    }

    @Test
    public void tripWidgetsShowTheDriveAndResetClearsIt() {
        int distance = place(TripDistance.class, 0);
        int time = place(TripTime.class, 0);
        int average = place(TripSpeed.class, 0);
        int altitude = place(TripAltitude.class, 0);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        startHome();
        float metres = 0;
        long start = System.currentTimeMillis();
        Location previous = null;
        // Five fixes one minute apart, each 0.01° of latitude further north (about 1.1 km) and one
        // metre higher; the expected distance is summed here with Location.distanceTo.
        for (int minute = 0; minute <= 4; minute++) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(55 + minute * 0.01);
            location.setLongitude(37);
            location.setAltitude(150 + minute);
            location.setTime(start + minute * 60000);
            // Each fix is stamped with the current elapsed time, and the clock moves on by 59 s
            // after each one, so successive fixes carry later stamps.
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            if (previous != null) metres += previous.distanceTo(location);
            previous = location;
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
            HomePage.settle();
            ShadowSystemClock.advanceBy(59, TimeUnit.SECONDS);
        }
        // Distance shows in km with one decimal; for example, 4452 m gives round(44.52) = 45,
        // shown as 4.5.
        assertTrue(HomePage.shown(distance).toString(), HomePage.shown(distance).contains(String.valueOf(Math.round(metres / 100) / 10f)));
        // Fix times span 0 to 4 minutes, so the trip time reads 0:04.
        assertTrue(HomePage.shown(time).toString(), HomePage.shown(time).contains("0:04"));
        // The average is metres over the 240 s of fix time × 3.6 in km/h; for example, 4452 m
        // gives 66.8, shown as 67.
        assertTrue(HomePage.shown(average).toString(), HomePage.shown(average).contains(String.valueOf(Math.round(metres * 3.6f / 240))));
        // The altitude of the last fix, 150 + 4.
        assertTrue(HomePage.shown(altitude).toString(), HomePage.shown(altitude).contains("154"));

        // The reset action is run directly; afterwards distance and time read zero and the average
        // shows a dash.
        AppUtils.runAction(app, "#reset_trip");
        HomePage.settle();
        assertTrue(HomePage.shown(distance).toString(), HomePage.shown(distance).contains("0.0"));
        assertTrue(HomePage.shown(time).toString(), HomePage.shown(time).contains("0:00"));
        assertTrue(HomePage.shown(average).toString(), HomePage.shown(average).contains("-"));
    }

    @Test
    public void parkingTimesCountFromAccOffToAccOn() {
        int last = place(TripParkingTimeLast.class, 0);
        int today = place(TripParkingTimeToday.class, 0);
        startHome();
        // The intent service handles the ACC-off and ACC-on intents synchronously, storing the off
        // time first.
        Robolectric.buildIntentService(AccOnOffServiceReceiver.class,
                new Intent("ru.norrirel.flycontrolcenter.ACTION_ACC_OFF")).handleIntent();
        // The unit stood parked for 2 h 5 min.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // 125 × 60000 ms moves the stored off time back by 2 h 5 min, so the on event sees that
        // gap.
        prefs.edit().putLong("acc_off_time", prefs.getLong("acc_off_time", 0) - 125 * 60000).commit();
        Robolectric.buildIntentService(AccOnOffServiceReceiver.class,
                new Intent("ru.norrirel.flycontrolcenter.ACTION_ACC_ON")).handleIntent();
        HomePage.settle();
        // With a single parking period, the last and today's totals both read 2:05.
        assertTrue(HomePage.shown(last).toString(), HomePage.shown(last).contains("2:05"));
        assertTrue(HomePage.shown(today).toString(), HomePage.shown(today).contains("2:05"));
    }
}
