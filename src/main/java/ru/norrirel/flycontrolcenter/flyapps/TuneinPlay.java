package ru.norrirel.flycontrolcenter.flyapps;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;
import ru.norrirel.flycontrolcenter.FCC_Service;

public class TuneinPlay extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("TuneinPlay", "Запускаем фоновый TuneinPlay");

// Переключаем медиа состояние, только если ещё не в нем
        if (FCC_Service.currentMode != 24) {
            // The steps run in order: pause, wait 300 ms, force state 24, start playback. Any
            // exception skips the rest and is logged.
            try {
                AppUtils.pauseCurrentMedia(getApplicationContext());
                Thread.sleep(300);
                FCC_Service.setMediaStateForced(getApplicationContext(), 24);
                AppUtils.startMediaPlayback(this, 24);
                Log.d("TuneinPlay", "TuneinPlay запущен. Включаем музыку");

            } catch (Exception ex) {
                Log.e("TuneinPlay", "TuneinPlay start failed", ex);
            }
        } else {
            // Включаем TuneIn
            AppUtils.launchApp(this, "radiotime.player", false);
            // When already in state 24, the app is only relaunched and the state forced again.
            FCC_Service.setMediaStateForced(getApplicationContext(), 24);
        }
        finish();

    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
