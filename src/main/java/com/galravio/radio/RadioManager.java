/*
 * Singleton that holds the radio's tuning and RDS state and turns hardware events and user
 * commands into each other. Events arrive through the anonymous IRadioEmptyIntoAdapter registered
 * in init: it updates the public fields, persists the frequency, and forwards each change to one
 * DataListener, the FCC_Service widget and an optional OnRadioInfoChangeListener. Commands go the
 * other way through mICallDevice, which CallDeviceTypeManager supplies now or later through
 * InitDeviceListener. Per-band station and favourite lists live in Vectors mirrored into
 * RadioDBHelp, and station browsing runs as posted runnables on a private HandlerThread. init (or
 * initAtoto) must run first, because it sets context, the lists and the back handler that nearly
 * everything else uses.
 */
package com.galravio.radio;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.zhonghong.mcuservice.RadioProxy;
import android.zhonghong.mcuservice.SourceHelper;
import android.zhonghong.mcuservice.SystemProxy;

import com.zh.uitls.PreferenceUtil;
import com.zh.uitls.Utils;
import com.galravio.radio.dao.RadioStation;
import com.galravio.swapdata.CallDeviceTypeManager;
import com.galravio.swapdata.DataEmptyIntoTypeManager;
import com.galravio.swapdata.ICallDevice;
import com.galravio.swapdata.IRadioEmptyIntoAdapter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Vector;

import app.util.AtotoUtils;
import ru.norrirel.flycontrolcenter.FCC_Service;

/**
 * Although the class implements ICallDevice, every shown command is forwarded to mICallDevice
 * rather than handled here, and each call is skipped while mICallDevice is null.
 */
public class RadioManager implements ICallDevice {

    public static String LOG_TAG = "RadioManager";

    /**
     * Database file handed to RadioDBHelp by initAtoto; init ignores it on every call after the
     * first.
     */
    private static String DB_PATH = "/data/data/com.zhonghong.zhradio/zhclradio.db";

    /* radio 浏览台标间隔 */
    private static final int BROWSE_STATION_TIME = 5000;

    /* 步进控制状态持续时间 */
    private static final int STEP_STATE_TIME = 3000;

    /* FM最大最小频率，AM最大最小频率 */
    public static final double fmMinAtoto = 6000.0;

    /**
     * getFmPoint divides FM values by 100 for display, so these bounds share freq's units: 10800.0
     * is shown as "108.00", while AM values are shown as whole numbers.
     */
    public static final double fmMaxAtoto = 10800.0;

    public static final double amMinAtoto = 522.0;

    public static final double amMaxAtoto = 1720.0;

    /* 频段 */
    public static final int FM1 = 0;

    public static final int FM2 = 1;

    public static final int FM3 = 2;

    public static final int AM1 = 3;

    public static final int AM2 = 4;

    /**
     * Written only when a seek ends, as freq truncated to int, alongside the per-band key.
     */
    public static final String KEY_SHARED_CURRENT_FREQ = "currentFreq";

    /**
     * The FM and AM keys each keep the last frequency of their band, so switching bands does not
     * overwrite the other band's value; the cast truncates, e.g. 10150.7 is stored as 10150.
     */
    public static final String KEY_SHARED_CURRENT_FREQ_FM = "fm_currentFreq";

    public static final String KEY_SHARED_CURRENT_FREQ_AM = "am_currentFreq";


    /**
     * Possible AF states; isAF simply stores whatever value notifyAF receives, without checking it
     * against these.
     */
    public static final int AF_OFF = 0;

    public static final int AF_IND = 1;

    public static final int AF_ON = 2;

    /**
     * Static and set only once by init; isInitOK treats null as "not initialised", so init stays a
     * no-op once this is set.
     */
    public static Context context;

    /**
     * Only one listener is held; setDataListener replaces the previous one and null silences every
     * notifyDataListener call.
     */
    private DataListener mDataListener;

    public int band;

    /**
     * Plain flag set from outside through setIsConnSuccess; nothing shown here reads it.
     */
    private boolean isConnSuccess = false;

    public int isAF;

    /**
     * Kept consistent with freq by setFreq and refreshDecimalFormat; stays null until the first
     * non-zero frequency arrives, and notifyWidgetChange skips until then.
     */
    public String freqStr;

    /**
     * Raw device value; FM values are hundredths of a MHz (10150 is shown as 101.50), and
     * isFM()/isFM(double) decide the band from this number alone.
     */
    public double freq;

    public boolean stereo;

    public boolean loc;
    
    public boolean isStind;

    /**
     * Called only from notifyCurrnetFreq, notifyLOC, notifyST and notifyStind, after the
     * DataListener has been told.
     */
    public OnRadioInfoChangeListener mOnRadioInfoChangeListener;

    public interface OnRadioInfoChangeListener {

        void onRadioLocChanged(boolean isLoc);

        void onRadioSTChanged(boolean isST);

        void onRadioFreqChanged(double freq);
        
        void onRadioStindChanged(boolean isStind);

    }


    /**
     * Runs mBrowseRunnable and mRunnable; handleMessage is empty, so only posted runnables do work
     * on this thread.
     */
    private Handler backHandler;

    private HandlerThread backHandlerThread;

    public boolean isEON;

    /**
     * Set when enterSource runs before a device exists; InitDeviceListener replays enterSource
     * once the device arrives and enterSource then clears the flag.
     */
    public boolean isHasEnterSource = false;

    private boolean isHaveAudioFocus = false;

    private boolean isLossDuck = false;

    private boolean isLossTransient = false;

    private boolean isMediaFocusReceiverRegistered = false;

    /**
     * Set by scanNext, scanPre and endSearch; resetSeekSate clears it, and setVoiceOnOff checks it
     * to re-send the current frequency.
     */
    private boolean isSeekNext = false;

    /**
     * Set only by searchChannels; while true, notifySeek rebuilds the band's station list when a
     * search starts and ends.
     */
    private boolean isSeekSave = false;

    public boolean isTraffic;

    public boolean isTP;

    public boolean isTA;

    public int ptyState;

    public String tpInfo;

    public String psInfo;

    public String rdsText;

    protected AudioManager mAudioManager;

    protected ComponentName mComponentName;

    public ICallDevice mICallDevice;

    private RadioDBHelp mRadioDBHelp;

    private RadioDataAdapter mRadioDataAdapter;

    IRadioEmptyIntoAdapter mUIIRadioEmptyIntoAdapter;

    /**
     * Mirrors the device's last notifySeek; unlike isSeek(), which reports the locally set
     * isSeekNext/isSeekSave flags.
     */
    public boolean isSeek;

    /**
     * The current-band lists are chosen with isFM(); saveRadioStation and collction add to them
     * and call mRadioDBHelp.updateStation for the same station.
     */
    private Vector<RadioStation> fmList;

    private Vector<RadioStation> amList;

    private Vector<RadioStation> fmCollctionList;

    private Vector<RadioStation> amCollctionList;

    /**
     * Created lazily by getInstance, which logs on every call.
     */
    private static RadioManager mRadioManager;

    /**
     * Local copy of the last value given to setVoiceOnOff; next, pre, scan, search and assign
     * calls use it to turn sound back on when it is off.
     */
    private boolean isVoiceOn;

    Handler handler = new Handler(Looper.getMainLooper());

    Handler mHandler = new Handler(Looper.getMainLooper());

    private RadioManager() {
    }

    public static RadioManager getInstance() {
        Log.d(LOG_TAG, "getInstance mRadioManager = " + mRadioManager);
        if (mRadioManager == null) {
            mRadioManager = new RadioManager();
        }
        return mRadioManager;
    }


    private boolean isInitOK() {
        return (context != null);
    }

    /**
     * Both type managers are initialised before init, because init's registDataListener
     * immediately asks them for the adapter slot and the call device.
     */
    public static void initAtoto(Context context) {
        DataEmptyIntoTypeManager.getInstance().init(context, DataEmptyIntoTypeManager.EMPETY_INTO_AIDL);
        CallDeviceTypeManager.getInstance().init(context, CallDeviceTypeManager.CALL_DEVICE_TYPE_AIDL);
        getInstance().init(context, DB_PATH);
    }

    public void init(final Context context, final String dbPath) {
        Log.d(LOG_TAG, "init");
        // A second call with another context or dbPath is ignored, since context is already set.
        if (isInitOK()) {
            Log.d(LOG_TAG, "isInitOK return ......");
            return;
        }
        Log.i(LOG_TAG, " init ....");
        RadioManager.context = context;
        mRadioDBHelp = new RadioDBHelp(context, dbPath);
        fmList = new Vector<>();
        amList = new Vector<>();
        fmCollctionList = new Vector<>();
        amCollctionList = new Vector<>();

        // Forces '.' as the decimal separator whatever the device locale, so 10150 is always shown
        // as "101.50" and never as "101,50".
        decimalFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.ENGLISH));

        // The back thread must exist before registDataListener, because hardware callbacks can
        // start browsing or step timers that post to it.
        initBackHandler();
        
        /**
         * 初始化完成后开始接受数据。
         */
        registDataListener();

        AtotoUtils.initialized = true;


        Log.d(LOG_TAG, "init done");
    }

    /**
     * Starts a dedicated looper thread so browse and step-state timers never run on the main
     * thread.
     */
    private void initBackHandler() {
        backHandlerThread = new HandlerThread("radio_back_thread");
        backHandlerThread.start();
        backHandler = new Handler(backHandlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {

            }
        };
    }

    private void registDataListener() {
        // The adapter is registered with DataEmptyIntoTypeManager and given
        // mIRadioEmptyIntoAdapter as its base, which routes hardware events into the callbacks
        // below.
        mRadioDataAdapter = new RadioDataAdapter(context);
        DataEmptyIntoTypeManager.getInstance().setRadioEmptyIntoAdapter(mRadioDataAdapter);
        mRadioDataAdapter.setRadioEmptyIntoBaseAdapter(mIRadioEmptyIntoAdapter);
        // The returned device may be null at first; mInitListener then supplies it once it is
        // ready.
        mICallDevice =
                CallDeviceTypeManager.getInstance().getICallDevice(mInitListener);
    }

    class InitDeviceListener implements CallDeviceTypeManager.InitListener {

        /**
         * Replaces mICallDevice with the ready device and replays an enterSource that was
         * requested before the device existed.
         */
        @Override
        public void initFinish(ICallDevice device) {
            mICallDevice = device;
            if (isHasEnterSource) {
                enterSource();
            }
        }

    }

    private CallDeviceTypeManager.InitListener mInitListener = new InitDeviceListener();

    /**
     * Receives every hardware event. Each handler stores the value in a field, then notifies
     * listeners, so getters return the new value inside the notification.
     */
    private IRadioEmptyIntoAdapter mIRadioEmptyIntoAdapter = new IRadioEmptyIntoAdapter() {

        @Override
        public void notifyAF(int af) {
            isAF = af;
            notifyDataListener(DataListener.CMD_DATA_AF, af);
        }

        @Override
        public void notifyBand(int band) {
            RadioManager.this.band = band;
            Log.d(LOG_TAG, "band : " + band);
            notifyWidgetChange();
            notifyDataListener(DataListener.CMD_DATA_BAND, RadioManager.this.band);
        }


        @Override
        public void notifyCurrnetFreq(double freq) {
            Log.i(LOG_TAG, "freq :" + freq);
            // A zero frequency is ignored completely: no state change, no notification and nothing
            // saved.
            if (freq != 0) {
                // isFM() still reflects the previous freq here, so this tests for a band crossing.
                // For example, when the radio is on 10150 (FM) and 1000 arrives, isFM(1000) is
                // false; setFreq runs, the old band value is sent once, then notifyBand switches
                // to AM1.
                if ((isFM() && !isFM(freq)) || (!isFM() && isFM(freq))) {
                    RadioManager.this.setFreq(freq);
                    notifyDataListener(DataListener.CMD_DATA_BAND, RadioManager.this.band);
                    notifyBand(isFM(freq) ? FM1 : AM1);
                } else {
                    RadioManager.this.setFreq(freq);
                }
                Log.i(LOG_TAG, "notifyCurrnetFreq");
                notifyDataListener(DataListener.CMD_DATA_FREQ, RadioManager.this.freqStr);
                notifyWidgetChange();
                // While a seek is running the passing frequencies are not persisted; notifySeek
                // saves the final one when the seek ends.
                if (!isSeek) {
                    if (isFM(freq)) {
                        PreferenceUtil.savePreferenceInfo(context, KEY_SHARED_CURRENT_FREQ_FM,
                                (int) freq);
                    } else {
                        PreferenceUtil.savePreferenceInfo(context, KEY_SHARED_CURRENT_FREQ_AM,
                                (int) freq);
                    }
                }

                if (mOnRadioInfoChangeListener != null) {
                    mOnRadioInfoChangeListener.onRadioFreqChanged(freq);
                } else {
                    Log.i(LOG_TAG,"mOnRadioInfoChangeListener == null");
                }
            }
        }

        @Override
        public void setRadioEmptyIntoBaseAdapter(IRadioEmptyIntoAdapter base) {
            Log.d(LOG_TAG, "setRadioEmptyIntoBaseAdapter");
        }

        @Override
        public void notifyEON(boolean isEON) {
            RadioManager.this.isEON = isEON;
            notifyDataListener(DataListener.CMD_DATA_EON, isEON);
        }

        @Override
        public void notifyFindFreq(double freq) {
            notifyWidgetChange();
            saveRadioStation(freq);
            notifyDataListener(DataListener.CMD_DATA_FIND_RADIO, freq);
        }

        @Override
        public void notifyLOC(boolean isLocal) {
            notifyWidgetChange();
            RadioManager.this.loc = isLocal;
            notifyDataListener(DataListener.CMD_DATA_LOC, isLocal);
            if (mOnRadioInfoChangeListener != null) {
                mOnRadioInfoChangeListener.onRadioLocChanged(isLocal);
            }
        }

        @Override
        public void notifyPSInfo(String psInfo) {
            RadioManager.this.psInfo = psInfo;
            notifyDataListener(DataListener.CMD_DATA_PS, psInfo);
        }

        @Override
        public void notifyPTY(int pty) {
            RadioManager.this.ptyState = pty;
            notifyDataListener(DataListener.CMD_DATA_PTY, pty);
        }

        @Override
        public void notifyRdsText(String text) {
            RadioManager.this.rdsText = text;
            notifyDataListener(DataListener.CMD_DATA_RDS_TEXT, text);
        }

        @Override
        public void notifyST(boolean isST) {
            notifyWidgetChange();
            RadioManager.this.stereo = isST;
            notifyDataListener(DataListener.CMD_DATA_ST, isST);
            if (mOnRadioInfoChangeListener != null) {
                mOnRadioInfoChangeListener.onRadioSTChanged(isST);
            }
        }

        @Override
        public void notifySeek(boolean isSeek) {
            // Only for searches started by searchChannels: the start clears the band's saved
            // stations, and the end tunes to the first station found via setCurrentFreq.
            if (isSeekSave()) {
                if (isSeek) {
                    startSearchRadioStation();
                } else {
                    endSearchRadioStation();
                    setCurrentFreq();
                }
                
            }

            RadioManager.this.isSeek = isSeek;
            notifyDataListener(DataListener.CMD_DATA_SEEK, isSeek);

            // At the end of a seek the flags are cleared before notifyCurrnetFreq runs again, so
            // that call now persists the frequency and pushes it to the listeners and the widget.
            if (!isSeek) {
                resetSeekSate();
                if (isFM(freq)) {
                    PreferenceUtil.savePreferenceInfo(context, KEY_SHARED_CURRENT_FREQ_FM,
                            (int) freq);
                } else {
                    PreferenceUtil.savePreferenceInfo(context, KEY_SHARED_CURRENT_FREQ_AM,
                            (int) freq);
                }
                notifyCurrnetFreq(freq);
                PreferenceUtil.savePreferenceInfo(context, KEY_SHARED_CURRENT_FREQ,
                        (int) freq);
            }
        }

        @Override
        public void notifyStind(boolean isStind) {
            Log.d("Dev", " notifyStind isStind = " + isStind);
            notifyWidgetChange();
            RadioManager.this.isStind = isStind;
            notifyDataListener(DataListener.CMD_DATA_STIND, isStind);
            if (mOnRadioInfoChangeListener != null) {
                mOnRadioInfoChangeListener.onRadioStindChanged(isStind);
            }
        }

        @Override
        public void notifyTA(boolean isTa) {
            RadioManager.this.isTA = isTa;
            // Leaving TA also clears tpInfo, so getTPInfo returns "" until the next notifyTPInfo.
            if (!isTa) {
                RadioManager.this.tpInfo = "";
            }
            notifyDataListener(DataListener.CMD_DATA_TA, isTa);
            // The screen is woken only when TA and traffic are both true; notifyTraffic makes the
            // same check, so whichever of the two arrives second triggers it.
            if (isTa && RadioManager.this.isTraffic) {
                Utils.getInstance().screenOn(context);
            }
        }

        @Override
        public void notifyTP(boolean isTp) {
            Log.i(LOG_TAG, "isTP = " + isTp);
            RadioManager.this.isTP = isTp;
            notifyDataListener(DataListener.CMD_DATA_TP, isTp);
        }

        @Override
        public void notifyTPInfo(String tp) {
            RadioManager.this.tpInfo = tp;
            notifyDataListener(DataListener.CMD_DATA_TPINFO, tp);
        }

        @Override
        public void notifyTraffic(boolean isTraffic) {
            RadioManager.this.isTraffic = isTraffic;
            Log.i(LOG_TAG, "RadioManager.this.isTraffic = " + RadioManager.this.isTraffic);
            notifyDataListener(DataListener.CMD_DATA_TRAFFIC, RadioManager.this.isTraffic);
            if (RadioManager.this.isTA && RadioManager.this.isTraffic) {
                Utils.getInstance().screenOn(context);
            }
        }
    };

    public void notifyWidgetChange() {
        // Skipped until setFreq has produced a first frequency string.
        if (freqStr != null) FCC_Service.notifyRadioFrequency(context, freqStr);
    }

    
    public void startSearchRadioStation() {
        Log.i(LOG_TAG, "Search start,delete existing stations");
        // Clears only the current band's in-memory list and its DB rows marked STATE_TYPE_DEFAULT;
        // favourites created by collction carry STATE_TYPE_COLLCTION and their lists are left
        // alone.
        if (isFM()) {
            fmList.clear();
            mRadioDBHelp.delRadioStationByBandTypeAndState(RadioStation.BAND_TYPE_FM, RadioStation.STATE_TYPE_DEFAULT);
        } else {
            amList.clear();
            mRadioDBHelp.delRadioStationByBandTypeAndState(RadioStation.BAND_TYPE_AM, RadioStation.STATE_TYPE_DEFAULT);
        }
        notifySaveStationChange();
    }

    public void endSearchRadioStation() {
    }

    private void print(Vector<RadioStation> list) {
    }


    /**
     * Posted by enterStepCtrlState so that the step-control state ends STEP_STATE_TIME ms after
     * the last step.
     */
    private Runnable mRunnable = new Runnable() {
        public void run() {
            exitStepCtrlState();
        }
    };

    /* radio 步进控制状态 */
    private boolean isStepCtrlState = false;

    /* radio 浏览台标 */
    public boolean isBrowseRadioStation = false;

    /* radio遍历台标的索引 */
    public int browseIndex = -1;

    /**
     * Read inside BrowseTask under the manager lock; exitBrowse sets it so that a run already
     * taken from the queue returns without tuning.
     */
    private volatile boolean isBrowseStopped = false;

    /**
     * Set by endSearch so the next sendAssignFreq consumes it and skips turning the sound on.
     */
    private boolean isBackToExit = false;

    /**
     * Pattern ".00" gives two fixed decimals, e.g. 101.5 becomes "101.50"; the symbols are forced
     * to English in init and in refreshDecimalFormat.
     */
    DecimalFormat decimalFormat = new DecimalFormat(".00");

    public double getFreq() {
        return freq;
    }

    

    
    public int getBand() {
        return this.band;
    }

    
    public String getFreqStr() {
        return this.freqStr;
    }

    

    public Vector<RadioStation> getRadioStationList() {
        // Picks the list by the current freq through isFM(), not by the band field.
        if (getInstance().isFM()) {
            return getInstance().getFMStationList();
        }
        return getInstance().getAMStationList();
    }

   
    private Vector<RadioStation> getRadioStationCollctionList() {
        if (getInstance().isFM()) {
            return getInstance().getFMCollctionList();
        }
        return getInstance().getAMCollctionList();
    }

    public void setISBackToExit(boolean backToExit) {
        this.isBackToExit = backToExit;
    }

    private boolean isSeekNext() {
        return this.isSeekNext;
    }

    private void setSeekNext() {
        this.isSeekNext = true;
    }
    
    public boolean isSeekSave() {
        return this.isSeekSave;
    }

    private void setSeekSave() {
        this.isSeekSave = true;
    }
    
    public Handler getBackHandler() {
        return backHandler;
    }

    public String getFmPoint(double freq) {
        // FM example: 9870 / 100 = 98.7, formatted as "98.70". AM example: 1000.0 is shown as
        // "1000"; any fraction is dropped by the int cast.
        if (isFM(freq)) {
            return decimalFormat.format(freq / 100);
        }
        return String.valueOf((int) freq);
    }


    public Vector<RadioStation> getFMCollctionList() {
        return fmCollctionList;
    }


    public Vector<RadioStation> getFMStationList() {
        return this.fmList;
    }

    public Vector<RadioStation> getAMCollctionList() {
        return amCollctionList;
    }
    public Vector<RadioStation> getAMStationList() {
        return this.amList;
    }

    public int getBrowseIndex() {
        return browseIndex;
    }

    public boolean isBrowseRadioStation() {
        return isBrowseRadioStation;
    }

    
    /**
     * Per-band cap on favourites checked by collction before adding.
     */
    private static final int COLLECT_LIST_MAX = 50; 
    /**
     * 收藏当前电台，已收藏则取消收藏
     */
    public void collction(double freq){
        // Acts as a toggle: an exact frequency match removes the favourite; otherwise a new
        // favourite is added unless the band's list already holds COLLECT_LIST_MAX entries.
        RadioStation station = isCollction(freq);
        
        if (station != null) {
            Log.d(LOG_TAG, "collction");
            delCollction(station);
        } else {
            station = new RadioStation(freq);
            station.setLastTime(System.currentTimeMillis());
            station.setStateType(RadioStation.STATE_TYPE_COLLCTION);
            if (isFM(freq)) {
                station.setBandType(RadioStation.BAND_TYPE_FM);
                // When the list is full the method returns before the DB write and the
                // notification, so the new station is neither kept nor reported.
                if(fmCollctionList.size()<COLLECT_LIST_MAX)
                fmCollctionList.add(station);
                else { Log.i(LOG_TAG, "fmcollectionlist's num exceed "+COLLECT_LIST_MAX+" "); return; }
            } else {
                station.setBandType(RadioStation.BAND_TYPE_AM);
                if(amCollctionList.size()<COLLECT_LIST_MAX)
                amCollctionList.add(station);
                else { Log.i(LOG_TAG, "amcollectionlist's num exceed "+COLLECT_LIST_MAX+" "); return; }
            }
            mRadioDBHelp.updateStation(station);
            notifyCollctionStationChange();
            Log.d(LOG_TAG, "collction done！");
        }
    }

    public void delAllDBData(){
        mRadioDBHelp.deleteTable();
    }
    

    public String getFreqStr(double freq) {
        if (isFM(freq)) {
            return decimalFormat.format(freq / 100);
        }
        return String.valueOf((int) freq);
    }

    public void refreshDecimalFormat() {
        // Rebuilds the formatter and recomputes freqStr; it does not notify listeners, so callers
        // need requireNotifyFreq to push the new text.
        decimalFormat = new DecimalFormat(".00");
        decimalFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.ENGLISH));
        freqStr = getFmPoint(freq);
    }

    public RadioStation existsStation(double freq) {
        // Matching uses exact double equality, so 10150.0 and 10150.5 count as different stations.
        Vector<RadioStation> list = getFMStationList();
        if (!isFM(freq)) {
            list = getAMStationList();
        }
        if (list == null) {
            return null;
        }
        for (RadioStation tempStation : list) {
            if (tempStation.getFreq() == freq) {
                return tempStation;
            }
        }
        return null;
    }

    /**
     * 功能描述:判断是否有收藏该电台
     */
    public RadioStation isCollction(double freq) {
        // Same lookup as existsStation, but over the favourite lists; returns the stored object,
        // which collction then hands to delCollction.
        Vector<RadioStation> list = getFMCollctionList();
        if (!isFM(freq)) {
            list = getAMCollctionList();
        }
        if (list == null) {
            return null;
        }
        for (RadioStation station : list) {
            if (station.getFreq() == freq) {
                return station;
            }
        }
        return null;
    }

    
    public void saveCurrentFreq() {
        // Writes only the per-band key, not KEY_SHARED_CURRENT_FREQ.
        if (isFM(freq)) {
            PreferenceUtil.savePreferenceInfo(context, KEY_SHARED_CURRENT_FREQ_FM,
                    (int) freq);
        } else {
            PreferenceUtil.savePreferenceInfo(context, KEY_SHARED_CURRENT_FREQ_AM,
                    (int) freq);
        }
      
    }
    
    public void deleteSavedFreq() {
        // The general KEY_SHARED_CURRENT_FREQ entry is left in place.
        PreferenceUtil.deletePreferenceInfo(context, KEY_SHARED_CURRENT_FREQ_FM);
        PreferenceUtil.deletePreferenceInfo(context, KEY_SHARED_CURRENT_FREQ_AM);


    }

    private void setBrowseIndex(int index) {
        browseIndex = index;
    }


    class BrowseTask implements Runnable {
        public void run() {
            // Holds the same lock as exitBrowse, so a stop and a browse step cannot interleave.
            synchronized (RadioManager.this) {
            if (isBrowseStopped) {
                return;
            }
            Vector<RadioStation> list = getRadioStationList();
            if (list == null) {
                exitBrowse();
                return;
            }
            isBrowseRadioStation = true;
            notifyDataListener(DataListener.CMD_DATA_ISBROWSE_STATION, true);

            // browseIndex starts at -1, so the first run plays entry 0. With three stations, runs
            // play indexes 0, 1 and 2, each five seconds apart; the fourth run reaches 3 >= 3,
            // returns to entry 0, reports index 0 and stops browsing.
            if (++browseIndex >= list.size()) {
                sendAssignFreq(list.get(0).getFreq());
                notifyDataListener(DataListener.CMD_DATA_BROWSE_STATION_INDEX, 0);
                exitBrowse();
            } else {
                sendAssignFreq(list.get(browseIndex).getFreq());
                notifyDataListener(DataListener.CMD_DATA_BROWSE_STATION_INDEX, browseIndex);
                getBackHandler().postDelayed(mBrowseRunnable, BROWSE_STATION_TIME);
            }
            }
        }

    }

    public Runnable mBrowseRunnable = new BrowseTask();

    public void browseRadioStation() {
        // Browsing is started only with a non-empty list for the current band; BrowseTask relies
        // on this when it wraps to entry 0.
        if ((isFM() && fmList.size() == 0) || (!isFM() && amList.size() == 0)) {
            return;
        }

        Log.i(LOG_TAG,"browseRadioStation() isBrowseRadioStation = "+isBrowseRadioStation);
        // A second call stops browsing. Starting first calls exitBrowse to reset browseIndex to -1
        // and drop pending runs, then clears the stop flag before posting.
        if (isBrowseRadioStation) {
            exitBrowse();
        } else {
            exitBrowse();
            isBrowseStopped = false;
            getBackHandler().post(mBrowseRunnable);
        }
    }
    
    

    public synchronized void exitBrowse() {
        // Runs under the manager lock; callbacks still queued are removed and any in flight sees
        // isBrowseStopped and returns.
        isBrowseStopped = true;
        browseIndex = -1;
        getBackHandler().removeCallbacks(mBrowseRunnable);
        isBrowseRadioStation = false;
        notifyDataListener(DataListener.CMD_DATA_ISBROWSE_STATION, false);
    }

   
    public void enterStepCtrlState() {
        // Each call removes the pending timeout and posts a new one, so repeated steps keep the
        // state alive for three seconds after the last step.
        isStepCtrlState = true;
        Handler handler = getBackHandler();
        handler.removeCallbacks(mRunnable);
        handler.postDelayed(mRunnable, STEP_STATE_TIME);
    }

    public void exitStepCtrlState() {
        isStepCtrlState = false;
        getBackHandler().removeCallbacks(mRunnable);
        Log.d(LOG_TAG, "exitStepCtrlState");
    }

  
    

  

    /**
     * 下一步
     */
    public void next() {
        Log.d(LOG_TAG, "next");
        // Any station browse is stopped first so the browse timer does not retune over the seek.
        exitBrowse();
        scanNext();
        if (!isVoiceOn) {
            toggleVoiceOnOff();
        }
        Log.d(LOG_TAG, "next done");
    }

    /**
     * 上一步
     */
    public void pre() {
        Log.d(LOG_TAG, "pre");
        exitBrowse();
        scanPre();
        if (!isVoiceOn) {
            toggleVoiceOnOff();
        }
        Log.d(LOG_TAG, "pre done");
    }

    public void nextFavoriteList() {
        if (isBrowseRadioStation) {
            exitBrowse();
        }
        int n = 0;
        if (isFM()) {
            n = fmCollctionList.size();
            if (n == 0) {
                return;
            }

            // Steps cyclically: with favourites [8750, 9800, 10150] and freq 10150 it tunes to
            // 8750. When freq is in none of them, it tunes to the first.
            for (int i = 0; i <= n - 1; i++) {
                if (freq == fmCollctionList.get(i).getFreq()) {
                    if (i < n - 1) {
                        sendAssignFreq(fmCollctionList.get(i + 1).getFreq());
                    } else {
                        sendAssignFreq(fmCollctionList.get(0).getFreq());
                    }
                    return;
                }
            }

            sendAssignFreq(fmCollctionList.get(0).getFreq());
        } else {
            n = amCollctionList.size();
            if (n == 0) {
                return;
            }

            for (int i = 0; i <= n - 1; i++) {
                if (freq == amCollctionList.get(i).getFreq()) {
                    if (i < n - 1) {
                        sendAssignFreq(amCollctionList.get(i + 1).getFreq());
                    } else {
                        sendAssignFreq(amCollctionList.get(0).getFreq());
                    }
                    return;
                }
            }

            sendAssignFreq(amCollctionList.get(0).getFreq());
        }
    }

    public void nextSaveList() {
        if (isBrowseRadioStation) {
            exitBrowse();
        }
        int n = 0;
        if (isFM()) {
            n = fmList.size();
            if (n == 0) {
                return;
            }

            // Same cyclic stepping as nextFavoriteList, but over the saved stations of the current
            // band.
            for (int i = 0; i <= n - 1; i++) {
                if (freq == fmList.get(i).getFreq()) {
                    if (i < n - 1) {
                        sendAssignFreq(fmList.get(i + 1).getFreq());
                    } else {
                        sendAssignFreq(fmList.get(0).getFreq());
                    }
                    return;
                }
            }

            sendAssignFreq(fmList.get(0).getFreq());
        } else {
            n = amList.size();
            if (n == 0) {
                return;
            }

            for (int i = 0; i <= n - 1; i++) {
                if (freq == amList.get(i).getFreq()) {
                    if (i < n - 1) {
                        sendAssignFreq(amList.get(i + 1).getFreq());
                    } else {
                        sendAssignFreq(amList.get(0).getFreq());
                    }
                    return;
                }
            }

            sendAssignFreq(amList.get(0).getFreq());
        }
    }

    public void preFavoriteList() {
        if (isBrowseRadioStation) {
            exitBrowse();
        }
        int n = 0;
        if (isFM()) {
            n = fmCollctionList.size();
            if (n == 0) {
                return;
            }

            for (int i = 0; i <= n - 1; i++) {
                // A match at index 0 is deliberately skipped, so the first entry (or a frequency
                // not in the list) falls through to the last entry: with [8750, 9800, 10150] and
                // freq 8750 it tunes to 10150.
                if (freq == fmCollctionList.get(i).getFreq() && i > 0) {
                    sendAssignFreq(fmCollctionList.get(i - 1).getFreq());
                    return;
                }
            }

            sendAssignFreq(fmCollctionList.get(n - 1).getFreq());
        } else {
            n = amCollctionList.size();
            if (n == 0) {
                return;
            }

            for (int i = 0; i <= n - 1; i++) {
                if (freq == amCollctionList.get(i).getFreq() && i > 0) {
                    sendAssignFreq(amCollctionList.get(i - 1).getFreq());
                    return;
                }
            }

            sendAssignFreq(amCollctionList.get(n - 1).getFreq());
        }
    }

    public void preSaveList() {
        if (isBrowseRadioStation) {
            exitBrowse();
        }
        int n = 0;
        if (isFM()) {
            n = fmList.size();
            if (n == 0) {
                return;
            }

            for (int i = 0; i <= n - 1; i++) {
                // Same backwards wrap as preFavoriteList, applied to the band's saved stations.
                if (freq == fmList.get(i).getFreq() && i > 0) {
                    sendAssignFreq(fmList.get(i - 1).getFreq());
                    return;
                }
            }

            sendAssignFreq(fmList.get(n - 1).getFreq());
        } else {
            n = amList.size();
            if (n == 0) {
                return;
            }

            for (int i = 0; i <= n - 1; i++) {
                if (freq == amList.get(i).getFreq() && i > 0) {
                    sendAssignFreq(amList.get(i - 1).getFreq());
                    return;
                }
            }

            sendAssignFreq(amList.get(n - 1).getFreq());
        }
    }


    /**
     * 切换到收音模式
     */
    public void setRadioSource() {
        SourceHelper.getInstance().enter(0, context);
    }
    
    public interface WidgetUpdateNotifier {
        void onUpdate();
    }
    
    /**
     * Each value type depends on the code: CMD_DATA_FREQ carries freqStr (String), band, AF and
     * PTY carry ints, the flag codes carry booleans, station-list changes carry the current freq,
     * and play-state changes always carry 0.
     */
    public interface DataListener {
        /* 频点 */
        int CMD_DATA_FREQ = 1;

        /* 频段 */
        int CMD_DATA_BAND = 2;

        /* 立体声 */
        int CMD_DATA_ST = 3;

        /* Loc */
        int CMD_DATA_LOC = 4;

        /* STIND */
        int CMD_DATA_STIND = 5;

        /* Seek */
        int CMD_DATA_SEEK = 6;

        /* Radio Find */
        int CMD_DATA_FIND_RADIO = 7;

        /* 台标更新 */
        int CMD_DATA_STATION_CHANGE = 8;

        /* 浏览台标时的index */
        int CMD_DATA_BROWSE_STATION_INDEX = 9;

        /* 收藏台标 */
        int CMD_DATA_COLLCTION_STATION_CHANGE = 10;

        /* 播放浏览 */
        int CMD_DATA_ISBROWSE_STATION = 11;

        /* TA */
        int CMD_DATA_TA = 12;

        /* AF */
        int CMD_DATA_AF = 13;

        /* PTY */
        int CMD_DATA_PTY = 14;

        /* PS */
        int CMD_DATA_PS = 15;

        /* Traffic */
        int CMD_DATA_TRAFFIC = 16;

        /* TP */
        int CMD_DATA_TP = 17;

        /* TPInfo */
        int CMD_DATA_TPINFO = 18;

        /* EON */
        int CMD_DATA_EON = 19;

        /* RDSText */
        int CMD_DATA_RDS_TEXT = 20;
        
        /*实时声音状态*/
        int CMD_DATA_PLAY_STATE_CHANGED = 21;

        void notifyDataChange(int type, Object value);
    }

    public void setDataListener(DataListener l) {
        this.mDataListener = l;
    }

    public void notifyDataListener(int type, Object value) {
        // The listener runs synchronously on the caller's thread, which is the back thread when
        // BrowseTask or its exitBrowse calls it.
        if (mDataListener != null) {
            mDataListener.notifyDataChange(type, value);
        }
    }


    private void notifySaveStationChange() {
        notifyDataListener(DataListener.CMD_DATA_STATION_CHANGE, freq);
    }

    private void notifyCollctionStationChange() {
        notifyDataListener(DataListener.CMD_DATA_COLLCTION_STATION_CHANGE, freq);
    }

    public void saveRadioStation(double freq) {
        // An exact-match duplicate is ignored, and so is a new station once the band's list holds
        // more than 50 entries.
        if (existsStation(freq) != null) {
            Log.d(LOG_TAG, "saveRadioStation");
            return;
        } else {
            // 已存超过50个台不让再添加
            if ((isFM(freq) && fmList.size() > 50) || (!isFM(freq) && amList.size() > 50)) {
                return;
            }
            RadioStation station = new RadioStation(freq);
            station.setLastTime(System.currentTimeMillis());
            if (isFM(freq)) {
                station.setBandType(RadioStation.BAND_TYPE_FM);
                fmList.add(station);
            } else {
                station.setBandType(RadioStation.BAND_TYPE_AM);
                amList.add(station);
            }
            mRadioDBHelp.updateStation(station);
            notifySaveStationChange();
            Log.d(LOG_TAG, "saveRadioStation done！");
        }
    }

    public void setCurrentFreq() {
        // Tunes to the first saved station of the current band; does nothing when that list is
        // empty.
        if (isFM()) {
            if (fmList.size() > 0) {
                Log.i(LOG_TAG, "setCurrentFreq :" + fmList.get(0).getFreq());
                sendAssignFreq(fmList.get(0).getFreq());
            }
        } else if (amList.size() > 0) {
            sendAssignFreq(amList.get(0).getFreq());
        }
    }

    public void requireNotifyFreq() {
        notifyDataListener(DataListener.CMD_DATA_FREQ, freqStr);
        notifyWidgetChange();
    }

    public boolean delRadioStation(RadioStation radioStation) {
        Log.d(LOG_TAG, "delRadioStation：" + radioStation.toString());
        // The band is not checked, so removal is tried on both lists; the DB delete and
        // notification happen even when neither list held the station.
        fmList.remove(radioStation);
        amList.remove(radioStation);

        mRadioDBHelp.delRadioStation(radioStation);
        notifySaveStationChange();
        return true;
    }

    public boolean changeRadioStation(RadioStation radioStation) {

        Log.d(LOG_TAG, "changeRadioStation：" + radioStation.toString());

        // Only the DB is updated; the caller's object is expected to be the one already held in
        // the list.
        mRadioDBHelp.updateStation(radioStation);
        notifySaveStationChange();
        return true;
    }

    public boolean delCollction(RadioStation radioStation) {

        Log.d(LOG_TAG, "delCollction：" + radioStation.toString());

        // Removes from both favourite lists without checking the band, then deletes the station
        // from the DB.
        fmCollctionList.remove(radioStation);
        amCollctionList.remove(radioStation);

        mRadioDBHelp.delRadioStation(radioStation);
        notifyCollctionStationChange();
        return true;
    }

    public boolean changeCollectionRadioStation(RadioStation radioStation) {

        Log.d(LOG_TAG, "changeCollectionRadioStation：" + radioStation.toString());

        mRadioDBHelp.updateStation(radioStation);

        notifyCollctionStationChange();
        return true;
    }

    public boolean isFM() {
        // Band test from the value alone: 10150 gives FM, 1000 gives AM, anything from 500 to 2000
        // inclusive is AM, and 0 counts as FM.
        return freq < 500 || freq > 2000 ? true : false;
    }

    public void setFreq(double freq) {
        /** 自己定义的频率 **/
        this.freq = freq;
        /** 频率的字符串形式 **/
        this.freqStr = getFmPoint(freq);
        
        // setFreq only updates local state; it neither tunes the device nor notifies listeners.
        Log.d(LOG_TAG, "setFreq = " + freq);
    }

    public boolean isFM(double freq) {
        return freq < 500 || freq > 2000 ? true : false;
    }


    public int getAF() {
        return this.isAF;
    }

    public boolean isLoc() {
        return this.loc;
    }

    public boolean isSt() {
        return this.stereo;
    }
    
    public boolean isStind() {
        return this.isStind;
    }

    public boolean isSeek() {
        // True while a locally started seek or search is pending, whatever the device last
        // reported through notifySeek.
        return this.isSeekNext || this.isSeekSave;
    }

    public boolean isInSeek() {
        return this.isSeek;
    }

    public boolean getIsEON() {
        return this.isEON;
    }

    public boolean getIsTA() {
        return this.isTA;
    }

    public boolean getIsTraffic() {
        return this.isTraffic;
    }

    public boolean getIsTP() {
        return this.isTP;
    }

    public int getPtyState() {
        return this.ptyState;
    }

    public String getPsInfo() {
        return this.psInfo;
    }

    public String getTPInfo() {
        return this.tpInfo;
    }

    public boolean isHaveAudioFocus() {
        return isHaveAudioFocus;
    }

    public void audioFocusLossDuck() {
        // Lowers the volume through the device; isLossDuck is set here and nothing shown clears
        // it.
        isLossDuck = true;
        upAndDownVoice(false);
    }


    /**
     * 搜索
     */
    public void searchChannels() {

        // isSeekSave is set only when a device exists, so notifySeek rebuilds the list only for
        // searches sent from here.
        if (mICallDevice != null) {
            setSeekSave();
            mICallDevice.searchChannels();
        }
        exitStepCtrlState();
        exitBrowse();
        if (!isVoiceOn) {
            toggleVoiceOnOff();
        }
    }

    /**
     * 搜索下一电台（步进）
     */
    public void scanNext() {
        // Marks a step seek so setVoiceOnOff re-sends the current frequency if sound is toggled
        // mid-seek.
        if (mICallDevice != null) {
            setSeekNext();
            mICallDevice.scanNext();
        }
        if (!isVoiceOn) {
            toggleVoiceOnOff();
        }
    }

    /**
     * 搜索上一电台 （步退）
     */
    public void scanPre() {
        if (mICallDevice != null) {
            setSeekNext();
            mICallDevice.scanPre();
        }
        if (!isVoiceOn) {
            toggleVoiceOnOff();
        }
    }


    /**
     * 进入Source
     */
    public void enterSource() {
        // Without a device the request is remembered in isHasEnterSource and InitDeviceListener
        // replays it; with one, sound is turned on right after entering.
        if (mICallDevice != null) {
            mICallDevice.enterSource();
            isHasEnterSource = false;
            setVoiceOnOff(true);
        } else {
            isHasEnterSource = true;
        }
        
    }

    /**
     * 进入状态
     */
    public void enterState(boolean key) {
        if (mICallDevice != null) {
            mICallDevice.enterState(key);
        }
    }


    /**
     * 开启或关闭电台声音
     */
    public void setVoiceOnOff(boolean mute) {
        // Despite the name, true turns sound on: isVoiceOn takes this value, and enterSource
        // passes true.
        Log.d(LOG_TAG, "setVoiceOnOff => " + mute + ", mICallDevice = " + mICallDevice);
        if (mICallDevice != null) {
            Log.d(LOG_TAG, "mICallDevice != null => continue");
            // During a seek the flags are cleared and the stored frequency is re-sent to the
            // device before sound changes.
            if (isSeek || isSeekNext) {
                resetSeekSate();
                sendCurrentFreq();
            }
            mICallDevice.setVoiceOnOff(mute);
        }
        // Updated even when no device exists, so isVoiceOn can differ from the real hardware
        // state.
        isVoiceOn = mute;
        notifyDataListener(DataListener.CMD_DATA_PLAY_STATE_CHANGED, 0);
        Log.d(LOG_TAG, "setVoiceOnOff done");
    }

    /**
     * 设置播放状态
     */
    public void setPlayState(int mode) {
        if (mICallDevice != null) {
            mICallDevice.setPlayState(mode);
        }
    }

    /**
     * 退出搜索、TA 和 PTY 状态
     */
    public void performExit() {
        // Order is search, then TA, then PTY; each step sends a command only when its own state is
        // active.
        endSearch();
        exitTA();
        exitPTY();
    }

    public void endSearch() {
        // Relies on the device-reported isSeek; sets isBackToExit so the next sendAssignFreq does
        // not turn sound back on.
        if (isSeek && mICallDevice != null) {
            setISBackToExit(true);
            setSeekNext();
            mICallDevice.scanNext();
        }
    }

    /**
     * TA 打开时关闭 TA
     */
    public void exitTA() {
        Log.i(LOG_TAG, "exitTA isTA : " + isTA);
        // TA is left through the device's TA click, so this sends it only while TA is reported on.
        if (isTA) {
            if (mICallDevice != null) {
                mICallDevice.sendClickTA();
            }
        }
    }

    
    public void exitPTY() {
        Log.i("RadioUtil", "ptyState : " + ptyState);
        // Any positive PTY state is cancelled by sending 0.
        if (ptyState > 0) {
            if (mICallDevice != null) {
                mICallDevice.sendClickPTY(0);
            }
        }
    }

    public void sendClickTA() {
        if (mICallDevice != null) {
            mICallDevice.sendClickTA();
        }
        if (!isVoiceOn) {
            toggleVoiceOnOff();
        }
    }

    public void sendClickPTY(int pty) {
        if (mICallDevice != null) {
            mICallDevice.sendClickPTY(pty);
        }
        // Set locally right away; the next notifyPTY from the device overwrites it.
        ptyState = pty;
        if (!isVoiceOn) {
            toggleVoiceOnOff();
        }
    }


    public void sendAssignFreq(double freq) {
        if (mICallDevice != null) {
            mICallDevice.sendAssignFreq(freq);
        }
        // isBackToExit is one-shot: the first assignment after endSearch clears it and skips the
        // sound toggle.
        if (isBackToExit) {
            setISBackToExit(false);
        } else {
            if (!isVoiceOn) {
                toggleVoiceOnOff();
            }
        }
    }

    public void setBand(int band) {
        if (mICallDevice != null) {
            // Leaving step control and browsing prevents timers from retuning within the old band.
            mICallDevice.setBand(band);
        }
        exitStepCtrlState();
        exitBrowse();
    }

    /*
     * 切换 AF
     */
    public void sendClickAF() {
        if (mICallDevice != null) {
            mICallDevice.sendClickAF();
        }
    }

    public void sendClickLOC() {
        if (mICallDevice != null) {
            mICallDevice.sendClickLOC();
        }
    }

    public void sendClickST() {
        if (mICallDevice != null) {
            mICallDevice.sendClickST();
        }
    }

    
    public void sendArea(int area) {
        // Uses mRadioProxy directly, not mICallDevice.
        Log.i(LOG_TAG, "Area doesn't match,send area : " + area);
        if (mRadioProxy != null) {
            mRadioProxy.setFactoryRadioArea(area);
        }
    }


    /**
     * Created with the instance, so sendArea and getPlayState work even before init sets up the
     * device.
     */
    private RadioProxy mRadioProxy = new RadioProxy();

    private SystemProxy mSystemProxy = new SystemProxy();

    public void setOnRadioInfoChangeListener(OnRadioInfoChangeListener listener) {
        this.mOnRadioInfoChangeListener = listener;
    }

   
    /**
     * 开启或关闭音频
     */
    public void toggleVoiceOnOff() {
        if (isVoiceOn) {
            setVoiceOnOff(false);
        } else {
            setVoiceOnOff(true);
        }
    }

    /**
     * 升高或降低音量
     * 
     * @param state true or false up or down
     */
    public void upAndDownVoice(boolean state) {
        if (mICallDevice != null) {
            mICallDevice.upAndDownVoice(state);
        }
    }


    /**
     * Unlike sendAssignFreq, this neither toggles sound nor consumes isBackToExit, which
     * setVoiceOnOff relies on to avoid recursion.
     */
    private void sendCurrentFreq() {
        if (mICallDevice != null) {
            mICallDevice.sendAssignFreq(freq);
        }
    }

    /**
     * 处于步进控制状态时重新计时
     */
    private void judgeEnterStepState() {
        // Restarts the three-second timer only when the step state is already active; it never
        // enters the state itself.
        if (isStepCtrlState()) {
            enterStepCtrlState();
        }
    }
    public void resetSeekSate() {
        // Clears both locally set seek flags; the device-reported isSeek field is left as it is.
        this.isSeekNext = false;
        this.isSeekSave = false;
    }
    
    public boolean isStepCtrlState() {
        return this.isStepCtrlState;
    }

    public boolean isVoiceOn() {
        return this.isVoiceOn;
    }
    
    public void setIsConnSuccess(boolean isSucess) {
        this.isConnSuccess = isSucess;
    }
    
    public boolean getIsConnSuccess() {
        return this.isConnSuccess;
    }
    
    public ComponentName getTopApp() {
        // Needs context from init; returns the top activity of the first running task.
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity;
    }



    public int getPlayState() {
        // Reads play state from RadioProxy, not from mICallDevice.
        return mRadioProxy.getPlayState();
    }



}
