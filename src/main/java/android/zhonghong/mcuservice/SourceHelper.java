/*
 * Tracks the current source reported through SystemProxy and lets callers switch sources and
 * listen for source changes. One lazily created instance registers a SystemInfoListener with its
 * own SystemProxy when it is constructed. Each system-info update compares the reported source
 * with mLastMcuSource and, only when they differ, passes the old and new values to every
 * registered SourceChangeListener before storing the new value. enter maps a SourceType number to
 * a name through mSourceInfoTab and asks the logic service to switch by sending it an Intent aimed
 * at an explicit package.
 */
package android.zhonghong.mcuservice;

import android.content.Context;
import android.content.Intent;

import java.util.LinkedList;

public class SourceHelper {

private SystemProxy mSystemProxy;
private LinkedList<SourceChangeListener> listenerList = new LinkedList<SourceHelper.SourceChangeListener>();
private RegistManager.ISystemInfoChangedListener systemInfoListener;
/**
 * Starts at 0, the RADIO number, so a first reported source of RADIO raises no notification. It is
 * written only by SystemInfoListener in this class.
 */
public int mLastMcuSource;
/**
 * Lookup table used only by enter. NEWS and PODCASTS have SourceType numbers but no entry here, so
 * enter sends no val extra for them.
 */
private Source[] mSourceInfoTab = {
new Source(SourceType.RADIO, SourceName.RADIO), 
new Source(SourceType.AUX, SourceName.AUX), 
new Source(SourceType.BTMUSIC, SourceName.BTMUSIC), 
new Source(SourceType.MUSIC, SourceName.MUSIC), 
new Source(SourceType.VIDEO, SourceName.VIDEO), 
new Source(SourceType.POWEROFF, SourceName.POWEROFF), 
new Source(SourceType.DABRADIO, SourceName.DABRADIO), };
private static SourceHelper sourceManager;
private final static String ACTION_LOGIC = "zhonghong.intent.action.LOGIC";
private static final String TAG = "SourceHelper";

private SourceHelper() {
	mSystemProxy = new SystemProxy();
	systemInfoListener = new SystemInfoListener();
	mSystemProxy.registSystemInfoChangedListener(systemInfoListener);
}

public interface SourceChangeListener {
	public void sourceChange(int srcBefore, int src);
}

class SystemInfoListener implements RegistManager.ISystemInfoChangedListener {
    @Override
    public void notify(int[] changePro, SystemInfo systemInfo) {
    	int currentMcuSource = systemInfo.getMcuSource();
        // Repeated updates with the same source produce no callback: reports 15, 15, 16 after
        // start notify 0→15 and 15→16 only.
        if (currentMcuSource != mLastMcuSource) {  
            notifyListener(mLastMcuSource, currentMcuSource);  
            mLastMcuSource = currentMcuSource;  
        }
    }
}

public static class SourceType {
	public final static int RADIO = 0;
	public final static int AUX = 6;
	public final static int BTMUSIC = 13;
	public final static int MUSIC = 15;
	public final static int VIDEO = 16;
	public final static int POWEROFF = 17;
	public final static int DABRADIO = 19;
	public final static int NEWS = 31;
	public final static int PODCASTS = 32;
}

private static final class SourceName {
	public final static String RADIO = "radio";
	public final static String AUX = "aux";
	public final static String BTMUSIC = "btmusic";
	public final static String MUSIC = "music";
	public final static String VIDEO = "video";
	public final static String POWEROFF = "poweroff";
	public final static String DABRADIO = "dabradio";
}

private class Source {
	int type;
	String name;

	public Source(int type, String name) {
		this.type = type;
		this.name = name;
	}
}

public static SourceHelper getInstance() {
	// Creation takes the class lock, so concurrent first calls share one instance and listener
	// registration happens once.
	synchronized (SourceHelper.class) {
		if (sourceManager == null) {
			sourceManager = new SourceHelper();
		}
	}
	return sourceManager;
}

public void enter(int type, Context context) {
	Intent intent = new Intent(ACTION_LOGIC);
	intent.putExtra("req", "enter_source");
	intent.setPackage("com.zhonghong.logic");
	// The first entry with a matching type supplies val; if none matches, the Intent still goes
	// out with req=enter_source but without val.
	for (Source c : mSourceInfoTab) {
		if (c.type == type) {
			intent.putExtra("val", c.name);
			break;
		}
	}
	context.startService(intent);
}

public int getSource() {
	// Reads the live value from SystemProxy instead of the cached mLastMcuSource.
	return mSystemProxy.getMcuSource();
}

public void notifyListener(int previous, int current) {
	// Callbacks run with listenerList locked. They iterate over a copy, so a listener may add or
	// remove listeners inside sourceChange; the change takes effect from the next notification.
	synchronized (listenerList) {
		for (SourceChangeListener listener : new LinkedList<SourceChangeListener>(listenerList)) {
			listener.sourceChange(previous, current);
		}
	}
}

public void removeSourceChangedListener(SourceChangeListener listener){
	if (listener != null) {
		synchronized (listenerList) {
			// Removes only the first equal entry, so a listener added twice stays registered once.
			listenerList.remove(listener);
		}
	}
}

public void setSourceChangeListener(SourceChangeListener listener) {
	if (listener != null) {
		synchronized (listenerList) {
			// Duplicates are not filtered, so adding the same listener twice makes it get each
			// change twice.
			listenerList.add(listener);
		}
	}
}

}
