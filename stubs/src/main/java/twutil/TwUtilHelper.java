package twutil;

import android.tw.john.TWUtil;

/**
 * Stand-in for the shared connection to the head unit's "tw" MCU interface (see TWUtil).
 */
public class TwUtilHelper extends TWUtil {

    private static TwUtilHelper instance;

    public static synchronized TwUtilHelper getInstance() {
        if (instance == null) instance = new TwUtilHelper();
        return instance;
    }
}
