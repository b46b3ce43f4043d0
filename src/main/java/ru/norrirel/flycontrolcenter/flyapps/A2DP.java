/*
 * Switches media to mode 14 and closes at once. If another mode is current, it stops the current
 * player, forces mode 14 and starts playback. If mode 14 is already current, it only reforces the
 * state and opens the screen.
 */
package ru.norrirel.flycontrolcenter.flyapps;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;
import connect.ConnectUtil;
import ru.norrirel.flycontrolcenter.FCC_Service;

public class A2DP extends AppCompatActivity {

    private ConnectUtil connUtil = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(FCC_Service.currentMode != 14) {
            AppUtils.stopCurrentPlayer(getApplicationContext());
            FCC_Service.setMediaStateForced(getApplicationContext(), 14);
            AppUtils.startA2dpPlayback(this);
        } else {
            FCC_Service.setMediaStateForced(getApplicationContext(), 14);
            AppUtils.openA2dp(this);
        }
        // Finishing inside onCreate means the activity never shows a screen of its own.
        finish();
    }

    /**
     * Release runs only for a non-null connUtil, and any exception it throws is discarded so
     * teardown still completes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("A2DP", "A2DP.onDestroy. mConnetUtil  = " + connUtil);
        try {
            if (connUtil != null) {
                connUtil.release();
            }
        } catch (Exception e) {}
    }
}
