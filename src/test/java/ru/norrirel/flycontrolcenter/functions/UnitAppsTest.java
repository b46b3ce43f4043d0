/*
 * Robolectric tests that drive the app's per-unit code paths and check what leaves it: started
 * activities, broadcasts, binder transactions, fake-MCU values, audio volumes and preferences.
 * Most cases choose a unit by writing the isFlyAudioDevice preference or by setting the static
 * FCC_Service.screenState. They then build an activity, service or receiver and idle the main
 * looper, so posted work has run before the asserts. Static state that would cross tests is reset
 * around each case: the recorded ConnectUtil calls, the BtServiceController singleton and
 * screenState.
 */
package ru.norrirel.flycontrolcenter.functions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.accessibility.AccessibilityEvent;

import com.android.fcclauncher.Launcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

import app.fcc2.TeyesUtils;
import app.remote.RemoteModules;
import connect.ConnectUtil;
import lanvino.CarStateManager;
import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.assistant_volume.FccAccessibilityService;
import ru.norrirel.flycontrolcenter.flyapps.BTCall;
import ru.norrirel.flycontrolcenter.flyapps.Climate;
import ru.norrirel.flycontrolcenter.flyapps.Radio;
import ru.norrirel.flycontrolcenter.receivers.BtServiceController;

/** Per unit: tel: links dialled, the climate shortcut, the unit screens of AllWinner and Teyes, Teyes car data, the accessibility service's declaration and the Assistant's volume, the OSD hide. */
@RunWith(RobolectricTestRunner.class)
public class UnitAppsTest {

    /**
     * The number every dialling case expects in canonical form, a leading + and digits only,
     * however the tel: link spelled it.
     */
    private static final String NUMBER = "+79123456789";

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Read when JUnit creates the instance, which it does for each test, so it holds the value
     * from before that test's changes; restore() writes it back.
     */
    private final int screenState = FCC_Service.screenState;

    /**
     * Clears the calls ConnectUtil recorded and nulls BtServiceController's private static
     * instance through reflection, so each test starts without the controller an earlier test left
     * behind.
     */
    @Before
    public void reset() throws Exception {
        ConnectUtil.calls.clear();
        java.lang.reflect.Field instance = BtServiceController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Several cases assign screenState directly; without this the value would leak into later
     * tests of the same run.
     */
    @After
    public void restore() {
        FCC_Service.screenState = screenState;
    }

    /** One volume-widget step on an ATOTO unit at the given volume; gives the volume it then sends. */
    private int atotoVolumeAfterStep(int volume, int direction) {
        // The device type is stored as a string; "4" is the unit type this helper steps.
        prefs.edit().putString("isFlyAudioDevice", "4").commit();
        org.robolectric.android.controller.ServiceController<FCC_Service> service = Robolectric.buildService(FCC_Service.class).create();
        // Seeds the fake MCU with the starting SYS_VOL as JSON on channel 2 before the step, so
        // the step starts from that volume.
        android.zhonghong.mcuservice.McuManagerService.getInstance().sendJson(2, ("{\"SYS_VOL\":" + volume + "}").getBytes());
        FCC_Service.runInBackground(app, direction, true, true, false);
        // Lets the work started by runInBackground finish before the service is destroyed and the
        // result is read.
        start.HomePage.settle();
        service.destroy();
        // Reads SYS_VOL back from the fake MCU, 0 if absent; for example 10 with ADJUST_RAISE
        // gives 11, and 0 with ADJUST_LOWER stays 0.
        return android.zhonghong.mcuservice.McuManagerService.getInstance().getJsonInt(2, 1, "SYS_VOL", 0);
    }

    /** Opens a tel: link with the redirect activity on a unit of the given device type. */
    private Intent dial(int deviceType, String uri) {
        prefs.edit().putString("isFlyAudioDevice", String.valueOf(deviceType)).commit();
        // setup() takes the redirect activity through create, start and resume with the tel: link
        // as its intent.
        Robolectric.buildActivity(CallRedirectToBTActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup();
        // Runs work the activity posted to the main looper, so a start or broadcast made from a
        // posted task is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns and consumes the next recorded start; null when the unit answers with a
        // broadcast or the call is refused.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Checks that the call went to the given explicit component as ACTION_CALL, with the number
     * normalized to tel: followed by NUMBER.
     */
    private void assertCallTo(Intent started, String pkg, String cls) {
        assertEquals(new ComponentName(pkg, cls), started.getComponent());
        assertEquals(Intent.ACTION_CALL, started.getAction());
        assertEquals("tel:" + NUMBER, started.getDataString());
    }

    @Test
    public void flyAudioDialsTheDecodedNumberThroughTheUnit() {
        // The link percent-encodes the + and the spaces and adds brackets and dashes; the test
        // expects exactly NUMBER to be recorded and the calls counter to go from its default 0 to
        // 1.
        dial(1, "tel:%2B7%20(912)%20345-67-89");
        assertEquals(List.of(NUMBER), ConnectUtil.calls);
        assertEquals(1, prefs.getInt(CallRedirectToBTActivity.callsCountKey, 0));
    }

    /**
     * Stands in for the MTC Bluetooth service with a local Binder that records each transaction
     * code and, for code 54, the dialled number read as the parcel's first string.
     */
    @Test
    public void rockchipDialsThroughTheMtcBluetoothService() {
        List<Integer> transactions = new ArrayList<>();
        List<String> dialled = new ArrayList<>();
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Parcel.enforceInterface throws when the caller wrote a different interface
                // token, so a call made under another descriptor fails instead of being recorded.
                data.enforceInterface("android.microntek.mtcser.BTServiceInf");
                transactions.add(code);
                if (code == 54) dialled.add(data.readString());
                reply.writeNoException();
                // Every transaction is answered with no exception followed by the byte 1.
                reply.writeByte((byte) 1);
                return true;
            }
        };
        // Registers the binder so that bindService to this component connects to it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("android.microntek.mtcser", "android.microntek.mtcser.BTSerialService"), service);
        // The first link binds the service; until it has connected, the call cannot go out.
        dial(2, "tel:+7 912 345-67-89");
        assertTrue(dialled.isEmpty());
        assertTrue(transactions.contains(1)); // init, once connected
        dial(2, "tel:+7 912 345-67-89");
        assertEquals(List.of(NUMBER), dialled);
    }

    /**
     * Counts bound connections before and after the REINIT_BT_INTERFACE broadcast; the count must
     * grow, whatever number FCC_Service already bound on create.
     */
    @Test
    public void changedBluetoothInterfaceBindsTheServiceAgain() {
        prefs.edit().putString("isFlyAudioDevice", "2").commit();
        org.robolectric.android.controller.ServiceController<FCC_Service> service = Robolectric.buildService(FCC_Service.class).create();
        int bound = shadowOf(app).getBoundServiceConnections().size();
        app.sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.REINIT_BT_INTERFACE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getBoundServiceConnections().size() > bound);
        service.destroy();
    }

    /**
     * Types 3, 4, 5 and 7 start each unit's own Bluetooth activity; type 6 instead broadcasts
     * xy.bluetoothcall.out with the number as an extra, so the last broadcast is inspected.
     */
    @Test
    public void eachOtherUnitDialsThroughItsBluetoothApp() {
        assertCallTo(dial(3, "tel:" + NUMBER), "com.tw.bt", "com.tw.bt.ATBluetoothActivity");
        assertCallTo(dial(4, "tel:" + NUMBER), "com.zhonghong.zhbt", "com.zhonghong.zhbt.BTOutSideRequestActivity");
        assertCallTo(dial(5, "tel:" + NUMBER), "com.my.bt", "com.my.bt.ATBluetoothActivity");
        assertCallTo(dial(7, "tel:" + NUMBER), "com.syu.bt", "com.syu.bt.PhoneActivity");

        dial(6, "tel:" + NUMBER);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent mtk = broadcasts.get(broadcasts.size() - 1);
        assertEquals("xy.bluetoothcall.out", mtk.getAction());
        assertEquals(NUMBER, mtk.getStringExtra("XY_BLUETOOTHCALL_OUT"));
        // Five dials in this test, one per type, with the counter starting at 0, so each kind of
        // redirect, the broadcast included, counted once.
        assertEquals(5, prefs.getInt(CallRedirectToBTActivity.callsCountKey, 0));
    }

    /**
     * Precondition: the premium flag is off. With the counter already at 11 the redirect starts
     * nothing, shows which_activity_to_call_message as a toast and leaves the counter at 11.
     */
    @Test
    public void freeVersionStopsDiallingAfterElevenCalls() {
        assertTrue(!Launcher.customArrowEnabled);
        prefs.edit().putInt(CallRedirectToBTActivity.callsCountKey, 11).commit();
        assertNull(dial(7, "tel:" + NUMBER));
        assertEquals(app.getString(R.string.which_activity_to_call_message), ShadowToast.getTextOfLatestToast());
        assertEquals(11, prefs.getInt(CallRedirectToBTActivity.callsCountKey, 0));
    }

    /**
     * Resolves an ACTION_VIEW tel: intent inside this package, checking that the manifest routes
     * it to CallRedirectToBTActivity.
     */
    @Test
    public void telLinksReachTheRedirect() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + NUMBER)).setPackage(app.getPackageName());
        assertEquals(CallRedirectToBTActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
    }

    @Test
    public void climateShortcutOpensTheUnitsCanbusScreen() {
        Robolectric.buildActivity(Climate.class).setup();
        assertEquals(new ComponentName("com.microntek.controlinfo", "com.microntek.controlinfo.canbus61carinfo"),
                shadowOf(app).getNextStartedActivity().getComponent());
    }

    /**
     * screenState 3 opens the com.tw.bt app by explicit component. For 7 the Teyes Bluetooth
     * activity is first registered with a launcher filter, and only the started package is
     * checked.
     */
    @Test
    public void bluetoothShortcutOpensTheAllWinnerAndTeyesScreens() {
        FCC_Service.screenState = 3;
        Robolectric.buildActivity(BTCall.class).setup();
        assertEquals(new ComponentName("com.tw.bt", "com.tw.bt.ATBluetoothApp"), shadowOf(app).getNextStartedActivity().getComponent());

        FCC_Service.screenState = 7;
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.syu.bt", "com.syu.bt.BtMain"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.syu.bt", "com.syu.bt.BtMain"),
                launcherFilter());
        Robolectric.buildActivity(BTCall.class).setup();
        assertEquals("com.syu.bt", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    /**
     * screenState 4 launches the registered ATOTO radio; 2 opens the microntek radio, with
     * frequencyText emptied and an fm_freq preference stored beforehand.
     */
    @Test
    public void radioShortcutOpensTheAtotoAndMtcRadios() {
        FCC_Service.screenState = 4;
        ComponentName atoto = new ComponentName("com.zhonghong.zhradio", "com.zhonghong.zhradio.MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(atoto);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(atoto, launcherFilter());
        Robolectric.buildActivity(Radio.class).setup();
        assertEquals(atoto, shadowOf(app).getNextStartedActivity().getComponent());

        FCC_Service.screenState = 2;
        FCC_Service.frequencyText = "";
        prefs.edit().putString("fm_freq", "10130").commit();
        Robolectric.buildActivity(Radio.class).setup();
        assertEquals(new ComponentName("com.microntek.radio", "com.microntek.radio.MainActivity"),
                shadowOf(app).getNextStartedActivity().getComponent());
    }

    /**
     * A MAIN intent filter with the LAUNCHER category, so the shadow package manager lists the
     * registered activity as its package's launcher entry.
     */
    private static android.content.IntentFilter launcherFilter() {
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        return filter;
    }

    /**
     * Creates the CarStateManager instance, then has sound module 4 report (3, 20); after the
     * looper idles, lastvolume must be 20. A changeVolume call with 25 must then leave [0, 40] as
     * the module's last command and 40 in FCC_Service.volumeSetByFcc.
     */
    @Test
    public void teyesVolumeFollowsTheUnitAndChangesStayWithinItsMaximum() throws Exception {
        CarStateManager.getInstance(app);
        RemoteModules.Module sound = (RemoteModules.Module) RemoteModules.getModule(4);
        sound.report(3, 20);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, prefs.getInt("lastvolume", 0));

        TeyesUtils.changeVolume(app, 25, false, true, false);
        assertArrayEquals(new int[]{0, 40}, sound.commands.get(sound.commands.size() - 1));
        assertEquals(40, FCC_Service.volumeSetByFcc);
    }

    @Test
    public void volumeWidgetStepGoesThroughTheUnitsBackEnd() {
        assertEquals(11, atotoVolumeAfterStep(10, android.media.AudioManager.ADJUST_RAISE));
    }

    @Test
    public void atotoVolumeStepDownAtZeroStaysAtZero() {
        assertEquals(0, atotoVolumeAfterStep(0, android.media.AudioManager.ADJUST_LOWER));
    }

    /** A window of the given package coming up, as the accessibility service hears it. */
    private static void windowOf(FccAccessibilityService service, String pkg) {
        // Only the event type, package and a class name under that package are filled in; the
        // class name is made up.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        event.setClassName(pkg + ".Main");
        service.onAccessibilityEvent(event);
    }

    /**
     * Music volume starts at 8. The second half opens and closes the assistant before the 3 s
     * pass, and the volume must then stay at 8.
     */
    @Test
    public void assistantGetsItsVolumeAndTheVolumeComesBackWhenItCloses() {
        android.media.AudioManager audio = app.getSystemService(android.media.AudioManager.class);
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 8, 0);
        FccAccessibilityService service = Robolectric.buildService(FccAccessibilityService.class).create().get();
        windowOf(service, "com.google.android.googlequicksearchbox");
        // The raise is delayed: the volume changes only after the clock has advanced 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // 130% of 8
        assertEquals(10, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
        windowOf(service, "com.example.maps");
        assertEquals(8, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));

        // closed before its volume was set: the volume stays
        windowOf(service, "com.google.android.googlequicksearchbox");
        windowOf(service, "com.example.maps");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(8, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
    }

    /**
     * A 3000 ms hide delay is set, yet onReceive must return in under a second, so the wait cannot
     * block the calling thread; CLOSE_ALL_DIALOGS must still have been broadcast.
     */
    @Test
    public void osdHideClosesTheDialogsAndWaitsWithoutHoldingTheMainThread() {
        prefs.edit().putInt("hide_osd_ms", 3000).commit();
        FCC_Service.screenState = 1;
        long start = System.nanoTime();
        new ru.norrirel.flycontrolcenter.receivers.HideOsdReceiver().onReceive(app, new Intent());
        assertTrue(System.nanoTime() - start < 1_000_000_000L);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(sent -> "ru.norrirel.flycontrolcenter.CLOSE_ALL_DIALOGS".equals(sent.getAction())));
    }

    @Test
    public void accessibilityServiceDeclaresTheWindowChangesItHandles() throws Exception {
        PackageManager pm = app.getPackageManager();
        // GET_META_DATA is needed so that loadXmlMetaData finds the android.accessibilityservice
        // resource.
        ServiceInfo info = pm.getServiceInfo(new ComponentName(app, FccAccessibilityService.class), PackageManager.GET_META_DATA);
        XmlResourceParser parser = info.loadXmlMetaData(pm, "android.accessibilityservice");
        // Skips the XML prolog up to the root element's start tag.
        while (parser.next() != XmlPullParser.START_TAG) { }
        assertEquals("accessibility-service", parser.getName());
        // The attribute, read in the android namespace, must equal TYPE_WINDOW_STATE_CHANGED
        // alone; when it is absent the default 0 is returned and the check fails.
        assertEquals(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED,
                parser.getAttributeIntValue("http://schemas.android.com/apk/res/android", "accessibilityEventTypes", 0));
    }
}
