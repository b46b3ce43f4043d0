/*
 * Shows the icon and name of the app chosen for each widget, both read from the "widget_pref"
 * shared preferences under keys that end with the widget id. When a widget is placed,
 * onNewWidgetPut records its id if the package name refers to this class, stores the app's display
 * name as its primary text through setAppName, then initialises and lays it out. Before each
 * relayout, onWidgetPreRelayout attaches a click listener that sends the intent from
 * getBroadcastClickIntent. applyIconSettings defers to the superclass first and, only when that
 * fails, loads the icon from the launcher's ContactStore, then resizes, tints and sets it. The
 * iconCache field is shared across these calls and filled on first use.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.android.fcclauncher.Launcher;
import com.android.fcclauncher.ContactStore;
import com.android.fcclauncher.LauncherAppState;

import java.lang.ref.Reference;
import java.util.Arrays;

import app.util.AppUtils;

public class IconWidget extends FccWidget
{
    final boolean iconEnabled = true;
    /**
     * Filled from LauncherAppState inside applyIconSettings and reused after that; it stays null
     * if that lookup throws.
     */
    ContactStore iconCache;

    /**
     * Registers this class as the widget class and turns autofit off, both as an allowed option
     * and as the default.
     */
    public IconWidget()
    {
        Log.d(this.getClass().getSimpleName(), "new IconWidget class");
        setWidgetClass(this.getClass());
        setAutofitAllowed(false);
        setAutofitDefault(false);
    }

    @Override
    public void onNewWidgetPut(Context context, Integer widgetID, String pkgName)
    {
        if (Launcher.debugLogging)
            Log.d(getThisClass().getSimpleName(), "onNewWidgetPut widgetID = " + widgetID + ", componentName = " + pkgName);
        boolean isThisWidget = false;
        // Runs before allWidgetIds is read below, so the membership checks see the current list of
        // this class's ids.
        updateThisWidgetIds(context, true);
        // The package name counts as this widget's when it contains the simple class name anywhere
        // in the string.
        if (pkgName != null && pkgName.contains(getThisClass().getSimpleName()))
        {
            // isThisWidget becomes true only for an id that is not yet listed; an id that is
            // already listed is caught by the second test of the next condition.
            if (isThisWidget = allWidgetIds != null && !allWidgetIds.contains(widgetID))
            {
                if (Launcher.debugLogging)
                    Log.d(getThisClass().getSimpleName(), "onNewWidgetPut ADD to thisRemoteAndLocalWidgetIds = " + widgetID + " before => " + allWidgetIds);
                allWidgetIds.add(widgetID);
                if (Launcher.debugLogging)
                    Log.d(getThisClass().getSimpleName(), "onNewWidgetPut ADD to thisRemoteAndLocalWidgetIds = " + widgetID + " after => " + allWidgetIds);
            }
        }
        // Either a newly added id or one already known starts setup; any other id is ignored.
        if (isThisWidget || (allWidgetIds != null && allWidgetIds.contains(widgetID)))
        {
            if (Launcher.debugLogging)
                Log.d(getThisClass().getSimpleName(), "onNewWidgetPut DefaultAppOnClick widgetID = " + widgetID + " => initNewWidget and relayoutWidgetUniversal");
            // Stores the app name as the primary text before the widget is initialised and laid
            // out.
            setAppName(context, widgetID, pkgName);

            initNewWidget(context);
            relayoutWidget(context, widgetID, false);
        }

    }

    @Override
    public String getDefaultPrimaryText(Context context, SharedPreferences pref, int widgetID) {
        // Used until setAppName stores a real name, and it matches the fallback that getAppName
        // returns.
        return "-";
    }

    @Override
    public Integer getDefaultPrimarySizePort() {
        return 20;
    }

    @Override
    public Integer getDefaultPrimarySizeLand() {
        return 25;
    }

    @Override
    public void onWidgetPreRelayout(Context context, SharedPreferences pref, int widgetID)
    {
        // The listener is attached only when the subview exists in the locally found widget view;
        // otherwise nothing is attached.
        Log.d(this.getClass().getSimpleName(), "setClickListeners widgetID = " + widgetID);
        if (UtilsWidgets.getLocalSubview(context, 2131297681, findWidgetView(context, widgetID)) != null)
        {
            UtilsWidgets.getLocalSubview(context, 2131297681, findWidgetView(context, widgetID)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent is built each time the view is clicked, not when the listener is
                    // attached.
                    Intent clIntent = getBroadcastClickIntent(context, pref, widgetID);
                    try {
                        // The launcher is held through a Reference that may be cleared, so get()
                        // can return null. The resulting exception is only printed, and the
                        // broadcast below still goes out.
                        Reference<?> launcherRef = Launcher.instance2;
                        if (launcherRef != null) ((Launcher) launcherRef.get()).setAllAppsButton(v);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    Log.d(this.getClass().getSimpleName(), "setClickListeners pkg 1 = " + (clIntent == null ? "null" : clIntent.getStringExtra("pkg")) + ", widgetID = " + widgetID);
                    context.sendBroadcast(clIntent);
                }
            });
        }
    }

    @Override
    public Boolean getDefaultWrapText()
    {
        return true;
    } //for wrap text in TextViews

    @Override
    public Boolean getDefaultShowPrimary()
    {
        return true;
    }

    @Override
    public Boolean getDefaultShowSecondary()
    {
        return false;
    }

    public Boolean getDefaultAlbumArtAnimation()
    {
        return false;
    }

    /**
     * Finds the package stored for this widget in the list of installed packages and returns the
     * app name at the same index. An unset key reads "#none", which is not in the list, so indexOf
     * gives -1, the array access throws, and "-" is returned. Any other exception also returns
     * "-".
     */
    public String getAppName(Context context, Integer widgetID)
    {
        String appName = "-";
        SharedPreferences pref = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        String[] appNameArray = AppUtils.getAppNames(context);
        String[] pkgArray = AppUtils.getAppPackages(context);
        String defaultValue = "#none";
        String pkg = pref.getString("widget_app_on_click_" + widgetID, defaultValue);

        try
        {
            appName = appNameArray[Arrays.asList(pkgArray).indexOf(pkg)];
        } catch (Exception ex)
        {
            return appName;
        }
        if (Launcher.debugLogging)
            Log.d(getThisClass().getSimpleName(), "onNewWidgetPut getAppName widgetID = " + widgetID + ", appName = " + appName);
        return appName;
    }

    /**
     * The componentName argument is only logged. The stored name comes from getAppName, which uses
     * the package already saved under widget_app_on_click_ for this widget.
     */
    public void setAppName(Context context, Integer widgetID, String componentName)
    {
        if (Launcher.debugLogging)
            Log.d(getThisClass().getSimpleName(), "onNewWidgetPut setAppName widgetID = " + widgetID + ", componentName = " + componentName);
        SharedPreferences.Editor editor = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).edit();
        try
        {
            String appName = getAppName(context, widgetID);
            if (Launcher.debugLogging)
                Log.d(this.getClass().getSimpleName(), "onNewWidgetPut setAppName widgetID = " + widgetID + ", componentName = " + componentName + " => appName = " + appName);
            editor.putString("widget_primary_text_" + widgetID, appName);
            // apply() updates the in-memory preferences at once and writes them to disk in the
            // background.
            editor.apply();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public Integer getDefaultIconMargin() {
        return 10;
    }

    /**
     * The incoming bitmap is not forwarded: the superclass receives null, and the parameter is
     * then reused to hold the icon taken from the store.
     */
    @Override
    public boolean applyIconSettings(final Context context, RemoteViews remoteViews, View widgetView, int widgetID, SharedPreferences pref, boolean remote,
                                  boolean needRefresh, Integer forcedAppIconResize, Bitmap bitmap) {
        boolean success = false;

        if (!(success = super.applyIconSettings(context, remoteViews, widgetView, widgetID, pref, remote, needRefresh, forcedAppIconResize, null)))
        {
            String pkg = null;
            String defaultValue = "#none";
            String appOnClicked = pref.getString("widget_app_on_click_" + widgetID, defaultValue);
            if (appOnClicked != null)
            {
                // Keeps the part before the first slash as the package; for example,
                // "com.example/.Main" gives "com.example". A value without a slash, such as
                // "#none", is kept whole.
                String[] split = TextUtils.split(appOnClicked, "/");
                pkg = split[0];
            }

            // Fetches the store on first use, and fetches it again whenever no app value is
            // present.
            if (iconCache == null || appOnClicked == null)
            {
                try {
                    iconCache = LauncherAppState.getInstance().getContactStore();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (iconCache != null)
            {
                Bitmap resizedBitmap = null;
                // a value with "/" is a component name, otherwise a package name
                bitmap = appOnClicked != null && appOnClicked.contains("/") ? iconCache.getComponentIcon(appOnClicked) : iconCache.getPackageIcon(pkg, false);
                if (bitmap != null)
                {
                    // The apply-colour flag and the colour filter fall back to AppUtils defaults,
                    // and both are passed to tintBitmap.
                    boolean clearBackground = pref.getBoolean("widget_apply_icon_color_" + widgetID, AppUtils.getDefaultApplyIconColor(context));
                    int colorFilter = pref.getInt("widget_icon_color_filter_" + widgetID, AppUtils.getDefaultIconColorFilter(context));
                    // Converts the per-widget icon size from dp to pixels, scales the icon to that
                    // size, and then tints the scaled copy.
                    resizedBitmap = AppUtils.tintBitmap(
                                AppUtils.resizeBitmap(
                                        bitmap,
                                            AppUtils.dpToPx(context,
                                                        pref.getInt("widget_icon_size_dp_"+ widgetID, AppUtils.getDefaultIconSizeDp(context)))
                                    ),
                            clearBackground, colorFilter
                    );
                    // Passes the bitmap to UtilsWidgets with both remoteViews and the local view,
                    // plus the remote flag that chooses between them.
                    UtilsWidgets.setImageBitmapUniversal(context, 2131297665, resizedBitmap, remoteViews, widgetView, remote, widgetID, false, false);

                    if (Launcher.debugLogging)
                        Log.d(this.getClass().getSimpleName(), "applyWidgetIconSettings packageName = " + pkg + ", resizedBitmap = " + (resizedBitmap == null ? "null" : resizedBitmap.getWidth()));
                }
            }
            // This line is reached even when the store or the icon is null, so a true result here
            // does not mean an image was set.
            success = true;
        }
        return success;
    }

    /**
     * Left empty, so no click actions are assigned at this stage; the click handling is attached
     * in onWidgetPreRelayout.
     */
    @Override
    public void assignClickActions(Context context, RemoteViews remoteViews, View widgetView, int widgetID,
                                   SharedPreferences pref, boolean remote, boolean needRefresh) {
    }
}
