package com.melverel.ts70xhw;

import androidx.annotation.Keep;

/**
 * Keep stops R8 and ProGuard from removing or renaming this class and its members when shrinking.
 * Because the values are inlined into every caller at compile time, a changed value does not reach
 * code that was compiled against the old one until that code is rebuilt.
 */
@Keep
public class KeyDef {

    /**
     * The four groups sit in separate ranges of 256. PKEY runs from 1 to 104, RKEY from 257 to 334
     * (0x101 to 0x14E), EKEY from 513 to 516 (0x201 to 0x204) and SKEY from 769 to 848 (0x301 to
     * 0x350). So value / 256 gives 0 for PKEY, 1 for RKEY, 2 for EKEY and 3 for SKEY. No constant
     * here is 0.
     */
    public static final int PKEY_DTV = 1;       // digital tv
    public static final int PKEY_AUX = 2;       // AUX input
    public static final int PKEY_AVIN = 3;       // AV input
    public static final int PKEY_TV = 4;       // analog tv
    public static final int PKEY_CLOCK = 5;       // show clock
    public static final int PKEY_BKL = 6;       // backlight on/off
    public static final int PKEY_SET = 7;       // settings
    public static final int PKEY_MENU = 8;       // system menu
    public static final int PKEY_TOUCH = 9;       // touch key on/off 

    public static final int PKEY_MODE = 10;      // source select
    public static final int PKEY_NAVI = 11;      // navi
    public static final int PKEY_RADIO = 12;      // radio
    public static final int PKEY_DVD = 13;      // dvd
    public static final int PKEY_USB = 14;      // USB media
    public static final int PKEY_SD = 15;      // SD/MMC media

    public static final int PKEY_MUTE = 16;      // mute
    public static final int PKEY_EQ = 17;      // EQ setting
    public static final int PKEY_LOUD = 18;      // loudness
    public static final int PKEY_VOLUP = 19;      // volume up
    public static final int PKEY_VOLDN = 20;      // volume down

    public static final int PKEY_ENT = 21;      // enter/ok
    public static final int PKEY_RETURN = 22;      // return
    public static final int PKEY_BT = 23;      // BT key
    public static final int PKEY_DIM = 24;      // dimmer key
    public static final int PKEY_IPOD = 25;      // ipod 
    public static final int PKEY_FCAM = 26;      // front camera
    public static final int PKEY_DVR = 27;      // video recorder
    public static final int PKEY_MEDIA = 28;        // current media switch

    public static final int PKEY_TELCALLON = 29;      // phone call on
    public static final int PKEY_TELCALLOF = 30;      // phone call off

    /**
     * The digits run without a gap, so digit d is 31 + d and PKEY_7 is 38. Any code that adds a
     * digit to PKEY_0 relies on this run staying unbroken.
     */
    public static final int PKEY_0 = 31;      //  0
    public static final int PKEY_1 = 32;      //  1
    public static final int PKEY_2 = 33;      //  2
    public static final int PKEY_3 = 34;      //  3
    public static final int PKEY_4 = 35;      //  4
    public static final int PKEY_5 = 36;      //  5
    public static final int PKEY_6 = 37;      //  6
    public static final int PKEY_7 = 38;      //  7
    public static final int PKEY_8 = 39;      //  8
    public static final int PKEY_9 = 40;      //  9
    public static final int PKEY_J = 41;      //  J
    public static final int PKEY_X = 42;      //  x

    public static final int PKEY_RADIO_BAND = 43;        //radio band
    public static final int PKEY_NEXT = 44;      //  next
    public static final int PKEY_PRE = 45;      //  previous
    public static final int PKEY_FF = 46;        // fast forward
    public static final int PKEY_FR = 47;        // fast rewind 

    public static final int PKEY_RDS_AF = 48;    //   rds af
    public static final int PKEY_RDS_TA = 49;    //   rds TA
    public static final int PKEY_RDS_PTY = 50;    //   rds PTY

    public static final int PKEY_FMAM = 51;        //  FM/AM
    public static final int PKEY_FM = 52;        //  FM
    public static final int PKEY_AM = 53;        //  AM
    public static final int PKEY_ST = 54;        //  ST
    public static final int PKEY_LOC = 55;        //  local station

    public static final int PKEY_TUNEINC = 56;        //  radio tune++
    public static final int PKEY_TUNEDEC = 57;        //  radio tune--
    public static final int PKEY_AMS = 58;        //  AMS
    public static final int PKEY_RADIO_SCAN = 59;  //  radio auto scan
    public static final int PKEY_MEDIA_PP = 60;  //  play/pause
    public static final int PKEY_MEDIA_RDM = 61;  //  random play
    public static final int PKEY_MEDIA_RPT = 62;  //  repeat play
    public static final int PKEY_MEDIA_SCAN = 63;  //  scan play
    public static final int PKEY_MEDIA_STOP = 64;  //  stop play
    public static final int PKEY_MEDIA_SEARCH = 65;  //  search key

    public static final int PKEY_UP = 66;   //  navigation up
    public static final int PKEY_DN = 67;   //  navigation down
    public static final int PKEY_LEFT = 68; //  navigation left
    public static final int PKEY_RIGHT = 69;  //  navigation right
    public static final int PKEY_POWER = 70;  //  power key
    public static final int PKEY_EJECT = 71;    // eject
    public static final int PKEY_OPEN = 72;    // screen open
    public static final int PKEY_ANGLEUP = 73;    // angle up
    public static final int PKEY_ANGLEDN = 74;    // angle down
    /**
     * Preset p, for p from 1 to 6, is 74 + p, so PKEY_RADIO_4S is 78.
     */
    public static final int PKEY_RADIO_1S = 75;    // radio preset-1 short-press
    public static final int PKEY_RADIO_2S = 76;    // radio preset-2 short-press
    public static final int PKEY_RADIO_3S = 77;    // radio preset-3 short-press
    public static final int PKEY_RADIO_4S = 78;    // radio preset-4 short-press
    public static final int PKEY_RADIO_5S = 79;    // radio preset-5 short-press
    public static final int PKEY_RADIO_6S = 80;    // radio preset-6 short-press

    public static final int PKEY_POWER_ON = 81;  //  power on
    public static final int PKEY_POWER_OFF = 82;  //  power off
    public static final int PKEY_EJECT_L = 83;    // eject long-press
    public static final int PKEY_DELETE = 84;    // deletion
    public static final int PKEY_DISP = 85;    // DISP
    public static final int PKEY_FAV = 86;    // favorites
    public static final int PKEY_DIMUP = 87;    // dimmer +
    public static final int PKEY_DIMDN = 88;    // dimmer -
    public static final int PKEY_ECAR = 89;    // ecar


    public static final int PKEY_PLAY = 90;    // play
    public static final int PKEY_PAUSE = 91;    // pause
    public static final int PKEY_VIEW360 = 92;    // 360 view

    public static final int PKEY_MODE_UP = 93;   // Mode switch +
    public static final int PKEY_MODE_DN = 94;   // Mode switch -
    public static final int PKEY_SPEAKER = 95;    // speaker on/off
    public static final int PKEY_SPEAKER_SW = 96;    // front/rear speaker switch
    public static final int PKEY_VIEW360_UP = 97;    // 360 view +

    public static final int PKEY_INFO = 98;  //  INFO key
    public static final int PKEY_HOME = 99;  //  HOME key for Android
    public static final int PKEY_APPS = 100;  //  APPS key for Android

    public static final int PKEY_AUDIO = 101;  // audio setting
    public static final int PKEY_TPMS = 102;   // TPMS
    public static final int PKEY_CAR_PLAY = 103;    // CarPlay App
    public static final int PKEY_PHONE_SIM = 104;   // Phone panel

    /**
     * EKEY puts volume down at 513 before volume up at 514, the opposite order to PKEY_VOLUP 19
     * and PKEY_VOLDN 20, so pair these by name.
     */
    public static final int EKEY_VOLDN = 513;    // volume down
    public static final int EKEY_VOLUP = 514;    // volume up
    public static final int EKEY_TUNDEC = 515;    // tune down
    public static final int EKEY_TUNINC = 516;    // tune+

    /**
     * RKEY values are not PKEY values plus a fixed offset. RKEY_SET is 257 against PKEY_SET 7,
     * which is 250 apart, while RKEY_MUTE is 267 against PKEY_MUTE 16, which is 251 apart. Map
     * between the two groups by name, not by arithmetic.
     */
    public static final int RKEY_SET = 257;        //  steering wheel key set
    public static final int RKEY_BKL = 258;        //  steering wheel key BKL
    public static final int RKEY_MENU = 259;      //  steering wheel key MENU
    public static final int RKEY_TOUCH = 260;      //  steering wheel key TOUCH
    public static final int RKEY_MODE = 261;      //  steering wheel key MODE

    public static final int RKEY_NAVI = 262;     //  steering wheel key NAVI
    public static final int RKEY_BAND = 263;  //   steering wheel key BAND
    public static final int RKEY_DVD = 264;     //  steering wheel key DVD
    public static final int RKEY_USB = 265;     //  steering wheel key USB
    public static final int RKEY_SD = 266;     //  steering wheel key SD
    public static final int RKEY_MUTE = 267;     //  steering wheel key MUTE
    public static final int RKEY_EQ = 268;     //  steering wheel key EQ

    public static final int RKEY_LOUD = 269;     //  steering wheel key LOUD
    public static final int RKEY_VOLINC = 270;    // steering wheel key VOL+
    public static final int RKEY_VOLDEC = 271;   //  steering wheel key  VOL-
    public static final int RKEY_RETURN = 272;  //  steering wheel key  RETURN

    public static final int RKEY_TELCALLON = 273;  //  steering wheel key TELCALLON
    public static final int RKEY_TELCALLOF = 274;  //  steering wheel key TELCALLOF

    /**
     * The steering wheel digits follow the same rule with a different base: digit d is 275 + d, so
     * RKEY_7 is 282.
     */
    public static final int RKEY_0 = 275;        //   steering wheel key 0
    public static final int RKEY_1 = 276;        //   steering wheel key 1
    public static final int RKEY_2 = 277;        //   steering wheel key 2
    public static final int RKEY_3 = 278;        //   steering wheel key 3
    public static final int RKEY_4 = 279;        //   steering wheel key 4
    public static final int RKEY_5 = 280;        //   steering wheel key 5
    public static final int RKEY_6 = 281;        //   steering wheel key 6
    public static final int RKEY_7 = 282;        //   steering wheel key 7
    public static final int RKEY_8 = 283;        //   steering wheel key 8
    public static final int RKEY_9 = 284;        //   steering wheel key 9

    public static final int RKEY_J = 285;    //   steering wheel key J
    public static final int RKEY_X = 286;    //   steering wheel key X

    public static final int RKEY_LEFT = 288;        //  steering wheel key LEFT
    public static final int RKEY_RIGHT = 287;        //  steering wheel key RIGHT
    public static final int RKEY_UP = 289;     //  steering wheel key UP
    public static final int RKEY_DN = 290;     //  steering wheel key DN
    public static final int RKEY_NEXT = 291;     //  steering wheel key NEXT
    public static final int RKEY_PRE = 292;     //  steering wheel key PRE
    public static final int RKEY_FF = 293;     //  steering wheel key FF
    public static final int RKEY_FR = 294;     //  steering wheel key FR

    public static final int RKEY_AMS = 295;     //  steering wheel key AMS
    public static final int RKEY_RADIO_SCAN = 296;     //  steering wheel key RADIO_SCAN
    public static final int RKEY_ST = 297;     //  steering wheel key ST
    public static final int RKEY_LOC = 298;     //  steering wheel key LOC
    public static final int RKEY_MEDIA_PP = 299;     //  steering wheel key MEDIA_PP
    public static final int RKEY_MEDIA_RDM = 300;     //  steering wheel key MEDIA_RDM
    public static final int RKEY_MEDIA_RPT = 301;     //  steering wheel key MEDIA_RPT
    public static final int RKEY_MEDIA_SCAN = 302;     //  steering wheel key MEDIA_SCAN
    public static final int RKEY_MEDIA_GOTO = 303;     //  steering wheel key MEDIA_GOTO
    public static final int RKEY_ENTER = 304;     //  steering wheel key ENTER

    public static final int RKEY_MEDIA_ANGLE = 305;     //  steering wheel key MEDIA_ANGLE
    public static final int RKEY_MEDIA_TITLE = 306;     //  steering wheel key MEDIA_TITLE
    public static final int RKEY_MEDIA_AUDIO = 307;     //  steering wheel key MEDIA_AUDIO
    public static final int RKEY_MEDIA_MENU = 308;     //  steering wheel key MEDIA_MENU
    public static final int RKEY_MEDIA_ZOOM = 309;     //  steering wheel key MEDIA_ZOOM
    public static final int RKEY_MEDIA_SUBT = 310;     //  steering wheel key MEDIA_SUBT
    public static final int RKEY_MEDIA_SEL = 311;     //  steering wheel key MEDIA_SEL
    public static final int RKEY_MEDIA_OSD = 312;     //  steering wheel key MEDIA_OSD
    public static final int RKEY_CMMB_PBC = 313;     //  steering wheel key CMMB_PBC
    public static final int RKEY_POWER = 314;     //  steering wheel key POWER
    public static final int RKEY_EJECT = 315;     //  steering wheel key EJECT
    public static final int RKEY_OPEN = 316;     //  steering wheel key OPEN
    public static final int RKEY_ANGLEUP = 317;     //  steering wheel key ANGLEUP
    public static final int RKEY_ANGLEDN = 318;     //  steering wheel key ANGLEDN
    public static final int RKEY_MEDIA_STOP = 319;     //  steering wheel key MEDIA_STOP
    public static final int RKEY_MEDIA_SLOW = 320;     //  steering wheel key MEDIA_SLOW
    public static final int RKEY_MEDIA_PROG = 321;     //  steering wheel key MEDIA_PROG
    public static final int RKEY_MEDIA_10 = 322;     //  steering wheel key MEDIA_10
    /**
     * Steering wheel preset p, for p from 1 to 6, is 322 + p, so RKEY_RADIO_4S is 326.
     */
    public static final int RKEY_RADIO_1S = 323;     //  steering wheel key RADIO_1S
    public static final int RKEY_RADIO_2S = 324;     //  steering wheel key RADIO_2S
    public static final int RKEY_RADIO_3S = 325;     //  steering wheel key RADIO_3S
    public static final int RKEY_RADIO_4S = 326;     //  steering wheel key RADIO_4S
    public static final int RKEY_RADIO_5S = 327;     //  steering wheel key RADIO_5S
    public static final int RKEY_RADIO_6S = 328;     //  steering wheel key RADIO_6S
    public static final int RKEY_RDS_AF = 329;     //  steering wheel key RDS_AF
    public static final int RKEY_RDS_TA = 330;     //  steering wheel key RDS_TA
    public static final int RKEY_RDS_PTY = 331;     //  steering wheel key RDS_PTY
    public static final int RKEY_POWER_ON = 332;     //  steering wheel key POWER_ON
    public static final int RKEY_POWER_OFF = 333;     //  steering wheel key POWER_OFF
    public static final int RKEY_EJECT_L = 334;     //  steering wheel key EJECT_L

    /**
     * Each SKEY function takes a block of five values, one per shot count, in declaration order.
     * The value is 769 + 5 * block + (shots - 1), with POWEWR as block 0. For example, SKEY_MUTE_3
     * is block 7, giving 769 + 35 + 2 = 806, and SKEY_SPEECH_5, block 15, is 848. Keep every block
     * at five values in a row, or the formula stops matching.
     */
    public static final int SKEY_POWEWR_1 = 769;   // 1-shot power
    public static final int SKEY_POWEWR_2 = 770;   // 2-shot power
    public static final int SKEY_POWEWR_3 = 771;   // 3-shot power
    public static final int SKEY_POWEWR_4 = 772;   // 4-shot power
    public static final int SKEY_POWEWR_5 = 773;   // 5-shot power

    public static final int SKEY_VOLUP_1 = 774;   // 1-shot volume up
    public static final int SKEY_VOLUP_2 = 775;   // 2-shot volume up
    public static final int SKEY_VOLUP_3 = 776;   // 3-shot volume up
    public static final int SKEY_VOLUP_4 = 777;   // 4-shot volume up
    public static final int SKEY_VOLUP_5 = 778;   // 5-shot volume up

    public static final int SKEY_VOLDN_1 = 779;   // 1-shot volume down
    public static final int SKEY_VOLDN_2 = 780;   // 2-shot volume down
    public static final int SKEY_VOLDN_3 = 781;   // 3-shot volume down
    public static final int SKEY_VOLDN_4 = 782;   // 4-shot volume down
    public static final int SKEY_VOLDN_5 = 783;   // 5-shot volume down

    public static final int SKEY_SEEKUP_1 = 784;   // 1-shot seek up
    public static final int SKEY_SEEKUP_2 = 785;   // 2-shot seek up
    public static final int SKEY_SEEKUP_3 = 786;   // 3-shot seek up
    public static final int SKEY_SEEKUP_4 = 787;   // 4-shot seek up
    public static final int SKEY_SEEKUP_5 = 788;   // 5-shot seek up

    public static final int SKEY_SEEKDN_1 = 789;   // 1-shot seek down
    public static final int SKEY_SEEKDN_2 = 790;   // 2-shot seek down
    public static final int SKEY_SEEKDN_3 = 791;   // 3-shot seek down
    public static final int SKEY_SEEKDN_4 = 792;   // 4-shot seek down
    public static final int SKEY_SEEKDN_5 = 793;   // 5-shot seek down

    public static final int SKEY_CHUP_1 = 794;   // 1-shot channel up
    public static final int SKEY_CHUP_2 = 795;   // 2-shot channel up
    public static final int SKEY_CHUP_3 = 796;   // 3-shot channel up
    public static final int SKEY_CHUP_4 = 797;   // 4-shot channel up
    public static final int SKEY_CHUP_5 = 798;   // 5-shot channel up

    public static final int SKEY_CHDN_1 = 799;   // 1-shot channel down
    public static final int SKEY_CHDN_2 = 800;   // 2-shot channel down
    public static final int SKEY_CHDN_3 = 801;   // 3-shot channel down
    public static final int SKEY_CHDN_4 = 802;   // 4-shot channel down
    public static final int SKEY_CHDN_5 = 803;   // 5-shot channel down

    public static final int SKEY_MUTE_1 = 804;   // 1-shot mute
    public static final int SKEY_MUTE_2 = 805;   // 2-shot mute
    public static final int SKEY_MUTE_3 = 806;   // 3-shot mute
    public static final int SKEY_MUTE_4 = 807;   // 4-shot mute
    public static final int SKEY_MUTE_5 = 808;   // 5-shot mute

    public static final int SKEY_MODE_1 = 809;   // 1-shot mode
    public static final int SKEY_MODE_2 = 810;   // 2-shot mode
    public static final int SKEY_MODE_3 = 811;   // 3-shot mode
    public static final int SKEY_MODE_4 = 812;   // 4-shot mode
    public static final int SKEY_MODE_5 = 813;   // 5-shot mode

    public static final int SKEY_CALLUP_1 = 814;   // 1-shot call up
    public static final int SKEY_CALLUP_2 = 815;   // 2-shot call up
    public static final int SKEY_CALLUP_3 = 816;   // 3-shot call up
    public static final int SKEY_CALLUP_4 = 817;   // 4-shot call up
    public static final int SKEY_CALLUP_5 = 818;   // 5-shot call up

    public static final int SKEY_CALLDN_1 = 819;   // 1-shot call down
    public static final int SKEY_CALLDN_2 = 820;   // 2-shot call down
    public static final int SKEY_CALLDN_3 = 821;   // 3-shot call down
    public static final int SKEY_CALLDN_4 = 822;   // 4-shot call down
    public static final int SKEY_CALLDN_5 = 823;   // 5-shot call down

    public static final int SKEY_PP_1 = 824;   // 1-shot PP
    public static final int SKEY_PP_2 = 825;   // 2-shot PP
    public static final int SKEY_PP_3 = 826;   // 3-shot PP
    public static final int SKEY_PP_4 = 827;   // 4-shot PP
    public static final int SKEY_PP_5 = 828;   // 5-shot PP

    public static final int SKEY_NAVI_1 = 829;   // 1-shot navi
    public static final int SKEY_NAVI_2 = 830;   // 2-shot navi
    public static final int SKEY_NAVI_3 = 831;   // 3-shot navi
    public static final int SKEY_NAVI_4 = 832;   // 4-shot navi
    public static final int SKEY_NAVI_5 = 833;   // 5-shot navi

    public static final int SKEY_HOME_1 = 834;   // 1-shot HOME
    public static final int SKEY_HOME_2 = 835;   // 2-shot HOME
    public static final int SKEY_HOME_3 = 836;   // 3-shot HOME
    public static final int SKEY_HOME_4 = 837;   // 4-shot HOME
    public static final int SKEY_HOME_5 = 838;   // 5-shot HOME

    public static final int SKEY_RETURN_1 = 839;   // 1-shot RETURN
    public static final int SKEY_RETURN_2 = 840;   // 2-shot RETURN
    public static final int SKEY_RETURN_3 = 841;   // 3-shot RETURN
    public static final int SKEY_RETURN_4 = 842;   // 4-shot RETURN
    public static final int SKEY_RETURN_5 = 843;   // 5-shot RETURN

    public static final int SKEY_SPEECH_1 = 844;   // 1-shot SPEECH ON
    public static final int SKEY_SPEECH_2 = 845;   // 2-shot SPEECH ON
    public static final int SKEY_SPEECH_3 = 846;   // 3-shot SPEECH ON
    public static final int SKEY_SPEECH_4 = 847;   // 4-shot SPEECH ON
    public static final int SKEY_SPEECH_5 = 848;   // 5-shot SPEECH ON

    static {
        // This runs once, when the class is first initialized, and loads libts50xhw.so. Reading a
        // constant here does not trigger it: each one is a compile-time constant copied into the
        // caller, so the library loads only when the class itself is initialized, for example by
        // creating an instance or by Class.forName. If the library is absent, UnsatisfiedLinkError
        // escapes this initializer, and later uses of the class fail with NoClassDefFoundError.
        System.loadLibrary("ts50xhw");
    }
}
