package android.microntek;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the head unit's vendor CarManager, a device service that is not rebuilt here. It
 * keeps the parameters set on it ("key=value", several joined by ';') and answers reads from them.
 */
public class CarManager {

    private static final Map<String, String> parameters = new ConcurrentHashMap<>();

    public void setParameters(String command) {
        for (String pair : command.split(";")) {
            int equals = pair.indexOf('=');
            if (equals > 0) parameters.put(pair.substring(0, equals), pair.substring(equals + 1));
        }
    }

    /** The value of one parameter, asked as "key" or "key="; empty when the unit has none. */
    public String getParameters(String key) {
        String name = key.endsWith("=") ? key.substring(0, key.length() - 1) : key;
        String value = parameters.get(name);
        return value == null ? "" : value;
    }
}
