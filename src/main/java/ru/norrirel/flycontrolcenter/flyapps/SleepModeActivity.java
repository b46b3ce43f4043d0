/*
 * Shows a full-screen sleep screen whose action bar and controls view toggle on taps to the root
 * view and also hide on their own. The status and navigation bars follow each change after a 300
 * ms delay, posted on one shared Handler. Each show or hide cancels the pending opposite runnable,
 * so only the latest request takes effect. Releasing a touch on the button relaunches this app's
 * own package and closes the screen. A power-connected broadcast wakes the launcher and closes the
 * screen when the matching preference is on. onCreate registers the receiver and onDestroy
 * unregisters it.
 */
package ru.norrirel.flycontrolcenter.flyapps;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;
import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;

public class SleepModeActivity extends AppCompatActivity {
    final String tag = "SleepModeActivity";
    private View rootView;
    /**
     * True while the action bar and controls are shown. It starts true in onCreate, hideControls
     * and showControls flip it, and toggleControls reads it to pick the next step.
     */
    private boolean controlsVisible;
    private View controlsView;
    private final Handler handler = new Handler();
    /**
     * Runs 300 ms after hideControls. API 30 and above hides the bars through the
     * WindowInsetsController. Older versions set immersive sticky flags, so a swipe shows the bars
     * only briefly.
     */
    private final Runnable hideSystemUiRunnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                rootView.getWindowInsetsController().hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
            } else {
                rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    };

    private final Runnable showSystemUiRunnable = new Runnable() {
        @Override
        public void run() {
            // Delayed display of UI elements
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
            controlsView.setVisibility(View.VISIBLE);
        }
    };
    private final Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    /**
     * Removing before posting keeps at most one pending auto-hide, so each touch-down restarts the
     * countdown instead of stacking hides.
     */
    private void scheduleAutoHide(int delayMillis) {
        handler.removeCallbacks(autoHideRunnable);
        handler.postDelayed(autoHideRunnable, delayMillis);
    }

    private void hideControls() {
        // Hide UI first
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        controlsView.setVisibility(View.GONE);
        controlsVisible = false;

        // Schedule a runnable to remove the status and navigation bar after a delay
        handler.removeCallbacks(showSystemUiRunnable);
        // Cancelling the pending show matters here: if a user taps to show and then taps to hide
        // within 300 ms, the controls would otherwise reappear after being hidden.
        handler.postDelayed(hideSystemUiRunnable, 300);
    }

    private void showControls() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            rootView.getWindowInsetsController().show(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
        }else{
            // Passing only layout flags clears the fullscreen and hide-navigation flags set
            // earlier, so the bars return while the content keeps its full-screen layout.
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        }
        controlsVisible = true;

        // Schedule a runnable to display UI elements after a delay
        handler.removeCallbacks(hideSystemUiRunnable);
        handler.postDelayed(showSystemUiRunnable, 300);
    }

    private void toggleControls() {
        if (controlsVisible) {
            hideControls();
        } else {
            showControls();
        }
    }
    /**
     * Returns false, so the button's own touch handling still runs after these steps.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    {
                        // Each press restarts a 3000 ms countdown before the controls hide.
                        scheduleAutoHide(3000);
                    break;
                    }

                case MotionEvent.ACTION_UP:
                    v.performClick();
                    // Выходим из режима сна в собственное приложение
                    try{
                                // The app is launched by its own package name. If the launch
                                // throws, the stack trace is printed and finish is skipped, so the
                                // sleep screen stays open.
                                AppUtils.launchApp(getApplicationContext(), getApplicationContext().getPackageName(), false);
                                finish();

                        } catch (Exception e) {
                                e.printStackTrace();
                            }

                    break;
            }

            return false;
            }
    };

    private BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getInstance());
            // A missing preference counts as disabled, as in PowerAndBtReceiver. Other broadcast actions are ignored.
            if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED) && sharedPref.getBoolean("load_on_usb_power_on_enabled",false)) {
                Log.d(tag, "ACTION_POWER_CONNECTED => START");
                // Будим Лаунчер
                FCC_Service.wakeUpLauncher(context);
                finish();
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(tag, "FccLifeCycle " +tag +" start");
        setContentView(R.layout.activity_sleep_mode);

        // Изначально на экране в этом активити видны органы управления
        controlsVisible = true;
        controlsView = findViewById(R.id.fullscreen_content_controls);

        rootView = findViewById(R.id.wtmf_main_frame);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleControls();
            }
        });

        // Register for power connected event
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        // Registered once per instance. onDestroy unregisters it and catches the exception thrown
        // if it is not registered.
        registerReceiver(powerReceiver, intentFilter);

        // Обрабатываем нажатие кнопки
        findViewById(R.id.btn_touch2).setOnTouchListener(touchListener);
        Log.e(tag, "FccLifeCycle " +tag +" start");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(powerReceiver != null) {
            try {
                unregisterReceiver(powerReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The 100 ms delay here plus the 300 ms posted in hideControls means the bars disappear
        // about 400 ms after creation.
        super.onPostCreate(savedInstanceState);

        // Trigger the initial hide() shortly after the activity has been
        // created, to briefly hint to the user that UI controls
        // are available.
        scheduleAutoHide(100);
    }
}
