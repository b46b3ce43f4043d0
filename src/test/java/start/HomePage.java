package start;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.fcclauncher.Launcher;
import com.android.fcclauncher.LauncherProvider;

import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.norrirel.flycontrolcenter.FCC_Service;

/**
 * The home page as the widget tests use it: a widget bound as the system binds it and placed in
 * launcher.db as the launcher places it, the loopers run, and the texts a widget shows.
 */
public final class HomePage {

    private HomePage() {
    }

    /** Binds a widget of the provider under the id and places it 2 x 2 at the cell of the page. */
    public static int place(Context context, Class<?> provider, int appWidgetId, long screen, int cellX) {
        ComponentName component = new ComponentName(context, provider);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = component;
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        widgets.addInstalledProvider(info);
        widgets.bindAppWidgetId(appWidgetId, component);
        ContentValues row = new ContentValues();
        row.put("appWidgetId", appWidgetId);
        row.put("appWidgetProvider", component.flattenToString());
        row.put("screen", screen);
        row.put("cellX", cellX);
        row.put("cellY", 0);
        row.put("spanX", 2);
        row.put("spanY", 2);
        row.put("itemType", 4);
        insert(context, LauncherProvider.TABLE_FAVORITES, row);
        return appWidgetId;
    }

    public static void insert(Context context, String table, ContentValues row) {
        SQLiteDatabase db = new LauncherProvider.DatabaseHelper(context).getWritableDatabase();
        db.insert(table, null, row);
        db.close();
    }

    /** Lets FCC_Service's widget thread and the main looper run what they were given. */
    public static void settle() {
        for (int i = 0; i < 5; i++) {
            if (FCC_Service.fccWidgetBackgroundUpdateHandler != null)
                shadowOf(FCC_Service.fccWidgetBackgroundUpdateHandler.getLooper()).idle();
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
    }

    /** The texts of the shown text views, in the order of the view tree. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /** What the widget shows on the home page. */
    public static List<String> shown(int appWidgetId) {
        return texts(Launcher.widgetHostViews.get(appWidgetId));
    }
}
