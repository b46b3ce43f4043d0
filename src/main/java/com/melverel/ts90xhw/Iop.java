/*
 * Declares static native entry points for the Uart, IIc, reset, sleep, touch and version calls,
 * all implemented in the ts90xhw library. The Java side keeps no state and does not check any len
 * argument against its array.
 */
package com.melverel.ts90xhw;

import androidx.annotation.Keep;

@Keep
public class Iop {
    static {
        // Runs once at class initialization, before any native method can be called. If the
        // library is missing, the UnsatisfiedLinkError leaves Iop unusable.
        System.loadLibrary("ts90xhw");
    }

    public static final int ATC8317 = 0;
    public static final int ATC8217 = 1;
    public static final int ATC8327 = 2;
    public static final int ATC8227 = 3;

    public static native int UartOpen(int type);

    public static native int UartSend(byte[] packetBuf, int len);

    public static native int UartRead(byte[] packetBuf, int len);

    public static native int UartClose();

    public static native int IIcSendOneByte(byte slvadr, byte memAdr, byte val);

    public static native byte IIcReadOneByte(byte slvadr, byte memAdr);

    public static native int IIcRead(byte slvadr, byte dataoffset, byte[] ptr, int len);

    public static native int IIcSend(byte slvadr, byte[] ptr, int len);

    public static native int IIcReadnoadr(byte slvadr, byte[] ptr, int len);

    public static native int tsxhwStart(int rstfg);

    public static native int RstPort(int rstflg);

    public static native int GetTouchExt(int[] ext);

    public static native int GetSdFileUpdate();

    public static native int tsxhwSleep();

    public static native int GetChipVer();
}
