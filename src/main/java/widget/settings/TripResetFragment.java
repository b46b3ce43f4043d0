/*
 * Builds a settings page with one category holding a single spinner that picks how often trip data
 * is reset, stored under "reset_trip_data_type" with "every_day" as the default. That key has no
 * widget id, so every widget shares the choice. The widget id and expanded-row count come from the
 * arguments, as on the other widget pages, and the count limits how many rows the category first
 * shows.
 */
package widget.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SpinnerPreference;

public class TripResetFragment extends PreferenceFragmentCompat {

    static int widgetId = 0;
    static int expandedChildrenCount = 0;

    /**
     * Returns a new page with both values in its arguments and copies them into the static fields
     * at once.
     */
    public TripResetFragment newInstance(int mWidgetId, int mExpandedChildrenCount) {
        TripResetFragment f = new TripResetFragment();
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
        super.onViewCreated(view, savedInstanceState);
        // Zero height and a transparent divider hide the lines between rows.
        setDivider(new ColorDrawable(Color.TRANSPARENT));
        setDividerHeight(0);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        final Context context = getContext();
        if (getArguments() != null) {
            widgetId = getArguments().getInt("widgetId", widgetId);
            expandedChildrenCount = getArguments().getInt("expandedChildrenCount", expandedChildrenCount);
        }
        // No file name is set on the manager here, so the spinner value goes to its default shared
        // preferences, not "widget_pref".
        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(context);

        PreferenceCategory mCategory = new PreferenceCategory(context);
        mCategory.setTitle(getString(R.string.pref_category_title_reset_data));
        // a negative count leaves the category fully expanded
        if (expandedChildrenCount >= 0)
            mCategory.setInitialExpandedChildrenCount(expandedChildrenCount);
        mCategory.setIcon(R.drawable.ic_reset_widget);
        mCategory.setKey("pref_category_resettrip");
        preferenceScreen.addPreference(mCategory);

        SpinnerPreference mPrefUnits = new SpinnerPreference(context, null);
        mPrefUnits.setTitle(R.string.pref_category_title_reset_data);
        mPrefUnits.setDefaultValue("every_day");
        mPrefUnits.setIcon(R.drawable.ic_trip_data_period);
        mPrefUnits.setEntries(R.array.pref_reset_data_titles);
        mPrefUnits.setEntryValues(R.array.pref_reset_data_values);
        mPrefUnits.setKey("reset_trip_data_type");
        // Accepts every choice unchanged and asks for no widget redraw.
        mPrefUnits.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                return true;
            }
        });
        mCategory.addPreference(mPrefUnits);

        setPreferenceScreen(preferenceScreen);
    }
}
