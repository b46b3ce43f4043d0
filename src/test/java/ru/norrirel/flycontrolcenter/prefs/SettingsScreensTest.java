/*
 * Robolectric tests that drive the settings screens through their widgets, broadcasts and activity
 * results, then check what ends up in the default SharedPreferences, in CarManager parameters and
 * in static fields of FCC_Service and Launcher. The tests share no fields beyond the application,
 * its preferences and an optional FCC_Service controller. Tests that need the service build it
 * before opening a screen, and stopService destroys it afterwards. Static state such as
 * FCC_Service.screenState is set directly by the tests, so a test that changes it may affect later
 * ones unless it puts the old value back.
 */
package ru.norrirel.flycontrolcenter.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.microntek.CarManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import app.util.AppUtils;
import com.android.fcclauncher.BitmapUtils;
import com.android.fcclauncher.Launcher;
import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.SettingsActivity;
import ru.norrirel.flycontrolcenter.widgets.Icons;

/**
 * The settings' own screens, used as a user uses them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class SettingsScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Built only by tests whose screens need a running FCC_Service, so it stays null in the
     * others.
     */
    private ServiceController<FCC_Service> service;

    /**
     * Robolectric's setup() takes the activity through create, start, resume and visible, so the
     * returned screen already has its views and listeners in place.
     */
    private static <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * ButtonDetectionMTCNew takes the wheel slot as an int extra, while ButtonDetectionMTC takes a
     * preference key string.
     */
    private Intent wheelButton(int button) {
        return new Intent(app, ButtonDetectionMTCNew.class).putExtra("button", button);
    }

    /** The unit reports the resistance of the wheel key pressed while learning. */
    private static void learnResistance(int value) {
        // Only "type" equal to "key" and an int "value" are set, and they are reported under
        // "SwStudyKey".
        Bundle learned = new Bundle();
        learned.putString("type", "key");
        learned.putInt("value", value);
        CarManager.report("SwStudyKey", learned);
        // Idling the main looper runs whatever the report posted, before the caller reads the key
        // table.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stopService() {
        // Null-checked because most tests never build the service.
        if (service != null) service.destroy();
    }

    @Test
    public void learnedWheelButtonIsReadBackUnderItsKey() {
        // Setting the slot to "mtc_custom_button" first makes the screen learn a raw key code, so
        // key code 42 from the broadcast is expected back as the string "42" under the "_custom"
        // key and in FCC_Service.button1KeyCode.
        prefs.edit().putString("rockchip_wheel_button1", "mtc_custom_button").commit();
        open(ButtonDetectionMTCNew.class, wheelButton(1));

        app.sendBroadcast(new Intent("com.microntek.irkeyDown").putExtra("keyCode", 42));
        ShadowLooper.idleMainLooper();

        assertEquals("42", prefs.getString("rockchip_wheel_button1_custom", null));
        assertEquals(42, FCC_Service.button1KeyCode);
    }

    @Test
    public void headlightsTurnedOnWhileAKeyIsLearnedAreNotTakenForIt() {
        // This screen is given the slot as the preference key "rockchip_wheel_button1".
        ButtonDetectionMTC screen = open(ButtonDetectionMTC.class,
                new Intent(app, ButtonDetectionMTC.class).putExtra("button", "rockchip_wheel_button1"));
        // A headlight event arrives while learning. The screen must stay open, because closing it
        // would mean the event was taken as the learned key.
        app.sendBroadcast(new Intent("com.microntek.report.event").putExtra("type", "headlight").putExtra("value", true));
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void learningAResistanceRewritesTheKeyTable() {
        service = Robolectric.buildService(FCC_Service.class).create();
        // Button 2's codes are bound to another resistance: that slot goes, the new one comes first.
        new CarManager().setParameters("cfg_swkey=50,720,721");
        // The table holds triples of resistance and two key codes. Here slot 0 holds resistance 50
        // with codes 720 and 721, which the comment above says belong to button 2.
        open(ButtonDetectionMTCNew.class, wheelButton(2));
        // Checks that opening the screen has already filled its static table for index 1, before
        // anything is learned.
        assertEquals(2048, ButtonDetectionMTCNew.resistanceKeyTable[1][1]);

        learnResistance(100);

        // After learning 100, the old triple for 50 is dropped and "100,720,721" comes first,
        // followed by empty triples. The table keeps 72 fields, which is 24 triples.
        String table = new CarManager().getParameters("cfg_swkey=");
        assertTrue(table, table.startsWith("100,720,721,0,0,0,"));
        assertEquals(72, table.split(",").length);
        // The learned resistance is also kept under "remapped_buton2", a key that is used exactly
        // as the screen spells it.
        assertEquals("100", prefs.getString("remapped_buton2", null));
    }

    @Test
    public void relearningAResistanceAfterAnEmptySlotKeepsOneBinding() {
        service = Robolectric.buildService(FCC_Service.class).create();
        // Slot 0 is empty and slot 1 already binds resistance 100 to codes 710 and 711.
        new CarManager().setParameters("cfg_swkey=0,0,0,100,710,711");
        open(ButtonDetectionMTCNew.class, wheelButton(1));

        // Learning 100 again must leave slot 1 in place and must not add a second triple for 100
        // in the empty slot 0.
        learnResistance(100);

        String table = new CarManager().getParameters("cfg_swkey=");
        assertTrue(table, table.startsWith("0,0,0,100,710,711,0,0,0,"));
    }

    @Test
    public void brightnessScheduleIsSavedAndReset() {
        // screenState is set before the screen opens and is not put back afterwards.
        FCC_Service.screenState = 2;
        BrightnessSunsetSettings screen = open(BrightnessSunsetSettings.class,
                new Intent(app, BrightnessSunsetSettings.class));
        SeekBar day = screen.findViewById(R.id.seekBar_brightness_day);
        day.setProgress(120);
        // setProgress alone saves nothing. The stop-tracking callback, which a real drag would
        // fire, is called by hand because that is where the value is written.
        shadowOf(day).getOnSeekBarChangeListener().onStopTrackingTouch(day);
        assertEquals(120, prefs.getInt("brightnessDay", -1));

        // Reset writes 255 for day and 85 for night, and also moves the night bar to 85.
        screen.onResetClicked(day);
        assertEquals(255, prefs.getInt("brightnessDay", -1));
        assertEquals(85, prefs.getInt("brightnessNight", -1));
        assertEquals(85, ((SeekBar) screen.findViewById(R.id.seekBar_brightness_night)).getProgress());
    }

    @Test
    public void brightnessResetOnAPercentUnitStaysOnItsScale() {
        // The old state is restored before the assertion, so a failing check still leaves
        // screenState as it was.
        int state = FCC_Service.screenState;
        FCC_Service.screenState = 6;
        open(BrightnessSunsetSettings.class, new Intent(app, BrightnessSunsetSettings.class)).onResetClicked(null);
        FCC_Service.screenState = state;
        // With screenState 6 the reset day value is 100 rather than the 255 seen under state 2.
        assertEquals(100, prefs.getInt("brightnessDay", -1));
    }

    @Test
    public void automaticBrightnessSetsTheScheduledLevelAtEachTimeTick() {
        // Stored levels are 120 for the sunrise+15 slot and 30 for night. No other slot is given a
        // level.
        prefs.edit().putString("isFlyAudioDevice", "2").putInt("brightnessSunrisePlus15", 120).putInt("brightnessNight", 30).commit();
        service = Robolectric.buildService(FCC_Service.class).create();
        Robolectric.buildActivity(SettingsActivity.class).setup();
        // The automatic flag is committed only after the service and the settings activity are up.
        prefs.edit().putBoolean("auto_brightness_rockchip", true).commit();

        long now = System.currentTimeMillis();
        // 20 minutes after sunrise, then 2 hours before it
        long[][] sun = {{now - 1200000, now + 28800000}, {now + 7200000, now + 36000000}};
        String[] levels = {"120", "30"};
        for (int i = 0; i < 2; i++) {
            prefs.edit().putLong("weather_sunrise", sun[i][0]).putLong("weather_sunset", sun[i][1]).commit();
            // Each time tick must push the level of the current slot into cfg_backlight: 120 in
            // the first pass and 30 in the second.
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            ShadowLooper.idleMainLooper();
            assertEquals(levels[i], new CarManager().getParameters("cfg_backlight="));
        }
    }

    @Test
    public void anUnstoredNightSlotTakesTheLevelItsScreenShowsAtANightTick() {
        // Unlike the test above, no brightnessNight is stored, so the night slot has no saved
        // level.
        prefs.edit().putString("isFlyAudioDevice", "2").commit();
        service = Robolectric.buildService(FCC_Service.class).create();
        Robolectric.buildActivity(SettingsActivity.class).setup();
        prefs.edit().putBoolean("auto_brightness_rockchip", true).commit();
        long now = System.currentTimeMillis();
        // 2 hours before sunrise
        prefs.edit().putLong("weather_sunrise", now + 7200000).putLong("weather_sunset", now + 36000000).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        // "10" is expected at the night tick: per the test name, the level the night slot's screen
        // shows when nothing is stored.
        assertEquals("10", new CarManager().getParameters("cfg_backlight="));
    }

    @Test
    public void servicePinTurnsServiceModeOnAndOnlyThatPinTurnsItOff() {
        prefs.edit().putString("pin_code_service_mode", "54321").commit();
        PinActivitySet set = open(PinActivitySet.class, new Intent(app, PinActivitySet.class));
        ((EditText) set.findViewById(R.id.pininput)).setText("54321");
        assertTrue(prefs.getBoolean("service_mode_on", false));
        assertTrue(Launcher.serviceModeOn);
        // PinActivitySet then starts PinActivity, which the test opens with that same intent.
        Intent next = shadowOf(set).getNextStartedActivity();
        assertEquals(PinActivity.class.getName(), next.getComponent().getClassName());

        PinActivity pin = open(PinActivity.class, next);
        EditText input = pin.findViewById(R.id.pininput);
        // A wrong PIN leaves service mode on and the screen open. Only "54321" turns it off,
        // clears the preference and finishes the screen.
        input.setText("12321");
        assertTrue(Launcher.serviceModeOn);
        assertFalse(pin.isFinishing());
        input.setText("54321");
        assertFalse(Launcher.serviceModeOn);
        assertFalse(prefs.getBoolean("service_mode_on", true));
        assertTrue(pin.isFinishing());
    }

    @Test
    public void panelButtonTakesTheChosenActionAndAnIcon() {
        RightTopPanelSettings screen = open(RightTopPanelSettings.class, new Intent(app, RightTopPanelSettings.class));
        Spinner first = screen.findViewById(R.id.spinner1);
        // The row is found by its label text. If no row matches, position stays -1.
        int position = -1;
        for (int i = 0; i < first.getCount(); i++) {
            if (first.getItemAtPosition(i).toString().equals(app.getString(R.string.action_fcc_settings))) position = i;
        }
        // The listener is called directly rather than through setSelection, so the choice is
        // handled without waiting on the looper.
        first.getOnItemSelectedListener().onItemSelected(first, null, position, position);

        assertEquals("#fcc_settings", prefs.getString("right_panel_app_on_click_action_button1", null));
        // Choosing an action also stores an icon under "right_panel_icon1".
        assertNotNull(AppUtils.loadBitmap(app, "right_panel_icon1"));
    }

    @Test
    public void rightPanelShowsTheButtonSetInItsSettingsAndRunsItsAction() {
        // The launcher is built first so that its right panel exists before the settings are
        // changed.
        ActivityController<Launcher> home = Robolectric.buildActivity(Launcher.class).setup();
        RightBottomPanelSettings screen = open(RightBottomPanelSettings.class, new Intent(app, RightBottomPanelSettings.class));
        Spinner fourth = screen.findViewById(R.id.spinner4);
        for (int i = 0; i < fourth.getCount(); i++) {
            if (fourth.getItemAtPosition(i).toString().equals(app.getString(R.string.action_fcc_settings))) fourth.setSelection(i);
        }
        // setSelection posts the spinner's selection callback, and idling the looper delivers it.
        ShadowLooper.idleMainLooper();
        Bitmap picture = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        Uri uri = Uri.parse("content://pictures/4");
        // A 12x12 red bitmap is served as the content at this URI, and read access is granted so
        // the screen may load it.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(BitmapUtils.toBytes(picture)));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.icon4Button).performClick();
        // The icon button starts a picker for a result, and the test answers it with RESULT_OK and
        // the picture's URI.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        screen.findViewById(R.id.done).performClick();

        // Pausing and resuming the launcher lets it show the saved panel. Child 3 is the fourth
        // button, pixel (5, 5) must be red, and a click must open SettingsActivity.
        home.pause().resume();
        ImageView button = (ImageView) ((ViewGroup) Launcher.instance2.get().findViewById(R.id.right_panel)).getChildAt(3);
        assertTrue(button.isShown());
        assertEquals(Color.RED, ((BitmapDrawable) button.getDrawable()).getBitmap().getPixel(5, 5));
        button.performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void panelButtonTakesBackTheActionItWasOpenedWith() {
        RightBottomPanelSettings screen = open(RightBottomPanelSettings.class, new Intent(app, RightBottomPanelSettings.class));
        Spinner fourth = screen.findViewById(R.id.spinner4);
        // The position the screen opened on is remembered, the spinner is moved to another row and
        // back, and the looper is idled after each move.
        int minimap = fourth.getSelectedItemPosition();
        fourth.setSelection(minimap == 0 ? 1 : 0);
        ShadowLooper.idleMainLooper();
        fourth.setSelection(minimap);
        ShadowLooper.idleMainLooper();
        // The stored action after returning is "#toggle_minimap", the action the screen was opened
        // with.
        assertEquals("#toggle_minimap", prefs.getString("right_panel_app_on_click_action_button4", null));
    }

    @Test
    public void pickedSkinIsSetUpOnTheHomeScreen() {
        Launcher home = Robolectric.buildActivity(Launcher.class).setup().get();
        SkinsSelector screen = open(SkinsSelector.class, new Intent(app, SkinsSelector.class));
        GridView grid = screen.findViewById(R.id.gridview);
        // If "genesis" is not in Icons.skinNames the index is -1.
        int genesis = Arrays.asList(Icons.skinNames).indexOf("genesis");
        grid.performItemClick(null, genesis, genesis);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(screen.isFinishing());
        // The suffix of the skin key is not fixed here, so all preferences are searched for a
        // "skin_name_for_screen_" key holding "genesis".
        assertTrue(prefs.getAll().entrySet().stream().anyMatch(e ->
                e.getKey().startsWith("skin_name_for_screen_") && "genesis".equals(e.getValue())));
        // The launcher reference must still point at the home screen built at the start of this
        // test.
        assertEquals(home, Launcher.launcherReference.get());
    }

    @Test
    public void eachScreenEntryOfTheSettingsOpensADeclaredScreen() throws Exception {
        // Eight preference XML pages are scanned.
        int[] pages = {R.xml.new_wheel_preferences, R.xml.display_general, R.xml.display_advanced,
                R.xml.display_advanced_left_panel, R.xml.display_notifications, R.xml.system_gestures,
                R.xml.system_advanced, R.xml.sound_gvoice};
        int entries = 0;
        for (int page : pages) {
            XmlResourceParser xml = app.getResources().getXml(page);
            for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                // Only <intent> start tags count, and each must name an android:targetClass that
                // the package manager resolves to a declared activity.
                if (event != XmlPullParser.START_TAG || !"intent".equals(xml.getName())) continue;
                String screen = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "targetClass");
                // The class name is the failure message. resolveActivity gives null for a class
                // that has no activity entry.
                assertNotNull(screen, app.getPackageManager().resolveActivity(new Intent().setClassName(app, screen), 0));
                entries++;
            }
        }
        // Eighteen intents across the eight pages, so the count must change whenever a screen
        // entry is added or removed.
        assertEquals(18, entries);
    }
}
