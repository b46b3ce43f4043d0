/*
 * Builds a margins screen for one widget with four side margins. It adds icon-to-text and
 * icon-to-side margins when showIconOptions is set. Each margin is a seek bar from 0 to 300 with
 * default 0, stored in the private "widget_pref" file under a key suffixed with the widget id.
 * Each change asks for a refresh of that widget. Like the other widget fragments, it gets its
 * settings through static fields that newInstance writes.
 */
package widget.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import ru.norrirel.flycontrolcenter.prefs.customprefs.SeekBarPreferenceWithButtons;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

public class WidgetMarginsFragment extends PreferenceFragmentCompat {

    /**
     * Static and shared by every instance. newInstance sets it, and onSaveInstanceState saves it.
     */
    static int widgetId;
    static int expandedChildrenCount;
    /**
     * Static with default true. newInstance sets it, but the saved state does not include it, so a
     * recreated fragment sees whatever value is current in the process.
     */
    static boolean showIconOptions = true;

    /**
     * Writes the three settings into the shared statics through this instance and returns a fresh
     * fragment. Only the id and count also go into the arguments bundle.
     */
    public WidgetMarginsFragment newInstance(final int widgetId, boolean showIconOptions, final int expandedChildrenCount) {
        WidgetMarginsFragment fragment = new WidgetMarginsFragment();
        final Bundle args = new Bundle();
        args.putInt("widgetId", widgetId);
        args.putInt("expandedChildrenCount", expandedChildrenCount);
        this.widgetId = widgetId;
        this.expandedChildrenCount = expandedChildrenCount;
        this.showIconOptions = showIconOptions;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {

        final Context context = getContext();

        // Restores only the id and count, and getInt gives 0 for a missing key. showIconOptions
        // keeps its static value.
        if (savedInstanceState != null) {
            widgetId = savedInstanceState.getInt("widgetId");
            expandedChildrenCount = savedInstanceState.getInt("expandedChildrenCount");
        }

        // Set before the screen is created, so every seek bar below persists into "widget_pref"
        // instead of the default preferences file.
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        final PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);

        final PreferenceCategory category = new PreferenceCategory(context);
        category.setTitle(getString(2131821265));
        if (expandedChildrenCount >= 0) {
            category.setInitialExpandedChildrenCount(expandedChildrenCount);
        }
        category.setIcon(2131232430);
        category.setKey("pref_category_widget_margins");
        screen.addPreference(category);

        // The margin persists as the seek bar's int under its widget-specific key. A widget with
        // nothing stored reads the default of 0.
        SeekBarPreferenceWithButtons leftWidgetMargin = new SeekBarPreferenceWithButtons(context, null);
        leftWidgetMargin.setTitle(getString(2131821205));
        leftWidgetMargin.setMax(300);
        leftWidgetMargin.setDefaultValue(0);
        leftWidgetMargin.setShowSeekBarValue(true);
        leftWidgetMargin.setKey("widget_left_margin_dp_" + widgetId);
        leftWidgetMargin.setIcon(2131232438);
        category.addPreference(leftWidgetMargin);
        // Each margin listener asks for a refresh of this widget only and accepts the new value.
        leftWidgetMargin.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });

        SeekBarPreferenceWithButtons widgetTextTopMargin = new SeekBarPreferenceWithButtons(context, null);
        widgetTextTopMargin.setTitle(getString(2131821929));
        widgetTextTopMargin.setMax(300);
        widgetTextTopMargin.setDefaultValue(0);
        widgetTextTopMargin.setShowSeekBarValue(true);
        widgetTextTopMargin.setKey("widget_top_margin_dp_" + widgetId);
        widgetTextTopMargin.setIcon(2131232564);
        category.addPreference(widgetTextTopMargin);
        widgetTextTopMargin.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });

        SeekBarPreferenceWithButtons widgetTextRightMargin = new SeekBarPreferenceWithButtons(context, null);
        widgetTextRightMargin.setTitle(getString(2131821624));
        widgetTextRightMargin.setMax(300);
        widgetTextRightMargin.setDefaultValue(0);
        widgetTextRightMargin.setShowSeekBarValue(true);
        widgetTextRightMargin.setKey("widget_right_margin_dp_" + widgetId);
        widgetTextRightMargin.setIcon(2131232498);
        category.addPreference(widgetTextRightMargin);
        widgetTextRightMargin.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });

        SeekBarPreferenceWithButtons widgetTextBottomMargin = new SeekBarPreferenceWithButtons(context, null);
        widgetTextBottomMargin.setTitle(getString(2131820768));
        widgetTextBottomMargin.setMax(300);
        widgetTextBottomMargin.setDefaultValue(0);
        widgetTextBottomMargin.setShowSeekBarValue(true);
        widgetTextBottomMargin.setKey("widget_bottom_margin_dp_" + widgetId);
        widgetTextBottomMargin.setIcon(2131232377);
        category.addPreference(widgetTextBottomMargin);
        widgetTextBottomMargin.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                UtilsWidgets.refreshWidget(context, widgetId);
                return true;
            }
        });

        // The two icon-related margins are built only when the caller asked for icon options.
        // Without them, values already stored under their keys remain in the file.
        if (showIconOptions) {
            SeekBarPreferenceWithButtons widgetIconToTextMargin = new SeekBarPreferenceWithButtons(context, null);
            widgetIconToTextMargin.setTitle(getString(2131821264));
            widgetIconToTextMargin.setMax(300);
            widgetIconToTextMargin.setDefaultValue(0);
            widgetIconToTextMargin.setShowSeekBarValue(true);
            widgetIconToTextMargin.setKey("widget_icon_to_text_margin_dp_" + widgetId);
            widgetIconToTextMargin.setIcon(2131232457);
            category.addPreference(widgetIconToTextMargin);
            widgetIconToTextMargin.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                    UtilsWidgets.refreshWidget(context, widgetId);
                    return true;
                }
            });

            // Uses the same 0 to 300 range and 0 default as the other margins, under its own key.
            SeekBarPreferenceWithButtons widgetIconToSideMargin = new SeekBarPreferenceWithButtons(context, null);
            widgetIconToSideMargin.setTitle(getString(2131821265));
            widgetIconToSideMargin.setMax(300);
            widgetIconToSideMargin.setDefaultValue(0);
            widgetIconToSideMargin.setShowSeekBarValue(true);
            widgetIconToSideMargin.setKey("widget_icon_to_side_margin_dp_" + widgetId);
            widgetIconToSideMargin.setIcon(2131232517);
            category.addPreference(widgetIconToSideMargin);
            widgetIconToSideMargin.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                    UtilsWidgets.refreshWidget(context, widgetId);
                    return true;
                }
            });
        }

        // Attaches the screen once every margin, including the optional icon ones, is in the
        // category.
        setPreferenceScreen(screen);

    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Writes the statics, so a recreated fragment restores the same widget id and expanded-child
     * count.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("widgetId", widgetId);
        outState.putInt("expandedChildrenCount", expandedChildrenCount);
    }
}
