/*
 * Holds the integer identifiers for views and related named items as compile-time constants; other
 * classes read them as R$id fields, for example to find a view by ID. The fields are sorted by
 * name in character-code order, and their values start at 0x7f090000 and rise by one in that same
 * order. Because every field is a static final int with a constant initializer, Java inlines each
 * value into the classes that use it when they are compiled. If a value here changes, callers that
 * were already compiled still use the old number until they are rebuilt.
 */
package ru.norrirel.flycontrolcenter;

/**
 * The final modifier stops subclassing, and the private constructor at the end of the class stops
 * instances from being created, so the class works only as a namespace for the static constants
 * below.
 */
public final class R$id {
  /**
   * The first and lowest value, 0x7f090000, is 2131296256 in decimal. Names are sorted by
   * character code, so uppercase names such as ALT and TOP_START come before any lowercase name.
   */
  public static final int ALT = 0x7f090000;

  public static final int BOTTOM_END = 0x7f090001;

  public static final int BOTTOM_START = 0x7f090002;

  public static final int CTRL = 0x7f090003;

  public static final int FUNCTION = 0x7f090004;

  public static final int META = 0x7f090005;

  public static final int NO_DEBUG = 0x7f090006;

  public static final int SHIFT = 0x7f090007;

  public static final int SHOW_ALL = 0x7f090008;

  public static final int SHOW_PATH = 0x7f090009;

  public static final int SHOW_PROGRESS = 0x7f09000a;

  public static final int SYM = 0x7f09000b;

  public static final int TOP_END = 0x7f09000c;

  public static final int TOP_START = 0x7f09000d;

  /**
   * This is the first lowercase name, placed directly after TOP_START (0x7f09000d) because 'a' has
   * a higher code than any uppercase letter. Its value is therefore the next one, 0x7f09000e.
   */
  public static final int accelerate = 0x7f09000e;

  public static final int accent_color_selector = 0x7f09000f;

  public static final int accessibility_action_clickable_span = 0x7f090010;

  /**
   * These suffixes are compared as text, not as numbers. For example, _1 is 0x7f090012, _10
   * through _19 come next, and _2 only appears at 0x7f09001d. Code that computes an ID by adding
   * an index to the value of _0 would therefore reach _10 where it expected _2.
   */
  public static final int accessibility_custom_action_0 = 0x7f090011;

  public static final int accessibility_custom_action_1 = 0x7f090012;

  public static final int accessibility_custom_action_10 = 0x7f090013;

  public static final int accessibility_custom_action_11 = 0x7f090014;

  public static final int accessibility_custom_action_12 = 0x7f090015;

  public static final int accessibility_custom_action_13 = 0x7f090016;

  public static final int accessibility_custom_action_14 = 0x7f090017;

  public static final int accessibility_custom_action_15 = 0x7f090018;

  public static final int accessibility_custom_action_16 = 0x7f090019;

  public static final int accessibility_custom_action_17 = 0x7f09001a;

  public static final int accessibility_custom_action_18 = 0x7f09001b;

  public static final int accessibility_custom_action_19 = 0x7f09001c;

  /**
   * This value is 0x7f09001d, eleven steps above _1, because the ten names _10 to _19 sort between
   * the two.
   */
  public static final int accessibility_custom_action_2 = 0x7f09001d;

  public static final int accessibility_custom_action_20 = 0x7f09001e;

  public static final int accessibility_custom_action_21 = 0x7f09001f;

  public static final int accessibility_custom_action_22 = 0x7f090020;

  public static final int accessibility_custom_action_23 = 0x7f090021;

  public static final int accessibility_custom_action_24 = 0x7f090022;

  public static final int accessibility_custom_action_25 = 0x7f090023;

  public static final int accessibility_custom_action_26 = 0x7f090024;

  public static final int accessibility_custom_action_27 = 0x7f090025;

  public static final int accessibility_custom_action_28 = 0x7f090026;

  public static final int accessibility_custom_action_29 = 0x7f090027;

  public static final int accessibility_custom_action_3 = 0x7f090028;

  public static final int accessibility_custom_action_30 = 0x7f090029;

  public static final int accessibility_custom_action_31 = 0x7f09002a;

  public static final int accessibility_custom_action_4 = 0x7f09002b;

  public static final int accessibility_custom_action_5 = 0x7f09002c;

  public static final int accessibility_custom_action_6 = 0x7f09002d;

  public static final int accessibility_custom_action_7 = 0x7f09002e;

  public static final int accessibility_custom_action_8 = 0x7f09002f;

  public static final int accessibility_custom_action_9 = 0x7f090030;

  /**
   * A digit has a lower code than an uppercase letter, so action0 comes before actionDown, and the
   * uppercase 'D' places actionDown before action_... names that continue with '_'.
   */
  public static final int action0 = 0x7f090031;

  public static final int actionDown = 0x7f090032;

  public static final int actionDownUp = 0x7f090033;

  public static final int actionUp = 0x7f090034;

  public static final int action_add_to_workspace = 0x7f090035;

  public static final int action_bar = 0x7f090036;

  public static final int action_bar_activity_content = 0x7f090037;

  public static final int action_bar_container = 0x7f090038;

  public static final int action_bar_root = 0x7f090039;

  public static final int action_bar_spinner = 0x7f09003a;

  public static final int action_bar_subtitle = 0x7f09003b;

  public static final int action_bar_title = 0x7f09003c;

  public static final int action_clear_codes = 0x7f09003d;

  public static final int action_container = 0x7f09003e;

  public static final int action_context_bar = 0x7f09003f;

  public static final int action_divider = 0x7f090040;

  public static final int action_hide = 0x7f090041;

  public static final int action_image = 0x7f090042;

  public static final int action_info = 0x7f090043;

  public static final int action_menu_divider = 0x7f090044;

  public static final int action_menu_presenter = 0x7f090045;

  public static final int action_mode_bar = 0x7f090046;

  public static final int action_mode_bar_stub = 0x7f090047;

  public static final int action_mode_close_button = 0x7f090048;

  public static final int action_move = 0x7f090049;

  public static final int action_move_screen_backwards = 0x7f09004a;

  public static final int action_move_screen_forwards = 0x7f09004b;

  public static final int action_move_to_workspace = 0x7f09004c;

  public static final int action_remove = 0x7f09004d;

  public static final int action_resize = 0x7f09004e;

  public static final int action_text = 0x7f09004f;

  public static final int action_uninstall = 0x7f090050;

  public static final int actions = 0x7f090051;

  public static final int active = 0x7f090052;

  public static final int activity_chooser_view_content = 0x7f090053;

  public static final int add = 0x7f090054;

  public static final int additionalPreferenceFragment = 0x7f090055;

  public static final int additionalRemoteOrLocalFragment = 0x7f090056;

  public static final int additional_route_container = 0x7f090057;

  public static final int additional_route_on_minimap_checkbox = 0x7f090058;

  public static final int addressSearchInput = 0x7f090059;

  public static final int adjust_height = 0x7f09005a;

  public static final int adjust_width = 0x7f09005b;

  public static final int alarm = 0x7f09005c;

  public static final int alarm_sb = 0x7f09005d;

  public static final int album_container = 0x7f09005e;

  public static final int albumart_top_mask = 0x7f09005f;

  public static final int alertTitle = 0x7f090060;

  public static final int aligned = 0x7f090061;

  public static final int all = 0x7f090062;

  public static final int allStates = 0x7f090063;

  public static final int all_apps = 0x7f090064;

  public static final int all_apps_back_button = 0x7f090065;

  public static final int all_apps_button = 0x7f090066;

  public static final int all_apps_container = 0x7f090067;

  public static final int all_apps_reveal = 0x7f090068;

  public static final int all_destinations_enabled_checkbox = 0x7f090069;

  public static final int allwinnerButton = 0x7f09006a;

  /**
   * Shows the order among a name's variants: the bare name alphaSeekBar comes first because a
   * shorter prefix sorts earlier, then alphaSeekBarValue ('V' is 0x56), then alphaSeekBar_down and
   * _up ('_' is 0x5F). The same pattern repeats for the other seek-bar families in the class.
   */
  public static final int alphaSeekBar = 0x7f09006b;

  public static final int alphaSeekBarValue = 0x7f09006c;

  public static final int alphaSeekBar_down = 0x7f09006d;

  public static final int alphaSeekBar_up = 0x7f09006e;

  public static final int always = 0x7f09006f;

  public static final int am = 0x7f090070;

  public static final int amu_text = 0x7f090071;

  public static final int androidx_window_activity_scope = 0x7f090072;

  public static final int animateToEnd = 0x7f090073;

  public static final int animateToStart = 0x7f090074;

  public static final int antiClockwise = 0x7f090075;

  public static final int anticipate = 0x7f090076;

  public static final int app_skins_picker_gridview = 0x7f090077;

  public static final int apponclickPreferenceFragment = 0x7f090078;

  public static final int apps_list_view = 0x7f090079;

  public static final int apps_view = 0x7f09007a;

  public static final int arc = 0x7f09007b;

  public static final int asConfigured = 0x7f09007c;

  public static final int async = 0x7f09007d;

  public static final int atotoButton = 0x7f09007e;

  public static final int auto = 0x7f09007f;

  public static final int autoComplete = 0x7f090080;

  public static final int autoCompleteToEnd = 0x7f090081;

  public static final int autoCompleteToStart = 0x7f090082;

  public static final int auto_bright_checkbox = 0x7f090083;

  public static final int autoscale_button = 0x7f090084;

  public static final int autoscale_checkbox = 0x7f090085;

  public static final int autoscale_controls = 0x7f090086;

  public static final int autoscale_scale1 = 0x7f090087;

  public static final int autoscale_scale2 = 0x7f090088;

  public static final int autoscale_scale3 = 0x7f090089;

  public static final int autoscale_scale4 = 0x7f09008a;

  public static final int autoscale_speed1 = 0x7f09008b;

  public static final int autoscale_speed2 = 0x7f09008c;

  public static final int autoscale_speed3 = 0x7f09008d;

  public static final int autoscale_speed4 = 0x7f09008e;

  public static final int autosize_streetname_checkbox = 0x7f09008f;

  public static final int back = 0x7f090090;

  public static final int background = 0x7f090091;

  public static final int background_layer = 0x7f090092;

  public static final int badge = 0x7f090093;

  public static final int barrier = 0x7f090094;

  public static final int baseline = 0x7f090095;

  public static final int beginOnFirstDraw = 0x7f090096;

  public static final int beginning = 0x7f090097;

  public static final int bestChoice = 0x7f090098;

  public static final int bkgPreferenceFragment = 0x7f090099;

  public static final int blocking = 0x7f09009a;

  public static final int bottom = 0x7f09009b;

  public static final int bottom_margin_seekbar = 0x7f09009c;

  public static final int bottom_margin_seekbar_down = 0x7f09009d;

  public static final int bottom_margin_seekbar_up = 0x7f09009e;

  public static final int bottom_margin_seekbar_value = 0x7f09009f;

  public static final int bottom_right_container = 0x7f0900a0;

  public static final int bottom_separator = 0x7f0900a1;

  public static final int bounce = 0x7f0900a2;

  public static final int bounceBoth = 0x7f0900a3;

  public static final int bounceEnd = 0x7f0900a4;

  public static final int bounceStart = 0x7f0900a5;

  public static final int br_allapps_icon = 0x7f0900a6;

  public static final int br_map_icon = 0x7f0900a7;

  public static final int br_premium_icon = 0x7f0900a8;

  public static final int br_settings_icon = 0x7f0900a9;

  public static final int bright_high_checkbox = 0x7f0900aa;

  public static final int bright_low_checkbox = 0x7f0900ab;

  public static final int bright_mid_checkbox = 0x7f0900ac;

  public static final int bright_off_checkbox = 0x7f0900ad;

  public static final int brightnessWidgetPreferenceFragment = 0x7f0900ae;

  public static final int btWidgetPreferenceFragment = 0x7f0900af;

  public static final int bt_action_selector = 0x7f0900b0;

  public static final int bt_active_textcolor = 0x7f0900b1;

  public static final int bt_container = 0x7f0900b2;

  public static final int bt_icon = 0x7f0900b3;

  public static final int bt_inactive_textcolor = 0x7f0900b4;

  public static final int bt_name = 0x7f0900b5;

  public static final int bt_name_container = 0x7f0900b6;

  public static final int bt_name_textview = 0x7f0900b7;

  /**
   * The order here is also textual: button1 (0x7f0900b8) is followed by button10, button11 and
   * button12, and only then button2 at 0x7f0900bc. The twelve button IDs do not form a range
   * indexed by the number in their names.
   */
  public static final int button1 = 0x7f0900b8;

  public static final int button10 = 0x7f0900b9;

  public static final int button11 = 0x7f0900ba;

  public static final int button12 = 0x7f0900bb;

  public static final int button2 = 0x7f0900bc;

  public static final int button3 = 0x7f0900bd;

  public static final int button4 = 0x7f0900be;

  public static final int button5 = 0x7f0900bf;

  public static final int button6 = 0x7f0900c0;

  public static final int button7 = 0x7f0900c1;

  public static final int button8 = 0x7f0900c2;

  public static final int button9 = 0x7f0900c3;

  public static final int buttonPanel = 0x7f0900c4;

  /**
   * Each top and bottom slot has three IDs: action_selector, custom_icon and reset, in that order,
   * so they take consecutive values. For example, bottom1 uses 0x7f0900c5 to 0x7f0900c7 and
   * bottom2 starts at 0x7f0900c8.
   */
  public static final int button_bottom1_action_selector = 0x7f0900c5;

  public static final int button_bottom1_custom_icon = 0x7f0900c6;

  public static final int button_bottom1_reset = 0x7f0900c7;

  public static final int button_bottom2_action_selector = 0x7f0900c8;

  public static final int button_bottom2_custom_icon = 0x7f0900c9;

  public static final int button_bottom2_reset = 0x7f0900ca;

  public static final int button_bottom3_action_selector = 0x7f0900cb;

  public static final int button_bottom3_custom_icon = 0x7f0900cc;

  public static final int button_bottom3_reset = 0x7f0900cd;

  public static final int button_detected_textview = 0x7f0900ce;

  public static final int button_next = 0x7f0900cf;

  public static final int button_play = 0x7f0900d0;

  public static final int button_prev = 0x7f0900d1;

  public static final int button_top1_action_selector = 0x7f0900d2;

  public static final int button_top1_custom_icon = 0x7f0900d3;

  public static final int button_top1_reset = 0x7f0900d4;

  public static final int button_top2_action_selector = 0x7f0900d5;

  public static final int button_top2_custom_icon = 0x7f0900d6;

  public static final int button_top2_reset = 0x7f0900d7;

  public static final int button_top3_action_selector = 0x7f0900d8;

  public static final int button_top3_custom_icon = 0x7f0900d9;

  public static final int button_top3_reset = 0x7f0900da;

  public static final int buttonpref_container = 0x7f0900db;

  public static final int buttonpref_image = 0x7f0900dc;

  public static final int buttonpref_image_text = 0x7f0900dd;

  public static final int buttonpref_item = 0x7f0900de;

  public static final int buttonpref_item1 = 0x7f0900df;

  public static final int buttonpref_item2 = 0x7f0900e0;

  public static final int buttonpref_item3 = 0x7f0900e1;

  public static final int buttonpref_item4 = 0x7f0900e2;

  public static final int buttonpref_item5 = 0x7f0900e3;

  public static final int buttonpref_text = 0x7f0900e4;

  public static final int cache_measures = 0x7f0900e5;

  public static final int callMeasure = 0x7f0900e6;

  public static final int calligraphy_tag_id = 0x7f0900e7;

  public static final int cancel_action = 0x7f0900e8;

  public static final int cancel_button = 0x7f0900e9;

  public static final int car_arrow_button = 0x7f0900ea;

  public static final int car_arrow_icon_title = 0x7f0900eb;

  public static final int car_arrow_scale_seekbar = 0x7f0900ec;

  public static final int car_arrow_scale_seekbar_down = 0x7f0900ed;

  public static final int car_arrow_scale_seekbar_up = 0x7f0900ee;

  public static final int car_arrow_scale_seekbar_value = 0x7f0900ef;

  public static final int car_arrow_size_title = 0x7f0900f0;

  public static final int cararrow_controls = 0x7f0900f1;

  public static final int card_view = 0x7f0900f2;

  public static final int carryVelocity = 0x7f0900f3;

  public static final int center = 0x7f0900f4;

  public static final int centerCrop = 0x7f0900f5;

  public static final int centerInside = 0x7f0900f6;

  public static final int center_horizontal = 0x7f0900f7;

  public static final int center_vertical = 0x7f0900f8;

  public static final int chain = 0x7f0900f9;

  public static final int chain2 = 0x7f0900fa;

  public static final int chains = 0x7f0900fb;

  public static final int change_icon_color_checkbox = 0x7f0900fc;

  public static final int change_size_button = 0x7f0900fd;

  public static final int checkbox = 0x7f0900fe;

  public static final int checked = 0x7f0900ff;

  public static final int chip = 0x7f090100;

  public static final int chip1 = 0x7f090101;

  public static final int chip2 = 0x7f090102;

  public static final int chip3 = 0x7f090103;

  public static final int chip_group = 0x7f090104;

  public static final int chronometer = 0x7f090105;

  public static final int circle = 0x7f090106;

  public static final int circle_center = 0x7f090107;

  public static final int clear_button = 0x7f090108;

  public static final int clear_route = 0x7f090109;

  public static final int clear_text = 0x7f09010a;

  public static final int cling_content = 0x7f09010b;

  public static final int cling_dismiss_longpress_info = 0x7f09010c;

  public static final int cling_dismiss_migration_copy_apps = 0x7f09010d;

  public static final int cling_dismiss_migration_use_default = 0x7f09010e;

  public static final int clip_horizontal = 0x7f09010f;

  public static final int clip_vertical = 0x7f090110;

  public static final int clockwise = 0x7f090111;

  public static final int closeButton = 0x7f090112;

  public static final int closest = 0x7f090113;

  public static final int collapseActionView = 0x7f090114;

  public static final int color_picker = 0x7f090115;

  public static final int color_picker_checkmark = 0x7f090116;

  public static final int color_picker_swatch = 0x7f090117;

  public static final int colorized_layer = 0x7f090118;

  public static final int columnDuration = 0x7f090119;

  public static final int compassCustomButton = 0x7f09011a;

  public static final int compassPreferenceFragment = 0x7f09011b;

  public static final int compass_background = 0x7f09011c;

  public static final int compass_custom_arrow = 0x7f09011d;

  public static final int compass_custom_background = 0x7f09011e;

  public static final int compass_icon = 0x7f09011f;

  public static final int compress = 0x7f090120;

  public static final int confirm_button = 0x7f090121;

  public static final int connectivity_call_phone = 0x7f090122;

  public static final int constraint = 0x7f090123;

  public static final int contactPreferenceFragment = 0x7f090124;

  public static final int container = 0x7f090125;

  public static final int content = 0x7f090126;

  public static final int contentPanel = 0x7f090127;

  public static final int contiguous = 0x7f090128;

  public static final int continuousVelocity = 0x7f090129;

  public static final int controls_container = 0x7f09012a;

  public static final int coordinator = 0x7f09012b;

  public static final int cos = 0x7f09012c;

  public static final int counterclockwise = 0x7f09012d;

  public static final int cpv_arrow_right = 0x7f09012e;

  public static final int cpv_color_image_view = 0x7f09012f;

  public static final int cpv_color_panel_new = 0x7f090130;

  public static final int cpv_color_panel_old = 0x7f090131;

  public static final int cpv_color_panel_view = 0x7f090132;

  public static final int cpv_color_picker_view = 0x7f090133;

  public static final int cpv_hex = 0x7f090134;

  public static final int cpv_preference_preview_color_panel = 0x7f090135;

  public static final int crash_reporting_present = 0x7f090136;

  public static final int cropView = 0x7f090137;

  public static final int csnButton = 0x7f090138;

  public static final int currentState = 0x7f090139;

  public static final int custom = 0x7f09013a;

  public static final int customPanel = 0x7f09013b;

  public static final int custom_action_left_button = 0x7f09013c;

  public static final int custom_action_right_button = 0x7f09013d;

  public static final int custom_app_name = 0x7f09013e;

  public static final int custom_icon = 0x7f09013f;

  public static final int custom_icon_iconwidget = 0x7f090140;

  public static final int custom_label = 0x7f090141;

  public static final int cut = 0x7f090142;

  public static final int dark = 0x7f090143;

  public static final int date_picker_actions = 0x7f090144;

  public static final int day = 0x7f090145;

  public static final int day_value = 0x7f090146;

  public static final int daytheme_selector = 0x7f090147;

  public static final int decelerate = 0x7f090148;

  public static final int decelerateAndComplete = 0x7f090149;

  public static final int decor_content_parent = 0x7f09014a;

  public static final int def_navi_container = 0x7f09014b;

  public static final int default_activity_button = 0x7f09014c;

  public static final int default_map_scale = 0x7f09014d;

  public static final int default_player_logo = 0x7f09014e;

  public static final int default_radio_logo = 0x7f09014f;

  public static final int delete = 0x7f090150;

  public static final int delete_target_text = 0x7f090151;

  public static final int delete_widget = 0x7f090152;

  public static final int delete_workspace_button = 0x7f090153;

  public static final int delete_workspace_container = 0x7f090154;

  public static final int deltaRelative = 0x7f090155;

  public static final int dependency_ordering = 0x7f090156;

  public static final int description = 0x7f090157;

  public static final int design_bottom_sheet = 0x7f090158;

  public static final int design_menu_item_action_area = 0x7f090159;

  public static final int design_menu_item_action_area_stub = 0x7f09015a;

  public static final int design_menu_item_text = 0x7f09015b;

  public static final int design_navigation_view = 0x7f09015c;

  public static final int destination_logo = 0x7f09015d;

  public static final int destination_name = 0x7f09015e;

  public static final int destinations_add_checkbox = 0x7f09015f;

  public static final int destinations_autohide_checkbox = 0x7f090160;

  public static final int destinations_button = 0x7f090161;

  public static final int destinations_controls = 0x7f090162;

  public static final int destinations_enabled_checkbox = 0x7f090163;

  public static final int destinations_hide_checkbox = 0x7f090164;

  public static final int destinations_settings_checkbox = 0x7f090165;

  public static final int destinations_show_on_wakeup_checkbox = 0x7f090166;

  public static final int destinations_voicebutton_enabled_checkbox = 0x7f090167;

  public static final int device_name = 0x7f090168;

  public static final int dialog_button = 0x7f090169;

  public static final int digit_speed = 0x7f09016a;

  public static final int digit_speed_bg = 0x7f09016b;

  public static final int digit_speed_main = 0x7f09016c;

  public static final int digitalSpeedometerWidgetPreferenceFragment = 0x7f09016d;

  public static final int dimensions = 0x7f09016e;

  public static final int direct = 0x7f09016f;

  public static final int disableHome = 0x7f090170;

  public static final int disableIntraAutoTransition = 0x7f090171;

  public static final int disablePostScroll = 0x7f090172;

  public static final int disableScroll = 0x7f090173;

  public static final int disjoint = 0x7f090174;

  public static final int dismiss_search_button = 0x7f090175;

  public static final int display_advanced = 0x7f090176;

  public static final int display_left_panel = 0x7f090177;

  public static final int display_massive_style = 0x7f090178;

  public static final int display_notification = 0x7f090179;

  public static final int done = 0x7f09017a;

  public static final int download_webview = 0x7f09017b;

  public static final int dragAnticlockwise = 0x7f09017c;

  public static final int dragClockwise = 0x7f09017d;

  public static final int dragDown = 0x7f09017e;

  public static final int dragEnd = 0x7f09017f;

  public static final int dragLeft = 0x7f090180;

  public static final int dragRight = 0x7f090181;

  public static final int dragStart = 0x7f090182;

  public static final int dragUp = 0x7f090183;

  public static final int drag_event_parity = 0x7f090184;

  public static final int drag_layer = 0x7f090185;

  public static final int drag_target_bar = 0x7f090186;

  public static final int drawable_skins_selector = 0x7f090187;

  public static final int drawble_picker_gridview = 0x7f090188;

  public static final int drop_shadow_bottom = 0x7f090189;

  public static final int drop_shadow_top = 0x7f09018a;

  public static final int dropdown_editable = 0x7f09018b;

  public static final int dropdown_menu = 0x7f09018c;

  public static final int dropdown_noneditable = 0x7f09018d;

  public static final int easeIn = 0x7f09018e;

  public static final int easeInOut = 0x7f09018f;

  public static final int easeOut = 0x7f090190;

  public static final int east = 0x7f090191;

  public static final int editText = 0x7f090192;

  public static final int edit_query = 0x7f090193;

  public static final int edittext_dropdown_editable = 0x7f090194;

  public static final int edittext_dropdown_noneditable = 0x7f090195;

  public static final int elastic = 0x7f090196;

  public static final int empty_speedlimit_container = 0x7f090197;

  public static final int empty_text = 0x7f090198;

  public static final int end = 0x7f090199;

  public static final int endToStart = 0x7f09019a;

  public static final int end_padder = 0x7f09019b;

  public static final int enterAlways = 0x7f09019c;

  public static final int enterAlwaysCollapsed = 0x7f09019d;

  public static final int exitUntilCollapsed = 0x7f09019e;

  public static final int expand_activities_button = 0x7f09019f;

  public static final int expanded_menu = 0x7f0901a0;

  public static final int extra_views_container = 0x7f0901a1;

  public static final int fade = 0x7f0901a2;

  public static final int fahr_checkbox = 0x7f0901a3;

  public static final int fahr_sectext = 0x7f0901a4;

  public static final int fahr_section = 0x7f0901a5;

  public static final int fill = 0x7f0901a6;

  public static final int fill_horizontal = 0x7f0901a7;

  public static final int fill_vertical = 0x7f0901a8;

  public static final int filled = 0x7f0901a9;

  /**
   * first_freq comes before first_freq_2 and first_freq_3 because a name that is a prefix of
   * another sorts first.
   */
  public static final int first_freq = 0x7f0901aa;

  public static final int first_freq_2 = 0x7f0901ab;

  public static final int first_freq_3 = 0x7f0901ac;

  public static final int fitCenter = 0x7f0901ad;

  public static final int fitEnd = 0x7f0901ae;

  public static final int fitStart = 0x7f0901af;

  public static final int fitToContents = 0x7f0901b0;

  public static final int fitXY = 0x7f0901b1;

  public static final int fixed = 0x7f0901b2;

  public static final int flip = 0x7f0901b3;

  public static final int floating = 0x7f0901b4;

  public static final int flyButton = 0x7f0901b5;

  public static final int fm = 0x7f0901b6;

  public static final int focus_indicator = 0x7f0901b7;

  public static final int folder_content = 0x7f0901b8;

  public static final int folder_content_wrapper = 0x7f0901b9;

  public static final int folder_footer = 0x7f0901ba;

  public static final int folder_icon_name = 0x7f0901bb;

  public static final int folder_name = 0x7f0901bc;

  public static final int folder_page_indicator = 0x7f0901bd;

  public static final int forever = 0x7f0901be;

  public static final int fragment_container_view_tag = 0x7f0901bf;

  public static final int frost = 0x7f0901c0;

  public static final int fscv_title = 0x7f0901c1;

  public static final int fullscreen_button = 0x7f0901c2;

  public static final int fullscreen_content = 0x7f0901c3;

  public static final int fullscreen_content_controls = 0x7f0901c4;

  public static final int fullscreen_header = 0x7f0901c5;

  public static final int ghost_view = 0x7f0901c6;

  public static final int ghost_view_holder = 0x7f0901c7;

  public static final int gmaps_rendered_latest = 0x7f0901c8;

  public static final int gmaps_rendered_legacy = 0x7f0901c9;

  public static final int gohome_on_route_checkbox = 0x7f0901ca;

  public static final int gohome_on_route_container = 0x7f0901cb;

  public static final int gone = 0x7f0901cc;

  public static final int google_maps_renderer_container = 0x7f0901cd;

  public static final int googlemapView = 0x7f0901ce;

  public static final int googlemapViewFrame = 0x7f0901cf;

  public static final int googlemapViewView = 0x7f0901d0;

  public static final int googlemap_container_stub = 0x7f0901d1;

  public static final int graph = 0x7f0901d2;

  public static final int graph_wrap = 0x7f0901d3;

  public static final int gridView = 0x7f0901d4;

  public static final int group_divider = 0x7f0901d5;

  public static final int grouping = 0x7f0901d6;

  public static final int groups = 0x7f0901d7;

  public static final int guideline = 0x7f0901d8;

  public static final int header = 0x7f0901d9;

  public static final int header_about = 0x7f0901da;

  public static final int header_connections = 0x7f0901db;

  public static final int header_display = 0x7f0901dc;

  public static final int header_sound = 0x7f0901dd;

  public static final int header_system = 0x7f0901de;

  public static final int header_title = 0x7f0901df;

  public static final int heightSeekBar = 0x7f0901e0;

  public static final int heightSeekBarValue = 0x7f0901e1;

  public static final int hide_app = 0x7f0901e2;

  public static final int hide_map = 0x7f0901e3;

  public static final int hide_map_button = 0x7f0901e4;

  public static final int hide_target_text = 0x7f0901e5;

  public static final int hideable = 0x7f0901e6;

  public static final int home = 0x7f0901e7;

  public static final int homeAsUp = 0x7f0901e8;

  public static final int honorRequest = 0x7f0901e9;

  public static final int horizontal_only = 0x7f0901ea;

  public static final int horizontal_vol_down = 0x7f0901eb;

  public static final int horizontal_vol_up = 0x7f0901ec;

  public static final int hotseat = 0x7f0901ed;

  public static final int hybrid = 0x7f0901ee;

  public static final int ic_cling_migration = 0x7f0901ef;

  public static final int icon = 0x7f0901f0;

  public static final int iconSizePreferenceFragment = 0x7f0901f1;

  public static final int iconWidgetMapStyleFragment = 0x7f0901f2;

  public static final int iconWidgetMapThemesFragment = 0x7f0901f3;

  public static final int iconWidgetPreferenceFragment = 0x7f0901f4;

  public static final int iconWidgetStylesSelectorFragment = 0x7f0901f5;

  public static final int icon_color_section = 0x7f0901f6;

  public static final int icon_color_showhide_section = 0x7f0901f7;

  public static final int icon_frame = 0x7f0901f8;

  public static final int icon_group = 0x7f0901f9;

  public static final int icon_only = 0x7f0901fa;

  public static final int icon_selected = 0x7f0901fb;

  public static final int icon_to_side_margin_seekbar = 0x7f0901fc;

  public static final int icon_to_side_margin_seekbar_down = 0x7f0901fd;

  public static final int icon_to_side_margin_seekbar_up = 0x7f0901fe;

  public static final int icon_to_side_margin_seekbar_value = 0x7f0901ff;

  public static final int icon_to_text_margin_seekbar = 0x7f090200;

  public static final int icon_to_text_margin_seekbar_down = 0x7f090201;

  public static final int icon_to_text_margin_seekbar_up = 0x7f090202;

  public static final int icon_to_text_margin_seekbar_value = 0x7f090203;

  public static final int iconsize_scale_seekbar = 0x7f090204;

  public static final int iconsize_scale_seekbar_down = 0x7f090205;

  public static final int iconsize_scale_seekbar_up = 0x7f090206;

  public static final int iconsize_scale_seekbar_value = 0x7f090207;

  public static final int iconsize_seekbar_section = 0x7f090208;

  public static final int iconsize_title_section = 0x7f090209;

  public static final int ifRoom = 0x7f09020a;

  public static final int ignore = 0x7f09020b;

  public static final int ignoreRequest = 0x7f09020c;

  public static final int image = 0x7f09020d;

  public static final int imagewidget_custom_image = 0x7f09020e;

  public static final int immediateStop = 0x7f09020f;

  public static final int inactive = 0x7f090210;

  public static final int included = 0x7f090211;

  public static final int indicator_container = 0x7f090212;

  public static final int info = 0x7f090213;

  public static final int info_target_text = 0x7f090214;

  public static final int infowindow_description = 0x7f090215;

  public static final int infowindow_title = 0x7f090216;

  public static final int introButton = 0x7f090217;

  public static final int invisible = 0x7f090218;

  public static final int inward = 0x7f090219;

  public static final int italic = 0x7f09021a;

  public static final int itemDelete = 0x7f09021b;

  public static final int item_description = 0x7f09021c;

  public static final int item_icon = 0x7f09021d;

  public static final int item_name = 0x7f09021e;

  public static final int item_touch_helper_previous_elevation = 0x7f09021f;

  public static final int jumpToEnd = 0x7f090220;

  public static final int jumpToStart = 0x7f090221;

  public static final int label = 0x7f090222;

  public static final int labeled = 0x7f090223;

  public static final int large = 0x7f090224;

  public static final int launch_button = 0x7f090225;

  public static final int launcher = 0x7f090226;

  public static final int launcher_overlay = 0x7f090227;

  public static final int launcher_overlay_stub = 0x7f090228;

  public static final int layout = 0x7f090229;

  public static final int left = 0x7f09022a;

  public static final int left1_tire = 0x7f09022b;

  public static final int left2_tire = 0x7f09022c;

  public static final int leftMarginSeekBar = 0x7f09022d;

  public static final int leftMarginSeekBarValue = 0x7f09022e;

  public static final int leftToRight = 0x7f09022f;

  public static final int left_button_gap = 0x7f090230;

  public static final int left_primtext_gap = 0x7f090231;

  public static final int left_quickplayer_gap = 0x7f090232;

  public static final int left_quickplayer_logo_gap = 0x7f090233;

  public static final int left_sectext_gap = 0x7f090234;

  public static final int legacy = 0x7f090235;

  public static final int light = 0x7f090236;

  public static final int line1 = 0x7f090237;

  public static final int line3 = 0x7f090238;

  public static final int linear = 0x7f090239;

  public static final int list = 0x7f09023a;

  public static final int listMode = 0x7f09023b;

  public static final int listView = 0x7f09023c;

  public static final int listViewResults = 0x7f09023d;

  public static final int list_item = 0x7f09023e;

  public static final int list_pane = 0x7f09023f;

  public static final int literal = 0x7f090240;

  public static final int live_video_indicator = 0x7f090241;

  public static final int live_wallpaper_list = 0x7f090242;

  public static final int loading = 0x7f090243;

  public static final int locale = 0x7f090244;

  public static final int localview_classname = 0x7f090245;

  public static final int localview_doanimation = 0x7f090246;

  public static final int localview_remoteorlocal = 0x7f090247;

  public static final int localview_widgetid = 0x7f090248;

  public static final int locationText = 0x7f090249;

  public static final int location_map = 0x7f09024a;

  public static final int location_map_naviconfig = 0x7f09024b;

  public static final int lock_workspace_button = 0x7f09024c;

  public static final int lock_workspace_container = 0x7f09024d;

  public static final int longclickaction_button = 0x7f09024e;

  public static final int longclickaction_controls = 0x7f09024f;

  public static final int longclickaction_selector = 0x7f090250;

  public static final int longpress_cling = 0x7f090251;

  public static final int ltr = 0x7f090252;

  public static final int main = 0x7f090253;

  public static final int mapGradientKitKat = 0x7f090254;

  public static final int mapLeftBottomContainer = 0x7f090255;

  public static final int mapRightBottomContainer = 0x7f090256;

  public static final int mapSettings = 0x7f090257;

  public static final int mapTopBanner = 0x7f090258;

  public static final int mapTurnView = 0x7f090259;

  public static final int mapView = 0x7f09025a;

  public static final int mapViewBlackLoadingCover = 0x7f09025b;

  public static final int mapZoomInButton = 0x7f09025c;

  public static final int mapZoomOutButton = 0x7f09025d;

  public static final int map_change_color_on_speedlimit = 0x7f09025e;

  public static final int map_hide_other_buttons_checkbox = 0x7f09025f;

  public static final int map_hide_zoom_buttons_checkbox = 0x7f090260;

  public static final int map_route_summary_block = 0x7f090261;

  public static final int map_size_controls = 0x7f090262;

  public static final int map_streetname_view = 0x7f090263;

  public static final int map_turn_block = 0x7f090264;

  public static final int map_turn_distance = 0x7f090265;

  public static final int map_turn_roadname = 0x7f090266;

  public static final int map_turn_view = 0x7f090267;

  public static final int mapboxView = 0x7f090268;

  public static final int mapbox_container = 0x7f090269;

  public static final int mapbox_container_stub = 0x7f09026a;

  public static final int mapbox_offline_file = 0x7f09026b;

  public static final int mapbox_offline_file_container = 0x7f09026c;

  public static final int mapbox_offline_file_icon = 0x7f09026d;

  public static final int mapmode_auto = 0x7f09026e;

  public static final int mapmode_day = 0x7f09026f;

  public static final int mapmode_night = 0x7f090270;

  public static final int maptype_gmaps = 0x7f090271;

  public static final int maptype_mapbox_offline = 0x7f090272;

  public static final int maptype_yandex = 0x7f090273;

  public static final int mapviewYandexLocal = 0x7f090274;

  public static final int marker_color_image = 0x7f090275;

  public static final int masked = 0x7f090276;

  public static final int master_wallpaper_list = 0x7f090277;

  public static final int match_constraint = 0x7f090278;

  public static final int match_parent = 0x7f090279;

  public static final int material_clock_display = 0x7f09027a;

  public static final int material_clock_face = 0x7f09027b;

  public static final int material_clock_hand = 0x7f09027c;

  public static final int material_clock_period_am_button = 0x7f09027d;

  public static final int material_clock_period_pm_button = 0x7f09027e;

  public static final int material_clock_period_toggle = 0x7f09027f;

  public static final int material_hour_text_input = 0x7f090280;

  public static final int material_hour_tv = 0x7f090281;

  public static final int material_label = 0x7f090282;

  public static final int material_minute_text_input = 0x7f090283;

  public static final int material_minute_tv = 0x7f090284;

  public static final int material_textinput_timepicker = 0x7f090285;

  public static final int material_timepicker_cancel_button = 0x7f090286;

  public static final int material_timepicker_container = 0x7f090287;

  public static final int material_timepicker_edit_text = 0x7f090288;

  public static final int material_timepicker_mode_button = 0x7f090289;

  public static final int material_timepicker_ok_button = 0x7f09028a;

  public static final int material_timepicker_view = 0x7f09028b;

  public static final int material_value_index = 0x7f09028c;

  public static final int matrix = 0x7f09028d;

  public static final int md_button_layout = 0x7f09028e;

  public static final int md_button_negative = 0x7f09028f;

  public static final int md_button_neutral = 0x7f090290;

  public static final int md_button_positive = 0x7f090291;

  public static final int md_checkbox_prompt = 0x7f090292;

  public static final int md_content_layout = 0x7f090293;

  public static final int md_control = 0x7f090294;

  public static final int md_icon_title = 0x7f090295;

  public static final int md_input_layout = 0x7f090296;

  public static final int md_input_message = 0x7f090297;

  public static final int md_recyclerview_content = 0x7f090298;

  public static final int md_root = 0x7f090299;

  public static final int md_scrollview_content = 0x7f09029a;

  public static final int md_scrollview_frame_content = 0x7f09029b;

  public static final int md_text_message = 0x7f09029c;

  public static final int md_text_title = 0x7f09029d;

  public static final int md_title = 0x7f09029e;

  public static final int md_title_layout = 0x7f09029f;

  public static final int media_actions = 0x7f0902a0;

  public static final int media_browse_tree_top = 0x7f0902a1;

  public static final int media_browse_tree_up = 0x7f0902a2;

  public static final int media_controller_compat_view_tag = 0x7f0902a3;

  public static final int media_items_list = 0x7f0902a4;

  public static final int menu_button = 0x7f0902a5;

  public static final int menu_delete = 0x7f0902a6;

  public static final int menu_root = 0x7f0902a7;

  public static final int message = 0x7f0902a8;

  public static final int middle = 0x7f0902a9;

  public static final int midline = 0x7f0902aa;

  public static final int migration_cling = 0x7f0902ab;

  public static final int mini = 0x7f0902ac;

  public static final int minimap_container = 0x7f0902ad;

  public static final int minimap_developer_key_container = 0x7f0902ae;

  public static final int minimap_developer_key_input = 0x7f0902af;

  public static final int minimap_developer_key_title = 0x7f0902b0;

  public static final int minimap_developer_key_yandex_container = 0x7f0902b1;

  public static final int minimap_developer_yandex_key_input = 0x7f0902b2;

  public static final int minimap_developer_yandex_key_title = 0x7f0902b3;

  public static final int minimap_screen_container = 0x7f0902b4;

  public static final int minimap_screen_selector = 0x7f0902b5;

  public static final int modeWidgetPreferenceFragment = 0x7f0902b6;

  public static final int mode_type_selector = 0x7f0902b7;

  public static final int modetype_summary = 0x7f0902b8;

  public static final int modetype_title = 0x7f0902b9;

  public static final int month_grid = 0x7f0902ba;

  public static final int month_navigation_bar = 0x7f0902bb;

  public static final int month_navigation_fragment_toggle = 0x7f0902bc;

  public static final int month_navigation_next = 0x7f0902bd;

  public static final int month_navigation_previous = 0x7f0902be;

  public static final int month_title = 0x7f0902bf;

  public static final int motion_base = 0x7f0902c0;

  /**
   * mph_checkbox_2 sorts before mph_sectext because '_' (0x5F) has a lower code than 's' (0x73).
   * The checkbox, sectext and section groups therefore interleave their plain and _2 forms instead
   * of grouping by suffix.
   */
  public static final int mph_checkbox = 0x7f0902c1;

  public static final int mph_checkbox_2 = 0x7f0902c2;

  public static final int mph_sectext = 0x7f0902c3;

  public static final int mph_sectext_2 = 0x7f0902c4;

  public static final int mph_section = 0x7f0902c5;

  public static final int mph_section_2 = 0x7f0902c6;

  public static final int mtcb = 0x7f0902c7;

  public static final int mtcd = 0x7f0902c8;

  public static final int mtkButton = 0x7f0902c9;

  public static final int mtrl_anchor_parent = 0x7f0902ca;

  public static final int mtrl_calendar_day_selector_frame = 0x7f0902cb;

  public static final int mtrl_calendar_days_of_week = 0x7f0902cc;

  public static final int mtrl_calendar_frame = 0x7f0902cd;

  public static final int mtrl_calendar_main_pane = 0x7f0902ce;

  public static final int mtrl_calendar_months = 0x7f0902cf;

  public static final int mtrl_calendar_selection_frame = 0x7f0902d0;

  public static final int mtrl_calendar_text_input_frame = 0x7f0902d1;

  public static final int mtrl_calendar_year_selector_frame = 0x7f0902d2;

  public static final int mtrl_card_checked_layer_id = 0x7f0902d3;

  public static final int mtrl_child_content_container = 0x7f0902d4;

  public static final int mtrl_internal_children_alpha_tag = 0x7f0902d5;

  public static final int mtrl_motion_snapshot_view = 0x7f0902d6;

  public static final int mtrl_picker_fullscreen = 0x7f0902d7;

  public static final int mtrl_picker_header = 0x7f0902d8;

  public static final int mtrl_picker_header_selection_text = 0x7f0902d9;

  public static final int mtrl_picker_header_title_and_selection = 0x7f0902da;

  public static final int mtrl_picker_header_toggle = 0x7f0902db;

  public static final int mtrl_picker_text_input_date = 0x7f0902dc;

  public static final int mtrl_picker_text_input_range_end = 0x7f0902dd;

  public static final int mtrl_picker_text_input_range_start = 0x7f0902de;

  public static final int mtrl_picker_title_text = 0x7f0902df;

  public static final int mtrl_view_tag_bottom_padding = 0x7f0902e0;

  public static final int multiply = 0x7f0902e1;

  public static final int music_sb = 0x7f0902e2;

  public static final int myLocationCustomButton = 0x7f0902e3;

  public static final int name = 0x7f0902e4;

  public static final int naviLinkPreferenceFragment = 0x7f0902e5;

  public static final int navi_selector = 0x7f0902e6;

  public static final int navi_selector2 = 0x7f0902e7;

  public static final int navigation_bar_item_active_indicator_view = 0x7f0902e8;

  public static final int navigation_bar_item_icon_container = 0x7f0902e9;

  public static final int navigation_bar_item_icon_view = 0x7f0902ea;

  public static final int navigation_bar_item_labels_group = 0x7f0902eb;

  public static final int navigation_bar_item_large_label_view = 0x7f0902ec;

  public static final int navigation_bar_item_small_label_view = 0x7f0902ed;

  public static final int navigation_header_container = 0x7f0902ee;

  public static final int naviwidget_nameInput = 0x7f0902ef;

  public static final int nested_scroll_view = 0x7f0902f0;

  public static final int never = 0x7f0902f1;

  public static final int neverCompleteToEnd = 0x7f0902f2;

  public static final int neverCompleteToStart = 0x7f0902f3;

  public static final int next = 0x7f0902f4;

  public static final int night = 0x7f0902f5;

  public static final int night2 = 0x7f0902f6;

  public static final int night2_value = 0x7f0902f7;

  public static final int night_value = 0x7f0902f8;

  public static final int nighttheme_selector = 0x7f0902f9;

  public static final int noScroll = 0x7f0902fa;

  public static final int noState = 0x7f0902fb;

  public static final int non_colorized_layer = 0x7f0902fc;

  public static final int none = 0x7f0902fd;

  public static final int normal = 0x7f0902fe;

  public static final int north = 0x7f0902ff;

  public static final int notif_sb = 0x7f090300;

  public static final int notification = 0x7f090301;

  public static final int notification_background = 0x7f090302;

  public static final int notification_main_column = 0x7f090303;

  public static final int notification_main_column_container = 0x7f090304;

  public static final int obdFragment = 0x7f090305;

  public static final int obd_command_selector = 0x7f090306;

  public static final int off = 0x7f090307;

  public static final int ok_button = 0x7f090308;

  public static final int on = 0x7f090309;

  public static final int onInterceptTouchReturnSwipe = 0x7f09030a;

  public static final int openAppPreferenceFragment = 0x7f09030b;

  public static final int other_sides_background_checkbox = 0x7f09030c;

  public static final int outline = 0x7f09030d;

  public static final int outward = 0x7f09030e;

  public static final int overshoot = 0x7f09030f;

  public static final int overview_panel = 0x7f090310;

  public static final int packed = 0x7f090311;

  public static final int pageWidgetPreferenceFragment = 0x7f090312;

  public static final int page_indicator = 0x7f090313;

  public static final int panel = 0x7f090314;

  public static final int parallax = 0x7f090315;

  public static final int parent = 0x7f090316;

  public static final int parentPanel = 0x7f090317;

  public static final int parentRelative = 0x7f090318;

  public static final int parent_matrix = 0x7f090319;

  public static final int password_toggle = 0x7f09031a;

  public static final int path = 0x7f09031b;

  public static final int pathRelative = 0x7f09031c;

  public static final int peekHeight = 0x7f09031d;

  public static final int percent = 0x7f09031e;

  public static final int personal_api = 0x7f09031f;

  public static final int personal_api_nameInput = 0x7f090320;

  public static final int pick_logo = 0x7f090321;

  public static final int pin = 0x7f090322;

  public static final int pin_fifth_edittext = 0x7f090323;

  public static final int pin_first_edittext = 0x7f090324;

  public static final int pin_forth_edittext = 0x7f090325;

  public static final int pin_hidden_edittext = 0x7f090326;

  public static final int pin_second_edittext = 0x7f090327;

  public static final int pin_third_edittext = 0x7f090328;

  public static final int place_autocomplete_clear_button = 0x7f090329;

  public static final int place_autocomplete_powered_by_google = 0x7f09032a;

  public static final int place_autocomplete_prediction_primary_text = 0x7f09032b;

  public static final int place_autocomplete_prediction_secondary_text = 0x7f09032c;

  public static final int place_autocomplete_progress = 0x7f09032d;

  public static final int place_autocomplete_search_button = 0x7f09032e;

  public static final int place_autocomplete_search_input = 0x7f09032f;

  public static final int place_autocomplete_separator = 0x7f090330;

  public static final int play_pause_button = 0x7f090331;

  public static final int playerAdditionalSettingsPreferenceFragment = 0x7f090332;

  public static final int playerAlbumArtPreferenceFragment = 0x7f090333;

  public static final int playerArtistAndTrackPreferenceFragment = 0x7f090334;

  public static final int playerControlButtonsPreferenceFragment = 0x7f090335;

  public static final int playerProgressBarPreferenceFragment = 0x7f090336;

  public static final int playerQuickPlayersPreferenceFragment = 0x7f090337;

  public static final int playerStylesPreferenceFragment = 0x7f090338;

  public static final int player_back_icon = 0x7f090339;

  public static final int player_forward_icon = 0x7f09033a;

  public static final int player_pause_icon = 0x7f09033b;

  public static final int player_play_icon = 0x7f09033c;

  public static final int player_style_picker_gridview = 0x7f09033d;

  public static final int player_style_selected = 0x7f09033e;

  public static final int pointNameEditText = 0x7f09033f;

  public static final int position = 0x7f090340;

  public static final int postLayout = 0x7f090341;

  public static final int preferences_detail = 0x7f090342;

  public static final int preferences_header = 0x7f090343;

  public static final int preferences_sliding_pane_layout = 0x7f090344;

  public static final int prefixText = 0x7f090345;

  public static final int premium_icon_alone = 0x7f090346;

  public static final int premium_label = 0x7f090347;

  public static final int preset = 0x7f090348;

  public static final int preview_background = 0x7f090349;

  public static final int preview_image = 0x7f09034a;

  public static final int primary_text = 0x7f09034b;

  public static final int primary_text_scale_seekbar = 0x7f09034c;

  public static final int primary_text_scale_seekbar_down = 0x7f09034d;

  public static final int primary_text_scale_seekbar_up = 0x7f09034e;

  public static final int primary_text_scale_seekbar_value = 0x7f09034f;

  public static final int primary_text_seekbar_section = 0x7f090350;

  public static final int primary_text_showhide_section = 0x7f090351;

  public static final int primary_text_title_section = 0x7f090352;

  public static final int progress = 0x7f090353;

  public static final int progressBar = 0x7f090354;

  public static final int progressButton = 0x7f090355;

  public static final int progressText = 0x7f090356;

  public static final int progress_circular = 0x7f090357;

  public static final int progress_horizontal = 0x7f090358;

  /**
   * Each of quick_player_1 to _3 is followed by its _app and _logo variants, and quick_player_4
   * has none. After it come quick_player_logo_1 to _4, because the digit '4' sorts before 'l'.
   */
  public static final int quick_player_1 = 0x7f090359;

  public static final int quick_player_1_app = 0x7f09035a;

  public static final int quick_player_1_logo = 0x7f09035b;

  public static final int quick_player_2 = 0x7f09035c;

  public static final int quick_player_2_app = 0x7f09035d;

  public static final int quick_player_2_logo = 0x7f09035e;

  public static final int quick_player_3 = 0x7f09035f;

  public static final int quick_player_3_app = 0x7f090360;

  public static final int quick_player_3_logo = 0x7f090361;

  public static final int quick_player_4 = 0x7f090362;

  public static final int quick_player_logo_1 = 0x7f090363;

  public static final int quick_player_logo_2 = 0x7f090364;

  public static final int quick_player_logo_3 = 0x7f090365;

  public static final int quick_player_logo_4 = 0x7f090366;

  public static final int quick_players_container = 0x7f090367;

  public static final int quick_players_logos_container = 0x7f090368;

  public static final int radio = 0x7f090369;

  public static final int radio_add_button = 0x7f09036a;

  public static final int radio_logo = 0x7f09036b;

  public static final int ratingBar = 0x7f09036c;

  public static final int ratio = 0x7f09036d;

  public static final int rectangles = 0x7f09036e;

  public static final int recycler_view = 0x7f09036f;

  public static final int regular = 0x7f090370;

  public static final int reset_to_default = 0x7f090371;

  public static final int reverseSawtooth = 0x7f090372;

  public static final int right = 0x7f090373;

  public static final int right1_tire = 0x7f090374;

  public static final int right2_tire = 0x7f090375;

  public static final int rightToLeft = 0x7f090376;

  public static final int right_button_gap = 0x7f090377;

  public static final int right_icon = 0x7f090378;

  public static final int right_primtext_gap = 0x7f090379;

  public static final int right_quickplayer_gap = 0x7f09037a;

  public static final int right_quickplayer_logo_gap = 0x7f09037b;

  public static final int right_sectext_gap = 0x7f09037c;

  public static final int right_side = 0x7f09037d;

  public static final int rightpanel_extraapp1_button = 0x7f09037e;

  public static final int rightpanel_extraapp2_button = 0x7f09037f;

  public static final int rightpanel_voicebutton = 0x7f090380;

  public static final int ringtone = 0x7f090381;

  public static final int rockchipButton = 0x7f090382;

  public static final int root_view = 0x7f090383;

  public static final int rotating_arrow = 0x7f090384;

  public static final int rotating_arrow2 = 0x7f090385;

  public static final int rotating_arrow3 = 0x7f090386;

  public static final int rotating_background = 0x7f090387;

  public static final int roundCornersSeekBar = 0x7f090388;

  public static final int roundCornersSeekBarValue = 0x7f090389;

  public static final int rounded = 0x7f09038a;

  public static final int routeWidgetStylesSelectorFragment = 0x7f09038b;

  public static final int route_color_image = 0x7f09038c;

  public static final int route_distance_left = 0x7f09038d;

  public static final int route_estimated_time = 0x7f09038e;

  public static final int route_links_container = 0x7f09038f;

  public static final int route_links_top_container = 0x7f090390;

  public static final int route_text_scale_seekbar = 0x7f090391;

  public static final int route_text_scale_seekbar_down = 0x7f090392;

  public static final int route_text_scale_seekbar_up = 0x7f090393;

  public static final int route_text_scale_seekbar_value = 0x7f090394;

  public static final int route_time_left = 0x7f090395;

  public static final int routelinks_voice_recognition_view = 0x7f090396;

  public static final int routelinks_voice_recognition_view_name = 0x7f090397;

  public static final int routepoint_icon = 0x7f090398;

  public static final int routepoints_right_ok_button = 0x7f090399;

  public static final int routingInfo = 0x7f09039a;

  public static final int rowEngine = 0x7f09039b;

  public static final int rowOther = 0x7f09039c;

  public static final int row_index_key = 0x7f09039d;

  public static final int rtl = 0x7f09039e;

  public static final int run_in_split_screen_mode_checkbox = 0x7f09039f;

  public static final int satellite = 0x7f0903a0;

  public static final int save = 0x7f0903a1;

  public static final int save_non_transition_alpha = 0x7f0903a2;

  public static final int save_overlay_view = 0x7f0903a3;

  public static final int sawtooth = 0x7f0903a4;

  public static final int scale = 0x7f0903a5;

  public static final int screen = 0x7f0903a6;

  public static final int screensaver_fade = 0x7f0903a7;

  public static final int scroll = 0x7f0903a8;

  public static final int scrollIndicatorDown = 0x7f0903a9;

  public static final int scrollIndicatorUp = 0x7f0903aa;

  public static final int scrollView = 0x7f0903ab;

  public static final int scrollable = 0x7f0903ac;

  public static final int search_badge = 0x7f0903ad;

  public static final int search_bar = 0x7f0903ae;

  public static final int search_box = 0x7f0903af;

  public static final int search_box_container = 0x7f0903b0;

  public static final int search_box_input = 0x7f0903b1;

  public static final int search_button = 0x7f0903b2;

  public static final int search_close_btn = 0x7f0903b3;

  public static final int search_container = 0x7f0903b4;

  public static final int search_drop_target_bar = 0x7f0903b5;

  public static final int search_edit_frame = 0x7f0903b6;

  public static final int search_go_btn = 0x7f0903b7;

  public static final int search_mag_icon = 0x7f0903b8;

  public static final int search_overlay = 0x7f0903b9;

  public static final int search_plate = 0x7f0903ba;

  public static final int search_src_text = 0x7f0903bb;

  public static final int search_text = 0x7f0903bc;

  public static final int search_voice_btn = 0x7f0903bd;

  public static final int second_freq = 0x7f0903be;

  public static final int secondary_text = 0x7f0903bf;

  public static final int secondary_text_color_section = 0x7f0903c0;

  public static final int secondary_text_container = 0x7f0903c1;

  public static final int secondary_text_input = 0x7f0903c2;

  public static final int secondary_text_scale_seekbar = 0x7f0903c3;

  public static final int secondary_text_scale_seekbar_down = 0x7f0903c4;

  public static final int secondary_text_scale_seekbar_up = 0x7f0903c5;

  public static final int secondary_text_scale_seekbar_value = 0x7f0903c6;

  public static final int secondary_text_seekbar_section = 0x7f0903c7;

  public static final int secondary_text_showhide_section = 0x7f0903c8;

  public static final int secondary_text_title = 0x7f0903c9;

  public static final int secondary_text_title_section = 0x7f0903ca;

  public static final int secondary_text_top = 0x7f0903cb;

  public static final int section = 0x7f0903cc;

  public static final int section_additional_settings_button = 0x7f0903cd;

  public static final int section_additional_settings_content = 0x7f0903ce;

  public static final int section_bt_button = 0x7f0903cf;

  public static final int section_bt_content = 0x7f0903d0;

  public static final int section_content_general_settings = 0x7f0903d1;

  public static final int section_content_tripwidget_1 = 0x7f0903d2;

  public static final int section_content_tripwidget_2 = 0x7f0903d3;

  public static final int section_content_tripwidget_3 = 0x7f0903d4;

  public static final int section_content_tripwidget_4 = 0x7f0903d5;

  public static final int section_content_tripwidget_5 = 0x7f0903d6;

  public static final int section_general_settings = 0x7f0903d7;

  public static final int section_tripwidget_1 = 0x7f0903d8;

  public static final int section_tripwidget_2 = 0x7f0903d9;

  public static final int section_tripwidget_3 = 0x7f0903da;

  public static final int section_tripwidget_4 = 0x7f0903db;

  public static final int section_tripwidget_5 = 0x7f0903dc;

  public static final int section_wifi_button = 0x7f0903dd;

  public static final int section_wifi_content = 0x7f0903de;

  public static final int seek_bar = 0x7f0903df;

  public static final int seek_value = 0x7f0903e0;

  public static final int seekbar = 0x7f0903e1;

  public static final int seekbar_down_button = 0x7f0903e2;

  public static final int seekbar_up_button = 0x7f0903e3;

  public static final int seekbar_value = 0x7f0903e4;

  public static final int select_dialog_listview = 0x7f0903e5;

  public static final int selected = 0x7f0903e6;

  public static final int selectimagepref_preview = 0x7f0903e7;

  public static final int selectimagepref_reset = 0x7f0903e8;

  public static final int selection_type = 0x7f0903e9;

  public static final int selector_mode_app1 = 0x7f0903ea;

  public static final int selector_mode_app2 = 0x7f0903eb;

  public static final int selector_mode_app3 = 0x7f0903ec;

  public static final int set_wallpaper_button = 0x7f0903ed;

  public static final int settingsPreferenceFragment = 0x7f0903ee;

  public static final int settings_button = 0x7f0903ef;

  public static final int settings_container = 0x7f0903f0;

  public static final int settings_progress_bar = 0x7f0903f1;

  public static final int shades_divider = 0x7f0903f2;

  public static final int shades_layout = 0x7f0903f3;

  public static final int sharedValueSet = 0x7f0903f4;

  public static final int sharedValueUnset = 0x7f0903f5;

  public static final int shortcut = 0x7f0903f6;

  public static final int showCustom = 0x7f0903f7;

  public static final int showHome = 0x7f0903f8;

  public static final int showTitle = 0x7f0903f9;

  public static final int show_3d_buildings_checkbox = 0x7f0903fa;

  public static final int show_3d_buildings_container = 0x7f0903fb;

  public static final int show_bt_checkbox = 0x7f0903fc;

  public static final int show_bt_notifications = 0x7f0903fd;

  public static final int show_change_icon_section = 0x7f0903fe;

  public static final int show_custom_arrow_section = 0x7f0903ff;

  public static final int show_custom_background_section = 0x7f090400;

  public static final int show_custom_image_section = 0x7f090401;

  public static final int show_labels_checkbox = 0x7f090402;

  public static final int show_leading_zero_checkbox = 0x7f090403;

  public static final int show_leading_zero_format = 0x7f090404;

  public static final int show_map = 0x7f090405;

  public static final int show_map_button = 0x7f090406;

  public static final int show_player_style_section = 0x7f090407;

  public static final int show_primary_text_checkbox = 0x7f090408;

  public static final int show_secondary_text_checkbox = 0x7f090409;

  public static final int show_seconds_checkbox = 0x7f09040a;

  public static final int show_speedlimit_checkbox = 0x7f09040b;

  public static final int show_speedometer_background_checkbox = 0x7f09040c;

  public static final int show_speedometer_checkbox = 0x7f09040d;

  public static final int show_streetname_background_checkbox = 0x7f09040e;

  public static final int show_streetname_checkbox = 0x7f09040f;

  public static final int show_traffic_checkbox = 0x7f090410;

  public static final int show_wifi_checkbox = 0x7f090411;

  public static final int sin = 0x7f090412;

  public static final int single_line_checkbox = 0x7f090413;

  public static final int single_line_section = 0x7f090414;

  public static final int single_line_text = 0x7f090415;

  public static final int skins_button = 0x7f090416;

  public static final int skip = 0x7f090417;

  public static final int skipCollapsed = 0x7f090418;

  public static final int skipped = 0x7f090419;

  public static final int slide = 0x7f09041a;

  public static final int slide_background = 0x7f09041b;

  public static final int sliding_pane_layout = 0x7f09041c;

  public static final int smartphoneButton = 0x7f09041d;

  public static final int snackbar_action = 0x7f09041e;

  public static final int snackbar_text = 0x7f09041f;

  public static final int snap = 0x7f090420;

  public static final int snapMargins = 0x7f090421;

  public static final int snippet = 0x7f090422;

  public static final int sound_gvoice = 0x7f090423;

  public static final int sound_music_boot = 0x7f090424;

  public static final int sound_speed_limit = 0x7f090425;

  public static final int sound_volume_boot = 0x7f090426;

  public static final int sound_volume_on_speed = 0x7f090427;

  public static final int source_of_street_data = 0x7f090428;

  public static final int south = 0x7f090429;

  public static final int spacer = 0x7f09042a;

  public static final int special_effects_controller_view_tag = 0x7f09042b;

  /**
   * This name sorts before speedlimitSizeSeekBar because its fourth letter 'd' comes before 'e'.
   * Its value sits in the speedlimit run rather than next to speedometerSizeSeekBar at 0x7f090436.
   */
  public static final int spedometerSizeSeekBarValue = 0x7f09042c;

  public static final int speedlimitSizeSeekBar = 0x7f09042d;

  public static final int speedlimitSizeSeekBarValue = 0x7f09042e;

  public static final int speedlimit_bg = 0x7f09042f;

  public static final int speedlimit_button = 0x7f090430;

  public static final int speedlimit_container = 0x7f090431;

  public static final int speedlimit_controls = 0x7f090432;

  public static final int speedlimit_delta_seekbar = 0x7f090433;

  public static final int speedlimit_delta_seekbar_value = 0x7f090434;

  public static final int speedlimit_text = 0x7f090435;

  public static final int speedometerSizeSeekBar = 0x7f090436;

  public static final int speedometer_button = 0x7f090437;

  public static final int speedometer_color_circle_normal_day_text = 0x7f090438;

  public static final int speedometer_color_circle_normal_night_text = 0x7f090439;

  public static final int speedometer_controls = 0x7f09043a;

  public static final int speedometer_critical_color_circle = 0x7f09043b;

  public static final int speedometer_speed_on_colors_controls = 0x7f09043c;

  public static final int speedometer_warning_color_circle = 0x7f09043d;

  public static final int speedwarning_mute = 0x7f09043e;

  public static final int spinner = 0x7f09043f;

  public static final int spline = 0x7f090440;

  public static final int split_action_bar = 0x7f090441;

  public static final int sprdButton = 0x7f090442;

  public static final int spread = 0x7f090443;

  public static final int spread_inside = 0x7f090444;

  public static final int spring = 0x7f090445;

  public static final int square = 0x7f090446;

  public static final int src_atop = 0x7f090447;

  public static final int src_in = 0x7f090448;

  public static final int src_over = 0x7f090449;

  public static final int standard = 0x7f09044a;

  public static final int start = 0x7f09044b;

  public static final int startDate = 0x7f09044c;

  public static final int startHorizontal = 0x7f09044d;

  public static final int startToEnd = 0x7f09044e;

  public static final int startVertical = 0x7f09044f;

  public static final int staticLayout = 0x7f090450;

  public static final int staticPostLayout = 0x7f090451;

  public static final int status_bar_latest_event_content = 0x7f090452;

  public static final int stop = 0x7f090453;

  public static final int streetnameSizeSeekBar = 0x7f090454;

  public static final int streetnameSizeSeekBarValue = 0x7f090455;

  public static final int streetname_button = 0x7f090456;

  public static final int streetname_color_circle_normal_day_text = 0x7f090457;

  public static final int streetname_color_circle_normal_night_text = 0x7f090458;

  public static final int streetname_controls = 0x7f090459;

  public static final int stretch = 0x7f09045a;

  public static final int style_image = 0x7f09045b;

  public static final int style_item = 0x7f09045c;

  public static final int style_picker_gridview = 0x7f09045d;

  public static final int style_selected = 0x7f09045e;

  public static final int style_text = 0x7f09045f;

  public static final int stylepref_preview = 0x7f090460;

  public static final int submenuarrow = 0x7f090461;

  public static final int submit_area = 0x7f090462;

  public static final int sunrise = 0x7f090463;

  public static final int sunrise_minus15 = 0x7f090464;

  public static final int sunrise_minus15_value = 0x7f090465;

  public static final int sunrise_plus15 = 0x7f090466;

  public static final int sunrise_plus15_value = 0x7f090467;

  public static final int sunrise_plus30 = 0x7f090468;

  public static final int sunrise_plus30_value = 0x7f090469;

  public static final int sunrise_plus45 = 0x7f09046a;

  public static final int sunrise_plus45_value = 0x7f09046b;

  public static final int sunrise_value = 0x7f09046c;

  public static final int sunset = 0x7f09046d;

  public static final int sunset_minus15 = 0x7f09046e;

  public static final int sunset_minus15_value = 0x7f09046f;

  public static final int sunset_minus30 = 0x7f090470;

  public static final int sunset_minus30_value = 0x7f090471;

  public static final int sunset_minus45 = 0x7f090472;

  public static final int sunset_minus45_value = 0x7f090473;

  public static final int sunset_plus15 = 0x7f090474;

  public static final int sunset_plus15_value = 0x7f090475;

  public static final int sunset_value = 0x7f090476;

  public static final int supportScrollUp = 0x7f090477;

  public static final int swap_date_and_time_checkbox = 0x7f090478;

  public static final int switchWidget = 0x7f090479;

  public static final int switch_contact_to_icon = 0x7f09047a;

  public static final int switch_to_icon = 0x7f09047b;

  public static final int system_advanced = 0x7f09047c;

  public static final int system_autostart = 0x7f09047d;

  public static final int system_backup_camera = 0x7f09047e;

  public static final int system_gestures = 0x7f09047f;

  public static final int system_sb = 0x7f090480;

  public static final int system_wheel_general = 0x7f090481;

  public static final int system_wheel_media = 0x7f090482;

  public static final int system_wheel_mode = 0x7f090483;

  public static final int system_wheel_new = 0x7f090484;

  public static final int system_wheel_old = 0x7f090485;

  public static final int tabMode = 0x7f090486;

  public static final int tag_accessibility_actions = 0x7f090487;

  public static final int tag_accessibility_clickable_spans = 0x7f090488;

  public static final int tag_accessibility_heading = 0x7f090489;

  public static final int tag_accessibility_pane_title = 0x7f09048a;

  public static final int tag_on_apply_window_listener = 0x7f09048b;

  public static final int tag_on_receive_content_listener = 0x7f09048c;

  public static final int tag_on_receive_content_mime_types = 0x7f09048d;

  public static final int tag_screen_reader_focusable = 0x7f09048e;

  public static final int tag_state_description = 0x7f09048f;

  public static final int tag_transition_group = 0x7f090490;

  public static final int tag_unhandled_key_event_manager = 0x7f090491;

  public static final int tag_unhandled_key_listeners = 0x7f090492;

  public static final int tag_window_insets_animation_callback = 0x7f090493;

  public static final int terrain = 0x7f090494;

  public static final int test_checkbox_android_button_tint = 0x7f090495;

  public static final int test_checkbox_app_button_tint = 0x7f090496;

  public static final int test_radiobutton_android_button_tint = 0x7f090497;

  public static final int test_radiobutton_app_button_tint = 0x7f090498;

  public static final int text = 0x7f090499;

  public static final int text1 = 0x7f09049a;

  public static final int text2 = 0x7f09049b;

  public static final int text3 = 0x7f09049c;

  public static final int textEnd = 0x7f09049d;

  public static final int textPreferenceFragment = 0x7f09049e;

  public static final int textSpacerNoButtons = 0x7f09049f;

  public static final int textSpacerNoTitle = 0x7f0904a0;

  public static final int textStart = 0x7f0904a1;

  public static final int textToIconMarginPreferenceFragment = 0x7f0904a2;

  public static final int textTop = 0x7f0904a3;

  public static final int text_and_buttons_container = 0x7f0904a4;

  public static final int text_content = 0x7f0904a5;

  public static final int text_input_end_icon = 0x7f0904a6;

  public static final int text_input_error_icon = 0x7f0904a7;

  public static final int text_input_start_icon = 0x7f0904a8;

  public static final int textinput_counter = 0x7f0904a9;

  public static final int textinput_error = 0x7f0904aa;

  public static final int textinput_helper_text = 0x7f0904ab;

  public static final int textinput_placeholder = 0x7f0904ac;

  public static final int textinput_prefix_text = 0x7f0904ad;

  public static final int textinput_suffix_text = 0x7f0904ae;

  public static final int third_party_wallpaper_list = 0x7f0904af;

  public static final int tiltCustomButton = 0x7f0904b0;

  public static final int time = 0x7f0904b1;

  public static final int timeAnalogPreferenceFragment = 0x7f0904b2;

  public static final int timePreferenceFragment = 0x7f0904b3;

  public static final int tire_selected = 0x7f0904b4;

  public static final int title = 0x7f0904b5;

  public static final int titleDividerNoCustom = 0x7f0904b6;

  public static final int title_applist = 0x7f0904b7;

  public static final int title_background_style = 0x7f0904b8;

  public static final int title_bkgcolor = 0x7f0904b9;

  public static final int title_bt = 0x7f0904ba;

  public static final int title_bt_icon_color = 0x7f0904bb;

  public static final int title_bt_icon_inactive_color = 0x7f0904bc;

  public static final int title_change_icon_color = 0x7f0904bd;

  public static final int title_change_icon_textcolor = 0x7f0904be;

  public static final int title_critical_textcolor = 0x7f0904bf;

  public static final int title_editfield = 0x7f0904c0;

  public static final int title_icon_color = 0x7f0904c1;

  public static final int title_marker_color = 0x7f0904c2;

  public static final int title_minimap_screen = 0x7f0904c3;

  public static final int title_navilist = 0x7f0904c4;

  public static final int title_normal_day_textcolor = 0x7f0904c5;

  public static final int title_normal_night_textcolor = 0x7f0904c6;

  public static final int title_player_style = 0x7f0904c7;

  public static final int title_primary_textcolor = 0x7f0904c8;

  public static final int title_route_color = 0x7f0904c9;

  public static final int title_run_in_split_mode = 0x7f0904ca;

  public static final int title_secondary_textcolor = 0x7f0904cb;

  public static final int title_show_primtext = 0x7f0904cc;

  public static final int title_show_seconds = 0x7f0904cd;

  public static final int title_show_sectext = 0x7f0904ce;

  public static final int title_streetname_normal_day_textcolor = 0x7f0904cf;

  public static final int title_streetname_normal_night_textcolor = 0x7f0904d0;

  public static final int title_swap_date_and_time = 0x7f0904d1;

  public static final int title_template = 0x7f0904d2;

  public static final int title_textcolor = 0x7f0904d3;

  public static final int title_tire_title = 0x7f0904d4;

  public static final int title_tpms = 0x7f0904d5;

  public static final int title_turn_color = 0x7f0904d6;

  public static final int title_twelve_hour_format = 0x7f0904d7;

  public static final int title_update_time = 0x7f0904d8;

  public static final int title_warning_textcolor = 0x7f0904d9;

  public static final int title_wifi = 0x7f0904da;

  public static final int title_wifi_icon_inactive_color = 0x7f0904db;

  public static final int toggle = 0x7f0904dc;

  public static final int toolbar = 0x7f0904dd;

  public static final int top = 0x7f0904de;

  public static final int topMarginSeekBar = 0x7f0904df;

  public static final int topMarginSeekBarValue = 0x7f0904e0;

  public static final int topPanel = 0x7f0904e1;

  public static final int top_margin_seekbar = 0x7f0904e2;

  public static final int top_margin_seekbar_down = 0x7f0904e3;

  public static final int top_margin_seekbar_up = 0x7f0904e4;

  public static final int top_margin_seekbar_value = 0x7f0904e5;

  public static final int top_right_container = 0x7f0904e6;

  public static final int touch_outside = 0x7f0904e7;

  public static final int tpmsWidgetFragment = 0x7f0904e8;

  public static final int tpms_checktext = 0x7f0904e9;

  public static final int tpms_tire_selection_container = 0x7f0904ea;

  public static final int tpms_update_period_seekbar = 0x7f0904eb;

  public static final int tpms_update_period_seekbar_down = 0x7f0904ec;

  public static final int tpms_update_period_seekbar_up = 0x7f0904ed;

  public static final int tpms_update_period_seekbar_value = 0x7f0904ee;

  public static final int tpms_widget_style_container = 0x7f0904ef;

  public static final int track_data_container = 0x7f0904f0;

  public static final int trackposition_progressbar = 0x7f0904f1;

  public static final int trackposition_progressbar_circular = 0x7f0904f2;

  public static final int transitionToEnd = 0x7f0904f3;

  public static final int transitionToStart = 0x7f0904f4;

  public static final int transition_current_scene = 0x7f0904f5;

  public static final int transition_layout_save = 0x7f0904f6;

  public static final int transition_position = 0x7f0904f7;

  public static final int transition_scene_layoutid_cache = 0x7f0904f8;

  public static final int transition_transform = 0x7f0904f9;

  public static final int transparency_layout = 0x7f0904fa;

  public static final int transparency_seekbar = 0x7f0904fb;

  public static final int transparency_text = 0x7f0904fc;

  public static final int transparency_title = 0x7f0904fd;

  public static final int triangle = 0x7f0904fe;

  /**
   * The numbered fragments 1 to 5 take 0x7f0904ff to 0x7f090503. The un-numbered
   * tripCombinedPreferenceFragment follows at 0x7f090504 because digits sort before 'P', and
   * tripCombinedSettings comes after it because 'S' follows 'P'.
   */
  public static final int tripCombined1PreferenceFragment = 0x7f0904ff;

  public static final int tripCombined2PreferenceFragment = 0x7f090500;

  public static final int tripCombined3PreferenceFragment = 0x7f090501;

  public static final int tripCombined4PreferenceFragment = 0x7f090502;

  public static final int tripCombined5PreferenceFragment = 0x7f090503;

  public static final int tripCombinedPreferenceFragment = 0x7f090504;

  public static final int tripCombinedSettingsPreferenceFragment = 0x7f090505;

  public static final int tripList = 0x7f090506;

  public static final int tripPreferenceFragment = 0x7f090507;

  /**
   * The five trip-widget slots are grouped by field kind, not by slot number: all five
   * app_on_touch IDs come first, then all five container IDs, and so on. This makes slot n of one
   * kind exactly five values away from slot n of the next kind, for example 0x7f090508 and
   * 0x7f09050d for slot 1.
   */
  public static final int tripwidget_app_on_touch_1 = 0x7f090508;

  public static final int tripwidget_app_on_touch_2 = 0x7f090509;

  public static final int tripwidget_app_on_touch_3 = 0x7f09050a;

  public static final int tripwidget_app_on_touch_4 = 0x7f09050b;

  public static final int tripwidget_app_on_touch_5 = 0x7f09050c;

  public static final int tripwidget_container_1 = 0x7f09050d;

  public static final int tripwidget_container_2 = 0x7f09050e;

  public static final int tripwidget_container_3 = 0x7f09050f;

  public static final int tripwidget_container_4 = 0x7f090510;

  public static final int tripwidget_container_5 = 0x7f090511;

  public static final int tripwidget_icon_1 = 0x7f090512;

  public static final int tripwidget_icon_2 = 0x7f090513;

  public static final int tripwidget_icon_3 = 0x7f090514;

  public static final int tripwidget_icon_4 = 0x7f090515;

  public static final int tripwidget_icon_5 = 0x7f090516;

  public static final int tripwidget_logo_1 = 0x7f090517;

  public static final int tripwidget_logo_2 = 0x7f090518;

  public static final int tripwidget_logo_3 = 0x7f090519;

  public static final int tripwidget_logo_4 = 0x7f09051a;

  public static final int tripwidget_logo_5 = 0x7f09051b;

  public static final int tripwidget_primary_text_1 = 0x7f09051c;

  public static final int tripwidget_primary_text_2 = 0x7f09051d;

  public static final int tripwidget_primary_text_3 = 0x7f09051e;

  public static final int tripwidget_primary_text_4 = 0x7f09051f;

  public static final int tripwidget_primary_text_5 = 0x7f090520;

  public static final int tripwidget_secondary_text_1 = 0x7f090521;

  public static final int tripwidget_secondary_text_2 = 0x7f090522;

  public static final int tripwidget_secondary_text_3 = 0x7f090523;

  public static final int tripwidget_secondary_text_4 = 0x7f090524;

  public static final int tripwidget_secondary_text_5 = 0x7f090525;

  public static final int tripwidget_title_1 = 0x7f090526;

  public static final int tripwidget_title_2 = 0x7f090527;

  public static final int tripwidget_title_3 = 0x7f090528;

  public static final int tripwidget_title_4 = 0x7f090529;

  public static final int tripwidget_title_5 = 0x7f09052a;

  public static final int tripwidget_type_1 = 0x7f09052b;

  public static final int tripwidget_type_2 = 0x7f09052c;

  public static final int tripwidget_type_3 = 0x7f09052d;

  public static final int tripwidget_type_4 = 0x7f09052e;

  public static final int tripwidget_type_5 = 0x7f09052f;

  public static final int turn_color_image = 0x7f090530;

  public static final int twelve_hour_format_checkbox = 0x7f090531;

  public static final int txt_title_slide = 0x7f090532;

  public static final int unchecked = 0x7f090533;

  public static final int uniform = 0x7f090534;

  public static final int uninstall_target_text = 0x7f090535;

  public static final int unlabeled = 0x7f090536;

  public static final int unlock_workspace_button = 0x7f090537;

  public static final int up = 0x7f090538;

  public static final int upper = 0x7f090539;

  public static final int useLogo = 0x7f09053a;

  public static final int use_custom_arrow_color_checkbox = 0x7f09053b;

  public static final int use_custom_arrow_color_title = 0x7f09053c;

  public static final int use_custom_arrow_title = 0x7f09053d;

  public static final int use_custom_car_arrow_checkbox = 0x7f09053e;

  public static final int vertical_only = 0x7f09053f;

  public static final int video_title = 0x7f090540;

  public static final int view_offset_helper = 0x7f090541;

  public static final int view_pager = 0x7f090542;

  public static final int view_transition = 0x7f090543;

  public static final int view_tree_lifecycle_owner = 0x7f090544;

  public static final int view_tree_on_back_pressed_dispatcher_owner = 0x7f090545;

  public static final int view_tree_saved_state_registry_owner = 0x7f090546;

  public static final int view_tree_view_model_store_owner = 0x7f090547;

  public static final int viewpump_layout_res = 0x7f090548;

  public static final int viewpump_tag_id = 0x7f090549;

  public static final int visible = 0x7f09054a;

  public static final int visible_removing_fragment_view_tag = 0x7f09054b;

  public static final int voice_input = 0x7f09054c;

  public static final int voice_sb = 0x7f09054d;

  public static final int voice_search = 0x7f09054e;

  public static final int volumeBarView = 0x7f09054f;

  public static final int volumePreferenceFragment = 0x7f090550;

  public static final int volumeProgressBar = 0x7f090551;

  public static final int volumeProgressText = 0x7f090552;

  public static final int volume_down = 0x7f090553;

  public static final int volume_up = 0x7f090554;

  public static final int w_name = 0x7f090555;

  public static final int w_photo = 0x7f090556;

  public static final int w_photo_small = 0x7f090557;

  public static final int wallpaper_button = 0x7f090558;

  public static final int wallpaper_icon = 0x7f090559;

  public static final int wallpaper_image = 0x7f09055a;

  public static final int wallpaper_item_label = 0x7f09055b;

  public static final int wallpaper_list = 0x7f09055c;

  public static final int wallpaper_scroll_container = 0x7f09055d;

  public static final int wallpaper_strip = 0x7f09055e;

  public static final int wc_btn_apply = 0x7f09055f;

  public static final int wc_btn_pick = 0x7f090560;

  public static final int wc_btn_quit = 0x7f090561;

  public static final int wc_cnt_name = 0x7f090562;

  public static final int wc_cnt_photo = 0x7f090563;

  public static final int wc_display_name = 0x7f090564;

  public static final int wc_phone_list = 0x7f090565;

  public static final int weatherPreferenceFragment = 0x7f090566;

  public static final int weather_style_selected = 0x7f090567;

  public static final int weather_update_time_spinner = 0x7f090568;

  public static final int weather_update_time_spinner_container = 0x7f090569;

  public static final int webview = 0x7f09056a;

  public static final int west = 0x7f09056b;

  public static final int wide = 0x7f09056c;

  public static final int widgetMarginPreferenceFragment = 0x7f09056d;

  public static final int widget_background = 0x7f09056e;

  public static final int widget_background_middle = 0x7f09056f;

  public static final int widget_background_style_section = 0x7f090570;

  public static final int widget_background_style_selected = 0x7f090571;

  public static final int widget_background_top = 0x7f090572;

  public static final int widget_bt_icon_color = 0x7f090573;

  public static final int widget_bt_icon_inactive_color = 0x7f090574;

  public static final int widget_button = 0x7f090575;

  public static final int widget_buttons_container = 0x7f090576;

  public static final int widget_color_circle_bkgr = 0x7f090577;

  public static final int widget_color_circle_bt_active_text = 0x7f090578;

  public static final int widget_color_circle_bt_inactive_text = 0x7f090579;

  public static final int widget_color_circle_primary_text = 0x7f09057a;

  public static final int widget_color_circle_secondary_text = 0x7f09057b;

  public static final int widget_color_circle_wifi_active_text = 0x7f09057c;

  public static final int widget_color_circle_wifi_inactive_text = 0x7f09057d;

  public static final int widget_container = 0x7f09057e;

  public static final int widget_critical_color_circle = 0x7f09057f;

  public static final int widget_dims = 0x7f090580;

  public static final int widget_icon = 0x7f090581;

  public static final int widget_icon_anim_helper = 0x7f090582;

  public static final int widget_icon_color = 0x7f090583;

  public static final int widget_icon_container = 0x7f090584;

  public static final int widget_icon_small = 0x7f090585;

  public static final int widget_name = 0x7f090586;

  public static final int widget_navilink_whole = 0x7f090587;

  public static final int widget_preview = 0x7f090588;

  public static final int widget_section = 0x7f090589;

  public static final int widget_settings_container_view = 0x7f09058a;

  public static final int widget_settings_target_text = 0x7f09058b;

  public static final int widget_style_selected = 0x7f09058c;

  public static final int widget_style_selector = 0x7f09058d;

  public static final int widget_time_color_bkgr = 0x7f09058e;

  public static final int widget_time_color_text = 0x7f09058f;

  public static final int widget_warning_color_circle = 0x7f090590;

  public static final int widget_whole = 0x7f090591;

  public static final int widget_wifi_icon_color = 0x7f090592;

  public static final int widget_wifi_icon_inactive_color = 0x7f090593;

  public static final int widgets_cell_list = 0x7f090594;

  public static final int widgets_list_view = 0x7f090595;

  public static final int widgets_reveal_view = 0x7f090596;

  public static final int widgets_view = 0x7f090597;

  public static final int widthSeekBar = 0x7f090598;

  public static final int widthSeekBarValue = 0x7f090599;

  public static final int wifiWidgetPreferenceFragment = 0x7f09059a;

  public static final int wifi_action_selector = 0x7f09059b;

  public static final int wifi_active_textcolor = 0x7f09059c;

  public static final int wifi_container = 0x7f09059d;

  public static final int wifi_icon = 0x7f09059e;

  public static final int wifi_inactive_textcolor = 0x7f09059f;

  public static final int wifi_name = 0x7f0905a0;

  public static final int window = 0x7f0905a1;

  public static final int withText = 0x7f0905a2;

  public static final int withinBounds = 0x7f0905a3;

  public static final int wn_photo = 0x7f0905a4;

  public static final int workspace = 0x7f0905a5;

  public static final int wrap = 0x7f0905a6;

  public static final int wrap_content = 0x7f0905a7;

  public static final int wrap_content_constrained = 0x7f0905a8;

  public static final int x_left = 0x7f0905a9;

  public static final int x_right = 0x7f0905aa;

  public static final int ya_jams_style_container = 0x7f0905ab;

  public static final int ya_jams_style_selector = 0x7f0905ac;

  public static final int yamaps_container = 0x7f0905ad;

  public static final int yamaps_container_stub = 0x7f0905ae;

  public static final int youtube_button = 0x7f0905af;

  public static final int youtube_player_seekbar = 0x7f0905b0;

  public static final int youtube_player_view = 0x7f0905b1;

  public static final int youtubepref_container = 0x7f0905b2;

  /**
   * This is the last and highest value. 0x5b3 is 1459, so the values run from 0x7f090000 to
   * 0x7f0905b3 (2131297715 in decimal), which gives 1460 distinct constants. All of them stay
   * below Integer.MAX_VALUE and are positive as Java ints. Adding a name anywhere except at the
   * end would keep the one-step pattern only if every later value moved up by one.
   */
  public static final int zero_corner_chip = 0x7f0905b3;

  /**
   * Private and empty, this is the only constructor. Nothing outside the class can instantiate it,
   * and all access goes through the static fields.
   */
  private R$id() {}
}
