/*
 * Switches media to mode 18 and closes at once. From another mode it stops the current player,
 * waits 300 ms, forces mode 18 and starts the mode-18 player through AppUtils.startPlayer. When
 * mode 18 is already current, it brings the player package forward and reforces the state.
 */
package ru.norrirel.flycontrolcenter.flyapps;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;
import ru.norrirel.flycontrolcenter.FCC_Service;

public class FolderplayerPlay extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("FolderplayerPlay", "Запускаем фоновый FolderplayerPlay");
        if(FCC_Service.currentMode != 18) {
            // Any exception skips the remaining steps and is logged.
            try {
                AppUtils.stopCurrentPlayer(getApplicationContext());
                Thread.sleep(300);
                FCC_Service.setMediaStateForced(getApplicationContext(), 18);
                AppUtils.startPlayer(this, 18);
                Log.d("FolderplayerPlay", "FolderplayerPlay запущен. Включаем музыку");
            } catch (Exception e) {
                Log.e("FolderplayerPlay", "FolderplayerPlay start failed", e);
            }
        } else {

            // Here the package is launched before the state is forced, whereas in the other branch
            // the state is forced before the player starts.
            AppUtils.launchApp(this, "de.zorillasoft.musicfolderplayer.donate", false);
            FCC_Service.setMediaStateForced(getApplicationContext(), 18);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
