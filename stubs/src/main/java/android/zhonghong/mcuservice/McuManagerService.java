package android.zhonghong.mcuservice;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the head unit's McuManagerService, the vendor service that carries messages to and
 * from the MCU. With no unit present it is one in-process instance: the JSON sent on a domain
 * (1 radio, 2 settings, 3 system, 4 keys, 5 CAN, 6 customer, 7 FM) is merged into that domain's
 * values, and the JSON reads answer from them. Raw data and int commands are accepted and dropped.
 */
public class McuManagerService {

    private static final McuManagerService instance = new McuManagerService();

    private final Map<Integer, JSONObject> domains = new HashMap<>();

    public static McuManagerService getInstance() {
        return instance;
    }

    /** Merges the keys of a JSON object into the domain's values; false when it is not JSON. */
    public synchronized boolean sendJson(int domain, byte[] json) {
        try {
            JSONObject sent = new JSONObject(new String(json));
            JSONObject values = values(domain);
            for (Iterator<String> keys = sent.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, sent.get(key));
            }
            return true;
        } catch (JSONException | RuntimeException e) {
            return false;
        }
    }

    public boolean sendData(int domain, byte[] data) {
        return true;
    }

    public boolean sendInt(int command, int value, int extra) {
        return true;
    }

    /** A copy of the domain's values. */
    public synchronized JSONObject obtainAllJsonMsg(int domain, int type) {
        try {
            return new JSONObject(values(domain).toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Writes the domain's values as the readers expect them: length, type 1 (JSON), the bytes. */
    public void obtainAllParcel(int domain, int type, Parcel parcel) {
        write(parcel, obtainAllJsonMsg(domain, type).toString().getBytes(), 1);
    }

    /** Raw MCU data: there is none, so the parcel holds length 0 and status -1. */
    public Parcel getPracel(int domain, int type) {
        Parcel parcel = Parcel.obtain();
        getPracel(domain, type, parcel);
        return parcel;
    }

    public void getPracel(int domain, int type, Parcel parcel) {
        write(parcel, new byte[0], -1);
    }

    public synchronized int getJsonInt(int domain, int type, String key, int defaultValue) {
        return values(domain).optInt(key, defaultValue);
    }

    public synchronized long getJsonLong(int domain, int type, String key, long defaultValue) {
        return values(domain).optLong(key, defaultValue);
    }

    /** Numbers count as true when not 0, as the unit sends flags such as SYS_MUTE as 1 or 0. */
    public synchronized boolean getJsonBoolean(int domain, int type, String key, boolean defaultValue) {
        Object value = values(domain).opt(key);
        if (value instanceof Number) return ((Number) value).intValue() != 0;
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof String) return Boolean.parseBoolean((String) value);
        return defaultValue;
    }

    private JSONObject values(int domain) {
        JSONObject values = domains.get(domain);
        if (values == null) {
            values = new JSONObject();
            domains.put(domain, values);
        }
        return values;
    }

    private static void write(Parcel parcel, byte[] data, int type) {
        parcel.writeInt(data.length);
        parcel.writeInt(type);
        parcel.writeByteArray(data);
        parcel.setDataPosition(0);
    }
}
