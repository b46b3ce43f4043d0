/*
 * Builds the map style settings for one widget: a category holding a style preference whose key
 * ends in the widget id, backed by the private "widget_pref" file. On a build where a template
 * style name is stored for the widget but no style name yet, the template name is copied into the
 * style key together with its numeric index. Each later pick writes the new index and passes it to
 * FCC_Service. The widget id and expanded count are static and shared by every instance.
 */
package widget.settings;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.customprefs.StylePreference;
import ru.norrirel.flycontrolcenter.widgets.FccWidget;
import ru.norrirel.flycontrolcenter.widgets.Icons;

public class WidgetStylePrefsFragment extends androidx.preference.PreferenceFragmentCompat {
    static int widgetId;
    static int expandedCount;
    PreferenceCategory styleCategory;

    public WidgetStylePrefsFragment newInstance(int id, int expandedChildrenCount) {
        WidgetStylePrefsFragment f = new WidgetStylePrefsFragment();
        Bundle bdl = new Bundle();
        bdl.putInt("widgetId", id);
        bdl.putInt("expandedChildrenCount", expandedChildrenCount);
        widgetId = id;
        expandedCount = expandedChildrenCount;
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String s) {
        final Context context = getContext();

        if (getArguments() != null) {
            widgetId = getArguments().getInt("widgetId");
            expandedCount = getArguments().getInt("expandedChildrenCount");
        }

        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);

        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(context);

        styleCategory = new PreferenceCategory(context);
        styleCategory.setTitle(getString(R.string.widget_style_main_settings_route));
        // A negative count keeps the category's default; zero or more shows that many children and
        // folds the rest behind the expand control.
        if(expandedCount >= 0)
             styleCategory.setInitialExpandedChildrenCount(expandedCount);

        styleCategory.setIcon(R.drawable.ic_ds_cards);
        styleCategory.setKey("pref_category_route");
        preferenceScreen.addPreference(styleCategory);

        // An empty string means no template style is stored for this widget.
        final String defaultStyleName = getPreferenceManager().getSharedPreferences().getString("widget_default_style_name_" + widgetId, "");

        // установка стиля из шаблона, если стиль ещё не задан
        if (!defaultStyleName.equals("") && getPreferenceManager().getSharedPreferences().getString("widget_style_name_" + widgetId, "").equals("")) {
            // Name and index are written in one edit so they agree, the index being
            // FccWidget.getStyleIndex of that name; this happens before the style preference below
            // is created.
            Editor spe = getPreferenceManager().getSharedPreferences().edit();
            spe.putString("widget_style_name_" + widgetId, defaultStyleName);
            spe.putInt("widget_style_" + widgetId, FccWidget.getStyleIndex(defaultStyleName));
            spe.apply();
        }

        // выбор стиля
        StylePreference pref = new StylePreference(getContext(), null, Icons.mapIconIdsAlt, context.getResources().getStringArray(R.array.widget_map_styles_values), null, widgetId, 1);
        pref.setTitle(getString(R.string.widget_map_style));
        pref.setSummary(getString(R.string.set_style_description_map));
        pref.setKey("widget_style_name_" + widgetId);
        pref.setIcon(R.drawable.ic_ds_cpanel_manager);
        styleCategory.addPreference(pref);

        pref.setOnPreferenceChangeListener(
                new androidx.preference.Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(androidx.preference.Preference preference, Object newValue) {
                        // Only the index is written here; the name itself is saved by the
                        // preference after this listener returns true.
                        Editor spe = getPreferenceManager().getSharedPreferences().edit();
                        spe.putInt("widget_style_" + widgetId, FccWidget.getStyleIndex((String) newValue));
                        spe.apply();

                        // Passes the same index that was just stored, which apply has already put
                        // into the in-memory values.
                        FCC_Service.notifyLayoutApplied(context, widgetId, FccWidget.getStyleIndex((String) newValue));

                        return true;
                    }
                }
        );

        setPreferenceScreen(preferenceScreen);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Adds nothing beyond the superclass behaviour.
        super.onViewCreated(view, savedInstanceState);
    }
}
