/*
 * Builds a one-row settings page where a StylePreference picks the look of one volume widget,
 * stored in the private "widget_pref" file; each change redraws that widget through the hosting
 * activity. On first build the widget id comes from the static field set by newInstance, and it is
 * read again from the saved state when the page is recreated.
 */
package widget.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.customprefs.StylePreference;
import ru.norrirel.flycontrolcenter.widgets.Icons;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

public class VolumeWidgetFragment extends PreferenceFragmentCompat {

    static int widgetId = 0;
    static int expandedChildrenCount = 0;
    final String logTag = "PrefVolume";

    /**
     * Returns a new page with both values in its arguments and sets the static fields at once,
     * which is what the first build reads.
     */
    public VolumeWidgetFragment newInstance(int mWidgetId, int mExpandedChildrenCount) {
        VolumeWidgetFragment f = new VolumeWidgetFragment();
        Bundle args = new Bundle();
        args.putInt("widgetId", mWidgetId);
        args.putInt("expandedChildrenCount", mExpandedChildrenCount);
        widgetId = mWidgetId;
        expandedChildrenCount = mExpandedChildrenCount;
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        final Context context = getContext();
        // On recreation, a widgetId found in the saved state is used; otherwise the argument is
        // used, then the static field. Example: a saved state without widgetId and arguments
        // holding 9 give 9. A missing expandedChildrenCount reads as 0.
        if (savedInstanceState != null) {
            widgetId = savedInstanceState.getInt("widgetId",
                    getArguments() != null ? getArguments().getInt("widgetId", widgetId) : widgetId);
            expandedChildrenCount = savedInstanceState.getInt("expandedChildrenCount");
        }
        // Set before the screen is made so the style row reads and writes "widget_pref".
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(context);

        // The titles argument is null here, unlike the compass style row. The style is stored per
        // widget under "widget_volume_style_" plus the id, the key the volume widget reads.
        Preference mPrefStyle = new StylePreference(getContext(),null, Icons.volumeStylePreviews, Icons.volumeStyleValues, null,
                widgetId, 1);
        mPrefStyle.setTitle(getString(R.string.style));
        mPrefStyle.setSummary(getString(R.string.pref_sub_widget_defined_style));
        mPrefStyle.setKey("widget_volume_style_"+ widgetId);
        mPrefStyle.setIcon(2131232373);
        preferenceScreen.addPreference(mPrefStyle);
        mPrefStyle.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                // Only an immediate refreshWidget is requested here, without the
                // refreshWidgetLater call used on the other pages.
                UtilsWidgets.refreshWidget(getActivity(),widgetId);
                return true;
            }
        });

        setPreferenceScreen(preferenceScreen);
    }
}
