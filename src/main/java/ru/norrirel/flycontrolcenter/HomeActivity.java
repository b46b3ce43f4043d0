/*
 * An entry activity that forwards to another screen: after a short toast, unless appState is
 * NORMAL, it starts the shortcut handler when Launcher.finishing is set and Launcher otherwise.
 */
package ru.norrirel.flycontrolcenter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.fcclauncher.FccShortcutHandler;
import com.android.fcclauncher.Launcher;

import app.util.ToastUtil;

public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ToastUtil.showShortToast (this, "HomeActivity start");
        Log.d("HomeActivity", "Запустился HomeActivity. mLauncherIsStarted = " + (FlyNormalApplication.appState == FlyNormalApplication.AppState.NORMAL));
        if(FlyNormalApplication.appState != FlyNormalApplication.AppState.NORMAL) {
            Log.d("HomeActivity", "Запустился HomeActivity теперь запускаем сам LAUNCHER");
            Log.d("HomeActivity", "LauncherStart Запустился HomeActivity теперь запускаем сам LAUNCHER");
            // Launcher.finishing is set by enableDisableHomeApps and is true only on API Q and
            // above when the split-screen preference is on.
            startActivity(new Intent(this, Launcher.finishing ? FccShortcutHandler.class : Launcher.class ));

        }
    }
}
