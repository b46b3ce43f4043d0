package ru.norrirel.flycontrolcenter.util;

import android.content.Context;
import android.content.Intent;

import ru.norrirel.flycontrolcenter.FCC_Service;

/** Tells the MTC unit's CAN bus display what plays, as com.microntek.canbusdisplay. */
public class CanbusControl {

    /** The radio's last frequency ("10190") and preset go to the CAN bus display again; nothing before the radio reported one. */
    public static void sendLastCanbusData(Context context) {
        try {
            context.sendBroadcast(new Intent("com.microntek.canbusdisplay").putExtra("type", "radio").putExtra("group", -1)
                    .putExtra("fre", Integer.parseInt(FCC_Service.frequencyText)).putExtra("index", FCC_Service.radioPreset));
        } catch (NumberFormatException e) {
        }
    }
}
