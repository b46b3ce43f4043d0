/*
 * Turns each start command carrying a button number into an action, telling single presses from
 * double presses. onStartCommand reads the button and cancel extras, then hands off to a new
 * thread. Under the class lock, that thread either counts the press into a detection window that
 * is already running, or looks up the button in MtcUtils. A button with a double-click action
 * starts a ClickDetectorTask; one with only a single-click action runs at once; any other button
 * does nothing. The detector waits one second, then reads and resets the press count under the
 * same lock and runs the single or double routine.
 */
package ru.norrirel.flycontrolcenter;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.lang.ref.WeakReference;

import app.util.AppUtils;
import app.util.MtcUtils;

public class SpeechService extends Service {

    // Counters for Clicks
    private static Integer clickCount = 1;

    private static long lastClickTime = 0;

    private static Integer clickTotal = 0;

    // 0 - Disabled | 1 - Single Click | 2 - Double Click
    private Integer launchMode = 2;
    private static int defaultMode = 1;
    private static Boolean enabledFlag = true;
    private static Boolean disabledFlag = false;

    Context serviceContext;

    private static boolean doubleClickDetectionRunning = false;
    /**
     * Static, so the value from the last intent carrying a "cancel" extra carries over to later
     * presses that have none.
     */
    private static boolean doCancel = false;
    /**
     * The last command's button; the worker thread copies it, because the next command overwrites
     * this field.
     */
    int button = -1;


    /**
     * Its onPreExecute runs on the thread that calls execute, which is the worker thread holding
     * the class lock, so the running flag is set before another press can check it.
     */
    private static class ClickDetectorTask extends AsyncTask<Integer, Integer, Void> {

        int button = -1;
        /**
         * Holds the application context weakly; if it has been collected, the window ends without
         * running an action.
         */
        private WeakReference<Context> contextRef;

        public ClickDetectorTask(Context context){
            contextRef = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            doubleClickDetectionRunning = true;
        }

        @Override
        protected Void doInBackground(Integer... button) {
            this.button = button[0];
            try {
                // The one-second sleep is the window in which further presses are counted; an
                // interrupt ends it early.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            Context context = contextRef.get();
            int clicks;
            // Reading and resetting under the class lock means a press arriving at the same time
            // either counts into this window or finds the flag cleared and starts a new one.
            synchronized (SpeechService.class) {
                doubleClickDetectionRunning = false;
                clicks = clickCount;
                clickCount = 1;
            }
            if (context != null) {
                // Any count above one goes to the double routine; three presses act like two.
                if (clicks == 1){
                    Log.d("SpeechService", "DetectorRun. Go To singleClickRoutine. button = " + button);
                    singleClickRoutine(context, button);
                } else if (clicks > 1){
                    Log.d("SpeechService", "DetectorRun. Go To doubleClickRoutine. button = " + button);
                    doubleClickRoutine(context, button);
                }
            }
            Log.d("SpeechService", "<< onPostExecute >>");
        }
    }

    private static void doubleClickRoutine(Context context, int button) {
        // The double routine looks up its action with getButtonValue, while the single routine
        // uses getButtonName.
        String action = MtcUtils.getButtonValue(button);

        Log.d("SpeechService", "DOUBLE CLICK. button = " + button + ", action = " + action + ", doCancel = " + doCancel);
        // "#goBack" runs first only when cancel is set and the action is not "#none"; a failure
        // there is logged and the action still runs.
        if (!action.equalsIgnoreCase("#none") && doCancel) {
            Log.d("SpeechService", "DOUBLE CLICK. DO CANCEL ACTION (BACK BUTTON)! button = " + button + ", action = " + action);
            try {
                AppUtils.runAction(context, "#goBack");
            } catch (Exception e) {
                Log.d("SpeechService", "DOUBLE CLICK. DO CANCEL ACTION (BACK BUTTON)! Exception = " + e);
            }
        }
        AppUtils.runAction(context, action);
    }

    private static void singleClickRoutine(Context context, int button) {
        String action = MtcUtils.getButtonName(button);

        Log.d("SpeechService", "SINGLE CLICK. button = " + button + ", action = " + action + ", doCancel = " + doCancel);
        if (!action.equalsIgnoreCase("#none") && doCancel) {
            Log.d("SpeechService", "SINGLE CLICK. DO CANCEL ACTION (BACK BUTTON)! button = " + button + ", action = " + action);
            try {
                AppUtils.runAction(context, "#goBack");
            } catch (Exception e) {
                Log.d("SpeechService", "SINGLE CLICK. DO CANCEL ACTION (BACK BUTTON)! Exception = " + e);
            }
        }
        AppUtils.runAction(context, action);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("SpeechService", "SpeechService onCreate");
        // context
        this.serviceContext = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // -1 when the intent has no "button" extra.
        button = intent.getIntExtra("button", -1);

        if(intent.hasExtra("cancel")) doCancel = intent.getBooleanExtra("cancel", false);
        Log.d("SpeechService", "Do cancel? = " + doCancel);

        // A missing button is treated as button 1 while FCC_Service.screenState is 1.
        if (button == -1 && FCC_Service.screenState == 1) {
            button = 1;
        }

        new Thread(new Runnable() {
            private final int button = SpeechService.this.button;

            @Override
            public void run() {
                Thread.currentThread().setName("SpeechService");
                // The class lock makes the running-flag check, the counting and the detector start
                // one step against the reset in onPostExecute.
                synchronized (SpeechService.class) {

                if (doubleClickDetectionRunning) {
                    clickCount++;
                    Log.d("SpeechService", "doubleClickDetectionIsRunning = " + doubleClickDetectionRunning + ", clicks = " + clickCount);
                    return;
                }

                Log.d("SpeechService", "doubleClickDetectionIsRunning = " + doubleClickDetectionRunning + ", clicks = " + clickCount);
                Log.d("SpeechService", "button = " + button + ", wheelButtonHasSingleClickAction = " + MtcUtils.isButtonSet(button) +
                        ", wheelButtonHasDoubleClickAction = " + MtcUtils.isButtonAssigned(button));

                // A double-click action takes precedence: a button that has both actions goes
                // through the detector, and it reaches its single action only when one press
                // arrives in the window.
                if (MtcUtils.isButtonAssigned(button)) {
                    launchMode = 2;
                } else if (MtcUtils.isButtonSet(button)) {
                    launchMode = 1;
                } else {
                    launchMode = 0;
                }

                Log.d("SpeechService", "speech_launch_mode2 = " + launchMode);

                switch (launchMode) {
                    case 1:
                        // With no double-click action there is nothing to wait for, so the single
                        // action runs on this worker thread at once.
                        singleClickRoutine(getApplicationContext(), button);
                        break;
                    case 2:
                        new ClickDetectorTask(getApplicationContext()).execute(button);
                        break;
                    default:
                        break;
                }
                }
            }
        }).start();

        // START_NOT_STICKY means the system does not recreate the service after killing it, so
        // onStartCommand only sees real start intents.
        return START_NOT_STICKY;

    }
}
