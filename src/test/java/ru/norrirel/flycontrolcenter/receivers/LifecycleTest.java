package ru.norrirel.flycontrolcenter.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.android.fcclauncher.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.VolumeService;
import ru.norrirel.flycontrolcenter.flyapps.SleepModeProxyNormal;

/** The head unit's life cycle: each handler on the broadcast or start the system would send. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class LifecycleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final List<String> started = new ArrayList<>();

    @Before
    public void reset() {
        FCC_Service.fccServiceIsRunning = false;
        Launcher.isSleeping = false;
    }

    /** Waits up to 5 s for the condition, running the main looper and noting the started activities. */
    private void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) started.add(intent.getComponent().getClassName());
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    @Test
    public void bootWithAutostartStartsServiceAndApps() throws Exception {
        FCC_Service.screenState = 2;
        prefs.edit().putBoolean("autostart_enabled", true).putBoolean("autostart_gohome", false)
                .putString("autostart_app1", "com.example.navi/com.example.navi.Main").apply();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FCC_Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        await(() -> started.contains("com.example.navi.Main"));
        assertTrue(started.contains(Launcher.class.getName()));
    }

    @Test
    public void cameraStartAndEndRestoreTheBrightness() {
        prefs.edit().putBoolean("backview_autobrightness_rockchip", true).putInt("backcamera_brightness", 40).apply();
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
        app.sendBroadcast(new Intent("com.microntek.backviewstart"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        app.sendBroadcast(new Intent("com.microntek.backviewend"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(120, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    @Test
    public void accOffGoesToSleepMode() throws Exception {
        Robolectric.buildActivity(Launcher.class).setup();
        Robolectric.buildService(AccOnOffServiceReceiver.class, new Intent("ru.norrirel.flycontrolcenter.ACTION_ACC_OFF"))
                .create().startCommand(0, 1);
        await(() -> started.contains(SleepModeProxyNormal.class.getName()));
        assertTrue(Launcher.isSleeping);
        assertTrue(prefs.getLong("acc_off_time", 0) > 0);
    }

    @Test
    public void accOnStartsANewTripOnceTheResetPeriodHasPassed() {
        prefs.edit().putString("reset_trip_data_type", "every_day").putFloat("probeg", 12f)
                .putLong("trip_reset_time", System.currentTimeMillis()).putLong("acc_off_time", System.currentTimeMillis()).commit();
        FCC_Service.onAccOn(app);
        assertEquals(12f, prefs.getFloat("probeg", 0f), 0f);
        prefs.edit().putLong("trip_reset_time", System.currentTimeMillis() - 2 * 86400000L).commit();
        FCC_Service.onAccOn(app);
        assertEquals(0f, prefs.getFloat("probeg", 1f), 0f);
    }

    @Test
    public void volumeServiceLowersAndRestoresTheVolume() throws Exception {
        FCC_Service.screenState = 1;
        prefs.edit().putString("vollong", "1").apply();
        AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        shadowOf(audio).setStreamMaxVolume(30);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);
        Robolectric.buildService(VolumeService.class, new Intent(app, VolumeService.class).putExtra("time", 1))
                .create().startCommand(0, 1);
        await(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 10);
        await(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 20);
    }
}
