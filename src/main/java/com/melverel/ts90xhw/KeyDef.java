/*
 * Defines integer key codes as compile-time constants in four groups, told apart by the high byte:
 * PKEY codes use 0x00, RKEY 0x01, EKEY 0x02 and SKEY 0x03. Within each group the low byte runs
 * without gaps from 0x01: PKEY to 0x62, RKEY to 0x4E, EKEY to 0x04 and SKEY to 0x41. So no two
 * constants in the class share a value, and any mix of them can sit in one switch. Java copies
 * static final int values into the classes that read them, so changing a value here needs every
 * user recompiled. The class holds no state and no methods.
 */
package com.melverel.ts90xhw;

import androidx.annotation.Keep;

/**
 * Touch Keyboard mapping
 */
@Keep
public class KeyDef {
    /**
     * EKEY_VOLDN takes the lower code here, while among PKEY codes volume up (0x0013) comes before
     * volume down (0x0014), so the low bytes of matching names do not line up between groups.
     */
    public static final int EKEY_VOLDN = 0x0201;
    public static final int EKEY_VOLUP = 0x0202;
    /**
     * EKEY_TUNDEC and EKEY_TUNINC are 0x0203 and 0x0204, while PKEY_TUNEINC and PKEY_TUNEDEC use
     * 0x0038 and 0x0039 in the opposite order, so each must be looked up by name.
     */
    public static final int EKEY_TUNDEC = 0x0203;
    public static final int EKEY_TUNINC = 0x0204;

    // custom key map
    public static final int PKEY_DTV = 0x0001;
    /**
     * Counting on from PKEY_DTV at 0x0001, each line through PKEY_BT adds one, so PKEY_BT at
     * 0x0017 is the 23rd code; no constant anywhere in the class is 0.
     */
    public static final int PKEY_AUX = 0x0002;
    public static final int PKEY_AVIN = 0x0003;
    public static final int PKEY_TV = 0x0004;
    public static final int PKEY_CLOCK = 0x0005;
    public static final int PKEY_BKL = 0x0006;
    public static final int PKEY_SET = 0x0007;
    public static final int PKEY_MENU = 0x0008;
    public static final int PKEY_TOUCH = 0x0009;
    public static final int PKEY_MODE = 0x000A;
    public static final int PKEY_NAVI = 0x000B;
    public static final int PKEY_RADIO = 0x000C;
    public static final int PKEY_DVD = 0x000D;
    public static final int PKEY_USB = 0x000E;
    public static final int PKEY_SD = 0x000F;
    public static final int PKEY_MUTE = 0x0010;
    public static final int PKEY_EQ = 0x0011;
    public static final int PKEY_LOUD = 0x0012;
    public static final int PKEY_VOLUP = 0x0013;
    public static final int PKEY_VOLDN = 0x0014;
    public static final int PKEY_ENT = 0x0015;
    public static final int PKEY_RETURN = 0x0016;
    public static final int PKEY_BT = 0x0017;

    public static final int PKEY_DIM = 0x0018;
    public static final int PKEY_IPOD = 0x0019;
    /**
     * PKEY_DVR (0x001B) is declared before PKEY_FCAM (0x001A); both values are taken, so swapping
     * the lines changes no code.
     */
    public static final int PKEY_DVR = 0x001B;
    public static final int PKEY_FCAM = 0x001A;

    /**
     * PKEY_MEDIA at 0x001C resumes one above the higher of the pair just above.
     */
    public static final int PKEY_MEDIA = 0x001C;
    public static final int PKEY_TELCALLON = 0x001D;
    public static final int PKEY_TELCALLOF = 0x001E;

    /**
     * Digits are consecutive, so digit n maps to PKEY_0 + n: for 7, 0x001F + 7 = 0x0026, which is
     * PKEY_7. Only n from 0 to 9 is valid, since PKEY_0 + 10 is PKEY_J.
     */
    public static final int PKEY_0 = 0x001F;
    public static final int PKEY_1 = 0x0020;
    public static final int PKEY_2 = 0x0021;
    public static final int PKEY_3 = 0x0022;
    public static final int PKEY_4 = 0x0023;
    public static final int PKEY_5 = 0x0024;
    public static final int PKEY_6 = 0x0025;
    public static final int PKEY_7 = 0x0026;
    public static final int PKEY_8 = 0x0027;
    public static final int PKEY_9 = 0x0028;

    public static final int PKEY_J = 0x0029;
    public static final int PKEY_X = 0x002A;


    public static final int PKEY_RADIO_BAND = 0x002B;

    /**
     * PKEY_NEXT (0x002C) and RKEY_NEXT (0x0123) differ by 0x00F7, while PKEY_SET and RKEY_SET
     * differ by 0x00FA, so no single offset converts between the PKEY and RKEY groups.
     */
    public static final int PKEY_NEXT = 0x002C;
    public static final int PKEY_PRE = 0x002D;

    public static final int PKEY_FF = 0x002E;
    public static final int PKEY_FR = 0x002F;
    public static final int PKEY_RDS_AF = 0x0030;
    public static final int PKEY_RDS_TA = 0x0031;

    public static final int PKEY_RDS_PTY = 0x0032;

    public static final int PKEY_FMAM = 0x0033;
    public static final int PKEY_FM = 0x0034;
    public static final int PKEY_AM = 0x0035;
    /**
     * PKEY_LOC (0x0037) is written before PKEY_ST (0x0036); the values still fill 0x0033 to 0x0037
     * with no gap.
     */
    public static final int PKEY_LOC = 0x0037;
    public static final int PKEY_ST = 0x0036;


    public static final int PKEY_TUNEINC = 0x0038;
    public static final int PKEY_TUNEDEC = 0x0039;

    public static final int PKEY_AMS = 0x003A;
    public static final int PKEY_RADIO_SCAN = 0x003B;
    public static final int PKEY_MEDIA_PP = 0x003C;
    public static final int PKEY_MEDIA_RDM = 0x003D;
    public static final int PKEY_MEDIA_RPT = 0x003E;
    public static final int PKEY_MEDIA_SCAN = 0x003F;
    public static final int PKEY_MEDIA_STOP = 0x0040;

    public static final int PKEY_MEDIA_SEARCH = 0x0041;
    public static final int PKEY_UP = 0x0042;
    public static final int PKEY_DN = 0x0043;

    /**
     * PKEY arrows run up, down, left, right from 0x0042 to 0x0045, while the RKEY arrows run
     * right, left, up, down from 0x011F, so arrow order cannot be assumed from one group to the
     * other.
     */
    public static final int PKEY_LEFT = 0x0044;
    public static final int PKEY_RIGHT = 0x0045;


    /**
     * PKEY_POWER (0x0046) is separate from PKEY_POWER_ON and PKEY_POWER_OFF (0x0051, 0x0052), so
     * matching this one value does not catch those two.
     */
    public static final int PKEY_POWER = 0x0046;

    public static final int PKEY_EJECT = 0x0047;
    public static final int PKEY_OPEN = 0x0048;

    public static final int PKEY_ANGLEUP = 0x0049;
    public static final int PKEY_ANGLEDN = 0x004A;

    /**
     * Preset codes are consecutive: preset n (1 to 6) is PKEY_RADIO_1S + n - 1, so preset 4 gives
     * 0x004B + 3 = 0x004E.
     */
    public static final int PKEY_RADIO_1S = 0x004B;
    public static final int PKEY_RADIO_2S = 0x004C;
    public static final int PKEY_RADIO_3S = 0x004D;
    public static final int PKEY_RADIO_4S = 0x004E;
    public static final int PKEY_RADIO_5S = 0x004F;
    public static final int PKEY_RADIO_6S = 0x0050;

    public static final int PKEY_POWER_ON = 0x0051;
    public static final int PKEY_POWER_OFF = 0x0052;

    public static final int PKEY_EJECT_L = 0x0053;

    public static final int PKEY_DELETE = 0x0054;

    public static final int PKEY_DISP = 0x0055;

    public static final int PKEY_FAV = 0x0056;

    public static final int PKEY_DIMUP = 0x0057;
    public static final int PKEY_DIMDN = 0x0058;

    public static final int PKEY_ECAR = 0x0059;


    public static final int PKEY_PLAY = 0x005A;
    public static final int PKEY_PAUSE = 0x005B;
    public static final int PKEY_VIEW360 = 0x005C;
    public static final int PKEY_MODE_UP = 0x005D;
    public static final int PKEY_MODE_DN = 0x005E;

    public static final int PKEY_SPEAKER = 0x005F;


    public static final int PKEY_SPEAKER_SW = 0x0060;
    public static final int PKEY_VIEW360_UP = 0x0061;
    /**
     * PKEY_INFO at 0x0062 is the highest PKEY code. The next free one is 0x0063, and values up to
     * 0x00FF stay below the RKEY range.
     */
    public static final int PKEY_INFO = 0x0062;

    //-----------------------------
    public static final int RKEY_SET = 0x0101;
    /**
     * After RKEY_SET at 0x0101, every RKEY code has high byte 0x01, so code >> 8 is 1 for each,
     * for example 0x0102 >> 8 = 1 for RKEY_BKL.
     */
    public static final int RKEY_BKL = 0x0102;
    public static final int RKEY_MENU = 0x0103;
    public static final int RKEY_TOUCH = 0x0104;
    public static final int RKEY_MODE = 0x0105;
    public static final int RKEY_NAVI = 0x0106;
    public static final int RKEY_BAND = 0x0107;
    public static final int RKEY_DVD = 0x0108;
    public static final int RKEY_USB = 0x0109;
    public static final int RKEY_SD = 0x010A;
    public static final int RKEY_MUTE = 0x010B;
    public static final int RKEY_EQ = 0x010C;
    public static final int RKEY_LOUD = 0x010D;
    public static final int RKEY_VOLINC = 0x010E;
    public static final int RKEY_VOLDEC = 0x010F;
    public static final int RKEY_RETURN = 0x0110;

    public static final int RKEY_TELCALLON = 0x0111;
    public static final int RKEY_TELCALLOF = 0x0112;

    /**
     * RKEY digit n is RKEY_0 + n: 0x0113 + 7 = 0x011A, which is RKEY_7. The lowercase hex digits
     * here mean the same as the uppercase ones elsewhere.
     */
    public static final int RKEY_0 = 0x0113;
    public static final int RKEY_1 = 0x0114;
    public static final int RKEY_2 = 0x0115;
    public static final int RKEY_3 = 0x0116;
    public static final int RKEY_4 = 0x0117;
    public static final int RKEY_5 = 0x0118;
    public static final int RKEY_6 = 0x0119;
    public static final int RKEY_7 = 0x011a;
    public static final int RKEY_8 = 0x011b;
    public static final int RKEY_9 = 0x011c;

    public static final int RKEY_J = 0x011D;
    public static final int RKEY_X = 0x011E;

    public static final int RKEY_RIGHT = 0x011F;
    public static final int RKEY_LEFT = 0x0120;
    public static final int RKEY_UP = 0x0121;
    public static final int RKEY_DN = 0x0122;

    public static final int RKEY_NEXT = 0x0123;
    public static final int RKEY_PRE = 0x0124;

    public static final int RKEY_FF = 0x0125;
    public static final int RKEY_FR = 0x0126;
    /**
     * 0x0127 is skipped in this run, but it is not free: RKEY_AMS below takes it.
     */
    public static final int RKEY_RADIO_SCAN = 0x0128;
    public static final int RKEY_ST = 0x0129;
    public static final int RKEY_LOC = 0x012A;
    public static final int RKEY_MEDIA_PP = 0x012B;
    public static final int RKEY_MEDIA_RDM = 0x012C;
    public static final int RKEY_MEDIA_RPT = 0x012D;
    public static final int RKEY_MEDIA_SCAN = 0x012E;
    /**
     * The 0X prefix reads exactly like 0x, so RKEY_MEDIA_GOTO is 0x012F.
     */
    public static final int RKEY_MEDIA_GOTO = 0X012F;
    public static final int RKEY_ENTER = 0X0130;
    public static final int RKEY_MEDIA_ANGLE = 0X0131;
    public static final int RKEY_AMS = 0X0127;
    public static final int RKEY_MEDIA_TITLE = 0X0132;
    public static final int RKEY_MEDIA_AUDIO = 0X0133;
    public static final int RKEY_MEDIA_MENU = 0X0134;
    public static final int RKEY_MEDIA_ZOOM = 0X0135;
    public static final int RKEY_MEDIA_SUBT = 0X0136;
    public static final int RKEY_MEDIA_SEL = 0X0137;

    /**
     * RKEY_POWER (0x013A) is declared before RKEY_CMMB_PBC (0x0139), and the codes down to
     * RKEY_MEDIA_SLOW also appear out of value order. Each value from 0x0127 through 0x0142 is
     * still used exactly once.
     */
    public static final int RKEY_POWER = 0x013a;
    public static final int RKEY_CMMB_PBC = 0x0139;

    public static final int RKEY_EJECT = 0x013b;
    public static final int RKEY_OPEN = 0x013c;

    public static final int RKEY_ANGLEUP = 0x013d;
    public static final int RKEY_ANGLEDN = 0x013e;

    public static final int RKEY_MEDIA_OSD = 0x0138;
    public static final int RKEY_MEDIA_PROG = 0x0141;
    public static final int RKEY_MEDIA_STOP = 0x013f;
    /**
     * RKEY_MEDIA_10 at 0x0142 is the largest in this block; RKEY_MEDIA_SLOW fills the 0x0140 left
     * between RKEY_MEDIA_STOP and RKEY_MEDIA_PROG.
     */
    public static final int RKEY_MEDIA_10 = 0x0142;

    public static final int RKEY_MEDIA_SLOW = 0x0140;

    /**
     * RKEY preset n is RKEY_RADIO_1S + n - 1, from 0x0143 for 1 to 0x0148 for 6.
     */
    public static final int RKEY_RADIO_1S = 0x0143;
    public static final int RKEY_RADIO_2S = 0x0144;
    public static final int RKEY_RADIO_3S = 0x0145;
    public static final int RKEY_RADIO_4S = 0x0146;
    public static final int RKEY_RADIO_5S = 0x0147;
    public static final int RKEY_RADIO_6S = 0x0148;

    public static final int RKEY_RDS_AF = 0x0149;
    public static final int RKEY_RDS_TA = 0x014A;
    public static final int RKEY_RDS_PTY = 0x014B;
    /**
     * RKEY_POWER_ON and RKEY_POWER_OFF are distinct from RKEY_POWER at 0x013A, just as in the PKEY
     * group.
     */
    public static final int RKEY_POWER_ON = 0x014C;
    public static final int RKEY_POWER_OFF = 0x014D;

    /**
     * RKEY_EJECT_L at 0x014E ends the RKEY range; the next free RKEY code is 0x014F.
     */
    public static final int RKEY_EJECT_L = 0x014E;


    /**
     * SKEY codes come in 13 blocks of five consecutive values from 0x0301. Numbering blocks in
     * declaration order from k = 0 for POWEWR, suffix s (1 to 5) of block k is 0x0301 + 5k + s -
     * 1.
     */
    public static final int SKEY_POWEWR_1 = 0x0301;
    public static final int SKEY_POWEWR_2 = 0x0302;
    public static final int SKEY_POWEWR_3 = 0x0303;
    public static final int SKEY_POWEWR_4 = 0x0304;
    public static final int SKEY_POWEWR_5 = 0x0305;

    public static final int SKEY_VOLUP_1 = 0x0306;
    public static final int SKEY_VOLUP_2 = 0x0307;
    public static final int SKEY_VOLUP_3 = 0x0308;
    public static final int SKEY_VOLUP_4 = 0x0309;
    public static final int SKEY_VOLUP_5 = 0x030a;

    public static final int SKEY_VOLDN_1 = 0x030b;
    public static final int SKEY_VOLDN_2 = 0x030c;
    public static final int SKEY_VOLDN_3 = 0x030d;
    public static final int SKEY_VOLDN_4 = 0x030e;
    public static final int SKEY_VOLDN_5 = 0x030f;

    public static final int SKEY_SEEKUP_1 = 0x0310;
    public static final int SKEY_SEEKUP_2 = 0x0311;
    public static final int SKEY_SEEKUP_3 = 0x0312;
    public static final int SKEY_SEEKUP_4 = 0x0313;
    public static final int SKEY_SEEKUP_5 = 0x0314;

    public static final int SKEY_SEEKDN_1 = 0x0315;
    public static final int SKEY_SEEKDN_2 = 0x0316;
    public static final int SKEY_SEEKDN_3 = 0x0317;
    public static final int SKEY_SEEKDN_4 = 0x0318;
    public static final int SKEY_SEEKDN_5 = 0x0319;

    public static final int SKEY_CHUP_1 = 0x031a;
    public static final int SKEY_CHUP_2 = 0x031b;
    public static final int SKEY_CHUP_3 = 0x031c;
    public static final int SKEY_CHUP_4 = 0x031d;
    public static final int SKEY_CHUP_5 = 0x031e;

    public static final int SKEY_CHDN_1 = 0x031f;
    public static final int SKEY_CHDN_2 = 0x0320;
    public static final int SKEY_CHDN_3 = 0x0321;
    public static final int SKEY_CHDN_4 = 0x0322;
    public static final int SKEY_CHDN_5 = 0x0323;

    /**
     * MUTE is block 7, so SKEY_MUTE_3 is 0x0301 + 35 + 2 = 0x0326, matching the constant below.
     */
    public static final int SKEY_MUTE_1 = 0x0324;
    public static final int SKEY_MUTE_2 = 0x0325;
    public static final int SKEY_MUTE_3 = 0x0326;
    public static final int SKEY_MUTE_4 = 0x0327;
    public static final int SKEY_MUTE_5 = 0x0328;

    public static final int SKEY_MODE_1 = 0x0329;
    public static final int SKEY_MODE_2 = 0x032a;
    public static final int SKEY_MODE_3 = 0x032b;
    public static final int SKEY_MODE_4 = 0x032c;
    public static final int SKEY_MODE_5 = 0x032d;

    public static final int SKEY_CALLUP_1 = 0x032e;
    public static final int SKEY_CALLUP_2 = 0x032f;
    public static final int SKEY_CALLUP_3 = 0x0330;
    public static final int SKEY_CALLUP_4 = 0x0331;
    public static final int SKEY_CALLUP_5 = 0x0332;

    public static final int SKEY_CALLDN_1 = 0x0333;
    public static final int SKEY_CALLDN_2 = 0x0334;
    public static final int SKEY_CALLDN_3 = 0x0335;
    public static final int SKEY_CALLDN_4 = 0x0336;
    public static final int SKEY_CALLDN_5 = 0x0337;

    public static final int SKEY_PP_1 = 0x0338;
    public static final int SKEY_PP_2 = 0x0339;
    public static final int SKEY_PP_3 = 0x033a;
    public static final int SKEY_PP_4 = 0x033b;
    public static final int SKEY_PP_5 = 0x033c;

    /**
     * NAVI is block 12, the last one: SKEY_NAVI_5 is 0x0301 + 60 + 4 = 0x0341, the largest value
     * in the class.
     */
    public static final int SKEY_NAVI_1 = 0x033d;
    public static final int SKEY_NAVI_2 = 0x033e;
    public static final int SKEY_NAVI_3 = 0x033f;
    public static final int SKEY_NAVI_4 = 0x0340;
    public static final int SKEY_NAVI_5 = 0x0341;


}
