/*
 * Lowers the head unit volume for a while and then restores it, each time the service is started.
 * onCreate loads settings from the default shared preferences (writing first-run defaults and
 * reloading if needed) and makes a one-thread executor. Each onStartCommand queues a
 * VolumeChangeTask on it. The task checks the saved channel, volume and decrease flag, sends a
 * reduced volume through ConnectUtil.BtCallSender, sleeps for the configured seconds, sends the
 * earlier volume back, and then asks the service to stop for its own startId. Because the pool has
 * one thread, tasks run one after another and never overlap.
 */
package ru.norrirel.flycontrolcenter;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.flyaudioui.msghandle.GetVolume;
import com.miralix.MiraLixReceiver;

import connect.ConnectUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class VolumeService extends Service {

    /**
     * Preference keys read by loadPreferences. The decrease factor and sleep seconds are stored as
     * strings and parsed, not stored as numbers.
     */
    final String volumeKey = "strvolume";
    final String channelKey = "strchannel";
    final String decreaseKey = "gvoice_decrease_volume";
    final String decreaseFactorKey = "voldec";
    final String sleepSecondsKey = "vollong";
    final String firstRunKey = "volumeservicefirstrun";
    AudioManager audioManager;

    /**
     * Filled by loadPreferences. savedVolume and savedChannel are -1 when the keys were never
     * written.
     */
    public int savedVolume;
    public int savedChannel;
    public boolean decreaseVolumeEnabled;
    public float decreaseFactor;
    public int sleepSeconds;
    public boolean firstRun;
    /**
     * previousVolume is copied from savedVolume at the start of each task and is the value
     * restored afterwards. reducedVolume is the lowered value derived from it.
     */
    public int previousVolume;
    public int reducedVolume;
    public boolean wasRadio = false;

    ExecutorService executor;

    /**
     * Stays null until FCC_Service.screenState is 1, either in onCreate or at the first volume
     * change made while it is. onDestroy releases it.
     */
    private ConnectUtil volumeController = null;


    /**
     * Absent keys fall back to the defaults given here. A stored factor or seconds string that is
     * not a number makes parseFloat or parseInt throw.
     */
    void loadPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());

        savedVolume = prefs.getInt(volumeKey, -1);
        savedChannel = prefs.getInt(channelKey, -1);
        decreaseVolumeEnabled = prefs.getBoolean(decreaseKey, true);
        decreaseFactor = Float.parseFloat(prefs.getString(decreaseFactorKey, "0.5"));
        sleepSeconds = Integer.parseInt(prefs.getString(sleepSecondsKey, "4"));
        firstRun = prefs.getBoolean(firstRunKey, true);
    }

    /**
     * Stores channel 4 and volume 20 and clears the first-run flag. apply updates the in-memory
     * preferences at once, so a loadPreferences call right after it already sees these values.
     */
    void resetPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());

        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt(channelKey, 4);
        editor.putInt(volumeKey, 20);
        editor.putBoolean(firstRunKey, false);

        editor.apply();
   }

    @Override
    public void onCreate() {
        super.onCreate();
        wasRadio = false;
        Log.d("SF_LOG >>>>>>", "My Service onCreate");

        loadPreferences();

        // On first run the defaults are written and then read back, so the fields hold 4 and 20
        // rather than -1.
        if (firstRun) {
            resetPreferences();
            loadPreferences();
        }


        // A single worker keeps the lower, sleep and restore steps of separate start requests
        // strictly in sequence.
        executor = Executors.newFixedThreadPool(1);

        // The controller is obtained here when screenState is 1, or later in run() once it is. The
        // volume calls in run() check screenState again before using it.
        if (FCC_Service.screenState == 1) {
            volumeController = ConnectUtil.getInstance(getApplicationContext());
        }

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("SF_LOG >>>>>>", "My Service onDestroy");

        // shutdown stops new tasks from being accepted but does not interrupt the one already
        // running. Errors from releasing the controller are ignored.
        executor.shutdown();

        try {
            if (volumeController != null)
                volumeController.release();
        } catch (Exception e) {
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("SF_LOG >>>>>>", "My Service onStartCommand");
        // A null intent, as on a restart, or a missing extra gives 1. The value is only logged by
        // the task.
        int time = intent == null ? 1 : intent.getIntExtra("time", 1);

        Log.d("SF_LOG >>>>>>", ">>>> changing volume");

        VolumeChangeTask t = new VolumeChangeTask(time, startId);
        executor.execute(t);


        return super.onStartCommand(intent, flags, startId);
    }

    public Integer pendingChannel = -1;


    // Lowers the radio volume for the configured time, then restores it.
    class VolumeChangeTask implements Runnable {
        int time;
        int startId;

        public VolumeChangeTask(int time, int startId) {
            this.time = time;
            this.startId = startId;
            Log.d("SF_LOG >>>>>>", "MyRun#" + startId + " create");
        }

        /**
         * stopSelfResult stops the service only if startId is the latest start request, so a
         * service with newer queued requests keeps running.
         */
        void finishRequest() {
            Log.d("SF_LOG >>>>>>", "MyRun#" + startId + " end, stopSelfResult(" + startId + ") = " + stopSelfResult(startId));
        }

        public void run() {
            Log.d("SF_LOG >>>>>>", "MyRun#" + startId + " start, time = " + time);

            Log.d("SF_LOG >>>>>>", "Текущий канал до переключения: " + MiraLixReceiver.savedChannel);

            previousVolume = savedVolume;


            Log.d("SF_LOG >>>>>>", "SavedVolume" + " ===> " + savedVolume);
            Log.d("SF_LOG >>>>>>", "SavedChannel" + " ===> " + savedChannel);

            Log.d("SF_LOG >>>>>>", "FirstTimeRum" + " ===> " + firstRun);


            Log.d("SF_LOG >>>>>>", "gvoice_decrease_volume" + " ===> " + decreaseVolumeEnabled);
            Log.d("SF_LOG >>>>>>", "voldec_value" + " ===> " + decreaseFactor);
            Log.d("SF_LOG >>>>>>", "vollong_value" + " ===> " + sleepSeconds);

            // Lowering happens only when the saved channel is 4 (the value resetPreferences
            // stores), the saved volume is above zero and decreasing is enabled.
            if (savedChannel == 4 && previousVolume > 0 && decreaseVolumeEnabled) {
                Log.d("SF_LOG >>>>>>", "Играло радио на канале: " + MiraLixReceiver.savedChannel);
                
                wasRadio = true;
                Log.d("SF_LOG >>>>>>", "Громкость до уменьшения: " + previousVolume);
                // The fraction is cut off toward zero. For example, 20 with factor 0.5 gives 10,
                // and 15 with factor 0.5 gives 7.5, which becomes 7.
                reducedVolume =   (int)(previousVolume * (1 - decreaseFactor));
                Log.d("SF_LOG >>>>>>", "Громкость после уменьшения будет: " + reducedVolume);

                // When screenState is not 1, nothing is sent, but the task still sleeps and later
                // tries to restore the volume.
                if (FCC_Service.screenState == 1) {
                    if (volumeController == null)
                        volumeController = ConnectUtil.getInstance(getApplicationContext());
                    new ConnectUtil.BtCallSender(volumeController).setVolume((byte) reducedVolume);
                }

                Log.d("SF_LOG >>>>>>", "Закончили уменьшать громкость");

            }

            try {
                // The lowered volume is held for sleepSeconds. If the sleep is interrupted, the
                // exception is only printed and the restore still follows.
                TimeUnit.SECONDS.sleep((long) sleepSeconds);
                Log.d("SF_LOG >>>>>>", "Time:" + (long) sleepSeconds);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            try {
                Log.d("SF_LOG >>>>>>", "MyRun#" + startId);
            } catch (NullPointerException e) {
                Log.d("SF_LOG >>>>>>", "MyRun#" + startId + " error, null pointer");
            }


            Log.d("SF_LOG >>>>>>", "Текущий канал после переключения на App: " + MiraLixReceiver.savedChannel);

            Log.d("SF_LOG >>>>>>", "Громкость: " + GetVolume.volume);

            // wasRadio is reset only in onCreate. Once a task sets it, later tasks of the same
            // service instance also run this restore step.
            if (wasRadio) {

                Log.d("SF_LOG >>>>>>", "Канал был РАДИО - увеличиваем громкость");

                if (FCC_Service.screenState == 1) {
                    if (volumeController == null)
                        volumeController = ConnectUtil.getInstance(getApplicationContext());
                    new ConnectUtil.BtCallSender(volumeController).setVolume((byte) previousVolume);
                }
                Log.d("SF_LOG >>>>>>", "Закончили увеличивать громкость");
            }

            Log.d("SF_LOG >>>>>>", "Текущий канал в конце: " + MiraLixReceiver.savedChannel);
            finishRequest();

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
