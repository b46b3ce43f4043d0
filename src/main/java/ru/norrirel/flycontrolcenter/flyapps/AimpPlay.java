/*
 * Switches media to mode 20 and closes at once. When a different mode is current, it stops that
 * player, waits 300 ms, forces mode 20 and starts playback. Otherwise it brings the player package
 * to the front and reforces mode 20.
 */
package ru.norrirel.flycontrolcenter.flyapps;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;
import ru.norrirel.flycontrolcenter.FCC_Service;

public class AimpPlay extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("AimpPlay", "Запускаем фоновый AIMP");
        if(FCC_Service.currentMode != 20) {
            // Any exception, including an interrupted sleep, skips the remaining steps and is logged.
            try {
                AppUtils.stopCurrentPlayer(getApplicationContext());
                // This puts 300 ms between stopping the old player and forcing the new state.
                Thread.sleep(300);
                FCC_Service.setMediaStateForced(getApplicationContext(), 20);
                AppUtils.startAimpPlayback(this);
                Log.d("AimpPlay", "AIMP запущен. Включаем музыку");
            } catch (Exception e) {
                Log.e("AimpPlay", "AIMP start failed", e);
            }
        } else {
            // In this branch the package is launched before the state is forced, the reverse of
            // the order in the switch branch.
            AppUtils.launchApp(this, "com.aimp.player", false);
            FCC_Service.setMediaStateForced(getApplicationContext(), 20);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
