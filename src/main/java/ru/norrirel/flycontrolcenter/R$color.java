/*
 * Holds one integer constant for each color resource name in this package's resource set, each
 * marked with @ColorRes so annotation-aware checks treat it as a color resource reference rather
 * than a color value. The class holds no state and no logic: callers read the static fields, and
 * the integers only identify colors, which live elsewhere. Values climb by exactly one from
 * 2131099648 to 2131100388 with no gaps. They follow the field names in character-code order, so
 * uppercase sorts before lowercase and underscore falls between digits and lowercase letters.
 */
package ru.norrirel.flycontrolcenter;

import androidx.annotation.ColorRes;

/**
 * Final, with only a private constructor, so the type can be neither subclassed nor instantiated;
 * it serves purely as a namespace for the constants. Each field is a static final int set from a
 * literal, which makes it a compile-time constant. The Java compiler copies such values into every
 * class that reads them. If a number here changes, any dependent class compiled earlier keeps the
 * old value until it is recompiled.
 */
public final class R$color {
    public static final int Lime = 2131099648;

    /**
     * The annotated run starts here one above Lime, at 2131099649. The dark variant comes before
     * the light one because 'd' sorts before 'l'. This dark-then-light pairing recurs through the
     * file on adjacent values, as with accent_material_dark 2131099674 and accent_material_light
     * 2131099675.
     */
    @ColorRes
    public static final int abc_background_cache_hint_selector_material_dark = 2131099649;

    @ColorRes
    public static final int abc_background_cache_hint_selector_material_light = 2131099650;

    @ColorRes
    public static final int abc_btn_colored_borderless_text_material = 2131099651;

    @ColorRes
    public static final int abc_btn_colored_text_material = 2131099652;

    @ColorRes
    public static final int abc_color_highlight_material = 2131099653;

    @ColorRes
    public static final int abc_decor_view_status_guard = 2131099654;

    @ColorRes
    public static final int abc_decor_view_status_guard_light = 2131099655;

    @ColorRes
    public static final int abc_hint_foreground_material_dark = 2131099656;

    @ColorRes
    public static final int abc_hint_foreground_material_light = 2131099657;

    @ColorRes
    public static final int abc_primary_text_disable_only_material_dark = 2131099658;

    @ColorRes
    public static final int abc_primary_text_disable_only_material_light = 2131099659;

    @ColorRes
    public static final int abc_primary_text_material_dark = 2131099660;

    @ColorRes
    public static final int abc_primary_text_material_light = 2131099661;

    /**
     * abc_search_url_text (2131099662) comes before its _normal, _pressed and _selected variants
     * (663 to 665). A name that is a strict prefix of another always sorts first, and the three
     * suffixes then follow in letter order n, p, s.
     */
    @ColorRes
    public static final int abc_search_url_text = 2131099662;

    @ColorRes
    public static final int abc_search_url_text_normal = 2131099663;

    @ColorRes
    public static final int abc_search_url_text_pressed = 2131099664;

    @ColorRes
    public static final int abc_search_url_text_selected = 2131099665;

    @ColorRes
    public static final int abc_secondary_text_material_dark = 2131099666;

    @ColorRes
    public static final int abc_secondary_text_material_light = 2131099667;

    /**
     * The abc_tint_* entries run from 2131099668 to 2131099673 in suffix order: btn_checkable,
     * default, edittext, seek_thumb, spinner, switch_track. Both 'se' and 'sp' come before 'sw',
     * which sets the order of the last three.
     */
    @ColorRes
    public static final int abc_tint_btn_checkable = 2131099668;

    @ColorRes
    public static final int abc_tint_default = 2131099669;

    @ColorRes
    public static final int abc_tint_edittext = 2131099670;

    @ColorRes
    public static final int abc_tint_seek_thumb = 2131099671;

    @ColorRes
    public static final int abc_tint_spinner = 2131099672;

    @ColorRes
    public static final int abc_tint_switch_track = 2131099673;

    @ColorRes
    public static final int accent_material_dark = 2131099674;

    @ColorRes
    public static final int accent_material_light = 2131099675;

    /**
     * all_apps_* (2131099676 and 677) precede allapps_* (678 onward). At the fourth character,
     * underscore (code 95) sorts before 'a' (code 97), so the spelling with the underscore wins
     * even though the words are otherwise the same.
     */
    @ColorRes
    public static final int all_apps_grid_section_text_color = 2131099676;

    @ColorRes
    public static final int all_apps_search_market_button_focused_bg_color = 2131099677;

    @ColorRes
    public static final int allapps_background = 2131099678;

    @ColorRes
    public static final int allapps_button = 2131099679;

    @ColorRes
    public static final int allapps_button_pressed = 2131099680;

    @ColorRes
    public static final int allapps_divider = 2131099681;

    @ColorRes
    public static final int allapps_search = 2131099682;

    /**
     * amber_700 and amber_900 take 2131099683 and 684. The two androidx_core entries that follow
     * sort after them because "am" comes before "an".
     */
    @ColorRes
    public static final int amber_700 = 2131099683;

    @ColorRes
    public static final int amber_900 = 2131099684;

    @ColorRes
    public static final int androidx_core_ripple_material_light = 2131099685;

    @ColorRes
    public static final int androidx_core_secondary_text_default_material_light = 2131099686;

    /**
     * The appintro_* entries span 2131099687 to 2131099698, twelve consecutive values.
     * background_color leads and title_color ends, following the letter order of the suffix after
     * the shared prefix.
     */
    @ColorRes
    public static final int appintro_background_color = 2131099687;

    @ColorRes
    public static final int appintro_bar_color = 2131099688;

    @ColorRes
    public static final int appintro_default_fab_background_color = 2131099689;

    @ColorRes
    public static final int appintro_default_selected_color = 2131099690;

    @ColorRes
    public static final int appintro_default_unselected_color = 2131099691;

    @ColorRes
    public static final int appintro_desc_color = 2131099692;

    @ColorRes
    public static final int appintro_icon_tint = 2131099693;

    @ColorRes
    public static final int appintro_navbar_color = 2131099694;

    @ColorRes
    public static final int appintro_ripple_color = 2131099695;

    @ColorRes
    public static final int appintro_separator_color = 2131099696;

    @ColorRes
    public static final int appintro_statusbar_color = 2131099697;

    @ColorRes
    public static final int appintro_title_color = 2131099698;

    /**
     * ayp_* sorts after appintro_* because 'y' follows 'p' at the second character. The five
     * entries hold 2131099699 to 2131099703, ending with ayp_red.
     */
    @ColorRes
    public static final int ayp_drop_shadow = 2131099699;

    @ColorRes
    public static final int ayp_item_selected = 2131099700;

    @ColorRes
    public static final int ayp_menu_icons = 2131099701;

    @ColorRes
    public static final int ayp_menu_text = 2131099702;

    @ColorRes
    public static final int ayp_red = 2131099703;

    /**
     * The four background_*_material_* entries (704 to 707) come before
     * background_semi_transparent (708) because "material" and "floating" both sort before "semi".
     * Within them, floating precedes plain material because 'f' comes before 'm'.
     */
    @ColorRes
    public static final int background_floating_material_dark = 2131099704;

    @ColorRes
    public static final int background_floating_material_light = 2131099705;

    @ColorRes
    public static final int background_material_dark = 2131099706;

    @ColorRes
    public static final int background_material_light = 2131099707;

    @ColorRes
    public static final int background_semi_transparent = 2131099708;

    /**
     * banana is a strict prefix of banana_semitransparent, so the shorter name gets the lower
     * value: 2131099709 against 710. The same rule orders black (712) before black_overlay (713).
     */
    @ColorRes
    public static final int banana = 2131099709;

    @ColorRes
    public static final int banana_semitransparent = 2131099710;

    @ColorRes
    public static final int basil = 2131099711;

    @ColorRes
    public static final int black = 2131099712;

    @ColorRes
    public static final int black_overlay = 2131099713;

    /**
     * blue_fcc (714) and blue_light (715) come before blueberry (716). After "blue", underscore
     * (95) sorts before 'b' (98). blueberry_light then follows its own prefix at 717.
     */
    @ColorRes
    public static final int blue_fcc = 2131099714;

    @ColorRes
    public static final int blue_light = 2131099715;

    @ColorRes
    public static final int blueberry = 2131099716;

    @ColorRes
    public static final int blueberry_light = 2131099717;

    /**
     * The six bright_foreground_* entries (718 to 723) order disabled before inverse before the
     * plain form. "disabled_" and "inverse_" both sort before "material", and 'd' precedes 'i'.
     */
    @ColorRes
    public static final int bright_foreground_disabled_material_dark = 2131099718;

    @ColorRes
    public static final int bright_foreground_disabled_material_light = 2131099719;

    @ColorRes
    public static final int bright_foreground_inverse_material_dark = 2131099720;

    @ColorRes
    public static final int bright_foreground_inverse_material_light = 2131099721;

    @ColorRes
    public static final int bright_foreground_material_dark = 2131099722;

    @ColorRes
    public static final int bright_foreground_material_light = 2131099723;

    @ColorRes
    public static final int button_material_dark = 2131099724;

    @ColorRes
    public static final int button_material_light = 2131099725;

    /**
     * Among cardview_*, the shadow_end_color entry (728) comes before shadow_start_color (729).
     * Only letter order decides this, since 'e' precedes 's'; it says nothing about where each
     * color is drawn.
     */
    @ColorRes
    public static final int cardview_dark_background = 2131099726;

    @ColorRes
    public static final int cardview_light_background = 2131099727;

    @ColorRes
    public static final int cardview_shadow_end_color = 2131099728;

    @ColorRes
    public static final int cardview_shadow_start_color = 2131099729;

    /**
     * checkbox_themeable_attribute_color takes 2131099730. cling_scrim_background (731) follows
     * because 'h' comes before 'l' at the second character.
     */
    @ColorRes
    public static final int checkbox_themeable_attribute_color = 2131099730;

    @ColorRes
    public static final int cling_scrim_background = 2131099731;

    /**
     * clock_white (732) comes before every colorX field because "clock" and "color" differ at the
     * third character, and 'c' sorts before 'l'... correction: they differ at the fourth
     * character, where 'c' of "cloc" sorts before 'o' of "colo"; the order clock then color holds.
     */
    @ColorRes
    public static final int clock_white = 2131099732;

    /**
     * In camelCase names, uppercase letters compare by their codes, so colorBlack (733) and
     * colorBlue (734) differ at the sixth letter, where 'a' comes before 'u'. colorDarkGray (735)
     * follows because 'B' precedes 'D'.
     */
    @ColorRes
    public static final int colorBlack = 2131099733;

    @ColorRes
    public static final int colorBlue = 2131099734;

    @ColorRes
    public static final int colorDarkGray = 2131099735;

    /**
     * colorDarkGray comes first at 735, and its underscore variants follow at 736 to 738 in the
     * order almost, semi, transparent. Being a strict prefix puts the bare name ahead of all
     * three.
     */
    @ColorRes
    public static final int colorDarkGray_almost_not_transparent = 2131099736;

    @ColorRes
    public static final int colorDarkGray_semitransparent = 2131099737;

    @ColorRes
    public static final int colorDarkGray_transparent = 2131099738;

    /**
     * colorDarkGrey_* (739, 740) follows every colorDarkGray_* entry. "Gray" and "Grey" split at
     * the 'a' versus 'e' character, so the two spellings form separate runs and are not
     * interleaved.
     */
    @ColorRes
    public static final int colorDarkGrey_supertransparent = 2131099739;

    @ColorRes
    public static final int colorDarkGrey_transparent = 2131099740;

    /**
     * colorGreen (741) comes before colorIconGray_* (742, 743) because 'G' precedes 'I'. The
     * colorLightGray group (744 to 746) follows, again with the bare name first.
     */
    @ColorRes
    public static final int colorGreen = 2131099741;

    @ColorRes
    public static final int colorIconGray_semitransparent = 2131099742;

    @ColorRes
    public static final int colorIconGray_supertransparent = 2131099743;

    @ColorRes
    public static final int colorLightGray = 2131099744;

    @ColorRes
    public static final int colorLightGray_supertransparent = 2131099745;

    @ColorRes
    public static final int colorLightGray_transparent = 2131099746;

    @ColorRes
    public static final int colorMidGray = 2131099747;

    @ColorRes
    public static final int colorOrange = 2131099748;

    /**
     * colorPrimaryDark, colorPrimaryRed, colorPrimarySuperDark and colorPrimaryWhite take 749 to
     * 752 in the order D, R, S, W of the letter after "Primary". colorQuickplayerInactive (753)
     * follows because 'P' precedes 'Q'.
     */
    @ColorRes
    public static final int colorPrimaryDark = 2131099749;

    @ColorRes
    public static final int colorPrimaryRed = 2131099750;

    @ColorRes
    public static final int colorPrimarySuperDark = 2131099751;

    @ColorRes
    public static final int colorPrimaryWhite = 2131099752;

    @ColorRes
    public static final int colorQuickplayerInactive = 2131099753;

    /**
     * colorSoftGray (754) is followed by colorSoftGrey_semitransparent and
     * colorSoftGrey_transparent (755, 756). The Gray/Grey split again divides them, and the bare
     * Gray name comes first in its group.
     */
    @ColorRes
    public static final int colorSoftGray = 2131099754;

    @ColorRes
    public static final int colorSoftGrey_semitransparent = 2131099755;

    @ColorRes
    public static final int colorSoftGrey_transparent = 2131099756;

    /**
     * colorTransparent (757) precedes colorWhiteTint1 (758), colorWhiteTint2 (759) and
     * colorWhiteTransparent (760). The two Tint entries are ordered by their final digit, and
     * "Tint" sorts before "Transparent" because 'i' precedes 'r'.
     */
    @ColorRes
    public static final int colorTransparent = 2131099757;

    @ColorRes
    public static final int colorWhiteTint1 = 2131099758;

    @ColorRes
    public static final int colorWhiteTint2 = 2131099759;

    @ColorRes
    public static final int colorWhiteTransparent = 2131099760;

    /**
     * The common_google_signin_btn_* entries occupy eleven values, 761 through 771. Each text_dark
     * and text_light base name comes before its _default, _disabled, _focused and _pressed
     * suffixes, and the tint entry comes last because "tint" sorts after "text".
     */
    @ColorRes
    public static final int common_google_signin_btn_text_dark = 2131099761;

    @ColorRes
    public static final int common_google_signin_btn_text_dark_default = 2131099762;

    @ColorRes
    public static final int common_google_signin_btn_text_dark_disabled = 2131099763;

    @ColorRes
    public static final int common_google_signin_btn_text_dark_focused = 2131099764;

    @ColorRes
    public static final int common_google_signin_btn_text_dark_pressed = 2131099765;

    @ColorRes
    public static final int common_google_signin_btn_text_light = 2131099766;

    @ColorRes
    public static final int common_google_signin_btn_text_light_default = 2131099767;

    @ColorRes
    public static final int common_google_signin_btn_text_light_disabled = 2131099768;

    @ColorRes
    public static final int common_google_signin_btn_text_light_focused = 2131099769;

    @ColorRes
    public static final int common_google_signin_btn_text_light_pressed = 2131099770;

    @ColorRes
    public static final int common_google_signin_btn_tint = 2131099771;

    /**
     * container_fastscroll_thumb_active_color (772) comes before the inactive one (773) because
     * 'a' precedes 'i'. deep_orange_dark (774) follows because "de" sorts after "co".
     */
    @ColorRes
    public static final int container_fastscroll_thumb_active_color = 2131099772;

    @ColorRes
    public static final int container_fastscroll_thumb_inactive_color = 2131099773;

    @ColorRes
    public static final int deep_orange_dark = 2131099774;

    /**
     * design_bottom_navigation_shadow_color (775) and design_box_stroke_color (776) differ at
     * "bot" versus "box", where 't' precedes 'x'. All design_dark_default_* entries then come
     * before design_default_* because "da" sorts before "de".
     */
    @ColorRes
    public static final int design_bottom_navigation_shadow_color = 2131099775;

    @ColorRes
    public static final int design_box_stroke_color = 2131099776;

    /**
     * The design_dark_default_color_* set spans 777 to 789. The on_* entries sit together after
     * error because "on_" sorts between "error" and "primary". In the same way, primary_dark and
     * primary_variant follow plain primary because it is their prefix.
     */
    @ColorRes
    public static final int design_dark_default_color_background = 2131099777;

    @ColorRes
    public static final int design_dark_default_color_error = 2131099778;

    @ColorRes
    public static final int design_dark_default_color_on_background = 2131099779;

    @ColorRes
    public static final int design_dark_default_color_on_error = 2131099780;

    @ColorRes
    public static final int design_dark_default_color_on_primary = 2131099781;

    @ColorRes
    public static final int design_dark_default_color_on_secondary = 2131099782;

    @ColorRes
    public static final int design_dark_default_color_on_surface = 2131099783;

    @ColorRes
    public static final int design_dark_default_color_primary = 2131099784;

    @ColorRes
    public static final int design_dark_default_color_primary_dark = 2131099785;

    @ColorRes
    public static final int design_dark_default_color_primary_variant = 2131099786;

    @ColorRes
    public static final int design_dark_default_color_secondary = 2131099787;

    @ColorRes
    public static final int design_dark_default_color_secondary_variant = 2131099788;

    @ColorRes
    public static final int design_dark_default_color_surface = 2131099789;

    /**
     * design_default_color_* repeats the suffix order of the dark set, at 790 to 802, so each
     * suffix here sits exactly thirteen above its dark counterpart. For example,
     * design_dark_default_color_error is 2131099778 and design_default_color_error is 2131099791.
     */
    @ColorRes
    public static final int design_default_color_background = 2131099790;

    @ColorRes
    public static final int design_default_color_error = 2131099791;

    @ColorRes
    public static final int design_default_color_on_background = 2131099792;

    @ColorRes
    public static final int design_default_color_on_error = 2131099793;

    @ColorRes
    public static final int design_default_color_on_primary = 2131099794;

    @ColorRes
    public static final int design_default_color_on_secondary = 2131099795;

    @ColorRes
    public static final int design_default_color_on_surface = 2131099796;

    @ColorRes
    public static final int design_default_color_primary = 2131099797;

    @ColorRes
    public static final int design_default_color_primary_dark = 2131099798;

    @ColorRes
    public static final int design_default_color_primary_variant = 2131099799;

    @ColorRes
    public static final int design_default_color_secondary = 2131099800;

    @ColorRes
    public static final int design_default_color_secondary_variant = 2131099801;

    @ColorRes
    public static final int design_default_color_surface = 2131099802;

    /**
     * design_error (803) sorts after every design_default_* name because "e" follows "d". The
     * design_fab_shadow_* and design_fab_stroke_* entries then run from 804 to 810, with end
     * before mid before start.
     */
    @ColorRes
    public static final int design_error = 2131099803;

    @ColorRes
    public static final int design_fab_shadow_end_color = 2131099804;

    @ColorRes
    public static final int design_fab_shadow_mid_color = 2131099805;

    @ColorRes
    public static final int design_fab_shadow_start_color = 2131099806;

    @ColorRes
    public static final int design_fab_stroke_end_inner_color = 2131099807;

    @ColorRes
    public static final int design_fab_stroke_end_outer_color = 2131099808;

    @ColorRes
    public static final int design_fab_stroke_top_inner_color = 2131099809;

    @ColorRes
    public static final int design_fab_stroke_top_outer_color = 2131099810;

    @ColorRes
    public static final int design_icon_tint = 2131099811;

    @ColorRes
    public static final int design_snackbar_background_color = 2131099812;

    /**
     * dim_foreground_disabled_* (813, 814) comes before dim_foreground_material_* (815, 816)
     * because "disabled" sorts before "material". error_color_material_dark and _light take 817
     * and 818.
     */
    @ColorRes
    public static final int dim_foreground_disabled_material_dark = 2131099813;

    @ColorRes
    public static final int dim_foreground_disabled_material_light = 2131099814;

    @ColorRes
    public static final int dim_foreground_material_dark = 2131099815;

    @ColorRes
    public static final int dim_foreground_material_light = 2131099816;

    @ColorRes
    public static final int error_color_material_dark = 2131099817;

    @ColorRes
    public static final int error_color_material_light = 2131099818;

    /**
     * fancy_showcase_view_default_background_color (819) comes before flamingo (820) because 'a'
     * precedes 'l'. folder_edge_effect_color (821) follows because 'l' precedes 'o'.
     */
    @ColorRes
    public static final int fancy_showcase_view_default_background_color = 2131099819;

    @ColorRes
    public static final int flamingo = 2131099820;

    @ColorRes
    public static final int folder_edge_effect_color = 2131099821;

    @ColorRes
    public static final int foreground_material_dark = 2131099822;

    @ColorRes
    public static final int foreground_material_light = 2131099823;

    /**
     * grape (824) comes before graphite (825) and graphite_15 (826). "grap" is shared, and 'e'
     * sorts before 'h'. graphite_15 follows graphite as an extension of the same prefix.
     */
    @ColorRes
    public static final int grape = 2131099824;

    @ColorRes
    public static final int graphite = 2131099825;

    @ColorRes
    public static final int graphite_15 = 2131099826;

    /**
     * hide_target_hover_tint (827) and the highlighted_text_material_* pair (828, 829) differ at
     * "hid" versus "hig", where 'd' precedes 'g'.
     */
    @ColorRes
    public static final int hide_target_hover_tint = 2131099827;

    @ColorRes
    public static final int highlighted_text_material_dark = 2131099828;

    @ColorRes
    public static final int highlighted_text_material_light = 2131099829;

    /**
     * icon_day_theme (830) precedes icon_night_theme (831) by letter order alone. indigo_600 and
     * info_target_hover_tint then follow at 832 and 833.
     */
    @ColorRes
    public static final int icon_day_theme = 2131099830;

    @ColorRes
    public static final int icon_night_theme = 2131099831;

    @ColorRes
    public static final int indigo_600 = 2131099832;

    @ColorRes
    public static final int info_target_hover_tint = 2131099833;

    /**
     * launcher_accent_color (834) comes before lavender (835) because 'u' precedes 'v' at the
     * third character.
     */
    @ColorRes
    public static final int launcher_accent_color = 2131099834;

    @ColorRes
    public static final int lavender = 2131099835;

    /**
     * light_blue_600 and light_blue_900 (836, 837) precede light_blue_A200 and light_blue_A400
     * (838, 839). Digits (codes 48 to 57) sort below uppercase letters (65 to 90), so every
     * numeric suffix comes before every 'A' suffix.
     */
    @ColorRes
    public static final int light_blue_600 = 2131099836;

    @ColorRes
    public static final int light_blue_900 = 2131099837;

    @ColorRes
    public static final int light_blue_A200 = 2131099838;

    @ColorRes
    public static final int light_blue_A400 = 2131099839;

    /**
     * The m3_* block begins at 2131099840 with m3_appbar_overlay_color. Names starting with a
     * digit after 'm' come before "mapbox" and "material", since '3' (51) sorts below every
     * letter.
     */
    @ColorRes
    public static final int m3_appbar_overlay_color = 2131099840;

    @ColorRes
    public static final int m3_assist_chip_icon_tint_color = 2131099841;

    @ColorRes
    public static final int m3_assist_chip_stroke_color = 2131099842;

    /**
     * m3_button_background_color_selector, m3_button_foreground_color_selector and
     * m3_button_outline_color_selector (843 to 845) come before the two ripple entries.
     * m3_button_ripple_color (846) precedes m3_button_ripple_color_selector (847) as its prefix.
     */
    @ColorRes
    public static final int m3_button_background_color_selector = 2131099843;

    @ColorRes
    public static final int m3_button_foreground_color_selector = 2131099844;

    @ColorRes
    public static final int m3_button_outline_color_selector = 2131099845;

    @ColorRes
    public static final int m3_button_ripple_color = 2131099846;

    @ColorRes
    public static final int m3_button_ripple_color_selector = 2131099847;

    @ColorRes
    public static final int m3_calendar_item_disabled_text = 2131099848;

    @ColorRes
    public static final int m3_calendar_item_stroke_color = 2131099849;

    @ColorRes
    public static final int m3_card_foreground_color = 2131099850;

    @ColorRes
    public static final int m3_card_ripple_color = 2131099851;

    @ColorRes
    public static final int m3_card_stroke_color = 2131099852;

    @ColorRes
    public static final int m3_chip_assist_text_color = 2131099853;

    @ColorRes
    public static final int m3_chip_background_color = 2131099854;

    @ColorRes
    public static final int m3_chip_ripple_color = 2131099855;

    @ColorRes
    public static final int m3_chip_stroke_color = 2131099856;

    @ColorRes
    public static final int m3_chip_text_color = 2131099857;

    /**
     * m3_dark_* (858 to 862) comes before m3_default_* (863, 864), which comes before m3_dynamic_*
     * (865 onward). The order follows the letter after 'd': 'a', then 'e', then 'y'.
     */
    @ColorRes
    public static final int m3_dark_default_color_primary_text = 2131099858;

    @ColorRes
    public static final int m3_dark_default_color_secondary_text = 2131099859;

    @ColorRes
    public static final int m3_dark_highlighted_text = 2131099860;

    @ColorRes
    public static final int m3_dark_hint_foreground = 2131099861;

    @ColorRes
    public static final int m3_dark_primary_text_disable_only = 2131099862;

    @ColorRes
    public static final int m3_default_color_primary_text = 2131099863;

    @ColorRes
    public static final int m3_default_color_secondary_text = 2131099864;

    /**
     * The m3_dynamic_dark_* names (865 to 869) precede m3_dynamic_default_* (870, 871), and both
     * precede m3_dynamic_highlighted_text (872). The dark and default runs split at "da" versus
     * "de".
     */
    @ColorRes
    public static final int m3_dynamic_dark_default_color_primary_text = 2131099865;

    @ColorRes
    public static final int m3_dynamic_dark_default_color_secondary_text = 2131099866;

    @ColorRes
    public static final int m3_dynamic_dark_highlighted_text = 2131099867;

    @ColorRes
    public static final int m3_dynamic_dark_hint_foreground = 2131099868;

    @ColorRes
    public static final int m3_dynamic_dark_primary_text_disable_only = 2131099869;

    @ColorRes
    public static final int m3_dynamic_default_color_primary_text = 2131099870;

    @ColorRes
    public static final int m3_dynamic_default_color_secondary_text = 2131099871;

    @ColorRes
    public static final int m3_dynamic_highlighted_text = 2131099872;

    @ColorRes
    public static final int m3_dynamic_hint_foreground = 2131099873;

    @ColorRes
    public static final int m3_dynamic_primary_text_disable_only = 2131099874;

    @ColorRes
    public static final int m3_elevated_chip_background_color = 2131099875;

    @ColorRes
    public static final int m3_highlighted_text = 2131099876;

    @ColorRes
    public static final int m3_hint_foreground = 2131099877;

    /**
     * The m3_navigation_bar_* entries (878 to 880) precede the m3_navigation_item_* entries (881
     * to 884) because 'b' sorts before 'i'.
     */
    @ColorRes
    public static final int m3_navigation_bar_item_with_indicator_icon_tint = 2131099878;

    @ColorRes
    public static final int m3_navigation_bar_item_with_indicator_label_tint = 2131099879;

    @ColorRes
    public static final int m3_navigation_bar_ripple_color_selector = 2131099880;

    @ColorRes
    public static final int m3_navigation_item_background_color = 2131099881;

    @ColorRes
    public static final int m3_navigation_item_icon_tint = 2131099882;

    @ColorRes
    public static final int m3_navigation_item_ripple_color = 2131099883;

    @ColorRes
    public static final int m3_navigation_item_text_color = 2131099884;

    @ColorRes
    public static final int m3_popupmenu_overlay_color = 2131099885;

    @ColorRes
    public static final int m3_primary_text_disable_only = 2131099886;

    @ColorRes
    public static final int m3_radiobutton_ripple_tint = 2131099887;

    /**
     * m3_ref_palette_black (888) opens the palette group. In the numbered palette names that
     * follow, suffixes compare as text, not as numbers. For example,
     * m3_ref_palette_dynamic_neutral0 is 889, neutral10 is 890, neutral100 is 891 and neutral20 is
     * 892, so 100 lands between 10 and 20.
     */
    @ColorRes
    public static final int m3_ref_palette_black = 2131099888;

    @ColorRes
    public static final int m3_ref_palette_dynamic_neutral0 = 2131099889;

    @ColorRes
    public static final int m3_ref_palette_dynamic_neutral10 = 2131099890;

    @ColorRes
    public static final int m3_ref_palette_dynamic_neutral100 = 2131099891;

    @ColorRes
    public static final int m3_ref_palette_dynamic_neutral20 = 2131099892;

    @ColorRes
    public static final int m3_ref_palette_dynamic_neutral30 = 2131099893;

    @ColorRes
    public static final int m3_ref_palette_dynamic_neutral40 = 2131099894;

    @ColorRes
    public static final int m3_ref_palette_dynamic_neutral50 = 2131099895;

    @ColorRes
    public static final int m3_ref_palette_dynamic_neutral60 = 2131099896;

    @ColorRes
    public static final int m3_ref_palette_dynamic_neutral70 = 2131099897;

    @ColorRes
    public static final int m3_ref_palette_dynamic_neutral80 = 2131099898;

    @ColorRes
    public static final int m3_ref_palette_dynamic_neutral90 = 2131099899;

    @ColorRes
    public static final int m3_ref_palette_dynamic_neutral95 = 2131099900;

    @ColorRes
    public static final int m3_ref_palette_dynamic_neutral99 = 2131099901;

    /**
     * m3_ref_palette_dynamic_neutral_variant0 (902) comes right after neutral99 (901). The
     * character after "neutral" is '9' in one name and underscore in the other, and '9' (57) sorts
     * below '_' (95), so the whole numbered neutral set finishes before the variant set begins.
     */
    @ColorRes
    public static final int m3_ref_palette_dynamic_neutral_variant0 = 2131099902;

    @ColorRes
    public static final int m3_ref_palette_dynamic_neutral_variant10 = 2131099903;

    @ColorRes
    public static final int m3_ref_palette_dynamic_neutral_variant100 = 2131099904;

    @ColorRes
    public static final int m3_ref_palette_dynamic_neutral_variant20 = 2131099905;

    @ColorRes
    public static final int m3_ref_palette_dynamic_neutral_variant30 = 2131099906;

    @ColorRes
    public static final int m3_ref_palette_dynamic_neutral_variant40 = 2131099907;

    @ColorRes
    public static final int m3_ref_palette_dynamic_neutral_variant50 = 2131099908;

    @ColorRes
    public static final int m3_ref_palette_dynamic_neutral_variant60 = 2131099909;

    @ColorRes
    public static final int m3_ref_palette_dynamic_neutral_variant70 = 2131099910;

    @ColorRes
    public static final int m3_ref_palette_dynamic_neutral_variant80 = 2131099911;

    @ColorRes
    public static final int m3_ref_palette_dynamic_neutral_variant90 = 2131099912;

    @ColorRes
    public static final int m3_ref_palette_dynamic_neutral_variant95 = 2131099913;

    @ColorRes
    public static final int m3_ref_palette_dynamic_neutral_variant99 = 2131099914;

    /**
     * Each dynamic palette family holds thirteen tones in the text order 0, 10, 100, 20, 30, 40,
     * 50, 60, 70, 80, 90, 95, 99. So primary0 at 915 and secondary0 at 928 differ by thirteen, as
     * do secondary0 and tertiary0 at 941.
     */
    @ColorRes
    public static final int m3_ref_palette_dynamic_primary0 = 2131099915;

    @ColorRes
    public static final int m3_ref_palette_dynamic_primary10 = 2131099916;

    @ColorRes
    public static final int m3_ref_palette_dynamic_primary100 = 2131099917;

    @ColorRes
    public static final int m3_ref_palette_dynamic_primary20 = 2131099918;

    @ColorRes
    public static final int m3_ref_palette_dynamic_primary30 = 2131099919;

    @ColorRes
    public static final int m3_ref_palette_dynamic_primary40 = 2131099920;

    @ColorRes
    public static final int m3_ref_palette_dynamic_primary50 = 2131099921;

    @ColorRes
    public static final int m3_ref_palette_dynamic_primary60 = 2131099922;

    @ColorRes
    public static final int m3_ref_palette_dynamic_primary70 = 2131099923;

    @ColorRes
    public static final int m3_ref_palette_dynamic_primary80 = 2131099924;

    @ColorRes
    public static final int m3_ref_palette_dynamic_primary90 = 2131099925;

    @ColorRes
    public static final int m3_ref_palette_dynamic_primary95 = 2131099926;

    @ColorRes
    public static final int m3_ref_palette_dynamic_primary99 = 2131099927;

    @ColorRes
    public static final int m3_ref_palette_dynamic_secondary0 = 2131099928;

    @ColorRes
    public static final int m3_ref_palette_dynamic_secondary10 = 2131099929;

    @ColorRes
    public static final int m3_ref_palette_dynamic_secondary100 = 2131099930;

    @ColorRes
    public static final int m3_ref_palette_dynamic_secondary20 = 2131099931;

    @ColorRes
    public static final int m3_ref_palette_dynamic_secondary30 = 2131099932;

    @ColorRes
    public static final int m3_ref_palette_dynamic_secondary40 = 2131099933;

    @ColorRes
    public static final int m3_ref_palette_dynamic_secondary50 = 2131099934;

    @ColorRes
    public static final int m3_ref_palette_dynamic_secondary60 = 2131099935;

    @ColorRes
    public static final int m3_ref_palette_dynamic_secondary70 = 2131099936;

    @ColorRes
    public static final int m3_ref_palette_dynamic_secondary80 = 2131099937;

    @ColorRes
    public static final int m3_ref_palette_dynamic_secondary90 = 2131099938;

    @ColorRes
    public static final int m3_ref_palette_dynamic_secondary95 = 2131099939;

    @ColorRes
    public static final int m3_ref_palette_dynamic_secondary99 = 2131099940;

    @ColorRes
    public static final int m3_ref_palette_dynamic_tertiary0 = 2131099941;

    @ColorRes
    public static final int m3_ref_palette_dynamic_tertiary10 = 2131099942;

    @ColorRes
    public static final int m3_ref_palette_dynamic_tertiary100 = 2131099943;

    @ColorRes
    public static final int m3_ref_palette_dynamic_tertiary20 = 2131099944;

    @ColorRes
    public static final int m3_ref_palette_dynamic_tertiary30 = 2131099945;

    @ColorRes
    public static final int m3_ref_palette_dynamic_tertiary40 = 2131099946;

    @ColorRes
    public static final int m3_ref_palette_dynamic_tertiary50 = 2131099947;

    @ColorRes
    public static final int m3_ref_palette_dynamic_tertiary60 = 2131099948;

    @ColorRes
    public static final int m3_ref_palette_dynamic_tertiary70 = 2131099949;

    @ColorRes
    public static final int m3_ref_palette_dynamic_tertiary80 = 2131099950;

    @ColorRes
    public static final int m3_ref_palette_dynamic_tertiary90 = 2131099951;

    @ColorRes
    public static final int m3_ref_palette_dynamic_tertiary95 = 2131099952;

    @ColorRes
    public static final int m3_ref_palette_dynamic_tertiary99 = 2131099953;

    /**
     * The non-dynamic m3_ref_palette_* families start with error0 at 954 and repeat the same
     * thirteen-tone text order. "dynamic" sorts before "error", so every dynamic family precedes
     * every fixed one.
     */
    @ColorRes
    public static final int m3_ref_palette_error0 = 2131099954;

    @ColorRes
    public static final int m3_ref_palette_error10 = 2131099955;

    @ColorRes
    public static final int m3_ref_palette_error100 = 2131099956;

    @ColorRes
    public static final int m3_ref_palette_error20 = 2131099957;

    @ColorRes
    public static final int m3_ref_palette_error30 = 2131099958;

    @ColorRes
    public static final int m3_ref_palette_error40 = 2131099959;

    @ColorRes
    public static final int m3_ref_palette_error50 = 2131099960;

    @ColorRes
    public static final int m3_ref_palette_error60 = 2131099961;

    @ColorRes
    public static final int m3_ref_palette_error70 = 2131099962;

    @ColorRes
    public static final int m3_ref_palette_error80 = 2131099963;

    @ColorRes
    public static final int m3_ref_palette_error90 = 2131099964;

    @ColorRes
    public static final int m3_ref_palette_error95 = 2131099965;

    @ColorRes
    public static final int m3_ref_palette_error99 = 2131099966;

    /**
     * m3_ref_palette_neutral0 at 967 and m3_ref_palette_dynamic_neutral0 at 889 are 78 apart: six
     * dynamic families of thirteen sit between them, and error's thirteen entries take up the gap
     * at the end. Matching tones in other families keep the same offset for that pair.
     */
    @ColorRes
    public static final int m3_ref_palette_neutral0 = 2131099967;

    @ColorRes
    public static final int m3_ref_palette_neutral10 = 2131099968;

    @ColorRes
    public static final int m3_ref_palette_neutral100 = 2131099969;

    @ColorRes
    public static final int m3_ref_palette_neutral20 = 2131099970;

    @ColorRes
    public static final int m3_ref_palette_neutral30 = 2131099971;

    @ColorRes
    public static final int m3_ref_palette_neutral40 = 2131099972;

    @ColorRes
    public static final int m3_ref_palette_neutral50 = 2131099973;

    @ColorRes
    public static final int m3_ref_palette_neutral60 = 2131099974;

    @ColorRes
    public static final int m3_ref_palette_neutral70 = 2131099975;

    @ColorRes
    public static final int m3_ref_palette_neutral80 = 2131099976;

    @ColorRes
    public static final int m3_ref_palette_neutral90 = 2131099977;

    @ColorRes
    public static final int m3_ref_palette_neutral95 = 2131099978;

    @ColorRes
    public static final int m3_ref_palette_neutral99 = 2131099979;

    @ColorRes
    public static final int m3_ref_palette_neutral_variant0 = 2131099980;

    @ColorRes
    public static final int m3_ref_palette_neutral_variant10 = 2131099981;

    @ColorRes
    public static final int m3_ref_palette_neutral_variant100 = 2131099982;

    @ColorRes
    public static final int m3_ref_palette_neutral_variant20 = 2131099983;

    @ColorRes
    public static final int m3_ref_palette_neutral_variant30 = 2131099984;

    @ColorRes
    public static final int m3_ref_palette_neutral_variant40 = 2131099985;

    @ColorRes
    public static final int m3_ref_palette_neutral_variant50 = 2131099986;

    @ColorRes
    public static final int m3_ref_palette_neutral_variant60 = 2131099987;

    @ColorRes
    public static final int m3_ref_palette_neutral_variant70 = 2131099988;

    @ColorRes
    public static final int m3_ref_palette_neutral_variant80 = 2131099989;

    @ColorRes
    public static final int m3_ref_palette_neutral_variant90 = 2131099990;

    @ColorRes
    public static final int m3_ref_palette_neutral_variant95 = 2131099991;

    @ColorRes
    public static final int m3_ref_palette_neutral_variant99 = 2131099992;

    @ColorRes
    public static final int m3_ref_palette_primary0 = 2131099993;

    @ColorRes
    public static final int m3_ref_palette_primary10 = 2131099994;

    @ColorRes
    public static final int m3_ref_palette_primary100 = 2131099995;

    @ColorRes
    public static final int m3_ref_palette_primary20 = 2131099996;

    @ColorRes
    public static final int m3_ref_palette_primary30 = 2131099997;

    @ColorRes
    public static final int m3_ref_palette_primary40 = 2131099998;

    @ColorRes
    public static final int m3_ref_palette_primary50 = 2131099999;

    @ColorRes
    public static final int m3_ref_palette_primary60 = 2131100000;

    @ColorRes
    public static final int m3_ref_palette_primary70 = 2131100001;

    @ColorRes
    public static final int m3_ref_palette_primary80 = 2131100002;

    @ColorRes
    public static final int m3_ref_palette_primary90 = 2131100003;

    @ColorRes
    public static final int m3_ref_palette_primary95 = 2131100004;

    @ColorRes
    public static final int m3_ref_palette_primary99 = 2131100005;

    @ColorRes
    public static final int m3_ref_palette_secondary0 = 2131100006;

    @ColorRes
    public static final int m3_ref_palette_secondary10 = 2131100007;

    @ColorRes
    public static final int m3_ref_palette_secondary100 = 2131100008;

    @ColorRes
    public static final int m3_ref_palette_secondary20 = 2131100009;

    @ColorRes
    public static final int m3_ref_palette_secondary30 = 2131100010;

    @ColorRes
    public static final int m3_ref_palette_secondary40 = 2131100011;

    @ColorRes
    public static final int m3_ref_palette_secondary50 = 2131100012;

    @ColorRes
    public static final int m3_ref_palette_secondary60 = 2131100013;

    @ColorRes
    public static final int m3_ref_palette_secondary70 = 2131100014;

    @ColorRes
    public static final int m3_ref_palette_secondary80 = 2131100015;

    @ColorRes
    public static final int m3_ref_palette_secondary90 = 2131100016;

    @ColorRes
    public static final int m3_ref_palette_secondary95 = 2131100017;

    @ColorRes
    public static final int m3_ref_palette_secondary99 = 2131100018;

    @ColorRes
    public static final int m3_ref_palette_tertiary0 = 2131100019;

    @ColorRes
    public static final int m3_ref_palette_tertiary10 = 2131100020;

    @ColorRes
    public static final int m3_ref_palette_tertiary100 = 2131100021;

    @ColorRes
    public static final int m3_ref_palette_tertiary20 = 2131100022;

    @ColorRes
    public static final int m3_ref_palette_tertiary30 = 2131100023;

    @ColorRes
    public static final int m3_ref_palette_tertiary40 = 2131100024;

    @ColorRes
    public static final int m3_ref_palette_tertiary50 = 2131100025;

    @ColorRes
    public static final int m3_ref_palette_tertiary60 = 2131100026;

    @ColorRes
    public static final int m3_ref_palette_tertiary70 = 2131100027;

    @ColorRes
    public static final int m3_ref_palette_tertiary80 = 2131100028;

    @ColorRes
    public static final int m3_ref_palette_tertiary90 = 2131100029;

    @ColorRes
    public static final int m3_ref_palette_tertiary95 = 2131100030;

    @ColorRes
    public static final int m3_ref_palette_tertiary99 = 2131100031;

    /**
     * m3_ref_palette_white (2131100032) closes the palette group after tertiary99 (031), since 'w'
     * sorts after 't'. m3_selection_control_* entries follow at 033 and 034.
     */
    @ColorRes
    public static final int m3_ref_palette_white = 2131100032;

    @ColorRes
    public static final int m3_selection_control_button_tint = 2131100033;

    @ColorRes
    public static final int m3_selection_control_ripple_color_selector = 2131100034;

    @ColorRes
    public static final int m3_slider_active_track_color = 2131100035;

    @ColorRes
    public static final int m3_slider_halo_color = 2131100036;

    @ColorRes
    public static final int m3_slider_inactive_track_color = 2131100037;

    @ColorRes
    public static final int m3_slider_thumb_color = 2131100038;

    @ColorRes
    public static final int m3_switch_thumb_tint = 2131100039;

    @ColorRes
    public static final int m3_switch_track_tint = 2131100040;

    /**
     * m3_sys_color_dark_* (041 to 066) precedes m3_sys_color_dynamic_* (067 to 110), which
     * precedes m3_sys_color_light_* (111 to 136). "dark" sorts before "dynamic" because 'a'
     * precedes 'y'. Within each set, a container name always follows the name it extends, as with
     * error (042) and error_container (043).
     */
    @ColorRes
    public static final int m3_sys_color_dark_background = 2131100041;

    @ColorRes
    public static final int m3_sys_color_dark_error = 2131100042;

    @ColorRes
    public static final int m3_sys_color_dark_error_container = 2131100043;

    @ColorRes
    public static final int m3_sys_color_dark_inverse_on_surface = 2131100044;

    @ColorRes
    public static final int m3_sys_color_dark_inverse_primary = 2131100045;

    @ColorRes
    public static final int m3_sys_color_dark_inverse_surface = 2131100046;

    @ColorRes
    public static final int m3_sys_color_dark_on_background = 2131100047;

    @ColorRes
    public static final int m3_sys_color_dark_on_error = 2131100048;

    @ColorRes
    public static final int m3_sys_color_dark_on_error_container = 2131100049;

    @ColorRes
    public static final int m3_sys_color_dark_on_primary = 2131100050;

    @ColorRes
    public static final int m3_sys_color_dark_on_primary_container = 2131100051;

    @ColorRes
    public static final int m3_sys_color_dark_on_secondary = 2131100052;

    @ColorRes
    public static final int m3_sys_color_dark_on_secondary_container = 2131100053;

    @ColorRes
    public static final int m3_sys_color_dark_on_surface = 2131100054;

    @ColorRes
    public static final int m3_sys_color_dark_on_surface_variant = 2131100055;

    @ColorRes
    public static final int m3_sys_color_dark_on_tertiary = 2131100056;

    @ColorRes
    public static final int m3_sys_color_dark_on_tertiary_container = 2131100057;

    @ColorRes
    public static final int m3_sys_color_dark_outline = 2131100058;

    @ColorRes
    public static final int m3_sys_color_dark_primary = 2131100059;

    @ColorRes
    public static final int m3_sys_color_dark_primary_container = 2131100060;

    @ColorRes
    public static final int m3_sys_color_dark_secondary = 2131100061;

    @ColorRes
    public static final int m3_sys_color_dark_secondary_container = 2131100062;

    @ColorRes
    public static final int m3_sys_color_dark_surface = 2131100063;

    @ColorRes
    public static final int m3_sys_color_dark_surface_variant = 2131100064;

    @ColorRes
    public static final int m3_sys_color_dark_tertiary = 2131100065;

    @ColorRes
    public static final int m3_sys_color_dark_tertiary_container = 2131100066;

    /**
     * The dynamic dark set covers 067 to 088 and the dynamic light set 089 to 110. Each has
     * twenty-two entries and the same suffix order, so matching names are 22 apart:
     * dynamic_dark_primary is 081 and dynamic_light_primary is 103.
     */
    @ColorRes
    public static final int m3_sys_color_dynamic_dark_background = 2131100067;

    @ColorRes
    public static final int m3_sys_color_dynamic_dark_inverse_on_surface = 2131100068;

    @ColorRes
    public static final int m3_sys_color_dynamic_dark_inverse_primary = 2131100069;

    @ColorRes
    public static final int m3_sys_color_dynamic_dark_inverse_surface = 2131100070;

    @ColorRes
    public static final int m3_sys_color_dynamic_dark_on_background = 2131100071;

    @ColorRes
    public static final int m3_sys_color_dynamic_dark_on_primary = 2131100072;

    @ColorRes
    public static final int m3_sys_color_dynamic_dark_on_primary_container = 2131100073;

    @ColorRes
    public static final int m3_sys_color_dynamic_dark_on_secondary = 2131100074;

    @ColorRes
    public static final int m3_sys_color_dynamic_dark_on_secondary_container = 2131100075;

    @ColorRes
    public static final int m3_sys_color_dynamic_dark_on_surface = 2131100076;

    @ColorRes
    public static final int m3_sys_color_dynamic_dark_on_surface_variant = 2131100077;

    @ColorRes
    public static final int m3_sys_color_dynamic_dark_on_tertiary = 2131100078;

    @ColorRes
    public static final int m3_sys_color_dynamic_dark_on_tertiary_container = 2131100079;

    @ColorRes
    public static final int m3_sys_color_dynamic_dark_outline = 2131100080;

    @ColorRes
    public static final int m3_sys_color_dynamic_dark_primary = 2131100081;

    @ColorRes
    public static final int m3_sys_color_dynamic_dark_primary_container = 2131100082;

    @ColorRes
    public static final int m3_sys_color_dynamic_dark_secondary = 2131100083;

    @ColorRes
    public static final int m3_sys_color_dynamic_dark_secondary_container = 2131100084;

    @ColorRes
    public static final int m3_sys_color_dynamic_dark_surface = 2131100085;

    @ColorRes
    public static final int m3_sys_color_dynamic_dark_surface_variant = 2131100086;

    @ColorRes
    public static final int m3_sys_color_dynamic_dark_tertiary = 2131100087;

    @ColorRes
    public static final int m3_sys_color_dynamic_dark_tertiary_container = 2131100088;

    @ColorRes
    public static final int m3_sys_color_dynamic_light_background = 2131100089;

    @ColorRes
    public static final int m3_sys_color_dynamic_light_inverse_on_surface = 2131100090;

    @ColorRes
    public static final int m3_sys_color_dynamic_light_inverse_primary = 2131100091;

    @ColorRes
    public static final int m3_sys_color_dynamic_light_inverse_surface = 2131100092;

    @ColorRes
    public static final int m3_sys_color_dynamic_light_on_background = 2131100093;

    @ColorRes
    public static final int m3_sys_color_dynamic_light_on_primary = 2131100094;

    @ColorRes
    public static final int m3_sys_color_dynamic_light_on_primary_container = 2131100095;

    @ColorRes
    public static final int m3_sys_color_dynamic_light_on_secondary = 2131100096;

    @ColorRes
    public static final int m3_sys_color_dynamic_light_on_secondary_container = 2131100097;

    @ColorRes
    public static final int m3_sys_color_dynamic_light_on_surface = 2131100098;

    @ColorRes
    public static final int m3_sys_color_dynamic_light_on_surface_variant = 2131100099;

    @ColorRes
    public static final int m3_sys_color_dynamic_light_on_tertiary = 2131100100;

    @ColorRes
    public static final int m3_sys_color_dynamic_light_on_tertiary_container = 2131100101;

    @ColorRes
    public static final int m3_sys_color_dynamic_light_outline = 2131100102;

    @ColorRes
    public static final int m3_sys_color_dynamic_light_primary = 2131100103;

    @ColorRes
    public static final int m3_sys_color_dynamic_light_primary_container = 2131100104;

    @ColorRes
    public static final int m3_sys_color_dynamic_light_secondary = 2131100105;

    @ColorRes
    public static final int m3_sys_color_dynamic_light_secondary_container = 2131100106;

    @ColorRes
    public static final int m3_sys_color_dynamic_light_surface = 2131100107;

    @ColorRes
    public static final int m3_sys_color_dynamic_light_surface_variant = 2131100108;

    @ColorRes
    public static final int m3_sys_color_dynamic_light_tertiary = 2131100109;

    @ColorRes
    public static final int m3_sys_color_dynamic_light_tertiary_container = 2131100110;

    /**
     * The light set mirrors the dark set's twenty-six suffixes in the same order, so each light
     * entry is 70 above its dark twin. For example, m3_sys_color_dark_error is 2131100042 and
     * m3_sys_color_light_error is 2131100112.
     */
    @ColorRes
    public static final int m3_sys_color_light_background = 2131100111;

    @ColorRes
    public static final int m3_sys_color_light_error = 2131100112;

    @ColorRes
    public static final int m3_sys_color_light_error_container = 2131100113;

    @ColorRes
    public static final int m3_sys_color_light_inverse_on_surface = 2131100114;

    @ColorRes
    public static final int m3_sys_color_light_inverse_primary = 2131100115;

    @ColorRes
    public static final int m3_sys_color_light_inverse_surface = 2131100116;

    @ColorRes
    public static final int m3_sys_color_light_on_background = 2131100117;

    @ColorRes
    public static final int m3_sys_color_light_on_error = 2131100118;

    @ColorRes
    public static final int m3_sys_color_light_on_error_container = 2131100119;

    @ColorRes
    public static final int m3_sys_color_light_on_primary = 2131100120;

    @ColorRes
    public static final int m3_sys_color_light_on_primary_container = 2131100121;

    @ColorRes
    public static final int m3_sys_color_light_on_secondary = 2131100122;

    @ColorRes
    public static final int m3_sys_color_light_on_secondary_container = 2131100123;

    @ColorRes
    public static final int m3_sys_color_light_on_surface = 2131100124;

    @ColorRes
    public static final int m3_sys_color_light_on_surface_variant = 2131100125;

    @ColorRes
    public static final int m3_sys_color_light_on_tertiary = 2131100126;

    @ColorRes
    public static final int m3_sys_color_light_on_tertiary_container = 2131100127;

    @ColorRes
    public static final int m3_sys_color_light_outline = 2131100128;

    @ColorRes
    public static final int m3_sys_color_light_primary = 2131100129;

    @ColorRes
    public static final int m3_sys_color_light_primary_container = 2131100130;

    @ColorRes
    public static final int m3_sys_color_light_secondary = 2131100131;

    @ColorRes
    public static final int m3_sys_color_light_secondary_container = 2131100132;

    @ColorRes
    public static final int m3_sys_color_light_surface = 2131100133;

    @ColorRes
    public static final int m3_sys_color_light_surface_variant = 2131100134;

    @ColorRes
    public static final int m3_sys_color_light_tertiary = 2131100135;

    @ColorRes
    public static final int m3_sys_color_light_tertiary_container = 2131100136;

    /**
     * m3_tabs_* (137, 138), m3_text_button_* (139 to 141), m3_textfield_* (142 to 146) and
     * m3_timepicker_* (147 to 156) follow this order because "tab" sorts before "tex" and "tim".
     * m3_text_button comes before m3_textfield because '_' (95) sorts below 'f' (102).
     */
    @ColorRes
    public static final int m3_tabs_icon_color = 2131100137;

    @ColorRes
    public static final int m3_tabs_ripple_color = 2131100138;

    @ColorRes
    public static final int m3_text_button_background_color_selector = 2131100139;

    @ColorRes
    public static final int m3_text_button_foreground_color_selector = 2131100140;

    @ColorRes
    public static final int m3_text_button_ripple_color_selector = 2131100141;

    @ColorRes
    public static final int m3_textfield_filled_background_color = 2131100142;

    @ColorRes
    public static final int m3_textfield_indicator_text_color = 2131100143;

    @ColorRes
    public static final int m3_textfield_input_text_color = 2131100144;

    @ColorRes
    public static final int m3_textfield_label_color = 2131100145;

    @ColorRes
    public static final int m3_textfield_stroke_color = 2131100146;

    @ColorRes
    public static final int m3_timepicker_button_background_color = 2131100147;

    @ColorRes
    public static final int m3_timepicker_button_ripple_color = 2131100148;

    @ColorRes
    public static final int m3_timepicker_button_text_color = 2131100149;

    @ColorRes
    public static final int m3_timepicker_clock_text_color = 2131100150;

    @ColorRes
    public static final int m3_timepicker_display_background_color = 2131100151;

    @ColorRes
    public static final int m3_timepicker_display_ripple_color = 2131100152;

    @ColorRes
    public static final int m3_timepicker_display_stroke_color = 2131100153;

    @ColorRes
    public static final int m3_timepicker_display_text_color = 2131100154;

    @ColorRes
    public static final int m3_timepicker_secondary_text_button_ripple_color = 2131100155;

    @ColorRes
    public static final int m3_timepicker_secondary_text_button_text_color = 2131100156;

    /**
     * m3_tonal_button_ripple_color_selector (157) is the last m3_* entry. mapbox_* follows at 158
     * because '3' sorts below 'a'.
     */
    @ColorRes
    public static final int m3_tonal_button_ripple_color_selector = 2131100157;

    @ColorRes
    public static final int mapbox_blue = 2131100158;

    @ColorRes
    public static final int mapbox_gray = 2131100159;

    @ColorRes
    public static final int mapbox_gray_dark = 2131100160;

    /**
     * mapbox_location_layer_blue (161) precedes mapbox_location_layer_gray (162). Both sort after
     * mapbox_gray_dark because "l" follows "g".
     */
    @ColorRes
    public static final int mapbox_location_layer_blue = 2131100161;

    @ColorRes
    public static final int mapbox_location_layer_gray = 2131100162;

    /**
     * material_blue_grey_800, 900 and 950 take 163 to 165. material_cursor_color (166) and
     * material_deep_teal_* (167, 168) follow in plain letter order.
     */
    @ColorRes
    public static final int material_blue_grey_800 = 2131100163;

    @ColorRes
    public static final int material_blue_grey_900 = 2131100164;

    @ColorRes
    public static final int material_blue_grey_950 = 2131100165;

    @ColorRes
    public static final int material_cursor_color = 2131100166;

    @ColorRes
    public static final int material_deep_teal_200 = 2131100167;

    @ColorRes
    public static final int material_deep_teal_500 = 2131100168;

    @ColorRes
    public static final int material_divider_color = 2131100169;

    /**
     * material_dynamic_* uses the same thirteen-tone text order as the m3 palettes. So
     * material_dynamic_neutral0 is 170, neutral10 is 171, neutral100 is 172 and neutral20 is 173.
     * Each family again spans thirteen values, from neutral at 170 to tertiary ending at 234.
     */
    @ColorRes
    public static final int material_dynamic_neutral0 = 2131100170;

    @ColorRes
    public static final int material_dynamic_neutral10 = 2131100171;

    @ColorRes
    public static final int material_dynamic_neutral100 = 2131100172;

    @ColorRes
    public static final int material_dynamic_neutral20 = 2131100173;

    @ColorRes
    public static final int material_dynamic_neutral30 = 2131100174;

    @ColorRes
    public static final int material_dynamic_neutral40 = 2131100175;

    @ColorRes
    public static final int material_dynamic_neutral50 = 2131100176;

    @ColorRes
    public static final int material_dynamic_neutral60 = 2131100177;

    @ColorRes
    public static final int material_dynamic_neutral70 = 2131100178;

    @ColorRes
    public static final int material_dynamic_neutral80 = 2131100179;

    @ColorRes
    public static final int material_dynamic_neutral90 = 2131100180;

    @ColorRes
    public static final int material_dynamic_neutral95 = 2131100181;

    @ColorRes
    public static final int material_dynamic_neutral99 = 2131100182;

    @ColorRes
    public static final int material_dynamic_neutral_variant0 = 2131100183;

    @ColorRes
    public static final int material_dynamic_neutral_variant10 = 2131100184;

    @ColorRes
    public static final int material_dynamic_neutral_variant100 = 2131100185;

    @ColorRes
    public static final int material_dynamic_neutral_variant20 = 2131100186;

    @ColorRes
    public static final int material_dynamic_neutral_variant30 = 2131100187;

    @ColorRes
    public static final int material_dynamic_neutral_variant40 = 2131100188;

    @ColorRes
    public static final int material_dynamic_neutral_variant50 = 2131100189;

    @ColorRes
    public static final int material_dynamic_neutral_variant60 = 2131100190;

    @ColorRes
    public static final int material_dynamic_neutral_variant70 = 2131100191;

    @ColorRes
    public static final int material_dynamic_neutral_variant80 = 2131100192;

    @ColorRes
    public static final int material_dynamic_neutral_variant90 = 2131100193;

    @ColorRes
    public static final int material_dynamic_neutral_variant95 = 2131100194;

    @ColorRes
    public static final int material_dynamic_neutral_variant99 = 2131100195;

    @ColorRes
    public static final int material_dynamic_primary0 = 2131100196;

    @ColorRes
    public static final int material_dynamic_primary10 = 2131100197;

    @ColorRes
    public static final int material_dynamic_primary100 = 2131100198;

    @ColorRes
    public static final int material_dynamic_primary20 = 2131100199;

    @ColorRes
    public static final int material_dynamic_primary30 = 2131100200;

    @ColorRes
    public static final int material_dynamic_primary40 = 2131100201;

    @ColorRes
    public static final int material_dynamic_primary50 = 2131100202;

    @ColorRes
    public static final int material_dynamic_primary60 = 2131100203;

    @ColorRes
    public static final int material_dynamic_primary70 = 2131100204;

    @ColorRes
    public static final int material_dynamic_primary80 = 2131100205;

    @ColorRes
    public static final int material_dynamic_primary90 = 2131100206;

    @ColorRes
    public static final int material_dynamic_primary95 = 2131100207;

    @ColorRes
    public static final int material_dynamic_primary99 = 2131100208;

    @ColorRes
    public static final int material_dynamic_secondary0 = 2131100209;

    @ColorRes
    public static final int material_dynamic_secondary10 = 2131100210;

    @ColorRes
    public static final int material_dynamic_secondary100 = 2131100211;

    @ColorRes
    public static final int material_dynamic_secondary20 = 2131100212;

    @ColorRes
    public static final int material_dynamic_secondary30 = 2131100213;

    @ColorRes
    public static final int material_dynamic_secondary40 = 2131100214;

    @ColorRes
    public static final int material_dynamic_secondary50 = 2131100215;

    @ColorRes
    public static final int material_dynamic_secondary60 = 2131100216;

    @ColorRes
    public static final int material_dynamic_secondary70 = 2131100217;

    @ColorRes
    public static final int material_dynamic_secondary80 = 2131100218;

    @ColorRes
    public static final int material_dynamic_secondary90 = 2131100219;

    @ColorRes
    public static final int material_dynamic_secondary95 = 2131100220;

    @ColorRes
    public static final int material_dynamic_secondary99 = 2131100221;

    @ColorRes
    public static final int material_dynamic_tertiary0 = 2131100222;

    @ColorRes
    public static final int material_dynamic_tertiary10 = 2131100223;

    @ColorRes
    public static final int material_dynamic_tertiary100 = 2131100224;

    @ColorRes
    public static final int material_dynamic_tertiary20 = 2131100225;

    @ColorRes
    public static final int material_dynamic_tertiary30 = 2131100226;

    @ColorRes
    public static final int material_dynamic_tertiary40 = 2131100227;

    @ColorRes
    public static final int material_dynamic_tertiary50 = 2131100228;

    @ColorRes
    public static final int material_dynamic_tertiary60 = 2131100229;

    @ColorRes
    public static final int material_dynamic_tertiary70 = 2131100230;

    @ColorRes
    public static final int material_dynamic_tertiary80 = 2131100231;

    @ColorRes
    public static final int material_dynamic_tertiary90 = 2131100232;

    @ColorRes
    public static final int material_dynamic_tertiary95 = 2131100233;

    @ColorRes
    public static final int material_dynamic_tertiary99 = 2131100234;

    /**
     * material_grey_* shows text ordering on plain numbers: 100 (235), 300 (236), 50 (237), 600
     * (238), 800 (239), 850 (240), 900 (241). 50 follows 300 because its first digit '5' is
     * compared against '3'.
     */
    @ColorRes
    public static final int material_grey_100 = 2131100235;

    @ColorRes
    public static final int material_grey_300 = 2131100236;

    @ColorRes
    public static final int material_grey_50 = 2131100237;

    @ColorRes
    public static final int material_grey_600 = 2131100238;

    @ColorRes
    public static final int material_grey_800 = 2131100239;

    @ColorRes
    public static final int material_grey_850 = 2131100240;

    @ColorRes
    public static final int material_grey_900 = 2131100241;

    /**
     * The four material_harmonized_color_* entries (242 to 245) order the container names after
     * their bases. error precedes error_container, and on_error precedes on_error_container.
     */
    @ColorRes
    public static final int material_harmonized_color_error = 2131100242;

    @ColorRes
    public static final int material_harmonized_color_error_container = 2131100243;

    @ColorRes
    public static final int material_harmonized_color_on_error = 2131100244;

    @ColorRes
    public static final int material_harmonized_color_on_error_container = 2131100245;

    /**
     * The material_on_background_*, material_on_primary_* and material_on_surface_* groups each
     * list disabled, emphasis_high_type and emphasis_medium in that order (246 to 254).
     * material_on_surface_stroke (255) ends the set because "s" sorts after "e".
     */
    @ColorRes
    public static final int material_on_background_disabled = 2131100246;

    @ColorRes
    public static final int material_on_background_emphasis_high_type = 2131100247;

    @ColorRes
    public static final int material_on_background_emphasis_medium = 2131100248;

    @ColorRes
    public static final int material_on_primary_disabled = 2131100249;

    @ColorRes
    public static final int material_on_primary_emphasis_high_type = 2131100250;

    @ColorRes
    public static final int material_on_primary_emphasis_medium = 2131100251;

    @ColorRes
    public static final int material_on_surface_disabled = 2131100252;

    @ColorRes
    public static final int material_on_surface_emphasis_high_type = 2131100253;

    @ColorRes
    public static final int material_on_surface_emphasis_medium = 2131100254;

    @ColorRes
    public static final int material_on_surface_stroke = 2131100255;

    /**
     * In the material_slider_* block (256 to 261), active_tick_marks_color precedes
     * active_track_color, because "ti" sorts before "tr". The inactive pair is ordered the same
     * way.
     */
    @ColorRes
    public static final int material_slider_active_tick_marks_color = 2131100256;

    @ColorRes
    public static final int material_slider_active_track_color = 2131100257;

    @ColorRes
    public static final int material_slider_halo_color = 2131100258;

    @ColorRes
    public static final int material_slider_inactive_tick_marks_color = 2131100259;

    @ColorRes
    public static final int material_slider_inactive_track_color = 2131100260;

    @ColorRes
    public static final int material_slider_thumb_color = 2131100261;

    @ColorRes
    public static final int material_timepicker_button_background = 2131100262;

    @ColorRes
    public static final int material_timepicker_button_stroke = 2131100263;

    @ColorRes
    public static final int material_timepicker_clock_text_color = 2131100264;

    @ColorRes
    public static final int material_timepicker_clockface = 2131100265;

    @ColorRes
    public static final int material_timepicker_modebutton_tint = 2131100266;

    /**
     * md_btn_selected (267) precedes md_btn_selected_dark (268) as its prefix. The md_disabled and
     * md_divider pairs then list dark_theme before light_theme.
     */
    @ColorRes
    public static final int md_btn_selected = 2131100267;

    @ColorRes
    public static final int md_btn_selected_dark = 2131100268;

    @ColorRes
    public static final int md_disabled_text_dark_theme = 2131100269;

    @ColorRes
    public static final int md_disabled_text_light_theme = 2131100270;

    @ColorRes
    public static final int md_divider_dark_theme = 2131100271;

    @ColorRes
    public static final int md_divider_light_theme = 2131100272;

    @ColorRes
    public static final int md_list_item_textcolor = 2131100273;

    /**
     * The mtrl_* block runs from 2131100274 to 2131100324. mtrl_btn_text_btn_* (277, 278) sorts
     * before mtrl_btn_text_color_* (279, 280) because 'b' precedes 'c'.
     * mtrl_btn_transparent_bg_color (281) comes after both because "tr" follows "te".
     */
    @ColorRes
    public static final int mtrl_btn_bg_color_selector = 2131100274;

    @ColorRes
    public static final int mtrl_btn_ripple_color = 2131100275;

    @ColorRes
    public static final int mtrl_btn_stroke_color_selector = 2131100276;

    @ColorRes
    public static final int mtrl_btn_text_btn_bg_color_selector = 2131100277;

    @ColorRes
    public static final int mtrl_btn_text_btn_ripple_color = 2131100278;

    @ColorRes
    public static final int mtrl_btn_text_color_disabled = 2131100279;

    @ColorRes
    public static final int mtrl_btn_text_color_selector = 2131100280;

    @ColorRes
    public static final int mtrl_btn_transparent_bg_color = 2131100281;

    @ColorRes
    public static final int mtrl_calendar_item_stroke_color = 2131100282;

    @ColorRes
    public static final int mtrl_calendar_selected_range = 2131100283;

    @ColorRes
    public static final int mtrl_card_view_foreground = 2131100284;

    @ColorRes
    public static final int mtrl_card_view_ripple = 2131100285;

    @ColorRes
    public static final int mtrl_chip_background_color = 2131100286;

    @ColorRes
    public static final int mtrl_chip_close_icon_tint = 2131100287;

    @ColorRes
    public static final int mtrl_chip_surface_color = 2131100288;

    @ColorRes
    public static final int mtrl_chip_text_color = 2131100289;

    @ColorRes
    public static final int mtrl_choice_chip_background_color = 2131100290;

    @ColorRes
    public static final int mtrl_choice_chip_ripple_color = 2131100291;

    @ColorRes
    public static final int mtrl_choice_chip_text_color = 2131100292;

    @ColorRes
    public static final int mtrl_error = 2131100293;

    @ColorRes
    public static final int mtrl_fab_bg_color_selector = 2131100294;

    @ColorRes
    public static final int mtrl_fab_icon_text_color_selector = 2131100295;

    @ColorRes
    public static final int mtrl_fab_ripple_color = 2131100296;

    @ColorRes
    public static final int mtrl_filled_background_color = 2131100297;

    @ColorRes
    public static final int mtrl_filled_icon_tint = 2131100298;

    @ColorRes
    public static final int mtrl_filled_stroke_color = 2131100299;

    @ColorRes
    public static final int mtrl_indicator_text_color = 2131100300;

    /**
     * mtrl_navigation_bar_colored_item_tint (301) and colored_ripple_color (302) come before
     * mtrl_navigation_bar_item_tint (303) because "colored" sorts before "item". This shows that a
     * plain variant can sort after a decorated one.
     */
    @ColorRes
    public static final int mtrl_navigation_bar_colored_item_tint = 2131100301;

    @ColorRes
    public static final int mtrl_navigation_bar_colored_ripple_color = 2131100302;

    @ColorRes
    public static final int mtrl_navigation_bar_item_tint = 2131100303;

    @ColorRes
    public static final int mtrl_navigation_bar_ripple_color = 2131100304;

    @ColorRes
    public static final int mtrl_navigation_item_background_color = 2131100305;

    @ColorRes
    public static final int mtrl_navigation_item_icon_tint = 2131100306;

    @ColorRes
    public static final int mtrl_navigation_item_text_color = 2131100307;

    @ColorRes
    public static final int mtrl_on_primary_text_btn_text_color_selector = 2131100308;

    @ColorRes
    public static final int mtrl_on_surface_ripple_color = 2131100309;

    @ColorRes
    public static final int mtrl_outlined_icon_tint = 2131100310;

    @ColorRes
    public static final int mtrl_outlined_stroke_color = 2131100311;

    @ColorRes
    public static final int mtrl_popupmenu_overlay_color = 2131100312;

    @ColorRes
    public static final int mtrl_scrim_color = 2131100313;

    @ColorRes
    public static final int mtrl_tabs_colored_ripple_color = 2131100314;

    /**
     * mtrl_tabs_icon_color_selector (315) comes right before mtrl_tabs_icon_color_selector_colored
     * (316) because it is that name's prefix. mtrl_tabs_colored_ripple_color (314) still leads the
     * tabs entries, since "co" sorts before "ic".
     */
    @ColorRes
    public static final int mtrl_tabs_icon_color_selector = 2131100315;

    @ColorRes
    public static final int mtrl_tabs_icon_color_selector_colored = 2131100316;

    @ColorRes
    public static final int mtrl_tabs_legacy_text_color_selector = 2131100317;

    @ColorRes
    public static final int mtrl_tabs_ripple_color = 2131100318;

    @ColorRes
    public static final int mtrl_text_btn_text_color_selector = 2131100319;

    @ColorRes
    public static final int mtrl_textinput_default_box_stroke_color = 2131100320;

    @ColorRes
    public static final int mtrl_textinput_disabled_color = 2131100321;

    @ColorRes
    public static final int mtrl_textinput_filled_box_default_background_color = 2131100322;

    @ColorRes
    public static final int mtrl_textinput_focused_box_stroke_color = 2131100323;

    @ColorRes
    public static final int mtrl_textinput_hovered_box_stroke_color = 2131100324;

    /**
     * notification_action_color_filter, notification_icon_bg_color and
     * notification_material_background_media_default_color take 325 to 327. outline_color (328)
     * follows because 'o' comes after 'n'.
     */
    @ColorRes
    public static final int notification_action_color_filter = 2131100325;

    @ColorRes
    public static final int notification_icon_bg_color = 2131100326;

    @ColorRes
    public static final int notification_material_background_media_default_color = 2131100327;

    @ColorRes
    public static final int outline_color = 2131100328;

    /**
     * The place_autocomplete_* entries (329 to 334) place prediction_primary_text before
     * prediction_primary_text_highlight, by the prefix rule, and put search_hint before
     * search_text.
     */
    @ColorRes
    public static final int place_autocomplete_prediction_primary_text = 2131100329;

    @ColorRes
    public static final int place_autocomplete_prediction_primary_text_highlight = 2131100330;

    @ColorRes
    public static final int place_autocomplete_prediction_secondary_text = 2131100331;

    @ColorRes
    public static final int place_autocomplete_search_hint = 2131100332;

    @ColorRes
    public static final int place_autocomplete_search_text = 2131100333;

    @ColorRes
    public static final int place_autocomplete_separator = 2131100334;

    /**
     * preference_category_color (335) and preference_fallback_accent_color (336) precede the
     * primary_* entries (337 onward) because "pre" sorts before "pri".
     */
    @ColorRes
    public static final int preference_category_color = 2131100335;

    @ColorRes
    public static final int preference_fallback_accent_color = 2131100336;

    @ColorRes
    public static final int primary_dark_material_dark = 2131100337;

    @ColorRes
    public static final int primary_dark_material_light = 2131100338;

    @ColorRes
    public static final int primary_material_dark = 2131100339;

    @ColorRes
    public static final int primary_material_light = 2131100340;

    @ColorRes
    public static final int primary_text_default_material_dark = 2131100341;

    @ColorRes
    public static final int primary_text_default_material_light = 2131100342;

    @ColorRes
    public static final int primary_text_disabled_material_dark = 2131100343;

    @ColorRes
    public static final int primary_text_disabled_material_light = 2131100344;

    /**
     * quantum_panel_bg_color (345) precedes quantum_panel_bg_color_dark (346) as its prefix.
     * quantum_panel_text_color (347) comes last because 't' follows 'b'.
     */
    @ColorRes
    public static final int quantum_panel_bg_color = 2131100345;

    @ColorRes
    public static final int quantum_panel_bg_color_dark = 2131100346;

    @ColorRes
    public static final int quantum_panel_text_color = 2131100347;

    @ColorRes
    public static final int radiobutton_themeable_attribute_color = 2131100348;

    /**
     * red (349) comes before ripple_material_* (350, 351) because 'e' precedes 'i'. route_line
     * (352) follows because 'o' comes after 'i'.
     */
    @ColorRes
    public static final int red = 2131100349;

    @ColorRes
    public static final int ripple_material_dark = 2131100350;

    @ColorRes
    public static final int ripple_material_light = 2131100351;

    @ColorRes
    public static final int route_line = 2131100352;

    @ColorRes
    public static final int secondary_text_default_material_dark = 2131100353;

    @ColorRes
    public static final int secondary_text_default_material_light = 2131100354;

    @ColorRes
    public static final int secondary_text_disabled_material_dark = 2131100355;

    @ColorRes
    public static final int secondary_text_disabled_material_light = 2131100356;

    @ColorRes
    public static final int settings_target_hover_tint = 2131100357;

    /**
     * The switch_thumb_* entries (358 to 363) order disabled before plain material before normal,
     * since 'd' < 'm' < 'n'. Each group again lists dark before light.
     */
    @ColorRes
    public static final int switch_thumb_disabled_material_dark = 2131100358;

    @ColorRes
    public static final int switch_thumb_disabled_material_light = 2131100359;

    @ColorRes
    public static final int switch_thumb_material_dark = 2131100360;

    @ColorRes
    public static final int switch_thumb_material_light = 2131100361;

    @ColorRes
    public static final int switch_thumb_normal_material_dark = 2131100362;

    @ColorRes
    public static final int switch_thumb_normal_material_light = 2131100363;

    /**
     * teal (364) and teal_light (365) precede test (366). test, test_color, test_mtrl_calendar_day
     * and test_mtrl_calendar_day_selected then follow at 366 to 369, each extending the one before
     * it or sorting after it.
     */
    @ColorRes
    public static final int teal = 2131100364;

    @ColorRes
    public static final int teal_light = 2131100365;

    @ColorRes
    public static final int test = 2131100366;

    @ColorRes
    public static final int test_color = 2131100367;

    @ColorRes
    public static final int test_mtrl_calendar_day = 2131100368;

    @ColorRes
    public static final int test_mtrl_calendar_day_selected = 2131100369;

    /**
     * tomato (370), tooltip_background_dark (371) and tooltip_background_light (372) are ordered
     * by "tom" versus "too", where 'm' precedes 'o'.
     */
    @ColorRes
    public static final int tomato = 2131100370;

    @ColorRes
    public static final int tooltip_background_dark = 2131100371;

    @ColorRes
    public static final int tooltip_background_light = 2131100372;

    /**
     * transparent (373) is a separate name from colorTransparent (757) and has its own value. The
     * two integers are distinct even though the names share a word.
     */
    @ColorRes
    public static final int transparent = 2131100373;

    @ColorRes
    public static final int uninstall_target_hover_tint = 2131100374;

    @ColorRes
    public static final int wallpaper_bg_color = 2131100375;

    @ColorRes
    public static final int wallpaper_picker_translucent_gray = 2131100376;

    /**
     * warningSummaryColor (377) sorts before white (378) because 'a' precedes 'h' at the second
     * character. The uppercase letters inside the name play no part in this comparison.
     */
    @ColorRes
    public static final int warningSummaryColor = 2131100377;

    @ColorRes
    public static final int white = 2131100378;

    /**
     * widget_shadow_color (379) precedes its _player and _quickplayer extensions (380, 381). All
     * three come before widgets_* (382 onward) because, after "widget", underscore (95) sorts
     * below 's' (115).
     */
    @ColorRes
    public static final int widget_shadow_color = 2131100379;

    @ColorRes
    public static final int widget_shadow_color_player = 2131100380;

    @ColorRes
    public static final int widget_shadow_color_quickplayer = 2131100381;

    @ColorRes
    public static final int widgets_cell_color = 2131100382;

    @ColorRes
    public static final int widgets_delete_button_background = 2131100383;

    @ColorRes
    public static final int widgets_delete_button_text = 2131100384;

    @ColorRes
    public static final int widgets_view_item_text_color = 2131100385;

    @ColorRes
    public static final int widgets_view_section_text_color = 2131100386;

    @ColorRes
    public static final int workspace_edge_effect_color = 2131100387;

    /**
     * workspace_icon_text_color holds the highest value, 2131100388, which is 740 above Lime. Both
     * this value and the lowest sit well below the int maximum of 2147483647, so each constant
     * fits a signed int literal without overflow.
     */
    @ColorRes
    public static final int workspace_icon_text_color = 2131100388;

    /**
     * The private, empty constructor prevents instantiation from outside the class. Together with
     * the final modifier on the class, it leaves the static fields as the only way to use this
     * type.
     */
    private R$color() {
    }
}
