package ru.norrirel.flycontrolcenter.flyapps;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;
import ru.norrirel.flycontrolcenter.FCC_Service;

public class SubsonicPlay extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("SubsonicPlay", "Запускаем фоновый SubsonicPlay");

// Переключаем медиа состояние, только если ещё не в нем
        if (FCC_Service.currentMode != 22) {
            // The steps run in order: pause, wait 300 ms, force state 22, start playback. An
            // exception stops the remaining steps and is logged.
            try {
                AppUtils.pauseCurrentMedia(getApplicationContext());
                Thread.sleep(300);
                FCC_Service.setMediaStateForced(getApplicationContext(), 22);
                AppUtils.startSubsonicPlayback(this);
                Log.d("SubsonicPlay", "MEDIASTATE_SUBSONIC_PLAYING запущен. Включаем музыку");

            } catch (Exception ex) {
                Log.e("SubsonicPlay", "Не удалось переключить медиа состояние и запустить воспроизведение", ex);
            }
        } else {
            // Включаем сабсоник
            AppUtils.launchApp(this, "net.sourceforge.subsonic.androidapp", false);
            // When already in state 22, the app is only relaunched and the state forced again.
            FCC_Service.setMediaStateForced(getApplicationContext(), 22);
        }
        finish();

    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
