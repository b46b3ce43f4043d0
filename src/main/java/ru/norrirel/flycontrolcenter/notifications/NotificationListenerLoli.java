/*
 * Listens to posted and removed notifications and to the active media sessions, and passes what it
 * finds to FCC_Service: the chosen player's track, artist, album, album art and playback progress,
 * and turn and distance text from three navigation packages. Session changes arrive through
 * sessionsChangedListener and controllerCallback. Like notification handling and updateMetadata,
 * they post their work to FCC_Service.brightnessHandler, so the work runs one task at a time on
 * the shared worker thread, and it is skipped when no handler exists. checkActiveController
 * decides which player is active, updateMetadata builds track data from session metadata with
 * fallbacks to the last notification, and onNotificationPosted can send notification text and
 * icons instead. Messages to FCC_Service go through a Messenger obtained by the binding that
 * onStartCommand schedules, and finishReceiver, registered there, stops the service on exit
 * broadcasts.
 */
package ru.norrirel.flycontrolcenter.notifications;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.android.fcclauncher.Launcher;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ru.norrirel.flycontrolcenter.FCC_Service;

import app.util.AppUtils;

/**
 * Because this extends NotificationListenerService, the system delivers onNotificationPosted and
 * onNotificationRemoved while notification access is granted. The same access is what lets
 * MediaSessionManager accept componentName in getActiveSessions and
 * addOnActiveSessionsChangedListener.
 */
public class NotificationListenerLoli extends NotificationListenerService {

    /**
     * Static, so it is shared by every instance of this class. It holds the last controller list
     * handed to sessionsChangedListener, and onSessionDestroyed and onDestroy read it to find
     * ended sessions and to unregister the callback.
     */
    private static List<MediaController>              activeControllers;
    /**
     * The controller that the shared callback is registered on. updateMetadata and
     * onNotificationPosted take the player package, state and session token from it, and it is
     * null until a session is picked.
     */
    private MediaController mediaController;
    /**
     * Set in onCreate. checkActiveController checks it for null before asking for sessions and
     * only logs when it is missing.
     */
    private MediaSessionManager sessionManager;

    /**
     * Static last known playback state. onNotificationPosted uses it as the play state when
     * mediaController is null.
     */
    private static PlaybackState                      playbackState;
    /**
     * Static package of the current player. switchController sets it from the controller, and
     * updateMetadata uses it to match lastNotification and as the sent package when
     * mediaController is null.
     */
    private static String                             currentPlayerPackage;
    /**
     * Last notification given to onNotificationPosted, from any package. updateMetadata reads its
     * extras only when its package equals the current player's package.
     */
    StatusBarNotification lastNotification;
    /**
     * Both flags are reset and set within one checkActiveController run. stateChanged means the
     * tracked player reports a new state, and controllerChanged means another package took over.
     * notifyPlayerStateChanged is called only when the state changed without a switch.
     */
    boolean                                           stateChanged           = false;
    /**
     * Static last seen state of activePackageFromNotifications. Starting at -1, which no
     * PlaybackState state constant equals, makes the first state that is read count as a change.
     */
    private static int                                lastPlayState          = -1;
    boolean                                           controllerChanged      = false;
    /**
     * Extras of lastNotification when it belongs to the current player. Each updateMetadata task
     * resets it to null first and then uses it for the album art fallbacks.
     */
    Bundle                                            notificationExtras     = null;
    /**
     * Package whose resources updateMetadata decodes the small icon from. It is set only together
     * with notificationExtras.
     */
    String                                            notificationPackage    = "";
    /**
     * Set to true by getLargeIconBitmap when it finds a large icon image, and not reset anywhere
     * in this class.
     */
    boolean                                           hasNotificationIcon    = false;
    Bitmap                                            pendingBitmap          = null;
    /**
     * Public static copies of the last track data. sendTrackArtistAndAlbumArt writes them only
     * while bound is false, and this class does not read them.
     */
    public static   String savedPackage;
    public static   String savedTrack;
    public static   String savedArtist;
    public static   Bitmap savedAlbumArt;
    public static   String savedAlbumArtUri;
    public static   Integer savedPlayState;
    /**
     * Album art kept between tasks. Each updateMetadata task clears it at the start and stores its
     * own art at the end. onNotificationPosted may replace it with the notification's bitmap and
     * then sends it.
     */
    Bitmap                                            cachedAlbumArt         = null;
    /**
     * Art URI from the current metadata, reset to empty by each updateMetadata task. While it is
     * empty and no art is cached, onNotificationPosted adopts the notification bitmap as the art.
     */
    String albumArtUri           = "";
    /**
     * Latest metadata read from a controller. updateMetadata copies it into a local before
     * posting, so a later change to this field does not affect a task that is already queued.
     */
    private MediaMetadata metadata;
    /**
     * artist, track and album are rebuilt by each updateMetadata task and are left empty when
     * their keys are missing. onNotificationPosted compares the notification's text against track
     * and artist.
     */
    String                                            artist                 = "";
    String                                            track                  = "";
    String                                            album                  = "";
    /**
     * Set only in checkActiveController, to the package of a playing or buffering controller that
     * differs from the current value. Comparisons against it ignore case.
     */
    String                                            activePackageFromNotifications = "";
    /**
     * The package is written out as a literal because a Service has no base context yet while its
     * fields are initialized, so getPackageName cannot be called here. The class part comes from
     * getClass, so it names this listener.
     */
    private ComponentName                  componentName          = new ComponentName("ru.norrirel.flycontrolcenter", getClass().getName());
    /**
     * Track length and position in milliseconds, where -1 means unknown. lastPositionUpdateTime is
     * the time PlaybackState reports for that position. It is reset to -1 on each state callback
     * before a new value is read.
     */
    long                                              duration               = -1L;
    long                                              position               = -1L;
    long                                              lastPositionUpdateTime = -1L;
    /**
     * Registered in onStartCommand for the exit and unbind actions. A broadcast whose
     * finishCheckId extra equals Launcher.activeScreenIndex is ignored. Any other broadcast
     * unbinds, marks the shared notification builder dismissible, leaves the foreground and stops
     * the service.
     */
    private final BroadcastReceiver finishReceiver   = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Without the extra, the default -100 is compared, so such a broadcast stops the
            // service unless activeScreenIndex is also -100.
            int finishCheckId = intent.getIntExtra("finishCheckId", -100);
            if (Launcher.activeScreenIndex == finishCheckId) {
                Log.d("NotificationListenerLo", "Finish Intent was launched from this instance with finishId = " + finishCheckId + " and finishCheckId = " + Launcher.activeScreenIndex + " , => DO NOT FINISH");
                return;
            }
            Log.d("NotificationListenerLo", "Finish Intent was launched from another instance with finishCheckId = " + finishCheckId + ", => continue and FINISH");
            Log.d("NotificationListenerLo", "finishReceiver => stopSelf intent = " + intent);
            // Releases the connection before stopSelf. unbindFccService does nothing when bound is
            // already false.
            unbindFccService();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    // Only changes the builder's flags, so they apply to a notification built from
                    // it later. The notification already on screen is not rebuilt here.
                    NotificationCompat.Builder notificationBuilder = FCC_Service.notificationBuilder;
                    if (notificationBuilder != null) {
                        notificationBuilder.setOngoing(false).setAutoCancel(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Passing true also removes the foreground notification. This runs only on API 26
                // and later.
                stopForeground(true);
            }
            stopSelf();
            Log.d("NotificationListenerLo", "finishReceiver => stopSelf DONE");
        }
    };
    /**
     * Messenger to FCC_Service's binder. It is non-null only between onServiceConnected and
     * onServiceDisconnected, and bound mirrors that state and gates every send.
     */
    Messenger serviceMessenger = null;
    boolean                                   bound;

    /**
     * The same instance is passed to bindService in bindFccService and to unbindService, as the
     * platform requires.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's process dies. The binding itself stays registered, but
            // sends stop here because serviceMessenger is cleared and bound is false.
            serviceMessenger = null;
            bound = false;
        }
    };

    /**
     * A single callback object that this class registers on each controller it picks, so an event
     * can come from any of those sessions. Playback and metadata events update the shared fields
     * and then rerun checkActiveController.
     */
    MediaController.Callback controllerCallback = new MediaController.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            super.onPlaybackStateChanged(state);
            // Reset first, so a null state leaves the update time unknown instead of keeping the
            // previous session's time.
            lastPositionUpdateTime = -1L;
            if (state != null) {
                position = state.getPosition();
                lastPositionUpdateTime = state.getLastPositionUpdateTime();
                if ((state.getState() == PlaybackState.STATE_PLAYING)) {
                    // Only a playing state pushes progress. packageName and duration are null
                    // here, so sendPlaybackProgress keeps the stored maximum and updates only the
                    // position and its time.
                    sendPlaybackProgress(null, position, null, lastPositionUpdateTime);
                }
            }
            // Stored even when null. checkActiveController then picks the player again from all
            // active sessions, not only from the session that called.
            playbackState = state;
            checkActiveController();
        }

        @Override
        public void onQueueChanged(List<MediaSession.QueueItem> queue) {
            super.onQueueChanged(queue);
            Log.d("NotificationListenerLo", "NOTIF_ACTION onQueueChanged = " + queue);
        }

        @Override
        public void onQueueTitleChanged(CharSequence title) {
            super.onQueueTitleChanged(title);
            Log.d("NotificationListenerLo", "NOTIF_ACTION onQueueTitleChanged = " + title);
        }

        @Override
        public void onAudioInfoChanged(MediaController.PlaybackInfo info) {
            super.onAudioInfoChanged(info);
            Log.d("NotificationListenerLo", "NOTIF_ACTION onAudioInfoChanged = " + info);
        }

        @Override
        public void onSessionEvent(String event, Bundle extras) {
            super.onSessionEvent(event, extras);
            Log.d("NotificationListenerLo", "NOTIF_ACTION onSessionEvent = " + event);
            // Re-sends the stored metadata field. The metadata is not read again from the
            // controller here.
            updateMetadata();
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            Log.d("NotificationListenerLo", "NOTIF_ACTION onSessionDestroyed");
            // This callback is shared by every controller picked, so the session that ended is the
            // one, of the listed and the current controllers, that is no longer active.
            List<MediaSession.Token> active = new ArrayList<>();
            // Tokens of the sessions that are still alive. A seen controller whose token is
            // missing from this list belongs to an ended session.
            for (MediaController controller : sessionManager.getActiveSessions(componentName)) active.add(controller.getSessionToken());
            List<MediaController> seen = new ArrayList<>();
            if (activeControllers != null) seen.addAll(activeControllers);
            if (mediaController != null) seen.add(mediaController);
            // Example: the listed controllers are A and B and the current controller is B. After
            // B's session ends only A is active, so B's package gets exactly one destroyed event,
            // even though B appears twice in seen.
            for (MediaController controller : seen) {
                if (!active.contains(controller.getSessionToken())) {
                    // Counted as seen, so another controller of the same session is not reported again.
                    active.add(controller.getSessionToken());
                    sendSessionDestroyedEvent(controller.getPackageName());
                }
            }
        }

        @Override
        public void onExtrasChanged(Bundle extras) {
            super.onExtrasChanged(extras);
            Log.d("NotificationListenerLo", "NOTIF_ACTION onExtrasChanged = " + extras);
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            super.onMetadataChanged(metadata);
            // Written to the outer field because updateMetadata reads the field, not this
            // argument.
            NotificationListenerLoli.this.metadata = metadata;
            updateMetadata();
            // Both tasks go to the same handler, so the metadata task posted by updateMetadata
            // runs before this check.
            checkActiveController();
        }
    };

    /**
     * MediaSessionManager calls this with the new controller list whenever sessions start or stop.
     * The work is moved onto the shared handler so that it runs in order with the other tasks that
     * use the same fields.
     */
    MediaSessionManager.OnActiveSessionsChangedListener sessionsChangedListener = new MediaSessionManager.OnActiveSessionsChangedListener() {
        @Override
        public void onActiveSessionsChanged(final List<MediaController> controllers) {
            if (FCC_Service.brightnessHandler != null) {
                FCC_Service.brightnessHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("NotificationListenerLo", "OnActiveSessionsChangedListener");
                        // The full list is kept for onSessionDestroyed and onDestroy.
                        activeControllers = controllers;
                        // The first playing or buffering session wins. If none is playing, the
                        // first listed session is taken, and an empty list gives null.
                        mediaController = pickController(controllers);
                        if (mediaController != null) {
                            Bundle playExtras = null;
                            try {
                                // Any of these controller calls can throw if the session is gone,
                                // and the catch keeps the handler task from failing.
                                mediaController.registerCallback(controllerCallback);
                                metadata = mediaController.getMetadata();
                                currentPlayerPackage = mediaController.getPackageName();
                                playbackState = mediaController.getPlaybackState();
                                playExtras = mediaController.getExtras();
                                // Metadata is stored but not sent here. The check sends it through
                                // switchController only when the playing package differs from the
                                // tracked one.
                                checkActiveController();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.d("NotificationListenerLo", "OnActiveSessionsChangedListener pkg = " + currentPlayerPackage + ", playState = " + playbackState + ", playExtras = " + playExtras);
                        }
                    }
                });
            }
        }
    };

    /**
     * Package whose resources the icon lookups below load from.
     */
    private String getNotificationPackage(StatusBarNotification sbn) {
        return sbn.getPackageName();
    }

    /**
     * Asks for a fresh session list on every call and returns the state of the first session of
     * packageName that has a playback state. Example: two sessions of one package, the first
     * paused and the second playing, give STATE_PAUSED. Without a session manager, with a null
     * name or with no matching session, the result is -1.
     */
    private int getPlayStateForPackage(String packageName) {
        if (sessionManager != null && packageName != null) {
            List<MediaController> controllers = sessionManager.getActiveSessions(componentName);
            for (int i = 0; i < controllers.size(); i++) {
                MediaController controller = controllers.get(i);
                if (controller != null && controller.getPackageName() != null && controller.getPackageName().equals(packageName)) {
                    if (controller.getPlaybackState() != null) {
                        return controller.getPlaybackState().getState();
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Makes controller the current one: reads its state and metadata, registers the shared
     * callback and re-sends the track through updateMetadata. Callers pass a non-null controller,
     * since its methods are called after the null check.
     */
    private void switchController(final MediaController controller) {
        if (controller != null) {
            currentPlayerPackage = controller.getPackageName();
        } else {
            currentPlayerPackage = activePackageFromNotifications;
        }
        Log.d("NotificationListenerLo", "NOTIF_ACTION checkController NEW ACTIVE PLAYER DETECTED => " + activePackageFromNotifications + ", playerPackage = " + currentPlayerPackage);
        // save new controller
        mediaController = controller;
        playbackState = controller.getPlaybackState();
        metadata = controller.getMetadata();
        controller.registerCallback(controllerCallback);
        updateMetadata();
    }

    private void notifyPlayerStateChanged() {
        Log.d("NotificationListenerLo", "NOTIF_ACTION checkController NEW STATE OF ACTIVE PLAYER DETECTED => " + activePackageFromNotifications + ", state = " + lastPlayState);
        // Passes only the context, the widget manager, false and two nulls, so no new track data
        // goes with this call.
        FCC_Service.updateSongState(getApplicationContext(), FCC_Service.appWidgetManager, false, null, null);
    }

    /**
     * Returns the first controller whose state is playing or buffering, and otherwise the first in
     * the list, or null for a null or empty list. Example: [paused X, playing Y] gives Y, and
     * [paused X, stopped Y] gives X. A controller that throws while being read is skipped in the
     * first pass.
     */
    private MediaController pickController(final List<MediaController> controllers) {
        if (controllers == null) {
            return null;
        }
        for (MediaController controller : controllers) {
            if (controller != null) {
                try {
                    if (controller.getPlaybackState() != null && (controller.getPlaybackState().getState() == PlaybackState.STATE_PLAYING || controller.getPlaybackState().getState() == PlaybackState.STATE_BUFFERING)) {
                        Log.d("NotificationListenerLo", "pickController pkgName EQUALS packageName => <<<< " + controller.getPackageName() + " >>>>");
                        return controller;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // pick first one if all stopped
        if (controllers.size() > 0) {
            return controllers.get(0);
        }
        Log.d("NotificationListenerLo", "pickController NULL");
        return null;
    }

    /**
     * Sets only the field. In checkActiveController, switchController runs right after it, sets
     * the field again and does the remaining work.
     */
    private void setController(final MediaController controller) {
        mediaController = controller;
    }

    /**
     * BIND_AUTO_CREATE starts FCC_Service if it is not running. bound becomes true only later, in
     * onServiceConnected, not from this call.
     */
    private void bindFccService() {
        try {
            bindService(new Intent(this, FCC_Service.class), serviceConnection, BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * unbindService throws IllegalArgumentException for a connection that is not bound, so the
     * call is skipped while bound is false. The catch handles any other failure.
     */
    private void unbindFccService() {
        try {
            if (bound) {
                unbindService(serviceConnection);
                bound = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("WrongConstant")
    private void checkActiveController() {
        if (FCC_Service.brightnessHandler != null) {
            FCC_Service.brightnessHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<MediaController> controllers = null;
                        // The flags are fields that outlive this run, so they are cleared first
                        // and the final check reads only what this run set.
                        stateChanged = false;
                        controllerChanged = false;
                        // find first active controller and reload playerPackage
                        MediaController activeController = null;
                        if (sessionManager == null) {
                            Log.d("NotificationListenerLo", "checkController mediaSessionManager = null");
                        } else if (NotificationListenerLoli.this.componentName == null) {
                            Log.d("NotificationListenerLo", "checkController componentName = null");
                        } else {
                            try {
                                controllers = sessionManager.getActiveSessions(componentName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // If the sessions could not be read, controllers is still null,
                        // pickController returns null and the run ends.
                        activeController = pickController(controllers);
                        if (activeController == null) {
                            return;
                        }
                        if (activeController.getPlaybackState() != null) {
                            // State changes count only for the package that is already tracked.
                            // Other packages are handled by the switch check below.
                            if (activeController.getPackageName().equalsIgnoreCase(activePackageFromNotifications)) {
                                int lastPlayStateLocal = activeController.getPlaybackState().getState();
                                if (lastPlayStateLocal != lastPlayState) {
                                    lastPlayState = lastPlayStateLocal;
                                    stateChanged = true;
                                }
                            }
                        }
                        // Example: the tracked package is A and the list is [B playing].
                        // lastPlayState takes B's state and switchController(B) runs, so
                        // controllerChanged skips notifyPlayerStateChanged. With [A paused] while
                        // lastPlayState is playing, only stateChanged is set and
                        // notifyPlayerStateChanged runs.
                        if (activeController.getPlaybackState() != null && (activeController.getPlaybackState().getState() == PlaybackState.STATE_PLAYING || activeController.getPlaybackState().getState() == PlaybackState.STATE_BUFFERING)) {
                            if (!activeController.getPackageName().equalsIgnoreCase(activePackageFromNotifications)) {
                                Log.d("NotificationListenerLo", "checkController previous activePlayerFromNotifications = " + activePackageFromNotifications + ", NEW => " + activeController.getPackageName());
                                // One package pair is excluded: while the second package named is
                                // tracked, the first one starting to play does not take over.
                                if (activeController.getPackageName().equals("com.microntek.modservice") && activePackageFromNotifications.equals("com.navimods.radio")) {
                                    Log.d("NotificationListenerLo", "checkController IGNORE because modservice is started when NavRadio is active");
                                    return;
                                }
                                activePackageFromNotifications = activeController.getPackageName();
                                setController(activeController);
                                controllerChanged = true;
                                switchController(activeController);
                                stateChanged = true;
                                // Records the new player's state so that its next change is
                                // compared against it and not against the old player's state.
                                lastPlayState = activeController.getPlaybackState().getState();
                            }
                        }
                        // only the state of the same player changed
                        if (stateChanged && !controllerChanged) {
                            notifyPlayerStateChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Builds the navigation icon from the notification's large icon. On API 23 and later an Icon
     * is loaded as a drawable, and a Bitmap is returned as it is. Anything else falls back to the
     * small icon resource of the posting package. Returns null when nothing loads.
     */
    private Bitmap getNotificationIconBitmap(StatusBarNotification sbn) {
        try {
            Log.d("NotificationListenerLo", "getIconBmp start");
            Notification n = sbn.getNotification();
            Bundle b = n.extras;
            Parcelable largeIcon = b.getParcelable(Notification.EXTRA_LARGE_ICON);
            Log.d("NotificationListenerLo", "getIconBmp obj = " + largeIcon);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && largeIcon instanceof Icon) {
                Log.d("NotificationListenerLo", "getIconBmp loadDrawable");
                Icon icon = (Icon) largeIcon;
                Drawable dr = icon.loadDrawable(getApplicationContext());
                return AppUtils.drawableToBitmap(dr);
            } else if (largeIcon instanceof Bitmap) {
                Log.d("NotificationListenerLo", "getIconBmp loadBitmap");
                Bitmap bmp = (Bitmap) b.getParcelable(Notification.EXTRA_LARGE_ICON);
                if (bmp != null) {
                    Log.d("NotificationListenerLo", "getIconBmp loadBitmap bmp is not null");
                    return bmp;
                } else {
                    // fall back to the small icon resource of the posting app
                    int iconId = b.getInt(Notification.EXTRA_SMALL_ICON);
                    Log.e("NotificationListenerLo", "getIconBmp loadBitmap bmp is null iconId = " + iconId);
                    // getInt returns 0 when the key is absent, and 0 is not a valid resource id,
                    // so both 0 and -1 are skipped.
                    if (iconId != -1 && iconId != 0) {
                        try {
                            // CONTEXT_IGNORE_SECURITY gives access to the other package's
                            // resources. The icon id only has meaning inside that package's
                            // resources.
                            Context remotePackageContext = getApplicationContext().createPackageContext(getNotificationPackage(sbn), CONTEXT_IGNORE_SECURITY);
                            if (remotePackageContext != null) {
                                if (remotePackageContext.getResources() != null) {
                                    Log.d("NotificationListenerLo", "getIconBmp iconId = " + iconId);
                                    Drawable icon = remotePackageContext.getResources().getDrawable(iconId);
                                    return AppUtils.drawableToBitmap(icon);
                                }
                            }
                        } catch (PackageManager.NameNotFoundException nnfe) {
                            Log.e("NotificationListenerLo", "getIconBmp NameNotFoundException = " + nnfe);
                        } catch (Resources.NotFoundException nnfe) {
                            Log.e("NotificationListenerLo", "getIconBmp NotFoundException = " + nnfe);
                        } catch (Exception ex) {
                            Log.e("NotificationListenerLo", "getIconBmp Exception = " + ex);
                        }
                    }
                }
            } else {
                Log.d("NotificationListenerLo", "getIconBmp obj is not an icon and not a bitmap");
                Drawable icon = null;

                int iconId = b.getInt(Notification.EXTRA_SMALL_ICON);
                // A Resources.NotFoundException from this lookup reaches the outer catch and ends
                // in a null result.
                if (iconId != -1) {
                    try {
                        Log.e("NotificationListenerLo", "getIconBmp trying by iconId = " + iconId);
                        Context remotePackageContext = getApplicationContext().createPackageContext(getNotificationPackage(sbn), CONTEXT_IGNORE_SECURITY);
                        icon = remotePackageContext.getResources().getDrawable(iconId);
                    } catch (PackageManager.NameNotFoundException nnfe) {
                        Log.e("NotificationListenerLo", "getIconBmp iconId NameNotFoundException = " + nnfe);
                    }
                }
                if (icon != null) {
                    Log.e("NotificationListenerLo", "getIconBmp trying by iconId icon is NOT NULL = ok");
                    return AppUtils.drawableToBitmap(icon);
                }

            }
            Log.d("NotificationListenerLo", "getIconBmp done");
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Finds art for a media notification in three steps: the large icon as a Bitmap, Icon or
     * Drawable; then an int resource id stored under the large icon key; then the small icon id,
     * both ids resolved in the posting package. A hit in the first step also sets
     * hasNotificationIcon.
     */
    private Bitmap getLargeIconBitmap(StatusBarNotification sbn) {
        if (sbn == null) {
            return null;
        }
        Bundle notificationData = sbn.getNotification().extras;
        if (notificationData == null) {
            return null;
        }
        // the large icon may be stored as a Bitmap, an Icon or a Drawable
        Bitmap appNotiBmp = null;
        try {
            // Casting a value of another type throws ClassCastException, which moves on to the
            // Icon cast and then to the Drawable cast. A missing key gives null without throwing.
            appNotiBmp = (Bitmap) notificationData.getParcelable(Notification.EXTRA_LARGE_ICON);
        } catch (Exception e) {
            try {
                appNotiBmp = AppUtils.iconToBitmap(getApplicationContext(), (Icon) notificationData.getParcelable(Notification.EXTRA_LARGE_ICON));
            } catch (Exception ee) {
                try {
                    appNotiBmp = AppUtils.drawableToBitmap((Drawable) notificationData.getParcelable(Notification.EXTRA_LARGE_ICON));
                } catch (Exception eee) {
                    appNotiBmp = null;
                }
            }
        }

        if (appNotiBmp != null) {
            hasNotificationIcon = true;
            return appNotiBmp;
        }

        Drawable appIcon = null;
        if (appNotiBmp == null) {
            try {
                // A Bundle returns the default 0 from getInt when the key holds a non-int value,
                // so this step only finds a plain int id stored under the large icon key.
                int largeIconId = notificationData.getInt(Notification.EXTRA_LARGE_ICON);
                if (largeIconId != -1 && largeIconId != 0) {
                    Context remotePackageContext = getApplicationContext().createPackageContext(getNotificationPackage(sbn), CONTEXT_IGNORE_SECURITY);
                    appIcon = remotePackageContext.getResources().getDrawable(largeIconId);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        if (appIcon == null) {
            try {
                int smallIconId = notificationData.getInt(Notification.EXTRA_SMALL_ICON);
                if (smallIconId != -1 && smallIconId != 0) {
                    Context remotePackageContext = getApplicationContext().createPackageContext(getNotificationPackage(sbn), CONTEXT_IGNORE_SECURITY);
                    appIcon = remotePackageContext.getResources().getDrawable(smallIconId);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        if (appIcon == null) {
            return null;
        }
        return AppUtils.drawableToBitmap(appIcon);
    }

    /**
     * Dropped when bound is false, because serviceMessenger is not connected then. onStartCommand
     * calls this after a SecurityException.
     */
    public void requestNotificationListenerSetup() {
        Log.d("NotificationListenerLo", "requestNotificationListenerSetup");
        if (!bound) {
            return;
        }
        // message 6: ask FCC_Service to set up the notification listener again
        Message msg = Message.obtain(null, 6, 0, 0);
        try {
            serviceMessenger.send(msg);
            Log.d("NotificationListenerLo", "requestNotificationListenerSetup send done");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * notifyWidgetsNowPlaying is called statically on FCC_Service, so navigation data is forwarded
     * whether or not the binding exists.
     */
    public void sendNavigationData(String naviPkg, String naviTurn, String naviDistance, String naviIcon, Bitmap naviIconBmp) {
        Log.d("NotificationListenerLo", "sendNavigationData SEND DATA naviPkg = " + naviPkg + ", naviTurn = " + naviTurn + ", naviDistance = " + naviDistance + ", naviIcon = " + naviIcon + ", naviIconBmp = " + (naviIconBmp == null ? "null" : naviIconBmp.getWidth() + "|" + naviIconBmp.getHeight()));
        FCC_Service.notifyWidgetsNowPlaying(getApplicationContext(), naviPkg, naviTurn, naviDistance, naviIcon, naviIconBmp);
    }

    public void sendSessionDestroyedEvent(String pkg) {
        Log.d("NotificationListenerLo", "sendSessionDestroyedEvent SEND DATA pkg = " + pkg);
        // Copied to a local so that onServiceDisconnected, which runs on the main thread, cannot
        // clear it between the check and the send.
        Messenger messenger = serviceMessenger;
        if (!bound || messenger == null) {
            return;
        }
        try {
            // message 11: media session of the given package was destroyed
            Message msg = Message.obtain(null, 11, 0, 0);
            Bundle bundle = new Bundle();
            bundle.putString("pkg", pkg);
            msg.setData(bundle);
            messenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards track data to FCC_Service's static store. albumArtPriority is 1 from updateMetadata
     * and 4 from notifications. For packages whose name contains the matched substring, only
     * priority below 4 is saved, so notification data is not saved for them. The saved play state
     * is queried again from the live sessions.
     */
    public void sendTrackArtistAndAlbumArt(String pkg, String track, String artist, String album, Bitmap albumArtBitmap, String albumArtURI, int pState, MediaSession.Token token, int albumArtPriority, String by) {
        // While FCC_Service.ignoreFmRadio is set, calls for the one excluded package return before
        // anything is saved. Other packages pass through.
        if (FCC_Service.ignoreFmRadio && pkg != null && pkg.equals("com.microntek.modservice")) {
            if (track.equals("NavRadio+")) {
                return;
            }
            if (pkg.equals("com.microntek.modservice")) {
                return;
            }
            if (by.equals("updateMetadata")) {
                return;
            }
            Log.d("NotificationListenerLo", "sendTrackArtistAndAlbumArt IGNORE FM RADIO IS SELECTED packageName = " + pkg + " => " + artist + " | " + track + ", albumArtBitmap = " + (albumArtBitmap == null ? "null" : albumArtBitmap.getWidth()) + ", source = " + by + " <<GO>>");
        }
        // When not bound, a copy goes into the static saved fields. The static FCC_Service calls
        // below still run.
        if (!bound) {
            Log.e("NotificationListenerLo", "NOTIF_ACTION sendTrackArtistAndAlbumArt NOT BOUND to FCC Service -> SAVE DATA");
            savedPackage = pkg;
            savedTrack = track;
            savedArtist = artist;
            savedAlbumArt = albumArtBitmap;
            savedAlbumArtUri = albumArtURI;
            savedPlayState = getPlayStateForPackage(pkg);
        }
        Log.e("NotificationListenerLo", "NOTIF_ACTION sendTrackArtistAndAlbumArt SEND DATA track = " + track + ", artist = " + artist + ", album = " + album + ", mBound = " + bound + ", pkg = " + pkg + ", albumArt = " + (albumArtBitmap == null ? "null" : albumArtBitmap.getWidth() + "|" + albumArtBitmap.getHeight() + "|" + albumArtBitmap) + ", albumArtURI = " + (albumArtURI == null ? "null" : albumArtURI) + ", albumArtPriority = " + albumArtPriority + ", source = " + by);
        if (!pkg.contains("deezer")) {
            Log.e("NotificationListenerLo", "NOTIF_ACTION sendTrackArtistAndAlbumArt => saveTrackArtistAndAlbumArtFromNotification SEND DATA track = " + track + ", artist = " + artist + ", album = " + album + ", mBound = " + bound + ", pkg = " + pkg + ", albumArt = " + (albumArtBitmap == null ? "null" : albumArtBitmap.getWidth() + "|" + albumArtBitmap.getHeight() + "|" + albumArtBitmap) + ", albumArtURI = " + (albumArtURI == null ? "null" : albumArtURI) + ", albumArtPriority = " + albumArtPriority + ", source = " + by);
            FCC_Service.saveTrackArtistAndAlbumArtFromNotifications(getApplicationContext(), pkg, track, artist, album, albumArtBitmap, albumArtURI, getPlayStateForPackage(pkg));
        } else if (albumArtPriority < 4) {
            FCC_Service.saveTrackArtistAndAlbumArtFromNotifications(getApplicationContext(), pkg, track, artist, album, albumArtBitmap, albumArtURI, getPlayStateForPackage(pkg));
        }
        // The session token is stored per package unless it is null, which happens when
        // mediaController is null, or the package is the excluded one.
        if (!pkg.contains("com.microntek.modservice") && token != null) {
            FCC_Service.saveMediaSessionToken(pkg, token);
        }
    }

    /**
     * Updates FCC_Service's static progress fields and pushes them to widgets. A null or negative
     * position or duration keeps the stored value. hasPosition is set to true in every call.
     * Example: position 61000 and duration 180000 store 61000 and 180000. A value above
     * Integer.MAX_VALUE fails parseInt and leaves 0.
     */
    public void sendPlaybackProgress(String packageName, Long position, Long duration, Long time) {
        if (position != null && position >= 0L) {
            // Zeroed first, so a failed parse leaves 0 instead of the previous track's value.
            FCC_Service.lastTrackProgress = 0;
            try {
                FCC_Service.lastTrackProgress = Integer.parseInt(String.valueOf(position));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        FCC_Service.hasPosition = true;
        try {
            if (time > 0L) {
                FCC_Service.lastPositionTime = time;
            } else {
                // updateMetadata passes -1, so the current wall clock time is stored then. A null
                // time throws on unboxing, the catch handles it, and lastPositionTime keeps its
                // old value.
                FCC_Service.lastPositionTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (duration != null && duration >= 0L) {
            FCC_Service.maxTrackProgress = 0;
            try {
                FCC_Service.maxTrackProgress = Integer.parseInt(String.valueOf(duration));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        int lastTrackProgress = FCC_Service.lastTrackProgress;
        // Widgets get the stored maximum even when this call carried no duration.
        FCC_Service.notifyWidgetsTwoIntegers(getApplicationContext(), lastTrackProgress, FCC_Service.maxTrackProgress);
    }

    @SuppressLint("WrongConstant")
    public void updateMetadata() {
        // work on a snapshot of the current metadata
        final MediaMetadata currentMetadata = metadata;
        if (currentMetadata != null) {
            if (FCC_Service.brightnessHandler != null) {
                FCC_Service.brightnessHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Everything is cleared first, so keys missing from this metadata do not
                        // keep values from the previous track.
                        cachedAlbumArt = null;
                        albumArtUri = "";
                        artist = "";
                        track = "";
                        album = "";
                        duration = -1L;
                        try {
                            notificationExtras = null;
                            StatusBarNotification playerNotification = lastNotification;
                            // TextUtils.equals handles nulls on either side. The notification's
                            // extras are used only when it was posted by the player's own package.
                            if (playerNotification != null && TextUtils.equals(playerNotification.getPackageName(), mediaController == null ? currentPlayerPackage : mediaController.getPackageName())) {
                                Notification n = playerNotification.getNotification();
                                notificationExtras = n.extras;
                                notificationPackage = playerNotification.getPackageName();
                            }
                            // Artist falls back to the album artist and then to the cast title
                            // key. Track falls back to the display title and then to the cast
                            // subtitle key.
                            if (currentMetadata.getString(MediaMetadata.METADATA_KEY_ARTIST) != null) {
                                artist = currentMetadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
                            } else if (currentMetadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST) != null) {
                                artist = currentMetadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST);
                            } else if (currentMetadata.getString("com.google.android.gms.cast.metadata.TITLE") != null) {
                                artist = currentMetadata.getString("com.google.android.gms.cast.metadata.TITLE");
                            }
                            if (currentMetadata.getString(MediaMetadata.METADATA_KEY_ALBUM) != null) {
                                album = currentMetadata.getString(MediaMetadata.METADATA_KEY_ALBUM);
                            }
                            if (currentMetadata.getString(MediaMetadata.METADATA_KEY_TITLE) != null) {
                                track = currentMetadata.getString(MediaMetadata.METADATA_KEY_TITLE);
                            } else if (currentMetadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE) != null) {
                                track = currentMetadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE);
                            } else if (currentMetadata.getString("com.google.android.gms.cast.metadata.SUBTITLE") != null) {
                                track = currentMetadata.getString("com.google.android.gms.cast.metadata.SUBTITLE");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // MediaMetadata.getLong returns 0 for a missing key, so a missing duration
                        // passes this check, sets duration to 0 and then fails the positive test
                        // below.
                        if (currentMetadata != null && currentMetadata.getLong(MediaMetadata.METADATA_KEY_DURATION) != -1L) {
                            try {
                                duration = currentMetadata.getLong(MediaMetadata.METADATA_KEY_DURATION);
                                if (mediaController != null && mediaController.getPlaybackState() != null) {
                                    position = mediaController.getPlaybackState().getPosition();
                                }
                                // Progress is sent only when both values are positive, so a track
                                // at position 0 sends nothing here.
                                if (duration > 0L && position > 0L) {
                                    sendPlaybackProgress(currentPlayerPackage, position, duration, -1L);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Bitmap albumArt = null;
                        try {
                            // Search order: ART, ALBUM_ART and DISPLAY_ICON from the metadata,
                            // then the notification's large icon, its picture, its large icon read
                            // with get, and finally its small icon decoded from the player
                            // package.
                            if (currentMetadata.getBitmap(MediaMetadata.METADATA_KEY_ART) != null) {
                                albumArt = currentMetadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
                            } else {
                                albumArt = null;
                            }
                            if (albumArt == null && currentMetadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART) != null) {
                                albumArt = currentMetadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
                            }
                            if (albumArt == null && currentMetadata.getBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON) != null) {
                                albumArt = currentMetadata.getBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON);
                            }
                            // fall back to images from the last posted notification
                            if (albumArt == null && notificationExtras != null && notificationExtras.getParcelable(Notification.EXTRA_LARGE_ICON) instanceof Bitmap) {
                                // Only a Bitmap large icon is taken here; an Icon is left to the
                                // remaining fallbacks.
                                albumArt = (Bitmap) notificationExtras.getParcelable(Notification.EXTRA_LARGE_ICON);
                            }
                            if (albumArt == null && notificationExtras != null && notificationExtras.containsKey(Notification.EXTRA_PICTURE)) {
                                albumArt = (Bitmap) notificationExtras.get(Notification.EXTRA_PICTURE);
                            }
                            if (albumArt == null && notificationExtras != null && notificationExtras.get(Notification.EXTRA_LARGE_ICON) instanceof Bitmap) {
                                albumArt = (Bitmap) notificationExtras.get(Notification.EXTRA_LARGE_ICON);
                            }
                            if (albumArt == null && notificationExtras != null && notificationExtras.containsKey(Notification.EXTRA_SMALL_ICON)) {
                                // decodeResource returns null for a resource that is not a bitmap,
                                // such as a vector drawable, so albumArt can stay null. An unknown
                                // package throws and lands in the catch.
                                albumArt = BitmapFactory.decodeResource(getApplicationContext().createPackageContext(notificationPackage, CONTEXT_IGNORE_SECURITY).getResources(), notificationExtras.getInt(Notification.EXTRA_SMALL_ICON));
                            }
                            if (albumArt == null && currentMetadata.getBitmap(MediaMetadata.METADATA_KEY_ART) != null) {
                                albumArt = currentMetadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
                            } else if (albumArt == null) {
                                Log.d("NotificationListenerLo", "NO ALBUM ART FOUND :(");
                            }
                        } catch (Exception e) {
                            Log.d("NotificationListenerLo", "AlbumArt retreive EXCEPTION = " + e);
                            e.printStackTrace();
                        }

                        try {
                            // ALBUM_ART_URI is preferred over ART_URI. Without either key,
                            // albumArtUri stays empty.
                            if (currentMetadata != null && currentMetadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI) != null) {
                                try {
                                    albumArtUri = currentMetadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (currentMetadata.getString(MediaMetadata.METADATA_KEY_ART_URI) != null) {
                                albumArtUri = currentMetadata.getString(MediaMetadata.METADATA_KEY_ART_URI);
                            } else if (currentMetadata.getString(MediaMetadata.METADATA_KEY_ART_URI) != null) {
                                albumArtUri = currentMetadata.getString(MediaMetadata.METADATA_KEY_ART_URI);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // The package comes from the controller when there is one, and
                            // otherwise from currentPlayerPackage.
                            String playerPackage = mediaController == null ? currentPlayerPackage : mediaController.getPackageName();
                            Log.d("NotificationListenerLo", "sendTrackArtistAndAlbumArt from updateMetadata playerPackage mediaController = " + (mediaController == null ? "null" : mediaController.getPackageName()) + ", playerPackageStored = " + currentPlayerPackage + ", artist = " + artist + ", track = " + track);
                            Bitmap albumArtBitmap = hasNotificationIcon && cachedAlbumArt != null ? cachedAlbumArt : albumArt;
                            sendTrackArtistAndAlbumArt(playerPackage, track, artist, album, albumArtBitmap, albumArtUri, mediaController != null && mediaController.getPlaybackState() != null ? mediaController.getPlaybackState().getState() : PlaybackState.STATE_NONE, mediaController == null ? null : mediaController.getSessionToken(), 1, "updateMetadata");
                            // This run's art is kept for onNotificationPosted, which checks it and
                            // may replace it.
                            cachedAlbumArt = albumArt;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onCreate() {
        AppUtils.logEvent("NotificationListenerLo", "onCreate");
        Log.d("NotificationListenerLo", "bind Fcc_Service");

        try {
            sessionManager = (MediaSessionManager) this.getSystemService(Context.MEDIA_SESSION_SERVICE);
            // Without notification access this throws SecurityException. The catch then skips the
            // rest of the session setup, while onCreate continues with the handler setup.
            sessionManager.addOnActiveSessionsChangedListener(sessionsChangedListener, componentName);
            Log.d("NotificationListenerLo", "componentName = " + componentName + ", cls = " + getClass().getName());

            mediaController = pickController(sessionManager.getActiveSessions(componentName));
            if (mediaController != null) {
                Log.d("NotificationListenerLo", "onCreate mediaController = " + mediaController.toString());
                mediaController.registerCallback(controllerCallback);
                metadata = mediaController.getMetadata();
                updateMetadata();
            }
            Log.d("NotificationListenerLo", "onCreate DONE");
        } catch (Exception e) {
            Log.d("NotificationListenerLo", "onCreate Exception = " + e);
        }
        // The handler thread is created only after the session setup above. So on a first start
        // with no handler yet, the updateMetadata call there posts nothing and is repeated once
        // the handler exists.
        if (FCC_Service.workerThread == null) {
            // Static in FCC_Service, so it is created once and reused by later instances.
            FCC_Service.workerThread = new HandlerThread("mediaNotificationHandlerThread");
            FCC_Service.workerThread.start();
        }
        if (FCC_Service.brightnessHandler == null) {
            FCC_Service.brightnessHandler = new Handler(FCC_Service.workerThread.getLooper());
            updateMetadata();
        }
        SharedPreferences sharedPreferences = getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        // When the preference is unset, its default is whether the one named package is installed.
        FCC_Service.ignoreFmRadio = sharedPreferences.getBoolean("ignore_fm_radio", AppUtils.isAppInstalled(getApplicationContext(), "com.navimods.radio"));
        AppUtils.logEvent("NotificationListenerLo", "onCreate DONE");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("NotificationListenerLo", "onDestroy ==============================>");
        if (mediaController != null) {
            mediaController.unregisterCallback(controllerCallback);
        }
        // Local copy, because activeControllers is static and can be replaced from the handler
        // thread.
        List<MediaController> controllers = activeControllers;
        if (controllers != null) {
            for (MediaController controller : controllers) {
                if (controller != null) {
                    controller.unregisterCallback(controllerCallback);
                }
            }
        }
        mediaController = null;
        sessionManager.removeOnActiveSessionsChangedListener(sessionsChangedListener);
        unbindFccService();
        try {
            if (finishReceiver != null) {
                unregisterReceiver(finishReceiver);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onNotificationPosted(final StatusBarNotification sbn, RankingMap rankingMap) {
        // Stored on the calling thread for every package, including this app's own, before any
        // filtering.
        lastNotification = sbn;
        if (FCC_Service.brightnessHandler != null) {
            FCC_Service.brightnessHandler.post(new Runnable() {
                @Override public void run() {
                    Notification notification = sbn.getNotification();
                    final Bundle notificationData = notification.extras;
                    if (sbn == null) {
                        return;
                    }

                    String pkgName = sbn.getPackageName() != null ? sbn.getPackageName() : "";
                    Log.d("NotificationListenerLo", "NOTIF_ACTION onNotificationPosted = " + pkgName);
                    if (pkgName.equals("ru.norrirel.flycontrolcenter")) {
                        return;
                    }

                    if (notificationData != null) {
                        CharSequence notificationBigText = notificationData.getCharSequence(Notification.EXTRA_BIG_TEXT);
                        if (notificationBigText == null) {
                            notificationBigText = notificationData.getCharSequence(Notification.EXTRA_TEXT);
                        }
                        CharSequence titleChSq = notificationData.getCharSequence(Notification.EXTRA_TITLE);
                        if (titleChSq == null) {
                            titleChSq = notificationData.getCharSequence(Notification.EXTRA_TITLE_BIG);
                        }
                        // titleStr, the big text and the icon below are used only in the log
                        // message.
                        String titleStr = "3.900";
                        if (titleChSq != null) {
                            titleStr = titleChSq.toString();
                        }
                        Drawable notifIcon = null;
                        try {
                            // Uses flag 0, unlike the CONTEXT_IGNORE_SECURITY lookups elsewhere.
                            // The drawable it loads is only logged.
                            final Context contextOtherApp = getApplicationContext().createPackageContext(pkgName, 0);
                            int resource = notificationData.getInt(Notification.EXTRA_SMALL_ICON);
                            if (resource > 0) {
                                notifIcon = contextOtherApp.getResources().getDrawable(resource);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            Log.e("NotificationListenerLo", "Error with notification: " + e.getLocalizedMessage());
                            e.printStackTrace();
                        } catch (Resources.NotFoundException ex) {
                            Log.e("NotificationListenerLo", "Error with notification: " + ex.getLocalizedMessage());
                            ex.printStackTrace();
                        }
                        if (notificationBigText != null) {
                            Log.d("NotificationListenerLo", "notificationBigText = " + notificationBigText.toString());
                        }
                        Log.d("NotificationListenerLo", "NOTIF_ACTION onNotificationPosted = " + pkgName + ", notificationBigText = " + notificationBigText + ", titleStr = " + titleStr + ", notifIcon = " + notifIcon);
                    }
                    Log.d("NotificationListenerLo", "NOTIF_ACTION onNotificationPosted packageName = " + pkgName + ", playerPackage = " + currentPlayerPackage + ", mediaControllerPlayerPackage = " + (mediaController == null ? "null" : mediaController.getPackageName()));

                    switch (pkgName) {
                        case "com.sygic.aura": {
                            // The small icon extra is converted with toString, so naviIcon carries
                            // the text form of an int id or of an Icon.
                            String naviIcon = notificationData.get(Notification.EXTRA_SMALL_ICON) != null ? notificationData.get(Notification.EXTRA_SMALL_ICON).toString() : "";
                            // the last two texts of the notification view are distance and turn
                            List<String> texts = getRemoteViewTexts(sbn.getNotification());
                            String naviDistance;
                            String naviTurn;
                            if (texts != null) {
                                // Example: texts [title, 300 m, Turn left] give distance 300 m and
                                // turn Turn left. With fewer than two texts, both are empty.
                                naviDistance = texts.size() >= 2 ? texts.get(texts.size() - 2) : "";
                                naviTurn = texts.size() >= 2 ? texts.get(texts.size() - 1) : "";
                            } else {
                                naviTurn = "";
                                naviDistance = "";
                            }
                            Bitmap naviIconBmp = getNotificationIconBitmap(sbn);
                            sendNavigationData(pkgName, naviTurn, naviDistance, naviIcon, naviIconBmp);
                            break;
                        }
                        case "ru.yandex.yandexnavi":
                            // only notifications whose title starts with a distance
                            if (notificationData.getString(Notification.EXTRA_TITLE) != null
                                    && notificationData.getString(Notification.EXTRA_TITLE).length() != 0
                                    && Character.isDigit(notificationData.getString(Notification.EXTRA_TITLE).charAt(0))) {
                                // For this package the title is the distance and the content text
                                // is the turn.
                                String naviIcon = notificationData.get(Notification.EXTRA_SMALL_ICON) != null ? notificationData.get(Notification.EXTRA_SMALL_ICON).toString() : "";
                                String naviDistance;
                                if (notificationData.getString(Notification.EXTRA_TITLE) != null) {
                                    naviDistance = notificationData.getString(Notification.EXTRA_TITLE);
                                } else {
                                    naviDistance = "";
                                }
                                String naviTurn = notificationData.getCharSequence(Notification.EXTRA_TEXT) != null ? notificationData.getCharSequence(Notification.EXTRA_TEXT).toString() : "";
                                Log.d("NotificationListenerLo", "NOTIF_ACTION onNotificationPosted yandex packageName = " + pkgName + ", naviDistance = " + naviDistance + ", naviTurn = " + naviTurn);
                                Bitmap naviIconBmp = getNotificationIconBitmap(sbn);
                                sendNavigationData(pkgName, naviTurn, naviDistance, naviIcon, naviIconBmp);
                            }
                            break;
                        case "com.google.android.apps.maps": {
                            String naviIcon = notificationData.get(Notification.EXTRA_SMALL_ICON) != null ? notificationData.get(Notification.EXTRA_SMALL_ICON).toString() : "";
                            List<String> texts = getRemoteViewTexts(sbn.getNotification());
                            Log.d("NotificationListenerLo", "getGoogleText = " + texts);
                            String naviDistance;
                            String naviTurn;
                            if (texts != null) {
                                Log.d("NotificationListenerLo", "getGoogleText = " + texts.size());
                                String distanceText;
                                // Here fixed positions 1 and 2 are read: texts [a, 2 km, Keep
                                // right] give distance 2 km and turn Keep right. An empty or
                                // missing distance is shown as -.
                                if (texts.size() > 1) {
                                    distanceText = texts.get(1);
                                } else {
                                    distanceText = "";
                                }
                                naviDistance = distanceText.equals("") ? "-" : distanceText;
                                naviTurn = texts.size() > 2 ? texts.get(2) : "";
                            } else {
                                // Without RemoteViews, the title is taken as the distance and the
                                // content text as the turn, as for the previous package.
                                naviDistance = notificationData.getString(Notification.EXTRA_TITLE) != null ? notificationData.getString(Notification.EXTRA_TITLE) : "";
                                naviTurn = notificationData.getCharSequence(Notification.EXTRA_TEXT) != null ? notificationData.getCharSequence(Notification.EXTRA_TEXT).toString() : "";
                            }
                            Bitmap naviIconBmp = getNotificationIconBitmap(sbn);
                            sendNavigationData(pkgName, naviTurn, naviDistance, naviIcon, naviIconBmp);
                            break;
                        }
                        default:
                            String playerAdapterPkg = "none";
                            if (FCC_Service.statusDisplay != null) {
                                try {
                                    // On failure, or with no status display, the value stays none.
                                    // Since Android package names contain a dot, none matches no
                                    // package and the notification is ignored.
                                    playerAdapterPkg = FCC_Service.statusDisplay.getTitle(FCC_Service.currentMediaState);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    playerAdapterPkg = "none";
                                }
                            }
                            if (playerAdapterPkg.equals(pkgName)) {
                                Log.d("NotificationListenerLo", "onNotificationPosted pkgName EQUALS packageName = " + pkgName + ", playerAdapterPkg = " + playerAdapterPkg + ", playerPackage = " + currentPlayerPackage + ", mediaControllerPlayerPackage = " + (mediaController == null ? "null" : mediaController.getPackageName()));
                            } else {
                                Log.d("NotificationListenerLo", "onNotificationPosted pkgName DOES NOT EQUAL packageName = " + pkgName + "playerAdapterPkg = " + playerAdapterPkg + ", playerPackage = " + currentPlayerPackage + ", mediaControllerPlayerPackage = " + (mediaController == null ? "null" : mediaController.getPackageName()) + " IGNORE");
                                break;
                            }

                            // Called before the state check, so hasNotificationIcon can be set
                            // even by a notification that is dropped below.
                            Bitmap notiBmp = getLargeIconBitmap(sbn);

                            String artistLocal = "";
                            String trackLocal = "";
                            if (notificationData != null)
                                try {
                                    if (notificationData.getCharSequence(Notification.EXTRA_TITLE) != null) {
                                        // The notification title is taken as the track and its
                                        // text as the artist.
                                        trackLocal = notificationData.getCharSequence(Notification.EXTRA_TITLE).toString();
                                    }
                                    if (notificationData.getCharSequence(Notification.EXTRA_TEXT) != null) {
                                        artistLocal = notificationData.getCharSequence(Notification.EXTRA_TEXT).toString();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            int pState;
                            // With no controller, the static playbackState is used. A controller
                            // without a state gives -1, which the next check drops.
                            if (mediaController == null) {
                                pState = playbackState != null ? playbackState.getState() : PlaybackState.STATE_NONE;
                            } else if (mediaController != null && mediaController.getPlaybackState() != null) {
                                pState = mediaController.getPlaybackState().getState();
                            } else {
                                pState = -1;
                            }
                            // Only playing and paused continue. Stopped, buffering, none and -1
                            // are ignored.
                            if (pState != PlaybackState.STATE_PLAYING && pState != PlaybackState.STATE_PAUSED) {
                                Log.e("NotificationListenerLo", "NOTIF_ACTION onNotificationPosted 0 the track is NOT PLAYING => IGNORE artistLocal = " + artistLocal + ", trackLocal = " + trackLocal + ", notiBmp = " + (notiBmp == null ? "null" : notiBmp.getWidth() + "|" + notiBmp.getHeight()) + ", pState = " + pState);
                                break;
                            }
                            // If both texts are empty and the icon is missing or smaller than
                            // 100x100, nothing is sent. A title that matches neither the stored
                            // track nor the artist, such as New Song while track is Old Song,
                            // sends the notification's own data. Otherwise the notification
                            // supplies art only when no art or URI is known, cached art narrower
                            // than 100 px blocks sending, and in the remaining case the stored
                            // metadata is sent again.
                            if (artistLocal.equalsIgnoreCase("") && trackLocal.equalsIgnoreCase("") && (notiBmp == null || notiBmp.getHeight() < 100 || notiBmp.getWidth() < 100)) {
                                Log.e("NotificationListenerLo", "NOTIF_ACTION onNotificationPosted 1 send track data from onNotificationPosted => albumart is incorrect or artist is null. DO NOTHING. artistLocal = " + artistLocal + ", trackLocal = " + trackLocal + ", notiBmp = " + (notiBmp == null ? "null" : notiBmp.getWidth() + "|" + notiBmp.getHeight()) + ", pState = " + pState);
                            } else if (!trackLocal.equalsIgnoreCase(artist) && !trackLocal.equalsIgnoreCase(track) && !trackLocal.contains(track) && !track.contains(trackLocal)) {
                                // the notification shows another track than the session metadata
                                Log.e("NotificationListenerLo", "NOTIF_ACTION onNotificationPosted 5 send track data from onNotificationPosted2 with new artist/track/art = " + artistLocal + " | " + trackLocal + " || " + (cachedAlbumArt == null ? "null" : "ok") + ", pState = " + pState);
                                // An empty stored track is contained in any title, so this branch
                                // needs a non-empty track from updateMetadata.
                                sendTrackArtistAndAlbumArt(pkgName, trackLocal, artistLocal, album, notiBmp, "", pState, mediaController == null ? null : mediaController.getSessionToken(), 4, "onNotificationPosted3");
                            } else if (cachedAlbumArt == null && albumArtUri.equalsIgnoreCase("")) {
                                // Once cached, later notifications for the same track fall through
                                // to the width check or the re-send branch.
                                cachedAlbumArt = notiBmp;
                                Log.e("NotificationListenerLo", "NOTIF_ACTION onNotificationPosted 2 send NEW ALBUMART DATA from onNotificationPosted with new album art = " + artist + " | " + track + " || " + (cachedAlbumArt == null ? "null" : "ok") + ", pkgName = " + pkgName + ", pState = " + pState);
                                sendTrackArtistAndAlbumArt(pkgName, track, artist, album, cachedAlbumArt, albumArtUri, pState, mediaController == null ? null : mediaController.getSessionToken(), 4, "onNotificationPosted1");
                            } else if (cachedAlbumArt != null && cachedAlbumArt.getWidth() < 100) {
                                Log.e("NotificationListenerLo", "NOTIF_ACTION onNotificationPosted 3 do not send small bitmap onNotificationPosted => updateMetadata = " + artistLocal + " | " + trackLocal + ", pState = " + pState);
                            } else {
                                Log.e("NotificationListenerLo", "NOTIF_ACTION onNotificationPosted 4 send track data from onNotificationPosted => updateMetadata = " + artistLocal + " | " + trackLocal + ", pState = " + pState + ", albumArtBitmap = " + (cachedAlbumArt == null ? "null" : cachedAlbumArt.getWidth()));
                                // Sends the stored metadata with the cached art at priority 4,
                                // which sendTrackArtistAndAlbumArt filters for packages with the
                                // matched substring.
                                sendTrackArtistAndAlbumArt(pkgName, track, artist, album, cachedAlbumArt, albumArtUri, pState, mediaController == null ? null : mediaController.getSessionToken(), 4, "onNotificationPosted2");
                            }
                            Log.d("NotificationListenerLo", "onNotificationPosted pkgName EQUALS DONE = " + pkgName);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        if (sbn == null) {
            return;
        }
        String pkgName = sbn.getPackageName();
        Log.d("NotificationListenerLo", "NOTIF_ACTION onNotificationRemoved = " + pkgName);
        String naviDistance;
        String naviTurn;
        switch (pkgName) {
            case "com.sygic.aura":
            case "ru.yandex.yandexnavi":
            case "com.google.android.apps.maps":
                naviTurn = "";
                naviDistance = "---";
                String naviIcon = "";
                sendNavigationData(pkgName, naviTurn, naviDistance, naviIcon, null);
                break;
            default:
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppUtils.logEvent("NotificationListenerLo", "onStartCommand");
        if (!bound) {
            if (FCC_Service.brightnessHandler != null) {
                // Binding is delayed 2 seconds on the worker thread and then done on the main
                // handler. If no worker handler exists yet, this call schedules no bind.
                FCC_Service.brightnessHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FCC_Service.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                bindFccService();
                            }
                        });
                    }
                }, 2000L);
            }
        }
        try {
            Log.d("NotificationListenerLo", "pre-start");
            if (mediaController == null && componentName != null) {
                Log.d("NotificationListenerLo", "start");
                // only query sessions when this app has notification access
                if (NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName())) {
                    // If access is revoked between the check and this call, the SecurityException
                    // is handled by the catch below.
                    mediaController = pickController(sessionManager.getActiveSessions(componentName));
                }
                if (mediaController != null) {
                    mediaController.registerCallback(controllerCallback);
                    metadata = mediaController.getMetadata();
                    updateMetadata();
                }
                Log.d("NotificationListenerLo", "done");
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            // The request reaches FCC_Service only if the binding already exists.
            requestNotificationListenerSetup();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("ru.norrirel.flycontrolcenter.EXIT_APP");
        filter.addAction("ru.norrirel.flycontrolcenter.EXIT_APP_HARD");
        filter.addAction("ru.norrirel.flycontrolcenter.UNBIND_FROM_FCC_SERVICE");
        try {
            // Runs on every start command, and failures are only logged, so onStartCommand still
            // returns START_STICKY.
            registerReceiver(finishReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppUtils.logEvent("NotificationListenerLo", "onStartCommand DONE");
        return START_STICKY;
    }

    @Override
    public ComponentName startService(Intent service) {
        Log.d("NotificationListenerLo", "startService pkg = " + service.getPackage());
        return super.startService(service);
    }

    // reads the texts set on the notification's RemoteViews via reflection
    List<String> getRemoteViewTexts(final Notification notification) {
        // Prefers the expanded view over the normal one. With neither view it returns null, and
        // otherwise the trimmed setText texts in action order, which may be an empty list.
        RemoteViews remoteViews = notification.bigContentView;
        if (remoteViews == null) {
            remoteViews = notification.contentView;
        }
        if (remoteViews == null) {
            return null;
        }
        final List<String> list = new ArrayList<>();
        try {
            // mActions is a private field of RemoteViews, reached through reflection. If it is
            // missing or not accessible, the exception is logged and the list gathered so far is
            // returned.
            Field actionsField = remoteViews.getClass().getDeclaredField("mActions");
            actionsField.setAccessible(true);
            ArrayList actions = (ArrayList) actionsField.get(remoteViews);
            // Each action is written to a Parcel and read back in the order it was written.
            // Actions whose first int is not 2 are skipped.
            for (Parcelable p : (ArrayList<Parcelable>) actions) {
                Parcel parcel = Parcel.obtain();
                try {
                    p.writeToParcel(parcel, 0);
                    // you must always first call setDataPosition(0) before unmarshalling
                    parcel.setDataPosition(0);
                    int tag = parcel.readInt();
                    if (tag != 2) {
                        // continue still runs the finally block, so every parcel obtained is
                        // recycled.
                        continue;
                    }
                    // read the view id
                    int viewId = parcel.readInt();
                    // read the method name
                    String method = parcel.readString();
                    if (method == null) {
                        continue;
                    } else if (method.equals("setText")) {
                        // skip the argument type
                        int i = parcel.readInt();
                        // An exception from any action ends the whole loop through the outer
                        // catch, and the texts gathered before it are kept.
                        final String text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel).toString().trim();
                        list.add(text);
                    }
                } finally {
                    parcel.recycle();
                }
            }
        } catch (Exception e) {
            Log.d("NotificationListenerLo", "parcel.readInt() Exception = " + e);
        }
        return list;
    }
}
