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
import com.jrummyapps.android.colorpicker.ColorPreference2X;

import java.util.Arrays;

import app.util.AppUtils;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.customprefs.ButtonsPreference;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SeekBarPreferenceWithButtons;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SpinnerPreference;
import ru.norrirel.flycontrolcenter.widgets.FccWidget;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

/**
 * Settings screen for one widget's track and artist text. It is built in code into the
 * "widget_pref" shared preferences file.
 */
public class TrackTextSettingsFragment extends PreferenceFragmentCompat {

    /**
     * These are static and shared by all instances. The latest newInstance call or restored state
     * sets them.
     */
    static int widgetId = 0;

    static boolean autofitEnabled;

    static int expandedChildrenCount;
    static boolean showAutofitTextContainer;
    static boolean saveDefaultPrimaryTextSize;

    SeekBarPreferenceWithButtons  secondarySizePref;
    SwitchPreference              showTrackSectionPref;
    SwitchPreference             showPrimaryTextPref;
    SwitchPreference                  wrapTextPref;
    SwitchPreference                autoscrollTextPref;
    SwitchPreference             swapTextPref;
    SpinnerPreference              trackClickPref;
    ColorPreference2X              secondaryColorPref;
    ButtonsPreference           alignmentPref;


    /**
     * This also overwrites the static fields, retargeting any fragment of this class already
     * showing. autofitEnabled goes only into its static field, not into the arguments.
     */
    public TrackTextSettingsFragment newInstance(int widgetId, int expandedChildrenCount,
                                                 boolean showAutofitTextContainer,
                                                 boolean autofitEnabled,
                                                 boolean saveDefaultPrimaryTextSize) {
        TrackTextSettingsFragment fragment = new TrackTextSettingsFragment();
        Bundle args = new Bundle();
        args.putInt("widgetId", widgetId);
        args.putInt("expandedChildrenCount", expandedChildrenCount);
        args.putBoolean("showAutofitTextContainer", showAutofitTextContainer);
        args.putBoolean("saveDefaultPrimaryTextSize", saveDefaultPrimaryTextSize);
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

        // autofitEnabled is not among the restored keys, so it keeps its last static value. Absent
        // keys read as 0 for ints and false for booleans.
        if (savedInstanceState != null) {
            widgetId = savedInstanceState.getInt("widgetId");
            expandedChildrenCount = savedInstanceState.getInt("expandedChildrenCount");
            showAutofitTextContainer = savedInstanceState.getBoolean("showAutofitTextContainer");
            saveDefaultPrimaryTextSize = savedInstanceState.getBoolean("saveDefaultPrimaryTextSize");
        }



        // This runs before the screen is created, so every preference below reads and writes the
        // private "widget_pref" file.
        getPreferenceManager().u("widget_pref");
        getPreferenceManager().t(Context.MODE_PRIVATE);

        PreferenceScreen screen = getPreferenceManager().a(context);


        final PreferenceCategory category = new PreferenceCategory(context);
        category.g1(getString(R.string.category_track_artist_text));


        // A negative count skips this call and leaves the category as built.
        if(expandedChildrenCount>=0)
            category.z1(expandedChildrenCount);

        category.R0(R.drawable.ic_text_fields);
        category.U0("pref_category_player_artist_and_track");
        screen.p1(category);

        // Read directly from "widget_pref", the same file the preference manager was pointed at
        // above. 0x00000000 is what an unset value reads as.
        Integer defaultTextColor = context.getSharedPreferences(
                "widget_pref", Context.MODE_PRIVATE
        ).getInt("widget_default_text_color_" + widgetId, 0x00000000);

        if(Launcher.debugLogging)
            Log.d("preftext", "defaultTextColor = " + defaultTextColor);

        // When no style is stored for this widget, -1 is passed to isIconStyle.
        boolean isIcons = FccWidget.isIconStyle(getPreferenceManager().m().getInt("widget_style_" + widgetId, -1));




        showTrackSectionPref = new SwitchPreference(context);
        showTrackSectionPref.g1(getString(R.string.settings_show_track_section));
        // Keys carry the widget id so each widget keeps its own value, e.g. widget 7 uses
        // "widget_show_track_section_7".
        showTrackSectionPref.U0("widget_show_track_section_" + widgetId);


        showTrackSectionPref.M0(
                getPreferenceManager().m().getBoolean(
                        "widget_show_track_section_" + widgetId,
                        true));

        showTrackSectionPref.R0(R.drawable.ic_displaytext);
        category.p1(showTrackSectionPref);

        showTrackSectionPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                UtilsWidgets.updateWidget(getActivity(), widgetId);


                return true;
            }
        });


        showPrimaryTextPref = new SwitchPreference(context);
        showPrimaryTextPref.g1(getString(R.string.settings_show_primary_text));
        showPrimaryTextPref.U0("widget_show_primary_text_" + widgetId);


        // The default comes from a separate "_by_default_" key, not the key this switch writes.
        // When that key is also unset, the default falls back to isIcons.
        showPrimaryTextPref.M0(
                getPreferenceManager().m().getBoolean(
                        "widget_show_primary_text_by_default_" + widgetId,
                        isIcons));

        showPrimaryTextPref.R0(R.drawable.ic_text_primary);
        category.p1(showPrimaryTextPref);

        showPrimaryTextPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                UtilsWidgets.updateWidget(getActivity(), widgetId);


                return true;
            }
        });





        final SeekBarPreferenceWithButtons primarySizePref = new SeekBarPreferenceWithButtons(context, null);

        primarySizePref.g1(getString(R.string.settings_primary_text_size));
        primarySizePref.o1(300);
        primarySizePref.q1(true);
        // Size keys are split by orientation: the "port" keys are used when multiScreenOrientation
        // is set, otherwise the "land" keys. Each default comes from the matching
        // "widget_default_..." key.
        if(Launcher.multiScreenOrientation) {
            primarySizePref.U0("widget_size_port_primary_text_dp_" + widgetId);
                primarySizePref.M0(
                        getPreferenceManager().m().getInt("widget_default_primary_text_size_port_dp_" + widgetId, AppUtils.getDefaultPrimaryTextSize(context)));
        } else  {
            primarySizePref.U0("widget_size_land_primary_text_dp_" + widgetId);

                primarySizePref.M0(
                        getPreferenceManager().m().getInt("widget_default_primary_text_size_land_dp_" + widgetId, AppUtils.getDefaultPrimaryTextSize(context)));
        }
        primarySizePref.R0(R.drawable.ic_text_primary);
        category.p1(primarySizePref);

        primarySizePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.updateWidget(
                        getActivity(),
                        widgetId
                    );

                // When saveDefaultPrimaryTextSize is set, each new size is also passed to
                // AppUtils.setDefaultPrimaryTextSize. newValue arrives as an Integer.
                if(saveDefaultPrimaryTextSize)
                    AppUtils.setDefaultPrimaryTextSize(getActivity(), (Integer) newValue);

                return true;
            }
        });


        final ColorPreference2X primaryColorPref = new ColorPreference2X(getContext(), null);
        primaryColorPref.g1(getString(R.string.settings_primary_text_color));
        primaryColorPref.d1(getString(R.string.settings_primary_text_color_by_default_summary));
        primaryColorPref.U0("widget_color_primary_text_" + widgetId);

        // A stored default of 0x00000000 falls back to full white, so a fully transparent black
        // default is never used as a color.
        primaryColorPref.M0((defaultTextColor == 0x00000000) ? ContextCompat.getColor(context,R.color.fullwhite) : defaultTextColor);
        primaryColorPref.R0(R.drawable.ic_palette);
        category.p1(primaryColorPref);

        primaryColorPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                UtilsWidgets.updateWidget(
                        getActivity(),
                        widgetId
                );

                return true;
            }
        });


        wrapTextPref = new SwitchPreference(context);
        wrapTextPref.g1(getString(R.string.settings_wrap_text));
        wrapTextPref.U0("widget_wrap_text_" + widgetId);


        wrapTextPref.M0(Boolean.FALSE);

        wrapTextPref.R0(R.drawable.ic_wrap_text);
        category.p1(wrapTextPref);
        wrapTextPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // Wrap and autoscroll use reloadWidget, while the other switches here use
                // updateWidget.
                UtilsWidgets.reloadWidget(getActivity(), widgetId);


                return true;
            }
        });



        final SwitchPreference showSecondaryPref = new SwitchPreference(context);
        showSecondaryPref.g1(getString(R.string.settings_show_secondary_text));
        showSecondaryPref.U0("widget_show_secondary_text_" + widgetId);
        // Same pattern as the primary switch: the default is read from a "_by_default_" key and is
        // true when that key is unset.
        showSecondaryPref.M0(getPreferenceManager().m().getBoolean("widget_show_secondary_text_by_default_" + widgetId, true));
        showSecondaryPref.R0(R.drawable.ic_text_secondary);


        category.p1(showSecondaryPref);
        showSecondaryPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                UtilsWidgets.updateWidget(
                        getActivity(),
                        widgetId
                );


                return true;
            }
        });






        secondarySizePref = new SeekBarPreferenceWithButtons(context, null);

        secondarySizePref.g1(getString(R.string.settings_secondary_text_size));
        secondarySizePref.o1(300);
        secondarySizePref.q1(true);
        // Fallback sizes when no default is stored: 15 for the port key and 10 for the land key.
        if(Launcher.multiScreenOrientation) {
            secondarySizePref.U0("widget_size_port_secondary_text_dp_" + widgetId);

            secondarySizePref.M0(
                    getPreferenceManager().m().getInt("widget_default_secondary_text_size_port_dp_" + widgetId , 15));
        } else  {
            secondarySizePref.U0("widget_size_land_secondary_text_dp_" + widgetId);

            secondarySizePref.M0(
                    getPreferenceManager().m().getInt("widget_default_secondary_text_size_land_dp_" + widgetId , 10));
        }
        secondarySizePref.R0(R.drawable.ic_text_secondary);

        category.p1(secondarySizePref);

        secondarySizePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                UtilsWidgets.updateWidget(
                        getActivity(),
                        widgetId
                );


                return true;
            }
        });


        secondaryColorPref = new ColorPreference2X(getContext(), null);
        secondaryColorPref.g1(getString(R.string.settings_secondary_text_color));
        secondaryColorPref.d1(getString(R.string.settings_secondary_text_color_by_default_summary));
        secondaryColorPref.U0("widget_color_secondary_text_" + widgetId);
        // Uses the same defaultTextColor rule as the primary color, so both start with the same
        // color.
        secondaryColorPref.M0((defaultTextColor == 0x00000000) ? ContextCompat.getColor(context,R.color.fullwhite) : defaultTextColor);
        secondaryColorPref.R0(R.drawable.ic_palette);
        category.p1(secondaryColorPref);

        secondaryColorPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                UtilsWidgets.updateWidget(
                        getActivity(),
                        widgetId
                );

                return true;
            }
        });


        swapTextPref = new SwitchPreference(context);
        swapTextPref.g1(getString(R.string.settings_swap_text));
        swapTextPref.U0("widget_swap_text_" + widgetId);
        swapTextPref.M0(getPreferenceManager().m().getBoolean("widget_swap_text_" + widgetId, false));


        swapTextPref.R0(R.drawable.ic_swap_vert);
        category.p1(swapTextPref);

        swapTextPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {


                UtilsWidgets.updateWidget(
                        getActivity(),
                        widgetId
                );


                return true;
            }
        });


        alignmentPref = new ButtonsPreference(
                getContext(), null, widgetId,
                context.getResources().getStringArray(R.array.text_aligns),
                context.getResources().getStringArray(R.array.text_alignment_value_array),
                context.getResources().getStringArray(R.array.text_aligns_summary_arrays),

                context.getResources().getStringArray(R.array.track_buttons_array),
                false

        );
        alignmentPref.g1(getString(R.string.settings_text_alignment));
        alignmentPref.U0("widget_text_alignment_" + widgetId);
        alignmentPref.M0("center");
        alignmentPref.R0(R.drawable.ic_align);
        category.p1(alignmentPref);

        alignmentPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                UtilsWidgets.updateWidget(
                        getActivity(),
                        widgetId
                    );




                return true;
            }
        });

        autoscrollTextPref = new SwitchPreference(context);
        autoscrollTextPref.g1(getString(R.string.settings_autoscroll_text));
        autoscrollTextPref.U0("widget_autoscroll_text_" + widgetId);
        autoscrollTextPref.M0(Boolean.valueOf(true));


        autoscrollTextPref.R0(R.drawable.ic_throw_in);
        category.p1(autoscrollTextPref);

        autoscrollTextPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                UtilsWidgets.reloadWidget(context, widgetId);


                return true;
            }
        });

        String trackArtistClickActionEntries[] = AppUtils.getClickActionEntries(context);
        String trackArtistClickActionValues[] = AppUtils.getClickActionValues(context);
        trackClickPref = new SpinnerPreference(context, null);

        trackClickPref.f1(R.string.settings_main_click_action);
        trackClickPref.M0("#play_pause");
        trackClickPref.c1(R.string.summary_nothing);
        trackClickPref.R0(R.drawable.ic_handle_click);



        // Entries and values are paired by position, so both arrays must have the same length and
        // order.
        trackClickPref.F1(trackArtistClickActionEntries);
        trackClickPref.H1(trackArtistClickActionValues);
        trackClickPref.U0("widget_player_track_artist_on_click_action_" + widgetId);


        trackClickPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                UtilsWidgets.updateWidget(getActivity(), widgetId);



                    // newValue must be one of the values. Its position from indexOf selects the
                    // entry text at the same index.
                    trackClickPref.d1(
                            trackArtistClickActionEntries[
                                    Arrays.asList(trackArtistClickActionValues).indexOf(newValue)
                                    ]
                    );

                return true;
            }
        });
        category.p1(trackClickPref);


        // The calls below run after setPreferenceScreen, once every preference is on the screen.
        // Primary color, size and wrap name the show-primary key. Secondary color and size name
        // the show-secondary key.
        setPreferenceScreen(screen);
        if (secondaryColorPref != null)
            secondaryColorPref.N0("widget_show_secondary_text_" + widgetId);
        if (secondarySizePref != null)
            secondarySizePref.N0("widget_show_secondary_text_" + widgetId);
        primaryColorPref.N0("widget_show_primary_text_" + widgetId);
        primarySizePref.N0("widget_show_primary_text_" + widgetId);
        if (wrapTextPref != null)
            wrapTextPref.N0("widget_show_primary_text_" + widgetId);

        // Both show switches, swap, alignment and click action name the track-section key.
        // Autoscroll names no key at all.
        if (showPrimaryTextPref != null)
            showPrimaryTextPref.N0("widget_show_track_section_" + widgetId);

        showSecondaryPref.N0("widget_show_track_section_" + widgetId);
        if (swapTextPref != null)
            swapTextPref.N0("widget_show_track_section_" + widgetId);
        if (alignmentPref != null)
            alignmentPref.N0("widget_show_track_section_" + widgetId);
        if (trackClickPref != null)
            trackClickPref.N0("widget_show_track_section_" + widgetId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
