/*
 * Collects data from notifications and from the system media remote controller, and forwards it by
 * Messenger to a bound FCC_Service. onCreate registers a RemoteController. Its callbacks cache
 * play state and send track title, artist and artwork. onStartCommand re-registers the controller
 * when the static flag says it is not registered, listens for two exit broadcasts, and schedules
 * the bind to FCC_Service two seconds later. Posted and removed notifications from three
 * navigation packages become navigation messages. Every send is dropped unless serviceConnection
 * has set bound and messenger, and onDestroy cancels the pending bind before unbinding.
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
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteController;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RemoteViews;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util.AppUtils;

import ru.norrirel.flycontrolcenter.FCC_Service;

@SuppressLint({"NewApi"})
public class NotificationListenerKKat extends NotificationListenerService implements RemoteController.OnClientUpdateListener {

    // Last notification passed to onNotificationPosted; it is overwritten on every post.
    StatusBarNotification statusBarNotification;
    // Static, so the registration result is shared across service instances; onStartCommand uses
    // it to avoid registering the controller twice.
    private static boolean registered = false;
    private RemoteController mRemoteController;
    // Editor from the latest metadata update, kept so onClientChange can clear it.
    private RemoteController.MetadataEditor mMetadataEditor;
    private AudioManager mAudioManager;
    private String currentPackage;
    // Static last playback state from the RemoteController callbacks; it stays -1 until the first
    // state update, so early track messages carry -1.
    private static int playState = -1;

    final String logTag = "NotificationListenerKK";

    // Delegates to the listener base class so the system can still bind this service as a
    // notification listener.
    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    // A different media client took over, so the cached editor is cleared before new metadata
    // arrives.
    @Override
    public void onClientChange(boolean clearing) {
        Log.d("NotificationListenerKK", "onClientChange clearing = " + clearing);
        if (mMetadataEditor != null) {
            mMetadataEditor.clear();
        }

    }

    @Override
    public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {

        mMetadataEditor = metadataEditor;

        // The whole read and send is inside one try, so an IllegalArgumentException from any
        // metadata getter skips sending this update.
        try {
            Log.d("NotificationListenerKK", "onClientMetadataUpdate => setAlbumArt");
            // Requests the bitmap stored under key 100 with null as the fallback, so albumart may
            // be null and is sent as a null parcelable.
            Bitmap albumart = metadataEditor.getBitmap(100, null);

            // Missing title or artist become empty strings rather than null, so receivers of
            // message 4 always get strings.
            String metadata_key_title = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_TITLE, "");
            String metadata_key_artist = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ARTIST, "");

            // The package argument is empty and the play state is the last cached value, because
            // metadata callbacks carry neither.
            sendTrackInfo("", metadata_key_title, metadata_key_artist, albumart, playState);
            Log.d(this.logTag, "METADATA_KEY_ARTIST = " + metadata_key_artist + ", METADATA_KEY_TITLE = " + metadata_key_title + ", albumart + " + (albumart == null ? "" : albumart) + ", pkg = " + (this.currentPackage != null ? this.currentPackage : ""));


        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClientPlaybackStateUpdate(int state) {
        Log.d("NotificationListenerKK", "onClientPlaybackStateUpdate => playstate = " + state);

        // Cached so later metadata updates can send it with the track info.
        playState = state;

        // Only a widget refresh broadcast is sent here; the new state reaches FCC_Service with the
        // next metadata update.
        getApplicationContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.UPDATE_PLAYER_WIDGET"));
    }

    @Override
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
        playState = state;
        Log.d("NotificationListenerKK", "onClientPlaybackStateUpdate => playstate = " + state + ", stateChangeTimeMs = " + stateChangeTimeMs + ", currentPosMs = " + currentPosMs + ", speed = " + speed);
        getApplicationContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.UPDATE_PLAYER_WIDGET"));
    }

    @Override
    public void onClientTransportControlUpdate(int transportControlFlags) {
        Log.d("NotificationListenerKK", "onClientTransportControlUpdate => transportControlFlags = " + transportControlFlags);
    }

    public void onCreate()
    {
        try
        {
            // All setup is in one try with an empty catch, so a failure leaves registered false
            // and onStartCommand tries again.
            this.mAudioManager = ((AudioManager)getSystemService(Context.AUDIO_SERVICE));
            this.mRemoteController = new RemoteController(this, this);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Width and height both use the screen height, so a 1920-pixel-tall display asks for
            // 1920x1920 artwork.
            this.mRemoteController.setArtworkConfiguration(dm.heightPixels, dm.heightPixels);
            // Registration can fail when the app lacks notification access; the result is stored
            // so later starts can retry.
            registered = this.mAudioManager.registerRemoteController(this.mRemoteController);
            getApplicationContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.UPDATE_PLAYER_WIDGET"));
        } catch (Exception e) {
        }
    }

    public void onDestroy()
    {
        super.onDestroy();
        registered = false;
        try
        {
            Object audioService = getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if ((audioService instanceof AudioManager))
            {
                if (((AudioManager)audioService).registerRemoteController(this.mRemoteController)) {
                    ((AudioManager)audioService).unregisterRemoteController(this.mRemoteController);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Removes the delayed bind posted by onStartCommand, so it cannot bind after the service
        // is gone.
        bindHandler.removeCallbacksAndMessages(null);
        try
        {
            // unbindService throws IllegalArgumentException when no bind is active, such as when
            // the delayed bind never ran, so that case is caught and ignored.
            unbindService(serviceConnection);
        }
        catch (IllegalArgumentException e)
        {
        }
        bound = false;

        try
        {
            if (finishReceiver != null) {
                // Throws if onStartCommand never registered the receiver; the catch covers that
                // case.
                unregisterReceiver(finishReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver()
    {

        public void onReceive(Context context, Intent intent)
        {
            // A missing extra yields -100, which is compared with the launcher's current
            // activeScreenIndex.
            int finishId = intent.getIntExtra("finishCheckId", -100);
            // A broadcast whose finishCheckId equals the launcher's activeScreenIndex is ignored,
            // and any other value stops the service.
            if (com.android.fcclauncher.Launcher.activeScreenIndex == finishId)
            {
                Log.d("NotificationListenerKK", "Finish Intent was launched from this instance with finishId = " + finishId + " and finishCheckId = " + com.android.fcclauncher.Launcher.activeScreenIndex + " , => DO NOT FINISH");
                return;
            }
            Log.d("NotificationListenerKK", "Finish Intent was launched from another instance with finishCheckId = " + finishId + ", => continue and FINISH");
            Log.d("NotificationListenerKK", "finishReceiver => stopSelf");

            try
            {
                // Unbinding first and clearing bound keeps the send methods from using a stale
                // messenger before onDestroy runs.
                if (bound)
                {
                    unbindService(serviceConnection);
                    bound = false;
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // stopSelf leads to onDestroy, whose second unbindService attempt is covered by its
            // IllegalArgumentException catch.
            stopSelf();
            Log.d("NotificationListenerKK", "finishReceiver => stopSelf done");
        }
    };



    private String getNotificationPackage(StatusBarNotification notification)
    {
        return notification.getPackageName();
    }

    // Turns the posting app's small-icon resource from the notification extras into a Bitmap for
    // navigation messages.
    private Bitmap getNotificationIcon(StatusBarNotification noti) {

        Bundle extras;
        extras = noti.getNotification().extras;

        Drawable remotenotificationicon = null;
        // Bundle.getInt returns 0 when the key is absent, so 0 passes the -1 check and the lookup
        // below throws Resources.NotFoundException, leaving the drawable null.
        int resourceId = extras.getInt("android.icon");

        if (resourceId != -1)
        {
            Context remoteContext;
            try {
                // A context for the posting package is needed because the resource id only has
                // meaning inside that package's resources.
                remoteContext = getApplicationContext().createPackageContext(getNotificationPackage(noti), Context.CONTEXT_IGNORE_SECURITY);
                remotenotificationicon = remoteContext.getResources().getDrawable(resourceId);

            } catch (PackageManager.NameNotFoundException e) {
            } catch (Resources.NotFoundException e) {
            }
        }


        try {
            getPackageManager().getApplicationIcon(getNotificationPackage(noti));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            getResources().getDrawable(2131623940);
        }

        // The result depends only on the drawable loaded from the extras icon, which is null
        // whenever that lookup failed.
        return AppUtils.drawableToBitmap(remotenotificationicon);
    }

    public int onStartCommand(Intent intent, int flags, int startId)
    {
        try
        {
            Log.d(logTag, "pre-start");
            // Retries registration when onCreate failed or an earlier instance cleared the static
            // flag.
            if (!registered)
            {
                Log.d(logTag, "start");
                this.registered = this.mAudioManager.registerRemoteController(this.mRemoteController);
                getApplicationContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.UPDATE_PLAYER_WIDGET"));
            }
            Log.d(logTag, "done");
        }
        catch (SecurityException e)
        {
            // A SecurityException means the controller may not be registered, so FCC_Service is
            // asked to prompt for listener setup.
            Log.d("NotiLaunch", "NotificationListenerKKat");
            // At this point the delayed bind has usually not completed, in which case
            // requestListenerSetup returns without sending.
            requestListenerSetup();
        }

        // Either exit action routes to finishReceiver, which decides from finishCheckId whether to
        // stop.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ru.norrirel.flycontrolcenter.EXIT_APP");
        filter.addAction("ru.norrirel.flycontrolcenter.EXIT_APP_HARD");
        registerReceiver(finishReceiver, filter);

        if (!this.bound)
        {
            // The bind runs two seconds later on the main looper; onDestroy cancels it if the
            // service ends first.
            bindHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindFccService();
                }
            }, 2000);

        }

        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // registration and bind again.
        return START_STICKY;
    }

    private final Handler bindHandler = new Handler(Looper.getMainLooper());

    private void bindFccService()
    {
        bindService(new Intent(this, FCC_Service.class), this.serviceConnection, Context.BIND_AUTO_CREATE); // Context.BIND_AUTO_CREATE = 1
    }

    Messenger messenger = null;
    boolean bound;
    // The callbacks set and clear messenger and bound together, so a true bound means messenger is
    // usable in the send methods.
    private ServiceConnection serviceConnection = new ServiceConnection()
    {

        public void onServiceConnected(ComponentName className, IBinder service)
        {
            messenger = new Messenger(service);
            bound = true;
        }

        public void onServiceDisconnected(ComponentName className)
        {
            messenger = null;
            bound = false;
        }
    };


    // Sends message 6 with no payload to FCC_Service; when not bound the request is only logged
    // and dropped.
    public void requestListenerSetup()
    {
        Log.d(this.logTag, "requestNotificationListenerSetup");
        if (!this.bound) {
            return;
        }
        Message msg = Message.obtain(null, 6, 0, 0);
        try
        {
            this.messenger.send(msg);
            Log.d(this.logTag, "requestNotificationListenerSetup send done");
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {

        String pkg;
        statusBarNotification = notification;

        pkg = notification.getPackageName();

        Bundle extras = notification.getNotification().extras;

        // Text prefers bigText over text, and title prefers title, then title.big, then the fixed
        // literal.
        if (extras != null) {
            CharSequence text = extras.getCharSequence("android.bigText") != null ? extras.getCharSequence("android.bigText") : extras.getCharSequence("android.text");
            CharSequence title = extras.getCharSequence("android.title") != null ? extras.getCharSequence("android.title") : (extras.getCharSequence("android.title.big") != null ? extras.getCharSequence("android.title.big") : "3.900");
            String titleStr = title == null ? "3.900" : title.toString();
            Drawable notifIcon = null;
            try {
                Context remotePackageContext = getApplicationContext().createPackageContext(notification.getPackageName(), 0);
                int icon = extras.getInt("android.icon");
                // Only positive resource ids are resolved, so a missing icon (getInt gives 0)
                // leaves notifIcon null without an exception.
                if (icon > 0) {
                    notifIcon = remotePackageContext.getResources().getDrawable(icon);
                }
            }
            catch (PackageManager.NameNotFoundException e)
            {
                Log.e(this.logTag, "Error with notification: " + e.getLocalizedMessage());
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                Log.e(this.logTag, "Error with notification: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
            if (text != null) {
                Log.e("NotificationListenerKK", "notificationBigText = " + text.toString());
            }
            Log.d(this.logTag, "onNotificationPosted = " + notification.getPackageName() + ", notificationBigText = " + text + ", titleStr = " + titleStr + ", notifIcon = " + notifIcon);
        }

        List<String> notificationText;

        // Each navigation app lays out its notification differently, so each case picks its turn
        // and distance text another way; other packages are ignored.
        switch (pkg) {
            case "com.google.android.apps.maps" :

                String iconNavImg = "";

                // The icon value is sent as text, the result of toString on the extras entry, or
                // empty when it is absent.
                if (extras.get("android.icon") != null)
                {
                    iconNavImg = extras.get("android.icon").toString();
                }

                notificationText = getNotificationTexts(notification.getNotification());
                String currentNavText = "";
                String nextNavText = "";

                // Entry 1 is the current text and entry 2 the next; for texts ["A","B","C"]
                // current is "B" and next is "C", while ["A"] gives "-" and "".
                if (notificationText != null) {
                    String secondText = notificationText.size() > 1 ? notificationText.get(1) : "";
                    currentNavText = secondText.equals("") ? "-" : secondText;
                    nextNavText = notificationText.size() > 2 ? notificationText.get(2) : "";
                }

                // The next text goes in as naviTurn and the current text as naviDistance, matching
                // the parameter order of sendNavigationData.
                sendNavigationData(pkg, nextNavText, currentNavText, iconNavImg, getNotificationIcon(notification));
                break;

            case "com.sygic.aura" :

                String iconNavImgSygic = "";

                if (extras.get("android.icon") != null)
                {
                    iconNavImgSygic = extras.get("android.icon").toString();
                }

                notificationText = getNotificationTexts(notification.getNotification());

                String currentNavTextSygic = "";
                String nextNavTextSygic = "";

                if (notificationText != null) {
                    // The last two entries are used; for ["x","250 m","Turn left"] current is "250
                    // m" and next is "Turn left", and fewer than two entries give empty strings.
                    currentNavTextSygic = notificationText.size() >= 2 ? notificationText.get(notificationText.size() - 2) : "";
                    nextNavTextSygic = notificationText.size() >= 2 ? notificationText.get(notificationText.size() - 1) : "";
                }

                sendNavigationData(pkg, nextNavTextSygic, currentNavTextSygic, iconNavImgSygic, getNotificationIcon(notification));
                break;

            case "ru.yandex.yandexnavi" :

                // Only titles starting with a digit are sent, so "300 m" passes and "Route" is
                // skipped; Bundle.getString also returns null for a non-String title, which skips
                // it too.
                if ((extras.getString("android.title") != null) && (extras.getString("android.title").length() != 0) && Character.isDigit(extras.getString("android.title").charAt(0)))
                {
                    String iconNavImgYN = "";

                    if (extras.get("android.icon") != null)
                    {
                        iconNavImgYN = extras.get("android.icon").toString();
                    }

                    String currentNavTextYandexTitle = (extras.getString("android.title") != null) ? extras.getString("android.title") : "";
                    String nextNavTextYandexText = (extras.getCharSequence("android.text") != null) ? extras.getCharSequence("android.text").toString() : "";

                    sendNavigationData(pkg, nextNavTextYandexText, currentNavTextYandexTitle, iconNavImgYN, getNotificationIcon(notification));
                }
                break;
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification notification)
    {
        Log.d(this.logTag, "onNotificationRemoved");

        super.onNotificationRemoved(notification);
        try
        {
            String pkg = notification.getPackageName();

            // Removing a notification from any of the three navigation packages sends "---" as the
            // distance with empty text and no bitmap, so the display shows no stale turn.
            switch (pkg)
            {

                case "com.google.android.apps.maps" :
                    sendNavigationData(pkg, "", "---", "", null);
                    break;

                case "ru.yandex.yandexnavi" :
                    sendNavigationData(pkg, "", "---", "", null);
                    break;

                case "com.sygic.aura" :
                    sendNavigationData(pkg, "", "---", "", null);
                    break;

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    // Packs the navigation fields under fixed bundle keys into message 7; when not bound the data
    // is only logged and dropped.
    public void sendNavigationData(String naviPkg, String naviTurn, String naviDistance, String naviIcon, Bitmap naviIconBmp)
    {
        Log.d(this.logTag, "sendNavigationData SEND DATA naviPkg = " + naviPkg + ", naviTurn = " + naviTurn + ", naviDistance = " + naviDistance  + ", naviIcon = " + naviIcon + ", naviIconBmp = " + (naviIconBmp == null ? "null" : "ok"));
        if (!this.bound) {return;}
        try {
            Message msg = Message.obtain(null, 7, 0, 0);
            Bundle data = new Bundle();
            data.putString("naviPkg", naviPkg);
            data.putString("naviTurn", naviTurn);
            data.putString("naviDistance", naviDistance);
            data.putString("naviIcon", naviIcon);
            // The bitmap travels inside the message bundle, and null is allowed, as in removals.
            data.putParcelable("naviIconBmp", naviIconBmp);
            msg.setData(data);
            this.messenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    // Packs package, track, artist, play state and artwork into message 4 for FCC_Service; nothing
    // is queued while unbound.
    public void sendTrackInfo(String pkg, String track, String artist, Bitmap albumart, int playstate)
    {
        Log.d(this.logTag, "sendTrackArtistAndAlbumArt track = " + track + ", artist = "  + artist + "mBound = " + this.bound + ", pkg = " + pkg + ", albumArt = " + (albumart == null ? "null" : "ok"));
        if (!this.bound) {
            return;
        }
        try {
            Message msg = Message.obtain(null, 4, 0, 0);
            Bundle data = new Bundle();
            data.putString("pkg", pkg);
            data.putString("track", track);
            data.putString("artist", artist);
            data.putInt("playstate", playstate);
            data.putParcelable("albumart", albumart);
            msg.setData(data);
            this.messenger.send(msg);
            Log.d(this.logTag, "sendTrackArtistAndAlbumArt send done");
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }


    // Reads the texts set through setText on the notification's RemoteViews via reflection.
    List<String> getNotificationTexts(Notification notification)
    {
        RemoteViews views;
        // The expanded layout is preferred because it usually carries more text; when neither
        // layout exists null is returned, which callers check.
        views = notification.bigContentView;

        if (views == null)
        {
            views = notification.contentView;
        }

        if (views == null) {
            return null;
        }

        List<String> telaLista = new ArrayList<String>();
        try
        {
            Field actionsField = views.getClass().getDeclaredField("mActions");
            actionsField.setAccessible(true);

            // The private action list is read by reflection, so a missing field or changed type
            // ends in the catch below and returns an empty list.
            ArrayList<Parcelable> actions = (ArrayList<Parcelable>)actionsField.get(views);

            Iterator<Parcelable> it = actions.iterator();
            while (it.hasNext())
            {
                Parcelable p = it.next();
                // Each action is written to a fresh parcel and read back from position 0, and the
                // reads must follow the exact order in which the action wrote its fields.
                Parcel parcel = Parcel.obtain();
                try {
                p.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);

                // Only actions whose leading tag is 2 are inspected; other actions are skipped
                // whole.
                int tag = parcel.readInt();
                if (tag == 2)
                {
                    // This int and the one read after the method name are skipped to reach the
                    // fields that follow them.
                    parcel.readInt();
                    String methodName = parcel.readString();
                    if (methodName != null)
                    {
                        if (methodName.equals("setText"))
                        {
                            parcel.readInt();
                            // Texts are added in action order, which is why the navigation cases
                            // can pick entries by index; each is trimmed of surrounding
                            // whitespace.
                            String t = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel).toString().trim();
                            telaLista.add(t);
                        }
                    }
                }
                } finally {
                    // The parcel goes back to the pool even when reading throws partway through.
                    parcel.recycle();
                }
            }
        }
        catch (Exception e)
        {
            // An exception from any action ends the whole scan, but the texts gathered so far are
            // still returned.
            Log.d(this.logTag, "parcel.readInt() Exception e");
        }
        return telaLista;
    }

}
