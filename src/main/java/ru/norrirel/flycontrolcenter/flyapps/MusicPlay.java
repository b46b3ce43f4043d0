/*
 * Switches media to mode 6 and closes at once. From another mode it prepares a background start,
 * starts the mode-6 player in the background and then forces mode 6. When mode 6 is current, it
 * forces the state, brings the player package forward and sets mode 6 again with setMediaState.
 */
package ru.norrirel.flycontrolcenter.flyapps;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;
import ru.norrirel.flycontrolcenter.FCC_Service;

public class MusicPlay extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MusicPlay", "Запускаем фоновый Play Music");
        if(FCC_Service.currentMode != 6) {
            try {
                AppUtils.prepareBackgroundStart(getApplicationContext());
                AppUtils.startPlayerInBackground(getApplicationContext(), 6);
                // The state is forced only after the background start returns, so an exception
                // there leaves the mode unchanged.
                FCC_Service.setMediaStateForced(getApplicationContext(), 6);
            } catch (Exception e) {
                Log.e("MusicPlay", "Play Music start failed", e);
            }
        } else {
            FCC_Service.setMediaStateForced(getApplicationContext(), 6);
            AppUtils.launchApp(this, "com.google.android.music", false);
            FCC_Service.setMediaState(getApplicationContext(), 6);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
