package ru.norrirel.flycontrolcenter;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.media.PlayerListAdapter;

import android.microntek.CarManager;
import app.util.AppUtils;
import ru.norrirel.flycontrolcenter.widgets.FccWidgetInterface;
import ru.norrirel.flycontrolcenter.widgets.FccWidgetRotatingCompass;
import ru.norrirel.flycontrolcenter.widgets.WifiWidget;
import ru.norrirel.flycontrolcenter.widgets.WeatherWidget;
import weather.WeatherPanel;
import com.kwabenaberko.openweathermaplib.implementation.OpenWeatherMapHelper;
import com.kwabenaberko.openweathermaplib.implementation.callbacks.CurrentWeatherCallback;
import com.kwabenaberko.openweathermaplib.implementation.callbacks.ThreeHourForecastCallback;
import com.kwabenaberko.openweathermaplib.models.Units;
import com.kwabenaberko.openweathermaplib.models.currentweather.CurrentWeather;
import com.kwabenaberko.openweathermaplib.models.threehourforecast.ThreeHourForecast;

/**
 * The control centre's service: it reads time, memory, Wi-Fi, Bluetooth, volume, brightness,
 * location and the head unit's ACC voltage, and hands each value to the registered home-screen
 * widgets through their FccWidgetInterface callbacks.
 */
public class FCC_Service extends Service {

    /** Set to true in the default preferences once the first-run setup has been completed. */
    public static final String PREF_SETUP_FINISHED = "setup_finished";
    /** Where the head unit reports its ACC voltage (CarManager parameter). */
    static final String ACC_VOLTAGE_PARAMETER = "sta_acc_voltage";
    static final long POLL_PERIOD_MS = 2000;

    private static final List<FccWidgetInterface> widgetListeners = new CopyOnWriteArrayList<>();
    private static Handler mainHandler;

    public static AppWidgetManager appWidgetManager;
    /** Background handlers for widget work; all three run on the service's widget thread. */
    public static Handler fccWidgetBackgroundUpdateHandler;
    public static Handler backgroundWidgetHandler;
    public static Handler backgroundHandler2;

    /** The device type: 0 plain Android, 1 FlyAudio, 2 MTC, 3 AllWinner, 4 ATOTO, 5 FCC, 6 Mediacontrol, 7 Teyes. */
    public static int screenState = 0;
    /** The players-list position of the source playing now, set with currentMediaState; the media browser opens for it. */
    public static int currentMode = 0;

    public static boolean useImperialUnits = false;
    /** The altitude in feet rather than metres ("show_altitude_in_feet"). */
    public static boolean showAltitudeInFeet = false;
    public static Integer speedLimitDelta = null;
    public static boolean speedWarningUsePercentage = false;

    public static boolean autoBrightnessActivated = false;
    public static boolean autoBrightness = false;
    public static boolean brightnessOffActivated = false;
    public static int flyDisplayOff = 0;

    public static int bluetoothState = -1;
    public static boolean bluetoothConnected = false;
    public static String btDeviceName = null;

    public static WifiManager wifiManager;
    public static ActivityManager.MemoryInfo memoryInfo;
    public static WeatherPanel weatherDisplay;
    public static OpenWeatherMapHelper weatherHelper;
    /** Sunrise and sunset ("H:mm") of the last weather fetch, and whether it is night now: null until known. */
    public static String sunriseString = "--:--";
    public static String sunsetString = "--:--";
    public static Boolean isNight;

    /** Whether the notification listener may read the players' notifications; null until asked. */
    public static Boolean isNotificationEnabled = null;
    /** Set once the AllWinner radio answered the set-up's test. */
    public static boolean awRadioEnabled = false;
    /** The AllWinner unit's radio, once it is opened. */
    public static app.events.AwRadio awRadio;
    /** The media source playing now, by its player index. */
    public static int currentMediaState = 0;
    /** The radio's frequency as its back-end reports it, e.g. "8750". */
    public static String frequencyText = "";
    /** Set when the radio is closed by a switch to another source, so that it is closed once. */
    public static boolean closeRadioOnce = false;

    /** The players the program lists, with what each is playing; IntroSelectPlayersFragment.loadPlayers builds it (the wizard, the service's start). */
    public static PlayerListAdapter statusDisplay;
    /** Album art shown when a player gives none: round and square, and the Bluetooth-audio pair. */
    public static Bitmap albumArt;
    public static Bitmap defaultArtwork;
    public static Bitmap defaultAlbumArt;
    public static Bitmap bluetoothAlbumArt;
    /** Non-zero while the unit's FM radio is available as a media source. */
    public static int fmRadioState = 0;
    /**
     * The media sources the program knows, as "@" and the player's package, or a name for the
     * unit's own sources: the radio, Bluetooth audio and the unit's music player.
     */
    static final String[] PLAYERS = {"@fmRadio_background", "@a2dp_background", "@standard_player_background",
            "@com.maxmpz.audioplayer", "@com.aimp.player", "@com.neutroncode.mp", "@github.daneren2005.dsub"};
    static final String[] PLAYER_LABELS = {"Radio", "Bluetooth", "Music", "Poweramp", "AIMP", "Neutron", "Subsonic"};

    /** The notification listener's worker thread and its handler. */
    public static HandlerThread workerThread;
    public static Handler brightnessHandler;
    /** The service's notification, while it runs in the foreground. */
    public static NotificationCompat.Builder notificationBuilder;
    /** Whether the FM radio's own notification is passed over as a source of track data. */
    public static boolean ignoreFmRadio = false;
    /** The playing track's position and length in milliseconds, and when the position was read. */
    public static boolean hasPosition = false;
    public static int lastTrackProgress = 0;
    public static int maxTrackProgress = 0;
    public static long lastPositionTime = 0;

    /** Set by a setting that the launcher applies only when it starts; it restarts on its next resume. */
    public static boolean obdActive = false;
    /** Pressed launcher icons move down while held (BubbleTextView). */
    public static boolean iconPressAnimationEnabled = true;
    /** The track and artist that a player's notification told last. */
    public static String lastTrack = "";
    public static String lastArtist = "";
    /** The trip: its distance in metres (pref probeg), its time in seconds (timeprobeg), its
     *  average speed in km/h (null before the trip has a time), and the street being driven. */
    public static float tripDistance = 0;
    public static long lastTripTime = 0;
    public static Integer averageSpeed;
    public static String cachedStreetName = "";
    /** Parking: the last one (current_parking_time) and today's (today_parking_time), in seconds. */
    public static String tripTimeLabel = "";
    public static String parkingTimeLabel = "";
    public static long todayParkingSeconds = 0;
    /** The speed warning: on, whether it takes the audio focus, its sound (reloaded when null). */
    public static boolean speedWarningEnabled = false;
    public static boolean focusRequested = true;
    public static android.media.MediaPlayer speedWarningPlayer;
    /** The 12-hour clock setting ("twelve_hour_format"). */
    public static boolean isPlaybackActive = false;
    /** The map's autoscale speeds and speed-limit scales, read again from the settings when null. */
    public static Integer autoscaleSpeed1;
    public static Integer autoscaleSpeed2;
    public static Integer autoscaleSpeed3;
    public static Integer autoscaleSpeed4;
    public static Integer autoscaleScale1;
    public static Integer autoscaleScale2;
    public static Integer autoscaleScale3;
    public static Integer autoscaleScale4;
    /** The all-apps grid width and the home-screen grid ("custom_main_screen_rows" and "_cols"). */
    public static int allAppsPerRow = 0;
    public static int mainScreenRows = 0;
    public static int volumeLevel = 0;
    /** Notification settings, read again when null: time and distance update periods, album art, time. */
    public static Integer currentPlayer;
    public static Integer distanceUpdatePeriod;
    public static Boolean showAlbumArtInNotification;
    public static Boolean notifTimeEnabled;
    /** Cleared when the MTC Bluetooth interface version changes, so that it is set up again. */
    public static boolean btInterfaceInitDone = false;
    /** The functions of a FlyAudio unit's wheel buttons 1 to 4, and the MTC wheel buttons' names. */
    public static String flyWheelButton1 = "none";
    public static String flyWheelButton2 = "none";
    public static String flyWheelButton3 = "none";
    public static String flyWheelButton4 = "none";
    public static String button1Name = "none";
    public static String button2Name = "none";
    public static String button3Name = "none";
    public static String button4Name = "none";
    public static String button5Name = "none";
    public static String button6Name = "none";
    public static String button7Name = "none";

    public static AudioManager audioManager;
    /** The actions of the steering-wheel buttons 1 to 4 on a single and on a double press. */
    public static String button1SingleAction = "#none";
    public static String button2SingleAction = "#none";
    public static String button3SingleAction = "#none";
    public static String button4SingleAction = "#none";
    public static String button1DoubleAction = "#none";
    public static String button2DoubleAction = "#none";
    public static String button3DoubleAction = "#none";
    public static String button4DoubleAction = "#none";
    public static String button5SingleAction = "#none";
    public static String button6SingleAction = "#none";
    public static String button7SingleAction = "#none";
    public static String button5DoubleAction = "#none";
    public static String button6DoubleAction = "#none";
    public static String button7DoubleAction = "#none";
    /** The key codes the wheel buttons 1 to 7 send; -1 for none. */
    public static int button1KeyCode = -1;
    public static int button2KeyCode = -1;
    public static int button3KeyCode = -1;
    public static int button4KeyCode = -1;
    public static int button5KeyCode = -1;
    public static int button6KeyCode = -1;
    public static int button7KeyCode = -1;
    /** Whether the wheel buttons 1 to 4 are taken over by the program. */
    public static boolean screenOn = false;
    public static boolean button2Enabled = false;
    public static boolean button3Enabled = false;
    public static boolean mediaPlaying = false;
    /** Set while the radio runs behind the navigation, so that it is started again. */
    public static boolean navRadioActive = false;
    /** The radio preset chosen last, 0 to 5. */
    public static int radioPreset = 0;

    /**
     * The TPMS plugin's (ru.norrirel.tpms) report, broadcast as ACTION_TPMS_DATA, per tyre: 0 front
     * left, 1 front right, 2 rear left, 3 rear right. Status bytes hold StatusBits' flags 8
     * (critical), 16 (error) and 32 (debug); the limits are in the units of the values.
     */
    public static final String ACTION_TPMS_DATA = "ru.norrirel.flycontrolcenter.ACTION_TPMS_DATA";
    /** Tyre pressures, as shown and as checked against the limits. */
    public static float tire0Pressure, tire1Pressure, tire2Pressure, tire3Pressure;
    /** Tyre temperatures, as shown and as checked against the limit. */
    public static float tire0Temperature, tire1Temperature, tire2Temperature, tire3Temperature;
    public static byte tire0Status, tire1Status, tire2Status, tire3Status;
    /** Upper and lower pressure limits and the temperature limit; negative ones are not set. */
    public static int pressureHighLimit = -1, pressureLowLimit = -1, temperatureHighLimit = -1;
    /** When the last report came (System.currentTimeMillis()); 45 s later the widgets show "--". */
    public static long lastMessageTime = 0;

    public static int graphSize = 200;
    private static final int GRAPH_POINTS = 60;
    private static final List<Float> speedHistory = new CopyOnWriteArrayList<>();

    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm");
    public static final SimpleDateFormat timeFormatLeadingZero = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat timeFormat12h = new SimpleDateFormat("h:mm");
    public static final SimpleDateFormat timeFormat12hLeadingZero = new SimpleDateFormat("hh:mm");
    public static final SimpleDateFormat timeFormatSeconds = new SimpleDateFormat("H:mm:ss");
    public static final SimpleDateFormat timeFormatSecondsLeadingZero = new SimpleDateFormat("HH:mm:ss");
    public static final SimpleDateFormat timeFormatSeconds12h = new SimpleDateFormat("h:mm:ss");
    public static final SimpleDateFormat timeFormatSeconds12hLeadingZero = new SimpleDateFormat("hh:mm:ss");
    public static final SimpleDateFormat timeFormat24h = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat timeFormat24hAlt = new SimpleDateFormat("H:mm");
    public static final SimpleDateFormat timeFormat12hAlt = new SimpleDateFormat("hh:mm");

    private static final String[] DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
    private static final String[] DIRECTIONS_FULL = {"North", "North-East", "East", "South-East",
            "South", "South-West", "West", "North-West"};

    private static Location lastLocation;
    private static float lastBearing = 0f;
    private static LocationListener locationListener;
    private static String lastAccVoltage = "";

    private HandlerThread widgetThread;
    private BroadcastReceiver receiver;
    private ContentObserver brightnessObserver;
    private CarManager carManager;

    public static boolean isSetupFinished(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_SETUP_FINISHED, false);
    }

    /**
     * The package of the player at a position of the players list, in which the known players
     * take the even positions; "" past them.
     */
    public static String getPlayerPackageName(Context context, int position) {
        return position / 2 < PLAYERS.length ? PLAYERS[position / 2].substring(1) : "";
    }

    /** The name shown for the player at a position of the players list; "" past the known ones. */
    public static String getSourceLabel(Context context, int position) {
        return position / 2 < PLAYER_LABELS.length ? PLAYER_LABELS[position / 2] : "";
    }

    /**
     * A player's notification told what it plays: it is kept with that player in the players
     * list (the title in its album slot, which the widgets and popups read), and the widgets show
     * it; a new track shows the music popup. playState is a PlaybackState state, -1 when unknown.
     */
    public static void saveTrackArtistAndAlbumArtFromNotifications(Context context, String playerPackage, String track,
                                                                     String artist, String album, Bitmap albumArt,
                                                                     String albumArtUri, int playState) {
        boolean changed = !lastTrack.equals(track == null ? "" : track) || !lastArtist.equals(artist == null ? "" : artist);
        lastTrack = track == null ? "" : track;
        lastArtist = artist == null ? "" : artist;
        PlayerListAdapter players = statusDisplay;
        if (players != null) {
            int position = players.findOrAssignPlayer(playerPackage);
            if (position >= 0) {
                players.setTrack(position, track);
                players.setArtist(position, artist);
                players.setAlbum(position, track);
                // stores the art for the slot (or schedules the default one) and redraws the players
                new tasks.AlbumArtTask(context, albumArt, position).execute();
                if (playState == PlaybackState.STATE_PLAYING) players.setStatusPlaying(position);
                else if (playState >= 0) players.setStatusPaused(position);
                if (playState == PlaybackState.STATE_PLAYING) currentMode = currentMediaState = position;
            }
        }
        if (changed) {
            // the popup service decides where it shows (music_notify_apps_to_show), as for the settings' preview
            Intent popup = new Intent(context, AchievementNotificationService.class).setAction("ru.norrirel.flycontrolcenter.ACTION_SHOW_MUSIC_NOTIFICATION")
                    .putExtra("artist", lastArtist).putExtra("track", lastTrack);
            if (com.android.fcclauncher.Launcher.customArrowEnabled && showAlbumArtInNotification != null && showAlbumArtInNotification)
                popup.setAction("ru.norrirel.flycontrolcenter.ACTION_SHOW_MUSIC_NOTIFICATION_WITH_ALBUMART");
            AppUtils.startServiceCompat(context, popup);
        }
        for (FccWidgetInterface listener : widgetListeners) listener.onMediaInfoChanged(context, track, artist, album);
    }

    /**
     * The unit's radio tuned to freq ("101.30" for FM, "1530" for AM): the station editors follow
     * it (FM_CHANGED), and the name of a stored station (fm_station_names) reaches the players.
     */
    public static void notifyRadioFrequency(Context context, String freq) {
        context.sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.FM_CHANGED").putExtra("fm_freq", freq));
        String name = db.NativeInterfaces.findStationName(context, freq.contains(".") ? freq.substring(0, freq.indexOf('.') + 2) : freq);
        if (name != null) saveTrackArtistAndAlbumArtFromNotifications(context, getPlayerPackageName(context, 0), name, freq, null, null, null, -1);
    }

    /** The packages of the players in the players list, as a ";"-list; null before the list exists. */
    public static String checkRunningMusicApps() {
        if (statusDisplay == null) return null;
        StringBuilder apps = new StringBuilder();
        for (int i = 0; i < statusDisplay.getCount(); i++) apps.append(statusDisplay.getTitle(i)).append(';');
        return apps.toString();
    }

    /** Skips made since the last manual skip. */
    public static int trackChangeCount = 0;
    /** The navigation app whose notification came last; "" before any. */
    public static String lastNaviApp = "";
    /** A quick player switch to nextPlayer (a "@package" value) is waiting for that player to start. */
    public static boolean pendingPlayerSwitch = false;
    public static String nextPlayer = "";
    /** The source the unit shows (its display mode), in the numbers of currentMediaState. */
    public static int displayMode = 0;
    /** Pending album-art work, cleared when new art arrives; null while none is scheduled. */
    public static Handler albumArtHandler2;
    public static Handler albumArtCallbackHandler;
    /** When the last album art was set, and when its processing started (ms); albumArtMode 1 = the player's own art. */
    public static long initTime = 0;
    public static long albumArtStartTime = 0;
    public static int albumArtMode = 0;

    /** A player's album art changed: the widgets show it. */
    public static void callOnAlbumArtUpdated(Context context, int position) {
        for (FccWidgetInterface listener : widgetListeners) listener.onUpdateAllWidgetsData(context);
    }

    /** The playing player's album art becomes the one the widgets and the popup show. */
    public static void updateAlbumArtOnPlayer(Context context, boolean forced) {
        if (statusDisplay != null) albumArt = statusDisplay.getAlbumArt(currentMediaState);
    }

    /** The playing player has no album art: its default art is shown instead. */
    public static void setDelayedDefaultAlbumArtPlayer(Context context) {
        albumArtMode = 0;
        if (statusDisplay != null) statusDisplay.setAlbumArtSquare(currentMediaState, null);
        if (statusDisplay != null) statusDisplay.setAlbumArt(currentMediaState, defaultAlbumArt);
        callOnAlbumArtUpdated(context, currentMediaState);
    }

    /** The media session's controller of a player package, or of the player now playing when null; null without a session. */
    public static android.media.session.MediaController getMediaController(Context context, String playerPackage) {
        PlayerListAdapter players = statusDisplay;
        if (players == null) return null;
        int position = playerPackage == null ? currentMediaState : players.indexOfTitle(playerPackage);
        MediaSessionCompat.Token token = position < 0 ? null : players.getSessionToken(position);
        return token == null ? null : new android.media.session.MediaController(context, (MediaSession.Token) token.getToken());
    }

    /** Pauses the player when its session plays and plays it otherwise; force is kept for the callers. */
    public static void toggleMediaPlayback(Context context, boolean force, String playerPackage) {
        android.media.session.MediaController controller = getMediaController(context, playerPackage);
        if (controller == null) return;
        // The session's state, or the one the players list keeps when the session tells none.
        PlaybackState state = controller.getPlaybackState();
        boolean playing = state == null ? statusDisplay.isActive(playerPackage == null ? currentMediaState : statusDisplay.indexOfTitle(playerPackage))
                : state.getState() == PlaybackState.STATE_PLAYING;
        if (playing) controller.getTransportControls().pause();
        else controller.getTransportControls().play();
    }

    /** Keeps a player's media session, through which its playback is controlled. */
    public static void saveMediaSessionToken(String playerPackage, MediaSession.Token token) {
        PlayerListAdapter players = statusDisplay;
        if (players == null) return;
        int position = players.findOrAssignPlayer(playerPackage);
        if (position >= 0) players.setSessionToken(position, MediaSessionCompat.Token.fromToken(token));
    }

    /** The navigation app's next turn, distance and icon, from its notification, for the widgets. */
    public static void notifyWidgetsNowPlaying(Context context, String naviPackage, String turn, String distance,
                                               String icon, Bitmap iconBitmap) {
        if (naviPackage != null) lastNaviApp = naviPackage;
        for (FccWidgetInterface listener : widgetListeners) {
            listener.onNavigationUpdated(context, naviPackage, turn, distance, icon, iconBitmap);
        }
    }

    /** An OBD command's result from the OBD reader, for the OBD widgets that show that command. */
    public static void notifyWidgetsObd(Context context, String command, String unit, String value) {
        for (FccWidgetInterface listener : widgetListeners) {
            if (listener instanceof ru.norrirel.flycontrolcenter.widgets.ObdWidget) listener.onMediaInfoChanged(context, command, unit, value);
        }
    }

    /** The playing track's position and length, for the widgets' progress bars. */
    public static void notifyWidgetsTwoIntegers(Context context, int progress, int max) {
        for (FccWidgetInterface listener : widgetListeners) listener.onLayoutChanged(context, progress, max);
    }

    /** The widgets show the players' state again; track and art, when given, are the new ones. */
    public static void updateSongState(Context context, AppWidgetManager appWidgetManager, boolean playing,
                                       String track, Bitmap albumArt) {
        for (FccWidgetInterface listener : widgetListeners) listener.onUpdateAllWidgetsData(context);
    }

    /** The speed warning's settings changed: its sound is prepared again when next needed. */
    public static void reloadSpeedWarningSettings(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        speedWarningEnabled = prefs.getBoolean("speed_warning_enabled", false);
        speedLimitDelta = null;
        if (speedWarningPlayer != null) speedWarningPlayer.release();
        speedWarningPlayer = null;
    }

    /** Every widget lays itself out again with its data. */
    public static void updateAllWidgets(Context context) {
        for (FccWidgetInterface listener : widgetListeners) listener.onRelayoutAllWidgets(context);
    }

    /** Makes a source the one playing now, whatever was playing before. */
    public static void setMediaStateForced(Context context, int state) {
        currentMode = currentMediaState = state;
    }

    /** Reads the settings kept here from the preferences: the device type, the units and the app's automatic brightness. */
    public static void loadSettings(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        autoBrightnessActivated = prefs.getBoolean("auto_brightness_rockchip", false);
        screenState = Integer.parseInt(prefs.getString("isFlyAudioDevice", "0"));
        useImperialUnits = prefs.getBoolean("show_in_mph", false);
        showAltitudeInFeet = prefs.getBoolean("show_altitude_in_feet", false);
        button1SingleAction = prefs.getString("single_click_action_button1", "#none");
        button2SingleAction = prefs.getString("single_click_action_button2", "#none");
        button3SingleAction = prefs.getString("single_click_action_button3", "#none");
        button4SingleAction = prefs.getString("single_click_action_button4", "#none");
        button1DoubleAction = prefs.getString("double_click_action_button1", "#none");
        button2DoubleAction = prefs.getString("double_click_action_button2", "#none");
        button3DoubleAction = prefs.getString("double_click_action_button3", "#none");
        button4DoubleAction = prefs.getString("double_click_action_button4", "#none");
    }

    public static Handler getMainHandler() {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }

    /** Adds a widget provider to the ones that get data; a newer instance replaces one of its class. */
    public void registerWidgetListener(FccWidgetInterface listener) {
        for (FccWidgetInterface registered : widgetListeners) {
            if (registered.getClass() == listener.getClass()) widgetListeners.remove(registered);
        }
        widgetListeners.add(listener);
    }

    /** The notification listener's messages: 6 asks for the listener to be set up again, 11 tells that a player's session ("pkg") is gone. */
    private final android.os.Messenger messenger = new android.os.Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 6) {
                // the listener may not read the sessions: rebound when it has the access, else the user is asked for it as in the set-up
                isNotificationEnabled = androidx.core.app.NotificationManagerCompat.getEnabledListenerPackages(FCC_Service.this).contains(getPackageName());
                if (!isNotificationEnabled) {
                    app.util.ToastUtil.showLongToast(FCC_Service.this, getString(R.string.enable_mediacontrol_listener_message));
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    android.service.notification.NotificationListenerService.requestRebind(
                            new android.content.ComponentName(FCC_Service.this, ru.norrirel.flycontrolcenter.notifications.NotificationListenerLoli.class));
                }
            } else if (msg.what == 11 && statusDisplay != null) {
                int position = statusDisplay.indexOfTitle(msg.getData().getString("pkg"));
                if (position < 0) return;
                statusDisplay.setSessionToken(position, null);
                statusDisplay.setStatusPaused(position);
                updateSongState(FCC_Service.this, appWidgetManager, false, null, null);
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final Context context = getApplicationContext();
        appWidgetManager = AppWidgetManager.getInstance(context);
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        memoryInfo = new ActivityManager.MemoryInfo();
        loadSettings(context);

        widgetThread = new HandlerThread("FccWidgets");
        widgetThread.start();
        fccWidgetBackgroundUpdateHandler = new Handler(widgetThread.getLooper());
        backgroundWidgetHandler = fccWidgetBackgroundUpdateHandler;
        backgroundHandler2 = fccWidgetBackgroundUpdateHandler;

        registerWidgetProviders(context);
        registerReceivers(context);
        brightnessObserver = new ContentObserver(getMainHandler()) {
            @Override
            public void onChange(boolean selfChange) {
                checkAndSetAutoBrightness(context);
            }
        };
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE), false, brightnessObserver);
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), false, brightnessObserver);
        initSensors(context);
        if (statusDisplay == null) app.intro.IntroSelectPlayersFragment.loadPlayers(context);
        carManager = new CarManager();
        // the unit's own radio (AllWinner) and Bluetooth service (Rockchip/MTC) are opened with the service
        if (screenState == 3 && awRadio == null) awRadio = new app.events.AwRadio(context);
        if (screenState == 2) ru.norrirel.flycontrolcenter.receivers.BtServiceController.getInstance(context);
        fccWidgetBackgroundUpdateHandler.post(poll);
        notifyLauncherRestarted(context);
        // the brightness widgets, laid out again above, show the current level (a null lastAutoBrightness repaints them)
        ru.norrirel.flycontrolcenter.widgets.BrightnessWidget.lastAutoBrightness = null;
        notifyBrightnessState(context, AppUtils.getCurrentBrightness(context));
        // Android only binds the notification listener; started here, it binds this service (onBind)
        startService(new Intent(context, ru.norrirel.flycontrolcenter.notifications.NotificationListenerLoli.class));
        fccServiceIsRunning = true;
    }

    @Override
    public void onDestroy() {
        fccWidgetBackgroundUpdateHandler.removeCallbacks(poll);
        unregisterReceiver(receiver);
        getContentResolver().unregisterContentObserver(brightnessObserver);
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationListener != null) locationManager.removeUpdates(locationListener);
        locationListener = null;
        widgetThread.quitSafely();
        fccWidgetBackgroundUpdateHandler = null;
        backgroundWidgetHandler = null;
        backgroundHandler2 = null;
        // the feeds stop: a new start registers the widgets again and sends every value afresh
        widgetListeners.clear();
        appWidgetManager = null;
        lastAccVoltage = "";
        lastLocation = null;
        lastBearing = 0f;
        fccServiceIsRunning = false;
        super.onDestroy();
    }

    /** Memory and ACC voltage have no broadcast, so they are read again every POLL_PERIOD_MS. */
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            Context context = getApplicationContext();
            notifyRam(context);
            relayoutTpms(context);
            String voltage = carManager.getParameters(ACC_VOLTAGE_PARAMETER);
            if (voltage != null && !voltage.isEmpty() && !voltage.equals(lastAccVoltage)) {
                lastAccVoltage = voltage;
                for (FccWidgetInterface listener : widgetListeners) listener.onAccVoltageUpdated(context, voltage + " V");
            }
            Handler handler = fccWidgetBackgroundUpdateHandler;
            if (handler != null) handler.postDelayed(this, POLL_PERIOD_MS);
        }
    };

    /**
     * Each widget provider of this package starts taking data as soon as the service runs, not only
     * after the system has sent it its first update.
     */
    private void registerWidgetProviders(Context context) {
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(update, 0)) {
            try {
                Object provider = Class.forName(info.activityInfo.name).newInstance();
                if (provider instanceof ru.norrirel.flycontrolcenter.widgets.FccWidget) {
                    ((ru.norrirel.flycontrolcenter.widgets.FccWidget) provider).initListener(context);
                }
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
    }

    private void registerReceivers(Context context) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action == null) return;
                if (autoBrightnessActivated && Intent.ACTION_TIME_TICK.equals(action)) applyBrightnessSchedule(context);
                switch (action) {
                    case Intent.ACTION_TIMEZONE_CHANGED:
                        // the formats were made in the old zone: they take the new default one
                        for (SimpleDateFormat format : new SimpleDateFormat[]{timeFormat, timeFormatLeadingZero, timeFormat12h,
                                timeFormat12hLeadingZero, timeFormatSeconds, timeFormatSecondsLeadingZero, timeFormatSeconds12h,
                                timeFormatSeconds12hLeadingZero, timeFormat24h, timeFormat24hAlt, timeFormat12hAlt}) {
                            format.setTimeZone(java.util.TimeZone.getDefault());
                        }
                    case Intent.ACTION_TIME_TICK:
                    case Intent.ACTION_TIME_CHANGED:
                        for (FccWidgetInterface listener : widgetListeners) listener.onTimeUpdated(context);
                        break;
                    case WifiManager.WIFI_STATE_CHANGED_ACTION:
                    case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    case WifiManager.RSSI_CHANGED_ACTION:
                        for (FccWidgetInterface listener : widgetListeners) {
                            if (listener instanceof WifiWidget) listener.onRelayoutAllWidgets(context);
                        }
                        break;
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                        if (state == BluetoothAdapter.STATE_OFF) bluetoothConnected = false;
                        notifyBluetoothState(context, state);
                        break;
                    case BluetoothDevice.ACTION_ACL_CONNECTED:
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        bluetoothConnected = true;
                        btDeviceName = device == null ? null : device.getName();
                        notifyBluetoothState(context, 5);
                        for (FccWidgetInterface listener : widgetListeners) listener.onLabelChanged(context, btDeviceName);
                        break;
                    case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                        bluetoothConnected = false;
                        btDeviceName = null;
                        notifyBluetoothState(context, BluetoothAdapter.STATE_ON);
                        break;
                    case "android.media.VOLUME_CHANGED_ACTION":
                        notifyVolume(context);
                        break;
                    case ACTION_TPMS_DATA:
                        notifyTpms(context, intent);
                        break;
                    case "ru.norrirel.flycontrolcenter.REINIT_BT_INTERFACE":
                        // the settings changed the MTC Bluetooth interface version: bind the service again
                        ru.norrirel.flycontrolcenter.receivers.BtServiceController.getInstance(context).bindBtService();
                        break;
                    case "ru.norrirel.flycontrolcenter.PARSE_AND_LAUNCH":
                        String pkg = intent.getStringExtra("pkg");
                        if (pkg != null) AppUtils.parseAndLaunchApp(context, pkg);
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        filter.addAction("ru.norrirel.flycontrolcenter.PARSE_AND_LAUNCH");
        filter.addAction("ru.norrirel.flycontrolcenter.REINIT_BT_INTERFACE");
        filter.addAction(ACTION_TPMS_DATA);
        registerReceiver(receiver, filter);
    }

    /** Starts the location feed (speed, heading, altitude) once location access is granted. */
    public static void initSensors(Context context) {
        if (locationListener != null) return;
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        final Context appContext = context.getApplicationContext();
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                notifyLocation(appContext, location);
            }
        };
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener, Looper.getMainLooper());
    }

    /**
     * Fetches the current weather once its period ("weather_update_period", minutes) has passed:
     * at the last location, or the one saved from it, with the weather settings' API key and in
     * the units of "temp_in_fahrenheit". The result is kept in the default preferences, where
     * WeatherPanel and updateSunriseSunset read it, and the widgets show it.
     */
    public static void initWeather(final Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences widgetPrefs = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        long period = Long.parseLong(widgetPrefs.getString("weather_update_period", "60")) * 60000;
        if (System.currentTimeMillis() - prefs.getLong("weather_last_update_time", 0) < period) return;
        if (lastLocation != null) prefs.edit().putString("LAST_LATITUDE", String.valueOf(lastLocation.getLatitude()))
                .putString("LAST_LONGITUDE", String.valueOf(lastLocation.getLongitude())).apply();
        if (!prefs.contains("LAST_LATITUDE")) return;
        final long previousUpdateTime = prefs.getLong("weather_last_update_time", 0);
        prefs.edit().putLong("weather_last_update_time", System.currentTimeMillis()).apply();
        if (weatherHelper == null) weatherHelper = new OpenWeatherMapHelper();
        weatherHelper.setApiKey(widgetPrefs.getString("weather_custom_api_key", ""));
        weatherHelper.setUnits(prefs.getBoolean("temp_in_fahrenheit", false) ? Units.IMPERIAL : Units.METRIC);
        weatherHelper.getCurrentWeatherByGeoCoordinates(Double.parseDouble(prefs.getString("LAST_LATITUDE", "0")),
                Double.parseDouble(prefs.getString("LAST_LONGITUDE", "0")), new CurrentWeatherCallback() {
                    @Override
                    public void onSuccess(CurrentWeather weather) {
                        String code = weather.getWeather().get(0).getIcon();
                        String temperature = String.format("%.0f°", weather.getMain().getTemp());
                        prefs.edit().putString("weather_current_code", code).putString("weather_current_temperature", temperature)
                                .putLong("weather_sunrise", weather.getSys().getSunrise() * 1000)
                                .putLong("weather_sunset", weather.getSys().getSunset() * 1000).apply();
                        for (FccWidgetInterface listener : widgetListeners) {
                            listener.onWeatherUpdated(context, code, temperature);
                            if (listener instanceof WeatherWidget) listener.onRelayoutAllWidgets(context);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        throwable.printStackTrace();
                        prefs.edit().putLong("weather_last_update_time", previousUpdateTime).apply();
                    }
                });
        // and, while a widget shows the weather in 3 hours, the forecast's next entry, kept and shown the same way
        if (ru.norrirel.flycontrolcenter.widgets.FccWidget.weather3hUsed) weatherHelper.getThreeHourForecastByGeoCoordinates(
                Double.parseDouble(prefs.getString("LAST_LATITUDE", "0")), Double.parseDouble(prefs.getString("LAST_LONGITUDE", "0")),
                new ThreeHourForecastCallback() {
                    @Override
                    public void onSuccess(ThreeHourForecast forecast) {
                        String code = forecast.getList().get(0).getWeather().get(0).getIcon();
                        String temperature = String.format("%.0f°", forecast.getList().get(0).getMain().getTemp());
                        prefs.edit().putString("weather_3h_code", code).putString("weather_3h_temperature", temperature).apply();
                        for (FccWidgetInterface listener : widgetListeners) listener.onWeather3hUpdated(context, code, temperature);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /** Sunrise and sunset of the last weather fetch as "H:mm", and whether it is night now. */
    public static void updateSunriseSunset(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!prefs.contains("weather_sunrise")) return;
        sunriseString = timeFormat.format(new java.util.Date(prefs.getLong("weather_sunrise", 0)));
        sunsetString = timeFormat.format(new java.util.Date(prefs.getLong("weather_sunset", 0)));
        String now = timeFormat.format(new java.util.Date());
        isNight = AppUtils.compareTimes(now, java.util.Calendar.AM, sunriseString, java.util.Calendar.AM)
                || AppUtils.compareTimes(sunsetString, java.util.Calendar.AM, now, java.util.Calendar.AM);
    }

    /**
     * The app's automatic brightness: the level of the brightness schedule's slot that the time
     * falls in (night; 15-minute steps from sunrise - 15 to sunrise + 45; day; 15-minute steps from
     * sunset - 45 to sunset + 15), handed to the device type's back-end on the scale the schedule
     * screens store it. Nothing while sunrise and sunset are unknown; a slot never stored takes the
     * level its screen shows: the screens' 0..255 fallback, capped at the unit's maximum, or on
     * three- and ten-step units the table that their screens store.
     */
    public static void applyBrightnessSchedule(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!prefs.contains("weather_sunrise")) return;
        updateSunriseSunset(context);
        int now = AppUtils.minutesOfDay(timeFormat.format(new java.util.Date()), java.util.Calendar.AM);
        int sunrise = AppUtils.minutesOfDay(sunriseString, java.util.Calendar.AM), sunset = AppUtils.minutesOfDay(sunsetString, java.util.Calendar.AM);
        int fromSunrise = Math.floorMod(now - sunrise + 15, 1440), fromSunset = Math.floorMod(now - sunset + 45, 1440);
        int slot = fromSunrise < 75 ? 1 + fromSunrise / 15 : fromSunset < 75 ? 7 + fromSunset / 15
                : fromSunrise < Math.floorMod(sunset - sunrise - 30, 1440) ? 6 : 0;
        int max = screenState == 1 ? 3 : screenState == 3 ? 10 : screenState == 4 ? app.util.AtotoUtils.getMaxBrightness()
                : screenState == 5 ? app.fcc.FccUtils.getMaxBrightness() : screenState == 6 || screenState == 7 ? 100 : 255;
        int level = prefs.getInt(AppUtils.BRIGHTNESS_SCHEDULE_KEYS[slot], screenState == 1 || screenState == 3
                ? Math.round(AppUtils.BRIGHTNESS_SCHEDULE_LEVELS[slot] * max / 3f) : Math.min(max, AppUtils.BRIGHTNESS_SCHEDULE_SCREEN_LEVELS[slot]));
        switch (screenState) {
            case 1: app.util.FlyUtils.setAutoBrightness(context, level); break;
            case 2: app.util.MtcUtils.setBrightness(context, level); break;
            case 3: app.util.PhoneVolume.setBrightness(context, level * 255 / 10); break; // AllWinner's ten steps on the platform's scale
            case 4: app.util.AtotoUtils.setBrightness(level); break;
            case 5: app.fcc.FccUtils.setBrightness(context, level); break;
            case 6: mediacontrol.FccMtkUtils.setBrightness(context, level); break;
            case 7: app.fcc2.TeyesUtils.setBrightness(context, level); break;
            default: app.util.PhoneVolume.setBrightness(context, level);
        }
    }

    /** Hours and minutes, "1:05", of a time in seconds. */
    public static String formatDuration(long seconds) {
        return String.format(java.util.Locale.US, "%d:%02d", seconds / 3600, seconds % 3600 / 60);
    }

    static void updateTrip(final Context context, Location previous, Location location) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (tripDistance == 0) tripDistance = prefs.getFloat("probeg", 0f);
        tripDistance += previous.distanceTo(location);
        lastTripTime = prefs.getLong("timeprobeg", 0) + Math.max(0, (location.getTime() - previous.getTime()) / 1000);
        prefs.edit().putFloat("probeg", tripDistance).putLong("timeprobeg", lastTripTime).apply();
        averageSpeed = lastTripTime > 0 ? Math.round(tripDistance * 3.6f / lastTripTime) : null;
        notifyTrip(context);
        if (!ru.norrirel.flycontrolcenter.widgets.TripStreetname.hasWidgets || !android.location.Geocoder.isPresent()) return;
        final double latitude = location.getLatitude(), longitude = location.getLongitude();
        backgroundHandler2.post(new Runnable() {
            @Override
            public void run() {
                try {
                    List<android.location.Address> found = new android.location.Geocoder(context).getFromLocation(latitude, longitude, 1);
                    if (found == null || found.isEmpty() || found.get(0).getThoroughfare() == null) return;
                    cachedStreetName = found.get(0).getThoroughfare();
                    for (FccWidgetInterface listener : widgetListeners) listener.onStreetnameUpdated(context, cachedStreetName);
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** The trip's distance in km or miles, as the settings choose. */
    public static String tripDistanceText() {
        return useImperialUnits ? String.valueOf(AppUtils.roundDistanceMiles(tripDistance * 0.621371 / 1000))
                : String.valueOf(AppUtils.roundDistanceKm(tripDistance / 1000F));
    }

    /** The trip's average speed in km/h or mph, "-" before the trip has a time. */
    public static String tripAverageSpeedText() {
        return averageSpeed == null ? "-" : String.valueOf(useImperialUnits ? (int) (averageSpeed * 0.621371) : averageSpeed);
    }

    /** Shows the trip's distance, time and average speed, in the units the settings choose. */
    static void notifyTrip(Context context) {
        String distance = tripDistanceText();
        String speed = tripAverageSpeedText();
        for (FccWidgetInterface listener : widgetListeners) {
            listener.onTripDistanceUpdated(context, distance);
            listener.onTripTimeUpdated(context, formatDuration(lastTripTime));
            listener.onTripAverageSpeedUpdated(context, speed);
        }
    }

    /** #reset_trip: a new trip starts. */
    public static void resetTrip(Context context) {
        tripDistance = 0;
        lastTripTime = 0;
        averageSpeed = null;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat("probeg", 0f).putLong("timeprobeg", 0)
                .putLong("trip_reset_time", System.currentTimeMillis()).apply();
        notifyTrip(context);
    }

    /**
     * The trip pages' reset period ("reset_trip_data_type": every_day, every_week, every_month or
     * never): the first ACC on of a new day, week or month since the last reset starts a new trip.
     */
    static void resetTripIfPeriodPassed(Context context, SharedPreferences prefs) {
        String period = prefs.getString("reset_trip_data_type", "never");
        if (!prefs.contains("trip_reset_time")) {
            prefs.edit().putLong("trip_reset_time", System.currentTimeMillis()).apply();
            return;
        }
        java.util.Calendar last = java.util.Calendar.getInstance();
        last.setTimeInMillis(prefs.getLong("trip_reset_time", 0));
        java.util.Calendar now = java.util.Calendar.getInstance();
        int field = "every_day".equals(period) ? java.util.Calendar.DAY_OF_YEAR
                : "every_week".equals(period) ? java.util.Calendar.WEEK_OF_YEAR
                : "every_month".equals(period) ? java.util.Calendar.MONTH : -1;
        if (field >= 0 && (now.get(java.util.Calendar.YEAR) != last.get(java.util.Calendar.YEAR) || now.get(field) != last.get(field))) {
            resetTrip(context);
        }
    }

    /** The FlyAudio unit's channel (MiraLixReceiver; 4 is the radio), whether its radio plays, and whether the sunrise brightness applies. */
    public static int fmStationChannel = -1;
    public static boolean radioIsPlaying = false;
    public static boolean sunriseEnabled = false;

    /** The media source now playing, kept as the one to restore after a reboot (VolumeRestoreTask reads it). */
    public static void setMediaState(Context context, int state) {
        currentMode = currentMediaState = state;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("last_media_player_before_reboot_new", state).apply();
    }

    /** Set from onCreate to onDestroy: a wake-up starts the service only when it is not running. */
    public static boolean fccServiceIsRunning = false;

    /**
     * Sleep mode: the launcher is marked sleeping and the switch-off remembered for the next
     * wake-up; with showScreen the sleep screen opens (through its proxy, in a new task).
     */
    public static void callOnGoSleepMode(Context context, boolean showScreen) {
        com.android.fcclauncher.Launcher.isSleeping = com.android.fcclauncher.Launcher.powerOffModeActive = true;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("device_was_switched_off", true).apply();
        if (showScreen) context.startActivity(new Intent(context, ru.norrirel.flycontrolcenter.flyapps.SleepModeProxyNormal.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Power or the chosen Bluetooth device went away (PowerAndBtReceiver): sleep mode with its screen. */
    public static void sendGoToSleep(Context context) {
        callOnGoSleepMode(context, true);
    }

    /** Leaves sleep mode: the switch-off flag is cleared and the launcher comes up again. */
    public static void wakeUpLauncher(Context context) {
        com.android.fcclauncher.Launcher.isSleeping = com.android.fcclauncher.Launcher.powerOffModeActive = false;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("device_was_switched_off", false).apply();
        context.startActivity(new Intent(context, com.android.fcclauncher.Launcher.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /** The head unit's ACC went off: parking starts. */
    public static void onAccOff(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("acc_off_time", System.currentTimeMillis()).apply();
    }

    /** ACC is on again: the parking that ended is the last one and counts to today's. */
    public static void onAccOn(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        resetTripIfPeriodPassed(context, prefs);
        long offTime = prefs.getLong("acc_off_time", 0);
        if (offTime == 0) return;
        long parked = Math.max(0, (System.currentTimeMillis() - offTime) / 1000);
        String today = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        todayParkingSeconds = (today.equals(prefs.getString("today_parking_date", "")) ? prefs.getLong("today_parking_time", 0) : 0) + parked;
        prefs.edit().putLong("current_parking_time", parked).putLong("today_parking_time", todayParkingSeconds)
                .putString("today_parking_date", today).remove("acc_off_time").apply();
        tripTimeLabel = formatDuration(parked);
        parkingTimeLabel = formatDuration(todayParkingSeconds);
        for (FccWidgetInterface listener : widgetListeners) {
            listener.onParkingLastUpdated(context, tripTimeLabel);
            listener.onParkingTodayUpdated(context, parkingTimeLabel);
        }
    }

    static void notifyLocation(Context context, Location location) {
        float unit = useImperialUnits ? 2.23694f : 3.6f;
        float speed = location.hasSpeed() ? location.getSpeed() * unit : 0f;
        speedHistory.add(speed);
        if (speedHistory.size() > GRAPH_POINTS) speedHistory.remove(0);
        Location previous = lastLocation;
        lastLocation = location;
        if (previous != null) updateTrip(context, previous, location);
        for (FccWidgetInterface listener : widgetListeners) {
            listener.onLocationChanged(context, location, previous, speed, unit, 0f);
            listener.onSpeedValueChanged(context, Math.round(speed));
            if (location.hasAltitude()) {
                long altitude = Math.round(showAltitudeInFeet ? location.getAltitude() * 3.28084 : location.getAltitude());
                listener.onAltitudeUpdated(context, String.valueOf(altitude));
            }
        }
        if (!location.hasBearing()) return;
        float bearing = location.getBearing();
        int sector = Math.round(bearing / 45f) % 8;
        float[] turn = normalizeAngles(lastBearing, bearing);
        lastBearing = bearing;
        for (FccWidgetInterface listener : widgetListeners) {
            listener.onDirectionDegreesUpdated(context, String.valueOf(Math.round(bearing)));
            listener.onDirectionUpdated(context, DIRECTIONS[sector]);
            listener.onDirectionFullUpdated(context, DIRECTIONS_FULL[sector]);
            if (listener instanceof FccWidgetRotatingCompass) {
                ((FccWidgetRotatingCompass) listener).onCompassChanged(context, previous, location,
                        Math.abs(turn[1] - turn[0]), turn[0], turn[1]);
            }
        }
    }

    /**
     * Start and end angles for a turn from one heading to another that goes the short way round:
     * from 350 to 10 gives {350, 370}.
     */
    public static float[] normalizeAngles(Float from, Float to) {
        float start = from == null ? (to == null ? 0f : to) : from;
        float end = to == null ? start : to;
        while (end - start > 180f) end -= 360f;
        while (start - end > 180f) end += 360f;
        return new float[]{start, end};
    }

    private static void notifyRam(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        manager.getMemoryInfo(memoryInfo);
        if (memoryInfo.totalMem <= 0) return;
        String text = (memoryInfo.availMem / 1048576L) + " MB\n(" + (int) (100.0 * memoryInfo.availMem / memoryInfo.totalMem) + "%)";
        for (FccWidgetInterface listener : widgetListeners) listener.onRamUpdated(context, text);
    }

    /** The Bluetooth state that an MTC unit's Bluetooth service reports. */
    public static void setBtStateRockchip(Context context, int state) {
        notifyBluetoothState(context, state);
    }

    /**
     * Keeps the TPMS plugin's report: float arrays "pressure" and "temperature" and byte array
     * "status", one value a tyre, and the ints "pressure_high", "pressure_low", "temperature_high",
     * the whole-number limits that TpmsWidget holds.
     */
    static void notifyTpms(Context context, Intent intent) {
        float[] pressure = intent.getFloatArrayExtra("pressure");
        float[] temperature = intent.getFloatArrayExtra("temperature");
        byte[] status = intent.getByteArrayExtra("status");
        if (pressure != null && pressure.length == 4) {
            tire0Pressure = pressure[0];
            tire1Pressure = pressure[1];
            tire2Pressure = pressure[2];
            tire3Pressure = pressure[3];
        }
        if (temperature != null && temperature.length == 4) {
            tire0Temperature = temperature[0];
            tire1Temperature = temperature[1];
            tire2Temperature = temperature[2];
            tire3Temperature = temperature[3];
        }
        if (status != null && status.length == 4) {
            tire0Status = status[0];
            tire1Status = status[1];
            tire2Status = status[2];
            tire3Status = status[3];
        }
        pressureHighLimit = intent.getIntExtra("pressure_high", -1);
        pressureLowLimit = intent.getIntExtra("pressure_low", -1);
        temperatureHighLimit = intent.getIntExtra("temperature_high", -1);
        lastMessageTime = System.currentTimeMillis();
        relayoutTpms(context);
    }

    /** A tyre pressure to one decimal, "2.3". */
    public static String formatOneDecimal(float value) {
        return String.format(java.util.Locale.US, "%.1f", value);
    }

    /** A tyre temperature in whole degrees, "23°". */
    public static String formatTemperature(float value) {
        return Math.round(value) + "°";
    }

    /** The TPMS widgets draw the last report again (every poll, too, so that it times out). */
    static void relayoutTpms(Context context) {
        for (FccWidgetInterface listener : widgetListeners) {
            if (listener instanceof ru.norrirel.flycontrolcenter.widgets.TpmsWidget) listener.onRelayoutRequested(context);
        }
    }

    static void notifyBluetoothState(Context context, int state) {
        bluetoothState = state;
        for (FccWidgetInterface listener : widgetListeners) listener.onWidgetPostUpdate(context, state);
    }

    /** Stores the media volume as "lastvolume" and shows it on the volume widgets. */
    static void notifyVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("lastvolume", volume).apply();
        for (FccWidgetInterface listener : widgetListeners) listener.onWidgetStateRestored(context, volume);
    }

    /** Unit back-ends' volume bookkeeping: the saved level they start from, the level being set, mute. */
    public static int lastVolume2 = 0;
    public static int volume = 0;
    public static boolean muted = false;

    /** A media volume the unit reports or was sent: saved as "lastvolume" and shown on the volume widgets. */
    public static void processVolume(Context context, int level) {
        lastVolume2 = level;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("lastvolume", level).apply();
        for (FccWidgetInterface listener : widgetListeners) listener.onWidgetStateRestored(context, level);
    }

    /** A level a back-end is about to send to the unit; recorded as processVolume does. */
    public static void volumeSet(Context context, int level) {
        processVolume(context, level);
    }

    /**
     * Moves the volume by change (AudioManager.ADJUST_RAISE or ADJUST_LOWER: one step) on the
     * widget thread, through the back-end of the device type (screenState); other units use the
     * platform's media volume. Then shows the new value.
     */
    public static void runInBackground(final Context context, final int change, final boolean positive, final boolean showOSD, final boolean teyesSync) {
        Runnable adjust = new Runnable() {
            @Override
            public void run() {
                switch (screenState) {
                    case 1: app.util.FlyUtils.changeVolume(context, change, positive, showOSD); break;
                    case 3: app.util.AwUtils.setVolumeChange(context, change, positive, showOSD, teyesSync); break;
                    case 4: app.util.AtotoUtils.adjustVolume(context, change, positive, showOSD, teyesSync); break;
                    case 5: app.fcc.FccUtils.changeVolume(context, change, positive, showOSD, teyesSync); break;
                    case 6: mediacontrol.FccMtkUtils.changeVolume(context, change, positive, showOSD, teyesSync); break;
                    case 7: app.fcc2.TeyesUtils.changeVolume(context, change, positive, showOSD, teyesSync); break;
                    default:
                        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, change, showOSD ? AudioManager.FLAG_SHOW_UI : 0);
                }
                notifyVolume(context);
            }
        };
        Handler handler = backgroundWidgetHandler;
        if (handler != null) handler.post(adjust);
        else adjust.run();
    }

    /** Shows a brightness level (0 off, 1 low, 2 medium, 3 high) on the brightness widgets. */
    public static void notifyBrightnessState(Context context, int state) {
        for (FccWidgetInterface listener : widgetListeners) listener.onWidgetSizeChanged(context, state);
    }

    /** The brightness level last shown on the brightness widgets; -1 until the service has shown one. */
    private static int lastBrightnessLevel = -1;

    /** Follows the app's automatic brightness ("auto_brightness_rockchip") and the platform's level and shows a change on the brightness widgets. */
    public static void checkAndSetAutoBrightness(Context context) {
        boolean automatic = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("auto_brightness_rockchip", false);
        int level = AppUtils.getCurrentBrightness(context);
        if (automatic == autoBrightnessActivated && level == lastBrightnessLevel) return;
        autoBrightnessActivated = automatic;
        lastBrightnessLevel = level;
        notifyBrightnessState(context, level);
    }

    /** Finds the name of the bonded Bluetooth device shown when none is connected yet. */
    public static void checkTopPairedBtDevices(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        topPairedBtDeviceName = null;
        if (adapter == null) return;
        try {
            Set<BluetoothDevice> bonded = adapter.getBondedDevices();
            if (bonded != null && !bonded.isEmpty()) topPairedBtDeviceName = bonded.iterator().next().getName();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private static String topPairedBtDeviceName;

    public static String getTopPairedBtDeviceName() {
        return topPairedBtDeviceName;
    }

    /** One widget's layout again (UtilsWidgets.refreshWidget). */
    public static void notifyWidgetsInt(Context context, int widgetId) {
        for (FccWidgetInterface listener : widgetListeners) listener.onUpdateWidgetById(context, widgetId);
    }

    /** One widget's ids, layout and data again (UtilsWidgets.refreshWidgetLater). */
    public static void notifyWidgetsIntValue(Context context, int widgetId) {
        for (FccWidgetInterface listener : widgetListeners) listener.onUpdateAndRelayoutWidgetById(context, widgetId);
    }

    /** Rebuilds the widget lists of every provider holding this id, or of all of them for null. */
    public static void notifyWidgetsInteger(Context context, Integer widgetId) {
        for (FccWidgetInterface listener : widgetListeners) listener.onResetAllWidgetIds(context, widgetId);
    }

    /** A widget was placed on the home screen: its provider takes it among its widgets and feeds it. */
    public static void notifyNewWidgetPut(Context context, int appWidgetId, android.content.ComponentName provider) {
        for (FccWidgetInterface listener : widgetListeners) listener.onNewWidgetPut(context, appWidgetId, provider == null ? null : provider.flattenToString());
    }

    /** A widget was taken off the home screen. */
    public static void notifyWidgetRemoved(Context context, int appWidgetId) {
        for (FccWidgetInterface listener : widgetListeners) listener.onWidgetRemove(context, appWidgetId);
    }

    /** The launcher made new host views: each provider lays its widgets out again. */
    public static void notifyLauncherRestarted(Context context) {
        for (FccWidgetInterface listener : widgetListeners) listener.onLauncherRestarted(context);
    }

    /** The recent speeds (the location feed's) as a line on a dark square. */
    public static Bitmap createGraphBitmap(Context context, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.argb(160, 0, 0, 0));
        List<Float> speeds = new ArrayList<>(speedHistory);
        if (speeds.size() < 2) return bitmap;
        float max = 1f;
        for (float speed : speeds) max = Math.max(max, speed);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(3f);
        float step = (float) width / (GRAPH_POINTS - 1);
        for (int i = 1; i < speeds.size(); i++) {
            canvas.drawLine((i - 1) * step, height - speeds.get(i - 1) / max * height,
                    i * step, height - speeds.get(i) / max * height, paint);
        }
        return bitmap;
    }

    /** OK on a widget's configure screen: the widget takes its new settings at once. */
    public static void onWidgetConfigured(Context context, int widgetId) {
        notifyWidgetsIntValue(context, widgetId);
    }

    /** A picture picked on a configure screen was stored: its widget is laid out with it. */
    public static void onWidgetImageSaved(Context context, Integer widgetId) {
        if (widgetId != null) notifyWidgetsIntValue(context, widgetId);
    }

    /** A picked picture could not be stored; the widget keeps the one it had. */
    public static void onWidgetImageFailed(Context context, Integer widgetId) {
        android.util.Log.w("FCC_Service", "picked image for widget " + widgetId + " was not saved");
    }

    /** The temperature unit ("temp_in_fahrenheit") changed: the weather is fetched again now, in the new unit. */
    public static void notifyTemperatureUnitChanged(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("weather_last_update_time", 0).apply();
        initWeather(context);
    }

    /** A widget got a new style (FccWidget.getStyleIndex): its provider takes the style's layout and lays it out again. */
    public static void notifyLayoutApplied(Context context, int widgetId, int styleIndex) {
        for (FccWidgetInterface listener : widgetListeners) listener.onNewLayoutApplied(context, widgetId, styleIndex);
    }
    /** Whether player album art is cropped to a centred square (widget_pref "widget_crop_album_art_to_square", set by the album-art settings page). */
    public static boolean cropAlbumArtToSquare;
    /** The last location the service received, or null before the first fix. */
    public static Location getLastLocation() {
        return lastLocation;
    }

    /** Whether the app may read the location in the foreground, as the compass settings last checked it. */
    public static boolean hasForegroundLocation = false;

    /** Whether the app may read the location in the background, as the compass settings last checked it. */
    public static boolean hasBackgroundLocation = false;

    /** Whether location access is complete (background access from Android 10 on), as the compass settings last checked it. */
    public static boolean gpsPermissionGranted = false;

    /** Whether the user's own OpenWeatherMap key passed its test call; it unlocks the shorter weather update periods. */
    public static boolean customWeatherKeyApplied = false;

    /** The volume a unit back-end last set on the program's own forced change (TeyesUtils.changeVolume). */
    public static int volumeSetByFcc = 0;
    /** Whether the minimap scales with the speed ("minimap_do_autoscale"); null until the settings are read. */
    public static Boolean autoscaleEnabled;
}
