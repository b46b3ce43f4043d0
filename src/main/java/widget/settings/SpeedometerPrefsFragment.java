/*
 * Builds a speedometer category with warning and critical colours, a speed-limit delta slider and
 * a percentage switch. No shared-preferences name is set here, so these keys, which carry no
 * widget id, sit in the app's default preferences and apply to every widget. widgetId and
 * expandedChildrenCount are static fields: newInstance sets them, onSaveInstanceState saves them
 * and onCreatePreferences restores them from savedInstanceState. The arguments bundle is written
 * but never read. Every listener returns true so the value is stored, and then asks UtilsWidgets
 * to redraw the widget. The slider and switch listeners also copy their value into static fields
 * of FCC_Service.
 */
package widget.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.jaredrummler.android.colorpicker.ColorPreferenceCompat;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SeekBarPreferenceWithButtons;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

public class SpeedometerPrefsFragment extends PreferenceFragmentCompat {
    /**
     * Static: shared by all instances and replaced by each newInstance call or restore.
     */
    static int widgetId;
    static int expandedChildrenCount;

    /**
     * Called on an existing instance; the statics it writes take effect for the new fragment
     * because both share them.
     */
    public SpeedometerPrefsFragment newInstance(int widgetId, int expandedChildrenCount) {
        SpeedometerPrefsFragment fragment = new SpeedometerPrefsFragment();
        Bundle args = new Bundle();
        args.putInt("widgetId", widgetId);
        args.putInt("expandedChildrenCount", expandedChildrenCount);
        this.widgetId = widgetId;
        this.expandedChildrenCount = expandedChildrenCount;

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
        Context context = getContext();
        PreferenceCategory speedometerCategory;
        SwitchPreference usePercentagePref;

        // Non-null only when the fragment is recreated. On first creation the statics left by
        // newInstance are used as they are.
        if (savedInstanceState != null) {
            widgetId = savedInstanceState.getInt("widgetId");
            expandedChildrenCount = savedInstanceState.getInt("expandedChildrenCount");
        }
        PreferenceScreen prefScreen = getPreferenceManager().createPreferenceScreen(context);


        speedometerCategory = new PreferenceCategory(context);
        speedometerCategory.setTitle(getString(R.string.widget_cat_1a));
        // Negative counts skip the call, which keeps the category fully expanded by default.
        if(expandedChildrenCount>=0) {
            speedometerCategory.setInitialExpandedChildrenCount(expandedChildrenCount);
        }
        speedometerCategory.setIcon(R.drawable.ic_speedo_24);
        speedometerCategory.setKey("pref_category_speedometer");
        prefScreen.addPreference(speedometerCategory);

        // Reads the current stored colours from the default preferences, which is the same file
        // these preferences use. If nothing is stored, the resource colour is returned and becomes
        // the preference default.
        Integer colorWarning = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext()).getInt("widget_color_warning_", ContextCompat.getColor(context, R.color.widget_color_warning_Default_red));
        Integer colorCritical = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext()).getInt("widget_color_critical_", ContextCompat.getColor(context, R.color.widget_color_critical_Default_red));

        Preference pref_WarningColor = new ColorPreferenceCompat(getContext(), null) ;
        pref_WarningColor.setTitle(getString(R.string.widget_warning_color_p));
        pref_WarningColor.setSummary(getString(R.string.widget_warning_color_p));
        pref_WarningColor.setKey("widget_color_warning_");
        // A default is applied only when "widget_color_warning_" has no stored value, so a saved
        // colour is never replaced here.
        pref_WarningColor.setDefaultValue(colorWarning);
        pref_WarningColor.setIcon(R.drawable.ic_widget_warning_color);
        speedometerCategory.addPreference(pref_WarningColor);
        pref_WarningColor.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // Two refresh calls through the activity: one by widget id and one general
                // refresh.
                UtilsWidgets.refreshWidgetWithId(getActivity(), widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);

                return true;
            }
        });

        Preference pref_CriticalColor = new ColorPreferenceCompat(getContext(), null) ;
        pref_CriticalColor.setTitle(getString(R.string.widget_critical_color_p));
        pref_CriticalColor.setSummary(getString(R.string.widget_critical_color_p));
        pref_CriticalColor.setKey("widget_color_critical_");
        // The critical colour keeps the same rule as the warning colour: the stored value or the
        // resource colour, used only while the key is empty.
        pref_CriticalColor.setDefaultValue(colorCritical);
        pref_CriticalColor.setIcon(R.drawable.ic_widget_warning_color);
        speedometerCategory.addPreference(pref_CriticalColor);
        pref_CriticalColor.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                UtilsWidgets.refreshWidgetWithId(getActivity(), widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);

                return true;
            }
        });


        SeekBarPreferenceWithButtons seekbar = new SeekBarPreferenceWithButtons(context, null);
        seekbar.setTitle(getString(R.string.color_delta_speed));
        // The slider runs from 0 to 40 and starts at 10 when "color_speedlimit_delta" is unset.
        seekbar.setMax(40);
        seekbar.setDefaultValue(10);
        seekbar.setShowSeekBarValue(true);
        seekbar.setKey("color_speedlimit_delta");
        seekbar.setIcon(R.drawable.ic_color_24);
        speedometerCategory.addPreference(seekbar);
        seekbar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // The listener runs before the preference stores the value, so
                // FCC_Service.speedLimitDelta holds the new delta even before it is written; the
                // cast matches the Integer a seek bar preference reports.
                FCC_Service.speedLimitDelta = (Integer) o;
                UtilsWidgets.refreshWidgetWithId(getActivity(), widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        usePercentagePref = new SwitchPreference(context);
        usePercentagePref.setTitle(getString(R.string.speed_warning_as_percentage));
        usePercentagePref.setSummary(getString(R.string.speed_warning_as_percentage_desc));
        usePercentagePref.setKey("speed_warning_use_percentage");
        // Off by default, so the delta is used as an absolute value until the user enables
        // percentages.
        usePercentagePref.setDefaultValue(false);
        usePercentagePref.setIcon(R.drawable.ic_curved_arrow_24dp);
        speedometerCategory.addPreference(usePercentagePref);
        usePercentagePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // The switch reports a Boolean; it is copied into
                // FCC_Service.speedWarningUsePercentage ahead of the refresh calls.
                FCC_Service.speedWarningUsePercentage = (Boolean) o;
                UtilsWidgets.refreshWidgetWithId(getActivity(), widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        setPreferenceScreen(prefScreen);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only calls super; no views are changed here.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("widgetId", widgetId);
        outState.putInt("expandedChildrenCount", expandedChildrenCount);
    }

}
