/*
 * Wraps the AllWinner unit's radio behind one MCU connection. The constructor registers FM (number
 * 0, MHz) and AM (number 1, kHz), installs a RadioHandler on twUtil and writes 0xFF to the radio
 * address. Commands go out as a command byte plus an argument. Incoming reports arrive through the
 * package-private methods, which store the tuned frequency and texts or only log them.
 */
package app.events;

import android.content.Context;
import android.util.Log;

import ru.norrirel.flycontrolcenter.FCC_Service;
import twutil.TwUtilHelper;

/**
 * The AllWinner unit's radio, driven through the unit's "tw" MCU interface. RadioHandler passes
 * the unit's radio messages in; the commands go out as twUtil writes on the radio address 0x0201.
 */
public class AwRadio {

    static final int RADIO_ADDRESS = 0x0201;

    /** The shared MCU connection; AwUtils writes its own commands through it too. */
    public static TwUtilHelper twUtil;

    final Context context;
    final RadioHandler handler;
    /**
     * Channel numbers are the band values the unit reports, and each channel's unit chooses the
     * frequency format in onTuneUpdate.
     */
    public final ChannelRegistry channelRegistry = new ChannelRegistry();
    /**
     * Read by other code. The methods below write only frequency, band, activeState, infoText and
     * messageText.
     */
    public int statusFlags;
    public int indicatorFlags;
    public int rangeSetting;
    public int activeState;
    public int frequency;
    public int band;
    public String infoText = "";
    public String messageText = "";

    public AwRadio(Context context) {
        // Keeps the application context, because twUtil holds this object through its handler for
        // as long as that stays registered.
        this.context = context.getApplicationContext();
        channelRegistry.addChannel("FM", 0, "MHz");
        channelRegistry.addChannel("AM", 1, "kHz");
        // twUtil is static, so each new AwRadio replaces the helper shared with AwUtils.
        twUtil = TwUtilHelper.getInstance();
        handler = new RadioHandler(this);
        // The handler is added before the first write, so a reply to that write is already routed
        // here.
        twUtil.addHandler("AwRadio", handler);
        twUtil.write(RADIO_ADDRESS, 0xFF);
    }

    /**
     * freq is in the unit's 10 kHz steps, e.g. 10130 for 101.30 MHz, as AppUtils.setFmFrequency
     * passes it.
     */
    public void setFrequency(int freq) {
        twUtil.write(RADIO_ADDRESS, 0x01, freq);
    }

    /**
     * Command 0x02 takes 1 to seek up; seekPrev passes 0 to seek down.
     */
    public void seekNext() {
        twUtil.write(RADIO_ADDRESS, 0x02, 1);
    }

    public void seekPrev() {
        twUtil.write(RADIO_ADDRESS, 0x02, 0);
    }

    /**
     * Command 0x03 takes 1 to play and 0 to stop.
     */
    public void play() {
        twUtil.write(RADIO_ADDRESS, 0x03, 1);
    }

    public void stop() {
        twUtil.write(RADIO_ADDRESS, 0x03, 0);
    }

    /**
     * The unit tuned to freq: FM in 10 kHz steps (10130 is 101.30 MHz), AM in kHz. The player and
     * the station editors are told in the editors' form, "101.30" or "1530".
     */
    void onTuneUpdate(int freq, int band) {
        this.frequency = freq;
        this.band = band;
        // The raw number goes here, unlike the formatted text sent to the listeners below.
        FCC_Service.frequencyText = String.valueOf(freq);
        Channel channel = channelRegistry.findChannelByNumber(band);
        // When the reported band matches no registered channel, it is treated as FM.
        boolean fm = channel == null || "MHz".equals(channel.unit);
        // Locale.ENGLISH keeps the decimal point, so FM 10130 becomes "101.30", and AM band 1 with
        // 1530 stays "1530".
        FCC_Service.notifyRadioFrequency(context, fm ? String.format(java.util.Locale.ENGLISH, "%.2f", freq / 100.0) : String.valueOf(freq));
    }

    void setActiveState(int state) {
        activeState = state;
    }

    void setInfoText(String text) {
        infoText = text;
    }

    void setMessageText(String text) {
        messageText = text;
    }

    void onRangesUpdated() {
        // Both channels exist from the constructor on, so neither lookup returns null.
        Log.d("AwRadio", "FM " + channelRegistry.findChannel("FM").lowerLimit + ".." + channelRegistry.findChannel("FM").upperLimit
                + ", AM " + channelRegistry.findChannel("AM").lowerLimit + ".." + channelRegistry.findChannel("AM").upperLimit);
    }

    // Reports the unit sends that nothing here shows yet; they are only logged.
    void onDataByte(byte value) { Log.d("AwRadio", "data " + value); }
    void onStateUpdate(int a, int b) { Log.d("AwRadio", "state " + a + " " + b); }
    void onLevelUpdate(int a, int b) { Log.d("AwRadio", "level " + a + " " + b); }
    void onSourceValue(int value) { Log.d("AwRadio", "source value " + value); }
    void onSourceMode(int mode) { Log.d("AwRadio", "source mode " + mode); }
    void onFlaggedData(int a, int b, String data) { Log.d("AwRadio", "data " + a + " " + b + " " + data); }
    void setInfoCodes(int left, int right) { Log.d("AwRadio", "codes " + left + " " + right); }
    void onAuxUpdate(int a, int b) { Log.d("AwRadio", "aux " + a + " " + b); }
    void onNamedValue(String name, int value) { Log.d("AwRadio", name + " = " + value); }
    void onNamedItem(String name, int index) { Log.d("AwRadio", "item " + index + " " + name); }
    void onItemIndex(int index) { Log.d("AwRadio", "item " + index); }
    void applyStatusFlag8(boolean on) { Log.d("AwRadio", "status 0x08 " + on); }
    void applyStatusFlag16(boolean on) { Log.d("AwRadio", "status 0x10 " + on); }
    void applyStatusFlag128(boolean on) { Log.d("AwRadio", "status 0x80 " + on); }
    void applyIndicatorFlag2(boolean on) { Log.d("AwRadio", "indicator 0x02 " + on); }
    void applyIndicatorFlag4(boolean on) { Log.d("AwRadio", "indicator 0x04 " + on); }
    void applyIndicatorFlag32(boolean on) { Log.d("AwRadio", "indicator 0x20 " + on); }
    void applyIndicatorFlag64(boolean on) { Log.d("AwRadio", "indicator 0x40 " + on); }
    void applyIndicatorFlag128(boolean on) { Log.d("AwRadio", "indicator 0x80 " + on); }
}
