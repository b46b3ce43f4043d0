/*
 * Static helpers that drive the head unit through ConnectUtil.BtCallSender: mode changes, numbered
 * commands, control pairs, hiding the on-screen display and setting volume. Each call builds a new
 * sender from ConnectUtil.connect(context). Most senders also record a media state or volume in
 * FCC_Service. Volume flows from changeVolume, which reads the stored "lastvolume" from default
 * SharedPreferences and computes a target, to setVolume, which sends it on a background thread and
 * then broadcasts it and hands it to FCC_Service.processVolume. hideOsd and setAutoBrightness act
 * only while FCC_Service.screenState is 1.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import connect.ConnectUtil;
import connect.ConnectUtil.BtCallSender;
import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;

public class FlyUtils
{
    /**
     * Returns at once because all work runs on a new thread, so the caller never sees a result or
     * an exception. The value sent to the device is clamped into 0..getMaxVolume: 55 sends 40, and
     * -3 sends 0.
     */
    public static void setVolume(final Context context, final int volume)
    {
        // Starts hideOsd on its own thread so that its pause, which is 1000 ms by default, does
        // not delay the volume send below.
        Thread thread = new Thread(){
            public void run()
            {
                (new Thread() {
                    public void run()
                    {
                        FlyUtils.hideOsd(context, true);
                    }
                }).start();

                try
                {
                    int clampedVolume = volume;
                    if (clampedVolume > getMaxVolume(context))
                        clampedVolume = getMaxVolume(context);
                    if (clampedVolume < 0)
                        clampedVolume = 0;

                    // Выставляем нужную громкость
                    (new ConnectUtil.BtCallSender(ConnectUtil.connect(context))).setVolume((byte)clampedVolume);

                    // The log, the "key_volume" broadcast and FCC_Service.processVolume all
                    // receive volume as passed in, not clampedVolume. An input of 55 sends 40 to
                    // the device but 55 everywhere else.
                    Log.d("Utils_FLY", "setVolumeFLY. set volume => " + volume);


                    // ***** Способ через Broadcast
                    // Передаём значение громкости
                    Intent intent = new Intent("com.android.flyaudioui.volume");
                    intent.putExtra("key_volume", volume);
                    context.sendBroadcast(intent);
                    Log.d("Utils_FLY", "setVolumeFLY. send vol broadcast volume => " + volume);


                    FCC_Service.processVolume(context, volume);
                } catch (Exception e)
                {
                    // Any exception here, including one from ConnectUtil.connect, is only logged.
                    // The broadcast and processVolume are skipped if the device send throws first.
                    Log.d("Utils_FLY", "Exception = " + e);
                }
            }
        };

        thread.start();
    }

    /**
     * Sends the control pair 149, 150. A failure is logged, not thrown.
     */
    public static void sendCommand149To150(Context context)
    {
        try
        {
            (new BtCallSender(ConnectUtil.connect(context))).sendControl(149, 150);
        }
        catch (Exception e)
        {
            Log.d("Utils_FLY", "Exception = " + e);
        }
    }

    /**
     * Has no try block, so an exception from connect or sendCommand reaches the caller. Media
     * state 14 is then never recorded.
     */
    public static void setFlySource119(Context context)
    {
        int id = Integer.parseInt("119");
        (new BtCallSender(ConnectUtil.connect(context))).sendCommand(id, 100);
        FCC_Service.setMediaState(context, 14);
    }
    /**
     * Sets mode 13 and then records media state 14. There is no try block, so a failed send skips
     * the state update.
     */
    public static void sendCommand13(Context context)
    {
        (new BtCallSender(ConnectUtil.connect(context))).setMode((byte)13);
        FCC_Service.setMediaState(context, 14);
    }
    /**
     * Sets mode 14, then records media state 15 and marks the status display paused with 14. If
     * any step throws, the later steps are skipped and the exception is logged.
     */
    public static void sendCommand14Off(Context context)
    {
        try
        {
            (new BtCallSender(ConnectUtil.connect(context))).setMode((byte) 14);
            FCC_Service.setMediaState(context, 15);
            FCC_Service.statusDisplay.setStatusPaused(14);
        }
        catch (Exception e)
        {
            Log.d("Utils_FLY", "Exception = " + e);
        }
    }
    /**
     * Sends id 122 with the same second argument, 100, as the other sendCommand helpers.
     * Exceptions propagate to the caller.
     */
    public static void sendCommand122(Context context)
    {
        int id = Integer.parseInt("122");
        (new BtCallSender(ConnectUtil.connect(context))).sendCommand(id, 100);
    }

    /**
     * Sends command 114 and then records media state 14. Without a try block, a failed send leaves
     * the state unchanged.
     */
    public static void sendCommand114(Context context)
    {
        int id = Integer.parseInt("114");
        (new BtCallSender(ConnectUtil.connect(context))).sendCommand(id, 100);
        FCC_Service.setMediaState(context, 14);
    }

    public static void sendCommand125(Context context)
    {
        int id = Integer.parseInt("125");
        (new BtCallSender(ConnectUtil.connect(context))).sendCommand(id, 100);
    }

    public static void sendCommand124(Context context)
    {
        int id = Integer.parseInt("124");
        (new BtCallSender(ConnectUtil.connect(context))).sendCommand(id, 100);
    }
    public static void sendCommand111(Context context)
    {
        int id = Integer.parseInt("111");
        (new BtCallSender(ConnectUtil.connect(context))).sendCommand(id, 100);
    }
    public static void sendCommand116(Context context)
    {
        int id = Integer.parseInt("116");
        (new BtCallSender(ConnectUtil.connect(context))).sendCommand(id, 100);
    }
    /**
     * Differs from sendCommand154To160 only in the second control value, 161 against 160.
     */
    public static void sendCommand154To161(Context context)
    {
        try
        {
            (new BtCallSender(ConnectUtil.connect(context))).sendControl(154, 161);
        }
        catch (Exception e)
        {
            Log.d("Utils_FLY", "Exception = " + e);
        }
    }
    public static void sendCommand154To160(Context context)
    {
        try
        {
            (new BtCallSender(ConnectUtil.connect(context))).sendControl(154, 160);
        }
        catch (Exception e)
        {
            Log.d("Utils_FLY", "Exception = " + e);
        }
    }
    /**
     * Passes 110 directly instead of parsing a string. Unlike the neighbouring sendCommand
     * helpers, it catches and logs failures.
     */
    public static void sendCommand110(Context context)
    {
        try
        {
            (new BtCallSender(ConnectUtil.connect(context))).sendCommand(110, 100);
        }
        catch (Exception e)
        {
            Log.d("Utils_FLY", "Exception = " + e);
        }
    }
    /**
     * Sets mode 4 before sending command 112, each through its own connect call, and then records
     * media state 0. With no try block, a failure at either send skips the rest.
     */
    public static void startRadio(Context context)
    {
        Log.d("Utils_FLY", "flyRadioStart");
        (new ConnectUtil.BtCallSender(ConnectUtil.connect(context))).setMode((byte)4);
        int id = Integer.parseInt("112");
        (new BtCallSender(ConnectUtil.connect(context))).sendCommand(id, 100);

        FCC_Service.setMediaState(context, 0);
    }

    /**
     * Sends mode 4 once on the caller's thread, then three more times from a background thread at
     * about 400, 900 and 1200 ms.
     */
    public static void startRadioInBackground(final Context context)
    {
        Log.d("Utils_FLY", "flyRadioStartInBackground start");
        try
        {
            (new ConnectUtil.BtCallSender(ConnectUtil.connect(context))).setMode((byte) 4);

            // The surrounding try covers only the first send and the thread start. An exception
            // inside run is not caught here and ends that thread.
            Thread thread = new Thread()
            {
                @Override
                public void run()
                {
                    // An interruption is only printed. The next send still happens, just earlier
                    // than planned.
                    try {
                        TimeUnit.MILLISECONDS.sleep(400);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }


                    (new ConnectUtil.BtCallSender(ConnectUtil.connect(context))).setMode((byte) 4);
                    try {
                        TimeUnit.MILLISECONDS.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    (new ConnectUtil.BtCallSender(ConnectUtil.connect(context))).setMode((byte) 4);
                    try {
                        TimeUnit.MILLISECONDS.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    (new ConnectUtil.BtCallSender(ConnectUtil.connect(context))).setMode((byte) 4);
                }
            };

            thread.start();

        } catch (Exception e)
        {
            Log.d("Utils_FLY", "Exception = " + e);
        }
    }


    /**
     * Sets only mode 14, with no media state or status change as in sendCommand14Off. Failures are
     * logged.
     */
    public static void sendCommand14(Context context)
    {
        try
        {
            (new ConnectUtil.BtCallSender(ConnectUtil.connect(context))).setMode((byte)14);
        }
        catch (Exception e)
        {
            Log.d("Utils_FLY", "Exception = " + e);
        }
    }
    /**
     * Sets mode 11 before command 113, then records media state 16. Any exception propagates and
     * skips the later steps.
     */
    public static void sendCommand113(Context context)
    {
        (new ConnectUtil.BtCallSender(ConnectUtil.connect(context))).setMode((byte)11);
        int id = Integer.parseInt("113");
        (new BtCallSender(ConnectUtil.connect(context))).sendCommand(id, 100);
        FCC_Service.setMediaState(context, 16);
    }

    // Отправляем режим 11 сразу и ещё три раза с паузами в фоне
    public static void repeatCommand11InBackground(final Context context)
    {
        try
        {
            (new ConnectUtil.BtCallSender(ConnectUtil.connect(context))).setMode((byte)11);

            // Uses the same 400, 500 and 300 ms gaps as startRadioInBackground, so the four sends
            // span about 1.2 s while the caller returns after the first.
            Thread thread = new Thread()
            {
                @Override
                public void run()
                {

                    try {
                        TimeUnit.MILLISECONDS.sleep(400);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    (new ConnectUtil.BtCallSender(ConnectUtil.connect(context))).setMode((byte)11);
                    try {
                        TimeUnit.MILLISECONDS.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    (new ConnectUtil.BtCallSender(ConnectUtil.connect(context))).setMode((byte)11);
                    try {
                        TimeUnit.MILLISECONDS.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    (new ConnectUtil.BtCallSender(ConnectUtil.connect(context))).setMode((byte)11);
                }
            };

            thread.start();
        }
        catch (Exception e)
        {
            Log.d("Utils_FLY", "Exception = " + e);
        }
    }

    public static void sendCommand14Safe(final Context context)
    {
        try
        {
            (new ConnectUtil.BtCallSender(ConnectUtil.connect(context))).setMode((byte)14);
        }
        catch (Exception e)
        {
            Log.d("Utils_FLY", "Exception = " + e);
        }
    }

    public static void sendCommand118(Context context)
    {
        int id = Integer.parseInt("118");
        (new BtCallSender(ConnectUtil.connect(context))).sendCommand(id, 100);
    }
    public static void sendCommand117(Context context)
    {
        int id = Integer.parseInt("117");
        (new BtCallSender(ConnectUtil.connect(context))).sendCommand(id, 100);
    }


    /**
     * True only when the stored value is exactly 0. A missing key yields -1, so it gives false.
     */
    public static boolean isVolumeZero(Context context)
    {
        int lastVolume = getLastVolume(context);
        if(lastVolume == 0)
            return true;
        else
            return false;
    }
    public static int getLastVolume(Context context)
    {
        // Reads the application-wide default preferences through FlyNormalApplication; the context
        // argument is not used. Nothing in this class writes "lastvolume".
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(FlyNormalApplication.getAppContext());

        return preferences.getInt("lastvolume", -1);
    }



    /**
     * The screenState check runs on the caller's thread before the worker starts. A later change
     * of screenState does not stop a pending hide.
     */
    public static void hideOsd(final Context context, final boolean useSpeed)
    {
        if (FCC_Service.screenState != 1)
            return;
        Log.d("Utils_FLY", "hideOsd НАЧИНАЕМ ЗАКРЫВАТЬ");
        Thread hideOsdThread = new Thread()
        {
            public void run()
            {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
                Integer pauseMs;

                // useSpeed selects "hide_osd_speed_ms", otherwise "hide_osd_ms"; both default to
                // 1000 ms.
                if (useSpeed)
                    pauseMs = preferences.getInt("hide_osd_speed_ms", 1000);
                else
                    pauseMs = preferences.getInt("hide_osd_ms", 1000);

                // Нужно ли
                boolean needHideOsd = preferences.getBoolean("hide_osd", true);
                // A false "hide_osd" ends the thread before anything is sent, even though the
                // screen check passed.
                if (!needHideOsd)
                    return;


                Log.d("Utils_FLY", "hideOsd БУДЕМ ЗАКРЫВАТЬ ОКНА FLYAUDIO ПОСЛЕ ПАУЗЫ " + pauseMs);
                // At 100 ms or less there is no single wait. The hide is sent 31 times (i =
                // 0..30), 20 ms apart, over about 620 ms. For example, 50 gives 31 sends, while
                // 1000 gives one send after a 1 s sleep.
                if(pauseMs <= 100)
                {
                    for(int i = 0; i <= 30; i++)
                    {
                        (new ConnectUtil.BtCallSender(ConnectUtil.connect(context))).hideOsd();
                        try
                        {
                            Thread.sleep(20L);
                        } catch (InterruptedException ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                }
                else
                {
                    try
                    {
                        // If this sleep is interrupted, the single hideOsd send is skipped
                        // entirely.
                        Thread.sleep(pauseMs);
                        Log.d("Utils_FLY", "hideOsd ПОДОЖДАЛИ. ЗАКРЫВАЕМ ОКНА FLYAUDIO");
                        (new ConnectUtil.BtCallSender(ConnectUtil.connect(context))).hideOsd();
                    } catch (InterruptedException ex)
                    {
                        ex.printStackTrace();
                    }
                }

                Log.d("Utils_FLY", "hideOsd ЗАКРЫЛИ ВСЕ");
            }
        };
        hideOsdThread.start();

    }



    /**
     * Acts only while screenState is 1. Values 0..3 are broadcast as they are. Values above 4
     * apply the FlyAudio device settings again and then broadcast 3. Negative values and exactly 4
     * broadcast nothing.
     */
    static public void setAutoBrightness(Context context, int newAutoBrightness)
    {
        // Logs before the screenState check, so rejected calls are logged too.
        Log.d("Utils_FLY", "setFlyAutoBrightness newAutoBrightness = " + newAutoBrightness);

        if (FCC_Service.screenState != 1)
            return;

        if(newAutoBrightness >= 0 && newAutoBrightness <= 3 )
        {
            Log.d("Utils_FLY", "УСТАНАВЛИВАЕМ ЯРКОСТЬ newAutoBrightness = " + newAutoBrightness);
            // ****** Стандартным методом Фляйдио ******
            Intent intent = new Intent("cn.flyaudio.systemui.changebrightness");
            intent.putExtra("value", newAutoBrightness);
            context.sendBroadcast(intent);

        } else if (newAutoBrightness > 4)
        {
            // ИСПРАВЛЯЕМ ОШИБКИ В ДАННЫХ
            Log.d("Utils_FLY", "ОШИБОЧНАЯ ДЛЯ ФЛАЯ ЯРКОСТЬ (слишком большая) применяем дефолтные настройки флая");
            // AppUtils.applyFlyAudioSettings runs synchronously first. The fixed value 3 is
            // broadcast after it whatever it did.
            AppUtils.applyFlyAudioSettings(context);
            // ****** Стандартным методом Фляйдио ******
            Intent intent = new Intent("cn.flyaudio.systemui.changebrightness");
            intent.putExtra("value", 3);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Example: a stored volume of 38 with difference +5 gives 43, which is clamped to 40 and
     * passed to setVolume. setVolume clamps again and returns before the device send happens.
     */
    static public void changeVolume(Context context, int differenceVolume,
                                    boolean alterZeroVolume,
                                    boolean alterAtLeastOne)
    {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        // A never-stored volume reads as -1. That counts as non-zero below, so the change goes
        // ahead from -1: a difference of +5 gives 4.
        int lastVolume = preferences.getInt("lastvolume", -1);
        int newVolume = lastVolume + differenceVolume;

        if(newVolume > getMaxVolume(context))
            newVolume = getMaxVolume(context);

        // This check comes before the zero clamp, so a negative result becomes 1, not 0. A stored
        // 2 with difference -5 gives -3, then 1.
        if(alterAtLeastOne && newVolume <= 0)
            newVolume = 1;

        if(newVolume < 0)
            newVolume = 0;

        // Skipped when the difference is 0, or when the stored volume is exactly 0 and
        // alterZeroVolume is false. In that case a volume at zero is not raised by this path.
        if(differenceVolume != 0 && (lastVolume != 0 || alterZeroVolume) )
        {
            Log.d("Utils_FLY", "Изменение громкости по скорости. Старая громкость: "+ lastVolume +". Новая громкость: " +  newVolume);
            setVolume(context, newVolume);
        }
        else
            Log.d("Utils_FLY", "Изменение громкости = 0. Не меняем");
    }

    /**
     * Fixed at 40, with the context ignored. Both changeVolume and setVolume clamp against it.
     */
    static public int getMaxVolume(Context context)
    {
        return 40;
    }
}
