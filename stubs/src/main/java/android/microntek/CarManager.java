package android.microntek;

import android.app.ActivityThread;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the head unit's vendor CarManager, a device service that is not rebuilt here. Its
 * parameters ("key=value", several joined by ';') live in the platform's audio parameters, where
 * the app also writes them through AudioManager.setParameters. Attached handlers get the unit's
 * reports that report() hands in, as a Message whose obj is the report type.
 */
public class CarManager {

    private static final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private Handler attached;

    private static AudioManager audio() {
        return (AudioManager) ActivityThread.currentApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    public void setParameters(String command) {
        audio().setParameters(command);
    }

    /** The value of one parameter, asked as "key" or "key="; empty when the unit has none. */
    public String getParameters(String key) {
        String name = key.endsWith("=") ? key.substring(0, key.length() - 1) : key;
        String value = audio().getParameters(name);
        if (value == null) return "";
        return value.startsWith(name + "=") ? value.substring(name.length() + 1) : value;
    }

    public void attach(Handler handler, String types) {
        detach();
        attached = handler;
        handlers.add(handler);
    }

    public void detach() {
        if (attached != null) handlers.remove(attached);
        attached = null;
    }

    /** What the unit does when it reports: each attached handler gets the type and its data. */
    public static void report(String type, Bundle data) {
        for (Handler handler : handlers) {
            Message message = Message.obtain(handler, 0, type);
            message.setData(data);
            handler.sendMessage(message);
        }
    }
}
