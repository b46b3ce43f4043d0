package ru.norrirel.flycontrolcenter.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.fcclauncher.Launcher;
import com.android.fcclauncher.LauncherProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import ru.norrirel.flycontrolcenter.FCC_Service;
import start.ShadowHostingAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi", shadows = ShadowHostingAppWidgetManager.class)
public class HomeWidgetsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private int nextCell = 0;

    /** Binds a widget of the provider as the system would and places it on the first page. */
    private int place(Class<?> provider) {
        ComponentName component = new ComponentName(app, provider);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = component;
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgets.addInstalledProvider(info);
        int id = 100 + nextCell;
        widgets.bindAppWidgetId(id, component);
        SQLiteDatabase db = new LauncherProvider.DatabaseHelper(app).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("appWidgetId", id);
        row.put("appWidgetProvider", component.flattenToString());
        row.put("screen", 0);
        row.put("cellX", 2 * nextCell++);
        row.put("cellY", 0);
        row.put("spanX", 2);
        row.put("spanY", 2);
        row.put("itemType", 4);
        db.insert(LauncherProvider.TABLE_FAVORITES, null, row);
        db.close();
        return id;
    }

    private void startHome() {
        Robolectric.buildActivity(Launcher.class).setup();
        Robolectric.buildService(FCC_Service.class).create();
        settle();
    }

    private void settle() {
        for (int i = 0; i < 5; i++) {
            if (FCC_Service.fccWidgetBackgroundUpdateHandler != null)
                shadowOf(FCC_Service.fccWidgetBackgroundUpdateHandler.getLooper()).idle();
            ShadowLooper.idleMainLooper();
        }
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    @Test
    public void volumeWidgetShowsMediaVolume() {
        int id = place(VolumeWidget.class);
        startHome();
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        settle();
        AppWidgetHostView host = Launcher.widgetHostViews.get(id);
        assertNotNull(host);
        System.out.println("TEXTS " + texts(host));
        assertEquals(true, texts(host).contains("7"));
    }
}
