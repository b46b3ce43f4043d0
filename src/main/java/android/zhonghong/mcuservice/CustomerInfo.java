/*
 * Widens MCU payload bytes to unsigned values held in shorts. The Parcel form reads a length and
 * an ignored int, then that many bytes.
 */
package android.zhonghong.mcuservice;

import android.os.Parcel;

public class CustomerInfo {
    public static final int CUSTOMERINFO_DOMAIN = 6;

    public static short[] toShortArray(byte[] data) {
        if (data == null || data.length == 0) {
            // Null or empty input gives null, not an empty array.
            return null;
        }
        short[] array = new short[data.length];
        int i = 0;
        while (i < data.length) {
            array[i] = toUnsigned(data[i]);
            i++;
        }
        return array;
    }

    public static short[] toShortArray(Parcel p) {
        if (p == null) {
            return null;
        }
        int packageLen = p.readInt();
        // Read only to step past it; the value is dropped.
        p.readInt();
        byte[] pack = new byte[packageLen];
        p.readByteArray(pack);
        return toShortArray(pack);
    }

    public static short toUnsigned(byte x) {
        // Byte -1 (0xFF) & 255 gives 255, so every result falls in 0 to 255.
        return (short) (x & 255);
    }
}
