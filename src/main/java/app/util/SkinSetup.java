/*
 * Builds per-screen skin backgrounds for the launcher workspace and runs the setup flows that add
 * a screen, place widgets and persist the screens. The skin flows store skin_name_for_screen_<id>
 * and skin_color_filter_<id> in default shared preferences, apply the background through
 * applySkinToScreen and then call persistWorkspace. applyScreenBackground later reads those keys,
 * and the bitmap saved under skin_custom_bitmap_for_screen_<id>, to restore a screen;
 * setAllScreenBackgrounds does this for each regular screen. initSkin and setupExistingSkin post
 * delayed work with new Handler(), so they must be called on a thread that has a Looper.
 */
package app.util;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.android.fcclauncher.Launcher;
import com.android.fcclauncher.LauncherState;
import com.android.fcclauncher.Workspace;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.SkinsSelector;
import ru.norrirel.flycontrolcenter.widgets.TimeDigital;

public class SkinSetup {

    /**
     * Returns the vector_drawable_background layer list with its background_vector layer replaced
     * by the skin's tint resource, and its background_preview layer replaced by the skin's preview
     * drawable multiplied by primaryColor.
     */
    public static LayerDrawable createSkinDrawable(Context ctx, String skinName, int primaryColor) {
        // основной слой
        LayerDrawable lds = (LayerDrawable) ContextCompat.getDrawable(ctx, R.drawable.vector_drawable_background);
        // обои
        Drawable drawable = ctx.getDrawable(SkinsSelector.findSkinTintResource(skinName));
        // mutate() gives this LayerDrawable its own state, so replacing layers does not change
        // other drawables loaded from the same resource.
        lds.mutate();
        lds.setDrawableByLayerId(R.id.background_vector, drawable);
        lds.invalidateSelf();
        // превью
        Drawable drawable_preview = ctx.getDrawable(SkinsSelector.findSkinPreviewResource(skinName));
       // MULTIPLY scales each channel by primaryColor; e.g. with 0xFFFF0000 a white pixel becomes
       // red and a black pixel stays black.
       drawable_preview.setColorFilter(primaryColor, PorterDuff.Mode.MULTIPLY);
        lds.mutate();
        lds.setDrawableByLayerId(R.id.background_preview, drawable_preview);
        lds.invalidateSelf();

        return lds;
    }


    /**
     * Commits pending screens, persists the workspace and returns the current screen id as the new
     * screen's id. Returns -1 when the workspace does not exist yet; initNoSkin, initSkin and
     * initScreensaver then use their screenId argument instead.
     */
    public static long addScreen(Launcher launcher, Context context) {
        if(launcher.workspace != null) {
            launcher.workspace.commitScreens();
            long created_id = launcher.workspace.getCurrentScreenId();
            persistWorkspace(launcher, context);
            return created_id;
        }
        else
            return -1;
    }

    /**
     * Same steps and same result as addScreen; setupExistingSkin calls this one.
     */
    public static long addScreenForSkin(Launcher launcher, Context context) {
        if(launcher.workspace != null) {
            launcher.workspace.commitScreens();
            long created_id = launcher.workspace.getCurrentScreenId();
            persistWorkspace(launcher, context);
            return created_id;
        }
        else
            return -1;
    }

    /**
     * Binds the workspace's screen id list through the launcher's widget helper. Returns true only
     * when launcher, workspace and screenIds are all non-null; otherwise it does nothing and
     * returns false.
     */
    public static boolean persistWorkspace(Launcher launcher, Context context) {
        if(launcher != null)
            if(launcher.workspace != null)
                if(launcher.workspace.screenIds != null) {
                    launcher.getWidgetHelper().bindScreens(launcher, launcher.workspace.screenIds);
                    return true;
                }
        return false;
    }

    public static void setAllScreenBackgrounds (Context context, Workspace workspace) {
        try {
            // Only the first size-minus-extra-children indices are visited; e.g. 5 screen ids and
            // 1 extra child give indices 0 to 3.
            int nbScreens = workspace.screenIds.size() - workspace.getExtraChildCount();
            for (int screen = 0; screen < nbScreens; screen++) {
                long current_screen_id = workspace.getScreenIdAt(screen);
                android.util.Log.d("Workspace", "setAllScreenBackgroundWorkspace screenId = " + current_screen_id);
                applyScreenBackground(context, workspace, current_screen_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.d("Workspace", "setAllScreenBackgroundWorkspace exception = " + e);
        }
    }

    /**
     * Wraps the bitmap in a BitmapDrawable and sets it as the screen view's background, skipping
     * the view if the workspace has none for screenId, then persists. Exceptions, including a null
     * workspace, are printed and swallowed, so the closing log line always runs.
     */
    public static void setScreenBackground(Launcher launcher, long screenId, Bitmap customBackground) {
        android.util.Log.d("SkinsSettings", "skinInitialSetup setScreenBackground screenId = " + screenId + ", bmp = " + customBackground);
        try {
            View view = launcher.workspace.getScreenView(screenId);
            Drawable d = new BitmapDrawable(launcher.getResources(), customBackground);
            if (view != null) view.setBackground(d);
            persistWorkspace(launcher, launcher);
        } catch (Exception e) {
            e.printStackTrace();
        }
        android.util.Log.d("SkinsSettings", "skinInitialSetup setScreenBackground screenId = " + screenId + ", bmp = " + customBackground + ", DONE");
    }

    /**
     * Vector counterpart of setScreenBackground: sets the LayerDrawable directly, with the same
     * null-view skip, persist step and exception handling.
     */
    public static void setScreenBackgroundVector(Launcher launcher, long screenId, LayerDrawable customBackgroundVector) {
        android.util.Log.d("SkinsSettings", "skinInitialSetup setScreenBackground VECTOR screenId = " + screenId);
        try {
            View view = launcher.workspace.getScreenView(screenId);
            if (view != null) view.setBackground(customBackgroundVector);
            persistWorkspace(launcher, launcher);
        } catch (Exception e) {
            e.printStackTrace();
        }
        android.util.Log.d("SkinsSettings", "skinInitialSetup setScreenBackground VECTOR screenId = " + screenId + " DONE");
    }

    /**
     * LauncherState.active selects the background form. When true, a freshly built LayerDrawable
     * is set and no bitmap is stored. Otherwise the skin's index resource is rendered to a bitmap,
     * tinted with primaryColor, saved under skin_custom_bitmap_for_screen_<id> and shown.
     */
    public static void applySkinToScreen(Launcher launcher, long screenId, String skinName, int primaryColor) {
        if(LauncherState.active) {
                SkinSetup.setScreenBackgroundVector(launcher, screenId, SkinSetup.createSkinDrawable(launcher, skinName, primaryColor));
        }
        else {
            // Removes this screen's previous bitmap before the new one is saved under the same
            // name.
            AppUtils.deleteBitmap(launcher, "skin_custom_bitmap_for_screen_" + screenId);
            Bitmap bmp = AppUtils.drawableToBitmap(ContextCompat.getDrawable(launcher, SkinsSelector.findSkinIndexResource(skinName)));
            Bitmap bmpColor = AppUtils.tintBitmap(bmp, true, primaryColor);
            // If tintBitmap returns null, the untinted bitmap is stored and shown, so the screen
            // still gets the skin.
            if (bmpColor != null) {
                AppUtils.saveBitmap(launcher, bmpColor, "skin_custom_bitmap_for_screen_" + screenId);
                SkinSetup.setScreenBackground(launcher, screenId, bmpColor);
            } else {
                AppUtils.saveBitmap(launcher, bmp, "skin_custom_bitmap_for_screen_" + screenId);
                SkinSetup.setScreenBackground(launcher, screenId, bmp);
            }
        }
    }

    /**
     * Restores one screen from preferences. no_skin leaves the view as it is. A stored bitmap, or
     * the name custom_skin, shows the stored bitmap. Any other name rebuilds the bitmap from the
     * skin resource with the saved color filter, stores it and shows it.
     */
    public static void applyScreenBackground (Context context, Workspace workspace, long screenId) {
        try {

            // Reads the application context's default preferences, the same store the setup
            // methods write to.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());


            View view =  workspace.getScreenView(screenId);
            // no_skin is also returned when the key was never written, so a screen that was never
            // set up keeps its current background.
            String skinNameForScreen = sharedPreferences.getString("skin_name_for_screen_" + screenId, "no_skin");
            android.util.Log.d("Workspace", "setScreenBackgroundWorkspace skinNameForScreen = " + skinNameForScreen + ", screenId = " + screenId);
            if (skinNameForScreen.equalsIgnoreCase("no_skin")) {
                return;
            }
            // если есть кастомный фон
            else if (AppUtils.loadBitmap(context, "skin_custom_bitmap_for_screen_" + screenId) != null || skinNameForScreen.equalsIgnoreCase("custom_skin")) {
                Bitmap bmp = AppUtils.loadBitmap(context, "skin_custom_bitmap_for_screen_" + screenId);
                android.util.Log.d("Workspace", "setScreenBackgroundWorkspace skinNameForScreen = " + skinNameForScreen + ", customBackground = " + bmp + ", size = " + bmp.getWidth() + " | " + bmp.getHeight());
                try {
                    Drawable d = new BitmapDrawable(context.getResources(), bmp);
                    view.setBackground(d);
                } catch (Exception e) {
                    // failures while setting the background are ignored
                }
            } else {
                try {
                    int skinDrawable = SkinsSelector.findSkinResource(skinNameForScreen);
                    // -100 is the value used when no filter was saved for this screen; it is
                    // passed to tintBitmap unchanged.
                    int colorFiltr = sharedPreferences.getInt("skin_color_filter_" + screenId, -100);

                    android.util.Log.d("Workspace", "setScreenBackgroundWorkspace skinNameForScreen = " + skinNameForScreen + ", skinDrawable = " + skinDrawable + ", screenId = " + screenId + ", colorFiltr = " + colorFiltr);
                    // After this branch has saved a bitmap, the next restore of this screen takes
                    // the stored-bitmap branch above.
                    AppUtils.deleteBitmap(context, "skin_custom_bitmap_for_screen_" + screenId);
                    Bitmap bmpBase = AppUtils.drawableToBitmap(ContextCompat.getDrawable(context, skinDrawable));
                    Bitmap bmpColor = AppUtils.tintBitmap(bmpBase, true, colorFiltr);
                    if (bmpColor != null) {
                        AppUtils.saveBitmap(context, bmpColor, "skin_custom_bitmap_for_screen_" + screenId);
                    }
                    // Falls back to the untinted bitmap when tinting returns null, as
                    // applySkinToScreen does.
                    Bitmap bmp = (bmpColor != null) ? bmpColor : bmpBase;
                    AppUtils.saveBitmap(context, bmp, "skin_custom_bitmap_for_screen_" + screenId);
                    Drawable d = new BitmapDrawable(context.getResources(), bmp);
                    view.setBackground(d);
                } catch (Exception e) {
                    // failures while building the skin background are ignored
                }
            }
        } catch (Exception e) {
            // The outer catch covers failures outside the inner try blocks, such as the view
            // lookup and the log lines; nothing is rethrown.
            e.printStackTrace();
            android.util.Log.d("Workspace", "setScreenBackgroundWorkspace exception = " + e);
        }
    }

    /**
     * Sets up a new screen without a skin. It adds a screen, clears the status bar and side panel
     * hide flags, broadcasts SET_DEVICE_PROFILE, places a TimeDigital widget with white and gray
     * text, marks the map hidden for that screen, persists, saves skin state and returns appState
     * to NORMAL. screenId is used only when addScreen returns -1. It always returns true.
     */
    public static boolean initNoSkin(final Launcher launcher, final Context context, final int screenId, boolean show_intro) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        final SharedPreferences.Editor editor = sharedPref.edit();
        Bundle newBundleNoSkin = new Bundle();


        // WORKSPACE
        // добавление нового скрина
        final long newScreenId = SkinSetup.addScreen(launcher, context);
        android.util.Log.d("SkinsSettings", "skinInitialNoSkin NEW screen ID = " + newScreenId);

        // apply() updates the in-memory preferences at once, so these flags are already readable
        // when the broadcast below is sent.
        editor.putBoolean("hide_statusbar", false);
        editor.putBoolean("hide_left_panel", false);
        editor.putBoolean("hide_right_panel", false);
        editor.apply();

        Intent intentHideBar = new Intent("ru.norrirel.flycontrolcenter.SET_DEVICE_PROFILE");
        launcher.sendBroadcast(intentHideBar);

        // SCREENSAVER SETUP
        android.util.Log.d("SkinsSettings", "skinInitialSetupScreensaver screenId = " + newScreenId);
        // e.g. addScreen returning -1 makes the widget and map key use screenId; returning 7 makes
        // them use 7.
        final long screenId_ = (newScreenId < 0) ? screenId : newScreenId;
        Bundle bundle2 = new Bundle();
        // Settings bundle handed to addSkinWidget, carrying the widget's alpha and text color
        // keys.
        bundle2.putInt("widget_color_alpha_", 0);
        // light - dark prefs
        int DEFAULT_TEXT_COLOR_PRIMARY = ContextCompat.getColor(context, R.color.white);
        int DEFAULT_TEXT_COLOR_SECONDARY = ContextCompat.getColor(context, R.color.gray);
        bundle2.putInt("widget_color_primary_text_", DEFAULT_TEXT_COLOR_PRIMARY);
        bundle2.putInt("widget_color_secondary_text_", DEFAULT_TEXT_COLOR_SECONDARY);
        // The same placement numbers 2, 1, 6, 3 are passed for the TimeDigital widget in
        // initScreensaver.
        AppUtils.addSkinWidget(launcher, context, screenId_, 2, 1, 6, 3, "ru.norrirel.flycontrolcenter", "ru.norrirel.flycontrolcenter.widgets.TimeDigital", bundle2);

        // карта
        editor.putBoolean("show_map_on_screen_screenid_" + screenId_, false);
        editor.apply();

        android.util.Log.d("SkinsSettings", "skinInitialSetupScreensaver DONE");
        SkinSetup.persistWorkspace(launcher, context);
        // apply state
        AppUtils.saveSkinState(context);

        // The intro is shown only when show_intro is set, after the skin state has been saved.
        if(show_intro)
            AppUtils.showSkinIntro(context);

        FlyNormalApplication.appState = FlyNormalApplication.AppState.NORMAL;

        launcher.onAppWidgetHostReset();

        FCC_Service.notifyWidgetsInteger(context,null);

        return true;
    }

    /**
     * Installs skinNameNew on a new screen. It switches to the workspace, adds a screen (falling
     * back to screenId), saves the skin name and current color filter, applies the skin, can make
     * screenId the default, sets up the skin's widgets from its XML, persists and resets the
     * widget host. It then checks whether any TimeDigital widget is bound: if none, it starts
     * widget recovery; otherwise it flags the tutorial. It always returns true.
     */
    public static boolean initSkin(final Launcher launcher, final Context context, final String skinNameNew, final int screenId, boolean defaultScreen, final boolean showIntro) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        final SharedPreferences.Editor editor = sharedPref.edit();
        Bundle newBundleNoSkin = new Bundle();
        launcher.switchToWorkspace(true);
        android.util.Log.d("SkinsSettings", "skinInitialSetup getXmlForSkinName = " + skinNameNew);
        // The skin's XML name is resolved before the screen is added and is used later by
        // setupSkinWidgets.
        final String skinXmlResource = AppUtils.getXmlForSkinName(context, skinNameNew);
        // WORKSPACE
        // обои для скрина
        // добавление нового скрина
        final long newScreenId = SkinSetup.addScreen(launcher, context);
        final long newScreenId_ = (newScreenId < 0) ? screenId : newScreenId;
        android.util.Log.d("SkinsSettings", "skinInitialSetup screenId = " + newScreenId_ + ", skinNameForScreen = " + skinNameNew);
        // applyScreenBackground reads these two keys to restore the screen, so they are written
        // for the same id the skin is applied to.
        editor.putString("skin_name_for_screen_" + newScreenId_, skinNameNew);
        editor.putInt("skin_color_filter_" + newScreenId_, AppUtils.getColorFilter(context));
        editor.apply();
        SkinSetup.applySkinToScreen(launcher, newScreenId_, skinNameNew, AppUtils.getColorFilter(context));

        // виджеты
        // устанавливаем данный экран дефолтным
        if(defaultScreen) {
            // The default screen is the caller's screenId, not the new id; Workspace.defaultScreen
            // is set in memory alongside the stored string.
            editor.putString("default_screen", String.valueOf(screenId));
            editor.apply();
            Workspace.defaultScreen = screenId;
        }
        // Gets both the new screen's id and the caller's screenId.
        AppUtils.setupSkinWidgets(launcher, context, skinXmlResource, newScreenId_, screenId);

        android.util.Log.d("SkinsSettings", "skinInitialSetup DONE");
        SkinSetup.persistWorkspace(launcher, context);
        launcher.onAppWidgetHostReset();

        // apply state
        AppUtils.saveSkinState(context);

        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        SharedPreferences widgetSettings;

        // look if officialy added
        widgetSettings = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        ComponentName myWidget = new ComponentName(context, TimeDigital.class);

        // An empty array means no TimeDigital widget is currently bound to this app's provider,
        // which triggers the recovery flow below.
        int appWidgetIds[] = mgr.getAppWidgetIds(myWidget);

        android.util.Log.d("SkinsSettings", "skinInitialSetup appWidgetIds.length = " + appWidgetIds.length);
        if (appWidgetIds.length == 0) {
            ToastUtil.showLongToastRes(context, R.string.widget_recovery_title);
            ToastUtil.showLongToast(context, ".");
            ToastUtil.showLongToast(context, context.getString(R.string.widget_recovery_text));
            try {
                // Pauses the calling thread for 500 ms before opening the widgets view; an
                // interrupt only cuts the pause short.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            android.util.Log.d("SkinsSettings", "skinInitialSetup showWidgetsView");
            launcher.showWidgetsView(true, true);
            // After 2000 ms on this thread's Looper, sets the intro flags and the service fields,
            // moves the app to WIDGET_RECOVERY and optionally shows the intro.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    android.util.Log.d("SkinsSettings", "skinInitialSetup post delayed start");
                    // intro
                    editor.putBoolean("intro_need_to_setup_skin", true);
                    editor.putBoolean("intro_second_time_setup", true);
                    editor.apply();
                        FCC_Service.isNotificationEnabled = null;
                        FCC_Service.obdActive = true;
                        FlyNormalApplication.appState = FlyNormalApplication.AppState.WIDGET_RECOVERY;
                    // intro
                    if(showIntro)
                        AppUtils.showSkinIntro(context);
                    android.util.Log.d("SkinsSettings", "skinInitialSetup DONE post delayed");
                }
            }, 2000);
        }
        else {
            android.util.Log.d("SkinsSettings", "skinInitialSetup INTRO_NEED_TO_SHOW_TUTORIAL => true");
            // Reached when at least one TimeDigital widget is already bound.
            editor.putBoolean("intro_need_to_show_tutorial", true);
            editor.apply();
        }

        // The thread only posts SkinApplyRunnable to the UI thread. That runnable applies the skin
        // to newScreenId_ a second time, with the color filter current at that moment.
        Thread bgThread = new Thread(new SkinApplyTask(launcher, newScreenId_, skinNameNew, context));
        bgThread.start();

        // When the recovery runnable was posted, this one has the same 2000 ms delay and was
        // posted later, so it runs after it on the same Looper and leaves appState at NORMAL. It
        // snaps to the caller's screenId; errors such as a null workspace are only printed.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    android.util.Log.d("SkinsSettings", "skinInitialSetup snapToPage = " + screenId);
                    launcher.workspace.snapToScreen(screenId);
                    FlyNormalApplication.appState = FlyNormalApplication.AppState.NORMAL;
                    AppUtils.saveSkinState(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2000);

        android.util.Log.d("SkinsSettings", "skinInitialSetup DONE");
            FCC_Service.notifyWidgetsInteger(context,null);
            return true;

    }

    /**
     * Adds a screen (falling back to screenIdParam) and records it as the screensaver screen in
     * preferences and in Workspace.screensaverScreenId. It places a TimeDigital widget with gray
     * text, fixed text sizes and secondary text shown, sets the map flags, persists, resets the
     * widget host and saves skin state. It always returns true, even when the widget was not
     * added.
     */
    public static boolean initScreensaver(Launcher launcher, Context context, int screenIdParam) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        final SharedPreferences.Editor editor = sharedPref.edit();
        Bundle newBundleScreensaver = new Bundle();
        final long newScreenId = SkinSetup.addScreen(launcher, context);
        final long screenId = (newScreenId < 0) ? screenIdParam : newScreenId;
        android.util.Log.d("SkinsSettings", "skinInitialSetupScreensaver NEW screen ID = " + screenId);
        android.util.Log.d("SkinsSettings", "skinInitialSetupScreensaver screenId = " + screenId);
        editor.putString("screensaver_screenid", String.valueOf(screenId));
        editor.apply();
        // Stored as a string in preferences and as an int in memory.
        Workspace.screensaverScreenId = (int)screenId;

        // WIDGETS
            Bundle newWidgetsSettings = new Bundle();

        newWidgetsSettings.putInt("widget_color_alpha_", 0);
        // light - dark prefs
        int DEFAULT_TEXT_COLOR_PRIMARY_LAND = ContextCompat.getColor(context, R.color.gray);
        int DEFAULT_TEXT_COLOR_SECONDARY_LAND = ContextCompat.getColor(context, R.color.gray);
        newWidgetsSettings.putInt("widget_color_primary_text_", DEFAULT_TEXT_COLOR_PRIMARY_LAND);
        newWidgetsSettings.putInt("widget_color_secondary_text_", DEFAULT_TEXT_COLOR_SECONDARY_LAND);
        // Text sizes in dp: 150 for the primary text and 50 for the secondary text.
        newWidgetsSettings.putInt("widget_size_land_primary_text_dp_", 150);
        newWidgetsSettings.putInt("widget_size_land_secondary_text_dp_", 50);
        newWidgetsSettings.putBoolean("widget_show_secondary_text_", true);
        // The result is only logged; the flow continues whether or not the widget was added.
        boolean added = AppUtils.addSkinWidget(launcher, context, screenId, 2, 1, 6, 3, "ru.norrirel.flycontrolcenter", "ru.norrirel.flycontrolcenter.widgets.TimeDigital", newWidgetsSettings);
        android.util.Log.d("SkinsSettings", "skinInitialSetupScreensaver widget added = " + added);

        // карта
        editor.putBoolean("show_map_on_screen_screenid_", true);
        // The bare key is set to true and this screen's key to false, both in one apply.
        editor.putBoolean("show_map_on_screen_screenid_" + screenId, false);
        editor.apply();
        AppUtils.saveSkinState(context);
        // END WIDGETS
        android.util.Log.d("SkinsSettings", "skinInitialSetupScreensaver DONE");
        SkinSetup.persistWorkspace(launcher, context);

        launcher.onAppWidgetHostReset();


        // apply state
        AppUtils.saveSkinState(context);
        return true;
    }

    /**
     * Applies skinNameNew on a new screen from addScreenForSkin, with colorFilterNew, where -1
     * means AppUtils.getColorFilter(context). There is no fallback id here, so a -1 from
     * addScreenForSkin is used as the key suffix. Widgets are set up at the new screen's index, a
     * background thread re-applies the skin, and after 2000 ms the workspace snaps to the new
     * screen. It always returns true.
     */
    public static boolean setupExistingSkin(final Launcher launcher, Context context, final String skinNameNew, int colorFilterNew) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        final SharedPreferences.Editor editor = sharedPref.edit();
        launcher.switchToWorkspace(true);
        android.util.Log.d("SkinsSettings", "skinSetupExistingSkin getXmlForSkinName = " + skinNameNew);
        final String skinXmlResource = AppUtils.getXmlForSkinName(context, skinNameNew);
        // WORKSPACE
        // обои для скрина
        // добавление нового скрина
        final long newScreenId = SkinSetup.addScreenForSkin(launcher, context);
        android.util.Log.d("SkinsSettings", "skinSetupExistingSkin screenId = " + newScreenId);

        editor.putString("skin_name_for_screen_" + newScreenId, skinNameNew);
        // e.g. -1 stores the current AppUtils filter; any other value, including 0, is stored as
        // given.
        editor.putInt("skin_color_filter_" + newScreenId, colorFilterNew == -1 ? AppUtils.getColorFilter(context) : colorFilterNew);
        editor.apply();
        SkinSetup.applySkinToScreen(launcher, newScreenId, skinNameNew, colorFilterNew == -1  ? AppUtils.getColorFilter(context) : colorFilterNew);

        // виджеты

        AppUtils.setupSkinWidgets(launcher, context, skinXmlResource, newScreenId, launcher.workspace.getScreenIndex(newScreenId));

        android.util.Log.d("SkinsSettings", "skinSetupExistingSkin DONE");
        SkinSetup.persistWorkspace(launcher, context);

        // apply state
        AppUtils.saveSkinState(context);
        // The task keeps colorFilterNew unresolved; SkinExistingRunnable resolves -1 the same way
        // when it runs on the UI thread.
        Thread bgThread = new Thread(new SkinExistingTask(launcher, newScreenId, skinNameNew, colorFilterNew, context));
        bgThread.start();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    // The screen index is looked up when the runnable runs, not captured when it
                    // is posted.
                    launcher.workspace.snapToScreen(launcher.workspace.getScreenIndex(newScreenId));
                    FlyNormalApplication.appState = FlyNormalApplication.AppState.NORMAL;
                    AppUtils.saveSkinState(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2000);

        launcher.onAppWidgetHostReset();

            android.util.Log.d("SkinsSettings", "skinSetupExistingSkin DONE");


        FCC_Service.notifyWidgetsInteger(context,null);
        return true;
    }


}
