/*
 * Phone-side audio and display helpers. They read and set the STREAM_MUSIC volume through
 * FCC_Service.audioManager, write the system screen brightness, and toggle the ringer between
 * silent and normal using the static ringerMuted flag. Only getMaxVolume falls back to the
 * context's audio service. getVolume returns -1 when FCC_Service.audioManager is unset, and
 * changeVolume, setVolume and toggleRingerMode expect it to be set.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import ru.norrirel.flycontrolcenter.FCC_Service;

public class PhoneVolume
{
    private static boolean ringerMuted;

    /**
     * Falls back to the context's AUDIO_SERVICE when FCC_Service.audioManager is null, so a
     * maximum is available before the service holds a manager.
     */
    public static int getMaxVolume(Context context)
    {
        AudioManager audioManager;
        if (FCC_Service.audioManager == null)
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        else
            audioManager = FCC_Service.audioManager;

        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static boolean isMuted(Context context)
    {
        // Because getVolume yields -1 without an audio manager, this returns false in that case
        // rather than reporting muted.
        if (getVolume(context) == 0)
            return true;
        else
            return false;
    }

    public static int getVolume(Context context)
    {
        int volume = -1;
        if (FCC_Service.audioManager != null)
            volume = FCC_Service.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        return volume;
    }
    /**
     * Изменить яркость телефона но только если разрешено
     */
    public static boolean setBrightness(Context context, int brightness) {
        // Settings.System.putInt returns true when the write succeeds. Any exception, such as a
        // SecurityException when the app may not write system settings, is printed and results in
        // false.
        Log.d("Fcc_Utils_PHONE", "setBrightness => " + brightness);
        try {
            return Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS,
                    brightness);
        } catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    public static void setBrightnessLevel(Context context, int level)
    {
        // Maps levels 0..3 onto the 0..255 system brightness scale as 1, 92, 174 and 255; level 2,
        // for example, writes 174. Other levels do nothing, and the boolean result of
        // setBrightness is discarded.
        switch (level)
        {
            case(0):
                setBrightness(context, 1);
                break;
            case(1):
                setBrightness(context, 92);
                break;
            case(2):
                setBrightness(context, 174);
                break;
            case(3):
                setBrightness(context, 255);
                break;
        }
    }


    static public void changeVolume(Context context, int differenceVolume,
                                    boolean alterZeroVolume,
                                    boolean alterAtLeastOne)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int streamVolume = FCC_Service.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Example: stream volume 14, difference +3 and stream maximum 15 give 17, which the min
        // below cuts to 15. A difference of -20 gives -6, which the max raises to 0.
        int newVolume =  streamVolume + differenceVolume;

        if(alterAtLeastOne && FCC_Service.volume <= 0)
            FCC_Service.volume = 1;

        newVolume = Math.min(newVolume, FCC_Service.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        newVolume = Math.max(newVolume, 0);

        if(differenceVolume == 0)
        {
            Log.d("Fcc_Utils_PHONE", "Изменение громкости = 0. Не меняем");
        }
        else
        {
            Log.d("Fcc_Utils_PHONE", "Volume Phone Change. зменение громкости  на телефоне. Старая громкость: "+ streamVolume +". Новая громкость: " +  newVolume);

            try
            {
                // processVolume receives the new value before the stream is changed. If it throws,
                // the exception is logged and the stream volume stays as it was.
                FCC_Service.processVolume(context, newVolume);
                // Flag 0 sets the volume without showing the system volume UI or playing a sound.
                FCC_Service.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
            } catch (Exception e)
            {
                Log.d("Fcc_Utils_PHONE", "Volume Phone Change. Изменение громкости на телефоне. Exception: " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the value through unclamped. Failures, including a null FCC_Service.audioManager, are
     * logged rather than thrown.
     */
    public static void setVolume(Context context, int volume)
    {
        Log.d("Fcc_Utils_PHONE", "Установка громкости. Новая громкость: "+ volume);
        try
        {
            FCC_Service.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        } catch (Exception ex)
        {
            Log.d("Fcc_Utils_PHONE", "Установка громкости. Exception: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * ringerMuted starts false and is flipped here without reading the current ringer mode. The
     * first call therefore always silences, whatever mode was set elsewhere.
     */
    public static void toggleRingerMode(Context context)
    {
        if (!ringerMuted)
        {
            FCC_Service.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            ringerMuted = true;
        }
        else
        {
            FCC_Service.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            ringerMuted = false;
        }
    }
}
