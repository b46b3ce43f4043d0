/*
 * Allocates a widget id from the launcher's widget host, binds it to the installed provider whose
 * class name is TripCombined, and places it on the launcher's current page. When binding is
 * allowed without asking, placement happens at once in onCreate. Otherwise the system bind screen
 * is launched, and onActivityResult finishes the job: it places the widget on RESULT_OK and
 * deletes the id on any other result. The pending id and provider are kept in the saved state
 * bundle, so a recreated activity waits for the answer instead of allocating again. If
 * Launcher.instance2 or its widget host is null, the activity simply finishes.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.fcclauncher.Launcher;
import com.android.fcclauncher.LauncherAppWidgetInfo;

import java.util.List;

public class BindWidgetActivity extends androidx.appcompat.app.AppCompatActivity
{
    /**
     * Set to the newest instance in onCreate and used only to start the bind request.
     */
    private static BindWidgetActivity instance;
    /** The id and provider waiting for the user's answer to the bind request. */
    private int pendingWidgetId = -1;
    /**
     * Kept alongside pendingWidgetId so placeWidget can build the item once the user's answer
     * arrives.
     */
    private android.content.ComponentName pendingProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        // A restored pending id means the bind screen is still waiting for an answer, so onCreate
        // returns before searching or allocating, and onActivityResult handles the result.
        if (savedInstanceState != null && savedInstanceState.getInt("pendingWidgetId", -1) != -1)
        {
            pendingWidgetId = savedInstanceState.getInt("pendingWidgetId", -1);
            pendingProvider = savedInstanceState.getParcelable("pendingProvider");
            return;
        }

        Log.d("BindWidgetActivity", "onCreate");
        // Launcher.instance2 is read fresh on each call; if it is null nothing can be placed, so
        // the activity ends.
        Launcher launcher = Launcher.instance2.get();
        if (launcher == null)
        {
            finish();
            return;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.getApplicationContext());
        launcher.getAppWidgetHost();
        AppWidgetHost appWidgetHost = launcher.getAppWidgetHost();
        Log.d("BindWidgetActivity", "onCreate mAppWidgetHost = " + appWidgetHost);

        if (appWidgetHost == null)
        {
            finish();
            return;
        }

        List<AppWidgetProviderInfo> widgetList = appWidgetManager.getInstalledProviders();
        Log.d("BindWidgetActivity", "addAnExampleWidget widgetList = " + widgetList.toString());

        AppWidgetProviderInfo locationProvider = null;
        AppWidgetProviderInfo matchedProvider = null;
        // Only the class name is compared, not the package, and the loop keeps the last match if
        // several providers share that class name.
        for (AppWidgetProviderInfo item : widgetList)
        {
            Log.d("BindWidgetActivity", item.provider.getPackageName() + " " + item.provider.getClassName());
            if (item.provider.getClassName().equals("ru.norrirel.flycontrolcenter.widgets.TripCombined"))
            {
                matchedProvider = item;
            }
        }

        Log.d("BindWidgetActivity", "addAnExampleWidget processing...");
        if (matchedProvider != null)
        {
            locationProvider = matchedProvider;
        }

        if (locationProvider != null)
        {
            Log.d("BindWidgetActivity", "addAnExampleWidget locationProvider = " + locationProvider.toString());
            // The id is allocated before binding, so an id exists even when the user later
            // refuses; that path deletes it in onActivityResult.
            int appWidgetId = appWidgetHost.allocateAppWidgetId();
            // Returns true only when this app may already bind without asking; false means the
            // user has to confirm through ACTION_APPWIDGET_BIND.
            boolean wasBound = appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, locationProvider.provider);
            if(wasBound)
            {
                Log.d("BindWidgetActivity", "addAnExampleWidget already bound");
                placeWidget(launcher, appWidgetId, locationProvider.provider);
            }
            else
            {
                Log.d("BindWidgetActivity", "addAnExampleWidget send intent");
                Intent bindIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
                bindIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                bindIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, locationProvider.provider);
                // Request code 11 is the value onActivityResult checks before it acts.
                instance.startActivityForResult(bindIntent, 11);
                // Stored so onSaveInstanceState can carry the request across recreation while the
                // bind screen is in front.
                pendingWidgetId = appWidgetId;
                pendingProvider = locationProvider.provider;
                // finishes with the answer, in onActivityResult
                return;
            }
        }

        // Also reached when no TripCombined provider is installed, in which case nothing is
        // allocated.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Launcher launcher = Launcher.instance2.get();
        // All three conditions must hold. Otherwise the activity only finishes, and the pending id
        // is neither placed nor deleted.
        if (requestCode == 11 && pendingWidgetId != -1 && launcher != null)
        {
            if (resultCode == RESULT_OK) placeWidget(launcher, pendingWidgetId, pendingProvider);
            else launcher.getAppWidgetHost().deleteAppWidgetId(pendingWidgetId);
            // Cleared so a second result with code 11 cannot place or delete the same id again.
            pendingWidgetId = -1;
        }
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saved even when it is -1; onCreate treats -1 as nothing pending and starts a fresh
        // search.
        outState.putInt("pendingWidgetId", pendingWidgetId);
        outState.putParcelable("pendingProvider", pendingProvider);
    }

    /** The bound widget goes to the top left of the launcher's current page. */
    private static void placeWidget(Launcher launcher, int appWidgetId, android.content.ComponentName provider)
    {
        LauncherAppWidgetInfo item = new LauncherAppWidgetInfo(appWidgetId, provider);
        // The position is fixed at cell (0,0) with a 2x2 span on whichever page is showing; no
        // free-space check is made here.
        item.screenId = launcher.getWorkspace().getCurrentScreenId();
        item.cellX = 0;
        item.cellY = 0;
        item.spanX = 2;
        item.spanY = 2;
        launcher.completeAddAppWidget(item);
    }
}
