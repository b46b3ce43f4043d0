package com.github.telrilor.obd.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.github.pires.obd.commands.ObdCommand;
import com.github.pires.obd.commands.protocol.EchoOffCommand;
import com.github.pires.obd.commands.protocol.LineFeedOffCommand;
import com.github.pires.obd.commands.protocol.ObdResetCommand;
import com.github.pires.obd.commands.protocol.SelectProtocolCommand;
import com.github.pires.obd.enums.ObdProtocols;
import com.github.telrilor.obd.reader.activity.ObdConfigActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.modules.ModuleRegistry;
import elm327.Elm327Socket;
import ru.norrirel.flycontrolcenter.FCC_Service;
import v2.TripRecordStore;

/**
 * The OBD reader, started by "#obd_start": it connects to the adapter chosen in ObdConfigActivity
 * (Elm327Socket is the seam to it), sets it up (reset, echo and line feeds off, the chosen protocol)
 * and records a trip; then, every update period, it runs the commands checked there and hands each
 * result to the OBD widgets, until stop().
 */
public class ObdReader {

    private static Thread thread;

    /** Starts reading; false when it reads already or no adapter is chosen. */
    public static synchronized boolean start(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final String address = prefs.getString("bluetooth_list_preference", "");
        if ((thread != null && thread.isAlive()) || address.isEmpty()) return false;
        final Context app = context.getApplicationContext();
        thread = new Thread(() -> read(app, prefs, address), "ObdReader");
        thread.start();
        return true;
    }

    public static synchronized void stop() {
        if (thread != null) thread.interrupt();
    }

    private static void read(Context context, SharedPreferences prefs, String address) {
        try (Elm327Socket socket = Elm327Socket.connect(address)) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            new ObdResetCommand().run(in, out);
            new EchoOffCommand().run(in, out);
            new LineFeedOffCommand().run(in, out);
            new SelectProtocolCommand(ObdProtocols.valueOf(prefs.getString("obd_protocols_preference", "AUTO"))).run(in, out);
            TripRecordStore.getInstance(context).startTrip();
            while (!Thread.currentThread().isInterrupted()) {
                // A command runs unless unchecked; the settings screen shows them all checked at first.
                for (ObdCommand command : ModuleRegistry.createAll()) {
                    if (!prefs.getBoolean(command.getName(), true)) continue;
                    command.useImperialUnits(FCC_Service.useImperialUnits);
                    try {
                        command.run(in, out);
                        FCC_Service.notifyWidgetsObd(context, command.getName(), command.getResultUnit(), command.getCalculatedResult());
                    } catch (RuntimeException e) {
                        Log.d("ObdReader", command.getName() + ": " + e.getMessage());
                    }
                }
                Thread.sleep(ObdConfigActivity.getUpdatePeriodMs(prefs));
            }
        } catch (IOException | InterruptedException e) {
            Log.w("ObdReader", "stopped: " + e);
        }
    }
}
