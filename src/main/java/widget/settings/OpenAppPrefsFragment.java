/*
 * Builds a one-category settings screen for a widget whose only entry starts the launcher's
 * Launcher activity when tapped. newInstance stores the widget id and the expanded-child count in
 * the new fragment's arguments and also in static fields that every instance of the class shares.
 * onCreatePreferences reads the arguments back when they exist and writes them over those statics.
 * Any value the screen saves goes to the private "widget_pref" preferences file.
 */
package widget.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.android.fcclauncher.Launcher;

import ru.norrirel.flycontrolcenter.R;

public class OpenAppPrefsFragment extends PreferenceFragmentCompat {

    //region [Переменные]
    static int widgetId;
    /**
     * Static, so every instance of this class sees whatever value newInstance or
     * onCreatePreferences set last.
     */
    static int expandedChildrenCount;
    //endregion

    public OpenAppPrefsFragment newInstance(int widgetID, int expandedChildrenCnt) {
        // Called on an existing instance but returns a different, newly made fragment, and the
        // caller must add that returned one.
        OpenAppPrefsFragment prefsFragment = new OpenAppPrefsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("widgetId", widgetID);
        bundle.putInt("expandedChildrenCount", expandedChildrenCnt);
        widgetId = widgetID;
        expandedChildrenCount = expandedChildrenCnt;
        prefsFragment.setArguments(bundle);
        return prefsFragment;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        final Context context = getContext();
        final Bundle args = getArguments();
        if (args != null) {
            widgetId = args.getInt("widgetId");
            expandedChildrenCount = args.getInt("expandedChildrenCount");
        }
        // The file name and mode are set before the screen is created, so preferences on it use
        // "widget_pref" and not the default preferences file.
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);

        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(context);
        PreferenceCategory preferenceCategory = new PreferenceCategory(context);
        preferenceCategory.setTitle(getString(R.string.pref_category_openapp));

        // A negative count leaves the category's own collapse behaviour alone. Zero or more shows
        // only that many children before an expand control.
        if (expandedChildrenCount >= 0)
            preferenceCategory.setInitialExpandedChildrenCount(expandedChildrenCount);

        preferenceCategory.setIcon(R.drawable.ic_app_24dp);
        preferenceCategory.setKey("pref_category_openapp");
        preferenceScreen.addPreference(preferenceCategory);

        Preference preference;
        preference = new Preference(context);
        preference.setTitle(getString(R.string.pref_select_app_to_open));
        preference.setSummary(getString(R.string.pref_select_app_to_open_summary));
        Intent intent = new Intent(getContext(), Launcher.class);
        // Restricting the intent to this app's package means the tap can only resolve to a
        // component of this app.
        intent.setPackage(getContext().getPackageName());
        preference.setIntent(intent);
        preference.setIcon(R.drawable.ic_app_black_24dp);
        preferenceCategory.addPreference(preference);

        setPreferenceScreen(preferenceScreen);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
