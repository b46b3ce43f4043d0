/*
 * Robolectric tests of the OBD reader. An OBD widget for the engine speed goes on the first home
 * page, the launcher and FCC_Service are started, and "#obd_start" is run twice. The first run,
 * with no adapter set, opens ObdConfigActivity, where the test sets an adapter, an update period
 * and two commands. The second run starts the reader, which sends setup commands and then the
 * chosen ones to Elm327Socket. The test waits for those before reading the widget's text. A second
 * test starts a trip in TripRecordStore and checks that TripListActivity lists it. stop ends the
 * reader and the service after each test.
 */
package com.github.telrilor.obd.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.ListView;
import android.widget.TextView;

import com.android.fcclauncher.Launcher;
import com.github.pires.obd.commands.SpeedCommand;
import com.github.pires.obd.commands.engine.RPMCommand;
import com.github.telrilor.obd.reader.activity.ObdConfigActivity;
import com.github.telrilor.obd.reader.activity.TripListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.util.AppUtils;
import elm327.Elm327Socket;
import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.widgets.ObdWidget;
import start.HomePage;
import start.ShadowHostingAppWidgetManager;
import v2.TripRecordStore;

/**
 * The commands chosen in the OBD settings are saved, and the OBD reader started by the OBD widget's
 * "#obd_start" runs exactly those against the ELM327 stand-in, whose value the widget shows; a
 * recorded trip is listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi", shadows = ShadowHostingAppWidgetManager.class)
public class ObdTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<FCC_Service> service;

    @After
    public void stop() {
        // Called after every test, whether or not it started the reader.
        ObdReader.stop();
        if (service != null) service.destroy();
    }

    @Test
    public void chosenCommandsRunAgainstTheAdapterAndShowOnTheWidget() throws Exception {
        // An OBD widget for the engine speed on the first home page.
        HomePage.place(app, ObdWidget.class, 100, 0, 0);
        // Command names are the keys of the settings' check boxes, which the loops below rely on.
        String rpm = new RPMCommand().getName();
        String speed = new SpeedCommand().getName();
        // The widget's command is stored under 100, the id given to HomePage.place.
        app.getSharedPreferences("widget_pref", 0).edit().putString("widget_obdcommand_name_100", rpm).commit();
        Robolectric.buildActivity(Launcher.class).setup();
        service = Robolectric.buildService(FCC_Service.class).create();
        HomePage.settle();

        // No adapter chosen yet: the widget's action opens the OBD settings, where the adapter and
        // two commands are chosen.
        AppUtils.runAction(app, "#obd_start");
        // With no adapter chosen, the action starts the settings instead of the reader.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ObdConfigActivity.class.getName(), opened.getComponent().getClassName());
        ObdConfigActivity config = Robolectric.buildActivity(ObdConfigActivity.class, opened).setup().get();
        ((ListPreference) config.findPreference("bluetooth_list_preference")).setValue("00:1D:A5:68:98:8B");
        ((EditTextPreference) config.findPreference("obd_update_period_preference")).setText("60");
        PreferenceScreen commands = (PreferenceScreen) config.findPreference("obd_commands_screen");
        for (int i = 0; i < commands.getPreferenceCount(); i++) {
            CheckBoxPreference box = (CheckBoxPreference) commands.getPreference(i);
            // Only RPM and speed stay checked, and every other box is unchecked.
            box.setChecked(box.getKey().equals(rpm) || box.getKey().equals(speed));
        }
        // The boxes show checked until unchecked: what is saved is the unchecked ones.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        for (int i = 0; i < commands.getPreferenceCount(); i++) {
            String key = commands.getPreference(i).getKey();
            // The default of true makes a key never written read as checked. So the two chosen
            // commands pass either way, and an unchecked one passes only if false was written.
            assertEquals(key.equals(rpm) || key.equals(speed), prefs.getBoolean(key, true));
        }

        // The car: 2500 rpm (0x2710 / 4) at 88 km/h. Now "#obd_start" starts the reader.
        Elm327Socket.values.put("01 0C", new int[]{0x27, 0x10});
        Elm327Socket.values.put("01 0D", new int[]{88});
        // Clearing received drops what was recorded before this run.
        Elm327Socket.received.clear();
        AppUtils.runAction(app, "#obd_start");
        // Polls for up to 10 seconds until the speed request, the last chosen command, arrives.
        long until = System.currentTimeMillis() + 10000;
        while (!Elm327Socket.received.contains("01 0D") && System.currentTimeMillis() < until) Thread.sleep(20);
        // The exact list shows four AT commands, then only the two chosen ones, RPM before speed,
        // with no unchecked command sent.
        assertEquals(Arrays.asList("AT Z", "AT E0", "AT L0", "AT SP 0", "01 0C", "01 0D"), Elm327Socket.received);
        HomePage.settle();
        TextView text = Launcher.widgetHostViews.get(100).findViewById(R.id.widget_interactive_text_top);
        // The top text shows the RPM value worked out from the answer above.
        assertEquals("2500", text.getText().toString());
    }

    @Test
    public void aRecordedTripIsListed() {
        TripRecordStore.getInstance(app).startTrip();
        TripListActivity trips = Robolectric.buildActivity(TripListActivity.class).setup().get();
        ListView list = trips.findViewById(R.id.tripList);
        // The single startTrip call must give exactly one listed trip.
        assertEquals(1, list.getAdapter().getCount());
        // The item's text must match the stored trip's text.
        assertEquals(TripRecordStore.getInstance(app).getAll().get(0).toString(), list.getAdapter().getItem(0).toString());
    }
}
