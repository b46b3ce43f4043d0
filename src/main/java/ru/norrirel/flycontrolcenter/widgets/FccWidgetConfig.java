/*
 * Runs the configure screen for one home-screen widget, whose id comes from the EXTRA_APPWIDGET_ID
 * extra of the launch intent. onCreate loads the layout, registers change listeners on the
 * "widget_pref" store and on the default preferences, sets a canceled result, shows or hides the
 * player and map sections through overridable has* hooks, and then calls setupPreferences, which a
 * widget type's subclass overrides to call the show* methods it needs. Each show* method swaps one
 * settings fragment, bound to this widget id, into its own fixed container of the layout. Buttons
 * in the layout confirm (OK notifies FCC_Service), delete the widget, turn it into a launcher
 * shortcut or contact shortcut, or toggle the map. Any preference change fades the whole window
 * out and back in after a configured number of seconds. The static configActive flag is raised in
 * onCreate and lowered by OK and by onDestroy.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.fcclauncher.AppInfo;
import com.android.fcclauncher.ItemInfo;
import com.android.fcclauncher.Launcher;
import com.android.fcclauncher.LauncherAppWidgetInfo;
import com.android.fcclauncher.WorkspaceHelper;
import com.prisaza.android.OneContact.ContactInfo;
import com.prisaza.android.OneContact.Storage;
import com.prisaza.android.OneContact.WidgetConfig;
import com.prisaza.android.OneContact.WidgetConfigure;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import app.util.AppUtils;

import widget.settings.BluetoothIconFragment;
import widget.settings.PageTextPrefsFragment;
import widget.settings.SpeedometerPrefsFragment;
import widget.settings.MapSettingsFragment;
import widget.settings.TripWidget3PrefsFragment;
import widget.settings.TripWidget4PrefsFragment;
import widget.settings.TripWidgetFragment;
import widget.settings.WidgetAppOnClickFragment;
import widget.settings.WidgetObdFragment;
import widget.settings.WidgetStyleFragment;
import widget.settings.WidgetWeatherFragment;
import widget.settings.WifiWidgetPrefsFragment;
import widget.settings.AlbumArtSettingsFragment;
import widget.settings.AnalogClockSettingsFragment;
import widget.settings.BackgroundSettingsFragment;
import widget.settings.BrightnessWidgetSettingsFragment;
import widget.settings.CompassWidgetFragment;
import widget.settings.ContactWidgetFragment;
import widget.settings.ControlButtonsPrefsFragment;
import widget.settings.IconPrefsFragment;
import widget.settings.IconWidgetFragment;
import widget.settings.OpenAppPrefsFragment;
import widget.settings.PlayerSettingsFragment;
import widget.settings.ProgressBarPrefsFragment;
import widget.settings.QuickPlayerPrefsFragment;
import widget.settings.TimeSettingsFragment;
import widget.settings.TpmsWidgetSettingsFragment;
import widget.settings.TrackTextSettingsFragment;
import widget.settings.TripResetFragment;
import widget.settings.TripWidgetFragment1;
import widget.settings.TripWidgetFragment2;
import widget.settings.VolumeWidgetFragment;
import widget.settings.WidgetAdditionalFragment;
import widget.settings.WidgetMarginsFragment;
import widget.settings.WidgetModeFragment;
import widget.settings.WidgetOnClickFragment;
import widget.settings.WidgetPlayerPrefsFragment;
import widget.settings.WidgetSettingsFragment;
import widget.settings.WidgetSettingsFragment2;
import widget.settings.WidgetStylePrefsFragment;
import widget.settings.WidgetTextFragment;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SelectImagePreference;

public class FccWidgetConfig extends AppCompatActivity
{
    final String logTag = "FccWidgetConfig";
    final boolean logEnabled = true;

    /**
     * Reads the stored contact-widget configuration for an id through Storage;
     * onSwitchContactToIconClicked uses it to find the contact's URI.
     */
    protected static WidgetConfig getWidgetConfig(Context context, int widgetID) {
        return Storage.loadWidgetConfig(context, widgetID);
    }
    /**
     * Stays INVALID_APPWIDGET_ID unless the launch intent carries EXTRA_APPWIDGET_ID; onCreate
     * then finishes and returns before any settings page is shown.
     */
    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Margins page without the background flag (false) and with -1 rows expanded;
     * showWidgetMarginsWithBackground uses another container and passes true.
     */
    public void showWidgetMargins() {
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_container5, new WidgetMarginsFragment().newInstance(widgetId,false,-1)).commit();
    }
    /**
     * Background location is a separate permission only from API 29 (Q) onward, so older systems
     * skip this; the system prompt opens only when the permission is not yet granted, and its
     * answer goes to permissionLauncher's callback.
     */
    public void requestBackgroundLocation(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionLauncher.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }
        }
    }
    public void showOpenAppSettings() {
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_container1, new OpenAppPrefsFragment().newInstance(widgetId,-1)).commit();
    }
    /**
     * Registered in a field initializer, that is while the activity is constructed; AndroidX
     * requires registerForActivityResult to be called before the activity reaches STARTED, so
     * moving this into a click handler would throw.
     */
    private ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), granted -> {
                onPermissionResult(granted);
            });
    private static void onPermissionResult(Boolean granted) {
        granted.booleanValue();
    }
    Handler handler;
    HandlerThread handlerThread;
    /**
     * Built in onCreate with the widget id; each button handler hands it to setResult so the host
     * gets the id back with the result.
     */
    Intent resultIntent;
    /**
     * The private "widget_pref" store, whose keys end in the widget id, for example
     * "widget_app_on_click_" + widgetId.
     */
    SharedPreferences widgetPrefs;
    /**
     * The base context is attached before onCreate, so the font wrapper has to be applied here;
     * without a custom font the plain context is used.
     */
    @Override protected void attachBaseContext(Context newBase) {
        if (FlyNormalApplication.customFontApplied) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }
    /**
     * Static, so it is shared by every instance. It is set in onCreate and cleared by the OK
     * button and in onDestroy.
     */
    public static boolean configActive = false;
    /**
     * Shown from onCreate while showSettingsOnCreate is true; addPreferencesMapStyle targets the
     * same container, so whichever commit runs last decides the page.
     */
    public void showWidgetSettings() {
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_container4, new WidgetSettingsFragment().newInstance(widgetId,1)).commit();
    }
    public void showTimeSettings() {
        // Same fragment class as showDateSettings and showTimeFormatSettings, but this one passes
        // 5 as the second argument and uses its own container.
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_container6, new TimeSettingsFragment().newInstance(widgetId,5)).commit();
    }
    public void showTripSettings1() {
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_containerTrip1, new TripWidgetFragment1().newInstance(widgetId,1)).commit();
    }
    public void showTripSettings2() {
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_containerTrip2, new TripWidgetFragment2().newInstance(widgetId,1)).commit();
    }
    public void showTripSettings3() {
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_containerTrip3, new TripWidget3PrefsFragment().newInstance(widgetId,1)).commit();
    }
    /**
     * The three tap flags are passed straight to the fragment, which alone decides what they
     * change.
     */
    public void showAdditionalSettings(boolean doubleTap, boolean single, boolean ltap) {
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_container, new WidgetAdditionalFragment().newInstance(widgetId,-1,doubleTap,single,ltap)).commit();
    }
    public void showOnClickSettings(String value) {
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_containerSpeedWidgets3, new WidgetOnClickFragment().newInstance(widgetId,-1, value)).commit();
    }
    public void showDateSettings() {
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_containerDate1, new TimeSettingsFragment().newInstance(widgetId,-1)).commit();
    }
    /**
     * Goes through the application context, which outlives this activity; also called at the end
     * of an image pick.
     */
    public void refreshWidget(Context context, Integer widgetID) {
        UtilsWidgets.refreshWidgetWithId(context.getApplicationContext(), widgetID);
    }
    public void showIconWidgetSettings() {
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_containerSpeedWidgets, new IconWidgetFragment().newInstance(widgetId,-1)).commit();
    }
    public void showTextSourceSettings(String value) {
        getSupportFragmentManager().beginTransaction().replace(2131296376, new WidgetAppOnClickFragment().newInstance(widgetId,-1, value)).commit();
    }
    public void showTimeFormatSettings(String time) {
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_container3, new TimeSettingsFragment().newInstance(widgetId,-1)).commit();
    }
    public void showBrightnessExtraSettings() {
        getSupportFragmentManager().beginTransaction().replace(2131296431, new BluetoothIconFragment().newInstance(widgetId,-1)).commit();
    }
    public void showWidgetBehaviourSettings() {
        getSupportFragmentManager().beginTransaction().replace(2131297029, new WidgetObdFragment().newInstance(widgetId,-1)).commit();
    }
    public void showLabelSettings(String value) {
        getSupportFragmentManager().beginTransaction().replace(2131297042, new PageTextPrefsFragment().newInstance(widgetId,-1, value)).commit();
    }
    public void showPlayerLayoutSettings() {
        getSupportFragmentManager().beginTransaction().replace(2131297074, new PlayerSettingsFragment().newInstance(widgetId,0)).commit();
    }
    public void showSpeedWidgetSettings() {
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_containerSpeedWidgets33, new SpeedometerPrefsFragment().newInstance(widgetId,-1)).commit();
    }
    public void showAnalogClock() {
        // Puts WidgetWeatherFragment into the analog-clock container and hands it the icon from
        // getIconResId and getIconBitmap, both null unless a subclass overrides them.
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_containerAnalogClock, new WidgetWeatherFragment().newInstance(widgetId,-1, getIconResId(), getIconBitmap())).commit();
    }
    public void showBrightnessSettings() {
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_containerAnalogClock2, new BrightnessWidgetSettingsFragment().newInstance(widgetId,-1)).commit();
    }
    public void showCompassSettings() {
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_containerCompass, new CompassWidgetFragment().newInstance(widgetId,-1)).commit();
    }
    public void showContactSettings() {
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_containerCompass2, new ContactWidgetFragment().newInstance(widgetId,-1)).commit();
    }
    public void showVolumeSettings() {
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_containerVolume, new VolumeWidgetFragment().newInstance(widgetId,-1)).commit();
    }
    public void showTripResetSettings() {
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_containerTripReset, new TripResetFragment().newInstance(widgetId,-1)).commit();
    }
    public void showTpmsSettings() {
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_containerTpms, new TpmsWidgetSettingsFragment().newInstance(widgetId,-1)).commit();
    }
    public void showAnalogClockSettings() {
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_containerAnalogClockSettings, new AnalogClockSettingsFragment().newInstance(widgetId,-1)).commit();
    }
    public void showModeSettings() {
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_containerPlayerMode, new WidgetModeFragment().newInstance(widgetId,-1)).commit();
    }
    public void showBackgroundSettings() {
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_containerWallpaper, new BackgroundSettingsFragment().newInstance(widgetId,1)).commit();
    }
    /**
     * Sets RESULT_OK, broadcasts SHOW_HIDE_MAP restricted to this app's package, then swaps the
     * show button for the hide button.
     */
    public void onMapShowClicked(View view)
    {
        setResult(RESULT_OK, resultIntent);
        Intent intent = new Intent("ru.norrirel.flycontrolcenter.SHOW_HIDE_MAP");
        intent.setPackage(this.getPackageName());
        sendBroadcast(intent);
        // findViewById returns null in a layout without the view, so each visibility change is
        // caught separately and one missing button does not stop the other change.
        try {
            findViewById(R.id.show_layout).setVisibility(View.GONE);
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            findViewById(R.id.hide_layout).setVisibility(View.VISIBLE);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Counterpart of onMapShowClicked: sends the same SHOW_HIDE_MAP action and brings the show
     * button back.
     */
    public void onMapHideClicked(View view)
    {
        setResult(RESULT_OK, resultIntent);
        Intent intent = new Intent("ru.norrirel.flycontrolcenter.SHOW_HIDE_MAP");
        sendBroadcast(intent);
        try {
            findViewById(R.id.show_layout).setVisibility(View.VISIBLE);
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            findViewById(R.id.hide_layout).setVisibility(View.GONE);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    public void showIconSettings(Boolean albumArt) {
        // albumArt is passed through to the icon page together with the icon hooks' values, which
        // are null in this class.
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_containerA, new IconPrefsFragment().newInstance(widgetId,-1, albumArt, getIconResId(), getIconBitmap())).commit();
    }
    public void showTripSettings3D() {
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_containerTrip3D, new TripWidget4PrefsFragment().newInstance(widgetId,1)).commit();
    }
    public void showTripSettings3L() {
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_containerTrip3L, new TripWidgetFragment().newInstance(widgetId,1)).commit();
    }
    public void showWidgetStyleSettings() {
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_player_container1, new WidgetStylePrefsFragment().newInstance(widgetId,-1)).commit();
    }
    public void showWidgetSettings2() {
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_player_container2, new WidgetSettingsFragment2().newInstance(widgetId,-1)).commit();
    }
    public void showTrackTextSettings() {
        // The player track-text page gets 0 as its second argument and all three flags false,
        // unlike showTextSettings.
        getSupportFragmentManager().beginTransaction().replace(R.id.player_container2, new TrackTextSettingsFragment().newInstance(widgetId,0, false, false, false)).commit();
    }
    public void showPlayerSettings() {
        getSupportFragmentManager().beginTransaction().replace(R.id.player_container2a, new PlayerSettingsFragment().newInstance(widgetId,-1)).commit();
    }
    public void showAlbumArtSettings() {
        getSupportFragmentManager().beginTransaction().replace(R.id.player_container3, new AlbumArtSettingsFragment().newInstance(widgetId,0)).commit();
    }
    public void showControlButtonsSettings() {
        getSupportFragmentManager().beginTransaction().replace(R.id.player_container4, new ControlButtonsPrefsFragment().newInstance(widgetId,0)).commit();
    }
    public void showProgressBarSettings() {
        getSupportFragmentManager().beginTransaction().replace(R.id.player_container5, new ProgressBarPrefsFragment().newInstance(widgetId,0)).commit();
    }
    public void showQuickPlayerSettings() {
        getSupportFragmentManager().beginTransaction().replace(R.id.player_container6, new QuickPlayerPrefsFragment().newInstance(widgetId,0)).commit();
    }
    public void showWidgetPlayerSettings() {
        getSupportFragmentManager().beginTransaction().replace(R.id.player_container7, new WidgetPlayerPrefsFragment().newInstance(widgetId,1)).commit();
    }
    /**
     * Does nothing here; it is called after onCreate's setup and after an image pick, so a
     * subclass can override it to reload its pages.
     */
    public void refreshSettings() {
    }
    /**
     * The result was already set to RESULT_OK by onWidgetDeleteClicked; after the removal the
     * screen closes, as the widget it configures is gone.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        AppUtils.removeWidget(this.getApplicationContext(), widgetId);
        dialog.dismiss();
        finish();
    }
    /**
     * A null count becomes -1, the same value showWidgetMargins passes;
     * addPreferencesBackground(3), for example, shows the margins page with 3 rows expanded.
     */
    public void showWidgetMarginsWithBackground(Integer expandedCount) {
        if(expandedCount == null)
            expandedCount = -1;
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_container8, new WidgetMarginsFragment().newInstance(widgetId,true,expandedCount)).commit();
    }
    public void onWidgetDeleteClicked(View view)
    {
        // Set before the dialog opens, so even choosing cancel leaves RESULT_OK as this screen's
        // result.
        setResult(RESULT_OK, resultIntent);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog_Alert);
        builder.setTitle(this.getString(R.string.delete_widget));
        // Only the positive button deletes; the negative button just dismisses the dialog and
        // keeps the screen open.
        builder.setPositiveButton(this.getString(R.string.delete_all), (dialog, which) -> { this.onDeleteConfirmed(dialog, which); });
        builder.setNegativeButton(this.getString(R.string.cancel), (dialog, which) -> { onDeleteCancelled(dialog, which); });
        AlertDialog alert = builder.create();
        alert.show();
    }
    private static void onDeleteCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    public void onSwitchToIconClicked(View view)
    {
        setResult(RESULT_OK, resultIntent);
        ItemInfo itemInfo;
        Log.d("FccWidgetConfig","onSwitchToIconClicked start");
        // Launcher.instance2 is read through get(); when it is null no launcher is reachable and
        // the click does nothing.
        if(Launcher.instance2 == null)
        {
            return;
        } else {
            itemInfo = null;
        }
        Launcher launcher = Launcher.instance2.get();
        View widgetView = FccWidget.findWidgetView(launcher, widgetId);
        if(widgetView != null) {
            // The widget view's tag is its launcher record, whose screen and cell give the spot
            // for the new icon; if the view is not found, itemInfo stays null and no icon is made.
            itemInfo = (LauncherAppWidgetInfo) widgetView.getTag();
        }
        Log.d("FccWidgetConfig","onSwitchToIconClicked localView = " + widgetView);
        // The tap target stored for this widget as a flattened ComponentName;
        // ComponentName.flattenToString always contains a "/", so the "#none" default matches no
        // app.
        String appOnClick = widgetPrefs.getString("widget_app_on_click_" + widgetId, "#none");
        AppInfo info = null;
        // Linear search over every app in the all-apps list; the first app whose flattened
        // component equals the stored target is used.
        for (AppInfo item : com.android.fcclauncher.allapps.AllAppsList.getApps()) {
            if (item.componentName.flattenToString().equals(appOnClick)) {
                Log.d("FccWidgetConfig","onSwitchToIconClicked FOUND currInfo = " + item.componentName.flattenToString() + ", appOnClick = " + appOnClick);
                info = item;
                break;
            }
        }
        Log.d("FccWidgetConfig","onSwitchToIconClicked info = " + info);
        if(info != null && itemInfo != null) {
            info.screenId = itemInfo.screenId;
            info.cellX = itemInfo.cellX;
            info.cellY = itemInfo.cellY;
            // -100 is the desktop container
            info.container = -100L;
            // The shortcut is built from the app record after it has taken the widget's screen and
            // cell, so the icon lands where the widget was.
            final ItemInfo shortcutSavedIcon = info.makeShortcut();
            Log.d("FccWidgetConfig","onSwitchToIconClicked shortcutSavedIcon = " + shortcutSavedIcon);
            if(launcher != null && launcher.getModel() != null) {
                // Saves the shortcut at the widget's cell, removes the widget, then binds the one
                // new item into the running workspace; when the launcher has no model none of this
                // runs and the screen stays open.
                WorkspaceHelper.addItemToDatabase(launcher, shortcutSavedIcon, -100L, shortcutSavedIcon.screenId, shortcutSavedIcon.cellX, shortcutSavedIcon.cellY);
                AppUtils.removeWidget(launcher, widgetId);

                final ArrayList<ItemInfo> addNotAnimated = new ArrayList<ItemInfo>();
                addNotAnimated.add(shortcutSavedIcon);
                launcher.bindItems(addNotAnimated,0,addNotAnimated.size(),true);
                finish();
            }
        }
    }
    public void onOkClicked(View view)
    {
        // Lowered before finish so other code reading the static flag sees the screen closing at
        // once rather than after onDestroy.
        configActive = false;
        setResult(RESULT_OK, resultIntent);

        // Lets the service know this widget's configuration is complete; the result has already
        // been set to RESULT_OK.
        FCC_Service.onWidgetConfigured(this.getApplicationContext(), widgetId);

        finish();
    }
    /**
     * Adds a launcher shortcut for the widget's contact; the widget itself is neither removed nor
     * the screen closed.
     */
    public void onSwitchContactToIconClicked(View view)
    {
        setResult(RESULT_OK, resultIntent);
        Log.d("FccWidgetConfig","onSwitchContactToIconClicked start");
        Context context = getApplicationContext();
        WidgetConfig widgetConfig = getWidgetConfig(context, widgetId);
        ContactInfo contact = null;
        // Any failure while loading the contact, including a missing config, is caught and leaves
        // contact null, so no shortcut is added.
        try {
            contact = ContactInfo.load(context, widgetConfig.getUri());
        } catch (Exception e){
            e.printStackTrace();
        }
        if(contact != null) {
            widgetConfig.getAction();
            Bitmap photo = ContactInfo.loadPhoto(context,
                    Long.valueOf(contact.getId()).toString());
        }
        if(contact != null) {
            Bitmap photo = ContactInfo.loadPhoto(context, Long.valueOf(contact.getId()).toString());
            String contactStrName = contact.getDisplayName();
            // An empty string, the default, means no number is stored for this widget id.
            String phoneNumber = widgetPrefs.getString("widget_phone_" +
                    widgetId, "");
            Log.d("PrefCont","setClickListeners update phoneNumber = " + phoneNumber);
            Intent intent;
            // Without a stored number the shortcut opens the contact's URI; with one it places a
            // call, for example number 123 gives the data URI "tel:123".
            if (phoneNumber.equals("")) {
                Uri action = widgetConfig.getUri();
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(action);
            } else {
                if (FCC_Service.screenState==3) {
                    Uri number = Uri.parse("tel:" + phoneNumber);
                    Intent dial = new Intent(Intent.ACTION_CALL, number);
                    dial.setComponent(new ComponentName("com.tw.bt",
                            "com.tw.bt.ATBluetoothActivity"));
                    dial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phoneNumber));
            }
            // Without a photo the shortcut is added with the plain contact-shortcut helper
            // instead.
            if (photo != null) {
                // shortcut icon uses the contact photo cut to a circle
                Bitmap photoCircle = WidgetConfigure.toCircle(photo);
                Log.d("FccWidgetConfig","onSwitchContactToIconClicked addContactShortcutWithPhoto2");
                AppUtils.addContactShortcutWithPhoto(context, intent, contactStrName, phoneNumber,
                        contact.getUri(), true, photoCircle);
            } else {
                Log.d("FccWidgetConfig","onSwitchContactToIconClicked addContactShortcut2");
                AppUtils.addContactShortcut(context, intent, contactStrName, phoneNumber,
                        contact.getUri(), true);
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Raised before super.onCreate, which restores any saved fragments; onOkClicked and
        // onDestroy lower it.
        configActive = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fcc_widget_config);
        Log.d(this.getActivityClass().getSimpleName(), "onCreate");

        // Both listeners are registered here and unregistered in onDestroy; keeping them in fields
        // matters because SharedPreferences holds listeners only weakly.
        widgetPrefs = this.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        Log.d("fccsett", "registerOnSharedPreferenceChangeListener sp = " + widgetPrefs);
        widgetPrefs.registerOnSharedPreferenceChangeListener(widgetPrefsListener);
        defaultPrefs.registerOnSharedPreferenceChangeListener(defaultPrefsListener);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        Log.d(this.getActivityClass().getSimpleName(), "onCreate widgetID = " + widgetId);

        // A launch without a widget id closes at once, keeping the default canceled result.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        resultIntent = new Intent();
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

        // The result stays RESULT_CANCELED until a button sets RESULT_OK, so backing out reports a
        // cancel for this widget id to the host.
        setResult(RESULT_CANCELED, resultIntent);
        refreshSettings();
        disableNestedScrolling();

        // By default the player section is shown and both map sections hidden; a subclass flips
        // these through the has* hooks.
        if (hasPlayerSection() == true) {
            try {
                findViewById(R.id.common_player3).setVisibility(View.VISIBLE);
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            try {
                findViewById(R.id.common_player3).setVisibility(View.GONE);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        if (hasMapSection() == true) {
            try {
                findViewById(R.id.common_map).setVisibility(View.VISIBLE);
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            try {
                findViewById(R.id.common_map).setVisibility(View.GONE);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        if (hasMap2Section() == true) {
            try {
                findViewById(R.id.common_map2).setVisibility(View.VISIBLE);
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            try {
                findViewById(R.id.common_map2).setVisibility(View.GONE);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        // Which map button shows depends on "show_map_on_screen_screenid_" plus the launcher's
        // current screen id in the default preferences: for screen 2 with that key true, the hide
        // button is shown and the show button hidden.
        if (hasMapToggle() == true) {
            if(defaultPrefs != null && defaultPrefs.getBoolean("show_map_on_screen_screenid_" +
                    Launcher.currentScreenId, false)) {
                try {
                    findViewById(R.id.show_layout).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    findViewById(R.id.hide_layout).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    findViewById(R.id.show_layout).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    findViewById(R.id.hide_layout).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Without a map toggle both buttons are hidden.
            try {
                findViewById(R.id.show_layout).setVisibility(View.GONE);
                findViewById(R.id.hide_layout).setVisibility(View.GONE);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        requestBackgroundLocation(this.getApplicationContext());

        // finish() does not return from onCreate, so the settings pages below are still set up
        // before the activity closes.
        if (FlyNormalApplication.appState == FlyNormalApplication.AppState.WIDGET_RECOVERY || FlyNormalApplication.appState == FlyNormalApplication.AppState.SETUP) {
            // widgets restored or set up automatically need no configuration
            setResult(RESULT_OK, resultIntent);
            finish();
        }

        // Defaults to true; a subclass sets it to false to keep the generic widget settings page
        // out.
        if(showSettingsOnCreate) {
            showWidgetSettings();
        }
        // The subclass puts in the pages that its widget type needs.
        setupPreferences();
    }
    /**
     * Turns off nested scrolling of the page container; repeated after an image pick, which
     * reloads the pages.
     */
    public void disableNestedScrolling() {
        findViewById(R.id.page_container).setNestedScrollingEnabled(false);
    }
    /**
     * Icon resource id handed to the icon and analog-clock pages; null here, a subclass may return
     * its own.
     */
    public Integer getIconResId() {
        return null;
    }
    public Bitmap getIconBitmap() {
        return null;
    }
    Boolean showSettingsOnCreate = true;

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler = null;
        handlerThread = null;
        if(widgetPrefs != null && widgetPrefsListener != null) {
            Log.d("fccsett", "unregisterOnSharedPreferenceChangeListener sp = " + widgetPrefs);
            widgetPrefs.unregisterOnSharedPreferenceChangeListener(widgetPrefsListener);
        }
        if(defaultPrefs != null && defaultPrefsListener != null) {
            defaultPrefs.unregisterOnSharedPreferenceChangeListener(defaultPrefsListener);
        }
        configActive = false;
    }
    /**
     * Layout hooks read once in onCreate; a subclass overrides them to show or hide the player
     * section, the two map sections and the map toggle.
     */
    public boolean hasPlayerSection() {
        return true;
    }
    public boolean hasMapSection() {
        return false;
    }
    public boolean hasMap2Section() {
        return false;
    }
    public boolean hasMapToggle() {
        return false;
    }
    public void showTextSettings(Boolean first, Boolean second, Boolean third, Boolean fifth, Boolean sixth) {
        // The fourth fragment flag is always true here; the compact variant passes false for the
        // fourth and fifth and puts its own fifth argument into the last slot.
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_container9, new WidgetTextFragment().newInstance(widgetId,-1,first,second
                ,third,true,fifth, sixth)).commit();
    }
    public void showTextSettingsCompact(Boolean first, Boolean second, Boolean third, Boolean fifth) {
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_container9, new WidgetTextFragment().newInstance(widgetId,-1,first,second
                ,third,false,false, fifth)).commit();
    }
    /**
     * Overridden by each widget type's screen, which calls the show* methods of its pages.
     */
    public void setupPreferences() {
    }
    /**
     * The background page, with the margins page under it; the number is how many of the
     * margins' rows show before "more".
     */
    public void addPreferencesBackground(int expandedCount) {
        // The two pages use separate containers, so both stay on screen together.
        showBackgroundSettings();
        showWidgetMarginsWithBackground(expandedCount);
    }
    public void addPreferencesStyle() {
        // Style page bound to this widget with -1 as its second argument, like most pages here.
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_containerStyle, new WidgetStyleFragment().newInstance(widgetId,-1)).commit();
    }
    public void showExtraSettings()
    {
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_container21, new WifiWidgetPrefsFragment().newInstance(widgetId,-1)).commit();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(this.getActivityClass().getSimpleName(), "onActivityResult data = " + data + ", resultCode = " + resultCode);
        // A canceled pick or one without data returns here, with no refresh of the pages or the
        // widget.
        if (resultCode != RESULT_OK || data == null) return;

        Context appContext = this.getApplicationContext();
        switch (requestCode)
        {
            // image picked for a custom widget icon
            case 1999:
                // try-with-resources closes the picked content's stream after decoding, on success
                // or failure.
                try (InputStream inputStream = appContext.getContentResolver().openInputStream(data.getData())) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Asks the decoder for a full 32-bit ARGB bitmap.
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    bitmap = AppUtils.scaleBitmap(bitmap, 400);
                    Log.d(this.getActivityClass().getSimpleName(), "onActivityResult PICK_CUSTOM_IMAGE bmp = " +
                            bitmap + ", fileName = " + SelectImagePreference.pendingKey);

                    // SelectImagePreference.pendingKey names the file the picked image is saved
                    // under; both pending fields are cleared on either branch so a later result
                    // cannot reuse them.
                    String fileName = SelectImagePreference.pendingKey;
                    if (fileName != null)
                    {
                        AppUtils.saveBitmap(appContext, bitmap, fileName);
                        // After saving, the two other stored icon bitmaps keyed by this widget id
                        // are deleted.
                        AppUtils.deleteBitmap(appContext, "widget_icon_bitmap_filename_" + widgetId);
                        AppUtils.deleteBitmap(appContext, "widget_icon_bitmap_port_filename_" + widgetId);
                        Log.d(this.getActivityClass().getSimpleName(), "onActivityResult DONE");
                        FCC_Service.onWidgetImageSaved(appContext, SelectImagePreference.pendingWidgetId);

                        SelectImagePreference.pendingKey = null;
                        SelectImagePreference.pendingWidgetId = null;
                    } else
                    {
                        Log.d(this.getActivityClass().getSimpleName(), "onActivityResult FAILED");
                        FCC_Service.onWidgetImageFailed(appContext, SelectImagePreference.pendingWidgetId);

                        SelectImagePreference.pendingKey = null;
                        SelectImagePreference.pendingWidgetId = null;
                    }
                } catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
                // Runs after the try block, so the pages and the widget are refreshed even when
                // opening or reading the image failed.
                refreshSettings();
                disableNestedScrolling();
                refreshWidget(appContext, widgetId);
                break;
        }

    }
    /**
     * Returns the runtime class, so the log tags in onCreate and onActivityResult carry the
     * subclass's name.
     */
    public Class<?> getActivityClass() {
        return this.getClass();
    }
    SharedPreferences defaultPrefs;
    /**
     * Both listeners ignore which key changed and read the peek duration from the default
     * preferences on every change; a change in either store starts a new peek.
     */
    SharedPreferences.OnSharedPreferenceChangeListener widgetPrefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            int timeout = defaultPrefs.getInt("widget_settings_peek_animation_seconds", 0);
            playPeekAnimation(timeout);
        }
    };
    SharedPreferences.OnSharedPreferenceChangeListener defaultPrefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            int timeout = defaultPrefs.getInt("widget_settings_peek_animation_seconds", 0);
            playPeekAnimation(timeout);
        }
    };
    // Fades the whole window out and back in after the given number of seconds
    public void playPeekAnimation(int seconds) {
        // 0, which is also the value when the setting is absent, turns the peek off.
        if(seconds == 0)
            return;
        // The window's root view, so the whole screen fades, not only the main container.
        View root = findViewById(R.id.main_container).getRootView();
        if(root != null) {
            // Fades out over 500 ms; when that ends, a main-thread handler waits seconds * 1000 ms
            // and fades back in over 500 ms, so a value of 3 gives 0.5 s out, 3 s hidden, 0.5 s
            // back.
            root.animate().setDuration(500).alpha(0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                                            public void run() {
                                                // The view's animator keeps its listener between
                                                // animations, so the fade-in sets an empty one;
                                                // keeping the fade-out listener would schedule
                                                // another fade-out when the fade-in ends and loop
                                                // forever.
                                                root.animate().setDuration(500).alpha(1f).setListener(new AnimatorListenerAdapter() {
                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                    }
                                                });
                                            }
                                        },
                            seconds * 1000);
                }
            });
        }
    }

    /** The minimap's settings page (Map_Config), in place of the widget settings page. */
    public void addPreferencesMapStyle() {
        getSupportFragmentManager().beginTransaction().replace(R.id.widget_settings_items_container4, new MapSettingsFragment().newInstance(0)).commit();
    }
    /** Whether opening the screen restores the widget's default settings; Map_Config, bound to no widget, sets false. */
    boolean restoreDefaults = true;
    /** A configure screen for the whole app rather than one widget (Map_Config) answers true. */
    public boolean isGlobalConfig() {
        return false;
    }
    /** Whether the screen shows the widget's preview; Map_Config, bound to no widget, answers false. */
    public boolean showWidgetPreview() {
        return true;
    }
}
