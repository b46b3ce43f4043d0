/*
 * Builds the track and artist text settings screen for one widget in code and stores every value
 * in the private "widget_pref" file. The static fields carry the widget id and flags from
 * newInstance into onCreatePreferences. They are also written to saved instance state and read
 * back from it when the fragment is recreated. onCreatePreferences builds one category with
 * switches for the section and each text line, size sliders, colour pickers, wrap, swap,
 * alignment, autoscroll and a click action. It then attaches the screen and chains the
 * dependencies. Each listener asks UtilsWidgets to redraw the widget and returns true so the
 * change is saved.
 */
package widget.settings;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.android.fcclauncher.Launcher;
import com.jaredrummler.android.colorpicker.ColorPreferenceCompat;

import java.util.Arrays;

import app.util.AppUtils;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.customprefs.ButtonsPreference;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SeekBarPreferenceWithButtons;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SpinnerPreference;
import ru.norrirel.flycontrolcenter.util.SettingsUtil;
import ru.norrirel.flycontrolcenter.widgets.FccWidget;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

/**
 * Every preference is created in code, so the key, default and listener of each one are all set
 * below.
 */
public class TrackTextSettingsFragment extends PreferenceFragmentCompat {

    /**
     * Shared by all instances; newInstance sets it and onCreatePreferences reads it, since that
     * method does not read the arguments bundle back.
     */
    static int widgetId = 0;

    static boolean autofitEnabled;

    /**
     * Number of category children shown before the rest collapse; negative values leave the
     * category unchanged.
     */
    static int expandedChildrenCount;
    static boolean showAutofitTextContainer;
    static boolean saveDefaultPrimaryTextSize;

    /**
     * These are fields so the dependency wiring at the end can reach them; the primary size,
     * primary colour and show-secondary preferences are method locals instead.
     */
    SeekBarPreferenceWithButtons  secondarySizePref;
    SwitchPreference              showTrackSectionPref;
    SwitchPreference             showPrimaryTextPref;
    SwitchPreference                  wrapTextPref;
    SwitchPreference                autoscrollTextPref;
    SwitchPreference             swapTextPref;
    SpinnerPreference              trackClickPref;
    ColorPreferenceCompat              secondaryColorPref;
    ButtonsPreference           alignmentPref;


    public TrackTextSettingsFragment newInstance(int widgetId, int expandedChildrenCount,
                                                 boolean showAutofitTextContainer,
                                                 boolean autofitEnabled,
                                                 boolean saveDefaultPrimaryTextSize) {
        TrackTextSettingsFragment fragment = new TrackTextSettingsFragment();
        // The arguments bundle receives four of the five values; autofitEnabled goes only to its
        // static field.
        Bundle args = new Bundle();
        args.putInt("widgetId", widgetId);
        args.putInt("expandedChildrenCount", expandedChildrenCount);
        args.putBoolean("showAutofitTextContainer", showAutofitTextContainer);
        args.putBoolean("saveDefaultPrimaryTextSize", saveDefaultPrimaryTextSize);
        // These statics are what onCreatePreferences actually uses when there is no saved state.
        TrackTextSettingsFragment.widgetId = widgetId;
        TrackTextSettingsFragment.expandedChildrenCount = expandedChildrenCount;
        TrackTextSettingsFragment.showAutofitTextContainer = showAutofitTextContainer;
        TrackTextSettingsFragment.saveDefaultPrimaryTextSize = saveDefaultPrimaryTextSize;
        TrackTextSettingsFragment.autofitEnabled = autofitEnabled;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        final Context context = getContext();

        // autofitEnabled is not among the restored keys, so it keeps its last static value.
        if (savedInstanceState != null) {
            // Saved state overrides whatever newInstance left in the statics, so after a rotation
            // the widget id written by onSaveInstanceState is used again; a missing key would read
            // as 0 or false.
            widgetId = savedInstanceState.getInt("widgetId");
            expandedChildrenCount = savedInstanceState.getInt("expandedChildrenCount");
            showAutofitTextContainer = savedInstanceState.getBoolean("showAutofitTextContainer");
            saveDefaultPrimaryTextSize = savedInstanceState.getBoolean("saveDefaultPrimaryTextSize");
        }



        // Both calls run before any getSharedPreferences call below, so the reads and every
        // preference's persisted value use "widget_pref".
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);


        final PreferenceCategory category = new PreferenceCategory(context);
        category.setTitle(getString(R.string.category_track_artist_text));


        // A count of 3 shows three children and puts the rest behind the expand entry; a negative
        // count skips the call.
        if(expandedChildrenCount>=0)
            category.setInitialExpandedChildrenCount(expandedChildrenCount);

        category.setIcon(R.drawable.ic_text_fields);
        category.setKey("pref_category_player_artist_and_track");
        screen.addPreference(category);

        // Read straight from the "widget_pref" file; 0x00000000 means no default colour was
        // stored, and it later selects white for both colour pickers.
        Integer defaultTextColor = context.getSharedPreferences(
                "widget_pref", Context.MODE_PRIVATE
        ).getInt("widget_default_text_color_" + widgetId, 0x00000000);

        if(Launcher.debugLogging)
            Log.d("preftext", "defaultTextColor = " + defaultTextColor);

        // A missing "widget_style_<id>" is passed on as -1; the boolean result becomes the
        // fallback default for the primary text switch.
        boolean isIcons = FccWidget.isIconStyle(getPreferenceManager().getSharedPreferences().getInt("widget_style_" + widgetId, -1));




        showTrackSectionPref = new SwitchPreference(context);
        showTrackSectionPref.setTitle(getString(R.string.settings_show_track_section));
        showTrackSectionPref.setKey("widget_show_track_section_" + widgetId);


        // A default value only applies while the key is unset, so reading the same key gives true
        // for a new widget.
        showTrackSectionPref.setDefaultValue(
                getPreferenceManager().getSharedPreferences().getBoolean(
                        "widget_show_track_section_" + widgetId,
                        true));

        showTrackSectionPref.setIcon(R.drawable.ic_displaytext);
        category.addPreference(showTrackSectionPref);

        showTrackSectionPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                UtilsWidgets.refreshWidget(getActivity(), widgetId);


                return true;
            }
        });


        showPrimaryTextPref = new SwitchPreference(context);
        showPrimaryTextPref.setTitle(getString(R.string.settings_show_primary_text));
        showPrimaryTextPref.setKey("widget_show_primary_text_" + widgetId);


        // The default comes from the separate "_by_default_" key, not from this switch's own key,
        // and falls back to isIcons when that is absent.
        showPrimaryTextPref.setDefaultValue(
                getPreferenceManager().getSharedPreferences().getBoolean(
                        "widget_show_primary_text_by_default_" + widgetId,
                        isIcons));

        showPrimaryTextPref.setIcon(R.drawable.ic_text_primary);
        category.addPreference(showPrimaryTextPref);

        showPrimaryTextPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                UtilsWidgets.refreshWidget(getActivity(), widgetId);


                return true;
            }
        });





        final SeekBarPreferenceWithButtons primarySizePref = new SeekBarPreferenceWithButtons(context, null);

        primarySizePref.setTitle(getString(R.string.settings_primary_text_size));
        // The slider runs up to 300 and shows its current number.
        primarySizePref.setMax(300);
        primarySizePref.setShowSeekBarValue(true);
        // Launcher.multiScreenOrientation picks the key set: true uses the port keys and false the
        // land keys, each with its own stored default and the SettingsUtil default as the last
        // fallback; widget 4 with the flag true saves to "widget_size_port_primary_text_dp_4".
        if(Launcher.multiScreenOrientation) {
            primarySizePref.setKey("widget_size_port_primary_text_dp_" + widgetId);
                primarySizePref.setDefaultValue(
                        getPreferenceManager().getSharedPreferences().getInt("widget_default_primary_text_size_port_dp_" + widgetId, SettingsUtil.getDefaultWidgetPrimaryTextSize(context)));
        } else  {
            primarySizePref.setKey("widget_size_land_primary_text_dp_" + widgetId);

                primarySizePref.setDefaultValue(
                        getPreferenceManager().getSharedPreferences().getInt("widget_default_primary_text_size_land_dp_" + widgetId, SettingsUtil.getDefaultWidgetPrimaryTextSize(context)));
        }
        primarySizePref.setIcon(R.drawable.ic_text_primary);
        category.addPreference(primarySizePref);

        primarySizePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(
                        getActivity(),
                        widgetId
                    );

                // When saveDefaultPrimaryTextSize is set, each new size is also passed to
                // SettingsUtil.setDefaultWidgetPrimaryTextSize. newValue arrives as an Integer.
                if(saveDefaultPrimaryTextSize)
                    SettingsUtil.setDefaultWidgetPrimaryTextSize(getActivity(), (Integer) newValue);

                return true;
            }
        });


        final ColorPreferenceCompat primaryColorPref = new ColorPreferenceCompat(getContext(), null);
        primaryColorPref.setTitle(getString(R.string.settings_primary_text_color));
        primaryColorPref.setSummary(getString(R.string.settings_primary_text_color_by_default_summary));
        primaryColorPref.setKey("widget_color_primary_text_" + widgetId);

        // A stored 0 yields the fullwhite colour resource; any other int is used as stored, so
        // 0x00FF0000, with zero alpha but a nonzero value, passes through unchanged.
        primaryColorPref.setDefaultValue((defaultTextColor == 0x00000000) ? ContextCompat.getColor(context,R.color.fullwhite) : defaultTextColor);
        primaryColorPref.setIcon(R.drawable.ic_palette);
        category.addPreference(primaryColorPref);

        primaryColorPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                UtilsWidgets.refreshWidget(
                        getActivity(),
                        widgetId
                );

                return true;
            }
        });


        wrapTextPref = new SwitchPreference(context);
        wrapTextPref.setTitle(getString(R.string.settings_wrap_text));
        // Stored per widget and off by default, as the default value below sets.
        wrapTextPref.setKey("widget_wrap_text_" + widgetId);


        wrapTextPref.setDefaultValue(Boolean.FALSE);

        wrapTextPref.setIcon(R.drawable.ic_wrap_text);
        category.addPreference(wrapTextPref);
        wrapTextPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                UtilsWidgets.refreshWidget(getActivity(), widgetId);


                return true;
            }
        });



        final SwitchPreference showSecondaryPref = new SwitchPreference(context);
        showSecondaryPref.setTitle(getString(R.string.settings_show_secondary_text));
        showSecondaryPref.setKey("widget_show_secondary_text_" + widgetId);
        // The default is read from the "_by_default_" key and falls back to true.
        showSecondaryPref.setDefaultValue(getPreferenceManager().getSharedPreferences().getBoolean("widget_show_secondary_text_by_default_" + widgetId, true));
        showSecondaryPref.setIcon(R.drawable.ic_text_secondary);


        category.addPreference(showSecondaryPref);
        showSecondaryPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                UtilsWidgets.refreshWidget(
                        getActivity(),
                        widgetId
                );


                return true;
            }
        });






        secondarySizePref = new SeekBarPreferenceWithButtons(context, null);

        secondarySizePref.setTitle(getString(R.string.settings_secondary_text_size));
        secondarySizePref.setMax(300);
        secondarySizePref.setShowSeekBarValue(true);
        if(Launcher.multiScreenOrientation) {
            secondarySizePref.setKey("widget_size_port_secondary_text_dp_" + widgetId);

            // The fallback sizes differ by key set: 15 for the port keys and 10 for the land keys.
            secondarySizePref.setDefaultValue(
                    getPreferenceManager().getSharedPreferences().getInt("widget_default_secondary_text_size_port_dp_" + widgetId , 15));
        } else  {
            secondarySizePref.setKey("widget_size_land_secondary_text_dp_" + widgetId);

            secondarySizePref.setDefaultValue(
                    getPreferenceManager().getSharedPreferences().getInt("widget_default_secondary_text_size_land_dp_" + widgetId , 10));
        }
        secondarySizePref.setIcon(R.drawable.ic_text_secondary);

        category.addPreference(secondarySizePref);

        secondarySizePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                UtilsWidgets.refreshWidget(
                        getActivity(),
                        widgetId
                );


                return true;
            }
        });


        secondaryColorPref = new ColorPreferenceCompat(getContext(), null);
        secondaryColorPref.setTitle(getString(R.string.settings_secondary_text_color));
        secondaryColorPref.setSummary(getString(R.string.settings_secondary_text_color_by_default_summary));
        secondaryColorPref.setKey("widget_color_secondary_text_" + widgetId);
        // Uses the same colour rule as the primary picker, so both start white when no default
        // colour is stored.
        secondaryColorPref.setDefaultValue((defaultTextColor == 0x00000000) ? ContextCompat.getColor(context,R.color.fullwhite) : defaultTextColor);
        secondaryColorPref.setIcon(R.drawable.ic_palette);
        category.addPreference(secondaryColorPref);

        secondaryColorPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                UtilsWidgets.refreshWidget(
                        getActivity(),
                        widgetId
                );

                return true;
            }
        });


        swapTextPref = new SwitchPreference(context);
        swapTextPref.setTitle(getString(R.string.settings_swap_text));
        swapTextPref.setKey("widget_swap_text_" + widgetId);
        // Reading the switch's own key as its default amounts to false for a new widget.
        swapTextPref.setDefaultValue(getPreferenceManager().getSharedPreferences().getBoolean("widget_swap_text_" + widgetId, false));


        swapTextPref.setIcon(R.drawable.ic_swap_vert);
        category.addPreference(swapTextPref);

        swapTextPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {


                UtilsWidgets.refreshWidget(
                        getActivity(),
                        widgetId
                );


                return true;
            }
        });


        // Built from four string arrays (alignment labels, their summaries, the stored values and
        // track_buttons_array) plus the widget id.
        alignmentPref = new ButtonsPreference(
                getContext(), null, widgetId,
                context.getResources().getStringArray(R.array.text_aligns),
                context.getResources().getStringArray(R.array.text_aligns_summary_arrays),
                context.getResources().getStringArray(R.array.text_alignment_value_array),

                context.getResources().getStringArray(R.array.track_buttons_array),
                false

        );
        alignmentPref.setTitle(getString(R.string.settings_text_alignment));
        alignmentPref.setKey("widget_text_alignment_" + widgetId);
        // A widget with no stored alignment uses "center".
        alignmentPref.setDefaultValue("center");
        alignmentPref.setIcon(R.drawable.ic_align);
        category.addPreference(alignmentPref);

        alignmentPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                UtilsWidgets.refreshWidget(
                        getActivity(),
                        widgetId
                    );




                return true;
            }
        });

        autoscrollTextPref = new SwitchPreference(context);
        autoscrollTextPref.setTitle(getString(R.string.settings_autoscroll_text));
        autoscrollTextPref.setKey("widget_autoscroll_text_" + widgetId);
        autoscrollTextPref.setDefaultValue(true);


        autoscrollTextPref.setIcon(R.drawable.ic_throw_in);
        category.addPreference(autoscrollTextPref);

        autoscrollTextPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // This listener refreshes through the fragment's context, where the others pass
                // getActivity().
                UtilsWidgets.refreshWidget(context, widgetId);


                return true;
            }
        });

        // Labels and stored values come as two arrays that are matched by position.
        String trackArtistClickActionEntries[] = AppUtils.getClickActionEntries(context);
        String trackArtistClickActionValues[] = AppUtils.getClickActionValues(context);
        trackClickPref = new SpinnerPreference(context, null);

        trackClickPref.setTitle(R.string.settings_main_click_action);
        // Defaults to "#play_pause", while the album-art spinner defaults to "#open_player".
        trackClickPref.setDefaultValue("#play_pause");
        // The summary starts as the "nothing" text and is changed only inside the change listener.
        trackClickPref.setSummary(R.string.summary_nothing);
        trackClickPref.setIcon(R.drawable.ic_handle_click);



        trackClickPref.setEntries(trackArtistClickActionEntries);
        trackClickPref.setEntryValues(trackArtistClickActionValues);
        trackClickPref.setKey("widget_player_track_artist_on_click_action_" + widgetId);


        trackClickPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                UtilsWidgets.refreshWidget(getActivity(), widgetId);



                    // indexOf finds newValue's slot among the values, and the same slot among the
                    // entries gives the label; a value in slot 1 shows the second entry.
                    trackClickPref.setSummary(
                            trackArtistClickActionEntries[
                                    Arrays.asList(trackArtistClickActionValues).indexOf(newValue)
                                    ]
                    );

                return true;
            }
        });
        category.addPreference(trackClickPref);


        // Dependencies are set after the screen is attached, so the switches they name can be
        // found in this hierarchy.
        setPreferenceScreen(screen);
        // Secondary colour and size follow the secondary switch; primary colour, size and wrap
        // follow the primary switch.
        if (secondaryColorPref != null)
            secondaryColorPref.setDependency("widget_show_secondary_text_" + widgetId);
        if (secondarySizePref != null)
            secondarySizePref.setDependency("widget_show_secondary_text_" + widgetId);
        primaryColorPref.setDependency("widget_show_primary_text_" + widgetId);
        primarySizePref.setDependency("widget_show_primary_text_" + widgetId);
        if (wrapTextPref != null)
            wrapTextPref.setDependency("widget_show_primary_text_" + widgetId);

        // The primary and secondary switches depend on the section switch, so turning the section
        // off disables them and, through them, their own dependents as well.
        if (showPrimaryTextPref != null)
            showPrimaryTextPref.setDependency("widget_show_track_section_" + widgetId);

        showSecondaryPref.setDependency("widget_show_track_section_" + widgetId);
        if (swapTextPref != null)
            swapTextPref.setDependency("widget_show_track_section_" + widgetId);
        if (alignmentPref != null)
            alignmentPref.setDependency("widget_show_track_section_" + widgetId);
        if (trackClickPref != null)
            trackClickPref.setDependency("widget_show_track_section_" + widgetId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the statics rather than the arguments; onCreatePreferences reads these four keys
        // back, and autofitEnabled is not among them.
        outState.putInt("widgetId", widgetId);
        outState.putInt("expandedChildrenCount", expandedChildrenCount);
        outState.putBoolean("showAutofitTextContainer", showAutofitTextContainer);
        outState.putBoolean("saveDefaultPrimaryTextSize", saveDefaultPrimaryTextSize);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
