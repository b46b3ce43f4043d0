/*
 * Builds the album-art settings screen for one widget in code and stores every value in the
 * private "widget_pref" shared preferences, mostly under keys that end in the widget id.
 * onCreatePreferences first settles the widget id and the expanded-child count. It then builds one
 * collapsible category holding the switches, the two mask pickers, the click-action spinner and
 * the default image picker. Last, it attaches the screen and makes most options depend on the
 * show-art switch. Each change listener asks UtilsWidgets to redraw the widget and returns true so
 * the new value is saved. The static widgetId and expandedChildrenCount are shared by all
 * instances and are written both by newInstance and by onCreatePreferences.
 */
package widget.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.android.fcclauncher.Launcher;

import java.util.Arrays;

import app.util.AppUtils;
import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SelectImagePreference;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SpinnerPreference;
import ru.norrirel.flycontrolcenter.prefs.customprefs.StylePreference;
import ru.norrirel.flycontrolcenter.widgets.Icons;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

/**
 * The whole screen is built in code; no preference XML is inflated, so every key, default and
 * listener is set below.
 */
public class AlbumArtSettingsFragment extends PreferenceFragmentCompat {

    /**
     * Shared by every instance and used as the fallback when the fragment has no arguments; it
     * holds 0 until a value is set.
     */
    static int widgetId = 0;
    /**
     * Number of category children shown before the rest are collapsed; a negative value leaves the
     * category as it is.
     */
    static int expandedChildrenCount;

    /**
     * Kept as fields so that a listener made early, such as the round-art one, can reach mask
     * pickers that are assigned later in onCreatePreferences.
     */
    SwitchPreference   showIconPref;
    SwitchPreference   animateAlbumArtPref;
    StylePreference   circleMaskPref;
    StylePreference   squareMaskPref;
    SwitchPreference   roundAlbumPref;
    SwitchPreference   cropSquarePref;
    SpinnerPreference clickActionPref;
    SelectImagePreference defaultLogoPref;


    /**
     * This instance method returns a new fragment. It also overwrites the static fields, while a
     * fragment already showing keeps the values from its own arguments.
     */
    public AlbumArtSettingsFragment newInstance(int widgetId, int expandedChildrenCount) {
        AlbumArtSettingsFragment fragment = new AlbumArtSettingsFragment();
        // Both values go into the arguments bundle, which the framework keeps when it recreates
        // the fragment, so onCreatePreferences can read them back from there.
        Bundle args = new Bundle();
        args.putInt("widgetId", widgetId);
        args.putInt("expandedChildrenCount", expandedChildrenCount);
        AlbumArtSettingsFragment.widgetId = widgetId;
        AlbumArtSettingsFragment.expandedChildrenCount = expandedChildrenCount;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        final Context context = getContext();


        // The values come from this fragment's own arguments, which survive recreation. Without
        // arguments the static values are used.
        final Bundle args = getArguments();
        // getInt's second argument is returned for a missing key, so a bundle without "widgetId"
        // yields the static value; arguments holding widgetId=12 give 12 even if the static still
        // holds an older id.
        final int widgetId = args != null ? args.getInt("widgetId", AlbumArtSettingsFragment.widgetId) : AlbumArtSettingsFragment.widgetId;
        final int expandedChildrenCount = args != null ? args.getInt("expandedChildrenCount", AlbumArtSettingsFragment.expandedChildrenCount) : AlbumArtSettingsFragment.expandedChildrenCount;
        // Writing the resolved values back keeps the statics in step with the fragment now being
        // shown.
        AlbumArtSettingsFragment.widgetId = widgetId;
        AlbumArtSettingsFragment.expandedChildrenCount = expandedChildrenCount;

        // These run before any getSharedPreferences call below, so the reads here and every
        // preference's persisted value go to "widget_pref" and not to the default file.
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);


        final PreferenceCategory category = new PreferenceCategory(context);
        category.setTitle(getString(R.string.category_albumart));
        category.setIcon(R.drawable.album);
        category.setKey("pref_category_player_album_art");
        screen.addPreference(category);

        // With a count of 2, only the first two children are shown and the rest sit behind the
        // group's expand entry; a negative count skips the call.
        if(expandedChildrenCount>=0)
            category.setInitialExpandedChildrenCount(expandedChildrenCount);

        showIconPref = new SwitchPreference(context);
        showIconPref.setTitle(getString(R.string.settings_show_track_album_art));
        // The key carries the widget id, so widget 7 stores "widget_show_icon_7" and each widget
        // keeps its own setting.
        showIconPref.setKey("widget_show_icon_" + widgetId);


        // A default value only applies while the key is not stored yet, so reading the same key
        // here amounts to a default of true for a new widget.
        showIconPref.setDefaultValue(getPreferenceManager().getSharedPreferences().getBoolean("widget_show_icon_" + widgetId, true));

        showIconPref.setIcon(R.drawable.ic_displaytext);
        category.addPreference(showIconPref);
        showIconPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                UtilsWidgets.refreshWidget(getActivity(), widgetId);


                return true;
            }
        });

        animateAlbumArtPref = new SwitchPreference(context);
        animateAlbumArtPref.setTitle(getString(R.string.settings_animate_album_art));
        animateAlbumArtPref.setKey("widget_animate_album_art_" + widgetId);
        // A new widget starts with animation on only when Launcher.customArrowEnabled is true.
        animateAlbumArtPref.setDefaultValue(getPreferenceManager().getSharedPreferences().getBoolean("widget_animate_album_art_" + widgetId, Launcher.customArrowEnabled));


        animateAlbumArtPref.setIcon(R.drawable.ic_fast_forward);
        category.addPreference(animateAlbumArtPref);
        animateAlbumArtPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                UtilsWidgets.refreshWidget(getActivity(), widgetId);


                return true;
            }
        });


        roundAlbumPref = new SwitchPreference(context);
        roundAlbumPref.setTitle(getString(R.string.settings_round_track_album_art));
        roundAlbumPref.setKey("widget_round_album_" + widgetId);

        roundAlbumPref.setDefaultValue(getPreferenceManager().getSharedPreferences().getBoolean("widget_round_album_" + widgetId, true));

        roundAlbumPref.setIcon(R.drawable.ic_graphic_eq);

        category.addPreference(roundAlbumPref);

        roundAlbumPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                try {
                    // Schedules a later refresh through the application context, then swaps the
                    // mask pickers; an exception here is printed and does not stop the immediate
                    // refresh or the save.
                    UtilsWidgets.refreshWidgetIntegerLater(
                            context.getApplicationContext(), widgetId
                    );


                    // Only the mask style matching the current shape is shown
                    if((Boolean)newValue) {
                        circleMaskPref.setVisible(true);
                        squareMaskPref.setVisible(false);
                    } else {
                        circleMaskPref.setVisible(false);
                        squareMaskPref.setVisible(true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                UtilsWidgets.refreshWidget(getActivity(), widgetId);


                return true;
            }
        });

        cropSquarePref = new SwitchPreference(context);
        cropSquarePref.setTitle(getString(R.string.settings_crop_album_art_to_square));
        cropSquarePref.setSummary(getString(R.string.settings_crop_album_art_to_square_summary));
        // This key has no widget id, so one crop setting is shared by all widgets.
        cropSquarePref.setKey("widget_crop_album_art_to_square");


        cropSquarePref.setDefaultValue(Boolean.FALSE);

        cropSquarePref.setIcon(R.drawable.ic_crop);

        category.addPreference(cropSquarePref);

        cropSquarePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                try {
                    UtilsWidgets.refreshWidgetIntegerLater(
                            context.getApplicationContext(), widgetId
                    );



                    // The new value is also copied into the static field on FCC_Service, on top of
                    // being persisted.
                    FCC_Service.cropAlbumArtToSquare = (Boolean) newValue;

                } catch (Exception e) {
                    e.printStackTrace();
                }


                UtilsWidgets.refreshWidget(getActivity(), widgetId);


                return true;
            }
        });


        // Store a default circle mask the first time so the style picker has a selection
        if(getPreferenceManager().getSharedPreferences().getString("widget_albumart_circle_mask_name_" + widgetId, null) == null)
            getPreferenceManager().getSharedPreferences().edit().putString("widget_albumart_circle_mask_name_" + widgetId, AppUtils.getDrawableName(context,R.drawable.album_mask_circle)).apply();


        // The circle picker offers Icons.toggleIconIds with names from name_icon_theme_array and
        // selection state from Icons.skinSelectedFlags, tied to this widget id.
        circleMaskPref = new StylePreference(getContext(), null,
                Icons.toggleIconIds,
                context.getResources().getStringArray(R.array.name_icon_theme_array),
                Icons.skinSelectedFlags, widgetId, 1);

        circleMaskPref.setTitle(getString(R.string.settings_icon_style));
        circleMaskPref.setKey("widget_albumart_circle_mask_name_" + widgetId);

        // roundAlbumPref is already in the category, so isChecked reflects its stored value;
        // square art hides this picker from the start, matching what the round switch's listener
        // does on change.
        if(!roundAlbumPref.isChecked())
            circleMaskPref.setVisible(false);

        circleMaskPref.setIcon(R.drawable.ic_mask_style);

        category.addPreference(circleMaskPref);

        circleMaskPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                getPreferenceManager().getSharedPreferences().edit();

                // Schedules a later refresh and also refreshes at once, as the square mask
                // listener does.
                UtilsWidgets.refreshWidgetIntegerLater(
                        context.getApplicationContext(), widgetId
                );
                UtilsWidgets.refreshWidget(getActivity(), widgetId);

                return true;
            }
        });



        // Square mask

        squareMaskPref = new StylePreference(getContext(), null,
                Icons.backgroundSampleIds,
                context.getResources().getStringArray(R.array.style_names_only_array),
                Icons.backgroundSampleFlags, widgetId, 1);

        squareMaskPref.setTitle(getString(R.string.settings_icon_style));
        squareMaskPref.setKey("widget_albumart_square_mask_name_" + widgetId);

        squareMaskPref.setIcon(R.drawable.ic_mask_style);

        // Only one mask picker shows at a time: this one is visible when the round switch is off.
        if(roundAlbumPref.isChecked())
            squareMaskPref.setVisible(false);

        category.addPreference(squareMaskPref);

        squareMaskPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                getPreferenceManager().getSharedPreferences().edit();

                UtilsWidgets.refreshWidgetIntegerLater(
                        context.getApplicationContext(), widgetId
                );
                UtilsWidgets.refreshWidget(getActivity(), widgetId);

                return true;
            }
        });






        // Entries are display labels and values are the stored strings; the two arrays are matched
        // by position.
        String playerAlbumArtClickActionEntries[] = AppUtils.getClickActionEntries(context);
        String playerAlbumArtClickActionValues[] = AppUtils.getClickActionValues(context);
        clickActionPref = new SpinnerPreference(context, null);

        clickActionPref.setTitle(R.string.settings_main_click_action);
        // New widgets store "#open_player" until the user picks another action.
        clickActionPref.setDefaultValue("#open_player");
        // The summary starts as the "nothing" text and is changed to the chosen label only inside
        // the change listener.
        clickActionPref.setSummary(R.string.summary_nothing);
        clickActionPref.setIcon(R.drawable.ic_handle_click);



        clickActionPref.setEntries(playerAlbumArtClickActionEntries);
        clickActionPref.setEntryValues(playerAlbumArtClickActionValues);
        clickActionPref.setKey("widget_player_albumart_on_click_action_" + widgetId);



        clickActionPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                UtilsWidgets.refreshWidget(getActivity(), widgetId);


                // The label is found by position: if newValue equals the third stored value,
                // indexOf returns 2 and the summary becomes the third entry.
                clickActionPref.setSummary(
                        playerAlbumArtClickActionEntries[
                                Arrays.asList(playerAlbumArtClickActionValues).indexOf(newValue)
                            ]
                );

                return true;
            }
        });
        category.addPreference(clickActionPref);



        // The picker starts from ic_album_default_draw for this widget; the remaining arguments
        // are passed as null or false.
        defaultLogoPref = new SelectImagePreference(getContext(), null, widgetId,
                R.drawable.ic_album_default_draw,
                null, false, false, null);

        defaultLogoPref.setTitle(getString(R.string.settings_default_track_album_art_image));
        defaultLogoPref.setSummary(getString(R.string.settings_default_track_album_art_image_summary_premium));
        // This key has no widget id, so the chosen default image is shared by all widgets.
        defaultLogoPref.setKey("default_player_logo");

        defaultLogoPref.setIcon(R.drawable.ic_image);
        category.addPreference(defaultLogoPref);
        defaultLogoPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                UtilsWidgets.refreshWidgetIntegerLater(
                        context.getApplicationContext(), widgetId
                );


                // This listener refreshes through the fragment's context, where most others pass
                // getActivity().
                UtilsWidgets.refreshWidget(context, widgetId);


                return true;
            }
        });


        // Dependencies are set only after the screen is attached, so the show-art switch they name
        // can be found in this hierarchy.
        setPreferenceScreen(screen);

        // Each dependent below is disabled while "widget_show_icon_<id>" is off.
        if (roundAlbumPref != null)
            roundAlbumPref.setDependency("widget_show_icon_" + widgetId);
        if (animateAlbumArtPref != null)
            animateAlbumArtPref.setDependency("widget_show_icon_" + widgetId);
        if (circleMaskPref != null)
            circleMaskPref.setDependency("widget_show_icon_" + widgetId);
        if (squareMaskPref != null)
            squareMaskPref.setDependency("widget_show_icon_" + widgetId);

        if (animateAlbumArtPref != null)
            animateAlbumArtPref.setDependency("widget_show_icon_" + widgetId);
        if (clickActionPref != null)
            clickActionPref.setDependency("widget_show_icon_" + widgetId);


        // Without Launcher.customArrowEnabled, the animate switch is greyed out and its title gets
        // a " [PREMIUM]" suffix; its stored value is left as it is.
        if (!Launcher.customArrowEnabled) {
            if (animateAlbumArtPref != null) {
                animateAlbumArtPref.setEnabled(false);
                animateAlbumArtPref.setTitle(animateAlbumArtPref.getTitle() + " [PREMIUM]");
            }
        }

        // The default image picker is locked the same way and gets the same title suffix.
        if (!Launcher.customArrowEnabled) {
            if (defaultLogoPref != null) {
                defaultLogoPref.setEnabled(false);
                defaultLogoPref.setTitle(defaultLogoPref.getTitle() + " [PREMIUM]");
            }
        }
    }
}
