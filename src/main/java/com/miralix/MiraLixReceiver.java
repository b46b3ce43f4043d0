/*
 * Handles channel-change broadcasts with the action com.android.action.flychannel. It stores the
 * channel from the intent's "channel" extra, keeps the previous one, writes the value to default
 * shared preferences, and sets FCC_Service flags and media state by channel number before
 * refreshing widget state. Processing stops early while Launcher.powerOffModeActive is set or
 * before FlyNormalApplication.wasMusicStartedDone is true. The channel fields are static, so they
 * persist across receiver instances within the process.
 */
package com.miralix;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.fcclauncher.Launcher;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;

import connect.ConnectUtil;

public class MiraLixReceiver extends BroadcastReceiver {
    private ConnectUtil channelController = null;
    /**
     * Static so the last channel outlives this instance. -1 means no broadcast has been handled
     * yet or the intent lacked the extra.
     */
    public static int savedChannel = -1;
    public static int previousChannel = -1;

    // FM Stuff implementation:
    SharedPreferences prefs;
    final String channelPrefKey = "strchannel";
    float lastLevel = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("MiraLixReceiver", "onReceive. action = " + action);
        // Preferences come from the application context, not from the context argument.
        prefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        SharedPreferences.Editor editor = prefs.edit();

        // Both guards run before any state changes, so broadcasts that arrive during power-off or
        // before music start are dropped entirely.
        if (Launcher.powerOffModeActive) {
            Log.d("MiraLixReceiver", "onReceive. Сейчас идет процесс выключения поэтому запуск ОТМЕНЯЕМ");
            Log.d("MiraLixReceiver", "onReceive. Сейчас идет процесс выключения поэтому запуск ОТМЕНЯЕМ");
            return;
        }
        if (!FlyNormalApplication.wasMusicStartedDone) {
            Log.d("MiraLixReceiver", "onReceive. wasMusicStartedDone = " + FlyNormalApplication.wasMusicStartedDone + " ==> EXIT");
            return;
        }



        // Case-insensitive match; a null action skips all handling.
        if (action != null && action.equalsIgnoreCase("com.android.action.flychannel")) {
            Launcher.dragEnabled = true;


            // ========== FM ===========
            previousChannel = savedChannel;
            Log.d("MiraLixReceiver", "------------now_channel------                 " + intent.getIntExtra("channel", -1));
            // The chained assignment writes the extra into both the service field and
            // savedChannel; a missing extra stores -1.
            FCC_Service.fmStationChannel = savedChannel = intent.getIntExtra("channel", -1);
            prefs.getString("fm_freq", "");
            // Stored as an int under "strchannel"; apply writes asynchronously.
            editor.putInt(channelPrefKey, savedChannel);
            editor.apply();
            Log.d("MiraLixReceiver", "channel = " + savedChannel + ", savedChannel = " + FCC_Service.fmStationChannel + " (PlayerInfo_FccService)");

            if (savedChannel == 4) {


                // Only once Launcher.isBootSequenceDone is set does channel 4 also clear
                // sunriseEnabled here.
                if (Launcher.isBootSequenceDone) {

                    FCC_Service.setMediaState(context,
                            0);

                    FCC_Service.radioIsPlaying = true;
                    FCC_Service.sunriseEnabled = false;
                }
            }

            // Channel mapping: 4 marks the radio as playing and sets media state 0, 13 sets state
            // 14, and 11 sets state 16. Any other channel, including -1, only clears
            // radioIsPlaying and leaves media state untouched.
            if (savedChannel == 4) {
                Log.d("MiraLixReceiver",
                        "LAST_MEDIA_9 MiraLixReceiver savedChannel == 4");
                FCC_Service.radioIsPlaying = true;

                FCC_Service.setMediaState(context,
                        0);


            } else if (savedChannel == 13) {
                Log.d("MiraLixReceiver",
                        "LAST_MEDIA_9 MiraLixReceiver savedChannel == 13");

                FCC_Service.radioIsPlaying = false;
                FCC_Service.setMediaState(context,
                        14);


            }else if (savedChannel == 11) {
                Log.d("MiraLixReceiver",
                        "LAST_MEDIA_9 MiraLixReceiver savedChannel == 13");

                FCC_Service.radioIsPlaying = false;
                FCC_Service.setMediaState(context,
                        16);


            } else {
                Log.d("MiraLixReceiver",
                        "LAST_MEDIA_9 MiraLixReceiver savedChannel == " + FCC_Service.fmStationChannel);
                FCC_Service.radioIsPlaying = false;
            }


            // Runs for every channel broadcast that got past the guards, whichever branch ran
            // above.
            FCC_Service.updateSongState(context, AppWidgetManager.getInstance(context), false, null, null);


        }

    }



}
