package app.util;

/**
 * Set by com.galravio.radio.RadioManager once the ATOTO radio has been initialised.
 */
public class InitFlags {
    public static boolean initialized = false;
}
