/*
 * Robolectric tests of placing this app's trip widget. A provider is installed in the shadow
 * AppWidgetManager, and the launcher is started with a fixed id for the next widget allocation.
 * The widget is then dragged from the widget list onto cell (1, 1) of the first page. The tests
 * read the launcher's favorites table to see what was stored and look up host views in the static
 * Launcher.widgetHostViews map. They cover the configure activity, a restart, removal, restoring
 * default widgets, and the bind request through both the launcher and BindWidgetActivity.
 * FCC_Service is created at most once per test and destroyed after it.
 */
package com.android.fcclauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;

import com.android.fcclauncher.widget.WidgetCell;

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

import app.launcher.widget.PendingAddWidgetInfo;
import app.util.AppUtils;
import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.widgets.BindWidgetActivity;
import ru.norrirel.flycontrolcenter.widgets.TripCombined;

/**
 * A widget of this app picked from the widget list, dropped on a page, kept and removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class AddWidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName trip = new ComponentName(app, TripCombined.class);
    /**
     * Given only by class name, since the test only compares it with a started intent's component.
     */
    private final ComponentName configure = new ComponentName(app, "ru.norrirel.flycontrolcenter.widgets.TripCombined_Config");
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /**
     * Registers the trip provider with a 200x100 minimum size, a preview image and the label
     * "Trip" that dragTripToPage checks. withConfigure decides whether the provider names a
     * configure activity, which only the first test asks for.
     */
    private void installTrip(boolean withConfigure) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = trip;
        info.configure = withConfigure ? configure : null;
        info.previewImage = R.drawable.action_default;
        info.minWidth = 200;
        info.minHeight = 100;
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = app.getPackageName();
        info.providerInfo.name = trip.getClassName();
        info.providerInfo.applicationInfo = app.getApplicationInfo();
        info.providerInfo.nonLocalizedLabel = "Trip";
        widgets.addInstalledProvider(info);
    }

    /**
     * Shared by every start call in one test: only the first call creates it, so a restart reuses
     * it, and stopService destroys it.
     */
    private ServiceController<FCC_Service> service;

    /** Starts the launcher, and FCC_Service as the launcher starts it (it registers the widget providers). */
    private Launcher start(int nextId) {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Fixes the id the host hands out next, so the test knows which appWidgetId the placed
        // widget gets and can look up rows and host views by it.
        shadowOf(launcher.getAppWidgetHost()).setAppWidgetIdToAllocate(nextId);
        // The service is built from the intent the launcher itself started.
        Intent started = shadowOf(launcher).getNextStartedService();
        if (service == null) service = Robolectric.buildService(FCC_Service.class, started).create();
        return launcher;
    }

    @After
    public void stopService() {
        if (service != null) service.destroy();
    }

    /**
     * Depth-first search for the first WidgetCell tagged with a PendingAddWidgetInfo for the given
     * provider, or null when the list has none.
     */
    private static WidgetCell findCell(View view, ComponentName provider) {
        if (view instanceof WidgetCell && view.getTag() instanceof PendingAddWidgetInfo
                && provider.equals(((PendingAddWidgetInfo) view.getTag()).componentName)) return (WidgetCell) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WidgetCell cell = findCell(((ViewGroup) view).getChildAt(i), provider);
                if (cell != null) return cell;
            }
        return null;
    }

    /** Opens the widget list and drags this app's trip widget to cell (1, 1) of the first page. */
    private void dragTripToPage(Launcher launcher) {
        launcher.showWidgetsView(false, false);
        View list = launcher.getDragLayer().getChildAt(0);
        // The list is measured and laid out by hand at 1024x600 so that its cells exist before
        // findCell runs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1024, 600);
        WidgetCell cell = findCell(list, trip);
        assertNotNull(cell);
        assertEquals("Trip", cell.getText().toString());
        // Index 1 of getCompoundDrawables is the top drawable, which must be set.
        assertNotNull(cell.getCompoundDrawables()[1]);
        // The long click starts the drag, and idling the main looper runs what it posted. drop(0,
        // 1, 1) matches the screen 0 and cell (1, 1) that storedRows expects.
        cell.performLongClick();
        ShadowLooper.idleMainLooper();
        launcher.getDragController().drop(0, 1, 1);
    }

    /**
     * Opens the favorites database directly and counts the rows for the id. When there is one, it
     * also asserts screen 0, cell (1, 1) and the trip provider, so a result of 1 means the widget
     * was stored where it was dropped. A result of 0 skips those checks.
     */
    private int storedRows(int appWidgetId) {
        SQLiteDatabase db = new LauncherProvider.DatabaseHelper(app).getReadableDatabase();
        Cursor cursor = db.query(LauncherProvider.TABLE_FAVORITES, new String[]{"screen", "cellX", "cellY", "appWidgetProvider"},
                "appWidgetId = " + appWidgetId, null, null, null, null);
        int rows = cursor.getCount();
        if (cursor.moveToFirst()) {
            assertEquals(0, cursor.getLong(0));
            assertEquals(1, cursor.getInt(1));
            assertEquals(1, cursor.getInt(2));
            assertEquals(trip.flattenToString(), cursor.getString(3));
        }
        cursor.close();
        db.close();
        return rows;
    }

    @Test
    public void widgetFromTheListIsPlacedConfiguredKeptAndRemoved() {
        installTrip(true);
        widgets.setAllowedToBindAppWidgets(true);
        Launcher launcher = start(7);
        dragTripToPage(launcher);

        // 7 is the id fixed by start(7), so exactly one row means the drop was stored once.
        assertEquals(1, storedRows(7));
        assertNotNull(Launcher.widgetHostViews.get(7));
        // Because installTrip(true) gave a configure component, placing the widget starts it with
        // the new id as EXTRA_APPWIDGET_ID. The -1 is only the fallback when the extra is missing.
        Intent configureIntent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(configure, configureIntent.getComponent());
        assertEquals(7, configureIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        // a restart shows it again
        Launcher.widgetHostViews.clear();
        // The map was cleared first, so a host view found for 7 now must come from the restarted
        // launcher loading the stored row. 8 is only the next free id and is not used by this
        // test.
        Launcher restarted = start(8);
        View hostView = Launcher.widgetHostViews.get(7);
        assertNotNull(hostView);
        // Identity comparison: the host view must be a direct child of the first page.
        assertTrue(restarted.getWorkspace().getScreenView(0) == hostView.getParent());
        assertEquals(1, ((LauncherAppWidgetInfo) hostView.getTag()).cellX);

        // Keys for 7 and 17 are both written so the removal can be seen to delete only the exact
        // id's key and keep one that merely also ends in 7.
        app.getSharedPreferences("widget_pref", 0).edit().putInt("widget_color_alpha_7", 5).putInt("widget_color_alpha_17", 5).apply();
        // Removal is checked four ways below: stored row, map entry, the view's parent, and the
        // widget's preference.
        AppUtils.removeWidget(restarted, 7);
        assertEquals(0, storedRows(7));
        assertNull(Launcher.widgetHostViews.get(7));
        assertNull(hostView.getParent());
        assertFalse(app.getSharedPreferences("widget_pref", 0).contains("widget_color_alpha_7"));
        assertTrue(app.getSharedPreferences("widget_pref", 0).contains("widget_color_alpha_17"));
    }

    @Test
    public void defaultWidgetsAreRestored() {
        // installTrip(false) leaves the provider without a configure activity.
        installTrip(false);
        widgets.setAllowedToBindAppWidgets(true);
        start(20);
        // The restored widget takes id 20 from the allocation fixed by start(20), and the shadow
        // manager must report the trip provider for it.
        AppUtils.restoreDefaultWidgets(app);
        assertEquals(trip, AppWidgetManager.getInstance(app).getAppWidgetInfo(20).provider);
        assertNotNull(Launcher.widgetHostViews.get(20));
    }

    @Test
    public void bindingIsAskedForWhenNotAllowed() {
        installTrip(false);
        // With binding not allowed, the drop stores nothing, and the launcher instead starts
        // ACTION_APPWIDGET_BIND naming the trip provider.
        widgets.setAllowedToBindAppWidgets(false);
        Launcher launcher = start(9);
        dragTripToPage(launcher);
        assertEquals(0, storedRows(9));
        Intent ask = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, ask.getAction());
        assertEquals(trip, ask.getParcelableExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER));

        // the user allows it: the widget is placed where it was dropped
        widgets.bindAppWidgetId(9, trip);
        launcher.handleActivityResult(11, android.app.Activity.RESULT_OK, new Intent());
        assertEquals(1, storedRows(9));
        assertNotNull(Launcher.widgetHostViews.get(9));
    }

    @Test
    public void bindWidgetActivityWaitsForTheAnswer() {
        installTrip(false);
        widgets.setAllowedToBindAppWidgets(false);
        Launcher launcher = start(12);
        // Started on its own with no intent, BindWidgetActivity asks for the bind permission and
        // must stay open, not finishing, until the answer comes.
        org.robolectric.android.controller.ActivityController<BindWidgetActivity> controller = Robolectric.buildActivity(BindWidgetActivity.class).setup();
        BindWidgetActivity bind = controller.get();
        Intent ask = shadowOf(bind).getNextStartedActivity();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, ask.getAction());
        assertFalse(bind.isFinishing());

        widgets.bindAppWidgetId(12, trip);
        // Once the answer arrives it finishes, and the widget with id 12 is a direct child of the
        // running launcher's first page.
        shadowOf(bind).receiveResult(ask, android.app.Activity.RESULT_OK, new Intent());
        assertTrue(bind.isFinishing());
        assertNotNull(Launcher.widgetHostViews.get(12));
        assertTrue(launcher.getWorkspace().getScreenView(0) == Launcher.widgetHostViews.get(12).getParent());
    }
}
