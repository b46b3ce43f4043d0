/*
 * Opens the program's test screens and the notification listener under Robolectric and checks one
 * effect of each. The effect is a started activity, a wallpaper, preference or system property
 * values, broadcasts, toasts or a posted notification. broadcasts() filters the application's
 * recorded broadcasts by action and keeps their order. The later tests check helper classes: reuse
 * of PooledSqlQuery, the orbit and bounce animations, and a command reaching RemoteModules.
 */
package ru.norrirel.flycontrolcenter.experimental;

import app.remote.RemoteModules;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.microntek.CarManager;
import android.os.Environment;
import android.os.Process;
import android.os.SystemProperties;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.widget.Button;

import androidx.sqlite.db.SupportSQLiteProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import animation.AnimationGroup;
import animation.OrbitAnimation;
import db.query.PooledSqlQuery;
import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.intro_new.IntroActivityNew3;
import start.ShadowHostWallpaperManager;
import views.MovableView;

/** The program's own test screens, opened as the system opens them, and a tap on one button of each. */
@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Recorded broadcasts pile up over the whole test, so a caller's get(0) is the earliest
     * broadcast with that action.
     */
    private List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) found.add(intent);
        }
        return found;
    }

    @Test
    public void myTestOpensTheIntroScreen() {
        MyTest screen = Robolectric.buildActivity(MyTest.class).setup().get();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(IntroActivityNew3.class.getName(), started.getComponent().getClassName());
        assertFalse(screen.isFinishing());
    }

    @Test
    @Config(shadows = ShadowHostWallpaperManager.class)
    public void myTest2SetsItsWallpaper() {
        // The static field is reset to 0, so the value read afterwards can only have been set
        // while MyTest2 was built.
        ShadowHostWallpaperManager.wallpaperResource = 0;
        Robolectric.buildActivity(MyTest2.class).setup();
        assertEquals(R.drawable.test_wallpaper, ShadowHostWallpaperManager.wallpaperResource);
    }

    @Test
    public void myTest3ClearsTheWeatherTimeAndItsOkAppliesTheColourTheme() {
        // apply updates the in-memory preferences at once, so the screen sees the key even though
        // the disk write is asynchronous.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("weather_last_update_time", 5L).apply();
        MyTest3 screen = Robolectric.buildActivity(MyTest3.class).setup().get();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("weather_last_update_time"));
        assertTrue(screen.isFinishing());

        // A null view is enough to call the OK handler.
        screen.onOkClicked(null);
        assertEquals("0-0-0", app.getSharedPreferences("colorSet", Context.MODE_PRIVATE).getString("rgb0", null));
        // The property holds the decimal form of the signed int: 0xff000000 is -16777216, so the
        // expected string is "-16777216".
        assertEquals(String.valueOf(0xff000000), SystemProperties.get("persist.fly.colortheme"));
        assertEquals(0xff000000, broadcasts("action.flyaudio.colortheme").get(0).getIntExtra("rgb", 0));
    }

    @Test
    public void myTest3RestoreAnswerOpensTheRestoreScreen() {
        MyTest3 screen = Robolectric.buildActivity(MyTest3.class).setup().get();
        // -1 is the value of DialogInterface.BUTTON_POSITIVE; the listener is called directly with
        // a null dialog.
        screen.restoreListener.onClick(null, -1);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals("ru.norrirel.flycontrolcenter.backup.NewRestoreFromAssetsActivity", started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void myTest3CloseDialogClosesOnAnyAnswer() {
        MyTest3 screen = Robolectric.buildActivity(MyTest3.class).setup().get();
        // -2 is the value of BUTTON_NEGATIVE; even this answer must close the screen.
        screen.finishListener.onClick(null, -2);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void myTest4LabelsItsButtonsAndSendsRadioCommandsToTheUnit() {
        // No FCC_Service runs in this test, so its static audio manager is filled from the
        // application before the screen is built.
        FCC_Service.audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        MyTest4 screen = Robolectric.buildActivity(MyTest4.class).setup().get();
        Button fm = screen.findViewById(R.id.button4);
        assertEquals("4. av_channel=fm", fm.getText().toString());

        fm.performClick();
        // A new CarManager reads back the value the click set, so the parameter is not held per
        // instance.
        assertEquals("fm", new CarManager().getParameters("av_channel"));

        screen.findViewById(R.id.button2).performClick();
        Intent canbus = broadcasts("com.microntek.canbusdisplay").get(0);
        // The next test expects the string "101900000", which is 10190 × 10000, on the unit's
        // radio activity.
        assertEquals(10190, canbus.getIntExtra("fre", 0));
        assertEquals("2. canbus=10190 (pos=1)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myTest4RadioButtonOpensTheUnitsRadioAtItsFrequency() {
        MyTest4 screen = Robolectric.buildActivity(MyTest4.class).setup().get();
        screen.findViewById(R.id.button8).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.microntek.radio.RadioActivity", started.getComponent().getClassName());
        assertEquals("101900000", started.getStringExtra("freq"));
    }

    @Test
    public void myFunctionsTestSendsTheFmCommand() {
        MyFunctionsTest screen = Robolectric.buildActivity(MyFunctionsTest.class).setup().get();
        // The button found by this id is the one labelled "5. Set 99.9 FM".
        Button fm = screen.findViewById(R.id.twokeys_setscreenbrightbutton);
        assertEquals("5. Set 99.9 FM", fm.getText().toString());

        fm.performClick();
        Intent command = broadcasts("com.globalconstant.BROADCAST_SEND_CMD").get(0);
        assertEquals("radio", command.getStringExtra("domain"));
        assertEquals("99.9", command.getStringExtra("channelValue"));
        assertEquals("5. Set 99.9 FM", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myTestFlyAudioHidesTheBarAndItsThreadSendsTheSongInfoTwice() {
        MyTestFlyAudio screen = Robolectric.buildActivity(MyTestFlyAudio.class).setup().get();
        assertEquals("true", SystemProperties.get("sys.status.hidebar_enable"));
        assertTrue(screen.isFinishing());

        // run() is called directly on the test thread, so both broadcasts are recorded before the
        // checks.
        new SendSongInfoThread().run();
        List<Intent> sent = broadcasts("cn.flyaudio.media.action.SONGINFO");
        assertEquals(2, sent.size());
        assertEquals("Привет!", sent.get(0).getStringExtra("title"));
    }

    @Test
    public void clearLogDeletesTheLogFile() throws Exception {
        File log = new File(Environment.getExternalStorageDirectory(), "fcc_log.txt");
        log.getParentFile().mkdirs();
        // createNewFile returns false when the file already exists, so either case is accepted.
        assertTrue(log.createNewFile() || log.exists());

        ClearLog screen = Robolectric.buildActivity(ClearLog.class).setup().get();
        assertFalse(log.exists());
        assertEquals("Лог очищен!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void clearLogThreadSendsTheSongInfo() {
        // Only create() runs, not the full setup, and the thread's run is then called
        // synchronously.
        ClearLog screen = Robolectric.buildActivity(ClearLog.class).create().get();
        screen.sendSongInfoThread.run();
        assertEquals(2, broadcasts("cn.flyaudio.media.action.SONGINFO").size());
    }

    @Test
    public void notificationListenerBindsAndAnswersAPostedNotification() {
        FccNotificationListener listener = Robolectric.buildService(FccNotificationListener.class).create().get();
        // Binding with the listener service's action must return a binder.
        assertNotNull(listener.onBind(new Intent("android.service.notification.NotificationListenerService")));

        Notification posted = new Notification.Builder(app, "x").setContentTitle("hi").build();
        // The notification is posted by hand. In response, the listener is expected to post its
        // own notification with id 12321.
        listener.onNotificationPosted(new StatusBarNotification("com.example", "com.example", 1, null,
                Process.myUid(), 0, 0, posted, Process.myUserHandle(), 0L));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(12321));
    }

    // rules of the helper copies

    @Test
    public void pooledQueryIsReusedForAsManyArgumentsAndBindsInOrder() {
        // Bind indexes start at 1, and bindTo must replay them in index order, as the recorded
        // "1=x", "2=7" show.
        PooledSqlQuery first = PooledSqlQuery.acquire("SELECT * FROM t WHERE a = ? AND b = ?", 2);
        first.bindString(1, "x");
        first.bindLong(2, 7L);
        final List<String> bound = new ArrayList<>();
        first.bindTo(new SupportSQLiteProgram() {
            public void bindNull(int index) { bound.add(index + "=null"); }
            public void bindLong(int index, long value) { bound.add(index + "=" + value); }
            public void bindDouble(int index, double value) { bound.add(index + "=" + value); }
            public void bindString(int index, String value) { bound.add(index + "=" + value); }
            public void bindBlob(int index, byte[] value) { bound.add(index + "=blob"); }
            public void clearBindings() { }
            public void close() { }
        });
        assertEquals(Arrays.asList("1=x", "2=7"), bound);
        // release returns the object to the pool. The next acquire gets the same instance back,
        // reset to the new SQL and argument count.
        first.release();

        PooledSqlQuery again = PooledSqlQuery.acquire("SELECT 1", 1);
        assertSame(first, again);
        assertEquals("SELECT 1", again.getSql());
        assertEquals(1, again.getArgCount());
    }

    @Test
    public void orbitKeepsEachDotWithinItsRadiusOfTheBase() {
        List<MovableView> dots = new ArrayList<>();
        // Each dot starts at y 200, the base that the checks measure from.
        for (int i = 0; i < 3; i++) dots.add(new MovableView(app, 100, 200, 10, 60));
        OrbitAnimation orbit = new OrbitAnimation(dots, 30);
        // An update before start must leave every dot where it is.
        orbit.update();
        for (MovableView dot : dots) assertEquals(200, dot.getPositionY());
        orbit.start();
        orbit.update();
        // After start, each dot stays within 30, the orbit's radius, of y 200.
        for (MovableView dot : dots) assertTrue(Math.abs(dot.getPositionY() - 200) <= 30);
        // The three dots must not all share one y, so the orbit spreads them.
        assertFalse(dots.get(0).getPositionY() == dots.get(1).getPositionY() && dots.get(1).getPositionY() == dots.get(2).getPositionY());
    }

    @Test
    public void aWeakBounceLeavesALargerDotAlone() {
        MovableView dot = new MovableView(app, 0, 0, 10, 100);
        dot.setCurrentSize(50);
        AnimationGroup group = new AnimationGroup(Arrays.asList(dot));
        // A bounce of strength 1 must not change a dot already grown to size 50.
        group.bounceAll(1f);
        group.update();
        assertEquals(50, dot.getCurrentSize());
    }

    @Test
    public void myRadioTestSendsItsCommandToTheCarService() {
        MyRadioTest screen = Robolectric.buildActivity(MyRadioTest.class).setup().get();
        screen.onClickButton2(null);
        RemoteModules.Module module = (RemoteModules.Module) RemoteModules.getModule(0);
        // The module records every command it gets; the last one must be {0, 1}.
        assertArrayEquals(new int[]{0, 1}, module.commands.get(module.commands.size() - 1));
    }
}
