/*
 * Builds in code the settings page for one compass widget: a location permission notice, rotation
 * type, style, optional background and arrow image pickers, the text shown inside, an arrow color
 * switch with its color, and a rotation smoothness choice shared by all widgets. Each build also
 * checks the location permissions and writes the results into static FCC_Service fields. Changes
 * to rotation type or style run updateCompassSettings, which adds or removes the two image rows,
 * may write a fixed inside-text value, and then replaces the page with a fresh instance through
 * reloadFragment; image changes reload the page too. Values live in the private "widget_pref"
 * shared preferences, mostly under keys ending in the widget id.
 */
package widget.settings;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import app.util.AppUtils;
import com.jaredrummler.android.colorpicker.ColorPreferenceCompat;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.customprefs.ButtonsPreference;
import ru.norrirel.flycontrolcenter.prefs.customprefs.PreferenceRed;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SelectImagePreference;
import ru.norrirel.flycontrolcenter.prefs.customprefs.StylePreference;
import ru.norrirel.flycontrolcenter.prefs.customprefs.StylePreferenceForRotatingWidgets;
import ru.norrirel.flycontrolcenter.widgets.Icons;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

public class CompassWidgetFragment extends PreferenceFragmentCompat {

    static int widgetId = 0;
    static int expandedChildrenCount = 0;
    /**
     * Drawables handed to the arrow and background pickers when they are built.
     */
    static int defaultArrowIcon = R.drawable.ic_compass_top_rotate;
    static int defaultBackgroundIcon = R.drawable.ic_compass_bg_dark_low_contrast;
    /**
     * Held as fields because updateCompassSettings adds or removes these rows and uses the
     * category after onCreatePreferences has made them; they are null until that method runs.
     */
    SelectImagePreference backgroundPreference;
    SelectImagePreference arrowPreference;
    PreferenceCategory compassCategory;

    /**
     * Rebuilds this page in the compass container from the stored values for the same widget. It
     * passes -1, so the new page opens fully expanded.
     */
    private void reloadFragment() {
        // Any exception, such as a NullPointerException when getActivity returns null after the
        // page is detached, is only printed, and the page is then left as it is.
        try {
            getActivity().getSupportFragmentManager().beginTransaction();
            // Replaces whatever is in the compass container with a new page for the same widget;
            // newInstance also sets the shared static fields to this widget and -1.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.widget_settings_items_containerCompass, new CompassWidgetFragment().newInstance(widgetId, -1))
                    .commit();
            Log.d("PrefCompass", "reloadFragment DONE");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the stored style name (default "ic_compass_bg_dark_low_contrast") and compares it,
     * ignoring case, with the resource names of three compass drawables. The ic_compass_top style
     * shows the background and arrow rows; the pointer-bottom-box and bottom-box styles each store
     * a fixed inside-text value and hide both rows; any other name hides them. It always ends by
     * reloading the page.
     */
    private void updateCompassSettings(Context context, int widgetId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String styleName = sharedPreferences.getString("widget_style_name_" + widgetId, "ic_compass_bg_dark_low_contrast");
        sharedPreferences.getString("widget_text_inside_" + widgetId, "");
        Log.d("PrefCompass", "setCompassSettingsDependingOnStyle init = " + styleName);
        if (styleName.equalsIgnoreCase(AppUtils.getDrawableName(context, R.drawable.ic_compass_top))) {
            // Adding both rows here mirrors the check in onCreatePreferences, which also adds them
            // only for this style.
            compassCategory.addPreference(arrowPreference);
            compassCategory.addPreference(backgroundPreference);
        } else if (styleName.equalsIgnoreCase(AppUtils.getDrawableName(context, R.drawable.ic_compass_pointer_bottom_box))) {
            Log.d("PrefCompass", "setCompassSettingsDependingOnStyle = " + styleName);
            // apply() updates the in-memory preferences at once and writes the file later, so the
            // page rebuilt by reloadFragment already reads this inside-text value.
            editor.putString("widget_text_inside_" + widgetId, AppUtils.getDrawableName(context, 2131232931));
            editor.apply();
            compassCategory.removePreference(arrowPreference);
            compassCategory.removePreference(backgroundPreference);
        } else if (styleName.equalsIgnoreCase(AppUtils.getDrawableName(context, R.drawable.ic_compass_bottom_box))) {
            Log.d("PrefCompass", "setCompassSettingsDependingOnStyle = " + styleName);
            editor.putString("widget_text_inside_" + widgetId, AppUtils.getDrawableName(context, 2131232929));
            editor.apply();
            compassCategory.removePreference(arrowPreference);
            compassCategory.removePreference(backgroundPreference);
        } else {
            compassCategory.removePreference(arrowPreference);
            compassCategory.removePreference(backgroundPreference);
        }
        reloadFragment();
    }

    /**
     * Same pattern as the other widget pages: returns a new page whose arguments hold both values,
     * and sets the static fields straight away.
     */
    public CompassWidgetFragment newInstance(int mWidgetId, int mExpandedChildrenCount) {
        CompassWidgetFragment f = new CompassWidgetFragment();
        Bundle args = new Bundle();
        args.putInt("widgetId", mWidgetId);
        args.putInt("expandedChildrenCount", mExpandedChildrenCount);
        widgetId = mWidgetId;
        expandedChildrenCount = mExpandedChildrenCount;
        f.setArguments(args);
        return f;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Only defers to the base class, so this page keeps the default row dividers that the
        // Bluetooth and trip pages remove.
        super.onViewCreated(view,savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        final Context context = getContext();
        if (getArguments() != null) {
            widgetId = getArguments().getInt("widgetId", widgetId);
            expandedChildrenCount = getArguments().getInt("expandedChildrenCount", expandedChildrenCount);
        }
        Log.d("FragmentCompass", "onCreatePreferences widgetID = " + widgetId + ", expandedChildrenCount = " + expandedChildrenCount);
        // Set before the screen is created and before getSharedPreferences is read further down,
        // so all rows use the "widget_pref" file.
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(context);

        compassCategory = new PreferenceCategory(context);
        compassCategory.setTitle(getString(R.string.navigation));
        // a negative count leaves the category fully expanded
        if (expandedChildrenCount >= 0)
            compassCategory.setInitialExpandedChildrenCount(expandedChildrenCount);
        compassCategory.setIcon(R.drawable.ic_compass_needle);
        compassCategory.setKey("pref_category_compass");
        preferenceScreen.addPreference(compassCategory);

        // -------------------------------------------------- GPS PERMISSION ---------------------------------------------------
        Preference permissionPreference = new PreferenceRed(context);
        permissionPreference.setTitle(getString(R.string.pref_gps_permission));
        permissionPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
            @Override
            public boolean onPreferenceClick(@NonNull Preference preference) {
                return true;
            }
        });
        permissionPreference.setIcon(R.drawable.ic_gps_off);
        // These checks write static FCC_Service fields every time the page is built, so those
        // fields hold the state found here.
        FCC_Service.hasForegroundLocation = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        FCC_Service.hasBackgroundLocation = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // Background location is a separate permission from Android 10 (Q), so there
        // gpsPermissionGranted requires it; on older versions fine location alone is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            FCC_Service.gpsPermissionGranted = FCC_Service.hasBackgroundLocation;
        }
        else {
            FCC_Service.gpsPermissionGranted = FCC_Service.hasForegroundLocation;
        }
        Log.d("PrefHome", "gpsPermissionGranted = " + FCC_Service.gpsPermissionGranted + ", checkGPSpermission hasForegroundLocationPermission = " +
                FCC_Service.hasForegroundLocation + ", hasBackgroundLocationPermission = " + FCC_Service.hasBackgroundLocation);
        // The notice row is hidden only when fine location is granted and, on Android 10 or later,
        // background location too. For example, on Android 11 with fine but not background
        // location it shows the background message; with no fine location it shows the disabled
        // message on any version.
        if (FCC_Service.hasForegroundLocation) {
            permissionPreference.setSummary(getString(R.string.gps_permission_granted));
            permissionPreference.setVisible(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!FCC_Service.hasBackgroundLocation) {
                    permissionPreference.setSummary(getString(R.string.background_background_location_permission_disabled));
                    permissionPreference.setVisible(true);
                }
            }
        }
        else {
            permissionPreference.setSummary(getString(R.string.gps_permission_disabled));
            permissionPreference.setVisible(true);
        }
        compassCategory.addPreference(permissionPreference);


        //-------------------------------------------------- ROTATION TYPE --------------------------------------------------------
        Preference rotationTypePreference = new ButtonsPreference(getContext(), null, widgetId,
                context.getResources().getStringArray(R.array.rotation_type_icons),
                context.getResources().getStringArray(R.array.rotation_type_titles_for_selection),
                context.getResources().getStringArray(R.array.rotation_type_list_values),
                null, false);
        rotationTypePreference.setTitle(getString(R.string.pref_sub_compass_rotation_type));
        rotationTypePreference.setSummary(getString(R.string.pref_sub_compass_rotation_type_info));
        // Stored per widget, with "rotation_type_rotate_arrow" as the default.
        rotationTypePreference.setKey("widget_rotation_type_"+ widgetId);
        rotationTypePreference.setDefaultValue("rotation_type_rotate_arrow");
        rotationTypePreference.setIcon(R.drawable.ic_compass_rotation_type);
        compassCategory.addPreference(rotationTypePreference);
        rotationTypePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                // updateCompassSettings runs first and reloads the page; the two refresh calls
                // then redraw the widget, the delayed one with the application context.
                updateCompassSettings(context, widgetId);
                UtilsWidgets.refreshWidgetLater(context.getApplicationContext(),widgetId);
                UtilsWidgets.refreshWidget(getActivity(),widgetId);
                return true;
            }
        });

        //--------------------------------------------------STYLE------------------------------------------------------------------
        Preference stylePreference = new StylePreferenceForRotatingWidgets(getContext(), null,
                Icons.compassStylePreviews,
                Icons.compassBackgroundDrawables,
                Icons.compassArrowDrawables,
                "rotation_background_drawable_",
                "rotation_arrow_drawable_", Icons.compassStyleValues, Icons.compassStyleTitles, widgetId, 1);
        stylePreference.setTitle(getString(R.string.pref_sub_widget_icon_style));
        stylePreference.setSummary(getString(R.string.pref_sub_widget_icon_style_info));
        // The style key that updateCompassSettings and the check further down read to decide which
        // rows appear. The two prefixes passed above plus the id equal the keys of the background
        // and arrow rows below.
        stylePreference.setKey("widget_style_name_" + widgetId);
        stylePreference.setIcon(R.drawable.ic_pref_widget_style);
        compassCategory.addPreference(stylePreference);
        stylePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                updateCompassSettings(context, widgetId);
                UtilsWidgets.refreshWidgetLater(context.getApplicationContext(),widgetId);
                UtilsWidgets.refreshWidget(getActivity(),widgetId);
                return true;
            }
        });
        // A missing or empty stored style means none has been picked, so the first background and
        // arrow drawables are saved as bitmaps under the image rows' names, giving the widget
        // images to draw. For widget 5 they are rotation_background_drawable_5 and
        // rotation_arrow_drawable_5.
        if (getPreferenceManager().getSharedPreferences().getString("widget_style_name_"+widgetId, "").equals("")) {
            AppUtils.saveBitmap(context, AppUtils.drawableToBitmap(context.getResources().getDrawable(Icons.compassBackgroundDrawables[0])), "rotation_background_drawable_" + widgetId);
            AppUtils.saveBitmap(context, AppUtils.drawableToBitmap(context.getResources().getDrawable(Icons.compassArrowDrawables[0])), "rotation_arrow_drawable_" + widgetId);
        }
        // Built on every pass, but placed in the category only further down, or by
        // updateCompassSettings, when the style is ic_compass_top.
        backgroundPreference = new SelectImagePreference(getContext(),null,widgetId, defaultBackgroundIcon,
                null,true,false,null);
        backgroundPreference.setTitle(getString(R.string.background));
        backgroundPreference.setSummary(getString(R.string.pref_sub_change_main_icon_info));
        backgroundPreference.setKey("rotation_background_drawable_"+ widgetId);
        backgroundPreference.setIcon(R.drawable.ic_compass_background);
        backgroundPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                UtilsWidgets.refreshWidgetLater(context.getApplicationContext(),widgetId);
                UtilsWidgets.refreshWidget(getActivity(),widgetId);
                // A new image also rebuilds the whole page through reloadFragment.
                reloadFragment();
                return true;
            }
        });

        arrowPreference = new SelectImagePreference(getContext(),null,widgetId,defaultArrowIcon,
                null,true,false,null);
        arrowPreference.setTitle(getString(R.string.arrow_sub_compass_pref_gps));
        arrowPreference.setSummary(getString(R.string.pref_sub_change_main_icon_info));
        arrowPreference.setKey("rotation_arrow_drawable_"+widgetId);
        arrowPreference.setIcon(R.drawable.ic_compass_background);
        arrowPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                UtilsWidgets.refreshWidgetLater(context.getApplicationContext(),widgetId);
                UtilsWidgets.refreshWidget(getActivity(),widgetId);
                reloadFragment();
                return true;
            }
        });

        // Reads the same file the manager uses; only the ic_compass_top style adds the two image
        // rows, here background first, then arrow.
        String styleName = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getString("widget_style_name_" + widgetId, "ic_compass_bg_dark_low_contrast");
        if (styleName.equalsIgnoreCase(AppUtils.getDrawableName(context, R.drawable.ic_compass_top))) {
            compassCategory.addPreference(backgroundPreference);
            compassCategory.addPreference(arrowPreference);
        }
        //-------------------------------------------------Text Inside -----------------------------------------------------------
        Preference textInsidePreference = new StylePreference(getContext(), null, Icons.compassTextInsidePreviews,
                context.getResources().getStringArray(R.array.compass_inside_texts),
                Icons.compassTextInsideTitles, widgetId, 1);
        textInsidePreference.setTitle(getString(R.string.pref_sub_compass_text_inside));
        textInsidePreference.setSummary(getString(R.string.pref_sub_compass_text_inside_info));
        // Per-widget key; updateCompassSettings overwrites it when one of the two box styles is
        // chosen.
        textInsidePreference.setKey("widget_text_inside_" + widgetId);
        textInsidePreference.setIcon(R.drawable.ic_compass_text_inside);
        compassCategory.addPreference(textInsidePreference);
        textInsidePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                UtilsWidgets.refreshWidgetLater(context.getApplicationContext(), widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        Preference changeArrowColorPreference = new SwitchPreference(context);
        changeArrowColorPreference.setTitle(getString(R.string.pref_sub_change_arrow_color));
        changeArrowColorPreference.setKey("widget_change_arrow_color_"+ widgetId);
        // Off by default, so the arrow color row below starts disabled through its dependency.
        changeArrowColorPreference.setDefaultValue(false);
        changeArrowColorPreference.setIcon(R.drawable.ic_pref_color_filter);
        compassCategory.addPreference(changeArrowColorPreference);
        changeArrowColorPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(),widgetId);
                return true;
            }
        });
        Preference mPreference4 = new ColorPreferenceCompat(getContext(), null);
        mPreference4.setTitle(getString(R.string.pref_sub_color_arrow));
        mPreference4.setKey("widget_color_arrow_"+widgetId);
        mPreference4.setDefaultValue(ContextCompat.getColor(context, R.color.azure));
        mPreference4.setIcon(R.drawable.ic_compass_arrow);
        compassCategory.addPreference(mPreference4);
        mPreference4.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(),widgetId);
                return true;
            }
        });
        // This row is built with widget id 0. Its key has no widgetId suffix,
        // so the smoothness setting is shared by every widget that reads it.
        ButtonsPreference smoothness = new ButtonsPreference(getContext(), null, 0,
                context.getResources().getStringArray(R.array.compass_rotation_types_icons),
                context.getResources().getStringArray(R.array.compass_rotation_types_titles),
                context.getResources().getStringArray(R.array.rotation_smoothness_style_array), null, false);
        smoothness.setTitle(getString(R.string.pref_sub_smooth_rotate_title));
        smoothness.setSummary(getString(R.string.pref_sub_smooth_rotate_info));
        smoothness.setKey("widget_compass_rotation_smoothness_global");
        smoothness.setDefaultValue("smooth");
        smoothness.setIcon(R.drawable.ic_smooth_rotation);
        compassCategory.addPreference(smoothness);
        smoothness.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                // Calls FCC_Service.notifyWidgetsInteger with this page's widget id; no widget
                // redraw is requested here.
                FCC_Service.notifyWidgetsInteger(context, widgetId);
                return true;
            }
        });

        setPreferenceScreen(preferenceScreen);
        // Set after the screen is installed; the key is the arrow color switch's, so the color row
        // is enabled only while that switch is on.
        mPreference4.setDependency("widget_change_arrow_color_" + widgetId);
    }
}
