package app.util;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;

import com.android.fcclauncher.Launcher;
import com.android.fcclauncher.LauncherProvider;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.SettingsActivity;
import androidx.core.content.ContextCompat;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.intro_new.IntroActivityNew3;
import ru.norrirel.flycontrolcenter.widgets.BrightnessWidget;
import ru.norrirel.flycontrolcenter.widgets.Icons;

/**
 * Helpers shared by the whole program. All static.
 */
public class AppUtils {

    /** The last album art shown, as a string; AlbumArtTask compares against it. */
    public static String lastAlbumArtString = null;
    /** Set while the user has paused playback from a widget. */
    public static boolean pausePressed = false;
    /** Whether volume and brightness go through Android rather than the head unit; null: read again. */
    public static Boolean forcedVolumeControl;
    public static Boolean forcedBrightnessControl;

    /** Resets the helpers' state at the start of the process. */
    public static void initialize() {
        lastAlbumArtString = null;
        pausePressed = false;
    }

    /** Converts a size in dp to whole pixels for this context's display. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** Converts a size in dp, given as a float, to whole pixels for this context's display. */
    public static int toScaledPixels(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** Turns a widget text size, stored in dp, into pixels for TypedValue.COMPLEX_UNIT_PX. */
    public static float scaleTextSize(Context context, int textSizeDp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSizeDp,
                context.getResources().getDisplayMetrics());
    }

    /** Default widget icon size in dp: the system's standard app icon size (48 dp on most devices). */
    public static int getDefaultIconSizeDp(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int sizePx = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        return Math.round(sizePx / density);
    }

    /** Returns color with its alpha replaced by alpha (0 to 255, clamped), e.g. a widget background. */
    public static int applyAlpha(int color, int alpha) {
        int a = Math.max(0, Math.min(255, alpha));
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** The app's accent colour (R.color.colorAccent), the default the widget settings show. */
    public static int getDefaultAccentColor(Context context) {
        return context.getColor(R.color.colorAccent);
    }

    /**
     * Colour for active states: the colour theme saved by FlyaudioColorScheme ("rgb0" = "R-G-B"
     * in the "colorSet" prefs), or the default accent colour when none is saved.
     */
    public static int getActiveColor(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("colorSet", Context.MODE_PRIVATE);
        String rgb = prefs.getString("rgb0", null);
        if (rgb != null) {
            String[] parts = rgb.split("-");
            if (parts.length == 3) {
                try {
                    return Color.rgb(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                            Integer.parseInt(parts[2].trim()));
                } catch (NumberFormatException e) {
                    Log.w("AppUtils", "getActiveColor bad colorSet rgb0 = " + rgb);
                }
            }
        }
        return getDefaultAccentColor(context);
    }

    /** Default colour of a widget's active icon and primary text: the active (theme) colour. */
    public static int getDefaultColorFilter(Context context) {
        return getActiveColor(context);
    }

    /** Default tint of a widget icon: the default accent colour, as the widget settings show it. */
    public static int getDefaultIconColorFilter(Context context) {
        return getDefaultAccentColor(context);
    }

    /** Whether widget icons are tinted when the widget has no setting: no, as the settings default. */
    public static boolean getDefaultApplyIconColor(Context context) {
        return false;
    }

    /** Bottom layer of a background style: its texture in Icons.backgroundTextureIds, or null. */
    public static Integer getBackgroundBottomDrawable(Context context, int stylePosition) {
        if (stylePosition < 0 || stylePosition >= Icons.backgroundTextureIds.length) {
            return null;
        }
        return Icons.backgroundTextureIds[stylePosition];
    }

    /**
     * Middle (tintable) layer of a background style. Icons holds no middle-layer table, so no
     * style has one: null, and callers tint the bottom layer instead.
     */
    public static Integer getBackgroundMiddleDrawable(Context context, int stylePosition) {
        return null;
    }

    /** Top layer of a background style: its overlay in Icons.backgroundIconOverlayIds, or null. */
    public static Integer getBackgroundTopDrawable(Context context, int stylePosition) {
        if (stylePosition < 0 || stylePosition >= Icons.backgroundIconOverlayIds.length) {
            return null;
        }
        return Icons.backgroundIconOverlayIds[stylePosition];
    }

    /** Draws a drawable into a new ARGB bitmap at its intrinsic size; a BitmapDrawable's own bitmap is returned. */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Loads a drawable resource as a bitmap; null when the id is 0 or not found. */
    public static Bitmap loadResourceBitmap(Context context, int drawableId) {
        if (drawableId == 0) {
            return null;
        }
        try {
            return drawableToBitmap(context.getDrawable(drawableId));
        } catch (Exception e) {
            Log.w("AppUtils", "loadResourceBitmap failed for id " + drawableId + ": " + e);
            return null;
        }
    }

    /** Scales a bitmap, keeping its proportions, so that its longer side is size pixels. */
    public static Bitmap resizeBitmap(Bitmap bitmap, int size) {
        if (bitmap == null || size <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = (float) size / Math.max(width, height);
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        if (newWidth == width && newHeight == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /** A picked station logo scaled like resizeBitmap. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int size) {
        return resizeBitmap(bitmap, size);
    }

    /** A picked logo cropped to its centred square, as the station lists show it. */
    public static Bitmap prepareBitmap(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
    }

    public static Bitmap processBitmap(Bitmap bitmap) {
        return prepareBitmap(bitmap);
    }

    /**
     * Tunes the unit's radio to a frequency picked in a station editor: "101.3" (MHz) for FM or
     * "1530" (kHz) for AM. The units take FM in 10 kHz steps (10130).
     */
    public static void setFmFrequency(Context context, String freq) {
        int value = freq.contains(".") ? Math.round(Float.parseFloat(freq) * 100) : Integer.parseInt(freq);
        if (FCC_Service.screenState == 2) MtcUtils.setRadioFrequency(context, value);
        else if (FCC_Service.screenState == 3 && FCC_Service.awRadio != null) FCC_Service.awRadio.setFrequency(value);
        else if (FCC_Service.screenState == 4) AtotoUtils.setRadioFreq(context, value);
    }

    public static void applyFrequency(Context context, String freq) {
        setFmFrequency(context, freq);
    }

    /** Scales a bitmap to the given width in pixels, with the height in proportion. */
    public static Bitmap scaleBitmapToWidth(Bitmap bitmap, int width) {
        if (bitmap == null || width <= 0 || bitmap.getWidth() == width) {
            return bitmap;
        }
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Crops a bitmap to a centred circle, transparent outside it, as a new square bitmap. */
    public static Bitmap makeCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return output;
    }

    /**
     * When apply is set, returns a copy of the bitmap painted in color where it is not transparent
     * (SRC_IN); otherwise the bitmap itself. The input is never changed, as it may be shared.
     */
    public static Bitmap tintBitmap(Bitmap bitmap, boolean apply, int color) {
        if (bitmap == null || !apply) {
            return bitmap;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /** Loads the picture saved under name (pics/name.png); null when there is none or it cannot be decoded. */
    public static Bitmap loadBitmap(Context context, String name) {
        if (context == null || name == null || name.isEmpty()) {
            return null;
        }
        File file = new File(context.getDir("pics", Context.MODE_PRIVATE), name + ".png");
        if (!file.isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /** The platform brightness (0 to 255) of the levels 0 off, 1 low, 2 medium and 3 high. */
    static final int[] BRIGHTNESS_LEVEL_VALUES = {1, 92, 174, 255};

    /** The brightness level (0 to 3) nearest to the platform's current screen brightness. */
    public static int getCurrentBrightness(Context context) {
        int value = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        int level = 0;
        for (int i = 1; i < BRIGHTNESS_LEVEL_VALUES.length; i++) {
            if (Math.abs(BRIGHTNESS_LEVEL_VALUES[i] - value) < Math.abs(BRIGHTNESS_LEVEL_VALUES[level] - value)) level = i;
        }
        return level;
    }

    /**
     * Applies a brightness level (0 to 3) as the manual screen brightness, or, while
     * FCC_Service.autoBrightnessActivated is set, turns the platform's automatic brightness on.
     * Needs the WRITE_SETTINGS grant; without it the failure is logged.
     */
    public static void setBrightness(Context context, int level) {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    FCC_Service.autoBrightnessActivated ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                            : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            if (!FCC_Service.autoBrightnessActivated) {
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                        BRIGHTNESS_LEVEL_VALUES[Math.max(0, level)]);
            }
        } catch (SecurityException e) {
            Log.w("AppUtils", "setBrightness " + level + " failed: " + e);
        }
    }

    /**
     * Launcher activities of the installed apps as "package/class" strings, sorted by label. The
     * same order as getAppNames.
     */
    public static String[] getAppPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
        String[] packages = new String[apps.size()];
        for (int i = 0; i < apps.size(); i++) {
            packages[i] = apps.get(i).activityInfo.packageName + "/" + apps.get(i).activityInfo.name;
        }
        return packages;
    }

    /** Labels of the apps in getAppPackages, index for index. */
    public static String[] getAppNames(Context context) {
        PackageManager pm = context.getPackageManager();
        String[] packages = getAppPackages(context);
        String[] names = new String[packages.length];
        for (int i = 0; i < packages.length; i++) {
            try {
                names[i] = pm.getActivityInfo(ComponentName.unflattenFromString(packages[i]), 0)
                        .loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException e) {
                names[i] = packages[i];
            }
        }
        return names;
    }

    /**
     * Starts an app given as "package/class" or as a package name, in a new task; in split mode it
     * opens next to the current app (FLAG_ACTIVITY_LAUNCH_ADJACENT). Failures are logged.
     */
    public static void launchApp(Context context, String app, boolean splitMode) {
        if (app == null || app.isEmpty()) {
            return;
        }
        Intent intent;
        if (app.contains("/")) {
            ComponentName component = ComponentName.unflattenFromString(app);
            if (component == null) {
                Log.w("AppUtils", "launchApp bad component " + app);
                return;
            }
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(component);
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(app);
            if (intent == null) {
                Log.w("AppUtils", "launchApp no launch intent for " + app);
                return;
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (splitMode) {
            intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w("AppUtils", "launchApp " + app + " failed: " + e);
        }
    }

    /**
     * Runs a stored click value: "#action" goes to runAction; otherwise a leading "@" (player
     * entry) is dropped and the rest is launched as "package/class" or package name.
     */
    public static void parseAndLaunchApp(Context context, String value) {
        if (value == null) {
            return;
        }
        String app = value.startsWith("@") ? value.substring(1) : value;
        if (app.isEmpty()) {
            return;
        }
        if (app.startsWith("#")) {
            runAction(context, app);
            return;
        }
        launchApp(context, app, false);
    }

    /** Where the mode button's cycle through its apps stands. */
    static int modeActionStep = 0;

    /**
     * Carries out a "#..." click action:
     * "#goto_page_N" shows home page N; "#mode_action" launches the next of the mode apps
     * (mode_intercept_app1 to 3, with the home screen when mode_intercept_go_home is on);
     * "#fcc_settings" opens the settings; "#btaction_enable" and "#wifiaction_enable" switch
     * Bluetooth and Wi-Fi on or off; "#google_assistant" and "#gvoice" start the voice assistant.
     * "#none" and actions of parts not built yet do nothing.
     */
    public static void runAction(Context context, String action) {
        if (action.startsWith("#goto_page_")) {
            Launcher launcher = Launcher.instance2 == null ? null : Launcher.instance2.get();
            if (launcher == null) return;
            final int page = Integer.parseInt(action.substring("#goto_page_".length())) - 1;
            launcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    launcher.workspace.snapToScreen(page);
                }
            });
        } else if (action.equals("#mode_action")) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            List<String> apps = new ArrayList<>();
            for (int i = 1; i <= 3; i++) {
                String app = prefs.getString("mode_intercept_app" + i, "#none");
                if (!app.equals("#none")) apps.add(app);
            }
            if (prefs.getBoolean("mode_intercept_go_home", false)) apps.add("#go_home");
            if (apps.isEmpty()) return;
            String next = apps.get(modeActionStep++ % apps.size());
            if (next.equals("#go_home")) {
                context.startActivity(new Intent(context, Launcher.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                parseAndLaunchApp(context, next);
            }
        } else if (action.equals("#fcc_settings")) {
            context.startActivity(new Intent(context, SettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (action.equals("#google_assistant") || action.equals("#gvoice")) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VOICE_COMMAND).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (android.content.ActivityNotFoundException e) {
                Log.w("AppUtils", "runAction " + action + " failed: " + e);
            }
        } else if (action.equals("#btaction_enable")) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) return;
            try {
                if (adapter.isEnabled()) adapter.disable(); else adapter.enable();
            } catch (SecurityException e) {
                Log.w("AppUtils", "runAction " + action + " failed: " + e);
            }
        } else if (action.equals("#wifiaction_enable")) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifi.setWifiEnabled(!wifi.isWifiEnabled());
        } else if (action.equals("#start_tpms_plugin")) {
            // opens the plugin, or its download page when it is not installed
            context.startActivity(new Intent(context, ru.norrirel.flycontrolcenter.prefs.TpmsPluginDownload.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (action.equals("#reset_trip")) {
            FCC_Service.resetTrip(context);
        } else if (action.equals("#all_apps")) {
            // the launcher opens its app list (flyapps/AllApps sends the same)
            context.sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.START_ALL_APPS").setPackage(context.getPackageName()));
        } else if (action.equals("#play_pause")) {
            FCC_Service.toggleMediaPlayback(context, true, null);
        } else if (action.equals("#next_track")) {
            nextTrack(context, FCC_Service.currentMode);
        } else if (action.equals("#previous_track")) {
            previousTrack(context, FCC_Service.currentMode);
        } else if (action.equals("#show_media_browser")) {
            // the media browser of the player now playing
            context.startService(new Intent(context, ru.norrirel.flycontrolcenter.WidgetIntentService.class).setAction("ru.norrirel.flycontrolcenter.ACTION_OPEN_MEDIABROWSER"));
        } else if (action.equals("#open_player")) {
            // the player now playing, or the first quick player
            String player = FCC_Service.statusDisplay == null ? null : FCC_Service.statusDisplay.getTitle(FCC_Service.currentMediaState);
            parseAndLaunchApp(context, player == null || player.isEmpty() ? getDefaultPlayer1(context) : "@" + player);
        } else if (action.startsWith("@")) {
            parseAndLaunchApp(context, action);
        } else if (action.equals("#obd_start")) {
            // starts the OBD reader; with no adapter chosen, or when it reads already, opens the OBD settings
            if (!com.github.telrilor.obd.reader.ObdReader.start(context)) {
                context.startActivity(new Intent(context, com.github.telrilor.obd.reader.activity.ObdConfigActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } else if (action.equals("#toggle_minimap")) {
            // the minimap on the current home page is shown or hidden
            final Launcher launcher = Launcher.instance2 == null ? null : Launcher.instance2.get();
            if (launcher == null) return;
            launcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    launcher.toggleMinimap();
                }
            });
        }
    }

    /** A distance in km to one decimal: 12.345 gives 12.3. */
    public static float roundDistanceKm(float km) {
        return Math.round(km * 10) / 10f;
    }

    /** A distance in miles to one decimal. */
    public static double roundDistanceMiles(double miles) {
        return Math.round(miles * 10) / 10.0;
    }

    /**
     * Whether the first "H:mm" time of day comes before the second; Calendar.PM moves a 12-hour
     * time on by 12 hours. False when either is no time.
     */
    public static boolean compareTimes(String first, int firstAmPm, String second, int secondAmPm) {
        try {
            return minutesOfDay(first, firstAmPm) < minutesOfDay(second, secondAmPm);
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static int minutesOfDay(String time, int amPm) {
        String[] parts = time.split(":");
        int hour = Integer.parseInt(parts[0].trim());
        return (amPm == Calendar.PM && hour < 12 ? hour + 12 : hour) * 60 + Integer.parseInt(parts[1].trim());
    }

    /** The time until FCC_Service's sunrise time comes next, "h:mm"; that text itself while it is no time. */
    public static String getDefaultSunriseText() {
        return timeUntil(FCC_Service.sunriseString);
    }

    /** The time until FCC_Service's sunset time comes next, as getDefaultSunriseText. */
    public static String getDefaultSunsetText() {
        return timeUntil(FCC_Service.sunsetString);
    }

    private static String timeUntil(String time) {
        try {
            Calendar now = Calendar.getInstance();
            int minutes = minutesOfDay(time, Calendar.AM) - now.get(Calendar.HOUR_OF_DAY) * 60 - now.get(Calendar.MINUTE);
            return FCC_Service.formatDuration((minutes + 1440) % 1440 * 60L);
        } catch (RuntimeException e) {
            return time;
        }
    }

    /** The position of a style name in a style table, or -1 when it is not there. */
    public static int getStylePosition(Context context, String styleName, String[] styleNames) {
        return Arrays.asList(styleNames).indexOf(styleName);
    }

    /**
     * Records the head unit's type, as the device-type slide and the isFlyAudioDevice setting
     * name it (1 FlyAudio, 2 MTC, 3 AllWinner, 4 ATOTO, 5 FCC/MyOut, 6 8227, 7 Teyes, 0 others),
     * where FCC_Service and the head-unit back-ends read it.
     */
    static void applyDeviceType(Context context, int type) {
        FCC_Service.screenState = type;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("isFlyAudioDevice", String.valueOf(type)).apply();
    }

    public static void applyFlyAudioSettings(Context context) {
        applyDeviceType(context, 1);
    }

    public static void applyAllwinnerSettings(Context context) {
        applyDeviceType(context, 3);
    }

    public static void applyAtotoSettings(Context context) {
        applyDeviceType(context, 4);
    }

    public static void applyMyOutSettings(Context context) {
        applyDeviceType(context, 5);
    }

    public static void apply8227Settings(Context context) {
        applyDeviceType(context, 6);
    }

    public static void applyTeyesSettings(Context context) {
        applyDeviceType(context, 7);
    }

    /** The settings every head unit shares, written where the user has not set them yet. */
    public static void applyDefaultSettings(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains("custom_main_screen_cols")) editor.putString("custom_main_screen_cols", "10");
        if (!prefs.contains("custom_main_screen_rows")) editor.putString("custom_main_screen_rows", "6");
        editor.apply();
    }

    /** Reads the settings FCC_Service keeps in memory again from the preferences. */
    public static void refreshSettings(Context context) {
        FCC_Service.loadSettings(context);
    }

    /** Writes the settings FCC_Service keeps in memory to the preferences. */
    public static void saveSettings(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("isFlyAudioDevice", String.valueOf(FCC_Service.screenState))
                .putBoolean("show_in_mph", FCC_Service.useImperialUnits).apply();
    }

    /** Starts the control centre's service, which a FlyAudio unit needs from its set-up on. */
    public static void startFlyAudioService(Context context) {
        context.startService(new Intent(context, FCC_Service.class));
    }

    /** The accent colour chosen in the set-up, or the theme's. */
    public static int loadAccentColor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("accent_color", getDefaultAccentColor(context));
    }

    public static void saveAccentColor(Context context, int color) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("accent_color", color).apply();
    }

    /** The colour that tints the home-screen skins: the accent colour. */
    public static int getColorFilter(Context context) {
        return loadAccentColor(context);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The label of an installed package, or the package name itself. */
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /** Saves a picture under name (pics/name.png), where loadBitmap finds it. */
    public static void saveBitmap(Context context, Bitmap bitmap, String name) {
        if (bitmap == null) return;
        File file = new File(context.getDir("pics", Context.MODE_PRIVATE), name + ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            Log.w("AppUtils", "saveBitmap " + name + " failed: " + e);
        }
    }

    /** An icon, such as a notification's large icon, as a bitmap. */
    public static Bitmap iconToBitmap(Context context, android.graphics.drawable.Icon icon) {
        return icon == null ? null : drawableToBitmap(icon.loadDrawable(context));
    }

    /** Writes a step of the program's life to the log. */
    public static void logEvent(String tag, String message) {
        Log.i(tag, message);
    }

    /** Brings the home screen to the front. */
    public static void goHome(Context context) {
        context.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Moves the app just launched behind the home screen after delayMs. */
    public static void moveToBackgroundDelayed(Context context, int delayMs) {
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(() -> goHome(context), delayMs);
    }

    /** Records that the set-up wizard has been completed, so that later starts go home. */
    public static void markSetupDone(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(FCC_Service.PREF_SETUP_FINISHED, true).apply();
        FlyNormalApplication.finishSetup(context);
    }

    /** Drops the home screen's pages and items, so that the launcher starts from its default page. */
    public static void resetLauncherDefaults(Context context) {
        context.deleteDatabase(LauncherProvider.DATABASE_NAME);
    }

    /** Whether a process whose name contains the package name is running. */
    public static boolean isAppRunning(Context context, String packageName) {
        List<android.app.ActivityManager.RunningAppProcessInfo> processes =
                ((android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (processes == null) return false;
        for (android.app.ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.contains(packageName)) return true;
        }
        return false;
    }

    /** The known media sources as "@" and a package or name, after "#none" when withNone is set. */
    public static String[] getPlayerValues(boolean withNone) {
        List<String> values = new ArrayList<>();
        if (withNone) values.add("#none");
        for (int i = 0; FCC_Service.getPlayerPackageName(null, 2 * i).length() > 0; i++) {
            values.add("@" + FCC_Service.getPlayerPackageName(null, 2 * i));
        }
        return values.toArray(new String[0]);
    }

    /** The icon of the player app a "@package" value names, or null for the unit's own sources. */
    public static Bitmap getPlayerIcon(Context context, String player) {
        String packageName = player.startsWith("@") ? player.substring(1) : player;
        try {
            return drawableToBitmap(context.getPackageManager().getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The player of quick-player slot 1, 2 or 3 that new player widgets start with; "#none" when unset. */
    public static String getDefaultPlayer1(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("default_quickplayer1_app", "#none");
    }

    public static String getDefaultPlayer2(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("default_quickplayer2_app", "#none");
    }

    public static String getDefaultPlayer3(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("default_quickplayer3_app", "#none");
    }

    /** The quick players' choices after "#none": their names, or their "@package" values. */
    public static String[] getQuickplayerNames(boolean names) {
        String[] values = getPlayerValues(true);
        for (int i = 1; names && i < values.length; i++) values[i] = FCC_Service.getSourceLabel(null, 2 * (i - 1));
        return values;
    }

    /** The position in the players list of a "@package" player, or -2 for none. */
    public static int getPlayerIdForApp(String app) {
        for (int i = 0; app != null && FCC_Service.getPlayerPackageName(null, 2 * i).length() > 0; i++) {
            if (app.equals("@" + FCC_Service.getPlayerPackageName(null, 2 * i))) return 2 * i;
        }
        return -2;
    }

    /** Whether the player at a position of the players list is playing. */
    public static boolean isPlayerActive(Integer position) {
        return position != null && FCC_Service.statusDisplay != null && FCC_Service.statusDisplay.isActive(position);
    }

    /** Whether any of the packages runs. */
    public static boolean checkIfAnyAppRunning(Context context, String[] packages) {
        for (String packageName : packages) if (packageName.length() > 0 && isAppRunning(context, packageName)) return true;
        return false;
    }

    /** A half-dark copy of a bitmap, for inactive quick players. */
    public static Bitmap dimBitmap(Bitmap bitmap) {
        Bitmap dimmed = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        new android.graphics.Canvas(dimmed).drawColor(0x80000000, android.graphics.PorterDuff.Mode.SRC_ATOP);
        return dimmed;
    }

    /** A colour with its red, green and blue scaled by factor. */
    public static int dimColor(int color, float factor) {
        return android.graphics.Color.argb(android.graphics.Color.alpha(color), (int) (android.graphics.Color.red(color) * factor),
                (int) (android.graphics.Color.green(color) * factor), (int) (android.graphics.Color.blue(color) * factor));
    }

    /** The middle square of a bitmap. */
    public static Bitmap scaleToSquare(Bitmap bitmap) {
        if (bitmap == null) return null;
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
    }

    /** The drawable of an album-art mask by its name, or 0 for none. */
    public static int getMaskResId(Context context, String name) {
        return name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** The player now playing skips to the next or the previous track through its media session; mode is the unit's source mode. */
    public static void nextTrack(Context context, int mode) {
        android.media.session.MediaController controller = FCC_Service.getMediaController(context, null);
        if (controller != null) controller.getTransportControls().skipToNext();
    }

    public static void previousTrack(Context context, int mode) {
        android.media.session.MediaController controller = FCC_Service.getMediaController(context, null);
        if (controller != null) controller.getTransportControls().skipToPrevious();
    }

    /** The position in the players list of a player package ("@" allowed), or the current mode when unknown. */
    public static int getPlayerIndex(String player) {
        int index = FCC_Service.statusDisplay == null ? -1 : FCC_Service.statusDisplay.indexOfTitle(player);
        return index >= 0 ? index : FCC_Service.currentMode;
    }

    /** Opens the player at a position of the players list; splitMode as in launchApp. */
    public static void openPlayer(Context context, int position, boolean newTask, boolean splitMode) {
        String player = FCC_Service.statusDisplay == null ? "" : FCC_Service.statusDisplay.getPlayerPackage(position);
        if (player == null || player.isEmpty()) player = FCC_Service.getPlayerPackageName(context, position);
        launchApp(context, player, splitMode);
    }

    /** Whether a quick player starts the player of mode again instead of the next one: while that one plays. */
    public static boolean shouldKeepCurrentPlayer(int mode) {
        return isPlayerActive(mode);
    }

    /** Whether a position names a player of the players list. */
    public static boolean isValidPlayer(int position) {
        return FCC_Service.statusDisplay != null && position >= 0 && position < FCC_Service.statusDisplay.getCount();
    }

    /** Opens a navigation app by its package. */
    public static void launchNaviApp(Context context, String naviPackage, boolean splitMode) {
        launchApp(context, naviPackage, splitMode);
    }

    /** Sets the player of quick-player slot 1, 2 or 3 that new player widgets start with. */
    public static void setQuickPlayer1App(Context context, String player) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("default_quickplayer1_app", player).apply();
    }

    public static void setQuickPlayer2App(Context context, String player) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("default_quickplayer2_app", player).apply();
    }

    public static void setQuickPlayer3App(Context context, String player) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("default_quickplayer3_app", player).apply();
    }

    /** The album art shown when a player gives none, square. */
    public static Bitmap loadDefaultArtwork(Context context) {
        return loadResourceBitmap(context, R.drawable.default_artwork);
    }

    /** The album art shown for Bluetooth audio, square. */
    public static Bitmap loadBluetoothAlbumArt(Context context) {
        return loadResourceBitmap(context, R.drawable.bluetooth_artwork);
    }

    /** The round form of a square album art. */
    public static Bitmap processArtwork(Bitmap artwork) {
        return makeCircleBitmap(artwork);
    }

    /**
     * Takes a widget off the home screen: its favorites row, its id in the launcher's host, its
     * widget_pref keys and its pictures; its page shows it no more.
     */
    public static void removeWidget(Context context, int appWidgetId) {
        SQLiteDatabase db = new LauncherProvider.DatabaseHelper(context).getWritableDatabase();
        db.delete(LauncherProvider.TABLE_FAVORITES, "appWidgetId = ?", new String[]{String.valueOf(appWidgetId)});
        db.close();
        Launcher launcher = Launcher.instance2 == null ? null : Launcher.instance2.get();
        android.appwidget.AppWidgetHostView hostView = Launcher.widgetHostViews.remove(appWidgetId);
        if (hostView != null && hostView.getParent() != null) ((android.view.ViewGroup) hostView.getParent()).removeView(hostView);
        if (launcher != null) launcher.getAppWidgetHost().deleteAppWidgetId(appWidgetId);
        ru.norrirel.flycontrolcenter.widgets.UtilsWidgets.deleteWidgetPreferences(context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE), appWidgetId);
        ru.norrirel.flycontrolcenter.widgets.UtilsWidgets.deleteWidgetImages(context, appWidgetId);
        FCC_Service.notifyWidgetRemoved(context, appWidgetId);
    }

    /** Puts back the default widgets of the current page: those of its skin (skin_default when none). */
    public static void restoreDefaultWidgets(Context context) {
        Launcher launcher = Launcher.instance2 == null ? null : Launcher.instance2.get();
        if (launcher == null) return;
        long screenId = launcher.getWorkspace().getCurrentScreenId();
        String skinName = PreferenceManager.getDefaultSharedPreferences(context).getString("skin_name_for_screen_" + screenId, "default");
        setupSkinWidgets(launcher, context, getXmlForSkinName(context, skinName), screenId, launcher.getWorkspace().getScreenIndex(screenId));
        launcher.onAppWidgetHostReset();
    }

    /** Deletes the picture saved under name. */
    public static void deleteBitmap(Context context, String name) {
        new File(context.getDir("pics", Context.MODE_PRIVATE), name + ".png").delete();
    }

    /**
     * Places a widget of the given provider on a home-screen page at a cell and span, with the
     * widget settings of the bundle (keys ending in "_", to which the new widget's id is added),
     * and announces it to the widget providers as a dropped widget is. False when the system does
     * not let the launcher bind the widget.
     */
    public static boolean addSkinWidget(Launcher launcher, Context context, long screenId, int cellX, int cellY,
                                        int spanX, int spanY, String packageName, String className, Bundle settings) {
        ComponentName provider = new ComponentName(packageName, className);
        int appWidgetId = launcher.getAppWidgetHost().allocateAppWidgetId();
        if (!AppWidgetManager.getInstance(context).bindAppWidgetIdIfAllowed(appWidgetId, provider)) {
            launcher.getAppWidgetHost().deleteAppWidgetId(appWidgetId);
            return false;
        }
        SharedPreferences.Editor widgetPrefs = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).edit();
        for (String key : settings.keySet()) {
            Object value = settings.get(key);
            if (value instanceof Integer) widgetPrefs.putInt(key + appWidgetId, (Integer) value);
            else if (value instanceof Boolean) widgetPrefs.putBoolean(key + appWidgetId, (Boolean) value);
            else if (value != null) widgetPrefs.putString(key + appWidgetId, value.toString());
        }
        widgetPrefs.apply();
        ContentValues item = new ContentValues();
        item.put("appWidgetId", appWidgetId);
        item.put("appWidgetProvider", provider.flattenToString());
        item.put("screen", screenId);
        item.put("cellX", cellX);
        item.put("cellY", cellY);
        item.put("spanX", spanX);
        item.put("spanY", spanY);
        item.put("itemType", LauncherProvider.ITEM_TYPE_APPWIDGET);
        SQLiteDatabase db = new LauncherProvider.DatabaseHelper(context).getWritableDatabase();
        db.insert(LauncherProvider.TABLE_FAVORITES, null, item);
        db.close();
        FCC_Service.notifyNewWidgetPut(context, appWidgetId, provider);
        return true;
    }

    /**
     * The name of the xml resource that lists a skin's widgets: the skins share skin_clock, and a
     * page without a skin ("default") has skin_default.
     */
    public static String getXmlForSkinName(Context context, String skinName) {
        return skinName.equals("default") ? "skin_default" : "skin_clock";
    }

    /**
     * Places the widgets a skin's xml resource lists, each a <widget> with the attributes
     * package, class, cellX, cellY, spanX and spanY, on the page. A skin without such a
     * resource places none.
     */
    public static void setupSkinWidgets(Launcher launcher, Context context, String xmlName, long screenId, int screenIndex) {
        int xmlId = context.getResources().getIdentifier(xmlName, "xml", context.getPackageName());
        if (xmlId == 0) return;
        try (XmlResourceParser parser = context.getResources().getXml(xmlId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !parser.getName().equals("widget")) continue;
                addSkinWidget(launcher, context, screenId,
                        parser.getAttributeIntValue(null, "cellX", 0), parser.getAttributeIntValue(null, "cellY", 0),
                        parser.getAttributeIntValue(null, "spanX", 1), parser.getAttributeIntValue(null, "spanY", 1),
                        parser.getAttributeValue(null, "package"), parser.getAttributeValue(null, "class"), new Bundle());
            }
        } catch (XmlPullParserException | java.io.IOException e) {
            Log.w("AppUtils", "setupSkinWidgets " + xmlName + " failed: " + e);
        }
    }

    /** Records that the skin chosen in the set-up has been put on the home screen. */
    public static void saveSkinState(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("intro_need_to_setup_skin", false).apply();
    }

    /** Shows the tutorial of the home screen. */
    public static void showSkinIntro(Context context) {
        context.startActivity(new Intent(context, IntroActivityNew3.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** A setting changed that the launcher applies when it starts: it restarts when it next shows. */
    public static void requestLauncherReload(Activity activity) {
        FCC_Service.obdActive = true;
    }

    /** The icon pack changed: the widgets that show app icons take them again. */
    public static void reapplyIconPack(Context context) {
        FCC_Service.updateAllWidgets(context);
    }

    /** An app was hidden or shown again: the launcher reads its apps anew. */
    public static void notifyAppsChanged(Context context) {
        com.android.fcclauncher.Launcher launcher = com.android.fcclauncher.Launcher.instance2 == null ? null : com.android.fcclauncher.Launcher.instance2.get();
        if (launcher != null) launcher.loadHiddenApps();
    }

    public static void notifyHiddenAppsChanged(Context context) {
        notifyAppsChanged(context);
    }

    /** The widgets' corner settings changed: every widget lays itself out again. */
    public static void updateWidgetCornerSettings(Context context) {
        FCC_Service.updateAllWidgets(context);
    }

    /** Switches on or off this app's components whose class lies in a package part such as ".flyapps.". */
    static void setComponentsEnabled(Context context, String packagePart, boolean enabled) {
        PackageManager pm = context.getPackageManager();
        try {
            android.content.pm.PackageInfo info = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES
                            | PackageManager.MATCH_DISABLED_COMPONENTS);
            List<android.content.pm.ComponentInfo> components = new ArrayList<>();
            if (info.activities != null) components.addAll(Arrays.asList(info.activities));
            if (info.receivers != null) components.addAll(Arrays.asList(info.receivers));
            if (info.services != null) components.addAll(Arrays.asList(info.services));
            for (android.content.pm.ComponentInfo component : components) {
                if (!component.name.contains(packagePart)) continue;
                pm.setComponentEnabledSetting(new ComponentName(context.getPackageName(), component.name),
                        enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("AppUtils", "setComponentsEnabled failed: " + e);
        }
    }

    /** The screens that stand in for a FlyAudio unit's own apps (package flyapps). */
    public static void enableFlyAudioComponents(Context context) {
        setComponentsEnabled(context, ".flyapps.", true);
    }

    public static void disableFlyAudioComponents(Context context) {
        setComponentsEnabled(context, ".flyapps.", false);
    }

    /** The screens that stand in for an MTK unit's own apps (package customapps.mtk). */
    public static void enableCustomMtkApps(Context context) {
        setComponentsEnabled(context, ".customapps.mtk.", true);
    }

    public static void disableCustomMtkApps(Context context) {
        setComponentsEnabled(context, ".customapps.mtk.", false);
    }

    /** Pauses the playing player with a media key (FccAccessibilityService, while the Assistant is shown). */
    public static void pauseMusic(Context context) {
        sendMediaKey(context, android.view.KeyEvent.KEYCODE_MEDIA_PAUSE);
    }

    /** A media state (FCC_Service.currentMediaState) worth restoring: a known source. */
    public static boolean isValidMusicState(int state) {
        return state >= 0;
    }

    /** Makes the saved source the current one again and resumes it. */
    public static void restoreMusicState(Context context, int state) {
        FCC_Service.setMediaState(context, state);
        sendMediaKey(context, android.view.KeyEvent.KEYCODE_MEDIA_PLAY);
    }

    static void sendMediaKey(Context context, int keyCode) {
        android.media.AudioManager audio = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.dispatchMediaKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, keyCode));
        audio.dispatchMediaKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, keyCode));
    }

    /** The overlay panel changed its size (OverlayShowingService): the widgets lay themselves out again. */
    public static void refreshOverlay(Context context) {
        FCC_Service.notifyLauncherRestarted(context);
    }

    /** Brings the launcher up, from outside an activity too. */
    public static void startLauncher(Context context) {
        context.startActivity(new Intent(context, Launcher.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /** The media stream's maximum and current volume, and a new one (with the system's volume panel when showUi). */
    public static int getMaxVolume(Context context) {
        return ((android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
    }

    public static int getCurrentVolume(Context context) {
        return ((android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
    }

    public static void setVolume(Context context, int volume, boolean showUi) {
        ((android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(android.media.AudioManager.STREAM_MUSIC,
                volume, showUi ? android.media.AudioManager.FLAG_SHOW_UI : 0);
    }

    /** Starts a service; from Android O on, as a foreground service. */
    public static void startServiceCompat(Context context, Intent intent) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /** A drawable of this app by its resource name, or null. */
    public static Drawable getDrawableByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : androidx.core.content.ContextCompat.getDrawable(context, id);
    }

    /** The resource name of a drawable id. */
    public static String getDrawableName(Context context, Integer drawableId) {
        return context.getResources().getResourceEntryName(drawableId);
    }

    /** A picture saved under name (see loadBitmap) as a drawable, or null. */
    public static Drawable loadImageDrawable(Context context, String name) {
        return bitmapToDrawable(context, loadBitmap(context, name));
    }

    public static Drawable bitmapToDrawable(Context context, Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /** Applies a brightness level as getCurrentBrightness reports them, and keeps it as the last one chosen. */
    public static void setBrightnessType(Context context, int level) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(BrightnessWidget.lastBrightnessLevelTag, level).apply();
        setBrightness(context, level);
    }

    /** The name of an Android API level, as Build.VERSION_CODES spells it, or the number itself. */
    public static String getApiName(int api) {
        for (java.lang.reflect.Field field : android.os.Build.VERSION_CODES.class.getFields()) {
            try {
                if (field.getInt(null) == api && !field.getName().equals("CUR_DEVELOPMENT")) return field.getName();
            } catch (IllegalAccessException e) {
                Log.w("AppUtils", "getApiName: " + e);
            }
        }
        return String.valueOf(api);
    }

    /** Orders players by the name shown for them. */
    public static class PlayerComparator implements java.util.Comparator<app.media.PlayerState> {
        @Override
        public int compare(app.media.PlayerState first, app.media.PlayerState second) {
            return String.valueOf(first.getSubtitle()).compareToIgnoreCase(String.valueOf(second.getSubtitle()));
        }
    }

    /** The music icon shown for a track without album art. */
    public static Drawable getDefaultMusicIcon(Context context) {
        return bitmapToDrawable(context, loadDefaultArtwork(context));
    }

    /** The keys of the brightness schedule, night to after sunset, and their levels on a 0..3 scale. */
    public static final String[] BRIGHTNESS_SCHEDULE_KEYS = {"brightnessNight", "brightnessSunriseMinus15", "brightnessSunrise",
            "brightnessSunrisePlus15", "brightnessSunrisePlus30", "brightnessSunrisePlus45", "brightnessDay",
            "brightnessSunsetMinus45", "brightnessSunsetMinus30", "brightnessSunsetMinus15", "brightnessSunset",
            "brightnessSunsetPlus15"};
    public static final int[] BRIGHTNESS_SCHEDULE_LEVELS = {1, 1, 2, 2, 3, 3, 3, 2, 2, 2, 1, 1};
    /** The levels that the schedule screens show, on the 0..255 scale, for a slot never stored. */
    public static final int[] BRIGHTNESS_SCHEDULE_SCREEN_LEVELS = {10, 25, 40, 100, 180, 230, 255, 230, 180, 100, 40, 25};

    /** Writes the default brightness schedule on a scale from 0 to max. */
    static void applyBrightnessScheduleDefaults(Context context, int max) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        for (int i = 0; i < BRIGHTNESS_SCHEDULE_KEYS.length; i++) {
            editor.putInt(BRIGHTNESS_SCHEDULE_KEYS[i], Math.round(BRIGHTNESS_SCHEDULE_LEVELS[i] * max / 3f));
        }
        editor.apply();
    }

    /** The default schedule for units with three brightness steps (FlyAudio). */
    public static void applyThreeLevelDefaults(Context context) {
        applyBrightnessScheduleDefaults(context, 3);
    }

    /** The default schedule for units with ten brightness steps (AllWinner). */
    public static void applyTenLevelDefaults(Context context) {
        applyBrightnessScheduleDefaults(context, 10);
    }

    /** The default schedule for units whose brightness is a percentage (Teyes). */
    public static void applyPercentDefaults(Context context) {
        applyBrightnessScheduleDefaults(context, 100);
    }

    /** The default schedule on Android's own scale of 0 to 255. */
    public static void applyFullRangeDefaults(Context context) {
        applyBrightnessScheduleDefaults(context, 255);
    }

    public static void applyAtotoDefaults(Context context) {
        applyBrightnessScheduleDefaults(context, AtotoUtils.getMaxBrightness());
    }

    public static void applyFccDefaults(Context context) {
        applyBrightnessScheduleDefaults(context, app.fcc.FccUtils.getMaxBrightness());
    }

    /** True when the package is installed on this unit. */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the TPMS plugin's main screen, as the TPMS widget settings do. */
    public static void openTpmsPlugin(Context context) {
        Intent intent = new Intent();
        intent.setClassName("ru.norrirel.tpms", "ru.norrirel.tpms.activity.TPMSMainActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The unit screens of the flyapps shortcuts: FCC (5), AllWinner (3) and Teyes (7) units have their own, the others take the MTC ones;
     * FlyAudio (1), ATOTO (4) and MTK (6) units have their own radio, ATOTO and MTK their own Bluetooth screen.
     */
    public static void openAux(Context context) {
        if (FCC_Service.screenState == 5) app.fcc.FccUtils.openAuxPlayer(context); else MtcUtils.openAvin(context);
    }

    public static void openBtCall(Context context) {
        if (FCC_Service.screenState == 5) app.fcc.FccUtils.openBluetooth(context);
        else if (FCC_Service.screenState == 3) AwUtils.openBluetoothApp(context);
        else if (FCC_Service.screenState == 7) app.fcc2.TeyesUtils.openBluetooth(context);
        else if (FCC_Service.screenState == 4) AtotoUtils.openBluetoothApp(context);
        else if (FCC_Service.screenState == 6) mediacontrol.FccMtkUtils.openBluetoothActivity(context);
        else MtcUtils.openBluetooth(context);
    }

    public static void openCarInfo(Context context) {
        MtcUtils.openCanbusCarInfo(context);
    }

    public static void openDvd(Context context) {
        if (FCC_Service.screenState == 5) app.fcc.FccUtils.openDvd(context);
        else if (FCC_Service.screenState == 3) AwUtils.openDvdApp(context);
        else if (FCC_Service.screenState == 7) app.fcc2.TeyesUtils.openDvd(context);
        else MtcUtils.openDvd(context);
    }

    public static void openDvr(Context context) {
        if (FCC_Service.screenState == 5) app.fcc.FccUtils.openDvr(context); else launchApp(context, "com.syu.dvr", false);
    }

    public static void openRadio(Context context) {
        if (FCC_Service.screenState == 5) app.fcc.FccUtils.openRadio(context);
        else if (FCC_Service.screenState == 3) AwUtils.awRadioOpen(context);
        else if (FCC_Service.screenState == 7) app.fcc2.TeyesUtils.openRadio(context);
        else if (FCC_Service.screenState == 1) FlyUtils.startRadio(context);
        else if (FCC_Service.screenState == 4) AtotoUtils.openRadio(context);
        else if (FCC_Service.screenState == 6) mediacontrol.FccMtkUtils.openRadio(context);
        else {
            // the MTC radio reports no frequency here: it opens at the one it was last tuned to (MtcUtils.setRadioFrequency)
            if (FCC_Service.frequencyText.isEmpty())
                FCC_Service.frequencyText = PreferenceManager.getDefaultSharedPreferences(context).getString("fm_freq", "8750");
            MtcUtils.openRadio(context);
        }
    }

    public static void openA2dp(Context context) {
        if (FCC_Service.screenState == 5) app.fcc.FccUtils.openBtMusic(context);
        else if (FCC_Service.screenState == 4) AtotoUtils.openA2dp(context);
        else if (FCC_Service.screenState == 3) AwUtils.openA2dp(context);
        else if (FCC_Service.screenState == 7) app.fcc2.TeyesUtils.openBluetoothAv(context);
        else MtcUtils.openBtMusic(context);
    }

    /** MTC units show their tyre screen; the others the TPMS plugin, when it is installed. */
    public static void launchTpms(Context context) {
        if (FCC_Service.screenState == 2) MtcUtils.openTireInfo(context);
        else if (isPackageInstalled(context, "ru.norrirel.tpms")) openTpmsPlugin(context);
    }

    public static void launchTv(Context context) {
        MtcUtils.startTvKey(context);
    }

    /** The packages of the players that the flyapps switch to, by media mode. */
    private static final java.util.Map<Integer, String> PLAYER_BY_MODE = new java.util.HashMap<>();
    static {
        PLAYER_BY_MODE.put(2, "com.maxmpz.audioplayer");
        PLAYER_BY_MODE.put(4, "com.neutroncode.mp");
        PLAYER_BY_MODE.put(6, "com.google.android.music");
        PLAYER_BY_MODE.put(8, "com.spotify.music");
        PLAYER_BY_MODE.put(10, "com.maxxt.pcradio");
        PLAYER_BY_MODE.put(18, "de.zorillasoft.musicfolderplayer.donate");
        PLAYER_BY_MODE.put(20, "com.aimp.player");
        PLAYER_BY_MODE.put(22, "net.sourceforge.subsonic.androidapp");
        PLAYER_BY_MODE.put(24, "radiotime.player");
    }

    /** A media key, pressed and released, to one package, or to the playing session when the package is null. */
    private static void sendMediaKey(Context context, String pkg, int keyCode) {
        for (int action : new int[]{android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
            android.view.KeyEvent event = new android.view.KeyEvent(action, keyCode);
            if (pkg == null) ((android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).dispatchMediaKeyEvent(event);
            else context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(pkg).putExtra(Intent.EXTRA_KEY_EVENT, event));
        }
    }

    /** The unit's own sources give up the sound before a player starts: the MTC radio stops. */
    public static void prepareBackgroundStart(Context context) {
        if (FCC_Service.screenState == 2 && FCC_Service.currentMode == 0) MtcUtils.stopRadio(context);
    }

    public static void stopCurrentPlayer(Context context) {
        sendMediaKey(context, null, android.view.KeyEvent.KEYCODE_MEDIA_STOP);
    }

    public static void pauseCurrentMedia(Context context) {
        sendMediaKey(context, null, android.view.KeyEvent.KEYCODE_MEDIA_PAUSE);
    }

    /** Starts the player of a media mode without bringing it forward. */
    public static void startPlayerInBackground(Context context, int mode) {
        String pkg = PLAYER_BY_MODE.get(mode);
        if (pkg != null) sendMediaKey(context, pkg, android.view.KeyEvent.KEYCODE_MEDIA_PLAY);
    }

    public static void startPlayer(Context context, int mode) {
        startPlayerInBackground(context, mode);
    }

    public static void startMediaPlayback(Context context, int mode) {
        startPlayerInBackground(context, mode);
    }

    public static void startPowerampPlayback(Context context) {
        startPlayerInBackground(context, 2);
    }

    public static void startNeutronPlayback(Context context) {
        startPlayerInBackground(context, 4);
    }

    public static void startAimpPlayback(Context context) {
        startPlayerInBackground(context, 20);
    }

    public static void startSubsonicPlayback(Context context) {
        startPlayerInBackground(context, 22);
    }

    public static void openNeutron(Context context, boolean splitMode) {
        launchApp(context, PLAYER_BY_MODE.get(4), splitMode);
    }

    /** The unit's Bluetooth music plays in the background. */
    public static void startA2dpPlayback(Context context) {
        if (FCC_Service.screenState == 4) AtotoUtils.a2dpPlayInBackground(context);
        else if (FCC_Service.screenState == 3) AwUtils.a2dpPlayInBackground(context);
        else MtcUtils.startA2dpInBackground(context);
    }

    public static void startRadioPlayback(Context context) {
        if (FCC_Service.screenState == 2) MtcUtils.playRadioInBackground(context); else openRadio(context);
    }

    /** Stops what plays, makes a mode the media state and starts its player. */
    public static void switchToMediaState(Context context, int mode) {
        stopCurrentPlayer(context);
        FCC_Service.setMediaStateForced(context, mode);
        startPlayerInBackground(context, mode);
    }

    /** The launch intent of this app, for a restart. */
    public static Intent getRestartIntent() {
        Context context = FlyNormalApplication.getAppContext();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** The widgets' default text colours, primary and secondary, as the widget base gives them. */
    public static int getPrimaryTextColor(Context context) {
        return ContextCompat.getColor(context, R.color.FccDimIconSelector);
    }

    public static int getSecondaryTextColor(Context context) {
        return ContextCompat.getColor(context, R.color.FccDimIconSelector);
    }

    /** Asks the home screen for a contact shortcut (the intent that calls or opens the contact). */
    public static void addContactShortcut(Context context, Intent intent, String name, String phone, android.net.Uri contactUri, boolean duplicate) {
        addContactShortcutWithPhoto(context, intent, name, phone, contactUri, duplicate, null);
    }

    /** The same, with the contact's photo as the icon; without one the home screen uses its own. */
    public static void addContactShortcutWithPhoto(Context context, Intent intent, String name, String phone, android.net.Uri contactUri, boolean duplicate, Bitmap photo) {
        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, name == null || name.isEmpty() ? phone : name);
        if (photo != null) install.putExtra(Intent.EXTRA_SHORTCUT_ICON, photo);
        install.putExtra("duplicate", duplicate);
        Log.d("AppUtils", "addContactShortcut " + contactUri);
        context.sendBroadcast(install);
    }

    /** Keeps a widget text size (dp) as the default primary text size, in the default prefs under "widget_default_primary_text_size". */
    public static void storeDefaultPrimaryTextSize(Context context, Integer sizeDp) {
        if (context == null || sizeDp == null) return;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("widget_default_primary_text_size", sizeDp).apply();
    }

    /** Labels of the page widget's click actions, index for index with getSpinnerValues: "Page N". */
    public static String[] getSpinnerEntries(Context context) {
        String[] entries = new String[getSpinnerValues(context).length];
        for (int i = 0; i < entries.length; i++) entries[i] = context.getString(R.string.page_widget_goto_page_entry, i + 1);
        return entries;
    }

    /** The page widget's click actions: "#goto_page_N" (see runAction), N from 1, one per page of the running launcher (1 without it). */
    public static String[] getSpinnerValues(Context context) {
        Launcher launcher = Launcher.instance2 == null ? null : Launcher.instance2.get();
        int pages = launcher == null || launcher.workspace == null ? 1 : Math.max(1, launcher.workspace.screenIds.size());
        String[] values = new String[pages];
        for (int i = 0; i < pages; i++) values[i] = "#goto_page_" + (i + 1);
        return values;
    }

    /** The player widget's tap actions (art, texts): nothing, the player's own actions, then the launcher apps as "@package/class"; runAction carries each out. */
    public static String[] getClickActionValues(Context context) {
        List<String> values = new ArrayList<>(Arrays.asList("#none", "#play_pause", "#open_player", "#next_track", "#previous_track"));
        for (String app : getAppPackages(context)) values.add("@" + app);
        return values.toArray(new String[0]);
    }

    /** The labels of getClickActionValues, index for index. */
    public static String[] getClickActionEntries(Context context) {
        List<String> entries = new ArrayList<>(Arrays.asList(context.getString(R.string.click_action_none), context.getString(R.string.click_action_play_pause),
                context.getString(R.string.click_action_open_player), context.getString(R.string.click_action_next_track), context.getString(R.string.click_action_previous_track)));
        entries.addAll(Arrays.asList(getAppNames(context)));
        return entries.toArray(new String[0]);
    }

    /** Opens the system settings page of an app given by package name, in a new task; failures are logged. */
    public static void openAppDetails(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, android.net.Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w("AppUtils", "openAppDetails " + packageName + " failed: " + e);
        }
    }
    /** Backup (Android 10 and later): copies file into the shared Downloads/folder as name through MediaStore; whether it was written. */
    public static boolean saveToMediaStore(Context context, File file, String folder, String name, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH, android.os.Environment.DIRECTORY_DOWNLOADS + File.separator + folder);
        try {
            android.net.Uri uri = context.getContentResolver().insert(android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            return uri != null && saveToUri(context, file, uri);
        } catch (Exception e) {
            Log.w("AppUtils", "saveToMediaStore " + name + " failed: " + e);
            return false;
        }
    }

    /** Backup: copies file into the document at uri (one the user picked); whether it was written. */
    public static boolean saveToUri(Context context, File file, android.net.Uri uri) {
        try (java.io.InputStream in = new java.io.FileInputStream(file);
             java.io.OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return true;
        } catch (Exception e) {
            Log.w("AppUtils", "saveToUri " + uri + " failed: " + e);
            return false;
        }
    }

    /**
     * Restore: the .fccbackup files of the backup folder (DoBackup.backupFolderName), each as an item
     * whose id is its path, with its screenshot (name.png beside it) as thumbnail.
     */
    public static ArrayList<app.drive.DriveFileItem> listLocalBackups(Context context) {
        ArrayList<app.drive.DriveFileItem> items = new ArrayList<>();
        File[] files = new File(android.os.Environment.getExternalStorageDirectory(),
                ru.norrirel.flycontrolcenter.backup.DoBackup.backupFolderName).listFiles();
        if (files == null) return items;
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        for (File file : files) {
            if (!file.isFile() || !file.getName().endsWith(".fccbackup")) continue;
            String base = file.getName().substring(0, file.getName().length() - ".fccbackup".length());
            items.add(new app.drive.DriveFileItem("application/fccbackup", null, file.getPath(),
                    new File(file.getParentFile(), base + ".png").getPath(), file.getName(),
                    format.format(new java.util.Date(file.lastModified())), (file.length() / 1024) + " KB"));
        }
        return items;
    }

    /** Restore: records the name and path of the backup imported last. */
    public static void saveImportedBackupInfo(Context context, String name, String path) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("last_imported_backup_name", name).putString("last_imported_backup_path", path).apply();
    }

    /** Restore: the launcher starts anew over the restored data, and the restore screen closes. */
    public static void restartLauncher(Activity activity) {
        if (activity == null) return;
        activity.startActivity(new Intent(activity, Launcher.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }

    /** Restore: each placed widget is told the size of its cells on this screen again (its app widget options). */
    public static void recalculateWidgetSizes(Context context) {
        Launcher launcher = Launcher.instance2 == null ? null : Launcher.instance2.get();
        if (launcher == null) return;
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        SQLiteDatabase db = new LauncherProvider.DatabaseHelper(context).getReadableDatabase();
        android.database.Cursor cursor = db.query(LauncherProvider.TABLE_FAVORITES, new String[]{"appWidgetId", "spanX", "spanY"},
                "appWidgetId != -1", null, null, null, null);
        while (cursor.moveToNext()) {
            android.graphics.Rect size = com.android.fcclauncher.WidgetSizeCalculator.getWidgetSizeRanges(launcher,
                    Math.max(1, cursor.getInt(1)), Math.max(1, cursor.getInt(2)), new android.graphics.Rect());
            Bundle options = new Bundle();
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, size.left);
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, size.top);
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, size.right);
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, size.bottom);
            manager.updateAppWidgetOptions(cursor.getInt(0), options);
        }
        cursor.close();
        db.close();
    }

    /** Restore: every widget lays itself out again with the restored settings. */
    public static void refreshWidgets(Context context) {
        FCC_Service.updateAllWidgets(context);
    }


    /** The device's first Google account name, for the call log line (CallRedirectToBTActivity); empty when there is none. */
    public static String getAccount(Context context) {
        android.accounts.Account[] accounts = android.accounts.AccountManager.get(context).getAccountsByType("com.google");
        return accounts.length == 0 ? "" : accounts[0].name;
    }

    /** Climate (flyapps): the code names no climate screen of the unit; its CAN-bus screen, the one the code names, opens. */
    public static void openClimate(Context context) {
        MtcUtils.openCanbusCarInfo(context);
    }


    /** The bitmap stored as a blob in a cursor column; null when the column is empty or not an image. */
    public static Bitmap decodeBlobBitmap(android.database.Cursor cursor, int column, BitmapFactory.Options options) {
        byte[] data = cursor.getBlob(column);
        if (data == null) return null;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** Opens an app's page in the store (market:), else its web page; failures are logged. */
    public static void openMarketPage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e1) {
                Log.w("AppUtils", "openMarketPage " + packageName + " failed: " + e1);
            }
        }
    }

    /** The text with its first letter upper-cased; empty text stays empty. */
    public static String capitalizeFirst(String text) {
        if (text == null || text.isEmpty()) return text;
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /** A mutable ARGB copy of a bitmap, to draw on or tint; null stays null. */
    public static Bitmap copyBitmapMutable(Bitmap bitmap) {
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Hands a point to the minimap of the given navigation app ("minimap_gmaps" or
     * "minimap_yandex"), as NaviLink does: the "<app>_routing_intent" broadcast with lat_to and lon_to.
     */
    public static void sendLocationExtras(Context context, double lat, double lon, String naviApp) {
        startNavigation(context, String.valueOf(lat), String.valueOf(lon), naviApp);
    }

    /**
     * Starts the route to a point in a navigation app, as a NaviLink widget's click does: Google
     * Maps (also for an unknown app), Waze, Yandex Navigator, CityGuide, GeoNet, BGeo, or the
     * minimap's route broadcast ("minimap_gmaps", "minimap_yandex").
     */
    public static void startNavigation(Context context, String latTo, String lonTo, String naviApp) {
        Intent intent = new Intent();
        switch (naviApp) {
            case "waze":
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(android.net.Uri.parse("waze://?ll=" + latTo + ", " + lonTo + "&navigate=yes"));
                break;
            case "yanavi":
                intent.setAction("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP");
                intent.setClassName("ru.yandex.yandexnavi", "ru.yandex.yandexnavi.core.NavigatorActivity");
                intent.putExtra("lat_to", latTo);
                intent.putExtra("lon_to", lonTo);
                break;
            case "cityguide":
            case "geonet":
            case "bgeo":
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("vnd.android.cursor.item/vnd.net.probki.cityguide.cmd");
                intent.setPackage(naviApp.equals("cityguide") ? "cityguide.probki.net" : "net.probki." + naviApp);
                intent.putExtra(Intent.EXTRA_TEXT, "cgcmd delroute setroute 1 " + latTo + " " + lonTo + " view 0 0 361 0 1000000");
                break;
            case "minimap_gmaps":
            case "minimap_yandex":
                intent.setAction(naviApp + "_routing_intent");
                intent.putExtra("lat_to", latTo);
                intent.putExtra("lon_to", lonTo);
                intent.putExtra("screen", "-1");
                context.sendBroadcast(intent);
                return;
            default:
                intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("google.navigation:q=" + latTo + "," + lonTo));
                intent.setPackage("com.google.android.apps.maps");
                break;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
