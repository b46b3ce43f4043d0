/*
 * Handles mode 10 and closes at once. From another mode it only starts the mode-10 player in the
 * background, with no state call of its own here. When mode 10 is current, it brings the player
 * package forward and forces mode 10.
 */
package ru.norrirel.flycontrolcenter.flyapps;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;
import ru.norrirel.flycontrolcenter.FCC_Service;

public class PcradioPlay extends AppCompatActivity {

    Context context = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PcradioPlay", "Запускаем фоновый PCRADIO");
        if(FCC_Service.currentMode != 10) {
            try {
                AppUtils.startPlayerInBackground(getApplicationContext(), 10);
                Log.d("PcradioPlay", "PCRADIO запущен. Включаем музыку");
            } catch (Exception e) {
                Log.e("PcradioPlay", "PCRADIO start failed", e);
            }
        } else {

            // launchApp receives the activity, while the state call uses the application context.
            AppUtils.launchApp(this, "com.maxxt.pcradio", false);
            FCC_Service.setMediaStateForced(getApplicationContext(), 10);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
