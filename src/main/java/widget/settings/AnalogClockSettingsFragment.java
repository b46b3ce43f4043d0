/*
 * Builds the per-widget settings screen for an analog clock widget: one collapsible category
 * holding a style picker, a rotation-smoothness chooser and a picker for the text shown in the
 * clock's middle, all persisted in the "widget_pref" shared preferences file. The widget id and
 * the category's expanded-child count live in static fields that newInstance writes and that
 * onCreatePreferences reads, or replaces from saved state, before any key is built.
 * onSaveInstanceState writes them back so a recreated fragment restores them. When no style is
 * stored yet, default images for the background and three arrow layers are saved under
 * widget-specific names, and each change listener refreshes or notifies the widget so it redraws.
 */
package widget.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.customprefs.ButtonsPreference;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SelectImagePreference;
import ru.norrirel.flycontrolcenter.prefs.customprefs.StylePreference;
import ru.norrirel.flycontrolcenter.prefs.customprefs.StylePreferenceForAnalogClock;
import ru.norrirel.flycontrolcenter.widgets.Icons;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;
import app.util.AppUtils;

public class AnalogClockSettingsFragment extends PreferenceFragmentCompat {
    /**
     * Static, so one value is shared by every instance of this fragment; each per-widget key is
     * built from it, e.g. widget 7 gives "widget_style_name_7".
     */
    static int widgetId;
    /**
     * A negative value leaves the category's collapse behaviour alone; zero or more is passed to
     * setInitialExpandedChildrenCount.
     */
    static int expandedChildrenCount;

    PreferenceCategory clockCategory;
    SelectImagePreference customImagePreference;

    SelectImagePreference secondaryImagePreference;

    /**
     * Called on an existing instance: packs both values into the new fragment's arguments and also
     * writes the static fields, which is where onCreatePreferences reads them, since it never
     * reads the arguments.
     */
    public AnalogClockSettingsFragment newInstance(int widgetId, int expandedChildrenCount) {
        AnalogClockSettingsFragment fragment = new AnalogClockSettingsFragment();
        Bundle args = new Bundle();
        args.putInt("widgetId", widgetId);
        args.putInt("expandedChildrenCount", expandedChildrenCount);
        this.widgetId = widgetId;
        this.expandedChildrenCount = expandedChildrenCount;

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        final Context context = getContext();


        // Saved state, when present, overrides the static values.
        if (savedInstanceState != null) {
            // The keys match those written in onSaveInstanceState; no default is given, so a
            // bundle lacking them would yield 0.
            widgetId = savedInstanceState.getInt("widgetId");
            expandedChildrenCount = savedInstanceState.getInt("expandedChildrenCount");
        }

        // Pointing the manager at "widget_pref" in private mode before building the screen makes
        // every keyed preference below persist to the same file that is later opened directly by
        // name.
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);

        //category: analog clock
        clockCategory = new PreferenceCategory(context);
        clockCategory.setTitle(getString(R.string.time_format));
        // Example: a count of 2 shows the first two preferences and folds the rest behind an
        // expand entry; a negative count skips the call.
        if(expandedChildrenCount >=0){clockCategory.setInitialExpandedChildrenCount(expandedChildrenCount);}
        clockCategory.setIcon(R.drawable.icon_time);
        clockCategory.setKey("pref_category_analog_clock");
        screen.addPreference(clockCategory);


         final StylePreferenceForAnalogClock stylePreference = new StylePreferenceForAnalogClock(getContext(), null,
                 Icons.contrastStyleIconIdsA,
                 Icons.contrastStyleIconIdsB,
                 Icons.contrastStyleIconIdsC,
                 Icons.contrastStyleIconIdsD,
                 Icons.contrastStyleIconIdsE,
                 Icons.borderStyleNames, Icons.borderStyleFlags, widgetId, 1);
         stylePreference.setTitle(getString(2131822013));
         stylePreference.setSummary(getString(2131822014));
         // The key carries the widget id, so each widget keeps its own style name; the same key is
         // checked below to decide whether default images are needed.
         stylePreference.setKey("widget_style_name_" + widgetId);
         stylePreference.setIcon(R.drawable.widget_date_style);
         clockCategory.addPreference(stylePreference);
         stylePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
             @Override
             public boolean onPreferenceChange(Preference preference, Object newValue)
             {
                 // Both refresh calls run on every style change, the first with the application
                 // context; returning true lets the new value be saved.
                 UtilsWidgets.refreshWidgetLater(context.getApplicationContext(), widgetId);
                 UtilsWidgets.refreshWidget(getActivity(), widgetId);
                 return true;
             }
         });

         // True when no style name, or an empty one, is stored for this widget; the first image of
         // each of four icon arrays is then saved under a widget-specific name, e.g.
         // "rotation_arrow_drawable_7".
         if(getPreferenceManager().getSharedPreferences().getString("widget_style_name_" + widgetId, "").equals(""))
         {//write default images
             AppUtils.saveBitmap(context,
                     AppUtils.drawableToBitmap(context.getResources().getDrawable(Icons.contrastStyleIconIdsB[0])),
                     "rotation_background_drawable_" + widgetId);
             AppUtils.saveBitmap(context,
                     AppUtils.drawableToBitmap(context.getResources().getDrawable(Icons.contrastStyleIconIdsC[0])),
                     "rotation_arrow_drawable_" + widgetId);
             AppUtils.saveBitmap(context,
                     AppUtils.drawableToBitmap(context.getResources().getDrawable(Icons.contrastStyleIconIdsD[0])),
                     "rotation_arrow2_drawable_" + widgetId);
             AppUtils.saveBitmap(context,
                     AppUtils.drawableToBitmap(context.getResources().getDrawable(Icons.contrastStyleIconIdsE[0])),
                     "rotation_arrow3_drawable_" + widgetId);
         }

        ButtonsPreference smoothnessPreference = new  ButtonsPreference(getContext(), null,
                0, null, context.getResources().getStringArray(R.array.rotation_smoothness_title_array),
                context.getResources().getStringArray(R.array.rotation_smoothness_style_array),
                null, false);
        smoothnessPreference.setTitle(getString(R.string.option_rotation_smoothness_settings));
        smoothnessPreference.setSummary(getString(R.string.option_rotation_smoothness_settings_desc));
        // Unlike the other keys this one has no widget id, so the smoothness choice is shared by
        // every widget while the listener notifies only the current one; it reads "smooth" until a
        // value is stored.
        smoothnessPreference.setKey("widget_clock_rotation_smoothness_global");
        smoothnessPreference.setDefaultValue("smooth");
        smoothnessPreference.setIcon(R.drawable.widget_clock_smooth);
        clockCategory.addPreference(smoothnessPreference);
        smoothnessPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                FCC_Service.notifyWidgetsInteger(context, widgetId);
                return true;
            }
        });



        // Reads the same file directly, falling back to a fixed style name when none is stored for
        // this widget.
        SharedPreferences sp = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        String style = sp.getString("widget_style_name_" + widgetId, "ic_compass_bg_dark_low_contrast");
        if(customImagePreference != null && style.equalsIgnoreCase(AppUtils.getDrawableName(context, 2131232123))){

            clockCategory.addPreference(secondaryImagePreference);
            clockCategory.addPreference(customImagePreference);
        }



        Preference textInsideHint = new  StylePreference(getContext(), null,
                Icons.weatherCodeIconIds,
                context.getResources().getStringArray(R.array.keysAlan), Icons.weatherIconFlags, widgetId, 1);
        textInsideHint.setTitle(getString(R.string.text_in_middle));
        textInsideHint.setSummary(getString(R.string.choose_details));
        // Per-widget key, so each widget keeps its own choice of middle text.
        textInsideHint.setKey("widget_text_inside_" + widgetId);
        textInsideHint.setIcon(R.drawable.ic_destination);
        clockCategory.addPreference(textInsideHint);
        textInsideHint.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                UtilsWidgets.refreshWidgetLater(context.getApplicationContext(), widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });


        // Installed only after every child is added, so the fragment shows the finished tree.
        setPreferenceScreen(screen);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the static values so onCreatePreferences can restore them when the fragment is
        // recreated.
        outState.putInt("widgetId", widgetId);
        outState.putInt("expandedChildrenCount", expandedChildrenCount);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
