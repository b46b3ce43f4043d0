/*
 * On each broadcast, asks the app to close its dialogs. Then, when OSD hiding is enabled and
 * FCC_Service.screenState is 1, it schedules a hide of the OSD after a delay read from
 * preferences.
 */
package ru.norrirel.flycontrolcenter.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import connect.ConnectUtil;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;

public class HideOsdReceiver extends BroadcastReceiver {

    private ConnectUtil osdHelper = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("HideOsdReceiver", "HideOsdReceiver НАЧИНАЕМ ЗАКРЫВАТЬ");

        Integer mil;
        // speedHide selects hide_osd_speed_ms as the delay key instead of hide_osd_ms.
        boolean osdSpeed = intent.getBooleanExtra("speedHide", false);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());

        if (osdSpeed) {
            mil =  preferences.getInt("hide_osd_speed_ms", 1000);
        } else {
            mil =  preferences.getInt("hide_osd_ms", 1000);
        }

        Log.d("HideOsdReceiver", "HideOsdReceiver ЗАКРЫВАЕМ СИСТЕМНЫЕ ОКНА");
        try {
            // Sent even when hiding is disabled, because the preference check comes afterwards. A
            // failure to send is swallowed.
            context.sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.CLOSE_ALL_DIALOGS"));
        } catch (Exception e) {
        }
        Log.d("HideOsdReceiver", "HideOsdReceiver СИСТЕМНЫЕ ОКНА ЗАКРЫЛИ");

        if(!preferences.getBoolean("hide_osd", true)) {
            return;
        }

        if(FCC_Service.screenState == 1) {
            ConnectUtil osdHelper = null;
            try {
                // If getInstance throws, helper stays null and is still passed to BtCallSender
                // when the task runs.
                osdHelper = ConnectUtil.getInstance(context);
            } catch (Exception e) {
            }
            final ConnectUtil helper = osdHelper;
            // Hides after the delay, 1000 ms by default, without blocking the main thread.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    new ConnectUtil.BtCallSender(helper).hideOsd();
                }
            }, mil);
        }
    }
}
