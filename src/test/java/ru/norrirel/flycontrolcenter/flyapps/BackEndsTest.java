/*
 * Runs the flyapps shortcut activities and the MCU proxies and checks what reaches the unit side.
 * That is a started activity, a command recorded in ConnectUtil.sent, a frequency read back, or a
 * value written into TWUtil. FCC_Service.screenState is static, so its value is saved when the
 * test instance is built and put back after each test.
 */
package ru.norrirel.flycontrolcenter.flyapps;

import app.util.AwUtils;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.zhonghong.mcuservice.FmSenderProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import connect.ConnectUtil;
import ru.norrirel.flycontrolcenter.FCC_Service;

/** The unit back-ends of the flyapps shortcuts and the MCU proxies, through their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BackEndsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final int screenState = FCC_Service.screenState;

    @After
    public void restore() {
        FCC_Service.screenState = screenState;
    }

    @Test
    public void dvdShortcutOpensTheMtcDvdScreen() {
        // screenState is 2 here, the value under which the DVD shortcut is expected to start the
        // DVD activity.
        FCC_Service.screenState = 2;
        Robolectric.buildActivity(DVD.class).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.microntek.dvd.DVDActivity", started.getComponent().getClassName());
    }

    @Test
    public void flySettingsSendsItsCommandToTheFlyAudioUnit() {
        FCC_Service.screenState = 1;
        // sent is static; clearing it ensures that 120 comes from this activity's run.
        ConnectUtil.sent.clear();
        Robolectric.buildActivity(FlySettings.class).setup();
        assertTrue(ConnectUtil.sent.contains(120));
    }

    @Test
    public void fmSenderFrequencyMakesTheRoundTripThroughTheMcu() {
        FmSenderProxy proxy = new FmSenderProxy();
        // setFreq must report success, and reading the info back must return the same 8850.
        assertTrue(proxy.setFreq(8850));
        assertEquals(8850, proxy.getFmSenderInfo().getFreq());
    }

    @Test
    public void allWinnerRadioOpensWithTheServiceAndSeeksThroughTheMcu() throws Exception {
        // The device type "3" is stored before the service is created. awRadio is static, so
        // clearing it keeps an object from an earlier test out of this one.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("isFlyAudioDevice", "3").commit();
        FCC_Service.awRadio = null;
        org.robolectric.android.controller.ServiceController<FCC_Service> service = Robolectric.buildService(FCC_Service.class).create();
        AwUtils.fmSearchNext(app);
        // TWUtil's private written map is read by reflection. Under key 0x0201 it must hold {0x02,
        // 1} after the seek.
        java.lang.reflect.Field written = android.tw.john.TWUtil.class.getDeclaredField("written");
        written.setAccessible(true);
        assertArrayEquals(new int[]{0x02, 1}, ((java.util.Map<Integer, int[]>) written.get(twutil.TwUtilHelper.getInstance())).get(0x0201));
        service.destroy();
    }
}
