package com.android.fcclauncher;

import android.animation.TimeInterpolator;
import android.app.ActivityManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.android.fcclauncher.allapps.AllAppsList;
import com.android.fcclauncher.widget.PendingAddShortcutInfo;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.launcher.widget.PendingAddWidgetInfo;
import app.launcher.widget.WidgetListAdapter;
import app.util.AppUtils;
import compat.AppWidgetHostManager;
import model.LayoutInfo;

import app.util.SkinSetup;
import app.util.ToastUtil;
import store.PlayStoreBilling;
import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.intro_new.IntroActivityNew;
import ru.norrirel.flycontrolcenter.prefs.BindShortcutActivity;

/**
 * The home screen: its pages (Workspace) as kept in launcher.db, and the app widgets placed on
 * them, which it hosts.
 */
public class Launcher extends AppCompatActivity {

    static final int APPWIDGET_HOST_ID = 1024;

    /**
     * Set by FlyNormalApplication.enableDisableHomeApps: true while FccShortcutHandler is the home
     * entry (split-screen mode), which HomeActivity then starts instead of the launcher.
     */
    public static boolean finishing = false;
    /** The premium flag. It stays false. */
    public static boolean customArrowEnabled = false;
    public static boolean debugLogging = false;
    /** Service mode, turned on and off with the service PIN (prefs/PinActivitySet, PinActivity). */
    public static boolean serviceModeOn = false;
    /** Set once the launcher has been created; a wake-up then clears the sleep (RockchipWakeUpReceiver). */
    public static boolean launcherIsStarted = false;
    public static boolean wakeUpStarted = false;
    /** Set while the head unit sleeps after ACC off or power off (FCC_Service.callOnGoSleepMode). */
    public static boolean isSleeping = false;
    /** Set with isSleeping; the FlyAudio channel broadcasts are ignored meanwhile (MiraLixReceiver). */
    public static boolean powerOffModeActive = false;
    /** Cleared while the boot tasks run (FccServiceStarter), set again when StartOtherAppsTask is done. */
    public static boolean isBootSequenceDone = true;
    /** Set by a FlyAudio channel broadcast (MiraLixReceiver). */
    public static boolean dragEnabled = false;
    /** Cleared when a screen that covers the launcher opens, so that no folder is left open. */
    public static boolean closeOpenFolder = false;
    /** When set, the radio editors leave their database out of write-ahead logging. */
    public static boolean closeFolder = false;
    /** Numbers each launcher start, so that a request to finish can tell which start sent it. */
    public static int activeScreenIndex = 0;
    /** The speed warning's mute delay in seconds ("speed_warning_mute_delay"). */
    public static int cachedRouteHash = 30;
    /** The map's zoom, kept while the launcher runs; null makes the map take its default. */
    public static Float lastMapZoom;
    /** The program's version, shown in the settings. */
    public static CharSequence lastMinimapValue;
    /** The id of the home-screen page shown. */
    public static long currentScreenId = 0;

    public static WeakReference<Launcher> instance2;
    /** The launcher that receives the results of activities started on its behalf. */
    public static WeakReference<Launcher> launcherReference;
    public static ActivityManager activityManager;
    /** The host view of each placed widget, by app widget id. */
    public static Map<Integer, AppWidgetHostView> widgetHostViews = new ConcurrentHashMap<>();
    /** Moves pressed widgets; null turns the press animation off. */
    public static TimeInterpolator interpolator = new DecelerateInterpolator();
    public static boolean isPortrait;
    /** True while the screen is portrait: widgets then take their portrait sizes. */
    public static boolean multiScreenOrientation;
    /** Moves pressed icons (BubbleTextView); made when first needed. */
    public static TimeInterpolator iconPressInterpolator;
    public static long lastRemovedScreenId = -1;

    static final int REQUEST_PICK_APPWIDGET = 9;
    static final int REQUEST_BIND_APPWIDGET = 11;
    static final int REQUEST_CREATE_APPWIDGET = 5;
    /** BindShortcutActivity's request to an app's shortcut-creation activity. */
    static final int REQUEST_CREATE_SHORTCUT = 1;

    public Workspace workspace;
    private AppWidgetHost appWidgetHost;
    private final WorkspaceHelper widgetHelper = new WorkspaceHelper();
    private View allAppsButton;
    private DeviceProfile deviceProfile;
    private LinearLayout leftPanel;
    private LinearLayout rightPanel;
    private GridView allAppsGrid;
    private AllAppsList allAppsAdapter;
    private DragLayer dragLayer;
    private final DragController2 dragController = new DragController2(this);
    private RecyclerView widgetsView;
    private WidgetListAdapter widgetsAdapter;
    /** A dropped widget waiting for the user to allow its binding, and one whose configure screen is open. */
    private LauncherAppWidgetInfo pendingAddWidget;
    private int configuringWidgetId = -1;
    /** The skin's tutorial opens once while the launcher runs; a skipped one comes back at the next start. */
    private boolean tutorialShown;

    /** flyapps/AllApps and the "#all_apps" action: the app list opens over the home screen. */
    private final BroadcastReceiver allAppsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            allAppsGrid.setVisibility(View.VISIBLE);
            startActivity(new Intent(context, Launcher.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    };

    /** A shortcut-creation activity picked from the widget list: BindShortcutActivity asks it for its shortcut. */
    private final View.OnClickListener shortcutPickListener = new View.OnClickListener() {
        @Override
        public void onClick(View cell) {
            if (!(cell.getTag() instanceof PendingAddShortcutInfo)) return;
            ComponentName component = ((PendingAddShortcutInfo) cell.getTag()).componentName;
            switchToWorkspace(false);
            startActivity(new Intent(Launcher.this, BindShortcutActivity.class)
                    .putExtra("pkg", component.getPackageName()).putExtra("cls", component.getClassName()));
        }
    };

    /** A built-in skin chosen in the settings (prefs/SkinsSelector): SkinSetup puts it on the home screen. */
    private final BroadcastReceiver skinSetupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SkinSetup.setupExistingSkin(Launcher.this, context, intent.getStringExtra("skinNameForScreen"), intent.getIntExtra("color", -1));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance2 = new WeakReference<>(this);
        launcherReference = instance2;
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        try {
            lastMinimapValue = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            lastMinimapValue = null;
        }
        isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        multiScreenOrientation = isPortrait;
        setContentView(R.layout.launcher);
        workspace = findViewById(R.id.workspace);
        leftPanel = findViewById(R.id.left_panel);
        rightPanel = findViewById(R.id.right_panel);
        allAppsGrid = findViewById(R.id.all_apps_grid);
        allAppsAdapter = new AllAppsList(this);
        allAppsGrid.setAdapter(allAppsAdapter);
        registerReceiver(allAppsReceiver, new IntentFilter("ru.norrirel.flycontrolcenter.START_ALL_APPS"));
        appWidgetHost = new AppWidgetHost(getApplicationContext(), APPWIDGET_HOST_ID);
        LauncherState.active = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("enable_vector_skins", false);
        Workspace.defaultScreen = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("default_screen", "0"));
        SQLiteDatabase db = new LauncherProvider.DatabaseHelper(this).getReadableDatabase();
        workspace.bindScreens(loadScreenIds(db));
        ArrayList<ItemInfo> shortcuts = loadShortcuts(db);
        bindItems(shortcuts, 0, shortcuts.size(), false);
        db.close();
        SkinSetup.setAllScreenBackgrounds(this, workspace);
        // a long press on an empty part of a page opens the widget list
        workspace.setOnLongClickListener(v -> {
            showWidgetsView(true, false);
            return true;
        });
        onAppWidgetHostReset();
        if (FCC_Service.isSetupFinished(this)) {
            FlyNormalApplication.appState = FlyNormalApplication.AppState.NORMAL;
        } else if (FlyNormalApplication.appState != FlyNormalApplication.AppState.SETUP) {
            startActivity(new Intent(this, IntroActivityNew.class));
        }
        launcherIsStarted = true;
        startService(new Intent(this, FCC_Service.class));
        registerReceiver(skinSetupReceiver, new IntentFilter("ru.norrirel.flycontrolcenter.SKIN_FULL_SETUP"));
        initMinimap();
    }

    /** The head unit's ACC went off (receivers/AccOnOffServiceReceiver): parking starts and the unit goes to sleep mode. */
    public void handleAccOff(boolean fromAccService) {
        FCC_Service.onAccOff(this);
        FCC_Service.callOnGoSleepMode(this, true);
    }

    /** ACC is on again: the parking that ended is counted and a sleeping unit wakes up. */
    public void onAccessoryOn(boolean fromAccService) {
        FCC_Service.onAccOn(this);
        if (isSleeping) FCC_Service.wakeUpLauncher(this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(minimapReceiver);
        unregisterReceiver(skinSetupReceiver);
        unregisterReceiver(allAppsReceiver);
        app.maptiles.OfflineFileManager.removeListener(offlineFileListener);
        super.onDestroy();
    }

    public AppWidgetHost getAppWidgetHost() {
        return appWidgetHost;
    }

    public WorkspaceHelper getWidgetHelper() {
        return widgetHelper;
    }

    /** Makes the host views of the placed widgets anew, from launcher.db, and lets them lay out. */
    public void onAppWidgetHostReset() {
        for (AppWidgetHostView hostView : widgetHostViews.values()) {
            ((CellLayout) hostView.getParent()).removeView(hostView);
        }
        SQLiteDatabase db = new LauncherProvider.DatabaseHelper(this).getReadableDatabase();
        bindAppWidgets(db);
        db.close();
        FCC_Service.notifyLauncherRestarted(getApplicationContext());
    }

    /** Shows the home-screen pages rather than anything opened over them. */
    public void switchToWorkspace(boolean animated) {
        workspace.setVisibility(View.VISIBLE);
        allAppsGrid.setVisibility(View.GONE);
        if (widgetsView != null) widgetsView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        switchToWorkspace(false);
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    /** The pages that the home screen's items are bound to (null before the launcher is set up). */
    public Workspace getModel() {
        return workspace;
    }

    /** The sizes of icons and labels on this display. */
    public DeviceProfile getDeviceProfile() {
        if (deviceProfile == null) deviceProfile = new DeviceProfile(this);
        return deviceProfile;
    }

    public FastBitmapDrawable createBitmapDrawable(Bitmap bitmap) {
        return new FastBitmapDrawable(getResources(), bitmap);
    }

    /** How far a pressed icon moves down, in pixels. */
    public static int getPressedOffset(Context context) {
        return PressAnimationSettings.pressedOffsetVerticalPx != null ? PressAnimationSettings.pressedOffsetVerticalPx
                : 5;
    }

    /** Reads the apps anew (an app was hidden, unhidden or given an icon) into the left panel and the app list. */
    public void loadHiddenApps() {
        AllAppsList.load(this);
        allAppsAdapter.notifyDataSetChanged();
        AllAppsList.bindPanel(this, leftPanel);
    }

    /** The defaults of the right panel's buttons 1 to 6, as RightTopPanelSettings and RightBottomPanelSettings keep them. */
    private static final String[] RIGHT_PANEL_DEFAULTS = {"#gvoice", "#none", "#none", "#toggle_minimap", "#all_apps", "#fcc_settings"};

    /**
     * Fills the right panel with its six buttons (right_panel_app_on_click_action_button1 to 6):
     * each shows its saved picture (right_panel_icon1 to 6), else a placeholder, and a click runs
     * its app or action. "hide_right_panel" hides the panel.
     */
    void bindRightPanel() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        rightPanel.removeAllViews();
        rightPanel.setVisibility(prefs.getBoolean("hide_right_panel", false) ? View.GONE : View.VISIBLE);
        for (int i = 1; i <= 6; i++) {
            final String action = prefs.getString("right_panel_app_on_click_action_button" + i, RIGHT_PANEL_DEFAULTS[i - 1]);
            ImageView button = new ImageView(this);
            Bitmap picture = AppUtils.loadBitmap(this, "right_panel_icon" + i);
            if (picture != null) button.setImageBitmap(picture);
            else button.setImageResource(R.drawable.right_panel_icon1);
            button.setOnClickListener(v -> AppUtils.parseAndLaunchApp(this, action));
            rightPanel.addView(button, new LinearLayout.LayoutParams(getDeviceProfile().iconSizePx, 0, 1));
        }
    }

    /** Shows the installed widgets by package, over the pages; a long press drags one onto a page. */
    public void showWidgetsView(boolean animated, boolean resetPage) {
        if (widgetsView == null) {
            widgetsView = new RecyclerView(this);
            widgetsView.setLayoutManager(new LinearLayoutManager(this));
            widgetsView.setBackgroundColor(0xE0000000);
            widgetsAdapter = new WidgetListAdapter(this, shortcutPickListener, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View cell) {
                    dragController.startDrag(cell, null);
                    return true;
                }
            }, this);
            widgetsView.setAdapter(widgetsAdapter);
            getDragLayer().addView(widgetsView);
            workspace.setOnDragListener(dragController);
        }
        widgetsAdapter.setDataSource(new LayoutInfo(this));
        widgetsAdapter.notifyDataSetChanged();
        widgetsView.setVisibility(View.VISIBLE);
    }

    public DragLayer getDragLayer() {
        if (dragLayer == null) {
            dragLayer = new DragLayer(this);
            addContentView(dragLayer, new DragLayer.LayoutParams(DragLayer.LayoutParams.MATCH_PARENT, DragLayer.LayoutParams.MATCH_PARENT));
        }
        return dragLayer;
    }

    public DragController2 getDragController() {
        return dragController;
    }

    /**
     * A widget dropped at a cell of a page. It takes the id bound during the drag, or binds a new
     * one; when the launcher may not bind, the user is asked and the widget placed after the answer.
     */
    public void addAppWidgetFromDrop(PendingAddWidgetInfo info, long screenId, int cellX, int cellY) {
        int appWidgetId;
        boolean bound = true;
        if (info.hostView != null) {
            appWidgetId = info.hostView.getAppWidgetId();
            getDragLayer().removeView(info.hostView);
            info.hostView = null;
        } else {
            appWidgetId = appWidgetHost.allocateAppWidgetId();
            bound = AppWidgetHostManager.getInstance(this).bindAppWidgetIdIfAllowed(appWidgetId, info.item, info.options);
        }
        LauncherAppWidgetInfo item = new LauncherAppWidgetInfo(appWidgetId, info.componentName);
        item.screenId = screenId;
        item.cellX = cellX;
        item.cellY = cellY;
        item.spanX = info.spanX;
        item.spanY = info.spanY;
        if (bound) {
            completeAddAppWidget(item);
        } else {
            pendingAddWidget = item;
            startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.componentName), REQUEST_BIND_APPWIDGET);
        }
    }

    /**
     * Stores a bound widget at its cell, shows it, announces it to the widget providers, and opens
     * its configure screen when its provider names one.
     */
    public void completeAddAppWidget(LauncherAppWidgetInfo item) {
        WorkspaceHelper.addItemToDatabase(this, item, -100L, item.screenId, item.cellX, item.cellY);
        ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
        items.add(item);
        bindItems(items, 0, items.size(), false);
        FCC_Service.notifyNewWidgetPut(this, item.appWidgetId, item.providerName);
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(item.appWidgetId);
        if (info != null && info.configure != null) {
            configuringWidgetId = item.appWidgetId;
            startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, item.appWidgetId), REQUEST_CREATE_APPWIDGET);
        }
    }

    /** Shows the app widgets and the shortcuts among the items on their pages. */
    public void bindItems(ArrayList<ItemInfo> items, int start, int end, boolean forceAnimateIcons) {
        for (int i = start; i < end; i++) {
            if (items.get(i) instanceof ShortcutInfo) bindShortcut((ShortcutInfo) items.get(i));
            if (!(items.get(i) instanceof LauncherAppWidgetInfo)) continue;
            LauncherAppWidgetInfo item = (LauncherAppWidgetInfo) items.get(i);
            CellLayout page = workspace.getScreenView(item.screenId);
            AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(item.appWidgetId);
            if (page == null || info == null) continue;
            AppWidgetHostView hostView = appWidgetHost.createView(getApplicationContext(), item.appWidgetId, info);
            hostView.setTag(item);
            page.addView(hostView, new CellLayout.LayoutParams(item.cellX, item.cellY, item.spanX, item.spanY));
            widgetHostViews.put(item.appWidgetId, hostView);
        }
    }

    /** A shortcut in its cell, as its icon and name; a tap starts its intent. */
    private void bindShortcut(final ShortcutInfo item) {
        CellLayout page = workspace.getScreenView(item.screenId);
        if (page == null) return;
        BubbleTextView icon = (BubbleTextView) getLayoutInflater().inflate(R.layout.all_apps_icon, page, false);
        icon.applyFromShortcutInfo(item, null);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(item.intent);
                } catch (android.content.ActivityNotFoundException | SecurityException e) {
                    Log.w("Launcher", "shortcut " + item.title + " failed: " + e);
                }
            }
        });
        page.addView(icon, new CellLayout.LayoutParams(item.cellX, item.cellY, 1, 1));
    }

    /**
     * Stores the shortcut that an app's shortcut-creation activity answered (its intent, name and
     * icon) in the first free cell of the current page, and shows it.
     */
    private void completeAddShortcut(Intent data) {
        ShortcutInfo item = new ShortcutInfo();
        item.intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        if (item.intent == null) return;
        item.title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        item.iconBitmap = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        Intent.ShortcutIconResource resource = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        if (item.iconBitmap == null && resource != null) {
            try {
                Resources res = getPackageManager().getResourcesForApplication(resource.packageName);
                item.iconBitmap = AppUtils.drawableToBitmap(res.getDrawable(res.getIdentifier(resource.resourceName, null, null), null));
            } catch (Exception e) {
                Log.w("Launcher", "shortcut icon " + resource.resourceName + ": " + e);
            }
        }
        if (item.iconBitmap == null) item.iconBitmap = AppUtils.drawableToBitmap(getPackageManager().getDefaultActivityIcon());
        long screenId = workspace.getCurrentScreenId();
        int[] cell = workspace.getScreenView(screenId).findVacantCell();
        WorkspaceHelper.addItemToDatabase(this, item, -100L, screenId, cell[0], cell[1]);
        ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
        items.add(item);
        bindItems(items, 0, items.size(), false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    /** The result of a widget or shortcut pick started by this launcher, or on its behalf. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CREATE_SHORTCUT) {
            if (resultCode == RESULT_OK && data != null) completeAddShortcut(data);
            return;
        }
        if (requestCode == REQUEST_BIND_APPWIDGET && pendingAddWidget != null) {
            if (resultCode == RESULT_OK) completeAddAppWidget(pendingAddWidget);
            else appWidgetHost.deleteAppWidgetId(pendingAddWidget.appWidgetId);
            pendingAddWidget = null;
            return;
        }
        // a widget whose configure screen is left without OK is taken off again
        if (requestCode == REQUEST_CREATE_APPWIDGET) {
            if (resultCode == RESULT_CANCELED && configuringWidgetId != -1) AppUtils.removeWidget(this, configuringWidgetId);
            configuringWidgetId = -1;
            return;
        }
        if (requestCode != REQUEST_PICK_APPWIDGET || data == null) return;
        int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        if (resultCode != RESULT_OK) {
            appWidgetHost.deleteAppWidgetId(appWidgetId);
            return;
        }
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
        ContentValues item = new ContentValues();
        item.put("appWidgetId", appWidgetId);
        item.put("appWidgetProvider", info == null ? null : info.provider.flattenToString());
        item.put("screen", workspace.getCurrentScreenId());
        item.put("cellX", 0);
        item.put("cellY", 0);
        item.put("spanX", 2);
        item.put("spanY", 2);
        item.put("itemType", LauncherProvider.ITEM_TYPE_APPWIDGET);
        SQLiteDatabase db = new LauncherProvider.DatabaseHelper(this).getWritableDatabase();
        db.insert(LauncherProvider.TABLE_FAVORITES, null, item);
        db.close();
        onAppWidgetHostReset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlyNormalApplication.onLauncherResumed();
        loadHiddenApps();
        bindRightPanel();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (FCC_Service.obdActive) {
            FCC_Service.obdActive = false;
            recreate();
        } else {
            if (FCC_Service.isSetupFinished(this) && prefs.getBoolean("intro_need_to_setup_skin", false)) {
                // the skin chosen in the set-up wizard goes on the page that initSkin adds after the present ones, once
                String skin = prefs.getString("initial_skin_selected_name", "no_skin");
                if (skin.equals("no_skin")) SkinSetup.initNoSkin(this, this, workspace.getChildCount(), true);
                else SkinSetup.initSkin(this, this, skin, workspace.getChildCount(), true, true);
            }
            // the skin's tutorial, until it is done
            if (!tutorialShown && prefs.getBoolean("intro_need_to_show_tutorial", false)) {
                tutorialShown = true;
                AppUtils.showSkinIntro(this);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlyNormalApplication.onLauncherPaused();
    }

    @Override
    protected void onStart() {
        super.onStart();
        appWidgetHost.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        appWidgetHost.stopListening();
    }

    /** The ids of the home-screen pages, in rank order. */
    private ArrayList<Long> loadScreenIds(SQLiteDatabase db) {
        ArrayList<Long> ids = new ArrayList<Long>();
        Cursor cursor = db.query(LauncherProvider.TABLE_WORKSPACE_SCREENS, new String[]{"_id"},
                null, null, null, null, "screenRank");
        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(0));
        }
        cursor.close();
        return ids;
    }

    /** The shortcut rows of the favorites table on the pages (container -100), each for its cell of its page. */
    private ArrayList<ItemInfo> loadShortcuts(SQLiteDatabase db) {
        ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
        Cursor cursor = db.query(LauncherProvider.TABLE_FAVORITES, new String[]{"title", "intent", "icon", "screen", "cellX", "cellY"},
                "itemType = ? AND container = ?", new String[]{String.valueOf(LauncherProvider.ITEM_TYPE_SHORTCUT), "-100"}, null, null, null);
        while (cursor.moveToNext()) {
            ShortcutInfo item = new ShortcutInfo();
            item.title = cursor.getString(0);
            try {
                item.intent = Intent.parseUri(cursor.getString(1), 0);
            } catch (URISyntaxException e) {
                continue;
            }
            byte[] icon = cursor.getBlob(2);
            item.iconBitmap = icon == null ? null : BitmapFactory.decodeByteArray(icon, 0, icon.length);
            item.container = -100L;
            item.screenId = cursor.getLong(3);
            item.cellX = cursor.getInt(4);
            item.cellY = cursor.getInt(5);
            items.add(item);
        }
        cursor.close();
        return items;
    }

    /**
     * Each app widget row of the favorites table becomes a host view in its cells of its page.
     * Rows whose widget the system no longer knows are skipped.
     */
    private void bindAppWidgets(SQLiteDatabase db) {
        widgetHostViews.clear();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        Cursor cursor = db.query(LauncherProvider.TABLE_FAVORITES,
                new String[]{"appWidgetId", "screen", "cellX", "cellY", "spanX", "spanY"},
                "appWidgetId != -1", null, null, null, null);
        while (cursor.moveToNext()) {
            int appWidgetId = cursor.getInt(0);
            CellLayout page = workspace.getScreenView(cursor.getLong(1));
            AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetId);
            if (page == null || info == null) continue;
            AppWidgetHostView hostView = appWidgetHost.createView(getApplicationContext(), appWidgetId, info);
            LauncherAppWidgetInfo item = new LauncherAppWidgetInfo(appWidgetId, info.provider);
            item.screenId = cursor.getLong(1);
            item.cellX = cursor.getInt(2);
            item.cellY = cursor.getInt(3);
            hostView.setTag(item);
            page.addView(hostView, new CellLayout.LayoutParams(cursor.getInt(2), cursor.getInt(3),
                    Math.max(1, cursor.getInt(4)), Math.max(1, cursor.getInt(5))));
            widgetHostViews.put(appWidgetId, hostView);
        }
        cursor.close();
    }

    /** Keeps the screen in its present orientation while "pref_lock_screen_orientation" is on. */
    public void applyOrientationLock2() {
        boolean locked = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_lock_screen_orientation", false);
        setRequestedOrientation(locked ? ActivityInfo.SCREEN_ORIENTATION_LOCKED : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /** The home screen is locked ("workspace_locked"): it says so. */
    public void showStopMessage() {
        ToastUtil.showLongToastRes(this, R.string.workspace_locked_message);
    }

    /** The head unit's accessory power went off: the home screen goes back to its default page. */
    public void onAccessoryOff() {
        workspace.snapToScreen(Math.min(Workspace.defaultScreen, workspace.getChildCount() - 1));
    }

    /** Offers the premium features for sale through the store, and says when they were not bought. */
    public void initializeBilling() {
        if (!PlayStoreBilling.purchase(this, "premium")) {
            ToastUtil.showLongToastRes(this, R.string.premium_not_purchased);
        }
    }

    /** The view that opened the app list last, where its animation starts. */
    public void setAllAppsButton(View view) {
        allAppsButton = view;
    }

    /** The preference that records a confirmed premium purchase; a restore removes it. */
    public static final String premiumConfirmedKey = "premium_confirmed";

    /**
     * Before a restore replaces launcher.db: the placed widgets' views leave their pages. Their ids
     * stay bound, so the restored rows that name them show again when the launcher restarts.
     */
    public void deleteAppWidgetHost() {
        runOnUiThread(() -> {
            for (AppWidgetHostView hostView : widgetHostViews.values()) {
                if (hostView.getParent() != null) ((android.view.ViewGroup) hostView.getParent()).removeView(hostView);
            }
            widgetHostViews.clear();
        });
    }

    /** Saves the home screen as it shows now as foldername/filename.png (a backup's screenshot). */
    public void saveScreenshot(String filename, String foldername) {
        View root = getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        new java.io.File(foldername).mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(foldername, filename + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            android.util.Log.w("Launcher", "saveScreenshot " + filename + " failed: " + e);
        }
    }

    /** DoBackup asks for the home screen's screenshot with take_homescreen_screenshot (filename, foldername),
     *  and with delete_local_fccbackup (filename) drops an interrupted backup's file and screenshot from the backup folder. */
    private final BroadcastReceiver screenshotReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("delete_local_fccbackup".equals(intent.getAction())) {
                java.io.File folder = new java.io.File(android.os.Environment.getExternalStorageDirectory(), ru.norrirel.flycontrolcenter.backup.DoBackup.backupFolderName);
                new java.io.File(folder, intent.getStringExtra("filename") + ".fccbackup").delete();
                new java.io.File(folder, intent.getStringExtra("filename") + ".png").delete();
                return;
            }
            saveScreenshot(intent.getStringExtra("filename"), intent.getStringExtra("foldername"));
        }
    };

    /** Listens for the screenshot requests while the launcher lives. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        IntentFilter backupRequests = new IntentFilter("take_homescreen_screenshot");
        backupRequests.addAction("delete_local_fccbackup");
        // Only this app sends these requests. Before Android 13 a receiver registered here is
        // always exported.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) registerReceiver(screenshotReceiver, backupRequests, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(screenshotReceiver, backupRequests);
        getLifecycle().addObserver((androidx.lifecycle.LifecycleEventObserver) (owner, event) -> {
            if (event == androidx.lifecycle.Lifecycle.Event.ON_DESTROY) unregisterReceiver(screenshotReceiver);
        });
    }
    // ---- The minimap on the home screen ----

    /** The minimap's type ("minimap_type_gmaps", "minimap_type_mapbox_offline", "minimap_type_yandex"). */
    public static String minimapType;
    /** The map style the minimap shows now (day or night theme of its type); null makes applyMapType resolve it again. */
    public static String dayThemeName;
    /** Whether the minimap shows the route summary ("minimap_show_route_summary"). */
    public static Boolean debugFlag;
    /** Set when the minimap's destinations are switched on or off: the next layout shows them anew. */
    public static Boolean enableMinimap;
    /** The map mode (0 auto, 1 day, 2 night) whose style was applied last; -1 applies the style again. */
    static int pendingMapModeIndex = -1;
    /** The minimap's container over the pages, and the renderer's view in it. */
    private FrameLayout minimapContainer;
    private View minimapView;
    private String minimapViewType;

    /** The map settings' narrow layout: screens narrower than 600 dp get the compact button labels. */
    public static boolean shouldUseCompactLayout() {
        Context context = FlyNormalApplication.getAppContext();
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    /** The map mode changed: the next layout applies the day or night style again. */
    public static void clearPendingIndex() {
        pendingMapModeIndex = -1;
    }

    /** The minimap: its container over the pages and the broadcasts that change it. Called once from onCreate. */
    void initMinimap() {
        minimapContainer = new FrameLayout(this);
        minimapContainer.setId(R.id.minimap_container);
        minimapContainer.setVisibility(View.GONE);
        ((ViewGroup) findViewById(android.R.id.content)).addView(minimapContainer,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        myLocationButton = new android.widget.ImageButton(this);
        myLocationButton.setId(R.id.minimap_my_location);
        myLocationButton.setImageResource(R.drawable.ic_my_location_grey600_24dp);
        myLocationButton.setVisibility(View.GONE);
        myLocationButton.setOnClickListener(v -> returnToMyLocation());
        IntentFilter filter = new IntentFilter("ru.norrirel.flycontrolcenter.RELAYOUT_MAP");
        filter.addAction("ru.norrirel.flycontrolcenter.APPLY_MAP_STYLE");
        filter.addAction("ru.norrirel.flycontrolcenter.SET_MAPMODE");
        filter.addAction("ru.norrirel.flycontrolcenter.RESET_MAPMODE");
        filter.addAction("ru.norrirel.flycontrolcenter.MAP_RELAYOUT_DESTINATIONS");
        filter.addAction("ru.norrirel.flycontrolcenter.SHOW_HIDE_MAP");
        registerReceiver(minimapReceiver, filter);
        initMapsSdk(this);
        app.maptiles.OfflineFileManager.init(getApplicationContext());
        app.maptiles.OfflineFileManager.addListener(offlineFileListener);
        applyMapType(this);
    }

    private final BroadcastReceiver minimapReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ru.norrirel.flycontrolcenter.APPLY_MAP_STYLE".equals(intent.getAction())) dayThemeName = null;
            // MiniMapToggle and the widget settings' map buttons: as "#toggle_minimap"
            if ("ru.norrirel.flycontrolcenter.SHOW_HIDE_MAP".equals(intent.getAction())) toggleMinimap();
            else applyMapType(context);
        }
    };

    /** The Google Maps SDK with the renderer chosen in the map settings ("gmaps_renderer": latest or legacy). */
    public void initMapsSdk(Context context) {
        String renderer = PreferenceManager.getDefaultSharedPreferences(context).getString("gmaps_renderer", "latest");
        com.google.android.gms.maps.MapsInitializer.initialize(context.getApplicationContext(),
                "legacy".equals(renderer) ? com.google.android.gms.maps.MapsInitializer.Renderer.LEGACY
                        : com.google.android.gms.maps.MapsInitializer.Renderer.LATEST,
                r -> Log.d("Launcher", "maps renderer " + r));
    }

    /** Switches the minimap from one type to another: the old renderer's view goes, the new one is made. */
    public void changeMapType(boolean relayout, String previousType, String newType) {
        if (newType != null && !newType.equals(previousType)) removeMinimapView();
        if (relayout) applyMapType(this);
    }

    /**
     * Applies the map settings to the minimap: its type (making that renderer's view when it
     * changed), its day or night style, and where it shows (relayoutMinimap).
     */
    public void applyMapType(Context context) {
        if (minimapContainer == null) return;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        minimapType = prefs.getString("minimap_type", "minimap_type_gmaps");
        if (!minimapType.equals(minimapViewType)) {
            removeMinimapView();
            switch (minimapType) {
                case "minimap_type_yandex":
                    com.yandex.mapkit.mapview.MapView yandex = new com.yandex.mapkit.mapview.MapView(this);
                    yandex.onStart();
                    minimapView = yandex;
                    break;
                case "minimap_type_mapbox_offline":
                    final ru.norrirel.flycontrolcenter.minimap.mapboxOffline.OMTMapView mapbox =
                            new ru.norrirel.flycontrolcenter.minimap.mapboxOffline.OMTMapView(this, null);
                    mapbox.onCreate(null);
                    mapbox.onStart();
                    mapbox.getMapAsync(map -> applyOfflineMapStyle(mapbox));
                    minimapView = mapbox;
                    break;
                default:
                    com.google.android.gms.maps.MapView google = new com.google.android.gms.maps.MapView(this);
                    google.onCreate(null);
                    google.onResume();
                    minimapView = google;
                    break;
            }
            minimapView.setId(R.id.minimap_view);
            minimapViewType = minimapType;
            minimapContainer.addView(minimapView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            minimapContainer.removeView(myLocationButton);
            minimapContainer.addView(myLocationButton, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.BOTTOM | android.view.Gravity.END));
            dayThemeName = null;
        }
        int mapMode = prefs.getInt("mapmode", 0);
        if (dayThemeName == null || pendingMapModeIndex != mapMode) {
            boolean night = mapMode == 2 || (mapMode == 0 && isNightNow());
            String engine = minimapType.equals("minimap_type_yandex") ? "yandex"
                    : minimapType.equals("minimap_type_mapbox_offline") ? "mapbox" : "gmaps";
            dayThemeName = night ? prefs.getString("nighttheme_" + engine, "night")
                    : prefs.getString("daytheme_" + engine, "standard");
            pendingMapModeIndex = mapMode;
            if (minimapView instanceof ru.norrirel.flycontrolcenter.minimap.mapboxOffline.OMTMapView
                    && ((ru.norrirel.flycontrolcenter.minimap.mapboxOffline.OMTMapView) minimapView).getStyle() != null)
                applyOfflineMapStyle((ru.norrirel.flycontrolcenter.minimap.mapboxOffline.OMTMapView) minimapView);
        }
        relayoutMinimap();
    }

    /** Night by the system's night mode (auto map mode). */
    private boolean isNightNow() {
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    private void removeMinimapView() {
        if (minimapView == null) return;
        if (minimapView instanceof com.yandex.mapkit.mapview.MapView) ((com.yandex.mapkit.mapview.MapView) minimapView).onStop();
        if (minimapView instanceof com.mapbox.mapboxsdk.maps.MapView) ((com.mapbox.mapboxsdk.maps.MapView) minimapView).onStop();
        if (minimapView instanceof com.google.android.gms.maps.MapView) ((com.google.android.gms.maps.MapView) minimapView).onPause();
        minimapContainer.removeView(minimapView);
        minimapView = null;
        minimapViewType = null;
    }

    /**
     * Shows the minimap on the pages set for it (show_map_on_screen_screenid_<id>), at the size and
     * place of the map settings (map_width, map_height in dp, map_left_margin, map_top_margin).
     */
    public void relayoutMinimap() {
        if (minimapContainer == null) return;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean shown = prefs.getBoolean("show_map_on_screen_screenid_" + currentScreenId, false);
        float density = getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) minimapContainer.getLayoutParams();
        params.width = Math.round(prefs.getInt("map_width", 400) * density);
        params.height = Math.round(prefs.getInt("map_height", 300) * density);
        params.leftMargin = Math.round(prefs.getInt("map_left_margin", 0) * density);
        params.topMargin = Math.round(prefs.getInt("map_top_margin", 0) * density);
        minimapContainer.setLayoutParams(params);
        minimapContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /** "#toggle_minimap": shows the minimap on the current page, or hides it there. */
    public void toggleMinimap() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String key = "show_map_on_screen_screenid_" + currentScreenId;
        prefs.edit().putBoolean(key, !prefs.getBoolean(key, false)).apply();
        relayoutMinimap();
    }

    /** The minimap's button that brings the camera back to the car, shown while the map is touched. */
    private android.widget.ImageButton myLocationButton;
    private final Runnable returnToMyLocationTask = this::returnToMyLocation;

    /**
     * The offline map's style (assets styles/<day or night theme>.json) with the offline tile file
     * (OfflineFileManager.currentFile) over it.
     */
    private void applyOfflineMapStyle(ru.norrirel.flycontrolcenter.minimap.mapboxOffline.OMTMapView view) {
        String theme = "night".equals(dayThemeName) ? "night" : "standard";
        app.maptiles.MapStyle style = app.maptiles.MapStyle.fromAsset(this, "styles/" + theme + ".json");
        java.io.File tiles = app.maptiles.OfflineFileManager.currentFile;
        if (tiles != null && tiles.exists()) {
            try {
                style.setOverlay(tiles);
            } catch (RuntimeException e) {
                Log.w("Launcher", "offline map " + tiles + " not readable: " + e);
            }
        }
        view.setStyle(style);
    }

    /** The offline map's style is loaded: its controls show. */
    public void showAllMapControls() {
        if (myLocationButton != null) myLocationButton.setVisibility(View.VISIBLE);
    }

    /** The minimap was touched: its controls show until the camera goes back to the car. */
    public void showMapButtonsOnTouch() {
        showAllMapControls();
    }

    /** After the user moved the map, the camera goes back to the car in 10 seconds. */
    public void delayedReturnToMyLocation() {
        if (minimapContainer == null) return;
        minimapContainer.removeCallbacks(returnToMyLocationTask);
        minimapContainer.postDelayed(returnToMyLocationTask, 10000);
    }

    /** The camera follows the car again; the controls hide. */
    void returnToMyLocation() {
        if (minimapView instanceof ru.norrirel.flycontrolcenter.minimap.mapboxOffline.OMTMapView)
            ((ru.norrirel.flycontrolcenter.minimap.mapboxOffline.OMTMapView) minimapView).setCameraLocation(FCC_Service.getLastLocation());
        if (myLocationButton != null) myLocationButton.setVisibility(View.GONE);
    }

    /** A tap on the offline map shows its controls. */
    public void onMapboxClick(com.mapbox.mapboxsdk.geometry.LatLng point) {
        showMapButtonsOnTouch();
    }

    /**
     * A long press on the offline map does the long-click action of the map settings
     * ("map_longclick_action"): "route" starts the route there in the default navigation app,
     * "add_destination" saves it as a new destination and opens it; "none" does nothing.
     */
    public void onMapboxLongClick(com.mapbox.mapboxsdk.geometry.LatLng point) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        switch (prefs.getString("map_longclick_action", "none")) {
            case "route":
                AppUtils.startNavigation(this, String.valueOf(point.getLatitude()), String.valueOf(point.getLongitude()),
                        prefs.getString("default_navi_app_", "gmaps"));
                break;
            case "add_destination":
                SQLiteDatabase db = new app.routes.RouteDatabaseHelper(this).getWritableDatabase();
                android.content.ContentValues row = new android.content.ContentValues();
                row.put("dest_name", "");
                row.put("dest_lat", String.valueOf(point.getLatitude()));
                row.put("dest_lon", String.valueOf(point.getLongitude()));
                long id = db.insert("routes_links", null, row);
                db.close();
                if (id > 0) startActivity(new Intent(this, ru.norrirel.flycontrolcenter.minimap.RoutePointsConfig.class).putExtra("id", (int) id));
                break;
        }
    }

    /** An offline map file added or deleted: the offline minimap's style is made again with it, or without it. */
    private final app.maptiles.OfflineFileManager.FileListener offlineFileListener = new app.maptiles.OfflineFileManager.FileListener() {
        @Override
        public void onFileAdded(java.io.File file) {
            if (minimapView instanceof ru.norrirel.flycontrolcenter.minimap.mapboxOffline.OMTMapView)
                applyOfflineMapStyle((ru.norrirel.flycontrolcenter.minimap.mapboxOffline.OMTMapView) minimapView);
        }

        @Override
        public void onFileDeleted(java.io.File file) {
            onFileAdded(file);
        }
    };
}
