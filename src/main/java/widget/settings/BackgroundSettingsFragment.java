/*
 * Builds the per-widget background settings screen: a style picker, image pickers that appear only
 * for one particular style, a top-layer style picker, and a colour override switch that enables a
 * colour picker and an alpha slider. The widget id and expanded-child count are held per instance
 * and taken from the arguments and then from saved state, since every preference key is built from
 * the id. updateBackgroundVisibility reads the stored styles from "widget_pref" and adds or
 * removes the three conditional preferences. It runs once during setup and again from the two
 * style listeners, while the other listeners just ask the widget to refresh.
 */
package widget.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.jaredrummler.android.colorpicker.ColorPreferenceCompat;

import app.util.AppUtils;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SeekBarPreferenceWithButtons;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SelectImagePreference;
import ru.norrirel.flycontrolcenter.prefs.customprefs.StylePreference;
import ru.norrirel.flycontrolcenter.widgets.Icons;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

public class BackgroundSettingsFragment extends PreferenceFragmentCompat {
    /**
     * Instance fields, unlike the static ones in the other two fragments; in the fragment built by
     * newInstance they stay 0 until onCreatePreferences reads the arguments.
     */
    int widgetId;
    int expandedChildrenCount;

    PreferenceCategory backgroundCategory;
    /**
     * Created in onCreatePreferences but attached to the category only by
     * updateBackgroundVisibility, so these objects can exist while hidden.
     */
    SelectImagePreference backgroundImagePreference;
    SelectImagePreference topImagePreference;
    StylePreference topLayerStylePreference;

    /**
     * Both image pickers fall back to the same drawable.
     */
    static int defaultImageRes = R.drawable.dark_tetris_gz;
    static int defaultTopImageRes = R.drawable.dark_tetris_gz;

    // Shows the custom image and top layer options only for the custom background style
    private void updateBackgroundVisibility(Context context, int widgetId) {
        // Reads both styles straight from the "widget_pref" file, using an empty string for a
        // style never set.
        SharedPreferences sp = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

        String style = sp.getString("widget_background_style_" + widgetId, "");
        String style_top = sp.getString("widget_background_top_layer_style_" + widgetId, "");
        Log.d("PrefBackground", "setBackgroundSettingsDependingOnStyle style = " + style + ", style_top = " + style_top);
        // Example: when the base style equals that drawable's name, the background image and
        // top-layer style pickers are shown; for any other base style all three conditional
        // pickers are removed.
        if(style.equalsIgnoreCase(AppUtils.getDrawableName(context, 2131231493))){
            // PreferenceGroup.addPreference returns early for a child it already holds and
            // removePreference does nothing for one it lacks, so repeated calls keep each entry at
            // most once.
            backgroundCategory.addPreference(backgroundImagePreference);
            backgroundCategory.addPreference(topLayerStylePreference);

            // The top image is shown only when both the base style and the top-layer style equal
            // the same drawable name.
            if(style_top.equalsIgnoreCase(AppUtils.getDrawableName(context, 2131231493))){
                backgroundCategory.addPreference(topImagePreference);
            }
            else{
                backgroundCategory.removePreference(topImagePreference);
            }

        }
        else{
            // Removing the top image here too keeps it hidden whenever its parent top-layer picker
            // is hidden.
            backgroundCategory.removePreference(backgroundImagePreference);
            backgroundCategory.removePreference(topLayerStylePreference);
            backgroundCategory.removePreference(topImagePreference);
        }
    }

    /**
     * Stores the widget id and the expanded count in the arguments of the new fragment, which
     * onCreatePreferences reads.
     */
    public BackgroundSettingsFragment newInstance(int widgetId, int expandedChildrenCount) {
        BackgroundSettingsFragment fragment = new BackgroundSettingsFragment();
        Bundle args = new Bundle();
        args.putInt("widgetId", widgetId);
        args.putInt("expandedChildrenCount", expandedChildrenCount);

        // Writes to the calling instance, not to the new fragment, which gets the values only
        // through its arguments.
        this.widgetId = widgetId;
        this.expandedChildrenCount =expandedChildrenCount;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        final Context context = getContext();


        // Arguments are read before saved state so that a restored bundle, when present, has the
        // last word.
        if (getArguments() != null) {
            widgetId = getArguments().getInt("widgetId", widgetId);
            expandedChildrenCount = getArguments().getInt("expandedChildrenCount", expandedChildrenCount);
        }
        // When saved state is present it replaces these values. Any missing key keeps the current value.
        if (savedInstanceState != null) {
            widgetId = savedInstanceState.getInt("widgetId", widgetId);
            expandedChildrenCount = savedInstanceState.getInt("expandedChildrenCount", expandedChildrenCount);
        }

        // Setting the file name and mode before creating the screen makes every keyed preference
        // here, and the getSharedPreferences() lookups below, use "widget_pref", the same file
        // updateBackgroundVisibility opens by name.
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);

        //category: background
        backgroundCategory = new PreferenceCategory(context);
        backgroundCategory.setTitle(getString(R.string.background_setup));
        // A negative count skips the call; e.g. 3 shows the first three children and folds the
        // rest behind an expand entry.
        if(expandedChildrenCount >=0){backgroundCategory.setInitialExpandedChildrenCount(expandedChildrenCount);}
        backgroundCategory.setIcon(R.drawable.ic_custom_image);
        backgroundCategory.setKey("pref_category_background");
        screen.addPreference(backgroundCategory);

        //background style
        Preference background_style = new  StylePreference(getContext(), null, Icons.trafficIconIds, Icons.solidStyleNames, Icons.solidStyleFlags, widgetId, 1);
        background_style.setTitle(getString(R.string.pref_background_style));
        background_style.setSummary(getString(R.string.pref_background_style_summary));
        background_style.setKey("widget_background_style_" + widgetId);
        // Only a non-empty stored default for this widget becomes the style's default value, e.g.
        // a name saved under "widget_background_style_default_7" for widget 7; otherwise no
        // default is set.
        if(getPreferenceManager().getSharedPreferences().getString("widget_background_style_default_" + widgetId, "").equals("") != true){
            background_style.setDefaultValue(getPreferenceManager().getSharedPreferences().getString("widget_background_style_default_" + widgetId, ""));
        }
        background_style.setIcon(R.drawable.image_solid_gz);
        backgroundCategory.addPreference(background_style);
        background_style.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Re-runs the visibility rules so the conditional pickers follow the style, then
                // refreshes the widget.
                updateBackgroundVisibility(context, widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        //custom background
        backgroundImagePreference =  new SelectImagePreference(
                getContext(), null, widgetId, defaultImageRes, null, true, false, null);
        // Built but not added here; updateBackgroundVisibility decides whether it joins the
        // category.
        backgroundImagePreference.setTitle(getString(R.string.pref_background_custom_image));
        backgroundImagePreference.setSummary(getString(R.string.select_file));
        backgroundImagePreference.setKey("background_custom_image_" + widgetId);
        backgroundImagePreference.setIcon(R.drawable.ic_crayons);
        backgroundImagePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Refreshes twice, first with the application context and then with the fragment's
                // own context.
                UtilsWidgets.refreshWidget(context.getApplicationContext(), widgetId);
                UtilsWidgets.refreshWidget(context,widgetId);
                return true;
            }
        });

        // Visible only for the one base style, and its own stored value decides whether
        // topImagePreference is shown.
        topLayerStylePreference =  new  StylePreference(getContext(), null,
                Icons.vehicleTypeIconIds, Icons.vehicleTypeNames, Icons.vehicleTypeFlags, widgetId, 1);
        topLayerStylePreference.setTitle(getString(R.string.pref_background_top_layer_style));
        topLayerStylePreference.setSummary(" ");
        topLayerStylePreference.setKey("widget_background_top_layer_style_" + widgetId);
        topLayerStylePreference.setIcon(R.drawable.ic_motocycle);
        topLayerStylePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Changing the top-layer style re-runs the visibility rules, which add or remove
                // the top image picker.
                updateBackgroundVisibility(context, widgetId);
                UtilsWidgets.refreshWidget(context,widgetId);
                return true;
            }
        });

        //top layer custom background
        topImagePreference =  new SelectImagePreference(
                getContext(), null, widgetId, defaultTopImageRes, null, true, false, null);
        topImagePreference.setTitle(getString(R.string.pref_background_top_layer_custom_image));
        topImagePreference.setSummary(getString(R.string.select_file));
        topImagePreference.setKey("widget_background_top_custom_image_"+ widgetId);
        topImagePreference.setIcon(R.drawable.ic_motocycle);
        topImagePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(context.getApplicationContext(), widgetId);
                UtilsWidgets.refreshWidget(context,widgetId);
                return true;
            }
        });

        // Must run after the three conditional preferences are built, since it adds or removes
        // them; running before the colour items are added places any shown conditional pickers
        // ahead of those items in the category.
        updateBackgroundVisibility(context, widgetId);


        Preference background_change_color = new SwitchPreference(context);
        background_change_color.setTitle(getString(R.string.widget_background_change_color));
        background_change_color.setKey("widget_background_change_color_" + widgetId);
        // Defaults to off, so the colour and alpha items below start disabled through their
        // dependency.
        background_change_color.setDefaultValue(false);
        background_change_color.setIcon(R.drawable.ic_paint);
        backgroundCategory.addPreference(background_change_color);
        background_change_color.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });


        Preference background_color = new ColorPreferenceCompat(getContext(), null);
        background_color.setTitle(getString(R.string.widget_background_color));
        background_color.setSummary(getString(R.string.widget_background_color_summary));
        background_color.setKey("widget_color_background_" + widgetId);
        // The default colour comes from a colour resource and applies until a colour is stored for
        // this widget.
        background_color.setDefaultValue(ContextCompat.getColor(context, R.color.backgroundandroidauto));
        background_color.setIcon(2131232375);
        backgroundCategory.addPreference(background_color);
        background_color.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });


        //background alpha
        Preference background_alpha =  new SeekBarPreferenceWithButtons(context, null);
        background_alpha.setTitle(getString(R.string.widget_background_alpha));
        ((SeekBarPreferenceWithButtons)background_alpha).setMax(255);
        ((SeekBarPreferenceWithButtons)background_alpha).setDefaultValue(Integer.valueOf(100));
        ((SeekBarPreferenceWithButtons)background_alpha).setShowSeekBarValue(true);

        background_alpha.setKey("widget_color_alpha_" + widgetId);
        background_alpha.setIcon(R.drawable.ic_alpha);
        backgroundCategory.addPreference(background_alpha);
        background_alpha.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        // The dependencies are set after the screen is installed, when the switch's key can be
        // found in the hierarchy; SwitchPreference disables its dependents while unchecked, so
        // colour and alpha are editable only with the switch on.
        setPreferenceScreen(screen);
        background_color.setDependency("widget_background_change_color_" + widgetId);
        background_alpha.setDependency("widget_background_change_color_" + widgetId);

    }
}
