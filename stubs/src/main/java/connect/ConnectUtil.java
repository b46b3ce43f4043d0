package connect;

import android.content.Context;
import android.media.AudioManager;

/**
 * Stand-in for a FlyAudio head unit's connection to its system service, a device service that is
 * not rebuilt here.
 */
public class ConnectUtil {

    private final Context context;

    private ConnectUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ConnectUtil getInstance(Context context) {
        return new ConnectUtil(context);
    }

    public static ConnectUtil connect(Context context) {
        return getInstance(context);
    }

    public static ConnectUtil create(Context context) {
        return getInstance(context);
    }

    public void release() {
    }

    /** The commands sent to the unit, oldest first, for a test to read. */
    public static final java.util.List<Integer> sent = new java.util.ArrayList<>();

    /** The numbers the unit was asked to dial through its Bluetooth phone, oldest first. */
    public static final java.util.List<String> calls = new java.util.ArrayList<>();

    /** Sends one numbered command to the unit. */
    public static class Command {
        public Command(ConnectUtil connection) {
        }

        public void send(int command) {
            sent.add(command);
        }
    }

    /** Sends commands to the unit; the unit's volume is the platform's media volume. */
    public static class BtCallSender {
        private final ConnectUtil connection;

        public BtCallSender(ConnectUtil connection) {
            this.connection = connection;
        }

        public void setVolume(byte volume) {
            ((AudioManager) connection.context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }

        public void sendCommand(int command, int arg) {
            sent.add(command);
        }

        public void sendControl(int command, int arg) {
            sent.add(command);
        }

        /** Switches the unit's source. */
        public void setMode(byte mode) {
            sent.add((int) mode);
        }

        /** The unit's phone (by index) that calls go through; empty for its default phone. */
        private String phoneIndex = "";

        public void setNumber(String phoneIndex) {
            this.phoneIndex = phoneIndex;
        }

        /** Dials a number through the unit's Bluetooth phone. */
        public void sendCall(String number) {
            calls.add(number);
        }

        /** The unit's on-screen display has no stand-in: nothing to hide. */
        public void hideOsd() {
        }
    }
}
