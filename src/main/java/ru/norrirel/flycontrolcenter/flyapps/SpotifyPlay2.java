/*
 * Switches media to state 8 when FCC_Service reports another mode. If that mode is already
 * current, it brings the player package to the front and forces state 8 again. It then shows two
 * long toasts when state 8 has neither artist nor track and the spotify_notice preference, true by
 * default, is set. Otherwise it writes that preference as false, so the toasts never appear again.
 * The activity finishes without setting a layout.
 */
package ru.norrirel.flycontrolcenter.flyapps;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;
import app.util.ToastUtil;
import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;

public class SpotifyPlay2 extends AppCompatActivity {

    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getInstance());
        SharedPreferences.Editor ed = sharedPref.edit();

        Log.d("SpotifyPlay2", "Запускаем фоновый Spotify");

// Переключаем медиа состояние, только если ещё не в нем
        if (FCC_Service.currentMode != 8) {
            // Any exception from the switch is logged and the activity still finishes.
            try {
                AppUtils.switchToMediaState(getApplicationContext(), 8);
            } catch (Exception ex) {
                Log.e("SpotifyPlay2", "Failed to switch to media state 8", ex);
            }
        } else {
            AppUtils.launchApp(this, "com.spotify.music", false);
            FCC_Service.setMediaStateForced(getApplicationContext(), 8);
        }

        // Falls back to false if reading the preference throws, for example when the key holds a
        // non-boolean value.
        boolean spotifyNotice = false;
        try {
            spotifyNotice = sharedPref.getBoolean("spotify_notice",true);

        }catch (Exception e){
        }
        // Если нет ни артиста ни трека и настройка включена
        if(FCC_Service.statusDisplay.getArtist(8).equalsIgnoreCase("") && FCC_Service.statusDisplay.getTrack(8).equalsIgnoreCase("") && spotifyNotice){
            // Показываем подсказку про Spotify
            ToastUtil.showLongToastRes(this.getApplicationContext(), R.string.spotify_notification);
            ToastUtil.showLongToastRes(this.getApplicationContext(), R.string.spotify_notification2);
        } else {
            // Выключим оповещение навсегда
            ed.putBoolean("spotify_notice", false);
            // apply saves asynchronously, so finish below does not wait for the write.
            ed.apply();
        }

        finish();

        }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
