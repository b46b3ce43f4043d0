/*
 * Places TPMS and OBD widgets on the first home page through HomePage, starts the launcher and
 * FCC_Service, then feeds data in and reads the texts back from the launcher's host views. Tyre
 * data arrives as the service's TPMS broadcast, and OBD values arrive through the widget's own
 * callback. After each of these, HomePage.settle runs the service's widget thread and the main
 * looper so the updates reach the views. Per-widget preferences are committed before startHome and
 * are keyed by the id that place returns.
 */
package ru.norrirel.flycontrolcenter.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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

import java.util.concurrent.TimeUnit;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;
import start.HomePage;
import start.ShadowHostingAppWidgetManager;

/**
 * The TPMS plugin's reports show on the TPMS widgets of a home page, and "--" once they are 45 s
 * old; an OBD widget shows the value handed to it for its command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi", shadows = ShadowHostingAppWidgetManager.class)
public class TpmsWidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private int placed = 0;
    /**
     * Held so stopService can destroy it; it stays null if a test fails before startHome.
     */
    private ServiceController<FCC_Service> service;
    /** Binds a widget of the provider as the system would and places it on the first page. */
    private int place(Class<?> provider) {
        // The n-th placed widget gets id 100 + n at cell 2n, so the first two get ids 100 and 101
        // at cells 0 and 2, and their 2 x 2 spans do not overlap.
        return HomePage.place(app, provider, 100 + placed, 0, 2 * placed++);
    }

    private void startHome() {
        Robolectric.buildActivity(Launcher.class).setup();
        service = Robolectric.buildService(FCC_Service.class).create();
        HomePage.settle();
    }

    @After
    public void stopService() {
        if (service != null) service.destroy();
    }

    private static String text(int widgetId, int viewId) {
        TextView view = Launcher.widgetHostViews.get(widgetId).findViewById(viewId);
        return view.getText().toString();
    }

    @Test
    public void tyreValuesShowUntilTheyAreOld() {
        int rearRight = place(TpmsWidget.class);
        int allFour = place(TpmsWidget.class);
        app.getSharedPreferences("widget_pref", 0).edit()
                .putString("widget_tire_selected_string_" + rearRight, "tires_right2")
                .putInt("widget_style_" + allFour, TpmsWidget.styleIndexFromName(app, "tpms_style_4p_only")).commit();
        // Set before the home page and the service start, so both run with this value.
        TpmsWidget.updateTimeSeconds = 0;
        startHome();
        // The arrays are indexed per tyre. The assertions below read index 0 as front left, 1 as
        // front right, 2 as rear left and 3 as rear right, so the widget set to the right rear
        // tyre shows 2.4 and 23°.
        app.sendBroadcast(new Intent(FCC_Service.ACTION_TPMS_DATA)
                .putExtra("pressure", new float[]{2.1f, 2.2f, 2.3f, 2.4f})
                .putExtra("temperature", new float[]{20f, 21f, 22f, 23f})
                .putExtra("status", new byte[4]));
        HomePage.settle();
        assertEquals("2.4", text(rearRight, R.id.tire0Pressure));
        assertEquals("23°", text(rearRight, R.id.tire0Temperature));
        assertEquals("2.1", text(allFour, R.id.tireLeft1));
        assertEquals("2.2", text(allFour, R.id.tireRight1));
        assertEquals("2.3", text(allFour, R.id.tireLeft2));
        assertEquals("2.4", text(allFour, R.id.tireRight2));

        // The last report is 46 s old.
        FCC_Service.lastMessageTime -= 46000;
        // Moves the main looper's clock 3 s ahead and runs the tasks that fall due, so the widgets
        // are refreshed while the last report is past the 45 s limit.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        HomePage.settle();
        assertEquals("--", text(rearRight, R.id.tire0Pressure));
        assertEquals("--", text(rearRight, R.id.tire0Temperature));
        assertEquals("--", text(allFour, R.id.tireRight2));
    }

    @Test
    public void obdWidgetShowsTheValueOfItsCommand() {
        int rpm = place(ObdWidget.class);
        app.getSharedPreferences("widget_pref", 0).edit().putString("widget_obdcommand_name_" + rpm, "Engine RPM").commit();
        startHome();
        // This is a new instance, not the placed one, and initListener is called on it before the
        // value callbacks.
        ObdWidget widget = new ObdWidget();
        widget.initListener(app);
        // The lowercase name checks that the command name matches regardless of case. The
        // following speed report for another command must not replace the RPM value.
        widget.onMediaInfoChanged(app, "engine rpm", "RPM", "2500");
        widget.onMediaInfoChanged(app, "Vehicle Speed", "SPEED", "88");
        HomePage.settle();
        assertEquals("2500", text(rpm, R.id.widget_interactive_text_top));
    }
}
