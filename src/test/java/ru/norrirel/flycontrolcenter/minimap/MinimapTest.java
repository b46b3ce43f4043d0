package ru.norrirel.flycontrolcenter.minimap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.fcclauncher.Launcher;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.minimap.GeoResult;
import app.maptiles.MapDownloadManager;
import app.maptiles.OfflineFileManager;
import app.util.AppUtils;
import app.minimap.MinimapUtils;
import app.routes.RouteDatabaseHelper;
import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.destinations.DestinationsActivity;
import ru.norrirel.flycontrolcenter.prefs.NaviLocationConfig;
import start.HomePage;
import start.ShadowHostingAppWidgetManager;

/**
 * The minimap's parts: destinations saved, edited, listed and deleted; the place search through
 * the place-search server (a server on this machine); a widget's target point.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi", shadows = ShadowHostingAppWidgetManager.class)
public class MinimapTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private final List<String> queries = new ArrayList<>();
    /** Set, the server holds its answer until it is counted down (or for at most 3 s). */
    private volatile java.util.concurrent.CountDownLatch hold;
    private ServiceController<FCC_Service> service;
    /** The tile file the map download server on this machine serves. */
    private static final byte[] TILES = "SQLite format 3\u0000 tiles of the test country".getBytes(StandardCharsets.UTF_8);
    private byte[] tiles = TILES;

    /** The place-search server on this machine: answers every search with one place. */
    @Before
    public void startSearchServer() throws Exception {
        // a fresh process: no set-up or widget recovery left by another test
        ru.norrirel.flycontrolcenter.FlyNormalApplication.appState = ru.norrirel.flycontrolcenter.FlyNormalApplication.AppState.NONE;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/search.php", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            try {
                if (hold != null) hold.await(3, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] body = ("[{\"place_id\":\"101\",\"lat\":\"55.7539\",\"lon\":\"37.6208\","
                    + "\"display_name\":\"Red Square, Moscow\",\"osm_id\":\"4\",\"osm_type\":\"way\","
                    + "\"type\":\"square\",\"importance\":\"0.8\"}]").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/tiles/", exchange -> {
            byte[] body = tiles;
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("place_search_server", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void stop() {
        server.stop(0);
        if (service != null) service.destroy();
    }

    /** FCC_Service running, with the car at a place. */
    private void carAt(double latitude, double longitude) {
        service = Robolectric.buildService(FCC_Service.class).create();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        HomePage.settle();
    }

    private RecyclerView showDestinations() {
        DestinationsActivity list = Robolectric.buildActivity(DestinationsActivity.class).setup().get();
        RecyclerView grid = list.findViewById(R.id.list);
        grid.measure(1024, 600);
        grid.layout(0, 0, 1024, 600);
        return grid;
    }

    private List<String> names(RecyclerView grid) {
        return HomePage.texts(grid);
    }

    /** The next activity started, past the permission requests of the screens. */
    private Intent nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) intent = shadowOf(app).getNextStartedActivity();
        return intent;
    }

    /** Lets the worker threads and the main thread run until the condition holds (at most 5 s). */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            HomePage.settle();
        }
    }

    private Cursor route(long id) {
        SQLiteDatabase db = new RouteDatabaseHelper(app).getReadableDatabase();
        return db.rawQuery("select * from routes_links where _id=?", new String[]{String.valueOf(id)});
    }

    @Test
    public void destinationIsSavedEditedListedAndDeleted() throws Exception {
        carAt(55.75, 37.62);
        RecyclerView grid = showDestinations();
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.edit_destination), names(grid).get(0));

        // The edit tile opens a new destination in RoutePointsConfig.
        grid.getChildAt(0).performClick();
        Intent edit = nextStarted();
        assertEquals(RoutePointsConfig.class.getName(), edit.getComponent().getClassName());
        int id = edit.getIntExtra("id", -1);
        assertTrue(id > 0);

        RoutePointsConfig config = Robolectric.buildActivity(RoutePointsConfig.class, edit).setup().get();
        HomePage.settle();
        ((EditText) config.findViewById(R.id.mapSearch)).setText("red square");
        hold = new java.util.concurrent.CountDownLatch(1);
        config.findViewById(R.id.search_button).performClick();
        assertEquals("Red square", ((EditText) config.findViewById(R.id.itemName)).getText().toString());
        // The screen does not wait for the server: the marker is still the car's.
        assertEquals(55.75, config.map.getMarkers().get(0).getPosition().latitude, 1e-6);
        hold.countDown();
        RoutePointsConfig searching = config;
        waitFor(() -> searching.map.getMarkers().get(0).getPosition().latitude != 55.75);
        assertEquals(1, config.map.getMarkers().size());
        assertEquals(55.7539, config.map.getMarkers().get(0).getPosition().latitude, 1e-6);
        config.findViewById(R.id.ok_button_route).performClick();

        assertTrue(config.isFinishing());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "ru.norrirel.flycontrolcenter.MAP_RELAYOUT_DESTINATIONS".equals(i.getAction())));
        assertEquals(DestinationsActivity.class.getName(), nextStarted().getComponent().getClassName());
        try (Cursor row = route(id)) {
            assertTrue(row.moveToFirst());
            assertEquals("Red square", row.getString(row.getColumnIndex("dest_name")));
            assertEquals("55.7539", row.getString(row.getColumnIndex("dest_lat")));
            assertEquals("37.6208", row.getString(row.getColumnIndex("dest_lon")));
        }

        // Listed, and opened again to rename it.
        grid = showDestinations();
        assertEquals("Red square", names(grid).get(0));
        grid.getChildAt(0).performClick();
        Intent reopen = nextStarted();
        assertEquals(id, reopen.getIntExtra("id", -1));
        config = Robolectric.buildActivity(RoutePointsConfig.class, reopen).setup().get();
        HomePage.settle();
        assertEquals("Red square", ((EditText) config.findViewById(R.id.itemName)).getText().toString());
        assertEquals(1, config.map.getMarkers().size());
        ((EditText) config.findViewById(R.id.itemName)).setText("Kremlin");
        config.findViewById(R.id.ok_button_route).performClick();
        assertEquals("Kremlin", names(showDestinations()).get(0));

        // Deleted after the confirmation.
        config = Robolectric.buildActivity(RoutePointsConfig.class, reopen).setup().get();
        HomePage.settle();
        config.findViewById(R.id.delete_button).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomePage.settle();
        try (Cursor row = route(id)) {
            assertFalse(row.moveToFirst());
        }
        assertEquals(1, showDestinations().getAdapter().getItemCount());
    }

    @Test
    public void aScreenThatClosesLateLeavesTheNextOneItsDatabase() {
        carAt(55.75, 37.62);
        org.robolectric.android.controller.ActivityController<RoutePointsConfig> closing = Robolectric.buildActivity(RoutePointsConfig.class,
                new Intent(app, RoutePointsConfig.class).putExtra("id", insertRoute("Home"))).setup();
        int id = insertRoute("Work");
        RoutePointsConfig next = Robolectric.buildActivity(RoutePointsConfig.class, new Intent(app, RoutePointsConfig.class).putExtra("id", id)).setup().get();
        HomePage.settle();
        closing.pause().stop().destroy();
        ((EditText) next.findViewById(R.id.itemName)).setText("Office");
        next.findViewById(R.id.ok_button_route).performClick();
        try (Cursor row = route(id)) {
            assertTrue(row.moveToFirst());
            assertEquals("Office", row.getString(row.getColumnIndex("dest_name")));
        }
    }

    @Test
    public void voiceSearchShowsTheFoundPlace() throws Exception {
        carAt(55.75, 37.62);
        Intent edit = new Intent(app, RoutePointsConfig.class).putExtra("id", insertRoute("Home"));
        RoutePointsConfig config = Robolectric.buildActivity(RoutePointsConfig.class, edit).setup().get();
        HomePage.settle();
        config.findViewById(R.id.search_voice_button).performClick();
        HomePage.settle();
        assertEquals(android.view.View.VISIBLE, config.findViewById(R.id.speech_recognition_progress).getVisibility());

        android.os.Bundle heard = new android.os.Bundle();
        heard.putStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(java.util.Arrays.asList("red square")));
        java.lang.reflect.Field field = RoutePointsConfig.class.getDeclaredField("speechRecognizer");
        field.setAccessible(true);
        android.speech.SpeechRecognizer recognizer = (android.speech.SpeechRecognizer) field.get(config);
        assertNotNull(shadowOf(recognizer).getLastRecognizerIntent());
        shadowOf(recognizer).triggerOnResults(heard);
        waitFor(() -> !((EditText) config.findViewById(R.id.mapSearch)).getText().toString().equals("red square"));
        assertEquals("Red Square, Moscow", ((EditText) config.findViewById(R.id.mapSearch)).getText().toString());
        assertEquals(37.6208, config.map.getMarkers().get(0).getPosition().longitude, 1e-6);
        assertTrue(queries.get(0), queries.get(0).contains("q=red+square") && queries.get(0).contains("bounded=1"));
    }

    @Test
    public void searchWithoutAnswerLeavesTheMarker() throws Exception {
        carAt(55.75, 37.62);
        server.stop(0);
        Intent edit = new Intent(app, RoutePointsConfig.class).putExtra("id", insertRoute("Home"));
        RoutePointsConfig config = Robolectric.buildActivity(RoutePointsConfig.class, edit).setup().get();
        HomePage.settle();
        ((EditText) config.findViewById(R.id.mapSearch)).setText("nowhere");
        config.findViewById(R.id.search_button).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.cantsearch), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The marker stays at the car.
        assertEquals(1, config.map.getMarkers().size());
        assertEquals(55.75, config.map.getMarkers().get(0).getPosition().latitude, 1e-6);
    }

    @Test
    public void widgetTargetPointIsSaved() throws Exception {
        carAt(55.75, 37.62);
        Intent intent = new Intent().setClassName(app, "ru.norrirel.flycontrolcenter.prefs.NaviLocationConfig")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        NaviLocationConfig config = Robolectric.buildActivity(NaviLocationConfig.class, intent).setup().get();
        HomePage.settle();
        ((EditText) config.findViewById(R.id.route_point_input)).setText("red square");
        hold = new java.util.concurrent.CountDownLatch(1);
        config.findViewById(R.id.route_point_search).performClick();
        // The screen does not wait for the server: the found place is not picked yet.
        java.lang.reflect.Field field = NaviLocationConfig.class.getDeclaredField("markerPoints");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<com.google.android.gms.maps.model.LatLng> points = (List<com.google.android.gms.maps.model.LatLng>) field.get(config);
        assertTrue(points.stream().noneMatch(point -> point.latitude == 55.7539));
        hold.countDown();
        waitFor(() -> points.stream().anyMatch(point -> point.latitude == 55.7539));
        config.findViewById(R.id.route_point_next).performClick();
        assertTrue(config.isFinishing());
        android.content.SharedPreferences prefs = app.getSharedPreferences("widget_pref", 0);
        assertEquals("55.7539", prefs.getString("widget_lat_to_7", ""));
        assertEquals("37.6208", prefs.getString("widget_lon_to_7", ""));

        config = Robolectric.buildActivity(NaviLocationConfig.class, intent).setup().get();
        HomePage.settle();
        assertEquals("55.7539, 37.6208", ((TextView) config.findViewById(R.id.currentCoords)).getText().toString());
    }

    private int insertRoute(String name) {
        SQLiteDatabase db = new RouteDatabaseHelper(app).getWritableDatabase();
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("dest_name", name);
        long id = db.insert("routes_links", null, row);
        db.close();
        return (int) id;
    }

    /** The home screen, with a second page after the first one launcher.db starts with. */
    private Launcher startHome() {
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("_id", 2L);
        row.put("screenRank", 1);
        HomePage.insert(app, com.android.fcclauncher.LauncherProvider.TABLE_WORKSPACE_SCREENS, row);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        HomePage.settle();
        return launcher;
    }

    /** The view in the tree whose text is the given one, clicked as a tap on its button. */
    private static void tapText(android.view.View root, String text) {
        android.view.View found = findText(root, text);
        assertNotNull(text, found);
        while (found.findViewById(R.id.tvIcon) == null) found = (android.view.View) found.getParent();
        found.findViewById(R.id.tvIcon).performClick();
    }

    private static android.view.View findText(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void minimapTogglesOnItsPage() {
        Launcher launcher = startHome();
        launcher.workspace.snapToScreen(0);
        long first = launcher.workspace.screenIds.get(0);
        android.view.View minimap = launcher.findViewById(R.id.minimap_container);
        assertEquals(android.view.View.GONE, minimap.getVisibility());

        app_util_runAction("#toggle_minimap");
        assertEquals(android.view.View.VISIBLE, minimap.getVisibility());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("show_map_on_screen_screenid_" + first, false));
        assertTrue(launcher.findViewById(R.id.minimap_view) instanceof com.google.android.gms.maps.MapView);

        // Only on the page it was shown on.
        launcher.workspace.snapToScreen(1);
        assertEquals(android.view.View.GONE, minimap.getVisibility());
        launcher.workspace.snapToScreen(0);
        assertEquals(android.view.View.VISIBLE, minimap.getVisibility());

        app_util_runAction("#toggle_minimap");
        assertEquals(android.view.View.GONE, minimap.getVisibility());
    }

    private void app_util_runAction(String action) {
        AppUtils.runAction(this.app, action);
        HomePage.settle();
    }

    @Test
    public void mapSettingsChangeTheMinimapType() {
        Launcher launcher = startHome();
        launcher.workspace.snapToScreen(0);
        AppUtils.runAction(app, "#toggle_minimap");
        assertTrue(launcher.findViewById(R.id.minimap_view) instanceof com.google.android.gms.maps.MapView);

        ru.norrirel.flycontrolcenter.widgets.Map_Config config =
                Robolectric.buildActivity(ru.norrirel.flycontrolcenter.widgets.Map_Config.class).setup().get();
        HomePage.settle();
        assertFalse(config.isFinishing());
        widget.settings.MapSettingsFragment page = null;
        for (androidx.fragment.app.Fragment f : config.getSupportFragmentManager().getFragments())
            if (f instanceof widget.settings.MapSettingsFragment) page = (widget.settings.MapSettingsFragment) f;
        assertNotNull(page);
        RecyclerView list = page.getListView();
        list.measure(1024, 4000);
        list.layout(0, 0, 1024, 4000);

        // MapBox Offline is a premium type: locked.
        assertNotNull(findText(list, "MapBox Offline\n[PREMIUM]"));
        tapText(list, "Yandex");
        HomePage.settle();
        assertEquals("minimap_type_yandex", PreferenceManager.getDefaultSharedPreferences(app).getString("minimap_type", ""));
        assertEquals("minimap_type_yandex", Launcher.minimapType);
        assertEquals("minimap_yandex", PreferenceManager.getDefaultSharedPreferences(app).getString("default_navi_app_", ""));
        assertTrue(launcher.findViewById(R.id.minimap_view) instanceof com.yandex.mapkit.mapview.MapView);

        // The spinners store values and show their names.
        androidx.preference.ListPreference scale = page.findPreference("autoscale_scale1_string");
        assertEquals("-1", scale.getValue());
        assertEquals("Do not change", scale.getEntry());
        androidx.preference.ListPreference longClick = page.findPreference("map_longclick_action");
        assertEquals("none", longClick.getValue());
        assertEquals("Nothing", longClick.getEntry());
    }

    private widget.settings.MapSettingsFragment openMapSettings() {
        ru.norrirel.flycontrolcenter.widgets.Map_Config config =
                Robolectric.buildActivity(ru.norrirel.flycontrolcenter.widgets.Map_Config.class).setup().get();
        HomePage.settle();
        for (androidx.fragment.app.Fragment f : config.getSupportFragmentManager().getFragments())
            if (f instanceof widget.settings.MapSettingsFragment) return (widget.settings.MapSettingsFragment) f;
        throw new AssertionError("MapSettingsFragment not shown");
    }

    /** The offline-map row of the map settings. */
    private androidx.preference.Preference offlineMapRow(widget.settings.MapSettingsFragment page) {
        androidx.preference.PreferenceCategory style = page.findPreference("pref_category_map_style");
        for (int i = 0; i < style.getPreferenceCount(); i++)
            if (app.getString(R.string.enable_offline_map).equals(String.valueOf(style.getPreference(i).getTitle())))
                return style.getPreference(i);
        throw new AssertionError("no offline map row");
    }

    /** A tap on a .mbtiles link of the map download page, waiting for the download to end. */
    private java.io.File downloadTiles(ru.norrirel.flycontrolcenter.minimap.mapboxOffline.OfflineDownloadMBTiles downloader, String name) throws Exception {
        android.webkit.WebView web = downloader.findViewById(R.id.web_view);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/tiles/" + name;
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        java.io.File file = new java.io.File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS + "/tiles/"), name);
        waitFor(() -> MapDownloadManager.currentDownload == null);
        return file;
    }

    @Test
    public void tileDownloadIsListedAndDeleted() throws Exception {
        startHome();
        widget.settings.MapSettingsFragment page = openMapSettings();
        androidx.preference.Preference row = offlineMapRow(page);
        assertEquals("-", row.getSummary());

        // No offline map yet: the row offers the map downloader.
        while (shadowOf(app).getNextStartedActivity() != null) ;
        row.performClick();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.OpenMapDownloader), offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomePage.settle();
        Intent open = nextStarted();
        assertEquals(ru.norrirel.flycontrolcenter.minimap.mapboxOffline.OfflineDownloadMBTiles.class.getName(), open.getComponent().getClassName());
        ru.norrirel.flycontrolcenter.minimap.mapboxOffline.OfflineDownloadMBTiles downloader =
                Robolectric.buildActivity(ru.norrirel.flycontrolcenter.minimap.mapboxOffline.OfflineDownloadMBTiles.class, open).setup().get();

        java.io.File file = downloadTiles(downloader, "test-country.mbtiles");
        assertTrue(file.isFile());
        assertTrue(java.util.Arrays.equals(TILES, java.nio.file.Files.readAllBytes(file.toPath())));
        assertEquals(file, OfflineFileManager.currentFile);

        // The map settings list it, and delete it after the confirmation.
        page = openMapSettings();
        row = offlineMapRow(page);
        assertEquals("test-country.mbtiles", row.getSummary());
        row.performClick();
        AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomePage.settle();
        assertFalse(file.exists());
        assertNull(OfflineFileManager.currentFile);
        assertEquals("-", row.getSummary());

        // A second download in the same run works too.
        java.io.File second = downloadTiles(downloader, "other-country.mbtiles");
        assertTrue(second.isFile());
        assertEquals(second, OfflineFileManager.currentFile);
    }

    /** An .mbtiles file: a SQLite database whose metadata names its format, bounds and attribution. */
    private byte[] mbtiles() throws Exception {
        java.io.File file = java.io.File.createTempFile("country", ".mbtiles");
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE metadata (name TEXT, value TEXT)");
        db.execSQL("CREATE TABLE tiles (zoom_level INTEGER, tile_column INTEGER, tile_row INTEGER, tile_data BLOB)");
        String[][] rows = {{"name", "Test country"}, {"format", "png"}, {"bounds", "37.5,55.7,37.7,55.8"},
                {"attribution", "<a href=\"https://tiles.example.org\">Test tiles</a>"}};
        for (String[] row : rows) db.execSQL("INSERT INTO metadata VALUES (?, ?)", row);
        db.close();
        byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
        file.delete();
        return bytes;
    }

    @Test
    public void offlineMinimapShowsTheDownloadedTiles() throws Exception {
        tiles = mbtiles();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("minimap_type", "minimap_type_mapbox_offline").commit();
        Launcher launcher = startHome();
        launcher.workspace.snapToScreen(0);
        app_util_runAction("#toggle_minimap");
        ru.norrirel.flycontrolcenter.minimap.mapboxOffline.OMTMapView map = launcher.findViewById(R.id.minimap_view);
        assertEquals(android.view.View.VISIBLE, launcher.findViewById(R.id.minimap_container).getVisibility());
        assertNotNull(map.getStyle());
        assertFalse(map.getStyle().toJsonString().contains("mbtiles:"));

        ru.norrirel.flycontrolcenter.minimap.mapboxOffline.OfflineDownloadMBTiles downloader =
                Robolectric.buildActivity(ru.norrirel.flycontrolcenter.minimap.mapboxOffline.OfflineDownloadMBTiles.class).setup().get();
        java.io.File file = downloadTiles(downloader, "country.mbtiles");
        assertTrue(file.isFile());
        assertTrue(map.getStyle().toJsonString(), map.getStyle().toJsonString().replace("\\/", "/").contains("mbtiles://" + file.getAbsolutePath()));
        assertEquals("<a href=\"https://tiles.example.org\">Test tiles</a>", map.getStyle().getAttribution());

        // The map's controls: the camera goes back to the car after the map was moved.
        launcher.showMapButtonsOnTouch();
        assertEquals(android.view.View.VISIBLE, launcher.findViewById(R.id.minimap_my_location).getVisibility());
        launcher.delayedReturnToMyLocation();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(android.view.View.GONE, launcher.findViewById(R.id.minimap_my_location).getVisibility());
    }

    @Test
    public void voiceRouteToANaviLinkStaysPremium() {
        int naviLink = HomePage.place(app, ru.norrirel.flycontrolcenter.widgets.NaviLink.class, 300, 0, 0);
        app.getSharedPreferences("widget_pref", 0).edit().putString("widget_title_" + naviLink, "Work")
                .putString("widget_lat_to_" + naviLink, "55.7").putString("widget_lon_to_" + naviLink, "37.6")
                .putString("widget_navi_app_" + naviLink, "minimap_gmaps").commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("autovoice_navilink_enabled", true).commit();
        Intent command = new Intent("com.joaomgcd.autovoice.ACTION_AUTOVOICE_COMMAND")
                .setPackage(app.getPackageName())
                .putExtra("com.joaomgcd.autovoice.EXTRA_AUTOVOICE_COMMAND", "drive to work");
        assertTrue(shadowOf(app).getReceiversForIntent(command).stream()
                .anyMatch(r -> r instanceof ru.norrirel.flycontrolcenter.autovoice.AutoVoiceReceiver));
        app.sendBroadcast(command);
        HomePage.settle();
        // Launcher.customArrowEnabled (premium) is off: no route is started.
        assertFalse(Launcher.customArrowEnabled);
        assertFalse(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "minimap_gmaps_routing_intent".equals(i.getAction())));
        assertNull(nextStarted());
    }

    @Test
    public void importedTileFileIsCopiedToTheTilesFolder() throws Exception {
        startHome();
        ru.norrirel.flycontrolcenter.widgets.Map_Config config =
                Robolectric.buildActivity(ru.norrirel.flycontrolcenter.widgets.Map_Config.class).setup().get();
        HomePage.settle();
        widget.settings.MapSettingsFragment page = null;
        for (androidx.fragment.app.Fragment f : config.getSupportFragmentManager().getFragments())
            if (f instanceof widget.settings.MapSettingsFragment) page = (widget.settings.MapSettingsFragment) f;
        androidx.preference.Preference row = offlineMapRow(page);
        if (OfflineFileManager.currentFile != null) {
            row.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            HomePage.settle();
        }
        row.performClick();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        HomePage.settle();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(config).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        java.io.File chosen = new java.io.File(app.getCacheDir(), "imported.mbtiles");
        java.nio.file.Files.write(chosen.toPath(), TILES);
        shadowOf(config).receiveResult(pick.intent, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(chosen)));
        HomePage.settle();
        java.io.File copied = new java.io.File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS + "/tiles/"), "imported.mbtiles");
        assertTrue(java.util.Arrays.equals(TILES, java.nio.file.Files.readAllBytes(copied.toPath())));
        assertEquals(app.getString(R.string.mbtiles_copy_done), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
