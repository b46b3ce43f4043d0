/*
 * Static helpers that drive a car head unit's stock apps, radio, Bluetooth audio, volume and
 * backlight from outside those apps. They work in four ways: starting activities by explicit
 * component name, sending broadcasts, faking remote-key presses, and passing "name=value" commands
 * through setAudioParameter. The remote-key presses use key codes read from default
 * SharedPreferences through getKeyCode, and setAudioParameter feeds both AudioManager and a lazily
 * built CarManager. Most launchers try one component, then another, then fall back to a key
 * broadcast or background start. State is shared through static FCC_Service fields (audioManager,
 * frequencyText, button actions and key codes) and through the static carManager and
 * radioStartPending fields here.
 */
package app.util;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.microntek.CarManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.receivers.BtServiceController;

public class MtcUtils {

    /**
     * Built on first use by setAudioParameter or getAudioParameter and then reused by both. If the
     * constructor throws, the field stays null and the next call tries again.
     */
    private static CarManager carManager;

    /**
     * Created by the first getInstance call and returned unchanged by every later call.
     */
    private static MtcUtils instance;

    /**
     * True until openRadio or playRadioInBackground runs once. While it is true, openRadio sends
     * the stored frequency and playRadioInBackground does a full background open. This class never
     * sets it back to true, so only the first such call in the process takes that path.
     */
    private static boolean radioStartPending = true;

    private int mode = 0;

    private MtcUtils(Context context) {

    }

    /**
     * Launches the first installed Bluetooth app, checking three packages in a fixed order. If
     * none is installed, the method does nothing.
     */
    public static void openBluetooth(Context context){
        Log.d("Fcc_Utils_MTC", "bluetoothOpenMTC");

        if(AppUtils.isAppInstalled(context, "com.microntek.bluetooth")){
            AppUtils.launchApp(context, "com.microntek.bluetooth", false);
            return;
        }

        if(AppUtils.isAppInstalled(context, "com.syu.bt")){
            AppUtils.launchApp(context, "com.syu.bt", false);
            return;
        }

        if(AppUtils.isAppInstalled(context, "com.szchoiceway.btsuite")){
            AppUtils.launchApp(context, "com.szchoiceway.btsuite", false);
            return;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity. Any launch
     * failure, such as the component not existing on this unit, is swallowed with no fallback.
     */
    public static void openCanbusCarInfo(Context context){
        Intent onNaviStart = new Intent(Intent.ACTION_MAIN);
        onNaviStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        onNaviStart.setComponent(new ComponentName("com.microntek.controlinfo", "com.microntek.controlinfo.canbus61carinfo"));
        // SINGLE_TOP with REORDER_TO_FRONT brings an existing instance forward instead of stacking
        // a new one; NO_ANIMATION skips the transition.
        onNaviStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try{
            context.startActivity(onNaviStart);
        }
        catch (Exception ex) {}
    }

    /**
     * Sends a dvdOpened broadcast, then the generic finish broadcast whose "class" extra names the
     * package to close. stopRadio and stopMusic use the same finish pattern.
     */
    public static void closeDvd(Context context){
        context.sendBroadcast(new Intent("com.microntek.dvdOpened"));
        Intent intent = new Intent("com.microntek.finish");
        intent.putExtra("class", "com.microntek.dvd");
        context.sendBroadcast(intent);
    }

    /**
     * If the DVD activity cannot be started, the method falls back to faking the configured DVD
     * key through startDvdKey.
     */
    public static void openDvd(Context context){
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName("com.microntek.dvd", "com.microntek.dvd.DVDActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try{
            context.startActivity(intent);
        }
        catch (Exception e){
            startDvdKey(context);
        }
    }

    /**
     * The key code comes from the "mtc_code2_dvd_start" preference. When that preference is
     * missing or unusable, getKeyCode yields -1, and the broadcast is still sent with -1.
     */
    public static void startDvdKey(Context context){
        int keyCode = getKeyCode("mtc_code2_dvd_start", PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext()));
        Intent intent = new Intent("com.microntek.irkeyDown");
        intent.putExtra("keyCode",keyCode);
        context.sendBroadcast(intent);

        Log.d("Fcc_Utils_MTC", "mtcDvdStart, keyCode = " + keyCode);
    }

    public static String getLine(String source, int line){
        if(source != null){
            String[] s = source.split("\n");
            if(s.length >= 2){
                if(line == 0){
                    return s[0];
                }
                else if(line == 1){
                    return s[1];
                }
            }
        }

        return "";
    }

    /**
     * Fakes the navigation key using the "mtc_code2_navi" preference; the code is -1 when unset.
     */
    public static void startNaviKey(Context context){
        int keyCode = getKeyCode("mtc_code2_navi", PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext()));
        Intent intent = new Intent("com.microntek.irkeyDown");
        intent.putExtra("keyCode",keyCode);
        context.sendBroadcast(intent);
        Log.d("Fcc_Utils_MTC", "mtcNaviStart, keyCode = " + keyCode);
    }

    /**
     * Two broadcasts cover two different radio apps' actions. When com.syu.radio is installed, its
     * service is also started with a "next" action; a failure there is only logged.
     */
    public static void radioNext(Context context){
        Log.d("Fcc_Utils_MTC", "mtcRadioNextNative start");
        context.sendBroadcast(new Intent("com.microntek.radio.freqnext"));
        context.sendBroadcast(new Intent("hct.radio.channel.next"));

        if (AppUtils.isAppInstalled(context, "com.syu.radio")){
            try	{
                Intent intent = new Intent("com.syu.radio.nextservice");
                intent.setClassName("com.syu.radio", "com.syu.broadcast.MyService");

                context.startService(intent);
            } catch (Exception e)
            {
                Log.d("Fcc_Utils_MTC", "mtcRadioNextNative EXCEPTION = " + e);
            }
        }
    }

    /**
     * Order matters here. First the media state is forced to 0 and FCC_Service.frequencyText is
     * parsed. If it is not an integer, control jumps straight to the outer catch, so no radio
     * activity is launched and only the final com.syu.radio launch runs. Otherwise MainActivity is
     * tried, then RadioActivity, then the radio key. Any installed third-party radio apps are
     * launched after that, and the stored frequency is sent on the first call only.
     */
    public static void openRadio(Context context){
        Log.d("Fcc_Utils_MTC", "mtcRadioOpen");

        try
        {
            FCC_Service.setMediaStateForced(context, 0);
            Log.d("Fcc_Utils_MTC", "mtcRadioOpen. FMRADIO mtcRadioOpen");

            // The result must fit an int, because the same value is later broadcast as FREQ and
            // written back into frequencyText.
            int freq = Integer.parseInt(FCC_Service.frequencyText);
            Log.d("Fcc_Utils_MTC", "mtcRadioOpen. FMRADIO. freq = " + freq + ", freq10000 = " + freq * 10000);

            try	{
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.microntek.radio", "com.microntek.radio.MainActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(intent);
            }
            catch (Exception e){
                Log.d("Fcc_Utils_MTC", "mtcRadioOpen. FMRADIO приложение com.microntek.radio.RadioActivity не найдено. Пробуем еще = " + e);

                // Second launch attempt, used after MainActivity could not be started; if this
                // also fails, the method fakes the radio key instead.
                try	{
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(new ComponentName("com.microntek.radio", "com.microntek.radio.RadioActivity"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    context.startActivity(intent);
                }
                catch (Exception e_old){
                    Log.d("Fcc_Utils_MTC", "mtcRadioOpen. FMRADIO приложение com.microntek.radio.MTVWheelStudyActivity не найдено. Пробуем нативно = " + e_old);

                    startRadioKey(context);
                }
            }

            if (AppUtils.isAppInstalled(context, "com.syu.radio")){
                AppUtils.launchApp(context, "com.syu.radio", false);
            }

            Log.d("Fcc_Utils_MTC", "mtcRadioPlayInBackground. appIsInstalledOrNot com.szchoiceway.radio = " + AppUtils.isAppInstalled(context, "com.szchoiceway.radio"));
            if (AppUtils.isAppInstalled(context, "com.szchoiceway.radio")){
                Log.d("Fcc_Utils_MTC", "mtcRadioPlayInBackground START com.szchoiceway.radio");
                AppUtils.launchApp(context, "com.szchoiceway.radio", false);
            }

            // Only the first call retunes. setRadioFrequency also rewrites frequencyText and the
            // "fm_freq" preference with the same value, so later opens read back what was sent.
            if(radioStartPending){
                setRadioFrequency(context, freq);
                radioStartPending = false;
            }

            // The media state is forced to 0 again after all the launches above.
            FCC_Service.setMediaStateForced(context, 0);
        }
        catch (Exception ex){}

        // This block sits outside the try, so it runs even when the frequency parse or a launch
        // aborted the block above.
        if (AppUtils.isAppInstalled(context, "com.syu.radio")){
            AppUtils.launchApp(context, "com.syu.radio", false);
        }
    }

    /**
     * Handles each installed radio app in turn; the three blocks are independent, so several apps
     * may all be started. Every block first sets FCC_Service.closeRadioOnce and forces the media
     * state to 0. The com.microntek.radio activity is started with extra "start"=1 and without the
     * reorder flags openRadio uses.
     */
    public static void openRadioInBackground(Context context, boolean selectRadioChannel){
        Log.d("Fcc_Utils_MTC", "mtcRadioOpenInBackNative mtcRadioOpen");

        if (AppUtils.isAppInstalled(context, "com.microntek.radio")){

            try	{
                FCC_Service.closeRadioOnce = true;
                FCC_Service.setMediaStateForced(context, 0);

                try	{
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(new ComponentName("com.microntek.radio", "com.microntek.radio.MainActivity"));
                    intent.putExtra("start", 1);
                    context.startActivity(intent);
                }

                catch (Exception e){
                    Log.d("Fcc_Utils_MTC", "mtcRadioOpenInBackNative. FMRADIO приложение com.microntek.radio.RadioActivity не найдено. Пробуем еще = " + e);

                    try	{
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(new ComponentName("com.microntek.radio", "com.microntek.radio.RadioActivity"));
                        intent.putExtra("start", 1);
                        context.startActivity(intent);
                    }
                    catch (Exception e_old){
                        Log.d("Fcc_Utils_MTC", "mtcRadioOpenInBackNative. FMRADIO приложение com.microntek.radio.MTVWheelStudyActivity не найдено. Пробуем нативно = " + e_old);

                        startRadioKey(context);
                    }
                }
                FCC_Service.setMediaStateForced(context, 0);
            }
            catch (Exception ex){ ex.printStackTrace(); }

            // A preset is selected only in the com.microntek.radio path, and only when that
            // package is installed.
            if (selectRadioChannel) {
                selectRadioChannel(context);
            }
        }

        if (AppUtils.isAppInstalled(context, "com.syu.radio")){

            FCC_Service.closeRadioOnce = true;
            FCC_Service.setMediaStateForced(context, 0);

            AppUtils.launchApp(context, "com.syu.radio", false);
            // The app is launched, goHome is posted to run one second later, and the app is
            // launched again at once. As a result, the second launch happens before the return to
            // the home screen.
            Runnable radioOpenInBackNativeRunnable = new Runnable() {
                @Override
                public void run() {
                    AppUtils.goHome(context);
                }
            };
            // Posting through a Handler on the main looper lets this method be called from any
            // thread while goHome still runs on the UI thread.
            Handler radioOpenInBackNativeHandler = new Handler(Looper.getMainLooper());
            radioOpenInBackNativeHandler.postDelayed(radioOpenInBackNativeRunnable, 1000);

            AppUtils.launchApp(context, "com.syu.radio", false);

        }

        if (AppUtils.isAppInstalled(context, "com.szchoiceway.radio")){

            FCC_Service.closeRadioOnce = true;
            FCC_Service.setMediaStateForced(context, 0);

            AppUtils.launchApp(context, "com.szchoiceway.radio", false);
            // Same launch, delayed goHome and relaunch sequence as the com.syu.radio block above.
            Runnable radioOpenInBackNativeRunnable = new Runnable() {
                @Override
                public void run() {
                    AppUtils.goHome(context);
                }
            };
            Handler radioOpenInBackNativeHandler = new Handler(Looper.getMainLooper());
            radioOpenInBackNativeHandler.postDelayed(radioOpenInBackNativeRunnable, 1000);

            AppUtils.launchApp(context, "com.szchoiceway.radio", false);
        }
    }

    /**
     * Last fallback for both radio openers. The key code comes from "mtc_code2_radio_start" and is
     * -1 when unset.
     */
    public static void startRadioKey(Context context){
        Log.d("Fcc_Utils_MTC", "mtcRadioOpenNative");
        int keyCode = getKeyCode("mtc_code2_radio_start", PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext()));
        Intent intent = new Intent("com.microntek.irkeyDown");
        intent.putExtra("keyCode",keyCode);
        context.sendBroadcast(intent);

        Log.d("Fcc_Utils_MTC", "mtcRadioOpenNative, keyCode = " + keyCode);
    }

    /**
     * On the first call, or while FCC_Service.navRadioActive is set, this does a full background
     * open without selecting a preset. Otherwise it only moves audio focus and the active channel
     * to fm. Because radioStartPending is cleared either way, a later openRadio will no longer
     * send the stored frequency.
     */
    public static void playRadioInBackground(Context context){
        FCC_Service.setMediaStateForced(context, 0);

        if(radioStartPending || FCC_Service.navRadioActive){
            openRadioInBackground(context, false);
        }else{
            setAudioParameter("av_focus_gain=fm");
            setAudioParameter("av_channel_enter=fm");
        }

        radioStartPending = false;

        Log.d("Fcc_Utils_MTC", "mtcRadioPlayInBackground. FMRADIO. Запуск РАДИО В ФОНЕ isRadioRunning = " + AppUtils.isAppRunning(context, "com.microntek.radio"));
        FCC_Service.setMediaStateForced(context, 0);
    }


    /**
     * Mirror of radioNext, using the "prev" actions and the com.syu.radio prevservice.
     */
    public static void radioPrev(Context context){
        context.sendBroadcast(new Intent("com.microntek.radio.freqprev"));
        context.sendBroadcast(new Intent("hct.radio.channel.prev"));
        if(AppUtils.isAppInstalled(context, "com.syu.radio")){
            try{
                Intent intent = new Intent("com.syu.radio.prevservice");
                intent.setClassName("com.syu.radio", "com.syu.broadcast.MyService");

                context.startService(intent);
            }
            catch(Exception ex){
                Log.d("Fcc_Utils_MTC", "mtcRadioNextNative EXCEPTION = " + ex);
            }
        }
    }

    /**
     * The value is sent unchanged as the FREQ extra of the barmove broadcast, and kept (fm_freq) as
     * the frequency the radio opens at.
     */
    public static void setRadioFrequency(Context context, int freq){
        Log.d("Fcc_Utils_MTC", "mtcRadioSetFreq FREQ = " + freq);
        Intent intent = new Intent("com.microntek.radio.barmove");
        intent.putExtra("FREQ", freq);
        context.sendBroadcast(intent);
        // openRadio parses this text back with Integer.parseInt, so it has to stay a plain integer
        // string; String.valueOf of an int always is one.
        FCC_Service.frequencyText = String.valueOf(freq);
        // apply() writes the preference asynchronously, so a read immediately after may still see
        // the old value in the file, though not in memory.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("fm_freq", FCC_Service.frequencyText).apply();
    }

    /**
     * Both setRadioFrequencyFirst and setRadioFrequencySecond delegate to setRadioFrequency
     * unchanged, so they behave identically.
     */
    public static void setRadioFrequencyFirst(Context context, int freq){
        setRadioFrequency(context, freq);
    }

    public static void setRadioFrequencySecond(Context context, int freq){
        setRadioFrequency(context, freq);
    }

    /**
     * Sends the generic finish broadcast with "class" naming the radio package.
     */
    public static void stopRadio(Context context){
        Log.d("Fcc_Utils_MTC", "mtcRadioStop");
        Intent intent = new Intent("com.microntek.finish");
        intent.putExtra("class", "com.microntek.radio");
        context.sendBroadcast(intent);
    }

    /**
     * FCC_Service.radioPreset 0 to 5 selects preset channel one to six; any other value sends
     * nothing.
     */
    public static void selectRadioChannel(Context context){
        // The preset is read once, so the logged value and the value switched on are the same even
        // if the field changes meanwhile.
        int radioPreset = FCC_Service.radioPreset;

        Log.d("Fcc_Utils_MTC", "mtcSetRadioChannel = " + radioPreset);
        switch (radioPreset) {
            case 0: {
                Intent intent = new Intent("com.microntek.radio.cmd");
                intent.putExtra("radio.cmd","channel.one");
                context.sendBroadcast(intent);
                break;
            }
            case 1: {
                Intent intent = new Intent("com.microntek.radio.cmd");
                intent.putExtra("radio.cmd","channel.two");
                context.sendBroadcast(intent);
                break;
            }
            case 2: {
                Intent intent = new Intent("com.microntek.radio.cmd");
                intent.putExtra("radio.cmd","channel.three");
                context.sendBroadcast(intent);
                break;
            }
            case 3: {
                Intent intent = new Intent("com.microntek.radio.cmd");
                intent.putExtra("radio.cmd","channel.four");
                context.sendBroadcast(intent);
                break;
            }
            case 4: {
                Intent intent = new Intent("com.microntek.radio.cmd");
                intent.putExtra("radio.cmd","channel.five");
                context.sendBroadcast(intent);
                break;
            }
            case 5: {
                Intent intent = new Intent("com.microntek.radio.cmd");
                intent.putExtra("radio.cmd","channel.six");
                context.sendBroadcast(intent);
                break;
            }
        }
    }

    /**
     * Releases the sys channel and then takes it again, in that order, so audio ends up on sys
     * whatever held focus before.
     */
    public static void setMediaChannel(){
        Log.d("Fcc_Utils_MTC", "Rockchip. mtcSetToMediaChannel");

        setAudioParameter("av_focus_loss=sys");
        setAudioParameter("av_channel_exit=sys");

        setAudioParameter("av_focus_gain=sys");
        setAudioParameter("av_channel_enter=sys");
    }

    /**
     * The key code comes from "mtc_code2_settings_start". The log line is written before sending,
     * which has no effect on the result.
     */
    public static void openSettingsKey(Context context){
        int keyCode = getKeyCode("mtc_code2_settings_start", PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext()));
        Intent intent = new Intent("com.microntek.irkeyDown");
        intent.putExtra("keyCode",keyCode);

        Log.d("Fcc_Utils_MTC", "mtcSettingsStart, keyCode = " + keyCode);
        context.sendBroadcast(intent);
    }

    /**
     * Sends a stop broadcast first, then asks the music package to finish.
     */
    public static void stopMusic(Context context){
        context.sendBroadcast(new Intent("com.microntek.stopmusic"));
        Intent intent = new Intent("com.microntek.finish");
        intent.putExtra("class", "com.microntek.music");
        context.sendBroadcast(intent);
    }

    /**
     * Sends one broadcast for each of the two music-app action families.
     */
    public static void nextMusic(Context context){
        context.sendBroadcast(new Intent("com.microntek.nextmusic"));
        context.sendBroadcast(new Intent("hct.music.next"));
    }

    /**
     * The two blocks are independent. When both com.microntek.music and com.zhonghong.zhbt are
     * installed, both are started, the second after a BTMUSIC broadcast.
     */
    public static void openZhongHongBt(Context context){
        if (AppUtils.isAppInstalled(context, "com.microntek.music")){
            AppUtils.launchApp(context, "com.microntek.music", false);
        }

        if (AppUtils.isAppInstalled(context, "com.zhonghong.zhbt")){

            context.sendBroadcast(new Intent("zhonghong.intent.action.BTMUSIC"));

            Intent btmusic = new Intent("com.zhonghong.zhbt");
            btmusic.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            btmusic.setComponent(new ComponentName("com.zhonghong.zhbt", "com.zhonghong.zhbt.BTMusicActivity"));
            try{
                context.startActivity(btmusic);
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sends the same two broadcasts as stopMusicInBackground. What differs is the audio routing:
     * this method gains and enters the sys channel, while the other loses and exits it.
     */
    public static void playMusicInBackground(Context context){
        context.sendBroadcast(new Intent("com.microntek.playmusic"));
        context.sendBroadcast(new Intent("hct.music.playpause"));

        Log.d("Fcc_Utils_MTC", "Rockchip. Запуск МУЗЫКИ В ФОНЕ");

        setAudioParameter("av_focus_gain=sys");
        setAudioParameter("av_channel_enter=sys");
    }

    public static void lastMusic(Context context){
        context.sendBroadcast(new Intent("com.microntek.lastmusic"));
        context.sendBroadcast(new Intent("hct.music.last"));
    }

    /**
     * Announces the given volume; setMute uses it to report 0 on mute and the stored volume on
     * unmute.
     */
    public static void sendVolumeChanged(Context context, int volume){
        Intent intent = new Intent("com.microntek.VOLUME_CHANGED");
        intent.putExtra("volume", volume);
        context.sendBroadcast(intent);
    }

    public static void stopMusicInBackground(Context context){
        context.sendBroadcast(new Intent("com.microntek.playmusic"));
        context.sendBroadcast(new Intent("hct.music.playpause"));

        Log.d("Fcc_Utils_MTC", "Rockchip. Остановка МУЗЫКИ В ФОНЕ");

        setAudioParameter("av_focus_loss=sys");
        setAudioParameter("av_channel_exit=sys");
    }

    /**
     * Buttons 1 to 4 each map to a different FCC_Service flag; any other number gives false.
     */
    public static boolean isButtonActive(int btnNum){
        boolean active = false;

        switch (btnNum) {
            case 1:
                active = FCC_Service.screenOn;
                break;
            case 2:
                active = FCC_Service.button2Enabled;
                break;
            case 3:
                active = FCC_Service.button3Enabled;
                break;
            case 4:
                active = FCC_Service.mediaPlaying;
                break;
        }

        return active;
    }

    /**
     * Same launch pattern as openCanbusCarInfo, aimed at the tire-info component; failures are
     * swallowed.
     */
    public static void openTireInfo(Context context){
        Intent onNaviStart = new Intent(Intent.ACTION_MAIN);
        onNaviStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        onNaviStart.setComponent(new ComponentName("com.microntek.controlinfo", "com.microntek.controlinfo.tireinfo"));
        onNaviStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try{
            context.startActivity(onNaviStart);
        }
        catch (Exception ex) {}
    }

    /**
     * Seeks through an audio parameter command rather than a broadcast.
     */
    public static void searchRadioNext(Context context){
        Log.d("Fcc_Utils_MTC", "radio fmSearchNextMTC");
        setAudioParameter("ctl_radio_seek=up");
    }

    /**
     * The key code comes from "mtc_code2_tv_start" and is -1 when unset.
     */
    public static void startTvKey(Context context){
        int keyCode = getKeyCode("mtc_code2_tv_start", PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext()));
        Intent intent = new Intent("com.microntek.irkeyDown");
        intent.putExtra("keyCode",keyCode);
        context.sendBroadcast(intent);
        Log.d("Fcc_Utils_MTC", "mtcTvStart, keyCode = " + keyCode);
    }

    public static void searchRadioPrev(Context context){
        Log.d("Fcc_Utils_MTC", "radio fmSearchPrevMTC native");
        setAudioParameter("ctl_radio_seek=down");
    }

    /**
     * Sends the command to two sinks in turn: AudioManager when FCC_Service.audioManager is set,
     * then CarManager. A failure in the first never stops the second. NoSuchMethodError is caught
     * separately because it is an Error, not an Exception, and it is raised when the platform
     * lacks the method at run time.
     */
    public static void setAudioParameter(String command) {
        try {
            AudioManager audioManager = FCC_Service.audioManager;
            if( audioManager!=null ) {
                audioManager.setParameters(command);
            }
        }
        catch (NoSuchMethodError e) {
            e.printStackTrace();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }

        try {
            if(carManager == null){
                carManager = new CarManager();
            }
            carManager.setParameters(command);
        }
        catch (NoSuchMethodError e) {
            e.printStackTrace();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }


    /** Reads the unit's settings again, so that a changed Bluetooth interface version is used. */
    public static void refresh(Context context) {
        FCC_Service.loadSettings(context);
    }

    /**
     * The context given on the first call goes to the constructor; later calls ignore their
     * context and return the same object.
     */
    public static MtcUtils getInstance(Context context) {
        if (instance == null) {
            instance = new MtcUtils(context);
        }

        return instance;
    }

    /**
     * Writes a complete set of key-code preferences for mode 1 or mode 3. Values are stored as
     * strings because getKeyCode reads them with getString and Integer.parseInt. For any other
     * mode nothing is put and apply is never called, so the preferences stay unchanged. Some
     * entries share a code, such as stop and a2dp_stop.
     */
    public static void resetKeyCodes(Context context, int mode){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        SharedPreferences.Editor editor = preferences.edit();

        switch (mode){
            case 1:

                editor.putString("mtc_code2_vol_inc", "27");
                editor.putString("mtc_code2_vol_dec", "29");

                editor.putString("mtc_code2_next_track", "46");
                editor.putString("mtc_code2_prev_track", "45");

                editor.putString("mtc_code2_tune_up", "59");
                editor.putString("mtc_code2_tune_down", "58");

                editor.putString("mtc_code2_mode", "2");

                editor.putString("mtc_code2_next_radio", "62");
                editor.putString("mtc_code2_prev_radio", "61");

                editor.putString("mtc_code2_radio_start", "43");
                editor.putString("mtc_code2_aux_start", "72");
                editor.putString("mtc_code2_dvd_start", "42");
                editor.putString("mtc_code2_tv_start", "73");
                editor.putString("mtc_code2_bt_start", "69");
                editor.putString("mtc_code2_settings_start", "74");
                editor.putString("mtc_code2_dvd_disc_ejection", "41");
                editor.putString("mtc_code2_bt_answer", "80");
                editor.putString("mtc_code2_bt_end", "70");
                editor.putString("mtc_code2_navi", "51");

                editor.putString("mtc_code2_stop", "13");
                editor.putString("mtc_code2_a2dp_playpause", "3");
                editor.putString("mtc_code2_a2dp_stop", "13");
                editor.putString("mtc_code2_a2dp_prev", "61");
                editor.putString("mtc_code2_a2dp_next", "62");

                editor.putString("mtc_code2_goback", "57");

                // apply() commits all puts above as one batch, asynchronously.
                editor.apply();
                break;

            case 3:
                editor.putString("mtc_code2_vol_inc", "273");
                editor.putString("mtc_code2_vol_dec", "281");

                editor.putString("mtc_code2_next_track", "300");
                editor.putString("mtc_code2_prev_track", "299");

                editor.putString("mtc_code2_tune_up", "59");
                editor.putString("mtc_code2_tune_down", "58");

                editor.putString("mtc_code2_mode", "84");

                editor.putString("mtc_code2_next_radio", "300");
                editor.putString("mtc_code2_prev_radio", "299");

                editor.putString("mtc_code2_radio_start", "297");
                editor.putString("mtc_code2_aux_start", "319");
                editor.putString("mtc_code2_dvd_start", "296");
                editor.putString("mtc_code2_tv_start", "320");
                editor.putString("mtc_code2_bt_start", "304");
                editor.putString("mtc_code2_settings_start", "321");
                editor.putString("mtc_code2_dvd_disc_ejection", "295");
                editor.putString("mtc_code2_bt_answer", "316");
                editor.putString("mtc_code2_bt_end", "317");
                editor.putString("mtc_code2_navi", "305");

                editor.putString("mtc_code2_stop", "267");
                editor.putString("mtc_code2_a2dp_playpause", "257");
                editor.putString("mtc_code2_a2dp_stop", "267");
                editor.putString("mtc_code2_a2dp_prev", "311");
                editor.putString("mtc_code2_a2dp_next", "312");

                editor.putString("mtc_code2_goback", "57");

                editor.apply();
                break;
        }
    }

    /**
     * Reads "mtc_bt_interface", defaulting to "3" when it is absent. Zero or negative values
     * become 3: "0" gives 3, "2" gives 2. A non-numeric stored value throws NumberFormatException
     * to the caller.
     */
    public static int getBtInterface(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        int bt_interface = Integer.parseInt(preferences.getString("mtc_bt_interface", "3"));

        if(bt_interface <= 0){
            bt_interface = 3;
        }

        return bt_interface;
    }

    /**
     * Clamps the value and then sends it both as the cfg_backlight command and as the system
     * SCREEN_BRIGHTNESS setting. Worked values: 5 gives 10 unless "low_brightness_is_available" is
     * true, in which case it stays 5; 0 always gives 1; 300 gives 255.
     */
    public static void setBrightness(Context context, int brightness){
        Log.d("Fcc_Utils_MTC", "setMtcBrightness = " + brightness);

        int b = brightness;

        // Минимум 10
        if(b < 10){
            boolean na = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("low_brightness_is_available", false);
            if(!na) b = 10;
        }
        // This tests the original input, not b, so an input of 0 becomes 1 even after the check
        // above raised it to 10.
        if(brightness == 0) b = 1;

        if(b > 255) b = 255;

        setAudioParameter("cfg_backlight=" + b);

        // If writing the system setting fails, for example with a SecurityException when the app
        // may not write system settings, the failure is ignored. The backlight command has already
        // been sent by then.
        try {
            Settings.System.putInt(context.getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, b);
        }
        catch (Exception ignored) {
        }
    }

    /**
     * Returns the double-press action of button 1 to 4; any other number gives "#none".
     * getButtonName returns the single-press action instead.
     */
    public static String getButtonValue(int btnNum){
        String buttonValue = "#none";

        switch (btnNum) {
            case 1:
                buttonValue = FCC_Service.button1DoubleAction;
                break;
            case 2:
                buttonValue = FCC_Service.button2DoubleAction;
                break;
            case 3:
                buttonValue = FCC_Service.button3DoubleAction;
                break;
            case 4:
                buttonValue = FCC_Service.button4DoubleAction;
                break;
        }

        return buttonValue;
    }

    /**
     * Levels 0 to 3 map to 1, 92, 174 and 255; any other level changes nothing. Level 0 really
     * reaches 1 only when low brightness is allowed; otherwise setBrightness raises it to 10.
     */
    public static void setBrightnessLevel(Context context, int level){
        switch (level){
            // darkest level
            case 0:
                setBrightness(context, 1);
                break;

            case 1:
                setBrightness(context, 92); // Dark
                break;

            case 2:
                setBrightness(context, 174); // Middle
                break;

            // brightest level
            case 3:
                setBrightness(context, 255); // Bright
                break;
        }
    }

    /**
     * "none" in any case gives -1. Otherwise the stored string is parsed, and a missing preference
     * falls back to "-1", so it also gives -1. The name itself is parsed only when reading or
     * parsing the stored value throws: for a non-numeric string, or a non-string value, which
     * makes getString throw ClassCastException. Example: stored "51" gives 51; stored "abc" under
     * a non-numeric name gives -1. A null name throws NullPointerException.
     */
    public static int getKeyCode(String preferenceName, SharedPreferences preferences){
        int mtcKeyCode;

        if(preferenceName.equalsIgnoreCase("none")){
            return -1;
        }

        try {
            mtcKeyCode = Integer.parseInt( preferences.getString(preferenceName, "-1"));
        }
        catch (Exception e1) {
            // maybe the name itself is the key code
            try {
                mtcKeyCode = Integer.parseInt(preferenceName);
            }
            catch (Exception e2) {
                mtcKeyCode = -1;
            }
        }


        return mtcKeyCode;
    }

    /**
     * Same rules as getKeyCode, except that any name containing "mtc_custom_button" reads the
     * preference forBut + "_custom" instead; for example, forBut "btn1" reads "btn1_custom". That
     * parse is outside the try, so a non-numeric custom value throws to the caller.
     */
    public static int getCustomKeyCode(String preferenceName, String forBut, SharedPreferences preferences){
        int mtcKeyCode;

        if(preferenceName.equalsIgnoreCase("none")){
            return -1;
        }

        if(preferenceName.contains("mtc_custom_button")){
            return Integer.parseInt(preferences.getString(forBut+"_custom", "-1"));
        }

        try {
            mtcKeyCode = Integer.parseInt( preferences.getString(preferenceName, "-1"));
        }
        catch (Exception e1) {
            // maybe the name itself is the key code
            try {
                mtcKeyCode = Integer.parseInt(preferenceName);
            }
            catch (Exception e2) {
                mtcKeyCode = -1;
            }
        }


        return mtcKeyCode;
    }



    public static void setMute(Context context, boolean val){
        // The mute is sent as av_mute=true or av_mute=false, the same text isMuted compares
        // against.
        setAudioParameter("av_mute="+val);

        AudioManager audioManager = FCC_Service.audioManager;
        // Unlike setAudioParameter, this does not check FCC_Service.audioManager for null, so it
        // must already be set before setMute is called.
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, val);
        if(val) MtcUtils.sendVolumeChanged(context,0);
        else{
            // On unmute, the volume stored in system settings is broadcast, so listeners return to
            // that level instead of 0.
            int oldvol = MtcUtils.getVolume(context);
            MtcUtils.sendVolumeChanged(context, oldvol);
        }
    }

    /**
     * Reads the current state through isMuted and sets the opposite; each branch condition queries
     * the audio parameter afresh.
     */
    public static void toggleMute(Context context){
        if(MtcUtils.isMuted()){
            MtcUtils.setMute(context, false);
        }
        else if(!MtcUtils.isMuted()){
            MtcUtils.setMute(context, true);
        }
    }

    /**
     * Queries AudioManager first and falls back to CarManager only when that gave null, "" or
     * failed. A failure in the fallback returns ret, which is "" after an AudioManager failure but
     * null when AudioManager returned null. Callers must therefore be ready for null as well as
     * "".
     */
    public static String getAudioParameter(String command) {
        String ret = "";

        try {
            AudioManager audioManager = FCC_Service.audioManager;
            if (audioManager != null) {
                ret = audioManager.getParameters(command);
            } else {
                ret = "";
            }
        }
        catch (NoSuchMethodError e) {
            e.printStackTrace();
            ret = "";
        }
        catch(Exception ex) {
            ex.printStackTrace();
            ret = "";
        }

        if (ret != null && !ret.equalsIgnoreCase("")) {
            return ret;
        }

        // fall back to CarManager when AudioManager gave nothing
        try {
            if(carManager == null){
                carManager = new CarManager();
            }
            return carManager.getParameters(command);
        }
        catch (NoSuchMethodError e) {
            e.printStackTrace();
            return ret;
        }
        catch(Exception ex) {
            ex.printStackTrace();
            return ret;
        }
    }

    /**
     * True when button 1 to 4 has a double-press action other than "#none"; any other number gives
     * false.
     */
    public static boolean isButtonAssigned(int btn){
        boolean a = false;
        switch (btn){
            case 1:
                a = !FCC_Service.button1DoubleAction.equalsIgnoreCase("#none");
                break;

            case 2:
                a = !FCC_Service.button2DoubleAction.equalsIgnoreCase("#none");
                break;

            case 3:
                a = !FCC_Service.button3DoubleAction.equalsIgnoreCase("#none");
                break;

            case 4:
                a = !FCC_Service.button4DoubleAction.equalsIgnoreCase("#none");
                break;
        }

        return a;
    }

    /**
     * Parses the cfg_maxvolume parameter, falling back to 30 when it is unparsable, null or zero.
     * Examples: "25" gives 25; "" gives 30; "27.9" gives 27, because the cast truncates.
     */
    public static int getMaxVolume() {
        float imaxvol_ = 0.0F;

        try {
            imaxvol_ = Float.parseFloat(getAudioParameter("cfg_maxvolume="));
        } catch (Exception ex) {}

        if (0.0F == imaxvol_) {
            Log.e("Fcc_Utils_MTC", "Cant get max volume, set to default 30.0");
            imaxvol_ = 30.0F;
        }
        Log.d("Fcc_Utils_MTC", "Max volume = " + String.valueOf(imaxvol_));
        return (int)imaxvol_;
    }

    /**
     * Single-press counterpart of isButtonAssigned.
     */
    public static boolean isButtonSet(int btn){
        boolean a = false;
        switch (btn){
            case 1:
                a = !FCC_Service.button1SingleAction.equalsIgnoreCase("#none");
                break;

            case 2:
                a = !FCC_Service.button2SingleAction.equalsIgnoreCase("#none");
                break;

            case 3:
                a = !FCC_Service.button3SingleAction.equalsIgnoreCase("#none");
                break;

            case 4:
                a = !FCC_Service.button4SingleAction.equalsIgnoreCase("#none");
                break;
        }

        return a;
    }

    public static Bitmap getAlbumArt(Context context, long albumId, long songid){

        if(albumId < 0 && songid < 0) return null;

        Bitmap bm = null;

        try
        {
            if (albumId < 0) {

                Uri uri = Uri.parse("content://media/external/audio/media/" + songid + "/albumart");

                ParcelFileDescriptor pfd = null;
                try {
                    pfd = context.getContentResolver()
                            .openFileDescriptor(uri, "r");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                if (pfd != null) {
                    FileDescriptor fd = pfd.getFileDescriptor();
                    bm = BitmapFactory.decodeFileDescriptor(fd);
                    // The descriptor is closed only after decoding, since decodeFileDescriptor
                    // reads through it.
                    pfd.close();
                }

            } else {
                Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

                Uri uri = ContentUris.withAppendedId(sArtworkUri, albumId);

                ParcelFileDescriptor pfd = null;
                try {
                    pfd = context.getContentResolver()
                            .openFileDescriptor(uri, "r");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                if (pfd != null) {
                    FileDescriptor fd = pfd.getFileDescriptor();
                    bm = BitmapFactory.decodeFileDescriptor(fd);
                    pfd.close();
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return bm;
    }

    /**
     * True only when the parameter is exactly "true". A null result throws inside the try and
     * gives false.
     */
    public static boolean isMuted(){
        boolean result = false;
        getAudioParameter("av_mute=");

        try{
            result = getAudioParameter("av_mute=").equals("true");
        }
        catch (Exception ignored){

        }

        return result;
    }

    /**
     * Returns the single-press action of button 1 to 4, or "#none" for any other number.
     */
    public static String getButtonName(int btnNum){
        String buttonValue = "#none";

        switch (btnNum) {
            case 1:
                buttonValue = FCC_Service.button1SingleAction;
                break;
            case 2:
                buttonValue = FCC_Service.button2SingleAction;
                break;
            case 3:
                buttonValue = FCC_Service.button3SingleAction;
                break;
            case 4:
                buttonValue = FCC_Service.button4SingleAction;
                break;
        }

        return buttonValue;
    }

    public static int getVolume(Context context){
        // Reads a system setting literally named "av_volume="; Settings.System.getInt returns 15
        // when it is absent or not an integer.
        return Settings.System.getInt(context.getContentResolver(), "av_volume=", 15);
    }

    /**
     * Checks only the com.syu.bt package, not the other Bluetooth apps openBluetooth tries.
     */
    public static boolean isBtAppInstalled(Context context){
        return AppUtils.isAppInstalled(context, "com.syu.bt");
    }

    /**
     * Checks buttons 1 to 7 in order and returns the first whose key code equals key and which has
     * a single or double action other than "#none"; otherwise it returns -1. If two buttons share
     * a key code, the lower number wins, unless it has no actions. For example, a key matching
     * button 3 with both actions "#none" goes on to check buttons 4 to 7.
     */
    public static int getInterceptedButton(Context context, int key){
        Log.d("Fcc_Utils_MTC", "isKeyCodeShouldBeIntercepted keyCode = " + key);

        // 1
        if (key == FCC_Service.button1KeyCode
                && (!FCC_Service.button1SingleAction.equalsIgnoreCase("#none") || !FCC_Service.button1DoubleAction.equalsIgnoreCase("#none"))){
            Log.d("Fcc_Utils_MTC", "isKeyCodeShouldBeIntercepted ==> BUTTON 1");

            return 1;
        }

        // 2
        if (key == FCC_Service.button2KeyCode
                && (!FCC_Service.button2SingleAction.equalsIgnoreCase("#none") || !FCC_Service.button2DoubleAction.equalsIgnoreCase("#none"))){
            Log.d("Fcc_Utils_MTC", "isKeyCodeShouldBeIntercepted ==> BUTTON 2");

            return 2;
        }

        // 3
        if (key == FCC_Service.button3KeyCode
                && (!FCC_Service.button3SingleAction.equalsIgnoreCase("#none") || !FCC_Service.button3DoubleAction.equalsIgnoreCase("#none"))){
            Log.d("Fcc_Utils_MTC", "isKeyCodeShouldBeIntercepted ==> BUTTON 3");

            return 3;
        }

        // 4
        if (key == FCC_Service.button4KeyCode
                && (!FCC_Service.button4SingleAction.equalsIgnoreCase("#none") || !FCC_Service.button4DoubleAction.equalsIgnoreCase("#none"))){
            Log.d("Fcc_Utils_MTC", "isKeyCodeShouldBeIntercepted ==> BUTTON 4");

            return 4;
        }

        // 5
        if (key == FCC_Service.button5KeyCode
                && (!FCC_Service.button5SingleAction.equalsIgnoreCase("#none") || !FCC_Service.button5DoubleAction.equalsIgnoreCase("#none"))){
            Log.d("Fcc_Utils_MTC", "isKeyCodeShouldBeIntercepted ==> BUTTON 5");

            return 5;
        }

        // 6
        if (key == FCC_Service.button6KeyCode
                && (!FCC_Service.button6SingleAction.equalsIgnoreCase("#none") || !FCC_Service.button6DoubleAction.equalsIgnoreCase("#none"))){
            Log.d("Fcc_Utils_MTC", "isKeyCodeShouldBeIntercepted ==> BUTTON 6");

            return 6;
        }

        // 7
        if (key == FCC_Service.button7KeyCode
                && (!FCC_Service.button7SingleAction.equalsIgnoreCase("#none") || !FCC_Service.button7DoubleAction.equalsIgnoreCase("#none"))){
            Log.d("Fcc_Utils_MTC", "isKeyCodeShouldBeIntercepted ==> BUTTON 7");

            return 7;
        }

        return -1;
    }

    /**
     * Releases the gsm_bt channel and then enters sys, the reverse of startA2dpChannel, and then
     * tells the launcher's Bluetooth widget through a broadcast.
     */
    public static void stopA2dpChannel(Context context){
        Log.d("Fcc_Utils_MTC", "Rockchip. mtcA2dpDisableChannel Остановка A2DP канала");

        setAudioParameter("av_focus_loss=gsm_bt");
        setAudioParameter("av_channel_exit=gsm_bt");

        setAudioParameter("av_focus_gain=sys");
        setAudioParameter("av_channel_enter=sys");

        Intent intent_touch = new Intent("com.android.MTClauncher.action.INSTALL_WIDGETS");
        intent_touch.putExtra("myWidget.action",10521);
        intent_touch.putExtra("myWidget.packageName", "com.microntek.widget.bluetooth");
        context.sendBroadcast(intent_touch);
    }

    /**
     * Routes audio to gsm_bt, announces the Bluetooth class and the a2dp-on state by broadcast,
     * and finally forces the media state to 14.
     */
    public static void startA2dpChannel(Context context){
        setAudioParameter("av_focus_gain=gsm_bt");
        setAudioParameter("av_channel_enter=gsm_bt");

        Intent intent = new Intent("com.microntek.bootcheck");
        intent.putExtra("class", "com.microntek.bluetooth");
        context.sendBroadcast(intent);

        Intent intent_touch = new Intent("com.microntek.canbusdisplay");
        intent_touch.putExtra("type","a2dp-on");
        context.sendBroadcast(intent_touch);

        FCC_Service.setMediaStateForced(context, 14);
    }

    /**
     * Delegates to the BtServiceController singleton; stopA2dpInBackground makes the same call
     * with a log line added.
     */
    public static void stopA2dpService(Context context){
        BtServiceController.getInstance(context).stopPlayback(context);
    }

    /**
     * Tries the Bluetooth music activity in com.microntek.bluetooth, then the one in
     * com.microntek.btmusic. If neither starts, it plays through the service with audio routed to
     * gsm_bt.
     */
    public static void openBtMusic(Context context){
        try	{
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.microntek.bluetooth", "com.microntek.bluetooth.BtMusicActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);

            context.startActivity(intent);
        }
        catch (Exception e)	{
            try	{
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.microntek.btmusic", "com.microntek.btmusic.MTVWheelStudyActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);

                context.startActivity(intent);
            }

            catch (Exception e2)
            {
                startA2dpInBackground(context);
            }
        }
    }

    /**
     * Calls playPause on the controller before routing audio to gsm_bt.
     */
    public static void startA2dpInBackground(Context context){
        Log.d("Fcc_Utils_MTC", "Rockchip. Запуск A2DP В ФОНЕ");

        BtServiceController.getInstance(context).playPause();
        startA2dpChannel(context);
    }

    /**
     * Makes the same controller call as startA2dpInBackground but leaves the audio channel as it
     * is.
     */
    public static void pauseA2dpService(Context context){
        BtServiceController.getInstance(context).playPause();
    }

    public static void stopA2dpInBackground(Context context){
        Log.d("Fcc_Utils_MTC", "Rockchip. Остановка A2DP В ФОНЕ");
        BtServiceController.getInstance(context).stopPlayback(context);
    }

    /**
     * Same launch pattern as openTireInfo, aimed at the AV-in activity; failures are swallowed.
     */
    public static void openAvin(Context context){
        Intent onNaviStart = new Intent(Intent.ACTION_MAIN);
        onNaviStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        onNaviStart.setComponent(new ComponentName("com.microntek.avin", "com.microntek.avin.AVINActivity"));
        onNaviStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try{
            context.startActivity(onNaviStart);
        }
        catch (Exception ex) {}
    }

    public static void openBackView(Context context){
        Intent onNaviStart = new Intent(Intent.ACTION_MAIN);
        onNaviStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        onNaviStart.setComponent(new ComponentName("com.microntek.backview", "com.microntek.backview.BackViewActivity"));
        onNaviStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Passes "rightBackview"="backview" to the back-view activity along with the launch.
        onNaviStart.putExtra("rightBackview", "backview");
        try{
            context.startActivity(onNaviStart);
        }
        catch (Exception ex) {}
    }

    /**
     * Has an empty body; calling it has no effect.
     */
    public static void doNothing(Context context){

    }
}
