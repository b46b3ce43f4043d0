/*
 * Builds the settings screen for one icon widget, storing each option in the private "widget_pref"
 * file under a key suffixed with the widget id. newInstance records the widget id and the initial
 * expanded-child count in static fields, and onCreatePreferences reads them to build every key.
 * applySelection turns a chosen "package/activity" value into a label and an icon bitmap. It runs
 * once during setup, before the icon preference exists, so its bitmap seeds that preference, and
 * it runs again from the click-app listener. Most listeners delete stored icon bitmaps and refresh
 * the widget, while the icon-pack choice goes to the default preferences and triggers a launcher
 * reload.
 */
package widget.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.preference.DropDownPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import app.util.AppUtils;
import com.android.fcclauncher.ContactStore;
import com.android.fcclauncher.Launcher;
import com.android.fcclauncher.LauncherAppState;
import com.android.fcclauncher.allapps.AppListProvider;
import com.jaredrummler.android.colorpicker.ColorPreferenceCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import iconpack.IconPackProvider;
import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SeekBarPreferenceWithButtons;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SelectImagePreference;
import ru.norrirel.flycontrolcenter.prefs.customprefs.StylePreference;
import ru.norrirel.flycontrolcenter.widgets.FccWidget;
import ru.norrirel.flycontrolcenter.widgets.Icons;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

public class IconWidgetFragment extends PreferenceFragmentCompat {

    /**
     * Static, so one value is shared by every instance of this fragment. newInstance writes it,
     * and every per-widget key built below appends it.
     */
    static int widgetId;
    /**
     * Passed to setInitialExpandedChildrenCount when it is zero or more. A negative value leaves
     * the category's library default.
     */
    static int expandedChildrenCount;
    EditTextPreference titlePreference;
    SelectImagePreference iconPreference;
    String packageName;
    String activityName;
    /**
     * Icon of the app picked for clicks. applySelection fills it, and the icon preference's
     * constructor receives it.
     */
    Bitmap iconBitmap;
    SwitchPreference applyColorSwitch;
    ColorPreferenceCompat colorFilterPreference;
    PreferenceCategory categoryPreference;
    DropDownPreference clickAppPreference;
    DropDownPreference iconPackPreference;

    /**
     * Builds the icon-pack choice list. Index 0 always holds "-", followed by each pack's name in
     * the provider's order. With a null or empty pack list the result is the single-element array
     * {"-"}, and with two packs A and B it is {"-", "A", "B"}. onCreatePreferences uses the same
     * names as both entries and values.
     */
    public static String[] listIconPacks(Context context) {
        IconPackProvider ipp = new IconPackProvider();
        ArrayList<IconPackProvider.IconPackInfo> iconPacks = ipp.getIconPacks(true, context);
        String[] iconPacksStrings = new String[1];
        if (iconPacks != null && iconPacks.size() > 0) {
            iconPacksStrings = new String[iconPacks.size() + 1];
        }
        int loopPosition = 0;
        iconPacksStrings[loopPosition] = "-";
        loopPosition++;
        if (iconPacks != null && iconPacks.size() > 0) {
            // loopPosition is already 1 here, so pack i lands in slot i + 1.
            for (Iterator<IconPackProvider.IconPackInfo> iterator = iconPacks.iterator(); iterator.hasNext(); loopPosition++) {
                IconPackProvider.IconPackInfo packInfo = iterator.next();
                iconPacksStrings[loopPosition] = packInfo.name;
            }
        }
        return iconPacksStrings;
    }

    /**
     * Stays null if LauncherAppState cannot be obtained. In that case applySelection skips the
     * icon lookup and iconBitmap keeps its previous value.
     */
    ContactStore contactStore = null;

    /**
     * Applies a chosen click target: it splits the value into package and activity, looks up the
     * display label and resolves an icon into iconBitmap. With forCurrentAppOnly true (the
     * click-app listener), it also stores the label as the widget's primary text and deletes the
     * stored icon bitmaps. The initial call from onCreatePreferences passes false and only
     * computes the preview.
     */
    private void applySelection(Context context, String selectedValue, boolean forCurrentAppOnly) {

        // The two lists are parallel, so entry i is the label shown for value i.
        String[] stringEntriesOnClick = AppListProvider.getAppList(context, true, true);
        String[] stringValuesOnClick = AppListProvider.getAppList(context, false, true);

        // The value has the form "package/activity"
        try {
            // For a value without a slash, such as "#none", index 0 still succeeds and sets
            // packageName to the whole value, and then index 1 throws. The catch leaves
            // activityName with whatever it held before.
            packageName = TextUtils.split(selectedValue, "/")[0];
            activityName = TextUtils.split(selectedValue, "/")[1];
        } catch (Exception e) {
        }
        String summary = "-";
        try {
            // indexOf returns -1 for a value not in the list, which throws
            // ArrayIndexOutOfBoundsException here, and the catch keeps the "-" summary. For
            // example, a value at index 4 of the values list yields the label at index 4 of the
            // entries list.
            summary = stringEntriesOnClick[Arrays.asList(stringValuesOnClick).indexOf(selectedValue)];
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (forCurrentAppOnly) {
            if (clickAppPreference != null) {
                clickAppPreference.setSummary(summary);
                // Any non-empty label overwrites the stored title, and that includes the "-"
                // fallback.
                if (summary != null && !summary.equalsIgnoreCase("")) {
                    // Writes into the "widget_pref" file chosen in onCreatePreferences, under the
                    // same key the title preference persists to. setText below keeps the edit
                    // dialog in step with the stored value.
                    SharedPreferences.Editor editor = getPreferenceManager().getSharedPreferences().edit();
                    editor.putString("widget_primary_text_" + widgetId, summary);
                    editor.apply();
                    titlePreference.setSummary(summary);
                    titlePreference.setText(summary);
                }
            }
            // These deletions run before the loadBitmap call below, which reads the first of these
            // three keys.
            AppUtils.deleteBitmap(context, "widget_icon_bitmap_original_filename_" + widgetId);
            AppUtils.deleteBitmap(context, "widget_icon_bitmap_filename_" + widgetId);
            AppUtils.deleteBitmap(context, "widget_icon_bitmap_port_filename_" + widgetId);
        }

        if (packageName != null && contactStore != null) {
            // A slash marks a full component, so that activity's icon is fetched. Otherwise only
            // the package icon is fetched.
            if (selectedValue.contains("/")) {
                iconBitmap = contactStore.getComponentIcon(selectedValue);
            } else {
                iconBitmap = contactStore.getPackageIcon(packageName, false);
            }
        }

        // Null during the first call from onCreatePreferences, because the icon preference is
        // created only after that call. In that case iconBitmap reaches the preference through its
        // constructor instead.
        if (iconPreference != null) {
            Bitmap deliveryIcon = AppUtils.loadBitmap(context, "widget_icon_bitmap_original_filename_" + widgetId);
            // A stored custom image takes precedence in the preview. The app icon becomes the
            // default bitmap only when no custom image loads.
            if (deliveryIcon != null) {
                iconPreference.setPreviewBitmap(deliveryIcon);
            } else {
                if (iconBitmap != null) {
                    iconPreference.setPreviewBitmap(iconBitmap);
                    iconPreference.setDefaultBitmap(iconBitmap);
                    iconPreference.setDefaultDrawableId(null);
                } else {
                    iconPreference.setPreviewBitmap(null);
                }
            }
        }
    }

    /**
     * Returns a fresh fragment, but the id and count are written to the static fields through this
     * instance. The new fragment sees them because the statics are shared across instances. The
     * same values also go into the arguments bundle.
     */
    public IconWidgetFragment newInstance(final int widgetId, final int expandedChildrenCount) {
        IconWidgetFragment fragment = new IconWidgetFragment();
        final Bundle args = new Bundle();
        args.putInt("widgetId", widgetId);
        args.putInt("expandedChildrenCount", expandedChildrenCount);
        this.widgetId = widgetId;
        this.expandedChildrenCount = expandedChildrenCount;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {

        final Context context = getContext();

        // The default arguments keep the current static values when the bundle lacks a key.
        if (savedInstanceState != null) {
            widgetId = savedInstanceState.getInt("widgetId", widgetId);
            expandedChildrenCount = savedInstanceState.getInt("expandedChildrenCount", expandedChildrenCount);
        }
        LauncherAppState app;
        // If getInstance throws, the application context is set and the lookup is retried once. A
        // second failure leaves app null, so contactStore stays null.
        try {
            app = LauncherAppState.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            LauncherAppState.setApplicationContext(context.getApplicationContext());
            app = null;
            try {
                app = LauncherAppState.getInstance();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        if (app != null) {
            contactStore = app.getContactStore();
        }

        // Must be set before any getSharedPreferences call and before preferences are attached.
        // This makes every preference below persist into the private "widget_pref" file rather
        // than the default one.
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        final PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);

        categoryPreference = new PreferenceCategory(context);
        categoryPreference.setTitle(getString(2131821138));
        if (expandedChildrenCount >= 0) {
            categoryPreference.setInitialExpandedChildrenCount(expandedChildrenCount);
        }
        categoryPreference.setIcon(2131232580);
        categoryPreference.setKey("pref_category_iconwidget");
        screen.addPreference(categoryPreference);

        StylePreference stylePreference = new StylePreference(getContext(), null, Icons.styleIcons, context.getResources().getStringArray(2130903084), null, widgetId, 1);
        stylePreference.setTitle(getString(2131822013));
        stylePreference.setSummary(getString(2131822014));
        stylePreference.setKey("widget_style_name_" + widgetId);
        stylePreference.setIcon(2131232540);
        categoryPreference.addPreference(stylePreference);
        // Besides the style name saved under this preference's own key, the listener derives and
        // stores the numeric style index and whether the style shows text. It then tells the
        // service which layout index applies to this widget.
        stylePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                SharedPreferences.Editor editor = getPreferenceManager().getSharedPreferences().edit();
                editor.putInt("widget_style_" + widgetId, FccWidget.getStyleIndex((String) newValue));
                editor.putBoolean("widget_show_primary_text_" + widgetId, FccWidget.isTextWidgetStyle((String) newValue));
                editor.apply();
                FCC_Service.notifyLayoutApplied(context, widgetId, FccWidget.getStyleIndex((String) newValue));
                return true;
            }
        });
        clickAppPreference = new DropDownPreference(context);

        final String widgetPrefAppOnClickName = "widget_app_on_click_" + widgetId;
        // "#none" marks a widget with no click app yet. It selects the fixed summary below instead
        // of a label lookup, and applySelection later receives it unchanged.
        String currentOnClickApp = getPreferenceManager().getSharedPreferences().getString(widgetPrefAppOnClickName, "#none");

        final String[] stringEntriesOnClick = AppListProvider.getAppList(context, true, true);
        final String[] stringValuesOnClick = AppListProvider.getAppList(context, false, true);
        clickAppPreference.setTitle(2131820669);
        if (currentOnClickApp.equalsIgnoreCase("#none")) {
            clickAppPreference.setSummary(2131820667);
        } else {
            try {
                clickAppPreference.setSummary(stringEntriesOnClick[Arrays.asList(stringValuesOnClick).indexOf(currentOnClickApp)]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        clickAppPreference.setIcon(2131232565);
        clickAppPreference.setEntries(stringEntriesOnClick);
        clickAppPreference.setEntryValues(stringValuesOnClick);
        clickAppPreference.setKey(widgetPrefAppOnClickName);
        // Refreshes the widget and sets the summary from the parallel lists. It then lets
        // applySelection store the new label and clear the icon bitmaps, and refreshes again with
        // the fragment's context.
        clickAppPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                String summary;
                summary = stringEntriesOnClick[Arrays.asList(stringValuesOnClick).indexOf(newValue)];
                clickAppPreference.setSummary(summary);
                applySelection(context, (String) newValue, true);
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });
        categoryPreference.addPreference(clickAppPreference);

        // Persists a boolean under its widget key with no listener, so a change does not trigger a
        // refresh here.
        Preference splitPreference = new SwitchPreference(context);
        splitPreference.setTitle(getString(2131821644));
        splitPreference.setKey("widget_run_in_split_mode_" + widgetId);
        splitPreference.setDefaultValue(false);
        splitPreference.setIcon(2131232528);
        categoryPreference.addPreference(splitPreference);

        titlePreference = new EditTextPreference(context);
        titlePreference.setTitle(2131821701);
        // Summary and text are both read from the key this preference persists to. Both show the
        // stored title, or "" when none exists.
        titlePreference.setSummary(getPreferenceManager().getSharedPreferences().getString("widget_primary_text_" + widgetId, ""));
        titlePreference.setText(getPreferenceManager().getSharedPreferences().getString("widget_primary_text_" + widgetId, ""));
        titlePreference.setIcon(2131232552);
        titlePreference.setKey("widget_primary_text_" + widgetId);
        titlePreference.setDialogMessage(2131820843);
        titlePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                preference.setSummary(((String) newValue));
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });
        categoryPreference.addPreference(titlePreference);

        // Must run before the icon preference is built, because that constructor receives the
        // iconBitmap this call computes.
        applySelection(context, currentOnClickApp, false);

        iconPreference = new SelectImagePreference(getContext(), null, widgetId, null, iconBitmap, false, true, null);
        iconPreference.setTitle(getString(2131821699));
        iconPreference.setSummary(getString(2131820931));
        iconPreference.setKey("widget_icon_bitmap_original_filename_" + widgetId);
        iconPreference.setIcon(2131232433);
        iconPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                UtilsWidgets.refreshWidgetLater(context.getApplicationContext(), widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });
        categoryPreference.addPreference(iconPreference);

        final String defaultIconSizeKey = "widget_default_icon_size_dp_" + widgetId;

        // -1 marks an absent per-widget default, and any value of 0 or below falls back to the
        // app-wide default icon size. For example, a stored 0 gives getDefaultIconSizeDp, and a
        // stored 96 gives 96.
        int customIconSize = getPreferenceManager().getSharedPreferences().getInt(defaultIconSizeKey, -1);

        // Application-wide default preferences, separate from "widget_pref". The icon-pack choice
        // is read from and written to this file.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getInstance());

        SeekBarPreferenceWithButtons iconSizePreference = new SeekBarPreferenceWithButtons(context, null);
        iconSizePreference.setTitle(getString(2131821148));
        iconSizePreference.setMax(400);
        iconSizePreference.setDefaultValue(customIconSize <= 0 ? AppUtils.getDefaultIconSizeDp(context) : customIconSize);
        iconSizePreference.setShowSeekBarValue(true);
        // With multiScreenOrientation set, the size is stored under a separate portrait key, so
        // the two layouts keep independent values.
        if (Launcher.multiScreenOrientation) {
            iconSizePreference.setKey("widget_icon_size_port_dp_" + widgetId);
        } else {
            iconSizePreference.setKey("widget_icon_size_dp_" + widgetId);
        }
        iconSizePreference.setIcon(2131232494);
        categoryPreference.addPreference(iconSizePreference);
        // Deletes the two derived icon bitmaps but keeps the original custom image, then refreshes
        // the widget with both contexts.
        iconSizePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                AppUtils.deleteBitmap(context, "widget_icon_bitmap_filename_" + widgetId);
                AppUtils.deleteBitmap(context, "widget_icon_bitmap_port_filename_" + widgetId);
                UtilsWidgets.refreshWidget(context, widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        applyColorSwitch = new SwitchPreference(context);
        applyColorSwitch.setTitle(getString(2131820835));
        applyColorSwitch.setSummary(getString(2131820869));
        applyColorSwitch.setKey("widget_apply_icon_color_" + widgetId);
        applyColorSwitch.setDefaultValue(false);
        applyColorSwitch.setIcon(2131232419);
        categoryPreference.addPreference(applyColorSwitch);
        // Same derived-bitmap deletion and double refresh as the size listener.
        applyColorSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                AppUtils.deleteBitmap(context, "widget_icon_bitmap_filename_" + widgetId);
                AppUtils.deleteBitmap(context, "widget_icon_bitmap_port_filename_" + widgetId);
                UtilsWidgets.refreshWidget(context, widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        colorFilterPreference = new ColorPreferenceCompat(getContext(), null);
        colorFilterPreference.setTitle(getString(2131821145));
        colorFilterPreference.setSummary(getString(2131820835));
        colorFilterPreference.setKey("widget_icon_color_filter_" + widgetId);
        colorFilterPreference.setDefaultValue(ContextCompat.getColor(context, 2131099714));
        colorFilterPreference.setIcon(2131232419);
        categoryPreference.addPreference(colorFilterPreference);
        // Same derived-bitmap deletion and double refresh as the size listener.
        colorFilterPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                AppUtils.deleteBitmap(context, "widget_icon_bitmap_filename_" + widgetId);
                AppUtils.deleteBitmap(context, "widget_icon_bitmap_port_filename_" + widgetId);
                UtilsWidgets.refreshWidget(context, widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        iconPackPreference = new DropDownPreference(context);
        // "-" is both the default and the first list entry, so an unset pack selects that entry.
        final String selectedPack = prefs.getString("selected_iconpack", "-");
        String[] stringEntries = listIconPacks(context);
        String[] stringValues = listIconPacks(context);
        if (stringEntries != null && stringEntries.length > 0) {
            try {
                iconPackPreference.setSummary(stringEntries[Arrays.asList(stringValues).indexOf(selectedPack)]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            iconPackPreference.setTitle(2131821678);
            iconPackPreference.setIcon(2131232431);
            iconPackPreference.setEntries(stringEntries);
            iconPackPreference.setEntryValues(stringValues);
            iconPackPreference.setKey("selected_iconpack");
            iconPackPreference.setPersistent(false);
            // The value is set by hand because a non-persistent preference does not load a stored
            // value itself.
            iconPackPreference.setValue(selectedPack);
            iconPackPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                    SharedPreferences.Editor editor = prefs.edit();
                    // Choosing the pack that is already stored returns at once, which skips the
                    // reapply and the launcher reload.
                    if (prefs.getString("selected_iconpack", "-").equals(newValue)) {
                        return true;
                    }
                    String summary = stringEntries[Arrays.asList(stringValues).indexOf(newValue)];
                    iconPackPreference.setSummary(summary);
                    // The new pack is written to the default preferences, where IconPackManager
                    // reads it; the preference itself does not persist into "widget_pref".
                    editor.putString("selected_iconpack", ((String) newValue));
                    editor.apply();

                    AppUtils.reapplyIconPack(context);

                    // The service's static flag is set before the launcher reload is requested.
                    FCC_Service.obdActive = true;
                    AppUtils.requestLauncherReload(getActivity());
                    return true;
                }
            });
            // Without customArrowEnabled the list is still added, but disabled and given a
            // suffixed title. The current pack stays visible but cannot be changed.
            if (!Launcher.customArrowEnabled) {
                iconPackPreference.setTitle(getResources().getString(2131821678) + " [PREMIUM]");
                iconPackPreference.setEnabled(false);
            }
            categoryPreference.addPreference(iconPackPreference);
        }

        setPreferenceScreen(screen);

        // Disables the colour picker while the apply-colour switch is off. It is called after both
        // preferences are in the hierarchy, so the switch's key can be found.
        colorFilterPreference.setDependency("widget_apply_icon_color_" + widgetId);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
