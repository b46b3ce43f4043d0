/*
 * Tests SettingsActivity's headers, pages and the side effects of preference changes on
 * FCC_Service statics, system settings and component states. open builds a fully set-up activity,
 * page reads the fragment in the settings container, and tap drives a preference click the way the
 * list does and then flushes fragment transactions and the main looper. Some tests write
 * preferences directly to check listeners that react to stored values, while others click
 * preferences to check the UI path and its dialogs.
 */
package ru.norrirel.flycontrolcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager.OnPreferenceTreeClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.util.AppUtils;
import ru.norrirel.flycontrolcenter.prefs.general.AboutGeneral;
import ru.norrirel.flycontrolcenter.prefs.general.ConnectivityGeneral;
import ru.norrirel.flycontrolcenter.prefs.general.DisplayGeneral;
import ru.norrirel.flycontrolcenter.prefs.general.DisplayNotifications;
import ru.norrirel.flycontrolcenter.prefs.general.SoundGeneral;
import ru.norrirel.flycontrolcenter.prefs.general.SystemGeneral;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static Fragment page(SettingsActivity settings) {
        // Returns whatever fragment the last header or preference tap placed in the settings
        // container.
        return settings.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    /** Taps a preference of a page, as the list does. */
    private static void tap(SettingsActivity settings, PreferenceFragmentCompat page, String key) {
        // Calls onPreferenceTreeClick on the fragment itself, which is where a preference's
        // fragment navigation is handled. The pending transactions and queued messages are then
        // run, so page() sees the newly shown page.
        Preference preference = page.findPreference(key);
        ((OnPreferenceTreeClickListener) page).onPreferenceTreeClick(preference);
        settings.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void homeActionOpensSettingsAndEachHeaderOpensItsPage() {
        // The home-screen action "#fcc_settings" is expected to start SettingsActivity.
        AppUtils.runAction(app, "#fcc_settings");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

        SettingsActivity settings = open();
        PreferenceFragmentCompat headers = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(R.id.headers);
        // The two arrays run in parallel: tapping keys[i] must show a page of class pages[i].
        String[] keys = {"header_connections", "header_display", "header_sound", "header_system", "header_about"};
        Class<?>[] pages = {ConnectivityGeneral.class, DisplayGeneral.class, SoundGeneral.class, SystemGeneral.class, AboutGeneral.class};
        for (int i = 0; i < keys.length; i++) {
            tap(settings, headers, keys[i]);
            assertEquals(pages[i], page(settings).getClass());
        }
    }

    @Test
    public void changesReachTheirEffectsAfterThePageWasLeft() {
        // Pausing and resuming first leaves the activity as it is after a page was left and
        // returned to, which the test name says is when changes must still take effect.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().pause().resume().get();
        FCC_Service.obdActive = false;
        // Setting rows to "5" is expected to set mainScreenRows to 5 and to switch obdActive back
        // on, which was cleared just before.
        prefs.edit().putString("custom_main_screen_rows", "5").commit();
        assertEquals(5, FCC_Service.mainScreenRows);
        assertTrue(FCC_Service.obdActive);

        FCC_Service.btInterfaceInitDone = true;
        // Changing the interface clears btInterfaceInitDone and sends the REINIT_BT_INTERFACE
        // broadcast.
        prefs.edit().putString("mtc_bt_interface", "5").commit();
        assertFalse(FCC_Service.btInterfaceInitDone);
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> "ru.norrirel.flycontrolcenter.REINIT_BT_INTERFACE".equals(intent.getAction())));

        // A direct preference write, with no click, must still disable the FccAlias component.
        prefs.edit().putBoolean("launcher_split_screen_mode", true).commit();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app.getPackageName(), "com.android.fcclauncher.FccAlias")));
        settings.finish();
    }

    @Test
    public void tapsOnValueEntriesChangeTheValueAndItsEffectHappens() {
        FCC_Service.screenState = 2;
        SettingsActivity settings = open();
        tap(settings, (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.headers), "header_system");
        PreferenceFragmentCompat system = (PreferenceFragmentCompat) page(settings);
        // Clicking the switch turns its stored value from the default false to true and, through
        // the same path, disables FccAlias.
        system.findPreference("launcher_split_screen_mode").performClick();
        assertTrue(prefs.getBoolean("launcher_split_screen_mode", false));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app.getPackageName(), "com.android.fcclauncher.FccAlias")));

        tap(settings, system, "system_advanced");
        ((PreferenceFragmentCompat) page(settings)).findPreference("mtc_type").performClick();
        settings.getSupportFragmentManager().executePendingTransactions();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("1", prefs.getString("mtc_type", null));
        assertEquals("27", prefs.getString("mtc_code2_vol_inc", null));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void rearViewRulerSwitchedOffClearsTheSystemSetting() throws Exception {
        FCC_Service.screenState = 2;
        open();
        // Each write of the preference is mirrored at once into the system setting
        // "RearViewRulerEN": true gives 1 and false gives 0.
        prefs.edit().putBoolean("rear_view_ruler", true).commit();
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "RearViewRulerEN"));
        prefs.edit().putBoolean("rear_view_ruler", false).commit();
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "RearViewRulerEN"));
    }

    @Test
    public void premiumEntriesStayLocked() {
        SettingsActivity settings = open();
        PreferenceFragmentCompat headers = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(R.id.headers);
        tap(settings, headers, "header_display");
        // Display opens first, and its "display_notification" entry then leads to the
        // DisplayNotifications page.
        tap(settings, (PreferenceFragmentCompat) page(settings), "display_notification");
        PreferenceFragmentCompat notifications = (PreferenceFragmentCompat) page(settings);
        assertEquals(DisplayNotifications.class, notifications.getClass());
        Preference large = notifications.findPreference("notification_large");
        // The premium entry stays disabled, and its title ends with "[PREMIUM]".
        assertFalse(large.isEnabled());
        assertTrue(large.getTitle().toString().endsWith("[PREMIUM]"));
    }
}
