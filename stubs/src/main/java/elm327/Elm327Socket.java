package elm327;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ELM327 OBD-II adapter, a Bluetooth device in the car that is not here. It is the
 * OBD reader's one seam to the adapter: on a unit, connect(address) opens the RFCOMM (serial port
 * profile) BluetoothSocket of the paired adapter with that address and the streams are the
 * socket's. Here every address reaches one in-memory ELM327, which answers each command written to
 * the output stream (ended by '\r') on the input stream, ending with the '>' prompt, without echo:
 * AT setup commands with "OK"; a PID request such as "01 0C" with "41 0C" and the bytes that a
 * caller set for it in values; any other request with "NO DATA".
 */
public class Elm327Socket implements Closeable {

    /** The answer bytes of each PID request, e.g. "01 0C" -> {0x27, 0x10} for 2500 rpm. */
    public static final Map<String, int[]> values = new ConcurrentHashMap<>();
    /** Every command the adapter got, in order. */
    public static final List<String> received = new CopyOnWriteArrayList<>();

    private final StringBuilder command = new StringBuilder();
    private final StringBuilder answer = new StringBuilder();

    public static Elm327Socket connect(String address) {
        return new Elm327Socket();
    }

    public InputStream getInputStream() {
        return new InputStream() {
            @Override
            public int read() {
                if (answer.length() == 0) return -1;
                char c = answer.charAt(0);
                answer.deleteCharAt(0);
                return c;
            }
        };
    }

    public OutputStream getOutputStream() {
        return new OutputStream() {
            @Override
            public void write(int b) {
                if (b != '\r') {
                    command.append((char) b);
                    return;
                }
                String request = command.toString().trim().toUpperCase();
                command.setLength(0);
                received.add(request);
                answer.append(answer(request)).append("\r\r>");
            }
        };
    }

    private static String answer(String request) {
        if (request.startsWith("AT")) return "OK";
        int[] bytes = values.get(request);
        if (bytes == null) return "NO DATA";
        StringBuilder text = new StringBuilder("4" + request.substring(1));
        for (int b : bytes) text.append(String.format(" %02X", b));
        return text.toString();
    }

    @Override
    public void close() {
    }
}
