/*
 * Listens to posted notifications and active media sessions and forwards what it extracts to
 * FCC_Service as Messenger messages. These carry track title, artist, art, art URI, play state and
 * session token, playback position, navigation turn and distance text, session-destroyed events
 * and a listener-setup request. Media changes arrive through sessionsListener and mediaCallback,
 * go through checkController and pickController to choose one controller, and end in
 * updateMetadata, which reads the shared metadata and playbackState fields and calls
 * sendTrackInfo. Notifications from three navigation packages become turn and distance strings,
 * partly read from RemoteViews through reflection; any other package can resend track data with
 * the notification's own art. Every send is dropped until the delayed bind in onStartCommand
 * connects, and finishReceiver, registered there, unbinds and stops the service on an exit
 * broadcast from another instance.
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
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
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

import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.NotificationCompat;

import com.android.fcclauncher.Launcher;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.util.SettingsUtil;

public class NotificationListenerLoliBackup extends NotificationListenerService {
    /**
     * playbackState and metadata hold the last state and metadata seen; the media callbacks and
     * the sessions listener write them, metadata is also written by checkController, onCreate and
     * onStartCommand, and updateMetadata and onNotificationPosted read them.
     */
    private PlaybackState playbackState;
    private MediaMetadata metadata;
    /**
     * The one controller whose callbacks and metadata are followed; checkController and the
     * sessions listener replace it and onDestroy clears it.
     */
    private MediaController activeController;
    private MediaSessionManager sessionManager;
    /**
     * Static, so the last controller list from onActiveSessionsChanged outlives this instance
     * within the process; the next change unregisters mediaCallback from each of its controllers
     * before replacing it.
     */
    private static List<MediaController> activeSessions;

    private ArrayList<String> textLines = new ArrayList<String>();
    private ArrayList<ArrayList<String>> textLinesGroups = new ArrayList<ArrayList<String>>();
    private ArrayList<String> pendingLines = new ArrayList<String>();

    boolean serviceBound;

    /**
     * Static package of the player, set from a controller in the sessions listener and
     * notifyActivePlayerChanged; updateMetadata falls back to it for sendTrackInfo when
     * activeController is null and sends positions under it.
     */
    private static String playerPackage;
    /**
     * Both flags are reset at the start of every checkController call and only decide, at its end,
     * whether a widget-update broadcast goes out.
     */
    boolean playerStateChanged = false;
    boolean sessionChanged = false;
    /**
     * Static and starting at -1, so the first state seen for the active package always differs
     * from it; afterwards it holds a PlaybackState state constant.
     */
    private static int lastPlaybackState = -1;
    /**
     * The last notification posted by any package, this app included; updateMetadata takes its
     * extras and package for the art fallbacks whichever app posted it.
     */
    StatusBarNotification currentNotification;
    Bundle notificationExtras = null;
    String notificationPackage = "";
    /**
     * Set true by loadNotificationArt when a notification carried a Bitmap large icon; nothing in
     * this class sets it back to false.
     */
    boolean hasLargeIconArt = false;

    /**
     * cachedArt, albumArtUri, artistName and trackTitle hold the values last built from metadata,
     * or for cachedArt from a notification; updateMetadata clears them when metadata exists and
     * onNotificationPosted compares against them to decide whether its own data is new.
     */
    Bitmap cachedArt = null;
    String albumArtUri = "";
    String artistName = "";
    String trackTitle = "";
    String activePlayerPackage = "";
    /**
     * Passed to getActiveSessions and addOnActiveSessionsChangedListener, which throw
     * SecurityException unless it names an enabled notification listener; it is built from a fixed
     * package and the runtime class name.
     */
    private ComponentName listenerComponent = new ComponentName("ru.norrirel.flycontrolcenter",
            getClass().getName());

    /**
     * -1 marks a value as unknown; positionMs is written by onPlaybackStateChanged and
     * updateMetadata, durationMs only by updateMetadata.
     */
    long durationMs = -1;
    long positionMs = -1;
    long positionUpdateTime = -1;

    /**
     * Compares the intent's finishCheckId extra with Launcher.finishCheckId; on a match nothing
     * happens, otherwise the service unbinds and stops itself.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -100, which then goes through the comparison like any other
            // id.
            int finishCheckId = intent.getIntExtra("finishCheckId", -100);
            if (Launcher.finishCheckId == finishCheckId) {
                Log.d(TAG, "Finish Intent was launched from this instance with finishId = " +
                        finishCheckId + " and finishCheckId = " + Launcher.finishCheckId + " , => DO NOT FINISH");
            } else {
                Log.d(TAG, "Finish Intent was launched from another instance with finishCheckId = " +
                        finishCheckId + ", => continue and FINISH");

                Log.d(TAG, "finishReceiver => stopSelf");
                try {
                    // Guarded by serviceBound and wrapped in try because unbindService throws
                    // IllegalArgumentException for a connection that is not bound; clearing the
                    // flag makes later sends return early.
                    if (serviceBound) {
                        unbindService(fccConnection);
                        serviceBound = false;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Marks the builder held by FCC_Service as not ongoing and auto-cancel; this
                // changes the builder object, so only notifications built from it afterwards carry
                // those flags.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        NotificationCompat.Builder nBuilder = FCC_Service.notificationBuilder;
                        if (nBuilder != null) {
                            nBuilder.setOngoing(false).setAutoCancel(true);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // stopForeground(true) also removes the service's foreground notification, if any,
                // before stopSelf.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    stopForeground(true);
                }

                // Asks the platform to stop the started service; the listener and receiver are
                // unregistered in onDestroy.
                stopSelf();
                Log.d(TAG, "finishReceiver => stopSelf DONE");
            }
        }
    };

    /**
     * BIND_AUTO_CREATE creates FCC_Service if it is not running; the bind completes asynchronously
     * and serviceBound only turns true in onServiceConnected.
     */
    private void bindFccService() {
        Intent intent = new Intent(this, FCC_Service.class);
        bindService(intent, fccConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Wraps FCC_Service's binder; it is non-null only between onServiceConnected and
     * onServiceDisconnected, and every send method checks serviceBound before using it.
     */
    Messenger serviceMessenger = null;

    /**
     * When FCC_Service's process dies, onServiceDisconnected clears both fields so sends stop;
     * with an auto-create binding, onServiceConnected runs again if the platform restarts it,
     * restoring them.
     */
    private ServiceConnection fccConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);
            // The flag is set after the messenger, so a send that sees it true finds a messenger
            // to use.
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceMessenger = null;
            serviceBound = false;
        }
    };

    /**
     * Registered on one controller at a time; metadata and playback changes feed updateMetadata
     * and checkController, the other events are only logged.
     */
    MediaController.Callback mediaCallback = new MediaController.Callback() {

        @Override
        public void onAudioInfoChanged(MediaController.PlaybackInfo info) {
            super.onAudioInfoChanged(info);
            Log.d(TAG, "onAudioInfoChanged = " + info);
        }

        @Override
        public void onExtrasChanged(Bundle extras) {
            super.onExtrasChanged(extras);
            Log.d(TAG, "onExtrasChanged = " + extras);
        }

        @Override
        public void onMetadataChanged(MediaMetadata _metadata) {
            super.onMetadataChanged(_metadata);
            Log.d(TAG, "onMetadataChanged = " + _metadata.describeContents());

            metadata = _metadata;

            // updateMetadata runs on the new metadata first; when checkController finds a
            // controller it overwrites metadata with that controller's and calls updateMetadata
            // again, so one change can send track data twice.
            updateMetadata();
            checkController();
        }

        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            super.onPlaybackStateChanged(state);

            // Reset first so a null state leaves the update time at -1 while positionMs keeps its
            // last value.
            positionUpdateTime = -1;
            if (state != null) {
                positionMs = state.getPosition();
                positionUpdateTime = state.getLastPositionUpdateTime();
            }

            // Stored before checkController so updateMetadata and onNotificationPosted see it;
            // checkController itself reads states from freshly fetched controllers.
            playbackState = state;
            checkController();
        }

        @Override
        public void onQueueChanged(List<MediaSession.QueueItem> queue) {
            super.onQueueChanged(queue);
            Log.d(TAG, "onQueueChanged = " + queue);
        }

        @Override
        public void onQueueTitleChanged(CharSequence title) {
            super.onQueueTitleChanged(title);
            Log.d(TAG, "onQueueTitleChanged = " + title);
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            Log.d(TAG, "onSessionDestroyed");

            // send sessionDestroyed message
            if (activeController != null) {
                // Reports the package of the current activeController as message code 11.
                sendSessionDestroyedEvent(activeController.getPackageName());
            }
        }

        @Override
        public void onSessionEvent(String event, Bundle extras) {
            super.onSessionEvent(event, extras);
            Log.d(TAG, "onSessionEvent = " + event);

            // Session events bring no new metadata here, so the stored metadata is rebuilt and
            // sent again unchanged.
            updateMetadata();
        }
    };

    /**
     * Runs with the new controller list; callbacks come off the old controllers first so
     * mediaCallback is neither left on controllers no longer followed nor registered twice on the
     * same one.
     */
    MediaSessionManager.OnActiveSessionsChangedListener sessionsListener = new MediaSessionManager.OnActiveSessionsChangedListener() {
        @Override
        public void onActiveSessionsChanged(List<MediaController> controllers) {
            Log.d(TAG, "OnActiveSessionsChangedListener");
            if (activeController != null) {
                activeController.unregisterCallback(mediaCallback);
            }
            if (activeSessions != null) {
                for (MediaController oldController : activeSessions) {
                    if (oldController != null) {
                        oldController.unregisterCallback(mediaCallback);
                    }
                }
            }
            activeSessions = controllers;
            // pickController prefers the first playing or buffering controller, otherwise index 0;
            // an empty or null list gives null and the remaining steps are skipped.
            activeController = pickController(activeSessions);
            if (activeController != null) {
                activeController.registerCallback(mediaCallback);
                // Metadata, package and state are read straight from the chosen controller;
                // checkController then picks again from a fresh getActiveSessions call and resends
                // metadata.
                metadata = activeController.getMetadata();
                playerPackage = activeController.getPackageName();
                playbackState = activeController.getPlaybackState();
                Bundle playExtras = activeController.getExtras();
                checkController();

                Log.d(TAG, "OnActiveSessionsChangedListener pkg = " + playerPackage + ", playState = " +
                        playbackState + ", playExtras = " + playExtras);

                try {
                    if (playExtras != null) {
                        Log.d(TAG, "playExtras != null");
                        // Each value is read inside the try, so an error while reading the extras
                        // is logged instead of leaving the listener.
                        for (String key : playExtras.keySet()) {
                            playExtras.get(key);
                        }
                    } else {
                        Log.d(TAG, "playExtras == null");
                    }
                } catch (Exception exc) {
                    Log.d(TAG, "OnActiveSessionsChangedListener playExtras EXCEPTION = " + exc);
                }
            }
        }
    };

    /**
     * Decides whether the active player or its state changed, keeps the picked controller and
     * resends its metadata. Example: with activePlayerPackage empty, a controller from package P
     * in STATE_PLAYING takes the second branch, so P becomes active, both flags turn true and no
     * broadcast goes out; when P later pauses, only the first branch matches and
     * notifyPlayerStateChanged broadcasts.
     */
    @SuppressLint("WrongConstant")
    private void checkController() {
        playerStateChanged = false;
        sessionChanged = false;
        // Stays null when the session manager is missing or getActiveSessions throws;
        // pickController then returns null and the method returns with only the two flags reset.
        List<MediaController> controllers = null;
        if (sessionManager == null) {
            Log.d(TAG, "checkController mediaSessionManager = null");
        } else if (listenerComponent == null) {
            Log.d(TAG, "checkController componentName = null");
        } else {
            try {
                controllers = sessionManager.getActiveSessions(listenerComponent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        MediaController currentController = pickController(controllers);           // текущий играющий плеер

        if (currentController == null) {
            return;
        }

        // Callback for new playing states
        if (currentController.getPlaybackState() != null &&
                currentController.getPackageName().equalsIgnoreCase(activePlayerPackage) &&
                currentController.getPlaybackState().getState() != lastPlaybackState) {
            // Same package with a different state: the new state is recorded in the static field,
            // which the next branch may overwrite again.
            lastPlaybackState = currentController.getPlaybackState().getState();
            playerStateChanged = true;
        }

        // Callback for detecting new active player
        if (currentController.getPlaybackState() != null &&
                (currentController.getPlaybackState().getState() == PlaybackState.STATE_PLAYING ||   // если новый плеер начал играть
                        currentController.getPlaybackState().getState() == PlaybackState.STATE_BUFFERING) &&
                !currentController.getPackageName().equalsIgnoreCase(activePlayerPackage)) {
            // A different package that is playing or buffering becomes the active player;
            // notifyActivePlayerChanged already calls updateMetadata once before the call at the
            // end of this method.
            Log.d(TAG, "checkController previous activePlayerFromNotifications = " + activePlayerPackage + ", NEW => " + currentController.getPackageName());

            activePlayerPackage = currentController.getPackageName();
            sessionChanged = true;
            notifyActivePlayerChanged();
            playerStateChanged = true;
            lastPlaybackState = currentController.getPlaybackState().getState();
            activeController = currentController;
        }

        // The picked controller is kept even when neither branch matched, for instance a paused
        // controller returned from index 0.
        activeController = currentController;

        // Metadata is re-read from the chosen controller so updateMetadata describes it rather
        // than whatever callback fired last.
        metadata = activeController.getMetadata();
        updateMetadata();

        // A change of player is announced through notifyActivePlayerChanged only, so the widget
        // broadcast covers state changes of the same player.
        if (playerStateChanged && !sessionChanged) {
            notifyPlayerStateChanged();
        }
    }

    /**
     * Builds the bitmap for navigation messages, trying the notification's large icon if it is a
     * Bitmap, then the small icon from the posting app's resources, then that app's icon, and this
     * app's launcher icon when the package cannot be found.
     */
    private Bitmap loadNotificationIcon(StatusBarNotification sbn) {
        Drawable drawable = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Bundle extras = sbn.getNotification().extras;
            Parcelable largeIconObj = extras.getParcelable(Notification.EXTRA_LARGE_ICON);
            Bitmap largeIconBmp = largeIconObj instanceof Bitmap ? (Bitmap) largeIconObj : null;
            if (largeIconBmp == null) {
                // getInt yields 0 when the key is absent; 0 passes the -1 check and the resulting
                // Resources.NotFoundException is swallowed, so the app icon is used below.
                int iconRes = extras.getInt(Notification.EXTRA_SMALL_ICON);
                if (iconRes != -1) {
                    try {
                        // CONTEXT_IGNORE_SECURITY gives a context for another package so its
                        // resources can be looked up by id; a missing package is ignored here and
                        // handled below.
                        Context pkgCtx = getApplicationContext().createPackageContext(getNotificationPackage(sbn), Context.CONTEXT_IGNORE_SECURITY);
                        Resources remoteRes = pkgCtx.getResources();
                        drawable = remoteRes.getDrawable(iconRes);
                    } catch (PackageManager.NameNotFoundException ex) {
                    } catch (Resources.NotFoundException ex) { }
                }
            } else {
                drawable = new BitmapDrawable(getApplicationContext().getResources(), largeIconBmp);
            }
        }

        try {
            PackageManager pm = getPackageManager();
            if (drawable == null) {
                // Reached with a null drawable when nothing above loaded, including on versions
                // below KitKat where the extras are not read.
                drawable = pm.getApplicationIcon(getNotificationPackage(sbn));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            drawable = getResources().getDrawable(R.mipmap.ic_launcher);
        }

        return SettingsUtil.drawableToBitmap(drawable);
    }

    /**
     * Finds art for the default case of onNotificationPosted: the large icon as a Bitmap, else a
     * large-icon resource id, else the small-icon resource id, each loaded from the posting app's
     * resources; null when sbn or its extras are null or nothing loads.
     */
    private Bitmap loadNotificationArt(StatusBarNotification sbn) {
        if (sbn == null) {
            return null;
        }
        Drawable artD = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Bundle extras = sbn.getNotification().extras;
            if (extras == null) {
                return null;
            }
            Bitmap largeIcon = null;
            try {
                // If the large icon is not a Bitmap the cast throws; a cast to Drawable is tried
                // next, and a failure there only prints its trace, leaving largeIcon null.
                largeIcon = (Bitmap) extras.getParcelable(Notification.EXTRA_LARGE_ICON);
            } catch (Exception ex1) {
                try {
                    Drawable d = (Drawable) extras.getParcelable(Notification.EXTRA_LARGE_ICON);
                    largeIcon = SettingsUtil.drawableToBitmap(d);
                } catch (Exception ex2) { ex2.printStackTrace(); }
                ex1.printStackTrace();
            }

            if (largeIcon != null) {
                // Only this branch sets hasLargeIconArt.
                hasLargeIconArt = true;
                return largeIcon;
            }

            if (largeIcon == null) {
                // getInt yields 0 when the key is missing or holds a non-int value, so both 0 and
                // -1 are skipped.
                int iconRes = extras.getInt(Notification.EXTRA_LARGE_ICON);
                if (iconRes != -1 && iconRes != 0) {
                    try {
                        Context pkgCtx = getApplicationContext().createPackageContext(getNotificationPackage(sbn), Context.CONTEXT_IGNORE_SECURITY);
                        Resources remoteRes = pkgCtx.getResources();

                        artD = remoteRes.getDrawable(iconRes);
                    } catch (PackageManager.NameNotFoundException ex) {
                        ex.printStackTrace();
                    } catch (Resources.NotFoundException ex1) {
                        ex1.printStackTrace();
                    }
                }
            }

            if (artD == null) {
                // Last fallback; unlike the branch above it does not skip an id of 0, whose failed
                // lookup is swallowed and leaves the result null.
                int iconRes = extras.getInt(Notification.EXTRA_SMALL_ICON);
                if (iconRes != -1) {
                    try {
                        Context pkgCtx = getApplicationContext().createPackageContext(getNotificationPackage(sbn), Context.CONTEXT_IGNORE_SECURITY);
                        Resources remoteRes = pkgCtx.getResources();
                        artD = remoteRes.getDrawable(iconRes);
                    } catch (PackageManager.NameNotFoundException ex) {
                    } catch (Resources.NotFoundException e) { }
                }
            }
        }

        if (artD == null) {
            return null;
        }

        return (SettingsUtil.drawableToBitmap(artD));
    }

    private String getNotificationPackage(StatusBarNotification sbn) {
        return sbn.getPackageName();
    }

    /**
     * Copies the package from activeController, or from activePlayerPackage when there is none,
     * into playerPackage and resends metadata.
     */
    private void notifyActivePlayerChanged() {
        Log.d(TAG, "checkController NEW ACTIVE PLAYER DETECTED => " + activePlayerPackage);
        if (activeController != null) {
            playerPackage = activeController.getPackageName();
        } else {
            playerPackage = activePlayerPackage;
        }

        updateMetadata();
    }

    /**
     * The broadcast carries only the player-widget update action, with no extras.
     */
    private void notifyPlayerStateChanged()  {
        Log.d(TAG, "checkController NEW STATE OF ACTIVE PLAYER DETECTED => " + activePlayerPackage + ", state = " + lastPlaybackState);
        Intent intent = new Intent("ru.norrirel.flycontrolcenter.UPDATE_PLAYER_WIDGET");
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Example: for [A paused, B playing, C buffering] it returns B, the first playing or buffering
     * controller; for [A paused, B stopped] it returns A at index 0; for an empty or null list it
     * returns null. The first loop only sets the flag and package name used by the log after it.
     */
    private MediaController pickController(List<MediaController> mediaControllers) {
        if (mediaControllers == null) {
            Log.d(TAG, "pickController NULL");
            return null;
        }
        String playerPlayingPkgName = "";
        boolean powerAmpIsPlaying = false;
        for (int index = 0; index < mediaControllers.size(); index++) {
            MediaController pck = mediaControllers.get(index);

            if (pck != null && pck.getPackageName().contains("com.maxmpz.")) {
                if (pck.getPlaybackState() != null && pck.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                    powerAmpIsPlaying = true;
                } else {
                    powerAmpIsPlaying = false;
                }
            } else if (pck != null && pck.getPlaybackState() != null &&
                    (pck.getPlaybackState().getState() == PlaybackState.STATE_PLAYING ||
                            pck.getPlaybackState().getState() == PlaybackState.STATE_BUFFERING)) {
                playerPlayingPkgName = pck.getPackageName();                                        // это может быть не powerAmp, если powerAmp не играет
            } // else хз что проигрывается, но не powerAmp

            Log.d(TAG, "pickController current = " + index + " / " + mediaControllers.size() + " => " +
                    (pck != null ? pck.getPackageName() : "null") + ", playstate = " +
                    (pck.getPlaybackState() != null ? pck.getPlaybackState().getState() : "null") + ", powerAmpIsPlaying = " + powerAmpIsPlaying);
        }

        // Two players reporting playback at once are only logged; the second loop still returns
        // the first playing or buffering one in list order.
        if (powerAmpIsPlaying && !playerPlayingPkgName.equalsIgnoreCase("")) {
            Log.d(TAG, "pickController TWO PLAYERS ARE PLAYING INCLUDING POWERAMP AND => " + playerPlayingPkgName);
        }

        for (int index = 0; index < mediaControllers.size(); index++) {
            MediaController pck = mediaControllers.get(index);
            if (pck != null) {
                Log.d(TAG, "pickController check state = " + pck.getPlaybackState() + " - " + pck.getPackageName());
                if (pck.getPlaybackState() != null && (pck.getPlaybackState().getState() == PlaybackState.STATE_PLAYING
                        || pck.getPlaybackState().getState() == PlaybackState.STATE_BUFFERING)) {
                    Log.d(TAG, "pickController pkgName EQUALS packageName => <<<< " + pck.getPackageName() + " >>>>");
                    return pck;
                }
            }
        }

        if (mediaControllers.size() > 0) {
            Log.d(TAG, "pickController DONE return with 0 index = " + mediaControllers.get(0).getPackageName());
            return mediaControllers.get(0);
        }

        Log.d(TAG, "pickController NULL");
        return null;
    }

    /**
     * Does nothing while metadata is null; otherwise it rebuilds artist, title, duration, art and
     * art URI from metadata with notification fallbacks, sends the position when known and ends in
     * sendTrackInfo.
     */
    @SuppressLint("WrongConstant")
    public void updateMetadata() {
        if (metadata != null) {
            // Clearing first keeps values of the previous track from mixing with this one's when a
            // key is missing.
            cachedArt = null;
            albumArtUri = "";
            artistName = "";
            trackTitle = "";
            durationMs = -1;

            // Extras and package are refreshed only when a notification has been posted; otherwise
            // they keep their previous values.
            if (currentNotification != null) {
                notificationExtras = currentNotification.getNotification().extras;
                notificationPackage = currentNotification.getPackageName();
            }

            if (playbackState != null) {
                playbackState.getState();
            }

            // Artist falls back to the album artist, then to a cast title key, and title to the
            // display title, then to a cast subtitle key; each stays empty when none is set.
            if (metadata.getString(MediaMetadata.METADATA_KEY_ARTIST) != null) {
                artistName = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
            } else if (metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST) != null) {
                artistName = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST);
            } else if (metadata.getString("com.google.android.gms.cast.metadata.TITLE") != null) {
                artistName = metadata.getString("com.google.android.gms.cast.metadata.TITLE");
            }

            if (metadata.getString(MediaMetadata.METADATA_KEY_TITLE) != null) {
                trackTitle = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
            } else if (metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE) != null) {
                trackTitle = metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE);
            } else if (metadata.getString("com.google.android.gms.cast.metadata.SUBTITLE") != null) {
                trackTitle = metadata.getString("com.google.android.gms.cast.metadata.SUBTITLE");
            }

            // getLong returns 0 for a missing duration, so this check passes with durationMs 0 and
            // the >0 test below stops the send. Example: duration 240000 and position 30000 send
            // position 30000, duration 240000 and update time -1 under playerPackage.
            if (metadata.getLong(MediaMetadata.METADATA_KEY_DURATION) != -1) {
                durationMs = metadata.getLong(MediaMetadata.METADATA_KEY_DURATION);
                if (activeController != null && activeController.getPlaybackState() != null) {
                    positionMs = activeController.getPlaybackState().getPosition();
                }

                if (durationMs > 0 && positionMs > 0) {
                    sendPlaybackPosition(playerPackage, positionMs, durationMs, -1l);
                }
            }

            Bitmap albumArt = null;
            // Art is tried from metadata ART, ALBUM_ART and DISPLAY_ICON, then from the
            // notification's large icon (only a Bitmap) and picture.
            try {
                if (metadata.getBitmap(MediaMetadata.METADATA_KEY_ART) != null) {
                    albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
                }
                if (albumArt == null && metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART) != null) {
                    albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
                }
                if (albumArt == null && metadata.getBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON) != null) {
                    albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON);
                }
                if (albumArt == null && notificationExtras != null && notificationExtras.getParcelable(Notification.EXTRA_LARGE_ICON) instanceof Bitmap) {
                    albumArt = (Bitmap) notificationExtras.getParcelable(Notification.EXTRA_LARGE_ICON);
                }
                // If EXTRA_PICTURE holds something other than a Bitmap the cast throws, albumArt
                // stays null and the outer catch skips the remaining fallbacks.
                if (albumArt == null && notificationExtras != null && notificationExtras.containsKey(Notification.EXTRA_PICTURE)) {
                    albumArt = (Bitmap) notificationExtras.get(Notification.EXTRA_PICTURE);
                }
                if (albumArt == null && notificationExtras != null && notificationExtras.get(Notification.EXTRA_LARGE_ICON) instanceof Bitmap) {
                    albumArt = (Bitmap) notificationExtras.get(Notification.EXTRA_LARGE_ICON);
                }
                // The small icon id is decoded from the posting app's resources; a resource
                // BitmapFactory cannot decode leaves albumArt null.
                if (albumArt == null && notificationExtras != null && notificationExtras.containsKey(Notification.EXTRA_SMALL_ICON)) {
                    albumArt = BitmapFactory.decodeResource(getApplicationContext().createPackageContext(notificationPackage, Context.CONTEXT_IGNORE_SECURITY).getResources(),
                            notificationExtras.getInt(Notification.EXTRA_SMALL_ICON));
                }

                if (albumArt == null && metadata.getBitmap(MediaMetadata.METADATA_KEY_ART) != null) {
                    albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
                } else if (albumArt == null) {
                    Log.d(TAG, "NO ALBUM ART FOUND :(");
                }
            } catch (Exception ex) {
                Log.d(TAG, "AlbumArt retreive EXCEPTION = " + ex);
                ex.printStackTrace();
            }

            try {
                // The first of the three URI keys that is set wins; albumArtUri stays empty
                // otherwise, which onNotificationPosted reads as no art URI.
                if (metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI) != null) {
                    try {
                        albumArtUri = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (metadata.getString("android.media.metadata.ARTWORK_URI") != null) {
                    albumArtUri = metadata.getString("android.media.metadata.ARTWORK_URI");
                } else if (metadata.getString(MediaMetadata.METADATA_KEY_ART_URI) != null) {
                    albumArtUri = metadata.getString(MediaMetadata.METADATA_KEY_ART_URI);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                Log.d(TAG, "sendTrackArtistAndAlbumArt from updateMetadata playerPackage mediaController = " + (activeController == null ? "null" : activeController.getPackageName()) + ", playerPackageStored = " + playerPackage + ", artist = " + artistName);
                // The package falls back to playerPackage without a controller, and the play state
                // to 0 without a controller or state.
                sendTrackInfo((activeController == null ? playerPackage : activeController.getPackageName()),
                        trackTitle,
                        artistName,
                        (hasLargeIconArt && cachedArt != null ? cachedArt : albumArt),
                        albumArtUri,
                        (activeController == null || activeController.getPlaybackState() == null ? 0 : activeController.getPlaybackState().getState()),
                        (activeController == null ? null : activeController.getSessionToken()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reads the strings set by setText actions in the big content view, or the normal one, by
     * reflecting on the RemoteViews mActions list and reparcelling each action; returns null when
     * neither view exists, otherwise a list in action order that may be empty.
     */
    List<String> getNotificationTexts(Notification notification) {
        RemoteViews bigView = notification.bigContentView;
        if (bigView == null) bigView = notification.contentView;
        if (bigView == null) return null;

        List<String> texts = new ArrayList<String>();

        try {
            Field mActionsField = bigView.getClass().getDeclaredField("mActions");
            mActionsField.setAccessible(true);

            @SuppressWarnings("unchecked")
            ArrayList<Parcelable> actions = (ArrayList<Parcelable>) mActionsField.get(bigView);

            for (Parcelable parcelable : actions) {
                // Each action is written to a fresh parcel and read back from position 0, so its
                // fields come out in the order they were written.
                Parcel parcel = Parcel.obtain();
                parcelable.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                int tag = 2;
                // Only actions whose first int equals 2 are read further: one int is skipped, the
                // method name is read and anything but setText is dropped, then one more int is
                // skipped before the CharSequence text.
                if (tag == parcel.readInt()) {
                    parcel.readInt();
                    String methodName = parcel.readString();
                    if (null == methodName) {
                        parcel.recycle();
                        continue;
                    } else if (!methodName.equals("setText")) {
                        parcel.recycle();
                        continue;
                    }
                    parcel.readInt();
                    String s = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel).toString().trim();
                    texts.add(s);
                    parcel.recycle();
                } else {
                    parcel.recycle();
                }
            }
        } catch (Exception e) {
            // Any failure ends the loop; texts read before it are still returned.
            Log.d(TAG, "parcel.readInt() Exception e");
        }

        return texts;
    }

    @Override
    public void onCreate() {
        SettingsUtil.logEvent(TAG, "onCreate");

        Log.d(TAG, "bind Fcc_Service");

        // One try covers everything, so a SecurityException thrown when listener access is not
        // granted is logged instead of ending the service; onStartCommand retries the controller
        // lookup.
        try {
            sessionManager = (MediaSessionManager) this.getSystemService(Context.MEDIA_SESSION_SERVICE);

            this.sessionManager.addOnActiveSessionsChangedListener(sessionsListener, this.listenerComponent);

            Log.d(TAG, "componentName = " + listenerComponent + ", cls = " + getClass().getName());

            // Picks a controller now instead of waiting for the first sessions change and sends
            // its metadata, which is dropped while the bind has not connected.
            activeController = pickController(sessionManager.getActiveSessions(this.listenerComponent));
            if (this.activeController != null) {
                this.activeController.registerCallback(mediaCallback);
                metadata = this.activeController.getMetadata();
                updateMetadata();
            }

            Log.d(TAG, "onCreate DONE");
        } catch (Exception  SecEx) {
            Log.d(TAG, "onCreate Exception = " + SecEx);
        }

        SettingsUtil.logEvent(TAG, "onCreate DONE");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestroy ==============================>");

        activeController = null;
        // Removes the sessions listener registered in onCreate.
        sessionManager.removeOnActiveSessionsChangedListener(sessionsListener);

        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, as when onStartCommand never ran; the try keeps that from escaping
        // onDestroy.
        try {
            if (finishReceiver != null) {
                unregisterReceiver(finishReceiver);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn, RankingMap rankingMap) {
        // Every notification is recorded here, then this app's own are ignored, three navigation
        // packages become turn and distance messages, and any other package is treated as a
        // possible player.
        currentNotification = sbn;
        Bundle extras = sbn.getNotification().extras;

        String packageName = sbn.getPackageName();
        if (packageName != null) {
            packageName = sbn.getPackageName();
        } else {
            packageName = "";
        }

        if (!packageName.equals("ru.norrirel.flycontrolcenter")) {
            if (extras != null) {
                CharSequence notificationBigText;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    notificationBigText = extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
                    if (notificationBigText == null) {
                        notificationBigText = extras.getCharSequence(Notification.EXTRA_TEXT);
                    }
                } else {
                    notificationBigText = extras.getCharSequence(Notification.EXTRA_TEXT);
                }

                CharSequence notificationTitle = extras.getCharSequence(Notification.EXTRA_TITLE);
                if (notificationTitle == null) {
                    notificationTitle = extras.getCharSequence(Notification.EXTRA_TITLE_BIG);
                }
                String titleStr = notificationTitle == null ? "3.442" : notificationTitle.toString();

                Drawable notifIcon = null;
                try {
                    Context pkgCtx = getApplicationContext().createPackageContext(packageName, 0);
                    int iconRes = extras.getInt(Notification.EXTRA_SMALL_ICON);
                    if (iconRes > 0) {
                        notifIcon = pkgCtx.getResources().getDrawable(iconRes);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e(TAG, "Error with notification: " + e.getLocalizedMessage());
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    Log.e(TAG, "Error with notification: " + e.getLocalizedMessage());
                    e.printStackTrace();
                }

                if (notificationBigText != null) {
                    Log.d(TAG, "notificationBigText = " + notificationBigText.toString());
                }
                Log.d(TAG, "onNotificationPosted = " + packageName + ", notificationBigText = " + notificationBigText +
                        ", titleStr = " + titleStr + ", notifIcon = " + notifIcon);
            }

            Log.d(TAG, "onNotificationPosted packageName = " + packageName + ", playerPackage = " + playerPackage +
                    ", mediaControllerPlayerPackage = " + (activeController == null ? "null" : activeController.getPackageName()));

            switch (packageName) {
                // Distance is the next-to-last text and turn the last. Example: texts [a, b, c]
                // give distance b and turn c; with fewer than two texts both stay empty.
                case "com.sygic.aura":
                    String naviNotiIcon = "";
                    if (extras.get(Notification.EXTRA_SMALL_ICON) != null) {
                        // The icon goes out as the string form of the small-icon value, alongside
                        // the bitmap from loadNotificationIcon.
                        naviNotiIcon = extras.get(Notification.EXTRA_SMALL_ICON).toString();
                    }

                    List<String> texts = getNotificationTexts(sbn.getNotification());
                    String naviTurn = "";
                    String naviDistance = "";
                    if (texts != null) {
                        if (texts.size() >= 2) {
                            naviDistance = texts.get(texts.size() - 2);
                        }
                        if (texts.size() >= 2) {
                            naviTurn = texts.get(texts.size() - 1);
                        }
                    }

                    sendNavigationData(packageName, naviTurn, naviDistance, naviNotiIcon, loadNotificationIcon(sbn));
                    break;
                // Distance is texts[1] and turn texts[2]. Example: [x, 300 m, Turn left] give
                // distance 300 m and turn Turn left; an empty distance becomes -, but when texts
                // is null both stay empty.
                case "com.google.android.apps.maps":
                    String naviGNotiIcon = "";
                    if (extras.get(Notification.EXTRA_SMALL_ICON) != null) {
                        naviGNotiIcon = extras.get(Notification.EXTRA_SMALL_ICON).toString();
                    }

                    texts = getNotificationTexts(sbn.getNotification());
                    naviTurn = "";
                    naviDistance = "";
                    if (texts != null) {
                        if (texts.size() > 1) {
                            naviDistance = texts.get(1);
                        }
                        if (naviDistance.equals("")) {
                            naviDistance = "-";
                        }
                        if (texts.size() > 2) {
                            naviTurn = texts.get(2);
                        }
                    }

                    sendNavigationData(packageName, naviTurn, naviDistance, naviGNotiIcon, loadNotificationIcon(sbn));
                    break;
                // Only titles starting with a digit are used: the title goes out as distance and
                // the text as turn, so a title of 200 m sends distance 200 m. Bundle.getString
                // returns null when the title is stored as a non-String CharSequence, and such
                // notifications send nothing.
                case "ru.yandex.yandexnavi":
                    String naviGNotiIcon1 = "";
                    if (extras.get(Notification.EXTRA_SMALL_ICON) != null) {
                        naviGNotiIcon1 = extras.get(Notification.EXTRA_SMALL_ICON).toString();
                    }

                    String naviTitle = "";
                    if (extras.getString(Notification.EXTRA_TITLE) != null && extras.getString(Notification.EXTRA_TITLE).length() != 0) {
                        if (Character.isDigit(extras.getString(Notification.EXTRA_TITLE).charAt(0))) {
                            if (extras.getString(Notification.EXTRA_TITLE) != null) {
                                naviTitle = extras.getString(Notification.EXTRA_TITLE);
                            }

                            String naviText = "";
                            if (extras.getCharSequence(Notification.EXTRA_TEXT) != null) {
                                naviText = extras.getCharSequence(Notification.EXTRA_TEXT).toString();
                            }

                            sendNavigationData(packageName, naviText, naviTitle, naviGNotiIcon1, loadNotificationIcon(sbn));
                        }
                    }
                    break;
                default:                                                // all music apps are here
                    Log.d(TAG, "onNotificationPosted pkgName EQUALS packageName = " + packageName + ", playerPackage = " + playerPackage +
                            ", mediaControllerPlayerPackage = " + (activeController == null ? "null" : activeController.getPackageName()));

                    Bitmap art = loadNotificationArt(sbn);          // картинка из оповещения
                    // Track comes from the notification title and artist from its text.
                    String artistLocal = "";
                    String trackLocal = "";

                    try {
                        if (extras != null) {
                            if (extras.getCharSequence(Notification.EXTRA_TITLE) != null) {
                                trackLocal = extras.getCharSequence(Notification.EXTRA_TITLE).toString();
                            }

                            if (extras.getCharSequence(Notification.EXTRA_TEXT) != null) {
                                artistLocal = extras.getCharSequence(Notification.EXTRA_TEXT).toString();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // State comes from the stored playbackState only without a controller, from
                    // the controller's state otherwise, and is 0 when neither has one.
                    int state = 0;
                    if (activeController == null && playbackState != null) {
                        state = playbackState.getState();
                    } else if (activeController != null && activeController.getPlaybackState() != null) {
                        state = activeController.getPlaybackState().getState();
                    }

                    // если артист(-ы) не совпадает с тем, который пришел в updateMetadata до этого, то запускаем
                    // Одновременно, если не был задан artist в updateMetadata, но были сохранена albumArtUri = "" -
                    // то вызывать = перезаписывать картинку
                    if (!artistLocal.equalsIgnoreCase("") && !trackLocal.equalsIgnoreCase("") && art != null &&
                            art.getHeight() >= 100 && art.getWidth() >= 100) {
                        // Example: with stored artistName X and trackTitle Y, a notification text
                        // of Z takes this branch and sends its own title, text and art with an
                        // empty URI; a text of X or Y, in any case, goes on to the next test.
                        if (!artistLocal.equalsIgnoreCase(artistName) && !artistLocal.equalsIgnoreCase(trackTitle)) {
                            cachedArt = art;
                            Log.e(TAG, "onNotificationPosted send track data from onNotificationPosted with new artist/track/art = " + artistLocal + " | " + trackLocal + " || " + (cachedArt != null ? "ok" : "null"));
                            // новый artist + track, отсылаем
                            sendTrackInfo(packageName,
                                    trackLocal,
                                    artistLocal,
                                    art,
                                    "",
                                    state,
                                    (activeController == null ? null : activeController.getSessionToken()));
                        } else if (cachedArt == null && albumArtUri.equalsIgnoreCase("")) {
                            // Same track as the metadata but no cached art and no art URI: the
                            // notification art is cached and sent with the stored title and
                            // artist; this branch stays quiet until updateMetadata clears
                            // cachedArt again.
                            cachedArt = art;
                            Log.e(TAG, "onNotificationPosted send track data from onNotificationPosted with new album art = " + artistName + " | " + trackTitle + " || " + (cachedArt != null ? "ok" : "null"));
                            sendTrackInfo(packageName,
                                    trackTitle,
                                    artistName,
                                    cachedArt,
                                    albumArtUri,
                                    state,
                                    (activeController == null ? null : activeController.getSessionToken()));
                        } else {
                            // Metadata already covers this track, so nothing is sent.
                            Log.e(TAG, "onNotificationPosted send track data from onNotificationPosted => updateMetadata = " +
                                    artistLocal + " | " + trackLocal);
                        }
                    } else {
                        // Notifications missing either text, without art, or with art under 100 by
                        // 100 pixels send nothing.
                        Log.e(TAG, "onNotificationPosted send track data from onNotificationPosted => " +
                                "albumart is incorrect or artist is null. DO NOTHING. " +
                                "artistLocal = " + artistLocal + ", notiBmp = " + (art != null ? art.getWidth() : "null") + "|" + (art != null ? art.getHeight() : "null"));
                    }

                    Log.d(TAG, "onNotificationPosted pkgName EQUALS DONE = " + packageName);
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);

        // Removing a notification of a navigation package sends an empty turn, --- as distance and
        // no icon; other packages are ignored.
        String packageName = sbn.getPackageName();
        switch (packageName) {
            case "com.sygic.aura":
            case "com.google.android.apps.maps":
            case "ru.yandex.yandexnavi":
                sendNavigationData(packageName, "", "---", "", null);
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SettingsUtil.logEvent(TAG, "onStartCommand");

        // The bind is posted 2000 ms later on the main looper; every send returns early until it
        // connects.
        if (!serviceBound) {
            // Wait for 2 sec to bind with Fcc_Service
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindFccService();
                }
            }, 2000);
        }

        try {
            Log.d(TAG, "pre-start");
            // Retries the lookup only when onCreate found no controller, and only when this
            // package is among the enabled notification listeners, which getActiveSessions needs.
            if (activeController == null) {
                Log.d(TAG, "start");
                if (NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName())) {
                    activeController = pickController(sessionManager.getActiveSessions(listenerComponent));
                }

                if (activeController != null) {
                    this.activeController.registerCallback(mediaCallback);
                    metadata = this.activeController.getMetadata();
                    updateMetadata();
                }
                Log.d(TAG, "done");
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            // A SecurityException from the lookup leads to message code 6, which
            // requestNotificationListenerSetup sends only while bound.
            requestNotificationListenerSetup();
        }

        // Broadcast-receiver for exit app
        IntentFilter filter = new IntentFilter();
        filter.addAction("ru.norrirel.flycontrolcenter.EXIT_APP");
        filter.addAction("ru.norrirel.flycontrolcenter.EXIT_APP_HARD");
        registerReceiver(finishReceiver, filter);

        SettingsUtil.logEvent(TAG, "onStartCommand DONE");

        // START_STICKY asks the platform to recreate the service after it is killed and call
        // onStartCommand again.
        return START_STICKY;
    }

    @Override
    public ComponentName startService(Intent service) {
        // Only logs the target package before delegating.
        Log.d(TAG, "startService pkg = " + service.getPackage());
        return super.startService(service);
    }

    /**
     * Sends message code 6 with no data; a call before the bind connects is dropped, not queued.
     */
    public void requestNotificationListenerSetup() {
        Log.d(TAG, "requestNotificationListenerSetup");

        if (!serviceBound) {
            return;
        }

        Message msg1 = Message.obtain(null, 6, 0, 0);
        try {
            serviceMessenger.send(msg1);
            Log.d(TAG, "requestNotificationListenerSetup send done");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    String TAG = "NotificationListenerLo";

    /**
     * Packs the navigation strings and optional icon bitmap under fixed keys and sends them as
     * message code 7; onNotificationRemoved passes a null bitmap, which is stored as a null
     * parcelable.
     */
    public void sendNavigationData(String naviPkg, String naviTurn, String naviDistance, String naviIcon, Bitmap naviIconBmp) {
        Log.d(TAG, "sendNavigationData SEND DATA naviPkg = " + naviPkg + ", naviTurn = " + naviTurn +
                ", naviDistance = " + naviDistance + ", naviIcon = " + naviIcon +
                ", naviIconBmp = " + (naviIconBmp == null ? "null" : "ok"));

        if (!serviceBound) {
            return;
        }

        try {
            Message msg1 = Message.obtain(null, 7, 0, 0);
            Bundle b1 = new Bundle();
            b1.putString("naviPkg", naviPkg);
            b1.putString("naviTurn", naviTurn);
            b1.putString("naviDistance", naviDistance);
            b1.putString("naviIcon", naviIcon);
            b1.putParcelable("naviIconBmp", naviIconBmp);
            msg1.setData(b1);
            serviceMessenger.send(msg1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the package under key pkg as message code 11, only while bound.
     */
    public void sendSessionDestroyedEvent(String pkg) {
        Log.d(TAG, "sendSessionDestroyedEvent SEND DATA pkg = " + pkg);

        if (!serviceBound) {
            return;
        }

        try {
            Message msg1 = Message.obtain(null, 11, 0, 0);
            Bundle b1 = new Bundle();
            b1.putString("pkg", pkg);
            msg1.setData(b1);
            serviceMessenger.send(msg1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends message code 4 with package, title, artist, play state, art bitmap, art URI and
     * session token in one bundle; art, URI and token may be null.
     */
    public void sendTrackInfo(String pkg, String track, String artist, Bitmap albumArt, String albumArtUri, int playState, MediaSession.Token mediaToken) {
        Log.e(TAG, "sendTrackArtistAndAlbumArt SEND DATA track = " + track + ", artist = " + artist +
                ", mBound = " + serviceBound + ", pkg = " + pkg +
                ", albumArt = " + (albumArt == null ? "null" : (albumArt.getWidth() + "|" + albumArt.getHeight())) +
                ", albumArtURI = " + (albumArtUri != null ? albumArtUri : "null"));

        if (!serviceBound) {
            return;
        }

        try {
            Message msg1 = Message.obtain(null, 4, 0, 0);
            Bundle b1 = new Bundle();
            b1.putString("pkg", pkg);
            b1.putString("track", track);
            b1.putString("artist", artist);
            b1.putInt("playstate", playState);
            b1.putParcelable("albumart", albumArt);
            b1.putString("albumarturi", albumArtUri);
            b1.putParcelable("token", mediaToken);
            msg1.setData(b1);
            serviceMessenger.send(msg1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends message code 8 only while bound and with a non-null pkg; all three Long arguments must
     * be non-null, since putLong unboxes them.
     */
    public void sendPlaybackPosition(String pkg, Long playbackPosition, Long playbackDuration, Long lastPlaybackPositionUpdateTime) {
        if (serviceBound && pkg != null) {
            try {
                Message msg1 = Message.obtain(null, 8, 0, 0);
                Bundle b1 = new Bundle();
                b1.putString("pkg", pkg);
                b1.putLong("position", playbackPosition);
                b1.putLong("duration", playbackDuration);
                b1.putLong("updateTime", lastPlaybackPositionUpdateTime);
                msg1.setData(b1);
                serviceMessenger.send(msg1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
