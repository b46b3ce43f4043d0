/*
 * Holds static lookup tables of Android drawable resource ids, display names and Boolean flags,
 * plus four switch-based functions that turn a name, a weather code or a driving action into a
 * drawable id. Many tables form parallel sets. In those sets, arrays of equal length are joined
 * only by position, so inserting or removing one element shifts the pairing of every later element
 * in the partner tables. Most ids are integer literals, so they point at the intended drawables
 * only while the app's generated resource ids keep those values. Every field is public, static and
 * non-final, so a reassignment or element write by any caller is seen by all readers.
 */
package ru.norrirel.flycontrolcenter.widgets;

import androidx.annotation.Keep;

/**
 * Has no instance state; every member is static.
 */
public class Icons
{

    /**
     * An index into this table picks one drawable id; appending keeps every existing index valid,
     * while inserting earlier shifts what later indexes return.
     */
    public static Integer[] mainDrawableIds = new Integer[] {
            2131232070, 2131232058, 2131232059, 2131232060, 2131232061, 2131232062, 2131232063,
            2131232110, 2131232111, 2131232112, 2131232113, 2131232114, 2131232093, 2131232094, 2131232095, 2131232096,
            2131232097, 2131232098, 2131232064, 2131232065, 2131232071, 2131232072, 2131232073, 2131232074, 2131232075,
            2131232076, 2131232077, 2131232078, 2131232079, 2131232082, 2131232083, 2131232084, 2131232085, 2131232086,
            2131232087, 2131232088, 2131232050, 2131232051, 2131232052, 2131232053, 2131232054, 2131232055, 2131232056,
            2131232057, 2131232043, 2131232044, 2131232045, 2131232046, 2131232047, 2131232048, 2131232049, 2131232089,
            2131232090, 2131232091, 2131232092, 2131232099, 2131232100, 2131232101, 2131232102, 2131232103, 2131232104,
            2131232105, 2131232106, 2131232069, 2131232066, 2131232067, 2131232068, 2131232039, 2131232040, 2131232041,
            2131232042, 2131232107, 2131232108, 2131232109, 2131231688, 2131231689, 2131231825, 2131231827, 2131231826,
            2131231982, 2131231983, 2131231984, 2131231985, 2131231796, 2131231797, 2131231798, 2131231799, 2131231800,
            2131231801, 2131231661, 2131231861, 2131231862, 2131231863, 2131231864, 2131231865, 2131231866, 2131231867,
            2131231868, 2131231869, 2131232011, 2131232012, 2131232013, 2131232014, 2131232015, 2131231463, 2131623941,
            2131231751, 2131231713, 2131231945, 2131231946, 2131231839, 2131231884, 2131232002, 2131231994, 2131231836,
            2131232009, 2131232010, 2131231940, 2131231941, 2131231942, 2131231943, 2131231936, 2131231969, 2131231970,
            2131231849, 2131231852, 2131231853, 2131231854, 2131231855, 2131231856, 2131231857, 2131231858, 2131231859,
            2131231850, 2131231851, 2131232156, 2131232157, 2131232158, 2131232159, 2131232160, 2131232161, 2131232162,
            2131232163, 2131232164, 2131232165, 2131232166, 2131232167, 2131232168, 2131232169, 2131232170, 2131232171,
            2131232172, 2131232173, 2131232174, 2131232175, 2131232176, 2131231541, 2131231745, 2131231749, 2131231742,
            2131231743, 2131231750, 2131231744, 2131231747, 2131231746, 2131231748, 2131231843, 2131231734, 2131231738,
            2131231736, 2131231740, 2131231989, 2131231842, 2131232320, 2131231773, 2131231774, 2131231775, 2131231776,
            2131231777, 2131231778, 2131231779, 2131231780, 2131231771, 2131231772
    };

    /**
     * Ten ids, the same count as dayIconIds, so one index can address the matching slot in either
     * table.
     */
    public static Integer[] nightIconIds = {
            2131232030, 2131232031, 2131232032, 2131232033, 2131232034, 2131232035,
            2131232017, 2131232019, 2131232021, 2131232023
    };

    /**
     * Same length as nightIconIds; both must stay at ten entries for a shared index to stay in
     * range.
     */
    public static Integer[] dayIconIds = {
            2131232024, 2131232025, 2131232026, 2131232027, 2131232028, 2131232029,
            2131232016, 2131232018, 2131232020, 2131232022
    };

    /**
     * Two ids, one per name in orientationNames, paired by position.
     */
    public static Integer[] compassDrawableIds = {
            2131232990, 2131232989
    };
    public static String[] orientationNames = {
            "Vertical", "Horizontal"
    };


    public static Integer[] speedLimitIconIds = {
        2131232335, 2131232332, 2131232331, 2131232328, 2131232329, 2131232330, 2131232336,
        2131232327, 2131232333, 2131232334, 2131232326, 2131232325
    };

    /**
     * Fifteen ids, the count shared with skinSelectedFlags and backgroundIconIds; the first id is
     * also the first of backgroundSampleIds.
     */
    public static Integer[] toggleIconIds = {
            2131232291, 2131231438, 2131231433, 2131231434, 2131231436, 2131231437, 2131231441, 2131231442, 2131231439, 2131231440, 2131231429, 2131231430, 2131231431, 2131231432, 2131231435
    };

    /**
     * Fifteen flags with only the last three true; a flag belongs to the entry at the same index
     * of a fifteen-entry table.
     */
    public static Boolean[] skinSelectedFlags = {
            false,false,false,false,false,false,false,false,false,false,false,false,true,true,true
    };

    /**
     * Positions 10 and 11 hold the same two ids as positions 10 and 11 of toggleIconIds, and the
     * first id reappears throughout mapStyleIconsAlt.
     */
    public static Integer[] backgroundIconIds = {
            2131231992, 2131231990, 2131231670, 2131231671, 2131231672, 2131231673, 2131231676, 2131231677, 2131231674, 2131231675, 2131231429, 2131231430, 2131231668, 2131231669, 2131231665
    };

    /**
     * Five ids, matched by index with the five flags of backgroundSampleFlags.
     */
    public static Integer[] backgroundSampleIds = {
            2131232291, 2131231444, 2131231447, 2131231448, 2131231446
    };

    /**
     * Every one of the five flags is false.
     */
    public static Boolean[] backgroundSampleFlags = {
            false, false, false, false, false
    };

    /**
     * The trailing comma after the last id is allowed by Java and adds no element, so the table
     * has six entries.
     */
    public static Integer[] backgroundIconOverlayIds = {
            2131231993, 2131231666, 2131231447, 2131231448, 2131231443, 2131231667,
    };

    /**
     * getBackgroundStyleResId reaches this table through the position of a name in
     * backgroundStyleNames, which has seven entries, so only indexes 0 to 6 are read through it.
     */
    public static Integer[] backgroundStyleIconIds = {
            2131232135, 2131232138, 2131232137, 2131232134, 2131232140, 2131232141, 2131232139, 2131232136
    };

    /**
     * Order matters: a name's index selects the id at the same index in backgroundStyleIconIds,
     * and "none" is a real entry at index 0, so it maps to the first id rather than to -1.
     */
    public static String[] backgroundStyleNames = {
            "none", "bkg_style_custom","bkg_style_glossy_black","bkg_style_round_shadow","bkg_style_matte_round","bkg_style_matte_square","bkg_style_wooden"
    };


    /**
     * Worked example: "bkg_style_wooden" is at index 6, so the result is
     * backgroundStyleIconIds[6], which is 2131232139; an unlisted name, a name that differs only
     * in case, or null gives -1.
     */
    public static int getBackgroundStyleResId(String name) {
        // Arrays.asList wraps the array as a fixed-size list backed by it, and indexOf compares
        // with equals from the start, so each call is a linear scan and the first match wins.
        int index = java.util.Arrays.asList(backgroundStyleNames).indexOf(name);
        // The Integer is unboxed to int; the -1 sentinel cannot collide with an entry, as every id
        // here is positive.
        return index < 0 ? -1 : backgroundStyleIconIds[index];
    }

    /**
     * Seven ids, the same count as backgroundStyleNames.
     */
    public static Integer[] backgroundTextureIds = {
            2131232312, 2131232313, 2131232317, 2131232311, 2131232315, 2131232316, 2131232314
    };

    /**
     * Eight entries, as in each of the four mapStyleIcons tables below, so one index picks the
     * matching variant from each; the first two ids are the same in the first four tables.
     */
    public static Integer[] mapStyleIconIds = {
            2131232907, 2131232897, 2131231628, 2131231632, 2131231633, 2131231631, 2131231634, 2131231630
    };
    /**
     * Shares its last id with mapStyleIconsDark and mapStyleIconsContrast; positions 2 to 7 are
     * exactly skinIconIdsSubset.
     */
    public static Integer[] mapStyleIconsLight = {
            2131232907, 2131232897, 2131232898, 2131232909, 2131232910, 2131232903, 2131232913, 2131232908
    };
    public static Integer[] mapStyleIconsDark = {
            2131232907, 2131232897, 2131232899, 2131232912, 2131232911, 2131232905, 2131232914, 2131232908
    };
    /**
     * Differs from mapStyleIconsDark only at positions 2 and 5.
     */
    public static Integer[] mapStyleIconsContrast =  {
            2131232907, 2131232897, 2131232900, 2131232912, 2131232911, 2131232904, 2131232914, 2131232908
    };
    /**
     * Every position except 2 and 5 holds the same id, which is the first entry of
     * backgroundIconIds.
     */
    public static Integer[] mapStyleIconsAlt = {
            2131231992, 2131231992, 2131232901, 2131231992, 2131231992, 2131232906, 2131231992, 2131231992
    };

    /**
     * Thirty-five ids that are not contiguous, so a position must be looked up here rather than
     * added to a base id.
     */
    public static Integer[] colorSchemeIds = {
            2131755008, 2131755009, 2131755010, 2131755011, 2131755012, 2131755014, 2131755015, 2131755016, 2131755017, 2131755018, 2131755019, 2131755020, 2131755021, 2131755022, 2131755023, 2131755024, 2131755025, 2131755026, 2131755027, 2131755028, 2131755029, 2131755030, 2131755032,
            2131755054, 2131755055, 2131755056, 2131755057, 2131755058, 2131755059, 2131755060, 2131755061, 2131755062, 2131755063, 2131755064, 2131755065
    };

    /**
     * The same names as skinNames without custom_skin and skin_square_map, in another order, so an
     * index into one table does not name the same skin in the other.
     */
    public static String[] skinNamesShort = {
            "skin_mapcircle", "genesis", "blue_stripes", "skin_vision", "stripes_and_circle", "no_skin"
    };

    /**
     * blue_stripes is listed here although normalizeSkinName turns it into stripes_and_circle, and
     * isSquareMapSkin is true only for the last entry.
     */
    public static String[] skinNames = {
            "no_skin", "custom_skin", "genesis", "blue_stripes", "stripes_and_circle", "skin_mapcircle", "skin_vision", "skin_square_map"
    };

    /**
     * The same six ids, in the same order, as positions 2 to 7 of mapStyleIconsLight.
     */
    public static Integer[] skinIconIdsSubset = {
            2131232898, 2131232909, 2131232910, 2131232903, 2131232913, 2131232908
    };

    /**
     * Six ids, the same count as skinNamesShort and skinIconIdsSubset.
     */
    public static Integer[] skinIconIdsMap = {
            2131231631, 2131231628, 2131231632, 2131231634, 2131231633, 2131231629
    };

    public static Integer[] weatherSingleIcon = {
            2131233030
    };

    /**
     * The same two ids as the first two positions of mapIconIdsAlt.
     */
    public static Integer[] pairedIconIds = {
            2131232636, 2131232635
    };

    /**
     * Holds the same single id as singleIconIdB.
     */
    public static Integer[] singleIconIdA = {
      2131232150
    };

    public static Integer[] singleIconIdB = {
            2131232150
    };

    /**
     * The ids at positions 0, 4, 5 and 6 also appear in keepDrawables.
     */
    public static Integer[] speedCameraIconIds = {
           2131232122, 2131232120, 2131232121, 2131232119, 2131232123, 2131231597, 2131231596
    };


    public static Integer[] trafficSignIconIds = {
            2131232972, 2131232971, 2131232969, 2131232970, 2131232968, 2131232967, 2131232965, 2131232966, 2131232961, 2131232962, 2131232963, 2131232964
    };

    public static Integer[] tunnelIconIds = {
            2131232954, 2131232956, 2131232955, 2131232957
    };

    /**
     * Nine ids; positions 5 to 8 are equal to those of mapIconIdsAlt.
     */
    public static Integer[] mapIconIds = {
            2131233035, 2131233036, 2131233033, 2131233034, 2131233040, 2131233042, 2131233032, 2131233037, 2131233041
    };

    /**
     * Starts with the two pairedIconIds, then holds mapIconIds positions 1 to 3 at positions 2 to
     * 4, so the two tables agree by index only from position 5 on.
     */
    public static Integer[] mapIconIdsAlt = {
            2131232636, 2131232635, 2131233036, 2131233033, 2131233034, 2131233042, 2131233032, 2131233037, 2131233041
    };

    public static Integer[] roadIconIds = {
            2131233054, 2131233053, 2131233050, 2131233049, 2131233048, 2131233047, 2131233055, 2131233045, 2131233046, 2131233044, 2131233043, 2131233051, 2131233052
    };

    /**
     * Every flag is false.
     */
    public static Boolean[] roadIconFlags = {
            false, false, false, false, false, false, false, false, false, false,false
    };

    public static Integer[] vehicleTypeIconIds = {
            2131231501, 2131231509, 2131231513, 2131231506, 2131231517, 2131231521, 2131231493
    };

    /**
     * Index 0 is "-" and the last is "Custom"; the six codes between them reappear at positions 3
     * to 8 of solidStyleNames.
     */
    public static String[] vehicleTypeNames = {
            "-", "PV","RV", "RX", "RT", "VV", "VX", "Custom"
    };

    public static Boolean[] vehicleTypeFlags = {
            false, false, false, false, false, false, false, false
    };

    public static Integer[] vehicleModeIconIds = {
            2131231768, 2131231764, 2131231766, 2131231762, 2131232123
    };

    /**
     * Equal to vehicleModeIconIds except that the last slot is null; reading that slot into an int
     * unboxes it and throws NullPointerException, so it must be checked for null first.
     */
    public static Integer[] vehicleModeIconIdsNullable = {
            2131231768, 2131231764, 2131231766, 2131231762, null
    };

    /**
     * One id repeated in the first four slots and null in the fifth, indexed like
     * vehicleModeIconIdsNullable.
     */
    public static Integer[] vehicleModeIdsCustom = {
            2131231590, 2131231590, 2131231590, 2131231590, null
    };

    /**
     * Five names; index i pairs with contrastStyleFlags[i] and with one id from each of
     * contrastStyleIconIdsA to contrastStyleIconIdsE.
     */
    public static String[] contrastStyleNames = {
            "Dark low contrast", "Bright low contrast", "Dark high contrast", "Bright high contrast", "Custom"
    };

    /**
     * Only the first two flags are false.
     */
    public static Boolean[] contrastStyleFlags = {
            false, false, true, true, true
    };

    public static Integer[] contrastStyleIconIdsA = {
            2131231557, 2131231552, 2131231562, 2131231566, 2131231568
    };

    public static Integer[] contrastStyleIconIdsB = {
            2131231553, 2131231548, 2131231558, 2131231563, 2131231567
    };

    /**
     * The last two slots repeat one id, as in contrastStyleIconIdsD.
     */
    public static Integer[] contrastStyleIconIdsC = {
            2131231554, 2131231549, 2131231559, 2131231564, 2131231564
    };

    public static Integer[] contrastStyleIconIdsD = {
            2131231555, 2131231550, 2131231560, 2131231565, 2131231565
    };

    /**
     * The last three slots repeat one id.
     */
    public static Integer[] contrastStyleIconIdsE = {
            2131231556, 2131231551, 2131231561, 2131231561, 2131231561
    };

    /**
     * Five names paired by index with borderStyleFlags, where only the first flag is false.
     */
    public static String[] borderStyleNames = {
            "Blue round", "Black round", "Gray 1", "Gray 2", "Gray 3"
    };

    public static Boolean[] borderStyleFlags = {
            false, true, true, true, true
    };

    public static Integer[] trafficIconIds = {
            2131231498, 2131231488, 2131231514, 2131231499, 2131231507, 2131231510, 2131231503, 2131231515, 2131231518, 2131231493
    };

    /**
     * The first seven ids are copies of nightIconIds positions 1, 3, 5 and 6 to 9, so editing
     * nightIconIds does not change this table.
     */
    public static Integer[] trafficIconIdsShort = {
            2131232031, 2131232033, 2131232035, 2131232017, 2131232019, 2131232021, 2131232023, 2131231489
    };

    public static String[] numberedSkinNames = {
            "1","2","3","4","5","6","7", "Custom"
    };

    /**
     * The last four of the eight flags are true, pairing with "5" to "Custom" in
     * numberedSkinNames.
     */
    public static Boolean[] numberedSkinFlags = {
            false, false,false,false,true,true,true,true
    };

    /**
     * Ten names; positions 3 to 8 repeat the type codes of vehicleTypeNames and line up with the
     * non-null ids of cornerIconIdsSide.
     */
    public static String[] solidStyleNames = {
            "Solid color", "Border", "Square" ,"PV", "RV", "RX", "RT", "VV", "VX", "Custom"
    };

    /**
     * The trailing comma adds no element, so there are ten flags, true from "RV" at index 4
     * onward.
     */
    public static Boolean[] solidStyleFlags = {
            false, false, false, false, true,true, true,true,true,true,
    };


    /**
     * Ten slots, one per entry of solidStyleNames; index 0 ("Solid color") and index 9 ("Custom")
     * are null and indexes 2 and 3 share an id, so a reader must check for null before unboxing.
     */
    public static Integer[] cornerIconIds = {
            null, 2131231488, 2131231500, 2131231500, 2131231508, 2131231511, 2131231504, 2131231516, 2131231519, null
    };


    /**
     * Only indexes 5, 6 and 8 are non-null.
     */
    public static Integer[] cornerIconIdsAlt = {
            null,null,null,null, null, 2131231512, 2131231505, null, 2131231520, null
    };

    /**
     * Indexes 3 to 8 hold vehicleTypeIconIds positions 0 to 5 in order; the other slots are null.
     */
    public static Integer[] cornerIconIdsSide = {
            null,null,null,2131231501, 2131231509, 2131231513, 2131231506, 2131231517, 2131231521, null
    };

    public static Integer[] weatherCodeIconIds = {
            2131232932, 2131232943, 2131232939, 2131232948, 2131232947, 2131232946, 2131232929, 2131232931, 2131232930, 2131232928, 2131232938, 2131232934, 2131232935, 2131232940, 2131232941, 2131232936, 2131232927
    };

    /**
     * The full table with its index 1 and its last three ids removed, so after index 0 every id
     * sits one position earlier than in weatherCodeIconIds.
     */
    public static Integer[] weatherCodeIconIdsShort = {
            2131232932, 2131232939, 2131232948, 2131232947, 2131232946, 2131232929, 2131232931, 2131232930, 2131232928, 2131232938, 2131232934, 2131232935, 2131232940
    };

    /**
     * True only at indexes 7 and 8, the positions of ids 2131232931 and 2131232930 in
     * weatherCodeIconIds.
     */
    public static Boolean[] weatherIconFlags = {
            false, false, false, false, false, false, false, true, true, false, false, false, false, false, false, false, false, false
    };

    /**
     * True at indexes 6 and 7, where those same two ids sit in weatherCodeIconIdsShort.
     */
    public static Boolean[] weatherIconFlagsShort = {
            false, false, false, false, false, false, true, true, false, false, false, false, false, false
    };


    public static int getActionIcon(com.yandex.mapkit.directions.driving.Action action)
    {
        // Switching on a null enum reference throws NullPointerException, so the action must not
        // be null.
        switch(action)
        {
            case SLIGHT_LEFT:
                return 2131231607;
            case SLIGHT_RIGHT:
                return 2131231608;
            case LEFT:
                return 2131231611;
            case RIGHT:
                return 2131231612;
            case HARD_LEFT:
                return 2131232999;
            case HARD_RIGHT:
                return 2131233000;
            case UTURN_LEFT:
                return 2131233003;
            case UTURN_RIGHT:
                return 2131231610;
            case ENTER_ROUNDABOUT:
                return 2131233001;
            case LEAVE_ROUNDABOUT:
                return 2131233002;
            // Both ferry actions fall through to one shared id.
            case BOARD_FERRY:
            case LEAVE_FERRY:
                return 2131231603;
            case EXIT_LEFT:
                return 2131232995;
            case EXIT_RIGHT:
                return 2131232996;
            case FINISH:
                return  2131231604;
            // Every Action constant without its own case gets this id.
            default:
                return 2131232998;
        }

    }

    /**
     * Maps "blue_stripes" to "stripes_and_circle" and returns every other name, known or not,
     * unchanged.
     */
    public static String normalizeSkinName(String skinName)
    {
        // A null name throws NullPointerException from the string switch.
        switch (skinName)
        {
            case "blue_stripes":
                return "stripes_and_circle";
            default:
                return skinName;
        }
    }

    public static boolean isSquareMapSkin(String skinName)
    {
        // Matching is exact and case-sensitive; a null name throws NullPointerException rather
        // than returning false.
        switch (skinName)
        {
            case "skin_square_map":
                return true;
            default:
                return false;
        }
    }

    // Maps a weather icon code to a drawable id, -1 for unknown codes
    public static int weatherCodeToIcon(String weather)
    {
        // Only exact, case-sensitive codes match, so "01D" or "01d " return -1, and a null code
        // throws NullPointerException; each code ending in d has a partner ending in n with its
        // own id.
        switch (weather)
        {
            // "updating" is matched as a code of its own and gets its own id.
            case "updating":
                return 2131232001;
            case "01d":
                return 2131233012;
            case "01n":
                return 2131233013;
            case "02d":
                return 2131233014;
            case "02n":
                return 2131233015;
            case "03d":
                return 2131233016;
            case "03n":
                return 2131233017;
            case "04d":
                return 2131233018;
            case "04n":
                return 2131233019;
            case "09d":
                return 2131233020;
            case "09n":
                return 2131233021;
            case "10d":
                return 2131233022;
            case "10n":
                return 2131233023;
            case "11d":
                return 2131233024;
            case "11n":
                return 2131233025;
            case "13d":
                return 2131233026;
            case "13n":
                return 2131233027;
            case "50d":
                return 2131233028;
            case "50n":
                return 2131233029;
            // -1 matches none of the ids above, so the result must be tested before it is used to
            // load a drawable.
            default:
                return -1;
        }
    }

    @Keep
    public static Integer[] keepDrawables = {
            2131233035, 2131233036, 2131233033, 2131233034, 2131233040, 2131233042, 2131233032, 2131233038, 2131233039, 2131233037, 2131233041, 2131231461, 2131232122, 2131231498, 2131231501, 2131231509, 2131231513, 2131231506, 2131231517, 2131231521, 2131231493, 2131231488, 2131231500, 2131231500, 2131231508, 2131231511, 2131231504, 2131231516, 2131231519, 2131231512, 2131231505, 2131231520, 2131231501, 2131231509, 2131231513, 2131231506, 2131231517, 2131231521, 2131231767, 2131231763, 2131231765, 2131231761, 2131231596, 2131231597, 2131232123, 2131232939, 2131232928, 2131232938, 2131232929, 2131232931, 2131232930, 2131231498, 2131231488, 2131231514, 2131231499, 2131231507, 2131231510, 2131231503, 2131231515, 2131231518, 2131231493,
    };

    /** Widget style pictures, named as the styles FccWidget.getStyleIndex reads (StylePreference stores the name); labels in R.array.widget_styles. */
    public static Integer[] styleIcons = {
            ru.norrirel.flycontrolcenter.R.drawable.widget_iconwidget_icon_text_right,
            ru.norrirel.flycontrolcenter.R.drawable.widget_iconwidget_icon_text_left,
            ru.norrirel.flycontrolcenter.R.drawable.widget_iconwidget_text_bottom,
            ru.norrirel.flycontrolcenter.R.drawable.widget_iconwidget_icon_only,
            ru.norrirel.flycontrolcenter.R.drawable.widget_iconwidget_onlytext_left,
            ru.norrirel.flycontrolcenter.R.drawable.widget_iconwidget_onlytext_right,
            ru.norrirel.flycontrolcenter.R.drawable.widget_iconwidget_onlytext_center,
            ru.norrirel.flycontrolcenter.R.drawable.widget_iconwidget_text_on_icon,
            ru.norrirel.flycontrolcenter.R.drawable.widget_iconwidget_text_top,
            ru.norrirel.flycontrolcenter.R.drawable.widget_iconwidget_icon_text_right_center,
            ru.norrirel.flycontrolcenter.R.drawable.widget_iconwidget_icon_text_left_center
    };

    /** Player widget style previews; each drawable's name is the style name stored in "widget_style_name_" (see PlayerInfo.getLayoutIdForStyle). */
    public static Integer[] playerStyleIds = {
            ru.norrirel.flycontrolcenter.R.drawable.widget_player_right_bottom,
            ru.norrirel.flycontrolcenter.R.drawable.widget_player_right,
            ru.norrirel.flycontrolcenter.R.drawable.widget_player_left_bottom,
            ru.norrirel.flycontrolcenter.R.drawable.widget_player_left,
            ru.norrirel.flycontrolcenter.R.drawable.widget_player_circle_top,
            ru.norrirel.flycontrolcenter.R.drawable.widget_player_circle_middle,
            ru.norrirel.flycontrolcenter.R.drawable.widget_player_square,
            ru.norrirel.flycontrolcenter.R.drawable.widget_player_artist_only,
            ru.norrirel.flycontrolcenter.R.drawable.widget_player_buttons_only,
            ru.norrirel.flycontrolcenter.R.drawable.widget_player_albumart_square,
            ru.norrirel.flycontrolcenter.R.drawable.widget_player_albumart_circle,
            ru.norrirel.flycontrolcenter.R.drawable.widget_player_quickplayers_horizontal,
            ru.norrirel.flycontrolcenter.R.drawable.widget_player_quickplayers_vertical
    };
    /** Compass styles: the preview whose resource name is stored as the style (the last one, ic_compass_top, takes custom images). */
    public static Integer[] compassStylePreviews = {
            ru.norrirel.flycontrolcenter.R.drawable.ic_compass_bg_dark_low_contrast, ru.norrirel.flycontrolcenter.R.drawable.ic_compass_bottom_box, ru.norrirel.flycontrolcenter.R.drawable.ic_compass_pointer_bottom_box, ru.norrirel.flycontrolcenter.R.drawable.ic_compass_top
    };

    /** Compass styles: the dial saved as the widget's background image, one per entry of compassStylePreviews. */
    public static Integer[] compassBackgroundDrawables = {
            ru.norrirel.flycontrolcenter.R.drawable.ic_compass_bg_dark_low_contrast, ru.norrirel.flycontrolcenter.R.drawable.ic_compass_bottom_box, ru.norrirel.flycontrolcenter.R.drawable.ic_compass_pointer_bottom_box, ru.norrirel.flycontrolcenter.R.drawable.ic_compass_bg_dark_low_contrast
    };

    /** Compass styles: the arrow saved as the widget's arrow image, one per entry of compassStylePreviews. */
    public static Integer[] compassArrowDrawables = {
            ru.norrirel.flycontrolcenter.R.drawable.ic_compass_top_rotate, ru.norrirel.flycontrolcenter.R.drawable.compass_arrow_needle, ru.norrirel.flycontrolcenter.R.drawable.compass_arrow_pointer, ru.norrirel.flycontrolcenter.R.drawable.ic_compass_top_rotate
    };

    /** Compass styles: the label under each preview. */
    public static String[] compassStyleValues = {
            "Dark", "Box", "Pointer box", "Custom"
    };

    /** Compass styles: the premium flag of each style; only the custom style is locked. */
    public static Boolean[] compassStyleTitles = {
            false, false, false, true
    };

    /** Compass text inside: the text-inside previews of weatherCodeIconIds that suit a compass (none, direction, full direction, degrees, speed, altitude, satellites). */
    public static Integer[] compassTextInsidePreviews = {
            2131232932, 2131232929, 2131232931, 2131232930, 2131232939, 2131232928, 2131232938
    };

    /** Compass text inside: the premium flag of each choice; none is locked. */
    public static Boolean[] compassTextInsideTitles = {
            false, false, false, false, false, false, false
    };

    /** Volume styles: previews named after the styles VolumeWidget draws; bkg_style_custom takes the user's images. */
    public static Integer[] volumeStyles = {
            ru.norrirel.flycontrolcenter.R.drawable.ic_volume_up_1w, ru.norrirel.flycontrolcenter.R.drawable.ic_volume_up_2w, ru.norrirel.flycontrolcenter.R.drawable.ic_volume_up_3w, ru.norrirel.flycontrolcenter.R.drawable.ic_volume_4_up,
            ru.norrirel.flycontrolcenter.R.drawable.ic_volume_5_up, ru.norrirel.flycontrolcenter.R.drawable.ic_volume_6_up, ru.norrirel.flycontrolcenter.R.drawable.ic_volume_7_up, ru.norrirel.flycontrolcenter.R.drawable.bkg_style_custom
    };

    /** Volume styles: the label under each preview of volumeStyles. */
    public static String[] volumeStylesNotColored = {
            "Vertical 1", "Vertical 2", "Vertical 3", "White", "White outline", "Black material", "Black", "Custom"
    };

    /** Volume styles: the premium flag of each entry of volumeStyles; only the custom style is locked. */
    public static Boolean[] volumeStylesCustom = {
            false, false, false, false, false, false, false, true
    };

    /** Volume styles as the single-row volume page shows them: the same previews as volumeStyles. */
    public static Integer[] volumeStylePreviews = volumeStyles;

    /** Volume styles as the single-row volume page labels them: the same labels as volumeStylesNotColored. */
    public static String[] volumeStyleValues = volumeStylesNotColored;
}
