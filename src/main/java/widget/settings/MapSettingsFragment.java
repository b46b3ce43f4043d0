/*
 * Builds the whole map settings screen in code rather than from XML. One PreferenceScreen holds a
 * series of categories, and each category is filled with switches, sliders, spinners, colour
 * pickers and key fields that store their values under the keys set on them. Change listeners then
 * do one or more of three things: write derived keys into the default SharedPreferences, update
 * static fields on Launcher and FCC_Service, or broadcast action intents so the live map can
 * relayout or restyle. updatePrefVisibility chooses which provider-specific entries are shown from
 * the stored minimap type and map mode. Dependencies are wired only after setPreferenceScreen, and
 * the dialog methods handle deleting, downloading and importing the offline map file.
 */
package widget.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import app.maptiles.OfflineFileManager;
import app.util.AppUtils;
import app.util.ToastUtil;

import com.android.fcclauncher.Launcher;
import com.jaredrummler.android.colorpicker.ColorPreferenceCompat;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.minimap.mapboxOffline.OfflineDownloadMBTiles;
import ru.norrirel.flycontrolcenter.prefs.customprefs.ButtonsPreferenceLarge;
import ru.norrirel.flycontrolcenter.prefs.customprefs.DownloadPreference;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SeekBarPreferenceWithButtons;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SelectImagePreference;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SpinnerPreference;

/**
 * Keeps references to the preferences that are reached again after onCreatePreferences returns.
 * updatePrefVisibility, the autosize listener and the offline-map dialogs all work through these
 * fields, so each field stays null until onCreatePreferences assigns it.
 */
public class MapSettingsFragment extends PreferenceFragmentCompat {

    /**
     * Static, so one value is shared by every instance of this fragment. newInstance writes it,
     * and onCreatePreferences overwrites it from the saved state bundle when one is present.
     * Bundle.getInt returns 0 if the key is absent.
     */
    static int expandedChildrenCount;

    /**
     * Stored under key "minimap_type". Its listener is the entry point for switching the map
     * provider: it changes visibility first and then persists and applies the type.
     */
    ButtonsPreferenceLarge minimapTypePref;

    /**
     * Has no key, so it stores nothing itself. Its summary shows the current offline file name, or
     * "-" when there is none, and a click on it opens either the delete dialog or the download
     * dialog.
     */
    DownloadPreference offlineMapPref;

    /**
     * Both key fields edit free text. updatePrefVisibility shows only the one that matches the
     * selected minimap type: the Yandex field for "minimap_type_yandex" and the developer key
     * field for "minimap_type_gmaps".
     */
    EditTextPreference yandexKeyPref;
    EditTextPreference developerKeyPref;
    /**
     * A plain, key-less row whose click opens a help page in an external viewer. It has a summary
     * but no title.
     */
    Preference keyHelpPref;
    /**
     * Edits "minimap_type_string", which holds the mapmode value ("mapmode_auto", "mapmode_day" or
     * "mapmode_night") despite its name. updatePrefVisibility reads that key to decide whether day
     * themes, night themes or both are shown.
     */
    ButtonsPreferenceLarge mapmodePref;
    /**
     * There are three day-theme spinners, one per provider, each with its own key. Every one of
     * them also copies its choice into the shared key "daytheme", so that key holds whichever day
     * theme was picked last.
     */
    SpinnerPreference dayThemeGmapsPref;
    SpinnerPreference dayThemeMapboxPref;
    SpinnerPreference dayThemeYandexPref;
    /**
     * The night-theme counterparts of the day spinners. Each copies its choice into the shared key
     * "nighttheme" and reuses the day value arrays of its provider.
     */
    SpinnerPreference nightThemeGmapsPref;
    SpinnerPreference nightThemeMapboxPref;
    SpinnerPreference nightThemeYandexPref;

    /**
     * Edits "default_navi_app_". applyMinimapType can also overwrite this key when the minimap
     * type changes to gmaps or yandex.
     */
    SpinnerPreference defaultNaviAppPref;

    /**
     * Stored under "yandex_jams_style". It is visible only for the yandex minimap type and is
     * enabled only while "show_traffic" is on.
     */
    SpinnerPreference jamsStylePref;

    /**
     * Parent switch for every destination checkbox in its category. applyMinimapType forces the
     * same key to true when yandex is chosen.
     */
    SwitchPreference enableDestinationsPref;
    /**
     * Together with arrowSizePref and arrowChangeColorPref, this depends on "map_arrow_is_custom",
     * so all three grey out while the custom-arrow switch is off.
     */
    SelectImagePreference arrowImagePref;
    SeekBarPreferenceWithButtons arrowSizePref;
    SwitchPreference arrowChangeColorPref;
    /**
     * Depends on "map_arrow_change_color", which in turn depends on the custom-arrow switch.
     * Turning the custom arrow off therefore disables this colour picker as well.
     */
    ColorPreferenceCompat carMarkerColorPref;
    /**
     * Kept as a field so the autosize listener can hide it. It is hidden whenever
     * "map_autosize_streetname" is true.
     */
    SeekBarPreferenceWithButtons streetnameSizePref;
    /**
     * Visible only for "minimap_type_gmaps". Its listener stores the renderer value and
     * re-initialises the maps SDK on the running launcher.
     */
    ButtonsPreferenceLarge gmapsRendererPref;

    /**
     * Shows a long "restart required" toast, sets FCC_Service.obdActive to true and finishes the
     * host activity. The fragment must still be attached when this runs, because getActivity() is
     * dereferenced without a check.
     */
    private void finishWithRestart(Context context, String value){
        Toast.makeText(context, getString(R.string.app_restart_required), Toast.LENGTH_LONG).show();
        FCC_Service.obdActive = true;
        getActivity().finish();
    }

    /**
     * Asks for any file type through ACTION_GET_CONTENT. The request is started on the host
     * activity, so the result arrives in that activity's onActivityResult with request code 1, not
     * in this fragment.
     */
    private void launchFilePicker() {
        Log.d("PrefContact", "copyFileToAppFolder manually");
        Intent chooseFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFileIntent.setType("*/*");
        getActivity().startActivityForResult(chooseFileIntent, 1);
    }

    /**
     * Reads the previous type before overwriting Launcher.minimapType, so that changeMapType
     * receives both the old and the new value. Only the yandex and gmaps types write extra keys:
     * yandex sets the navi app to "minimap_yandex" and turns destinations on, gmaps sets the navi
     * app to "gmaps", and "minimap_type_mapbox_offline" writes only the type itself. apply()
     * updates the in-memory values at once and writes to disk later.
     */
    private void applyMinimapType(String minimapType) {
        String previousMinimapType = Launcher.minimapType;
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext()).edit();
        editor.putString("minimap_type", minimapType);
        Launcher.minimapType = minimapType;
        switch (minimapType){
            case "minimap_type_yandex":
                editor.putString("default_navi_app_", "minimap_yandex");
                editor.putBoolean("map_enable_destinations", true);
                break;
            case "minimap_type_gmaps":
                editor.putString("default_navi_app_", "gmaps");
                break;
        }
        editor.apply();
        // Launcher.instance2 can be null, and its get() can return null when no launcher is alive.
        // In either case the prefs are still saved, but no live map switch happens.
        if(Launcher.instance2 != null && Launcher.instance2.get() != null) {
            Launcher.instance2.get().changeMapType(true, previousMinimapType, minimapType);
        }
    }

    /**
     * Combines two settings. Trace: mapmode "mapmode_night" gives showDay false and showNight
     * true; with type "minimap_type_yandex" that shows the Yandex key, the Yandex night theme and
     * the jams style, and hides every gmaps and mapbox entry. A type that matches no case, such as
     * "" when nothing is stored yet, leaves visibility exactly as it was. Each field is
     * null-checked because it stays null until onCreatePreferences assigns it.
     */
    private void updatePrefVisibility(String minimapType){
        // Falls back to "mapmode_auto" when the key is missing, which makes both theme rows
        // visible. An unknown stored string matches neither test below, so both theme rows are
        // hidden.
        String mapmodeType = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext())
                .getString("minimap_type_string", "mapmode_auto");
        boolean showDayTheme = false;
        boolean showNightTheme = false;

        if(mapmodeType.equals("mapmode_auto") || mapmodeType.equals("mapmode_day")){
            showDayTheme = true;
        }
        if(mapmodeType.equals("mapmode_auto") || mapmodeType.equals("mapmode_night")){
            showNightTheme = true;
        }

        // Each case sets the same eleven preferences, so whatever was shown for the previous type
        // is hidden again here. A new provider type needs its own case covering all eleven.
        switch (minimapType) {
            case "minimap_type_gmaps":
                if(gmapsRendererPref != null) gmapsRendererPref.setVisible(true);
                if(offlineMapPref != null) offlineMapPref.setVisible(false);
                if(yandexKeyPref != null) yandexKeyPref.setVisible(false);
                if(developerKeyPref != null) developerKeyPref.setVisible(true);
                if(dayThemeGmapsPref != null) dayThemeGmapsPref.setVisible(showDayTheme);
                if(dayThemeMapboxPref != null) dayThemeMapboxPref.setVisible(false);
                if(dayThemeYandexPref != null) dayThemeYandexPref.setVisible(false);
                if(nightThemeGmapsPref != null) nightThemeGmapsPref.setVisible(showNightTheme);
                if(nightThemeMapboxPref != null) nightThemeMapboxPref.setVisible(false);
                if(nightThemeYandexPref != null) nightThemeYandexPref.setVisible(false);
                if(jamsStylePref != null) jamsStylePref.setVisible(false);
                break;

            case "minimap_type_yandex":
                if(gmapsRendererPref != null) gmapsRendererPref.setVisible(false);
                if(offlineMapPref != null) offlineMapPref.setVisible(false);
                if(yandexKeyPref != null) yandexKeyPref.setVisible(true);
                if(developerKeyPref != null) developerKeyPref.setVisible(false);
                if(dayThemeGmapsPref != null) dayThemeGmapsPref.setVisible(false);
                if(dayThemeMapboxPref != null) dayThemeMapboxPref.setVisible(false);
                if(dayThemeYandexPref != null) dayThemeYandexPref.setVisible(showDayTheme);
                if(nightThemeGmapsPref != null) nightThemeGmapsPref.setVisible(false);
                if(nightThemeMapboxPref != null) nightThemeMapboxPref.setVisible(false);
                if(nightThemeYandexPref != null) nightThemeYandexPref.setVisible(showNightTheme);
                if(jamsStylePref != null) jamsStylePref.setVisible(true);
                break;

            case "minimap_type_mapbox_offline":
                if(gmapsRendererPref != null) gmapsRendererPref.setVisible(false);
                if(offlineMapPref != null) offlineMapPref.setVisible(true);
                if(yandexKeyPref != null) yandexKeyPref.setVisible(false);
                if(developerKeyPref != null) developerKeyPref.setVisible(false);
                if(dayThemeGmapsPref != null) dayThemeGmapsPref.setVisible(false);
                if(dayThemeMapboxPref != null) dayThemeMapboxPref.setVisible(showDayTheme);
                if(dayThemeYandexPref != null) dayThemeYandexPref.setVisible(false);
                if(nightThemeGmapsPref != null) nightThemeGmapsPref.setVisible(false);
                if(nightThemeMapboxPref != null) nightThemeMapboxPref.setVisible(showNightTheme);
                if(nightThemeYandexPref != null) nightThemeYandexPref.setVisible(false);
                if(jamsStylePref != null) jamsStylePref.setVisible(false);
                break;
        }

    }

    /**
     * Assembles the screen in display order, attaches it, and then wires dependencies. Many
     * listeners capture the final context and mSharedPreferences, and several need the fields
     * assigned here. Provider visibility is applied once just before setPreferenceScreen, and
     * again whenever the type or the map mode changes.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Captured as final so the anonymous listeners can use it after this method returns, for
        // example in saveYandexKey, testGoogleKey and the delayed applyMapType calls.
        final Context context = getContext();
        // Only restores the static count when the fragment is being recreated. A fresh start keeps
        // whatever newInstance or an earlier instance left in it.
        if(savedInstanceState != null) {
            expandedChildrenCount = savedInstanceState.getInt("expandedChildrenCount");
        }

        // Created from this fragment's PreferenceManager so that every child added below is bound
        // to it. The screen becomes active only at setPreferenceScreen, near the end of this
        // method.
        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(context);

        //map_style
        PreferenceCategory mapStyleCategory = new PreferenceCategory(context);
        mapStyleCategory.setTitle(getString(R.string.map_style));
        mapStyleCategory.setIcon(R.drawable.ic_palette_black_24dp);
        mapStyleCategory.setKey("pref_category_map_style");
        preferenceScreen.addPreference(mapStyleCategory);
        // Default preferences taken from the application context. They are read here for the
        // mapmode migration and the autosize state, and written by the mapmode and theme
        // listeners.
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());

        // The three string arrays are button labels, stored values and a per-button state list.
        // When the compact layout applies, this object is replaced by the one below, which uses
        // hard-coded labels and "disabled" instead of "false" as its third state.
        minimapTypePref = new ButtonsPreferenceLarge(getContext(), null, -1, null,
                context.getResources().getStringArray(R.array.minimap_types_all_string),
                context.getResources().getStringArray(R.array.minimap_types_all),
                new String[]{"false","true","false"}, true);
        if(Launcher.shouldUseCompactLayout()){
            minimapTypePref = new ButtonsPreferenceLarge(getContext(), null, -1, null,
                    new String[]{"Google", "MapBox Offline", String.format(context.getString(R.string.minimap_fcc_compact)+"\n"+context.getString(R.string.premium))},
                    context.getResources().getStringArray(R.array.minimap_types_all),
                    new String[]{"false","true","disabled"}, true);
        }
        minimapTypePref.setTitle(getString(R.string.map_type));
        minimapTypePref.setKey("minimap_type");
        minimapTypePref.setDefaultValue("minimap_type_gmaps");
        minimapTypePref.setIcon(R.drawable.ic_map_black_24dp);
        mapStyleCategory.addPreference(minimapTypePref);
        // Returns true, so the preference also stores the new value after this listener finishes.
        // The visibility update goes first so the screen changes at once, and applyMinimapType
        // then writes the keys and tells the live launcher.
        minimapTypePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String minimapType = (String) newValue;
                updatePrefVisibility(minimapType);
                applyMinimapType(minimapType);
                return true;
            }
        });

        // Button choices come from the renderer entry and value arrays, with "latest" as the
        // default. The listener hands the value to saveGmapsRenderer, which writes
        // "gmaps_renderer" itself before the preference stores it too.
        gmapsRendererPref = new ButtonsPreferenceLarge(getContext(), null, -1, null,
                context.getResources().getStringArray(R.array.select_gmaps_renderer_entries),
                context.getResources().getStringArray(R.array.select_gmaps_renderer_values),
                null, true);
        gmapsRendererPref.setTitle(getString(R.string.gmaps_renderer));
        gmapsRendererPref.setKey("gmaps_renderer");
        gmapsRendererPref.setDefaultValue("latest");
        gmapsRendererPref.setIcon(R.drawable.ic_gmaps_renderer_black_24dp);
        gmapsRendererPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                saveGmapsRenderer(getContext(), (String) newValue);
                return true;
            }
        });
        mapStyleCategory.addPreference(gmapsRendererPref);

        // The placeholder summary set two lines below is overwritten straight away by the
        // file-name check.
        offlineMapPref = new DownloadPreference(context, null);
        offlineMapPref.setTitle(getString(R.string.enable_offline_map));
        offlineMapPref.setSummary("test");
        offlineMapPref.setIcon(R.drawable.ic_cloud_download_black_24dp);
        mapStyleCategory.addPreference(offlineMapPref);

        // OfflineFileManager.currentFile is read once, when the screen is built. The delete dialog
        // later resets the summary to "-", but nothing in this class refreshes it after a download
        // or an import.
        if(OfflineFileManager.currentFile != null) {
            offlineMapPref.setSummary(OfflineFileManager.currentFile.getName());
        } else {
            offlineMapPref.setSummary("-");
        }
        // Branches on the same static file: if one exists, the user may delete it, otherwise they
        // may download or import one. Returning false leaves the click unconsumed, so it continues
        // to the preference manager's tree-click handling.
        offlineMapPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Log.d("PrefContact", "onMapboxOfflineDownloadedClicked OfflineFileManager.offlineMap = "+OfflineFileManager.currentFile);
                if(OfflineFileManager.currentFile != null){
                    showDeleteOfflineMapDialog(getContext());
                } else {
                    showDownloadOfflineMapDialog(getContext());
                }
                return false;
            }
        });

        yandexKeyPref = new EditTextPreference(getContext());
        yandexKeyPref.setTitle(getString(R.string.yandex_key));
        // setSummary must come before setSummaryProvider: the androidx preference throws
        // IllegalStateException if setSummary is called while a provider is set. The provider then
        // replaces the shown summary with the entered key, or with a "not set" text when the key
        // is empty.
        yandexKeyPref.setSummary(getString(R.string.yandex_key_description));
        yandexKeyPref.setSummaryProvider(EditTextPreference.SimpleSummaryProvider.getInstance());
        yandexKeyPref.setKey("user_routing_developer_yandex_key");
        yandexKeyPref.setIcon(R.drawable.ic_vpn_key_black_24dp);
        yandexKeyPref.setDialogTitle(getString(R.string.yandex_key));
        yandexKeyPref.setDialogMessage(getString(R.string.yandex_key_description));
        yandexKeyPref.setDialogIcon(R.drawable.ic_vpn_key_black_24dp);
        // saveYandexKey runs before the preference stores the value, writes the key itself, and
        // may finish the activity. The true returned afterwards lets the preference store the same
        // string.
        yandexKeyPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                saveYandexKey(context, (String) newValue);
                return true;
            }
        });
        mapStyleCategory.addPreference(yandexKeyPref);

        //----------------Map Themes----------------//

        PreferenceCategory mapthemesCategory = new PreferenceCategory(context);
        mapthemesCategory.setTitle(getString(R.string.map_themes));
        mapthemesCategory.setIcon(R.drawable.ic_emoji_objects_black_24dp);
        mapthemesCategory.setKey("pref_category_map_themes");
        preferenceScreen.addPreference(mapthemesCategory);

        // Carry the legacy int "mapmode" over to the string key
        if(!mSharedPreferences.contains("minimap_type_string")) {
            int mapmode = mSharedPreferences.getInt("mapmode", 0);
            switch (mapmode){
                case 0:
                    mSharedPreferences.edit().putString("minimap_type_string", "mapmode_auto").apply();
                    break;
                case 1:
                    mSharedPreferences.edit().putString("minimap_type_string", "mapmode_day").apply();
                    break;
                case 2:
                    mSharedPreferences.edit().putString("minimap_type_string", "mapmode_night").apply();
                    break;
            }
        }

        // Uses the same key the migration just filled, so a migrated value is what the buttons
        // show. Its default is "mapmode_auto".
        mapmodePref = new ButtonsPreferenceLarge(getContext(), null, -1, null,
                context.getResources().getStringArray(R.array.map_mode_entries),
                context.getResources().getStringArray(R.array.map_mode_values),
                null, true);
        mapmodePref.setTitle(getString(R.string.map_themes));
        mapmodePref.setKey("minimap_type_string");
        mapmodePref.setDefaultValue("mapmode_auto");
        mapmodePref.setIcon(R.drawable.ic_green_map_18dp);
        mapthemesCategory.addPreference(mapmodePref);
        // The new string is written to prefs before updatePrefVisibility is called, because that
        // method reads the key from prefs and the preference itself only stores the value after
        // this listener returns true. The int "mapmode" is then kept in step: auto 0, day 1, night
        // 2.
        mapmodePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                mSharedPreferences.edit().putString("minimap_type_string", (String) newValue).apply();
                updatePrefVisibility(mSharedPreferences.getString("minimap_type", ""));
                String mapmode = (String) newValue;
                // Stays -1 when the value is none of the three known strings. In that case no int
                // is written, but SET_MAPMODE is still sent with -1 as its extra.
                int mode = -1;
                switch (mapmode){
                    case "mapmode_auto":
                        mSharedPreferences.edit().putInt("mapmode", 0).apply();
                        mode = 0;
                        break;
                    case "mapmode_day":
                        mSharedPreferences.edit().putInt("mapmode", 1).apply();
                        mode = 1;
                        break;
                    case "mapmode_night":
                        mSharedPreferences.edit().putInt("mapmode", 2).apply();
                        mode = 2;
                        break;
                }
                // Clears the launcher's pending index, then sends three broadcasts in order: set
                // the mode (with the int extra), reset the mode, and relayout the map.
                Launcher.clearPendingIndex();
                Intent mapmodeChange = new Intent("ru.norrirel.flycontrolcenter.SET_MAPMODE");
                mapmodeChange.putExtra("mapmode", mode);
                getContext().sendBroadcast(mapmodeChange);
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.RESET_MAPMODE"));
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.RELAYOUT_MAP"));
                return true;
            }
        });

        dayThemeGmapsPref = new SpinnerPreference(context, null);
        dayThemeGmapsPref.setTitle(R.string.daytheme);
        dayThemeGmapsPref.setDefaultValue("standard");
        dayThemeGmapsPref.setIcon(R.drawable.ic_format_paint_grey600_24dp);
        dayThemeGmapsPref.setEntries(context.getResources().getStringArray(R.array.gmapstheme_entries));
        dayThemeGmapsPref.setEntryValues(context.getResources().getStringArray(R.array.daytheme_gmaps_values));
        dayThemeGmapsPref.setKey("daytheme_gmaps");
        // Copies the gmaps pick into the shared "daytheme" key and clears Launcher.dayThemeName.
        // It then broadcasts a relayout followed by a style apply. The mapbox and yandex day
        // spinners below follow the same steps with their own arrays.
        dayThemeGmapsPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                mSharedPreferences.edit().putString("daytheme", (String) newValue).apply();
                Launcher.dayThemeName = null;
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.RELAYOUT_MAP"));
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.APPLY_MAP_STYLE"));
                return true;
            }
        });
        mapthemesCategory.addPreference(dayThemeGmapsPref);

        dayThemeMapboxPref = new SpinnerPreference(context, null);
        dayThemeMapboxPref.setTitle(R.string.daytheme);
        dayThemeMapboxPref.setDefaultValue("standard");
        dayThemeMapboxPref.setIcon(R.drawable.ic_format_paint_grey600_24dp);
        dayThemeMapboxPref.setEntries(context.getResources().getStringArray(R.array.mapboxtheme_entries));
        dayThemeMapboxPref.setEntryValues(context.getResources().getStringArray(R.array.daytheme_mapbox_values));
        dayThemeMapboxPref.setKey("daytheme_mapbox");
        dayThemeMapboxPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                mSharedPreferences.edit().putString("daytheme", (String) newValue).apply();
                Launcher.dayThemeName = null;
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.RELAYOUT_MAP"));
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.APPLY_MAP_STYLE"));
                return true;
            }
        });
        mapthemesCategory.addPreference(dayThemeMapboxPref);

        dayThemeYandexPref = new SpinnerPreference(context, null);
        dayThemeYandexPref.setTitle(R.string.daytheme);
        dayThemeYandexPref.setDefaultValue("standard");
        dayThemeYandexPref.setIcon(R.drawable.ic_format_paint_grey600_24dp);
        dayThemeYandexPref.setEntries(context.getResources().getStringArray(R.array.yandextheme_entries));
        dayThemeYandexPref.setEntryValues(context.getResources().getStringArray(R.array.daytheme_yandex_values));
        dayThemeYandexPref.setKey("daytheme_yandex");
        dayThemeYandexPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                mSharedPreferences.edit().putString("daytheme", (String) newValue).apply();
                Launcher.dayThemeName = null;
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.RELAYOUT_MAP"));
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.APPLY_MAP_STYLE"));
                return true;
            }
        });
        mapthemesCategory.addPreference(dayThemeYandexPref);

        nightThemeGmapsPref = new SpinnerPreference(context, null);
        nightThemeGmapsPref.setTitle(R.string.night);
        nightThemeGmapsPref.setDefaultValue("night");
        nightThemeGmapsPref.setIcon(R.drawable.ic_format_paint_grey900_24dp);
        nightThemeGmapsPref.setEntries(context.getResources().getStringArray(R.array.gmapstheme_entries));
        nightThemeGmapsPref.setEntryValues(context.getResources().getStringArray(R.array.daytheme_gmaps_values));
        nightThemeGmapsPref.setKey("nighttheme_gmaps");
        // The night listeners write "nighttheme" but clear the same Launcher.dayThemeName field as
        // the day listeners, then send the same two broadcasts in the same order.
        nightThemeGmapsPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                mSharedPreferences.edit().putString("nighttheme", (String) newValue).apply();
                Launcher.dayThemeName = null;
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.RELAYOUT_MAP"));
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.APPLY_MAP_STYLE"));
                return true;
            }
        });
        mapthemesCategory.addPreference(nightThemeGmapsPref);

        nightThemeMapboxPref = new SpinnerPreference(context, null);
        nightThemeMapboxPref.setTitle(R.string.night);
        nightThemeMapboxPref.setDefaultValue("night");
        nightThemeMapboxPref.setIcon(R.drawable.ic_format_paint_grey900_24dp);
        nightThemeMapboxPref.setEntries(context.getResources().getStringArray(R.array.mapboxtheme_entries));
        nightThemeMapboxPref.setEntryValues(context.getResources().getStringArray(R.array.daytheme_mapbox_values));
        nightThemeMapboxPref.setKey("nighttheme_mapbox");
        nightThemeMapboxPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                mSharedPreferences.edit().putString("nighttheme", (String) newValue).apply();
                Launcher.dayThemeName = null;
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.RELAYOUT_MAP"));
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.APPLY_MAP_STYLE"));
                return true;
            }
        });
        mapthemesCategory.addPreference(nightThemeMapboxPref);

        nightThemeYandexPref = new SpinnerPreference(context, null);
        nightThemeYandexPref.setTitle(R.string.night);
        nightThemeYandexPref.setDefaultValue("night");
        nightThemeYandexPref.setIcon(R.drawable.ic_format_paint_grey900_24dp);
        nightThemeYandexPref.setEntries(context.getResources().getStringArray(R.array.yandextheme_entries));
        nightThemeYandexPref.setEntryValues(context.getResources().getStringArray(R.array.daytheme_yandex_values));
        nightThemeYandexPref.setKey("nighttheme_yandex");
        nightThemeYandexPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                mSharedPreferences.edit().putString("nighttheme", (String) newValue).apply();
                Launcher.dayThemeName = null;
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.RELAYOUT_MAP"));
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.APPLY_MAP_STYLE"));
                return true;
            }
        });
        mapthemesCategory.addPreference(nightThemeYandexPref);


        //----------------Map Size----------------//

        PreferenceCategory mapCategory = new PreferenceCategory(context);
        mapCategory.setTitle(getString(R.string.map_size));
        mapCategory.setIcon(R.drawable.ic_aspect_ratio_black_24dp);
        mapCategory.setKey("pref_category_map_size");
        // With an initial expanded count of 0, the androidx group collapses every child behind its
        // expand row until the user taps it. The later categories use the same setting, except the
        // long-click one.
        mapCategory.setInitialExpandedChildrenCount(0);
        preferenceScreen.addPreference(mapCategory);

        SwitchPreference show_streetname_background = new SwitchPreference(context, null);
        show_streetname_background.setTitle(R.string.map_show_streetname_background);
        show_streetname_background.setIcon(R.drawable.ic_bubble_chart_black_24dp);
        show_streetname_background.setKey("map_show_streetname_background");
        show_streetname_background.setDefaultValue(true);
        // Both background switches broadcast RELAYOUT_MAP_BACKGROUND rather than a full
        // RELAYOUT_MAP. The new value is not carried on the intent; it is left in prefs by the
        // preference after this listener returns true.
        show_streetname_background.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.RELAYOUT_MAP_BACKGROUND"));
                return true;
            }
        });
        mapCategory.addPreference(show_streetname_background);

        SwitchPreference show_other_sides_background = new SwitchPreference(context, null);
        show_other_sides_background.setTitle(R.string.show_other_sides_background);
        show_other_sides_background.setIcon(R.drawable.ic_bubble_chart_black_24dp2);
        show_other_sides_background.setKey("map_show_other_sides_background");
        show_other_sides_background.setDefaultValue(true);
        show_other_sides_background.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.RELAYOUT_MAP_BACKGROUND"));
                return true;
            }
        });
        mapCategory.addPreference(show_other_sides_background);

        SwitchPreference map_3d_buildings = new SwitchPreference(context, null);
        map_3d_buildings.setTitle(R.string.show_3d_buildings);
        map_3d_buildings.setIcon(R.drawable.ic_brightness_3_black_24dp);
        map_3d_buildings.setKey("minimap_show_3d_buildings");
        map_3d_buildings.setDefaultValue(true);
        // Broadcasts MAP_3D_BUILDINGS without an extra. The new boolean is in prefs only after
        // this listener returns true.
        map_3d_buildings.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.MAP_3D_BUILDINGS"));
                return true;
            }
        });
        mapCategory.addPreference(map_3d_buildings);

        SwitchPreference show_traffic = new SwitchPreference(context, null);
        show_traffic.setTitle(R.string.show_traffic);
        show_traffic.setIcon(R.drawable.ic_traffic_black_24dp);
        show_traffic.setKey("show_traffic");
        show_traffic.setDefaultValue(true);
        // Also acts as the parent of jamsStylePref, which is wired at the end of
        // onCreatePreferences, so turning traffic off greys out the jams style.
        show_traffic.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.MAP_TRAFFIC"));
                return true;
            }
        });
        mapCategory.addPreference(show_traffic);

        jamsStylePref = new SpinnerPreference(context, null);
        jamsStylePref.setTitle(R.string.minimap_show_jams_style);
        jamsStylePref.setIcon(R.drawable.ic_traffic_black_24dp);
        jamsStylePref.setKey("yandex_jams_style");
        jamsStylePref.setDefaultValue("yanavi");
        // Entries come from the "_values" array and stored values from "_values_string". Swapping
        // the two arrays would store display text under "yandex_jams_style".
        jamsStylePref.setEntries(context.getResources().getStringArray(R.array.traffic_yandex_jam_style_values));
        jamsStylePref.setEntryValues(context.getResources().getStringArray(R.array.traffic_yandex_jam_style_values_string));
        jamsStylePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.RELAYOUT_MAP"));
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.APPLY_MAP_STYLE"));
                return true;
            }
        });
        mapCategory.addPreference(jamsStylePref);

        // These two switches have no listener, so their keys change only in prefs and no broadcast
        // tells the live map.
        SwitchPreference map_hide_zoom_buttons = new SwitchPreference(context, null);
        map_hide_zoom_buttons.setTitle(R.string.map_hide_zoom_buttons);
        map_hide_zoom_buttons.setIcon(R.drawable.ic_visibility_off_black_24dp);
        map_hide_zoom_buttons.setKey("map_hide_zoom_buttons");
        map_hide_zoom_buttons.setDefaultValue(false);
        mapCategory.addPreference(map_hide_zoom_buttons);

        SwitchPreference map_hide_other_buttons = new SwitchPreference(context, null);
        map_hide_other_buttons.setTitle(R.string.map_hide_other_buttons);
        map_hide_other_buttons.setIcon(R.drawable.ic_block_black_24dp);
        map_hide_other_buttons.setKey("map_hide_other_buttons");
        map_hide_other_buttons.setDefaultValue(false);
        mapCategory.addPreference(map_hide_other_buttons);

        //----------------Map Appearance----------------//

        PreferenceCategory mapAppearanceCategory = new PreferenceCategory(context);
        mapAppearanceCategory.setTitle(getString(R.string.map_appearance));
        mapAppearanceCategory.setIcon(R.drawable.ic_wb_sunny_black_24dp);
        mapAppearanceCategory.setKey("pref_category_map_appearance");
        mapAppearanceCategory.setInitialExpandedChildrenCount(0);
        preferenceScreen.addPreference(mapAppearanceCategory);

        SeekBarPreferenceWithButtons map_view_top_margin = new SeekBarPreferenceWithButtons(context, null);
        map_view_top_margin.setTitle(getString(R.string.map_top_margin));
        map_view_top_margin.setIcon(R.drawable.ic_format_vertical_align_bottom_grey600_24dp);
        // Each geometry key ends with Launcher.currentScreenId, so every launcher screen keeps its
        // own map box. For example, screen 3 uses "map_view_top_margin_screenid_3". The id is read
        // once at build time, so this screen edits only the keys of the screen that was current at
        // that moment.
        map_view_top_margin.setKey("map_view_top_margin_screenid_" + Launcher.currentScreenId);
        // The four geometry sliders run from 0 to 100. Only the top margin defaults to 0; height,
        // left margin and width default to 50.
        map_view_top_margin.setMax(100);
        map_view_top_margin.setDefaultValue(0);
        map_view_top_margin.setShowSeekBarValue(true);
        mapAppearanceCategory.addPreference(map_view_top_margin);
        map_view_top_margin.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.RELAYOUT_MAP"));
                return true;
            }
        });

        SeekBarPreferenceWithButtons map_view_height = new SeekBarPreferenceWithButtons(context, null);
        map_view_height.setTitle(getString(R.string.map_height));
        map_view_height.setIcon(R.drawable.ic_format_vertical_align_center_grey600_24dp);
        map_view_height.setKey("map_view_height_screenid_" + Launcher.currentScreenId);
        map_view_height.setMax(100);
        map_view_height.setDefaultValue(50);
        map_view_height.setShowSeekBarValue(true);
        mapAppearanceCategory.addPreference(map_view_height);
        map_view_height.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.RELAYOUT_MAP"));
                return true;
            }
        });

        SeekBarPreferenceWithButtons map_view_left_margin = new SeekBarPreferenceWithButtons(context, null);
        map_view_left_margin.setTitle(getString(R.string.map_left_margin));
        map_view_left_margin.setIcon(R.drawable.ic_my_location_grey600_24dp);
        map_view_left_margin.setKey("map_view_left_margin_screenid_" + Launcher.currentScreenId);
        map_view_left_margin.setMax(100);
        map_view_left_margin.setDefaultValue(50);
        map_view_left_margin.setShowSeekBarValue(true);
        mapAppearanceCategory.addPreference(map_view_left_margin);
        map_view_left_margin.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.RELAYOUT_MAP"));
                return true;
            }
        });

        SeekBarPreferenceWithButtons map_view_width = new SeekBarPreferenceWithButtons(context, null);
        map_view_width.setTitle(getString(R.string.map_width));
        map_view_width.setIcon(R.drawable.ic_swap_horiz_black_24dp);
        map_view_width.setKey("map_view_width_screenid_" + Launcher.currentScreenId);
        map_view_width.setMax(100);
        map_view_width.setDefaultValue(50);
        map_view_width.setShowSeekBarValue(true);
        mapAppearanceCategory.addPreference(map_view_width);
        map_view_width.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.RELAYOUT_MAP"));
                return true;
            }
        });

        SeekBarPreferenceWithButtons map_corner_rounding = new SeekBarPreferenceWithButtons(context, null);
        map_corner_rounding.setTitle(getString(R.string.round_map_corners));
        map_corner_rounding.setIcon(R.drawable.ic_store_mall_directory_grey_24dp);
        // This key adds the screen id without "screenid_", for example "map_round_corners_3". Its
        // range is 0 to 300, unlike the 0 to 100 geometry sliders.
        map_corner_rounding.setKey("map_round_corners_" + Launcher.currentScreenId);
        map_corner_rounding.setMax(300);
        map_corner_rounding.setDefaultValue(0);
        map_corner_rounding.setShowSeekBarValue(true);
        mapAppearanceCategory.addPreference(map_corner_rounding);
        map_corner_rounding.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.RELAYOUT_MAP"));
                return true;
            }
        });

        //----------------Map Routing----------------//

        PreferenceCategory routingCategory = new PreferenceCategory(context);
        routingCategory.setTitle(getString(R.string.routing));
        routingCategory.setIcon(R.drawable.ic_directions_black_24dp);
        routingCategory.setKey("pref_category_map_routing");
        routingCategory.setInitialExpandedChildrenCount(0);
        preferenceScreen.addPreference(routingCategory);

        // Display names come from the "_string" array and stored values from the plain array, with
        // "gmaps" as the default. applyMinimapType writes the same key when the map type changes.
        defaultNaviAppPref = new SpinnerPreference(context, null);
        defaultNaviAppPref.setTitle(R.string.default_navi_app);
        defaultNaviAppPref.setIcon(R.drawable.ic_directions_boat_black_24dp);
        defaultNaviAppPref.setKey("default_navi_app_");
        defaultNaviAppPref.setDefaultValue("gmaps");
        defaultNaviAppPref.setEntries(context.getResources().getStringArray(R.array.default_navi_app_values_string));
        defaultNaviAppPref.setEntryValues(context.getResources().getStringArray(R.array.default_navi_app_values));
        // Accepts every value unchanged. The spinner's own save is the only effect of a change.
        defaultNaviAppPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return true;
            }
        });
        routingCategory.addPreference(defaultNaviAppPref);

        // No key and no title, only the summary text. The click builds an ACTION_VIEW intent and
        // starts it from the captured fragment context.
        keyHelpPref = new Preference(getContext());
        keyHelpPref.setSummary(getString(R.string.minimap_google_key_description));
        keyHelpPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://wiki.example/map-developer-key"));
                context.startActivity(intent);
                return true;
            }
        });
        routingCategory.addPreference(keyHelpPref);

        developerKeyPref = new EditTextPreference(getContext());
        developerKeyPref.setTitle(getString(R.string.minimap_google_key));
        developerKeyPref.setSummary(getString(R.string.minimap_google_key_description));
        // As with the Yandex field, setSummary precedes setSummaryProvider so no exception is
        // thrown, and the provider then shows the stored key.
        developerKeyPref.setSummaryProvider(EditTextPreference.SimpleSummaryProvider.getInstance());
        developerKeyPref.setKey("user_routing_developer_key");
        developerKeyPref.setIcon(R.drawable.ic_vpn_key_black_24dp);
        developerKeyPref.setDialogTitle(getString(R.string.minimap_google_key));
        developerKeyPref.setDialogMessage(getString(R.string.minimap_google_key_description));
        developerKeyPref.setDialogIcon(R.drawable.ic_vpn_key_black_24dp);
        // testGoogleKey receives the new value before the preference saves it. Because this
        // listener always returns true, an empty string is stored as well, even though
        // testGoogleKey shows an error toast for it.
        developerKeyPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                testGoogleKey(context, (String) newValue);
                return true;
            }
        });
        routingCategory.addPreference(developerKeyPref);

        // Neither this switch nor the additional-route switch below has a listener, so their
        // values take effect only where other code reads these keys.
        SwitchPreference go_home_after_routing = new SwitchPreference(context, null);
        go_home_after_routing.setTitle(R.string.go_home_after_routing);
        go_home_after_routing.setIcon(R.drawable.ic_home_grey_24dp);
        go_home_after_routing.setKey("map_go_home_after_routing");
        go_home_after_routing.setDefaultValue(false);
        routingCategory.addPreference(go_home_after_routing);

        SwitchPreference map_additional_route_on_minimap = new SwitchPreference(context, null);
        map_additional_route_on_minimap.setTitle(R.string.map_additional_route_on_minimap);
        map_additional_route_on_minimap.setIcon(R.drawable.ic_route_black_24dp);
        map_additional_route_on_minimap.setKey("map_additional_route_on_minimap");
        map_additional_route_on_minimap.setDefaultValue(true);
        routingCategory.addPreference(map_additional_route_on_minimap);

        // Defaults come from colour resources resolved through ContextCompat when the screen is
        // built. The listeners on both routing colour pickers accept every value without side
        // effects.
        ColorPreferenceCompat map_route_line_color =
                new ColorPreferenceCompat(getContext(), null);
        map_route_line_color.setTitle(getString(R.string.map_route_line_color));
        map_route_line_color.setSummary(getString(R.string.change));
        map_route_line_color.setKey("map_route_line_color");
        map_route_line_color.setDefaultValue(ContextCompat.getColor(context, R.color.md_blue_grey_500));
        map_route_line_color.setIcon(R.drawable.ic_route_black_24dp);
        routingCategory.addPreference(map_route_line_color);
        map_route_line_color.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return true;
            }
        });

        ColorPreferenceCompat map_turn_container_color =
                new ColorPreferenceCompat(getContext(), null);
        map_turn_container_color.setTitle(getString(R.string.map_turn_container_color));
        map_turn_container_color.setSummary(getString(R.string.change));
        map_turn_container_color.setKey("map_turn_container_color");
        map_turn_container_color.setDefaultValue(ContextCompat.getColor(context, R.color.material_black_80));
        map_turn_container_color.setIcon(R.drawable.ic_visibility_black_24dp);
        routingCategory.addPreference(map_turn_container_color);
        map_turn_container_color.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return true;
            }
        });

        // Declared as Preference but built as a SwitchPreference, so newValue is a Boolean and the
        // cast below works. The listener copies it into Launcher.debugFlag and broadcasts
        // RELAYOUT_MAP_BACKGROUND.
        Preference map_routing_summary = new SwitchPreference(context, null);
        map_routing_summary.setTitle(getString(R.string.map_routing_summary));
        map_routing_summary.setSummary(getString(R.string.minimap_map_routing_summary));
        map_routing_summary.setIcon(R.drawable.ic_video_library_black_24dp);
        map_routing_summary.setKey("minimap_show_route_summary");
        map_routing_summary.setDefaultValue(true);
        map_routing_summary.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Launcher.debugFlag = (Boolean) newValue;
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.RELAYOUT_MAP_BACKGROUND"));
                return true;
            }
        });
        routingCategory.addPreference(map_routing_summary);

        // Range 0 to 300, default 12. It depends on "minimap_show_route_summary", so it greys out
        // while the summary switch is off.
        SeekBarPreferenceWithButtons routing_summary_text_size = new SeekBarPreferenceWithButtons(context, null);
        routing_summary_text_size.setTitle(getString(R.string.routing_summary_text_size));
        routing_summary_text_size.setMax(300);
        routing_summary_text_size.setDefaultValue(12);
        routing_summary_text_size.setShowSeekBarValue(true);
        routing_summary_text_size.setKey("minimap_route_summary_text_size");
        routing_summary_text_size.setIcon(R.drawable.ic_text_fields_black_24dp);
        routingCategory.addPreference(routing_summary_text_size);
        routing_summary_text_size.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.RELAYOUT_MAP_BACKGROUND"));
                return true;
            }
        });

        //----------------Map Destinations----------------//

        PreferenceCategory destinationsCategory = new PreferenceCategory(context);
        destinationsCategory.setTitle(getString(R.string.map_destinations));
        destinationsCategory.setIcon(R.drawable.ic_visibility_grey600_24dp);
        destinationsCategory.setKey("pref_category_map_destinations");
        destinationsCategory.setInitialExpandedChildrenCount(0);
        preferenceScreen.addPreference(destinationsCategory);

        enableDestinationsPref = new SwitchPreference(context, null);
        enableDestinationsPref.setTitle(R.string.enable_destinations);
        enableDestinationsPref.setIcon(R.drawable.ic_place_black_24dp);
        enableDestinationsPref.setKey("map_enable_destinations");
        enableDestinationsPref.setDefaultValue(false);
        // Sets Launcher.enableMinimap to TRUE whether the switch is turned on or off, then
        // broadcasts MAP_RELAYOUT_DESTINATIONS.
        enableDestinationsPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Launcher.enableMinimap = Boolean.TRUE;
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.MAP_RELAYOUT_DESTINATIONS"));
                return true;
            }
        });
        destinationsCategory.addPreference(enableDestinationsPref);

        // Each destination checkbox defaults to true, broadcasts MAP_RELAYOUT_DESTINATIONS on
        // change, and is made dependent on "map_enable_destinations" at the end of
        // onCreatePreferences. Keys are stored exactly as spelled, including "buton", so renaming
        // one leaves the old saved value behind.
        CheckBoxPreference show_on_wakeup = new CheckBoxPreference(context, null);
        show_on_wakeup.setTitle(R.string.map_show_destinations_on_wakeup);
        show_on_wakeup.setIcon(R.drawable.ic_alarm_wakeup_black_24dp);
        show_on_wakeup.setKey("map_show_destinations_on_wakeup");
        show_on_wakeup.setDefaultValue(true);
        show_on_wakeup.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.MAP_RELAYOUT_DESTINATIONS"));
                return true;
            }
        });
        destinationsCategory.addPreference(show_on_wakeup);

        CheckBoxPreference autohide_destinations = new CheckBoxPreference(context, null);
        autohide_destinations.setTitle(R.string.map_autohide_destinations);
        autohide_destinations.setIcon(R.drawable.ic_autohide_black_24dp);
        autohide_destinations.setKey("map_autohide_destinations");
        autohide_destinations.setDefaultValue(true);
        autohide_destinations.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.MAP_RELAYOUT_DESTINATIONS"));
                return true;
            }
        });
        destinationsCategory.addPreference(autohide_destinations);

        CheckBoxPreference enable_autohide_destinations_button = new CheckBoxPreference(context, null);
        enable_autohide_destinations_button.setTitle(R.string.map_autohide_destinations_button);
        enable_autohide_destinations_button.setIcon(R.drawable.ic_widgets_black_24dp);
        enable_autohide_destinations_button.setKey("map_enable_all_destinations_button");
        enable_autohide_destinations_button.setDefaultValue(true);
        enable_autohide_destinations_button.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.MAP_RELAYOUT_DESTINATIONS"));
                return true;
            }
        });
        destinationsCategory.addPreference(enable_autohide_destinations_button);

        CheckBoxPreference enable_destinations_button_voice = new CheckBoxPreference(context, null);
        enable_destinations_button_voice.setTitle(R.string.destinations_voice);
        enable_destinations_button_voice.setIcon(R.drawable.ic_keyboard_voice_grey_24dp);
        enable_destinations_button_voice.setKey("map_enable_destinations_voicebuton");
        enable_destinations_button_voice.setDefaultValue(true);
        enable_destinations_button_voice.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.MAP_RELAYOUT_DESTINATIONS"));
                return true;
            }
        });
        destinationsCategory.addPreference(enable_destinations_button_voice);

        CheckBoxPreference enable_add_destinations_button = new CheckBoxPreference(context, null);
        enable_add_destinations_button.setTitle(R.string.map_add_destinations_button);
        enable_add_destinations_button.setIcon(R.drawable.ic_add_black_24dp);
        enable_add_destinations_button.setKey("map_enable_add_destinations_buton");
        enable_add_destinations_button.setDefaultValue(true);
        enable_add_destinations_button.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.MAP_RELAYOUT_DESTINATIONS"));
                return true;
            }
        });
        destinationsCategory.addPreference(enable_add_destinations_button);

        CheckBoxPreference enable_hide_destinations_button = new CheckBoxPreference(context, null);
        enable_hide_destinations_button.setTitle(R.string.map_hide_destinations_button);
        enable_hide_destinations_button.setIcon(R.drawable.ic_visibility_off_grey_24dp);
        enable_hide_destinations_button.setKey("map_enable_hide_destinations_buton");
        enable_hide_destinations_button.setDefaultValue(true);
        enable_hide_destinations_button.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.MAP_RELAYOUT_DESTINATIONS"));
                return true;
            }
        });
        destinationsCategory.addPreference(enable_hide_destinations_button);

        CheckBoxPreference Settings_destinations_button = new CheckBoxPreference(context, null);
        Settings_destinations_button.setTitle(R.string.settings_destinations_buton);
        Settings_destinations_button.setIcon(R.drawable.ic_settings_black_24dp);
        Settings_destinations_button.setKey("map_enable_settings_destinations_buton");
        Settings_destinations_button.setDefaultValue(true);
        Settings_destinations_button.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.MAP_RELAYOUT_DESTINATIONS"));
                return true;
            }
        });
        destinationsCategory.addPreference(Settings_destinations_button);

        //----------------Map Car & Arrow----------------//

        PreferenceCategory carArrowCategory = new PreferenceCategory(context);
        carArrowCategory.setTitle(getString(R.string.map_car_arrow));
        carArrowCategory.setIcon(R.drawable.ic_arrow_drop_down_black_24dp);
        carArrowCategory.setKey("pref_category_map_car_arrow");
        carArrowCategory.setInitialExpandedChildrenCount(0);
        preferenceScreen.addPreference(carArrowCategory);

        SwitchPreference arrow_is_custom = new SwitchPreference(context, null);
        arrow_is_custom.setTitle(R.string.map_arrow_is_custom);
        arrow_is_custom.setIcon(R.drawable.ic_arrow_upward_black_24dp);
        arrow_is_custom.setKey("map_arrow_is_custom");
        arrow_is_custom.setDefaultValue(false);
        // The change listener runs before the new value is saved. Posting applyMapType 100 ms
        // later on the main looper means it runs after the preference has stored the value. The
        // launcher is looked up again inside run(), because it may be gone by then.
        arrow_is_custom.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                new Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                Launcher launcher = Launcher.instance2 != null ? Launcher.instance2.get() : null;
                                if (launcher != null) launcher.applyMapType(context);
                            }
                        }
                        , 100);
                return true;
            }
        });
        carArrowCategory.addPreference(arrow_is_custom);

        // Stored under "map_arrow_selected_path_original", with R.drawable.ic_auto_original passed
        // to the constructor. Its change listener uses the same delayed applyMapType refresh as
        // the custom-arrow switch.
        arrowImagePref = new SelectImagePreference(context, null, -1, R.drawable.ic_auto_original, null, true, true, null);
        arrowImagePref.setTitle(getString(R.string.map_arrow_is_custom));
        arrowImagePref.setSummary(getString(R.string.select_image));
        arrowImagePref.setKey("map_arrow_selected_path_original");
        arrowImagePref.setIcon(R.drawable.ic_arrow_upward_black_24dp);
        arrowImagePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                new Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                Launcher launcher = Launcher.instance2 != null ? Launcher.instance2.get() : null;
                                if (launcher != null) launcher.applyMapType(context);
                            }
                        }
                        , 100);
                return true;
            }
        });
        carArrowCategory.addPreference(arrowImagePref);

        arrowSizePref = new SeekBarPreferenceWithButtons(context, null);
        arrowSizePref.setTitle(getString(R.string.location_arrow_size));
        // Range 0 to 400, default 50. It depends on the custom-arrow switch, and a change triggers
        // the delayed applyMapType refresh.
        arrowSizePref.setMax(400);
        arrowSizePref.setDefaultValue(50);
        arrowSizePref.setShowSeekBarValue(true);
        arrowSizePref.setKey("map_arrow_size");
        arrowSizePref.setIcon(R.drawable.ic_arrow_size_black_24dp);
        arrowSizePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                new Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                Launcher launcher = Launcher.instance2 != null ? Launcher.instance2.get() : null;
                                if (launcher != null) launcher.applyMapType(context);
                            }
                        }
                        , 100);
                return true;
            }
        });
        carArrowCategory.addPreference(arrowSizePref);

        arrowChangeColorPref = new SwitchPreference(context);
        arrowChangeColorPref.setTitle(getString(R.string.map_change_car_color));
        arrowChangeColorPref.setSummary(getString(R.string.minimap_change_car_color_description));
        arrowChangeColorPref.setKey("map_arrow_change_color");
        arrowChangeColorPref.setDefaultValue(false);
        arrowChangeColorPref.setIcon(R.drawable.ic_mark_red_24dp);
        carArrowCategory.addPreference(arrowChangeColorPref);
        // Parent of carMarkerColorPref. Each toggle reapplies the map type after the same 100 ms
        // delay, so the arrow is redrawn with the stored flag.
        arrowChangeColorPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                new Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                Launcher launcher = Launcher.instance2 != null ? Launcher.instance2.get() : null;
                                if (launcher != null) launcher.applyMapType(context);
                            }
                        }
                        , 100);
                return true;
            }
        });

        carMarkerColorPref = new ColorPreferenceCompat(getContext(), null);
        carMarkerColorPref.setTitle(getString(R.string.map_car_marker_color));
        carMarkerColorPref.setSummary(getString(R.string.change));
        carMarkerColorPref.setKey("map_car_marker_color");
        carMarkerColorPref.setDefaultValue(ContextCompat.getColor(context, R.color.material_black_80));
        carMarkerColorPref.setIcon(R.drawable.ic_mark_red_24dp);
        carArrowCategory.addPreference(carMarkerColorPref);
        // Also reapplies the map type after 100 ms. The default colour is resolved from resources
        // when the screen is built.
        carMarkerColorPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                new Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                Launcher launcher = Launcher.instance2 != null ? Launcher.instance2.get() : null;
                                if (launcher != null) launcher.applyMapType(context);
                            }
                        }
                        , 100);
                return true;
            }
        });

        //----------------Speedometer----------------//

        PreferenceCategory speedometerCategory = new PreferenceCategory(context);
        speedometerCategory.setTitle(getString(R.string.speedometer));
        speedometerCategory.setIcon(R.drawable.ic_speedometer_black_24dp);
        speedometerCategory.setKey("pref_category_map_speedometer");
        speedometerCategory.setInitialExpandedChildrenCount(0);
        preferenceScreen.addPreference(speedometerCategory);

        SwitchPreference showSpeedometerPref = new SwitchPreference(context, null);  //Show Speedometer
        showSpeedometerPref.setTitle(R.string.map_show_speedometer);
        showSpeedometerPref.setIcon(R.drawable.ic_crop_din_black_24dp);
        showSpeedometerPref.setKey("map_show_speedometer");
        showSpeedometerPref.setDefaultValue(true);
        // Parent of the background, size, day colour, night colour and colour-change entries. Both
        // speedometer switches broadcast RELAYOUT_MAP on change.
        showSpeedometerPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.RELAYOUT_MAP"));
                return true;
            }
        });
        speedometerCategory.addPreference(showSpeedometerPref);

        SwitchPreference show_speedometer_background = new SwitchPreference(context, null);
        show_speedometer_background.setTitle(R.string.show_speedometer_background);
        show_speedometer_background.setIcon(R.drawable.ic_crop_square_black_24dp);
        show_speedometer_background.setKey("map_show_speedometer_background");
        show_speedometer_background.setDefaultValue(false);
        show_speedometer_background.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.RELAYOUT_MAP"));
                return true;
            }
        });
        speedometerCategory.addPreference(show_speedometer_background);

        // Key "map_speedometer_size_", range 0 to 100, default 40. Every change broadcasts
        // RELAYOUT_MAP.
        SeekBarPreferenceWithButtons speedometerSizePref = new SeekBarPreferenceWithButtons(context, null);
        speedometerSizePref.setTitle(getString(R.string.map_speedometer_size));
        speedometerSizePref.setIcon(R.drawable.ic_photo_size_select_small_black_24dp);
        speedometerSizePref.setKey("map_speedometer_size_");
        speedometerSizePref.setMax(100);
        speedometerSizePref.setDefaultValue(40);
        speedometerSizePref.setShowSeekBarValue(true);
        speedometerCategory.addPreference(speedometerSizePref);
        speedometerSizePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.RELAYOUT_MAP"));
                return true;
            }
        });

        // Reads the widget warning and critical colours once, at build time, and uses them as
        // defaults for the map speedometer colours. A map colour that was never saved therefore
        // follows the widget colour as it stood when this screen was built.
        Integer warningColorDefault = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext())
                .getInt("widget_color_warning_", ContextCompat.getColor(context, R.color.md_orange_500));
        Integer criticalColorDefault = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext())
                .getInt("widget_color_critical_", ContextCompat.getColor(context, R.color.material_red_400));

            //Day color
        ColorPreferenceCompat speedometerNormalDayColorPref =
                new ColorPreferenceCompat(getContext(), null);
        speedometerNormalDayColorPref.setTitle(getString(R.string.map_speedometer_normal_day_color));
        speedometerNormalDayColorPref.setSummary(getString(R.string.map_speedometer_color_description));
        speedometerNormalDayColorPref.setKey("map_speedometer_normal_day_color");
        speedometerNormalDayColorPref.setDefaultValue(ContextCompat.getColor(context, R.color.md_white_1000));
        speedometerNormalDayColorPref.setIcon(R.drawable.ic_format_color_text_black_24dp);
        speedometerCategory.addPreference(speedometerNormalDayColorPref);
        speedometerNormalDayColorPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return true;
            }
        });
            //Night color
        ColorPreferenceCompat speedometerNormalNightColorPref =
                new ColorPreferenceCompat(getContext(), null);
        speedometerNormalNightColorPref.setTitle(getString(R.string.map_speedometer_normal_night_color));
        speedometerNormalNightColorPref.setSummary(getString(R.string.map_speedometer_color_description));
        speedometerNormalNightColorPref.setKey("map_speedometer_normal_night_color");
        speedometerNormalNightColorPref.setDefaultValue(ContextCompat.getColor(context, R.color.grey_300));
        speedometerNormalNightColorPref.setIcon(R.drawable.ic_format_color_text_black_24dp);
        speedometerCategory.addPreference(speedometerNormalNightColorPref);
        speedometerNormalNightColorPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return true;
            }
        });
            //Speedometer color
        SwitchPreference speed_on_color_change = new SwitchPreference(context, null);
        speed_on_color_change.setTitle(R.string.map_speed_on_color_change);
        speed_on_color_change.setIcon(R.drawable.ic_invert_colors_black_24dp);
        speed_on_color_change.setKey("map_speed_on_color_change");
        speed_on_color_change.setDefaultValue(true);
        speed_on_color_change.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return true;
            }
        });
        speedometerCategory.addPreference(speed_on_color_change);

        ColorPreferenceCompat warningColorPref =
                new ColorPreferenceCompat(getContext(), null);
        warningColorPref.setTitle(getString(R.string.warning_color));
        warningColorPref.setSummary(getString(R.string.map_speedometer_color_description));
        warningColorPref.setKey("map_speedometer_warning_color");
        warningColorPref.setDefaultValue(warningColorDefault);
        warningColorPref.setIcon(R.drawable.ic_format_color_text_black_24dp);
        speedometerCategory.addPreference(warningColorPref);
        warningColorPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return true;
            }
        });

        // Its default is criticalColorDefault, read from "widget_color_critical_" with red_400 as
        // the fallback.
        ColorPreferenceCompat criticalColorPref =
                new ColorPreferenceCompat(getContext(), null);
        criticalColorPref.setTitle(getString(R.string.critical_color));
        criticalColorPref.setSummary(getString(R.string.map_speedometer_color_description));
        criticalColorPref.setKey("map_speedometer_critical_color");
        criticalColorPref.setDefaultValue(criticalColorDefault);
        criticalColorPref.setIcon(R.drawable.ic_format_color_text_black_24dp);
        speedometerCategory.addPreference(criticalColorPref);
        criticalColorPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return true;
            }
        });

        //----------------speed-----------------//
        //Warning limit
        SeekBarPreferenceWithButtons speedlimitDeltaPref = new SeekBarPreferenceWithButtons(context, null);
        speedlimitDeltaPref.setTitle(getString(R.string.speedlimit_delta));
        // The delta slider runs from 0 to 40, default 10. Each change is copied straight into
        // FCC_Service.speedLimitDelta, so the service uses it without rereading preferences.
        speedlimitDeltaPref.setMax(40);
        speedlimitDeltaPref.setDefaultValue(10);
        speedlimitDeltaPref.setShowSeekBarValue(true);
        speedlimitDeltaPref.setKey("color_speedlimit_delta");
        speedlimitDeltaPref.setIcon(R.drawable.ic_priority_high_black_24dp);
        speedometerCategory.addPreference(speedlimitDeltaPref);

        speedlimitDeltaPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                FCC_Service.speedLimitDelta = (Integer) newValue;
                return true;
            }
        });

        //Warning speed in percents of speedlimit
        Preference speed_onPref = new SwitchPreference(context);
        speed_onPref.setTitle(getString(R.string.warning_speed));
        speed_onPref.setSummary(getString(R.string.use_percentage_value));
        speed_onPref.setKey("speed_warning_use_percentage");
        speed_onPref.setDefaultValue(false);
        speed_onPref.setIcon(R.drawable.ic_percent_black_24dp);
        speedometerCategory.addPreference(speed_onPref);
        speed_onPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                FCC_Service.speedWarningUsePercentage = (Boolean) newValue;
                return true;
            }
        });

        //----------------Map Streetname----------------//

        PreferenceCategory streetnameCategory = new PreferenceCategory(context);
        streetnameCategory.setTitle(getString(R.string.map_streetname));
        streetnameCategory.setIcon(R.drawable.ic_streetname_black_24dp);
        streetnameCategory.setKey("pref_category_map_streetname");
        streetnameCategory.setInitialExpandedChildrenCount(0);
        preferenceScreen.addPreference(streetnameCategory);

        SwitchPreference showStreetnamePref = new SwitchPreference(context, null);
        showStreetnamePref.setTitle(R.string.map_show_streetname);
        showStreetnamePref.setIcon(R.drawable.ic_streetname_black_24dp2);
        showStreetnamePref.setKey("map_show_streetname");
        showStreetnamePref.setDefaultValue(true);
        showStreetnamePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.RELAYOUT_MAP"));
                return true;
            }
        });
        streetnameCategory.addPreference(showStreetnamePref);

        streetnameSizePref = new SeekBarPreferenceWithButtons(context, null);
        streetnameSizePref.setTitle(getString(R.string.map_streetname_size));
        streetnameSizePref.setIcon(R.drawable.ic_photo_size_select_small_black_24dp);
        streetnameSizePref.setKey("map_streetname_size_");
        streetnameSizePref.setMax(100);
        streetnameSizePref.setDefaultValue(20);
        streetnameSizePref.setShowSeekBarValue(true);
        streetnameCategory.addPreference(streetnameSizePref);
        streetnameSizePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.RELAYOUT_MAP"));
                return true;
            }
        });

        // The listener turns the street-name size slider off when autosize is on and back on when
        // it is off, and broadcasts RELAYOUT_MAP first.
        SwitchPreference prefAutosizeStreetname = new SwitchPreference(context, null);
        prefAutosizeStreetname.setTitle(R.string.map_autosize_streetname);
        prefAutosizeStreetname.setIcon(R.drawable.ic_visibility_off_black_24dp);
        prefAutosizeStreetname.setKey("map_autosize_streetname");
        prefAutosizeStreetname.setDefaultValue(false);
        prefAutosizeStreetname.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.RELAYOUT_MAP"));
                if((Boolean) newValue) {
                    if(streetnameSizePref != null) streetnameSizePref.setVisible(false);
                } else {
                    if(streetnameSizePref != null) streetnameSizePref.setVisible(true);
                }
                return true;
            }
        });
        streetnameCategory.addPreference(prefAutosizeStreetname);

        // Applies the same rule when the screen is built, from the stored value (default false).
        // For example, a stored true hides the size slider as soon as the screen opens.
        if(mSharedPreferences.getBoolean("map_autosize_streetname", false)){
            if(streetnameSizePref != null) streetnameSizePref.setVisible(false);
        } else {
            if(streetnameSizePref != null) streetnameSizePref.setVisible(true);
        }

        // Declared as Preference and built as ButtonsPreferenceLarge, with default "all" and no
        // listener. The street-source choice is only stored.
        Preference map_streetname_source = new ButtonsPreferenceLarge(getContext(), null, -1, null,
                context.getResources().getStringArray(R.array.streetname_type_entries),
                context.getResources().getStringArray(R.array.streetname_type_values),
                null, true);
        map_streetname_source.setTitle(getString(R.string.map_streetname_type));
        map_streetname_source.setKey("street_source");
        map_streetname_source.setDefaultValue("all");
        map_streetname_source.setIcon(R.drawable.ic_streetname_black_24dp3);
        streetnameCategory.addPreference(map_streetname_source);

        // Street-name colours reuse the speedometer day and night titles and defaults, but are
        // stored under their own "map_streetname_" keys.
        ColorPreferenceCompat map_streetname_normal_day_color =
                new ColorPreferenceCompat(getContext(), null);
        map_streetname_normal_day_color.setTitle(getString(R.string.map_speedometer_normal_day_color));
        map_streetname_normal_day_color.setSummary(getString(R.string.map_speedometer_color_description));
        map_streetname_normal_day_color.setKey("map_streetname_normal_day_color");
        map_streetname_normal_day_color.setDefaultValue(ContextCompat.getColor(context, R.color.md_white_1000));
        map_streetname_normal_day_color.setIcon(R.drawable.ic_format_color_text_black_24dp);
        streetnameCategory.addPreference(map_streetname_normal_day_color);
        map_streetname_normal_day_color.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return true;
            }
        });
        ColorPreferenceCompat map_streetname_normal_night_color =
                new ColorPreferenceCompat(getContext(), null);
        map_streetname_normal_night_color.setTitle(getString(R.string.map_speedometer_normal_night_color));
        map_streetname_normal_night_color.setSummary(getString(R.string.map_speedometer_color_description));
        map_streetname_normal_night_color.setKey("map_streetname_normal_night_color");
        map_streetname_normal_night_color.setDefaultValue(ContextCompat.getColor(context, R.color.grey_300));
        map_streetname_normal_night_color.setIcon(R.drawable.ic_format_color_text_black_24dp);
        streetnameCategory.addPreference(map_streetname_normal_night_color);
        map_streetname_normal_night_color.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return true;
            }
        });

        //----------------Map Speedlimit----------------//

        PreferenceCategory speedlimitCategory = new PreferenceCategory(context);
        speedlimitCategory.setTitle(getString(R.string.map_speedlimit));
        speedlimitCategory.setIcon(R.drawable.ic_speed_limit_black_24dp);
        speedlimitCategory.setKey("pref_category_map_speedlimit");
        speedlimitCategory.setInitialExpandedChildrenCount(0);
        preferenceScreen.addPreference(speedlimitCategory);

        // Parent of the speed-limit size slider. Both broadcast RELAYOUT_MAP on change.
        SwitchPreference showSpeedlimitPref = new SwitchPreference(context, null);
        showSpeedlimitPref.setTitle(R.string.map_show_speedlimit);
        showSpeedlimitPref.setIcon(R.drawable.ic_priority_high_black_24dp1);
        showSpeedlimitPref.setKey("map_show_speedlimit");
        showSpeedlimitPref.setDefaultValue(true);
        showSpeedlimitPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.RELAYOUT_MAP"));
                return true;
            }
        });
        speedlimitCategory.addPreference(showSpeedlimitPref);

        SeekBarPreferenceWithButtons speedlimitSizePref = new SeekBarPreferenceWithButtons(context, null);
        speedlimitSizePref.setTitle(getString(R.string.map_speedlimit_size));
        speedlimitSizePref.setIcon(R.drawable.ic_text_fields_black_24dp);
        speedlimitSizePref.setKey("map_speedlimit_size_");
        speedlimitSizePref.setMax(100);
        speedlimitSizePref.setDefaultValue(25);
        speedlimitSizePref.setShowSeekBarValue(true);
        speedlimitCategory.addPreference(speedlimitSizePref);
        speedlimitSizePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.RELAYOUT_MAP"));
                return true;
            }
        });

        //----------------Map Autoscale----------------//

        PreferenceCategory autoscaleCategory = new PreferenceCategory(context);
        autoscaleCategory.setTitle(getString(R.string.minimap_autoscale_category));
        autoscaleCategory.setIcon(R.drawable.ic_zoom_out_map_black_24dp);
        autoscaleCategory.setKey("pref_category_map_autoscale");
        autoscaleCategory.setInitialExpandedChildrenCount(0);
        preferenceScreen.addPreference(autoscaleCategory);

        Preference prefAutoscale = new SwitchPreference(context, null);
        prefAutoscale.setTitle(R.string.minimap_autoscale);
        prefAutoscale.setIcon(R.drawable.ic_zoom_in_black_24dp);
        prefAutoscale.setKey("minimap_do_autoscale");
        prefAutoscale.setDefaultValue(true);
        // Copies the switch into FCC_Service.autoscaleEnabled before broadcasting RELAYOUT_MAP. It
        // is the dependency parent of every autoscale row.
        prefAutoscale.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                FCC_Service.autoscaleEnabled = (Boolean) newValue;
                getContext().sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.RELAYOUT_MAP"));
                return true;
            }
        });
        autoscaleCategory.addPreference(prefAutoscale);

        //Spinner entries for speeds and scales
        String[] entryValues = getResources().getStringArray(R.array.speedunit_values);
        String[] entries = getResources().getStringArray(R.array.speedunit_values_ui);

        String[] scaleValues = getResources().getStringArray(R.array.speed_values);
        String[] scaleEntries = getResources().getStringArray(R.array.speed_entries);

        //Autoscale Preferences
        Preference autoscaleScale1Header = new Preference(context, null);
        autoscaleScale1Header.setTitle(R.string.minimap_autoscale_speed1);
        autoscaleCategory.addPreference(autoscaleScale1Header);

        SpinnerPreference autoscaleSpeed1pref = new SpinnerPreference(context, null);
        autoscaleSpeed1pref.setTitle(R.string.minimap_autoscale_speed);
        // Defaults depend on FCC_Service.useImperialUnits at build time. The imperial/metric pairs
        // for steps 1 to 4 are 10/20, 30/50, 50/90 and 70/120, and a spinner only falls back to
        // its default while its key has never been stored.
        autoscaleSpeed1pref.setDefaultValue(FCC_Service.useImperialUnits?"10":"20");
        autoscaleSpeed1pref.setIcon(R.drawable.ic_speed_black_24dp);
        autoscaleSpeed1pref.setEntries(entries);
        autoscaleSpeed1pref.setEntryValues(entryValues);
        autoscaleSpeed1pref.setKey("autoscale_speed1_string");
        autoscaleCategory.addPreference(autoscaleSpeed1pref);

        // A change to either spinner of step 1 sets both FCC_Service.autoscaleScale1 and
        // autoscaleSpeed1 to null. Steps 2 to 4 do the same with their own pair of fields.
        autoscaleSpeed1pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                FCC_Service.autoscaleScale1 = null;
                FCC_Service.autoscaleSpeed1 = null;
                return true;
            }
        });

        SpinnerPreference autoscale_scale1_pref = new SpinnerPreference(context, null);
        autoscale_scale1_pref.setTitle(R.string.minimap_autoscale_scale);
        // All four scale spinners default to "-1", which must appear among the values of the speed
        // array for the default to match an entry.
        autoscale_scale1_pref.setDefaultValue("-1");
        autoscale_scale1_pref.setIcon(R.drawable.ic_zoom_out_black_24dp);
        autoscale_scale1_pref.setEntries(scaleEntries);
        autoscale_scale1_pref.setEntryValues(scaleValues);
        autoscale_scale1_pref.setKey("autoscale_scale1_string");
        autoscaleCategory.addPreference(autoscale_scale1_pref);

        autoscale_scale1_pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                FCC_Service.autoscaleScale1 = null;
                FCC_Service.autoscaleSpeed1 = null;
                return true;
            }
        });

        Preference autoscaleScale2_header = new Preference(context, null);
        autoscaleScale2_header.setTitle(R.string.minimap_autoscale_speed2);
        autoscaleCategory.addPreference(autoscaleScale2_header);

        SpinnerPreference autoscale_speed2_pref = new SpinnerPreference(context, null);
        autoscale_speed2_pref.setTitle(R.string.minimap_autoscale_speed);
        autoscale_speed2_pref.setDefaultValue(FCC_Service.useImperialUnits?"30":"50");
        autoscale_speed2_pref.setIcon(R.drawable.ic_speed_black_24dp2);
        autoscale_speed2_pref.setEntries(entries);
        autoscale_speed2_pref.setEntryValues(entryValues);
        autoscale_speed2_pref.setKey("autoscale_speed2_string");
        autoscaleCategory.addPreference(autoscale_speed2_pref);

        autoscale_speed2_pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                FCC_Service.autoscaleScale2 = null;
                FCC_Service.autoscaleSpeed2 = null;
                return true;
            }
        });

        SpinnerPreference autoscale_scale2_pref = new SpinnerPreference(context, null);
        autoscale_scale2_pref.setTitle(R.string.minimap_autoscale_scale);
        autoscale_scale2_pref.setDefaultValue("-1");
        autoscale_scale2_pref.setIcon(R.drawable.ic_zoom_out_black_24dp);
        autoscale_scale2_pref.setEntries(scaleEntries);
        autoscale_scale2_pref.setEntryValues(scaleValues);
        autoscale_scale2_pref.setKey("autoscale_scale2_string");
        autoscaleCategory.addPreference(autoscale_scale2_pref);

        autoscale_scale2_pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                FCC_Service.autoscaleScale2 = null;
                FCC_Service.autoscaleSpeed2 = null;
                return true;
            }
        });

        Preference autoscaleScale3_header = new Preference(context, null);
        autoscaleScale3_header.setTitle(R.string.minimap_autoscale_speed3);
        autoscaleCategory.addPreference(autoscaleScale3_header);

        SpinnerPreference autoscale_speed3_pref = new SpinnerPreference(context, null);
        autoscale_speed3_pref.setTitle(R.string.minimap_autoscale_speed);
        autoscale_speed3_pref.setDefaultValue(FCC_Service.useImperialUnits?"50":"90");
        autoscale_speed3_pref.setIcon(R.drawable.ic_speed_black_24dp3);
        autoscale_speed3_pref.setEntries(entries);
        autoscale_speed3_pref.setEntryValues(entryValues);
        autoscale_speed3_pref.setKey("autoscale_speed3_string");
        autoscaleCategory.addPreference(autoscale_speed3_pref);

        autoscale_speed3_pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                FCC_Service.autoscaleScale3 = null;
                FCC_Service.autoscaleSpeed3 = null;
                return true;
            }
        });

        SpinnerPreference autoscale_scale3_pref = new SpinnerPreference(context, null);
        autoscale_scale3_pref.setTitle(R.string.minimap_autoscale_scale);
        autoscale_scale3_pref.setDefaultValue("-1");
        autoscale_scale3_pref.setIcon(R.drawable.ic_zoom_out_black_24dp);
        autoscale_scale3_pref.setEntries(scaleEntries);
        autoscale_scale3_pref.setEntryValues(scaleValues);
        autoscale_scale3_pref.setKey("autoscale_scale3_string");
        autoscaleCategory.addPreference(autoscale_scale3_pref);

        autoscale_scale3_pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                FCC_Service.autoscaleScale3 = null;
                FCC_Service.autoscaleSpeed3 = null;
                return true;
            }
        });

        Preference autoscaleScale4_header = new Preference(context, null);
        autoscaleScale4_header.setTitle(R.string.minimap_autoscale_speed4);
        autoscaleCategory.addPreference(autoscaleScale4_header);

        SpinnerPreference autoscale_speed4_pref = new SpinnerPreference(context, null);
        autoscale_speed4_pref.setTitle(R.string.minimap_autoscale_speed);
        autoscale_speed4_pref.setDefaultValue(FCC_Service.useImperialUnits?"70":"120");
        autoscale_speed4_pref.setIcon(R.drawable.ic_speed_black_24dp4);
        autoscale_speed4_pref.setEntries(entries);
        autoscale_speed4_pref.setEntryValues(entryValues);
        autoscale_speed4_pref.setKey("autoscale_speed4_string");
        autoscaleCategory.addPreference(autoscale_speed4_pref);

        autoscale_speed4_pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                FCC_Service.autoscaleScale4 = null;
                FCC_Service.autoscaleSpeed4 = null;
                return true;
            }
        });

        SpinnerPreference autoscale_scale4_pref = new SpinnerPreference(context, null);
        autoscale_scale4_pref.setTitle(R.string.minimap_autoscale_scale);
        autoscale_scale4_pref.setDefaultValue("-1");
        autoscale_scale4_pref.setIcon(R.drawable.ic_zoom_out_black_24dp);
        autoscale_scale4_pref.setEntries(scaleEntries);
        autoscale_scale4_pref.setEntryValues(scaleValues);
        autoscale_scale4_pref.setKey("autoscale_scale4_string");
        autoscaleCategory.addPreference(autoscale_scale4_pref);

        autoscale_scale4_pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                FCC_Service.autoscaleScale4 = null;
                FCC_Service.autoscaleSpeed4 = null;
                return true;
            }
        });

        Preference default_map_scale_header = new Preference(context, null);
        default_map_scale_header.setTitle(R.string.default_map_scale_header);
        autoscaleCategory.addPreference(default_map_scale_header);

        // The default scale uses the zoom arrays, with "17" as the default. Like the autoscale
        // rows, it depends on "minimap_do_autoscale".
        String[] defaultScaleValues = getResources().getStringArray(R.array.zoom_values);
        String[] defaultScaleEntries = getResources().getStringArray(R.array.zoom_values_ui);

        SpinnerPreference default_map_scale_pref = new SpinnerPreference(context, null);
        default_map_scale_pref.setTitle(R.string.default_map_scale);
        default_map_scale_pref.setDefaultValue("17");
        default_map_scale_pref.setIcon(R.drawable.ic_zoom_out_map_black_24dp2);
        default_map_scale_pref.setEntries(defaultScaleEntries);
        default_map_scale_pref.setEntryValues(defaultScaleValues);
        default_map_scale_pref.setKey("map_default_scale_string");
        autoscaleCategory.addPreference(default_map_scale_pref);


        PreferenceCategory longclickCatzegory = new PreferenceCategory(context);
        longclickCatzegory.setTitle(getString(R.string.map_longclick));
        longclickCatzegory.setIcon(R.drawable.ic_touch_app_black_24dp);
        longclickCatzegory.setKey("pref_category_map_long_click");
        // An initial expanded count of 1 keeps the first child visible. Since this category holds
        // a single spinner, nothing is collapsed here.
        longclickCatzegory.setInitialExpandedChildrenCount(1);
        preferenceScreen.addPreference(longclickCatzegory);

        String[] longClickActionValues = getResources().getStringArray(R.array.map_longclick_values);
        String[] longClickActionNames = getResources().getStringArray(R.array.map_longclick_values_ui);

        SpinnerPreference map_longclick_action = new SpinnerPreference(context, null);
        map_longclick_action.setTitle(R.string.map_longclick);
        map_longclick_action.setDefaultValue("none");
        map_longclick_action.setIcon(R.drawable.ic_touch_app_black_24dp1);
        map_longclick_action.setEntries(longClickActionNames);
        map_longclick_action.setEntryValues(longClickActionValues);
        map_longclick_action.setKey("map_longclick_action");
        longclickCatzegory.addPreference(map_longclick_action);

        // Runs before the screen is attached and reads "minimap_type" with "" as the fallback. If
        // no type has been stored yet, no case matches and every provider-specific row stays
        // visible.
        updatePrefVisibility(mSharedPreferences.getString("minimap_type", ""));
        setPreferenceScreen(preferenceScreen);

        // When Launcher.customArrowEnabled is false, the custom-arrow switch is disabled and "
        // [PREMIUM]" is appended to its title. This also keeps its dependents disabled if the
        // stored value is off.
        if(!Launcher.customArrowEnabled){
            arrow_is_custom.setEnabled(false);
            arrow_is_custom.setTitle(getResources().getString(R.string.map_arrow_is_custom)+" [PREMIUM]");
        }

        // setDependency finds the parent key through the preference manager's attached screen, so
        // these calls must follow setPreferenceScreen; a key that cannot be found makes androidx
        // throw IllegalStateException. A dependent is disabled while its switch or checkbox parent
        // is false.
        show_on_wakeup.setDependency("map_enable_destinations");
        autohide_destinations.setDependency("map_enable_destinations");
        enable_autohide_destinations_button.setDependency("map_enable_destinations");
        enable_destinations_button_voice.setDependency("map_enable_destinations");
        enable_add_destinations_button.setDependency("map_enable_destinations");
        enable_hide_destinations_button.setDependency("map_enable_destinations");
        Settings_destinations_button.setDependency("map_enable_destinations");

        jamsStylePref.setDependency("show_traffic");

        arrowImagePref.setDependency("map_arrow_is_custom");
        arrowSizePref.setDependency("map_arrow_is_custom");
        arrowChangeColorPref.setDependency("map_arrow_is_custom");

        // Dependencies chain here: custom arrow, then change colour, then marker colour. Turning
        // the custom arrow off therefore also disables the marker colour.
        carMarkerColorPref.setDependency("map_arrow_change_color");

            //speedometer//
        speedlimitDeltaPref.setDependency("map_speed_on_color_change");
        warningColorPref.setDependency("map_speed_on_color_change");
        criticalColorPref.setDependency("map_speed_on_color_change");
        speed_onPref.setDependency("map_speed_on_color_change");

        show_speedometer_background.setDependency("map_show_speedometer");
        speedometerSizePref.setDependency("map_show_speedometer");
        speedometerNormalDayColorPref.setDependency("map_show_speedometer");
        speedometerNormalNightColorPref.setDependency("map_show_speedometer");
        speed_on_color_change.setDependency("map_show_speedometer");

        speedlimitSizePref.setDependency("map_show_speedlimit");

        // Every autoscale spinner, all four headers and the default-scale row follow
        // "minimap_do_autoscale".
        default_map_scale_pref.setDependency("minimap_do_autoscale");
        autoscaleSpeed1pref.setDependency("minimap_do_autoscale");
        autoscale_scale1_pref.setDependency("minimap_do_autoscale");
        autoscale_speed2_pref.setDependency("minimap_do_autoscale");
        autoscale_scale2_pref.setDependency("minimap_do_autoscale");
        autoscale_speed3_pref.setDependency("minimap_do_autoscale");
        autoscale_scale3_pref.setDependency("minimap_do_autoscale");
        autoscale_speed4_pref.setDependency("minimap_do_autoscale");
        autoscale_scale4_pref.setDependency("minimap_do_autoscale");
        autoscaleScale1Header.setDependency("minimap_do_autoscale");
        autoscaleScale2_header.setDependency("minimap_do_autoscale");
        autoscaleScale3_header.setDependency("minimap_do_autoscale");
        autoscaleScale4_header.setDependency("minimap_do_autoscale");
        default_map_scale_header.setDependency("minimap_do_autoscale");

        routing_summary_text_size.setDependency("minimap_show_route_summary");

    }//end of oncreat

    /**
     * Only delegates to the superclass; the screen itself is built in onCreatePreferences.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * OK deletes the offline file through OfflineFileManager and then resets the offline summary
     * to "-". Cancel, a back press or a tap outside only closes the dialog.
     */
    public void showDeleteOfflineMapDialog(Context context) {
        Log.d("PrefContact", "onMapboxOfflineDownloadedClicked deleteOfflineMap");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.delete_offline_map));
        builder.setMessage(getString(R.string.delete_offline_map_msg));
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                OfflineFileManager.deleteFile(context);
                if (offlineMapPref != null) {
                    offlineMapPref.setSummary("-");
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The positive button opens the offline downloader activity. The negative button, labelled for
     * import, shows a hint toast and then launches the file picker. Both buttons also dismiss the
     * dialog.
     */
    public void showDownloadOfflineMapDialog(final Context context) {
        Log.d("PrefContact", "onMapboxOfflineDownloadedClicked downloadOfflineMap");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.download_offline_map));
        builder.setMessage(getString(R.string.download_offline_map_description));
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.OpenMapDownloader), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent download = new Intent(context, OfflineDownloadMBTiles.class);
                startActivity(download);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.import_map_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ToastUtil.showLongToastRes(context, R.string.plsselectanymbtiles);
                launchFilePicker();
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * An empty key only shows a toast. Otherwise the method sends location extras 0.1 degrees
     * north and east of the last known location with the tag "minimap_gmaps"; for example, 10.0,
     * 20.0 becomes 10.1, 20.1. Any exception, including a missing last location, is caught and
     * printed.
     */
    public void testGoogleKey(Context context, String value) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        SharedPreferences.Editor editor = mSharedPreferences.edit();

        if (value.equals("")) {
            Toast.makeText(context, getString(R.string.cannot_set_empty_string), Toast.LENGTH_LONG).show();
        } else {
            try {
                AppUtils.sendLocationExtras(context, FCC_Service.getLastLocation().getLatitude() + 0.1,
                        FCC_Service.getLastLocation().getLongitude() + 0.1, "minimap_gmaps");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An instance method: it creates a second fragment, writes the count into the shared static
     * field and attaches an empty arguments bundle. For example, newInstance(2) sets
     * expandedChildrenCount to 2 for every instance, the caller included.
     */
    public MapSettingsFragment newInstance(int expandedChildren) {
        MapSettingsFragment myFragment = new MapSettingsFragment();

        Bundle args = new Bundle();
        expandedChildrenCount = expandedChildren;
        myFragment.setArguments(args);

        return myFragment;
    }

    /**
     * The key is stored and "custom_yandex_key_is_tested" is reset to false before the empty
     * check, so an empty key is saved too. An empty value shows a toast and opens the developer
     * page in a new task, since the context may not be an activity. A non-empty value finishes the
     * activity through finishWithRestart.
     */
    public void saveYandexKey(Context context , String value){
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("user_routing_developer_yandex_key", value);
        editor.putBoolean("custom_yandex_key_is_tested", false);
        editor.apply();
        if (value.equals("")) {
            Toast.makeText(context, getString(R.string.cannot_set_empty_string), Toast.LENGTH_LONG).show();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://developer.tech.yandex.ru/?from=mapkit"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            Log.d("PrefContact", "onDeveloperYandexKeyCheckClicked check = "+value);
            finishWithRestart(context, value);
        }
    }

    /**
     * Writes "gmaps_renderer" first, so initMapsSdk on a live launcher can read the new renderer.
     * FCC_Service.obdActive is set to true whether or not a launcher exists.
     */
    public void saveGmapsRenderer(Context context , String value){
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("gmaps_renderer", value);
        editor.apply();
        if(Launcher.instance2 != null && Launcher.instance2.get() != null) {
            Launcher.instance2.get().initMapsSdk(context);
        }
        FCC_Service.obdActive = true;
    }

}
