/*
 * End-to-end tests for the home screen, FCC_Service and the notification listener, run on a
 * landscape 1024×600 configuration. Widgets are bound and placed on the first home page through
 * HomePage, and then Launcher and FCC_Service are started. Track and navigation data is pushed in
 * through NotificationListenerLoli, and the tests read the results from FCC_Service's static
 * player list and from Launcher.widgetHostViews. A shadow of TransportControls records the
 * commands the widget buttons send, and settle drains the service's handler loopers and the main
 * looper so queued work finishes before assertions. FCC_Service's statics and the recorded command
 * list outlive a single test, so each scenario resets what it relies on.
 */
package ru.norrirel.flycontrolcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.prisaza.android.OneContact.ActionData;
import com.prisaza.android.OneContact.Storage;
import com.prisaza.android.OneContact.WidgetConfig;
import com.prisaza.android.OneContact.WidgetConfigure;
import com.prisaza.android.OneContact.WidgetProviderWidget;

import ru.norrirel.flycontrolcenter.notifications.NotificationListenerLoli;
import ru.norrirel.flycontrolcenter.widgets.IconWidget;
import ru.norrirel.flycontrolcenter.widgets.PlayerInfo;
import start.HomePage;
import start.ShadowHostingAppWidgetManager;

/** What other apps play and navigate reaches the widgets, the widget's buttons reach the player, popups show. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi", shadows = {ShadowHostingAppWidgetManager.class, NowPlayingTest.ShadowTransportControls.class})
public class NowPlayingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** The session's package: under Robolectric, this app's own. */
    private final String PLAYER = app.getPackageName();
    // Kept so that stopService can destroy the service that startHome created after every test.
    private ServiceController<FCC_Service> service;
    /** The commands the player's session got, through its controller. */
    static final List<String> commands = new ArrayList<>();

    /** Under Robolectric a controller's commands do not travel to the session: they are recorded here. */
    @Implements(MediaController.TransportControls.class)
    public static class ShadowTransportControls {
        @Implementation protected void play() { commands.add("play"); }
        @Implementation protected void pause() { commands.add("pause"); }
        @Implementation protected void skipToNext() { commands.add("next"); }
        @Implementation protected void skipToPrevious() { commands.add("previous"); }
    }
    /** Binds a widget of the provider as the system would and places it on the first page. */
    private int place(Class<?> provider, int id) {
        // The last argument is 2 * (id % 5), so ids 101, 102 and 103 give 2, 4 and 6, and each
        // test's widget gets a different value.
        return HomePage.place(app, provider, id, 0, 2 * (id % 5));
    }

    private void startHome() {
        // The launcher is set up first, so its widget host views exist by the time the service
        // starts pushing updates to them.
        Robolectric.buildActivity(Launcher.class).setup();
        service = Robolectric.buildService(FCC_Service.class).create();
        settle();
    }

    @After
    public void stopService() {
        // Tests that never call startHome leave service null, so the check avoids a
        // NullPointerException.
        if (service != null) service.destroy();
    }

    // Five rounds, because work run on one looper can post more work to another. Each round idles
    // the two FCC_Service handler loopers, if they exist yet, and advances the main looper by 500
    // ms, so up to 2.5 s of main-looper time passes.
    private void settle() {
        for (int i = 0; i < 5; i++) {
            if (FCC_Service.fccWidgetBackgroundUpdateHandler != null)
                shadowOf(FCC_Service.fccWidgetBackgroundUpdateHandler.getLooper()).idle();
            if (FCC_Service.brightnessHandler != null)
                shadowOf(FCC_Service.brightnessHandler.getLooper()).idle();
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
    }

    // Gathers the text of every TextView under the view, depth-first, so an assertion can look for
    // a string anywhere in a widget's layout.
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /**
     * The outside player, installed with its media-button receiver, in a new process (no players
     * list yet): a media session playing a track, which records the commands it gets.
     */
    private MediaSession playingSession() {
        // Marks setup as finished, so the service runs its normal paths rather than first-run
        // handling.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(FCC_Service.PREF_SETUP_FINISHED, true).commit();
        // FCC_Service's statics outlive a single test, so the player list and the last track and
        // artist are reset, and the session is treated as new.
        FCC_Service.statusDisplay = null;
        FCC_Service.lastTrack = FCC_Service.lastArtist = "";
        android.content.pm.ResolveInfo receiver = new android.content.pm.ResolveInfo();
        receiver.activityInfo = new android.content.pm.ActivityInfo();
        receiver.activityInfo.packageName = PLAYER;
        // Registers PLAYER as having a media-button receiver, which the existing comment calls
        // being installed with one.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MEDIA_BUTTON), receiver);
        MediaSession session = new MediaSession(app, "player");
        commands.clear();
        session.setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Singer").putString(MediaMetadata.METADATA_KEY_ALBUM, "Album").build());
        session.setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 1000, 1f)
                .setActions(PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_SKIP_TO_NEXT).build());
        session.setActive(true);
        MediaController controller = session.getController();
        // The shadow controller's state is set explicitly. If the controller reports no state, a
        // playing one at position 1000 is used, so readers of the controller always see
        // STATE_PLAYING.
        shadowOf(controller).setPlaybackState(session.getController().getPlaybackState() != null ? controller.getPlaybackState()
                : new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 1000, 1f).build());
        // Listing the controller with the shadow MediaSessionManager makes it appear among the
        // active sessions.
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(controller);
        return session;
    }

    @Test
    public void playingTrackReachesThePlayerWidgetAndItsButtonsReachTheSession() throws InterruptedException {
        // The player widget is placed before the home screen starts, so Launcher creates its host
        // view during setup.
        int player = place(PlayerInfo.class, 101);
        MediaSession session = playingSession();
        startHome();
        NotificationListenerLoli listener = Robolectric.buildService(NotificationListenerLoli.class).create().get();
        // The listener gets 600×600 art, and the service is expected to reduce it to a 256-wide
        // square.
        android.graphics.Bitmap art = android.graphics.Bitmap.createBitmap(600, 600, android.graphics.Bitmap.Config.ARGB_8888);
        listener.sendTrackArtistAndAlbumArt(PLAYER, "Song", "Singer", "Album", art, null, PlaybackState.STATE_PLAYING, session.getSessionToken(), 1, "test");
        // The art is processed off the test thread, so this polls every 20 ms, for at most about 2
        // s, until the current player's square art exists and is 256 wide.
        for (int i = 0; i < 100 && (FCC_Service.statusDisplay.getAlbumArtSquare(FCC_Service.currentMediaState) == null
                || FCC_Service.statusDisplay.getAlbumArtSquare(FCC_Service.currentMediaState).getWidth() != 256); i++) Thread.sleep(20);
        settle();
        assertEquals(PLAYER, FCC_Service.statusDisplay.getPlayerPackage(FCC_Service.currentMediaState));
        assertEquals(256, FCC_Service.statusDisplay.getAlbumArtSquare(FCC_Service.currentMediaState).getWidth());
        View widget = Launcher.widgetHostViews.get(player);
        assertTrue(texts(widget).toString(), texts(widget).contains("Singer") && texts(widget).contains("Song"));
        // Among the started services, finds the first music-popup intent. It throws if none was
        // started.
        Intent popup = shadowOf(app).getAllStartedServices().stream().filter(started -> "ru.norrirel.flycontrolcenter.ACTION_SHOW_MUSIC_NOTIFICATION".equals(started.getAction())).findFirst().get();
        // Joining the extras gives "Singer Song", which proves the popup got both the artist and
        // the track.
        assertEquals("Singer Song", popup.getStringExtra("artist") + " " + popup.getStringExtra("track"));

        widget.findViewById(R.id.widgetPlayerButtonNext).performClick();
        // The session is playing, so the play/pause button records "pause" rather than "play",
        // which gives "[next, pause]".
        widget.findViewById(R.id.widgetPlayerButtonPlayPause).performClick();
        settle();
        assertEquals("[next, pause]", commands.toString());
    }

    /** The home screen and FCC_Service, and the notification listener bound to the service as the program starts it. */
    private NotificationListenerLoli boundListener() {
        startHome();
        // the system hands the listener's bind the service's binder
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FCC_Service.class), service.get().onBind(new Intent(app, FCC_Service.class)));
        // Android only binds (creates) the listener; it is started only as the program starts it
        ServiceController<NotificationListenerLoli> bound = Robolectric.buildService(NotificationListenerLoli.class).create();
        // The listener gets onStartCommand only with intents the home screen or service actually
        // started for it; if none was started, it stays merely created.
        for (Intent started : shadowOf(app).getAllStartedServices())
            if (started.getComponent() != null && NotificationListenerLoli.class.getName().equals(started.getComponent().getClassName())) bound.withIntent(started).startCommand(0, 1);
        // Runs the delayed messages posted to the brightness handler's looper within the next
        // three seconds.
        shadowOf(FCC_Service.brightnessHandler.getLooper()).idleFor(3, TimeUnit.SECONDS);
        settle();
        return bound.get();
    }

    @Test
    public void anEarlierPlayersSessionEndingLeavesTheCurrentPlayer() {
        MediaSession first = playingSession();
        NotificationListenerLoli listener = boundListener();
        // another player takes over: the first one pauses and only the second one stays listed
        shadowOf(first.getController()).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 1000, 1f).build());
        MediaSession second = new MediaSession(app, "second");
        MediaController controller = second.getController();
        shadowOf(controller).setPackageName("com.aimp.player");
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build());
        MediaSessionManager sessions = (MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE);
        // Clearing and re-adding leaves the second controller as the only active session the
        // manager reports.
        shadowOf(sessions).clearControllers();
        shadowOf(sessions).addController(controller);
        // Lets the brightness looper process the changed session list before the track arrives.
        shadowOf(FCC_Service.brightnessHandler.getLooper()).idle();
        listener.sendTrackArtistAndAlbumArt("com.aimp.player", "Song", "Singer", "Album", null, null, PlaybackState.STATE_PLAYING, second.getSessionToken(), 1, "test");
        settle();
        // The index of the current player is kept, so the same entry can be checked after the
        // other session ends.
        int position = FCC_Service.currentMediaState;
        assertNotNull(FCC_Service.statusDisplay.getSessionToken(position));

        // Fires the destroyed callback of the first, paused session. The token at the saved
        // position must still be there, which shows that the callback did not clear the current
        // player's entry.
        shadowOf(first.getController()).executeOnSessionDestroyed();
        settle();
        assertNotNull(FCC_Service.statusDisplay.getSessionToken(position));
    }

    @Test
    public void listenerBindsTheServiceWhichForgetsAGoneSessionAndAsksForTheListenerAccess() {
        MediaSession session = playingSession();
        NotificationListenerLoli listener = boundListener();
        listener.sendTrackArtistAndAlbumArt(PLAYER, "Song", "Singer", "Album", null, null, PlaybackState.STATE_PLAYING, session.getSessionToken(), 1, "test");
        int position = FCC_Service.currentMediaState;

        // This time the destroyed event names the current player's own package, so its entry loses
        // its token and becomes inactive.
        listener.sendSessionDestroyedEvent(PLAYER);
        settle();
        assertEquals(null, FCC_Service.statusDisplay.getSessionToken(position));
        assertEquals(false, FCC_Service.statusDisplay.isActive(position));

        // Clears earlier started activities, so the next one read is the one that
        // requestNotificationListenerSetup starts.
        shadowOf(app).clearNextStartedActivities();
        listener.requestNotificationListenerSetup();
        settle();
        assertEquals(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void navigationNotificationReachesTheWidgets() {
        // The key ends with widget id 102, which matches the id placed on the next line, so the
        // icon widget starts with this stored text before the navigation data replaces it.
        app.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).edit().putString("widget_text_inside_102", "text_inside_route").commit();
        int route = place(IconWidget.class, 102);
        startHome();
        NotificationListenerLoli listener = Robolectric.buildService(NotificationListenerLoli.class).create().get();
        Notification notification = new Notification.Builder(app, "navi").setSmallIcon(android.R.drawable.ic_menu_directions)
                .setContentTitle("300 m").setContentText("Left").build();
        // The notification is posted under a navigation app's package, with title "300 m", and the
        // route widget is expected to show that title.
        listener.onNotificationPosted(new StatusBarNotification("ru.yandex.yandexnavi", "ru.yandex.yandexnavi", 1, null, 0, 0, 0,
                notification, Process.myUserHandle(), 0), null);
        settle();
        assertTrue(texts(Launcher.widgetHostViews.get(route)).toString(), texts(Launcher.widgetHostViews.get(route)).contains("300 m"));
    }

    /** The phone's contacts: one contact, Anna, with one number. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The query answer depends on the URI path: a path ending in "/photo" gets an empty
         * cursor, which means no photo. A path starting with "/contacts" gets one contact with id
         * 1 that has a phone number. Any other path gets one mobile number, "+123".
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().endsWith("/photo")) return new MatrixCursor(new String[]{ContactsContract.Contacts.Photo.PHOTO});
            if (uri.getPath().startsWith("/contacts")) {
                MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                contact.addRow(new Object[]{1L, "Anna", 1});
                return contact;
            }
            MatrixCursor phones = new MatrixCursor(new String[]{Phone.NUMBER, Phone.TYPE, Phone.LABEL});
            phones.addRow(new Object[]{"+123", Phone.TYPE_MOBILE, null});
            return phones;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes are ignored: insert returns null and delete and update report 0 rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void contactWidgetTapCallsTheNumberOrOpensTheContact() {
        // Registers the fake provider under the contacts authority, so the app's contact queries
        // and the picked contact's lookup reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        int contact = place(WidgetProviderWidget.class, 103);
        startHome();
        View avatar = Launcher.widgetHostViews.get(contact).findViewById(R.id.widget_icon_one);

        // No contact is configured yet, so a tap is expected to open WidgetConfigure for this
        // widget.
        avatar.performClick();
        Intent configure = shadowOf(app).getNextStartedActivity();
        assertEquals("com.prisaza.android.OneContact.WidgetConfigure", configure.getComponent().getClassName());

        // the configure screen's contact row picks Anna
        Uri anna = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1");
        WidgetConfigure screen = Robolectric.buildActivity(WidgetConfigure.class, configure).setup().get();
        ShadowLooper.idleMainLooper();
        // Clicks the "widget_name_<id>" preference in whichever ContactWidgetFragment the
        // configure screen attached.
        for (androidx.fragment.app.Fragment page : screen.getSupportFragmentManager().getFragments())
            if (page instanceof widget.settings.ContactWidgetFragment)
                ((widget.settings.ContactWidgetFragment) page).findPreference("widget_name_" + contact).performClick();
        // The preference is expected to start a contact pick for a result.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns the contact URI with id 1 as if the user had picked that contact, and the
        // configure screen stores both the URI and the name it reads from the provider.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(anna));
        assertEquals(anna, Storage.loadWidgetConfig(app, contact).getUri());
        assertEquals("Anna", app.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getString("widget_name_" + contact, ""));
        // With a contact set but no phone stored, a tap views the contact.
        avatar.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(anna, open.getData());

        // Once a phone number is stored for this widget, a tap is expected to dial it with
        // ACTION_CALL rather than open the contact.
        app.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).edit().putString("widget_phone_" + contact, "+123").commit();
        avatar.performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+123", call.getDataString());
    }

    @Test
    public void popupShowsAndIsRemoved() {
        // The value "everythere" is taken to let popups show wherever the app is.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("music_notify_apps_to_show", "everythere").commit();
        ServiceController<AchievementNotificationService> popups = Robolectric.buildService(AchievementNotificationService.class).create();
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // A distance popup adds one view to the window manager, which is counted after the main
        // looper runs for 500 ms.
        popups.withIntent(new Intent("ru.norrirel.flycontrolcenter.ACTION_SHOW_DISTANCE_NOTIFICATION").putExtra("distance", "12 km")).startCommand(0, 1);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(1, ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().size());
        popups.withIntent(new Intent("ru.norrirel.flycontrolcenter.ACTION_REMOVE_NOTIFICATION")).startCommand(0, 2);
        // Removal may run as delayed main-thread work, so the looper is advanced five seconds
        // before checking that no views remain.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(0, ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().size());
    }
}
