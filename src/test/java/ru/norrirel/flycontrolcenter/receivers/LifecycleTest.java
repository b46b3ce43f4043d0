/*
 * Exercises the head unit's life-cycle handlers in Robolectric by sending the broadcasts, service
 * starts and settings taps the system or other apps would send. It then checks the preferences,
 * system settings, audio volume and started activities those handlers leave behind. Static flags
 * on FCC_Service and Launcher outlive a test, so reset() clears two of them before each test and
 * single tests set the others they depend on. Delayed or background work is awaited by polling:
 * await runs the main looper, gathers every started activity into started and sleeps between
 * checks. Later assertions can therefore count the starts that happened while waiting.
 */
package ru.norrirel.flycontrolcenter.receivers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.preference.MultiSelectListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.android.fcclauncher.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.SettingsActivity;
import ru.norrirel.flycontrolcenter.VolumeService;
import ru.norrirel.flycontrolcenter.flyapps.SleepModeProxyNormal;

/** The head unit's life cycle: each handler on the broadcast or start the system would send. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class LifecycleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Class names of activities started while await ran, in start order; duplicates are kept so a
     * test can count repeated starts.
     */
    private final List<String> started = new ArrayList<>();

    @Before
    public void reset() {
        // Both flags are static and survive from an earlier test in the process, which would show
        // the service as running or the launcher as asleep.
        FCC_Service.fccServiceIsRunning = false;
        Launcher.isSleeping = false;
    }

    /** Waits up to 5 s for the condition, running the main looper and noting the started activities. */
    private void await(Callable<Boolean> condition) throws Exception {
        // Up to 100 rounds with a 50 ms sleep each give the 5 s bound; the condition is checked
        // before each round, so one already true returns without running the looper.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Drains every started intent, not just one, so no start is lost between polls.
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) started.add(intent.getComponent().getClassName());
            Thread.sleep(50);
        }
        // Fails the test when the rounds ran out without the condition holding.
        assertTrue(condition.call());
    }

    @Test
    public void bootInAFreshProcessStartsServiceAndAppsOnce() throws Exception {
        // a fresh process: the device type is only saved, no boot task has run
        FCC_Service.screenState = 0;
        FlyNormalApplication.bootServiceRunning = false;
        Launcher.isBootSequenceDone = true;
        prefs.edit().putString("isFlyAudioDevice", "2").putBoolean("autostart_enabled", true).putBoolean("autostart_gohome", false)
                .putString("autostart_app1", "com.example.navi/com.example.navi.Main")
                .putString("autostart_app2", "com.example.music/com.example.music.Main").apply();
        // The receiver must answer this boot action by starting FCC_Service, which the next line
        // reads as the first started service.
        app.sendBroadcast(new Intent("android.intent.action.QUICKBOOT_POWERON"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FCC_Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        await(() -> Launcher.isBootSequenceDone);
        // A further 500 ms gives a late or repeated autostart time to happen, so the counts below
        // would catch a second start of either app.
        long settled = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > settled);
        // Each autostart app must be started exactly once, and the launcher must be among the
        // started activities.
        assertEquals(1, Collections.frequency(started, "com.example.navi.Main"));
        assertEquals(1, Collections.frequency(started, "com.example.music.Main"));
        assertTrue(started.contains(Launcher.class.getName()));
    }

    @Test
    public void cameraStartAndEndRestoreTheBrightness() {
        // The brightness is 120 before the camera starts; it must be 40, the saved camera value,
        // while the rear view is on and 120 again when it ends.
        prefs.edit().putBoolean("backview_autobrightness_rockchip", true).putInt("backcamera_brightness", 40).apply();
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
        app.sendBroadcast(new Intent("com.microntek.backviewstart"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        app.sendBroadcast(new Intent("com.microntek.backviewend"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(120, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    /** Another app's request, started as Android starts it: through the manifest's exported filter. */
    private void accRequest(String action) {
        // Resolving the action through the package manager checks that the manifest routes it to
        // an exported service; the service is then built under the resolved name and given one
        // start command.
        Intent request = new Intent(action).setPackage(app.getPackageName());
        ServiceInfo service = app.getPackageManager().resolveService(request, 0).serviceInfo;
        assertTrue(service.exported);
        Robolectric.buildService(AccOnOffServiceReceiver.class, request.setClassName(service.packageName, service.name))
                .create().startCommand(0, 1);
    }

    @Test
    public void accOffAndOnFromOtherAppsReachTheService() throws Exception {
        // The launcher is set up first; the ACC off request must start SleepModeProxyNormal and
        // mark it as sleeping.
        Robolectric.buildActivity(Launcher.class).setup();
        accRequest("ru.norrirel.flycontrolcenter.ACTION_ACC_OFF");
        await(() -> started.contains(SleepModeProxyNormal.class.getName()));
        assertTrue(Launcher.isSleeping);
        // ACC off stores its time in acc_off_time; after ACC on, the test waits for
        // current_parking_time and then for the launcher to be awake.
        assertTrue(prefs.getLong("acc_off_time", 0) > 0);

        accRequest("ru.norrirel.flycontrolcenter.ACTION_ACC_ON");
        await(() -> prefs.contains("current_parking_time"));
        assertFalse(Launcher.isSleeping);
    }

    @Test
    public void autostartPageSwitchesTheUsbPowerWakeUpAndListsThePairedDevices() {
        FCC_Service.screenState = 2; // an MTC unit, whose page shows the autostart at boot switch
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // One paired device at a fixed address, so the page's BluetoothDevice list must have that
        // address as its only entry value.
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:55")));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Two taps, the system header and then its autostart entry, open the autostart page in
        // R.id.settings.
        tap(settings, R.id.headers, "header_system");
        tap(settings, R.id.settings, "system_autostart");
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        assertArrayEquals(new CharSequence[]{"00:11:22:33:44:55"}, ((MultiSelectListPreference) page.findPreference("BluetoothDevice")).getEntryValues());

        // With wake-up on USB power turned on, ACTION_POWER_CONNECTED must start the launcher.
        page.findPreference("load_on_usb_power_on_enabled").performClick();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Launcher.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        assertTrue(page.findPreference("autostart_enabled").isShown());
        // One tap on the shown switch must store autostart_enabled as true.
        page.findPreference("autostart_enabled").performClick();
        assertTrue(prefs.getBoolean("autostart_enabled", false));
    }

    /** Taps a preference of the settings' headers or page, as the list does. */
    private static void tap(SettingsActivity settings, int container, String key) {
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(container);
        ((androidx.preference.PreferenceManager.OnPreferenceTreeClickListener) page).onPreferenceTreeClick(page.findPreference(key));
        settings.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void accOnStartsANewTripOnceTheResetPeriodHasPassed() {
        // With an every_day reset and a reset just now, ACC on keeps the distance at 12.
        prefs.edit().putString("reset_trip_data_type", "every_day").putFloat("probeg", 12f)
                .putLong("trip_reset_time", System.currentTimeMillis()).putLong("acc_off_time", System.currentTimeMillis()).commit();
        FCC_Service.onAccOn(app);
        assertEquals(12f, prefs.getFloat("probeg", 0f), 0f);
        // Moving the reset time back two days, 2 × 86400000 ms, makes the next ACC on set the
        // distance to 0.
        prefs.edit().putLong("trip_reset_time", System.currentTimeMillis() - 2 * 86400000L).commit();
        FCC_Service.onAccOn(app);
        assertEquals(0f, prefs.getFloat("probeg", 1f), 0f);
    }

    @Test
    public void volumeServiceLowersAndRestoresTheVolume() throws Exception {
        FCC_Service.screenState = 1;
        prefs.edit().putString("vollong", "1").apply();
        AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        // Music is at 20 of 30; with vollong 1 and a time extra of 1 the service must lower it to
        // 10 and later bring it back to 20, each wait bounded by await's 5 s.
        shadowOf(audio).setStreamMaxVolume(30);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);
        Robolectric.buildService(VolumeService.class, new Intent(app, VolumeService.class).putExtra("time", 1))
                .create().startCommand(0, 1);
        await(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 10);
        await(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 20);
    }
}
