/*
 * Robolectric tests of the first-run wizard chain: a fresh Launcher starts IntroActivityNew, and
 * the device type chosen there is stored and decides the next screen, either the AllWinner radio
 * test or IntroActivityNew2. Finishing IntroActivityNew2 sets the wallpaper and lets the home
 * screen open with the chosen skin. The helpers find shown buttons by their English text, press
 * them and idle the main looper, so each step's posted work has run before the next. The cases
 * share the default preferences and static state such as FCC_Service.screenState and
 * FlyNormalApplication.appState.
 */
package ru.norrirel.flycontrolcenter.intro_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.android.fcclauncher.Launcher;
import com.android.fcclauncher.LauncherAppWidgetInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.widgets.TimeDigital;
import start.HomePage;
import start.ShadowHostWallpaperManager;
import start.ShadowHostingAppWidgetManager;

/**
 * A 1024 by 600 landscape mdpi screen; ShadowHostWallpaperManager's wallpaperResource is what the
 * first case reads after the wizard ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi", shadows = {ShadowHostWallpaperManager.class, ShadowHostingAppWidgetManager.class})
public class SetupWizardTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    // Depth-first search for a shown Button whose text equals the given one exactly; null when
    // none is shown, which the Next loop below relies on.
    private static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text) && view.isShown()) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void press(Activity activity, String text) {
        button(activity.getWindow().getDecorView(), text).performClick();
        // Runs what the click posted, such as a page change, before the next button is looked up.
        ShadowLooper.idleMainLooper();
    }

    /** The device-type buttons answer touches. */
    private static void touch(Activity activity, int buttonId) {
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP at (0, 0) is dispatched, with no ACTION_DOWN before it.
        activity.findViewById(buttonId).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Runs the first wizard with a device type chosen on its second slide, up to its Done. */
    private IntroActivityNew firstPass(int deviceButton) {
        IntroActivityNew intro = Robolectric.buildActivity(IntroActivityNew.class).setup().get();
        // The first Next leads to the device slide; after the touch, a second Next and then Done
        // end the wizard.
        press(intro, "Next");
        touch(intro, deviceButton);
        press(intro, "Next");
        press(intro, "Done");
        return intro;
    }

    @Test
    public void freshInstallRunsTheWizardAndThenGoesHome() {
        Launcher first = Robolectric.buildActivity(Launcher.class).setup().get();
        // The first Launcher start is redirected to the wizard because setup has not run yet.
        assertEquals(IntroActivityNew.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        IntroActivityNew intro = firstPass(R.id.button_teyes);
        // Teyes is stored as "7" and mirrored in screenState as 7.
        assertEquals("7", prefs.getString("isFlyAudioDevice", null));
        assertEquals(7, FCC_Service.screenState);
        assertTrue(prefs.getBoolean("first_intro_completed", false));
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(IntroActivityNew2.class.getName(), next.getComponent().getClassName());

        IntroActivityNew2 second = Robolectric.buildActivity(IntroActivityNew2.class, next).setup().get();
        // Pages through IntroActivityNew2 until a Done button is shown, choosing the grid item at
        // index 3 whenever the skin grid is on screen.
        while (button(second.getWindow().getDecorView(), "Done") == null) {
            GridView skins = second.findViewById(R.id.gridview);
            if (skins != null && skins.isShown()) skins.performItemClick(skins.getChildAt(3), 3, 3); // skin_vision
            press(second, "Next");
        }
        press(second, "Done");
        assertEquals(R.drawable.flyaudio_t5_wallpaper, ShadowHostWallpaperManager.wallpaperResource);
        assertTrue(FCC_Service.isSetupFinished(app));
        assertTrue(second.isFinishing());

        // Drops the starts recorded so far, so the next lookup returns what the home screen itself
        // starts.
        shadowOf(app).clearNextStartedActivities();
        // the system knows the clock widget of the manifest and lets the launcher bind it
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
        clock.provider = new ComponentName(app, TimeDigital.class);
        clock.providerInfo = new ActivityInfo();
        clock.providerInfo.packageName = app.getPackageName();
        clock.providerInfo.name = clock.provider.getClassName();
        clock.providerInfo.applicationInfo = app.getApplicationInfo();
        widgets.addInstalledProvider(clock);
        widgets.setAllowedToBindAppWidgets(true);
        ServiceController<FCC_Service> service = Robolectric.buildService(FCC_Service.class).create();
        Launcher home = Robolectric.buildActivity(Launcher.class).setup().get();
        // Advances the main clock 3 s and settles, so the delayed work of the service and the
        // launcher has run before the checks.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        HomePage.settle();
        assertEquals("the tutorial, not the wizard", IntroActivityNew3.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // the skin's page shows, with its clock
        ViewGroup page = home.workspace.getScreenView(home.workspace.getCurrentScreenId());
        // The chosen skin is stored per screen, under skin_name_for_screen_ followed by the
        // current screen id.
        assertEquals("skin_vision", prefs.getString("skin_name_for_screen_" + home.workspace.getCurrentScreenId(), null));
        View clockShown = null;
        // Picks the page child tagged as a widget of the clock provider; clockShown stays null if
        // no such widget is on the page.
        for (int i = 0; i < page.getChildCount(); i++)
            if (page.getChildAt(i).getTag() instanceof LauncherAppWidgetInfo
                    && clock.provider.equals(((LauncherAppWidgetInfo) page.getChildAt(i).getTag()).providerName)) clockShown = page.getChildAt(i);
        // at once showing the time
        String now = FCC_Service.timeFormat.format(new Date());
        // A minute boundary can fall between the clock's drawing and this check, so the previous
        // minute's text is accepted too.
        String minuteAgo = FCC_Service.timeFormat.format(new Date(System.currentTimeMillis() - 60000));
        List<String> texts = HomePage.texts(clockShown);
        assertTrue(texts.toString(), texts.contains(now) || texts.contains(minuteAgo));
        assertEquals(FlyNormalApplication.AppState.NORMAL, FlyNormalApplication.appState);
        service.destroy();
    }

    // An AllWinner choice leads to IntroActivityNewAWtest. With the AllWinner radio marked
    // disabled, Done keeps the screen open until onTestAwClicked has run; after that Done finishes
    // it, stores allwinner_check_passed and starts IntroActivityNew2.
    @Test
    public void allwinnerUnitsPassTheRadioTestBeforeTheSecondWizard() {
        IntroActivityNew intro = firstPass(R.id.button_allwinner);
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(IntroActivityNewAWtest.class.getName(), next.getComponent().getClassName());

        FCC_Service.awRadioEnabled = false;
        IntroActivityNewAWtest test = Robolectric.buildActivity(IntroActivityNewAWtest.class, next).setup().get();
        press(test, "Done");
        assertFalse(test.isFinishing());

        // Called directly with a null view, in place of a click on the test button.
        test.onTestAwClicked(null);
        press(test, "Done");
        assertTrue(test.isFinishing());
        assertTrue(prefs.getBoolean("allwinner_check_passed", false));
        assertEquals(IntroActivityNew2.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
    }

    // Touching the Rockchip button opens a question dialog; once it has been cancelled, a second
    // touch must show a new dialog rather than nothing.
    @Test
    public void rockchipKeyTypeIsAskedAgainAfterTheQuestionIsCancelled() {
        IntroActivityNew intro = Robolectric.buildActivity(IntroActivityNew.class).setup().get();
        press(intro, "Next");
        touch(intro, R.id.button_rockchip);
        android.app.Dialog question = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        question.cancel();
        ShadowLooper.idleMainLooper();

        touch(intro, R.id.button_rockchip);
        android.app.Dialog again = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(again != question && again.isShowing());
        // the wizard is left unfinished: the next case starts as a fresh process
        FlyNormalApplication.appState = FlyNormalApplication.AppState.NONE;
    }
}
