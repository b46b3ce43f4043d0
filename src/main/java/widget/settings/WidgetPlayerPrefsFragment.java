/*
 * Builds a one-entry settings screen for the player style of a single home-screen widget and turns
 * the chosen style into a set of per-widget display settings. All values live in the private
 * "widget_pref" SharedPreferences file under keys ending in the widget id, for example
 * "widget_show_icon_42" for widget 42. When a style is picked, applyStyle writes the matching
 * element flags, text alignment, album art shape, mask names and background through small helpers,
 * each with its own edit and apply, and the widget is then refreshed. The widget id and expanded
 * count are static, so every instance of the fragment shares them and the most recent write wins.
 */
package widget.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import androidx.preference.PreferenceScreen;

import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.customprefs.StylePreference;
import ru.norrirel.flycontrolcenter.widgets.Icons;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

public class WidgetPlayerPrefsFragment extends androidx.preference.PreferenceFragmentCompat {
    /**
     * Suffix of every key this fragment reads or writes; set by newInstance and again from the
     * arguments in onCreatePreferences.
     */
    static int widgetId;
    static int expandedCount;

    /**
     * The id and count go into the arguments bundle and into the static fields; onCreatePreferences
     * sets the static fields again from the arguments.
     */
    public WidgetPlayerPrefsFragment newInstance(int id, int expandedChildrenCount) {
        WidgetPlayerPrefsFragment f = new WidgetPlayerPrefsFragment();
        Bundle bdl = new Bundle();
        bdl.putInt("widgetId", id);
        bdl.putInt("expandedChildrenCount", expandedChildrenCount);
        widgetId = id;
        expandedCount = expandedChildrenCount;
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        final Context context = getContext();

        // The arguments, which a recreated fragment keeps, override the statics.
        if (getArguments() != null) {
            // getInt returns 0 for a missing key, so arguments without "widgetId" make every key
            // end in 0.
            widgetId = getArguments().getInt("widgetId");
            expandedCount = getArguments().getInt("expandedChildrenCount");
        }

        // Must come before the getSharedPreferences calls below, so the stored style read here and
        // the value the style preference saves both use the "widget_pref" file rather than the
        // default one.
        getPreferenceManager().setSharedPreferencesName("widget_pref");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);

        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(context);

        // Reads the same key the style preference is given below; "none" means nothing has been
        // chosen yet for this widget.
        String currentStyle = getPreferenceManager().getSharedPreferences().getString("widget_style_name_" + widgetId, "none");
        boolean defaultStyled = currentStyle.equals("none");

        StylePreference pref = new StylePreference(getContext(), null, Icons.playerStyleIds, context.getResources().getStringArray(R.array.widget_player_styles_values), null, widgetId, 1);
        pref.setTitle(getString(R.string.widget_style));
        pref.setSummary(getString(R.string.set_style_description));
        // The key ties the preference to this widget alone, so two widgets keep separate style
        // names in the same file.
        pref.setKey("widget_style_name_" + widgetId);
        pref.setIcon(R.drawable.ic_ds_cpanel_manager);
        preferenceScreen.addPreference(pref);

        pref.setOnPreferenceChangeListener(
                new androidx.preference.Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(androidx.preference.Preference preference, Object newValue) {
                        // Runs before the preference saves newValue, so the flags are written
                        // first; newValue is cast to String, and a name matching no case in
                        // applyStyle only resets the masks.
                        applyStyle(context, getPreferenceManager().getSharedPreferences(), widgetId, (String) newValue);

                        // The refresh calls come after applyStyle because SharedPreferences.apply
                        // updates the in-memory values at once and writes to disk later, so the
                        // new values are already visible here.
                        UtilsWidgets.refreshWidgetWithId(context.getApplicationContext(), widgetId);
                        UtilsWidgets.refreshWidget(getActivity(), widgetId);
                        UtilsWidgets.refreshWidgetLater(context, widgetId);

                        // Returning true lets the preference store the new style name; returning
                        // false would keep the old name while the flags written above stayed
                        // changed.
                        return true;
                    }
                }
        );

        // When no style is stored, the values of "widget_player_right" are written but the style
        // name is not, so the key stays absent and this block runs again each time the screen is
        // built until a style is picked. No change listener fires here and no refresh is
        // requested.
        if (defaultStyled) {
            applyStyle(context, getPreferenceManager().getSharedPreferences(), widgetId, "widget_player_right");
        }

        setPreferenceScreen(preferenceScreen);
    }

    // применяет набор настроек виджета для выбранного стиля
    public void applyStyle(Context context, SharedPreferences sp, int id, String styleName) {
        // Both mask names go to "none" first, so only the circle styles that call
        // setAlbumArtCircleMaskGlass end up with a mask.
        resetMasks(context, sp);

        // Each helper commits its own edit, so inside a case later calls override earlier ones.
        // Settings a case does not touch keep whatever the previous style wrote, such as album art
        // shape and text alignment for the quickplayer and buttons-only styles.
        switch (styleName) {
            // The right, left, left_bottom and right_bottom cases write the same values: every
            // element shown, square art, centred text, quickplayer buttons on and the pv
            // background.
            case "widget_player_right":
                showAllElements(context, sp);
                setSquareAlbumArt(context, sp);
                setShowIcon(context, sp, true);
                setTextAlignmentCenter(context, sp);
                showQuickplayerButtons(context, sp);
                setBackgroundStylePv(context, sp);
                break;
            case "widget_player_left":
                showAllElements(context, sp);
                setSquareAlbumArt(context, sp);
                setShowIcon(context, sp, true);
                setTextAlignmentCenter(context, sp);
                showQuickplayerButtons(context, sp);
                setBackgroundStylePv(context, sp);
                break;
            case "widget_player_square":
                showAllElements(context, sp);
                setSquareAlbumArt(context, sp);
                setShowIcon(context, sp, true);
                setTextAlignmentCenter(context, sp);
                showQuickplayerButtons(context, sp);
                setBackgroundStyleNone(context, sp);
                break;
            case "widget_player_albumart_square":
                // hideAllElements sets the icon flag false and setShowIcon sets it back to true,
                // so the icon is the only element flag left true.
                hideAllElements(context, sp);
                setSquareAlbumArt(context, sp);
                setShowIcon(context, sp, true);
                hideQuickplayerButtons(context, sp);
                setBackgroundStyleNone(context, sp);
                break;
            case "widget_player_circle_middle":
                showAllElements(context, sp);
                setRoundAlbum(context, sp);
                setShowIcon(context, sp, true);
                // Differs from circle_top only in its left text alignment.
                setTextAlignmentLeft(context, sp);
                setAlbumArtCircleMaskGlass(context, sp);
                showQuickplayerButtons(context, sp);
                setBackgroundStyleNone(context, sp);
                break;
            case "widget_player_artist_only":
                // The track section is hidden by hideAllElements and shown again by the last call,
                // so it ends as the only element flag set to true; the album shape is not touched.
                hideAllElements(context, sp);
                setTextAlignmentCenter(context, sp);
                setShowIcon(context, sp, false);
                hideQuickplayerButtons(context, sp);
                setBackgroundStyleNone(context, sp);
                showTrackSection(context, sp);
                break;
            case "widget_player_albumart_circle":
                hideAllElements(context, sp);
                setRoundAlbum(context, sp);
                setShowIcon(context, sp, true);
                setAlbumArtCircleMaskGlass(context, sp);
                hideQuickplayerButtons(context, sp);
                setBackgroundStyleNone(context, sp);
                break;
            case "widget_player_circle_top":
                showAllElements(context, sp);
                setRoundAlbum(context, sp);
                setShowIcon(context, sp, true);
                setTextAlignmentCenter(context, sp);
                setAlbumArtCircleMaskGlass(context, sp);
                showQuickplayerButtons(context, sp);
                setBackgroundStyleNone(context, sp);
                break;
            case "widget_player_buttons_only":
                hideAllElements(context, sp);
                // Control buttons come back on after hideAllElements, while the icon and
                // quickplayer flags are written false a second time.
                showControlButtons(context, sp);
                setShowIcon(context, sp, false);
                hideQuickplayerButtons(context, sp);
                setBackgroundStyleNone(context, sp);
                break;
            case "widget_player_quickplayers_vertical":
                // The vertical and horizontal cases write the same values: the quickplayer buttons
                // flag is the only element flag left true, with no background.
                hideAllElements(context, sp);
                showQuickplayerButtons(context, sp);
                setBackgroundStyleNone(context, sp);
                break;
            case "widget_player_quickplayers_horizontal":
                hideAllElements(context, sp);
                showQuickplayerButtons(context, sp);
                setBackgroundStyleNone(context, sp);
                break;
            case "widget_player_left_bottom":
                showAllElements(context, sp);
                setSquareAlbumArt(context, sp);
                setShowIcon(context, sp, true);
                setTextAlignmentCenter(context, sp);
                showQuickplayerButtons(context, sp);
                setBackgroundStylePv(context, sp);
                break;
            case "widget_player_right_bottom":
                showAllElements(context, sp);
                setSquareAlbumArt(context, sp);
                setShowIcon(context, sp, true);
                setTextAlignmentCenter(context, sp);
                showQuickplayerButtons(context, sp);
                setBackgroundStylePv(context, sp);
                break;
        }
    }

    /**
     * Writes both mask names as "none" in a single edit.
     */
    public void resetMasks(Context context, SharedPreferences sp) {
        Editor spe = sp.edit();
        spe.putString("widget_albumart_circle_mask_name_" + widgetId, "none");
        spe.putString("widget_albumart_square_mask_name_" + widgetId, "none");
        spe.apply();
    }

    public void setAlbumArtCircleMaskGlass(Context context, SharedPreferences sp) {
        Editor spe = sp.edit();
        spe.putString("widget_albumart_circle_mask_name_" + widgetId, "albumart_circle_mask_glass");
        spe.apply();
    }

    public void setShowIcon(Context context, SharedPreferences sp, boolean show) {
        Editor spe = sp.edit();
        spe.putBoolean("widget_show_icon_" + widgetId, show);
        spe.apply();
    }

    /**
     * Sets the square shape and clears the square mask; the circle mask name is left as it is.
     */
    public void setSquareAlbumArt(Context context, SharedPreferences sp) {
        Editor spe = sp.edit();
        spe.putBoolean("widget_round_album_" + widgetId, false);
        spe.putString("widget_albumart_square_mask_name_" + widgetId, "none");
        spe.apply();
    }

    /**
     * Only sets the shape flag; the mask names are left to resetMasks and
     * setAlbumArtCircleMaskGlass.
     */
    public void setRoundAlbum(Context context, SharedPreferences sp) {
        Editor spe = sp.edit();
        spe.putBoolean("widget_round_album_" + widgetId, true);
        spe.apply();
    }

    public void hideQuickplayerButtons(Context context, SharedPreferences sp) {
        Editor spe = sp.edit();
        spe.putBoolean("widget_show_quickplayer_buttons_" + widgetId, false);
        spe.apply();
    }

    public void showQuickplayerButtons(Context context, SharedPreferences sp) {
        Editor spe = sp.edit();
        spe.putBoolean("widget_show_quickplayer_buttons_" + widgetId, true);
        spe.apply();
    }

    public void setTextAlignmentCenter(Context context, SharedPreferences sp) {
        Editor spe = sp.edit();
        spe.putString("widget_text_alignment_" + widgetId, "center");
        spe.apply();
    }

    public void setTextAlignmentLeft(Context context, SharedPreferences sp) {
        Editor spe = sp.edit();
        spe.putString("widget_text_alignment_" + widgetId, "left");
        spe.apply();
    }

    public void showControlButtons(Context context, SharedPreferences sp) {
        Editor spe = sp.edit();
        spe.putBoolean("widget_show_control_buttons_" + widgetId, true);
        spe.apply();
    }

    public void showTrackSection(Context context, SharedPreferences sp) {
        Editor spe = sp.edit();
        spe.putBoolean("widget_show_track_section_" + widgetId, true);
        spe.apply();
    }

    public void setBackgroundStylePv(Context context, SharedPreferences sp) {
        Editor spe = sp.edit();
        spe.putString("widget_background_style_" + widgetId, "bkg_style_pv");
        spe.apply();
    }

    public void setBackgroundStyleNone(Context context, SharedPreferences sp) {
        Editor spe = sp.edit();
        spe.putString("widget_background_style_" + widgetId, "bkg_style_none");
        spe.apply();
    }

    /**
     * Sets all five element flags to false in one edit; the progress bar flag is written only here
     * and in showAllElements.
     */
    public void hideAllElements(Context context, SharedPreferences sp) {
        Editor spe = sp.edit();
        spe.putBoolean("widget_show_icon_" + widgetId, false);
        spe.putBoolean("widget_show_track_section_" + widgetId, false);
        spe.putBoolean("widget_show_control_buttons_" + widgetId, false);
        spe.putBoolean("widget_show_quickplayer_buttons_" + widgetId, false);
        spe.putBoolean("widget_show_progress_bar_" + widgetId, false);
        spe.apply();
    }

    public void showAllElements(Context context, SharedPreferences sp) {
        Editor spe = sp.edit();
        spe.putBoolean("widget_show_icon_" + widgetId, true);
        spe.putBoolean("widget_show_track_section_" + widgetId, true);
        spe.putBoolean("widget_show_control_buttons_" + widgetId, true);
        spe.putBoolean("widget_show_quickplayer_buttons_" + widgetId, true);
        spe.putBoolean("widget_show_progress_bar_" + widgetId, true);
        spe.apply();
    }
}
