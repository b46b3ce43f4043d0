/*
 * Turns start intents into short on-screen pop-ups for music tracks, a time value, distance
 * travelled and tire-pressure warnings. onStartCommand picks a show helper by the intent action.
 * Each helper chooses colors and an icon, then hands off to showNotificationWithDrawable or
 * showNotificationWithBitmap. Those two check a visibility preference and a per-kind enable flag,
 * reapply style and duration to the one shared NotificationController, build an ItemConfig and
 * post the show call to the main looper. The static lastArtist/lastTrack pair lets the album-art
 * paths drop repeat pop-ups for the same song. A receiver registered on each start stops the
 * service when an exit or unbind broadcast arrives.
 */
package ru.norrirel.flycontrolcenter;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import app.util.AppUtils;
import app.util.MtcUtils;
import com.android.fcclauncher.Launcher;

public class AchievementNotificationService extends Service {

    /**
     * Created lazily by applyNotificationSettings and reused for every pop-up. Its duration and
     * style are overwritten before each show, so the settings of the most recent kind stay in
     * effect.
     */
    private NotificationController notificationController;
    /**
     * Static, so the pair outlives a recreated service within the same process. Only the album-art
     * paths read or write it, comparing ignoring case; plain music notifications never touch it.
     */
    private static String lastArtist = "";
    private static String lastTrack = "";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.logEvent("AchievementNotification","onCreate");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        // The delay preference is stored as a string and parsed to an int here, defaulting to
        // 3500. A stored value that is not a number makes parseInt throw.
        applyNotificationSettings(getApplicationContext(), Integer.parseInt(prefs.getString("notification_delay", "3500")));
        AppUtils.logEvent("AchievementNotification","onCreate Done");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try
        {
            // onStartCommand registers the receiver on every start. Any exception from
            // unregistering, for example if registration had failed, is swallowed so destruction
            // always completes.
            if (stopReceiver != null) {
                unregisterReceiver(stopReceiver);
            }
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        AppUtils.logEvent("AchievementNotification","onStartCommand");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());

        // Guards the action handlers below, which call notificationController directly; the REMOVE
        // branch in particular has no null check of its own.
        if (notificationController == null) {
            applyNotificationSettings(getApplicationContext(), Integer.parseInt(prefs.getString("notification_delay", "3500")));
        }

        if (intent != null) {
            String action = intent.getAction();
            // The intent is null when a sticky service is restarted by the system. That case, and
            // any unknown action, skips straight to receiver registration.
            if ("ru.norrirel.flycontrolcenter.ACTION_SHOW_TIME_NOTIFICATION".equals(action)) {
                String timeString = intent.getStringExtra("time");
                if(timeString != null)
                showTimeNotification(timeString);
            }
            else if ("ru.norrirel.flycontrolcenter.ACTION_REMOVE_NOTIFICATION".equals(action)) {
                // Hides whatever pop-up the controller is currently showing, whichever kind it is.
                notificationController.hide();
            }
            else if ("ru.norrirel.flycontrolcenter.ACTION_SHOW_DISTANCE_NOTIFICATION".equals(action)) {
                String distanceString = intent.getStringExtra("distance");
                if(distanceString != null)
                    showDistanceNotification(distanceString);
            }
            else if ("ru.norrirel.flycontrolcenter.ACTION_SHOW_MUSIC_NOTIFICATION".equals(action))
            {
                String artist = intent.getStringExtra("artist");
                String track = intent.getStringExtra("track");

                // Missing extras become empty strings, so the equalsIgnoreCase calls and the
                // ItemConfig setters further down always get non-null text.
                if(artist == null)
                    artist = "";
                if(track == null)
                    track = "";

                showMusicNotification(artist,track);
            }
            else if ("ru.norrirel.flycontrolcenter.ACTION_SHOW_MUSIC_NOTIFICATION_WITH_ALBUMART".equals(action))
            {
                String artist = intent.getStringExtra("artist");
                String track = intent.getStringExtra("track");

                if(artist == null)
                    artist = "";
                if(track == null)
                    track = "";

                showMusicNotificationWithAlbumArt(artist,track);
            }
            else if("ru.norrirel.flycontrolcenter.ACTION_UPDATE_ALBUM_ART_IN_NOTIFICATION".equals(action))
            {
                // When true, the default music icon is used even if album art is available.
                boolean noArt = intent.getBooleanExtra("noAlbumArt",false);
                updateAlbumArt(getApplicationContext(),noArt);
            }
            else if("ru.norrirel.flycontrolcenter.ACTION_MESSAGE_TPMS_WARNING".equals(action))
            {
                String tpmsText = intent.getStringExtra("message");
                // The message may be null; it becomes the item's title, with the fixed warning
                // string as subtitle.
                showTpmsWarning(tpmsText);
            }
        }

        // Registration runs on every start command; any failure is only printed, and the start
        // still returns normally.
        try {
            IntentFilter stopFilter = new IntentFilter();
            stopFilter.addAction("ru.norrirel.flycontrolcenter.EXIT_APP");
            stopFilter.addAction("ru.norrirel.flycontrolcenter.EXIT_APP_HARD");
            stopFilter.addAction("ru.norrirel.flycontrolcenter.UNBIND_FROM_FCC_SERVICE");
            registerReceiver(stopReceiver, stopFilter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        AppUtils.logEvent("AchievementNotification","onStartCommand DONE");
        // START_STICKY asks the system to recreate the service after it is killed, which is why
        // the intent null check above exists.
        return START_STICKY;
    }

    /**
     * finishCheckId defaults to -100. If it equals the launcher's active screen index, the
     * broadcast is ignored. Example: finishCheckId 2 while screen 2 is active keeps the service
     * running. Without the extra, the service stops unless the index itself is -100.
     */
    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int notCheckId = intent.getIntExtra("finishCheckId", -100);
            if(Launcher.activeScreenIndex == notCheckId) {
                return;
            }
            // stopForeground is called only on API level 26 and up; stopSelf runs on every level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            }
            stopSelf();
        }
    };

    /**
     * Creates the controller on first use, then sets its duration from the argument and four style
     * flags from default preferences. Callers pass a per-kind delay, so each pop-up kind can have
     * its own display time.
     */
    private void applyNotificationSettings(Context context, int delay) {

        if (notificationController == null) {
            notificationController = new NotificationController(context);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());

        if (prefs != null) {
            boolean showOnTop = prefs.getBoolean("notification_top", true);
            boolean rounded = prefs.getBoolean("notification_rounded", false);
            boolean large = prefs.getBoolean("notification_large", false);
            boolean dismiss = prefs.getBoolean("notification_dismiss", true);

            notificationController.setDuration(delay)
                    .setRounded(rounded)
                    .setLarge(large)
                    .setShowOnTop(showOnTop)
                    .setDismissible(dismiss);

        } else {
            // This fallback ignores the delay argument and always uses 2500 with fixed styles.
            notificationController.setDuration(2500)
                    .setRounded(false)
                    .setLarge(false)
                    .setShowOnTop(true)
                    .setDismissible(true);
        }
    }

    /**
     * Bitmap counterpart of showNotificationWithDrawable; it converts the art with
     * AppUtils.bitmapToDrawable. Its factory switch has no "tpms" case, and its click listener
     * does nothing.
     */
    private void showNotificationWithBitmap(final Context context, String artist, String track, Bitmap bitmap, int bgColor, int textColor, String factory, boolean fromTpmsWarning) {

        try {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());

            boolean isAllowed = true;

            // TPMS warnings bypass this gate. "everythere" and any unknown value allow the pop-up.
            // "everywhere_except_fcc" blocks it while the launcher is resumed, and "nowhere"
            // always blocks it.
            if(!fromTpmsWarning) {
                switch (prefs.getString("music_notify_apps_to_show", "everywhere_except_fcc")) {
                    // default is placed above "everythere" so unrecognised preference values fall
                    // through to allowed.
                    default:
                    case "everythere":
                        isAllowed = true;
                        break;
                    case "everywhere_except_fcc":
                        isAllowed = !FlyNormalApplication.isLauncherResumed();
                        break;
                    case "nowhere":
                        isAllowed = false;
                        break;
                }
            }

            if(!isAllowed)
            {
                return;
            }

            // Each kind reads its own delay key and enable flag. Settings are applied before the
            // enable check, so a disabled kind still updates the shared controller. An unlisted
            // factory leaves the previous settings as they are.
            switch (factory) {
                case "music":
                    applyNotificationSettings(context, Integer.parseInt(prefs.getString("notification_delay", "3500")));
                    if (!prefs.getBoolean("notif_music_enabled", true)) {
                        return;
                    }
                    break;
                case "time":
                    applyNotificationSettings(context, Integer.parseInt(prefs.getString("time_notification_delay", "3500")));
                    if (!prefs.getBoolean("notif_time_enabled", true)) {
                        return;
                    }
                    break;
                case "distance":
                    applyNotificationSettings(context, Integer.parseInt(prefs.getString("distance_notification_delay", "10000")));
                    if (!prefs.getBoolean("notif_distance_enabled", true)) {
                        return;
                    }
                    break;
            }

            final ItemConfig item = new ItemConfig();
            item.setSubtitle(artist);
            // The title is left unset when artist and track match ignoring case. Example: "Intro"
            // and "intro" show only the subtitle.
            if (!artist.equalsIgnoreCase(track)) {
                item.setTitle(track);
            }
            // The icon shade is textColor at alpha 25 of 255 (about 10%).
            // For example, textColor 0xFF2196F3 gives 0x192196F3. With the pref off it is fully
            // transparent.
            int iconShade = prefs.getBoolean("notification_shadedIcon", true) ? Color.argb(25, Color.red(textColor), Color.green(textColor), Color.blue(textColor)) : Color.TRANSPARENT;

            item.setIcon(AppUtils.bitmapToDrawable(context, bitmap));
            // The arguments cross over: the item background takes textColor and the item text
            // takes bgColor.
            item.setBackgroundColor(textColor);
            item.setIconShade(iconShade);
            item.setTextColor(bgColor);

            // "clickable" comes from the separate private "settings" file, not the default
            // preferences. With it false, no listener is attached at all.
            if (context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("clickable", true)) {
                item.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            // The show runs later as a main-looper message, and the controller null check is
            // evaluated at that point.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (notificationController != null && item != null) {
                        notificationController.show(item);
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shared by every pop-up kind except album art. It adds a "tpms" case, and its click listener
     * acts on the factory. It throws NullPointerException on a null drawable at the size log,
     * which the outer catch prints, so nothing is shown.
     */
    private void showNotificationWithDrawable(final Context context, String artist, String track, Drawable drawable, int bgColor, int textColor, final String factory, boolean fromTpmsWarning) {
        try {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());

            boolean isAllowed = true;

            if(!fromTpmsWarning) {
                switch (prefs.getString("music_notify_apps_to_show", "everywhere_except_fcc")) {
                    default:
                    case "everythere":
                        isAllowed = true;
                        break;
                    case "everywhere_except_fcc":
                        isAllowed = !FlyNormalApplication.isLauncherResumed();
                        break;
                    case "nowhere":
                        isAllowed = false;
                        break;
                }
            }

            if(!isAllowed)
            {
                return;
            }

            switch (factory) {
                case "music":
                    applyNotificationSettings(context, Integer.parseInt(prefs.getString("notification_delay", "3500")));
                    if (!prefs.getBoolean("notif_music_enabled", true)) {
                        return;
                    }
                    break;
                case "time":
                    applyNotificationSettings(context, Integer.parseInt(prefs.getString("time_notification_delay", "3500")));
                    if (!prefs.getBoolean("notif_time_enabled", true)) {
                        return;
                    }
                    break;
                case "distance":
                    applyNotificationSettings(context, Integer.parseInt(prefs.getString("distance_notification_delay", "10000")));
                    if (!prefs.getBoolean("notif_distance_enabled", true)) {
                        return;
                    }
                    break;
                case "tpms":
                    // TPMS display time uses the key "distance_tpms_notification_delay" with
                    // default 5000.
                    applyNotificationSettings(context, Integer.parseInt(prefs.getString("distance_tpms_notification_delay", "5000")));
                    if (!prefs.getBoolean("notif_tpms_enabled", true)) {
                        return;
                    }
                    break;
            }

            final ItemConfig item = new ItemConfig();
            item.setSubtitle(artist);
            if (!artist.equalsIgnoreCase(track)) {
                item.setTitle(track);
            }
            Log.d("AchDrawable","Initials drawableicon size = " + drawable.getIntrinsicHeight() + " | " + drawable.getIntrinsicWidth());

            // Same shading rule as in the bitmap variant: textColor at alpha 25, or transparent
            // when the preference is off.
            int iconShade = prefs.getBoolean("notification_shadedIcon", true) ? Color.argb(25, Color.red(textColor), Color.green(textColor), Color.blue(textColor)) : Color.TRANSPARENT;

            item.setIcon(drawable);

            Log.d("AchDrawable","Final drawableicon size = " + drawable.getIntrinsicHeight() + " | " + drawable.getIntrinsicWidth());

            item.setBackgroundColor(textColor);
            item.setIconShade(iconShade);
            item.setTextColor(bgColor);

            if (context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("clickable", true)) {
                item.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Only the "tpms" kind reacts to a click, by opening tire info; the
                            // other cases are empty.
                            switch (factory)
                            {
                                case "distance":

                                    break;
                                case "time":
                                    break;
                                case "tpms":
                                    MtcUtils.openTireInfo(getApplicationContext());
                                    break;
                                case "music":

                                    break;
                                default:
                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (notificationController != null && item != null) {
                        notificationController.show(item);
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The fixed title resource goes in as the subtitle. The distance followed by a space and the
     * unit notation goes in as the title. Example: "12" becomes "12 " plus the km or miles
     * notation string.
     */
    private void showDistanceNotification(String distanceString) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        Context context = getApplicationContext();
        // Kilometres unless FCC_Service reports imperial units.
        boolean isKilometers = !FCC_Service.useImperialUnits;
        String notificationText = "";
        String title = getString(R.string.title_distance_passed);
        notificationText = isKilometers ? getString(R.string.short_distance_notation_km) : getString(R.string.short_distance_notation_miles);
        notificationText = (distanceString + " " + notificationText);

        int bgColor  = prefs.getInt("distance_notification_bg_color", ContextCompat.getColor(context, R.color.icons_grey));
        int textColor   = prefs.getInt("distance_notification_text_color", ContextCompat.getColor(context, R.color.light_blue_color));

        Drawable icon = ContextCompat.getDrawable(context, R.drawable.warn_dist);

        showNotificationWithDrawable(getApplicationContext(), title, notificationText, icon, bgColor, textColor, "distance",false);
    }

    /**
     * Always uses the default music icon. There is no repeat check here, so the same song can pop
     * up again.
     */
    private void showMusicNotification(String artist,String track) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());

        int bgColor  = prefs.getInt("music_notification_bg_color", ContextCompat.getColor(getApplicationContext(), R.color.bgr_grey));
        int textColor   = prefs.getInt("music_notification_text_color", ContextCompat.getColor(getApplicationContext(), R.color.light_blue_color));

        showNotificationWithDrawable(getApplicationContext(), artist, track, AppUtils.getDefaultMusicIcon(getApplicationContext()), bgColor, textColor,"music",false);
    }

    /**
     * Shows the current song with album art from FCC_Service.statusDisplay. It returns early for a
     * repeat of the last song or for an empty artist and track.
     */
    private void showMusicNotificationWithAlbumArt(String artist, String track) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());

        // A repeat is detected ignoring case. Example: "Song"/"Band" after "song"/"band" is
        // dropped.
        if(track.equalsIgnoreCase(lastTrack) && artist.equalsIgnoreCase(lastArtist))
        {
            return;
        }

        if(track.equalsIgnoreCase("") && artist.equalsIgnoreCase(""))
        {
            return;
        }

        try {
            // The pair is stored before any display check. A later request for the same song is
            // therefore dropped, even if this one showed nothing because statusDisplay was null or
            // music pop-ups were disabled.
            lastArtist = artist;
            lastTrack = track;

            // Trying to show notification with ALBUM ART!

            if(prefs.getBoolean("notification_rounded", false)) {

                // The rounded style takes art from getAlbumArt; the square style below takes it
                // from getAlbumArtSquare.
                if(FCC_Service.statusDisplay == null) {
                    return;
                }

                if (FCC_Service.statusDisplay.getAlbumArt(FCC_Service.currentMediaState) == null) {

                    showNotificationWithDrawable(getApplicationContext(), artist, track, AppUtils.getDefaultMusicIcon(getApplicationContext()),
                            prefs.getInt("music_notification_bg_color", ContextCompat.getColor(getApplicationContext(), R.color.bgr_grey)),
                            prefs.getInt("music_notification_text_color", ContextCompat.getColor(getApplicationContext(), R.color.light_blue_color)), "music",false);
                } else {

                    // The art is fetched a second time and passed through AppUtils.resizeBitmap
                    // with 60 before display.
                    showNotificationWithBitmap(getApplicationContext(), artist, track, AppUtils.resizeBitmap(FCC_Service.statusDisplay.getAlbumArt(FCC_Service.currentMediaState),60),
                            prefs.getInt("music_notification_bg_color", ContextCompat.getColor(getApplicationContext(), R.color.bgr_grey)),
                            prefs.getInt("music_notification_text_color", ContextCompat.getColor(getApplicationContext(), R.color.light_blue_color)), "music", false);
                }
            }
            else
            {

                if(FCC_Service.statusDisplay == null)
                {
                    return;
                }

                if (FCC_Service.statusDisplay.getAlbumArtSquare(FCC_Service.currentMediaState) == null) {

                    showNotificationWithDrawable(getApplicationContext(), artist, track, AppUtils.getDefaultMusicIcon(getApplicationContext()),
                            prefs.getInt("music_notification_bg_color", ContextCompat.getColor(getApplicationContext(), R.color.bgr_grey)),
                            prefs.getInt("music_notification_text_color", ContextCompat.getColor(getApplicationContext(), R.color.light_blue_color)), "music",false);
                }
                else {

                    // The square art is fetched once into a local, then resized with 60 like the
                    // rounded branch.
                    Bitmap art = FCC_Service.statusDisplay.getAlbumArtSquare(FCC_Service.currentMediaState);

                    showNotificationWithBitmap(getApplicationContext(), artist, track, AppUtils.resizeBitmap(art,60),
                            prefs.getInt("music_notification_bg_color", ContextCompat.getColor(getApplicationContext(), R.color.bgr_grey)),
                            prefs.getInt("music_notification_text_color", ContextCompat.getColor(getApplicationContext(), R.color.light_blue_color)), "music", false);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Like showMusicNotificationWithAlbumArt, but the song comes from
     * FCC_Service.lastArtist/lastTrack instead of intent extras, and the given context supplies
     * colors and icons. isNoArt forces the default icon.
     */
    private void updateAlbumArt(Context context,boolean isNoArt)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());

        // Skips the refresh when FCC_Service's song matches the last one shown here, ignoring
        // case.
        if(FCC_Service.lastTrack.equalsIgnoreCase(lastTrack) && FCC_Service.lastArtist.equalsIgnoreCase(lastArtist))
        {
            return;
        }

        if(FCC_Service.lastTrack.equalsIgnoreCase("") && FCC_Service.lastArtist.equalsIgnoreCase(""))
        {
            return;
        }

        // Recorded before the statusDisplay check, so a null display still marks this song as
        // handled.
        lastArtist = FCC_Service.lastArtist;
        lastTrack = FCC_Service.lastTrack;

        // Trying to show notification with ALBUM ART!
        if(prefs.getBoolean("notification_rounded", false)) {
            if(FCC_Service.statusDisplay == null)
            {
                return;
            }

            // Either missing art or the caller's isNoArt flag selects the default music icon.
            if (FCC_Service.statusDisplay.getAlbumArt(FCC_Service.currentMediaState) == null || isNoArt) {

                showNotificationWithDrawable(context, FCC_Service.lastArtist, FCC_Service.lastTrack, AppUtils.getDefaultMusicIcon(context),
                        prefs.getInt("music_notification_bg_color", ContextCompat.getColor(context, R.color.bgr_grey)),
                        prefs.getInt("music_notification_text_color", ContextCompat.getColor(context, R.color.light_blue_color)), "music",false);
            } else {

                showNotificationWithBitmap(context, FCC_Service.lastArtist, FCC_Service.lastTrack, AppUtils.resizeBitmap(FCC_Service.statusDisplay.getAlbumArt(FCC_Service.currentMediaState),60),
                        prefs.getInt("music_notification_bg_color", ContextCompat.getColor(context, R.color.bgr_grey)),
                        prefs.getInt("music_notification_text_color", ContextCompat.getColor(context, R.color.light_blue_color)), "music", false);
            }
        }
        else
        {
            if(FCC_Service.statusDisplay == null)
            {
                return;
            }

            // Only the square-art branch has its own try. In the rounded branch, exceptions from
            // fetching or resizing art go to the caller.
            try {
                if (FCC_Service.statusDisplay.getAlbumArtSquare(FCC_Service.currentMediaState) == null || isNoArt) {

                    showNotificationWithDrawable(context, FCC_Service.lastArtist, FCC_Service.lastTrack, AppUtils.getDefaultMusicIcon(context),
                            prefs.getInt("music_notification_bg_color", ContextCompat.getColor(context, R.color.bgr_grey)),
                            prefs.getInt("music_notification_text_color", ContextCompat.getColor(context, R.color.light_blue_color)), "music", false);
                } else {

                    showNotificationWithBitmap(context, FCC_Service.lastArtist, FCC_Service.lastTrack, AppUtils.resizeBitmap(FCC_Service.statusDisplay.getAlbumArtSquare(FCC_Service.currentMediaState),60),
                            prefs.getInt("music_notification_bg_color", ContextCompat.getColor(context, R.color.bgr_grey)),
                            prefs.getInt("music_notification_text_color", ContextCompat.getColor(context, R.color.light_blue_color)), "music", false);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * timeString becomes the subtitle and "" the title. A non-empty time string differs from "",
     * so the title is set to empty text.
     */
    private void showTimeNotification(String timeString) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        Context context = getApplicationContext();
        int bgColor  = prefs.getInt("time_notification_bg_color", ContextCompat.getColor(context, R.color.bgr_grey));
        int textColor   = prefs.getInt("time_notification_text_color", ContextCompat.getColor(context, R.color.light_blue_color));
        Drawable icon = ContextCompat.getDrawable(context, R.drawable.time);
        showNotificationWithDrawable(getApplicationContext(), timeString , "", icon, bgColor ,textColor,"time",false);
    }

    /**
     * Colors are fixed resources, not preferences. fromTpmsWarning is true, so the visibility gate
     * is skipped, but "notif_tpms_enabled" can still suppress the warning.
     */
    private void showTpmsWarning(String text)
    {
        int bgColor = ContextCompat.getColor(getApplicationContext(), R.color.warningColor);
        int textColor = ContextCompat.getColor(getApplicationContext(), R.color.light_blue_color);

        Drawable icon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ill_tpms);

        showNotificationWithDrawable(getApplicationContext(), getString(R.string.msg_tpms_warning), text , icon, bgColor ,textColor,"tpms",true);
    }
}
