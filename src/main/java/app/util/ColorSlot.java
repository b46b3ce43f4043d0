package app.util;

/**
 * One slot of a head unit's steering-wheel key table.
 */
public class ColorSlot {
}
