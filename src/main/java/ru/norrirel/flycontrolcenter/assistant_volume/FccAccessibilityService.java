/*
 * Accessibility service that changes media volume while the Google Assistant is open. On each
 * window-state change it decides whether the window belongs to the Assistant. On the first such
 * window it saves the current volume and may pause music. After 2.5 s it applies the user's chosen
 * percentage. The persisted wasAssistant flag marks an open session. The first non-Assistant
 * window restores the saved volume and music and clears the flag. A static instance is set on
 * connect and cleared on destroy. An EXIT_APP broadcast can stop the service.
 */
package ru.norrirel.flycontrolcenter.assistant_volume;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.android.fcclauncher.Launcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.AppUtils;

import volume.AssistantVolumePrefs;
import volume.VolumeController;

import ru.norrirel.flycontrolcenter.FCC_Service;

public class FccAccessibilityService extends AccessibilityService {

    /**
     * Matched against the event class name exactly and case-sensitively.
     */
    public static final List<String> excludedActivities = new ArrayList<>(Arrays.asList(
            "com.google.android.apps.gsa.staticplugins.opa.OpaActivity"
    ));

    /**
     * Non-null only between onServiceConnected and onDestroy.
     */
    private static FccAccessibilityService instance;
    public static FccAccessibilityService getInstance(){
        return instance;
    }

    private boolean isAssistantActivity(String appPackageName, String appClassName) {
        // Any window from the Assistant's package counts, whatever its class.
        if ("com.google.android.googlequicksearchbox".equalsIgnoreCase(appPackageName)) {
            return true;
        }

        if (excludedActivities.contains(appClassName)) {
            return true;
        }

        return false;
    }

    /*
     * Overlay layout of Assistant app
     */
    private boolean isAssistantWindow(Context context, String appPackageName, String appClassName) {
        // Only counts once a session has started, so the Assistant's FrameLayout overlay keeps the
        // session open instead of triggering the restore branch.
        return AssistantVolumePrefs.wasAssistant(context)
                && "com.google.android.googlequicksearchbox".equalsIgnoreCase(appPackageName)
                && "android.widget.FrameLayout".equalsIgnoreCase(appClassName);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        Log.d("AssistantVolController", "onAccessibilityEvent");

        // The service info set on connect asks only for this event type; this check guards any
        // other delivery.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            if (event.getPackageName() != null) {

                String appPackageName = event.getPackageName().toString();
                // Stays empty when the event has no class name; an empty name matches neither
                // check.
                String appClassName = "";

                Log.d("AssistantVolController", "onAccessibilityEvent appPackageName = "+ appPackageName + ", appClassName = "+ appClassName);

                if (event.getClassName() != null) {
                    appClassName = event.getClassName().toString();
                }

                Context applicationContext = getApplicationContext();
                final VolumeController volumeController = VolumeController.getInstance(applicationContext);

                // These three guards are tested before the restore branch. While any of them
                // holds, a non-Assistant window leaves the saved volume and the wasAssistant flag
                // untouched.
                if (!AssistantVolumePrefs.isSilentSwitch(applicationContext) && volumeController.isSilentMode()) {
                    Log.d("AssistantVolController", "Doing nothing because of silent override not selected");
                } else if (AssistantVolumePrefs.isHeadphoneDisabled(applicationContext) && volumeController.isWiredHeadsetConnected()) {
                    Log.d("AssistantVolController", "Doing nothing because of headphone disabled");
                } else if (!AssistantVolumePrefs.isEnabled(applicationContext)) {
                    Log.d("AssistantVolController", "Volume control is disabled");
                } else if (isAssistantActivity(appPackageName, appClassName) || isAssistantWindow(applicationContext, appPackageName, appClassName)) {
                    // handle opening assistant here.
                    // This method is triggered many times but wasAssistant ensures we only handle the event once
                    if ((!AssistantVolumePrefs.isMinimumSwitch(applicationContext) || volumeController.isBelowMinimum(applicationContext))
                            && !AssistantVolumePrefs.wasAssistant(applicationContext)) {

                        // Setting the flag first makes every later event from the same session
                        // fail the wasAssistant test, so setup runs once.
                        AssistantVolumePrefs.saveWasAssistant(applicationContext, true);

                        // Pause music if launcher custom arrow is enabled
                        if (AssistantVolumePrefs.isPausePlayer(applicationContext) && Launcher.customArrowEnabled) {
                            // The media state is saved so the restore branch can resume playback.
                            AssistantVolumePrefs.saveMusicStateSaved(applicationContext, FCC_Service.currentMediaState);
                            AppUtils.pauseMusic(applicationContext);
                        }

                        // save the current volume now and apply the selected one after a delay;
                        // the volume saved here is the one put back when the Assistant closes.
                        AssistantVolumePrefs.saveCurrentVolume(volumeController.getBaseVolume(applicationContext), applicationContext);
                        // Posting to the main looper runs the change on the main thread after 2500
                        // ms, without blocking event handling.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs 2.5 s later on the main thread, unless the Assistant has
                                // closed and its volume was put back meanwhile.
                                if (AssistantVolumePrefs.wasAssistant(applicationContext))
                                    volumeController.setVolumePercent(applicationContext, AssistantVolumePrefs.getSelectedVolumePercentage(applicationContext));
                            }
                        }, 2500);
                    }
                } else if (AssistantVolumePrefs.wasAssistant(applicationContext)) {
                    // Puts back the volume saved when the session began.
                    volumeController.setVolume(applicationContext, AssistantVolumePrefs.getCurrentVolume(applicationContext));
                    Log.d("AssistantVolController", "Volume control is enabled. This is not a Google Assistant app. return volume to => " + AssistantVolumePrefs.getCurrentVolume(applicationContext));
                    // Clearing the flag ends the session, so the next Assistant window is handled
                    // again.
                    AssistantVolumePrefs.saveWasAssistant(applicationContext, false);

                    // Restore music state
                    if (AssistantVolumePrefs.isPausePlayer(applicationContext) && Launcher.customArrowEnabled) {
                        Log.d("AssistantVolController","Restore music player state => "+ AssistantVolumePrefs.getMusicStateSaved(applicationContext));
                        // Only a state that AppUtils accepts as valid is restored.
                        if (AppUtils.isValidMusicState(AssistantVolumePrefs.getMusicStateSaved(applicationContext)))
                            AppUtils.restoreMusicState(applicationContext, AssistantVolumePrefs.getMusicStateSaved(applicationContext));
                    }
                }
            }
        }
    }

    @Override
	public void onInterrupt() {

	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so getInstance does not return a destroyed service.
        instance = null;
    }

    /**
     * Stops the service when an EXIT_APP broadcast carries a finishCheckId that differs from the
     * launcher's active screen index.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

         // -100 is used when the intent has no finishCheckId extra.
         int finishCheckId = intent.getIntExtra("finishCheckId", -100);
         if (Launcher.activeScreenIndex == finishCheckId) {
             Log.d("FccAccessibilityService", "Finish Intent was launched from this instance with finishId = " + finishCheckId + " and finishCheckId = " + Launcher.activeScreenIndex + " , => DO NOT FINISH");
         } else {
             Log.d("FccAccessibilityService", "Finish Intent was launched from another instance with finishCheckId = " + finishCheckId + ", => continue and FINISH");
             Log.d("FccAccessibilityService", "finishReceiver => stopSelf");
             stopSelf();
         }
        }
    };

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        Log.d("AssistantVolController", "onServiceConnected");
        // A fresh info object replaces any configuration the service had before setServiceInfo.
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();

        info.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        // Also reports views marked not important for accessibility, such as the Assistant's
        // FrameLayout overlay.
        info.flags = AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS;

        setServiceInfo(info);

        instance =this;
        // The receiver listens for the app's EXIT_APP action.
        this.registerReceiver(finishReceiver, new IntentFilter("ru.norrirel.flycontrolcenter.EXIT_APP"));

    }
}
