/*
 * Byte helpers that test whether bit 0x8, 0x10 or 0x20 is set, plus shared decimal formats and a
 * six-slot Drawable array.
 */
package app.util;

import android.graphics.drawable.Drawable;

import java.text.DecimalFormat;

public class StatusBits
{

    static DecimalFormat shortFormat = new DecimalFormat(".##");
    static DecimalFormat oneDecimalFormat = new DecimalFormat(".#");

    static Drawable[] icons = new Drawable[6];

    static public Boolean isFlag8 (byte x)
    {
        return (x & 0x8) == 0x8;
    }
    static public Boolean isFlag16 (byte x)
    {
        return (x & 0x10) == 0x10;
    }
    static public Boolean isFlag32 (byte x)
    {
        return (x & 0x20) == 0x20;
    }
}
