/*
 * Makes mode 0 the media state and closes at once. From another mode it stops the current player,
 * waits 300 ms and starts radio playback; when mode 0 is current, it opens the radio instead.
 * Every call here uses the application context, and state 0 is forced on every path, including
 * failure.
 */
package ru.norrirel.flycontrolcenter.flyapps;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;
import ru.norrirel.flycontrolcenter.FCC_Service;

public class RadioPlay extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("RadioPlay", "Запускаем фоновый FM AWRadio");
        // Reading the static once keeps the test and the chosen branch on one value, even if
        // currentMode changes meanwhile.
        int currentMode = FCC_Service.currentMode;

        // Both branches share one try. An exception from stop, sleep or start is logged and state
        // 0 is still forced.
        try {
            if (currentMode != 0) {
                AppUtils.stopCurrentPlayer(getApplicationContext());
                // The 300 ms pause separates stopping the old player from starting radio playback.
                Thread.sleep(300);
                AppUtils.startRadioPlayback(getApplicationContext());
                FCC_Service.setMediaStateForced(getApplicationContext(), 0);
            } else {
                AppUtils.openRadio(getApplicationContext());
                FCC_Service.setMediaStateForced(getApplicationContext(), 0);
            }
        } catch (Exception e) {
            Log.e("RadioPlay", "Radio playback start failed", e);
            FCC_Service.setMediaStateForced(getApplicationContext(), 0);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
