/*
 * Builds, in code, the settings screen for one widget's quick player buttons. The screen has three
 * slots, each with an app picked from a list of player packages, an editable title and a logo,
 * plus display switches, a text scale and two text colors. Values live in the private
 * "widget_pref" SharedPreferences, mostly under keys ending in the widget id, which sits in a
 * static field set by newInstance and again from the fragment arguments. Picking an app goes
 * through updateQuickPlayerTitleAndIcon, which rewrites that slot's title, stored logo files and
 * previews. Every change listener asks UtilsWidgets to redraw the widget, and most settings are
 * disabled while the show-buttons switch is off.
 */
package widget.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.DropDownPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import app.util.AppUtils;

import com.android.fcclauncher.Launcher;
import com.jaredrummler.android.colorpicker.ColorPreferenceCompat;

import java.util.Arrays;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SeekBarPreferenceWithButtons;
import ru.norrirel.flycontrolcenter.prefs.customprefs.SelectImagePreference;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

/**
 * A preference fragment whose whole hierarchy is created in onCreatePreferences; the preference
 * fields below stay null until that method has run.
 */
public class QuickPlayerPrefsFragment extends PreferenceFragmentCompat {

    /**
     * Tag for the debug logs in the listeners and in the logo seeding;
     * updateQuickPlayerTitleAndIcon writes the same text as a literal.
     */
    final String logTag = "PrefQuickPlayers";
    /**
     * One dropdown per slot; its stored value is a package taken from quickPlayerPackages, and its
     * shown entries come from quickPlayerNames.
     */
    DropDownPreference quickPlayer1AppPreference, quickPlayer2AppPreference, quickPlayer3AppPreference;
    /**
     * Title editors per slot, also rewritten by updateQuickPlayerTitleAndIcon whenever that slot's
     * app changes.
     */
    EditTextPreference quickPlayer1TitlePreference, quickPlayer2TitlePreference, quickPlayer3TitlePreference;
    SwitchPreference logosInsteadOfTextPreference, autodetectPlayerPreference;
    ColorPreferenceCompat activeTextColorPreference, inactiveTextColorPreference;
    SeekBarPreferenceWithButtons textScalePreference;
    /**
     * Logo pickers per slot; updateQuickPlayerTitleAndIcon swaps their preview bitmaps when the
     * slot's app changes.
     */
    SelectImagePreference quickPlayer1LogoPreference, quickPlayer2LogoPreference, quickPlayer3LogoPreference;
    /**
     * Two parallel arrays: display names and package names. A position in one must mean the same
     * player in the other, because the code finds a package's index in quickPlayerPackages and
     * then reads quickPlayerNames at that index.
     */
    String[] quickPlayerNames, quickPlayerPackages;
    SwitchPreference showQuickPlayerButtonsPreference;
    SwitchPreference ignoreFmRadioPreference;

    /**
     * Static, so every instance shares one value, the one last written by newInstance or
     * onCreatePreferences. The listeners read it when they fire, not when they are created, so the
     * key they build uses the current value.
     */
    static int widgetId;
    /**
     * Initial number of visible children for the category; a negative value leaves the category's
     * own default.
     */
    static int expandedChildrenCount;

    /**
     * Applies the player at ListSelectedPos to slot quickPlayerNumber (1 to 3). It sets the
     * dropdown and title summaries, stores the name as the slot title, saves or deletes the logo
     * files and preview, and passes the package to AppUtils. Any other slot number creates the
     * editor but writes nothing. ListSelectedPos must be a valid index into both arrays; the
     * callers either pass a value found by indexOf on a dropdown entry, or catch the exception a
     * -1 causes.
     */
    private void updateQuickPlayerTitleAndIcon(Context context, int quickPlayerNumber, int ListSelectedPos, boolean setDataIfChangedByUser) {
        Log.d("PrefQuickPlayers", "updateQuickPlayerTitleAndIcon quickPlayerNumber = " + quickPlayerNumber);

        // Only the packages array is checked; quickPlayerNames is filled in the same step of
        // onCreatePreferences.
        if (quickPlayerPackages == null) return;

        // The icon can be null, for example for an entry with no app icon; the branches below
        // handle both cases.
        Bitmap icon = AppUtils.getPlayerIcon(context, quickPlayerPackages[ListSelectedPos]);
        // The editor works on the same "widget_pref" file the preferences use, because
        // onCreatePreferences sets that name before this method can run.
        SharedPreferences.Editor editor = getPreferenceManager().getSharedPreferences().edit();

        switch (quickPlayerNumber) {
            case 1:
                // The dropdown summary is set here because DropDownPreference shows only what
                // setSummary gives it in this code.
                quickPlayer1AppPreference.setSummary(quickPlayerNames[ListSelectedPos]);

                quickPlayer1TitlePreference.setSummary(quickPlayerNames[ListSelectedPos]);
                // setText on an attached EditTextPreference also persists the text under its key;
                // the explicit put below writes the same key, so the title is saved either way.
                quickPlayer1TitlePreference.setText(quickPlayerNames[ListSelectedPos]);
                // With widget id 42 the key is "widget_quickplayer1_title_42"; apply writes
                // asynchronously, and the earlier in-memory update is what the widget reads.
                editor.putString("widget_quickplayer1_title_" + widgetId, quickPlayerNames[ListSelectedPos]).apply();

                if (icon != null) {
                    // Two files are kept per slot: the full icon under the logo name and a dimmed
                    // copy from AppUtils.dimBitmap under the half-active name.
                    AppUtils.saveBitmap(context, icon, "widget_quickplayer1_logo_" + widgetId);
                    Bitmap icon_half_transparent = AppUtils.dimBitmap(icon);
                    AppUtils.saveBitmap(context, icon_half_transparent, "widget_quickplayer1_halfactive_logo_" + widgetId);
                    quickPlayer1LogoPreference.setPreviewBitmap(icon);
                } else {
                    // With no icon, both files are removed so the widget does not keep showing the
                    // logo of the previously chosen app.
                    AppUtils.deleteBitmap(context, "widget_quickplayer1_logo_" + widgetId);
                    AppUtils.deleteBitmap(context, "widget_quickplayer1_halfactive_logo_" + widgetId);
                    quickPlayer1LogoPreference.setPreviewBitmap(null);
                }
                // The package goes to AppUtils as this slot's app; the call takes no widget id.
                AppUtils.setQuickPlayer1App(context, quickPlayerPackages[ListSelectedPos]);
                break;

            // Same steps as slot 1, using the slot 2 keys, preferences and AppUtils setter.
            case 2:
                quickPlayer2AppPreference.setSummary(quickPlayerNames[ListSelectedPos]);

                quickPlayer2TitlePreference.setSummary(quickPlayerNames[ListSelectedPos]);
                quickPlayer2TitlePreference.setText(quickPlayerNames[ListSelectedPos]);
                editor.putString("widget_quickplayer2_title_" + widgetId, quickPlayerNames[ListSelectedPos]).apply();

                if (icon != null) {
                    AppUtils.saveBitmap(context, icon, "widget_quickplayer2_logo_" + widgetId);
                    Bitmap icon_half_transparent = AppUtils.dimBitmap(icon);
                    AppUtils.saveBitmap(context, icon_half_transparent, "widget_quickplayer2_halfactive_logo_" + widgetId);

                    quickPlayer2LogoPreference.setPreviewBitmap(icon);
                } else {
                    AppUtils.deleteBitmap(context, "widget_quickplayer2_logo_" + widgetId);
                    AppUtils.deleteBitmap(context, "widget_quickplayer2_halfactive_logo_" + widgetId);
                    quickPlayer2LogoPreference.setPreviewBitmap(null);
                }

                AppUtils.setQuickPlayer2App(context, quickPlayerPackages[ListSelectedPos]);
                break;

            // Same steps as slot 1, using the slot 3 keys, preferences and AppUtils setter.
            case 3:
                quickPlayer3AppPreference.setSummary(quickPlayerNames[ListSelectedPos]);

                quickPlayer3TitlePreference.setSummary(quickPlayerNames[ListSelectedPos]);
                quickPlayer3TitlePreference.setText(quickPlayerNames[ListSelectedPos]);
                editor.putString("widget_quickplayer3_title_" + widgetId, quickPlayerNames[ListSelectedPos]).apply();

                if (icon != null) {
                    AppUtils.saveBitmap(context, icon, "widget_quickplayer3_logo_" + widgetId);
                    Bitmap icon_half_transparent = AppUtils.dimBitmap(icon);
                    AppUtils.saveBitmap(context, icon_half_transparent, "widget_quickplayer3_halfactive_logo_" + widgetId);

                    quickPlayer3LogoPreference.setPreviewBitmap(icon);
                } else {
                    AppUtils.deleteBitmap(context, "widget_quickplayer3_logo_" + widgetId);
                    AppUtils.deleteBitmap(context, "widget_quickplayer3_halfactive_logo_" + widgetId);
                    quickPlayer3LogoPreference.setPreviewBitmap(null);
                }

                AppUtils.setQuickPlayer3App(context, quickPlayerPackages[ListSelectedPos]);
                break;
        }
    }

    /**
     * An instance method, so callers need an existing instance to get a new one. It writes the
     * statics immediately, before the new fragment is attached. onCreatePreferences then sets
     * those statics again from getArguments().
     */
    public QuickPlayerPrefsFragment newInstance(int widget_id, int expanded_category_children_count) {
        // The new fragment needs no Context here; the arguments Bundle is what survives if the
        // system recreates it.
        final QuickPlayerPrefsFragment f = new QuickPlayerPrefsFragment();
        Bundle args = new Bundle();
        // These argument keys must match the ones read back in onCreatePreferences.
        args.putInt("widgetId", widget_id);
        args.putInt("expandedChildrenCount", expanded_category_children_count);

        widgetId = widget_id;
        expandedChildrenCount = expanded_category_children_count;

        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        // This one Context is captured by every listener below and by
        // updateQuickPlayerTitleAndIcon calls.
        final Context context = getContext();

        // The arguments, which a recreated fragment keeps, override the statics.
        if (getArguments() != null) {
            widgetId = getArguments().getInt("widgetId");
            expandedChildrenCount = getArguments().getInt("expandedChildrenCount");
        }

        // The file name is set before the first getSharedPreferences call, so every read, default
        // and write in this screen goes to "widget_pref" rather than the default preferences file.
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);

        // One screen with a single category; every other preference below is added to that
        // category, not to the screen.
        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(context);

        PreferenceCategory categoryPlayerControlsIcons = new PreferenceCategory(context);
        categoryPlayerControlsIcons.setTitle(getString(R.string.pref_player_buttons2));
        // Example: a value of 3 shows three children with an expand row for the rest, while -1
        // skips the call.
        if (expandedChildrenCount >= 0) categoryPlayerControlsIcons.setInitialExpandedChildrenCount(expandedChildrenCount);

        categoryPlayerControlsIcons.setIcon(R.drawable.ic_pref_widget_layout_elements);
        categoryPlayerControlsIcons.setKey("pref_category_player_quick_players");
        preferenceScreen.addPreference(categoryPlayerControlsIcons);

        showQuickPlayerButtonsPreference = new SwitchPreference(context);
        showQuickPlayerButtonsPreference.setTitle(getString(R.string.pref_display_quickplayer_buttons));
        showQuickPlayerButtonsPreference.setSummary(getString(R.string.pref_display_quickplayer_buttons_summary));
        // Keys are per widget: for widget 7 this switch stores
        // "widget_show_quickplayer_buttons_7". Most later preferences depend on this key.
        showQuickPlayerButtonsPreference.setKey("widget_show_quickplayer_buttons_" + widgetId);
        // The default is the stored value with true as fallback, so a widget with no entry starts
        // with the buttons shown.
        showQuickPlayerButtonsPreference.setDefaultValue(getPreferenceManager().getSharedPreferences().getBoolean("widget_show_quickplayer_buttons_" + widgetId, true));
        showQuickPlayerButtonsPreference.setIcon(R.drawable.ic_pref_widget_player_common_buttons);

        categoryPlayerControlsIcons.addPreference(showQuickPlayerButtonsPreference);

        showQuickPlayerButtonsPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returning true lets the switch store the new value; the refresh starts before
                // that store happens.
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        // Quick players buttons
        quickPlayerNames = AppUtils.getQuickplayerNames(true);
        // The false argument yields package names instead of display names; these become the
        // dropdown entry values.
        quickPlayerPackages = AppUtils.getQuickplayerNames(false);

        // An untitled, empty category added as a separating row; the same is done between the
        // other slot groups.
        PreferenceCategory categoryDummy1 = new PreferenceCategory(context);
        categoryPlayerControlsIcons.addPreference(categoryDummy1);

        // QuickPlayer1App
        if (getPreferenceManager().getSharedPreferences().getString("widget_quickplayer1_app_" + widgetId, "").equals("")) {
            // Seeds an empty or missing slot app with that slot's default, so later reads never
            // see "" and the logo seeding at the end has a package to look up.
            getPreferenceManager().getSharedPreferences().edit().putString("widget_quickplayer1_app_" + widgetId, AppUtils.getDefaultPlayer1(context)).apply();
        }

        // QuickPlayer2App
        if (getPreferenceManager().getSharedPreferences().getString("widget_quickplayer2_app_" + widgetId, "").equals("")) {
            getPreferenceManager().getSharedPreferences().edit().putString("widget_quickplayer2_app_" + widgetId, AppUtils.getDefaultPlayer2(context)).apply();
        }

        // QuickPlayer3App
        if (getPreferenceManager().getSharedPreferences().getString("widget_quickplayer3_app_" + widgetId, "").equals("")) {
            getPreferenceManager().getSharedPreferences().edit().putString("widget_quickplayer3_app_" + widgetId, AppUtils.getDefaultPlayer3(context)).apply();
        }

        // QuickPlayer1
        String quickPlayer1App = getPreferenceManager().getSharedPreferences()
                .getString("widget_quickplayer1_app_" + widgetId, AppUtils.getDefaultPlayer1(context));
        quickPlayer1AppPreference = new DropDownPreference(context);
        quickPlayer1AppPreference.setTitle(R.string.pref_quickplayer1_app);

        // "#none", compared ignoring case, gets the generic summary instead of a player name.
        if (quickPlayer1App.equalsIgnoreCase("#none")) {
            quickPlayer1AppPreference.setSummary(R.string.pref_quickplayer_summary);
        } else try {
            // If the stored package is not in the list, indexOf returns -1, the array access
            // throws, and the catch leaves the summary unset while the screen still builds.
            quickPlayer1AppPreference.setSummary(quickPlayerNames[Arrays.asList(quickPlayerPackages).indexOf(quickPlayer1App)]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        quickPlayer1AppPreference.setIcon(R.drawable.ic_pref_players);
        // The value is set before the key and before attachment; once added to the category, the
        // dropdown loads the stored value for its key.
        quickPlayer1AppPreference.setValue(quickPlayer1App);
        quickPlayer1AppPreference.setEntries(quickPlayerNames);
        // Entries and entry values come from the two parallel arrays, so the dropdown shows a name
        // and stores the matching package.
        quickPlayer1AppPreference.setEntryValues(quickPlayerPackages);
        quickPlayer1AppPreference.setKey("widget_quickplayer1_app_" + widgetId);
        quickPlayer1AppPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // newValue is one of the entry values, which are quickPlayerPackages, so indexOf
                // finds it there.
                Integer ListSelectedPos = Arrays.asList(quickPlayerPackages).indexOf((String) newValue);
                // Title, logos and the AppUtils slot app are updated first, so both refreshes
                // below already see them.
                updateQuickPlayerTitleAndIcon(context, 1, ListSelectedPos, true);
                // The listener runs before the dropdown stores newValue, so this immediate refresh
                // may still read the old package; refreshWidgetLater gives a second redraw.
                UtilsWidgets.refreshWidget(getActivity(), widgetId);

                UtilsWidgets.refreshWidgetLater(context, widgetId);
                return true;
            }
        });
        categoryPlayerControlsIcons.addPreference(quickPlayer1AppPreference);

        quickPlayer1TitlePreference = new EditTextPreference(context);
        quickPlayer1TitlePreference.setTitle(R.string.pref_quickplayer_title);
        // Summary and text both start from the stored title, or empty when none exists yet.
        quickPlayer1TitlePreference.setSummary(getPreferenceManager().getSharedPreferences().getString("widget_quickplayer1_title_" + widgetId, ""));
        quickPlayer1TitlePreference.setText(getPreferenceManager().getSharedPreferences().getString("widget_quickplayer1_title_" + widgetId, ""));
        quickPlayer1TitlePreference.setIcon(R.drawable.ic_pref_player_quickplayer_title);
        quickPlayer1TitlePreference.setKey("widget_quickplayer1_title_" + widgetId);
        quickPlayer1TitlePreference.setDialogMessage(R.string.pref__quickplayer_title_summary2);

        quickPlayer1TitlePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);

                // The summary is updated by hand to the new text; returning true then stores it
                // under the title key.
                preference.setSummary((String) newValue);

                // As with the dropdown, the first refresh runs before the new title is stored, and
                // the later one follows it.
                UtilsWidgets.refreshWidgetLater(context, widgetId);

                return true;
            }
        });
        categoryPlayerControlsIcons.addPreference(quickPlayer1TitlePreference);

        // The preview starts as the icon of the slot's stored app, not from the saved logo file.
        // The array passes this slot's half-active logo name to the picker.
        quickPlayer1LogoPreference = new SelectImagePreference(getContext(), null, widgetId, null,
                AppUtils.getPlayerIcon(context, getPreferenceManager().getSharedPreferences().getString("widget_quickplayer1_app_" + widgetId, AppUtils.getDefaultPlayer1(context))),
                true, true, new String[]{"widget_quickplayer1_halfactive_logo_" + widgetId});
        quickPlayer1LogoPreference.setTitle(getString(R.string.pref_player_quickplayer_logo));
        quickPlayer1LogoPreference.setSummary(getString(R.string.pref_selectpreference_selectimage_summary));
        quickPlayer1LogoPreference.setKey("widget_quickplayer1_logo_" + widgetId);
        quickPlayer1LogoPreference.setIcon(R.drawable.ic_pref_button_image);
        quickPlayer1LogoPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // A newly picked logo makes the dimmed copy of the old icon stale, so it is
                // deleted here.
                AppUtils.deleteBitmap(context, "widget_quickplayer1_halfactive_logo_" + widgetId);
                // Refreshes through both the application context and the activity; getActivity()
                // can be null once the fragment is detached.
                UtilsWidgets.refreshWidget(context.getApplicationContext(), widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });
        categoryPlayerControlsIcons.addPreference(quickPlayer1LogoPreference);

        PreferenceCategory categoryDummy1a = new PreferenceCategory(context);
        categoryPlayerControlsIcons.addPreference(categoryDummy1a);

        // QuickPlayer2
        String quickPlayer2App = getPreferenceManager().getSharedPreferences()
                .getString("widget_quickplayer2_app_" + widgetId, AppUtils.getDefaultPlayer2(context));
        // Slot 2 is built the same way as slot 1, with its own keys, icon and default player.
        quickPlayer2AppPreference = new DropDownPreference(context);
        quickPlayer2AppPreference.setTitle(R.string.pref_quickplayer2_app);

        if (quickPlayer2App.equalsIgnoreCase("#none")) {
            quickPlayer2AppPreference.setSummary(R.string.pref_quickplayer_summary);
        } else try {
            quickPlayer2AppPreference.setSummary(quickPlayerNames[Arrays.asList(quickPlayerPackages).indexOf(quickPlayer2App)]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        quickPlayer2AppPreference.setIcon(R.drawable.ic_pref_player_quickplayer2);
        quickPlayer2AppPreference.setValue(quickPlayer2App);
        quickPlayer2AppPreference.setEntries(quickPlayerNames);
        quickPlayer2AppPreference.setEntryValues(quickPlayerPackages);
        quickPlayer2AppPreference.setKey("widget_quickplayer2_app_" + widgetId);
        quickPlayer2AppPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Logs the package picked for slot 2 before the title and icon update.
                Log.d(logTag, "from onPreferenceChange updateQuickPlayerTitleAndIcon = " + newValue);
                Integer ListSelectedPos = Arrays.asList(quickPlayerPackages).indexOf((String) newValue);
                updateQuickPlayerTitleAndIcon(context, 2, ListSelectedPos, true);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);

                UtilsWidgets.refreshWidgetLater(context, widgetId);
                return true;
            }
        });
        categoryPlayerControlsIcons.addPreference(quickPlayer2AppPreference);

        quickPlayer2TitlePreference = new EditTextPreference(context);
        quickPlayer2TitlePreference.setTitle(R.string.pref_quickplayer_title);
        quickPlayer2TitlePreference.setSummary(getPreferenceManager().getSharedPreferences().getString("widget_quickplayer2_title_" + widgetId, ""));
        quickPlayer2TitlePreference.setText(getPreferenceManager().getSharedPreferences().getString("widget_quickplayer2_title_" + widgetId, ""));
        quickPlayer2TitlePreference.setIcon(R.drawable.ic_pref_player_quickplayer_title);
        quickPlayer2TitlePreference.setKey("widget_quickplayer2_title_" + widgetId);
        quickPlayer2TitlePreference.setDialogMessage(R.string.pref__quickplayer_title_summary2);

        quickPlayer2TitlePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);

                preference.setSummary((String) newValue);

                UtilsWidgets.refreshWidgetLater(context, widgetId);

                return true;
            }
        });
        categoryPlayerControlsIcons.addPreference(quickPlayer2TitlePreference);

        // Same preview source as slot 1: the icon of slot 2's stored app.
        quickPlayer2LogoPreference = new SelectImagePreference(getContext(), null, widgetId, null,
                AppUtils.getPlayerIcon(context, getPreferenceManager().getSharedPreferences().getString("widget_quickplayer2_app_" + widgetId, AppUtils.getDefaultPlayer2(context))),
                true, true, new String[]{"widget_quickplayer2_halfactive_logo_" + widgetId});
        quickPlayer2LogoPreference.setTitle(getString(R.string.pref_player_quickplayer_logo));
        quickPlayer2LogoPreference.setSummary(getString(R.string.pref_selectpreference_selectimage_summary));
        quickPlayer2LogoPreference.setKey("widget_quickplayer2_logo_" + widgetId);
        quickPlayer2LogoPreference.setIcon(R.drawable.ic_pref_button_image);
        quickPlayer2LogoPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Removes slot 2's dimmed copy, which no longer matches the new logo.
                AppUtils.deleteBitmap(context, "widget_quickplayer2_halfactive_logo_" + widgetId);
                UtilsWidgets.refreshWidget(context.getApplicationContext(), widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });
        categoryPlayerControlsIcons.addPreference(quickPlayer2LogoPreference);

        PreferenceCategory categoryDummy2a = new PreferenceCategory(context);
        categoryPlayerControlsIcons.addPreference(categoryDummy2a);

        // QuickPlayer3
        String quickPlayer3App = getPreferenceManager().getSharedPreferences()
                .getString("widget_quickplayer3_app_" + widgetId, AppUtils.getDefaultPlayer3(context));
        // Slot 3 follows the same pattern as slots 1 and 2.
        quickPlayer3AppPreference = new DropDownPreference(context);
        quickPlayer3AppPreference.setTitle(R.string.pref_quickplayer3_app);

        if (quickPlayer3App.equalsIgnoreCase("#none")) {
            quickPlayer3AppPreference.setSummary(R.string.pref_quickplayer_summary);
        } else try {
            quickPlayer3AppPreference.setSummary(quickPlayerNames[Arrays.asList(quickPlayerPackages).indexOf(quickPlayer3App)]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        quickPlayer3AppPreference.setIcon(R.drawable.ic_pref_player_quickplayer3);
        quickPlayer3AppPreference.setValue(quickPlayer3App);
        quickPlayer3AppPreference.setEntries(quickPlayerNames);
        quickPlayer3AppPreference.setEntryValues(quickPlayerPackages);
        quickPlayer3AppPreference.setKey("widget_quickplayer3_app_" + widgetId);
        quickPlayer3AppPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Integer ListSelectedPos = Arrays.asList(quickPlayerPackages).indexOf((String) newValue);
                updateQuickPlayerTitleAndIcon(context, 3, ListSelectedPos, true);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);

                UtilsWidgets.refreshWidgetLater(context, widgetId);
                return true;
            }
        });
        categoryPlayerControlsIcons.addPreference(quickPlayer3AppPreference);

        quickPlayer3TitlePreference = new EditTextPreference(context);
        quickPlayer3TitlePreference.setTitle(R.string.pref_quickplayer_title);
        quickPlayer3TitlePreference.setSummary(getPreferenceManager().getSharedPreferences().getString("widget_quickplayer3_title_" + widgetId, ""));
        quickPlayer3TitlePreference.setText(getPreferenceManager().getSharedPreferences().getString("widget_quickplayer3_title_" + widgetId, ""));
        quickPlayer3TitlePreference.setIcon(R.drawable.ic_pref_player_quickplayer_title);
        quickPlayer3TitlePreference.setKey("widget_quickplayer3_title_" + widgetId);
        quickPlayer3TitlePreference.setDialogMessage(R.string.pref__quickplayer_title_summary2);

        quickPlayer3TitlePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);

                preference.setSummary((String) newValue);

                UtilsWidgets.refreshWidgetLater(context, widgetId);

                return true;
            }
        });
        categoryPlayerControlsIcons.addPreference(quickPlayer3TitlePreference);

        quickPlayer3LogoPreference = new SelectImagePreference(getContext(), null, widgetId, null,
                AppUtils.getPlayerIcon(context, getPreferenceManager().getSharedPreferences().getString("widget_quickplayer3_app_" + widgetId, AppUtils.getDefaultPlayer3(context))),
                true, true, new String[]{"widget_quickplayer3_halfactive_logo_" + widgetId});
        quickPlayer3LogoPreference.setTitle(getString(R.string.pref_player_quickplayer_logo));
        quickPlayer3LogoPreference.setSummary(getString(R.string.pref_selectpreference_selectimage_summary));
        quickPlayer3LogoPreference.setKey("widget_quickplayer3_logo_" + widgetId);
        quickPlayer3LogoPreference.setIcon(R.drawable.ic_pref_button_image);
        quickPlayer3LogoPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Log.d(logTag, "onPreferenceChange = " + newValue + ", => deleteBitmapFromLocalStorage");
                // Removes slot 3's dimmed copy, which no longer matches the new logo.
                AppUtils.deleteBitmap(context, "widget_quickplayer3_halfactive_logo_" + widgetId);
                UtilsWidgets.refreshWidget(context.getApplicationContext(), widgetId);
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });
        categoryPlayerControlsIcons.addPreference(quickPlayer3LogoPreference);

        PreferenceCategory categoryDummy2 = new PreferenceCategory(context);
        categoryPlayerControlsIcons.addPreference(categoryDummy2);

        // Logos instead of text
        logosInsteadOfTextPreference = new SwitchPreference(context);
        logosInsteadOfTextPreference.setTitle(getString(R.string.pref_quickplayer_logos_instead_of_text));
        logosInsteadOfTextPreference.setKey("widget_quickplayers_logos_instead_of_text_" + widgetId);
        // Defaults to false when no value is stored for this widget.
        logosInsteadOfTextPreference.setDefaultValue(getPreferenceManager().getSharedPreferences().getBoolean("widget_quickplayers_logos_instead_of_text_" + widgetId, false));
        logosInsteadOfTextPreference.setIcon(R.drawable.ic_pref_quickplayers_logos);
        categoryPlayerControlsIcons.addPreference(logosInsteadOfTextPreference);

        logosInsteadOfTextPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        // text scale
        textScalePreference = new SeekBarPreferenceWithButtons(context, null);
        textScalePreference.setTitle(getString(R.string.pref_text_scale));
        // The slider runs from the preference's minimum up to 300, and its value is shown beside
        // it.
        textScalePreference.setMax(300);
        textScalePreference.setShowSeekBarValue(true);
        // Portrait and landscape keep separate keys and defaults (10 and 13). The orientation is
        // read once while the screen is built, so this screen edits only the current orientation's
        // value.
        if (Launcher.isPortrait) {
            textScalePreference.setKey("widget_scale_quickplayer_text_port_dp_" + widgetId);
            textScalePreference.setDefaultValue(10);
        } else {
            textScalePreference.setKey("widget_scale_quickplayer_text_dp_" + widgetId);
            textScalePreference.setDefaultValue(13);
        }
        textScalePreference.setIcon(R.drawable.ic_pref_player_text_scale);
        categoryPlayerControlsIcons.addPreference(textScalePreference);

        textScalePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        // active text color
        activeTextColorPreference = new ColorPreferenceCompat(getContext(), null);
        activeTextColorPreference.setTitle(getString(R.string.pref_source_text_color_selected));
        activeTextColorPreference.setKey("widget_color_quickplayer_active_text_" + widgetId);
        // White when the widget has no stored color.
        activeTextColorPreference.setDefaultValue(androidx.core.content.ContextCompat.getColor(context, R.color.white));
        activeTextColorPreference.setIcon(R.drawable.ic_pref_player_source_text_color);
        categoryPlayerControlsIcons.addPreference(activeTextColorPreference);

        activeTextColorPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        // Switch to autodetect player controls
        autodetectPlayerPreference = new SwitchPreference(context);
        autodetectPlayerPreference.setTitle(getString(R.string.pref_auto_select_player));
        autodetectPlayerPreference.setSummary(getString(R.string.pref_auto_select_player_summary));
        autodetectPlayerPreference.setKey("widget_autodetect_player_" + widgetId);
        // Defaults to true when no value is stored for this widget.
        autodetectPlayerPreference.setDefaultValue(getPreferenceManager().getSharedPreferences().getBoolean("widget_autodetect_player_" + widgetId, true));
        autodetectPlayerPreference.setIcon(R.drawable.ic_pref_autodetect_player);
        categoryPlayerControlsIcons.addPreference(autodetectPlayerPreference);

        autodetectPlayerPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        // inactive text color
        inactiveTextColorPreference = new ColorPreferenceCompat(getContext(), null);
        inactiveTextColorPreference.setTitle(getString(R.string.pref_source_text_color_nonselected));
        inactiveTextColorPreference.setKey("widget_color_quickplayer_inactive_text_" + widgetId);
        // Falls back to a semitransparent light color from the resources.
        inactiveTextColorPreference.setDefaultValue(androidx.core.content.ContextCompat.getColor(context, R.color.smokecolor_light_semitransparent));
        inactiveTextColorPreference.setIcon(R.drawable.ic_pref_player_source_text_color);
        categoryPlayerControlsIcons.addPreference(inactiveTextColorPreference);

        inactiveTextColorPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        // Ignore FM Radio (Navimods)
        ignoreFmRadioPreference = new SwitchPreference(context);
        ignoreFmRadioPreference.setTitle(getString(R.string.pref_ignore_fm_radio));
        ignoreFmRadioPreference.setSummary(getString(R.string.pref_ignore_fm_radio_summary));
        // Unlike the others, this key has no widget id, so the setting is shared by all widgets.
        // It is also the one setting not tied to the show-buttons switch below.
        ignoreFmRadioPreference.setKey("ignore_fm_radio");
        // With no stored value, the default is whether the package "com.navimods.radio" is
        // installed.
        ignoreFmRadioPreference.setDefaultValue(getPreferenceManager().getSharedPreferences().getBoolean("ignore_fm_radio", AppUtils.isAppInstalled(context, "com.navimods.radio")));
        ignoreFmRadioPreference.setIcon(R.drawable.ic_pref_fm_ignore);
        categoryPlayerControlsIcons.addPreference(ignoreFmRadioPreference);

        ignoreFmRadioPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The new value is also copied into a static field of FCC_Service, so the service
                // sees it at once, before the preference stores it.
                FCC_Service.ignoreFmRadio = (Boolean) newValue;
                UtilsWidgets.refreshWidget(getActivity(), widgetId);
                return true;
            }
        });

        // Attaching the screen here lets the later updateQuickPlayerTitleAndIcon calls set
        // summaries and previews on attached preferences, and lets setDependency find the switch
        // by its key.
        setPreferenceScreen(preferenceScreen);

        // Create missing logos from the default players
        if (AppUtils.loadBitmap(context, "widget_quickplayer1_logo_" + widgetId) == null) {
            // A slot with no stored logo is filled from this widget's app for the slot, else from
            // AppUtils' slot setting. This also overwrites the slot's title with that app's name.
            // If the app has no icon, no logo gets stored, so this repeats every time the screen is
            // built.
            Log.d(logTag, "init updateQuickPlayerTitleAndIcon from null pref = " + getPreferenceManager().getSharedPreferences().getString("widget_quickplayer1_app_" + widgetId, null));
            // The lookup falls back to the slot's default player if the app key is missing.
            try {
                // If that package is not in the list, indexOf gives -1 and the caught exception
                // leaves the slot unchanged.
                updateQuickPlayerTitleAndIcon(context, 1, Arrays.asList(quickPlayerPackages).indexOf(getPreferenceManager().getSharedPreferences().getString("widget_quickplayer1_app_" + widgetId, AppUtils.getDefaultPlayer1(context))), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Slot 2 gets the same seeding as slot 1 when it has no stored logo file.
        if (AppUtils.loadBitmap(context, "widget_quickplayer2_logo_" + widgetId) == null) {
            try {
                updateQuickPlayerTitleAndIcon(context, 2, Arrays.asList(quickPlayerPackages).indexOf(getPreferenceManager().getSharedPreferences().getString("widget_quickplayer2_app_" + widgetId, AppUtils.getDefaultPlayer2(context))), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Slot 3 gets the same seeding as slot 1 when it has no stored logo file.
        if (AppUtils.loadBitmap(context, "widget_quickplayer3_logo_" + widgetId) == null) {
            try {
                updateQuickPlayerTitleAndIcon(context, 3, Arrays.asList(quickPlayerPackages).indexOf(getPreferenceManager().getSharedPreferences().getString("widget_quickplayer3_app_" + widgetId, AppUtils.getDefaultPlayer3(context))), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // All quick player settings depend on the show-buttons switch
        if (logosInsteadOfTextPreference != null)
            logosInsteadOfTextPreference.setDependency("widget_show_quickplayer_buttons_" + widgetId);

        // A dependent preference is disabled while the show-buttons switch is off and enabled when
        // it is on.
        if (autodetectPlayerPreference != null)
            autodetectPlayerPreference.setDependency("widget_show_quickplayer_buttons_" + widgetId);

        if (quickPlayer1AppPreference != null)
            quickPlayer1AppPreference.setDependency("widget_show_quickplayer_buttons_" + widgetId);

        if (quickPlayer2AppPreference != null)
            quickPlayer2AppPreference.setDependency("widget_show_quickplayer_buttons_" + widgetId);

        if (quickPlayer3AppPreference != null)
            quickPlayer3AppPreference.setDependency("widget_show_quickplayer_buttons_" + widgetId);

        if (quickPlayer1TitlePreference != null)
            quickPlayer1TitlePreference.setDependency("widget_show_quickplayer_buttons_" + widgetId);

        if (quickPlayer2TitlePreference != null)
            quickPlayer2TitlePreference.setDependency("widget_show_quickplayer_buttons_" + widgetId);

        if (quickPlayer3TitlePreference != null)
            quickPlayer3TitlePreference.setDependency("widget_show_quickplayer_buttons_" + widgetId);

        if (quickPlayer1LogoPreference != null)
            quickPlayer1LogoPreference.setDependency("widget_show_quickplayer_buttons_" + widgetId);

        if (quickPlayer2LogoPreference != null)
            quickPlayer2LogoPreference.setDependency("widget_show_quickplayer_buttons_" + widgetId);

        if (quickPlayer3LogoPreference != null)
            quickPlayer3LogoPreference.setDependency("widget_show_quickplayer_buttons_" + widgetId);

        // The text scale follows the switch no matter which orientation key it was given.
        if (textScalePreference != null)
            textScalePreference.setDependency("widget_show_quickplayer_buttons_" + widgetId);

        if (activeTextColorPreference != null)
            activeTextColorPreference.setDependency("widget_show_quickplayer_buttons_" + widgetId);

        // The inactive text color is the last of the preferences tied to the show-buttons switch.
        if (inactiveTextColorPreference != null)
            inactiveTextColorPreference.setDependency("widget_show_quickplayer_buttons_" + widgetId);
    }
}
