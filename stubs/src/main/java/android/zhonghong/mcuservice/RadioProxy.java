package android.zhonghong.mcuservice;

/**
 * Stand-in for the head unit's RadioProxy, which sends the radio commands to the MCU tuner. With
 * no tuner present it keeps the band, frequency and play state set on it; the seek, search and
 * RDS commands are accepted and change nothing. Listeners are kept in RegistManager.
 */
public class RadioProxy {

    private int band;
    private int freq;
    private int playState;

    public boolean setFreq(int band, int freq) {
        this.band = band;
        this.freq = freq;
        return true;
    }


    public boolean setPlayState(int playState) {
        this.playState = playState;
        return true;
    }

    public int getPlayState() { return playState; }

    public boolean setSearch() { return true; }
    public boolean setSearchLeft() { return true; }
    public boolean setSearchRight() { return true; }
    public boolean setClickAF() { return true; }
    public boolean setClickTA() { return true; }
    public boolean setLoc() { return true; }
    public boolean setSt() { return true; }
    public boolean setRdsPty(int pty) { return true; }
    public boolean resumeVoice() { return true; }
    public boolean setVoiceDown() { return true; }
    public boolean setFactoryRadioArea(int area) { return true; }

    public boolean registRadioInfoChangedListener(RegistManager.IRadioInfoChangedListener listener) {
        return RegistManager.getInstance().addRadioInfoChangedListener(listener);
    }
}
