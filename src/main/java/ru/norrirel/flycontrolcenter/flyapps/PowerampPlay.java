/*
 * Switches media to mode 2 and closes at once, logging the current mode first. From another mode
 * it prepares a background start, stops the current player, starts playback and then forces mode
 * 2, with no pause between stop and start. When mode 2 is current, it brings the player package
 * forward and forces the state.
 */
package ru.norrirel.flycontrolcenter.flyapps;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;
import ru.norrirel.flycontrolcenter.FCC_Service;

public class PowerampPlay extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PowerampPlay", "Запускаем фоновый Poweramp = " + FCC_Service.currentMode);
        if(FCC_Service.currentMode != 2) {
            Log.d("PowerampPlay", "Запускаем Poweramp в ФОНЕ = " + FCC_Service.currentMode);
            try {
                AppUtils.prepareBackgroundStart(getApplicationContext());
                AppUtils.stopCurrentPlayer(getApplicationContext());

                AppUtils.startPowerampPlayback(this);

                // Forcing the state last means a failure in the start sequence is logged and
                // leaves the mode unchanged.
                FCC_Service.setMediaStateForced(getApplicationContext(), 2);
            } catch (Exception e) {
                Log.e("PowerampPlay", "Poweramp start failed", e);
            }
        } else {
            AppUtils.launchApp(this, "com.maxmpz.audioplayer", false);
            FCC_Service.setMediaStateForced(getApplicationContext(), 2);

        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
