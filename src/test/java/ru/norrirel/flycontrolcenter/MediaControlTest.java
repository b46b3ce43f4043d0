/*
 * Drives WidgetIntentService with broadcast-style actions and checks their effects under
 * Robolectric. A shadow of MediaController.TransportControls records each command in a shared
 * list. playingPlayer seeds FCC_Service's static player list, session token and track state before
 * an action is sent. send builds a fresh service, handles one intent and polls until the expected
 * number of commands arrives. The media-browser test registers a fake MediaBrowserServiceCompat
 * for the player's package. It then follows the "#show_media_browser" action through the widget
 * service to MediaAppControllerActivity and checks the one listed item.
 */
package ru.norrirel.flycontrolcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.media.MediaBrowserServiceCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.media.PlayerListAdapter;
import app.media.PlayerState;
import app.util.AppUtils;
import ru.norrirel.flycontrolcenter.mediacontroller.MediaAppControllerActivity;

/** The widget service's actions reach the playing app's session; the media browser lists an app's items. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaControlTest.ShadowTransportControls.class)
public class MediaControlTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** The player's package: under Robolectric, this app's own. */
    private final String PLAYER = app.getPackageName();
    /**
     * Synchronized because the service's worker thread adds commands while the test thread polls
     * the size and reads the list.
     */
    static final List<String> commands = Collections.synchronizedList(new ArrayList<>());

    /** Under Robolectric a controller's commands do not travel to the session: they are recorded here. */
    @Implements(MediaController.TransportControls.class)
    public static class ShadowTransportControls {
        @Implementation protected void play() { commands.add("play"); }
        @Implementation protected void pause() { commands.add("pause"); }
        @Implementation protected void skipToNext() { commands.add("next"); }
    }

    /** The outside player's media library: one track under its root. */
    public static class Library extends MediaBrowserServiceCompat {
        /**
         * A browser client needs a session token from the service, so a fresh compat session
         * supplies one as soon as the service is created.
         */
        @Override public void onCreate() {
            super.onCreate();
            setSessionToken(new MediaSessionCompat(this, "library").getSessionToken());
        }
        /**
         * Accepts every client and returns the root id "root", whose children onLoadChildren
         * supplies.
         */
        @Override public BrowserRoot onGetRoot(@NonNull String client, int uid, Bundle hints) { return new BrowserRoot("root", null); }
        /**
         * Whatever parent is asked for, the result is the single playable item "song1", titled
         * "Song One", by "Singer".
         */
        @Override public void onLoadChildren(@NonNull String parent, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
            result.sendResult(Collections.singletonList(new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder()
                    .setMediaId("song1").setTitle("Song One").setSubtitle("Singer").build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE)));
        }
    }

    /** The player, listed after the radio, plays through its session, which FCC_Service keeps as the playing one. */
    private void playingPlayer() {
        // The list holds four entries: the radio at index 0, blanks at 1 and 3, and PLAYER at
        // index 2, so the playing player is found by package and not simply by being first.
        ArrayList<PlayerState> players = new ArrayList<>();
        players.add(new PlayerState("fmRadio_background", "Radio", null, "", "", "", null, null, 0, null));
        players.add(new PlayerState("", "", null, "", "", "", null, null, 0, null));
        players.add(new PlayerState(PLAYER, "", null, "", "", "", null, null, 0, null));
        players.add(new PlayerState("", "", null, "", "", "", null, null, 0, null));
        FCC_Service.statusDisplay = new PlayerListAdapter(app, players);
        // The token is saved under PLAYER's package, so the service's controller for that package
        // reaches this session.
        FCC_Service.saveMediaSessionToken(PLAYER, new MediaSession(app, "player").getSessionToken());
        // The STATE_PLAYING report is what makes this entry the playing one.
        FCC_Service.saveTrackArtistAndAlbumArtFromNotifications(app, PLAYER, "Song", "Singer", "", null, null, android.media.session.PlaybackState.STATE_PLAYING);
        // Earlier set-up steps may issue commands, so the list is cleared and holds only what the
        // test triggers.
        commands.clear();
    }

    /** Hands the service an action and waits for its worker thread to act. */
    private void send(String action, int commandsExpected) throws InterruptedException {
        // Each call builds and creates a new service, so no state is carried in the service
        // instance from one action to the next.
        WidgetIntentService service = Robolectric.buildService(WidgetIntentService.class).create().get();
        // The action is the package prefix plus the name, so "ACTION_NEXT_TRACK" becomes
        // "ru.norrirel.flycontrolcenter.ACTION_NEXT_TRACK".
        service.onHandleIntent(new Intent("ru.norrirel.flycontrolcenter." + action));
        // Polls every 20 ms for at most 100 rounds, about 2 s in all. With commandsExpected 0 the
        // condition already holds, so it returns at once.
        for (int i = 0; i < 100 && commands.size() < commandsExpected; i++) Thread.sleep(20);
    }

    @Test
    public void nextAndPauseReachThePlayingSession() throws InterruptedException {
        playingPlayer();
        // The expected counts add up, 1 and then 2, because the list is not cleared between the
        // two sends.
        send("ACTION_NEXT_TRACK", 1);
        send("ACTION_PAUSE_TRACK", 2);
        assertEquals("[next, pause]", commands.toString());
    }

    @Test
    public void brightnessToggleStepsToTheNextLevel() throws InterruptedException {
        // Sets a starting brightness of 92. The toggle is expected to step it to 174.
        android.provider.Settings.System.putInt(app.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 92);
        // No transport command is expected, so send returns at once and the loop below does the
        // waiting.
        send("BRIGHTNESS_TOGGLE", 0);
        // Polls for up to about 2 s until the worker thread has changed the value away from 92.
        for (int i = 0; i < 100 && android.provider.Settings.System.getInt(app.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 0) == 92; i++) Thread.sleep(20);
        assertEquals(174, android.provider.Settings.System.getInt(app.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 0));
    }

    @Test
    public void mediaBrowserListsThePlayersItems() throws InterruptedException {
        playingPlayer();
        ComponentName library = new ComponentName(app, Library.class);
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = PLAYER;
        resolve.serviceInfo.name = Library.class.getName();
        resolve.serviceInfo.applicationInfo = app.getApplicationInfo();
        // Makes the package manager resolve the MediaBrowserService intent to Library under
        // PLAYER's package, so the browser finds a library for the playing app.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.media.browse.MediaBrowserService"), resolve);
        Library service = Robolectric.buildService(Library.class).create().get();
        // Binding the library component then returns Library's real binder, so a browser
        // connection reaches onGetRoot and onLoadChildren.
        shadowOf(app).setComponentNameAndServiceForBindService(library, service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));

        // the player widget's "show_media_browser" tap action
        shadowOf(app).clearStartedServices();
        AppUtils.runAction(app, "#show_media_browser");
        WidgetIntentService widgetService = Robolectric.buildService(WidgetIntentService.class).create().get();
        // The started intent is handed to onHandleIntent directly, as the system would deliver it.
        widgetService.onHandleIntent(shadowOf(app).getNextStartedService());
        Intent started = null;
        // The activity is started from the service's worker thread, so this polls for up to about
        // 2 s.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(MediaAppControllerActivity.class.getName(), started.getComponent().getClassName());

        // The search extra is added to the same intent, so the activity opens with "song" already
        // in its search field.
        started.putExtra("com.example.android.mediacontroller.SEARCH", "song");
        MediaAppControllerActivity browser = Robolectric.buildActivity(MediaAppControllerActivity.class, started).setup().get();
        // Several idle passes let the browser connection, root lookup and child loading run their
        // queued main-thread callbacks one after another.
        for (int i = 0; i < 5; i++) ShadowLooper.idleMainLooper();
        RecyclerView list = browser.findViewById(R.id.browse_repeater);
        // Raw 1000 has zero mode bits, so as a MeasureSpec it is UNSPECIFIED with size 1000. The
        // layout that follows makes the RecyclerView create its child views, so getChildAt(0)
        // exists.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        assertEquals("song", ((TextView) browser.findViewById(R.id.search_text)).getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(list.getChildCount() > 0);
        assertEquals("Song One", ((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
    }
}
