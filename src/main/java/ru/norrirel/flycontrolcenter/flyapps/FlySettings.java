/*
 * Chooses what to open from FCC_Service.screenState. In state 1 it obtains a ConnectUtil and sends
 * command 120 through a BtCallSender; in state 2 it calls MtcUtils.openSettingsKey; in any other
 * state it does nothing. It finishes at once in every case, and onDestroy releases the ConnectUtil
 * obtained in state 1.
 */
package ru.norrirel.flycontrolcenter.flyapps;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.util.MtcUtils;
import connect.ConnectUtil;
import ru.norrirel.flycontrolcenter.FCC_Service;

public class FlySettings extends AppCompatActivity {

    private ConnectUtil connUtil = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int screenState = FCC_Service.screenState;
        if(screenState == 1) {
            connUtil = ConnectUtil.getInstance(getApplicationContext());
            String startId = "120";
            startFlyapp(startId);
        } else if(screenState == 2) {
            MtcUtils.openSettingsKey(this);
        }
        finish();
    }

    private void sendCommand(int command) {
        // Each call builds a new BtCallSender around the shared connUtil and passes 100 along with
        // the command.
        new ConnectUtil.BtCallSender(connUtil).sendCommand(command, 100);
    }

    private void startFlyapp(String s) {
        // parseInt turns "120" into 120; a non-numeric id would throw NumberFormatException here.
        int command = Integer.parseInt(s);
        Log.d("FlySettings", "startFlyapp. flyapp_startid  = " + s + ", commd = " + command);
        sendCommand(command);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("FlySettings", "FlySettings.onDestroy. mConnetUtil  = " + connUtil);
        try {
            if (connUtil != null) {
                connUtil.release();
            }
        } catch (Exception e) {}
    }
}
