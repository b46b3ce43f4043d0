/*
 * Handles clicks coming from home-screen widgets and notifications. It dispatches on the intent's
 * action string to media control, player switching, app launching, brightness and navigation
 * actions. For each intent, the work runs on a newly started Thread, so onHandleIntent returns
 * right away and several intents can be processed at the same time. Most branches first set
 * FlyNormalApplication.widgetControlUsed. The branches read and write static state shared with
 * FCC_Service: the current mode, the next player, a pending-switch flag, the track-change counter,
 * the last navigation app and the status display.
 */
package ru.norrirel.flycontrolcenter;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import ru.norrirel.flycontrolcenter.mediacontroller.MediaAppControllerActivity;
import app.util.AppUtils;
import app.util.FlyUtils;

public class WidgetIntentService extends IntentService {

    public WidgetIntentService() {
        super("WidgetIntentService");
    }

    /**
     * A value of 1 moves to the next track and 2 to the previous one, each followed by a
     * song-state refresh. Any other value skips both, but still zeroes
     * FCC_Service.trackChangeCount and hides the on-screen display.
     */
    private void changeTrack(int nextPrevVal)
    {
        FCC_Service.trackChangeCount = 0;

        if (nextPrevVal == 1)
        {

            AppUtils.nextTrack(getApplicationContext(), FCC_Service.currentMode);
            FCC_Service.updateSongState(getApplicationContext(), AppWidgetManager.getInstance(getApplicationContext()), false, null, null);

        }
        else if (nextPrevVal == 2)
        {
            AppUtils.previousTrack(getApplicationContext(), FCC_Service.currentMode);
            FCC_Service.updateSongState(getApplicationContext(), AppWidgetManager.getInstance(getApplicationContext()), false, null, null);

        }

        FlyUtils.hideOsd(getApplicationContext(), true);

    }
    @Override
    protected void onHandleIntent(final Intent intent) {
        if(intent != null) {

            final String action = intent.getAction();

            Log.d("WidgetIntentService", "onHandleIntent action = " + action);

            // The intent and its action are captured for the thread. IntentService treats the
            // intent as handled once start returns, not when this thread ends.
            Thread th = new Thread(new Runnable(){

                @Override
                public void run() {

                    if ("ru.norrirel.flycontrolcenter.ACTION_OPEN_PLAYER".equals(action)) {

                        if (!FlyNormalApplication.widgetControlUsed) FlyNormalApplication.widgetControlUsed = true;
                        String musApp = intent.getStringExtra("musApp");
                        Log.d("WidgetIntentService", "Open player = " + FCC_Service.currentMode + ", musApp = " + musApp + ", currentMediaState = " + FCC_Service.currentMode);

                        // A non-empty musApp extra picks the player through
                        // AppUtils.getPlayerIndex. A missing or empty one keeps
                        // FCC_Service.currentMode.
                        int playerIndex = FCC_Service.currentMode;
                        if (musApp != null && !musApp.equalsIgnoreCase("")) {
                            playerIndex = AppUtils.getPlayerIndex(musApp);
                        } else {
                            playerIndex = FCC_Service.currentMode;

                        }
                        AppUtils.openPlayer(getApplicationContext(), playerIndex, true, false);

                    } else if ("ru.norrirel.flycontrolcenter.ACTION_PLAY_TRACK".equals(action)) {
                        android.util.Log.d("PlayerButtonPressed", "ACTION_PLAY_TRACK START");
                        if (!FlyNormalApplication.widgetControlUsed) FlyNormalApplication.widgetControlUsed = true;
                        final int widgetID = intent.getIntExtra("widgetID", -1);

                        // The play, pause and radio-toggle actions all pass the same mediatoggle
                        // and musApp extras to toggleMediaPlayback. Pause differs only in setting
                        // AppUtils.pausePressed and not setting widgetControlUsed.
                        FCC_Service.toggleMediaPlayback(getApplicationContext(), intent.getBooleanExtra("mediatoggle", false), intent.getStringExtra("musApp"));

                        Log.d("PlayerButtonPressed", "playTrackReceiver DONE");
                    }
                    else if ("ru.norrirel.flycontrolcenter.ACTION_PAUSE_TRACK".equals(action))
                    {

                        AppUtils.pausePressed = true;

                        android.util.Log.d("PlayerButtonPressed", "ACTION_PAUSE_TRACK START");
                        final int widgetID = intent.getIntExtra("widgetID", -1);

                        FCC_Service.toggleMediaPlayback(getApplicationContext(), intent.getBooleanExtra("mediatoggle", false), intent.getStringExtra("musApp"));
                    }
                    else if ("ru.norrirel.flycontrolcenter.ACTION_PREVIOUS_TRACK".equals(action)) {
                        if (!FlyNormalApplication.widgetControlUsed) FlyNormalApplication.widgetControlUsed = true;
                        android.util.Log.d("PlayerButtonPressed", "prevTrackReceiver START");
                        final int widgetID = intent.getIntExtra("widgetID", -1);
                        // Passes 2, which changeTrack maps to the previous track.
                        changeTrack(2);
                        android.util.Log.d("PlayerButtonPressed", "prevTrack DONE");

                    } else if ("ru.norrirel.flycontrolcenter.ACTION_NEXT_TRACK".equals(action)) {
                        if (!FlyNormalApplication.widgetControlUsed) FlyNormalApplication.widgetControlUsed = true;
                        android.util.Log.d("PlayerButtonPressed", "prevTrackReceiver START");
                        final int widgetID = intent.getIntExtra("widgetID", -1);

                        // Passes 1, which changeTrack maps to the next track.
                        changeTrack(1);

                        android.util.Log.d("PlayerButtonPressed", "nextTrack DONE");
                    }
                    else if ("ru.norrirel.flycontrolcenter.ACTION_RADIO_TOGGLE".equals(action)) {
                        if (!FlyNormalApplication.widgetControlUsed) FlyNormalApplication.widgetControlUsed = true;

                        FCC_Service.toggleMediaPlayback(getApplicationContext(), intent.getBooleanExtra("mediatoggle", false), intent.getStringExtra("musApp"));
                    }
                    else if ("ru.norrirel.flycontrolcenter.CYCLEMODE_QUICKPLAYER1".equals(action) || "ru.norrirel.flycontrolcenter.CYCLEMODE_QUICKPLAYER2".equals(action) || "ru.norrirel.flycontrolcenter.CYCLEMODE_QUICKPLAYER3".equals(action)) {

                        if (!FlyNormalApplication.widgetControlUsed) FlyNormalApplication.widgetControlUsed = true;

                        String currPlayerPkg = intent.getStringExtra("currplayer");
                        String nextPlayerPkg = intent.getStringExtra("nextplayer");
                        int nextPlayerPos = intent.getIntExtra("nextplayerpos", 1);
                        String action = intent.getAction();
                        Log.d("WidgetIntentService", "quickplayerCyclemodeReceiver. currplayer = " + currPlayerPkg + ", nextplayer = " + nextPlayerPkg + ", nextplayerpos = " + nextPlayerPos + ", action = " + action);
                        Log.d("WidgetIntentService", "INPUT MEDIA STATE - INTERNAL - " + nextPlayerPkg + " - CYCLEMODE_QUICKPLAYER");

                        // When the current mode is to be kept, the current player's package is
                        // launched again. Otherwise a pending switch is recorded in FCC_Service
                        // together with the next player's package before that package is launched.
                        if (AppUtils.shouldKeepCurrentPlayer(FCC_Service.currentMode)) {
                            AppUtils.parseAndLaunchApp(getApplicationContext(), currPlayerPkg);
                        } else {
                            FCC_Service.pendingPlayerSwitch = true;
                            FCC_Service.nextPlayer = nextPlayerPkg;
                            AppUtils.parseAndLaunchApp(getApplicationContext(), nextPlayerPkg);
                        }

                    } else if ("ru.norrirel.flycontrolcenter.PARSE_AND_LAUNCH_APP1".equals(action) || "ru.norrirel.flycontrolcenter.PARSE_AND_LAUNCH_APP2".equals(action) || "ru.norrirel.flycontrolcenter.PARSE_AND_LAUNCH_APP3".equals(action) || "ru.norrirel.flycontrolcenter.PARSE_AND_LAUNCH_APP4".equals(action)) {

                        final String action = intent.getAction();
                        String pkg = intent.getStringExtra("pkg");
                        final int widgetID = intent.getIntExtra("widgetID", 0);

                        Log.d("WidgetIntentService", "INPUT MEDIA STATE - INTERNAL - " + pkg + " - " + action);

                        if (!FlyNormalApplication.widgetControlUsed) FlyNormalApplication.widgetControlUsed = true;
                        if (action == null) {
                            return;
                        }
                        Log.d("WidgetIntentService", "parseAndLaunchReceiver. pkg = " + pkg);

                        // Slot 4 ignores the pkg extra and reads the package saved for this
                        // widget. For example, widgetID 7 reads the key widget_quickplayer4_app_7
                        // from widget_pref, and the result is prefixed with "@". A missing entry
                        // leaves just "@", which is not empty, so the launch below still runs.
                        if (action.contains("PARSE_AND_LAUNCH_APP4")) {

                            try {
                                SharedPreferences iconsPrefs = getSharedPreferences(
                                        "widget_pref", 0);

                                pkg = "@" + iconsPrefs.getString("widget_quickplayer4_app_" + widgetID, "");
                            } catch (java.lang.Exception e) {
                                e.printStackTrace();
                            }
                            Log.d("WidgetIntentService", "parseAndLaunchReceiver PARSE_AND_LAUNCH_APP4. pkg = " + pkg);

                        }
                        // An empty package skips the launch, but the slot bookkeeping below still
                        // runs.
                        if (!pkg.equalsIgnoreCase("")) {

                            AppUtils.parseAndLaunchApp(getApplicationContext(), pkg);
                        }

                        if (action.contains("PARSE_AND_LAUNCH_APP")) {
                            int currentQPlayerID = -1;
                            try {
                                // The slot number is whatever follows the common action prefix.
                                // For example, APP2 leaves "2", so currentQPlayerID is 2. If
                                // parsing fails, the value stays -1.
                                String slotSuffix = intent.getAction().replace("ru.norrirel.flycontrolcenter.PARSE_AND_LAUNCH_APP", "");
                                currentQPlayerID = Integer.parseInt(slotSuffix);
                            } catch (java.lang.Exception ignored) {
                            }

                            // Only slots 1 to 3 record their package as FCC_Service.nextPlayer.
                            // Slot 4 launches its app without changing it.
                            if (currentQPlayerID > 0 && currentQPlayerID <= 3) {
                                FCC_Service.nextPlayer = pkg;
                            }
                        }

                    } else if ("ru.norrirel.flycontrolcenter.ICONWIDGET_CLICKED".equalsIgnoreCase(action)) {
                        String pkg = intent.getStringExtra("pkg");


                        Log.d("WidgetIntentService", "iconWidgetClickedReceiver widgetID = " + intent.getIntExtra("widgetID", -1) + ", pkg = " + pkg);

                        // The action comparisons from here on ignore case. The splitMode extra
                        // defaults to false and is passed on to AppUtils.launchApp together with
                        // the package.
                        final boolean splitMode = intent.getBooleanExtra("splitMode", false);

                        AppUtils.launchApp(getApplicationContext(), pkg, splitMode);
                    } else if ("ru.norrirel.flycontrolcenter.BRIGHTNESS_TOGGLE".equalsIgnoreCase(action)) {
                        final int widgetID = intent.getIntExtra("widgetID", -1);
                        // Steps to the next of the brightness levels 0 to 3, after 3 back to 0.
                        AppUtils.setBrightnessType(getApplicationContext(), (AppUtils.getCurrentBrightness(getApplicationContext()) + 1) % 4);
                    } else if ("ru.norrirel.flycontrolcenter.LAUNCH_NAVI_APP_FROM_NOTIFICATIONS".equalsIgnoreCase(action)) {


                        // When no navigation app has been recorded, the empty string in
                        // lastNaviApp makes this action only log.
                        if (!FCC_Service.lastNaviApp.equalsIgnoreCase("")) {
                            Log.d("WidgetIntentService", "LAUNCH_NAVI_APP_FROM_NOTIFICATIONS lastNaviAppFromNotifications = " + FCC_Service.lastNaviApp);

                            AppUtils.launchNaviApp(getApplicationContext(), FCC_Service.lastNaviApp, false);
                        } else {
                            Log.d("WidgetIntentService", "LAUNCH_NAVI_APP_FROM_NOTIFICATIONS lastNaviAppFromNotifications = " + FCC_Service.lastNaviApp);


                        }
                    } else if ("ru.norrirel.flycontrolcenter.ACTION_OPEN_MEDIABROWSER".equalsIgnoreCase(action)) {
                        if (!FlyNormalApplication.widgetControlUsed) FlyNormalApplication.widgetControlUsed = true;
                        // With no status display yet, the action does nothing. Otherwise the media
                        // browser opens for the package that the display reports for the current
                        // mode.
                        if (FCC_Service.statusDisplay != null) {
                            MediaAppControllerActivity.launch(getApplicationContext(), FCC_Service.statusDisplay.getPlayerPackage(FCC_Service.currentMode));
                        }

                    }


                }
            });
            th.start();
        }
    }
}
