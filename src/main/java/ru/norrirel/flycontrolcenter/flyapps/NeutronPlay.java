/*
 * Switches media to mode 4 and closes at once. From another mode it prepares a background start,
 * stops the current player, waits 300 ms, starts playback and only then forces mode 4. When mode 4
 * is current, it forces the state and opens the player.
 */
package ru.norrirel.flycontrolcenter.flyapps;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;
import ru.norrirel.flycontrolcenter.FCC_Service;

public class NeutronPlay extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("NeutronPlay", "Запускаем фоновый Neutron");
        if(FCC_Service.currentMode != 4) {
            try {
                AppUtils.prepareBackgroundStart(getApplicationContext());
                AppUtils.stopCurrentPlayer(getApplicationContext());
                Thread.sleep(300);
                AppUtils.startNeutronPlayback(this);
                // Forcing the state last means any failure earlier in the sequence is logged and
                // leaves the mode as it was.
                FCC_Service.setMediaStateForced(getApplicationContext(), 4);
            } catch (Exception e) {
                Log.e("NeutronPlay", "Neutron start failed", e);
            }
        } else {
            FCC_Service.setMediaStateForced(getApplicationContext(), 4);
            AppUtils.openNeutron(this, false);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
