package appdata;

/**
 * Held by FlyNormalApplication, which keeps it null.
 */
public class CacheHolder {
}
