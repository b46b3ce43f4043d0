package android.tw.john;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the MCU interface of head units that carry the "tw" system service, a device that
 * is not rebuilt here. It keeps the values written to each address and the handlers registered
 * for the unit's messages; the unit itself sends none.
 */
public class TWUtil {

    private final Map<Integer, int[]> written = new HashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();

    /** Writes values to an address; answers 0, as a unit with nothing to report does. */
    public int write(int address, int... values) {
        written.put(address, values);
        return 0;
    }

    public void addHandler(String name, Handler handler) {
        handlers.put(name, handler);
    }
}
