/*
 * Checks the older per-widget configure activities. Each test places one widget with id 100,
 * starts the launcher and service, and opens a configure screen with the standard configure intent
 * for that id. It then drives the screen through its public handlers and reads either the
 * launcher's host view or the "widget_pref" preferences. Recursive helpers search a view tree for
 * text colours, bitmaps or a GridView inside a dialog. Screens known only as a class value are
 * finished through a reflective call to onOkClicked.
 */
package ru.norrirel.flycontrolcenter.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.fcclauncher.Launcher;
import com.android.fcclauncher.LauncherProvider;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;
import start.HomePage;
import start.ShadowHostingAppWidgetManager;

/**
 * The old configure screens open for a placed widget, and a colour saved there shows on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi", shadows = ShadowHostingAppWidgetManager.class)
public class OldConfigScreensTest {

    /**
     * Application context shared by the launcher, the service and every configure screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<FCC_Service> service;

    /**
     * Always uses id 100 on the first page, so each test works with one widget; the launcher and
     * service start here, so anything they read at startup must be stored before this call.
     */
    private int place(Class<?> provider) {
        HomePage.place(app, provider, 100, 0, 0);
        Robolectric.buildActivity(Launcher.class).setup();
        service = Robolectric.buildService(FCC_Service.class).create();
        HomePage.settle();
        return 100;
    }

    @After
    public void stopService() {
        // Guards tests that fail before place has started the service.
        if (service != null) service.destroy();
    }

    /**
     * Depth-first collection of the current text colour of every TextView in the tree.
     */
    private static List<Integer> textColors(View view) {
        List<Integer> colors = new ArrayList<>();
        if (view instanceof TextView) colors.add(((TextView) view).getCurrentTextColor());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) colors.addAll(textColors(((ViewGroup) view).getChildAt(i)));
        return colors;
    }

    /** Opens the provider's configure screen, picks a primary text colour and presses OK. */
    private void configure(Class<?> provider, Class<? extends Activity> screen) throws Exception {
        int id = place(provider);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, screen)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Activity config = Robolectric.buildActivity(screen, intent).setup().get();
        ((ColorPickerDialogListener) config).onColorSelected(1, Color.RED);
        // Invoked by reflection because the screen is only typed as Activity; the null View stands
        // in for the pressed button.
        screen.getMethod("onOkClicked", View.class).invoke(config, (View) null);
        HomePage.settle();
        // OK must finish the screen, and after settling at least one text on the widget must be
        // red.
        assertTrue(config.isFinishing());
        List<Integer> colors = textColors(Launcher.widgetHostViews.get(id));
        assertTrue(colors.toString(), colors.contains(Color.RED));
    }

    @Test
    public void accVoltageConfigColoursTheText() throws Exception {
        configure(AccVoltage.class, AccVoltage_Config.class);
    }

    @Test
    public void ramWidgetConfigColoursTheText() throws Exception {
        configure(RamWidget.class, RamWidget_Config.class);
    }

    @Test
    public void configScreensStartAtTheDefaultTextSize() {
        place(RamWidget.class);
        // The default is set after placing, and each screen's stored size is removed before it
        // opens, so the 30 read back must have been written by that screen's own setup.
        ru.norrirel.flycontrolcenter.util.SettingsUtil.setDefaultWidgetPrimaryTextSize(app, 30);
        for (Class<? extends Activity> screen : Arrays.asList(RamWidget_Config.class, AccVoltage_Config.class)) {
            // The key names landscape, matching the landscape qualifier these tests run with.
            app.getSharedPreferences("widget_pref", 0).edit().remove("widget_size_land_primary_text_dp_100").commit();
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, screen)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 100);
            Robolectric.buildActivity(screen, intent).setup();
            assertEquals(screen.getSimpleName(), 30, app.getSharedPreferences("widget_pref", 0).getInt("widget_size_land_primary_text_dp_100", 0));
        }
    }

    /**
     * Depth-first collection of the non-null bitmaps of every ImageView that shows a
     * BitmapDrawable.
     */
    private static List<Bitmap> icons(View view) {
        List<Bitmap> icons = new ArrayList<>();
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap() != null)
            icons.add(((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) icons.addAll(icons(((ViewGroup) view).getChildAt(i)));
        return icons;
    }

    @Test
    public void imageWidgetConfigChangesTheIcon() {
        int id = place(ImageWidget.class);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, ImageWidget_Config.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // Icons are captured before the screen opens, so a new icon can be told apart from those
        // already shown.
        List<Bitmap> before = icons(Launcher.widgetHostViews.get(id));
        ImageWidget_Config config = Robolectric.buildActivity(ImageWidget_Config.class, intent).setup().get();
        config.onDrawablePickerClicked(null);
        GridView grid = (GridView) ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.drawable_grid);
        // Picks the drawable at grid position 5 in the picker dialog.
        grid.performItemClick(null, 5, 5);
        config.onOkClicked(null);
        HomePage.settle();
        assertTrue(config.isFinishing());
        // Passes if any icon after OK matches none of the earlier bitmaps pixel for pixel.
        boolean changed = false;
        for (Bitmap icon : icons(Launcher.widgetHostViews.get(id))) {
            boolean old = false;
            for (Bitmap b : before) old |= b.sameAs(icon);
            changed |= !old;
        }
        assertTrue(changed);
    }

    /** A picture of one colour, as a gallery app hands it back. */
    private Uri picture(int color) throws Exception {
        // The colour is in the file name so the red and blue pictures of one test don't overwrite
        // each other.
        File file = new File(app.getCacheDir(), "picked" + color + ".png");
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so each decoded pixel keeps the exact colour and the quality
            // argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void imageWidgetConfigShowsThePickedPictureAndBackground() throws Exception {
        int id = place(ImageWidget.class);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, ImageWidget_Config.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        ImageWidget_Config config = Robolectric.buildActivity(ImageWidget_Config.class, intent).setup().get();
        // Results are handed in directly; the test expects the picture returned under 1228 on the
        // icon and the one returned under 1224 on the background.
        config.onActivityResult(1228, Activity.RESULT_OK, new Intent().setData(picture(Color.RED)));
        config.onWidgetBackgroundStyleClicked(null);
        // Background style 1 is picked from the dialog's grid before the background picture is
        // returned.
        grid(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 1, 1);
        config.onActivityResult(1224, Activity.RESULT_OK, new Intent().setData(picture(Color.BLUE)));
        config.onOkClicked(null);
        HomePage.settle();
        ImageView picture = Launcher.widgetHostViews.get(id).findViewById(R.id.widget_icon_one);
        ImageView background = Launcher.widgetHostViews.get(id).findViewById(R.id.background);
        // Pixel (5, 5) lies inside both 20×20 pictures, so each view must show its own solid
        // colour.
        assertEquals(Color.RED, ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(5, 5));
        assertEquals(Color.BLUE, ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(5, 5));
    }

    @Test
    public void tripConfigsKeepTheTripReset() throws Exception {
        place(TripDistance.class);
        List<Class<? extends Activity>> screens = Arrays.asList(TripSpeed_Config.class, TripDistance_Config.class,
                TripAltitude_Config.class, TripStreetname_Config.class, TripTime_Config.class);
        for (Class<? extends Activity> screen : screens) {
            // Reset before each screen, so every screen starts from the reset click action and OK
            // must keep it.
            app.getSharedPreferences("widget_pref", 0).edit().putString("widget_app_on_click_100", "#reset_trip").commit();
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, screen)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 100);
            Activity config = Robolectric.buildActivity(screen, intent).setup().get();
            // Settled before OK so that work queued by the screen's setup finishes first.
            HomePage.settle();
            screen.getMethod("onOkClicked", View.class).invoke(config, (View) null);
            HomePage.settle();
            assertEquals(screen.getSimpleName(), "#reset_trip", app.getSharedPreferences("widget_pref", 0).getString("widget_app_on_click_100", ""));
        }
    }

    /**
     * Depth-first search returning the first GridView found, or null if the tree has none; it
     * finds the dialog's grid without an id.
     */
    private static GridView grid(View view) {
        if (view instanceof GridView) return (GridView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = grid(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void voiceWidgetConfigSavesTheWeatherKeyAndStyle() {
        int id = place(VoiceWidget.class);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, VoiceWidget_Config.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        VoiceWidget_Config config = Robolectric.buildActivity(VoiceWidget_Config.class, intent).setup().get();
        ((EditText) config.findViewById(R.id.personal_api_nameInput)).setText("my-key");
        config.onSelectWidgetStyleClicked(null);
        grid(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 2, 2);
        config.onOkClicked(null);
        assertTrue(config.isFinishing());
        assertEquals("my-key", app.getSharedPreferences("widget_pref", 0).getString("weather_custom_api_key", ""));
        assertEquals(2, app.getSharedPreferences("widget_pref", 0).getInt("widget_style_" + id, 0));
    }

    @Test
    public void voiceWidgetConfigKeepsTheWeatherPeriod() {
        int id = place(VoiceWidget.class);
        // Custom API mode is on with a stored period of 120, and opening the screen must leave
        // that period unchanged.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("weather_is_custom_api", true).commit();
        app.getSharedPreferences("widget_pref", 0).edit().putString("weather_update_period", "120").commit();
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, VoiceWidget_Config.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Robolectric.buildActivity(VoiceWidget_Config.class, intent).setup();
        HomePage.settle();
        assertEquals("120", app.getSharedPreferences("widget_pref", 0).getString("weather_update_period", ""));
    }
}
